/*
 * Declares Room access to the AnswerStat table. It can insert a row while keeping any existing
 * one, find at most one row by id, list a quiz's rows and clear the table.
 */
package com.belmevik.library.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.belmevik.library.database.entity.QuizAnswerStat;

import java.util.List;

@Dao
public interface QuizAnswerStatDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(QuizAnswerStat answerStat);

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM AnswerStat WHERE id=:questionId LIMIT 1")
    QuizAnswerStat getIntroCards(long questionId);

    @Query("SELECT * FROM AnswerStat WHERE quizId=:quizId")
    List<QuizAnswerStat> getAnswerStatsByQuizId(long quizId);

    @Query("DELETE FROM AnswerStat")
    void onDeleteAll();

}
