/*
 * Room entity storing a user's progress on the questions of a quiz, with one row per quiz id and
 * question id. Each row keeps the question number, quiz type, question string, the user's answer,
 * the correct answer and trivia text. It also keeps two boolean flags, creation and answer times,
 * and a submitted flag. isUserAnswerCorrect compares the two answers without regard to case. The
 * class is Parcelable, so the Parcel constructor and writeToParcel must handle all thirteen fields
 * in the same order, with each boolean sent as a single byte.
 */
package com.belmevik.library.database.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Because the key is the quiz and question pair, saving a second row for the same pair conflicts
 * with the existing row instead of adding another.
 */
@Entity(tableName = UserProgress.TABLE_NAME,
        primaryKeys = {UserProgress.COLUMN_QUIZ_ID, UserProgress.COLUMN_QUESTION_ID})
public class UserProgress implements Parcelable {

    public static final String TABLE_NAME = "usp";

    // The three column names are public so other code can refer to them. The remaining column
    // names are private to this class.
    public static final String COLUMN_QUIZ_ID = "aa";
    public static final String COLUMN_QUESTION_ID = "bb";
    public static final String COLUMN_QUESTION_NUMBER = "cc";
    private static final String COLUMN_QUIZ_TYPE = "dd";
    private static final String COLUMN_QUESTION_STR = "ee";
    private static final String COLUMN_USER_ANSWER = "ff";
    private static final String COLUMN_CORRECT_ANSWER = "gg";
    private static final String COLUMN_TRIVIA = "trivia";
    private static final String COLUMN_IS_ELIMINATED_ON_IT = "hh";
    private static final String COLUMN_IS_LIFE_USED_ON_IT = "ii";
    private static final String COLUMN_CREATED_ON = "jj";
    private static final String COLUMN_ANSWER_TIME = "kk";
    private static final String COLUMN_SUBMITTED = "ll";

    @ColumnInfo(name = COLUMN_QUESTION_ID)
    private long questionId;

    @ColumnInfo(name = COLUMN_QUIZ_ID)
    private long quizId;

    @ColumnInfo(name = COLUMN_QUESTION_NUMBER)
    private int questionNumber;

    @ColumnInfo(name = COLUMN_QUIZ_TYPE)
    private String quizType;

    @ColumnInfo(name = COLUMN_QUESTION_STR)
    private String questionDataStr;

    @ColumnInfo(name = COLUMN_USER_ANSWER)
    private String userAnswer;

    @ColumnInfo(name = COLUMN_CORRECT_ANSWER)
    private String correctAnswer;

    @ColumnInfo(name = COLUMN_TRIVIA)
    private String triviaText;

    @ColumnInfo(name = COLUMN_IS_ELIMINATED_ON_IT)
    private boolean isEliminatedOnThis;

    @ColumnInfo(name = COLUMN_IS_LIFE_USED_ON_IT)
    private boolean isLifeUsedOnThis;

    @ColumnInfo(name = COLUMN_CREATED_ON)
    private long cratedOn;

    @ColumnInfo(name = COLUMN_ANSWER_TIME)
    private long answerTime;

    @ColumnInfo(name = COLUMN_SUBMITTED)
    private boolean isSubmitted;


    // Public no-argument constructor for building rows. Every field starts at zero, false or null
    // and is then filled through the setters, which Room needs because all fields are private.
    public UserProgress() {
    }


