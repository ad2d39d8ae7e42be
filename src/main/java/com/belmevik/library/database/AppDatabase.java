/*
 * Defines the Room database that stores quizzes, videos, user progress, quiz data, winners, rules,
 * intro cards, answer stats and quiz launches, with one abstract accessor per DAO. Room generates
 * the implementation at build time, and LocalCacheManager builds the single instance that the rest
 * of the library uses.
 */
package com.belmevik.library.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;

import com.belmevik.library.database.dao.IntroCardDao;
import com.belmevik.library.database.dao.QuizAnswerStatDao;
import com.belmevik.library.database.dao.QuizDao;
import com.belmevik.library.database.dao.QuizDataDao;
import com.belmevik.library.database.dao.QuizLaunchDao;
import com.belmevik.library.database.dao.QuizWinnerDao;
import com.belmevik.library.database.dao.RulesDao;
import com.belmevik.library.database.dao.UserProgressDao;
import com.belmevik.library.database.dao.VideoDao;
import com.belmevik.library.database.entity.IntroCard;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.database.entity.QuizAnswerStat;
import com.belmevik.library.database.entity.QuizData;
import com.belmevik.library.database.entity.QuizLaunch;
import com.belmevik.library.database.entity.QuizWinner;
import com.belmevik.library.database.entity.Rule;
import com.belmevik.library.database.entity.UserProgress;
import com.belmevik.library.database.entity.Video;

/**
 * Schema version 2 is compared with the version stored on the device, so any change to an entity's
 * columns needs this number raised, along with a migration or a destructive fallback on the
 * builder. With exportSchema false, no schema JSON is written. Converters supplies the column
 * conversions for field types SQLite lacks, such as the Date values passed to the quiz queries.
 */
@Database(entities = { Quiz.class, Video.class, UserProgress.class, QuizData.class, QuizWinner.class, Rule.class, IntroCard.class, QuizAnswerStat.class, QuizLaunch.class }, version = 2, exportSchema = false)
@TypeConverters({ Converters.class })
public abstract class AppDatabase extends RoomDatabase {
	public abstract VideoDao getVideoDao();

	public abstract UserProgressDao getUserProgressDao();

	public abstract QuizDao getQuizDao();

	public abstract QuizDataDao getQuizDataDao();

	public abstract QuizWinnerDao getQuizWinnerDao();

	public abstract RulesDao getRulesDao();

	public abstract IntroCardDao getIntroCardDao();

	public abstract QuizAnswerStatDao getQuizAnswerStatDao();

	public abstract QuizLaunchDao getQuizLaunchDao();
}
