/*
 * Shows cricket matches as RecyclerView cards, with an ad row wherever a match id is 0. Each bind
 * fills team names and flags, the prize, the entry fee and the player count. It then works out a
 * joined or pending state from prediction answers saved in shared preferences. It switches the
 * card between live and upcoming layouts and starts a per-second countdown to the start time for
 * upcoming matches. Each timer is tracked both on its holder and in an adapter-wide list, so it
 * can be cancelled when the holder is rebound to another match or when the adapter is detached.
 * Clicks go to a MatchJoinListener, which must be set through setMatchJoinListener before any card
 * or join button is tapped.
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
import android.widget.RelativeLayout;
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

public class AdapterCricketPrediction extends RecyclerView.Adapter implements AdMobAdListener {
    private Context context;
    private boolean isLive;
    private SharedPreferences preferences;
    /**
     * Replaced in the constructor by the caller's list itself, so adding or removing items in that
     * list changes what this adapter shows once it is notified.
     */
    private ArrayList<Match> matches = new ArrayList<>();
    /**
     * Every timer started by setTimer is added here. A timer leaves the list when its holder is
     * rebound to a different match, and the whole list is cancelled and cleared on detach.
     */
    private ArrayList<CountDownTimer> countDownTimers = new ArrayList<>();
    private MatchJoinListener matchJoinListener;
    private String TAG = AdapterCricketPrediction.class.getSimpleName();
    private String arr[];

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    final int VIEW_RECENT_LIST = 0;
    final int VIEW_AD_RESULT = 1;


    /**
     * The isLive flag applies to the whole adapter, so every card uses the same live or upcoming
     * layout and click behaviour.
     */
    public AdapterCricketPrediction(Context context, ArrayList<Match> matches, boolean isLive) {
        this.context = context;
        this.matches = matches;
        this.isLive = isLive;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown view type falls back to the match card layout, so onCreateViewHolder never
        // returns null.
        switch (viewType) {
            case VIEW_RECENT_LIST:
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_card_match_details, parent, false);
                return new ViewHolder(view);
            case VIEW_AD_RESULT:
                final View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_ad_realtive, parent, false);
                return new AdViewHolder(adView);

            default:
                final View views = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_card_match_details, parent, false);
                return new ViewHolder(views);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;

            try {
                // Each field is written only when its source is non-null. Otherwise the recycled
                // holder keeps the text or image from the match it showed before.
                if (matches.get(position).getTeamA() != null && matches.get(position).getTeamA().getFlagUrl() != null) {
                    GlideHelper.setImageWithURl(context, matches.get(position).getTeamA().getFlagUrl(), viewHolder.ivTeamA);
                }
                if (matches.get(position).getTeamB() != null && matches.get(position).getTeamB().getFlagUrl() != null) {
                    GlideHelper.setImageWithURl(context, matches.get(position).getTeamB().getFlagUrl(), viewHolder.ivTeamB);
                }
                if (matches.get(position).getTeamA() != null && matches.get(position).getTeamA().getName() != null) {
                    viewHolder.tvTeamA.setText(matches.get(position).getTeamA().getName());
                }
                if (matches.get(position).getTeamB() != null && matches.get(position).getTeamB().getName() != null) {
                    viewHolder.tvTeamB.setText(matches.get(position).getTeamB().getName());
                }
                if (matches.get(position).getHost() != null) {
                    viewHolder.tvSeriesType.setText(matches.get(position).getHost());
                }
                // A prize of 0 shows "--". Any other value is shown after the rupee string, so 500
                // becomes that string, a space, then "500".
                if (matches.get(position).getPriceMoney() != 0) {
                    viewHolder.tvPriceAmount.setText(context.getText(R.string.sdk_Rs) + " " + matches.get(position).getPriceMoney());
                } else {
                    viewHolder.tvPriceAmount.setText("--");
                }

                // Entry amount 0 shows the free string, -1 the watch-video string and -2 the
                // install-app string. Any other value, such as 25, is shown as the bare number
                // "25".
                if (viewHolder.tvEntryFee != null) {
                    if (matches.get(position).getEntryAmount() == 0) {
                        String free = context.getString(R.string.sdk_free);
                        viewHolder.tvEntryFee.setText(free);
                    } else if (matches.get(position).getEntryAmount() == -1) {
                        String watchVideo = context.getString(R.string.sdk_watch_video);
                        viewHolder.tvEntryFee.setText("" + watchVideo);
                    } else if (matches.get(position).getEntryAmount() == -2) {
                        String installApp = context.getString(R.string.sdk_install_app);
                        viewHolder.tvEntryFee.setText("" + installApp);
                    } else {
                        viewHolder.tvEntryFee.setText("" + matches.get(position).getEntryAmount());
                    }
                }
                if (viewHolder.tvUserUpcoming != null) {
                    // Counts above 20 are shown as they are, so 35 gives " 35 " plus the
                    // players-online string. Any count of 20 or less, 0 included, shows " 20+ "
                    // instead.
                    if (matches.get(position).getUserCount() > 20) {
                        viewHolder.tvUserUpcoming.setText(" " + matches.get(position).getUserCount() + " " + context.getString(R.string.sdk_players_online));
                    } else {
                        viewHolder.tvUserUpcoming.setText(" 20+ " + context.getString(R.string.sdk_players_online));

                    }
                }

                // Recomputes isJoined and isPending from the saved answers before the button text
                // below reads them, so the label reflects answers saved since the last bind.
                addMatchJoinOrPending(matches.get(position));
                if (viewHolder.tvJoinNowBtm != null) {

                    // If neither flag is set, the button shows the text it had in the layout.
                    if (matches.get(position).isJoined) {
                        viewHolder.tvJoinNowBtm.setText("Joined");
                    } else if (matches.get(position).isPending) {
                        viewHolder.tvJoinNowBtm.setText("Pending");
                    } else {
                        viewHolder.tvJoinNowBtm.setText(viewHolder.joinText);
                    }
                }


                // Live cards hide the timer, clock, entry fee and action row and show the live
                // badge and button row. Upcoming cards do the reverse, and tvLive is made
                // INVISIBLE rather than GONE, so it still takes up its space.
                if (isLive) {
                    if (viewHolder.tvTimerHeader != null) {
                        viewHolder.tvTimerHeader.setVisibility(View.GONE);
                    }
                    if (viewHolder.ivClock != null) {
                        viewHolder.ivClock.setVisibility(View.GONE);
                    }
                    if (viewHolder.tvLive != null) {
                        viewHolder.tvLive.setVisibility(View.VISIBLE);
                    }
                    if (viewHolder.linearEntryFee != null) {
                        viewHolder.linearEntryFee.setVisibility(View.GONE);
                    }
                    if (viewHolder.linearActionButton != null) {
                        viewHolder.linearActionButton.setVisibility(View.GONE);
                    }

                    if (viewHolder.linearBtn != null) {
                        viewHolder.linearBtn.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (viewHolder.tvTimerHeader != null) {
                        viewHolder.tvTimerHeader.setVisibility(View.VISIBLE);
                    }
                    if (viewHolder.ivClock != null) {
                        viewHolder.ivClock.setVisibility(View.VISIBLE);
                    }
                    if (viewHolder.tvLive != null) {
                        viewHolder.tvLive.setVisibility(View.INVISIBLE);
                    }
                    if (viewHolder.linearBottom != null) {
                        viewHolder.linearBottom.setVisibility(View.VISIBLE);
                    }
                    if (viewHolder.linearBtn != null) {
                        viewHolder.linearBtn.setVisibility(View.GONE);
                    }
                    if (viewHolder.linearEntryFee != null) {
                        viewHolder.linearEntryFee.setVisibility(View.VISIBLE);
                    }
                    if (viewHolder.linearActionButton != null) {
                        viewHolder.linearActionButton.setVisibility(View.VISIBLE);
                    }
                }
                // The tag holds the match whose timer setup last ran on this holder, so binding the
                // same match again skips that setup.
                if (viewHolder.tvTimerHeader.getTag() != matches.get(position)) {
                    // The holder is now showing a different match, so its old countdown is stopped
                    // and dropped from the list. Otherwise the old timer would keep writing the
                    // previous match's time into this header.
                    if (viewHolder.timer != null) {
                        viewHolder.timer.cancel();
                        countDownTimers.remove(viewHolder.timer);
                        viewHolder.timer = null;
                    }
                    if (viewHolder.tvTimerHeader != null) {
                        viewHolder.tvTimerHeader.setTag(matches.get(position));
                    }
                    long time;
                    if (matches.get(position).getStartDate() != null) {
                        time = matches.get(position).getStartDate().getTime();
                        Logger.e(TAG, "time" + time);
                    }
                    // Only upcoming matches with a start date get a countdown. A live card keeps
                    // no timer.
                    if (!isLive) {
                        if (matches.get(position).getStartDate() != null) {
                            setTimer(viewHolder, matches.get(position).getStartDate());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (holder instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;

        }
    }


    /**
     * Clears both flags and then counts the answered questions in the match's pre-match set. A
     * question counts if it already holds an answer or if one is found in preferences. An answer
     * found in preferences is copied onto the question, so later binds count it without a lookup.
     */
    public void addMatchJoinOrPending(Match match) {
        try {
            match.isJoined = false;
            match.isPending = false;
            int submitted = 0;
            QuestionSet questionSet = getQuestionSet(match);
            // If the match has no pre-match set, questionSet is null and the loop throws. The
            // empty catch then leaves both flags false.
            for (Question question : questionSet.getQuestions()) {
                if (question.getQuestionAnswer() == null) {
                    String optionId = getAnswerById(question.getId());
                    if (optionId != null) {
                        question.setQuestionAnswer(optionId);
                        submitted++;
                    } else {
                        continue;
                    }
                } else {
                    submitted++;
                }

            }
            // With 5 questions, 5 answered gives joined, 3 gives pending and 0 gives neither. A
            // set with no questions counts as joined, because 0 equals its size of 0.
            if (submitted == questionSet.getQuestions().size()) {
                match.isJoined = true;
            } else if (submitted > 0) {
                match.isPending = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the first question set marked pre-match in list order, or null when no set is.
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
     * Reads the saved option id stored under the question id's decimal text, e.g. key "42".
     * Returns null when none is saved. The preferences object is fetched on the first call and
     * reused after that.
     */
    public String getAnswerById(Long questionId) {
        if (preferences == null)
            preferences = context.getSharedPreferences(Constants.QuePref, Context.MODE_PRIVATE);
        return preferences.getString("" + questionId, null);
    }

    @Override
    public int getItemCount() {
        // The count includes ad rows, because ads are entries in the same match list.
        return matches.size();
    }

    /**
     * Counts down from the start time in one-second ticks and writes the time left into the
     * holder's header.
     */
    private void setTimer(final ViewHolder holder, Date startDate) {
        long millisInFuture = startDate.getTime() - System.currentTimeMillis();
        Logger.e(TAG, "" + millisInFuture);

        // If the start time has already passed, no timer is created and holder.timer stays null.
        // The header then keeps whatever text it already had.
        if (millisInFuture > 0) {
            CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Hours are not wrapped at 24. For example, 3,725,000 ms shows "01:02:05", and
                    // 90,000,000 ms shows "25:00:00".
                    String ms = String.format("%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                    if (ms != null && ms.length() > 0) {
                        holder.tvTimerHeader.setText("" + ms);
                    }
                }

                // Nothing happens at zero, so the header keeps the text from the last tick.
                public void onFinish() {

                }
            };

            countDownTimer.start();
            // Kept in the adapter list so detach can cancel it, and on the holder so a rebind to
            // another match can cancel it.
            countDownTimers.add(countDownTimer);
            holder.timer = countDownTimer;
        }
    }

    public void setMatchJoinListener(MatchJoinListener matchJoinListener) {
        this.matchJoinListener = matchJoinListener;
    }

    /**
     * Cancels every running countdown once the RecyclerView lets go of the adapter, so no timer
     * keeps updating views that are no longer on screen.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        for (CountDownTimer timer : countDownTimers) {
            timer.cancel();
        }
        countDownTimers.clear();
    }


    /**
     * Holds the match card views plus the countdown currently driving its header. Listeners are
     * set once here, and the clicked match is looked up from the holder's adapter position when
     * the click happens.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvTimerHeader;
        ImageView ivTeamA, ivTeamB;
        TextView tvSeriesType, tvTeamA, tvTeamB;
        TextView tvEntryFee, tvUserUpcoming;
        TextView tvPriceAmount;
        LinearLayout linearBottom, linearBtn, linearEntryFee, linearActionButton;
        TextView tvPredictMatch, tvJoinNowBtm, tvLive, tvRankBreakup;
        ImageView ivClock, ivCoin;
        Match match;
        CountDownTimer timer;
        CharSequence joinText;
        List<RankMatrix> matrixList = new ArrayList<>();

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
            ivCoin = (ImageView) itemView.findViewById(R.id.ivCoin);
            tvLive = (TextView) itemView.findViewById(R.id.tvLive);
            linearBottom = (LinearLayout) itemView.findViewById(R.id.linearBottom);
            linearBtn = (LinearLayout) itemView.findViewById(R.id.linearBtn);
            tvPredictMatch = (TextView) itemView.findViewById(R.id.tvPredictMatch);
            tvJoinNowBtm = (TextView) itemView.findViewById(R.id.tvJoinNowBtm);
            tvEntryFee = (TextView) itemView.findViewById(R.id.tvEntryFee);
            tvUserUpcoming = (TextView) itemView.findViewById(R.id.tvUserUpcoming);
            linearEntryFee = (LinearLayout) itemView.findViewById(R.id.linearEntryFee);
            linearActionButton = (LinearLayout) itemView.findViewById(R.id.linearActionButton);
            // Saves the button's layout text before any bind changes it, so the label can go back
            // to it when a reused card is for a match with neither flag set.
            tvJoinNowBtm.setOnClickListener(this);
            joinText = tvJoinNowBtm.getText();

            tvRankBreakup = (TextView) itemView.findViewById(R.id.tvRankBreakup);
            tvRankBreakup.setOnClickListener(this);

            itemView.setOnClickListener(this);

        }

        /**
         * Calls go to the join button first, then the rank-breakup label, then the rest of the
         * card. A card tap calls onMatchLiveClick in live mode and onMatchJoinClick otherwise.
         */
        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.tvJoinNowBtm) {
                Match match = matches.get(getAdapterPosition());
                matchJoinListener.onMatchJoinClick(match);
            } else if (view.getId() == R.id.tvRankBreakup) {
                Match match = matches.get(getAdapterPosition());
                ArrayList<RankMatrix> matrix = new ArrayList<>();
                // The dialog gets a new, empty RankMatrix list together with the match.
                new DialogRankBreakup(context, match, matrix).show();
            } else if (isLive) {
                Match match = matches.get(getAdapterPosition());
                matchJoinListener.onMatchLiveClick(match);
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
    public void onAdError(ArrayList<String> mAdNetworkSource) {

    }


    class AdViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeAdLayout;

        public AdViewHolder(View itemView) {
            super(itemView);
            relativeAdLayout = (RelativeLayout) itemView.findViewById(R.id.relativeAd);

        }

    }

    /**
     * Implemented by the host to handle join taps, and card taps in upcoming mode, through
     * onMatchJoinClick, and card taps in live mode through onMatchLiveClick.
     */
    public interface MatchJoinListener {
        void onMatchJoinClick(Match match);

        void onMatchLiveClick(Match match);
    }

    /**
     * A match with id 0 is shown as an ad row. Every other id is shown as a match card.
     */
    @Override
    public int getItemViewType(int position) {
        if (matches.get(position).getId() != 0) {
            return VIEW_RECENT_LIST;
        } else {
            return VIEW_AD_RESULT;
        }

    }
}
