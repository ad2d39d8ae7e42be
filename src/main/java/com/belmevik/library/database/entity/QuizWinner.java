/*
 * Room entity for the result table. Each row links a quiz id and that quiz's start timestamp to a
 * winner user string. Because quizId is an ordinary column and not a key, one quiz can have any
 * number of winner rows.
 */
package com.belmevik.library.database.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.provider.BaseColumns;

@Entity(tableName = QuizWinner.TABLE_NAME)
public class QuizWinner {

    public static final String TABLE_NAME = "result";

    public static final String COLUMN_ID = BaseColumns._ID;
    public static final String COLUMN_QUIZ_ID = "quiz_id";
    public static final String COLUMN_QUIZ_START_TIME = "quiz_start_time";
    public static final String COlUMN_USER = "quiz_user";


    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = COLUMN_ID)
    public long id;

    @ColumnInfo(name = COLUMN_QUIZ_ID)
    public long quizId;

    @ColumnInfo(name = COLUMN_QUIZ_START_TIME)
    public long quizStartTimeStamp;

    @ColumnInfo(name = COlUMN_USER)
    public String winnerUserStr;

    /**
     * The only constructor leaves out id, so every new winner takes a generated key. Call setId
     * only to point at an existing row.
     */
    public QuizWinner(long quizId, long quizStartTimeStamp, String winnerUserStr) {
        this.quizId = quizId;
        this.quizStartTimeStamp = quizStartTimeStamp;
        this.winnerUserStr = winnerUserStr;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getQuizId() {
        return quizId;
    }

    public void setQuizId(long quizId) {
        this.quizId = quizId;
    }

    public long getQuizStartTimeStamp() {
        return quizStartTimeStamp;
    }

    public void setQuizStartTimeStamp(long quizStartTimeStamp) {
        this.quizStartTimeStamp = quizStartTimeStamp;
    }

    public String getWinnerUserStr() {
        return winnerUserStr;
    }

    public void setWinnerUserStr(String winnerUserStr) {
        this.winnerUserStr = winnerUserStr;
    }
}
