/*
 * Shows the elimination screen for one quiz question, marks the player's progress as eliminated,
 * and after the screen's end time hands over to the question result screen. getInstance packs
 * every input into the arguments bundle, onCreate unpacks them, and onCreateView inflates the
 * layout and records the elimination. onResume schedules the hand-over at ScreenInfo's end time
 * and starts a once-per-second countdown. onPause cancels both, so each resume reschedules them
 * from the current clock.
 */
package com.belmevik.library.activity.quizRoom.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.activity.quizRoom.QuizRoomActivity;
import com.belmevik.library.activity.quizRoom.model.QuizQuestion;
import com.belmevik.library.activity.quizRoom.model.ScreenInfo;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.callback.UserProgressCallback;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.database.entity.UserProgress;
import com.belmevik.library.helper.glideHelper.GlideHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class QuizEliminationFragment extends MediaSupportFragment {


    /**
     * Both runnables are posted through this Handler, which binds to the looper of the thread that
     * creates the fragment; onPause can cancel them by reference because they share it.
     */
    private Handler handler = new Handler();
    private static final String ARG_SCREEN_INFO = "ARG_SCREEN_INFO";
    private static final String ARG_QUESTION_INFO = "ARG_QUESTION_INFO";
    private static final String ARG_QUIZ = "ARG_QUIZ";
    private static final String ARG_QUESTION_LIST = "ARG_QUESTION_LIST";
    private static final String ARG_POST_SCREEN_INFO = "post_screen_info";
    private static final String ARG_USER_PROGRESS = "USER_PROGRESS";

    private ScreenInfo screenInfo;
    QuizQuestion currentQuizQuestion;
    private Quiz quiz;
    private ArrayList<QuizQuestion> quizQuestions = new ArrayList<>();
    UserProgress userProgress;
    View rootView;
    private ScreenInfo postScreenInfo;

    /**
     * The inputs travel as arguments, so the fragment can rebuild them from the bundle when
     * Android recreates it instead of relying on constructor parameters.
     */
    public static QuizEliminationFragment getInstance(ScreenInfo screenInfo, QuizQuestion currentQuizQuestion, Quiz quiz, ArrayList<QuizQuestion> quizQuestions,ScreenInfo postScreenInfo,UserProgress userProgress) {
        QuizEliminationFragment fragment = new QuizEliminationFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_SCREEN_INFO, screenInfo);
        bundle.putParcelable(ARG_QUESTION_INFO, currentQuizQuestion);
        bundle.putParcelable(ARG_QUIZ, quiz);
        bundle.putParcelableArrayList(ARG_QUESTION_LIST, quizQuestions);
        bundle.putParcelable(ARG_POST_SCREEN_INFO, postScreenInfo);
        bundle.putParcelable(ARG_USER_PROGRESS, userProgress);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenInfo = getArguments().getParcelable(ARG_SCREEN_INFO);
        currentQuizQuestion = getArguments().getParcelable(ARG_QUESTION_INFO);
        quiz = getArguments().getParcelable(ARG_QUIZ);
        // The question-list argument must be present, since addAll needs a non-null collection;
        // its items are added to the list created at declaration.
        quizQuestions.addAll(getArguments().<QuizQuestion>getParcelableArrayList(ARG_QUESTION_LIST));
        userProgress = getArguments().getParcelable(ARG_USER_PROGRESS);
        postScreenInfo = getArguments().getParcelable(ARG_POST_SCREEN_INFO);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sdk_elimination, container, false);
        ImageView iv_elimination = rootView.findViewById(R.id.iv_elimination);
        GlideHelper.setImageDrawable(getActivity(),R.drawable.sdk_img_user_avatar,iv_elimination);
        // This runs on every view creation, so a recreated view writes the eliminated flag again;
        // the value written is the same each time.
        eliminateNow();
        return rootView;
    }

    public void eliminateNow(){
        // The flag is set on the in-memory object before it is handed to the cache, so the stored
        // record carries it.
        userProgress.setEliminatedOnThis(true);
        // Every callback is empty, including onError, so a failed write is not observed and the
        // screen carries on regardless.
        LocalCacheManager.getInstance().updateUserProgress(userProgress, new UserProgressCallback() {
            @Override
            public void onUserProgress(UserProgress userProgress) {

            }

            @Override
            public void onUserProgressList(List<UserProgress> userProgressList) {

            }

            @Override
            public void onUserProgressInserted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onDisposable(Disposable disposable) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The delay is the time left until the screen ends; once that end has passed the delay is
        // negative and the Handler runs the hand-over without waiting.
        handler.postDelayed(runnable, screenInfo.getScreenEndsAt() - System.currentTimeMillis());
        // A zero delay draws the first countdown value on the next loop pass rather than a second
        // later.
        handler.postDelayed(updateTimeRunnable, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacks(updateTimeRunnable);
        }
    }

    Runnable updateTimeRunnable = new  Runnable() {
        @Override
        public void run() {
            updateTime();
        }
    };

    /**
     * The cast means this fragment must be hosted by QuizRoomActivity; the result screen gets
     * postScreenInfo, the question, the quiz and the list, but not userProgress.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ((QuizRoomActivity)getActivity()).startScreen(QuizQuestionResultFragment.getInstance(postScreenInfo,currentQuizQuestion,quiz,quizQuestions));

        }
    };

    private void updateTime() {
        // The runnable is reposted before any work, which keeps the tick going every second until
        // onPause removes it.
        handler.postDelayed(updateTimeRunnable, 1000);
        // Despite its name this holds whole seconds left, truncated toward zero: 75400 ms left
        // gives 75.
        long millis = (screenInfo.getScreenEndsAt() - System.currentTimeMillis()) / 1000;
        // Keeps only the seconds within the current minute: 75 gives 75 - 1 * 60 = 15, shown as
        // "15", while 5 left is shown as "05".
        long seconds = TimeUnit.SECONDS.toSeconds(millis) - (TimeUnit.SECONDS.toMinutes(millis) * 60);

        StringBuilder time = new StringBuilder();
        if (seconds <= 9) {
            time.append("0" + seconds);
        } else {
            time.append("" + seconds);
        }

        // -1 appears only when the end passed between one and two seconds ago (-1500 ms truncates
        // to -1), and then the label keeps its previous text.
        if (seconds != -1){
            TextView continue_watching = rootView.findViewById(R.id.tv_continuePlay);
            continue_watching.setText(getString(R.string.continue_watching,time));
        }

    }
}
