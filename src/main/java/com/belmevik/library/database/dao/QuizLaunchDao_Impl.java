/*
 * Stores and reads one launch record per quiz in the quiz_launch table of a Room database. Writes
 * go through an insertion adapter that maps a QuizLaunch's four fields to statement parameters,
 * inside a transaction. The read binds the quiz id, maps the first matching row back to a
 * QuizLaunch, and returns null when no row matches. Booleans are stored as the integers 1 or 0 and
 * turned back into booleans by testing for non-zero.
 */
package com.belmevik.library.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.belmevik.library.database.entity.QuizLaunch;

public class QuizLaunchDao_Impl implements QuizLaunchDao {
  private final RoomDatabase __db;

  /**
   * Builds the INSERT OR REPLACE statement and binds a QuizLaunch into it, so a conflicting row is
   * replaced rather than making the insert fail.
   */
  private final EntityInsertionAdapter __insertionAdapterOfQuizLaunch;

  public QuizLaunchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQuizLaunch = new EntityInsertionAdapter<QuizLaunch>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `quiz_launch`(`COLUMN_QUIZ_ID`,`alarm_done`,`started_once`,`alarm_time`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuizLaunch value) {
        // Parameter order must match the column list in createQuery: 1 is the quiz id, 2 the alarm
        // flag, 3 the started flag and 4 the alarm time.
        stmt.bindLong(1, value.quizId);
        final int _tmp;
        // A true flag is stored as 1 and false as 0, and getQuizLaunch reads any non-zero value
        // back as true.
        _tmp = value.alarmCreated ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.quizStartedOnce ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        stmt.bindLong(4, value.alarmTime);
      }
    };
  }

  @Override
  public void insertOrUpdateQuizLaunch(QuizLaunch quizLaunch) {
    // The transaction always ends in finally. If insert throws, setTransactionSuccessful is never
    // reached and the write is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfQuizLaunch.insert(quizLaunch);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public QuizLaunch getQuizLaunch(long quizId) {
    final String _sql = "SELECT *  FROM quiz_launch WHERE COLUMN_QUIZ_ID=? LIMIT 1";
    // Acquires a pooled query with one argument slot, which is released in the finally block
    // together with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, quizId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name, so the mapping does not depend on the order in which SELECT
      // * returns them. A missing column throws IllegalArgumentException.
      final int _cursorIndexOfQuizId = _cursor.getColumnIndexOrThrow("COLUMN_QUIZ_ID");
      final int _cursorIndexOfAlarmCreated = _cursor.getColumnIndexOrThrow("alarm_done");
      final int _cursorIndexOfQuizStartedOnce = _cursor.getColumnIndexOrThrow("started_once");
      final int _cursorIndexOfAlarmTime = _cursor.getColumnIndexOrThrow("alarm_time");
      final QuizLaunch _result;
      // LIMIT 1 allows at most one row. When there is none, moveToFirst returns false and null is
      // returned, so callers must handle a missing launch.
      if(_cursor.moveToFirst()) {
        _result = new QuizLaunch();
        _result.quizId = _cursor.getLong(_cursorIndexOfQuizId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAlarmCreated);
        _result.alarmCreated = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfQuizStartedOnce);
        _result.quizStartedOnce = _tmp_1 != 0;
        _result.alarmTime = _cursor.getLong(_cursorIndexOfAlarmTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
