/*
 * Pops up an alert about the live quiz and lets the user join it. onCreate wires the close icon,
 * then asks LocalCacheManager for the live quiz; when one arrives it is kept in latestQuiz and its
 * prize line is written into the alert text. Join Now marks that quiz as started in the QuizLaunch
 * table on an IO thread, then opens QuizRoomActivity on the main thread. This activity is finished
 * right after the join work is scheduled.
 */
package com.belmevik.library.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.quizRoom.QuizRoomActivity;
import com.belmevik.library.activity.quizRoom.model.QuizType;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.callback.QuizCallback;
import com.belmevik.library.database.dao.QuizLaunchDao;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.database.entity.QuizLaunch;
import com.belmevik.library.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;

public class QuizAlertActivity extends BelmevikActivity {

    private String TAG = QuizAlertActivity.class.getSimpleName();
    private TextView tvQuizAlert;
    /**
     * Null until the live-quiz callback delivers a quiz; startQuizRoom reads its id.
     */
    private Quiz latestQuiz;
    private Context context;
    private Button btn_JoinNow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_quiz_alert);
        context = this;
        tvQuizAlert = (TextView) findViewById(R.id.tvQuizAlert);
        btn_JoinNow = (Button) findViewById(R.id.btn_JoinNow);

        closePopUp();
        loadQuizFromDb();

        btn_JoinNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startQuizRoom();
                // finish runs straight after the async work is scheduled, so QuizRoomActivity is
                // started later from the observer of an activity that is already finishing.
                finish();
            }
        });

    }

    private void closePopUp() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setPrizeMoney() {
        if (latestQuiz != null) {

            long prize_money = latestQuiz.getPrizeMoney();
            // MINI quizzes show the question count with a " Coins " label, and other types show
            // prize_money with " Rs. "; for example, 10 questions gives " Coins 10" and a prize of
            // 5000 gives " Rs. 5000".
            if (latestQuiz.getQuizType().equalsIgnoreCase(QuizType.MINI.toString())) {
                int questionCount = latestQuiz.getNoOfQuestions();
                String alertText = context.getString(R.string.sdk_quiz_alert_text, " Coins " + questionCount);
                tvQuizAlert.setText(alertText);

            } else {
                String alertText = context.getString(R.string.sdk_quiz_alert_text, " Rs. " + prize_money);
                tvQuizAlert.setText(alertText);
            }

        }
    }

    private void loadQuizFromDb() {
        LocalCacheManager.getInstance().getLiveQuiz(new QuizCallback() {
            @Override
            public void onQuiz(final Quiz quiz) {
                // A null quiz leaves latestQuiz unset and the alert text as the layout defines it.
                if (quiz != null) {
                    latestQuiz = quiz;
                    setPrizeMoney();
                }
            }

            @Override
            public void onQuizList(final List<Quiz> list) {

            }

            @Override
            public void onTotalPrizeMoney(final Long totalPrize) {

            }

            @Override
            public void onQuizInsertOrUpdate() {

            }

            @Override
            public void noQuiz() {

            }
        });
    }

    private void startQuizRoom() {
        Observable.fromCallable(new Callable<QuizLaunch>() {
            @Override
            public QuizLaunch call() throws Exception {
                try {
                    QuizLaunchDao quizDao = LocalCacheManager.getInstance().getAppDatabase().getQuizLaunchDao();

                    // If Join Now is tapped before the callback sets latestQuiz, getId throws here
                    // and the catch below returns null.
                    QuizLaunch quizLaunch = quizDao.getQuizLaunch(latestQuiz.getId());
                    Logger.d("AUTO_START", "Before Setting--" + quizLaunch);
                    // A new row keyed by the quiz id is made only when none exists; an existing
                    // row keeps its other fields and only gets the started flag.
                    if (quizLaunch == null) {

                        quizLaunch = new QuizLaunch();
                        quizLaunch.setQuizId(latestQuiz.getId());
                    }
                    quizLaunch.setQuizStartedOnce(true);
                    Logger.d("AUTO_START", "AFTER SETTING--" + quizLaunch.toString());

                    quizDao.insertOrUpdateQuizLaunch(quizLaunch);
                    Logger.d("AUTO_START", "After SAVE--" + quizLaunch.toString());
                    return quizLaunch;
                } catch (Exception e) {
                    Logger.d("AUTO_START", e.getMessage());
                    // RxJava 2 turns a null from fromCallable into a NullPointerException, so this
                    // path ends in onError and the toast.
                    return null;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<QuizLaunch>() {
            @Override
            public void onNext(QuizLaunch quizLaunch) {
                try {

                    // Built from the application context but started through this activity's
                    // startActivity.
                    Intent i = new Intent(Belmevik.getInstance().application, QuizRoomActivity.class);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.d("AUTO_START", "Quiz room not opened: " + e);
                Toast.makeText(Belmevik.getInstance().application, "Unable to join the quiz. Please try again.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
