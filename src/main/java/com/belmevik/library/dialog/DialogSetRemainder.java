/*
 * Builds a small vertical layout in code: a title, a fixed message and an OK button that only
 * dismisses. As soon as the dialog is created, it asks LocalCacheManager for the live quiz. If a
 * quiz comes back, QuizAlarmHelper cancels alarm 2203 and then sets the alarm for that quiz. With
 * no quiz nothing is armed, yet the same message is still shown.
 */
package com.belmevik.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.activity.alarm.QuizAlarmHelper;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.callback.QuizCallback;
import com.belmevik.library.database.entity.Quiz;

import java.util.List;

/**
 * Opened by the "set reminder" button after joining a game. It arms the alert for the live quiz,
 * the same way the dashboard does, and tells the user so.
 */
public class DialogSetRemainder extends Dialog {

    private Context context;

    public DialogSetRemainder(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 20 dp in pixels, used as the outer padding and halved for the gap above and below the
        // message.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView tvTitle = new TextView(context);
        tvTitle.setText(R.string.sdk_btn_text_reminder);
        tvTitle.setTextSize(20);
        layout.addView(tvTitle);

        TextView tvMessage = new TextView(context);
        tvMessage.setText("We will remind you just before the game starts.");
        tvMessage.setPadding(0, padding / 2, 0, padding / 2);
        layout.addView(tvMessage);

        Button btnOk = new Button(context);
        btnOk.setText(android.R.string.ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Aligns the OK button to the end edge, since the vertical layout would otherwise place it
        // at the start.
        params.gravity = Gravity.END;
        layout.addView(btnOk, params);
        setContentView(layout);

        // The lookup starts while the dialog is being built, before the user presses anything; OK
        // only closes the dialog.
        setReminder();
    }

    private void setReminder() {
        LocalCacheManager.getInstance().getLiveQuiz(new QuizCallback() {
            @Override
            public void onQuiz(Quiz quiz) {
                // A null quiz is skipped, so no helper is created and no alarm is cancelled or
                // set.
                if (quiz != null) {
                    QuizAlarmHelper quizAlarmHelper = new QuizAlarmHelper(context, quiz);
                    quizAlarmHelper.cancelAlarm(2203);
                    quizAlarmHelper.setAlarm();
                }
            }

            // Only onQuiz acts. The remaining callbacks, noQuiz included, do nothing here, so an
            // empty result neither arms nor cancels anything.
            @Override
            public void onQuizInsertOrUpdate() {
            }

            @Override
            public void onQuizList(List<Quiz> quizList) {
            }

            @Override
            public void noQuiz() {
            }

            @Override
            public void onTotalPrizeMoney(Long totalPrizeMoney) {
            }
        });
    }
}
