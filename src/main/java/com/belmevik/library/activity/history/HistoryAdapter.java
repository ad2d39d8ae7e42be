/*
 * Turns the user's saved quiz progress into review rows. Each UserProgress keeps its question as a
 * JSON string, which is parsed back into a QuizQuestion on every bind. The QuizAnswerStat with the
 * same question id supplies how many players picked each option. Those counts become whole-number
 * percentages of the A+B+C total, and the stored answer letters are mapped back to option text for
 * the correct-answer and my-answer note. Null lists passed to the constructor are treated as
 * empty.
 */
package com.belmevik.library.activity.history;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.activity.quizRoom.model.QuizQuestion;
import com.belmevik.library.database.entity.QuizAnswerStat;
import com.belmevik.library.database.entity.UserProgress;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per answered quiz question: the question, its three options with the share of players
 * who picked each, the correct answer and the user's answer. Rows reuse the
 * fragment_sdk_item_performance layout of the prediction results; its fourth option stays hidden.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private final Context context;
    private final ArrayList<UserProgress> progresses;
    private final List<QuizAnswerStat> answerStats;
    /**
     * One Gson instance is reused for every bind instead of being created per row.
     */
    private final Gson gson = new Gson();

    public HistoryAdapter(Context context, ArrayList<UserProgress> progresses, List<QuizAnswerStat> answerStats) {
        this.context = context;
        // A null list becomes empty, so getItemCount returns 0 and onBindViewHolder is never
        // reached.
        this.progresses = progresses == null ? new ArrayList<UserProgress>() : progresses;
        this.answerStats = answerStats == null ? new ArrayList<QuizAnswerStat>() : answerStats;
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_sdk_item_performance, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        UserProgress progress = progresses.get(position);
        QuizQuestion question = null;
        // Malformed JSON is caught and leaves question null, and a null string also yields null.
        // The row then shows a blank question and options, and bare letters in the note.
        try {
            question = gson.fromJson(progress.getQuestionDataStr(), QuizQuestion.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Linear search on each bind; with no matching stat, no percentages are shown.
        QuizAnswerStat stat = getAnswerStat(progress.getQuestionId());

        holder.number.setText("Q" + progress.getQuestionNumber());
        holder.number.setTextColor(context.getResources().getColor(R.color.sdk_yellow));
        holder.question.setText(question == null ? "" : question.getQuestion());
        // Only options A to C are counted; without a stat, total stays 0.
        long total = stat == null ? 0 : stat.getOptionA() + stat.getOptionB() + stat.getOptionC();
        holder.optionOne.setText(optionText(question == null ? null : question.getOptionA(), stat == null ? 0 : stat.getOptionA(), total));
        holder.optionTwo.setText(optionText(question == null ? null : question.getOptionB(), stat == null ? 0 : stat.getOptionB(), total));
        holder.optionThree.setText(optionText(question == null ? null : question.getOptionC(), stat == null ? 0 : stat.getOptionC(), total));
        // The shared layout has four option views, but quiz questions have three.
        holder.optionFour.setVisibility(View.GONE);

        String note = context.getString(R.string.sdk_correctAnswer) + " " + answerText(question, progress.getCorrectAnswer())
                + "\n" + context.getString(R.string.sdk_myAnswer) + " ";
        // A null user answer means the question was never answered, shown as its own label instead
        // of an empty string.
        if (progress.getUserAnswer() == null) {
            note += context.getString(R.string.sdk_notAnswered);
        } else {
            note += answerText(question, progress.getUserAnswer());
        }
        holder.note.setText(note);
    }

    @Override
    public int getItemCount() {
        return progresses.size();
    }

    private QuizAnswerStat getAnswerStat(long questionId) {
        // The first stat whose id matches wins; later duplicates are ignored.
        for (QuizAnswerStat stat : answerStats) {
            if (stat.getQuestionId() == questionId) {
                return stat;
            }
        }
        return null;
    }

    /**
     * The option text, followed by its share of all answers when any were counted.
     */
    private String optionText(String option, long count, long total) {
        String text = option == null ? "" : option;
        // Example: counts 3, 1 and 0 give a total of 4, so A shows 75%, B 25% and C 0%. Integer
        // division rounds down, so 1, 1 and 1 show 33% each and the shares can sum below 100. The
        // total > 0 check avoids dividing by zero.
        if (total > 0) {
            text += "  (" + (count * 100 / total) + "%)";
        }
        return text;
    }

    /**
     * The option text for an answer letter; the letter itself when the question is unknown.
     */
    private String answerText(QuizQuestion question, String letter) {
        // A null letter gives an empty string rather than the text "null" in the note.
        if (letter == null) {
            return "";
        }
        if (question != null) {
            // Letters match case-insensitively. Any other letter, or a question that failed to
            // parse, falls through and returns the letter as given.
            if (letter.equalsIgnoreCase("A")) return question.getOptionA();
            if (letter.equalsIgnoreCase("B")) return question.getOptionB();
            if (letter.equalsIgnoreCase("C")) return question.getOptionC();
        }
        return letter;
    }

    /**
     * Caches the row's views, found once when the row is inflated, so binding does not search the
     * layout again.
     */
    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView number, question, optionOne, optionTwo, optionThree, optionFour, note;

        HistoryViewHolder(View view) {
            super(view);
            number = view.findViewById(R.id.tv_queNumber);
            question = view.findViewById(R.id.tv_match_Question);
            optionOne = view.findViewById(R.id.radioBtn_optionOne);
            optionTwo = view.findViewById(R.id.radioBtn_optionTwo);
            optionThree = view.findViewById(R.id.radioBtn_optionThree);
            optionFour = view.findViewById(R.id.radioBtn_optionFour);
            note = view.findViewById(R.id.tv_slideQuestionary_note);
        }
    }
}
