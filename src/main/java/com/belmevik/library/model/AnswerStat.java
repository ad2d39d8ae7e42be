package com.belmevik.library.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * How many users picked each option of one prediction question. All values are boxed, so a key
 * missing from the reply stays null.
 */
public class AnswerStat {

    @SerializedName("questionId")
    @Expose
    private Long questionId;
    @SerializedName("optionA")
    @Expose
    private Long optionA;
    @SerializedName("optionB")
    @Expose
    private Long optionB;
    @SerializedName("optionC")
    @Expose
    private Long optionC;
    @SerializedName("optionD")
    @Expose
    private Long optionD;

    public Long getQuestionId() {
        return questionId;
    }

    /**
     * Count for an option letter "A" to "D"; 0 for an unknown letter or a missing count.
     */
    public long getCount(String option) {
        Long count = null;
        if ("A".equals(option)) count = optionA;
        else if ("B".equals(option)) count = optionB;
        else if ("C".equals(option)) count = optionC;
        else if ("D".equals(option)) count = optionD;
        return count == null ? 0 : count;
    }
}
