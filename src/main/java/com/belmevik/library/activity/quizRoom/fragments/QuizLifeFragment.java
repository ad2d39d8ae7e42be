/*
 * Shows the screen for spending a life on a quiz question. It deducts coins, marks the player's
 * progress as having used a life, and after the screen's end time hands over to the question
 * result screen. getInstance builds the arguments bundle, and onCreate reads it back and applies
 * the life. onResume schedules the hand-over from the current clock and onPause cancels it.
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

import com.belmevik.library.R;
import com.belmevik.library.activity.quizRoom.QuizRoomActivity;
import com.belmevik.library.activity.quizRoom.model.QuizQuestion;
import com.belmevik.library.activity.quizRoom.model.ScreenInfo;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.callback.UserProgressCallback;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.database.entity.UserProgress;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.quizService.QuizAddDeductCoinService;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class QuizLifeFragment extends MediaSupportFragment {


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
     * Arguments in the bundle survive fragment recreation, which lets onCreate rebuild every field
     * whether the fragment is new or restored.
     */
    public static QuizLifeFragment getInstance(ScreenInfo screenInfo, QuizQuestion currentQuizQuestion, Quiz quiz, ArrayList<QuizQuestion> quizQuestions,ScreenInfo postScreenInfo,UserProgress userProgress) {
        QuizLifeFragment fragment = new QuizLifeFragment();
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
        // The question-list argument must be present, since addAll needs a non-null collection.
        quizQuestions.addAll(getArguments().<QuizQuestion>getParcelableArrayList(ARG_QUESTION_LIST));
        userProgress = getArguments().getParcelable(ARG_USER_PROGRESS);
        postScreenInfo = getArguments().getParcelable(ARG_POST_SCREEN_INFO);
        // Runs only on the first creation, not when the fragment is restored.
        if (savedInstanceState == null) {
            applyLife();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sdk_life_used, container, false);
        ImageView iv_coinImage = rootView.findViewById(R.id.iv_coinImage);
        GlideHelper.setImageDrawable(getActivity(),R.drawable.sdk_ic_coin_bg,iv_coinImage);
        return rootView;
    }

    public void applyLife(){
        // Requests a fixed 3-coin deduction tagged with the quiz id; a quiz with id 42 gives the
        // tag "QUIZ_LIFE-42". Nothing here waits for the deduction before the progress update is
        // sent.
        QuizAddDeductCoinService.startDeductCoin(3L,"QUIZ_LIFE-"+quiz.getId());
        userProgress.setLifeUsedOnThis(true);
        // Every callback is empty, so the write's success or error is not observed and the screen
        // proceeds either way.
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
        // The delay is the time left until the screen ends; when that end has already passed the
        // delay is negative and the Handler runs the hand-over without waiting.
        handler.postDelayed(runnable, screenInfo.getScreenEndsAt() - System.currentTimeMillis());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            // Removing the pending hand-over on pause means a paused screen does not switch
            // fragments; the next onResume posts it again with the remaining time.
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * The cast means the host must be a QuizRoomActivity; the result screen receives
     * postScreenInfo, the question, the quiz and the list, but not userProgress.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ((QuizRoomActivity)getActivity()).startScreen(QuizQuestionResultFragment.getInstance(postScreenInfo,currentQuizQuestion,quiz,quizQuestions));

        }
    };
}
