/*
 * Runs a live quiz screen. It first binds a sound service, then checks the device clock against a
 * remote UTC clock and loads the live quiz from the local cache. Next it asks the server whether
 * that quiz is still active, and on a background thread it decrypts and parses the stored
 * questions and calling sequence. A LiveQuizController then calls startScreenFromController for
 * each scheduled screen, which swaps fragments or plays videos until QUIZ_ENDED opens the
 * game-over screen. The question list, current quiz and calling sequence are filled by that load
 * and read by every later screen, while lifecycle callbacks manage the sound service, a user-count
 * receiver and looping background music.
 */
package com.belmevik.library.activity.quizRoom;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikActivity;
import com.belmevik.library.activity.BelmevikDashboard;
import com.belmevik.library.activity.earncoins.EarnCoinInstallCampaignActivity;
import com.belmevik.library.activity.quizRoom.fragments.QuizCorrectAnswerFragment;
import com.belmevik.library.activity.quizRoom.fragments.QuizNoVideoFragment;
import com.belmevik.library.activity.quizRoom.fragments.QuizPreIntroFragment;
import com.belmevik.library.activity.quizRoom.fragments.QuizQuestionCountFragment;
import com.belmevik.library.activity.quizRoom.fragments.QuizQuestionFragment;
import com.belmevik.library.activity.quizRoom.fragments.QuizQuestionResultFragment;
import com.belmevik.library.activity.quizRoom.model.QuizQuestion;
import com.belmevik.library.activity.quizRoom.model.QuizType;
import com.belmevik.library.activity.quizRoom.model.ScreenInfo;
import com.belmevik.library.activity.quizRoom.quizHelper.AESCrypto;
import com.belmevik.library.activity.quizRoom.quizHelper.CallingSequence;
import com.belmevik.library.activity.quizRoom.quizHelper.LiveQuizController;
import com.belmevik.library.activity.quizRoom.quizHelper.MediaControllerService;
import com.belmevik.library.activity.quizRoom.quizHelper.VideoController;
import com.belmevik.library.activity.quizRoom.quizHelper.VideoDownloader;
import com.belmevik.library.activity.quizRoom.quizHelper.VideoHelper;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.client.Callback;
import com.belmevik.library.client.QuizApiService;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.callback.QuizCallback;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.database.entity.QuizData;
import com.belmevik.library.helper.RotateAnimationHelper;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.TimeData;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.quizService.LiveUserCountService;
import com.belmevik.library.quizService.QuizAnswerStatsService;
import com.belmevik.library.quizService.QuizJoinedService;
import com.belmevik.library.quizService.VideoCleanerService;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.utils.SharedPrefController;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import retrofit2.Response;

/**
 * The coin, late-join and elimination notices all reuse one bottom sheet (rl_bottomMessageSheet),
 * so whichever of them runs last decides its color and texts.
 */
public class QuizRoomActivity extends BelmevikActivity {

    /**
     * Every screen fragment is put into this container, and getCurrentFragment looks it up by the
     * same id.
     */
    int fragmentContainerId = R.id.container;
    int countUpgrade  = 19999;
    /**
     * Set in onServiceConnected and cleared in onPause, so it comes and goes with each resume and
     * pause; the sound calls below check it for null first.
     */
    MediaControllerService mediaControllerService;

    /**
     * Tells onPause whether the service was connected and must also be stopped.
     */
    boolean isServiceBound;
    MasterDataHolder masterDataHolder;

    private RotateAnimationHelper rotateAnimationHelper;
    private VideoController videoController;
    /**
     * Filled on an io thread in loadQuizSequence and then read on the main thread by every screen.
     * Fragments receive it cast to ArrayList, which holds because the list is created as one here
     * and is only cleared and refilled.
     */
    private List<QuizQuestion> questionList = new ArrayList<>();
    /**
     * Parsed from the cached JSON only when the question list is non-empty; otherwise it stays
     * null and the load closes the activity.
     */
    CallingSequence callingSequence;
    /**
     * Assigned only when the cached quiz is inside its start and end window.
     */
    Quiz currentQuiz;
    private LiveQuizController controller;
    private String TAG = QuizRoomActivity.class.getSimpleName();
    private MediaPlayer backGroundMediaPlayer;

