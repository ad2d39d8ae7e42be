/*
 * Request bean that Gson turns into JSON, with each setter filling one key. matchId and questionId
 * are primitive longs, so an id that is never set goes out as 0 rather than being left out.
 */
package com.belmevik.library.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of answer/: one option letter given by a user for a prediction question.
 */
public class AnswerBody {

    @SerializedName("appUserId")
    @Expose
    private String appUserId;
    /**
     * Holds the option letter as text, e.g. "A", the same letters AnswerStat.getCount accepts.
     */
    @SerializedName("givenOption")
    @Expose
    private String givenOption;
    @SerializedName("matchId")
    @Expose
    private long matchId;
    @SerializedName("questionId")
    @Expose
    private long questionId;

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public void setGivenOption(String givenOption) {
        this.givenOption = givenOption;
    }

    public void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }
}
