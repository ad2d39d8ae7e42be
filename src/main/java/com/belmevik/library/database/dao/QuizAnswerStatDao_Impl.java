/*
 * Implements QuizAnswerStatDao on a RoomDatabase. Inserts bind five long fields into an INSERT OR
 * IGNORE statement, so a row whose key already exists is kept unchanged. The table-wide delete
 * reuses one shared compiled statement, acquired and released on each call. Reads map the id,
 * quizId, A, B and C columns onto QuizAnswerStat setters, either for one row found by id or for
 * every row of a quiz. Each write runs in a transaction that commits only if the statement
 * finishes without throwing.
 */
package com.belmevik.library.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.belmevik.library.database.entity.QuizAnswerStat;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class QuizAnswerStatDao_Impl implements QuizAnswerStatDao {
  private final RoomDatabase __db;

  /**
   * Binds in slot order id, quizId, A, B, C, matching the column list in its statement.
   */
  private final EntityInsertionAdapter __insertionAdapterOfQuizAnswerStat;

  private final SharedSQLiteStatement __preparedStmtOfOnDeleteAll;

  public QuizAnswerStatDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQuizAnswerStat = new EntityInsertionAdapter<QuizAnswerStat>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `AnswerStat`(`id`,`quizId`,`A`,`B`,`C`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuizAnswerStat value) {
        // The question id fills the id column, which is the key getIntroCards searches on.
        stmt.bindLong(1, value.getQuestionId());
        stmt.bindLong(2, value.getQuizId());
        stmt.bindLong(3, value.getOptionA());
        stmt.bindLong(4, value.getOptionB());
        stmt.bindLong(5, value.getOptionC());
      }
    };
    // SharedSQLiteStatement compiles this DELETE once and hands out the same statement whenever it
    // is free, so repeated calls skip recompiling.
    this.__preparedStmtOfOnDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AnswerStat";
        return _query;
      }
    };
  }

  @Override
  public void insert(QuizAnswerStat answerStat) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfQuizAnswerStat.insert(answerStat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void onDeleteAll() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it is returned even if the delete throws.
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
  public QuizAnswerStat getIntroCards(long questionId) {
    final String _sql = "SELECT * FROM AnswerStat WHERE id=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, questionId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfQuizId = _cursor.getColumnIndexOrThrow("quizId");
      final int _cursorIndexOfOptionA = _cursor.getColumnIndexOrThrow("A");
      final int _cursorIndexOfOptionB = _cursor.getColumnIndexOrThrow("B");
      final int _cursorIndexOfOptionC = _cursor.getColumnIndexOrThrow("C");
      final QuizAnswerStat _result;
      // LIMIT 1 means at most one row; if none matches, for example an id of 42 that was never
      // inserted, null is returned rather than an empty object.
      if(_cursor.moveToFirst()) {
        _result = new QuizAnswerStat();
        final long _tmpQuestionId;
        _tmpQuestionId = _cursor.getLong(_cursorIndexOfQuestionId);
        _result.setQuestionId(_tmpQuestionId);
        final long _tmpQuizId;
        _tmpQuizId = _cursor.getLong(_cursorIndexOfQuizId);
        _result.setQuizId(_tmpQuizId);
        final long _tmpOptionA;
        _tmpOptionA = _cursor.getLong(_cursorIndexOfOptionA);
        _result.setOptionA(_tmpOptionA);
        final long _tmpOptionB;
        _tmpOptionB = _cursor.getLong(_cursorIndexOfOptionB);
        _result.setOptionB(_tmpOptionB);
        final long _tmpOptionC;
        _tmpOptionC = _cursor.getLong(_cursorIndexOfOptionC);
        _result.setOptionC(_tmpOptionC);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<QuizAnswerStat> getAnswerStatsByQuizId(long quizId) {
    final String _sql = "SELECT * FROM AnswerStat WHERE quizId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, quizId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfQuizId = _cursor.getColumnIndexOrThrow("quizId");
      final int _cursorIndexOfOptionA = _cursor.getColumnIndexOrThrow("A");
      final int _cursorIndexOfOptionB = _cursor.getColumnIndexOrThrow("B");
      final int _cursorIndexOfOptionC = _cursor.getColumnIndexOrThrow("C");
      // A quiz with no stored rows yields an empty list, never null.
      final List<QuizAnswerStat> _result = new ArrayList<QuizAnswerStat>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QuizAnswerStat _item;
        _item = new QuizAnswerStat();
        final long _tmpQuestionId;
        _tmpQuestionId = _cursor.getLong(_cursorIndexOfQuestionId);
        _item.setQuestionId(_tmpQuestionId);
        final long _tmpQuizId;
        _tmpQuizId = _cursor.getLong(_cursorIndexOfQuizId);
        _item.setQuizId(_tmpQuizId);
        final long _tmpOptionA;
        _tmpOptionA = _cursor.getLong(_cursorIndexOfOptionA);
        _item.setOptionA(_tmpOptionA);
        final long _tmpOptionB;
        _tmpOptionB = _cursor.getLong(_cursorIndexOfOptionB);
        _item.setOptionB(_tmpOptionB);
        final long _tmpOptionC;
        _tmpOptionC = _cursor.getLong(_cursorIndexOfOptionC);
        _item.setOptionC(_tmpOptionC);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
