/*
 * Maps Quiz objects to and from rows of the quiz table using the Room persistence library, as the
 * QuizDao implementation over the RoomDatabase passed to the constructor. The constructor builds
 * four entity adapters and two shared statements once, and every write method reuses one of them.
 * Each write runs inside a transaction that is marked successful only after the statement returns
 * and is ended in a finally block. Entity reads acquire a pooled RoomSQLiteQuery, bind a converted
 * Date or an id, and copy each of the 35 columns of every cursor row into a new Quiz. The
 * Maybe-returning reads bind their arguments at call time but only query when subscribed, while
 * the others query at once on the calling thread.
 */
package com.belmevik.library.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.belmevik.library.database.Converters;
import com.belmevik.library.database.entity.Quiz;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The fields are declared with raw adapter types but hold generic anonymous subclasses, so passing
 * a Quiz to insert or handle is an unchecked call; this annotation silences those warnings for the
 * whole class.
 */
@SuppressWarnings("unchecked")
public class QuizDao_Impl implements QuizDao {
  /**
   * Database that every adapter, shared statement and query in this class runs against; it also
   * provides the beginTransaction, setTransactionSuccessful and endTransaction calls that wrap
   * each write.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE adapter: when the new row clashes with a stored one on a uniqueness
   * constraint, such as the same primary key, SQLite deletes the stored row and inserts the new
   * values, so the call acts as an upsert. Only updateQuiz uses it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfQuizReplace;

  /**
   * INSERT OR IGNORE adapter: when the new row clashes with a stored one, SQLite skips the insert
   * without an error and the stored row keeps its old values. Only insertQuiz uses it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfQuizIgnore;

  /**
   * Delete adapter keyed on id alone; every other field of the Quiz handed to it is ignored, so a
   * Quiz holding only the right id is enough to remove the row.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfQuiz;

  /**
   * Update adapter that rewrites every column of the row whose id matches; when no row matches,
   * nothing is changed and no row is created, which is the main difference from the replace
   * adapter.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfQuiz;

  /**
   * Reusable statement behind onDeleteQuizById; that method pairs acquire with release around each
   * use so the statement can serve later calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfOnDeleteQuizById;

  /**
   * Reusable statement behind onDeleteAll; it takes no arguments and removes every row of the quiz
   * table.
   */
  private final SharedSQLiteStatement __preparedStmtOfOnDeleteAll;

