/*
 * Plain bean for one question's part of the quiz timeline. It is held in CallingSequence's
 * sequenceList and serialized with it by Gson, so its field names are JSON keys. Each phase is a
 * start and end pair in epoch ms that is set on its own. quizId has a setter but no getter, and
 * videoUrl is read through its public field.
 */
package com.belmevik.library.activity.quizRoom.quizHelper;

/**
 * The windows of one question in epoch ms: an optional video, then the count card, the question,
 * the correct answer and the result. quizId holds the 1-based question number.
 */
public class QuestionSequence {

    /**
     * No getter exists in this class; the value reaches JSON through Gson's field access.
     */
    private int quizId;
    /** 0 when no video plays before this question. */
    private long quizVideoStart;
    private long quizVideoEnd;
    /**
     * Read directly by LiveQuizController.
     */
    public String videoUrl;
    /**
     * The phase pairs below are independent fields: setting one end does not move the next start,
     * so the builder of the timeline must keep them in order.
     */
    private long quizQuestionCountStart;
    private long quizQuestionCountEnd;
    private long quizQuestionStart;
    private long quizQuestionEnd;
    private long quizQuestionCorrectAnswerStart;
    private long quizQuestionCorrectAnswerEnd;
    private long quizQuestionResultStart;
    private long quizQuestionResultEnd;

    /**
     * Lets Gson rebuild each entry when the stored timeline JSON is read back.
     */
    public QuestionSequence() {
    }

    /**
     * Nothing here checks that the number is positive or unique within the list.
     */
    public void setQuizId(int quizId) {
        this.quizId = quizId;
    }

    public long getQuizVideoStart() {
        return quizVideoStart;
    }

    public void setQuizVideoStart(long quizVideoStart) {
        this.quizVideoStart = quizVideoStart;
    }

    public long getQuizVideoEnd() {
        return quizVideoEnd;
    }

    public void setQuizVideoEnd(long quizVideoEnd) {
        this.quizVideoEnd = quizVideoEnd;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getQuizQuestionCountStart() {
        return quizQuestionCountStart;
    }

    public void setQuizQuestionCountStart(long quizQuestionCountStart) {
        this.quizQuestionCountStart = quizQuestionCountStart;
    }

    public long getQuizQuestionCountEnd() {
        return quizQuestionCountEnd;
    }

    public void setQuizQuestionCountEnd(long quizQuestionCountEnd) {
        this.quizQuestionCountEnd = quizQuestionCountEnd;
    }

    public long getQuizQuestionStart() {
        return quizQuestionStart;
    }

    public void setQuizQuestionStart(long quizQuestionStart) {
        this.quizQuestionStart = quizQuestionStart;
    }

    public long getQuizQuestionEnd() {
        return quizQuestionEnd;
    }

    public void setQuizQuestionEnd(long quizQuestionEnd) {
        this.quizQuestionEnd = quizQuestionEnd;
    }

    public long getQuizQuestionCorrectAnswerStart() {
        return quizQuestionCorrectAnswerStart;
    }

    public void setQuizQuestionCorrectAnswerStart(long quizQuestionCorrectAnswerStart) {
        this.quizQuestionCorrectAnswerStart = quizQuestionCorrectAnswerStart;
    }

    public long getQuizQuestionCorrectAnswerEnd() {
        return quizQuestionCorrectAnswerEnd;
    }

    public void setQuizQuestionCorrectAnswerEnd(long quizQuestionCorrectAnswerEnd) {
        this.quizQuestionCorrectAnswerEnd = quizQuestionCorrectAnswerEnd;
    }

    public long getQuizQuestionResultStart() {
        return quizQuestionResultStart;
    }

    public void setQuizQuestionResultStart(long quizQuestionResultStart) {
        this.quizQuestionResultStart = quizQuestionResultStart;
    }

    public long getQuizQuestionResultEnd() {
        return quizQuestionResultEnd;
    }

    public void setQuizQuestionResultEnd(long quizQuestionResultEnd) {
        this.quizQuestionResultEnd = quizQuestionResultEnd;
    }
}
