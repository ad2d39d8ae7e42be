/*
 * Drives the quiz home screen: it shows the next live quiz, its entry fee or free tag, a start
 * countdown and a marquee for another paid quiz the user has not joined, and it lets the user join
 * or enter a quiz. QuizDashboardHelper supplies data through the Listener callbacks.
 * onLiveQuizAdded stores the current quiz in the quiz field, which the handler runnables, the
 * click handlers and the RxJava jobs all read later. Entering a quiz goes through
 * checkForQuizData, then downloadQuiz and decodeData if no questions are cached, then
 * startDelayPopup and finally startQuizRoom. Database and network work runs on the io scheduler,
 * with results delivered on the main thread. onPause removes every posted runnable, clears the
 * disposables and unregisters the update receiver.
 */
package com.belmevik.library.activity.dashboard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.alarm.QuizAlarmHelper;
import com.belmevik.library.activity.earncoins.EarnCoinInstallCampaignActivity;
import com.belmevik.library.activity.quizRoom.QuizRoomActivity;
import com.belmevik.library.activity.quizRoom.TIMER;
import com.belmevik.library.activity.quizRoom.model.QuizJoin;
import com.belmevik.library.activity.quizRoom.model.QuizType;
import com.belmevik.library.activity.quizRoom.quizHelper.CallingSequence;
import com.belmevik.library.activity.quizRoom.quizHelper.QuizCallingCreator;
import com.belmevik.library.activity.quizRoom.quizHelper.VideoDownloader;
import com.belmevik.library.activity.quizRoom.service.QuizIntroService;
import com.belmevik.library.activity.quizRoom.service.QuizRuleService;
import com.belmevik.library.activity.winner.QuizResultListActivity;
import com.belmevik.library.admob.AdMobController;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.client.Callback;
import com.belmevik.library.client.MDisposableSingleObserver;
import com.belmevik.library.client.QuizApiService;
import com.belmevik.library.client.RxApiClient;
import com.belmevik.library.database.AppProgressDialog;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.callback.QuizCallback;
import com.belmevik.library.database.dao.QuizLaunchDao;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.database.entity.QuizData;
import com.belmevik.library.database.entity.QuizLaunch;
import com.belmevik.library.dialog.DialogAlreadyJoined;
import com.belmevik.library.dialog.DialogGameLoading;
import com.belmevik.library.dialog.DialogGameShowTimings;
import com.belmevik.library.dialog.DialogInviteFriends;
import com.belmevik.library.dialog.DialogMegaGame;
import com.belmevik.library.dialog.DialogOopsNoEnoughCoins;
import com.belmevik.library.dialog.DialogReferal;
import com.belmevik.library.dialog.DialogSuperbGameJoined;
import com.belmevik.library.helper.DateUtil;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.UserWallet;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.quizService.QuizDataDownloadService;
import com.belmevik.library.service.WalletIntentService;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.utils.SharedPrefController;
import com.belmevik.library.views.AppButton;
import com.belmevik.library.views.ScrollTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

/**
 * Fragment that renders the dashboard and acts as the listener for QuizDashboardHelper; one
 * instance handles every click on the views set up in initUI.
 */
public class QuizDashboardFragment extends Fragment implements View.OnClickListener, QuizDashboardHelper.Listener {

    /**
     * Created in onCreateView; onResume and the update receiver call its onStart, and onPause
     * calls its onStop.
     */
    QuizDashboardHelper helper;
    /**
     * The quiz currently shown. It is set by onLiveQuizAdded and set to null by onNoQuizFound, and
     * every runnable and async job reads it when it runs, not when it was posted.
     */
    Quiz quiz;
    private Context context;
    private DialogGameLoading dialogGameLoading;
    private String Language;
    View rootView;
    String textStr;
    AppProgressDialog progressDialog;
    /**
     * The one handler for the four runnables below; onPause removes all of them so none fires
     * while the fragment is paused.
     */
    Handler handler = new Handler();
    /**
     * Holds the RxJava jobs; clear() in onPause and onStop disposes them but keeps the container
     * usable, so later jobs can still be added.
     */
    CompositeDisposable disposable = new CompositeDisposable();

