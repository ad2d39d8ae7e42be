/*
 * Room entity describing a video file tied to a quiz. Each row is keyed by quiz id and file name.
 * It stores the folder name, the source URL, a download id and status, and the quiz start time in
 * milliseconds. The download id and status are plain numbers kept as given; the class neither
 * checks nor interprets them. Parcelable support writes and reads the seven fields in one fixed
 * order, so a Video can be passed between components.
 */
package com.belmevik.library.database.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * A file name can appear once within a quiz. The same file name under a different quiz id is a
 * separate row, while a repeated pair conflicts with the existing row.
 */
@Entity(primaryKeys = {Video.COLUMN_QUIZ_ID, Video.COLUMN_VIDEO_FILE_NAME},
        tableName = Video.TABLE_NAME)
public class Video implements Parcelable {

    public static final String TABLE_NAME = "Video";
    public static final String COLUMN_VIDEO_FILE_NAME = "bbb";
    public static final String COLUMN_DGMR_ID = "eee";
    public static final String COLUMN_DGMR_STATUS = "fff";
    public static final String COLUMN_QUIZ_ID = "hhh";
    public static final String COLUMN_QUIZ_START_TIME = "iii";
    // The folder and URL column names are private, so code outside this class cannot refer to
    // those columns through these constants.
    private static final String COLUMN_VIDEO_FOLDER_NAME = "ccc";
    private static final String COLUMN_VIDEO_URL = "ddd";

    // This field is part of the primary key and marked non-null, so it must be set before insert.
    // The no-argument constructor leaves it null.
    @ColumnInfo(name = COLUMN_VIDEO_FILE_NAME)
    @NonNull
    private String fileName;


    @ColumnInfo(name = COLUMN_VIDEO_FOLDER_NAME)
    private String folderName;

    @ColumnInfo(name = COLUMN_VIDEO_URL)
    private String videoUrl;

    @ColumnInfo(name = COLUMN_DGMR_ID)
    private long downloadManagerId;

    @ColumnInfo(name = COLUMN_DGMR_STATUS)
    private int downloadManagerStatus;

    @ColumnInfo(name = COLUMN_QUIZ_ID)
    private long quizId;

    @ColumnInfo(name = COLUMN_QUIZ_START_TIME)
    private long quizStartTimeMillis;

    // Rows are built through this constructor and then filled through the setters. Numeric fields
    // start at 0 and strings at null.
    public Video() {
    }

    // Fields are read in the same order writeToParcel writes them: fileName, folderName, videoUrl,
    // download id, download status, quizId, quizStartTimeMillis. A mismatch on either side shifts
    // every later value.
    protected Video(Parcel in) {
        fileName = in.readString();
        folderName = in.readString();
        videoUrl = in.readString();
        downloadManagerId = in.readLong();
        downloadManagerStatus = in.readInt();
        quizId = in.readLong();
        quizStartTimeMillis = in.readLong();
    }

    // Parcelable factory: it rebuilds a Video through the Parcel constructor. newArray returns an
    // array of nulls of the requested size.
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getDownloadManagerId() {
        return downloadManagerId;
    }

    public void setDownloadManagerId(long downloadManagerId) {
        this.downloadManagerId = downloadManagerId;
    }

    public int getDownloadManagerStatus() {
        return downloadManagerStatus;
    }

    public void setDownloadManagerStatus(int downloadManagerStatus) {
        this.downloadManagerStatus = downloadManagerStatus;
    }

    public long getQuizId() {
        return quizId;
    }

    public void setQuizId(long quizId) {
        this.quizId = quizId;
    }

    public long getQuizStartTimeMillis() {
        return quizStartTimeMillis;
    }

    public void setQuizStartTimeMillis(long quizStartTimeMillis) {
        this.quizStartTimeMillis = quizStartTimeMillis;
    }

    @Override
    public int describeContents() {
        // Returning zero declares that no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(folderName);
        dest.writeString(videoUrl);
        dest.writeLong(downloadManagerId);
        dest.writeInt(downloadManagerStatus);
        dest.writeLong(quizId);
        dest.writeLong(quizStartTimeMillis);
    }
}
