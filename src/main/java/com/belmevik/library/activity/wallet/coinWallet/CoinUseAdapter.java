/*
 * Binds spent-coin history rows into a RecyclerView with the same holder and row layout as the
 * earning list. Each row shows the coin count, a formatted time and the activity details cut at
 * the first dash. The list is kept by reference and must not be null, since its size drives
 * getItemCount.
 */
package com.belmevik.library.activity.wallet.coinWallet;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmevik.library.R;
import com.belmevik.library.activity.wallet.gameWallet.WalletItemViewHolder;
import com.belmevik.library.model.CoinHistory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CoinUseAdapter extends RecyclerView.Adapter {
    LayoutInflater inflater;
    List<CoinHistory> coinHistoryList;
    Activity activity;

    public CoinUseAdapter(Activity activity, List<CoinHistory> coinHistoryList) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.coinHistoryList = coinHistoryList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.sdk_item_coin_earning, parent, false);
        return new WalletItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final WalletItemViewHolder holder1 = (WalletItemViewHolder) holder;
        CoinHistory coinHistory = coinHistoryList.get(position);
        // A null entry is skipped, leaving the recycled holder's earlier text in place.
        if (coinHistory != null) {
            Integer coinHistoryList = coinHistory.getCoins();
            String strReason = coinHistory.getActivityDetails();
            Date date = coinHistory.getDate();
            holder1.tvAmount.setText("" + coinHistoryList);
            holder1.tvTime.setText("" + getTime(date));

            if (strReason != null) {
                // Takes the part before the first dash, for example "Game entry-42" becomes "Game
                // entry". A lone "-" splits into an empty array and stays "-".
                if (strReason.contains("-")) {
                    String nxt[] = strReason.split("-");
                    if (nxt.length > 0) {
                        strReason = nxt[0];
                    }

                }
            } else {
                strReason = "";
            }
            holder1.tvTitle.setText("" + strReason);
            holder1.setCoinTagText(activity.getString(R.string.sdk_coin_tag));
        }
    }

    /**
     * Gives 12-hour time with an AM/PM marker, a bar, then year-month-day, in the default locale;
     * a null date gives an empty string.
     */
    private String getTime(Date date) {
        String strDate = "";
        if (date != null) {
            SimpleDateFormat format = new SimpleDateFormat("hh:mm:a |yyyy-MM-dd");
            strDate = format.format(date);
            System.out.println("converted Date to String: " + strDate);
        }
        return strDate;
    }

    /**
     * The size of the list passed in.
     */
    @Override
    public int getItemCount() {
        return coinHistoryList.size();
    }
}
