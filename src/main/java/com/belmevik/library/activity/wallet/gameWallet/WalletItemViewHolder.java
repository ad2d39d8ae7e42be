/*
 * Holds the four text views of one wallet row, looked up once by id when the row is created, so
 * binding does not search the view tree again.
 */
package com.belmevik.library.activity.wallet.gameWallet;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belmevik.library.R;

public class WalletItemViewHolder extends RecyclerView.ViewHolder {

    public  TextView tvTitle;
    public  TextView tvTime;
    public  TextView tvAmount;
    private TextView tv_CoinTag;

    public WalletItemViewHolder(@NonNull View view) {
        super(view);
        tvTitle = view.findViewById(R.id.tv_walletItemTitle);
        tvTime = view.findViewById(R.id.tv_walletItemTime);
        tvAmount = view.findViewById(R.id.tv_itemWalletAmount);
        tv_CoinTag = view.findViewById(R.id.tv_walletCoinEarnUseTag);


    }

    /**
     * If the row layout has no view with the coin-tag id, tv_CoinTag is null and the caught
     * exception leaves the call without effect.
     */
    public void setCoinTagText(String string) {
        try {
            tv_CoinTag.setText(string);
        } catch (NullPointerException ne) {

        }
    }

}
