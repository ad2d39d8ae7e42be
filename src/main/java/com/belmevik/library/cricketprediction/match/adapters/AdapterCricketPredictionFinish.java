/*
 * Shows at most the first two matches of a list as match cards in a RecyclerView, each with flags,
 * names, host, prize, entry fee, player count, a join-status button and a countdown to the start
 * time. On each bind, addMatchJoinOrPending works out the card's Joined or Pending status from the
 * match's pre-match questions, filling missing answers from SharedPreferences keyed by question
 * id. When the adapter is not live, setTimer starts a one-second countdown for the card. Every
 * countdown is also kept in countDownTimers so that onDetachedFromRecyclerView can cancel them
 * together. Taps go to the MatchJoinListener, which must be set with setMatchJoinListener before
 * any card is clicked, because onClick calls it without a check.
 */
package com.belmevik.library.cricketprediction.match.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.admob.AdMobAdListener;
import com.belmevik.library.cricketprediction.Question;
import com.belmevik.library.dialog.DialogRankBreakup;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.Match;
import com.belmevik.library.model.QuestionSet;
import com.belmevik.library.model.RankMatrix;
import com.belmevik.library.utils.Constants;
import com.belmevik.library.utils.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdapterCricketPredictionFinish extends RecyclerView.Adapter implements AdMobAdListener {

    /**
     * The constructor replaces this with the caller's list itself rather than a copy, so any
     * change the caller makes to that list shows up on the next bind.
     */
    private ArrayList<Match> matches = new ArrayList<>();
    private Context context;
    /**
     * Grows by one for each countdown that setTimer starts, and is emptied only in
     * onDetachedFromRecyclerView.
     */
    private ArrayList<CountDownTimer> countDownTimers = new ArrayList<>();
    private String TAG = AdapterCricketPredictionFinish.class.getSimpleName();
    private MatchJoinListener matchJoinListener;
    /**
     * When true, binding never starts a countdown, so the timer header keeps whatever text it
     * already has.
     */
    private boolean isLive;
    /**
     * Loaded on the first call to getAnswerById and reused after that.
     */
    private SharedPreferences preferences;
    private String[] arr;

    /**
     * getItemViewType in this adapter returns only this type, so every row is created as a
     * ViewHolder.
     */
    final int VIEW_RECENT_LIST = 0;
    final int VIEW_AD_RESULT = 1;

    public AdapterCricketPredictionFinish(Context context, ArrayList<Match> matches, boolean isLive) {
        this.context = context;
        this.matches = matches;
        this.isLive = isLive;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Both branches inflate the same card layout, so the view type does not change how a row
        // looks.
        switch (viewType) {

            case VIEW_RECENT_LIST:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_card_match_details, parent, false);
                ViewHolder viewHolder = new ViewHolder(view);
                return viewHolder;

            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_card_match_details, parent, false);
                viewHolder = new ViewHolder(view);
                return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder2, int position1) {

        if (viewHolder2 instanceof ViewHolder) {
            // The position limit of 2 matches the cap in getItemCount, so only the first two
            // matches ever get bound.
            if (matches != null && matches.size() > 0 && position1 < 2) {
                ViewHolder holder = (ViewHolder) viewHolder2;

                // Any exception thrown while binding is printed and the rest of the bind is
                // skipped. A recycled holder can then keep views from the match it showed before.
                try {
                    //ImageTeamA
                    if (matches.get(position1).getTeamA() != null && matches.get(position1).getTeamA().getFlagUrl() != null) {
                        GlideHelper.setImageWithURl(context, matches.get(position1).getTeamA().getFlagUrl(), holder.ivTeamA);
                    }

                    //ImageTeamB
                    if (matches.get(position1).getTeamB() != null && matches.get(position1).getTeamB().getFlagUrl() != null) {
                        GlideHelper.setImageWithURl(context, matches.get(position1).getTeamB().getFlagUrl(), holder.ivTeamB);
                    }

                    //TvTeamA
                    if (matches.get(position1).getTeamA() != null && matches.get(position1).getTeamA().getName() != null) {
                        holder.tvTeamA.setText(matches.get(position1).getTeamA().getName());
                    }

                    //TvTeamB
                    if (matches.get(position1).getTeamB() != null && matches.get(position1).getTeamB().getName() != null) {
                        holder.tvTeamB.setText(matches.get(position1).getTeamB().getName());
                    }

                    //tvSeriesType
                    if (matches.get(position1).getHost() != null) {
                        holder.tvSeriesType.setText("" + matches.get(position1).getHost());
                    }

                    //priceMoney
                    if (matches.get(position1).getPriceMoney() != 0) {
                        holder.tvPriceAmount.setText(context.getText(R.string.sdk_Rs) + " " + matches.get(position1).getPriceMoney());
                    } else {
                        holder.tvPriceAmount.setText("--");
                    }

                    //entryAmount
                    if (holder.tvEntryFee != null && matches != null && matches.size() > 0) {
                        // Entry amounts are codes. 0 shows the free label, -1 the watch-video
                        // label and -2 the install-app label. Any other value is shown as the
                        // number itself, so 50 shows "50" and -3 shows "-3".
                        if (matches.get(position1).getEntryAmount() == 0) {
                            String free = context.getString(R.string.sdk_free);
                            holder.tvEntryFee.setText("" + free);
                        } else if (matches.get(position1).getEntryAmount() == -1) {
                            String watchVideo = context.getString(R.string.sdk_watch_video);
                            holder.tvEntryFee.setText("" + watchVideo);
                        } else if (matches.get(position1).getEntryAmount() == -2) {
                            String appDownload = context.getString(R.string.sdk_install_app);
                            holder.tvEntryFee.setText("" + appDownload);
                        }else {
                            holder.tvEntryFee.setText("" + matches.get(position1).getEntryAmount());
                        }
                    }

                    //tvJoinedUsers
                    if (holder.tvUserUpcoming != null) {
                        // A count above 20 is shown as is, so 35 gives " 35" followed by the
                        // players-online text. A count of 20 or less, such as 5, is shown as "
                        // 20+" instead.
                        if (matches.get(position1).getUserCount() > 20) {
                            holder.tvUserUpcoming.setText(" " + matches.get(position1).getUserCount() + " " + context.getString(R.string.sdk_players_online));
                        } else {
                            holder.tvUserUpcoming.setText(" 20+ " + context.getString(R.string.sdk_players_online));
                        }
                    }


                    //result tvJoinNow submit answer
                    addMatchJoinOrPending(matches.get(position1));
                    if (holder.tvJoinNowBtm != null) {
                        // When neither flag is set the button shows the text it has in the layout.
                        if (matches.get(position1).isJoined) {
                            holder.tvJoinNowBtm.setText("Joined");
                        } else if (matches.get(position1).isPending) {
                            holder.tvJoinNowBtm.setText("Pending");
                        } else {
                            holder.tvJoinNowBtm.setText(R.string.sdk_join_now);
                        }
                    }


                    // Visibilities are set again on every bind because holders are recycled and
                    // may carry the state of another card.
                    if (holder.tvTimerHeader != null) {
                        holder.tvTimerHeader.setVisibility(View.VISIBLE);
                    }
                    if (holder.ivClock != null) {
                        holder.ivClock.setVisibility(View.VISIBLE);
                    }
                    if (holder.tvLive != null) {
                        holder.tvLive.setVisibility(View.INVISIBLE);
                    }
                    if (holder.linearBottom != null) {
                        holder.linearBottom.setVisibility(View.VISIBLE);
                    }
                    if (holder.linearBtn != null) {
                        holder.linearBtn.setVisibility(View.GONE);
                    }
                    // The tag holds the match whose timer setup last ran on this holder, so a later
                    // bind of the same match starts no second countdown, and a bind of another match
                    // stops the previous countdown before setting up its own.
                    if (holder.tvTimerHeader.getTag() != matches.get(position1)) {
                        if (holder.countDownTimer != null) {
                            holder.countDownTimer.cancel();
                            holder.countDownTimer = null;
                            // Clears the old countdown text so the previous match's time does not
                            // stay on screen. This only happens when the holder had a running
                            // countdown.
                            holder.tvTimerHeader.setText("");
                        }
                        if (holder.tvTimerHeader != null) {
                            holder.tvTimerHeader.setTag(matches.get(position1));
                        }
                        // time1 is only logged and is not used for the countdown.
                        long time1 = 0l;
                        if (matches.get(position1).getStartDate() != null) {
                            time1 = matches.get(position1).getStartDate().getTime();
                            Logger.e(TAG, "" + "time" + time1);
                        }
                        // A countdown starts only when the adapter is not live and the match has a
                        // start date. Without a start date the header stays empty after the tag
                        // change.
                        if (!isLive) {
                            if (matches.get(position1).getStartDate() != null) {
                                setTimer(holder, matches.get(position1).getStartDate());
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if(matches.size() > 2){
            return  2;
        }
        return matches.size();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        for (CountDownTimer countDownTimer : countDownTimers) {
            countDownTimer.cancel();
        }
        countDownTimers.clear();
    }

    /**
     * Holds one card's views. countDownTimer is the countdown that is currently writing into this
     * card's tvTimerHeader.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTimerHeader, tvSeriesType, tvTeamA, tvTeamB, tvPriceAmount, tvLive, tvPredictMatch, tvJoinNowBtm, tvEntryFee, tvUserUpcoming, tvRankBreakup;
        ImageView ivTeamA, ivTeamB, ivClock;
        LinearLayout linearBottom, linearBtn;
        List<RankMatrix> matrixList = new ArrayList<>();
        Match match;
        CountDownTimer countDownTimer;

        ViewHolder(View itemView) {
            super(itemView);
            tvTimerHeader = (TextView) itemView.findViewById(R.id.tvTimerHeader);
            ivTeamA = (ImageView) itemView.findViewById(R.id.ivTeamA);
            ivTeamB = (ImageView) itemView.findViewById(R.id.ivTeamB);
            tvSeriesType = (TextView) itemView.findViewById(R.id.tvSeriesType);
            tvTeamA = (TextView) itemView.findViewById(R.id.tvTeamA);
            tvTeamB = (TextView) itemView.findViewById(R.id.tvTeamB);
            tvPriceAmount = (TextView) itemView.findViewById(R.id.tvPriceAmount);
            ivClock = (ImageView) itemView.findViewById(R.id.ivClock);
            tvLive = (TextView) itemView.findViewById(R.id.tvLive);
            linearBottom = (LinearLayout) itemView.findViewById(R.id.linearBottom);
            linearBtn = (LinearLayout) itemView.findViewById(R.id.linearBtn);
            tvPredictMatch = (TextView) itemView.findViewById(R.id.tvPredictMatch);
            tvJoinNowBtm = (TextView) itemView.findViewById(R.id.tvJoinNowBtm);
            tvEntryFee = (TextView) itemView.findViewById(R.id.tvEntryFee);
            tvUserUpcoming = (TextView) itemView.findViewById(R.id.tvUserUpcoming);
            // The join button, the rank-breakup label and the whole card all share this holder's
            // onClick.
            tvJoinNowBtm.setOnClickListener(this);


            tvRankBreakup = (TextView) itemView.findViewById(R.id.tvRankBreakup);
            tvRankBreakup.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tvJoinNowBtm) {
                Match match = matches.get(getAdapterPosition());
                matchJoinListener.onMatchJoinClick(match);
            } else if (view.getId() == R.id.tvRankBreakup) {
                Match match = matches.get(getAdapterPosition());
                ArrayList<RankMatrix> rankList = new ArrayList<>();
                DialogRankBreakup breakup = new DialogRankBreakup(context, match, rankList);
                breakup.show();
            } else {
                Match match = matches.get(getAdapterPosition());
                matchJoinListener.onMatchJoinClick(match);
            }
        }
    }

    @Override
    public void onAdSuccess() {

    }

    @Override
    public void onAdError(ArrayList<String> errorMessage) {

    }

    public interface MatchJoinListener {
        void onMatchJoinClick(Match match);

        void onMatchLiveClick(Match match);
    }


    private void setTimer(final ViewHolder holder, Date date) {
        // Milliseconds from now until the match starts. If the start time is now or already past,
        // no countdown is created.
        long millis = date.getTime() - System.currentTimeMillis();

        Logger.e(TAG, "" + millis);

        if (millis > 0) {
            // Ticks every 1000 ms and counts down to zero at the start time.
            CountDownTimer countDownTimer = new CountDownTimer(millis, 1000) {

                public void onTick(long millisUntilFinished) {

                    // Hours are not wrapped, so 26 hours left shows as "26:..". For example,
                    // 3,723,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3723 % 60 = 3 seconds,
                    // shown as "01:02:03".
                    String timer = String.format("%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                    if (timer != null && timer.length() > 0) {
                        holder.tvTimerHeader.setText("" + timer);
                    }
                }

                // Does nothing when the countdown ends, so the last tick's text stays on the card.
                public void onFinish() {

                }
            };
            countDownTimer.start();
            countDownTimers.add(countDownTimer);
            holder.countDownTimer = countDownTimer;
        }
    }

    public void setMatchJoinListener(MatchJoinListener matchJoinListener) {
        this.matchJoinListener = matchJoinListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (matches != null && matches.size() > 0) {
            if(matches.get(position).getId() != 0){
                return VIEW_RECENT_LIST;

            }else {
                return VIEW_RECENT_LIST;
            }
        } else {
            return 0;
        }
    }

    /**
     * Resets both flags, then counts the answered questions in the match's pre-match question set.
     * A question counts if it already has an answer or if one is stored in preferences under its
     * id. A stored answer is written back into the question, so later binds count it without
     * another lookup. If all questions are answered the match is joined, and if only some are it
     * is pending. For example, 3 of 5 answered gives pending. An empty question list gives 0 == 0
     * and so counts as joined. With no pre-match set, the loop throws, the exception is swallowed,
     * and both flags stay false.
     */
    public void addMatchJoinOrPending(Match match) {
        try {
            match.isJoined = false;
            match.isPending = false;

            QuestionSet questionSet = getQuestionSet(match);
            int submittedAnsCount = 0;
            for (Question question : questionSet.getQuestions()) {
                if (question.getQuestionAnswer() == null) {
                    String ansArr = getAnswerById(question.getId());
                    if (ansArr != null) {
                        question.setQuestionAnswer(ansArr);
                        submittedAnsCount++;
                    }
                } else {
                    submittedAnsCount++;
                }
            }

            if (submittedAnsCount == questionSet.getQuestions().size()) {
                match.isJoined = true;
            } else if (submittedAnsCount > 0) {
                match.isPending = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the first set whose isPreMatch is true, or null if none is.
     */
    public QuestionSet getQuestionSet(Match match) {
        for (QuestionSet questionSet : match.getQuestionSets()) {
            if (questionSet.getIsPreMatch()) {
                return questionSet;
            }
        }
        return null;
    }

    /**
     * The id is turned into a string key, so 42 looks up "42". The preferences file is
     * Constants.QuePref opened with mode 0, and a missing key returns null.
     */
    public String getAnswerById(Long key) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(Constants.QuePref, 0);
        }
        return preferences.getString(key + "", null);
    }

}
