/*
 * createOpenHelper wires a RoomOpenHelper delegate into the configured SQLite helper factory;
 * SQLite then calls back into the delegate to build tables on first open, to drop and rebuild or
 * check them after a version change, and to hand over the connection on each open. onOpen stores
 * that connection and prepares the invalidation tracker, whose table list comes from
 * createInvalidationTracker. The DAO getters build each DAO lazily against this same database
 * object, and clearAllTables empties every table in one transaction. Table names and columns are
 * repeated across several methods, which a change has to keep in step.
 */
package com.belmevik.library.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.belmevik.library.database.dao.VideoDao;
import com.belmevik.library.database.dao.VideoDao_Impl;
import com.belmevik.library.database.dao.UserProgressDao;
import com.belmevik.library.database.dao.UserProgressDao_Impl;
import com.belmevik.library.database.dao.QuizDao;
import com.belmevik.library.database.dao.QuizDao_Impl;
import com.belmevik.library.database.dao.QuizDataDao;
import com.belmevik.library.database.dao.QuizDataDao_Impl;
import com.belmevik.library.database.dao.QuizWinnerDao;
import com.belmevik.library.database.dao.QuizWinnerDao_Impl;
import com.belmevik.library.database.dao.RulesDao;
import com.belmevik.library.database.dao.RulesDao_Impl;
import com.belmevik.library.database.dao.IntroCardDao;
import com.belmevik.library.database.dao.IntroCardDao_Impl;
import com.belmevik.library.database.dao.QuizAnswerStatDao;
import com.belmevik.library.database.dao.QuizAnswerStatDao_Impl;
import com.belmevik.library.database.dao.QuizLaunchDao;
import com.belmevik.library.database.dao.QuizLaunchDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room's implementation of AppDatabase, found by Room.databaseBuilder by its name. It creates the
 * nine tables at version 2, checks their shape after a migration, and hands out one DAO of each
 * kind. The identity hash stored in room_master_table is checked on every open, so a file written
 * with another schema fails to open instead of being misread.
 */
