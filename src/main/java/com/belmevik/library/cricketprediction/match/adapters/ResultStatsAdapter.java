/*
 * Shows a list of answer statistics, one row per AnswerStatsModel, each with an icon, a label and
 * a points value. The adapter only reads the list it is given: the row count follows its size, and
 * a row's background depends on its position alone.
 */
package com.belmevik.library.cricketprediction.match.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.model.AnswerStatsModel;

import java.util.List;

public class ResultStatsAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    /**
     * Read by position in onBindViewHolder; its size is the row count.
     */
    private final List<AnswerStatsModel> answerStatsModels;

    public ResultStatsAdapter(Activity activity, List<AnswerStatsModel> answerStatsModels) {
        this.activity = activity;
        this.answerStatsModels = answerStatsModels;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_item_sdk_stats, parent, false);
        return new StatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StatViewHolder tvh = (StatViewHolder) holder;
        AnswerStatsModel answerStatsModel = answerStatsModels.get(position);

        // Even positions get white and odd positions the lightest grey, giving striped rows;
        // positions 0 and 2 are white, 1 and 3 grey. Both branches set a colour because a recycled
        // holder keeps whatever colour it had.
        if (position % 2 == 0) {
            tvh.mainView.setBackgroundColor(activity.getResources().getColor(R.color.sdk_whiteColor));
        } else {
            tvh.mainView.setBackgroundColor(activity.getResources().getColor(R.color.sdk_grey_lightest));
        }
        // Concatenating with the empty string turns each value into a String before it reaches
        // setText; a null value becomes the text null.
        tvh.points.setText("" + answerStatsModel.getPoints());
        tvh.tag.setText("" + answerStatsModel.getText());
        // resId is read directly as a field and is passed to setImageResource as a drawable
        // resource id.
        tvh.icon.setImageResource(answerStatsModel.resId);
    }

    @Override
    public int getItemCount() {
        return answerStatsModels.size();
    }

    private class StatViewHolder extends RecyclerView.ViewHolder {
        TextView tag;
        View mainView;
        TextView points;
        ImageView icon;

        public StatViewHolder(View view) {
            super(view);
            mainView = view.findViewById(R.id.layout_main);

            icon = view.findViewById(R.id.iv_stats);

            tag = view.findViewById(R.id.tv_statsTag);
            points = view.findViewById(R.id.tv_statsPoint);
        }
    }

}
