/*
 * Holds the quiz fields Gson reads from a push payload. Each field takes the JSON key of the same
 * name, except the first video URL and length, which are renamed. There are only getters, so
 * values come solely from deserialization. A key absent from the payload leaves its field at 0,
 * false or null.
 */
package com.belmevik.library.database.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A quiz as sent in a "quiz_added" or "quiz_active" push. The keys are those of Quiz, except that
 * startTime arrives as epoch milliseconds; FirebaseService copies it into a Quiz.
 */
public class QuizPush {

    private long id;
    private String name;
    private long startTime;
    private long prizeMoney;
    private String quizTheme;
    private String quizType;
    private String imageUrl;
    private int noOfQuestions;
    /**
     * The payload's unnumbered "videoUrl" and "videoLength" keys fill the first of the four video
     * slots.
     */
    @SerializedName("videoUrl")
    private String videoUrlOne;
    @SerializedName("videoLength")
    private String videoLengthOne;
    /**
     * The second to fourth slots use their field names as JSON keys, e.g. "videoUrlTwo".
     */
    private String videoUrlTwo;
    private String videoLengthTwo;
    private String videoUrlThree;
    private String videoLengthThree;
    private String videoUrlFour;
    private String videoLengthFour;
    private long noOfBonus;
    private long bonusAmount;
    private long entryAmount;
    /**
     * Gson reads these from the keys "isCoinOnly" and "isActive", the field names, not from the
     * getter names.
     */
    private boolean isCoinOnly;
    private boolean isActive;
    private boolean deleted;
    private boolean alarm;
    private boolean forceAlarm;
    private long introCardId;
    private long ruleId;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getPrizeMoney() {
        return prizeMoney;
    }

    public String getQuizTheme() {
        return quizTheme;
    }

    public String getQuizType() {
        return quizType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getNoOfQuestions() {
        return noOfQuestions;
    }

    public String getVideoUrlOne() {
        return videoUrlOne;
    }

    public String getVideoLengthOne() {
        return videoLengthOne;
    }

    public String getVideoUrlTwo() {
        return videoUrlTwo;
    }

    public String getVideoLengthTwo() {
        return videoLengthTwo;
    }

    public String getVideoUrlThree() {
        return videoUrlThree;
    }

    public String getVideoLengthThree() {
        return videoLengthThree;
    }

    public String getVideoUrlFour() {
        return videoUrlFour;
    }

    public String getVideoLengthFour() {
        return videoLengthFour;
    }

    public long getNoOfBonus() {
        return noOfBonus;
    }

    public long getBonusAmount() {
        return bonusAmount;
    }

    public long getEntryAmount() {
        return entryAmount;
    }

    public boolean isCoinOnly() {
        return isCoinOnly;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public boolean isForceAlarm() {
        return forceAlarm;
    }

    public long getIntroCardId() {
        return introCardId;
    }

    public long getRuleId() {
        return ruleId;
    }
}
