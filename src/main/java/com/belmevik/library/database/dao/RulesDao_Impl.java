/*
 * Persists and reads Rule rows in a Room database. insertAll writes a whole list through one
 * INSERT OR REPLACE adapter inside a single transaction, so the batch commits together or not at
 * all. getRules and getRuleList run the same query filtered by parent id and language and map each
 * row through the four-argument Rule constructor. getRules defers the read until its Maybe is
 * subscribed, while getRuleList queries at once and releases its statement before returning.
 */
package com.belmevik.library.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.belmevik.library.database.entity.Rule;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class RulesDao_Impl implements RulesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfRule;

  public RulesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRule = new EntityInsertionAdapter<Rule>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Rule`(`rule_id`,`rule_str`,`rule_lang`,`r_parent_id`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Rule value) {
        stmt.bindLong(1, value.getId());
        // Null rule text or a null language is bound as SQL NULL rather than passed to bindString.
        if (value.getRule() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRule());
        }
        if (value.getLang() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLang());
        }
        stmt.bindLong(4, value.getRuleParentId());
      }
    };
  }

  @Override
  public void insertAll(List<Rule> rules) {
    __db.beginTransaction();
    try {
      // Every rule in the list is inserted inside one transaction. If any insert throws,
      // setTransactionSuccessful is skipped and endTransaction in finally rolls back the earlier
      // rows as well.
      __insertionAdapterOfRule.insert(rules);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Maybe<List<Rule>> getRules(long parentId, String language) {
    final String _sql = "SELECT * FROM Rule WHERE r_parent_id=? AND rule_lang =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentId);
    _argIndex = 2;
    // A null language is bound as NULL, but rule_lang = NULL is not true for any row in SQLite, so
    // such a call yields an empty list.
    if (language == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, language);
    }
    // The query runs each time the callable is invoked, and the statement stays acquired until the
    // callable object is finalized.
    return Maybe.fromCallable(new Callable<List<Rule>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<Rule> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("rule_id");
          final int _cursorIndexOfRule = _cursor.getColumnIndexOrThrow("rule_str");
          final int _cursorIndexOfLang = _cursor.getColumnIndexOrThrow("rule_lang");
          final int _cursorIndexOfRuleParentId = _cursor.getColumnIndexOrThrow("r_parent_id");
          // A query with no matching rows yields an empty list, which the Maybe still emits as a
          // value.
          final List<Rule> _result = new ArrayList<Rule>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Rule _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpRule;
            _tmpRule = _cursor.getString(_cursorIndexOfRule);
            final String _tmpLang;
            _tmpLang = _cursor.getString(_cursorIndexOfLang);
            final long _tmpRuleParentId;
            _tmpRuleParentId = _cursor.getLong(_cursorIndexOfRuleParentId);
            _item = new Rule(_tmpId,_tmpRule,_tmpLang,_tmpRuleParentId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public List<Rule> getRuleList(long parentId, String language) {
    final String _sql = "SELECT * FROM Rule WHERE r_parent_id=? AND rule_lang =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentId);
    _argIndex = 2;
    // Null handling matches getRules: a null language matches no rows.
    if (language == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, language);
    }
    // Runs on the caller's thread. The cursor and the pooled statement are both freed in finally,
    // even if mapping throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("rule_id");
      final int _cursorIndexOfRule = _cursor.getColumnIndexOrThrow("rule_str");
      final int _cursorIndexOfLang = _cursor.getColumnIndexOrThrow("rule_lang");
      final int _cursorIndexOfRuleParentId = _cursor.getColumnIndexOrThrow("r_parent_id");
      final List<Rule> _result = new ArrayList<Rule>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Rule _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpRule;
        _tmpRule = _cursor.getString(_cursorIndexOfRule);
        final String _tmpLang;
        _tmpLang = _cursor.getString(_cursorIndexOfLang);
        final long _tmpRuleParentId;
        _tmpRuleParentId = _cursor.getLong(_cursorIndexOfRuleParentId);
        _item = new Rule(_tmpId,_tmpRule,_tmpLang,_tmpRuleParentId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
