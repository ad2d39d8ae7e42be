/*
 * Shows the result screen for one quiz question: the question with its three options, vote bars
 * built from the screen's answer stats, and whether the user's stored answer was right, wrong or
 * timed out. Arguments packed by getInstance are unpacked in onCreate. onCreateView fills the
 * texts and starts getCurrentProgress, which loads or creates the user's progress record;
 * setUserJoined then records the joining question, takes back the updated quiz, and feeds all
 * progress records of the quiz into checkUserProgress. That check decides whether to offer a life
 * through tryToUseLife, eliminate through eliminatedOnThis, or backfill records for skipped
 * questions. onResume and onPause schedule and cancel the slide and fade animations on a shared
 * Handler, timed against the screen's start and end, and disposables reported by the lookup,
 * insert and list queries are gathered in one CompositeDisposable that onDestroyView clears.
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
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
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
import com.belmevik.library.database.entity.QuizAnswerStat;
import com.belmevik.library.database.entity.UserProgress;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.utils.SharedPrefController;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Every cast of getActivity() to QuizRoomActivity below requires that activity to be the host;
 * sounds, cards and the next screens all go through it.
 */
public class QuizQuestionResultFragment extends MediaSupportFragment {
    /**
     * Question this screen reports on; its id selects the progress record, its sequence drives
     * checkUserProgress and the joined-on value, and its option texts fill the three rows.
     */
    QuizQuestion currentQuizQuestion;

