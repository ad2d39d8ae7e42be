/*
 * Declares Room access to QuizData in table q_qd, keyed by _id. It can insert or replace a row,
 * look one up by quiz id, delete one quiz's row or clear the table.
 */
package com.belmevik.library.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.belmevik.library.database.entity.QuizData;

@Dao
public interface QuizDataDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertOrUpdateQuizData(QuizData quizData);

    @Query("SELECT * FROM q_qd WHERE _id=:quizId")
    public QuizData getQuizData(long quizId);

    @Query("DELETE FROM q_qd WHERE _id=:quizId")
    void onDeleteByQuizId(long quizId);

    @Query("DELETE FROM q_qd")
    void onDeleteAll();
}
