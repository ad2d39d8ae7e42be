/*
 * Shows how the user did in predicting one match, passed in the intent, and offers the next stored
 * match that the user has not yet fully answered. onCreate reads the extras, binds views, fills
 * the match header and builds either an upcoming-match card or a random banner. If the device is
 * online, it then fetches the announced answers. On an HTTP 200 reply, startCalculation hands them
 * to PointSystem and fills the stats and per-question lists through two adapters. lastRefreshTime
 * and compositeDisposable are shared with onStart and onStop to decide when to reload. Join status
 * comes from answers saved locally in SharedPreferences under each question id.
 */
package com.belmevik.library.cricketprediction.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikActivity;
import com.belmevik.library.activity.lifecycle.LifeCycleHelper;
import com.belmevik.library.admob.AdMobAdListener;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.cricketprediction.Question;
import com.belmevik.library.cricketprediction.match.MatchInfoActivity;
import com.belmevik.library.cricketprediction.match.PointSystem;
import com.belmevik.library.cricketprediction.match.adapters.PerformanceAdapter;
import com.belmevik.library.cricketprediction.match.adapters.ResultStatsAdapter;
import com.belmevik.library.dialog.DialogRankBreakup;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.AnswerModel;
import com.belmevik.library.model.AnswerStatsModel;
import com.belmevik.library.model.Match;
import com.belmevik.library.model.QuestionSet;
import com.belmevik.library.model.RankMatrix;
import com.belmevik.library.model.master.Banner;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.Constants;
import com.belmevik.library.utils.ShareMessageToSocialMedia;
import com.belmevik.library.utils.SharedPrefController;
import com.belmevik.library.widget.circleindicator.CircleImageView;
import com.belmevik.library.widget.circleindicator.WhorlView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Also serves as the click listener for the share icons, the card buttons and the banner image;
 * onClick tells them apart by view id. The ad callbacks do nothing.
 */