    /**
     * Refreshes the online-user count when the count-change broadcast arrives; intents with no
     * action are ignored and the action is matched without regard to case. Registered in onResume
     * and unregistered in onPause.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction() == null)
                return;

            if (intent.getAction().equalsIgnoreCase("ACTION_USER_COUNT_CHANGE")){
                updateUserCount();
            }

        }
    };
    /**
     * Set when the OUTRO or QUIZ_ENDED screen is reached, so onStop no longer reports the user as
     * leaving.
     */
    boolean isQuizEnded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sdk_quiz_room);

        // FLAG_SECURE keeps the quiz window out of screenshots, screen recordings and recent-apps
        // thumbnails.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        masterDataHolder= AndroidUtils.getMasterData(this);

        GlideHelper.setImageDrawable(this, R.drawable.sdk_img_yellow_user, (ImageView) findViewById(R.id.iv_userOnline));

        PlayerView playerVie= findViewById(R.id.player_view);
        // The player view starts hidden and is handed to VideoController, which the video screens
        // use to play files.
        playerVie.setVisibility(View.INVISIBLE);
        videoController=new VideoController(this,playerVie);

        // The logo spins while the quiz loads; onPause cancels the animation.
        startRotateAnimation();



    }

    private void startRotateAnimation() {

        rotateAnimationHelper = new RotateAnimationHelper(this);
        rotateAnimationHelper.rotateImage(findViewById(R.id.relativeLogo));

    }

    /**
     * Device time taken just before the clock request, so the server reply can be compared with
     * it; the request's own delay counts toward the gap.
     */
    long systemTime;
    private void checkTime() {

        // Without a network connection none of the later server calls can work, so the user is
        // told and the activity closes.
        if (!AndroidUtils.isInternetOn(this)){
            Toast.makeText(this,"No Internet",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        systemTime=System.currentTimeMillis();

        final QuizApiService apiInterface = ApiClient.get("http://worldclockapi.com/api/json/utc/", 5L)
                .create(QuizApiService.class);

        apiInterface.getCurrentTime()
                .enqueue(new Callback<TimeData>() {

            @Override
            public void success(Response<TimeData> response) {
                TimeData timeData=response.body();

                long time=timeData.getCurrentDateTime().getTime();

                // The device clock must be within two minutes of server UTC in either direction,
                // because screen timing compares absolute timestamps with
                // System.currentTimeMillis. For example, server 10:03:00 against device 10:00:00
                // gives 180000 ms, which is over 120000, so the activity closes; a 60000 ms gap
                // proceeds.
                if (time-systemTime>2*60*1000){
                    Toast.makeText(QuizRoomActivity.this,"Incorrect Time!",Toast.LENGTH_SHORT).show();
                    finish();
                }else if (time-systemTime<-2*60*1000){
                    Toast.makeText(QuizRoomActivity.this,"Incorrect Time!",Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    createCallingSequence();
                }

            }

            // A failed or unreachable clock check does not block the quiz; it proceeds without the
            // time comparison.
            @Override
            public void failure(String message, int status) {
                createCallingSequence();
            }

            @Override
            public void onNetworkFail(String context) {
                createCallingSequence();
            }
        });

    }

    /**
     * Looks up the live quiz in the local cache. Only onQuiz and noQuiz act; the list, prize and
     * insert callbacks are left empty.
     */
    private void createCallingSequence() {

        LocalCacheManager.getInstance().getLiveQuiz(new QuizCallback() {

            @Override
            public void onQuizList(List<Quiz> quizList) {

            }



            @Override
            public void onQuiz(Quiz quiz) {

                // The quiz is entered only when start <= now < end. A start still in the future,
                // or an end at or before now, sends the user to the dashboard.
                if (quiz.getStartTime().getTime()>System.currentTimeMillis()){
                  openDashboard();
                }else if (quiz.getEndTime().getTime()<=System.currentTimeMillis()){
                 openDashboard();
                }else {
                    currentQuiz=quiz;
                    checkQuizLaunch(currentQuiz);
                }

            }

            @Override
            public void noQuiz() {
                openDashboard();
            }

            @Override
            public void onTotalPrizeMoney(Long prize) {

            }

            @Override
            public void onQuizInsertOrUpdate() {

            }
        });

    }

    /**
     * Asks the server whether the quiz is still active. Only an explicit inactive reply stops the
     * quiz; an empty body, an error or a network failure all go on with the cached data.
     */
    private void checkQuizLaunch(Quiz quiz) {
        final ApiClient.ApiInterface mApiInterface = ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class);
        mApiInterface.getQuizStatus(""+quiz.getId() ).enqueue(new Callback<Quiz>(){
            @Override
            public void success(Response<Quiz> response) {

                if (response.body()!= null && response.body().isActive())
                    loadQuizSequence();
                else if (response.body()!= null && !response.body().isActive())
                    openDashboard(quiz);
                else
                    loadQuizSequence();
            }

            @Override
            public void failure(String message, int code) {
                loadQuizSequence();
            }

            @Override
            public void onNetworkFail(String message) {
                loadQuizSequence();
            }


        });
    }

    private void loadQuizSequence() {

        Logger.d(TAG, "Sequence loaded ");

        // The database read and decryption run on the io scheduler, and the result is handled on
        // the main thread. The returned Boolean is always true, so onNext judges the outcome from
        // questionList and callingSequence.
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                QuizData quizData = LocalCacheManager.getInstance().getAppDatabase().getQuizDataDao().getQuizData(currentQuiz.getId());

                // The stored question payload is encrypted and is decrypted with a fixed key
                // before Gson parses it as a list of QuizQuestion.
                String json = AESCrypto.decryptPlainText("Mary has one cat", quizData.quizQuestionStr);

                List<QuizQuestion> quizQuestions = (new Gson()).fromJson(json, new TypeToken<List<QuizQuestion>>() {
                }.getType());

                if (quizQuestions != null && quizQuestions.size() != 0)
                {
                    questionList.clear();
                    questionList.addAll(quizQuestions);
                    callingSequence = (new Gson()).fromJson(quizData.callingSequenceStr, CallingSequence.class);
                }else {
                    // An empty or unparseable question list removes the cached row for this quiz;
                    // onNext then finds the list empty and closes the activity.
                    LocalCacheManager.getInstance().getAppDatabase().getQuizDataDao().onDeleteByQuizId(currentQuiz.getId());
                }
                return true;

                }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<Boolean>() {
            @Override
            public void onNext(@NonNull Boolean value) {

                // A decrypt or parse exception goes to onError instead, which also closes the
                // activity.
                if (questionList == null || questionList.size()==0){
                    Logger.d(TAG, "quiz list is null or size zero ");
                    finish();
                    return;
                }

                if (callingSequence==null){
                    Logger.d(TAG, "callingSequence is null ");
                    finish();
                    return;
                }

                // For a paid quiz the user has not joined, the coin notice is shown, but the
                // sequence below still starts.
                if (currentQuiz.getEntryAmount()>0 && !currentQuiz.isUserJoinedThisGame())
                    showNotEnoughCoin();

                // If the outro has already finished, the whole show is over and there is nothing
                // left to drive.
                if (callingSequence != null && callingSequence.getQuizOutroEnd() <= System.currentTimeMillis()) {
                  openDashboard();
                } else {
                    controller = new LiveQuizController(QuizRoomActivity.this);
                    controller.setQuizId(currentQuiz,questionList);
                    controller.startControlling(callingSequence);
                    // Reports the user as joined; onStop reports the reverse through
                    // postUnJoinService unless the quiz has ended.
                    QuizJoinedService.onUserJoin(currentQuiz,true);
                }

            }

            @Override
            public void onError(@NonNull Throwable e) {

                Logger.d(TAG, "quiz sequence load failed ");
                finish();

            }

            @Override
            public void onComplete() {

            }
        });



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending stats fetch so it cannot run after the activity is destroyed.
        handler.removeCallbacks(runnable);
    }

    /**
     * Clears every fragment and then replaces the container with the new screen. isFinishing is
     * checked again before the commit because the removals above commit their own transactions.
     * commitAllowingStateLoss is used since screen changes come from the timed controller, not the
     * user, and a plain commit throws once state has been saved.
     */
    public void startScreen(Fragment fragment) {

        if (isFinishing())
            return;

        removeAllPrevFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(fragmentContainerId, fragment);
        fragmentTransaction.addToBackStack(null);

        if (isFinishing())
            return;

        fragmentTransaction.commitAllowingStateLoss();

    }

    public void removeAllPrevFragment() {
        // Each fragment is removed in its own transaction; while the activity is finishing every
        // fragment is skipped.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {

            if (isFinishing())
                continue;

            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    private Fragment getCurrentFragment() {

        return getSupportFragmentManager().findFragmentById(fragmentContainerId);
    }

    /**
     * Passes the time elapsed since the screen's scheduled start, so a user who arrives late joins
     * the video partway through; a screen that started 4000 ms ago passes 4000. Intro and outro
     * names skip the file check, while other videos must already be downloaded or
     * QuizNoVideoFragment is shown instead. Fragments are removed only after the video starts, so
     * the player is not covered.
     */
    private void startVideo(ScreenInfo screenInfo, String videoUrl) {

        try {

            Logger.d("Calling","Filename:---------------"+videoUrl);

            if (videoUrl.equals(VideoHelper.OutroName) || videoUrl.equals(VideoHelper.IntroName) || VideoDownloader.isFileAvailable(videoUrl)) {
                videoController.removeForcefully();
                videoController.startVideo(videoUrl, System.currentTimeMillis()-screenInfo.getScreenStartAt(), ".belmevik_vv");
                removeAllPrevFragment();
            } else {
                startScreen(QuizNoVideoFragment.getInstance(screenInfo));
            }
        }catch (Exception e){
            Logger.d("Calling","Filename:---------------"+e.getMessage());
            videoController.startVideo(videoUrl, System.currentTimeMillis()-screenInfo.getScreenStartAt(), ".belmevik_vv");
        }

    }


    /**
     * Linear scan that returns the first question with a matching sequence, or null when none
     * matches; callers pass that result straight to the fragments.
     */
    public QuizQuestion getQuizQuestionBySequence(long sequence)
    {
        for (QuizQuestion question : questionList )
        {
            if (question.getSequence() == sequence)
                return question;
        }
        return null;
    }

    /**
     * Maps each Sounds value to a call on the bound service. Before the service binds, or after
     * onPause, this does nothing.
     */
    public void playFile(MediaControllerService.Sounds sound) {

        if (mediaControllerService==null)
            return;

        switch (sound){
            case TIC_TIC:
                mediaControllerService.playTimeTicSound();
                break;

            case ANSWER_CLICK:
                mediaControllerService.playAnswerClick();
                break;
            case ON_TIME_UP:
                mediaControllerService.playTimeUpSound();
                break;
            case WRONG_ANSWER:
                mediaControllerService.playIncorrectAnswerSound();
                break;
            case CORRECT_ANSWER:
                mediaControllerService.playCorrectAnswerSound();
                break;

            case LIFE_USED:

                mediaControllerService.playLifeUsed();

                break;
            case BG_MUSIC:

                mediaControllerService.playBGMSound(true);

                break;

        }
    }
    public void makeLateJoinedCard() {

        // For a paid quiz the user has not joined, the coin notice takes the sheet instead of the
        // late-join message.
        if (currentQuiz!=null && currentQuiz.getEntryAmount()>0 && !currentQuiz.isUserJoinedThisGame())
        {
            showNotEnoughCoin();
            return;
        }

        // MINI quizzes show no late-join notice at all.
        if (currentQuiz.getQuizType().equalsIgnoreCase(QuizType.MINI.toString()))
            return;

        findViewById(R.id.rl_bottomMessageSheet).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_bottomMessageSheet).setBackgroundColor(getResources().getColor(R.color.sdk_purple_extra));
        ((TextView)findViewById(R.id.tv_warningTag)).setText(getString(R.string.sdk_joined_late));
        ((TextView)findViewById(R.id.tv_warningText)).setText(getString(R.string.sdk_late_enjoy));

    }



    /**
     * Both the whole sheet and the highlighted "tap to earn" phrase open the earn-coins screen and
     * close this one. The headline depends on whether the saved coin balance covers the entry
     * amount; for example, 40 coins against an entry of 50 shows the not-enough message.
     */
    private void showNotEnoughCoin() {

        Logger.d(TAG, "showNotEnoughCoin ");

        SharedPrefController controller=SharedPrefController.getSharedPreferencesController(this);
        long coin=controller.getLongValue("com.belmevik.library.Coins");

        findViewById(R.id.rl_bottomMessageSheet).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_bottomMessageSheet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(QuizRoomActivity.this,EarnCoinInstallCampaignActivity.class);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.rl_bottomMessageSheet).setBackgroundColor(getResources().getColor(R.color.sdk_purple_extra));


        if (coin>=currentQuiz.getEntryAmount())
            ((TextView)findViewById(R.id.tv_warningTag)).setText(getString(R.string.sdk_enough_coins_late));
        else
            ((TextView)findViewById(R.id.tv_warningTag)).setText(getString(R.string.sdk_not_enough_coins));


        try {
            String string=getString(R.string.sdk_not_enough_coins_redirect);

            SpannableString spannableString=new SpannableString(string);

            ClickableSpan clickableSpan=new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent=new Intent(QuizRoomActivity.this,EarnCoinInstallCampaignActivity.class);
                        startActivity(intent);
                        finish();
                    }catch (Exception e){

                    }
                }
            };
            int color= ContextCompat.getColor(this, R.color.sdk_whiteColor);

            String subString=getString(R.string.sdk_tap_to_earn);

            // If the tap-to-earn phrase is not inside the redirect text, indexOf returns -1 and
            // setSpan throws. The catch then shows the redirect string formatted with the entry
            // amount and the coin balance instead.
            int startIndex=string.indexOf(subString);

            spannableString.setSpan(clickableSpan,startIndex,startIndex+subString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(color),startIndex,startIndex+subString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ((TextView)findViewById(R.id.tv_warningText)).setText(spannableString);

        }catch (Exception e){
            String string=getString(R.string.sdk_not_enough_coins_redirect,""+ currentQuiz.getEntryAmount(),""+coin);
            ((TextView)findViewById(R.id.tv_warningText)).setText(string);
        }

    }

    public void makeEliminationCard() {

        // The same rule as late joins applies: the coin notice wins, and MINI quizzes show no
        // elimination notice.
        if (currentQuiz.getEntryAmount()>0 && !currentQuiz.isUserJoinedThisGame() )
        {
            showNotEnoughCoin();
            return;
        }

        if (currentQuiz.getQuizType().equalsIgnoreCase(QuizType.MINI.toString()))
            return;

        findViewById(R.id.rl_bottomMessageSheet).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_bottomMessageSheet).setBackgroundColor(getResources().getColor(R.color.sdk_beanRed));
        ((TextView)findViewById(R.id.tv_warningTag)).setText(getString(R.string.sdk_you_are_eliminated));
        ((TextView)findViewById(R.id.tv_warningText)).setText(getString(R.string.sdk_late_enjoy));


    }


    /**
     * Indexed by the recursion depth of coolFormat: depth 0 is thousands, 1 millions, and so on.
     */
    private static char[] SUFFIXES = { 'K', 'M', 'B', 'T' };

    /**
     * Divides by 1000 each call and recurses until the value drops below 1000. For n=1500, d=1.5
     * is not round and not above 9.99, so it keeps the decimal and returns "1.5K". For n=12000,
     * d=12 is round, so (int)d gives "12K".
     */
    private static String coolFormat(double n, int iteration) {
        double d = n / 100.0 / 10.0;

        boolean isRound = (d * 10) % 10 == 0;//true if the decimal part is equal to 0 (then it's trimmed anyway)
        return (d < 1000? //this determines the class, i.e. 'k', 'm' etc
                ((d > 99.9 || isRound || (!isRound && d > 9.99)? //this decides whether to trim the decimals
                        (int) d * 10 / 10 :d + ""
                ) + "" + SUFFIXES[iteration])
                : coolFormat(d, iteration+1));

    }

    /**
     * Picks the power of 1000 from logarithms and prints two decimals with a unit letter. For
     * 1500000, log ratio 2.06 gives exp 2, 1500000/1000000 = 1.50 and letter index 1, so the
     * result is "1.50 M". Values under 1000 print unchanged.
     */
    public static String withSuffix(long count) {
        if (count < 1000) return ""+count;
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%.2f %c",
                count / Math.pow(1000, exp),
                "kMGTPE".charAt(exp-1));
    }


    /**
     * Each resume starts and binds the service again. Its connection calls checkTime, so the whole
     * load sequence restarts after every return to the foreground. The count is also shown at once
     * from saved preferences instead of waiting for a broadcast.
     */
    @Override
    protected void onResume() {
        super.onResume();

        registerReceiver();
        Intent intent = new Intent(this, MediaControllerService.class);
        startService(intent);
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        updateUserCount();
    }

    /**
     * Undoes onResume: stops the controller and video, unregisters the receiver, unbinds, and
     * stops the service if it was connected. unbindService is wrapped because it throws when
     * nothing is bound.
     */
    @Override
    protected void onPause() {
        super.onPause();

        unRegisterReceiver();

        if (controller!=null)
            controller.stopControlling();

        if (videoController!=null)
            videoController.onStop();

        try {
            unbindService(mServiceConnection);
        } catch (Exception e) {

        }

        if (isServiceBound) {
            isServiceBound = false;
            mediaControllerService = null;
            try {
                stopService(new Intent(this, MediaControllerService.class));
            }catch (Exception e){

            }
        }

        if (rotateAnimationHelper!=null)
            rotateAnimationHelper.cancelAnimation();
    }

    /**
     * Connecting is what starts the quiz: checkTime runs only here, so the sound service is
     * available before the first screen appears.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            isServiceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            MediaControllerService.LocalBinder myBinder = (MediaControllerService.LocalBinder) service;
            mediaControllerService = myBinder.getService();
            isServiceBound = true;
            checkTime();
        }
    };

    /**
     * Called by LiveQuizController for each scheduled screen. Screens that show a fragment stop
     * the video first, and video screens silence the service sounds so they do not overlap. Every
     * case except QUESTION_DISPLAY, QUESTION_ANSWER, OUTRO and QUIZ_ENDED also checks whether the
     * live user count needs refreshing.
     */
    public void startScreenFromController(ScreenInfo screenInfo){

        if (questionList==null || questionList.size()==0){
            finish();
            return;
        }

        switch (screenInfo.getFragmentType()) {
            case PRE_INTRO:
                Logger.e(TAG, "PRE_INTRO " + new Date());
                checkForUserPlaying();
                startScreen(QuizPreIntroFragment.getInstance(screenInfo,currentQuiz));
                break;
            case INTRO:
                Logger.e(TAG, "INTRO " + new Date());
                checkForUserPlaying();
                if (mediaControllerService!=null)
                    mediaControllerService.stopSounds();
                startVideo(screenInfo, VideoHelper.IntroName);
                break;
            case QUESTION_COUNT:
                Logger.e(TAG, "QUESTION_COUNT " + new Date());
                checkForUserPlaying();
                videoController.onStop();
                startScreen(QuizQuestionCountFragment.getInstance(screenInfo, getQuizQuestionBySequence(screenInfo.getQuestionSequence())));
                break;
            case QUESTION_DISPLAY:
                Logger.e(TAG, "QUESTION_DISPLAY " + new Date());
                videoController.onStop();
                startScreen(QuizQuestionFragment.getInstance(screenInfo, getQuizQuestionBySequence(screenInfo.getQuestionSequence()),currentQuiz,(ArrayList<QuizQuestion>) questionList));
                break;


            case QUESTION_ANSWER:
                Logger.e(TAG, "QUESTION_ANSWER " + new Date());
                videoController.onStop();
                // The answer screen also schedules the answer-stats fetch at a random delay after
                // its start.
                postStatsFetch(screenInfo);
                startScreen(QuizCorrectAnswerFragment.getInstance(screenInfo, getQuizQuestionBySequence(screenInfo.getQuestionSequence()),currentQuiz,(ArrayList<QuizQuestion>) questionList));
                break;

            case QUESTION_STATS:
                Logger.e(TAG, "Question stats  " + new Date());
                checkForUserPlaying();
                videoController.onStop();
                startScreen(QuizQuestionResultFragment.getInstance(screenInfo, getQuizQuestionBySequence(screenInfo.getQuestionSequence()),currentQuiz,(ArrayList<QuizQuestion>) questionList));
                break;
            case VIDEO:
                Logger.e(TAG, "Video time " + new Date());
                checkForUserPlaying();
                if (mediaControllerService!=null)
                    mediaControllerService.stopSounds();
                startVideo(screenInfo, VideoDownloader.getFileName(screenInfo.getVideoUrl()));
                break;

            case FINAL_QUESTION:
                Logger.e(TAG,"final question"+new Date());
                checkForUserPlaying();
                removeAllPrevFragment();
                if (mediaControllerService!=null)
                    mediaControllerService.stopSounds();
                // The final-question video URL comes from master data, not from the current quiz.
                startVideo(screenInfo, VideoDownloader.getFileName(masterDataHolder.getQuiz().getFinalVideoUrl()));
                break;

            case OUTRO:

                Logger.e(TAG, "quiz ended " + new Date());
                // Marked as ended before the outro plays, so leaving during the outro does not
                // report the user as unjoined.
                isQuizEnded=true;
                if (mediaControllerService!=null)
                    mediaControllerService.stopSounds();
                startVideo(screenInfo, VideoDownloader.getFileName(VideoHelper.OutroName));

                break;

            case QUIZ_ENDED:
                Logger.e(TAG, "quiz ended " + new Date());
                // Records that the room just finished, starts the video cleaner, opens the
                // game-over screen, and closes without a transition animation.
                Belmevik.getInstance().setQuizRoomJustFinished(true);
                isQuizEnded=true;
                VideoCleanerService.startService();
                if (currentQuiz!=null) {
                    Logger.e(TAG, "current  quiz"+currentQuiz.getId());
                    openNextActivity(currentQuiz.getId());
                }
                finish();
                overridePendingTransition(0,0);
                break;
        }
    }



    /**
     * The extras carry the quiz id, type, start time in ms and question count as a long.
     */
    private void openNextActivity(long id){
        Intent intent=new Intent(QuizRoomActivity.this,GameOverActivity.class);
        intent.putExtra("from_quiz_room",true);
        intent.putExtra("QuizID", id);
        intent.putExtra("quizType", currentQuiz.getQuizType());
        intent.putExtra("quiz_time", currentQuiz.getStartTime().getTime());
        intent.putExtra("TAG_QUIZ_QUE_COUNT", (long)currentQuiz.getNoOfQuestions());
        startActivity(intent);

    }


    /**
     * Back always goes to the dashboard and closes the room, instead of popping the fragment back
     * stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(QuizRoomActivity.this,BelmevikDashboard.class));
        finish();
    }

    /**
     * Saves the quiz as inactive in the local database, so the cached copy matches the server's
     * reply.
     */
    private void openDashboard(Quiz quiz) {

        quiz.setActive(false);
        LocalCacheManager.getInstance().getAppDatabase().getQuizDao().insertQuiz(quiz);

        startActivity(new Intent(QuizRoomActivity.this,BelmevikDashboard.class));
        finish();
    }

    private void openDashboard() {
        startActivity(new Intent(QuizRoomActivity.this,BelmevikDashboard.class));
        finish();
    }


    private void registerReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_USER_COUNT_CHANGE");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * unregisterReceiver throws when the receiver is not registered, so the exception is
     * swallowed.
     */
    private void unRegisterReceiver() {

        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }

    /**
     * Reads the shared count timestamp. If none is saved (0), it stamps the current time. If one
     * is older than 900000 ms (15 minutes), the display is left unchanged. Counts above 999 use
     * withSuffix, so 1500 shows as "1.50 k".
     */
    public void updateUserCount() {

        SharedPrefController controller=SharedPrefController.getSharedPreferencesController(Belmevik.getInstance().application);

        long updatedTime=controller.getLongValue("com.belmevik.library.user_playing_updatedON");

        if (updatedTime!=0) {

            if ((System.currentTimeMillis()-updatedTime)>900000L)
                return;

        }else {
            controller.setLongValue("com.belmevik.library.user_playing_updatedON", System.currentTimeMillis());

        }

        long userCount=controller.getLongValue("com.belmevik.library.users_playing");

        Logger.e(TAG,"user cound "+userCount);


        if (userCount>999) {
            ((TextView) findViewById(R.id.tv_onlineUserCount)).setText(""+withSuffix(userCount));
        }else {
            ((TextView) findViewById(R.id.tv_onlineUserCount)).setText(""+userCount);

        }

    }

    /**
     * Starts a fresh count fetch when the saved timestamp is more than 30 s old; a missing
     * timestamp reads as 0 and so always triggers one.
     */
    private void checkForUserPlaying() {
        Logger.e(TAG,"check for playling");
        SharedPrefController controller=SharedPrefController.getSharedPreferencesController(Belmevik.getInstance().application);
        long updatedOn=controller.getLongValue("com.belmevik.library.user_playing_updatedON");
        long timeInMs=30*1000;
        if ((System.currentTimeMillis()-updatedOn)>timeInMs){
            Logger.e(TAG,"get live user count ");
            LiveUserCountService.startService(currentQuiz.getId());
        }
    }

    ScreenInfo screenInfo;
    /**
     * Keeps the latest screen for the runnable and does nothing if that screen already carries
     * answer stats.
     */
    public void postStatsFetch(ScreenInfo screenInfo) {

        this.screenInfo=screenInfo;

        if (screenInfo.getAnswerStat()!=null)
            return;

        // The target time is the screen start plus 500 to 1999 ms. With a start 300 ms ago and a
        // delay of 1200, the difference is 900 ms; a negative difference runs the fetch at once,
        // because Handler clamps negative delays to zero.
        long time=screenInfo.getScreenStartAt()+getRandomDelay();

        long difference=time-System.currentTimeMillis();

        Logger.d("RESULT_STATS", " TRY TO LOAD "+difference);

        handler.postDelayed(runnable,difference);

    }

    /**
     * Created during construction on the main thread, so posted work runs on the main looper.
     */
    Handler handler=new Handler();

    /**
     * Reads the screenInfo field when it runs, so it uses whichever screen postStatsFetch stored
     * last.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {

            try {
                QuizQuestion quizQuestion=getQuizQuestionBySequence(screenInfo.getQuestionSequence());
                if (currentQuiz!=null && screenInfo!=null && quizQuestion!=null){
                    QuizAnswerStatsService.startService(currentQuiz.getId(),quizQuestion.getId());
                }
            }catch (Exception e){

            }

        }
    };

    /**
     * nextInt(2000) gives 0 to 1999, and values under 500 are raised by 500, so the delay falls in
     * 500 to 1999 ms; for example, 200 becomes 700.
     */
    private long getRandomDelay() {
        try {
            Random random = new Random();

            int integer=random.nextInt(2000);

            if (integer<500) {
                integer += 500;
            }

            return integer;
        }catch (Exception e){
            return 2000;
        }
    }

    /**
     * Reports the user as leaving unless the quiz has ended, and releases the background music.
     */
    @Override
    public void onStop() {
        super.onStop();
        postUnJoinService();
        stopBackGround();

    }

    public void postUnJoinService() {

        if (isQuizEnded)
            return;

        if (currentQuiz!=null) {
            QuizJoinedService.onUserJoin(currentQuiz,false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        playInBackGround();
    }

    /**
     * A player that already exists is left playing, so a repeated onStart does not layer a second
     * track. The track loops at low volume after a synchronous prepare, and any failure releases
     * the half-built player and clears the field.
     */
    public void playInBackGround() {

        try {
            Logger.e(TAG, "play playInBackGround");
            Uri mp3File = Uri.parse("android.resource://" + getPackageName() + "/raw/" + MediaControllerService.Sounds.BG_MUSIC.soundFileName);

            if (backGroundMediaPlayer!=null){
                Logger.e(TAG, "play playInBackGround != null" );
                return;
            }

            backGroundMediaPlayer = new MediaPlayer();
            backGroundMediaPlayer.setDataSource(this, mp3File);
            backGroundMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            backGroundMediaPlayer.setVolume(0.09f, 0.09f);
            backGroundMediaPlayer.prepare();
            backGroundMediaPlayer.setLooping(true);
            backGroundMediaPlayer.start();

        } catch (Exception e) {
            Logger.e(TAG, "could not play background music: " + e);
            if (backGroundMediaPlayer != null) {
                backGroundMediaPlayer.release();
                backGroundMediaPlayer = null;
            }
        }

    }

    /**
     * Releasing and nulling the player lets the next onStart build a fresh one.
     */
    public void stopBackGround() {

        try {
            if (backGroundMediaPlayer != null) {
                if (backGroundMediaPlayer.isPlaying())
                    backGroundMediaPlayer.stop();

                backGroundMediaPlayer.release();
                backGroundMediaPlayer=null;
                Logger.e(TAG, "play stopBackGround = null" );
            }
        }catch (Exception e){

        }

    }

    private void checkIfQuizExit() {
    }
}
