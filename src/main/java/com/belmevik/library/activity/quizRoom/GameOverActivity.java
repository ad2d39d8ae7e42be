/*
 * Closes a quiz round by reading the quiz id, type, start time and question count from the
 * launching intent and loading the stored user progress for that quiz. It then shows a result
 * dialog with the number of correct answers and a message chosen from the quiz type and the
 * answers. The dialog field doubles as a guard, so the progress load and the dialog happen once
 * even if the activity resumes again. When the dialog is dismissed, the same extras, plus a
 * watch-video flag when the dialog set one, go on to WinnerActivity and this activity finishes.
 */
package com.belmevik.library.activity.quizRoom;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.belmevik.library.R;
import com.belmevik.library.activity.MiniQuizRewardedVideoActivity;
import com.belmevik.library.activity.BelmevikActivity;
import com.belmevik.library.activity.quizRoom.model.QuizType;
import com.belmevik.library.activity.winner.WinnerActivity;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.callback.UserProgressCallback;
import com.belmevik.library.database.entity.UserProgress;
import com.belmevik.library.dialog.DialogResult;
import com.belmevik.library.utils.Logger;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GameOverActivity extends BelmevikActivity implements DialogInterface.OnDismissListener {
    private Context context;
    private DialogResult dialogResult;
    private long quizId;
    private long queCount;

    private String quizType;
    private long quizTimeMillis;
    private String TAG = GameOverActivity.class.getSimpleName();
    /**
     * Filled only by a successful non-empty progress query; otherwise it stays empty and the popup
     * reports zero correct answers.
     */
    List<UserProgress> userProgresses = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_gameover);
        context = this;
        // Missing extras fall back to id 0, the current time and three questions.
        quizId = getIntent().getLongExtra("QuizID", 0);
        quizType = getIntent().getStringExtra("quizType");
        quizTimeMillis = getIntent().getLongExtra("quiz_time", System.currentTimeMillis());
        queCount = getIntent().getLongExtra("TAG_QUIZ_QUE_COUNT", 3);
        Logger.e(TAG, "GameOverActivity " + new Date());
        Logger.e(TAG, "GameOverActivity on Create");
    }

    private void startRewardActivity() {
        Intent startMiniQuiz = new Intent(this, MiniQuizRewardedVideoActivity.class);
        startMiniQuiz.putExtra("from_quiz_room", true);
        startMiniQuiz.putExtra("QuizID", quizId);
        startActivity(startMiniQuiz);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Once the dialog exists, later resumes neither reload progress nor show a second dialog.
        if (dialogResult == null) {
            loadUserPerformance();
        }
    }

    private void loadUserPerformance() {

        LocalCacheManager.getInstance().getUserProgressListByQuizId(quizId, new UserProgressCallback() {
            @Override
            public void onUserProgress(UserProgress userProgress) {
            }

            @Override
            public void onUserProgressList(List<UserProgress> userProgressList) {
                // A null or empty result keeps the list as it was; the popup is shown either way,
                // as it also is on error.
                if (userProgressList != null && userProgressList.size() > 0) {
                    userProgresses.clear();
                    userProgresses.addAll(userProgressList);
                }
                showPopup();
            }

            @Override
            public void onUserProgressInserted() {
            }

            @Override
            public void onError() {
                showPopup();
            }

            @Override
            public void onDisposable(Disposable disposable) {

            }
        });
    }

    public void showPopup() {
        int correctVotes = 0;
        // Counts each record whose answer is correct; for example, three records with two correct
        // give correctVotes 2.
        for (UserProgress userProgress : userProgresses) {
            if (userProgress.isUserAnswerCorrect()) {
                correctVotes += 1;
            }
        }
        // Mini quizzes always get the fixed mini-game winner text; every other type goes through
        // getWinnerText.
        String result = quizType.equalsIgnoreCase(QuizType.MINI.toString()) ? getString(R.string.sdk_mini_game_winner) : getWinnerText();
        try {
            // The dialog is only built while none exists and the activity is not finishing; an
            // exception while showing it is printed and swallowed.
            if (dialogResult == null && context != null && !((Activity) context).isFinishing()) {
                dialogResult = new DialogResult(this.context, correctVotes, queCount, result);
                dialogResult.show();
                dialogResult.setOnDismissListener(GameOverActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only the record for the last question (question number equal to queCount) decides
     * correctAns, compared ignoring case, while an elimination on any question sets wrongAns.
     * Example with queCount 3: question 3 answered "b" with correct answer "B" gives correctAns 1,
     * but if question 2 was eliminated wrongAns is 1 and the better-next-time text is returned.
     */
    private String getWinnerText() {
        int correctAns = 0;
        int wrongAns = 0;
        int liveUsed = 0;

        for (UserProgress userProgress : userProgresses) {
            if (userProgress.getQuestionNumber() == queCount && userProgress.getUserAnswer() != null
                    && userProgress.getUserAnswer().equalsIgnoreCase(userProgress.getCorrectAnswer())) {
                correctAns = 1;
            } else if (userProgress.getQuestionNumber() == queCount) {
                wrongAns = 1;
            }
            if (userProgress.isLifeUsedOnThis() && liveUsed == 0) {
                liveUsed = 3;
            }
            if (userProgress.isEliminatedOnThis()) {
                wrongAns = 1;
            }
            userProgress.getAnswerTime();
        }

        // Well played only when the last question was answered correctly and nothing was wrong or
        // eliminated; a missing last-question record also gives better next time.
        if (correctAns == 0) {
            return getString(R.string.sdk_better_next_time);
        }
        if (wrongAns != 0) {
            return getString(R.string.sdk_better_next_time);
        }
        return getString(R.string.sdk_well_played);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // The cast holds because the only dismiss listener set to this activity is on the
        // DialogResult in showPopup.
        DialogResult dialogResult1 = (DialogResult) dialog;

        Intent winnerIntent = new Intent(GameOverActivity.this, WinnerActivity.class);
        winnerIntent.putExtra("from_quiz_room", true);
        winnerIntent.putExtra("QuizID", quizId);
        winnerIntent.putExtra("quizType", quizType);
        winnerIntent.putExtra("quiz_time", quizTimeMillis);
        winnerIntent.putExtra("TAG_QUIZ_QUE_COUNT", queCount);
        if (dialogResult1.isWatchVideo) {
            winnerIntent.putExtra("ARG_OPEN_WATCH_VIDEO",true);
        }
        startActivity(winnerIntent);

        // Finishing removes the game-over screen from the back stack, so going back from
        // WinnerActivity does not show it again.
        finish();
    }

}
