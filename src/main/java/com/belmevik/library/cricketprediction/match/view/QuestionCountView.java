/*
 * Keeps its own copy of the question list and, when a question opens, finds its 1-based position
 * by id and writes it with the list size into the text view, so populateCountView must run first.
 */
package com.belmevik.library.cricketprediction.match.view;

import android.widget.TextView;

import com.belmevik.library.cricketprediction.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes "Q.n/total" for the question on screen into a text view.
 */
public class QuestionCountView {

    private final TextView countText;
    private final List<Question> questions = new ArrayList<>();

    public QuestionCountView(TextView countText) {
        this.countText = countText;
    }

    public void populateCountView(List<Question> questions) {
        this.questions.clear();
        this.questions.addAll(questions);
    }

    public void onQuestionOpen(Question question) {
        // Stays 0 when no listed question has a matching id, giving e.g. Q.0/5.
        int number = 0;
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).getId() == question.getId()) {
                number = i + 1;
                break;
            }
        }
        countText.setText("Q." + number + "/" + questions.size());
    }
}
