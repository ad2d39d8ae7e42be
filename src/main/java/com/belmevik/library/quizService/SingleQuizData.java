/*
 * Carries one user's answer to one quiz question, both as a Gson body under the JSON names on its
 * fields and as a Parcelable. The parcel constructor rebuilds an object from exactly the sequence
 * writeToParcel produces, so the two methods must list the six fields in the same order and with
 * the same types. Callers fill it through the setters, and only the quiz id can be read back.
 */
package com.belmevik.library.quizService;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of quiz_answer: one answer of one user, sent as soon as the question closes. Parcelable so
 * it can travel to SingleQuestionService in a Bundle.
 */
public class SingleQuizData implements Parcelable {

    /**
     * Each field is marked for Gson under the JSON name given here, which can differ from the Java
     * name if either is renamed.
     */
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("quizId")
    @Expose
    private long quizId;
    @SerializedName("quizQuestionId")
    @Expose
    private long quizQuestionId;
    @SerializedName("correctAnswer")
    @Expose
    private String correctAnswer;
    @SerializedName("givenAnswer")
    @Expose
    private String givenAnswer;
    @SerializedName("answerTime")
    @Expose
    private long answerTime;

    public SingleQuizData() {
    }

    /**
     * Reads in the order writeToParcel writes: string, long, long, string, string, long. A field
     * added to one method but not the other, or moved, shifts every later read.
     */
    protected SingleQuizData(Parcel in) {
        userId = in.readString();
        quizId = in.readLong();
        quizQuestionId = in.readLong();
        correctAnswer = in.readString();
        givenAnswer = in.readString();
        answerTime = in.readLong();
    }

    /**
     * Lets Android rebuild the object on the receiving side of a Bundle or Intent; newArray serves
     * typed array creation.
     */
    public static final Creator<SingleQuizData> CREATOR = new Creator<SingleQuizData>() {
        @Override
        public SingleQuizData createFromParcel(Parcel in) {
            return new SingleQuizData(in);
        }

        @Override
        public SingleQuizData[] newArray(int size) {
            return new SingleQuizData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeLong(quizId);
        dest.writeLong(quizQuestionId);
        dest.writeString(correctAnswer);
        dest.writeString(givenAnswer);
        dest.writeLong(answerTime);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getQuizId() {
        return quizId;
    }

    public void setQuizId(long quizId) {
        this.quizId = quizId;
    }

    public void setQuizQuestionId(long quizQuestionId) {
        this.quizQuestionId = quizQuestionId;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public void setGivenAnswer(String givenAnswer) {
        this.givenAnswer = givenAnswer;
    }

    public void setAnswerTime(long answerTime) {
        this.answerTime = answerTime;
    }
}
