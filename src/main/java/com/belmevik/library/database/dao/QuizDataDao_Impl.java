/*
 * Implements QuizDataDao on a RoomDatabase. Writes bind QuizData's public fields straight into an
 * INSERT OR REPLACE statement, so saving a quiz id that already exists replaces the stored row.
 * Two shared compiled DELETE statements, one by id and one for the whole table, are acquired per
 * call and released after the transaction. getQuizData reads every column into locals first and
 * then builds the object through its six-argument constructor.
 */
package com.belmevik.library.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.belmevik.library.database.entity.QuizData;

@SuppressWarnings("unchecked")
public class QuizDataDao_Impl implements QuizDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfQuizData;

  private final SharedSQLiteStatement __preparedStmtOfOnDeleteByQuizId;

  private final SharedSQLiteStatement __preparedStmtOfOnDeleteAll;

  public QuizDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQuizData = new EntityInsertionAdapter<QuizData>(__db) {
      @Override
      public String createQuery() {
        // The column list _id, c_qcs, c_st, c_et, c_ql, c_qq lines up with bind slots 1 to 6
        // below.
        return "INSERT OR REPLACE INTO `q_qd`(`_id`,`c_qcs`,`c_st`,`c_et`,`c_ql`,`c_qq`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuizData value) {
        stmt.bindLong(1, value.quizId);
        if (value.callingSequenceStr == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.callingSequenceStr);
        }
        // The two times are primitive longs and need no null check; only the three string fields
        // are checked for null.
        stmt.bindLong(3, value.startTimeMillis);
        stmt.bindLong(4, value.endTimeMillis);
        if (value.quizLanguageCode == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.quizLanguageCode);
        }
        if (value.quizQuestionStr == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.quizQuestionStr);
        }
      }
    };
    this.__preparedStmtOfOnDeleteByQuizId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM q_qd WHERE _id=?";
        return _query;
      }
    };
    this.__preparedStmtOfOnDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM q_qd";
        return _query;
      }
    };
  }

  @Override
  public void insertOrUpdateQuizData(QuizData quizData) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfQuizData.insert(quizData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void onDeleteByQuizId(long quizId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfOnDeleteByQuizId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The id is bound on each call before executing, because the same compiled statement serves
      // every call.
      _stmt.bindLong(_argIndex, quizId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The shared statement is released only after the transaction ends, whether or not the
      // delete succeeded.
      __preparedStmtOfOnDeleteByQuizId.release(_stmt);
    }
  }

  @Override
  public void onDeleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfOnDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfOnDeleteAll.release(_stmt);
    }
  }

  @Override
  public QuizData getQuizData(long quizId) {
    final String _sql = "SELECT * FROM q_qd WHERE _id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, quizId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfQuizId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfCallingSequenceStr = _cursor.getColumnIndexOrThrow("c_qcs");
      final int _cursorIndexOfStartTimeMillis = _cursor.getColumnIndexOrThrow("c_st");
      final int _cursorIndexOfEndTimeMillis = _cursor.getColumnIndexOrThrow("c_et");
      final int _cursorIndexOfQuizLanguageCode = _cursor.getColumnIndexOrThrow("c_ql");
      final int _cursorIndexOfQuizQuestionStr = _cursor.getColumnIndexOrThrow("c_qq");
      final QuizData _result;
      // QuizData is built through its constructor rather than setters, so each column is read into
      // a local first. The argument order must match the constructor's parameters. If no row is
      // found, null is returned.
      if(_cursor.moveToFirst()) {
        final long _tmpQuizId;
        _tmpQuizId = _cursor.getLong(_cursorIndexOfQuizId);
        final String _tmpCallingSequenceStr;
        _tmpCallingSequenceStr = _cursor.getString(_cursorIndexOfCallingSequenceStr);
        final long _tmpStartTimeMillis;
        _tmpStartTimeMillis = _cursor.getLong(_cursorIndexOfStartTimeMillis);
        final long _tmpEndTimeMillis;
        _tmpEndTimeMillis = _cursor.getLong(_cursorIndexOfEndTimeMillis);
        final String _tmpQuizLanguageCode;
        _tmpQuizLanguageCode = _cursor.getString(_cursorIndexOfQuizLanguageCode);
        final String _tmpQuizQuestionStr;
        _tmpQuizQuestionStr = _cursor.getString(_cursorIndexOfQuizQuestionStr);
        _result = new QuizData(_tmpQuizId,_tmpCallingSequenceStr,_tmpStartTimeMillis,_tmpEndTimeMillis,_tmpQuizLanguageCode,_tmpQuizQuestionStr);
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
