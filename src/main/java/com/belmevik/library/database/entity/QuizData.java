/*
 * Maps one quiz record to the Room table named by TABLE_NAME. Each record holds the quiz id, a
 * calling sequence string, start and end times in milliseconds, a language code and a question
 * string. Public constants name the table and each column, so queries can refer to them instead of
 * repeating the literal names. All fields are public and also have plain getters and setters. The
 * class does no parsing or checking of any value it holds.
 */
package com.belmevik.library.database.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.provider.BaseColumns;

@Entity(tableName = QuizData.TABLE_NAME)
public class QuizData {

    public static final String TABLE_NAME = "q_qd";
    /**
     * The id column reuses the platform's BaseColumns._ID name.
     */
    public static final String COLUMN_QUIZ_ID = BaseColumns._ID;
    public static final String COLUMN_CALLING_SEQUENCE = "c_qcs";
    public static final String COLUMN_START_TIME = "c_st";
    public static final String COLUMN_END_TIME = "c_et";
    public static final String COLUMN_QUIZ_LANGUAGE = "c_ql";
    public static final String COLUMN_QUIZ_QUESTION = "c_qq";

    @PrimaryKey
    @ColumnInfo(name = COLUMN_QUIZ_ID)
    public long quizId;

    @ColumnInfo(name = COLUMN_CALLING_SEQUENCE)
    public String callingSequenceStr;

    @ColumnInfo(name = COLUMN_START_TIME)
    public long startTimeMillis;

    @ColumnInfo(name = COLUMN_END_TIME)
    public long endTimeMillis;

    @ColumnInfo(name = COLUMN_QUIZ_LANGUAGE)
    public String quizLanguageCode;

    @ColumnInfo(name = COLUMN_QUIZ_QUESTION)
    public String quizQuestionStr;

    /**
     * Parameter names match the field names, which lets Room build rows through this constructor.
     * It is the only constructor, so callers must pass every value, and each string may be null.
     */
    public QuizData(long quizId, String callingSequenceStr, long startTimeMillis, long endTimeMillis, String quizLanguageCode, String quizQuestionStr) {
        this.quizId = quizId;
        this.callingSequenceStr = callingSequenceStr;
        this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis;
        this.quizLanguageCode = quizLanguageCode;
        this.quizQuestionStr = quizQuestionStr;
    }

    public long getQuizId() {
        return quizId;
    }

    public void setQuizId(long quizId) {
        this.quizId = quizId;
    }

    public String getCallingSequenceStr() {
        return callingSequenceStr;
    }

    public void setCallingSequenceStr(String callingSequenceStr) {
        this.callingSequenceStr = callingSequenceStr;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public long getEndTimeMillis() {
        return endTimeMillis;
    }

    public void setEndTimeMillis(long endTimeMillis) {
        this.endTimeMillis = endTimeMillis;
    }

    public String getQuizLanguageCode() {
        return quizLanguageCode;
    }

    public void setQuizLanguageCode(String quizLanguageCode) {
        this.quizLanguageCode = quizLanguageCode;
    }

    public String getQuizQuestionStr() {
        return quizQuestionStr;
    }

    public void setQuizQuestionStr(String quizQuestionStr) {
        this.quizQuestionStr = quizQuestionStr;
    }
}
