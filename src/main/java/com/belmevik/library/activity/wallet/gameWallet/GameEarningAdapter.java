/*
 * Binds GameEarnning records to RecyclerView rows, each a sdk_item_wallet layout held in a
 * WalletItemViewHolder. onBindViewHolder fills amount, time, title and coin tag from the record at
 * the bound position. getItemCount follows the list passed to the constructor, which is kept by
 * reference.
 */
package com.belmevik.library.activity.wallet.gameWallet;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmevik.library.R;
import com.belmevik.library.model.GameEarnning;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GameEarningAdapter extends RecyclerView.Adapter {

    Activity activity;
    LayoutInflater inflater;
    List<GameEarnning> gameEarnningList;

    public GameEarningAdapter(Activity activity, List<GameEarnning> gameEarnningList) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.gameEarnningList = gameEarnningList;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View view = inflater.inflate(R.layout.sdk_item_wallet, viewGroup, false);
        return new WalletItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        WalletItemViewHolder holder = (WalletItemViewHolder) viewHolder;
        GameEarnning data = gameEarnningList.get(position);
        if (data != null) {
            double amount = data.getAmount();
            String bonusType = data.getActivityDetails();

            Date date = data.getDate();

            // The amount goes through Double.toString before filling the sdk_rupees format. So 50
            // appears as "50.0", and amounts of ten million or more appear in exponent form such
            // as "1.0E7".
            String txtAmount = activity.getString(R.string.sdk_rupees, amount + "");
            holder.tvAmount.setText(txtAmount);
            holder.tvTime.setText(getTime(date) + "");
            String txtTitle = "";
            if (bonusType != null) {
                // The title is the text before the first hyphen: "Daily Bonus-42" gives "Daily
                // Bonus", and "-42" gives an empty title.
                if (bonusType.contains("-")) {
                    String str = bonusType;
                    String nstr[] = str.split("-");
                    // Split yields no pieces only when every piece is empty, as for "---"; the
                    // whole string is shown then.
                    if (nstr.length > 0) {
                        txtTitle = nstr[0];
                    } else
                        txtTitle = bonusType;
                } else
                    txtTitle = bonusType;
            }

            holder.tvTitle.setText(txtTitle + "");

            holder.setCoinTagText(activity.getString(R.string.sdk_coin_tag));
        }
    }

    /**
     * Uses a 12-hour clock and the default locale's AM/PM marker. So 14:05 begins "02:05:PM | "
     * and is followed by a two-digit year, month and day; a null date gives an empty string.
     */
    private String getTime(Date date) {
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:a | yy-MM-dd");
            String strDate = sdf.format(date);
            System.out.println("converted Date to String: " + strDate);
            return strDate;
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return gameEarnningList.size();
    }

}
