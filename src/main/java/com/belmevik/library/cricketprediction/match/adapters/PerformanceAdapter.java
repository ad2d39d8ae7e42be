/*
 * Fills a RecyclerView with one card per question, showing its number, text and up to four
 * options, then a note that sets the declared correct answer beside the user's own answer and the
 * points that result. The declared answer comes from answerModels, matched to each question by id
 * in getAnswerModel; the user's answer is the question's own getQuestionAnswer value.
 * onBindViewHolder lays out the options and then calls showAnswer, which uses getAnswerText to
 * turn an answer letter into option text. Row count follows questions, so answerModels may hold
 * fewer entries than there are rows.
 */
package com.belmevik.library.cricketprediction.match.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.cricketprediction.Question;
import com.belmevik.library.model.AnswerModel;

import java.util.ArrayList;
import java.util.List;

public class PerformanceAdapter extends RecyclerView.Adapter {
    /**
     * Declared answers, searched by question id; a question with no entry here gets the
     * sdk_yettoanswer text in place of a correct answer.
     */
    List<AnswerModel> answerModels = new ArrayList<>();
    private final Activity activity;
    private final List<Question> questions;

    public PerformanceAdapter(Activity activity, List<AnswerModel> answerModels, List<Question> questions) {
        this.activity = activity;
        this.questions = questions;
        this.answerModels = answerModels;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_sdk_item_performance, parent, false);
        return new PerformanceViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position is zero-based, so the label reads Q1 for position 0 and Q3 for position 2.
        PerformanceViewHolder tvh = (PerformanceViewHolder) holder;

        ((PerformanceViewHolder) holder).tv_queNumber.setText("Q" + (position + 1));
        ((PerformanceViewHolder) holder).tv_queNumber.setTextColor(activity.getResources().getColor(R.color.sdk_yellow));
        ((PerformanceViewHolder) holder).tv_match_Question.setText(questions.get(position).getQuestion());
        ((PerformanceViewHolder) holder).radioBtn_optionOne.setText(questions.get(position).getOptionA());
        ((PerformanceViewHolder) holder).radioBtn_optionTwo.setText(questions.get(position).getOptionB());
        // Options C and D are optional: a null or empty value hides the view with GONE so it takes
        // no space. VISIBLE is set again in the other branch because RecyclerView reuses holders,
        // and a holder last bound to a two-option question would otherwise stay hidden.
        if (null != questions.get(position).getOptionC() && questions.get(position).getOptionC().length() != 0) {
            ((PerformanceViewHolder) holder).radioBtn_optionThree.setText(questions.get(position).getOptionC());
            ((PerformanceViewHolder) holder).radioBtn_optionThree.setVisibility(View.VISIBLE);
        } else {
            ((PerformanceViewHolder) holder).radioBtn_optionThree.setVisibility(View.GONE);
        }
        if (null != questions.get(position).getOptionD() && questions.get(position).getOptionD().length() != 0) {
            ((PerformanceViewHolder) holder).radioBtn_optionFour.setText(questions.get(position).getOptionD());
            ((PerformanceViewHolder) holder).radioBtn_optionFour.setVisibility(View.VISIBLE);
        } else {
            ((PerformanceViewHolder) holder).radioBtn_optionFour.setVisibility(View.GONE);
        }
        showAnswer(tvh, position);
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    /**
     * Holds the views of one question card, found once when the holder is created so each bind
     * needs no lookups.
     */
    private class PerformanceViewHolder extends RecyclerView.ViewHolder {
        View mainView;
        TextView tv_match_Question, tv_slideQuestionary_note;

        TextView radioBtn_optionOne, radioBtn_optionTwo, radioBtn_optionThree, radioBtn_optionFour;
        TextView tv_queNumber;
        TextView tag;
        TextView points;
        ImageView icon;

        public PerformanceViewHolder(View view) {
            super(view);
            mainView = view.findViewById(R.id.layout_main);

            tv_match_Question = view.findViewById(R.id.tv_match_Question);
            radioBtn_optionOne = view.findViewById(R.id.radioBtn_optionOne);
            radioBtn_optionTwo = view.findViewById(R.id.radioBtn_optionTwo);
            radioBtn_optionThree = view.findViewById(R.id.radioBtn_optionThree);
            radioBtn_optionFour = view.findViewById(R.id.radioBtn_optionFour);

            tv_slideQuestionary_note = view.findViewById(R.id.tv_slideQuestionary_note);
            tv_queNumber = view.findViewById(R.id.tv_queNumber);
        }
    }

    /**
     * Builds the note in two parts: the opening states the declared correct answer, and the
     * closing adds the user's answer and the points. Points follow four cases: a user answer equal
     * to the declared letter ignoring case earns the question's mark, e.g. user "b" against
     * declared "B"; a different answer shows -1; a user answer with no declared answer shows --;
     * no user answer shows 0 whatever was declared.
     */
    public void showAnswer(PerformanceViewHolder tvh, int position) {
        Question question = questions.get(position);
        AnswerModel answerModel = getAnswerModel(question);
        String closingNote = "";
        String openingNote = "";
        String mAnswerResponse = question.getQuestionAnswer();

        openingNote += activity.getString(R.string.sdk_correctAnswer);
        if (answerModel != null) {
            openingNote += " " + getAnswerText(question, answerModel.getAnswer());
        } else {
            openingNote += " " + activity.getString(R.string.sdk_yettoanswer);
        }

        if (mAnswerResponse != null) {
            closingNote += openingNote + "\n" + activity.getString(R.string.sdk_myAnswer) + " " + mAnswerResponse;
            if (answerModel != null) {
                if (mAnswerResponse.equalsIgnoreCase(answerModel.getAnswer())) {
                    closingNote += "\n" + activity.getString(R.string.sdk_pointsEarned) + question.getMark();
                } else {
                    closingNote += "\n" + activity.getString(R.string.sdk_pointsEarned) + " -1";
                }
            } else {
                closingNote += "\n" + activity.getString(R.string.sdk_pointsEarned) + " --";
            }
        } else {
            closingNote += openingNote + "\n" + activity.getString(R.string.sdk_myAnswer) + " " + activity.getString(R.string.sdk_notAnswered);
            closingNote += "\n" + activity.getString(R.string.sdk_pointsEarned) + " 0";
        }
        tvh.tv_slideQuestionary_note.setText(closingNote);

    }

    /**
     * Maps a declared answer letter to that option's text. Matching is exact and case-sensitive,
     * so "a" or "E" falls through to the sdk_not_declared text.
     */
    public String getAnswerText(Question question, String mAnsResponse) {
        switch (mAnsResponse) {
            case "A":
                return question.getOptionA();
            case "B":
                return question.getOptionB();
            case "C":
                return question.getOptionC();
            case "D":
                return question.getOptionD();
        }
        return activity.getString(R.string.sdk_not_declared);
    }

    /**
     * Linear scan that returns the first answer whose question id matches, or null when none does;
     * with duplicate ids, later entries are never reached.
     */
    public AnswerModel getAnswerModel(Question question) {
        for (AnswerModel answerModel : answerModels) {
            if (question.getId() == answerModel.getQuestionId()) {
                return answerModel;
            }
        }
        return null;
    }

}
