/*
 * Gson-mapped, Parcelable model of one question slot, so it can arrive from the server as JSON and
 * then be passed between Android components in a Bundle or Intent. The Parcel constructor and
 * writeToParcel must handle the four fields in the same order and with the same types. CREATOR is
 * what Android uses to rebuild instances and arrays.
 */
package com.belmevik.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmevik.library.cricketprediction.Question;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One slot of prediction questions in a match: the pre-match set or one of the live sets.
 */
public class QuestionSet implements Parcelable {

    /**
     * Starts as an empty list, so a reply without "questions" still gives a non-null list, because
     * Gson builds the object through the no-arg constructor.
     */
    @SerializedName("questions")
    @Expose
    private List<Question> questions = new ArrayList<>();
    @SerializedName("isPreMatch")
    @Expose
    private boolean isPreMatch;
    @SerializedName("isLast")
    @Expose
    private boolean isLast;
    @SerializedName("endOn")
    @Expose
    private Date endOn;

    public QuestionSet() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected QuestionSet(Parcel in) {
        questions = in.createTypedArrayList(Question.CREATOR);
        // Each boolean travels as one byte, 1 for true and 0 for false, which matches
        // writeToParcel.
        isPreMatch = in.readByte() != 0;
        isLast = in.readByte() != 0;
        endOn = (Date) in.readSerializable();
    }

    public static final Creator<QuestionSet> CREATOR = new Creator<QuestionSet>() {
        @Override
        public QuestionSet createFromParcel(Parcel in) {
            return new QuestionSet(in);
        }

        @Override
        public QuestionSet[] newArray(int size) {
            return new QuestionSet[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(questions);
        dest.writeByte((byte) (isPreMatch ? 1 : 0));
        dest.writeByte((byte) (isLast ? 1 : 0));
        dest.writeSerializable(endOn);
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public boolean getIsPreMatch() {
        return isPreMatch;
    }

    public boolean getIsLast() {
        return isLast;
    }

    public Date getEndOn() {
        return endOn;
    }
}
