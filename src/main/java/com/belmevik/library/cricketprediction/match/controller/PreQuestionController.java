/*
 * Drives the pre-match question screen inside a given container. onCreateController stores its
 * arguments and calls onResume, which inflates the question layout, runs initUI and starts a
 * one-second repeating Handler timer. initUI takes the helper's current question set and hands its
 * questions to a QuestionManager, which receives this object as its listener; with no set it goes
 * straight to showNextSchedule. onUserAnswer refreshes the Q.x/y progress label, and
 * showNextSchedule either opens PreGameFinishedFragment or asks the helper for the next view.
 * onPause cancels the timer and clears the container.
 */
package com.belmevik.library.cricketprediction.match.controller;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.cricketprediction.Question;
import com.belmevik.library.cricketprediction.match.LifeCycleListener;
import com.belmevik.library.cricketprediction.match.MatchDataController;
import com.belmevik.library.cricketprediction.match.MatchInfoActivity;
import com.belmevik.library.cricketprediction.match.MatchView;
import com.belmevik.library.cricketprediction.match.PreGameFinishedFragment;
import com.belmevik.library.cricketprediction.match.PreMatchHelper;
import com.belmevik.library.cricketprediction.match.view.QuestionManager;
import com.belmevik.library.cricketprediction.match.view.QuestionView;
import com.belmevik.library.model.Match;
import com.belmevik.library.model.QuestionSet;
import com.belmevik.library.utils.SharedPrefController;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class PreQuestionController implements LifeCycleListener, QuestionManager.QuestionManagerListener {
    MatchDataController dataController;
    private View rootView;
    private MatchView matchView;
    private Match match;
    private QuestionManager manager;
    private Handler handler;
    private PreMatchHelper.MatchEventListener matchEventListener;
    private LinearLayout container;
    private LinearLayout countContainer;
    /**
     * True only when a question set exists and the helper's getNotDone returns true for it; it
     * decides which branch showNextSchedule takes.
     */
    private boolean isFirstTimeComplete = true;
    private QuestionSet questionSet;
    private ArrayList<Match> notYetJoinedMacthes;
    private boolean isNotDone;
    private MediaPlayer mediaPlayer;
    /**
     * Guards notYetJoinedMacthes inside setPendingMatches.
     */
    private final Object lock = new Object();
    View view;
    String coming_activity;
    TextView question_points_tv;
    private GifImageView gifView1;
    Activity activity;
    LayoutInflater inflater;
    /**
     * List handed to QuestionManager; initUI clears it before refilling, so a repeated onResume
     * does not duplicate questions.
     */
    List<Question> questionList = new ArrayList<>();


    @Override
    public void onCreateController(Activity activity, LinearLayout container, Match match, QuestionSet questionSet, PreMatchHelper.MatchEventListener matchEventListener, ArrayList<Match> notYetJoinedMacthes, View view, TextView question_points_tv, String coming_activity) {
        // A Handler built with no arguments binds to the calling thread's Looper, so this must run
        // on a thread that has one, and the timer runnable then runs on that thread.
        this.handler = new Handler();
        this.activity = activity;
        dataController = new MatchDataController(activity);
        this.matchEventListener = matchEventListener;
        this.container = container;
        this.view = view;
        this.match = match;
        this.coming_activity = coming_activity;
        this.question_points_tv = question_points_tv;
        this.questionSet = questionSet;
        this.notYetJoinedMacthes = notYetJoinedMacthes;
        inflater = LayoutInflater.from(container.getContext());
        // Exceptions from the first onResume are printed and not rethrown, so creation itself
        // never fails.
        try {
            onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Clearing first keeps repeated calls from stacking one question layout on another in the
        // container.
        this.container.removeAllViews();
        rootView = inflater.inflate(R.layout.layout_sdk_question, null, false);
        this.container.addView(rootView);
        initUI();
        startTimer();
    }


    private void initUI() {
        // The set passed to onCreateController is replaced by the helper's current pre-question
        // set, which may be null.
        this.questionSet = matchEventListener.getMatchHelper().getPreQuestionSet();
        this.isFirstTimeComplete = questionSet != null && matchEventListener.getMatchHelper().getNotDone(questionSet);
        ((TextView) view.findViewById(R.id.now_live_)).setText("" + match.getUserCount() + " " + activity.getString(R.string.sdk_players_online));
        // A count up to 20 is shown as 20+, and a higher count as itself: 15 shows 20+ and 42
        // shows 42. Either branch overwrites the text set on the line above.
        if (match.getUserCount() > 20) {
            ((TextView) view.findViewById(R.id.now_live_)).setText(" " + match.getUserCount() + " " + activity.getResources().getString(R.string.sdk_players_online));
        } else {
            ((TextView) view.findViewById(R.id.now_live_)).setText(" 20+ " + activity.getResources().getString(R.string.sdk_players_online));
        }
        this.isNotDone = isFirstTimeComplete;

        if (questionSet != null) {
            questionList.clear();
            questionList.addAll(questionSet.getQuestions());

            QuestionView questionView = new QuestionView(match, activity, rootView);
            manager = new QuestionManager(activity, questionList, questionView, null, this, match, question_points_tv);
            manager.showQuestion();
        } else {
            showNextSchedule();
        }
        // The progress label is filled only when questionSet exists, because getCompletedQuestion
        // reads it directly.
        if (questionSet != null) {
            updateRemainingCount();
        }
    }

    private void updateRemainingCount() {
        TextView timeRemainingText = (TextView) view.findViewById(R.id.tv_preMatch_title);
        timeRemainingText.setText("Q." + getCompletedQuestion());

    }


    @Override
    public void fireEvent(String event) {

    }


    @Override
    public void onPause() {
        try {
            if (manager != null)
                manager.onPause();

            // Removing the callbacks and nulling the handler ends the one-second loop, since
            // startTimer reposts only while handler is non-null.
            handler.removeCallbacks(runnable);
            handler.removeCallbacks(questionCountRunnable);
            handler = null;
            container.removeAllViews();
            if (matchView != null) {
                this.matchView.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void showNextSchedule() {
        try {
            boolean done = this.isNotDone;
            // isFirstTimeComplete picks the branch; any exception from either branch is caught and
            // dropped without logging.
            if (this.isFirstTimeComplete) {
                showNextSlotUiFromCurrent();
            } else {
                matchEventListener.getMatchHelper().showNextView();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Each run calls updateMatchTime and then startTimer, which posts this runnable again after
     * 1000 ms, so the loop continues until onPause removes it and nulls the handler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updateMatchTime();
            startTimer();
        }
    };

    @Override
    public void onUserAnswer() {
        updateRemainingCount();
        // Stores true under the key Rule_DONE followed by the match id each time the user answers.
        SharedPrefController.getSharedPreferencesController(activity).setBoolean("Rule_DONE" + match.getId(), true);
    }

    private void showNextSlotUiFromCurrent() {
        PreGameFinishedFragment preGameFinishedFragment = new PreGameFinishedFragment();
        fragmentcall(preGameFinishedFragment, "pregame_frag");
    }


    /**
     * The activity must be a MatchInfoActivity, or the cast throws. The bundle carries the pending
     * matches, the match, already_played as false and the origin string. commitAllowingStateLoss
     * lets the replacement run even after the activity has saved its state, though the change is
     * then missing from that saved state.
     */
    public void fragmentcall(Fragment fragment, String tag) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("not_yet_played", notYetJoinedMacthes);
        bundle.putParcelable(MatchInfoActivity.MATCHINFO, match);
        bundle.putBoolean("already_played", false);
        bundle.putString("coming_activity", coming_activity);
        fragment.setArguments(bundle);
        FragmentTransaction ft = ((MatchInfoActivity) activity).getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragmentContainer, fragment, tag).addToBackStack(tag);
        ft.commitAllowingStateLoss();
    }


    /**
     * Updates once at once, then schedules runnable after 1000 ms; a null handler means the
     * controller was paused, so no further tick is posted.
     */
    private void startTimer() {
        long delay = 1000;
        try {
            updateMatchTime();
            if (handler != null) {
                handler.postDelayed(runnable, delay);
            }

        } catch (Exception e) {
        }
    }

    public void updateMatchTime() {

        startTicTicSound();
    }

    private void startTicTicSound() {

    }


    Runnable questionCountRunnable = new Runnable() {
        @Override
        public void run() {
            updateRemainingCount();
        }
    };


    /**
     * Returns the answered count plus one over the total, capped at the total, and needs a
     * non-null questionSet. A question counts as answered when its own answer, or the data
     * controller's stored one, is a single character; a stored answer is copied into the question.
     * The scan stops at the second unanswered question. For five questions answered, answered,
     * blank, answered, blank, the count goes 1, 2, 3, then skips, reaches 4, stops and gives 4/5;
     * five answered gives 6, capped to 5/5.
     */
    public String getCompletedQuestion() {
        // A shallow copy: the Question objects are shared with questionSet, so setQuestionAnswer
        // below updates them there too.
        List<Question> questionList = new ArrayList<>();
        questionList.addAll(this.questionSet.getQuestions());
        int completedQue = 1;
        int localIterateErrorCount = 0;
        for (Question question : questionList) {
            if (question.getQuestionAnswer() != null && question.getQuestionAnswer().length() == 1) {
                completedQue++;
            } else {
                String mStrResponse = dataController.getAnswerById(question.getId());
                if (mStrResponse != null && mStrResponse.length() == 1) {
                    question.setQuestionAnswer(mStrResponse);
                    completedQue++;
                } else {
                    localIterateErrorCount++;
                    if (localIterateErrorCount == 2) {
                        break;
                    } else {
                        continue;
                    }
                }

            }
        }
        if (completedQue > questionList.size()) {
            completedQue--;
        }

        return (completedQue + "/" + questionList.size());
    }


    /**
     * Adopts the given list when none is held, or appends its entries when the held list is empty;
     * a non-empty held list is left unchanged, so later batches are ignored. In the first case the
     * caller's own list object is kept.
     */
    public void setPendingMatches(ArrayList<Match> notYetJoinedMacthes) {

        synchronized (lock) {
            if (this.notYetJoinedMacthes == null) {
                this.notYetJoinedMacthes = notYetJoinedMacthes;
            } else if (this.notYetJoinedMacthes.size() == 0) {
                this.notYetJoinedMacthes.addAll(notYetJoinedMacthes);
            }
        }
    }


}
