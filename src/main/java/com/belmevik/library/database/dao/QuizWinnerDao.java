/*
 * Declares a Room query that returns every result row for one quiz id as a Maybe holding a list of
 * QuizWinner.
 */
package com.belmevik.library.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.belmevik.library.database.entity.QuizWinner;

import io.reactivex.Maybe;

import java.util.List;

@Dao
public interface QuizWinnerDao {

    @Query("SELECT * FROM result WHERE quiz_id=:quizId")
    Maybe<List<QuizWinner>> getWinnerListByQuizId(long quizId);
}