    // Fields are read in exactly the order writeToParcel writes them. Each boolean comes back from
    // one byte, where any non-zero value counts as true.
    protected UserProgress(Parcel in) {
        questionId = in.readLong();
        quizId = in.readLong();
        questionNumber = in.readInt();
        quizType = in.readString();
        questionDataStr = in.readString();
        userAnswer = in.readString();
        correctAnswer = in.readString();
        triviaText = in.readString();
        isEliminatedOnThis = in.readByte() != 0;
        isLifeUsedOnThis = in.readByte() != 0;
        cratedOn = in.readLong();
        answerTime = in.readLong();
        isSubmitted = in.readByte() != 0;
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public long getQuizId() {
        return quizId;
    }

    public void setQuizId(long quizId) {
        this.quizId = quizId;
    }

    public int getQuestionNumber() {
        return questionNumber;
    }

    public void setQuestionNumber(int questionNumber) {
        this.questionNumber = questionNumber;
    }

    public String getQuizType() {
        return quizType;
    }

    public void setQuizType(String quizType) {
        this.quizType = quizType;
    }

    public String getQuestionDataStr() {
        return questionDataStr;
    }

    public void setQuestionDataStr(String questionDataStr) {
        this.questionDataStr = questionDataStr;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public String getTriviaText() {
        return triviaText;
    }

    public void setTriviaText(String triviaText) {
        this.triviaText = triviaText;
    }

    public boolean isEliminatedOnThis() {
        return isEliminatedOnThis;
    }

    public void setEliminatedOnThis(boolean eliminatedOnThis) {
        isEliminatedOnThis = eliminatedOnThis;
    }

    public boolean isLifeUsedOnThis() {
        return isLifeUsedOnThis;
    }

    public void setLifeUsedOnThis(boolean lifeUsedOnThis) {
        isLifeUsedOnThis = lifeUsedOnThis;
    }

    public long getCratedOn() {
        return cratedOn;
    }

    public void setCratedOn(long cratedOn) {
        this.cratedOn = cratedOn;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(long answerTime) {
        this.answerTime = answerTime;
    }

    public boolean isSubmitted() {
        return isSubmitted;
    }

    public void setSubmitted(boolean submitted) {
        isSubmitted = submitted;
    }

    // With no recorded answer, the method returns false. Otherwise it compares ignoring case, so a
    // userAnswer of "paris" against a correctAnswer of "Paris" gives true. A null correctAnswer
    // gives false, because equalsIgnoreCase returns false for a null argument.
    public boolean isUserAnswerCorrect() {
        if (userAnswer == null) {
            return false;
        } else if (userAnswer.equalsIgnoreCase(correctAnswer)) {
            return true;
        }

        return false;
    }

    @Override
    public int describeContents() {
        // Returning zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(questionId);
        dest.writeLong(quizId);
        dest.writeInt(questionNumber);
        dest.writeString(quizType);
        dest.writeString(questionDataStr);
        dest.writeString(userAnswer);
        dest.writeString(correctAnswer);
        dest.writeString(triviaText);
        // Each boolean is written as 1 or 0 in a single byte, and the Parcel constructor reads it
        // back with a != 0 test. Keep these three writes in step with those reads.
        dest.writeByte((byte) (isEliminatedOnThis ? 1 : 0));
        dest.writeByte((byte) (isLifeUsedOnThis ? 1 : 0));
        dest.writeLong(cratedOn);
        dest.writeLong(answerTime);
        dest.writeByte((byte) (isSubmitted ? 1 : 0));
    }

    // Parcelable factory: createFromParcel delegates to the Parcel constructor. newArray returns
    // an array of nulls of the given size.
    public static final Creator<UserProgress> CREATOR = new Creator<UserProgress>() {
        @Override
        public UserProgress createFromParcel(Parcel in) {
            return new UserProgress(in);
        }

        @Override
        public UserProgress[] newArray(int size) {
            return new UserProgress[size];
        }
    };

    @Override
    public String toString() {
        // The text includes every field, both answers and the full question string among them, so
        // it can be long.
        return "UserProgress{" +
                "questionId=" + questionId +
                ", quizId=" + quizId +
                ", questionNumber=" + questionNumber +
                ", quizType='" + quizType + '\'' +
                ", questionDataStr='" + questionDataStr + '\'' +
                ", userAnswer='" + userAnswer + '\'' +
                ", correctAnswer='" + correctAnswer + '\'' +
                ", triviaText='" + triviaText + '\'' +
                ", isEliminatedOnThis=" + isEliminatedOnThis +
                ", isLifeUsedOnThis=" + isLifeUsedOnThis +
                ", cratedOn=" + cratedOn +
                ", answerTime=" + answerTime +
                ", isSubmitted=" + isSubmitted +
                '}';
    }
}
