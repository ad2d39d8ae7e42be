/*
 * Carries one quiz-room screen between components as a Parcelable. Both constructors set only the
 * timing, type and question fields; the video URL, no-video text, answer stats and fromVideo flag
 * are filled afterwards through setters. writeToParcel and the Parcel constructor must keep
 * exactly the same field order and types, because a Parcel stores no field names. A new field has
 * to be added at the same position in both, or every value after it is read into the wrong field.
 */
package com.belmevik.library.activity.quizRoom.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmevik.library.activity.quizRoom.quizHelper.LiveQuizController.FragmentType;
import com.belmevik.library.database.entity.QuizAnswerStat;

/**
 * What the quiz room shows now and for how long: a screen type with its window in epoch ms, the
 * question it belongs to (1-based), and for video and stats screens their extra data.
 */
public class ScreenInfo implements Parcelable {

    private long screenStartAt;
    private long screenEndsAt;
    private FragmentType fragmentType;
    private long questionSequence;
    /**
     * Stays 0 when the four-argument constructor is used.
     */
    private long totalQuestion;
    private String videoUrl;
    private String noVideoText;
    private QuizAnswerStat answerStat;
    /**
     * True for a stats screen that follows a special video in the same result window.
     */
    private boolean fromVideo;

    /**
     * Leaves totalQuestion at 0 and all extra data null or false; use the five-argument
     * constructor when the screen needs the question count.
     */
    public ScreenInfo(long screenStartAt, long screenEndsAt, FragmentType fragmentType, long questionSequence) {
        this.screenStartAt = screenStartAt;
        this.screenEndsAt = screenEndsAt;
        this.fragmentType = fragmentType;
        this.questionSequence = questionSequence;
    }

    public ScreenInfo(long screenStartAt, long screenEndsAt, FragmentType fragmentType, long questionSequence, long totalQuestion) {
        this(screenStartAt, screenEndsAt, fragmentType, questionSequence);
        this.totalQuestion = totalQuestion;
    }

    /**
     * Reads in the order writeToParcel writes. The type travels as its name, or null.
     */
    protected ScreenInfo(Parcel in) {
        screenStartAt = in.readLong();
        screenEndsAt = in.readLong();
        String type = in.readString();
        // A null name round-trips as null, but a written name that matches no FragmentType
        // constant makes valueOf throw IllegalArgumentException.
        fragmentType = type == null ? null : FragmentType.valueOf(type);
        questionSequence = in.readLong();
        totalQuestion = in.readLong();
        videoUrl = in.readString();
        noVideoText = in.readString();
        // Passes QuizAnswerStat's class loader so the nested Parcelable class can be found; a null
        // written by writeParcelable reads back as null.
        answerStat = in.readParcelable(QuizAnswerStat.class.getClassLoader());
        // A boolean travels as one byte, 1 for true and 0 for false.
        fromVideo = in.readByte() != 0;
    }

    public static final Creator<ScreenInfo> CREATOR = new Creator<ScreenInfo>() {
        @Override
        public ScreenInfo createFromParcel(Parcel in) {
            return new ScreenInfo(in);
        }

        @Override
        public ScreenInfo[] newArray(int size) {
            return new ScreenInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so there are no content flags to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(screenStartAt);
        dest.writeLong(screenEndsAt);
        // Writes the enum by name rather than by ordinal, so reordering the FragmentType constants
        // does not change what is read back.
        dest.writeString(fragmentType == null ? null : fragmentType.name());
        dest.writeLong(questionSequence);
        dest.writeLong(totalQuestion);
        dest.writeString(videoUrl);
        dest.writeString(noVideoText);
        // flags are handed on to QuizAnswerStat's own writeToParcel.
        dest.writeParcelable(answerStat, flags);
        dest.writeByte((byte) (fromVideo ? 1 : 0));
    }

    public long getScreenStartAt() {
        return screenStartAt;
    }

    public long getScreenEndsAt() {
        return screenEndsAt;
    }

    public FragmentType getFragmentType() {
        return fragmentType;
    }

    public long getQuestionSequence() {
        return questionSequence;
    }

    public long getTotalQuestion() {
        return totalQuestion;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getNoVideoText() {
        return noVideoText;
    }

    public void setNoVideoText(String noVideoText) {
        this.noVideoText = noVideoText;
    }

    public QuizAnswerStat getAnswerStat() {
        return answerStat;
    }

    public void setAnswerStat(QuizAnswerStat answerStat) {
        this.answerStat = answerStat;
    }

    public boolean isFromVideo() {
        return fromVideo;
    }

    public void setFromVideo(boolean fromVideo) {
        this.fromVideo = fromVideo;
    }
}
