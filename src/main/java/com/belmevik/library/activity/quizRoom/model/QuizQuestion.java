/*
 * Holds one quiz question as Gson reads it and as it travels between Android components as a
 * Parcelable. Every field except myAnswer is only read after parsing, so myAnswer is the only
 * value the device changes. Parcel writing and reading form a pair that must list the same fields
 * in the same order and with the same types.
 */
package com.belmevik.library.activity.quizRoom.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One question of a live quiz, read from the decrypted quiz data. answer and myAnswer hold an
 * option letter, "A" to "C". myAnswer is set on the device and is kept when the question is saved
 * back into the user's progress.
 */
public class QuizQuestion implements Parcelable {

    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("sequence")
    @Expose
    private long sequence;
    @SerializedName("question")
    @Expose
    private String question;
    @SerializedName("optionA")
    @Expose
    private String optionA;
    @SerializedName("optionB")
    @Expose
    private String optionB;
    @SerializedName("optionC")
    @Expose
    private String optionC;
    @SerializedName("answer")
    @Expose
    private String answer;
    @SerializedName("funFact")
    @Expose
    private String funFact;
    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;
    @SerializedName("categoryId")
    @Expose
    private String categoryId;
    /**
     * Null until the user answers. The unparcelling constructor reads it last, after categoryId,
     * the same position writeToParcel gives it.
     */
    @SerializedName("myAnswer")
    @Expose
    private String myAnswer;

    public QuizQuestion() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected QuizQuestion(Parcel in) {
        id = in.readLong();
        sequence = in.readLong();
        question = in.readString();
        optionA = in.readString();
        optionB = in.readString();
        optionC = in.readString();
        answer = in.readString();
        funFact = in.readString();
        imageUrl = in.readString();
        categoryId = in.readString();
        myAnswer = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild the object from a Parcel.
     * Without it, unparcelling fails at runtime.
     */
    public static final Creator<QuizQuestion> CREATOR = new Creator<QuizQuestion>() {
        @Override
        public QuizQuestion createFromParcel(Parcel in) {
            return new QuizQuestion(in);
        }

        @Override
        public QuizQuestion[] newArray(int size) {
            // Returns an array of nulls of the requested size; Android fills it when unparcelling
            // a list.
            return new QuizQuestion[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read in the constructor at the same position. Any
        // mismatch shifts every later value or misreads a long as a string.
        dest.writeLong(id);
        dest.writeLong(sequence);
        dest.writeString(question);
        dest.writeString(optionA);
        dest.writeString(optionB);
        dest.writeString(optionC);
        dest.writeString(answer);
        dest.writeString(funFact);
        dest.writeString(imageUrl);
        dest.writeString(categoryId);
        dest.writeString(myAnswer);
    }

    public long getId() {
        return id;
    }

    public long getSequence() {
        return sequence;
    }

    public String getQuestion() {
        return question;
    }

    public String getOptionA() {
        return optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public String getAnswer() {
        return answer;
    }

    public String getFunFact() {
        return funFact;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getMyAnswer() {
        return myAnswer;
    }

    /**
     * The only setter, so the user's choice can be stored and later parcelled or saved with the
     * rest of the question.
     */
    public void setMyAnswer(String myAnswer) {
        this.myAnswer = myAnswer;
    }
}
