/*
 * Binds the list of recently finished quizzes, inserting one ad row at adapter position 1 whenever
 * the list is not empty. getItemViewType, getItemCount and onBindViewHolder share that layout:
 * positions other than 1 are quiz rows, and positions above 1 are shifted down by one to reach the
 * list index. Each quiz row shows a winner count, a prize text and type label chosen by quiz type,
 * and up to three winner avatars. Its view-full-list button carries the FinishedQuiz as its tag,
 * and onClick reads it back to open WinnerActivity with that quiz's id, type, start time and
 * question count.
 */
package com.belmevik.library.activity.winner.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.quizRoom.model.QuizType;
import com.belmevik.library.activity.winner.WinnerActivity;
import com.belmevik.library.activity.winner.models.FinishedQuiz;
import com.belmevik.library.admob.AdMobAdListener;
import com.belmevik.library.helper.glideHelper.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class RecentFinishQuizAdapter extends RecyclerView.Adapter implements View.OnClickListener,AdMobAdListener
{
    /**
     * View type ids returned by getItemViewType and switched on when creating and binding holders.
     */
    final int VIEW_RECENT_LIST=0;
    final int VIEW_AD_RESULT=1;
    /**
     * The caller's list is kept by reference; the row count and bindings read it directly.
     */
    private final List<FinishedQuiz> finishedQuizList;
    private  final Activity activity;




    RecentFinishQuizAdapter(Activity activity, List<FinishedQuiz> finishedQuizList) {
        this.finishedQuizList = finishedQuizList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v1;
        switch(viewType)
        {
            case VIEW_RECENT_LIST:
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_item_recent_finish_quiz, parent, false);
                viewHolder = new RecentQuizFinishViewHolder(v1);
                break;

            case VIEW_AD_RESULT:
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_ad_realtive, parent, false);
                viewHolder = new AdViewHolder(v1);
                break;

            // Any unknown view type falls back to a quiz row.
            default:
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_item_recent_finish_quiz, parent, false);
                viewHolder = new RecentQuizFinishViewHolder(v1);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        switch(holder.getItemViewType())
        {
            case VIEW_RECENT_LIST:

                RecentQuizFinishViewHolder recentQuizFinishViewHolder =(RecentQuizFinishViewHolder)holder;
                // skip the ad row when mapping to the list index
                if (position > 0) {
                    position = position - 1;
                }
                // Example with three quizzes: adapter positions 0, 2 and 3 map to list indices 0,
                // 1 and 2, while position 1 is the ad and never reaches this case.
                FinishedQuiz finishedQuiz = finishedQuizList.get(position);

                recentQuizFinishViewHolder.tvWinnerCount.setText(finishedQuiz.getWinners() + "");

                // MINI quizzes show the question count through the coins string instead of the
                // prize money.
                if (finishedQuiz.getQuizType().equalsIgnoreCase(QuizType.MINI.toString())) {
                    recentQuizFinishViewHolder.tvQuizPrizeMoney.setText(activity.getString(R.string.sdk_coins, "" + finishedQuiz.getQuestions()));

                } else {
                    recentQuizFinishViewHolder.tvQuizPrizeMoney.setText(activity.getString(R.string.sdk_prizeMoney, "" + finishedQuiz.getPrizeMoney()));
                }

                // MEGA and MINI get their own labels; any other type gets the money-games label.
                if (finishedQuiz.getQuizType().equalsIgnoreCase(QuizType.MEGA.toString())) {
                    recentQuizFinishViewHolder.tvQuizType.setText(activity.getString(R.string.sdk_mega_games));
                } else if (finishedQuiz.getQuizType().equalsIgnoreCase(QuizType.MINI.toString())) {
                    recentQuizFinishViewHolder.tvQuizType.setText(activity.getString(R.string.sdk_life_game));
                } else {
                    recentQuizFinishViewHolder.tvQuizType.setText(activity.getString(R.string.sdk_money_games));
                }

                recentQuizFinishViewHolder.tvWinnerCount.setText(finishedQuiz.getWinners() + "");
                setImageUrl(finishedQuiz.getUrls(),  recentQuizFinishViewHolder);

                // The tag lets the one shared click listener find which quiz was tapped.
                recentQuizFinishViewHolder.viewWinnerBtn.setTag(finishedQuiz);
                recentQuizFinishViewHolder.viewWinnerBtn.setOnClickListener(this);

                break;

            case VIEW_AD_RESULT:

                // The ad row needs no per-position data, so nothing is bound here.
                AdViewHolder adViewHolder =(AdViewHolder)holder;

                break;

        }


    }

    class RecentQuizFinishViewHolder extends RecyclerView.ViewHolder
    {

        ImageView iv_winnerOne, iv_winnerTwo, iv_winnerThree;
        Button viewWinnerBtn;
        TextView tvWinnerCount, tvQuizType, tvQuizPrizeMoney;

        public RecentQuizFinishViewHolder(View itemView) {
            super(itemView);

            iv_winnerOne = (ImageView) itemView.findViewById(R.id.iv_winnerOne);
            iv_winnerTwo = (ImageView) itemView.findViewById(R.id.iv_winnerTwo);
            iv_winnerThree = (ImageView) itemView.findViewById(R.id.iv_winnerThree);

            viewWinnerBtn = (Button) itemView.findViewById(R.id.btn_viewFullList);
            tvWinnerCount = (TextView) itemView.findViewById(R.id.tv_quizWinnerCount);

            tvQuizType = (TextView) itemView.findViewById(R.id.tv_quizType);
            tvQuizPrizeMoney = (TextView) itemView.findViewById(R.id.tv_quizPrizeMoney);

        }

    }



    /**
     * Fills the three avatar slots independently from the first three URLs; extra URLs are
     * ignored. An empty string shows the default avatar, and a missing entry or null list throws
     * inside that slot's try and also falls back, e.g. ["a", ""] loads a into slot one and the
     * default into slots two and three.
     */
    public void setImageUrl(List<String> strings, RecentQuizFinishViewHolder recentQuizFinishViewHolder) {


        try {
            if (strings.get(0).length() == 0) {
                GlideHelper.setImageDrawable(activity, R.drawable.sdk_img_user_avatar, recentQuizFinishViewHolder.iv_winnerOne);
            } else {
                GlideHelper.setImageWithURl(activity, strings.get(0), recentQuizFinishViewHolder.iv_winnerOne);
            }
        } catch (Exception e) {
            GlideHelper.setImageDrawable(activity, R.drawable.sdk_img_user_avatar, recentQuizFinishViewHolder.iv_winnerOne);
        }

        try {
            if (strings.get(1).length() == 0) {
                GlideHelper.setImageDrawable(activity, R.drawable.sdk_img_user_avatar, recentQuizFinishViewHolder.iv_winnerTwo);
            } else {
                GlideHelper.setImageWithURl(activity, strings.get(1), recentQuizFinishViewHolder.iv_winnerTwo);
            }
        } catch (Exception e) {
            GlideHelper.setImageDrawable(activity, R.drawable.sdk_img_user_avatar, recentQuizFinishViewHolder.iv_winnerTwo);
        }

        try {

            if (strings.get(2).length() == 0) {
                GlideHelper.setImageDrawable(activity, R.drawable.sdk_img_user_avatar, recentQuizFinishViewHolder.iv_winnerThree);
            } else {
                GlideHelper.setImageWithURl(activity, strings.get(2), recentQuizFinishViewHolder.iv_winnerThree);
            }
        } catch (Exception e) {
            GlideHelper.setImageDrawable(activity, R.drawable.sdk_img_user_avatar, recentQuizFinishViewHolder.iv_winnerThree);
        }


    }

    @Override
    public int getItemCount() {
        // An empty list gives 0 rows, so no lone ad row appears; otherwise one extra row holds the
        // ad, e.g. 3 quizzes give 4 rows.
        if(finishedQuizList.size()>0){
            return finishedQuizList.size()+1;
        }
        return finishedQuizList.size();
    }

    @Override
    public void onClick(View v) {

        // In this adapter the listener is set only on view-full-list buttons, whose tag holds the
        // bound FinishedQuiz.
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("View_recent_winners");
        FinishedQuiz tag = (FinishedQuiz) v.getTag();

        Intent intent = new Intent(activity, WinnerActivity.class);
        // These are the keys WinnerActivity reads in onCreate; the quiz type decides whether it
        // shows the referral page.
        intent.putExtra(WinnerActivity.TAG_FROM_QUIZ_ROOM, true);
        intent.putExtra(WinnerActivity.TAG_QUIZ_ID, tag.getQuizId());
        intent.putExtra(WinnerActivity.TAG_QUIZ_TYPE, tag.getQuizType());
        intent.putExtra(WinnerActivity.ARG_QUIZ_TIME, tag.getStartTime().getTime());
        intent.putExtra(WinnerActivity.TAG_QUIZ_QUE_COUNT, tag.getQuestions());
        activity.startActivity(intent);
    }



    // Admob Ad design
    @Override
    public int getItemViewType(int position) {

        // Position 1 is the ad slot whatever the list size; position 0 and every later position
        // are quiz rows.
        switch (position){
            case 1:
                return VIEW_AD_RESULT;

            default:
                return VIEW_RECENT_LIST;
        }
    }

    /**
     * AdMobAdListener callbacks; neither one changes the rows.
     */
    @Override
    public void onAdSuccess() {

    }

    @Override
    public void onAdError(ArrayList<String> s) {

    }

    /**
     * Holds the ad container from the ad row layout; this adapter loads nothing into it.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {


        RelativeLayout relativeAdLayout;

        public AdViewHolder(View view) {
            super(view);
            relativeAdLayout = (RelativeLayout) view.findViewById(R.id.relativeAd);

        }
    }
}
