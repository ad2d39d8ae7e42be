/*
 * Binds each result entry in the given list to a row showing name, avatar, score with a points
 * label, rank number and money. It keeps the caller's list by reference and reads it at bind time,
 * so the row count and content follow that list.
 */
package com.belmevik.library.cricketprediction.winner;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmevik.library.R;
import com.belmevik.library.activity.winner.WinnerViewHolder;
import com.belmevik.library.helper.glideHelper.GlideHelper;

import java.util.List;

public class CricketWinnerAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    List<RankModel> allTimeLeadersList;


    public CricketWinnerAdapter(Activity activity, List<RankModel> rankModels) {
        this.activity = activity;
        this.allTimeLeadersList = rankModels;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sdk_cricket_winner_item, parent, false);
        return new WinnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        WinnerViewHolder viewHolder = (WinnerViewHolder)holder;
        RankModel rankModel= allTimeLeadersList.get(i);
        // An entry without a user shows an empty name.
        RankUser rankUser =rankModel.getUser();
        // With no user, the name is blank and no image is loaded. The image is also skipped when
        // the profile URL is null.
        viewHolder.tvWinnerName.setText(rankUser != null ? rankUser.getFirstName() : "");
        if(rankUser!=null && rankUser.getProfileImage() !=null){
            GlideHelper.setImageWithURl(activity,rankUser.getProfileImage(),viewHolder.ivWinnerAvatar);
        }
        viewHolder.tvWinnerCity.setText(rankModel.getScore()+" "+activity.getString(R.string.points));
        // If reading the rank throws, the row number falls back to the position plus one. For
        // example, position 0 shows "1. ".
        try {
            viewHolder.tvSerialNumber.setText(String.valueOf(rankModel.getRank()) + ". ");
        }catch (Exception e){
            viewHolder.tvSerialNumber.setText(String.valueOf(i+1)+". ");
        }
        viewHolder.tvWinnerMoney.setText(activity.getString(R.string.Rs)+rankModel.getMoney());

    }

    @Override
    public int getItemCount() {
        // The count follows the shared list's size, so the list passed to the constructor must not
        // be null.
        return allTimeLeadersList.size();
    }
}
