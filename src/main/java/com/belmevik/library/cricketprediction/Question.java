/*
 * Holds one prediction question: its text, four options, the match it belongs to, its order and
 * the answer the user picked. Gson fills it from JSON keys given by @SerializedName, such as
 * match_id and option_a, and it can be passed between Android components as a Parcelable. The
 * parcel writer and the Parcel constructor must handle the same twelve fields in the same order.
 * Sequence and questionAnswer are not parcelled, so a copy made from a parcel has 0 and null for
 * them.
 */
package com.belmevik.library.cricketprediction;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Question implements Parcelable
{

    /**
     * This overloads Object.equals rather than overriding it, so it is chosen only when the
     * argument's static type is Question. HashSet, HashMap and List.contains still use identity.
     * Two questions are equal here exactly when their ids are the same.
     */
    public boolean equals(Question o)
    {

        return this.id == o.getId();
    }

    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("questionSet")
    @Expose
    private String questionSet;
    @SerializedName("question")
    @Expose
    private String question;
    /**
     * Declared as Object, so its runtime type depends on what Gson decodes. Whatever it holds must
     * be a type that Parcel.writeValue can write, or parcelling throws.
     */
    @SerializedName("live")
    @Expose
    private Object live;
    @SerializedName("funFact")
    @Expose
    private String funFact;
    @SerializedName("isActive")
    @Expose
    private boolean isActive;
    @SerializedName("match_id")
    @Expose
    private long matchId;

    @SerializedName("mark")
    @Expose
    private String mark;
    @SerializedName("option_a")
    @Expose
    private String optionA;
    @SerializedName("option_b")
    @Expose
    private String optionB;
    @SerializedName("option_c")
    @Expose
    private String optionC;
    @SerializedName("option_d")
    @Expose
    private String optionD;

    @SerializedName("sequence")
    @Expose
    private long sequence;



    private String questionAnswer;

    public Question() {

    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getQuestionSet() {
        return questionSet;
    }

    public void setQuestionSet(String questionSet) {
        this.questionSet = questionSet;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public Object getLive() {
        return live;
    }

    public void setLive(Object live) {
        this.live = live;
    }

    /**
     * Turns an empty string into null so that callers need only a null check. For example, ""
     * returns null, while "Did you know" and null are returned as they are.
     */
    public String getFunFact() {

        if (funFact != null && funFact.length() == 0) {
            return null;
        } else {
            return funFact;
        }
    }

    public void setFunFact(String funFact) {
        this.funFact = funFact;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public long getMatchId() {
        return matchId;
    }

    public void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    public String getOptionA() {
        return optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. The long and boolean fields
     * come back boxed and are unboxed by the casts, so a null in those slots would throw
     * NullPointerException.
     */
    protected Question(Parcel in) {
        id = (long)in.readValue((Long.class.getClassLoader()));
        questionSet = ((String) in.readValue((String.class.getClassLoader())));
        question = ((String) in.readValue((String.class.getClassLoader())));
        live = ((Object) in.readValue((Object.class.getClassLoader())));
        funFact = ((String) in.readValue((String.class.getClassLoader())));
        isActive = ((boolean) in.readValue((Boolean.class.getClassLoader())));
        matchId = (long)in.readValue((Long.class.getClassLoader()));
        mark = ((String) in.readValue((String.class.getClassLoader())));
        optionA = ((String) in.readValue((String.class.getClassLoader())));
        optionB = ((String) in.readValue((String.class.getClassLoader())));
        optionC = ((String) in.readValue((String.class.getClassLoader())));
        optionD = ((String) in.readValue((String.class.getClassLoader())));
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: a field added, removed or moved must be changed in
        // the Parcel constructor in the same way.
        dest.writeValue(id);
        dest.writeValue(questionSet);
        dest.writeValue(question);
        dest.writeValue(live);
        dest.writeValue(funFact);
        dest.writeValue(isActive);
        dest.writeValue(matchId);
        dest.writeValue(mark);
        dest.writeValue(optionA);
        dest.writeValue(optionB);
        dest.writeValue(optionC);
        dest.writeValue(optionD);
    }

    public String getQuestionAnswer() {
        return questionAnswer;
    }

    public void setQuestionAnswer(String questionAnswer) {
        this.questionAnswer = questionAnswer;
    }
}
