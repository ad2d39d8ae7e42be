/*
 * Shows the countdown screen before a quiz starts, with a prize line, rotating instruction text
 * and a button that opens the quiz rules. onResume drives the timing from ScreenInfo: an enter
 * animation only near the screen start, a text exit one second before the end, a slide-out of the
 * whole view half a second before, and a countdown refreshed every second. onPause stops the
 * instruction text, cancels all three callbacks and clears the animations, so each resume
 * recomputes everything from the current clock.
 */
package com.belmevik.library.activity.quizRoom.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.activity.quizRoom.AnimationCreator;
import com.belmevik.library.activity.quizRoom.DialogQuizRule;
import com.belmevik.library.activity.quizRoom.model.ScreenInfo;
import com.belmevik.library.activity.quizRoom.quizHelper.PreIntroController;
import com.belmevik.library.database.entity.Quiz;

import java.util.concurrent.TimeUnit;

public class QuizPreIntroFragment extends MediaSupportFragment implements View.OnClickListener {

    View rootView;
    private static final String ARG_SCREEN_INFO = "arg_screen_info";
    private static final String ARG_QUIZ_INFO = "ARG_QUIZ_INFO";
    ScreenInfo screenInfo;
    Quiz quiz;
    PreIntroController controller;
    Handler handler = new Handler();
    DialogQuizRule dialogQuizRule;

