/*
 * Write-only request bean: callers fill it through setters, and Gson turns it into the JSON body
 * under the @SerializedName keys. Numeric and boolean fields are primitives, so any that are never
 * set are still sent as 0 or false, while unset strings stay null.
 */
package com.belmevik.library.quizService;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of quiz_final_data: one user's result for a whole quiz, sent once the quiz is over.
 */
public class FinalQuizData {

    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("quizId")
    @Expose
    private long quizId;
    @SerializedName("quizType")
    @Expose
    private String quizType;
    /**
     * A primitive boolean, so a quiz that is never marked as a money game is sent as false.
     */
    @SerializedName("inMoneyGame")
    @Expose
    private boolean inMoneyGame;
    /**
     * The coin counts before and after the quiz are longs, while totalCoinUsed and totalCoinEarned
     * are ints. Each is set on its own, and nothing here checks that they agree. For example,
     * initial 100, used 20 and earned 50 would be sent with any final count, not only 130.
     */
    @SerializedName("initialCoinCount")
    @Expose
    private long initialCoinCount;
    @SerializedName("finalCoinCount")
    @Expose
    private long finalCoinCount;
    @SerializedName("totalCoinUsed")
    @Expose
    private int totalCoinUsed;
    @SerializedName("totalCoinEarned")
    @Expose
    private int totalCoinEarned;
    @SerializedName("isLastAnsweredCorrect")
    @Expose
    private boolean isLastAnsweredCorrect;
    @SerializedName("totalCorrectAnswers")
    @Expose
    private int totalCorrectAnswers;
    @SerializedName("totalAnswered")
    @Expose
    private int totalAnswered;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("profileImage")
    @Expose
    private String profileImage;
    /**
     * A long with no unit fixed here; whatever unit the caller passes is sent as is.
     */
    @SerializedName("averageTime")
    @Expose
    private long averageTime;
    @SerializedName("appVersion")
    @Expose
    private String appVersion;
    @SerializedName("city")
    @Expose
    private String city;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setQuizId(long quizId) {
        this.quizId = quizId;
    }

    public void setQuizType(String quizType) {
        this.quizType = quizType;
    }

    public void setInMoneyGame(boolean inMoneyGame) {
        this.inMoneyGame = inMoneyGame;
    }

    public void setInitialCoinCount(long initialCoinCount) {
        this.initialCoinCount = initialCoinCount;
    }

    public void setFinalCoinCount(long finalCoinCount) {
        this.finalCoinCount = finalCoinCount;
    }

    public void setTotalCoinUsed(int totalCoinUsed) {
        this.totalCoinUsed = totalCoinUsed;
    }

    public void setTotalCoinEarned(int totalCoinEarned) {
        this.totalCoinEarned = totalCoinEarned;
    }

    public void setIsLastAnsweredCorrect(boolean isLastAnsweredCorrect) {
        this.isLastAnsweredCorrect = isLastAnsweredCorrect;
    }

    /**
     * This setter writes the totalCorrectAnswers field and key, so callers must use this exact
     * method name.
     */
    public void setTotalCorrectAnsweres(int totalCorrectAnswers) {
        this.totalCorrectAnswers = totalCorrectAnswers;
    }

    public void setTotalAnswered(int totalAnswered) {
        this.totalAnswered = totalAnswered;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setAverageTime(long averageTime) {
        this.averageTime = averageTime;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
