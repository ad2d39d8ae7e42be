/*
 * The constructor attaches one vertical body layout to the root, and every showQuestion call
 * empties it and refills it with the question text and one bordered, full-width row per non-empty
 * option. An option tap is the only way forward: it locks all rows, reports the answer to the
 * listener, relabels the rows with percentages from the manager's AnswerStat, and posts
 * showNextQuestion on the handler after a delay. cancelHandlers drops that pending post.
 */
package com.belmevik.library.cricketprediction.match.view;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.cricketprediction.Question;
import com.belmevik.library.model.AnswerStat;
import com.belmevik.library.model.Match;

/**
 * Shows one prediction question with its options inside the question layout's root, which must be
 * a ViewGroup; the views are built in code. A tap records the answer, shows how other players
 * answered and the fun fact, and then asks for the next question.
 */
public class QuestionView {

    /**
     * Delays in milliseconds before showNextQuestion fires; the longer one applies only when a fun
     * fact was added below the options.
     */
    private static final long NEXT_QUESTION_DELAY = 1500;
    private static final long FUN_FACT_DELAY = 3000;
    /**
     * Index-aligned with the options array in showQuestion, so option C keeps letter C even when A
     * or B is empty and skipped.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D"};

    private final Activity activity;
    private final LinearLayout body;
    /**
     * Not final because cancelHandlers swaps in a new Handler, which binds to the calling thread's
     * Looper, so it must be created on a thread that has one.
     */
    private Handler handler = new Handler();

    public QuestionView(Match match, Activity activity, View rootView) {
        this.activity = activity;
        body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(dp(16), dp(8), dp(16), dp(8));
        ((ViewGroup) rootView).addView(body, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void showQuestion(final Question question, final QuestionViewListener listener, final QuestionManager manager) {
        body.removeAllViews();
        TextView questionText = text(question.getQuestion(), 18);
        questionText.setPadding(0, 0, 0, dp(12));
        body.addView(questionText);

        final String[] options = {question.getOptionA(), question.getOptionB(), question.getOptionC(), question.getOptionD()};
        // Slots for skipped options stay null, which is why every loop over optionViews checks for
        // null.
        final TextView[] optionViews = new TextView[options.length];
        for (int i = 0; i < options.length; i++) {
            if (options[i] == null || options[i].length() == 0) {
                continue;
            }
            final int index = i;
            optionViews[i] = option(options[i]);
            optionViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling every row first means a second tap cannot record another answer or
                    // post a second advance.
                    for (TextView view : optionViews) {
                        if (view != null) view.setEnabled(false);
                    }
                    optionViews[index].setTextColor(activity.getResources().getColor(R.color.sdk_yellow));
                    listener.onAnswer(question, options[index]);
                    showStats(manager.getAnswerStatService(question), options, optionViews, LETTERS[index]);
                    String funFact = question.getFunFact();
                    if (funFact != null) {
                        TextView fact = text(funFact, 14);
                        fact.setPadding(0, dp(12), 0, 0);
                        body.addView(fact);
                    }
                    // The Runnable keeps the listener until it runs or cancelHandlers removes it.
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listener.showNextQuestion();
                            }
                        }, funFact == null ? NEXT_QUESTION_DELAY : FUN_FACT_DELAY);
                    }
                }
            });
            body.addView(optionViews[i]);
        }
    }

    /**
     * Drops pending "next question" calls; the view stays usable afterwards.
     */
    public void cancelHandlers() {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, including a
            // queued showNextQuestion.
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler();
    }

    /**
     * Adds each option's share of the answers so far, counting the user's own pick, when the stats
     * have been loaded.
     */
    private void showStats(AnswerStat stat, String[] options, TextView[] optionViews, String picked) {
        if (stat == null) {
            return;
        }
        // Starts at 1 to count the user's own pick; e.g. counts A=3, B=1, C=0, D=0 with B picked
        // give total 5, so A shows 60% and B (1+1)*100/5 = 40%.
        long total = 1;
        for (String letter : LETTERS) {
            total += stat.getCount(letter);
        }
        for (int i = 0; i < optionViews.length; i++) {
            if (optionViews[i] == null) continue;
            long count = stat.getCount(LETTERS[i]) + (LETTERS[i].equals(picked) ? 1 : 0);
            // Integer division truncates, so shares can sum below 100; e.g. A=1, B=1 with C picked
            // gives total 3 and 33% for each.
            optionViews[i].setText(options[i] + "  " + (count * 100 / total) + "%");
        }
    }

    private TextView option(String label) {
        TextView view = text(label, 16);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(12), dp(10), dp(12), dp(10));
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(dp(20));
        border.setStroke(dp(1), activity.getResources().getColor(R.color.sdk_whiteColor));
        view.setBackgroundDrawable(border);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(8);
        view.setLayoutParams(params);
        return view;
    }

    private TextView text(String value, int sp) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(activity.getResources().getColor(R.color.sdk_whiteColor));
        return view;
    }

    private int dp(int value) {
        // Converts dp to whole pixels by screen density, truncating; at density 1.5, dp(16) is 24
        // px and dp(1) is 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    public interface QuestionViewListener {
        void onAnswer(Question question, String answer);

        void showNextQuestion();
    }
}
