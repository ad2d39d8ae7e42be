/*
 * Declares Room access for QuizLaunch in table quiz_launch: an insert that replaces any
 * conflicting row, and a lookup of at most one row by the quiz id stored in COLUMN_QUIZ_ID.
 */
package com.belmevik.library.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.belmevik.library.database.entity.QuizLaunch;

@Dao
public interface QuizLaunchDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertOrUpdateQuizLaunch(QuizLaunch quizLaunch);

    @Query("SELECT *  FROM quiz_launch WHERE COLUMN_QUIZ_ID=:quizId LIMIT 1")
    public QuizLaunch getQuizLaunch(long quizId);
}