  /**
   * Construction only creates the adapter and statement objects around the given database; no SQL
   * is run until one of the DAO methods below is called.
   */
  public QuizDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column list in this query and the 35 placeholders must stay in the same order as the
    // bind calls below, because binding is positional: index 1 is id and index 35 is
    // COLUMN_BRUTAL_SEQ. Adding a column means extending the list, the placeholders and the binds
    // together.
    this.__insertionAdapterOfQuizReplace = new EntityInsertionAdapter<Quiz>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `quiz`(`id`,`name`,`start_time`,`end_time`,`prize_money`,`theme`,`quiz_type`,`image_url`,`q_count`,`one_url`,`one_length`,`two_url`,`two_length`,`three_url`,`three_length`,`four_url`,`four_length`,`no_of_bonus`,`bonus_amount`,`entry_amount`,`coin_only`,`is_active`,`is_deleted`,`quiz_alarm`,`force_alarm`,`is_user_joined`,`joined_time`,`joined_this_game`,`is_user_joined_late`,`q_in_cr_id`,`q_rule_id`,`COLUMN_NO_BRAIN`,`COLUMN_BRUTAL`,`COLUMN_NO_BRAIN_SEQ`,`COLUMN_BRUTAL_SEQ`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Quiz value) {
        // id is bound with bindLong and has no null branch, so whatever id the Quiz holds is
        // written as the row key.
        stmt.bindLong(1, value.getId());
        // String properties are checked for null and written as SQL NULL with bindNull instead of
        // bindString; the same pattern covers name, theme, type, image URL and the four video URL
        // and length pairs at indexes 10 to 17.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        // Dates pass through Converters.dateToTimestamp; a null result is stored as SQL NULL. Such
        // a row can never satisfy the end_time or start_time comparisons used by the read queries,
        // because a comparison with NULL is never true in SQL.
        final Long _tmp;
        _tmp = Converters.dateToTimestamp(value.getStartTime());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = Converters.dateToTimestamp(value.getEndTime());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        // Prize money and the other numeric properties at indexes 5, 9 and 18 to 20 are bound as
        // longs without a null branch.
        stmt.bindLong(5, value.getPrizeMoney());
        if (value.getQuizTheme() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getQuizTheme());
        }
        if (value.getQuizType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getQuizType());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getImageUrl());
        }
        stmt.bindLong(9, value.getNoOfQuestions());
        if (value.getVideoUrlOne() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVideoUrlOne());
        }
        if (value.getVideoLengthOne() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getVideoLengthOne());
        }
        if (value.getVideoUrlTwo() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getVideoUrlTwo());
        }
        if (value.getVideoLengthTwo() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getVideoLengthTwo());
        }
        if (value.getVideoUrlThree() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getVideoUrlThree());
        }
        if (value.getVideoLengthThree() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getVideoLengthThree());
        }
        if (value.getVideoUrlFour() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getVideoUrlFour());
        }
        if (value.getVideoLengthFour() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getVideoLengthFour());
        }
        stmt.bindLong(18, value.getNoOfBonus());
        stmt.bindLong(19, value.getBonusAmount());
        stmt.bindLong(20, value.getEntryAmount());
        // Booleans are stored as integers, 1 for true and 0 for false, because SQLite has no
        // boolean type; the readers turn any nonzero value back into true.
        final int _tmp_2;
        _tmp_2 = value.isCoinOnly() ? 1 : 0;
        stmt.bindLong(21, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isActive() ? 1 : 0;
        stmt.bindLong(22, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(23, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isAlarm() ? 1 : 0;
        stmt.bindLong(24, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isForceAlarm() ? 1 : 0;
        stmt.bindLong(25, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isUserJoined() ? 1 : 0;
        stmt.bindLong(26, _tmp_7);
        // joined_time is bound from getUserJoinedTimeMillis and is_user_joined_late from
        // getJoinedOn; column and property names differ here, so a rename has to keep the column
        // lists, these binds and the cursor lookups in step.
        stmt.bindLong(27, value.getUserJoinedTimeMillis());
        final int _tmp_8;
        _tmp_8 = value.isUserJoinedThisGame() ? 1 : 0;
        stmt.bindLong(28, _tmp_8);
        stmt.bindLong(29, value.getJoinedOn());
        stmt.bindLong(30, value.getIntroCardId());
        stmt.bindLong(31, value.getRuleId());
        final int _tmp_9;
        _tmp_9 = value.isNoBraine() ? 1 : 0;
        stmt.bindLong(32, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isBrutal() ? 1 : 0;
        stmt.bindLong(33, _tmp_10);
        stmt.bindLong(34, value.getNoBraineQuestionSeq());
        stmt.bindLong(35, value.getBrutalQuestionSeq());
      }
    };
    // Binds exactly as the replace adapter does; only the conflict clause of the SQL differs, so
    // any change to columns or binding order has to be made in both adapters, and in the update
    // adapter too.
    this.__insertionAdapterOfQuizIgnore = new EntityInsertionAdapter<Quiz>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `quiz`(`id`,`name`,`start_time`,`end_time`,`prize_money`,`theme`,`quiz_type`,`image_url`,`q_count`,`one_url`,`one_length`,`two_url`,`two_length`,`three_url`,`three_length`,`four_url`,`four_length`,`no_of_bonus`,`bonus_amount`,`entry_amount`,`coin_only`,`is_active`,`is_deleted`,`quiz_alarm`,`force_alarm`,`is_user_joined`,`joined_time`,`joined_this_game`,`is_user_joined_late`,`q_in_cr_id`,`q_rule_id`,`COLUMN_NO_BRAIN`,`COLUMN_BRUTAL`,`COLUMN_NO_BRAIN_SEQ`,`COLUMN_BRUTAL_SEQ`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Quiz value) {
        // Same positional order as the replace adapter: index 1 is id, followed by name and the
        // two timestamps.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        final Long _tmp;
        _tmp = Converters.dateToTimestamp(value.getStartTime());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = Converters.dateToTimestamp(value.getEndTime());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        stmt.bindLong(5, value.getPrizeMoney());
        if (value.getQuizTheme() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getQuizTheme());
        }
        if (value.getQuizType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getQuizType());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getImageUrl());
        }
        stmt.bindLong(9, value.getNoOfQuestions());
        if (value.getVideoUrlOne() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVideoUrlOne());
        }
        if (value.getVideoLengthOne() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getVideoLengthOne());
        }
        if (value.getVideoUrlTwo() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getVideoUrlTwo());
        }
        if (value.getVideoLengthTwo() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getVideoLengthTwo());
        }
        if (value.getVideoUrlThree() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getVideoUrlThree());
        }
        if (value.getVideoLengthThree() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getVideoLengthThree());
        }
        if (value.getVideoUrlFour() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getVideoUrlFour());
        }
        if (value.getVideoLengthFour() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getVideoLengthFour());
        }
        stmt.bindLong(18, value.getNoOfBonus());
        stmt.bindLong(19, value.getBonusAmount());
        stmt.bindLong(20, value.getEntryAmount());
        // The eleven flags here and below follow the same 1-or-0 encoding as in the replace
        // adapter, at indexes 21 to 26, 28, 32 and 33.
        final int _tmp_2;
        _tmp_2 = value.isCoinOnly() ? 1 : 0;
        stmt.bindLong(21, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isActive() ? 1 : 0;
        stmt.bindLong(22, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(23, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isAlarm() ? 1 : 0;
        stmt.bindLong(24, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isForceAlarm() ? 1 : 0;
        stmt.bindLong(25, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isUserJoined() ? 1 : 0;
        stmt.bindLong(26, _tmp_7);
        stmt.bindLong(27, value.getUserJoinedTimeMillis());
        final int _tmp_8;
        _tmp_8 = value.isUserJoinedThisGame() ? 1 : 0;
        stmt.bindLong(28, _tmp_8);
        stmt.bindLong(29, value.getJoinedOn());
        stmt.bindLong(30, value.getIntroCardId());
        stmt.bindLong(31, value.getRuleId());
        final int _tmp_9;
        _tmp_9 = value.isNoBraine() ? 1 : 0;
        stmt.bindLong(32, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isBrutal() ? 1 : 0;
        stmt.bindLong(33, _tmp_10);
        stmt.bindLong(34, value.getNoBraineQuestionSeq());
        stmt.bindLong(35, value.getBrutalQuestionSeq());
      }
    };
    // Only the id reaches the WHERE clause, so deleting a Quiz whose id has no stored row changes
    // nothing and raises no error.
    this.__deletionAdapterOfQuiz = new EntityDeletionOrUpdateAdapter<Quiz>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `quiz` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Quiz value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // The SET list has 35 placeholders and the WHERE clause a 36th. OR ABORT makes a constraint
    // failure cancel this statement and raise an error instead of replacing or ignoring rows, and
    // the surrounding transaction is then rolled back.
    this.__updateAdapterOfQuiz = new EntityDeletionOrUpdateAdapter<Quiz>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `quiz` SET `id` = ?,`name` = ?,`start_time` = ?,`end_time` = ?,`prize_money` = ?,`theme` = ?,`quiz_type` = ?,`image_url` = ?,`q_count` = ?,`one_url` = ?,`one_length` = ?,`two_url` = ?,`two_length` = ?,`three_url` = ?,`three_length` = ?,`four_url` = ?,`four_length` = ?,`no_of_bonus` = ?,`bonus_amount` = ?,`entry_amount` = ?,`coin_only` = ?,`is_active` = ?,`is_deleted` = ?,`quiz_alarm` = ?,`force_alarm` = ?,`is_user_joined` = ?,`joined_time` = ?,`joined_this_game` = ?,`is_user_joined_late` = ?,`q_in_cr_id` = ?,`q_rule_id` = ?,`COLUMN_NO_BRAIN` = ?,`COLUMN_BRUTAL` = ?,`COLUMN_NO_BRAIN_SEQ` = ?,`COLUMN_BRUTAL_SEQ` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Quiz value) {
        // Index 1 writes id with the same value that index 36 uses to find the row, so this path
        // never changes a row's key.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        final Long _tmp;
        _tmp = Converters.dateToTimestamp(value.getStartTime());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = Converters.dateToTimestamp(value.getEndTime());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        stmt.bindLong(5, value.getPrizeMoney());
        if (value.getQuizTheme() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getQuizTheme());
        }
        if (value.getQuizType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getQuizType());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getImageUrl());
        }
        // From here to index 35 the binds match the insert adapters one for one; only the extra
        // WHERE argument at the end differs.
        stmt.bindLong(9, value.getNoOfQuestions());
        if (value.getVideoUrlOne() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVideoUrlOne());
        }
        if (value.getVideoLengthOne() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getVideoLengthOne());
        }
        if (value.getVideoUrlTwo() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getVideoUrlTwo());
        }
        if (value.getVideoLengthTwo() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getVideoLengthTwo());
        }
        if (value.getVideoUrlThree() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getVideoUrlThree());
        }
        if (value.getVideoLengthThree() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getVideoLengthThree());
        }
        if (value.getVideoUrlFour() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getVideoUrlFour());
        }
        if (value.getVideoLengthFour() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getVideoLengthFour());
        }
        stmt.bindLong(18, value.getNoOfBonus());
        stmt.bindLong(19, value.getBonusAmount());
        stmt.bindLong(20, value.getEntryAmount());
        final int _tmp_2;
        _tmp_2 = value.isCoinOnly() ? 1 : 0;
        stmt.bindLong(21, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isActive() ? 1 : 0;
        stmt.bindLong(22, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(23, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isAlarm() ? 1 : 0;
        stmt.bindLong(24, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isForceAlarm() ? 1 : 0;
        stmt.bindLong(25, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isUserJoined() ? 1 : 0;
        stmt.bindLong(26, _tmp_7);
        stmt.bindLong(27, value.getUserJoinedTimeMillis());
        final int _tmp_8;
        _tmp_8 = value.isUserJoinedThisGame() ? 1 : 0;
        stmt.bindLong(28, _tmp_8);
        stmt.bindLong(29, value.getJoinedOn());
        stmt.bindLong(30, value.getIntroCardId());
        stmt.bindLong(31, value.getRuleId());
        final int _tmp_9;
        _tmp_9 = value.isNoBraine() ? 1 : 0;
        stmt.bindLong(32, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isBrutal() ? 1 : 0;
        stmt.bindLong(33, _tmp_10);
        stmt.bindLong(34, value.getNoBraineQuestionSeq());
        stmt.bindLong(35, value.getBrutalQuestionSeq());
        // Placeholder 36 selects the row by the Quiz's own id; if no row carries it, the update
        // touches zero rows.
        stmt.bindLong(36, value.getId());
      }
    };
    // Deletes by a bare id, for callers that hold the id but not a Quiz object; an id with no row
    // deletes nothing.
    this.__preparedStmtOfOnDeleteQuizById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM quiz WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfOnDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM quiz";
        return _query;
      }
    };
  }

  /**
   * Upserts through the replace adapter, so unlike updateJoinQuiz it creates the row when the id
   * is not yet stored. If insert throws, setTransactionSuccessful is skipped and endTransaction
   * rolls the write back before the exception propagates.
   */
  @Override
  public void updateQuiz(Quiz quiz) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfQuizReplace.insert(quiz);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Adds the quiz only when no clashing row exists; for an id that is already stored, the stored
   * row stays as it was and the caller gets no signal that nothing was written.
   */
  @Override
  public void insertQuiz(Quiz quiz) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfQuizIgnore.insert(quiz);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose id matches the given Quiz; the count of deleted rows returned by handle
   * is discarded.
   */
  @Override
  public void onDeleteQuiz(Quiz quiz) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfQuiz.handle(quiz);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the existing row in place through the UPDATE OR ABORT adapter; handle's count of
   * changed rows is discarded, so an id that is not stored passes silently and, unlike updateQuiz,
   * no row is added.
   */
  @Override
  public void updateJoinQuiz(Quiz quiz) {
    __db.beginTransaction();
    try {
      __updateAdapterOfQuiz.handle(quiz);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void onDeleteQuizById(long id) {
    // The shared statement is acquired before the transaction begins and released after
    // endTransaction in the finally block, so it goes back for reuse whether or not the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfOnDeleteQuizById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The id is bound to the single placeholder on every call, replacing any value left from an
      // earlier use of the shared statement.
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfOnDeleteQuizById.release(_stmt);
    }
  }

  /**
   * Empties the quiz table in one statement inside a transaction; the number of deleted rows from
   * executeUpdateDelete is not returned.
   */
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

  /**
   * Finds the quiz whose end_time is the earliest one at or after the given time. Example: stored
   * end times 100, 250 and 400 with time 200 give the row ending at 250; time 500 gives no row.
   * The time is converted and bound when this method is called, not when the Maybe is subscribed.
   */
  @Override
  public Maybe<Quiz> getLiveQuiz(Date time) {
    final String _sql = "SELECT * FROM quiz WHERE end_time >=? ORDER BY end_time  ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = Converters.dateToTimestamp(time);
    // A null timestamp is bound as NULL; end_time >= NULL is never true, so no row matches and the
    // Maybe completes empty.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // Maybe.fromCallable treats a null return as completion without a value, so having no live
    // quiz arrives as an empty completion, not an error; an exception thrown by the query reaches
    // subscribers as onError.
    return Maybe.fromCallable(new Callable<Quiz>() {
      @Override
      public Quiz call() throws Exception {
        // Each subscription runs the bound statement again, so resubscribing reads the current
        // table with the time captured when the method was called.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once before any row is read;
          // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so a
          // schema mismatch fails the whole read instead of leaving a field unset.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
          final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
          final int _cursorIndexOfPrizeMoney = _cursor.getColumnIndexOrThrow("prize_money");
          final int _cursorIndexOfQuizTheme = _cursor.getColumnIndexOrThrow("theme");
          final int _cursorIndexOfQuizType = _cursor.getColumnIndexOrThrow("quiz_type");
          final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("image_url");
          final int _cursorIndexOfNoOfQuestions = _cursor.getColumnIndexOrThrow("q_count");
          final int _cursorIndexOfVideoUrlOne = _cursor.getColumnIndexOrThrow("one_url");
          final int _cursorIndexOfVideoLengthOne = _cursor.getColumnIndexOrThrow("one_length");
          final int _cursorIndexOfVideoUrlTwo = _cursor.getColumnIndexOrThrow("two_url");
          final int _cursorIndexOfVideoLengthTwo = _cursor.getColumnIndexOrThrow("two_length");
          final int _cursorIndexOfVideoUrlThree = _cursor.getColumnIndexOrThrow("three_url");
          final int _cursorIndexOfVideoLengthThree = _cursor.getColumnIndexOrThrow("three_length");
          final int _cursorIndexOfVideoUrlFour = _cursor.getColumnIndexOrThrow("four_url");
          final int _cursorIndexOfVideoLengthFour = _cursor.getColumnIndexOrThrow("four_length");
          final int _cursorIndexOfNoOfBonus = _cursor.getColumnIndexOrThrow("no_of_bonus");
          final int _cursorIndexOfBonusAmount = _cursor.getColumnIndexOrThrow("bonus_amount");
          final int _cursorIndexOfEntryAmount = _cursor.getColumnIndexOrThrow("entry_amount");
          final int _cursorIndexOfCoinOnly = _cursor.getColumnIndexOrThrow("coin_only");
          final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("is_active");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("is_deleted");
          final int _cursorIndexOfAlarm = _cursor.getColumnIndexOrThrow("quiz_alarm");
          final int _cursorIndexOfForceAlarm = _cursor.getColumnIndexOrThrow("force_alarm");
          final int _cursorIndexOfUserJoined = _cursor.getColumnIndexOrThrow("is_user_joined");
          final int _cursorIndexOfUserJoinedTimeMillis = _cursor.getColumnIndexOrThrow("joined_time");
          final int _cursorIndexOfUserJoinedThisGame = _cursor.getColumnIndexOrThrow("joined_this_game");
          final int _cursorIndexOfJoinedOn = _cursor.getColumnIndexOrThrow("is_user_joined_late");
          final int _cursorIndexOfIntroCardId = _cursor.getColumnIndexOrThrow("q_in_cr_id");
          final int _cursorIndexOfRuleId = _cursor.getColumnIndexOrThrow("q_rule_id");
          final int _cursorIndexOfNoBraine = _cursor.getColumnIndexOrThrow("COLUMN_NO_BRAIN");
          final int _cursorIndexOfBrutal = _cursor.getColumnIndexOrThrow("COLUMN_BRUTAL");
          final int _cursorIndexOfNoBraineQuestionSeq = _cursor.getColumnIndexOrThrow("COLUMN_NO_BRAIN_SEQ");
          final int _cursorIndexOfBrutalQuestionSeq = _cursor.getColumnIndexOrThrow("COLUMN_BRUTAL_SEQ");
          final Quiz _result;
          // LIMIT 1 leaves at most one row, so moveToFirst alone decides between building a Quiz
          // and returning null.
          if(_cursor.moveToFirst()) {
            _result = new Quiz();
            _result.setId(_cursor.getLong(_cursorIndexOfId));
            _result.setName(_cursor.getString(_cursorIndexOfName));
            final Long _tmp;
            // Timestamps are checked with isNull because getLong cannot report a NULL; passing
            // null on lets Converters.fromTimestamp decide what a missing time becomes.
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfStartTime);
            }
            _result.setStartTime(Converters.fromTimestamp(_tmp));
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfEndTime);
            }
            _result.setEndTime(Converters.fromTimestamp(_tmp_1));
            // The remaining columns are read without null checks; getString gives null for a NULL
            // text column, while numeric columns go straight into the setters.
            _result.setPrizeMoney(_cursor.getLong(_cursorIndexOfPrizeMoney));
            _result.setQuizTheme(_cursor.getString(_cursorIndexOfQuizTheme));
            _result.setQuizType(_cursor.getString(_cursorIndexOfQuizType));
            _result.setImageUrl(_cursor.getString(_cursorIndexOfImageUrl));
            _result.setNoOfQuestions(_cursor.getInt(_cursorIndexOfNoOfQuestions));
            _result.setVideoUrlOne(_cursor.getString(_cursorIndexOfVideoUrlOne));
            _result.setVideoLengthOne(_cursor.getString(_cursorIndexOfVideoLengthOne));
            _result.setVideoUrlTwo(_cursor.getString(_cursorIndexOfVideoUrlTwo));
            _result.setVideoLengthTwo(_cursor.getString(_cursorIndexOfVideoLengthTwo));
            _result.setVideoUrlThree(_cursor.getString(_cursorIndexOfVideoUrlThree));
            _result.setVideoLengthThree(_cursor.getString(_cursorIndexOfVideoLengthThree));
            _result.setVideoUrlFour(_cursor.getString(_cursorIndexOfVideoUrlFour));
            _result.setVideoLengthFour(_cursor.getString(_cursorIndexOfVideoLengthFour));
            _result.setNoOfBonus(_cursor.getLong(_cursorIndexOfNoOfBonus));
            _result.setBonusAmount(_cursor.getLong(_cursorIndexOfBonusAmount));
            _result.setEntryAmount(_cursor.getLong(_cursorIndexOfEntryAmount));
            final int _tmp_2;
            // Any stored nonzero value reads back as true: 1 or 2 both give true and only 0 gives
            // false, matching the 1-or-0 encoding the adapters write.
            _tmp_2 = _cursor.getInt(_cursorIndexOfCoinOnly);
            _result.setCoinOnly(_tmp_2 != 0);
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfActive);
            _result.setActive(_tmp_3 != 0);
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfDeleted);
            _result.setDeleted(_tmp_4 != 0);
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfAlarm);
            _result.setAlarm(_tmp_5 != 0);
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfForceAlarm);
            _result.setForceAlarm(_tmp_6 != 0);
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfUserJoined);
            _result.setUserJoined(_tmp_7 != 0);
            _result.setUserJoinedTimeMillis(_cursor.getLong(_cursorIndexOfUserJoinedTimeMillis));
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfUserJoinedThisGame);
            _result.setUserJoinedThisGame(_tmp_8 != 0);
            // is_user_joined_late feeds setJoinedOn and q_in_cr_id feeds setIntroCardId, mirroring
            // the columns the adapters bind those getters into.
            _result.setJoinedOn(_cursor.getInt(_cursorIndexOfJoinedOn));
            _result.setIntroCardId(_cursor.getLong(_cursorIndexOfIntroCardId));
            _result.setRuleId(_cursor.getLong(_cursorIndexOfRuleId));
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfNoBraine);
            _result.setNoBraine(_tmp_9 != 0);
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfBrutal);
            _result.setBrutal(_tmp_10 != 0);
            _result.setNoBraineQuestionSeq(_cursor.getInt(_cursorIndexOfNoBraineQuestionSeq));
            _result.setBrutalQuestionSeq(_cursor.getInt(_cursorIndexOfBrutalQuestionSeq));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed in finally on every run, including when a column lookup or setter
          // throws, while the statement itself stays bound for later subscriptions.
          _cursor.close();
        }
      }

      // The pooled statement is returned only when this Callable is garbage-collected, because the
      // Maybe may invoke call any number of times and each invocation needs the bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same query and row mapping as getLiveQuiz, but it runs at once on the calling thread and
   * returns the Quiz directly, or null when no quiz ends at or after the given time or the time
   * converts to null.
   */
  @Override
  public  Quiz getLiveQuizUI(Date time) {
    final String _sql = "SELECT * FROM quiz WHERE end_time >=? ORDER BY end_time  ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = Converters.dateToTimestamp(time);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // The query runs here, immediately; there is no deferred subscription, so the statement is
    // released together with the cursor in the finally block below.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfPrizeMoney = _cursor.getColumnIndexOrThrow("prize_money");
      final int _cursorIndexOfQuizTheme = _cursor.getColumnIndexOrThrow("theme");
      final int _cursorIndexOfQuizType = _cursor.getColumnIndexOrThrow("quiz_type");
      final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("image_url");
      final int _cursorIndexOfNoOfQuestions = _cursor.getColumnIndexOrThrow("q_count");
      final int _cursorIndexOfVideoUrlOne = _cursor.getColumnIndexOrThrow("one_url");
      final int _cursorIndexOfVideoLengthOne = _cursor.getColumnIndexOrThrow("one_length");
      final int _cursorIndexOfVideoUrlTwo = _cursor.getColumnIndexOrThrow("two_url");
      final int _cursorIndexOfVideoLengthTwo = _cursor.getColumnIndexOrThrow("two_length");
      final int _cursorIndexOfVideoUrlThree = _cursor.getColumnIndexOrThrow("three_url");
      final int _cursorIndexOfVideoLengthThree = _cursor.getColumnIndexOrThrow("three_length");
      final int _cursorIndexOfVideoUrlFour = _cursor.getColumnIndexOrThrow("four_url");
      final int _cursorIndexOfVideoLengthFour = _cursor.getColumnIndexOrThrow("four_length");
      final int _cursorIndexOfNoOfBonus = _cursor.getColumnIndexOrThrow("no_of_bonus");
      final int _cursorIndexOfBonusAmount = _cursor.getColumnIndexOrThrow("bonus_amount");
      final int _cursorIndexOfEntryAmount = _cursor.getColumnIndexOrThrow("entry_amount");
      final int _cursorIndexOfCoinOnly = _cursor.getColumnIndexOrThrow("coin_only");
      final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("is_active");
      final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("is_deleted");
      final int _cursorIndexOfAlarm = _cursor.getColumnIndexOrThrow("quiz_alarm");
      final int _cursorIndexOfForceAlarm = _cursor.getColumnIndexOrThrow("force_alarm");
      final int _cursorIndexOfUserJoined = _cursor.getColumnIndexOrThrow("is_user_joined");
      final int _cursorIndexOfUserJoinedTimeMillis = _cursor.getColumnIndexOrThrow("joined_time");
      final int _cursorIndexOfUserJoinedThisGame = _cursor.getColumnIndexOrThrow("joined_this_game");
      final int _cursorIndexOfJoinedOn = _cursor.getColumnIndexOrThrow("is_user_joined_late");
      final int _cursorIndexOfIntroCardId = _cursor.getColumnIndexOrThrow("q_in_cr_id");
      final int _cursorIndexOfRuleId = _cursor.getColumnIndexOrThrow("q_rule_id");
      final int _cursorIndexOfNoBraine = _cursor.getColumnIndexOrThrow("COLUMN_NO_BRAIN");
      final int _cursorIndexOfBrutal = _cursor.getColumnIndexOrThrow("COLUMN_BRUTAL");
      final int _cursorIndexOfNoBraineQuestionSeq = _cursor.getColumnIndexOrThrow("COLUMN_NO_BRAIN_SEQ");
      final int _cursorIndexOfBrutalQuestionSeq = _cursor.getColumnIndexOrThrow("COLUMN_BRUTAL_SEQ");
      final Quiz _result;
      // At most one row can come back, so a false moveToFirst is the only way this method returns
      // null apart from an exception.
      if(_cursor.moveToFirst()) {
        _result = new Quiz();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfStartTime);
        }
        _result.setStartTime(Converters.fromTimestamp(_tmp_1));
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfEndTime);
        }
        _result.setEndTime(Converters.fromTimestamp(_tmp_2));
        _result.setPrizeMoney(_cursor.getLong(_cursorIndexOfPrizeMoney));
        _result.setQuizTheme(_cursor.getString(_cursorIndexOfQuizTheme));
        _result.setQuizType(_cursor.getString(_cursorIndexOfQuizType));
        _result.setImageUrl(_cursor.getString(_cursorIndexOfImageUrl));
        _result.setNoOfQuestions(_cursor.getInt(_cursorIndexOfNoOfQuestions));
        _result.setVideoUrlOne(_cursor.getString(_cursorIndexOfVideoUrlOne));
        _result.setVideoLengthOne(_cursor.getString(_cursorIndexOfVideoLengthOne));
        _result.setVideoUrlTwo(_cursor.getString(_cursorIndexOfVideoUrlTwo));
        _result.setVideoLengthTwo(_cursor.getString(_cursorIndexOfVideoLengthTwo));
        _result.setVideoUrlThree(_cursor.getString(_cursorIndexOfVideoUrlThree));
        _result.setVideoLengthThree(_cursor.getString(_cursorIndexOfVideoLengthThree));
        _result.setVideoUrlFour(_cursor.getString(_cursorIndexOfVideoUrlFour));
        _result.setVideoLengthFour(_cursor.getString(_cursorIndexOfVideoLengthFour));
        _result.setNoOfBonus(_cursor.getLong(_cursorIndexOfNoOfBonus));
        _result.setBonusAmount(_cursor.getLong(_cursorIndexOfBonusAmount));
        _result.setEntryAmount(_cursor.getLong(_cursorIndexOfEntryAmount));
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfCoinOnly);
        _result.setCoinOnly(_tmp_3 != 0);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfActive);
        _result.setActive(_tmp_4 != 0);
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmp_5 != 0);
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfAlarm);
        _result.setAlarm(_tmp_6 != 0);
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfForceAlarm);
        _result.setForceAlarm(_tmp_7 != 0);
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfUserJoined);
        _result.setUserJoined(_tmp_8 != 0);
        _result.setUserJoinedTimeMillis(_cursor.getLong(_cursorIndexOfUserJoinedTimeMillis));
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfUserJoinedThisGame);
        _result.setUserJoinedThisGame(_tmp_9 != 0);
        _result.setJoinedOn(_cursor.getInt(_cursorIndexOfJoinedOn));
        _result.setIntroCardId(_cursor.getLong(_cursorIndexOfIntroCardId));
        _result.setRuleId(_cursor.getLong(_cursorIndexOfRuleId));
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfNoBraine);
        _result.setNoBraine(_tmp_10 != 0);
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfBrutal);
        _result.setBrutal(_tmp_11 != 0);
        _result.setNoBraineQuestionSeq(_cursor.getInt(_cursorIndexOfNoBraineQuestionSeq));
        _result.setBrutalQuestionSeq(_cursor.getInt(_cursorIndexOfBrutalQuestionSeq));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Release comes after the cursor is closed, handing the statement back to Room's pool once
      // this single read is done.
      _statement.release();
    }
  }

  /**
   * Lists every quiz starting at or after the given time, in ascending start_time order, since
   * ORDER BY defaults to ascending. Example: stored starts 50, 300 and 120 with time 100 give the
   * rows for 120 then 300. Rows whose start_time is NULL never match.
   */
  @Override
  public Maybe<List<Quiz>> getMostRecentQuizList(Date time) {
    final String _sql = "SELECT * FROM quiz WHERE start_time >=? ORDER BY start_time";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = Converters.dateToTimestamp(time);
    if (_tmp == null) {
      // A null timestamp binds NULL, so start_time >= NULL matches nothing and the Maybe emits an
      // empty list.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    return Maybe.fromCallable(new Callable<List<Quiz>>() {
      @Override
      public List<Quiz> call() throws Exception {
        // The query is deferred until subscription, like getLiveQuiz, and the bound time stays the
        // one given when the method was called.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
          final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
          final int _cursorIndexOfPrizeMoney = _cursor.getColumnIndexOrThrow("prize_money");
          final int _cursorIndexOfQuizTheme = _cursor.getColumnIndexOrThrow("theme");
          final int _cursorIndexOfQuizType = _cursor.getColumnIndexOrThrow("quiz_type");
          final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("image_url");
          final int _cursorIndexOfNoOfQuestions = _cursor.getColumnIndexOrThrow("q_count");
          final int _cursorIndexOfVideoUrlOne = _cursor.getColumnIndexOrThrow("one_url");
          final int _cursorIndexOfVideoLengthOne = _cursor.getColumnIndexOrThrow("one_length");
          final int _cursorIndexOfVideoUrlTwo = _cursor.getColumnIndexOrThrow("two_url");
          final int _cursorIndexOfVideoLengthTwo = _cursor.getColumnIndexOrThrow("two_length");
          final int _cursorIndexOfVideoUrlThree = _cursor.getColumnIndexOrThrow("three_url");
          final int _cursorIndexOfVideoLengthThree = _cursor.getColumnIndexOrThrow("three_length");
          final int _cursorIndexOfVideoUrlFour = _cursor.getColumnIndexOrThrow("four_url");
          final int _cursorIndexOfVideoLengthFour = _cursor.getColumnIndexOrThrow("four_length");
          final int _cursorIndexOfNoOfBonus = _cursor.getColumnIndexOrThrow("no_of_bonus");
          final int _cursorIndexOfBonusAmount = _cursor.getColumnIndexOrThrow("bonus_amount");
          final int _cursorIndexOfEntryAmount = _cursor.getColumnIndexOrThrow("entry_amount");
          final int _cursorIndexOfCoinOnly = _cursor.getColumnIndexOrThrow("coin_only");
          final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("is_active");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("is_deleted");
          final int _cursorIndexOfAlarm = _cursor.getColumnIndexOrThrow("quiz_alarm");
          final int _cursorIndexOfForceAlarm = _cursor.getColumnIndexOrThrow("force_alarm");
          final int _cursorIndexOfUserJoined = _cursor.getColumnIndexOrThrow("is_user_joined");
          final int _cursorIndexOfUserJoinedTimeMillis = _cursor.getColumnIndexOrThrow("joined_time");
          final int _cursorIndexOfUserJoinedThisGame = _cursor.getColumnIndexOrThrow("joined_this_game");
          final int _cursorIndexOfJoinedOn = _cursor.getColumnIndexOrThrow("is_user_joined_late");
          final int _cursorIndexOfIntroCardId = _cursor.getColumnIndexOrThrow("q_in_cr_id");
          final int _cursorIndexOfRuleId = _cursor.getColumnIndexOrThrow("q_rule_id");
          final int _cursorIndexOfNoBraine = _cursor.getColumnIndexOrThrow("COLUMN_NO_BRAIN");
          final int _cursorIndexOfBrutal = _cursor.getColumnIndexOrThrow("COLUMN_BRUTAL");
          final int _cursorIndexOfNoBraineQuestionSeq = _cursor.getColumnIndexOrThrow("COLUMN_NO_BRAIN_SEQ");
          final int _cursorIndexOfBrutalQuestionSeq = _cursor.getColumnIndexOrThrow("COLUMN_BRUTAL_SEQ");
          // The list is sized from getCount; with no matching rows the Maybe emits an empty list
          // rather than completing empty, because this callable never returns null.
          final List<Quiz> _result = new ArrayList<Quiz>(_cursor.getCount());
          // A fresh cursor sits before the first row, so moveToNext visits each row exactly once
          // and returns false after the last one.
          while(_cursor.moveToNext()) {
            final Quiz _item;
            _item = new Quiz();
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _item.setName(_cursor.getString(_cursorIndexOfName));
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfStartTime);
            }
            _item.setStartTime(Converters.fromTimestamp(_tmp));
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfEndTime);
            }
            _item.setEndTime(Converters.fromTimestamp(_tmp_1));
            _item.setPrizeMoney(_cursor.getLong(_cursorIndexOfPrizeMoney));
            _item.setQuizTheme(_cursor.getString(_cursorIndexOfQuizTheme));
            _item.setQuizType(_cursor.getString(_cursorIndexOfQuizType));
            _item.setImageUrl(_cursor.getString(_cursorIndexOfImageUrl));
            _item.setNoOfQuestions(_cursor.getInt(_cursorIndexOfNoOfQuestions));
            _item.setVideoUrlOne(_cursor.getString(_cursorIndexOfVideoUrlOne));
            _item.setVideoLengthOne(_cursor.getString(_cursorIndexOfVideoLengthOne));
            _item.setVideoUrlTwo(_cursor.getString(_cursorIndexOfVideoUrlTwo));
            _item.setVideoLengthTwo(_cursor.getString(_cursorIndexOfVideoLengthTwo));
            _item.setVideoUrlThree(_cursor.getString(_cursorIndexOfVideoUrlThree));
            _item.setVideoLengthThree(_cursor.getString(_cursorIndexOfVideoLengthThree));
            _item.setVideoUrlFour(_cursor.getString(_cursorIndexOfVideoUrlFour));
            _item.setVideoLengthFour(_cursor.getString(_cursorIndexOfVideoLengthFour));
            _item.setNoOfBonus(_cursor.getLong(_cursorIndexOfNoOfBonus));
            _item.setBonusAmount(_cursor.getLong(_cursorIndexOfBonusAmount));
            _item.setEntryAmount(_cursor.getLong(_cursorIndexOfEntryAmount));
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCoinOnly);
            _item.setCoinOnly(_tmp_2 != 0);
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfActive);
            _item.setActive(_tmp_3 != 0);
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfDeleted);
            _item.setDeleted(_tmp_4 != 0);
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfAlarm);
            _item.setAlarm(_tmp_5 != 0);
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfForceAlarm);
            _item.setForceAlarm(_tmp_6 != 0);
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfUserJoined);
            _item.setUserJoined(_tmp_7 != 0);
            _item.setUserJoinedTimeMillis(_cursor.getLong(_cursorIndexOfUserJoinedTimeMillis));
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfUserJoinedThisGame);
            _item.setUserJoinedThisGame(_tmp_8 != 0);
            _item.setJoinedOn(_cursor.getInt(_cursorIndexOfJoinedOn));
            _item.setIntroCardId(_cursor.getLong(_cursorIndexOfIntroCardId));
            _item.setRuleId(_cursor.getLong(_cursorIndexOfRuleId));
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfNoBraine);
            _item.setNoBraine(_tmp_9 != 0);
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfBrutal);
            _item.setBrutal(_tmp_10 != 0);
            _item.setNoBraineQuestionSeq(_cursor.getInt(_cursorIndexOfNoBraineQuestionSeq));
            _item.setBrutalQuestionSeq(_cursor.getInt(_cursorIndexOfBrutalQuestionSeq));
            // Each Quiz is added in cursor order, so the list keeps the ascending start_time order
            // of the query.
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement is kept for later subscriptions and
          // returned in finalize below.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Sums prize_money over quizzes whose start_time lies between the two bound times, both ends
   * included. Example: start 1000 and end 2000 with rows starting at 1000, 1500, 2000 and 2001 and
   * prizes 5, 10, 20 and 40 give 35. A start later than the end matches no rows.
   */
  @Override
  public Maybe<Long> getTotalPrizeForToday(Date startTime, Date endTime) {
    final String _sql = "SELECT SUM(prize_money) FROM quiz WHERE start_time BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = Converters.dateToTimestamp(startTime);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // The second placeholder takes the end of the range; a null conversion binds NULL and the
    // BETWEEN test then matches no row.
    _argIndex = 2;
    final Long _tmp_1;
    _tmp_1 = Converters.dateToTimestamp(endTime);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    return Maybe.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The query runs on subscription, as with the other Maybe reads, with both bounds fixed
        // when the method was called.
        final Cursor _cursor = __db.query(_statement);
        try {
          final Long _result;
          // An aggregate without GROUP BY always returns exactly one row, so moveToFirst succeeds;
          // with no matching rows SUM yields NULL, which becomes null here and makes the Maybe
          // complete empty instead of emitting 0.
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            // Column 0 is read by position because the query selects a single expression, so no
            // name lookup is needed.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Looks up one quiz by id on the calling thread and returns null when no row has that id; only
   * the first row of the cursor is mapped.
   */
  @Override
  public  Quiz getQuizById(long id) {
    final String _sql = "SELECT * FROM quiz WHERE id =? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // id is a primitive long, so it needs no null branch before binding.
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfPrizeMoney = _cursor.getColumnIndexOrThrow("prize_money");
      final int _cursorIndexOfQuizTheme = _cursor.getColumnIndexOrThrow("theme");
      final int _cursorIndexOfQuizType = _cursor.getColumnIndexOrThrow("quiz_type");
      final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("image_url");
      final int _cursorIndexOfNoOfQuestions = _cursor.getColumnIndexOrThrow("q_count");
      final int _cursorIndexOfVideoUrlOne = _cursor.getColumnIndexOrThrow("one_url");
      final int _cursorIndexOfVideoLengthOne = _cursor.getColumnIndexOrThrow("one_length");
      final int _cursorIndexOfVideoUrlTwo = _cursor.getColumnIndexOrThrow("two_url");
      final int _cursorIndexOfVideoLengthTwo = _cursor.getColumnIndexOrThrow("two_length");
      final int _cursorIndexOfVideoUrlThree = _cursor.getColumnIndexOrThrow("three_url");
      final int _cursorIndexOfVideoLengthThree = _cursor.getColumnIndexOrThrow("three_length");
      final int _cursorIndexOfVideoUrlFour = _cursor.getColumnIndexOrThrow("four_url");
      final int _cursorIndexOfVideoLengthFour = _cursor.getColumnIndexOrThrow("four_length");
      final int _cursorIndexOfNoOfBonus = _cursor.getColumnIndexOrThrow("no_of_bonus");
      final int _cursorIndexOfBonusAmount = _cursor.getColumnIndexOrThrow("bonus_amount");
      final int _cursorIndexOfEntryAmount = _cursor.getColumnIndexOrThrow("entry_amount");
      final int _cursorIndexOfCoinOnly = _cursor.getColumnIndexOrThrow("coin_only");
      final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("is_active");
      final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("is_deleted");
      final int _cursorIndexOfAlarm = _cursor.getColumnIndexOrThrow("quiz_alarm");
      final int _cursorIndexOfForceAlarm = _cursor.getColumnIndexOrThrow("force_alarm");
      final int _cursorIndexOfUserJoined = _cursor.getColumnIndexOrThrow("is_user_joined");
      final int _cursorIndexOfUserJoinedTimeMillis = _cursor.getColumnIndexOrThrow("joined_time");
      final int _cursorIndexOfUserJoinedThisGame = _cursor.getColumnIndexOrThrow("joined_this_game");
      final int _cursorIndexOfJoinedOn = _cursor.getColumnIndexOrThrow("is_user_joined_late");
      final int _cursorIndexOfIntroCardId = _cursor.getColumnIndexOrThrow("q_in_cr_id");
      final int _cursorIndexOfRuleId = _cursor.getColumnIndexOrThrow("q_rule_id");
      final int _cursorIndexOfNoBraine = _cursor.getColumnIndexOrThrow("COLUMN_NO_BRAIN");
      final int _cursorIndexOfBrutal = _cursor.getColumnIndexOrThrow("COLUMN_BRUTAL");
      final int _cursorIndexOfNoBraineQuestionSeq = _cursor.getColumnIndexOrThrow("COLUMN_NO_BRAIN_SEQ");
      final int _cursorIndexOfBrutalQuestionSeq = _cursor.getColumnIndexOrThrow("COLUMN_BRUTAL_SEQ");
      final Quiz _result;
      // A false moveToFirst means no row carries this id, and the method returns null rather than
      // throwing.
      if(_cursor.moveToFirst()) {
        _result = new Quiz();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfStartTime);
        }
        _result.setStartTime(Converters.fromTimestamp(_tmp_1));
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfEndTime);
        }
        _result.setEndTime(Converters.fromTimestamp(_tmp_2));
        _result.setPrizeMoney(_cursor.getLong(_cursorIndexOfPrizeMoney));
        _result.setQuizTheme(_cursor.getString(_cursorIndexOfQuizTheme));
        _result.setQuizType(_cursor.getString(_cursorIndexOfQuizType));
        _result.setImageUrl(_cursor.getString(_cursorIndexOfImageUrl));
        _result.setNoOfQuestions(_cursor.getInt(_cursorIndexOfNoOfQuestions));
        _result.setVideoUrlOne(_cursor.getString(_cursorIndexOfVideoUrlOne));
        _result.setVideoLengthOne(_cursor.getString(_cursorIndexOfVideoLengthOne));
        _result.setVideoUrlTwo(_cursor.getString(_cursorIndexOfVideoUrlTwo));
        _result.setVideoLengthTwo(_cursor.getString(_cursorIndexOfVideoLengthTwo));
        _result.setVideoUrlThree(_cursor.getString(_cursorIndexOfVideoUrlThree));
        _result.setVideoLengthThree(_cursor.getString(_cursorIndexOfVideoLengthThree));
        _result.setVideoUrlFour(_cursor.getString(_cursorIndexOfVideoUrlFour));
        _result.setVideoLengthFour(_cursor.getString(_cursorIndexOfVideoLengthFour));
        _result.setNoOfBonus(_cursor.getLong(_cursorIndexOfNoOfBonus));
        _result.setBonusAmount(_cursor.getLong(_cursorIndexOfBonusAmount));
        _result.setEntryAmount(_cursor.getLong(_cursorIndexOfEntryAmount));
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfCoinOnly);
        _result.setCoinOnly(_tmp_3 != 0);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfActive);
        _result.setActive(_tmp_4 != 0);
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmp_5 != 0);
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfAlarm);
        _result.setAlarm(_tmp_6 != 0);
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfForceAlarm);
        _result.setForceAlarm(_tmp_7 != 0);
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfUserJoined);
        _result.setUserJoined(_tmp_8 != 0);
        _result.setUserJoinedTimeMillis(_cursor.getLong(_cursorIndexOfUserJoinedTimeMillis));
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfUserJoinedThisGame);
        _result.setUserJoinedThisGame(_tmp_9 != 0);
        _result.setJoinedOn(_cursor.getInt(_cursorIndexOfJoinedOn));
        _result.setIntroCardId(_cursor.getLong(_cursorIndexOfIntroCardId));
        _result.setRuleId(_cursor.getLong(_cursorIndexOfRuleId));
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfNoBraine);
        _result.setNoBraine(_tmp_10 != 0);
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfBrutal);
        _result.setBrutal(_tmp_11 != 0);
        _result.setNoBraineQuestionSeq(_cursor.getInt(_cursorIndexOfNoBraineQuestionSeq));
        _result.setBrutalQuestionSeq(_cursor.getInt(_cursorIndexOfBrutalQuestionSeq));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement goes back to the pool right after the cursor is closed, because this read
      // runs once and is finished.
      _statement.release();
    }
  }

  /**
   * Returns every quiz whose end_time is at or before the given time, on the calling thread. The
   * query has no ORDER BY, so the list order is whatever SQLite returns. Example: stored end times
   * 100, 200 and 300 with time 200 give the first two rows.
   */
  @Override
  public  List<Quiz> getFinishedQuiz(Date time) {
    final String _sql = "SELECT * FROM quiz WHERE end_time <=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = Converters.dateToTimestamp(time);
    // A null time binds NULL; end_time <= NULL is never true, so the result is an empty list.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfPrizeMoney = _cursor.getColumnIndexOrThrow("prize_money");
      final int _cursorIndexOfQuizTheme = _cursor.getColumnIndexOrThrow("theme");
      final int _cursorIndexOfQuizType = _cursor.getColumnIndexOrThrow("quiz_type");
      final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("image_url");
      final int _cursorIndexOfNoOfQuestions = _cursor.getColumnIndexOrThrow("q_count");
      final int _cursorIndexOfVideoUrlOne = _cursor.getColumnIndexOrThrow("one_url");
      final int _cursorIndexOfVideoLengthOne = _cursor.getColumnIndexOrThrow("one_length");
      final int _cursorIndexOfVideoUrlTwo = _cursor.getColumnIndexOrThrow("two_url");
      final int _cursorIndexOfVideoLengthTwo = _cursor.getColumnIndexOrThrow("two_length");
      final int _cursorIndexOfVideoUrlThree = _cursor.getColumnIndexOrThrow("three_url");
      final int _cursorIndexOfVideoLengthThree = _cursor.getColumnIndexOrThrow("three_length");
      final int _cursorIndexOfVideoUrlFour = _cursor.getColumnIndexOrThrow("four_url");
      final int _cursorIndexOfVideoLengthFour = _cursor.getColumnIndexOrThrow("four_length");
      final int _cursorIndexOfNoOfBonus = _cursor.getColumnIndexOrThrow("no_of_bonus");
      final int _cursorIndexOfBonusAmount = _cursor.getColumnIndexOrThrow("bonus_amount");
      final int _cursorIndexOfEntryAmount = _cursor.getColumnIndexOrThrow("entry_amount");
      final int _cursorIndexOfCoinOnly = _cursor.getColumnIndexOrThrow("coin_only");
      final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("is_active");
      final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("is_deleted");
      final int _cursorIndexOfAlarm = _cursor.getColumnIndexOrThrow("quiz_alarm");
      final int _cursorIndexOfForceAlarm = _cursor.getColumnIndexOrThrow("force_alarm");
      final int _cursorIndexOfUserJoined = _cursor.getColumnIndexOrThrow("is_user_joined");
      final int _cursorIndexOfUserJoinedTimeMillis = _cursor.getColumnIndexOrThrow("joined_time");
      final int _cursorIndexOfUserJoinedThisGame = _cursor.getColumnIndexOrThrow("joined_this_game");
      final int _cursorIndexOfJoinedOn = _cursor.getColumnIndexOrThrow("is_user_joined_late");
      final int _cursorIndexOfIntroCardId = _cursor.getColumnIndexOrThrow("q_in_cr_id");
      final int _cursorIndexOfRuleId = _cursor.getColumnIndexOrThrow("q_rule_id");
      final int _cursorIndexOfNoBraine = _cursor.getColumnIndexOrThrow("COLUMN_NO_BRAIN");
      final int _cursorIndexOfBrutal = _cursor.getColumnIndexOrThrow("COLUMN_BRUTAL");
      final int _cursorIndexOfNoBraineQuestionSeq = _cursor.getColumnIndexOrThrow("COLUMN_NO_BRAIN_SEQ");
      final int _cursorIndexOfBrutalQuestionSeq = _cursor.getColumnIndexOrThrow("COLUMN_BRUTAL_SEQ");
      // The list starts at the cursor's row count and stays empty when nothing has finished; this
      // method never returns null.
      final List<Quiz> _result = new ArrayList<Quiz>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Quiz _item;
        _item = new Quiz();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfStartTime);
        }
        _item.setStartTime(Converters.fromTimestamp(_tmp_1));
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfEndTime);
        }
        _item.setEndTime(Converters.fromTimestamp(_tmp_2));
        _item.setPrizeMoney(_cursor.getLong(_cursorIndexOfPrizeMoney));
        _item.setQuizTheme(_cursor.getString(_cursorIndexOfQuizTheme));
        _item.setQuizType(_cursor.getString(_cursorIndexOfQuizType));
        _item.setImageUrl(_cursor.getString(_cursorIndexOfImageUrl));
        _item.setNoOfQuestions(_cursor.getInt(_cursorIndexOfNoOfQuestions));
        _item.setVideoUrlOne(_cursor.getString(_cursorIndexOfVideoUrlOne));
        _item.setVideoLengthOne(_cursor.getString(_cursorIndexOfVideoLengthOne));
        _item.setVideoUrlTwo(_cursor.getString(_cursorIndexOfVideoUrlTwo));
        _item.setVideoLengthTwo(_cursor.getString(_cursorIndexOfVideoLengthTwo));
        _item.setVideoUrlThree(_cursor.getString(_cursorIndexOfVideoUrlThree));
        _item.setVideoLengthThree(_cursor.getString(_cursorIndexOfVideoLengthThree));
        _item.setVideoUrlFour(_cursor.getString(_cursorIndexOfVideoUrlFour));
        _item.setVideoLengthFour(_cursor.getString(_cursorIndexOfVideoLengthFour));
        _item.setNoOfBonus(_cursor.getLong(_cursorIndexOfNoOfBonus));
        _item.setBonusAmount(_cursor.getLong(_cursorIndexOfBonusAmount));
        _item.setEntryAmount(_cursor.getLong(_cursorIndexOfEntryAmount));
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfCoinOnly);
        _item.setCoinOnly(_tmp_3 != 0);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfActive);
        _item.setActive(_tmp_4 != 0);
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfDeleted);
        _item.setDeleted(_tmp_5 != 0);
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfAlarm);
        _item.setAlarm(_tmp_6 != 0);
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfForceAlarm);
        _item.setForceAlarm(_tmp_7 != 0);
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfUserJoined);
        _item.setUserJoined(_tmp_8 != 0);
        _item.setUserJoinedTimeMillis(_cursor.getLong(_cursorIndexOfUserJoinedTimeMillis));
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfUserJoinedThisGame);
        _item.setUserJoinedThisGame(_tmp_9 != 0);
        _item.setJoinedOn(_cursor.getInt(_cursorIndexOfJoinedOn));
        _item.setIntroCardId(_cursor.getLong(_cursorIndexOfIntroCardId));
        _item.setRuleId(_cursor.getLong(_cursorIndexOfRuleId));
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfNoBraine);
        _item.setNoBraine(_tmp_10 != 0);
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfBrutal);
        _item.setBrutal(_tmp_11 != 0);
        _item.setNoBraineQuestionSeq(_cursor.getInt(_cursorIndexOfNoBraineQuestionSeq));
        _item.setBrutalQuestionSeq(_cursor.getInt(_cursorIndexOfBrutalQuestionSeq));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released in finally, so both are freed even when a
      // lookup or setter throws partway through the rows.
      _cursor.close();
      _statement.release();
    }
  }
}
