/*
 * Shows one timed three-option quiz question, stores the user's pick in the local cache and passes
 * it on to the quiz services. getInstance bundles the arguments and onCreate reads them back.
 * onCreateView fills the view and starts the join and elimination checks. onResume creates the
 * Handler that drives the entry animation, a self-reposting one-second countdown and the exit
 * animation, all timed off the ScreenInfo start and end times. A radio choice becomes a
 * UserProgress row, and its insert callback triggers checkForFinalSubmission; rows for earlier
 * questions decide the isUserBlocked flag that gates single-answer submission.
 */
package com.belmevik.library.activity.quizRoom.fragments;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jackandphantom.circularprogressbar.CircleProgressbar;
import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.quizRoom.AnimationCreator;
import com.belmevik.library.activity.quizRoom.QuizRoomActivity;
import com.belmevik.library.activity.quizRoom.model.QuizQuestion;
import com.belmevik.library.activity.quizRoom.model.QuizType;
import com.belmevik.library.activity.quizRoom.model.ScreenInfo;
import com.belmevik.library.activity.quizRoom.quizHelper.MediaControllerService;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.callback.QuizCallback;
import com.belmevik.library.database.callback.UserProgressCallback;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.database.entity.UserProgress;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.quizService.AllQuestionPlayedService;
import com.belmevik.library.quizService.FinalSubmissionService;
import com.belmevik.library.quizService.QuizAddDeductCoinService;
import com.belmevik.library.quizService.SingleQuestionService;
import com.belmevik.library.quizService.SingleQuizData;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class QuizQuestionFragment extends MediaSupportFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String ARG_QUESTION_INFO = "ARG_QUESTION_INFO";
    private static final String ARG_SCREEN_INFO = "ARG_SCREEN_INFO";
    private static final String ARG_QUIZ = "ARG_QUIZ";
    private static final String ARG_QUESTION_LIST = "ARG_QUESTION_LIST";
    /**
     * Created in onResume and nulled in onPause; startTimer and postTimerUpdate do nothing while
     * it is null.
     */
    Handler handler;
    private Quiz quiz;
    private ScreenInfo screenInfo;
    /**
     * Makes the time-up sound and clock shake fire once per fragment.
     */
    boolean isTimeout = false;
    /**
     * Root of the inflated layout; every view lookup in this class searches inside it.
     */
    View rootView;
    private QuizQuestion currentQuestion;
    /**
     * Row built for the latest answer; read later by checkForFinalSubmission and
     * submitSingleLastRunnable.
     */
    private UserProgress userProgress;
    /**
     * All questions of the quiz, used to build rows for earlier questions that have none.
     */
    private ArrayList<QuizQuestion> quizQuestions = new ArrayList<>();
    /**
     * Holds the insert subscription from onCheckedChanged so onStop can cancel it.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Packs the four values into the argument Bundle so onCreate can read them again when the
     * system recreates the fragment.
     */
    public static QuizQuestionFragment getInstance(ScreenInfo currentScreen, QuizQuestion currentQuestion, Quiz quiz, ArrayList<QuizQuestion> quizQuestionArrayList) {
        QuizQuestionFragment quizQuestionFragment = new QuizQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_SCREEN_INFO, currentScreen);
        bundle.putParcelable(ARG_QUESTION_INFO, currentQuestion);
        bundle.putParcelable(ARG_QUIZ, quiz);
        bundle.putParcelableArrayList(ARG_QUESTION_LIST, quizQuestionArrayList);
        quizQuestionFragment.setArguments(bundle);

        return quizQuestionFragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must come from getInstance; addAll below throws NullPointerException if the
        // question list is missing.
        screenInfo = getArguments().getParcelable(ARG_SCREEN_INFO);
        currentQuestion = getArguments().getParcelable(ARG_QUESTION_INFO);
        quiz = getArguments().getParcelable(ARG_QUIZ);
        quizQuestions.addAll(getArguments().getParcelableArrayList(ARG_QUESTION_LIST));

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned before any findViewById call, since the local findViewById
        // looks only inside it.
        rootView = inflater.inflate(R.layout.fragment_sdk_question, container, false);
        TextView questionDisplay = findViewById(R.id.tv_questionCountDisplay);
        // Shows the position as sequence over total, e.g. "3/10".
        questionDisplay.setText(screenInfo.getQuestionSequence() + "/" + screenInfo.getTotalQuestion());

        // Starts the asynchronous join record; its callback then loads earlier progress to decide
        // late join or elimination.
        setUserJoined();

        addQuestionText();
        return rootView;
    }

    /**
     * nextInt(6000) yields 0 to 5999, so the delay runs from 1000 to 6999 ms; callers use it
     * before the end-of-quiz service calls.
     */
    private static long getRandomDelay() {
        try {
            Random rand = new Random();
            int delay = rand.nextInt(6000) + 1000;     // between 1 and 7 sec
            return delay;
        } catch (Exception e) {
            // Falls back to one second if the random draw throws.
            return 1000;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the posted runnables and nulling handler ends the countdown loop; onResume
        // builds a fresh handler.
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacks(contentAnimationRunnable);
            handler.removeCallbacks(runnableQuestionTimer);
            handler = null;
        }
        clearAllAnimation();
    }

    /**
     * Stops any running animation on the root, question, options and time-up clock.
     */
    private void clearAllAnimation() {
        rootView.clearAnimation();
        findViewById(R.id.tv_questionText).clearAnimation();
        findViewById(R.id.radioBtn_optionOne).clearAnimation();
        findViewById(R.id.radioBtn_optionTwo).clearAnimation();
        findViewById(R.id.radioBtn_optionThree).clearAnimation();
        findViewById(R.id.iv_timeUpClock).clearAnimation();
    }


    /**
     * Plays the slide-out on the root and hides it; runs through runnable 500 ms before the screen
     * ends.
     */
    private void exitAnimation() {
        rootView.setAnimation(AnimationCreator.outToBottomAnimation(500));
        rootView.setVisibility(View.GONE);
    }

    private void enterAnimation() {
        rootView.setAnimation(AnimationCreator.inFromBottomAnimation(500));
    }

    /**
     * Reveals the inner block that onResume hid, then fades in the question and three options, the
     * second argument rising 50, 150, 250, 350 from top to bottom.
     */
    public void enterAnimationContent() {


        ((View) rootView.findViewById(R.id.rl_innerQuizQuestion)).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.tv_questionText).setAnimation(AnimationCreator.fadeInAnimation(150, 50));
        rootView.findViewById(R.id.radioBtn_optionOne).setAnimation(AnimationCreator.fadeInAnimation(150, 150));
        rootView.findViewById(R.id.radioBtn_optionTwo).setAnimation(AnimationCreator.fadeInAnimation(150, 250));
        rootView.findViewById(R.id.radioBtn_optionThree).setAnimation(AnimationCreator.fadeInAnimation(150, 350));


    }

    /**
     * Unchecked cast: the caller's declared type must match the view, or a ClassCastException
     * follows at the call site; valid only after onCreateView has set rootView.
     */
    public final <T extends View> T findViewById(@IdRes int id) {
        return (T) this.rootView.findViewById(id);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            exitAnimation();
        }
    };
    Runnable contentAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            enterAnimationContent();
        }
    };

    private void postTimerUpdate(long diff) {
        if (handler != null)
            handler.postDelayed(runnableQuestionTimer, diff);

    }

    /**
     * Each run of startTimer reposts this runnable, making a one-second tick that lasts until the
     * handler is nulled.
     */
    Runnable runnableQuestionTimer = new Runnable() {
        @Override
        public void run() {
            startTimer();
        }
    };

    private void startTimer() {
        if (handler == null)
            return;
        // Reposting before the view work keeps the tick going even when this pass ends in the
        // time-up branch.
        postTimerUpdate(1000);
        // Whole seconds left, rounded up by adding one second before dividing: 8000 ms left gives
        // 9000 / 1000 = 9.
        Long timeRemaining = ((screenInfo.getScreenEndsAt() - System.currentTimeMillis()) + 1000) / 1000;


        // The TimeUnit terms reduce to timeRemaining minus its whole minutes, which is
        // timeRemaining itself below 60, so seconds counts up as the screen runs out: 18 left
        // gives 0, 9 left gives 9, 7 left gives 11.
        long seconds = 18 - (TimeUnit.SECONDS.toSeconds(timeRemaining) - TimeUnit.SECONDS.toMinutes(timeRemaining) * 60);
        // Above 10 the ten-second answer window is over: the ring shows full at zero and input is
        // shut off on every tick.
        if (seconds > 10) {
            ((TextView) findViewById(R.id.tv_timerDisplay)).setText("0");
            ((CircleProgressbar) findViewById(R.id.cpb_timerProgress)).setProgress(100);
            if (((TextView) findViewById(R.id.tv_timerDisplay)).getText().toString().equalsIgnoreCase("0")) {

            }
            // Fires only on the tick where seconds is exactly 11, so a run whose ticks skip 11
            // plays no time-up sound or shake.
            if (!isTimeout) {
                if (seconds == 11) {
                    isTimeout = true;
                    playTimeoutSound();
                }

            }


            disableQuiz();

        } else {
            // Inside the window each tick plays the tick sound and re-enables input; enableQuiz
            // turns that back into a disable once an answer exists.
            playTicSound();
            enableQuiz();
            // Seconds 10 shows 0 with a full ring, seconds 0 shows 10 with an empty ring, and the
            // rest show 10 - seconds with progress seconds * 10; seconds 3 shows 7 and 30.
            if (seconds == 10) {
                ((TextView) findViewById(R.id.tv_timerDisplay)).setText("0");
                ((CircleProgressbar) findViewById(R.id.cpb_timerProgress)).setProgress(100);

            } else if (10 - seconds == 10) {
                ((TextView) findViewById(R.id.tv_timerDisplay)).setText("10");
                ((CircleProgressbar) findViewById(R.id.cpb_timerProgress)).setProgress(0);

            } else {
                ((TextView) findViewById(R.id.tv_timerDisplay)).setText((10 - seconds) + "");
                ((CircleProgressbar) findViewById(R.id.cpb_timerProgress)).setProgress(seconds * 10);


            }
        }
    }

    private void playTimeoutSound() {
        shakeAlarmClock();
        if (getActivity() != null)
            ((QuizRoomActivity) getActivity()).playFile(MediaControllerService.Sounds.ON_TIME_UP);
    }

    /**
     * Swaps the countdown panel for the time-up panel and wiggles the clock icon; a repeat count
     * of 15 gives 16 runs of 50 ms, about 800 ms of shaking.
     */
    private void shakeAlarmClock() {
        findViewById(R.id.rl_questionTimer).setVisibility(View.INVISIBLE);
        findViewById(R.id.rl_questionTimeUp).setVisibility(View.VISIBLE);
        GlideHelper.setImageDrawable(getActivity(), R.drawable.sdk_ic_timeout_clock, (ImageView) findViewById(R.id.iv_timeUpClock));
        ObjectAnimator anim = ObjectAnimator.ofFloat(findViewById(R.id.iv_timeUpClock), "rotation", 0f, 20f, 0, -20f, 0f);
        anim.setRepeatCount(15);
        anim.setDuration(50);
        anim.start();
    }

    private void playTicSound() {
        if (getActivity() != null) {
            ((QuizRoomActivity) getActivity()).playFile(MediaControllerService.Sounds.TIC_TIC);
        }

    }

    /**
     * Set by the elimination and late-join checks for quizzes that are not MINI; while true,
     * single-answer submissions are skipped.
     */
    boolean isUserBlocked = false;

    /**
     * Detaching the listener keeps later check changes from counting as answers. Setting a click
     * listener makes the overlay clickable, so it takes taps meant for the options, and onClick
     * ignores them.
     */
    public void disableQuiz() {
        ((RadioGroup) findViewById(R.id.radioGroup)).setOnCheckedChangeListener(null);
        findViewById(R.id.view_disable).setVisibility(View.VISIBLE);
        findViewById(R.id.view_disable).setOnClickListener(this);
    }

    public void enableQuiz() {
        // Only a question with no stored choice reopens; once myAnswer is set, every later tick
        // keeps the overlay up.
        if (currentQuestion.getMyAnswer() == null) {

            findViewById(R.id.view_disable).setVisibility(View.INVISIBLE);
            findViewById(R.id.view_disable).setOnClickListener(null);

            ((RadioGroup) findViewById(R.id.radioGroup)).setOnCheckedChangeListener(this);
        } else {
            disableQuiz();

        }


    }

    /**
     * Restores state on resume: a stored row for this question locks input and rechecks the saved
     * option. disableQuiz has already detached the listener, so the setChecked calls do not reach
     * onCheckedChanged and insert no second row.
     */
    private void checkForAlreadySubmitted() {
        LocalCacheManager.getInstance().getUserProgressByQuestionId(currentQuestion.getId(), new UserProgressCallback() {
            @Override
            public void onUserProgress(UserProgress userProgress) {
                if (userProgress != null) {
                    disableQuiz();

                    if (userProgress.getUserAnswer() != null) {

                        switch (userProgress.getUserAnswer()) {
                            case "A":
                                ((RadioButton) findViewById(R.id.radioBtn_optionOne)).setChecked(true);
                                break;
                            case "B":
                                ((RadioButton) findViewById(R.id.radioBtn_optionTwo)).setChecked(true);
                                break;
                            case "C":
                                ((RadioButton) findViewById(R.id.radioBtn_optionThree)).setChecked(true);
                                break;
                            // Any other stored letter leaves every option unchecked, but input
                            // stays locked.
                            default:
                                break;
                        }


                    }


                }


            }

            @Override
            public void onError() {

            }

            @Override
            public void onDisposable(Disposable disposable) {

            }

            @Override
            public void onUserProgressList(List<UserProgress> userProgresses) {

            }

            @Override
            public void onUserProgressInserted() {

            }
        });
    }

    private void addQuestionText() {
        ((TextView) findViewById(R.id.tv_questionText)).setText(currentQuestion.getQuestion());
        ((TextView) findViewById(R.id.radioBtn_optionOne)).setText(currentQuestion.getOptionA());
        ((TextView) findViewById(R.id.radioBtn_optionTwo)).setText(currentQuestion.getOptionB());
        ((TextView) findViewById(R.id.radioBtn_optionThree)).setText(currentQuestion.getOptionC());

        // A non-empty image URL loads into the image view and hides the divider; otherwise the
        // divider shows instead.
        if (currentQuestion.getImageUrl() != null && currentQuestion.getImageUrl().length() > 0) {

            Glide.with(this).load(currentQuestion.getImageUrl()).into(((ImageView) findViewById(R.id.iv_quizQuestionImage)));
            findViewById(R.id.view_divider).setVisibility(View.GONE);
            findViewById(R.id.iv_quizQuestionImage).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_quizQuestionImage).setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A new Handler on each resume, since onPause discards the old one; all delayed work below
        // goes through it.
        handler = new Handler();

        // Within the first 11 s of the screen the question plays its entry animation, reveals its
        // content after 500 ms and starts ticking after 1100 ms.
        if (System.currentTimeMillis() - screenInfo.getScreenStartAt() < 11000) {
            if (handler != null) {

                rootView.findViewById(R.id.rl_innerQuizQuestion).setVisibility(View.INVISIBLE);
                enterAnimation();
                handler.postDelayed(contentAnimationRunnable, 500);

                postTimerUpdate(1100);
            }


        } else {
            // Later arrivals see the content at once. Past 11 s they get the time-up clock and no
            // tick, so nothing here calls enableQuiz; only exactly 11000 ms reaches
            // postTimerUpdate(0).
            rootView.findViewById(R.id.rl_innerQuizQuestion).setVisibility(View.VISIBLE);

            if ((System.currentTimeMillis()) > (screenInfo.getScreenStartAt() + 11000)) {
                shakeAlarmClock();

            } else {
                postTimerUpdate(0);
            }


        }

        // Schedules the exit animation 500 ms before the screen ends; with 500 ms or less left,
        // nothing is posted.
        if (screenInfo.getScreenEndsAt() - System.currentTimeMillis() > 500) {
            if (handler != null)
                handler.postDelayed(runnable, (screenInfo.getScreenEndsAt() - System.currentTimeMillis()) - 500);
        }

        checkForAlreadySubmitted();
    }

    /**
     * Copies the answer from the question's myAnswer and stores the whole question as Gson JSON;
     * the sequence is narrowed to int for the question number.
     */
    public UserProgress getUserProgress(Quiz quiz, QuizQuestion currentQuestion, long ansTime) {
        UserProgress userProgress = new UserProgress();
        userProgress.setQuizId(quiz.getId());
        userProgress.setQuestionId(currentQuestion.getId());
        userProgress.setQuizType(quiz.getQuizType());
        userProgress.setQuestionDataStr(new Gson().toJson(currentQuestion));
        userProgress.setQuestionNumber((int) currentQuestion.getSequence());
        userProgress.setCorrectAnswer(currentQuestion.getAnswer());
        userProgress.setUserAnswer(currentQuestion.getMyAnswer());
        userProgress.setTriviaText(currentQuestion.getFunFact());
        userProgress.setCratedOn(System.currentTimeMillis());
        userProgress.setAnswerTime(ansTime);
        return userProgress;
    }

    private void loadUserProgressList() {

        // Question 1 has no earlier questions to check, so the lookup is skipped.
        if (currentQuestion.getSequence() == 1)
            return;
        LocalCacheManager.getInstance().getUserProgressListByQuizId(quiz.getId(), new UserProgressCallback() {
            @Override
            public void onUserProgress(UserProgress userProgress) {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onDisposable(Disposable disposable) {
            }

            @Override
            public void onUserProgressList(List<UserProgress> userProgresses) {
                // The current question's row is dropped first, so only earlier questions count
                // toward the sequence - 1 comparison.
                removeCurrentUserProgress(userProgresses);
                checkUserProgress(userProgresses);
            }

            @Override
            public void onUserProgressInserted() {

            }
        });
    }

    /**
     * Keeps the last row whose question id matches; with no match, remove(null) leaves the list
     * unchanged.
     */
    private void removeCurrentUserProgress(List<UserProgress> userProgresses) {
        UserProgress currentUserProgress = null;
        for (UserProgress userProgress : userProgresses) {
            if (userProgress.getQuestionId() == currentQuestion.getId())
                currentUserProgress = userProgress;
        }
        userProgresses.remove(currentUserProgress);
    }

    /**
     * Compares the rows for earlier questions with how many there should be, sequence - 1. A full
     * set only has its stored elimination flags read; any other count is rebuilt question by
     * question, with blank rows filling the gaps.
     */
    private void checkUserProgress(List<UserProgress> userProgresses) {

        if (userProgresses.size() == (currentQuestion.getSequence() - 1)) {

            if (isEliminatedBefore(userProgresses)) {
                // joinedOn above 1 means the user joined after the first question, so the
                // late-join card is shown instead of the elimination card.
                if (quiz.getJoinedOn() > 1) {
                    if (!quiz.getQuizType().equalsIgnoreCase(QuizType.MINI.toString()))
                        isUserBlocked = true;
                    ((QuizRoomActivity) getActivity()).makeLateJoinedCard();


                } else {
                    if (!quiz.getQuizType().equalsIgnoreCase(QuizType.MINI.toString()))
                        isUserBlocked = true;

                    ((QuizRoomActivity) getActivity()).makeEliminationCard();
                }

            } else if (quiz.getJoinedOn() > 1) {
                if (!quiz.getQuizType().equalsIgnoreCase(QuizType.MINI.toString()))
                    isUserBlocked = true;
                ((QuizRoomActivity) getActivity()).makeLateJoinedCard();
            }
        } else if (userProgresses.size() != (currentQuestion.getSequence() - 1)) {

            // Worked case at sequence 4 with rows for Q1 correct and Q3 wrong: Q1 passes; Q2 is
            // missing and gets a blank row flagged as the elimination point; Q3 is flagged and
            // updated in the cache; then the blank for Q2 is inserted and a card shown.
            List<UserProgress> unSubmittedUserProgres = new ArrayList<>();

            boolean isEliminatedOnThis = false;
            // isEliminatedOnThis is sticky: once an earlier question eliminates the user it stays
            // true and goes to later blanks, so only the first elimination point is flagged among
            // blanks.
            for (int i = 1; i < currentQuestion.getSequence(); i++) {

                UserProgress userProgress = getUserProgressBySequence(userProgresses, i);

                if (userProgress == null) {
                    userProgress = getBlankUserProgressForSequence(i, isEliminatedOnThis);
                    // A sequence with no matching entry in quizQuestions yields null and is
                    // skipped without a row.
                    if (userProgress == null)
                        continue;
                    if (!isEliminatedOnThis)
                        isEliminatedOnThis = userProgress.isEliminatedOnThis();

                    unSubmittedUserProgres.add(userProgress);
                } else {
                    // a question answered wrong or not at all eliminates the user
                    if (!userProgress.isEliminatedOnThis() && (userProgress.getUserAnswer() == null || !userProgress.getUserAnswer().equalsIgnoreCase(userProgress.getCorrectAnswer()))) {
                        // A stored wrong or unanswered row is marked in place and written back
                        // without a callback.
                        userProgress.setEliminatedOnThis(true);
                        LocalCacheManager.getInstance().updateUserProgress(userProgress, null);
                    }


                    if (!isEliminatedOnThis)
                        isEliminatedOnThis = userProgress.isEliminatedOnThis();


                }


                // For non-MINI quizzes, blocking starts at the first eliminating question; MINI
                // quizzes are never blocked here.
                if (isEliminatedOnThis) {
                    if (!quiz.getQuizType().equalsIgnoreCase(QuizType.MINI.toString()))
                        isUserBlocked = true;
                }


            }
            // Any gap means questions were missed, so a card is shown and the blanks are stored in
            // one batch.
            if (unSubmittedUserProgres.size() > 0) {
                if (quiz.getJoinedOn() > 1) {
                    if (!quiz.getQuizType().equalsIgnoreCase(QuizType.MINI.toString()))
                        isUserBlocked = true;
                    ((QuizRoomActivity) getActivity()).makeLateJoinedCard();
                } else {
                    if (!quiz.getQuizType().equalsIgnoreCase(QuizType.MINI.toString()))
                        isUserBlocked = true;
                    ((QuizRoomActivity) getActivity()).makeEliminationCard();

                }

                LocalCacheManager.getInstance().insertAllUserProgress(unSubmittedUserProgres);
            }
        }

    }

    /**
     * True if any row carries the elimination flag; false for an empty list.
     */
    private boolean isEliminatedBefore(List<UserProgress> userProgresses) {
        for (UserProgress userProgress : userProgresses) {
            if (userProgress.isEliminatedOnThis())
                return true;
        }
        return false;
    }

    /**
     * Target of the overlay set in disableQuiz; taps there have no effect.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        // Disabling the group and dropping the listener lets only the first check count as the
        // answer.
        findViewById(R.id.radioGroup).setEnabled(false);
        ((RadioGroup) findViewById(R.id.radioGroup)).setOnCheckedChangeListener(null);
        // Ids other than the three options leave myAnswer as it was.
        if (i == R.id.radioBtn_optionOne) {
            currentQuestion.setMyAnswer("A");
        } else if (i == R.id.radioBtn_optionTwo) {
            currentQuestion.setMyAnswer("B");
        } else if (i == R.id.radioBtn_optionThree) {
            currentQuestion.setMyAnswer("C");
        }

        // Answer time is milliseconds since the screen started, not since the options appeared.
        userProgress = getUserProgress(quiz, currentQuestion, System.currentTimeMillis() - screenInfo.getScreenStartAt());
        ((QuizRoomActivity) getActivity()).playFile(MediaControllerService.Sounds.ANSWER_CLICK);

        // Submission waits for the insert callback, so checkForFinalSubmission runs only after the
        // row is stored.
        LocalCacheManager.getInstance().insertUserProgress(userProgress, new UserProgressCallback() {
            @Override
            public void onUserProgress(UserProgress userProgress) {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onDisposable(Disposable disposable) {
                compositeDisposable.add(disposable);
            }

            @Override
            public void onUserProgressList(List<UserProgress> userProgresses) {

            }

            @Override
            public void onUserProgressInserted() {
                checkForFinalSubmission();
            }
        });


        disableQuiz();

    }

    /**
     * Returns the first row with that question number, or null.
     */
    public UserProgress getUserProgressBySequence(List<UserProgress> userProgresses, int requiredSequence) {
        for (UserProgress userProgress : userProgresses) {
            if (userProgress.getQuestionNumber() == requiredSequence)
                return userProgress;
        }
        return null;
    }

    /**
     * Records the sequence at which the user joined; the callback replaces quiz with the returned
     * copy, so loadUserProgressList sees the updated joinedOn.
     */
    public void setUserJoined() {
        LocalCacheManager.getInstance().setJoinedOn(quiz, (int) currentQuestion.getSequence(), new QuizCallback() {
            @Override
            public void onQuiz(Quiz quiz) {
                QuizQuestionFragment.this.quiz = quiz;
                if (quiz.getJoinedOn() > 1) {
                    ((QuizRoomActivity) getActivity()).makeLateJoinedCard();
                }
                loadUserProgressList();
            }

            @Override
            public void noQuiz() {

            }

            @Override
            public void onQuizList(List<Quiz> quiz) {

            }

            @Override
            public void onQuizInsertOrUpdate() {

            }

            @Override
            public void onTotalPrizeMoney(Long count) {

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear disposes pending cache work but leaves the container usable after the next start.
        compositeDisposable.clear();
    }

    /**
     * Builds a row for a question that has none, with a 10000 ms answer time. It is flagged as
     * eliminating only when no earlier elimination was seen, and null is returned if no question
     * has that sequence.
     */
    public UserProgress getBlankUserProgressForSequence(int currenSequenceNumber, boolean isEliminatedOnThis) {
        UserProgress userProgressOfCurrentQuestion = null;
        for (QuizQuestion quizQuestion : quizQuestions) {
            if (quizQuestion.getSequence() == currenSequenceNumber) {
                userProgressOfCurrentQuestion = getUserProgress(quiz, quizQuestion, 10000);
                if (!isEliminatedOnThis)
                    userProgressOfCurrentQuestion.setEliminatedOnThis(true);
                return userProgressOfCurrentQuestion;


            }
        }
        return userProgressOfCurrentQuestion;
    }


    /**
     * Posted after the last question of a non-MINI quiz to report that every question was played.
     */
    Runnable allQuestionRunnable = new Runnable() {
        @Override
        public void run() {
            AllQuestionPlayedService.startService(quiz.getId());
        }
    };

    /**
     * Delayed single-answer submission after a correct last answer; skipped when unanswered or
     * blocked.
     */
    Runnable submitSingleLastRunnable = new Runnable() {
        @Override
        public void run() {

            if (currentQuestion.getMyAnswer() != null) {
                SingleQuizData singleQuizData = new SingleQuizData();

                singleQuizData.setUserId(Belmevik.getInstance().getUser().getId());
                singleQuizData.setQuizId(quiz.getId());
                singleQuizData.setQuizQuestionId(currentQuestion.getId());
                singleQuizData.setCorrectAnswer(currentQuestion.getAnswer());
                singleQuizData.setGivenAnswer(currentQuestion.getMyAnswer());
                singleQuizData.setAnswerTime(userProgress.getAnswerTime());
                if (!isUserBlocked)
                    SingleQuestionService.submitSingleAnswer(singleQuizData);
            }

        }
    };

    /**
     * Runs after each answer is stored and picks the services to call from quiz type, position and
     * correctness.
     */
    private void checkForFinalSubmission() {
        if (quiz.getQuizType().equalsIgnoreCase(QuizType.MINI.toString())) {

            // A correct MINI answer adds one coin, tagged with the quiz id.
            if (userProgress != null && userProgress.getUserAnswer() != null && userProgress.getUserAnswer().equalsIgnoreCase(userProgress.getCorrectAnswer()))
                QuizAddDeductCoinService.startAddCoin(1, "MINI_QUIZ-" + quiz.getId());
        }
        // Last question of a non-MINI quiz: the played-all report is delayed 1 to 7 s; a null
        // activity throws inside the try and nothing is posted.
        if (quiz.getNoOfQuestions() == currentQuestion.getSequence() && !quiz.getQuizType().equalsIgnoreCase(QuizType.MINI.toString())) {
            try {
                if (handler != null && !getActivity().isFinishing())
                    handler.postDelayed(allQuestionRunnable, getRandomDelay());
            } catch (Exception e) {

            }
        }

        // Correct last answer: final submit now and the single answer later, at start + 1000 +
        // random delay. With start 0 and random 3000, an answer at 2500 gives a 1500 ms delay; at
        // 5000 it gives -1000, which the Handler runs at once.
        if (quiz.getNoOfQuestions() == currentQuestion.getSequence() && userProgress != null && userProgress.getUserAnswer() != null && userProgress.getUserAnswer().equalsIgnoreCase(userProgress.getCorrectAnswer())) {

            FinalSubmissionService.finalSubmit(quiz.getId());

            if (userProgress.getUserAnswer() != null) {
                long postDelayTime = ((screenInfo.getScreenStartAt() + (1000 + getRandomDelay())) - System.currentTimeMillis());
                try {
                    if (handler != null && !getActivity().isFinishing())
                        handler.postDelayed(submitSingleLastRunnable, postDelayTime);
                } catch (Exception e) {

                }

            }
        } else if (currentQuestion.getMyAnswer() != null) {
            // Every other answered case, a wrong last answer included, submits the single answer
            // at once unless the user is blocked.
            SingleQuizData singleQuizData = new SingleQuizData();
            singleQuizData.setUserId(Belmevik.getInstance().getUser().getId());
            singleQuizData.setQuizId(quiz.getId());
            singleQuizData.setQuizQuestionId(currentQuestion.getId());
            singleQuizData.setCorrectAnswer(currentQuestion.getAnswer());
            singleQuizData.setGivenAnswer(currentQuestion.getMyAnswer());
            singleQuizData.setAnswerTime(userProgress.getAnswerTime());
            if (!isUserBlocked)
                SingleQuestionService.submitSingleAnswer(singleQuizData);

        }
    }
}
