/*
 * Maps Video objects to and from the Video table. Writers bind a Video through bindVideo and
 * bindKey into reusable statements, and readers run a RoomSQLiteQuery and turn the cursor into
 * Video objects with readVideos. There are two kinds of insert: insert replaces a single row,
 * while insertAll ignores rows that already exist, so a batch cannot overwrite them. Two shared
 * statements change only the status and download id columns and leave the rest of the row alone.
 * Blocking readers close the cursor and release the statement in queryList, while getVideoByQuizId
 * defers its query into a Maybe.
 */
package com.belmevik.library.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.belmevik.library.database.entity.Video;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implementation of VideoDao over the Video table, whose key is the quiz id (hhh) with the file
 * name (bbb). Each write runs in its own transaction. Every reader maps rows through readVideos,
 * so a schema change is made there once.
 */
@SuppressWarnings("unchecked")
public class VideoDao_Impl implements VideoDao {
  /**
   * The database every statement runs against; each write below opens and ends its own transaction
   * on it.
   */
  private final RoomDatabase __db;

  /**
   * Used by insert: a row with the same quiz id and file name is replaced by the new values.
   */
  private final EntityInsertionAdapter __insertionAdapterOfVideoReplace;

  private final EntityInsertionAdapter __insertionAdapterOfVideoIgnore;

