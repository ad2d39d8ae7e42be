/*
 * Shows a player's results for one quiz and, below them, either a card for an upcoming cricket
 * match or a promotional banner. The host UserQuizPerformanceActivity supplies the quiz time for
 * the header. Once its data is loaded, the host pushes the progress and answer statistics in
 * through showPerformances, which fills the list and the profile picture. When the view is built,
 * upcoming matches are read from shared preferences and each is marked joined or pending from
 * locally saved answers. The first match not yet joined gets a card with a countdown; if there is
 * none, a random banner is shown. Taps on the share icons, the banner, and the join and
 * rank-breakup buttons all go through onClick.
 */
package com.belmevik.library.activity.history;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.admob.AdMobAdListener;
import com.belmevik.library.cricketprediction.Question;
import com.belmevik.library.cricketprediction.match.MatchInfoActivity;
import com.belmevik.library.database.entity.QuizAnswerStat;
import com.belmevik.library.database.entity.UserProgress;
import com.belmevik.library.dialog.DialogRankBreakup;
import com.belmevik.library.helper.DateUtil;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.Match;
import com.belmevik.library.model.QuestionSet;
import com.belmevik.library.model.RankMatrix;
import com.belmevik.library.model.User;
import com.belmevik.library.model.master.Banner;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.Constants;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.utils.ShareMessageToSocialMedia;
import com.belmevik.library.utils.SharedPrefController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * The fragment is the click listener for every tappable view it wires up, and its ad callbacks
 * have empty bodies.
 */
public class HistoryFragment extends Fragment implements View.OnClickListener, AdMobAdListener {
    Context context;
    LinearLayout containerLinear, matchBanner;
    /**
     * Replaced in setUpComingMatch by the "not_yet_played" preference list, and handed on whole to
     * MatchInfoActivity when the user joins a match.
     */
    List<Match> upComingMatch = new ArrayList<>();
    private RecyclerView rvQuestions;
    private String TAG = HistoryFragment.class.getSimpleName();
    private View rootView;
    /**
     * Answer preferences, opened by getAnswerById on first use and reused after that.
     */
    private SharedPreferences preferences;
    boolean isNextScreenStarted;
    /**
     * Countdown on the match card, kept so onDestroyView can cancel it before the view it writes
     * into is gone.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Passes an empty argument bundle; the fragment gets its data from the host activity instead.
     */
    public static HistoryFragment newInstance() {
        Bundle args = new Bundle();

        HistoryFragment fragment = new HistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sdk_game_history, container, false);
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("History_Screen_Live_Quiz");
        rvQuestions = rootView.findViewById(R.id.rvQuestions);
        context = getActivity();
        // The host must be UserQuizPerformanceActivity, since its quizTimeStamp is read through a
        // cast; only the clock time is formatted, with hours, minutes and AM/PM.
        long quizTimeStamp = ((UserQuizPerformanceActivity) getActivity()).quizTimeStamp;
        ((TextView) rootView.findViewById(R.id.tvGameTime))
                .setText(getString(R.string.your_performance_in__game, DateUtil.getFormattedDate(new Date(quizTimeStamp), "hh:mm a")));

        rootView.findViewById(R.id.ivWhatsapp).setOnClickListener(this);
        rootView.findViewById(R.id.ivInsta).setOnClickListener(this);
        rootView.findViewById(R.id.ivFb).setOnClickListener(this);
        rootView.findViewById(R.id.ivMore).setOnClickListener(this);
        containerLinear = rootView.findViewById(R.id.matchContainer);

