/*
 * Request body sent when a user joins or leaves a quiz; Gson writes each field under its
 * SerializedName key. The type has only setters, so callers fill it field by field before sending.
 * The numeric fields are primitives, so any left unset hold 0, and for active that means leave.
 */
package com.belmevik.library.activity.quizRoom.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of user_quiz/join and user_quiz/un_join. active is 1 to join and 0 to leave; paid is 0 for
 * a mini quiz and 1 otherwise.
 */
public class QuizJoin {

    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("quizId")
    @Expose
    private long quizId;
    @SerializedName("active")
    @Expose
    private long active;
    /**
     * Coins charged to enter the quiz, sent as given; nothing here checks the amount.
     */
    @SerializedName("entryCoins")
    @Expose
    private long entryCoins;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("profileImage")
    @Expose
    private String profileImage;
    @SerializedName("appVersion")
    @Expose
    private String appVersion;
    @SerializedName("paid")
    @Expose
    private long paid;

    /**
     * No-argument constructor for building the body step by step through the setters.
     */
    public QuizJoin() {
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setQuizId(long quizId) {
        this.quizId = quizId;
    }

    public void setActive(long active) {
        this.active = active;
    }

    public void setEntryCoins(long entryCoins) {
        this.entryCoins = entryCoins;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPaid(long paid) {
        this.paid = paid;
    }
}
