/*
 * Holds the timeline of a quiz as paired start and end fields, plus the per-question windows in
 * sequenceList and the URLs of the first and last videos. It is a plain bean: setters fill it,
 * getters read it, and toString turns the whole object, list included, into JSON. Each field name
 * becomes a JSON key, so renaming a field changes the stored form. Nothing here checks that a
 * start precedes its end or that windows do not overlap; whoever fills the object must keep them
 * consistent.
 */
package com.belmevik.library.activity.quizRoom.quizHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The timeline of one quiz in epoch ms, built by QuizCallingCreator and stored as JSON with the
 * quiz data. A video window whose start equals its end means there is no such video.
 */
public class CallingSequence {

    private long quizPreIntroStart;
    private long quizPreIntroEnd;
    private long quizIntroStart;
    private long quizIntroEnd;
    /**
     * Per the class rule, a start equal to quizVideoOneEnd marks that there is no first video.
     */
    private long quizVideoOneStart;
    private long quizVideoOneEnd;
    private String quizVideoOneUrl;
    private long quizVideoLastStart;
    private long quizVideoLastEnd;
    /**
     * Read directly by LiveQuizController; it has no getter.
     */
    public String quizVideoLastUrl;
    private long quizOutroStart;
    /**
     * Public: the end of the whole quiz, read directly by the dashboard and alarm code.
     */
    public long quizOutroEnd;
    /**
     * Kept apart from the quizVideoLast fields; this class does nothing to tie the two windows
     * together.
     */
    private long finalQuestionVideoStartAt;
    private long finalQuestionVideoEndAt;
    /**
     * getSequenceList returns this same list, so changes made through the getter change this
     * object and its JSON.
     */
    private List<QuestionSequence> sequenceList = new ArrayList<>();

    /**
     * Gson builds this class through this no-argument constructor, so field initializers run and
     * JSON that has no sequenceList key still yields an empty list.
     */
    public CallingSequence() {
    }

    public long getQuizPreIntroStart() {
        return quizPreIntroStart;
    }

    public void setQuizPreIntroStart(long quizPreIntroStart) {
        this.quizPreIntroStart = quizPreIntroStart;
    }

    public long getQuizPreIntroEnd() {
        return quizPreIntroEnd;
    }

    public void setQuizPreIntroEnd(long quizPreIntroEnd) {
        this.quizPreIntroEnd = quizPreIntroEnd;
    }

    public long getQuizIntroStart() {
        return quizIntroStart;
    }

    public void setQuizIntroStart(long quizIntroStart) {
        this.quizIntroStart = quizIntroStart;
    }

    public long getQuizIntroEnd() {
        return quizIntroEnd;
    }

    public void setQuizIntroEnd(long quizIntroEnd) {
        this.quizIntroEnd = quizIntroEnd;
    }

    public long getQuizVideoOneStart() {
        return quizVideoOneStart;
    }

    public void setQuizVideoOneStart(long quizVideoOneStart) {
        this.quizVideoOneStart = quizVideoOneStart;
    }

    public long getQuizVideoOneEnd() {
        return quizVideoOneEnd;
    }

    public void setQuizVideoOneEnd(long quizVideoOneEnd) {
        this.quizVideoOneEnd = quizVideoOneEnd;
    }

    public String getQuizVideoOneUrl() {
        return quizVideoOneUrl;
    }

    public void setQuizVideoOneUrl(String quizVideoOneUrl) {
        this.quizVideoOneUrl = quizVideoOneUrl;
    }

    public long getQuizVideoLastStart() {
        return quizVideoLastStart;
    }

    public void setQuizVideoLastStart(long quizVideoLastStart) {
        this.quizVideoLastStart = quizVideoLastStart;
    }

    public long getQuizVideoLastEnd() {
        return quizVideoLastEnd;
    }

    public void setQuizVideoLastEnd(long quizVideoLastEnd) {
        this.quizVideoLastEnd = quizVideoLastEnd;
    }

    public void setQuizVideoLastUrl(String quizVideoLastUrl) {
        this.quizVideoLastUrl = quizVideoLastUrl;
    }

    public long getQuizOutroStart() {
        return quizOutroStart;
    }

    public void setQuizOutroStart(long quizOutroStart) {
        this.quizOutroStart = quizOutroStart;
    }

    public long getQuizOutroEnd() {
        return quizOutroEnd;
    }

    public void setQuizOutroEnd(long quizOutroEnd) {
        this.quizOutroEnd = quizOutroEnd;
    }

    public long getFinalQuestionVideoStartAt() {
        return finalQuestionVideoStartAt;
    }

    public void setFinalQuestionVideoStartAt(long finalQuestionVideoStartAt) {
        this.finalQuestionVideoStartAt = finalQuestionVideoStartAt;
    }

    public long getFinalQuestionVideoEndAt() {
        return finalQuestionVideoEndAt;
    }

    public void setFinalQuestionVideoEndAt(long finalQuestionVideoEndAt) {
        this.finalQuestionVideoEndAt = finalQuestionVideoEndAt;
    }

    /**
     * One entry per question, in order. Never null; callers clear and fill it in place.
     */
    public List<QuestionSequence> getSequenceList() {
        return sequenceList;
    }

    @Override
    public String toString() {
        // Serializes every non-transient field, public or private, including the nested
        // QuestionSequence entries. Null fields such as an unset URL are left out, because Gson
        // skips nulls by default. A new Gson per call holds no shared state between calls.
        return new Gson().toJson(this);
    }
}