        // Must run after rootView is inflated and containerLinear is found, because it adds the
        // match card or banner into them.
        setUpComingMatch();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancelling with the view ties the timer to the views it updates; without this, onTick
        // would keep writing to a detached card.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onAdSuccess() {
    }

    @Override
    public void onAdError(ArrayList<String> error) {
    }

    /**
     * Called by the host once its data is loaded; rootView and rvQuestions must already exist, so
     * this only works after onCreateView. A null or empty profile image URL falls back to the
     * bundled avatar drawable.
     */
    public void showPerformances(List<UserProgress> up, List<QuizAnswerStat> quizAnswerStats) {
        setAdapterUserPerformance(up, quizAnswerStats);
        User user = AndroidUtils.getUser(getActivity());
        if (user.getProfileImage() == null || user.getProfileImage().length() == 0) {
            GlideHelper.setImageDrawable(getActivity(), R.drawable.sdk_img_user_avatar, (ImageView) rootView.findViewById(R.id.ivUserImage));
        } else {
            GlideHelper.setImageWithURl(getActivity(), user.getProfileImage(), (ImageView) rootView.findViewById(R.id.ivUserImage));
        }

    }

    private void setAdapterUserPerformance(List<UserProgress> up, List<QuizAnswerStat> quizAnswerStats) {
        // The progress list is cast, so callers must pass an ArrayList or this throws
        // ClassCastException.
        HistoryAdapter adapter = new HistoryAdapter(getActivity(), (ArrayList<UserProgress>) up, quizAnswerStats);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvQuestions.setLayoutManager(layoutManager);
        rvQuestions.setAdapter(adapter);
        // With nested scrolling off, the list does not dispatch nested scroll events to an
        // enclosing scrolling parent.
        rvQuestions.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View view) {
        // R.id values are not constant in a library module, so no switch here
        int id = view.getId();
        if (id == R.id.ivWhatsapp) {
            new ShareMessageToSocialMedia(context).shareTextUrl(ShareMessageToSocialMedia.WhatsUpPackage);
        } else if (id == R.id.ivInsta) {
            new ShareMessageToSocialMedia(context).shareTextUrl(ShareMessageToSocialMedia.InstagramPackage);
        } else if (id == R.id.ivFb) {
            new ShareMessageToSocialMedia(context).shareTextUrl(ShareMessageToSocialMedia.Facebookackage);
        } else if (id == R.id.ivMore) {
            // The generic "more" option passes an empty package name instead of a specific app.
            new ShareMessageToSocialMedia(context).shareTextUrl("");
        } else if (id == R.id.iv_banner) {
            Logger.e(TAG, "iv banner");
            Logger.e(TAG, "Banner");
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("Invite_Historyscreen_Live_Quiz");
            new ShareMessageToSocialMedia(getActivity()).shareTextUrl(ShareMessageToSocialMedia.WhatsUpPackage);
            Logger.e(TAG, "ShareMessageToSocialMedia ");
        } else if (id == R.id.tvJoinNowBtm) {
            onMatchJoinClick((Match) view.getTag());
        } else if (id == R.id.tvRankBreakup) {
            // The dialog receives the card's Match from the tag together with a new, empty
            // RankMatrix list.
            Match match = (Match) view.getTag();
            ArrayList<RankMatrix> rankMatrices = new ArrayList<>();
            new DialogRankBreakup(context, match, rankMatrices).show();
        }
    }

    /**
     * For example, with three stored matches where only the second is joined, the list below gets
     * the first and third, and the first gets the card. If every match is joined or the list is
     * null or empty, the card area is hidden and a banner is shown instead.
     */
    private void setUpComingMatch() {
        upComingMatch = SharedPrefController.getSharedPreferencesController(getActivity()).getList("not_yet_played");
        matchBanner = rootView.findViewById(R.id.match_banner);
        // Collects the matches that addMatchJoinOrPending leaves with isJoined false, including
        // those whose check failed.
        ArrayList<Match> joinedUpcomingMatch = new ArrayList<>();
        if (upComingMatch != null && upComingMatch.size() > 0) {
            for (int i = 0; i < upComingMatch.size(); i++) {
                Match match = upComingMatch.get(i);
                // Resets and recomputes isJoined and isPending from the pre-match questions and
                // saved answers, so flags stored with the list do not count.
                addMatchJoinOrPending(match);
                if (!match.isJoined) {
                    joinedUpcomingMatch.add(match);
                }
            }
        }
        if (joinedUpcomingMatch != null && joinedUpcomingMatch.size() > 0) {
            containerLinear.setVisibility(View.VISIBLE);
            // Inflated without a parent and then added, so the card belongs only to
            // containerLinear.
            View v = getLayoutInflater().inflate(R.layout.sdk_card_match_details, null, false);
            if (v != null) {
                containerLinear.addView(v);
                ((TextView) v.findViewById(R.id.tvLive)).setVisibility(View.GONE);
                ((TextView) v.findViewById(R.id.tvJoinNowBtm)).setOnClickListener(this);
                ((TextView) v.findViewById(R.id.tvRankBreakup)).setOnClickListener(this);
                // The card shows the first unjoined match of the stored list.
                Match match = joinedUpcomingMatch.get(0);
                ((TextView) v.findViewById(R.id.tvJoinNowBtm)).setTag(match);
                ((TextView) v.findViewById(R.id.tvRankBreakup)).setTag(match);
                // The card and the banner are never shown together: showing the card hides the
                // banner area.
                matchBanner.setVisibility(View.GONE);
                setUpComingData(match, v);
            }
        } else {
            containerLinear.setVisibility(View.GONE);
            matchBanner.setVisibility(View.VISIBLE);
            // Neither setBanner nor createBanner reads its View argument, so null is passed.
            setBanner(null);
        }
    }

    /**
     * Shows one banner picked at random from the prediction banners in the master data; with no
     * master data or an empty banner list, nothing is added.
     */
    private void setBanner(View v) {

        List<Banner> banners = new ArrayList<>();
        MasterDataHolder masterDataHolder = AndroidUtils.getMasterData(getActivity());
        if (masterDataHolder != null && masterDataHolder.getPrediction().getBanners().size() > 0) {
            banners.addAll(masterDataHolder.getPrediction().getBanners());
        }
        if (banners.isEmpty()) {
            return;
        }

        // The +1 here and the -1 below cancel out, so the pick is uniform: with 3 banners nextInt
        // gives 0–2, mXposition is 1–3, and the index is 0–2 again.
        int mXposition = new Random().nextInt(banners.size()) + 1;
        Banner banner = banners.get(mXposition - 1);
        // Removes the pick from the local copy only; the master data list itself is not changed.
        banners.remove(banner);
        createBanner(banner, v);


    }

    /**
     * Adds the banner row to matchBanner and hides the tvMessage text; any exception while
     * inflating or loading is caught and only its stack trace printed.
     */
    private void createBanner(Banner banner, View v) {
        try {
            Logger.e(TAG, "create banner");
            View view = getLayoutInflater().inflate(R.layout.item_match_banner, null, false);
            if (matchBanner != null) {
                matchBanner.addView(view);
                ImageView iv_banner = view.findViewById(R.id.iv_banner);
                // The Banner is tagged on the inflated row, while the click listener sits on its
                // image child.
                view.setTag(banner);
                iv_banner.setOnClickListener(this);
                GlideHelper.setImageWithURl(getActivity(), banner.getBannerUrl(), iv_banner);
            }
            if (rootView != null) {
                rootView.findViewById(R.id.tvMessage).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the match details with the whole upcoming list and the chosen match. CLEAR_TASK with
     * NEW_TASK starts it as a fresh task, so Back does not return to this screen.
     */
    public void onMatchJoinClick(Match match) {
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("JoinNowMatch_Historyscreen_Live_Quiz");
        Intent intent = new Intent(getActivity(), MatchInfoActivity.class);
        // The raw cast needs the stored list to be an ArrayList of Parcelable matches.
        intent.putParcelableArrayListExtra("not_yet_played", (ArrayList) upComingMatch);
        intent.putExtra(MatchInfoActivity.MATCHINFO, match);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("coming_activity", HistoryFragment.class.getSimpleName());
        startActivity(intent);
        // finishAffinity exists only from API 16, so older devices just finish this activity.
        if (Build.VERSION.SDK_INT >= 16) {
            getActivity().finishAffinity();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Flags and team names are set only when present, and the prize only when non-zero; otherwise
     * the layout's defaults stay.
     */
    private void setUpComingData(final Match match, final View view) {
        if (match.getTeamA() != null && match.getTeamA().getFlagUrl() != null) {
            GlideHelper.setImageWithURl(context, match.getTeamA().getFlagUrl(), (ImageView) view.findViewById(R.id.ivTeamA));
        }
        if (match.getTeamB() != null && match.getTeamB().getFlagUrl() != null) {
            GlideHelper.setImageWithURl(context, match.getTeamB().getFlagUrl(), (ImageView) view.findViewById(R.id.ivTeamB));
        }
        if (match.getTeamA() != null && match.getTeamA().getName() != null) {
            ((TextView) view.findViewById(R.id.tvTeamA)).setText(match.getTeamA().getName());
        }
        if (match.getTeamB() != null && match.getTeamB().getName() != null) {
            ((TextView) view.findViewById(R.id.tvTeamB)).setText(match.getTeamB().getName());
        }

        if (match.getMatchType() != null) {
            ((TextView) view.findViewById(R.id.tvSeriesType)).setText(match.getMatchType() + " SERIES");
        }
        if (match.getPriceMoney() != (long) 0) {
            ((TextView) view.findViewById(R.id.tvPriceAmount)).setText(context.getText(R.string.sdk_Rs) + " " + match.getPriceMoney());
        }

        // Entry amount uses sentinel values: -1 means watch a video, -2 means install an app, 0
        // means free; any other value is shown as the number itself.
        if (match.getEntryAmount() == -1) {
            String videoText = context.getString(R.string.sdk_watch_video);
            ((TextView) view.findViewById(R.id.tvEntryFee)).setText(videoText);
        } else if (match.getEntryAmount() == -2) {
            String appText = context.getString(R.string.sdk_install_app);
            ((TextView) view.findViewById(R.id.tvEntryFee)).setText(appText);
        } else if (match.getEntryAmount() == 0) {
            String free = context.getString(R.string.sdk_free);
            ((TextView) view.findViewById(R.id.tvEntryFee)).setText(free);
        } else {
            ((TextView) view.findViewById(R.id.tvEntryFee)).setText(match.getEntryAmount() + "");
        }

        // Recomputes the flags from saved answers right before the button text is chosen.
        addMatchJoinOrPending(match);

        if (((TextView) view.findViewById(R.id.tvJoinNowBtm)) != null) {
            // A match that is neither joined nor pending keeps the button text from the layout.
            if (match.isJoined) {
                ((TextView) view.findViewById(R.id.tvJoinNowBtm)).setText("Joined");
            } else if (match.isPending) {
                ((TextView) view.findViewById(R.id.tvJoinNowBtm)).setText("Pending");
            }
        }
        // Counts of 20 or less are shown as "20+", so 12 shows "20+" and 35 shows "35".
        if (match.getUserCount() > 20) {
            ((TextView) view.findViewById(R.id.tvUserUpcoming)).setText(" " + match.getUserCount() + " " + context.getString(R.string.sdk_players_online));
        } else {
            ((TextView) view.findViewById(R.id.tvUserUpcoming)).setText(" " + "20+ " + context.getString(R.string.sdk_players_online));
        }
        // A null start date or one already passed creates no timer, leaving the label as the
        // layout has it.
        setTimer(match.getStartDate(), view);
    }

    // A match counts as joined when every pre-match question has an answer, pending when only some do
    public void addMatchJoinOrPending(Match match) {
        // For example, 3 questions with 2 answered make the match pending, and all 3 answered make
        // it joined.
        int count = 0;
        try {
            match.isJoined = false;
            match.isPending = false;
            // If the match has no pre-match set, this is null and the loop throws; the catch
            // leaves both flags false.
            QuestionSet questionSet = getQuestionSet(match);
            for (Question qn : questionSet.getQuestions()) {
                // An unanswered question takes the answer saved under its id, so that answer is on
                // the question for later checks.
                if (qn.getQuestionAnswer() == null) {
                    String ans = getAnswerById(qn.getId());
                    if (ans != null) {
                        qn.setQuestionAnswer(ans);
                        count = count + 1;
                    }
                } else {
                    count = count + 1;
                }
            }
            // A pre-match set with no questions also counts as joined, since a count of 0 equals
            // the size 0.
            if (count == questionSet.getQuestions().size()) {
                match.isJoined = true;
            } else if (count > 0) {
                match.isPending = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the first question set flagged as pre-match, or null when there is none.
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
     * Answers are stored under the question id written as a string key; returns null when none was
     * saved.
     */
    public String getAnswerById(Long id) {
        String answer = null;
        if (preferences == null) {
            preferences = context.getSharedPreferences(Constants.QuePref, Context.MODE_PRIVATE);
        }
        answer = preferences.getString(id + "", null);
        return answer;
    }

    private void setTimer(Date DateStartTime, final View view) {
        if (DateStartTime == null) {
            return;
        }

        // The remaining time becomes the timer's length, with one tick per second.
        long diffMilliSeconds = DateStartTime.getTime() - System.currentTimeMillis();
        if (diffMilliSeconds > 0) {
            countDownTimer = new CountDownTimer(diffMilliSeconds, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Minutes and seconds wrap to 0–59 but hours do not: 3,725,000 ms gives
                    // 01:02:05 and 90,000,000 ms gives 25:00:00.
                    String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                    if (hms != null && hms.length() > 0) {
                        ((TextView) view.findViewById(R.id.tvTimerHeader)).setText("" + hms);
                    }
                }

                // Nothing happens at zero, so the label keeps the last value onTick wrote.
                public void onFinish() {
                }
            }.start();
        }
    }
}