@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field starts null and is set once by its getter; volatile lets a thread that skips
   * the lock still see a fully built DAO.
   */
  private volatile VideoDao _videoDao;

  private volatile UserProgressDao _userProgressDao;

  private volatile QuizDao _quizDao;

  private volatile QuizDataDao _quizDataDao;

  private volatile QuizWinnerDao _quizWinnerDao;

  private volatile RulesDao _rulesDao;

  private volatile IntroCardDao _introCardDao;

  private volatile QuizAnswerStatDao _quizAnswerStatDao;

  private volatile QuizLaunchDao _quizLaunchDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 2 to the SQLite open helper, which compares it with the
    // file's stored version to choose between creating, upgrading, downgrading or simply opening.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL follow the entities: primitives are NOT NULL, Strings and
        // Dates (stored through Converters as Long) may be null, and @NonNull key Strings are not.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `quiz` (`id` INTEGER NOT NULL, `name` TEXT, `start_time` INTEGER, `end_time` INTEGER, `prize_money` INTEGER NOT NULL, `theme` TEXT, `quiz_type` TEXT, `image_url` TEXT, `q_count` INTEGER NOT NULL, `one_url` TEXT, `one_length` TEXT, `two_url` TEXT, `two_length` TEXT, `three_url` TEXT, `three_length` TEXT, `four_url` TEXT, `four_length` TEXT, `no_of_bonus` INTEGER NOT NULL, `bonus_amount` INTEGER NOT NULL, `entry_amount` INTEGER NOT NULL, `coin_only` INTEGER NOT NULL, `is_active` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `quiz_alarm` INTEGER NOT NULL, `force_alarm` INTEGER NOT NULL, `is_user_joined` INTEGER NOT NULL, `joined_time` INTEGER NOT NULL, `joined_this_game` INTEGER NOT NULL, `is_user_joined_late` INTEGER NOT NULL, `q_in_cr_id` INTEGER NOT NULL, `q_rule_id` INTEGER NOT NULL, `COLUMN_NO_BRAIN` INTEGER NOT NULL, `COLUMN_BRUTAL` INTEGER NOT NULL, `COLUMN_NO_BRAIN_SEQ` INTEGER NOT NULL, `COLUMN_BRUTAL_SEQ` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Rows are identified by the pair hhh, bbb, so the same bbb may appear once under each hhh
        // value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Video` (`bbb` TEXT NOT NULL, `ccc` TEXT, `ddd` TEXT, `eee` INTEGER NOT NULL, `fff` INTEGER NOT NULL, `hhh` INTEGER NOT NULL, `iii` INTEGER NOT NULL, PRIMARY KEY(`hhh`, `bbb`))");
        // The key order is aa then bb even though bb is declared first; validateMigration records
        // aa as key position 1 and bb as 2 to match.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `usp` (`bb` INTEGER NOT NULL, `aa` INTEGER NOT NULL, `cc` INTEGER NOT NULL, `dd` TEXT, `ee` TEXT, `ff` TEXT, `gg` TEXT, `trivia` TEXT, `hh` INTEGER NOT NULL, `ii` INTEGER NOT NULL, `jj` INTEGER NOT NULL, `kk` INTEGER NOT NULL, `ll` INTEGER NOT NULL, PRIMARY KEY(`aa`, `bb`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `q_qd` (`_id` INTEGER NOT NULL, `c_qcs` TEXT, `c_st` INTEGER NOT NULL, `c_et` INTEGER NOT NULL, `c_ql` TEXT, `c_qq` TEXT, PRIMARY KEY(`_id`))");
        // The only table with AUTOINCREMENT: SQLite hands out increasing _id values and does not
        // reuse the ids of deleted rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `result` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `quiz_id` INTEGER NOT NULL, `quiz_start_time` INTEGER NOT NULL, `quiz_user` TEXT)");
        // Keyed by rule_id and rule_lang together, so one rule id can hold one text per language.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Rule` (`rule_id` INTEGER NOT NULL, `rule_str` TEXT, `rule_lang` TEXT NOT NULL, `r_parent_id` INTEGER NOT NULL, PRIMARY KEY(`rule_id`, `rule_lang`))");
        // Keyed by _id and cardLanguage together, so a card id may repeat once per language.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `IntroCard` (`_id` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `cardName` TEXT, `cardImage` TEXT, `cardLanguage` TEXT NOT NULL, `isCached` INTEGER NOT NULL, PRIMARY KEY(`_id`, `cardLanguage`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AnswerStat` (`id` INTEGER NOT NULL, `quizId` INTEGER NOT NULL, `A` INTEGER NOT NULL, `B` INTEGER NOT NULL, `C` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `quiz_launch` (`COLUMN_QUIZ_ID` INTEGER NOT NULL, `alarm_done` INTEGER NOT NULL, `started_once` INTEGER NOT NULL, `alarm_time` INTEGER NOT NULL, PRIMARY KEY(`COLUMN_QUIZ_ID`))");
        // Room's bookkeeping table; it is left out of dropAllTables, clearAllTables and the
        // tracker's table list, so it survives a rebuild.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed key keeps a single hash row, also when tables are
        // rebuilt; this hash must equal both strings passed to RoomOpenHelper below, or every open
        // fails.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"19a40a762f8ff216e98ec343c80463c6\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Called by RoomOpenHelper before createAllTables when a version change is handled by
        // recreating the schema; IF EXISTS lets it run on a file missing some tables.
        _db.execSQL("DROP TABLE IF EXISTS `quiz`");
        _db.execSQL("DROP TABLE IF EXISTS `Video`");
        _db.execSQL("DROP TABLE IF EXISTS `usp`");
        _db.execSQL("DROP TABLE IF EXISTS `q_qd`");
        _db.execSQL("DROP TABLE IF EXISTS `result`");
        _db.execSQL("DROP TABLE IF EXISTS `Rule`");
        _db.execSQL("DROP TABLE IF EXISTS `IntroCard`");
        _db.execSQL("DROP TABLE IF EXISTS `AnswerStat`");
        _db.execSQL("DROP TABLE IF EXISTS `quiz_launch`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a new file; mCallbacks holds the callbacks given when the
        // database was built and is null when none were.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and the tracker set up before user callbacks run, so a callback
        // that queries or observes tables finds them ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      /**
       * Runs after a migration: each table must match its entity column for column, or opening
       * fails. No migrations are registered, so this only matters once some are.
       */
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column gives name, type affinity, NOT NULL flag and 1-based primary-key position, 0
        // when outside the key; the map is sized for quiz's 35 columns.
        final HashMap<String, TableInfo.Column> _columnsQuiz = new HashMap<String, TableInfo.Column>(35);
        // id alone forms quiz's primary key, hence position 1.
        _columnsQuiz.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsQuiz.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsQuiz.put("start_time", new TableInfo.Column("start_time", "INTEGER", false, 0));
        _columnsQuiz.put("end_time", new TableInfo.Column("end_time", "INTEGER", false, 0));
        _columnsQuiz.put("prize_money", new TableInfo.Column("prize_money", "INTEGER", true, 0));
        _columnsQuiz.put("theme", new TableInfo.Column("theme", "TEXT", false, 0));
        _columnsQuiz.put("quiz_type", new TableInfo.Column("quiz_type", "TEXT", false, 0));
        _columnsQuiz.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0));
        _columnsQuiz.put("q_count", new TableInfo.Column("q_count", "INTEGER", true, 0));
        _columnsQuiz.put("one_url", new TableInfo.Column("one_url", "TEXT", false, 0));
        _columnsQuiz.put("one_length", new TableInfo.Column("one_length", "TEXT", false, 0));
        _columnsQuiz.put("two_url", new TableInfo.Column("two_url", "TEXT", false, 0));
        _columnsQuiz.put("two_length", new TableInfo.Column("two_length", "TEXT", false, 0));
        _columnsQuiz.put("three_url", new TableInfo.Column("three_url", "TEXT", false, 0));
        _columnsQuiz.put("three_length", new TableInfo.Column("three_length", "TEXT", false, 0));
        _columnsQuiz.put("four_url", new TableInfo.Column("four_url", "TEXT", false, 0));
        _columnsQuiz.put("four_length", new TableInfo.Column("four_length", "TEXT", false, 0));
        _columnsQuiz.put("no_of_bonus", new TableInfo.Column("no_of_bonus", "INTEGER", true, 0));
        _columnsQuiz.put("bonus_amount", new TableInfo.Column("bonus_amount", "INTEGER", true, 0));
        _columnsQuiz.put("entry_amount", new TableInfo.Column("entry_amount", "INTEGER", true, 0));
        _columnsQuiz.put("coin_only", new TableInfo.Column("coin_only", "INTEGER", true, 0));
        _columnsQuiz.put("is_active", new TableInfo.Column("is_active", "INTEGER", true, 0));
        _columnsQuiz.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0));
        _columnsQuiz.put("quiz_alarm", new TableInfo.Column("quiz_alarm", "INTEGER", true, 0));
        _columnsQuiz.put("force_alarm", new TableInfo.Column("force_alarm", "INTEGER", true, 0));
        _columnsQuiz.put("is_user_joined", new TableInfo.Column("is_user_joined", "INTEGER", true, 0));
        _columnsQuiz.put("joined_time", new TableInfo.Column("joined_time", "INTEGER", true, 0));
        _columnsQuiz.put("joined_this_game", new TableInfo.Column("joined_this_game", "INTEGER", true, 0));
        _columnsQuiz.put("is_user_joined_late", new TableInfo.Column("is_user_joined_late", "INTEGER", true, 0));
        _columnsQuiz.put("q_in_cr_id", new TableInfo.Column("q_in_cr_id", "INTEGER", true, 0));
        _columnsQuiz.put("q_rule_id", new TableInfo.Column("q_rule_id", "INTEGER", true, 0));
        _columnsQuiz.put("COLUMN_NO_BRAIN", new TableInfo.Column("COLUMN_NO_BRAIN", "INTEGER", true, 0));
        _columnsQuiz.put("COLUMN_BRUTAL", new TableInfo.Column("COLUMN_BRUTAL", "INTEGER", true, 0));
        _columnsQuiz.put("COLUMN_NO_BRAIN_SEQ", new TableInfo.Column("COLUMN_NO_BRAIN_SEQ", "INTEGER", true, 0));
        _columnsQuiz.put("COLUMN_BRUTAL_SEQ", new TableInfo.Column("COLUMN_BRUTAL_SEQ", "INTEGER", true, 0));
        // Empty sets: no foreign keys or indices are expected on any table here.
        final TableInfo _infoQuiz = new TableInfo("quiz", _columnsQuiz, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingQuiz = TableInfo.read(_db, "quiz");
        // Any difference in a column's type, nullability or key position, or an extra or missing
        // column, fails the open; the message prints both shapes to show what differs.
        if (! _infoQuiz.equals(_existingQuiz)) {
          throw new IllegalStateException("Migration didn't properly handle quiz(com.belmevik.library.database.entity.Quiz).\n"
                  + " Expected:\n" + _infoQuiz + "\n"
                  + " Found:\n" + _existingQuiz);
        }
        final HashMap<String, TableInfo.Column> _columnsVideo = new HashMap<String, TableInfo.Column>(7);
        // Key positions mirror PRIMARY KEY(hhh, bbb): hhh is 1 and bbb is 2, whatever the
        // declaration order.
        _columnsVideo.put("bbb", new TableInfo.Column("bbb", "TEXT", true, 2));
        _columnsVideo.put("ccc", new TableInfo.Column("ccc", "TEXT", false, 0));
        _columnsVideo.put("ddd", new TableInfo.Column("ddd", "TEXT", false, 0));
        _columnsVideo.put("eee", new TableInfo.Column("eee", "INTEGER", true, 0));
        _columnsVideo.put("fff", new TableInfo.Column("fff", "INTEGER", true, 0));
        _columnsVideo.put("hhh", new TableInfo.Column("hhh", "INTEGER", true, 1));
        _columnsVideo.put("iii", new TableInfo.Column("iii", "INTEGER", true, 0));
        final TableInfo _infoVideo = new TableInfo("Video", _columnsVideo, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingVideo = TableInfo.read(_db, "Video");
        if (! _infoVideo.equals(_existingVideo)) {
          throw new IllegalStateException("Migration didn't properly handle Video(com.belmevik.library.database.entity.Video).\n"
                  + " Expected:\n" + _infoVideo + "\n"
                  + " Found:\n" + _existingVideo);
        }
        final HashMap<String, TableInfo.Column> _columnsUsp = new HashMap<String, TableInfo.Column>(13);
        // bb is key position 2 and aa is 1, following PRIMARY KEY(aa, bb) rather than column
        // order.
        _columnsUsp.put("bb", new TableInfo.Column("bb", "INTEGER", true, 2));
        _columnsUsp.put("aa", new TableInfo.Column("aa", "INTEGER", true, 1));
        _columnsUsp.put("cc", new TableInfo.Column("cc", "INTEGER", true, 0));
        _columnsUsp.put("dd", new TableInfo.Column("dd", "TEXT", false, 0));
        _columnsUsp.put("ee", new TableInfo.Column("ee", "TEXT", false, 0));
        _columnsUsp.put("ff", new TableInfo.Column("ff", "TEXT", false, 0));
        _columnsUsp.put("gg", new TableInfo.Column("gg", "TEXT", false, 0));
        _columnsUsp.put("trivia", new TableInfo.Column("trivia", "TEXT", false, 0));
        _columnsUsp.put("hh", new TableInfo.Column("hh", "INTEGER", true, 0));
        _columnsUsp.put("ii", new TableInfo.Column("ii", "INTEGER", true, 0));
        _columnsUsp.put("jj", new TableInfo.Column("jj", "INTEGER", true, 0));
        _columnsUsp.put("kk", new TableInfo.Column("kk", "INTEGER", true, 0));
        _columnsUsp.put("ll", new TableInfo.Column("ll", "INTEGER", true, 0));
        final TableInfo _infoUsp = new TableInfo("usp", _columnsUsp, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingUsp = TableInfo.read(_db, "usp");
        if (! _infoUsp.equals(_existingUsp)) {
          throw new IllegalStateException("Migration didn't properly handle usp(com.belmevik.library.database.entity.UserProgress).\n"
                  + " Expected:\n" + _infoUsp + "\n"
                  + " Found:\n" + _existingUsp);
        }
        final HashMap<String, TableInfo.Column> _columnsQQd = new HashMap<String, TableInfo.Column>(6);
        // Single-column key on _id; c_st and c_et are NOT NULL integers while the three text
        // columns may be null.
        _columnsQQd.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsQQd.put("c_qcs", new TableInfo.Column("c_qcs", "TEXT", false, 0));
        _columnsQQd.put("c_st", new TableInfo.Column("c_st", "INTEGER", true, 0));
        _columnsQQd.put("c_et", new TableInfo.Column("c_et", "INTEGER", true, 0));
        _columnsQQd.put("c_ql", new TableInfo.Column("c_ql", "TEXT", false, 0));
        _columnsQQd.put("c_qq", new TableInfo.Column("c_qq", "TEXT", false, 0));
        final TableInfo _infoQQd = new TableInfo("q_qd", _columnsQQd, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingQQd = TableInfo.read(_db, "q_qd");
        if (! _infoQQd.equals(_existingQQd)) {
          throw new IllegalStateException("Migration didn't properly handle q_qd(com.belmevik.library.database.entity.QuizData).\n"
                  + " Expected:\n" + _infoQQd + "\n"
                  + " Found:\n" + _existingQQd);
        }
        final HashMap<String, TableInfo.Column> _columnsResult = new HashMap<String, TableInfo.Column>(4);
        // Only _id is in the key; quiz_user is the one nullable column.
        _columnsResult.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsResult.put("quiz_id", new TableInfo.Column("quiz_id", "INTEGER", true, 0));
        _columnsResult.put("quiz_start_time", new TableInfo.Column("quiz_start_time", "INTEGER", true, 0));
        _columnsResult.put("quiz_user", new TableInfo.Column("quiz_user", "TEXT", false, 0));
        final TableInfo _infoResult = new TableInfo("result", _columnsResult, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingResult = TableInfo.read(_db, "result");
        if (! _infoResult.equals(_existingResult)) {
          throw new IllegalStateException("Migration didn't properly handle result(com.belmevik.library.database.entity.QuizWinner).\n"
                  + " Expected:\n" + _infoResult + "\n"
                  + " Found:\n" + _existingResult);
        }
        final HashMap<String, TableInfo.Column> _columnsRule = new HashMap<String, TableInfo.Column>(4);
        _columnsRule.put("rule_id", new TableInfo.Column("rule_id", "INTEGER", true, 1));
        _columnsRule.put("rule_str", new TableInfo.Column("rule_str", "TEXT", false, 0));
        // rule_lang is NOT NULL and takes key position 2, after rule_id.
        _columnsRule.put("rule_lang", new TableInfo.Column("rule_lang", "TEXT", true, 2));
        _columnsRule.put("r_parent_id", new TableInfo.Column("r_parent_id", "INTEGER", true, 0));
        final TableInfo _infoRule = new TableInfo("Rule", _columnsRule, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingRule = TableInfo.read(_db, "Rule");
        if (! _infoRule.equals(_existingRule)) {
          throw new IllegalStateException("Migration didn't properly handle Rule(com.belmevik.library.database.entity.Rule).\n"
                  + " Expected:\n" + _infoRule + "\n"
                  + " Found:\n" + _existingRule);
        }
        final HashMap<String, TableInfo.Column> _columnsIntroCard = new HashMap<String, TableInfo.Column>(6);
        _columnsIntroCard.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsIntroCard.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0));
        _columnsIntroCard.put("cardName", new TableInfo.Column("cardName", "TEXT", false, 0));
        _columnsIntroCard.put("cardImage", new TableInfo.Column("cardImage", "TEXT", false, 0));
        // cardLanguage takes key position 2, matching PRIMARY KEY(_id, cardLanguage).
        _columnsIntroCard.put("cardLanguage", new TableInfo.Column("cardLanguage", "TEXT", true, 2));
        _columnsIntroCard.put("isCached", new TableInfo.Column("isCached", "INTEGER", true, 0));
        final TableInfo _infoIntroCard = new TableInfo("IntroCard", _columnsIntroCard, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingIntroCard = TableInfo.read(_db, "IntroCard");
        if (! _infoIntroCard.equals(_existingIntroCard)) {
          throw new IllegalStateException("Migration didn't properly handle IntroCard(com.belmevik.library.database.entity.IntroCard).\n"
                  + " Expected:\n" + _infoIntroCard + "\n"
                  + " Found:\n" + _existingIntroCard);
        }
        final HashMap<String, TableInfo.Column> _columnsAnswerStat = new HashMap<String, TableInfo.Column>(5);
        // AnswerStat must have exactly these five columns, all NOT NULL integers.
        _columnsAnswerStat.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAnswerStat.put("quizId", new TableInfo.Column("quizId", "INTEGER", true, 0));
        _columnsAnswerStat.put("A", new TableInfo.Column("A", "INTEGER", true, 0));
        _columnsAnswerStat.put("B", new TableInfo.Column("B", "INTEGER", true, 0));
        _columnsAnswerStat.put("C", new TableInfo.Column("C", "INTEGER", true, 0));
        final TableInfo _infoAnswerStat = new TableInfo("AnswerStat", _columnsAnswerStat, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingAnswerStat = TableInfo.read(_db, "AnswerStat");
        if (! _infoAnswerStat.equals(_existingAnswerStat)) {
          throw new IllegalStateException("Migration didn't properly handle AnswerStat(com.belmevik.library.database.entity.QuizAnswerStat).\n"
                  + " Expected:\n" + _infoAnswerStat + "\n"
                  + " Found:\n" + _existingAnswerStat);
        }
        final HashMap<String, TableInfo.Column> _columnsQuizLaunch = new HashMap<String, TableInfo.Column>(4);
        // quiz_launch is keyed on COLUMN_QUIZ_ID alone, and every column is NOT NULL.
        _columnsQuizLaunch.put("COLUMN_QUIZ_ID", new TableInfo.Column("COLUMN_QUIZ_ID", "INTEGER", true, 1));
        _columnsQuizLaunch.put("alarm_done", new TableInfo.Column("alarm_done", "INTEGER", true, 0));
        _columnsQuizLaunch.put("started_once", new TableInfo.Column("started_once", "INTEGER", true, 0));
        _columnsQuizLaunch.put("alarm_time", new TableInfo.Column("alarm_time", "INTEGER", true, 0));
        final TableInfo _infoQuizLaunch = new TableInfo("quiz_launch", _columnsQuizLaunch, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingQuizLaunch = TableInfo.read(_db, "quiz_launch");
        if (! _infoQuizLaunch.equals(_existingQuizLaunch)) {
          throw new IllegalStateException("Migration didn't properly handle quiz_launch(com.belmevik.library.database.entity.QuizLaunch).\n"
                  + " Expected:\n" + _infoQuizLaunch + "\n"
                  + " Found:\n" + _existingQuizLaunch);
        }
      }
    }, "19a40a762f8ff216e98ec343c80463c6", "19a40a762f8ff216e98ec343c80463c6");
    // Uses the file name from the Room configuration; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration builds the helper; the file is opened only when a
    // connection is first requested, which is when the callback above runs.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Names must match the CREATE TABLE names exactly, including case such as Video and Rule;
    // observers of a table are notified only if it is listed here.
    return new InvalidationTracker(this, "quiz","Video","usp","q_qd","result","Rule","IntroCard","AnswerStat","quiz_launch");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the database was built to allow main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All nine deletes share one transaction, so a failure part-way leaves every table as it
      // was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `quiz`");
      _db.execSQL("DELETE FROM `Video`");
      _db.execSQL("DELETE FROM `usp`");
      _db.execSQL("DELETE FROM `q_qd`");
      // DELETE keeps result's AUTOINCREMENT counter, so new rows continue from the last _id handed
      // out.
      _db.execSQL("DELETE FROM `result`");
      _db.execSQL("DELETE FROM `Rule`");
      _db.execSQL("DELETE FROM `IntroCard`");
      _db.execSQL("DELETE FROM `AnswerStat`");
      _db.execSQL("DELETE FROM `quiz_launch`");
      // Skipped when a delete throws, so endTransaction rolls back instead of committing.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, committed or not; the checkpoint moves write-ahead log
      // pages into the main file, and the cursor is closed at once since only the side effect is
      // wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while the caller still holds an
      // outer one; otherwise it rebuilds the file to give back space the deletes freed.
      if (!super.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public VideoDao getVideoDao() {
    // Lock-free fast path once the DAO exists.
    if (_videoDao != null) {
      return _videoDao;
    } else {
      // Every getter locks on this database object, so first calls to different getters briefly
      // wait on each other.
      synchronized(this) {
        // Checked again under the lock so two threads racing past the first check still build only
        // one DAO.
        if(_videoDao == null) {
          _videoDao = new VideoDao_Impl(this);
        }
        return _videoDao;
      }
    }
  }

  @Override
  public UserProgressDao getUserProgressDao() {
    // Built on the first call, then the same instance is returned to every caller.
    if (_userProgressDao != null) {
      return _userProgressDao;
    } else {
      synchronized(this) {
        if(_userProgressDao == null) {
          _userProgressDao = new UserProgressDao_Impl(this);
        }
        return _userProgressDao;
      }
    }
  }

  @Override
  public QuizDao getQuizDao() {
    // Same once-per-database construction as the getters above, sharing the database lock.
    if (_quizDao != null) {
      return _quizDao;
    } else {
      synchronized(this) {
        if(_quizDao == null) {
          _quizDao = new QuizDao_Impl(this);
        }
        return _quizDao;
      }
    }
  }

  @Override
  public QuizDataDao getQuizDataDao() {
    // Lazily built against this database and reused afterwards.
    if (_quizDataDao != null) {
      return _quizDataDao;
    } else {
      synchronized(this) {
        if(_quizDataDao == null) {
          _quizDataDao = new QuizDataDao_Impl(this);
        }
        return _quizDataDao;
      }
    }
  }

  @Override
  public QuizWinnerDao getQuizWinnerDao() {
    // One shared instance, created the first time any thread asks.
    if (_quizWinnerDao != null) {
      return _quizWinnerDao;
    } else {
      synchronized(this) {
        if(_quizWinnerDao == null) {
          _quizWinnerDao = new QuizWinnerDao_Impl(this);
        }
        return _quizWinnerDao;
      }
    }
  }

  @Override
  public RulesDao getRulesDao() {
    // Follows the same double-checked creation as getVideoDao.
    if (_rulesDao != null) {
      return _rulesDao;
    } else {
      synchronized(this) {
        if(_rulesDao == null) {
          _rulesDao = new RulesDao_Impl(this);
        }
        return _rulesDao;
      }
    }
  }

  @Override
  public IntroCardDao getIntroCardDao() {
    // Created once under the database lock, then served without locking.
    if (_introCardDao != null) {
      return _introCardDao;
    } else {
      synchronized(this) {
        if(_introCardDao == null) {
          _introCardDao = new IntroCardDao_Impl(this);
        }
        return _introCardDao;
      }
    }
  }

  @Override
  public QuizAnswerStatDao getQuizAnswerStatDao() {
    // Built on first use; later calls read the volatile field directly.
    if (_quizAnswerStatDao != null) {
      return _quizAnswerStatDao;
    } else {
      synchronized(this) {
        if(_quizAnswerStatDao == null) {
          _quizAnswerStatDao = new QuizAnswerStatDao_Impl(this);
        }
        return _quizAnswerStatDao;
      }
    }
  }

  @Override
  public QuizLaunchDao getQuizLaunchDao() {
    // Last of the nine getters, with the same single-instance rule.
    if (_quizLaunchDao != null) {
      return _quizLaunchDao;
    } else {
      synchronized(this) {
        if(_quizLaunchDao == null) {
          _quizLaunchDao = new QuizLaunchDao_Impl(this);
        }
        return _quizLaunchDao;
      }
    }
  }
}