    /**
     * Inflated layout; the findViewById below resolves every view through it, so no lookup may run
     * before onCreateView assigns it.
     */
    View rootView;
    private static final String ARG_SCREEN_INFO = "ARG_SCREEN_INFO";
    private static final String ARG_QUESTION_INFO = "ARG_QUESTION_INFO";
    private static final String ARG_QUIZ = "ARG_QUIZ";
    private static final String ARG_QUESTION_LIST = "ARG_QUESTION_LIST";
    private ScreenInfo screenInfo;
    /**
     * Built with the fragment, so it posts to the Looper of the thread that constructed it; both
     * the exit runnable and the content runnable are queued here and removed in clearAnimations.
     */
    private Handler handler = new Handler();
    /**
     * All questions of the quiz; its size marks the last question for tryToUseLife, and
     * getBlankUserProgressForSequence searches it by sequence.
     */
    private ArrayList<QuizQuestion> quizQuestions = new ArrayList<>();
    private Quiz quiz;
    /**
     * Progress record for the current question, taken from the store or built by getUserProgress
     * in getCurrentProgress; the life and elimination paths read and update it.
     */
    private UserProgress currentUserProgress;
    /**
     * Holds the Disposables handed back through onDisposable so onDestroyView can stop queries
     * still pending.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Packs all four values as Parcelables into the argument Bundle so the system can recreate the
     * fragment with them; onCreate reads them back under the same keys.
     */
    public static QuizQuestionResultFragment getInstance(ScreenInfo screenInfo, QuizQuestion quizQuestion, Quiz quiz, ArrayList<QuizQuestion> quizQuestions) {
        QuizQuestionResultFragment quizQuestionFragment = new QuizQuestionResultFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_SCREEN_INFO, screenInfo);
        args.putParcelable(ARG_QUESTION_INFO, quizQuestion);
        args.putParcelable(ARG_QUIZ, quiz);
        args.putParcelableArrayList(ARG_QUESTION_LIST,quizQuestions);
        quizQuestionFragment.setArguments(args);
        return quizQuestionFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenInfo = getArguments().getParcelable(ARG_SCREEN_INFO);
        currentQuizQuestion = getArguments().getParcelable(ARG_QUESTION_INFO);
        quiz = getArguments().getParcelable(ARG_QUIZ);
        ArrayList<QuizQuestion> questions = getArguments().getParcelableArrayList(ARG_QUESTION_LIST);
        // addAll needs a non-null collection, so getInstance must be given a list; its entries are
        // added to the fragment's own list.
        quizQuestions.addAll(questions);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sdk_result, container, false);
        TextView questionCountDisplay = rootView.findViewById(R.id.tv_questionCountDisplay);
        // Shows position over total, so sequence 3 of 10 reads 3/10.
        String setQuestionCount = screenInfo.getQuestionSequence() + "/" + screenInfo.getTotalQuestion();
        questionCountDisplay.setText(setQuestionCount);

        // Default icons for both result panels; setAnswerColor later swaps the wrong panel's icon
        // for the timeout clock when no answer was given.
        GlideHelper.setImageDrawable(getActivity(), R.drawable.sdk_ic_quiz_correct_1, (ImageView) findViewById(R.id.iv_resultCorrect));
        GlideHelper.setImageDrawable(getActivity(), R.drawable.sdk_ic_quiz_wrong_1, (ImageView) findViewById(R.id.iv_timeIncorrect));
        // The lookup is asynchronous; the result panels and bar colours are set only when its
        // callback arrives, after this view has been returned.
        getCurrentProgress();
        addText();
        return rootView;
    }

    /**
     * Fills the question and options A, B and C top to bottom; this row order matches the A, B and
     * C cases in setAnswerColor.
     */
    private void addText() {
        TextView tvQuestionText = findViewById(R.id.tv_questionText);
        tvQuestionText.setText(currentQuizQuestion.getQuestion());

        TextView tvAnswerProgressOne = findViewById(R.id.tv_answerProgressOne);
        tvAnswerProgressOne.setText(currentQuizQuestion.getOptionA());

        TextView tvAnswerProgressTwo = findViewById(R.id.tv_answerProgressTwo);
        tvAnswerProgressTwo.setText(currentQuizQuestion.getOptionB());

        TextView tvAnswerProgressThree = findViewById(R.id.tv_answerProgressThree);
        tvAnswerProgressThree.setText(currentQuizQuestion.getOptionC());
    }

    /**
     * Chooses the entry style from elapsed time: if the screen started 200 ms ago the inner layout
     * stays hidden, the root slides in, and the content animates 500 ms later; at 500 ms or more
     * the content animates at once.
     */
    @Override
    public void onResume() {
        super.onResume();

        // screen started less than 500 ms ago: slide in first, then show the content
        if (System.currentTimeMillis() - screenInfo.getScreenStartAt() < 500) {
            rootView.findViewById(R.id.rl_innerQuizQuestionResult).setVisibility(View.INVISIBLE);
            enterAnimation();
            handler.postDelayed(contentAnimationRunnable, 500);
        } else {
            enterAnimationContent();
            rootView.findViewById(R.id.rl_innerQuizQuestionResult).setVisibility(View.VISIBLE);
        }

        // schedule exit animation 500 ms before the screen ends
        if (screenInfo.getScreenEndsAt() - System.currentTimeMillis() > 500) {
            // The exit fires 500 ms before the screen's end, so with 3000 ms left it runs after
            // 2500 ms; with 500 ms or less left, or an end already past, nothing is scheduled.
            handler.postDelayed(runnable, screenInfo.getScreenEndsAt() - System.currentTimeMillis() - 500);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Cancels queued runnables and view animations so nothing fires while paused; onResume
        // queues them again, so a pause and resume leaves only one copy pending.
        clearAnimations();
    }

    @Override
    public void onDestroyView() {
        // Stops outstanding database work so its callbacks no longer reach views after the view is
        // torn down.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Queued by onResume to play the exit 500 ms before the screen ends.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            exitAnimation();
        }
    };

    /**
     * Queued by onResume 500 ms after the slide-in is attached, so the content starts only after
     * that delay.
     */
    Runnable contentAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            enterAnimationContent();
        }
    };

    /**
     * Attaches the slide-out and then hides the root; nothing in this class sets the root visible
     * again.
     */
    private void exitAnimation() {
        rootView.setAnimation(AnimationCreator.outToBottomAnimation(500));
        rootView.setVisibility(View.GONE);
    }

    private void enterAnimation() {
        rootView.setAnimation(AnimationCreator.inFromBottomAnimation(500));
    }

    /**
     * Turns the screen's answer counts into bar percentages, then starts the staggered fades and
     * bar fills. Each percent is count times 100 over the total, truncated: counts 2, 1, 1 give
     * 50, 25, 25, and counts 1, 1, 1 give 33 each. Without stats every bar animates to 0.
     */
    public void enterAnimationContent() {
        int anwerPercent = 0;
        int anwerPercent1 = 0;
        int anwerPercent2 = 0;

        if (screenInfo.getAnswerStat() != null) {
            QuizAnswerStat answerStat = screenInfo.getAnswerStat();
            // With all three counts zero the float division gives NaN, which the int cast turns
            // into 0, so the bars stay empty.
            long totalAnswer = answerStat.getOptionA() + answerStat.getOptionB() + answerStat.getOptionC();
            anwerPercent = (int) (((float) answerStat.getOptionA() / (float) totalAnswer) * 100);
            anwerPercent1 = (int) (((float) answerStat.getOptionB() / (float) totalAnswer) * 100);
            anwerPercent2 = (int) (((float) answerStat.getOptionC() / (float) totalAnswer) * 100);

            TextView tvAnswerProgressOnePercent = findViewById(R.id.tv_answerProgressOnePercent);
            // The labels show the raw vote counts, while the bars get the percentages.
            tvAnswerProgressOnePercent.setText(answerStat.getOptionA() + "");

            TextView tvAnswerProgressTwoProcent = findViewById(R.id.tv_answerProgressTwoPercent);
            tvAnswerProgressTwoProcent.setText(answerStat.getOptionB() + "");

            TextView tvAnswerProgressThreePercent = findViewById(R.id.tv_answerProgressThreePercent);
            tvAnswerProgressThreePercent.setText(answerStat.getOptionC() + "");
        }

        // Set visible here as well, because onResume hides the inner layout when the slide-in runs
        // first.
        rootView.findViewById(R.id.rl_innerQuizQuestionResult).setVisibility(View.VISIBLE);

        // Fades step down the screen: the question uses 50 as the second argument, then each
        // option's label and row use 150, 250 and 350, while the bars start filling at 350, 450
        // and 550 ms and run for 800 ms each.
        final Animation questionAnimation = AnimationCreator.fadeInAnimation(150, 50);
        rootView.findViewById(R.id.tv_questionText).setAnimation(questionAnimation);

        final Animation answerProgressOnePercentAnimation = AnimationCreator.fadeInAnimation(150, 150);
        rootView.findViewById(R.id.tv_answerProgressOnePercent).setAnimation(answerProgressOnePercentAnimation);

        ProgressBar pbAnswerProgressOne = findViewById(R.id.pb_answerProgressOne);
        setProgressAnimate(pbAnswerProgressOne, anwerPercent, 350, 800);

        final Animation answerProgressOneAnimation = AnimationCreator.fadeInAnimation(150, 150);
        rootView.findViewById(R.id.layout_answerProgressOne).setAnimation(answerProgressOneAnimation);

        final Animation answerProgressTwoPercentAnimation = AnimationCreator.fadeInAnimation(150, 250);
        rootView.findViewById(R.id.tv_answerProgressTwoPercent).setAnimation(answerProgressTwoPercentAnimation);

        final Animation answerProgressTwoAnimation = AnimationCreator.fadeInAnimation(150, 250);
        rootView.findViewById(R.id.layout_answerProgressTwo).setAnimation(answerProgressTwoAnimation);

        ProgressBar pbAnswerProgressTwo = findViewById(R.id.pb_answerProgressTwo);
        setProgressAnimate(pbAnswerProgressTwo, anwerPercent1, 450, 800);

        final Animation answerProgressThreePercentAnimation = AnimationCreator.fadeInAnimation(150, 350);
        rootView.findViewById(R.id.tv_answerProgressThreePercent).setAnimation(answerProgressThreePercentAnimation);

        final Animation answerProgressThreeAnimation = AnimationCreator.fadeInAnimation(150, 350);
        rootView.findViewById(R.id.layout_answerProgressThree).setAnimation(answerProgressThreeAnimation);

        ProgressBar pbAnswerProgressThree = findViewById(R.id.pb_answerProgressThree);
        setProgressAnimate(pbAnswerProgressThree, anwerPercent2, 550, 800);
    }

    /**
     * Removes both queued runnables and clears the animations on the question text and on each
     * option's label, row and bar.
     */
    public void clearAnimations() {
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(contentAnimationRunnable);

        findViewById(R.id.tv_questionText).clearAnimation();
        findViewById(R.id.tv_answerProgressOnePercent).clearAnimation();
        findViewById(R.id.pb_answerProgressOne).clearAnimation();
        findViewById(R.id.layout_answerProgressOne).clearAnimation();
        findViewById(R.id.tv_answerProgressTwoPercent).clearAnimation();
        findViewById(R.id.layout_answerProgressTwo).clearAnimation();
        findViewById(R.id.pb_answerProgressTwo).clearAnimation();
        findViewById(R.id.tv_answerProgressThreePercent).clearAnimation();
        findViewById(R.id.layout_answerProgressThree).clearAnimation();
        findViewById(R.id.pb_answerProgressThree).clearAnimation();
    }

    /**
     * Resolves ids inside rootView only; the result is cast to whatever view type the caller
     * assigns it to.
     */
    public final <T extends View> T findViewById(@IdRes int id) {
        return rootView.findViewById(id);
    }

    /**
     * Animates the bar's progress property from its present value to progressTo after delay ms,
     * over duration ms, slowing toward the end; a repeat call starts from wherever the bar is at
     * that moment.
     */
    private void setProgressAnimate(ProgressBar pb, int progressTo, long delay, long duration) {
        ObjectAnimator animation = ObjectAnimator.ofInt(pb, "progress", pb.getProgress(), progressTo);
        animation.setDuration(duration);
        animation.setStartDelay(delay);

        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    /**
     * Looks up the stored record by question id. If found, it becomes current, the joining
     * question is recorded, and the result panels and colours are shown. If missing or on error, a
     * record is built from the question and inserted, and setUserJoined follows the insert
     * callback, so the result colours are not set on that path.
     */
    private void getCurrentProgress() {
        LocalCacheManager.getInstance()
                .getUserProgressByQuestionId(currentQuizQuestion.getId(), new UserProgressCallback() {
                    @Override
                    public void onUserProgress(UserProgress userProgress) {
                        if (userProgress == null) {
                            currentUserProgress =  getUserProgress(quiz,currentQuizQuestion);
                            createBlankEntryForUserProgress();
                        } else {
                            Logger.d("RESULT_CALC", "PROGRESS FOUND");
                            currentUserProgress = userProgress;
                            setUserJoined();
                            setAnswerColor(userProgress);
                        }
                    }

                    @Override
                    public void onUserProgressList(List<UserProgress> userProgressList) {
                    }

                    @Override
                    public void onUserProgressInserted() {

                    }

                    @Override
                    public void onDisposable(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onError() {
                        currentUserProgress = getUserProgress(quiz, currentQuizQuestion);
                        createBlankEntryForUserProgress();
                    }
                });
    }

    /**
     * Shows the outcome of a stored answer. A null answer plays the wrong sound and shows the
     * timeout text and clock. A case-insensitive match plays the correct sound. A mismatch plays
     * the wrong sound, paints the chosen bar red and the other two grey. Then the correct option's
     * bar is painted green, so choice B with answer A ends with A green, B red and C grey.
     */
    private void setAnswerColor(UserProgress userProgress) {

        if (userProgress != null) {
            if (userProgress.getUserAnswer() == null) {
                ((QuizRoomActivity) getActivity()).playFile(MediaControllerService.Sounds.WRONG_ANSWER);
                findViewById(R.id.rl_resultIncorrect).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_resultCorrect).setVisibility(View.INVISIBLE);
                ((TextView) findViewById(R.id.tv_timeIncorrect)).setText(getString(R.string.sdk_timeout));
                GlideHelper.setImageDrawable(getActivity(), R.drawable.sdk_ic_timeout_clock, (ImageView) findViewById(R.id.iv_timeIncorrect));
            } else if (userProgress.getCorrectAnswer().equalsIgnoreCase(userProgress.getUserAnswer())) {
                ((QuizRoomActivity) getActivity()).playFile(MediaControllerService.Sounds.CORRECT_ANSWER);
                findViewById(R.id.rl_resultIncorrect).setVisibility(View.INVISIBLE);
                findViewById(R.id.rl_resultCorrect).setVisibility(View.VISIBLE);
            }
            // Kept apart from the chain above so a wrong answer gets the red and grey colouring;
            // the null check keeps timeouts out of it.
            if (userProgress.getUserAnswer() != null && !userProgress.getUserAnswer().equalsIgnoreCase(userProgress.getCorrectAnswer())) {
                ((QuizRoomActivity) getActivity()).playFile(MediaControllerService.Sounds.WRONG_ANSWER);
                findViewById(R.id.rl_resultIncorrect).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_resultCorrect).setVisibility(View.INVISIBLE);
                switch (userProgress.getUserAnswer()) {
                    case "A":
                        ((ProgressBar) findViewById(R.id.pb_answerProgressOne)).setProgressDrawable(getResources().getDrawable(R.drawable.sdk_progress_red));
                        ((ProgressBar) findViewById(R.id.pb_answerProgressTwo)).setProgressDrawable(getResources().getDrawable(R.drawable.sdk_progress_grey));
                        ((ProgressBar) findViewById(R.id.pb_answerProgressThree)).setProgressDrawable(getResources().getDrawable(R.drawable.sdk_progress_grey));
                        break;
                    case "B":
                        ((ProgressBar) findViewById(R.id.pb_answerProgressTwo)).setProgressDrawable(getResources().getDrawable(R.drawable.sdk_progress_red));
                        ((ProgressBar) findViewById(R.id.pb_answerProgressOne)).setProgressDrawable(getResources().getDrawable(R.drawable.sdk_progress_grey));
                        ((ProgressBar) findViewById(R.id.pb_answerProgressThree)).setProgressDrawable(getResources().getDrawable(R.drawable.sdk_progress_grey));
                        break;
                    case "C":
                        ((ProgressBar) findViewById(R.id.pb_answerProgressThree)).setProgressDrawable(getResources().getDrawable(R.drawable.sdk_progress_red));
                        ((ProgressBar) findViewById(R.id.pb_answerProgressTwo)).setProgressDrawable(getResources().getDrawable(R.drawable.sdk_progress_grey));
                        ((ProgressBar) findViewById(R.id.pb_answerProgressOne)).setProgressDrawable(getResources().getDrawable(R.drawable.sdk_progress_grey));
                        break;
                }
            }

        }
        // Runs after the wrong-answer colouring, so the green replaces the grey already set on the
        // correct option's bar.
        switch (userProgress.getCorrectAnswer()) {
            case "A":
                ((ProgressBar) findViewById(R.id.pb_answerProgressOne)).setProgressDrawable(getResources().getDrawable(R.drawable.sdk_progress_green));

                break;
            case "B":
                ((ProgressBar) findViewById(R.id.pb_answerProgressTwo)).setProgressDrawable(getResources().getDrawable(R.drawable.sdk_progress_green));
                break;
            case "C":
                ((ProgressBar) findViewById(R.id.pb_answerProgressThree)).setProgressDrawable(getResources().getDrawable(R.drawable.sdk_progress_green));
                break;
        }
    }

    /**
     * Stores the built record; setUserJoined runs whether the insert succeeds or fails, so the
     * elimination check follows either way.
     */
    private void createBlankEntryForUserProgress() {
        LocalCacheManager.getInstance().insertUserProgress(currentUserProgress, new UserProgressCallback() {
            @Override
            public void onUserProgress(UserProgress userProgress) {

            }

            @Override
            public void onUserProgressList(List<UserProgress> userProgressList) {

            }

            @Override
            public void onDisposable(Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onUserProgressInserted() {
                Logger.d("RESULT_CALC", "FROM BLANK ");
                setUserJoined();
            }

            @Override
            public void onError() {
                setUserJoined();
            }
        });
    }
    /**
     * Builds a record from the quiz and the question's own data: the question serialised to JSON
     * with Gson, its correct answer, the user's answer held on the question, and the creation
     * time. This method sets no life or elimination flag.
     */
    public UserProgress getUserProgress(Quiz quiz,QuizQuestion question) {
        UserProgress up = new UserProgress();
        up.setQuizId(quiz.getId());
        up.setQuestionId(question.getId());
        up.setQuizType(quiz.getQuizType());
        up.setQuestionDataStr(new Gson().toJson(question));
        up.setQuestionNumber((int) question.getSequence());
        up.setCorrectAnswer(question.getAnswer());
        up.setUserAnswer(question.getMyAnswer());
        up.setTriviaText(question.getFunFact());
        up.setCratedOn(System.currentTimeMillis());
        up.setAnswerTime(10000l);
        return up;
    }

    /**
     * Loads the records of this quiz by quiz id and hands the list to checkUserProgress; errors
     * and the other callbacks do nothing.
     */
    private void loadAllUserProgress() {
        LocalCacheManager.getInstance()
                .getUserProgressListByQuizId(quiz.getId(), new UserProgressCallback() {
                    @Override
                    public void onUserProgressList(List<UserProgress> userProgressList) {
                        checkUserProgress(userProgressList);
                    }

                    @Override
                    public void onUserProgressInserted() {

                    }

                    @Override
                    public void onDisposable(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onUserProgress(UserProgress userProgress) {

                    }
                });
    }

    /**
     * Decides life or elimination from every stored record of this quiz. On the first question
     * element 0 is read, or the current record when the list is empty.
     */
    private void checkUserProgress(List<UserProgress> userProgressList) {
        // On the first question, a wrong or missing answer offers a life unless that record
        // already used one; a correct answer leads to no action.
        if (currentQuizQuestion.getSequence() == 1) {  // if it is first question
            Logger.d("RESULT_CALC", "FIRST LIST SIZE ---" + userProgressList.size());
            UserProgress uP = userProgressList.isEmpty() ? currentUserProgress : userProgressList.get(0);
            Logger.d("RESULT_CALC", "FIRST LIST ANSWER ---" + uP.getUserAnswer());
            // 1st check if user answer is wrong;
            if (uP.getUserAnswer() == null || !uP.getUserAnswer().equalsIgnoreCase(uP.getCorrectAnswer())) {
                if (!uP.isLifeUsedOnThis()) {
                    tryToUseLife();
                }
            }
        } else {
            // A list size equal to the sequence means one record per question so far, e.g. 4
            // records at question 4; the current answer is then judged against the question's
            // answer.
            if (userProgressList.size() ==currentQuizQuestion.getSequence()) { //if we have all entry
                Logger.d("RESULT_CALC", "ALL ---" + userProgressList.size());

                if ((currentUserProgress.getUserAnswer() != null
                        && currentUserProgress.getUserAnswer().equalsIgnoreCase(currentQuizQuestion.getAnswer()))) {
                    // User Answer is correct nothing to do.
                } else {
                    // Both scans include the current record if the list holds it. A wrong answer
                    // with no earlier life or elimination goes to tryToUseLife, a wrong answer
                    // after a spent life eliminates, and an earlier elimination leads to no
                    // action.
                    boolean isEliminatedBefore = isEliminatedBefore(userProgressList);
                    boolean isLifeAlreadyUsed = isLifeAlreadyUsed(userProgressList);
                    if (currentUserProgress.isLifeUsedOnThis()) {
                        // life already used on this question
                    } else if (currentUserProgress.isEliminatedOnThis()) {
                        // user is eliminated on this question
                    } else {
                        // user not eliminated yet.
                        if (!isEliminatedBefore && !isLifeAlreadyUsed) {
                            //user use life if deadline not reached
                            //manage eliminated at the result and show card if deadline passed.
                            tryToUseLife();
                        } else if (!isEliminatedBefore && isLifeAlreadyUsed) {
                            //Eliminate.
                            eliminatedOnThis();
                        }
                    }
                }
            } else {
                // we are missing records
                if (userProgressList.size() != currentQuizQuestion.getSequence()) {
                    // Record count differs from the sequence: questions 1 up to sequence minus 1
                    // are walked, missing ones are backfilled and wrong stored answers are marked
                    // eliminated; the current question's own record is not examined here.
                    Logger.d("RESULT_CALC", "ALL ---" + userProgressList.size());

                    List<UserProgress> newRecordList = new ArrayList<>();
                    boolean isEliminatedBefore = false;
                    // Trace with sequence 4 and stored records for 1 and 3, where 1 was right: i=1
                    // is found and left as it is; i=2 is missing and built eliminated because no
                    // elimination came before; i=3 is found and, if wrong, is marked eliminated
                    // and updated.
                    for (int i = 1; i < currentQuizQuestion.getSequence(); i++) {
                        UserProgress up = getUserProgressBySequence(userProgressList, i);
                        if (up == null) {
                            // Missing entry. check if user is eliminated before or not.
                            UserProgress nup = getBlankUserProgressForSequence(i, isEliminatedBefore);
                            // Once set, isEliminatedBefore stays true, so later blank records are
                            // built without the elimination flag.
                            if (!isEliminatedBefore) {
                                isEliminatedBefore = nup.isEliminatedOnThis();
                            }
                            newRecordList.add(nup);
                        } else { // entry found
                            // check if anwser is wrong update eliminated on this question.
                            if (up.isEliminatedOnThis()) {
                                //already eliminated .
                            } else if (up.getUserAnswer() == null || !up.getUserAnswer().equalsIgnoreCase(up.getCorrectAnswer())) {
                                // user was wrong. Elimiante him now
                                up.setEliminatedOnThis(true);
                                // The update is sent with a null callback, so its outcome is not
                                // observed here.
                                LocalCacheManager.getInstance().updateUserProgress(up, null);
                            }
                            if (!isEliminatedBefore) {
                                isEliminatedBefore = up.isEliminatedOnThis();
                            }
                        }
                    }
                    // Any backfilled record shows the late-joined card when the joined-on value
                    // from setUserJoined is above 1, and the elimination card otherwise; then all
                    // new records are inserted together.
                    if (newRecordList.size() > 0) {
                        if(quiz.getJoinedOn()>1){
                            ((QuizRoomActivity) getActivity()).makeLateJoinedCard();
                        }else {
                            ((QuizRoomActivity) getActivity()).makeEliminationCard();
                        }
                        LocalCacheManager.getInstance().insertAllUserProgress(newRecordList);
                    }


                }
            }
        }
    }

    /**
     * True when any record in the list has spent a life, the current question's record included if
     * present.
     */
    private boolean isLifeAlreadyUsed(List<UserProgress> userProgressList) {
        for (UserProgress up : userProgressList) {
            if (up.isLifeUsedOnThis()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any record in the list is flagged eliminated; checkUserProgress then takes no
     * further action.
     */
    private boolean isEliminatedBefore(List<UserProgress> userProgressList) {
        for (UserProgress up : userProgressList) {
            if (up.isEliminatedOnThis()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a record for the question with the given sequence; the elimination flag is set only
     * when no earlier elimination was seen. Returns null when no question in the list has that
     * sequence.
     */
    public UserProgress getBlankUserProgressForSequence(int sequenceNo, boolean isEliminatedBefore) {
        for (QuizQuestion question : quizQuestions) {
            if (question.getSequence() == sequenceNo) {
                UserProgress up =   getUserProgress(quiz,question);
                if (!isEliminatedBefore) {
                    up.setEliminatedOnThis(true);
                }
                return up;
            }
        }
        return null;
    }

    /**
     * Linear search by question number; with duplicate numbers the first in list order wins, and
     * null means no record at that position.
     */
    public UserProgress getUserProgressBySequence(List<UserProgress> userProgressList, int sequenceNo) {
        for (UserProgress up : userProgressList) {
            if (up.getQuestionNumber() == sequenceNo) {
                return up;
            }
        }
        return null;
    }
    /**
     * Saves the current sequence as the quiz's joining point. The returned quiz replaces the
     * field, so checkUserProgress and the later checks read its updated joined-on value; above 1
     * the late-joined card shows before the progress list loads.
     */
    public  void setUserJoined(){
        LocalCacheManager.getInstance().setJoinedOn(quiz, (int) currentQuizQuestion.getSequence(), new QuizCallback() {

            @Override
            public void onQuizList(List<Quiz> quizzes) {
            }

            @Override
            public void onQuiz(Quiz mQuiz) {
                quiz = mQuiz;
                if(quiz.getJoinedOn()>1){
                    ((QuizRoomActivity) getActivity()).makeLateJoinedCard();
                }
                loadAllUserProgress();
            }

            @Override
            public void onQuizInsertOrUpdate() {

            }

            @Override
            public void onTotalPrizeMoney(Long totalPrize) {
            }

            @Override
            public void noQuiz() {

            }
        });

    }

    /**
     * Offers a life or eliminates, with checks in this order: an unjoined paid quiz or a mini quiz
     * returns; a joined-on value above 1 shows the late-joined card; the last question or fewer
     * than 3 coins eliminates; otherwise the life screen opens only if now falls inside the
     * estimated next-screen window, else the user is eliminated.
     */
    private void tryToUseLife() {
        // paid quiz the user has not joined: do nothing.
        if (quiz.getEntryAmount() > 0 && !quiz.isUserJoinedThisGame()) {
            return;
        }

        // The next screen is estimated to run for 3000 ms from this screen's start, so start 10000
        // gives 10000 to 13000; coming from video shifts it by another 3000, giving 13000 to
        // 16000.
        long estimatedScreenStartAt = screenInfo.getScreenStartAt();
        long estimatedScreenEndsAt = estimatedScreenStartAt + 3000; // 3 sec screen;

        if(screenInfo.isFromVideo()){
            estimatedScreenStartAt = screenInfo.getScreenStartAt() + 3000; // 3 sec screen;
            estimatedScreenEndsAt = estimatedScreenStartAt + 3000; // 3 sec screen;
        }
        // Get Coin
        SharedPrefController sharedPrefController = SharedPrefController.getSharedPreferencesController(getActivity());
        long lifeCoin = sharedPrefController.getLongValue("com.belmevik.library.Coins");
        //Mini quiz has no lifeline.
        if (quiz.getQuizType().equalsIgnoreCase(QuizType.MINI.toString())) {
            return;
        }
        if(quiz.getJoinedOn()>1){
            ((QuizRoomActivity) getActivity()).makeLateJoinedCard();
        }else if (currentQuizQuestion.getSequence() == quizQuestions.size()) {
            eliminatedOnThis();
        } else if (lifeCoin < 3) {
            // not enough coins to use life
            eliminatedOnThis();
        }
        // next Screen to use life
        else if (estimatedScreenStartAt <= System.currentTimeMillis() && estimatedScreenEndsAt >= System.currentTimeMillis()) {
            try {
                // A second last-question test uses the screen's own sequence and total; any
                // exception while opening the life screen also eliminates.
                if(screenInfo.getQuestionSequence() == screenInfo.getTotalQuestion()){
                    eliminatedOnThis();
                }else {
                    // The life screen gets the estimated window, no answer stats and 0, plus this
                    // screen's info and the current record, which QuizLifeFragment receives.
                    ScreenInfo nextScreenInfo = new ScreenInfo(estimatedScreenStartAt, estimatedScreenEndsAt, null, 0);
                    ((QuizRoomActivity) getActivity()).startScreen(QuizLifeFragment.getInstance(nextScreenInfo, currentQuizQuestion, quiz,quizQuestions, screenInfo,currentUserProgress));
                }
            } catch (Exception e) {
                // on error eliminate
                eliminatedOnThis();
            }
        } else {
            // time is out
            eliminatedOnThis();
        }
    }

    /**
     * Uses the same guards and the same estimated window as tryToUseLife. Inside the window it
     * opens QuizEliminationFragment and shows the elimination card; outside it, eliminateNow flags
     * and stores the record at once and the card is still shown. A joined-on value above 1 shows
     * only the late-joined card.
     */
    private void eliminatedOnThis() {
        // paid quiz the user has not joined: do nothing.
        if (quiz.getEntryAmount() > 0 && !quiz.isUserJoinedThisGame()) {
            return;
        }
        long estimatedScreenStartAt = screenInfo.getScreenStartAt();
        long estimatedScreenEndsAt = estimatedScreenStartAt + 3000; // 3 sec screen;
        if(screenInfo.isFromVideo()){
            estimatedScreenStartAt = screenInfo.getScreenStartAt() + 3000; // 3 sec screen;
            estimatedScreenEndsAt = estimatedScreenStartAt + 3000; // 3 sec screen;
        }
        //Mini quiz has no lifeline.
        if (quiz.getQuizType().equalsIgnoreCase(QuizType.MINI.toString())) {
            return;
        }
        if(quiz.getJoinedOn()>1){
            ((QuizRoomActivity) getActivity()).makeLateJoinedCard();
        }else if (estimatedScreenStartAt <= System.currentTimeMillis() && estimatedScreenEndsAt >= System.currentTimeMillis()) {
            ScreenInfo nextScreenInfo = new ScreenInfo(estimatedScreenStartAt, estimatedScreenEndsAt, null, 0);
            ((QuizRoomActivity) getActivity()).startScreen(QuizEliminationFragment.getInstance(nextScreenInfo, currentQuizQuestion, quiz,quizQuestions, screenInfo,currentUserProgress));
            ((QuizRoomActivity) getActivity()).makeEliminationCard();

        } else {
            eliminateNow();
            ((QuizRoomActivity) getActivity()).makeEliminationCard();
        }
    }

    /**
     * Flags the in-memory current record and sends it to the store; the callback handles no
     * outcome, so the in-memory flag stays set whatever the store reports.
     */
    private void eliminateNow() {
        currentUserProgress.setEliminatedOnThis(true);
        LocalCacheManager.getInstance().updateUserProgress(currentUserProgress, new UserProgressCallback() {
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
            public void onDisposable(Disposable disposable) {

            }

            @Override
            public void onError() {

            }
        });

    }
}