  /**
   * Deletes by the two key columns only; the other fields of the passed Video are never read.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfVideo;

  /**
   * Shared by update, updateAll and setStatusAndDownloadId, so all three rewrite every column of
   * the row.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfVideo;

  /**
   * Built once and reused. acquire hands out the statement and release returns it, and the finally
   * blocks below always release it.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetVideoDownloadStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateVideoDownloadStatusByVideoId;

  public VideoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoReplace = new EntityInsertionAdapter<Video>(__db) {
      @Override
      public String createQuery() {
        // The column order here must match the positions bindVideo uses, from bbb at 1 to iii at
        // 7.
        return "INSERT OR REPLACE INTO `Video`(`bbb`,`ccc`,`ddd`,`eee`,`fff`,`hhh`,`iii`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Video value) {
        bindVideo(stmt, value);
      }
    };
    // IGNORE keeps a stored row with the same quiz and file name, download state included.
    this.__insertionAdapterOfVideoIgnore = new EntityInsertionAdapter<Video>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `Video`(`bbb`,`ccc`,`ddd`,`eee`,`fff`,`hhh`,`iii`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Video value) {
        bindVideo(stmt, value);
      }
    };
    this.__deletionAdapterOfVideo = new EntityDeletionOrUpdateAdapter<Video>(__db) {
      @Override
      public String createQuery() {
        // The key columns are quiz id then file name, the order in which bindKey writes them from
        // index 1.
        return "DELETE FROM `Video` WHERE `hhh` = ? AND `bbb` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Video value) {
        bindKey(stmt, 1, value);
      }
    };
    // Every column is rewritten from the object; positions 8 and 9 are the WHERE key.
    this.__updateAdapterOfVideo = new EntityDeletionOrUpdateAdapter<Video>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a key that collides with another row throws, and the enclosing
        // transaction ends without being marked successful, so it rolls back.
        return "UPDATE OR ABORT `Video` SET `bbb` = ?,`ccc` = ?,`ddd` = ?,`eee` = ?,`fff` = ?,`hhh` = ?,`iii` = ? WHERE `hhh` = ? AND `bbb` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Video value) {
        bindVideo(stmt, value);
        // bindVideo fills positions 1 to 7, then bindKey writes the quiz id at 8 and the file name
        // at 9. The WHERE clause therefore matches the row by the object's own key.
        bindKey(stmt, 8, value);
      }
    };
    this.__preparedStmtOfSetVideoDownloadStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets fff to the given status and resets eee to -1 on every row whose eee equals the
        // given download id; more than one row can match.
        final String _query = "UPDATE Video SET fff= ?,eee=-1  WHERE eee = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateVideoDownloadStatusByVideoId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches one row by its full key and, unlike the statement above, writes a new download
        // id instead of -1.
        final String _query = "UPDATE Video SET fff= ?,eee=?  WHERE hhh = ? AND bbb=?";
        return _query;
      }
    };
  }

  /**
   * Binds the seven columns at positions 1 to 7, in the order of the column lists above.
   */
  private static void bindVideo(SupportSQLiteStatement stmt, Video value) {
    // Strings go through an explicit null check because the framework's bindString rejects null; a
    // null field is stored as SQL NULL.
    if (value.getFileName() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.getFileName());
    }
    if (value.getFolderName() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getFolderName());
    }
    if (value.getVideoUrl() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getVideoUrl());
    }
    // These fields are primitives, so they are always bound and are never NULL.
    stmt.bindLong(4, value.getDownloadManagerId());
    stmt.bindLong(5, value.getDownloadManagerStatus());
    stmt.bindLong(6, value.getQuizId());
    stmt.bindLong(7, value.getQuizStartTimeMillis());
  }

  /**
   * Writes the row key at index and index + 1. The delete passes index 1 and the update passes
   * index 8.
   */
  private static void bindKey(SupportSQLiteStatement stmt, int index, Video value) {
    stmt.bindLong(index, value.getQuizId());
    if (value.getFileName() == null) {
      stmt.bindNull(index + 1);
    } else {
      stmt.bindString(index + 1, value.getFileName());
    }
  }

  /**
   * Inserts a single row with replace, so any stored download id and status are overwritten by the
   * object's values.
   */
  @Override
  public void insert(Video video) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideoReplace.insert(video);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<Video> checkSum) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideoIgnore.insert(checkSum);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows the full-row update matched: 0 when no row has this quiz id and file
   * name, otherwise 1. It writes every column of the object, not only status and download id.
   */
  @Override
  public int setStatusAndDownloadId(Video video) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfVideo.handle(video);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the same full-row update and drops the row count.
   */
  @Override
  public void update(Video video) {
    __db.beginTransaction();
    try {
      __updateAdapterOfVideo.handle(video);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All elements share one transaction, so an exception on any of them leaves the transaction
   * unmarked and the whole list rolls back.
   */
  @Override
  public void updateAll(List<Video> checkSum) {
    __db.beginTransaction();
    try {
      __updateAdapterOfVideo.handleMultiple(checkSum);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each Video by its key in one transaction; an element with no stored row changes
   * nothing.
   */
  @Override
  public void deleteAllVideo(List<Video> channels) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfVideo.handleMultiple(channels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The bind order follows the query: the status fills the SET placeholder and the download id
   * fills the WHERE placeholder. For example, (42, 8) sets fff to 8 and eee to -1 on rows where
   * eee is 42.
   */
  @Override
  public void setVideoDownloadStatus(long downloadMgrId, int status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetVideoDownloadStatus.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, status);
      _stmt.bindLong(2, downloadMgrId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement is handed back even when execution throws.
      __preparedStmtOfSetVideoDownloadStatus.release(_stmt);
    }
  }

  /**
   * Positions 1 and 2 take status and download id, and 3 and 4 take the key. A null file name
   * binds NULL, which the = comparison never matches, so no row is updated.
   */
  @Override
  public void updateVideoDownloadStatusByVideoId(long quizId, String fileName, int status, long downloadId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVideoDownloadStatusByVideoId.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, status);
      _stmt.bindLong(2, downloadId);
      _stmt.bindLong(3, quizId);
      if (fileName == null) {
        _stmt.bindNull(4);
      } else {
        _stmt.bindString(4, fileName);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateVideoDownloadStatusByVideoId.release(_stmt);
    }
  }

  /**
   * Blocking read; returns an empty list, not null, when the table is empty.
   */
  @Override
  public List<Video> getAllVideo() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Video", 0);
    return queryList(_statement);
  }

  /**
   * Blocking counterpart of getVideoByQuizId, using the same query.
   */
  @Override
  public List<Video> getVideoListByQuizId(long quizId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Video WHERE hhh =? ORDER BY hhh ASC", 1);
    _statement.bindLong(1, quizId);
    return queryList(_statement);
  }

  @Override
  public Video getPendingVideoResource() {
    // Returns at most one row with fff -1 or 0 and quiz id 0, or null when none matches.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Video WHERE (fff = -1 OR fff=0) AND hhh=0  ORDER BY hhh ASC LIMIT 1", 0);
    return queryFirst(_statement);
  }

  @Override
  public Maybe<List<Video>> getVideoByQuizId(long quizId) {
    // The quiz id is bound here, when the Maybe is built, not when it is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Video WHERE hhh =? ORDER BY hhh ASC", 1);
    _statement.bindLong(1, quizId);
    // The query runs on each subscription; the list is never null, so the Maybe always emits.
    return Maybe.fromCallable(new Callable<List<Video>>() {
      @Override
      public List<Video> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          return readVideos(_cursor);
        } finally {
          _cursor.close();
        }
      }

      // Released only when the callable is collected, since it may be subscribed again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Matches on file name alone. With no ORDER BY, when several quizzes share a file name, the row
   * returned is whichever one SQLite yields first.
   */
  @Override
  public Video getVideoByFileName(String fileName) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Video WHERE bbb =? LIMIT 1", 1);
    if (fileName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, fileName);
    }
    return queryFirst(_statement);
  }

  @Override
  public Video getRunningDownload() {
    // Returns the first row with fff equal to 2, lowest quiz id first, or null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Video WHERE fff = 2 ORDER BY hhh ASC LIMIT 1", 0);
    return queryFirst(_statement);
  }

  @Override
  public Video getTodayPendingVideo(long startDate, long endDate) {
    // BETWEEN is inclusive, so rows whose iii equals startDate or endDate also match. The earliest
    // start time wins: rows at 1000 and 2000 with a range of 0 to 5000 return the 1000 row.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Video WHERE (fff = -1 OR fff=0) AND iii BETWEEN ? AND ?  ORDER BY iii ASC LIMIT 1", 2);
    _statement.bindLong(1, startDate);
    _statement.bindLong(2, endDate);
    return queryFirst(_statement);
  }

  /**
   * Blocking read of every row; the cursor and statement are released even if mapping throws.
   */
  private List<Video> queryList(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      return readVideos(_cursor);
    } finally {
      _cursor.close();
      // Releasing returns the statement to Room's shared pool, so it must not be used afterwards.
      _statement.release();
    }
  }

  /**
   * The first row, or null when nothing matches.
   */
  private Video queryFirst(RoomSQLiteQuery _statement) {
    // Maps every matching row before taking the first, which is why each query passed here carries
    // LIMIT 1.
    final List<Video> _result = queryList(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  private static List<Video> readVideos(Cursor _cursor) {
    // Column indexes are looked up by name once per cursor. getColumnIndexOrThrow throws
    // IllegalArgumentException if a column is missing, for example after a schema change.
    final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("bbb");
    final int _cursorIndexOfFolderName = _cursor.getColumnIndexOrThrow("ccc");
    final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("ddd");
    final int _cursorIndexOfDownloadManagerId = _cursor.getColumnIndexOrThrow("eee");
    final int _cursorIndexOfDownloadManagerStatus = _cursor.getColumnIndexOrThrow("fff");
    final int _cursorIndexOfQuizId = _cursor.getColumnIndexOrThrow("hhh");
    final int _cursorIndexOfQuizStartTimeMillis = _cursor.getColumnIndexOrThrow("iii");
    // Sized from the row count; an empty cursor yields an empty list, never null.
    final List<Video> _result = new ArrayList<Video>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final Video _item = new Video();
      _item.setFileName(_cursor.getString(_cursorIndexOfFileName));
      _item.setFolderName(_cursor.getString(_cursorIndexOfFolderName));
      _item.setVideoUrl(_cursor.getString(_cursorIndexOfVideoUrl));
      _item.setDownloadManagerId(_cursor.getLong(_cursorIndexOfDownloadManagerId));
      _item.setDownloadManagerStatus(_cursor.getInt(_cursorIndexOfDownloadManagerStatus));
      _item.setQuizId(_cursor.getLong(_cursorIndexOfQuizId));
      _item.setQuizStartTimeMillis(_cursor.getLong(_cursorIndexOfQuizStartTimeMillis));
      _result.add(_item);
    }
    return _result;
  }
}
