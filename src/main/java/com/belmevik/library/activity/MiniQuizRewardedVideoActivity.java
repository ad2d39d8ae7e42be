/*
 * Shows the player's mini-quiz result and a watch-video prompt. On creation it reads the quiz id
 * from the launching intent, asks LocalCacheManager for that quiz's stored progress rows, and once
 * they arrive writes the count of correct answers into the coins-earned text. Tapping the wallet
 * icon or the watch-video text detaches both click listeners and starts the spinner, and
 * dismissProgress attaches them again. Every resume compares the device clock with the server
 * clock, and a gap of more than two minutes opens a non-cancelable dialog whose dismissal exits
 * the app. UpdateCoin posts a coin amount to the server and stores the returned balance in shared
 * preferences.
 */
package com.belmevik.library.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.earncoins.EarnCoinActivity;
import com.belmevik.library.activity.lifecycle.LifeCycleHelper;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.callback.UserProgressCallback;
import com.belmevik.library.database.entity.UserProgress;
import com.belmevik.library.dialog.DialogIncorrectTime;
import com.belmevik.library.model.TimeData;
import com.belmevik.library.rewardedVideo.RewardedVideoController;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.SharedPrefController;
import com.belmevik.library.utils.ShimmerLayout;
import com.belmevik.library.utils.TemporaryCache;
import com.belmevik.library.widget.circleindicator.WhorlView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class MiniQuizRewardedVideoActivity extends BelmevikActivity implements View.OnClickListener {

    /**
     * Read from the "QuizID" intent extra, so a missing extra gives 0 and the progress lookup runs
     * for quiz id 0.
     */
    private long quizId;
    private WhorlView progressBar;
    private RewardedVideoController mRewardedVideoAd;

    /**
     * Incremented once for each click that onClick handles.
     */
    int count = 0;
    /**
     * Set true on any HTTP 200 coin-update reply, even one whose body fails to parse, and false
     * when the request errors.
     */
    boolean admobShown = false;

    /**
     * Replaced as a whole when a non-empty list arrives and left empty otherwise, so showPopup
     * then reports 0.
     */
    private List<UserProgress> userProgresses = new ArrayList<>();

    private static final String TAG = EarnCoinActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_mini_quiz_rewarded_video);
        quizId = getIntent().getLongExtra("QuizID", 0l);
        ((ImageView) findViewById(R.id.ivWalletIcon)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvWatchVideo)).setOnClickListener(this);
        progressBar = (WhorlView) findViewById(R.id.progressbar);
        loadUserPerformance();
        shimmerEffect();
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("rewarded_video_screen_after_miniquiz");
        LifeCycleHelper lifeCycleCallback = new LifeCycleHelper(this);
        lifeCycleCallback.registerGameReciever();

    }

    /**
     * Both shimmer layouts get the same pale-yellow color and start animating together.
     */
    private void shimmerEffect() {
        ShimmerLayout shimmerLayout = (ShimmerLayout) findViewById(R.id.sl_vidMiniQuiz);
        shimmerLayout.setShimmerColor(getResources().getColor(R.color.sdk_pale_yellow));
        shimmerLayout.startShimmerAnimation();
        ShimmerLayout shimmerLayout1 = (ShimmerLayout) findViewById(R.id.sl_miniQuiz);
        shimmerLayout1.setShimmerColor(getResources().getColor(R.color.sdk_pale_yellow));
        shimmerLayout1.startShimmerAnimation();
    }

    private void loadUserPerformance() {
        LocalCacheManager.getInstance().getUserProgressListByQuizId(quizId, new UserProgressCallback() {
            @Override
            public void onDisposable(final Disposable disposable) {

            }

            @Override
            public void onUserProgress(final UserProgress ownUser) {

            }

            @Override
            public void onUserProgressList(final List<UserProgress> list) {
                // A null or empty result keeps the old rows, but showPopup still runs, so the
                // coins text is set either way.
                if (list != null && list.size() > 0) {
                    userProgresses.clear();
                    userProgresses.addAll(list);
                }
                showPopup();
            }

            @Override
            public void onUserProgressInserted() {

            }

            @Override
            public void onError() {

            }


        });
    }

    /**
     * Counts one for each correct answer, so the coin figure equals the number of correct answers;
     * for example, 3 correct out of 5 rows gives "3" in the formatted string.
     */
    public void showPopup() {
        int i = 0;
        for (final UserProgress userProgress : userProgresses) {
            if (userProgress.isUserAnswerCorrect()) {
                i++;
            }
        }
        ((TextView) findViewById(R.id.tv_coinsEarned)).setText(getString(R.string.sdk_you_got_x_coins_in_quiz, "" + i));
    }

    /**
     * Both listeners are removed at once, so a second tap cannot get in before dismissProgress
     * attaches them again.
     */
    @Override
    public void onClick(View v) {
        ((ImageView) findViewById(R.id.ivWalletIcon)).setOnClickListener(null);
        ((TextView) findViewById(R.id.tvWatchVideo)).setOnClickListener(null);
        showProgress();
        count++;
        Belmevik.getInstance().getEventLogger().logFirebaseEvent("watch_video_button_after_mini_quiz");
    }

    // Show progress
    public void showProgress() {
        // If the spinner view is absent, neither the listeners nor the visibility change here, and
        // clicks stay detached from onClick.
        if (progressBar != null) {
            ((ImageView) findViewById(R.id.ivWalletIcon)).setOnClickListener(null);
            ((TextView) findViewById(R.id.tvWatchVideo)).setOnClickListener(null);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.start();
        }
    }

    // Dismiss progress
    public void dismissProgress() {
        // Listeners come back only when the spinner exists, so without it the buttons stay
        // inactive after the first click.
        if (progressBar != null) {
            ((ImageView) findViewById(R.id.ivWalletIcon)).setOnClickListener(MiniQuizRewardedVideoActivity.this);
            ((TextView) findViewById(R.id.tvWatchVideo)).setOnClickListener(MiniQuizRewardedVideoActivity.this);
            progressBar.stop();
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the background checks the clock again.
        checkTime();
    }

    public void checkTime() {
        // Reset before the request, so a failed or non-200 reply leaves the flag false.
        TemporaryCache.getInstance().isIncorrectTime = false;
        // Captured before the network call, so request latency counts toward the measured
        // difference.
        final long systemTime = System.currentTimeMillis();
        ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class).getCurrentTime().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<TimeData>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Response<TimeData> timeDataResponse) {
                try {
                    if (timeDataResponse.code() == 200) {
                        TimeData timeData = timeDataResponse.body();
                        long serverTime = timeData.getCurrentDateTime().getTime();
                        // The tolerance is 120000 ms either way; for example, a server 130000 ms
                        // ahead marks the time incorrect, while 90000 ms ahead does not.
                        if (serverTime - systemTime > 2 * 60 * 1000) {
                            TemporaryCache.getInstance().isIncorrectTime = true;
                        } else if (serverTime - systemTime < -(2 * 60 * 1000)) {
                            TemporaryCache.getInstance().isIncorrectTime = true;
                        } else {
                            TemporaryCache.getInstance().isIncorrectTime = false;
                        }

                        // The dialog opens only when the flag was set by this reply.
                        if (TemporaryCache.getInstance().isIncorrectTime)
                            checkForIncorrectTime();
                    }
                } catch (Exception ex) {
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


    /**
     * Non-cancelable, so back or an outside tap cannot close it, and the listener runs AppExit
     * when it is dismissed.
     */
    void checkForIncorrectTime() {
        if (TemporaryCache.getInstance().isIncorrectTime) {
            DialogIncorrectTime dialogIncorrectTime = new DialogIncorrectTime(this, "Warning: System time is incorrect :)");
            dialogIncorrectTime.setCancelable(false);
            dialogIncorrectTime.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    AppExit();
                }
            });
            dialogIncorrectTime.show();
        }
    }

    /**
     * Finishes the activity, sends the user to the home screen with CATEGORY_HOME, then
     * System.exit(0) ends the whole process.
     */
    public void AppExit() {
        finish();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        System.exit(0);
    }

    /**
     * Sends the user id, the coin amount as a string, a fixed source label and the app name from
     * resources.
     */
    public void UpdateCoin(int coin) {
        String id = AndroidUtils.getUserId(this);
        ApiClient.ApiInterface apiInterface = ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class);
        String app_name = getString(R.string.sdk_app_name_service);
        apiInterface.UpdateCoinOnServer(id, String.valueOf(coin), "Rewarded Videos-1", app_name).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<ResponseBody>>() {
            @Override
            public void onSubscribe(final Disposable d) {

            }

            @Override
            public void onNext(final Response<ResponseBody> responseBodyResponse) {
                try {
                    if (responseBodyResponse.code() == 200) {
                        admobShown = true;
                        String response = responseBodyResponse.body().string();
                        // The trimmed body must parse as a non-negative int. Any parse failure
                        // falls into the empty catch, and the stored balance is unchanged.
                        if (response != null && Integer.parseInt(response.trim()) >= 0) {
                            long coins = Long.parseLong(response.trim());
                            // The reply body is the new balance; it is stored as a long under the
                            // Coins key and shown untrimmed in coins_added_tv.
                            SharedPrefController sharedPrefController = SharedPrefController.getSharedPreferencesController(MiniQuizRewardedVideoActivity.this);
                            sharedPrefController.setLongValue("com.belmevik.library.Coins", coins);
                            ((TextView) findViewById(R.id.coins_added_tv)).setText(response);
                        }
                    }
                } catch (final Exception Ex) {
                }
            }

            @Override
            public void onError(final Throwable e) {
                admobShown = false;

            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