    AdMobController controller;
    /**
     * Posted by createAutoStart to run at the quiz start time, so an auto-start quiz is entered
     * without a tap.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            checkForQuizData();
        }
    };
    private String TAG = QuizDashboardFragment.class.getSimpleName();
    /**
     * Any "ACTION_QUIZ_UPDATED" broadcast while the fragment is resumed reruns the helper's start
     * step, which reloads the dashboard data.
     */
    BroadcastReceiver quizUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared ignoring case, and a null action is skipped before the
            // comparison.
            if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("ACTION_QUIZ_UPDATED")) {
                // A finishing activity is skipped so no views are updated while it is being torn
                // down.
                if (helper != null && !getActivity().isFinishing()) {
                    helper.onStart();
                }
            }
        }
    };
    /**
     * Runs after the random delay once the questions are stored locally: it closes the loading
     * dialog, refreshes the entry layout, and then opens the quiz room.
     */
    Runnable startDelayPopup = new Runnable() {
        @Override

        public void run() {

            try {
                Logger.e(TAG, "is here");

                // The dialog is created in checkForQuizData's onNext, so it can be null if the
                // activity was finishing at that point.
                if (dialogGameLoading != null && dialogGameLoading.isShowing()) {
                    dialogGameLoading.cancel();

                }
                // A fee of zero shows the free tag, and any other fee shows the paid entry block;
                // a null quiz skips both.
                if(quiz !=null && quiz.getEntryAmount() == 0){
                    showFreeEntryLayout();
                }else if(quiz != null){
                    showEntryFeeLayout();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // This sits outside the try, so the quiz room still opens even when the layout refresh
            // throws.
            startQuizRoom();
        }
    };
    /**
     * Posted for the quiz end time, so the helper reloads and the next quiz replaces the finished
     * one.
     */
    Runnable OnQuizFinishRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                helper.onStart();
            } catch (Exception e) {

            }

        }
    };
    /**
     * Ticks the countdown once a second through updateTime, which reposts it itself.
     */
    Runnable timeUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            updateTime();
        }
    };

    /**
     * Factory that attaches an empty arguments bundle; the fragment reads no arguments.
     */
    public static QuizDashboardFragment getInstance() {
        QuizDashboardFragment fragment = new QuizDashboardFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout before initUI, because the private findViewById looks up views in
     * rootView and would fail before it is set.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sdk_quiz_dashboard, container, false);
        context = getActivity();
        progressDialog = new AppProgressDialog(getActivity());
        // The helper is built after the views are wired, since its callbacks write to those views.
        initUI();
        helper = new QuizDashboardHelper(getActivity(), this);

        return rootView;
    }

    /**
     * Each resume reloads the dashboard through the helper and starts listening for quiz updates.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null) {
            return;
        }
        helper.onStart();
        registerReceiver();

        // When a quiz is already known from before the pause, the join button text and handler are
        // rebuilt, for example after a join made in another screen.
        if (quiz != null) {
            showEntryFeeLayout();
        }
    }

    /**
     * Each removal sits in its own try, so one failure cannot stop the steps after it, including
     * unregistering the receiver.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            handler.removeCallbacks(startDelayPopup);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            handler.removeCallbacks(OnQuizFinishRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            handler.removeCallbacks(timeUpdateRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            helper.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            disposable.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getActivity() == null) {
            return;
        }
        // Skipped when the fragment is detached, because unregistering needs the activity.
        unRegisterReceiver();
    }

    /**
     * Asks the helper to load the quiz list from the local database; the result arrives in
     * onQuizListLoaded and opens the timings dialog.
     */
    private void loadAllUpcomingQuiz() {
        helper.loadQuizListFromDb();
    }

    @Override
    public void onLoadingStarted() {

    }

    /**
     * Shows the free-quiz tag and hides the paid-entry block; showEntryFeeLayout does the reverse
     * for a quiz with a fee.
     */
    public void showFreeEntryLayout() {

        findViewById(R.id.tv_freeQuizTag).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_quizPaidEntry).setVisibility(View.GONE);
    }

    @Override
    public void noInternet() {

    }

    /**
     * Wires click listeners and fills the prize and referral labels from the cached master data,
     * skipping each label whose value is null.
     */
    private void initUI() {

        findViewById(R.id.btn_openRecentWinner).setOnClickListener(this);
        findViewById(R.id.rl_openOrJoinQuizNow).setOnClickListener(this);
        findViewById(R.id.tv_getUpTo).setOnClickListener(this);
        findViewById(R.id.tv_getPayTm).setOnClickListener(this);
        findViewById(R.id.ll_dailyPrize).setOnClickListener(this);
        findViewById(R.id.ll_dailyPrize).setOnClickListener(this);
        findViewById(R.id.btn_viewShowDetail).setOnClickListener(this);
        findViewById(R.id.ll_nextLiveQuiz_banner).setOnClickListener(this);
        findViewById(R.id.ll_watchVideo).setOnClickListener(this);
        findViewById(R.id.ll_checkShowTiming).setOnClickListener(this);

        GlideHelper.setImageDrawable(getActivity(), R.drawable.sdk_ic_ifr, (ImageView) findViewById(R.id.iv_checkShowTiming));
        GlideHelper.setImageDrawable(getActivity(), R.drawable.sdk_ic_tv, (ImageView) findViewById(R.id.iv_watchVideo));

        // With no master data, or with master data that has no prediction section, every amount
        // label keeps its layout default.
        MasterDataHolder appMaster = AndroidUtils.getMasterData(context);
        if (appMaster != null && appMaster.getPrediction() != null) {
            String payTMAmount = appMaster.getPrediction().getReferralAmount();
            String upToAmount = appMaster.getPrediction().getMaxAmount();
            if (upToAmount != null) {
                ((TextView) findViewById(R.id.tv_getUpTo)).setText(getString(R.string.sdk_getUpTo, upToAmount));
                ((TextView) findViewById(R.id.tvInvite)).setText(getString(R.string.sdk_getUpTo, upToAmount));
            }
            if (payTMAmount != null) {
                ((TextView) findViewById(R.id.tv_getPayTm)).setText(getString(R.string.sdk_getPayTM, payTMAmount));
            }
            // The mega-quiz label uses an empty string when its amount is missing, so only the
            // currency prefix is shown.
            if (appMaster.getQuiz() != null) {
                String liveQuizPrice = "";
                if (appMaster.getQuiz().getLiveQuizAmount() != null) {
                    liveQuizPrice = appMaster.getQuiz().getLiveQuizAmount();
                }

                if (liveQuizPrice != null) {
                    ((TextView) findViewById(R.id.tv_dashboard_dailyPrice)).setText("\u20b9" + liveQuizPrice);
                }
                String megaQuizPrice = "";
                if (appMaster.getQuiz().getMegaQuizAmount() != null) {
                    megaQuizPrice = appMaster.getQuiz().getMegaQuizAmount();
                }
                if (appMaster.getQuiz() != null) {
                    ((TextView) findViewById(R.id.tv_dashboard_megaPrice)).setText("\u20b9" + megaQuizPrice);
                }
                // The monthly mega-quiz date formatting is wrapped, so an error there leaves the
                // tag text unchanged instead of stopping the setup.
                try {
                    String megaQuizDateTime = AndroidUtils.megaQuizDateTime(context, true);
                    ((TextView) findViewById(R.id.tv_dashboard_megaPriceTag)).setText(getString(R.string.sdk_monthly_quiz_prize_for, megaQuizDateTime));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        // The timing button, the daily prize tag and the daily price all open the same
        // upcoming-quiz timings list.
        findViewById(R.id.btn_viewShowTiming).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Belmevik.getInstance().getEventLogger().logFirebaseEvent("viewshow_timings");
                loadAllUpcomingQuiz();
            }
        });
        findViewById(R.id.tv_dashboard_dailyPriceTag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Belmevik.getInstance().getEventLogger().logFirebaseEvent("viewshow_timings");
                loadAllUpcomingQuiz();
            }
        });
        findViewById(R.id.tv_dashboard_dailyPrice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Belmevik.getInstance().getEventLogger().logFirebaseEvent("viewshow_timings");
                loadAllUpcomingQuiz();
            }
        });
        findViewById(R.id.tv_dashboard_megaPriceTag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Belmevik.getInstance().getEventLogger().logFirebaseEvent("Viewdeatils_MegaQuiz");
                    final DialogMegaGame megaQuizDialog = new DialogMegaGame(getActivity());
                    megaQuizDialog.show();
                }
            }
        });
        findViewById(R.id.tv_dashboard_megaPrice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Belmevik.getInstance().getEventLogger().logFirebaseEvent("Viewdeatils_MegaQuiz");
                    final DialogMegaGame megaQuizDialog = new DialogMegaGame(getActivity());
                    megaQuizDialog.show();
                }
            }
        });
    }

    /**
     * Generic lookup inside rootView; the result is cast to whatever type the caller assigns it
     * to, so a wrong type fails only at run time.
     */
    private <T extends View> T findViewById(@IdRes int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void totalPrizeMoney(String prizeMoney) {

    }

    /**
     * Clears the current quiz, so the runnables and click handlers that check for null stop acting
     * on the old one, and hides the join area.
     */
    @Override
    public void onNoQuizFound() {
        quiz = null;
        findViewById(R.id.rl_openOrJoinQuizNow).setVisibility(View.INVISIBLE);
        findViewById(R.id.rl_quizPaidEntry).setVisibility(View.GONE);
        findViewById(R.id.tv_freeQuizTag).setVisibility(View.INVISIBLE);
    }

    /**
     * The dialog is shown only while the activity is alive, because building it on a finishing
     * activity would fail.
     */
    @Override
    public void onQuizListLoaded(List<Quiz> quizList) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            final DialogGameShowTimings timings = new DialogGameShowTimings(getActivity(), quizList);
            timings.show();
        }
    }

    @Override
    public void stillLoading() {
        Toast.makeText(getActivity(), "Still Loading", Toast.LENGTH_SHORT).show();
    }

    /**
     * Confirmation after a successful join; it shows the quiz's entry amount and does nothing once
     * the activity is finishing.
     */
    private void dialogSuperb(Quiz quiz) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final DialogSuperbGameJoined superbGameJoined = new DialogSuperbGameJoined(activity, quiz, quiz.getEntryAmount());
        superbGameJoined.show();
    }

    /**
     * Routes clicks by view id. Each check is a separate if, and the ids are distinct, so at most
     * one branch runs.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_openRecentWinner) {
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("Recentwinners_Live_Quiz_Home");
            startActivity(new Intent(getActivity(), QuizResultListActivity.class));
        }
        if (id == R.id.rl_openOrJoinQuizNow) {
            // Entry is allowed from start time up to the end time minus TIMER.OUTRO.timer. A null
            // quiz, a quiz that has not started, or one too close to its end shows the timings
            // list instead. With a null quiz the && stops before getEndTime is read.
            if ((quiz != null && quiz.getStartTime().getTime() <= System.currentTimeMillis()) && quiz.getEndTime().getTime() - TIMER.OUTRO.timer > System.currentTimeMillis()) {
                checkForQuizData();
            } else {
                loadAllUpcomingQuiz();
            }
        }
        if (id == R.id.tv_getUpTo && getActivity() != null) {
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("Get_upto_Rs_Referral_Home");
            final DialogInviteFriends upTo = new DialogInviteFriends(getActivity());
            upTo.show();
        }
        if (id == R.id.tv_getPayTm && getActivity() != null) {
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("Get_Rs10_Home");
            final DialogReferal freeCoins = new DialogReferal(getActivity());
            freeCoins.show();
        }
        if (id == R.id.btn_viewShowDetail && getActivity() != null) {
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("Viewdeatils_MegaQuiz");
            final DialogMegaGame megaQuizDialog = new DialogMegaGame(getActivity());
            megaQuizDialog.show();
        }
        if (id == R.id.ll_watchVideo) {
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("Watch_GetFreeCoins_Bottom");
            startActivity(new Intent(getActivity(), EarnCoinInstallCampaignActivity.class));
        }
        // This view logs the invite event and opens the invite dialog, the same one that
        // tv_getUpTo opens.
        if (id == R.id.ll_checkShowTiming && getActivity() != null) {
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("InviteFirends_Homescreen");
            final DialogInviteFriends upTo = new DialogInviteFriends(getActivity());
            upTo.show();
        }
        if (id == R.id.ll_nextLiveQuiz_banner) {
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("LiveQuiz_Free_banner_Home");
        }
    }


    /**
     * Main entry point for a new current quiz: it fills the views, arranges alarms and downloads,
     * sets up auto-start and the end refresh, starts the three services, and begins the countdown.
     */
    @Override
    public void onLiveQuizAdded(Quiz quiz) {
        try {
            this.quiz = quiz;
            Logger.e(TAG, "quiz" + quiz.toString());
            checkForVideoForQuiz(quiz);
            loadNotJoinedQuiz();
            findViewById(R.id.rl_openOrJoinQuizNow).setVisibility(View.VISIBLE);
            // An alarm is set only for a quiz that has not started yet; the earlier alarm is
            // cancelled first so a repeated callback does not leave two alarms.
            if (quiz.getStartTime().getTime() > System.currentTimeMillis()) {
                QuizAlarmHelper alarmHelper = new QuizAlarmHelper(context, quiz);
                alarmHelper.cancelAlarm(2203);
                alarmHelper.setAlarm();
            }

            // The background data download starts only when more than 5000 ms remain. With 3 s
            // left, for example, it is skipped and entering the quiz relies on downloadQuiz
            // instead.
            if ((quiz.getStartTime().getTime() - System.currentTimeMillis()) > 5000) {
                QuizDataDownloadService.startDownload(quiz);
            }

            // Coin-only quizzes show the question count in the coin string and the mini-quiz start
            // text; other quizzes show the prize money and the live-quiz start text.
            if (quiz.isCoinOnly()) {
                ((TextView) findViewById(R.id.tv_nextQuizLivePrice)).setText(getString(R.string.sdk_coins, "" + quiz.getNoOfQuestions()));
                long startTime = quiz.getStartTime().getTime();
                ((TextView) findViewById(R.id.tv_nextLiveQuizAt)).setText(getString(R.string.next_mini_quiz_at, DateUtil.getFormattedDate(new Date(startTime), "hh:mm a")));
            } else {
                ((TextView) findViewById(R.id.tv_nextQuizLivePrice)).setText(getString(R.string.sdk_price, "" + quiz.getPrizeMoney()));

                long startTime = quiz.getStartTime().getTime();
                ((TextView) findViewById(R.id.tv_nextLiveQuizAt)).setText(getString(R.string.next_live_quiz_at, DateUtil.getFormattedDate(new Date(startTime), "hh:mm a")));
            }
            if (this.quiz.getEntryAmount() == 0) {
                showFreeEntryLayout();
            }else{
                showEntryFeeLayout();
            }
        } catch (Exception e) {

        }
        // The second try is separate, so the end refresh, auto-start and services are still set up
        // when a view update above throws.
        try {
            if (handler != null) {
                // Milliseconds until the quiz ends; a past end gives a negative delay, which the
                // handler runs at once.
                long finishTime = quiz.getEndTime().getTime() - System.currentTimeMillis();
                handler.postDelayed(OnQuizFinishRunnable, finishTime);
            }
            // Auto-start is set up for free quizzes, and for paid ones only after the user has
            // joined.
            if (quiz.getEntryAmount() == 0) {
                createAutoStart();
            } else if (quiz.getEntryAmount() != 0) {
                if (quiz.isUserJoinedThisGame()) {
                    createAutoStart();
                }
            }

            // Starts the video, intro card and rule services; the intro card id and the rule id
            // travel in a nested "bundle" extra.
            final Intent intent = new Intent(getActivity(), VideoDownloader.class);
            getActivity().startService(intent);

            Intent intentIntro = new Intent(getActivity(), QuizIntroService.class);
            Bundle bundle = new Bundle();
            bundle.putLong("arg_quiz_intro_card_id", quiz.getIntroCardId());
            intentIntro.putExtra("bundle", bundle);
            getActivity().startService(intentIntro);

            Intent intentRules = new Intent(getActivity(), QuizRuleService.class);
            Bundle bundleRules = new Bundle();
            bundleRules.putLong("arg_quiz_rule_id", quiz.getRuleId());
            intentRules.putExtra("bundle", bundleRules);
            getActivity().startService(intentRules);

        } catch (Exception e) {

        }

        postTimeUpdate();
    }


    /**
     * Asks the local cache for all quizzes and passes a paid quiz the user has not joined to the
     * marquee, or null when there is none.
     */
    private void loadNotJoinedQuiz() {
        LocalCacheManager.getInstance().getQuizList(new QuizCallback() {
            @Override
            public void onQuiz(Quiz quiz) {

            }

            @Override
            public void onQuizInsertOrUpdate() {

            }

            @Override
            public void onQuizList(List<Quiz> quizList) {
                if (quizList == null) {
                    return;
                }
                // Picks the first quiz that is not the current one, has a fee above zero and is
                // not joined. For the list [current, B fee 0, C fee 50 joined, D fee 20], D is
                // chosen.
                Quiz quiz = null;
                for (Quiz quizObj : quizList) {
                    if (quizObj.getId() != QuizDashboardFragment.this.quiz.getId() && quizObj.getEntryAmount() > 0 && !quizObj.isUserJoinedThisGame()) {
                        quiz = quizObj;
                        break;
                    }
                }

                createJoinNowMarquee(quiz);
            }

            @Override
            public void noQuiz() {

            }

            @Override
            public void onTotalPrizeMoney(Long aFloat) {

            }
        });
    }

    /**
     * Fills the scrolling join-now strip from the given quiz; null hides both views, and an
     * inactive quiz keeps them hidden and leaves their text unchanged.
     */
    private void createJoinNowMarquee(Quiz quiz) {
        if (quiz == null) {
            findViewById(R.id.scroller).setVisibility(View.GONE);
            findViewById(R.id.scrollerJoinNow).setVisibility(View.GONE);
            return;
        }

        // The two strip views are shown only for an active quiz.
        if (quiz.isActive()) {
            findViewById(R.id.scroller).setVisibility(View.VISIBLE);
            findViewById(R.id.scrollerJoinNow).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.scroller).setVisibility(View.GONE);
            findViewById(R.id.scrollerJoinNow).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.scroller)).setSelected(true);
        // setSelected(true) above lets the TextView scroll as a marquee. The yellow span covers
        // the whole join text, since a string's index within itself is 0.
        try {
            String joinNowStr = getString(R.string.sdk_join_now);
            SpannableString ss = new SpannableString(joinNowStr);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override

                public void onClick(View textView) {

                }
            };
            int color = ContextCompat.getColor(getActivity(), R.color.sdk_yellow);

            int anchorIndex = joinNowStr.indexOf(joinNowStr);
            ss.setSpan(clickableSpan, anchorIndex, anchorIndex + joinNowStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(color), anchorIndex, anchorIndex + joinNowStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            long startTime = quiz.getStartTime().getTime();
            // The date pattern follows the app language: "en" and "hi" each use their own 12-hour
            // pattern, and any other code gets a 24-hour "dd MMM HH:mm" pattern.
            Language = Belmevik.getInstance().getBelmevikLanguage().codeStr;
            if(Language.equals("en")) {
                textStr = getString(R.string.entry_marquee, DateUtil.getFormattedDate(new Date(startTime), "dd MMM 'at' hh:mm a"), "", "" + quiz.getPrizeMoney(), "" + quiz.getEntryAmount());
            }else if(Language.equals("hi")){
                textStr = getString(R.string.entry_marquee, DateUtil.getFormattedDate(new Date(startTime), "dd MMM \u0915\u094b hh:mm a"), "", "" + quiz.getPrizeMoney(), "" + quiz.getEntryAmount());

            }else {
                textStr = getString(R.string.entry_marquee, DateUtil.getFormattedDate(new Date(startTime), "dd MMM HH:mm"), "", "" + quiz.getPrizeMoney(), "" + quiz.getEntryAmount());
            }

            if (quiz.isActive()) {
                ((TextView) findViewById(R.id.scrollerJoinNow)).setText(ss);
                ((TextView) findViewById(R.id.scroller)).setText(textStr);
                ((ScrollTextView) findViewById(R.id.scroller)).startScroll();
            }

            // The quiz is stored as the view's tag, so a click joins the quiz shown in the strip
            // even after the field has changed.
            findViewById(R.id.scrollerJoinNow).setTag(quiz);
            findViewById(R.id.scrollerJoinNow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Belmevik.getInstance().getEventLogger().logFirebaseEvent("Join_Now_Live_Quiz_Coin_Entry");
                    Quiz quiz = (Quiz) v.getTag();
                    onJoinClick(quiz);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the question data for the current quiz. The request key is the language code, a
     * comma and the quiz id, for example "en,42" for quiz 42 in English.
     */
    private void downloadQuiz() {
        if (quiz == null) {
            return;
        }
        disposable.add(RxApiClient.getClient(getActivity()).create(QuizApiService.class).getQuizData(Belmevik.getInstance().getBelmevikLanguage().codeStr + "," + quiz.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new MDisposableSingleObserver<String>() {
                    @Override
                    public void success(String data) {
                        decodeData(data);
                    }

                    // Both failure paths close the loading dialog opened by checkForQuizData and
                    // show a toast, so the user is not left waiting.
                    @Override
                    public void failure(String message, int code) {
                        try {
                            if (dialogGameLoading != null && dialogGameLoading.isShowing()) {
                                dialogGameLoading.cancel();
                            }
                            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onNetworkFail(String errorMessage) {
                        try {
                            if (dialogGameLoading != null && dialogGameLoading.isShowing()) {
                                dialogGameLoading.cancel();
                            }
                            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                    }
                }));
    }

    /**
     * Also clears pending jobs on stop, which cancels an in-flight download or launch write.
     */
    @Override
    public void onStop() {
        super.onStop();
        disposable.clear();
    }

    /**
     * Stores the downloaded questions, together with a calling sequence built from the quiz, as
     * QuizData keyed by quiz id. On success it schedules startDelayPopup.
     */
    private void decodeData(final String data) {
        if (quiz == null) {
            return;
        }
        disposable.add(Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    // The sequence is serialized with Gson; its outro end, the quiz start time and
                    // the language code are saved alongside the raw data.
                    CallingSequence callingSequence = QuizCallingCreator.getCallingSequence(quiz);
                    QuizData quizData = new QuizData(quiz.getId(), new Gson().toJson(callingSequence), quiz.getStartTime().getTime(), callingSequence.getQuizOutroEnd(), Belmevik.getInstance().getBelmevikLanguage().codeStr, data);
                    // An empty or null question string saves nothing and returns false, and onNext
                    // then closes the loading dialog and reports the failure.
                    if (quizData.quizQuestionStr == null || quizData.quizQuestionStr.length() == 0) {
                        return false;
                    }
                    LocalCacheManager.getInstance().getAppDatabase().getQuizDataDao().insertOrUpdateQuizData(quizData);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // The room opens 1 to 3 seconds later through startDelayPopup, which
                            // first closes the loading dialog.
                            handler.postDelayed(startDelayPopup, getRandomDelay());
                        } else {
                            if (dialogGameLoading != null && dialogGameLoading.isShowing()) {
                                dialogGameLoading.cancel();
                            }
                            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }


    /**
     * A quiz already joined is ignored. Otherwise the fee is compared with the wallet's coin
     * balance, and a join is sent only when the user is online.
     */
    private void onJoinClick(Quiz quiz) {
        if (quiz.isUserJoinedThisGame()) {
            return;
        }
        UserWallet wallet = AndroidUtils.getUserWallet(context);
        long entryAmount = quiz.getEntryAmount();
        long totalBalance = wallet.getCoinBalance();
        // A balance equal to the fee is enough. With a fee of 50, a balance of 50 joins and a
        // balance of 49 opens the not-enough-coins dialog.
        if (entryAmount <= totalBalance) {
            if (AndroidUtils.isInternetOn(context)) {
                joinRequest(quiz);
            } else {
                Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            }
        } else {
            dialogOops(context);
        }
    }

    /**
     * Skipped when the activity is finishing, so the dialog is not attached to a window being
     * destroyed.
     */
    private void dialogOops(Context context) {
        if (getActivity().isFinishing()) {
            return;
        }
        final DialogOopsNoEnoughCoins gameEventSetStreaksAccessed = new DialogOopsNoEnoughCoins(context);
        gameEventSetStreaksAccessed.show();
    }

    /**
     * Shows the paid-entry block and rebuilds the join button for the current quiz; a free quiz
     * returns at once.
     */
    public void showEntryFeeLayout() {
        if(quiz.getEntryAmount() == 0 ){
            return;
        }
        findViewById(R.id.tv_freeQuizTag).setVisibility(View.INVISIBLE);
        findViewById(R.id.rl_quizPaidEntry).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.tv_entryCoin)).setText(getString(R.string.sdk_coins, "" + quiz.getEntryAmount()));

        Date startDate = quiz.getStartTime();
        if (!quiz.isActive()) {
            long startTime = startDate.getTime();
            ((TextView) findViewById(R.id.tv_nextLiveQuizAt)).setText(getString(R.string.next_live_quiz_at, DateUtil.getFormattedDate(new Date(startTime), "hh:mm a")));

        }

        // For a joined quiz the button reads as joined. A tap after start enters the quiz, and a
        // tap before start shows the already-joined dialog.
        if (quiz.isUserJoinedThisGame()) {
            ((AppButton) findViewById(R.id.btn_joinQuiz)).setText(R.string.sdk_quiz_joined);
            findViewById(R.id.btn_joinQuiz).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Belmevik.getInstance().getEventLogger().logFirebaseEvent("Joined_button_Coin_Entry_Live_Quiz_Home");
                    if (quiz.getStartTime().getTime() <= System.currentTimeMillis()) {
                        checkForQuizData();
                    } else {
                        DialogAlreadyJoined dialogAlreadyJoined = new DialogAlreadyJoined(QuizDashboardFragment.this.getActivity(),QuizDashboardFragment.this.controller);
                        dialogAlreadyJoined.show();
                    }

                }
            });
        } else {

            ((AppButton) findViewById(R.id.btn_joinQuiz)).setText(R.string.sdk_join_now);
            findViewById(R.id.btn_joinQuiz).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Belmevik.getInstance().getEventLogger().logFirebaseEvent("LiveQuiz_Coins_banner_Join_Now_Home");
                    // For an unjoined quiz, a tap after start goes straight to checkForQuizData
                    // without joining, and a tap before start tries to join.
                    if (quiz.getStartTime().getTime() <= System.currentTimeMillis()) {
                        checkForQuizData();
                    } else {
                        if (quiz != null) {
                            onJoinClick(quiz);
                        }
                    }
                }
            });
        }
    }

    /**
     * Starting point for entering the current quiz: it checks for connectivity, then whether its
     * questions are already stored, and shows the loading dialog either way.
     */
    private void checkForQuizData() {

        if (!AndroidUtils.isInternetOn(context)) {
            Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Answers true only when a QuizData row exists for the quiz id with a non-null question
        // string; a missing row or any error gives false.
        disposable.add(Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    QuizData quizData = LocalCacheManager.getInstance().getAppDatabase().getQuizDataDao().getQuizData(quiz.getId());
                    if (quizData != null) {
                        if (quizData.quizQuestionStr == null) {
                            return false;
                        }
                        return true;
                    }
                    return false;
                } catch (Exception e) {
                    return false;
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // The loading dialog opens for both outcomes; startDelayPopup or a
                        // download failure closes it.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            dialogGameLoading = new DialogGameLoading(getActivity());
                            dialogGameLoading.show();
                        }
                        // Cached questions go straight to the delayed start, and missing ones
                        // trigger downloadQuiz first.
                        if (aBoolean) {
                            handler.postDelayed(startDelayPopup, getRandomDelay());
                        } else {
                            downloadQuiz();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));

    }

    /**
     * Sends a join request for the quiz with the user's id, name, image, entry coins and app name
     * string. A success or a 208 reply updates local state.
     */
    private void joinRequest(final Quiz quiz) {

        if (quiz == null) {
            return;
        }
        QuizJoin quizJoin = new QuizJoin();
        quizJoin.setUserId(Belmevik.getInstance().getUser().getId());
        quizJoin.setActive(1L);
        quizJoin.setQuizId(quiz.getId());
        quizJoin.setEntryCoins(quiz.getEntryAmount());
        quizJoin.setFirstName(Belmevik.getInstance().getUser().getFirstName());
        quizJoin.setProfileImage(Belmevik.getInstance().getUser().getProfileImage());
        try {
            quizJoin.setAppVersion(getString(R.string.sdk_app_name_service));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Quizzes of the MINI type are sent as unpaid (0); every other type is sent as paid (1).
        if (quiz.getQuizType().equalsIgnoreCase(QuizType.MINI.toString())) {
            quizJoin.setPaid(0L);
        } else {
            quizJoin.setPaid(1L);
        }
        progressDialog.showProgressDialog("Please wait");
        // Uses the adapter built with a timeout value of 15 against the base URL, and the progress
        // dialog stays up until one of the three callbacks hides it.
        ApiClient.getTimeoutAdapter(Belmevik.getInstance().BASE_URL, 15L).create(QuizApiService.class)
                .join(quizJoin).enqueue(new Callback<String>() {
            @Override
            public void success(Response<String> success) {
                progressDialog.hideProgressDialog();
                // The entry fee is taken from the locally stored coin count right away, for
                // example 120 becomes 70 for a fee of 50. The wallet service started below then
                // refreshes the balance.
                long coins = SharedPrefController.getSharedPreferencesController(Belmevik.getInstance().application).getLongValue("com.belmevik.library.Coins");
                SharedPrefController.getSharedPreferencesController(Belmevik.getInstance().application).setLongValue("com.belmevik.library.Coins", coins - quiz.getEntryAmount());

                quiz.setUserJoinedThisGame(true);
                WalletIntentService.startService(true);
                showEntryFeeLayout();
                dialogSuperb(quiz);
                loadNotJoinedQuiz();
            }

            @Override
            public void failure(String errorMessage, int errorCode) {
                progressDialog.hideProgressDialog();
                // Error code 208 means already joined: the fee was taken on the earlier join, so no
                // coins are deducted locally; the quiz is marked joined and the wallet is refreshed.
                if (errorCode == 208) {
                    quiz.setUserJoinedThisGame(true);
                    WalletIntentService.startService(true);
                    showEntryFeeLayout();
                    dialogSuperb(quiz);
                    loadNotJoinedQuiz();
                } else {
                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetworkFail(String errorMessage) {
                progressDialog.hideProgressDialog();
                Toast.makeText(getActivity(), "NO internet", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Registered in onResume and removed in onPause, so broadcasts are handled only while the
     * fragment is resumed.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_QUIZ_UPDATED");
        getActivity().registerReceiver(quizUpdateReceiver, filter);
    }

    /**
     * The exception is swallowed, so unregistering a receiver that was never registered does not
     * crash.
     */
    public void unRegisterReceiver() {
        try {
            getActivity().unregisterReceiver(quizUpdateReceiver);
        } catch (Exception e) {

        }
    }


    /**
     * Records that the quiz has started once, then opens the quiz room. A non-null inactive quiz
     * returns without doing either.
     */
    private void startQuizRoom() {

        if (quiz != null && !quiz.isActive()) {
            return;
        }
        disposable.add(Observable
                .fromCallable(new Callable<QuizLaunch>() {
                    @Override
                    public QuizLaunch call() throws Exception {

                        try {
                            QuizLaunchDao quizLaunchDao = LocalCacheManager.getInstance().getAppDatabase().getQuizLaunchDao();
                            QuizLaunch launch = quizLaunchDao.getQuizLaunch(quiz.getId());
                            Logger.d("AUTO_START", "Before Setting--" + launch);
                            if (launch == null) {
                                launch = new QuizLaunch();
                                launch.setQuizId(quiz.getId());
                            }

                            // Setting this flag is what stops createAutoStart from scheduling the
                            // same quiz again later.
                            launch.setQuizStartedOnce(true);
                            Logger.d("AUTO_START", "AFTER SETTING--" + launch.toString());
                            quizLaunchDao.insertOrUpdateQuizLaunch(launch);
                            Logger.d("AUTO_START", "After SAVE--" + launch.toString());

                            return launch;
                        } catch (Exception e) {
                            Logger.d("AUTO_START", e.getMessage());
                            return null;
                        }

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<QuizLaunch>() {
                    // The activity is started from the application context, not the fragment's own
                    // context.
                    @Override
                    public void onNext(QuizLaunch quizLaunch) {
                        try {
                            Intent intent = new Intent(Belmevik.getInstance().application, QuizRoomActivity.class);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));


    }


    /**
     * Ensures a QuizLaunch row exists for the current quiz. The existing or new row decides
     * whether an automatic entry is scheduled.
     */
    private void createAutoStart() {
        if (quiz == null) {
            return;
        }
        disposable.add(Observable
                .fromCallable(new Callable<QuizLaunch>() {
                    @Override
                    public QuizLaunch call() throws Exception {

                        try {
                            QuizLaunchDao quizLaunchDao = LocalCacheManager.getInstance().getAppDatabase().getQuizLaunchDao();
                            // A new row is saved with only the quiz id, so it has not yet been
                            // started once.
                            QuizLaunch launch = quizLaunchDao.getQuizLaunch(quiz.getId());
                            if (launch == null) {
                                launch = new QuizLaunch();
                                launch.setQuizId(quiz.getId());
                                quizLaunchDao.insertOrUpdateQuizLaunch(launch);
                            }
                            return launch;
                        } catch (Exception e) {
                            return null;
                        }

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<QuizLaunch>() {
                    @Override
                    public void onNext(QuizLaunch quizLaunch) {
                        Belmevik.getInstance().setQuiz(quiz);
                        // A launch already marked as started once schedules nothing. This keeps
                        // the quiz room from opening automatically a second time for the same
                        // quiz. The shared quiz is set on Belmevik before this check, so it is set
                        // even when nothing is scheduled.
                        if (quizLaunch == null || quizLaunch.isQuizStartedOnce()) {
                            return;
                        }


                        // Nothing is scheduled once the time left is within TIMER.OUTRO.timer of
                        // the end, because entry is over by then.
                        if (quiz.getEndTime().getTime() - TIMER.OUTRO.timer <= System.currentTimeMillis()) {
                        } else {
                            if (handler == null) {
                                handler = new Handler();
                            }
                            handler.removeCallbacks(runnable);
                            // The delay is the time until start; a quiz that has already started
                            // gives a negative delay and runs at once. The earlier post is removed
                            // first so only one is pending.
                            handler.postDelayed(runnable, quiz.getStartTime().getTime() - System.currentTimeMillis());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    // Random delay between 1 and 3 seconds
    private long getRandomDelay() {
        long startDelay = 1000;
        try {
            Random random = new Random();
            // nextInt(3000) gives 0 to 2999, and values under 1000 get 1000 added, so the result
            // lies between 1000 and 2999 ms; for example 400 becomes 1400 and 2500 stays 2500.
            startDelay = random.nextInt(3000);
            if (startDelay < 1000) {
                startDelay = startDelay + 1000;
            }
        } catch (Exception e) {
            return startDelay;
        }

        return startDelay;

    }


    /**
     * Counts, off the main thread, how many of the quiz's four video URLs have a downloaded file,
     * and shows that many indicators.
     */
    public void checkForVideoForQuiz(final Quiz quiz) {
        Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {

                try {
                    int count = 0;
                    // A URL counts only if it is longer than one character and its derived file
                    // name exists; any exception makes the whole count 0.
                    if (quiz.getVideoUrlOne() != null && quiz.getVideoUrlOne().length() > 1 && VideoDownloader.isFileAvailable(VideoDownloader.getFileName(quiz.getVideoUrlOne()))) {
                        count++;
                    }
                    if (quiz.getVideoUrlTwo() != null && quiz.getVideoUrlTwo().length() > 1 && VideoDownloader.isFileAvailable(VideoDownloader.getFileName(quiz.getVideoUrlTwo()))) {
                        count++;
                    }
                    if (quiz.getVideoUrlThree() != null && quiz.getVideoUrlThree().length() > 1 && VideoDownloader.isFileAvailable(VideoDownloader.getFileName(quiz.getVideoUrlThree()))) {
                        count++;
                    }
                    if (quiz.getVideoUrlFour() != null && quiz.getVideoUrlFour().length() > 1 && VideoDownloader.isFileAvailable(VideoDownloader.getFileName(quiz.getVideoUrlFour()))) {
                        count++;
                    }
                    return count;
                } catch (Exception e) {
                    return 0;
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer aInt) {
                        setAvailableVideoIndication(aInt);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Shows the first count indicators and hides the rest, so the count is shown as a number and
     * not by which videos exist. Values outside 0 to 4 change nothing.
     */
    public void setAvailableVideoIndication(final int count) {
        if (count == 0) {
            findViewById(R.id.videoOne).setVisibility(View.INVISIBLE);
            findViewById(R.id.videoTwo).setVisibility(View.INVISIBLE);
            findViewById(R.id.videoThree).setVisibility(View.INVISIBLE);
            findViewById(R.id.videoFour).setVisibility(View.INVISIBLE);
        } else if (count == 1) {
            findViewById(R.id.videoOne).setVisibility(View.VISIBLE);
            findViewById(R.id.videoTwo).setVisibility(View.INVISIBLE);
            findViewById(R.id.videoThree).setVisibility(View.INVISIBLE);
            findViewById(R.id.videoFour).setVisibility(View.INVISIBLE);
        } else if (count == 2) {
            findViewById(R.id.videoOne).setVisibility(View.VISIBLE);
            findViewById(R.id.videoTwo).setVisibility(View.VISIBLE);
            findViewById(R.id.videoThree).setVisibility(View.INVISIBLE);
            findViewById(R.id.videoFour).setVisibility(View.INVISIBLE);
        } else if (count == 3) {
            findViewById(R.id.videoOne).setVisibility(View.VISIBLE);
            findViewById(R.id.videoTwo).setVisibility(View.VISIBLE);
            findViewById(R.id.videoThree).setVisibility(View.VISIBLE);
            findViewById(R.id.videoFour).setVisibility(View.INVISIBLE);
        } else if (count == 4) {
            findViewById(R.id.videoOne).setVisibility(View.VISIBLE);
            findViewById(R.id.videoTwo).setVisibility(View.VISIBLE);
            findViewById(R.id.videoThree).setVisibility(View.VISIBLE);
            findViewById(R.id.videoFour).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Schedules the countdown to begin five minutes before the start. For a start at 10:00 checked
     * at 9:50, the first tick fires at 9:55.
     */
    void postTimeUpdate() {

        if (quiz == null) {
            return;
        }
        long quizStartTime = quiz.getStartTime().getTime();
        // Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
        long timeUpdateAt = quizStartTime - 5 * 60 * 1000;

        long timeUpdateAfter = timeUpdateAt - System.currentTimeMillis();

        handler.removeCallbacks(timeUpdateRunnable);
        // When less than five minutes remain, the delay is negative and the countdown starts at
        // once; the earlier post is removed first to avoid two parallel tick chains.
        handler.postDelayed(timeUpdateRunnable, timeUpdateAfter);
    }

    /**
     * Writes the time left as hh:mm:ss and reposts itself every second. After the start it shows
     * the live or next-quiz text and stops ticking.
     */
    public void updateTime() {
        if (quiz == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }

        // Whole seconds until start. For 3725 s, hours is 1, minutes 62 - 60 = 2 and seconds 3725
        // - 3720 = 5, giving "01:02:05". Hours are not reduced modulo 24.
        Long l = (quiz.getStartTime().getTime() - System.currentTimeMillis()) / 1000;
        // divide by 1000 to get seconds
        long days = TimeUnit.SECONDS.toDays(l);
        long hours = TimeUnit.SECONDS.toHours(l);
        long minutes = TimeUnit.SECONDS.toMinutes(l) -
                TimeUnit.SECONDS.toHours(l) * 60;
        long seconds = TimeUnit.SECONDS.toSeconds(l) -
                TimeUnit.SECONDS.toMinutes(l) * 60;
        StringBuilder stringBuilder = new StringBuilder();
        // Each part below 10 gets a leading zero, so 5 is shown as "05".
        if (hours <= 9) {
            stringBuilder.append("0" + hours);
        } else {
            stringBuilder.append("" + hours);
        }
        if (minutes <= 9) {
            stringBuilder.append(":0" + minutes);
        } else {
            stringBuilder.append(":" + minutes);
        }
        if (seconds <= 9) {
            stringBuilder.append(":0" + seconds);
        } else {
            stringBuilder.append(":" + seconds);
        }

        String text = getString(R.string.sdk_next_game_starts_in, "" + stringBuilder);
        // A negative seconds part, for example -3 just after the start, ends the ticking and
        // switches to the live-now or next-quiz text, depending on whether the quiz is active.
        if (seconds > -1) {
            ((TextView) findViewById(R.id.tv_nextLiveQuizAt)).setText(text);
            handler.postDelayed(timeUpdateRunnable, 1000);
        } else {
            try {
                if (quiz != null && quiz.isActive()) {
                    ((TextView) findViewById(R.id.tv_nextLiveQuizAt)).setText(R.string.sdk_quiz_is_live_now);
                } else if (quiz != null && !quiz.isActive()) {
                    ((TextView) findViewById(R.id.tv_nextLiveQuizAt)).setText(R.string.next_quiz_at);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Formats a count with a metric suffix. Counts under 1000 are returned as plain digits; for
     * example, 1500 becomes "1.50 k" and 2500000 becomes "2.50 M".
     */
    public static String withSuffix(long count) {

        if (count < 1000) return "" + count;

        // exp is the number of whole thousands groups, log(count)/log(1000) rounded down; it
        // selects both the divisor 1000^exp and the suffix at index exp - 1.
        int exp = (int) (Math.log(count) / Math.log(1000));


        return String.format("%.2f %c",

                count / Math.pow(1000, exp),

                "kMGTPE".charAt(exp - 1));

    }




}
