/*
 * Shows the correct answer for the current question, with the question text and its fun fact,
 * sliding in when resumed shortly after the screen starts and out shortly before it ends. Each
 * resume also starts a chain of local-cache callbacks: setUserJoined stores the joined sequence,
 * getCurrentProgress makes sure this question has a progress record, loadUserProgressList reads
 * every record of the quiz, and checkUserProgress reconciles the earlier questions. That
 * reconciliation fills missed earlier questions with blank records, flags wrong or unanswered ones
 * as eliminated, and asks the host QuizRoomActivity to show a late-joined or elimination card.
 */
package com.belmevik.library.activity.quizRoom.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belmevik.library.R;
import com.belmevik.library.activity.quizRoom.AnimationCreator;
import com.belmevik.library.activity.quizRoom.QuizRoomActivity;
import com.belmevik.library.activity.quizRoom.model.QuizQuestion;
import com.belmevik.library.activity.quizRoom.model.ScreenInfo;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.callback.QuizCallback;
import com.belmevik.library.database.callback.UserProgressCallback;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.database.entity.UserProgress;
import com.belmevik.library.helper.glideHelper.GlideHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class QuizCorrectAnswerFragment extends MediaSupportFragment {
    private static final String ARG_SCREEN_INFO = "ARG_SCREEN_INFO";
    private static final String ARG_QUESTION_INFO = "ARG_QUESTION_INFO";
    private static final String ARG_QUIZ = "ARG_QUIZ";
    private static final String ARG_QUESTION_LIST = "ARG_QUESTION_LIST";
    QuizQuestion currentQuizQuestion;
    View rootView;
    Handler handler = new Handler();
    private ScreenInfo screenInfo;
    private Quiz quiz;
    /**
     * Every question of the quiz, used to build blank progress records for earlier sequences that
     * have none.
     */
    private ArrayList<QuizQuestion> quizQuestions = new ArrayList<>();

    /**
     * Values go into the arguments bundle, which the framework keeps when it recreates the
     * fragment; onCreate reads them back.
     */
    public static QuizCorrectAnswerFragment getInstance(ScreenInfo screenInfo, QuizQuestion currentQuizQuestion, Quiz quiz, ArrayList<QuizQuestion> quizQuestions) {
        QuizCorrectAnswerFragment correctAnswerFragment = new QuizCorrectAnswerFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_SCREEN_INFO, screenInfo);
        args.putParcelable(ARG_QUESTION_INFO, currentQuizQuestion);
        args.putParcelable(ARG_QUIZ, quiz);
        args.putParcelableArrayList(ARG_QUESTION_LIST, quizQuestions);


        correctAnswerFragment.setArguments(args);
        return correctAnswerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenInfo = getArguments().getParcelable(ARG_SCREEN_INFO);
        currentQuizQuestion = getArguments().getParcelable(ARG_QUESTION_INFO);
        quiz = getArguments().getParcelable(ARG_QUIZ);
        // The question list argument must be present, since addAll throws on a null list.
        quizQuestions.addAll(getArguments().<QuizQuestion>getParcelableArrayList(ARG_QUESTION_LIST));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sdk_correct_ans, container, false);
        GlideHelper.setImageDrawable(getActivity(), R.drawable.sdk_ic_quiz_correct_1, (ImageView) rootView.findViewById(R.id.iv_correctAnswerCard));
        setQuestionText();
        return rootView;
    }

    private void setQuestionText() {
        ((TextView) rootView.findViewById(R.id.tv_questionText)).setText(currentQuizQuestion.getQuestion());
        ((TextView) rootView.findViewById(R.id.tv_answerFact)).setText(currentQuizQuestion.getFunFact());
        // The answer letter picks the option text; a value other than A, B or C leaves the
        // correct-answer view with its layout text.
        switch (currentQuizQuestion.getAnswer()) {
            case "A":
                ((TextView) rootView.findViewById(R.id.tv_correctAnswer)).setText(currentQuizQuestion.getOptionA());
                break;
            case "B":
                ((TextView) rootView.findViewById(R.id.tv_correctAnswer)).setText(currentQuizQuestion.getOptionB());
                break;
            case "C":
                ((TextView) rootView.findViewById(R.id.tv_correctAnswer)).setText(currentQuizQuestion.getOptionC());
                break;
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Only a resume within 500 ms of the screen's start plays the entrance, so returning later
        // does not replay it.
        if (System.currentTimeMillis() - screenInfo.getScreenStartAt() < 500) {
            enterAnimation();
        }
        // The exit is posted to start 400 ms before the screen ends; for example, ending at t+3000
        // and resumed at t+1000 posts it after 1600 ms. With 400 ms or less left, no exit is
        // scheduled.
        if (screenInfo.getScreenEndsAt() - System.currentTimeMillis() > 400) {
            handler.postDelayed(runnable, screenInfo.getScreenEndsAt() - System.currentTimeMillis() - 400);
        }
        // Runs on every resume, so the join and progress checks repeat whenever the fragment comes
        // back.
        setUserJoined();

    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            exitAnimation();
        }
    };

    private void exitAnimation() {
        Animation animation = AnimationCreator.outToRightAnimation(300);
        rootView.setAnimation(animation);
        rootView.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending exit on pause keeps it from firing while the fragment is not
        // visible; onResume posts a new one.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        rootView.clearAnimation();
    }

    private void enterAnimation() {
        Animation animation = AnimationCreator.inFromLeftAnimation(300);
        rootView.startAnimation(animation);
    }


    private void getCurrentProgress() {
        LocalCacheManager.getInstance().getUserProgressByQuestionId(currentQuizQuestion.getId(),
                new UserProgressCallback() {
                    @Override
                    public void onUserProgress(UserProgress userProgress) {
                        // A missing record, like an error below, gets a blank entry built from the
                        // question; the list is loaded in both cases.
                        if (userProgress == null) {
                            createBlankEntryForUserProgress();
                        }
                        loadUserProgressList();
                    }

                    @Override
                    public void onUserProgressList(List<UserProgress> userProgressList) {

                    }

                    @Override
                    public void onUserProgressInserted() {

                    }

                    @Override
                    public void onError() {
                        createBlankEntryForUserProgress();
                        loadUserProgressList();

                    }

                    @Override
                    public void onDisposable(Disposable disposable) {

                    }
                });
    }

    private void createBlankEntryForUserProgress() {

        LocalCacheManager.getInstance().insertUserProgress(getUserProgress(quiz, currentQuizQuestion),
                new UserProgressCallback() {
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

    /**
     * Builds a record from the question as it stands: its sequence as question number, its correct
     * and chosen letters, a JSON copy of the question, the current time and a fixed answer time of
     * 10 000 ms.
     */
    public UserProgress getUserProgress(Quiz quiz1, QuizQuestion question) {
        UserProgress userProgress = new UserProgress();
        userProgress.setQuizId(quiz1.getId());
        userProgress.setQuestionId(question.getId());
        userProgress.setQuizType(quiz1.getQuizType());
        userProgress.setQuestionDataStr(new Gson().toJson(question));
        userProgress.setQuestionNumber((int) question.getSequence());
        userProgress.setCorrectAnswer(question.getAnswer());
        userProgress.setUserAnswer(question.getMyAnswer());
        userProgress.setTriviaText(question.getFunFact());
        userProgress.setCratedOn(System.currentTimeMillis());
        userProgress.setAnswerTime(10 * 1000);
        return userProgress;
    }

    private void loadUserProgressList() {
        // The first question has no earlier ones to check.
        if (currentQuizQuestion.getSequence() == 1) {
            return;
        }
        LocalCacheManager.getInstance().getUserProgressListByQuizId(quiz.getId(), new UserProgressCallback() {
            @Override
            public void onUserProgress(UserProgress userProgress) {
            }

            @Override
            public void onUserProgressList(List<UserProgress> userProgressList) {
                // Dropping this question's own record leaves only earlier questions, so the count
                // checked next does not depend on whether this question's record is already
                // stored.
                removeCurrentUserProgress(userProgressList);
                checkUserProgress(userProgressList);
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

    /**
     * If several records match, the last one found is removed; with no match, remove(null) leaves
     * the list unchanged.
     */
    private void removeCurrentUserProgress(List<UserProgress> userProgressList) {
        UserProgress delete = null;
        for (UserProgress userProgress1 : userProgressList) {
            if (userProgress1.getQuestionId() == currentQuizQuestion.getId()) {
                delete = userProgress1;
            }
        }
        userProgressList.remove(delete);
    }

    private void checkUserProgress(List<UserProgress> userProgressList) {
        // A record for every earlier question means nothing to fill in, for example sequence 4
        // with three records. A joinedOn above 1 shows the late-joined card ahead of any
        // elimination card, and with neither condition nothing is shown.
        if (userProgressList.size() == currentQuizQuestion.getSequence() - 1) {
            boolean isEliminated = isEliminatedBefore(userProgressList);
            if (quiz.getJoinedOn() > 1) {
                ((QuizRoomActivity) getActivity()).makeLateJoinedCard();
            } else if (isEliminated) {
                ((QuizRoomActivity) getActivity()).makeEliminationCard();
            }
            return;
        }
        if (userProgressList.size() == currentQuizQuestion.getSequence() - 1) {
            return;
        }
        List<UserProgress> userProgresses = new ArrayList<>();
        boolean isEliminated = false;
        // Covers sequences 1 through sequence - 1. For sequence 5 that is 1, 2, 3 and 4.
        for (int i = 1; i < currentQuizQuestion.getSequence(); ++i) {
            UserProgress userProgress = getUserProgressBySequence(userProgressList, i);
            // Trace for sequence 4 with only question 2 stored and answered correctly: sequence 1
            // gets a blank record flagged eliminated, which sets isEliminated; sequence 2 keeps
            // its record; sequence 3 gets a blank record left unflagged, so only the first loss is
            // marked.
            if (userProgress == null) {
                UserProgress blankUserProgress = getBlankUserProgressForSequence(i, isEliminated);
                if (blankUserProgress != null) {
                    if (!isEliminated) {
                        isEliminated = blankUserProgress.isEliminatedOnThis();
                    }
                    userProgresses.add(blankUserProgress);
                }
            } else {
                // A stored record with no answer, or one differing from the correct answer
                // ignoring case, is flagged eliminated and written back right away, with no
                // callback.
                if (!userProgress.isEliminatedOnThis() && (userProgress.getUserAnswer() == null ||
                        !userProgress.getUserAnswer().equalsIgnoreCase(userProgress.getCorrectAnswer()))) {
                    userProgress.setEliminatedOnThis(true);

                    LocalCacheManager.getInstance().updateUserProgress(userProgress, null);
                }

                if (!isEliminated) {
                    isEliminated = userProgress.isEliminatedOnThis();
                }
            }
        }

        // Cards and the batch insert only follow when blank records were added; flagging existing
        // records alone shows no card.
        if (userProgresses.size() > 0) {

            if (quiz.getJoinedOn() > 1) {
                ((QuizRoomActivity) getActivity()).makeLateJoinedCard();
            } else {
                ((QuizRoomActivity) getActivity()).makeEliminationCard();

            }
            LocalCacheManager.getInstance().insertAllUserProgress(userProgresses);
        }
    }

    private boolean isEliminatedBefore(List<UserProgress> userProgressList) {
        for (UserProgress userProgres : userProgressList) {
            if (userProgres.isEliminatedOnThis()) {
                return true;
            }
        }
        return false;
    }

    /**
     * When isEliminated is already true the blank record is left unflagged. A sequence with no
     * matching question gives null, which the caller skips.
     */
    public UserProgress getBlankUserProgressForSequence(int sequence, boolean isEliminated) {
        for (QuizQuestion quizQuestion : quizQuestions) {
            if (quizQuestion.getSequence() == sequence) {
                UserProgress userProgress = getUserProgress(quiz, quizQuestion);
                if (!isEliminated) {
                    userProgress.setEliminatedOnThis(true);
                }
                return userProgress;
            }
        }
        return null;
    }

    public UserProgress getUserProgressBySequence(List<UserProgress> userProgressList, int sequence) {
        for (UserProgress userProgress : userProgressList) {
            if (userProgress.getQuestionNumber() == sequence) {
                return userProgress;
            }
        }
        return null;
    }

    public void setUserJoined() {
        // The quiz returned by the callback replaces the field, so later joinedOn checks in
        // checkUserProgress read the stored value.
        LocalCacheManager.getInstance().setJoinedOn(quiz, (int) currentQuizQuestion.getSequence(), new QuizCallback() {
            @Override
            public void onQuiz(Quiz quiz1) {
                quiz = quiz1;
                // getActivity() can be null once the fragment is detached, so the card is only
                // requested while attached.
                if (quiz1.getJoinedOn() > 1 && getActivity() != null) {
                    ((QuizRoomActivity) getActivity()).makeLateJoinedCard();
                }
                // The progress chain starts only after the join is recorded, so the checks that
                // follow see the updated quiz.
                getCurrentProgress();
            }

            @Override
            public void onQuizInsertOrUpdate() {

            }

            @Override
            public void noQuiz() {

            }

            @Override
            public void onTotalPrizeMoney(Long totalQuizPrize) {

            }

            @Override
            public void onQuizList(List<Quiz> quizs) {

            }
        });
    }
}
