/*
 * Room entity with one row per quiz id. Each row records whether an alarm was set up for the quiz,
 * whether the quiz has been started at least once, and the alarm time. There is only the implicit
 * no-argument constructor, so a new instance starts with a zero id, false flags and a zero time
 * until the setters fill them.
 */
package com.belmevik.library.database.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = QuizLaunch.TABLE_NAME)
public class QuizLaunch {

    public static final String TABLE_NAME = "quiz_launch";
    public static final String COLUMN_QUIZ_ID = "COLUMN_QUIZ_ID";
    public static final String COLUMN_QUIZ_ALARM_TRIGGERED = "alarm_done";
    public static final String COLUMN_QUIZ_STARTED_ONCE = "started_once";
    public static final String COLUMN_QUIZ_ALARM_TIME = "alarm_time";

    /**
     * The caller supplies the key; it is not generated. Its column name is the literal string held
     * in COLUMN_QUIZ_ID.
     */
    @PrimaryKey
    @ColumnInfo(name = COLUMN_QUIZ_ID)
    public long quizId;

    /**
     * This value is kept in the column named by COLUMN_QUIZ_ALARM_TRIGGERED.
     */
    @ColumnInfo(name = COLUMN_QUIZ_ALARM_TRIGGERED)
    public boolean alarmCreated;

    @ColumnInfo(name = COLUMN_QUIZ_STARTED_ONCE)
    public boolean quizStartedOnce;

    @ColumnInfo(name = COLUMN_QUIZ_ALARM_TIME)
    public long alarmTime;

    public long getQuizId() {
        return quizId;
    }

    public void setQuizId(long quizId) {
        this.quizId = quizId;
    }

    public boolean isAlarmCreated() {
        return alarmCreated;
    }

    public void setAlarmCreated(boolean alarmCreated) {
        this.alarmCreated = alarmCreated;
    }

    public boolean isQuizStartedOnce() {
        return quizStartedOnce;
    }

    public void setQuizStartedOnce(boolean quizStartedOnce) {
        this.quizStartedOnce = quizStartedOnce;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    /**
     * The text lists the id and both flags only; alarmTime does not appear in it.
     */
    @Override
    public String toString() {
        return "QuizLaunch{" +
                "quizId=" + quizId +
                ", alarmCreated=" + alarmCreated +
                ", quizStartedOnce=" + quizStartedOnce +
                '}';
    }
}
