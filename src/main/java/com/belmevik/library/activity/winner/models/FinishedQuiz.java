/*
 * Holds one finished quiz as parsed by Gson. Each private field carries @Expose and a
 * @SerializedName equal to its own name, so JSON keys map one to one onto prize money, winner
 * count, quiz id, quiz type, URL list, question count and start time. Getters and setters pass
 * values through unchanged, except getQuestions, which substitutes 3 for a stored zero. The
 * numeric fields are primitive longs, so a missing numeric key leaves 0.
 */
package com.belmevik.library.activity.winner.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FinishedQuiz {
    public long getPrizeMoney() {
        return prizeMoney;
    }

    public void setPrizeMoney(long prizeMoney) {
        this.prizeMoney = prizeMoney;
    }

    public long getWinners() {
        return winners;
    }

    public void setWinners(long winners) {
        this.winners = winners;
    }

    public long getQuizId() {
        return quizId;
    }

    public void setQuizId(long quizId) {
        this.quizId = quizId;
    }


    public String getQuizType() {
        return quizType;
    }

    public void setQuizType(String quizType) {
        this.quizType = quizType;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    // defaults to 3 questions when the server sends none
    public long getQuestions() {
        // A zero passed to setQuestions also reads back as 3, because an absent count and an
        // explicit zero look the same here.
        if(questions == 0){
            return 3L;
        }
        return questions;
    }

    public void setQuestions(long questions) {
        this.questions = questions;
    }

    @Expose
    @SerializedName("prizeMoney")

    private long prizeMoney;


    @Expose
    @SerializedName("winners")

    private long winners;

    @Expose
    @SerializedName("quizId")

    private long quizId;

    @Expose
    @SerializedName("quizType")

    private String quizType;

    /**
     * Starts as an empty list, so getUrls returns a usable list until setUrls replaces it.
     */
    @Expose
    @SerializedName("urls")
    private List<String> urls = new ArrayList<>();

    @Expose
    @SerializedName("questions")
    private long questions;

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    @Expose
    @SerializedName("startTime")
    private Date startTime;




}
