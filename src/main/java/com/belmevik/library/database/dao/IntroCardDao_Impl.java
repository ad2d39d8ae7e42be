/*
 * Implements IntroCardDao on a RoomDatabase by binding IntroCard fields into prepared SQL and
 * mapping cursor rows back into IntroCard objects. The constructor builds an INSERT OR IGNORE
 * adapter and an UPDATE OR REPLACE adapter that bind columns in the same six-slot order: id,
 * parentId, cardName, cardImage, cardLanguage, isCached. Each write runs in a transaction that
 * commits only if the adapter call returns without throwing. Both reads bind parentId and
 * language, walk the cursor row by row and close it in a finally block. The Maybe variant runs its
 * query only when subscribed.
 */
package com.belmevik.library.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.belmevik.library.database.entity.IntroCard;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class IntroCardDao_Impl implements IntroCardDao {
  /**
   * Both adapters, every query and every transaction use this one database handle.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfIntroCard;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfIntroCard;

  public IntroCardDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholders 1 to 6 follow the column list in the statement, so reordering either side puts
    // values in the wrong columns.
    this.__insertionAdapterOfIntroCard = new EntityInsertionAdapter<IntroCard>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `IntroCard`(`_id`,`parentId`,`cardName`,`cardImage`,`cardLanguage`,`isCached`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IntroCard value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getParentId());
        // Each nullable string is checked so that a null is stored as SQL NULL instead of being
        // passed to bindString.
        if (value.getCardName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCardName());
        }
        if (value.getCardImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCardImage());
        }
        if (value.getLang() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLang());
        }
        final int _tmp;
        // SQLite has no boolean type, so isCached is stored as 1 or 0, and the read paths treat
        // any nonzero value as true.
        _tmp = value.isCached() ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    // The WHERE clause matches on both _id and cardLanguage, so a card with the same id in another
    // language is left unchanged. OR REPLACE lets SQLite remove any other row the new values would
    // collide with.
    this.__updateAdapterOfIntroCard = new EntityDeletionOrUpdateAdapter<IntroCard>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `IntroCard` SET `_id` = ?,`parentId` = ?,`cardName` = ?,`cardImage` = ?,`cardLanguage` = ?,`isCached` = ? WHERE `_id` = ? AND `cardLanguage` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IntroCard value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getParentId());
        if (value.getCardName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCardName());
        }
        if (value.getCardImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCardImage());
        }
        if (value.getLang() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLang());
        }
        final int _tmp;
        _tmp = value.isCached() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        // Slots 7 and 8 re-bind the card's own id and language to find the row. For example, a
        // card with id 5 and language "en" overwrites only the row (5, "en").
        stmt.bindLong(7, value.getId());
        if (value.getLang() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLang());
        }
      }
    };
  }

  @Override
  public void insertAll(List<IntroCard> introCardList) {
    // The whole list goes in one transaction: if any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back the entire batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfIntroCard.insert(introCardList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIntroCard(IntroCard introCard) {
    __db.beginTransaction();
    try {
      // A card whose id and language match no row changes nothing and raises no error.
      __updateAdapterOfIntroCard.handle(introCard);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Maybe<List<IntroCard>> getIntroCardList(long parentId, String language) {
    // The statement is built and its arguments bound at call time, so later changes to the
    // caller's values do not affect the query.
    final String _sql = "SELECT * FROM IntroCard WHERE parentId=? AND cardLanguage =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentId);
    _argIndex = 2;
    // A null language is bound as NULL; since `cardLanguage = NULL` is never true in SQL, the
    // result is an empty list.
    if (language == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, language);
    }
    // The query runs on each subscription, on the subscribing thread. It always emits a list,
    // empty when nothing matches, rather than completing without a value.
    return Maybe.fromCallable(new Callable<List<IntroCard>>() {
      @Override
      public List<IntroCard> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
          final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
          final int _cursorIndexOfCardName = _cursor.getColumnIndexOrThrow("cardName");
          final int _cursorIndexOfCardImage = _cursor.getColumnIndexOrThrow("cardImage");
          final int _cursorIndexOfLang = _cursor.getColumnIndexOrThrow("cardLanguage");
          final int _cursorIndexOfIsCached = _cursor.getColumnIndexOrThrow("isCached");
          // The list is presized to the cursor's row count, so adding rows never triggers a
          // resize.
          final List<IntroCard> _result = new ArrayList<IntroCard>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final IntroCard _item;
            _item = new IntroCard();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpParentId;
            _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
            _item.setParentId(_tmpParentId);
            final String _tmpCardName;
            _tmpCardName = _cursor.getString(_cursorIndexOfCardName);
            _item.setCardName(_tmpCardName);
            final String _tmpCardImage;
            _tmpCardImage = _cursor.getString(_cursorIndexOfCardImage);
            _item.setCardImage(_tmpCardImage);
            final String _tmpLang;
            _tmpLang = _cursor.getString(_cursorIndexOfLang);
            _item.setLang(_tmpLang);
            final boolean _tmpIsCached;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsCached);
            _tmpIsCached = _tmp != 0;
            _item.setCached(_tmpIsCached);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is released only when this callable is garbage-collected, so its
      // bindings stay valid for every subscription.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<IntroCard> getIntroCards(long parentId, String language) {
    final String _sql = "SELECT * FROM IntroCard WHERE parentId=? AND cardLanguage =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentId);
    _argIndex = 2;
    if (language == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, language);
    }
    // Unlike getIntroCardList, this query runs at once on the caller's thread.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
      final int _cursorIndexOfCardName = _cursor.getColumnIndexOrThrow("cardName");
      final int _cursorIndexOfCardImage = _cursor.getColumnIndexOrThrow("cardImage");
      final int _cursorIndexOfLang = _cursor.getColumnIndexOrThrow("cardLanguage");
      final int _cursorIndexOfIsCached = _cursor.getColumnIndexOrThrow("isCached");
      final List<IntroCard> _result = new ArrayList<IntroCard>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IntroCard _item;
        _item = new IntroCard();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        _item.setParentId(_tmpParentId);
        final String _tmpCardName;
        _tmpCardName = _cursor.getString(_cursorIndexOfCardName);
        _item.setCardName(_tmpCardName);
        final String _tmpCardImage;
        _tmpCardImage = _cursor.getString(_cursorIndexOfCardImage);
        _item.setCardImage(_tmpCardImage);
        final String _tmpLang;
        _tmpLang = _cursor.getString(_cursorIndexOfLang);
        _item.setLang(_tmpLang);
        final boolean _tmpIsCached;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCached);
        _tmpIsCached = _tmp != 0;
        _item.setCached(_tmpIsCached);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement goes back to Room's pool right after the cursor closes, only once all rows
      // have been read.
      _statement.release();
    }
  }
}
