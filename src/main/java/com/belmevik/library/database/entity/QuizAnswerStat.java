/*
 * Holds a question id, a quiz id and one long value for each of options A, B and C, as a row of
 * the Room table "AnswerStat". Gson maps JSON keys onto the fields. The object can also cross
 * components as a Parcelable, with writeToParcel and the Parcel constructor moving the five longs
 * in the same fixed order.
 */
package com.belmevik.library.database.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Entity(tableName = QuizAnswerStat.TABLE_NAME)
public class QuizAnswerStat implements Parcelable {

    public static final String TABLE_NAME = "AnswerStat";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_QUIZ_ID = "quizId";
    public static final String COLUMN_OPTION_A = "A";
    public static final String COLUMN_OPTION_B = "B";
    public static final String COLUMN_OPTION_C = "C";


    /**
     * Android looks up this field by name to rebuild instances. createFromParcel delegates to the
     * protected constructor, and newArray returns an array of nulls.
     */
    public static final Creator<QuizAnswerStat> CREATOR = new Creator<QuizAnswerStat>() {
        @Override
        public QuizAnswerStat createFromParcel(Parcel in) {
            return new QuizAnswerStat(in);
        }

        @Override
        public QuizAnswerStat[] newArray(int size) {
            return new QuizAnswerStat[size];
        }
    };

    /**
     * The JSON key "questionId" maps onto the primary key column "id", so the table holds at most
     * one row per question id.
     */
    @PrimaryKey
    @Expose
    @SerializedName("questionId")
    @ColumnInfo(name = COLUMN_ID)
    private long questionId;

    @Expose
    @SerializedName("quizId")
    @ColumnInfo(name = COLUMN_QUIZ_ID)
    private long quizId;

    @Expose
    @SerializedName("optionA")
    @ColumnInfo(name = COLUMN_OPTION_A)
    private long optionA;

    @Expose
    @SerializedName("optionB")
    @ColumnInfo(name = COLUMN_OPTION_B)
    private long optionB;

    @Expose
    @SerializedName("optionC")
    @ColumnInfo(name = COLUMN_OPTION_C)
    private long optionC;

    public QuizAnswerStat() {
    }

    /**
     * Reads questionId, quizId, A, B and C in writeToParcel's order. Reordering either side
     * without the other swaps the values.
     */
    protected QuizAnswerStat(Parcel in) {
        this.questionId = in.readLong();
        this.quizId = in.readLong();
        this.optionA = in.readLong();
        this.optionB = in.readLong();
        this.optionC = in.readLong();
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

    public long getOptionA() {
        return optionA;
    }

    public void setOptionA(long optionA) {
        this.optionA = optionA;
    }

    public long getOptionB() {
        return optionB;
    }

    public void setOptionB(long optionB) {
        this.optionB = optionB;
    }

    public long getOptionC() {
        return optionC;
    }

    public void setOptionC(long optionC) {
        this.optionC = optionC;
    }


    /**
     * Each value goes out as a long, in the order the Parcel constructor reads it back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.questionId);
        dest.writeLong(this.quizId);
        dest.writeLong(this.optionA);
        dest.writeLong(this.optionB);
        dest.writeLong(this.optionC);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lists all five fields, in the same order the parcel uses.
     */
    @Override
    public String toString() {
        return "QuizAnswerStat{" +
                "questionId=" + questionId +
                ", quizId=" + quizId +
                ", optionA=" + optionA +
                ", optionB=" + optionB +
                ", optionC=" + optionC +
                '}';
    }
}
