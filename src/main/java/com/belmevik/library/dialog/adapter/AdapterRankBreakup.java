/*
 * Lists a prize breakup, one row per RankMatrix entry showing its rank and money pool after
 * localized labels. Rows alternate between two background colours.
 */
package com.belmevik.library.dialog.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.model.RankMatrix;

import java.util.List;

public class AdapterRankBreakup extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    private List<RankMatrix> rankMatrixList;

    public AdapterRankBreakup(Context context, List<RankMatrix> rankMatrixList) {
        this.context = context;
        this.rankMatrixList = rankMatrixList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_rankbreakup_list_row, parent, false);
        return new RankBreakupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RankBreakupViewHolder breakupViewHolder = (RankBreakupViewHolder) holder;
        RankMatrix rankMatrix = rankMatrixList.get(position);
        // Each label and value are joined with one space; for example, rank 3 reads as the
        // sdk_rank text, a space, then 3.
        breakupViewHolder.rank.setText(context.getString(R.string.sdk_rank) + " " + rankMatrix.getRank());
        breakupViewHolder.money.setText(context.getString(R.string.Rs) + " " + rankMatrix.getMoneyPool());
        // Odd positions get white and even positions light grey, so rows 0, 2 and 4 are grey. The
        // colour is set on every bind because recycled rows keep their last background.
        if (position % 2 == 1) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.sdk_whiteColor));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.sdk_lightGrey));
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return rankMatrixList.size();
    }

    private class RankBreakupViewHolder extends RecyclerView.ViewHolder {
        public TextView rank;
        public TextView money;

        public RankBreakupViewHolder(View itemView) {
            super(itemView);
            rank = (TextView) itemView.findViewById(R.id.tv_rankBreak_listRow_rank);
            money = (TextView) itemView.findViewById(R.id.tv_rankBreak_listRow_money);
        }
    }
}
