/*
 * Holds one answer to one question in a match event, serialized by Gson under the keys
 * matchEventId, answer and questionId. Two sentinel answer strings mark an invalid question and an
 * unanswered one; isInvalidAnswer and isBlankAnswer compare the answer against them, ignoring
 * case.
 */
package com.belmevik.library.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnswerModel {

    @SerializedName("matchEventId")
    @Expose
    private long matchEventId;
    @SerializedName("answer")
    @Expose
    private String answer;
    @SerializedName("questionId")
    @Expose
    private long questionId;

    @Expose(serialize = false, deserialize = false)
    private final String INVALID_QUESTION = "INVALID_QUESTION";
    /** NOT_ANSWERED if question is not answered */
    @Expose(serialize = false, deserialize = false)
    private final String NOT_ANSWERED_QUESTION = "SELECT_ANSWER";

    /**
     *
     * @return
     * The matchEventId
     */
    public long getMatchEventId() {
        return matchEventId;
    }

    /**
     *
     * @param matchEventId
     * The matchEventId
     */
    public void setMatchEventId(long matchEventId) {
        this.matchEventId = matchEventId;
    }

    /**
     *
     * @return
     * The answer
     */
    public String getAnswer() {
        return answer;
    }

    /**
     *
     * @param answer
     * The answer
     */
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     *
     * @return
     * The questionId
     */
    public long getQuestionId() {
        return questionId;
    }

    /**
     *
     * @param questionId
     * The questionId
     */
    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    /**
     * A null answer gives false here, while isBlankAnswer treats null as blank. "invalid_question"
     * in any letter case gives true.
     */
    public boolean isInvalidAnswer() {
        return !(this.answer == null) && this.answer.equalsIgnoreCase(INVALID_QUESTION);
    }

    /**
     * True when the answer is <tt>null</tt> or <tt>NOT_ANSWERED_QUESTION</tt>.
     */
    public boolean isBlankAnswer() {
        if (answer == null) return true;
        // The comparison ignores case, so "select_answer" also counts as blank.
        if (answer.equalsIgnoreCase(NOT_ANSWERED_QUESTION)) return true;
        return false;
    }
}
