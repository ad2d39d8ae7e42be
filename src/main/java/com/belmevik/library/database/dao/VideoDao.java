/*
 * Declares the Room operations on the Video table: inserts with REPLACE or IGNORE conflict
 * handling, whole-entity updates and deletes, lookups by hhh, bbb, fff and iii, and direct SQL
 * updates that set fff together with eee.
 */
package com.belmevik.library.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.belmevik.library.database.entity.Video;

import io.reactivex.Maybe;

import java.util.List;

/**
 * A DAO interface, Contain all DB operations of table
 */

@Dao
public interface VideoDao {

    /**
     * On conflict the stored row is replaced by the given Video.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Video video);

    /**
     * Conflicting rows are skipped, so existing rows keep their values.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertAll(List<Video> checkSum);

    @Update
    int setStatusAndDownloadId(Video video);

    @Update
    void update(Video video);

    @Update
    void updateAll(List<Video> checkSum);

    @Query("SELECT * FROM Video")
    List<Video> getAllVideo();

    @Query("SELECT * FROM Video WHERE hhh =:quizId ORDER BY hhh ASC")
    List<Video> getVideoListByQuizId(long quizId);

    @Query("SELECT * FROM Video WHERE (fff = -1 OR fff=0) AND hhh=0  ORDER BY hhh ASC LIMIT 1")
    Video getPendingVideoResource();

    @Query("SELECT * FROM Video WHERE hhh =:quizId ORDER BY hhh ASC")
    Maybe<List<Video>> getVideoByQuizId(long quizId);

    @Query("SELECT * FROM Video WHERE bbb =:fileName LIMIT 1")
    Video getVideoByFileName(String fileName);

    @Query("SELECT * FROM Video WHERE fff = 2 ORDER BY hhh ASC LIMIT 1")
    Video getRunningDownload();

    @Delete
    void deleteAllVideo(List<Video> channels);

    /**
     * BETWEEN includes both ends, and the row with the earliest iii is returned.
     */
    @Query("SELECT * FROM Video WHERE (fff = -1 OR fff=0) AND iii BETWEEN :startDate AND :endDate  ORDER BY iii ASC LIMIT 1")
    Video getTodayPendingVideo(long startDate, long endDate);

    /**
     * eee is set to -1 in the same statement, so the same downloadMgrId matches no row afterward.
     */
    @Query("UPDATE Video SET fff= :status,eee=-1  WHERE eee = :downloadMgrId")
    void setVideoDownloadStatus(long downloadMgrId, int status);

    @Query("UPDATE Video SET fff= :status,eee=:downloadId  WHERE hhh = :quizId AND bbb=:fileName")
    void updateVideoDownloadStatusByVideoId(long quizId, String fileName, int status, long downloadId);
}