public class PredictionPerformanceActivity extends BelmevikActivity implements AdMobAdListener, View.OnClickListener {
    LinearLayout container, match_banner;
    CircleImageView ivTeamA, ivTeamB;
    TextView tvTeamA, tvTeamB, series_tv, user_online_tv, predict_cricket_matches_tv;
    RelativeLayout relativeAd;
    RelativeLayout nested_layout;
    NestedScrollView nested_scroll;
    /**
     * Stays 0 until an HTTP 200 answer reply arrives; onStart reloads only while it is still 0.
     */
    long lastRefreshTime = 0;
    private WhorlView progressBar;
    Match match;
    private SharedPreferences preferences;
    private ResultStatsAdapter adapter;
    PerformanceAdapter performanceAdapter;
    /**
     * This list and the two below are the same objects the adapters hold, so they are cleared and
     * refilled in place rather than replaced.
     */
    private List<AnswerStatsModel> answerStatsModels = new ArrayList<>();
    List<Question> questionList = new ArrayList<>();
    List<AnswerModel> answerModels = new ArrayList<>();
    CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Replaced by the stored "not_yet_played" list in setUpComingMatch, and sent on to
     * MatchInfoActivity when the user taps join.
     */
    List<Match> upComingMatch = new ArrayList<>();
    Context context;
    String coming_activity;
    private ImageView ivWhatsapp, ivInsta, ivFb, ivMore, ivHeader;
    /**
     * Both come from intent extras and are shown as given; nothing here computes them, and each
     * stays 0 when its extra is missing.
     */
    private long myRank=0, points=0;
    /**
     * Holds the timer for the single upcoming card so onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Fills the header from the intent's match, setting each flag and name only when both team and
     * value are present. Team names are switched to white once set.
     */
    private void setGameData() {

        if (match.getTeamA() != null && match.getTeamA().getFlagUrl() != null) {
            GlideHelper.setImageWithURl(this, match.getTeamA().getFlagUrl(), ivTeamA);
        }

        if (match.getTeamB() != null && match.getTeamB().getFlagUrl() != null) {
            GlideHelper.setImageWithURl(this, match.getTeamB().getFlagUrl(), ivTeamB);
        }

        if (match.getTeamA() != null && match.getTeamA().getName() != null) {
            tvTeamA.setText(match.getTeamA().getName());
            tvTeamA.setTextColor(getResources().getColor(R.color.sdk_whiteColor));
        }

        if (match.getTeamB() != null && match.getTeamB().getName() != null) {
            tvTeamB.setText(match.getTeamB().getName());
            tvTeamB.setTextColor(getResources().getColor(R.color.sdk_whiteColor));
        }


        if (match != null && match.getHost() != null) {
            series_tv.setText(match.getHost());
        }

        // Counts of 20 or fewer show the fixed "20+ Users" text. For example, 15 gives " 20+ Users
        // ..." and 35 gives " 35 ...".
        if (match.getUserCount() > 20) {
            user_online_tv.setText(" " + match.getUserCount() + " " + getString(R.string.sdk_match_played));
        } else {
            user_online_tv.setText(" " + "20+ Users " + getString(R.string.sdk_match_played));
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before setGameData and setUpComingMatch run, because both write
        // straight into these fields.
        setContentView(R.layout.fragment_sdk_performance);
        context = PredictionPerformanceActivity.this;
        if (getIntent() != null) {
            match = getIntent().getParcelableExtra(MatchInfoActivity.MATCHINFO);
            myRank = getIntent().getLongExtra(MatchInfoActivity.USER_RANK,0);

            // Points are read only when the extra is present, so the score shows 0 if it is
            // missing.
            if(getIntent().hasExtra(MatchInfoActivity.POINTS)){
                points = getIntent().getLongExtra(MatchInfoActivity.POINTS,0);
            }
            if (getIntent().hasExtra("coming_activity")) {
                coming_activity = getIntent().getStringExtra("coming_activity");
            }
        }

        nested_layout = findViewById(R.id.nested_layout);
        nested_scroll = findViewById(R.id.nested_scroll);
        container = findViewById(R.id.matchContainer);
        progressBar = findViewById(R.id.progressbar);
        ivTeamA = findViewById(R.id.ivTeamA);
        ivTeamB = findViewById(R.id.ivTeamB);
        tvTeamA = findViewById(R.id.tvTeamA);
        tvTeamB = findViewById(R.id.tvTeamB);
        series_tv = findViewById(R.id.series_tv);
        user_online_tv = findViewById(R.id.user_online_tv);
        relativeAd = findViewById(R.id.relativeAd);
        predict_cricket_matches_tv = findViewById(R.id.predict_cricket_matches_tv);
        match_banner = findViewById(R.id.match_banner);
        ivWhatsapp = findViewById(R.id.ivWhatsapp);
        ivInsta = findViewById(R.id.ivInsta);
        ivFb = findViewById(R.id.ivFb);
        ivMore = findViewById(R.id.ivMore);

        ivWhatsapp.setOnClickListener(this);
        ivInsta.setOnClickListener(this);
        ivFb.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        setGameData();
        setUpComingMatch();

        // When offline, only a toast is shown; onStart retries later if lastRefreshTime is still
        // 0. When online, onSubscribe adds the disposable during subscribe, so the onStart that
        // follows sees a size of 1 and sends no second request.
        if (AndroidUtils.isInternetOn(context)) {

            loadAnswers();
        } else {
            Toast.makeText(this, "Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
        new LifeCycleHelper(this).registerGameReciever();
    }

    /**
     * Recomputes join status on each stored match and then keeps the ones that are not fully
     * answered. This includes pending matches and matches with no answers at all.
     */
    private void setUpComingMatch() {

        upComingMatch = SharedPrefController.getSharedPreferencesController(this).getList("not_yet_played");
        List<Match> pastQuestionsets = new ArrayList<>();
        if (upComingMatch != null && upComingMatch.size() > 0) {
            for (int i = 0; i < upComingMatch.size(); i++) {
                Match match = upComingMatch.get(i);
                addMatchJoinOrPending(match);
                if (!match.isJoined) {
                    pastQuestionsets.add(match);
                }
            }
        }
        // One branch shows a single match card inside container; the other hides it and shows a
        // banner in its place.
        if (pastQuestionsets != null && pastQuestionsets.size() > 0) {
            container.setVisibility(View.VISIBLE);
            View view = getLayoutInflater().inflate(R.layout.sdk_card_match_details, null, false);
            setMargin(view);
            if (view != null) {
                container.addView(view);
                ((TextView) view.findViewById(R.id.tvLive)).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.tvJoinNowBtm)).setOnClickListener(this);
                ((TextView) view.findViewById(R.id.tvRankBreakup)).setOnClickListener(this);
                // The card is filled from, and tagged with, the first unjoined match of the stored list.
                // The join and rank-breakup clicks read that match back from the tag.
                Match questions = pastQuestionsets.get(0);

                ((TextView) view.findViewById(R.id.tvJoinNowBtm)).setTag(questions);
                ((TextView) view.findViewById(R.id.tvRankBreakup)).setTag(questions);
                if (predict_cricket_matches_tv != null) {
                    predict_cricket_matches_tv.setVisibility(View.VISIBLE);
                }
                match_banner.setVisibility(View.GONE);

                setUpComingData(questions, view);
            }

        } else {
            container.setVisibility(View.GONE);
            match_banner.setVisibility(View.VISIBLE);
            if (predict_cricket_matches_tv != null) {
                predict_cricket_matches_tv.setVisibility(View.INVISIBLE);
            }

            // With no card, the banner is anchored above the ad area and the heading above the
            // banner, so they stack from the bottom.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) match_banner.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ABOVE, relativeAd.getId());
            match_banner.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams matchesParams = (RelativeLayout.LayoutParams) predict_cricket_matches_tv.getLayoutParams();
            matchesParams.addRule(RelativeLayout.ABOVE, match_banner.getId());
            predict_cricket_matches_tv.setLayoutParams(matchesParams);
            setBanner(null);

        }


    }

    /**
     * Uses LinearLayout params because the card is added to the LinearLayout container: full
     * width, content height and a 5sdp margin on every side.
     */
    public void setMargin(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        int margins = (int) getResources().getDimension(R.dimen._5sdp);
        params.setMargins(margins, margins, margins, margins);

        view.setLayoutParams(params);
    }

    /**
     * Copies the prediction banners from master data and shows one of them at random. When there
     * is no master data or no banner, nothing is added.
     */
    private void setBanner(View view) {
        List<Banner> banners = new ArrayList<>();
        MasterDataHolder dataHolder = AndroidUtils.getMasterData(this);
        if (dataHolder != null && dataHolder.getPrediction().getBanners().size() > 0) {
            banners.addAll(dataHolder.getPrediction().getBanners());
        }
        if (banners.isEmpty()) {
            return;
        }


        Random rand = new Random();
        // Picks an index from 1 to size and subtracts 1 below, which gives 0 to size-1. With 3
        // banners, nextInt gives 0–2, so index is 1–3 and get reads 0–2.
        int index = rand.nextInt(banners.size()) + 1;
        Banner banner = banners.get(index - 1);
        banners.remove(banner);

        createBanner(banner, view);
    }

    /**
     * Adds the inflated banner to match_banner. A tap on its image goes to onClick's iv_banner
     * branch, which logs an event and opens a WhatsApp share.
     */
    private void createBanner(Banner banner, View view) {
        View bannerView = getLayoutInflater().inflate(R.layout.item_match_banner, null, false);
        ((LinearLayout) findViewById(R.id.match_banner)).addView(bannerView);
        ImageView imageView = bannerView.findViewById(R.id.iv_banner);
        bannerView.setTag(banner);
        imageView.setOnClickListener(this);
        GlideHelper.setImageWithURl(PredictionPerformanceActivity.this, banner.getBannerUrl(), imageView);
    }

    /**
     * Opens the match screen with the chosen match and the whole stored list. NEW_TASK with
     * CLEAR_TASK finishes this activity and its task stack; coming_activity names this screen as
     * the source.
     */
    public void onMatchJoinClick(Match match) {
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("JoinNow_PredictionMatch_Cricket_HistoryScreen");
        Intent intent = new Intent(this, MatchInfoActivity.class);
        intent.putParcelableArrayListExtra("not_yet_played", (ArrayList<? extends Parcelable>) upComingMatch);
        intent.putExtra(MatchInfoActivity.MATCHINFO, match);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("coming_activity", PredictionPerformanceActivity.class.getSimpleName());
        startActivity(intent);
    }


    /**
     * Fills the upcoming card from the given match. Fields whose values are missing keep the text
     * from the inflated layout.
     */
    private void setUpComingData(Match match, View view) {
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

        if (match.getHost() != null) {
            ((TextView) view.findViewById(R.id.tvSeriesType)).setText("" + match.getHost());
        }

        // A prize of 0 leaves the layout's default text in place.
        if (match.getPriceMoney() != 0) {
            ((TextView) view.findViewById(R.id.tvPriceAmount)).setText(context.getText(R.string.sdk_Rs) + " " + match.getPriceMoney());
        }

        // -1 and -2 choose the watch-video and install-app labels, 0 chooses the free label, and
        // any other amount is shown as a number.
        if (match.getEntryAmount() == -1) {
            String text = getString(R.string.sdk_watch_video);
            ((TextView) view.findViewById(R.id.tvEntryFee)).setText(text);
        } else if (match.getEntryAmount() == -2) {
            String text = getString(R.string.sdk_install_app);
            ((TextView) view.findViewById(R.id.tvEntryFee)).setText(text);
        } else if (match.getEntryAmount() == 0) {
            String text = getString(R.string.sdk_free);
            ((TextView) view.findViewById(R.id.tvEntryFee)).setText(text);
        } else {
            ((TextView) view.findViewById(R.id.tvEntryFee)).setText("" + match.getEntryAmount());
        }


        // The card's match was picked because it is not joined, so the button reads "Pending" when
        // some questions are answered; with none answered it keeps its layout text.
        addMatchJoinOrPending(match);
        if (((TextView) view.findViewById(R.id.tvJoinNowBtm)) != null) {
            if (match.isJoined) {
                ((TextView) view.findViewById(R.id.tvJoinNowBtm)).setText("Joined");
            } else if (match.isPending) {
                ((TextView) view.findViewById(R.id.tvJoinNowBtm)).setText("Pending");
            }
        }
        if (match.getUserCount() > 20) {
            ((TextView) view.findViewById(R.id.tvUserUpcoming)).setText(" " + "" + match.getUserCount() + " " + context.getString(R.string.sdk_players_online));
        } else {
            ((TextView) view.findViewById(R.id.tvUserUpcoming)).setText(" " + "20+ " + context.getString(R.string.sdk_players_online));
        }

        // The countdown writes into this card's timer view.
        setTimer(match.getStartDate(), view);


    }

    /**
     * Does nothing if there is no start date or the start time has already passed. Otherwise it
     * counts down once a second until the start.
     */
    private void setTimer(final Date startDate, final View itemView) {
        if (startDate == null) {
            return;
        }
        long startTime = startDate.getTime();
        long currentTime = System.currentTimeMillis();
        long diff = startTime - currentTime;
        if (diff <= 0) {
            return;
        }
        countDownTimer = new CountDownTimer(diff, 1000) {
            public void onTick(long millisUntilFinished) {
                // Hours are not wrapped at 24: 3,725,000 ms shows 01:02:05, and 90,000,000 ms
                // shows 25:00:00.
                String countdown = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                if (countdown != null && countdown.length() > 0) {
                    ((TextView) itemView.findViewById(R.id.tvTimerHeader)).setText("" + countdown);
                }

            }

            // Nothing is done at zero, so the last tick's text stays on screen.
            public void onFinish() {

            }

        }.start();


    }

    /**
     * Resets both flags, then counts the questions in the pre-match set that have an answer,
     * either on the question or saved locally. A locally saved answer is copied onto the question.
     * All answered means joined, some means pending, none leaves both false. For example, 3 of 5
     * answered gives pending.
     */
    public void addMatchJoinOrPending(Match questions) {
        try {
            questions.isJoined = false;
            questions.isPending = false;
            int count = 0;
            QuestionSet questionSet = getQuestionSet(questions);
            for (Question question : questionSet.getQuestions()) {
                // A question counts as answered if it already carries an answer, or if one is
                // saved under its id.
                if (question.getQuestionAnswer() == null) {
                    String answer = getAnswerById(question.getId());
                    if (answer != null) {
                        question.setQuestionAnswer(answer);
                        count++;
                    }
                } else {
                    count++;
                }
            }

            // An empty question list gives 0 == 0, so that match counts as joined.
            if (count == questionSet.getQuestions().size()) {
                questions.isJoined = true;
            } else if (count > 0) {
                questions.isPending = true;
            }


        } catch (Exception e) {
        }
    }

    /**
     * Returns the first question set marked pre-match, or null if there is none.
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
     * Opens the preferences on first use. The key is the question id written as a decimal string;
     * null means no answer is saved.
     */
    public String getAnswerById(Long questionid) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(Constants.QuePref, Context.MODE_PRIVATE);
        }
        return preferences.getString("" + questionid, null);
    }

    /**
     * Shows the whorl and starts its animation; dismissProgress below reverses both steps.
     */
    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.start();
        }
    }

    public void dismissProgress() {
        if (progressBar != null) {
            progressBar.stop();
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Requests the announced answers for the intent's match on the io scheduler and handles the
     * result on the main thread. Only HTTP 200 is acted on; other codes and errors leave the score
     * views as they are.
     */
    private void loadAnswers() {
        Retrofit retrofit = ApiClient.get(Belmevik.getInstance().BASE_URL);
        ApiClient.ApiInterface service = retrofit.create(ApiClient.ApiInterface.class);
        Observable<Response<List<AnswerModel>>> questions = service.getAnnouncedAnswers(match.getId());
        questions.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<List<AnswerModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Response<List<AnswerModel>> listResponse) {
                        try {
                            if (listResponse.code() == HttpURLConnection.HTTP_OK) {
                                // Set before the calculation runs, so an exception inside
                                // startCalculation is swallowed but the load still counts as done
                                // and onStart will not retry it.
                                lastRefreshTime = System.currentTimeMillis();
                                startCalculation(listResponse.body());
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads only if no successful load has happened, no subscription is being held, and the
        // device is online. Because onStop clears the composite, a load cut off by leaving the
        // screen is retried when the screen comes back.
        if (lastRefreshTime == 0 && compositeDisposable.size() == 0 && AndroidUtils.isInternetOn(context)) {
            loadAnswers();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear() disposes current subscriptions but leaves the composite usable. If the answers
        // have not arrived yet, onStart reloads them when the screen returns.
        compositeDisposable.clear();
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so it no longer writes into the views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Feeds the server answers to PointSystem. A null result shows "--" as the score. Otherwise
     * the intent's points and rank are shown and the three lists are refilled.
     */
    private void startCalculation(List<AnswerModel> serverAnswers) {
        PointSystem pointSystem = new PointSystem(PredictionPerformanceActivity.this, match, serverAnswers);

        PointSystem.PointStats stats = pointSystem.calculatePoints(serverAnswers);
        if (stats == null) {

            ((TextView) findViewById(R.id.tv_yourScore)).setText("--");

        } else {
            ((TextView) findViewById(R.id.tv_yourScore)).setText(""+points);
            ((TextView) findViewById(R.id.tv_yourRank)).setText(""+myRank);

            // Cleared first because the adapter holds this same list, so every load replaces all
            // seven stat rows instead of adding to them.
            answerStatsModels.clear();
            answerStatsModels.add(new AnswerStatsModel(R.drawable.sdk_ic_total_que,
                    "Total questions in this match",
                    stats.getTotalQuestions()));
            answerStatsModels.add(new AnswerStatsModel(R.drawable.sdk_ic_total_ans,
                    "Total questions answered by you",
                    stats.getTotalAnsweredByYou()));
            answerStatsModels.add(new AnswerStatsModel(R.drawable.sdk_ic_announced,
                    "Answers announced",
                    stats.getTotalAnswerAnnounced()));
            answerStatsModels.add(new AnswerStatsModel(R.drawable.sdk_ic_correct,
                    "Your correct answers",
                    stats.getTotalCorrectAnswer()));
            answerStatsModels.add(new AnswerStatsModel(R.drawable.sdk_ic_wrong,
                    "Your wrong answers",
                    stats.getTotalWrongAnswers()));
            answerStatsModels.add(new AnswerStatsModel(R.drawable.sdk_ic_httrick,
                    "Your hat-trick points",
                    stats.getTotalHat_TrickPoints()));
            answerStatsModels.add(new AnswerStatsModel(R.drawable.sdk_ic_loyality,
                    "Your loyalty bonus",
                    stats.getLoyaltyPoints()));

            // Question and answer lists are copied from PointSystem only when it provides them; if
            // not, they stay empty.
            questionList.clear();
            if (pointSystem.getAllQuestionList() != null) {
                questionList.addAll(pointSystem.getAllQuestionList());
            }

            answerModels.clear();
            if(pointSystem.getServerAnswerModel()!=null){
                answerModels.addAll(pointSystem.getServerAnswerModel());
            }

            createAdapter();
            createPerformanceAdapter(answerModels, questionList);

        }
    }

    /**
     * The RecyclerView is set up on the first call only; later calls just tell the adapter that
     * the shared list has changed.
     */
    private void createAdapter() {
        if (adapter == null) {
            RecyclerView recyclerView = findViewById(R.id.recyclerView);
            adapter = new ResultStatsAdapter(this, answerStatsModels);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // Nested scrolling is turned off so the list scrolls with the surrounding
            // NestedScrollView.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same once-only setup as createAdapter, bound to the field lists passed in by
     * startCalculation.
     */
    private void createPerformanceAdapter(List<AnswerModel> answerModels, List<Question> questionList) {
        if (performanceAdapter == null) {
            RecyclerView recyclerView = findViewById(R.id.performanceRecyclerView);
            performanceAdapter = new PerformanceAdapter(this, answerModels, questionList);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(performanceAdapter);
        }
        performanceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAdSuccess() {

    }

    @Override
    public void onAdError(ArrayList<String> impressionUrl) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivWhatsapp) {
            new ShareMessageToSocialMedia(PredictionPerformanceActivity.this).shareTextUrl(ShareMessageToSocialMedia.WhatsUpPackage);
        } else if (id == R.id.ivInsta) {
            new ShareMessageToSocialMedia(PredictionPerformanceActivity.this).shareTextUrl(ShareMessageToSocialMedia.InstagramPackage);
        } else if (id == R.id.ivFb) {
            new ShareMessageToSocialMedia(PredictionPerformanceActivity.this).shareTextUrl(ShareMessageToSocialMedia.Facebookackage);
        } else if (id == R.id.ivMore) {
            // An empty package string is passed for the More icon, unlike the named packages in
            // the branches above.
            new ShareMessageToSocialMedia(PredictionPerformanceActivity.this).shareTextUrl("");
        } else if (id == R.id.iv_banner) {
            Belmevik.getInstance().getEventLogger().logFirebaseEvent("invitenow_Cricket_Historyscreen");
            new ShareMessageToSocialMedia(PredictionPerformanceActivity.this).shareTextUrl(ShareMessageToSocialMedia.WhatsUpPackage);
        } else if (id == R.id.tvJoinNowBtm) {
            // The tag was set in setUpComingMatch to the card's match.
            onMatchJoinClick((Match) view.getTag());
        } else if (id == R.id.tvRankBreakup) {
            Match match = (Match) view.getTag();
            ArrayList<RankMatrix> rankmatric = new ArrayList<>();

            // Opens the rank breakup dialog for the tagged match with a newly created, empty list.
            new DialogRankBreakup(context, match, rankmatric).show();
        }


    }

}
