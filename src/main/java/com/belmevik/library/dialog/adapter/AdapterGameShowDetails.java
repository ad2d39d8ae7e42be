/*
 * Binds a list of quizzes to rows showing the start time, the prize and the entry fee, one row per
 * quiz in list order.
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
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.helper.DateUtil;

import java.util.Date;
import java.util.List;

public class AdapterGameShowDetails extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<Quiz> quizList;

    public AdapterGameShowDetails(Context context, List<Quiz> quizList) {
        this.context = context;
        this.quizList = quizList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_item_game_show_details, parent, false);
        return new GameShowViewHolder(view);
    }

    /**
     * The start time is shown as 12-hour hh:mm with an AM/PM marker. Coin-only quizzes fill the
     * prize column with getNoOfQuestions through the sdk_coins format; other quizzes show prize
     * money through sdk_price.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GameShowViewHolder gameShowViewHolder = (GameShowViewHolder) holder;
        Quiz quiz = quizList.get(position);
        long startTime = quiz.getStartTime().getTime();
        gameShowViewHolder.time.setText(DateUtil.getFormattedDate(new Date(startTime), "hh:mm a"));
        if (quiz.isCoinOnly()) {
            gameShowViewHolder.prize.setText(context.getString(R.string.sdk_coins, "" + quiz.getNoOfQuestions()));
        } else {
            gameShowViewHolder.prize.setText(context.getString(R.string.sdk_price, "" + quiz.getPrizeMoney()));
        }
        // Only an entry amount of exactly 0 shows the free-entry text; any other value, for
        // example 25, is shown through the sdk_coins format.
        if (quiz.getEntryAmount() == 0) {
            gameShowViewHolder.entry.setText(context.getString(R.string.sdk_free_entry));
        } else {
            gameShowViewHolder.entry.setText(context.getString(R.string.sdk_coins, "" + quiz.getEntryAmount()));
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return quizList.size();
    }

    /**
     * Holds the time, prize and entry-fee text views looked up once per inflated row.
     */
    private class GameShowViewHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView prize;
        TextView entry;


        public GameShowViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            prize = (TextView) itemView.findViewById(R.id.tv_prize);
            entry = (TextView) itemView.findViewById(R.id.tv_entryFee);
        }
    }
}
