/*
 * Runs the result-table query for one quiz lazily. The statement is built and bound when
 * getWinnerListByQuizId is called, but the database is read only when the returned Maybe is
 * subscribed and its callable runs. Each row becomes a QuizWinner built from the quiz id, start
 * time and user, with its id set afterwards. The pooled statement is released when the callable is
 * finalized rather than after each run, so one bound statement can serve repeated subscriptions.
 */
package com.belmevik.library.database.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.belmevik.library.database.entity.QuizWinner;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class QuizWinnerDao_Impl implements QuizWinnerDao {
  private final RoomDatabase __db;

  public QuizWinnerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public Maybe<List<QuizWinner>> getWinnerListByQuizId(long quizId) {
    final String _sql = "SELECT * FROM result WHERE quiz_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, quizId);
    // When no rows match, the callable returns an empty list. Because that list is not null, the
    // Maybe emits it rather than completing empty.
    return Maybe.fromCallable(new Callable<List<QuizWinner>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<QuizWinner> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
          final int _cursorIndexOfQuizId = _cursor.getColumnIndexOrThrow("quiz_id");
          final int _cursorIndexOfQuizStartTime = _cursor.getColumnIndexOrThrow("quiz_start_time");
          final int _cursorIndexOfQuizUser = _cursor.getColumnIndexOrThrow("quiz_user");
          // getCount sizes the list up front, and the loop then walks every row starting from
          // before the first.
          final List<QuizWinner> _result = new ArrayList<QuizWinner>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QuizWinner _item;
            final long _tmpQuizId;
            _tmpQuizId = _cursor.getLong(_cursorIndexOfQuizId);
            final long _tmpQuizStartTime;
            _tmpQuizStartTime = _cursor.getLong(_cursorIndexOfQuizStartTime);
            final String _tmpQuizUser;
            _tmpQuizUser = _cursor.getString(_cursorIndexOfQuizUser);
            _item = new QuizWinner(_tmpQuizId,_tmpQuizStartTime,_tmpQuizUser);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            // id is not a constructor argument, so it is assigned on each item after construction.
            _item.id = _tmpId;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