    public static QuizPreIntroFragment getInstance(ScreenInfo screenInfo, Quiz quiz){
        QuizPreIntroFragment fragment = new QuizPreIntroFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_SCREEN_INFO,screenInfo);
        bundle.putParcelable(ARG_QUIZ_INFO,quiz);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenInfo = getArguments().getParcelable(ARG_SCREEN_INFO);
        quiz = getArguments().getParcelable(ARG_QUIZ_INFO);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sdk_quiz_intro,container,false);
        findViewById(R.id.rl_openQuizRule).setOnClickListener(this);
        // The controller is built over the instruction views and is started in onResume and
        // stopped in onPause.
        controller = new PreIntroController((TextView) findViewById(R.id.tv_gameInstruction),(ImageView) findViewById(R.id.iv_quizInstruction),getActivity());
        // Coin-only quizzes show the number of questions in the prize line; other quizzes show the
        // prize money.
        if (quiz.isCoinOnly()){
            ((TextView)findViewById(R.id.tv_playAndWin)).setText(getString(R.string.sdk_play_and_win_coins, quiz.getNoOfQuestions() + ""));
        }else {
            ((TextView)findViewById(R.id.tv_playAndWin)).setText(getString(R.string.sdk_play_and_win, quiz.getPrizeMoney() + ""));
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a resume within 500 ms of the screen start plays the enter animation, so coming
        // back to the screen later does not replay it.
        if (System.currentTimeMillis() - screenInfo.getScreenStartAt() < 500)
            enterAnimation();
        // With 4000 ms left, the text exit is posted at 3000 ms and the view slide-out at 3500 ms;
        // with 800 ms left, only the slide-out is posted, at 300 ms, because each check skips a
        // step whose moment has passed.
        if(screenInfo.getScreenEndsAt() - System.currentTimeMillis() > 1000)
            handler.postDelayed(runnable,screenInfo.getScreenEndsAt() - System.currentTimeMillis() - 1000);

        if(screenInfo.getScreenEndsAt() - System.currentTimeMillis() > 500)
            handler.postDelayed(runnableExitView , screenInfo.getScreenEndsAt() - System.currentTimeMillis() - 500);

        // Starts the instruction text for the quiz's intro card; updateTime then draws the
        // countdown at once and keeps reposting itself.
        controller.startText(quiz.getIntroCardId());
        updateTime();
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.stopText();
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runnableExitView);
        handler.removeCallbacks(timeUpdateRunnable);
        clearAnimation();
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            exitAnimation();
        }
    };

    Runnable runnableExitView = new Runnable() {
        @Override
        public void run() {
            exitRooView();

        }
    };

    private void exitRooView(){
        rootView.startAnimation(AnimationCreator.outToBottomAnimation(450));
        // The view is hidden at the same moment its 450 ms slide-out starts.
        rootView.setVisibility(View.GONE);
    }

    private void exitAnimation() {
        findViewById(R.id.tv_gameStartsIn).startAnimation(AnimationCreator.outToRightAnimation(500));
        findViewById(R.id.tv_gameStartsIn).setVisibility(View.INVISIBLE);
        findViewById(R.id.tv_gameStartsInSeconds).startAnimation(AnimationCreator.outToLeftAnimation(500));
        findViewById(R.id.tv_gameStartsInSeconds).setVisibility(View.INVISIBLE);
        findViewById(R.id.tv_playAndWin).startAnimation(AnimationCreator.outToRightAnimation(500));
        findViewById(R.id.tv_playAndWin).setVisibility(View.INVISIBLE);
    }

    private void enterAnimation() {
        findViewById(R.id.tv_gameStartsIn).startAnimation(AnimationCreator.inFromLeftAnimation(500));
        findViewById(R.id.tv_gameStartsInSeconds).startAnimation(AnimationCreator.inFromRightAnimation(500));
        findViewById(R.id.tv_playAndWin).startAnimation(AnimationCreator.inFromLeftAnimation(500));
    }

    /**
     * Looks views up inside rootView, so it works only after onCreateView has assigned rootView.
     */
    public final <T extends View> T findViewById(@IdRes int id) {
        return rootView.findViewById(id);
    }

    public void clearAnimation(){

        rootView.clearAnimation();
        findViewById(R.id.tv_gameStartsIn).clearAnimation();
        findViewById(R.id.tv_gameStartsInSeconds).clearAnimation();
        findViewById(R.id.tv_playAndWin).clearAnimation();
    }

    Runnable timeUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            updateTime();
        }
    };

    private void updateTime() {
        // The runnable is reposted before any work, which keeps the tick running every second
        // until onPause removes it.
        handler.postDelayed(timeUpdateRunnable, 1000);
        // Adds six seconds to the time left, so the countdown reaches zero six seconds after the
        // screen's end: 64200 ms left gives 70200 / 1000 = 70 seconds.
        long millis = (screenInfo.getScreenEndsAt() - System.currentTimeMillis()+6000) / 1000;
        // Splits the total into minutes within the hour and seconds within the minute: 70 gives 1
        // and 10, shown as "01:10".
        long minutes = TimeUnit.SECONDS.toMinutes(millis) - (TimeUnit.SECONDS.toHours(millis) * 60);
        long seconds = TimeUnit.SECONDS.toSeconds(millis) - (TimeUnit.SECONDS.toMinutes(millis) * 60);

        StringBuilder time = new StringBuilder();
        if (minutes <= 9) {
            time.append("0" + minutes);
        } else {
            time.append("" + minutes);
        }

        if (seconds <= 9) {
            time.append(":0" + seconds);
        } else {
            time.append(":" + seconds);
        }

        // Because division truncates toward zero, the label stays at "00:00" until at least a
        // second past the end plus six seconds; after that the seconds value is negative and
        // "Live" is shown.
        if (seconds > -1L) {
            ((TextView) findViewById(R.id.tv_gameStartsInSeconds)).setText(time);
        } else {
            ((TextView) findViewById(R.id.tv_gameStartsInSeconds)).setText("Live");
        }

    }

    @Override
    public void onClick(View v) {
        // The dialog opens only while the host activity exists and is not finishing; each click
        // builds a new dialog for the quiz's rule id.
        if (getActivity() != null && !getActivity().isFinishing()){
            dialogQuizRule = new DialogQuizRule(getActivity(),quiz.getRuleId());
            dialogQuizRule.show();
        }
    }
}
