/*
 * Holds four nullable Long values for a question: its id and one value each for options A, B and
 * C. Each value is exposed to Gson under question_id, optionA, optionB or optionC and carries a
 * Room column annotation. Every field is a boxed Long so a missing value can stay null, and Parcel
 * transfer keeps that null through a one-byte presence flag written before each value. The Parcel
 * constructor and writeToParcel must handle the four fields in the same order: questionId,
 * optionA, optionB, optionC.
 */
package com.belmevik.library.database.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuestionStatistic implements Parcelable {
    public static final String TABLE_NAME = "QuestionStatistic";
    public static final String COLUMN_QUESTION_ID = "QuestionStatistic";
    public static final String COLUMN_OPTION_A = "QuestionStatistic";
    public static final String COLUMN_OPTION_B = "QuestionStatistic";
    public static final String COLUMN_OPTION_C = "QuestionStatistic";

    /**
     * This is boxed so that an unset id can be null; both the primary key annotation and the JSON
     * name question_id apply to this field.
     */
    @Expose
    @SerializedName("question_id")
    @PrimaryKey
    @ColumnInfo(name = COLUMN_QUESTION_ID)
    private Long questionId;

    @Expose
    @SerializedName("optionA")
    @ColumnInfo(name = COLUMN_OPTION_A)
    private Long optionA;

    @Expose
    @SerializedName("optionB")
    @ColumnInfo(name = COLUMN_OPTION_B)
    private Long optionB;

    @Expose
    @SerializedName("optionC")
    @ColumnInfo(name = COLUMN_OPTION_C)
    private Long optionC;

    public QuestionStatistic() {}

    /**
     * Each field is read as a flag byte and then, only if the flag was nonzero, a long. For
     * example, with questionId 7 and optionA null, the stream begins 1, 7, 0 and continues with
     * the flag for optionB.
     */
    protected QuestionStatistic(Parcel in) {
        if (in.readByte() == 0) {
            questionId = null;
        } else {
            questionId = in.readLong();
        }
        if (in.readByte() == 0) {
            optionA = null;
        } else {
            optionA = in.readLong();
        }
        if (in.readByte() == 0) {
            optionB = null;
        } else {
            optionB = in.readLong();
        }
        if (in.readByte() == 0) {
            optionC = null;
        } else {
            optionC = in.readLong();
        }
    }

    /**
     * Android calls this to rebuild instances from a Parcel, and it delegates to the protected
     * constructor.
     */
    public static final Creator<QuestionStatistic> CREATOR = new Creator<QuestionStatistic>() {
        @Override
        public QuestionStatistic createFromParcel(Parcel in) {
            return new QuestionStatistic(in);
        }

        @Override
        public QuestionStatistic[] newArray(int size) {
            return new QuestionStatistic[size];
        }
    };

    public Long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public Long getOptionA() {
        return optionA;
    }

    public void setOptionA(Long optionA) {
        this.optionA = optionA;
    }

    public Long getOptionB() {
        return optionB;
    }

    public void setOptionB(Long optionB) {
        this.optionB = optionB;
    }

    public Long getOptionC() {
        return optionC;
    }

    public void setOptionC(Long optionC) {
        this.optionC = optionC;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the flag first tells the reader whether a long follows, so a null costs one byte
        // and leaves no long in the stream.
        if (questionId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(questionId);
        }
        if (optionA == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(optionA);
        }
        if (optionB == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(optionB);
        }
        if (optionC == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(optionC);
        }
    }
}
