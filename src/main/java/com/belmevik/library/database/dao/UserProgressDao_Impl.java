/*
 * Implements UserProgressDao over a Room database and stores UserProgress rows in table usp. The
 * constructor builds three reusable statements bound to __db: an insert adapter, an update adapter
 * and a shared delete-all statement. Each write method wraps its statement in a transaction, so a
 * failure rolls back everything that call wrote. The reads map each column to a UserProgress field
 * by name in three places: a deferred Maybe list and a deferred Single lookup, which query only
 * when subscribed, and a synchronous list query that runs on the caller's thread. Booleans are
 * stored as 1 or 0.
 */
package com.belmevik.library.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.belmevik.library.database.entity.UserProgress;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class UserProgressDao_Impl implements UserProgressDao {
  private final RoomDatabase __db;

  /**
   * Reused by insertUserProgress and insertAll, so the INSERT text is compiled once per DAO
   * instance rather than once per call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUserProgress;

  /**
   * Used only by updateUserProgress; it locates the row to rewrite from the entity's own quiz and
   * question ids.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUserProgress;

  /**
   * Lent out by acquire and returned by release, so onDeleteAll must release it on every path for
   * the statement to be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfOnDeleteAll;

  public UserProgressDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The bind positions below must match the order of the column list in the INSERT text:
    // position 1 is bb (question id), position 2 is aa (quiz id), and so on up to ll at position
    // 13.
    this.__insertionAdapterOfUserProgress = new EntityInsertionAdapter<UserProgress>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes SQLite skip a row that breaks a constraint instead of failing. Inserting
        // a row that already exists therefore leaves the stored row unchanged and raises no error.
        return "INSERT OR IGNORE INTO `usp`(`bb`,`aa`,`cc`,`dd`,`ee`,`ff`,`gg`,`trivia`,`hh`,`ii`,`jj`,`kk`,`ll`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserProgress value) {
        stmt.bindLong(1, value.getQuestionId());
        stmt.bindLong(2, value.getQuizId());
        stmt.bindLong(3, value.getQuestionNumber());
        // A nullable string is bound as SQL NULL because bindString does not accept null. It reads
        // back as null through getString.
        if (value.getQuizType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getQuizType());
        }
        if (value.getQuestionDataStr() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getQuestionDataStr());
        }
        if (value.getUserAnswer() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUserAnswer());
        }
        if (value.getCorrectAnswer() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCorrectAnswer());
        }
        if (value.getTriviaText() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTriviaText());
        }
        final int _tmp;
        // Booleans are written as 1 or 0. The readers treat any nonzero value as true, so a stored
        // 1 becomes true and a stored 0 becomes false.
        _tmp = value.isEliminatedOnThis() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isLifeUsedOnThis() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        stmt.bindLong(11, value.getCratedOn());
        stmt.bindLong(12, value.getAnswerTime());
        final int _tmp_2;
        _tmp_2 = value.isSubmitted() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
      }
    };
    this.__updateAdapterOfUserProgress = new EntityDeletionOrUpdateAdapter<UserProgress>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw and undo this statement. Rows are found by
        // aa and bb, not by position.
        return "UPDATE OR ABORT `usp` SET `bb` = ?,`aa` = ?,`cc` = ?,`dd` = ?,`ee` = ?,`ff` = ?,`gg` = ?,`trivia` = ?,`hh` = ?,`ii` = ?,`jj` = ?,`kk` = ?,`ll` = ? WHERE `aa` = ? AND `bb` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserProgress value) {
        stmt.bindLong(1, value.getQuestionId());
        stmt.bindLong(2, value.getQuizId());
        stmt.bindLong(3, value.getQuestionNumber());
        if (value.getQuizType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getQuizType());
        }
        if (value.getQuestionDataStr() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getQuestionDataStr());
        }
        if (value.getUserAnswer() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUserAnswer());
        }
        if (value.getCorrectAnswer() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCorrectAnswer());
        }
        if (value.getTriviaText() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTriviaText());
        }
        final int _tmp;
        _tmp = value.isEliminatedOnThis() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isLifeUsedOnThis() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        stmt.bindLong(11, value.getCratedOn());
        stmt.bindLong(12, value.getAnswerTime());
        final int _tmp_2;
        _tmp_2 = value.isSubmitted() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        // Positions 14 and 15 feed the WHERE clause from the same object, so the row is found by
        // its current quiz id and question id. Positions 1 and 2 rewrite those columns with
        // identical values. If no row matches, nothing changes and no error is raised.
        stmt.bindLong(14, value.getQuizId());
        stmt.bindLong(15, value.getQuestionId());
      }
    };
    // The DELETE has no WHERE clause, so it empties usp of every quiz's progress.
    this.__preparedStmtOfOnDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM usp";
        return _query;
      }
    };
  }

  @Override
  public void insertUserProgress(UserProgress userProgress) {
    // The transaction must end in the finally block. Without setTransactionSuccessful,
    // endTransaction rolls back, so an exception from insert leaves the table untouched.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserProgress.insert(userProgress);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<UserProgress> list) {
    __db.beginTransaction();
    try {
      // The whole list goes through one transaction. An exception partway through undoes the rows
      // this call already inserted, while rows skipped by OR IGNORE do not throw and do not stop
      // the loop.
      __insertionAdapterOfUserProgress.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUserProgress(UserProgress userProgress) {
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this one entity. The count of affected rows it returns is
      // discarded, so a missing row goes unnoticed.
      __updateAdapterOfUserProgress.handle(userProgress);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void onDeleteAll() {
    // The statement is acquired before the transaction and released after endTransaction in the
    // finally block, so it returns to the shared pool even when the delete throws.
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
  public Maybe<List<UserProgress>> getUserProgressListByQuizId(long id) {
    // Returns every row of one quiz, sorted by cc (question number) from low to high.
    final String _sql = "SELECT * FROM usp WHERE aa=? ORDER BY cc ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound now, at call time, so the query a subscriber runs later uses the value
    // passed here.
    _statement.bindLong(_argIndex, id);
    // Maybe.fromCallable runs the query only when subscribed. Because the callable always returns
    // a list and never null, the Maybe emits a list, possibly empty, rather than completing empty.
    return Maybe.fromCallable(new Callable<List<UserProgress>>() {
      @Override
      public List<UserProgress> call() throws Exception {
        // The query runs on whatever thread subscribes, so the caller's scheduler decides whether
        // this touches the database off the main thread.
        final Cursor _cursor = __db.query(_statement);
        try {
          // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from the
          // result. A renamed column fails here before any row is read.
          final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("bb");
          final int _cursorIndexOfQuizId = _cursor.getColumnIndexOrThrow("aa");
          final int _cursorIndexOfQuestionNumber = _cursor.getColumnIndexOrThrow("cc");
          final int _cursorIndexOfQuizType = _cursor.getColumnIndexOrThrow("dd");
          final int _cursorIndexOfQuestionDataStr = _cursor.getColumnIndexOrThrow("ee");
          final int _cursorIndexOfUserAnswer = _cursor.getColumnIndexOrThrow("ff");
          final int _cursorIndexOfCorrectAnswer = _cursor.getColumnIndexOrThrow("gg");
          final int _cursorIndexOfTriviaText = _cursor.getColumnIndexOrThrow("trivia");
          final int _cursorIndexOfEliminatedOnThis = _cursor.getColumnIndexOrThrow("hh");
          final int _cursorIndexOfLifeUsedOnThis = _cursor.getColumnIndexOrThrow("ii");
          final int _cursorIndexOfCratedOn = _cursor.getColumnIndexOrThrow("jj");
          final int _cursorIndexOfAnswerTime = _cursor.getColumnIndexOrThrow("kk");
          final int _cursorIndexOfSubmitted = _cursor.getColumnIndexOrThrow("ll");
          // getCount sizes the list up front so it does not grow while rows are added.
          final List<UserProgress> _result = new ArrayList<UserProgress>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserProgress _item;
            _item = new UserProgress();
            final long _tmpQuestionId;
            _tmpQuestionId = _cursor.getLong(_cursorIndexOfQuestionId);
            _item.setQuestionId(_tmpQuestionId);
            final long _tmpQuizId;
            _tmpQuizId = _cursor.getLong(_cursorIndexOfQuizId);
            _item.setQuizId(_tmpQuizId);
            final int _tmpQuestionNumber;
            _tmpQuestionNumber = _cursor.getInt(_cursorIndexOfQuestionNumber);
            _item.setQuestionNumber(_tmpQuestionNumber);
            final String _tmpQuizType;
            _tmpQuizType = _cursor.getString(_cursorIndexOfQuizType);
            _item.setQuizType(_tmpQuizType);
            final String _tmpQuestionDataStr;
            _tmpQuestionDataStr = _cursor.getString(_cursorIndexOfQuestionDataStr);
            _item.setQuestionDataStr(_tmpQuestionDataStr);
            final String _tmpUserAnswer;
            _tmpUserAnswer = _cursor.getString(_cursorIndexOfUserAnswer);
            _item.setUserAnswer(_tmpUserAnswer);
            final String _tmpCorrectAnswer;
            _tmpCorrectAnswer = _cursor.getString(_cursorIndexOfCorrectAnswer);
            _item.setCorrectAnswer(_tmpCorrectAnswer);
            final String _tmpTriviaText;
            _tmpTriviaText = _cursor.getString(_cursorIndexOfTriviaText);
            _item.setTriviaText(_tmpTriviaText);
            final boolean _tmpEliminatedOnThis;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEliminatedOnThis);
            _tmpEliminatedOnThis = _tmp != 0;
            _item.setEliminatedOnThis(_tmpEliminatedOnThis);
            final boolean _tmpLifeUsedOnThis;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLifeUsedOnThis);
            _tmpLifeUsedOnThis = _tmp_1 != 0;
            _item.setLifeUsedOnThis(_tmpLifeUsedOnThis);
            final long _tmpCratedOn;
            _tmpCratedOn = _cursor.getLong(_cursorIndexOfCratedOn);
            _item.setCratedOn(_tmpCratedOn);
            final long _tmpAnswerTime;
            _tmpAnswerTime = _cursor.getLong(_cursorIndexOfAnswerTime);
            _item.setAnswerTime(_tmpAnswerTime);
            final boolean _tmpSubmitted;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSubmitted);
            _tmpSubmitted = _tmp_2 != 0;
            _item.setSubmitted(_tmpSubmitted);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement stays bound so that a later subscription
          // can run the same query again.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement goes back to Room's pool only when the callable is garbage-collected,
        // which is after no subscriber can run it again.
        _statement.release();
      }
    });
  }

  /**
   * Runs the same query as getUserProgressListByQuizId, but at once on the calling thread, and
   * returns the list directly.
   */
  @Override
  public List<UserProgress> getProgressListByQuizId(long id) {
    final String _sql = "SELECT * FROM usp WHERE aa=? ORDER BY cc ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("bb");
      final int _cursorIndexOfQuizId = _cursor.getColumnIndexOrThrow("aa");
      final int _cursorIndexOfQuestionNumber = _cursor.getColumnIndexOrThrow("cc");
      final int _cursorIndexOfQuizType = _cursor.getColumnIndexOrThrow("dd");
      final int _cursorIndexOfQuestionDataStr = _cursor.getColumnIndexOrThrow("ee");
      final int _cursorIndexOfUserAnswer = _cursor.getColumnIndexOrThrow("ff");
      final int _cursorIndexOfCorrectAnswer = _cursor.getColumnIndexOrThrow("gg");
      final int _cursorIndexOfTriviaText = _cursor.getColumnIndexOrThrow("trivia");
      final int _cursorIndexOfEliminatedOnThis = _cursor.getColumnIndexOrThrow("hh");
      final int _cursorIndexOfLifeUsedOnThis = _cursor.getColumnIndexOrThrow("ii");
      final int _cursorIndexOfCratedOn = _cursor.getColumnIndexOrThrow("jj");
      final int _cursorIndexOfAnswerTime = _cursor.getColumnIndexOrThrow("kk");
      final int _cursorIndexOfSubmitted = _cursor.getColumnIndexOrThrow("ll");
      final List<UserProgress> _result = new ArrayList<UserProgress>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserProgress _item;
        _item = new UserProgress();
        final long _tmpQuestionId;
        _tmpQuestionId = _cursor.getLong(_cursorIndexOfQuestionId);
        _item.setQuestionId(_tmpQuestionId);
        final long _tmpQuizId;
        _tmpQuizId = _cursor.getLong(_cursorIndexOfQuizId);
        _item.setQuizId(_tmpQuizId);
        final int _tmpQuestionNumber;
        _tmpQuestionNumber = _cursor.getInt(_cursorIndexOfQuestionNumber);
        _item.setQuestionNumber(_tmpQuestionNumber);
        final String _tmpQuizType;
        _tmpQuizType = _cursor.getString(_cursorIndexOfQuizType);
        _item.setQuizType(_tmpQuizType);
        final String _tmpQuestionDataStr;
        _tmpQuestionDataStr = _cursor.getString(_cursorIndexOfQuestionDataStr);
        _item.setQuestionDataStr(_tmpQuestionDataStr);
        final String _tmpUserAnswer;
        _tmpUserAnswer = _cursor.getString(_cursorIndexOfUserAnswer);
        _item.setUserAnswer(_tmpUserAnswer);
        final String _tmpCorrectAnswer;
        _tmpCorrectAnswer = _cursor.getString(_cursorIndexOfCorrectAnswer);
        _item.setCorrectAnswer(_tmpCorrectAnswer);
        final String _tmpTriviaText;
        _tmpTriviaText = _cursor.getString(_cursorIndexOfTriviaText);
        _item.setTriviaText(_tmpTriviaText);
        final boolean _tmpEliminatedOnThis;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEliminatedOnThis);
        _tmpEliminatedOnThis = _tmp != 0;
        _item.setEliminatedOnThis(_tmpEliminatedOnThis);
        final boolean _tmpLifeUsedOnThis;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLifeUsedOnThis);
        _tmpLifeUsedOnThis = _tmp_1 != 0;
        _item.setLifeUsedOnThis(_tmpLifeUsedOnThis);
        final long _tmpCratedOn;
        _tmpCratedOn = _cursor.getLong(_cursorIndexOfCratedOn);
        _item.setCratedOn(_tmpCratedOn);
        final long _tmpAnswerTime;
        _tmpAnswerTime = _cursor.getLong(_cursorIndexOfAnswerTime);
        _item.setAnswerTime(_tmpAnswerTime);
        final boolean _tmpSubmitted;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSubmitted);
        _tmpSubmitted = _tmp_2 != 0;
        _item.setSubmitted(_tmpSubmitted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released right after the query because nothing runs it later.
      _statement.release();
    }
  }

  @Override
  public Single<UserProgress> getUserProgressByQuestionId(long questionId) {
    // Matches on bb alone, with no ORDER BY and no quiz filter.
    final String _sql = "SELECT * FROM usp WHERE bb=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, questionId);
    // Single.fromCallable defers the lookup until subscription. An exception thrown inside call
    // reaches the subscriber as onError.
    return Single.fromCallable(new Callable<UserProgress>() {
      @Override
      public UserProgress call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("bb");
          final int _cursorIndexOfQuizId = _cursor.getColumnIndexOrThrow("aa");
          final int _cursorIndexOfQuestionNumber = _cursor.getColumnIndexOrThrow("cc");
          final int _cursorIndexOfQuizType = _cursor.getColumnIndexOrThrow("dd");
          final int _cursorIndexOfQuestionDataStr = _cursor.getColumnIndexOrThrow("ee");
          final int _cursorIndexOfUserAnswer = _cursor.getColumnIndexOrThrow("ff");
          final int _cursorIndexOfCorrectAnswer = _cursor.getColumnIndexOrThrow("gg");
          final int _cursorIndexOfTriviaText = _cursor.getColumnIndexOrThrow("trivia");
          final int _cursorIndexOfEliminatedOnThis = _cursor.getColumnIndexOrThrow("hh");
          final int _cursorIndexOfLifeUsedOnThis = _cursor.getColumnIndexOrThrow("ii");
          final int _cursorIndexOfCratedOn = _cursor.getColumnIndexOrThrow("jj");
          final int _cursorIndexOfAnswerTime = _cursor.getColumnIndexOrThrow("kk");
          final int _cursorIndexOfSubmitted = _cursor.getColumnIndexOrThrow("ll");
          final UserProgress _result;
          // Only the first row is read. If several rows share this bb, which one is returned
          // depends on SQLite's row order.
          if(_cursor.moveToFirst()) {
            _result = new UserProgress();
            final long _tmpQuestionId;
            _tmpQuestionId = _cursor.getLong(_cursorIndexOfQuestionId);
            _result.setQuestionId(_tmpQuestionId);
            final long _tmpQuizId;
            _tmpQuizId = _cursor.getLong(_cursorIndexOfQuizId);
            _result.setQuizId(_tmpQuizId);
            final int _tmpQuestionNumber;
            _tmpQuestionNumber = _cursor.getInt(_cursorIndexOfQuestionNumber);
            _result.setQuestionNumber(_tmpQuestionNumber);
            final String _tmpQuizType;
            _tmpQuizType = _cursor.getString(_cursorIndexOfQuizType);
            _result.setQuizType(_tmpQuizType);
            final String _tmpQuestionDataStr;
            _tmpQuestionDataStr = _cursor.getString(_cursorIndexOfQuestionDataStr);
            _result.setQuestionDataStr(_tmpQuestionDataStr);
            final String _tmpUserAnswer;
            _tmpUserAnswer = _cursor.getString(_cursorIndexOfUserAnswer);
            _result.setUserAnswer(_tmpUserAnswer);
            final String _tmpCorrectAnswer;
            _tmpCorrectAnswer = _cursor.getString(_cursorIndexOfCorrectAnswer);
            _result.setCorrectAnswer(_tmpCorrectAnswer);
            final String _tmpTriviaText;
            _tmpTriviaText = _cursor.getString(_cursorIndexOfTriviaText);
            _result.setTriviaText(_tmpTriviaText);
            final boolean _tmpEliminatedOnThis;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEliminatedOnThis);
            _tmpEliminatedOnThis = _tmp != 0;
            _result.setEliminatedOnThis(_tmpEliminatedOnThis);
            final boolean _tmpLifeUsedOnThis;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLifeUsedOnThis);
            _tmpLifeUsedOnThis = _tmp_1 != 0;
            _result.setLifeUsedOnThis(_tmpLifeUsedOnThis);
            final long _tmpCratedOn;
            _tmpCratedOn = _cursor.getLong(_cursorIndexOfCratedOn);
            _result.setCratedOn(_tmpCratedOn);
            final long _tmpAnswerTime;
            _tmpAnswerTime = _cursor.getLong(_cursorIndexOfAnswerTime);
            _result.setAnswerTime(_tmpAnswerTime);
            final boolean _tmpSubmitted;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSubmitted);
            _tmpSubmitted = _tmp_2 != 0;
            _result.setSubmitted(_tmpSubmitted);
          } else {
            _result = null;
          }
          if(_result == null) {
            // With no match, the subscriber gets onError with an EmptyResultSetException whose
            // message carries the SQL text; it never receives a null value.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the bound statement once the callable is collected, as in the list query.
        _statement.release();
      }
    });
  }
}
