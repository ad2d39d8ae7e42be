/*
 * Row holder for a winner list that looks up the serial number, name, city, money and circular
 * avatar views once, when the row is created, so binding code can set them directly through the
 * public fields without repeated findViewById calls.
 */
package com.belmevik.library.activity.winner;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.widget.circleindicator.CircleImageView;

public class WinnerViewHolder extends RecyclerView.ViewHolder {
    public TextView tvSerialNumber, tvWinnerName, tvWinnerMoney, tvWinnerCity;
    public CircleImageView ivWinnerAvatar;

    public WinnerViewHolder(View view) {
        super(view);
        tvSerialNumber = (TextView) view.findViewById(R.id.tv_winnerSerialNumber);
        tvWinnerName = (TextView) view.findViewById(R.id.tv_winnerName);
        tvWinnerCity = (TextView) view.findViewById(R.id.tv_winnerCity);
        tvWinnerMoney = (TextView) view.findViewById(R.id.tv_winnerMoney);
        ivWinnerAvatar = (CircleImageView) view.findViewById(R.id.iv_winnerAvatar);
    }
}
