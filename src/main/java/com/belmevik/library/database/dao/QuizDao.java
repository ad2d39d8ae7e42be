package com.belmevik.library.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.belmevik.library.database.entity.Quiz;

import io.reactivex.Maybe;

import java.util.Date;
import java.util.List;

@Dao
public interface QuizDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public void insertQuiz(Quiz quiz);

    /**
     * A quiz counts as finished when its end time is at or before the given time.
     */
    @Query("SELECT * FROM quiz WHERE end_time <=:date")
    public List<Quiz> getFinishedQuiz(Date date);

    /**
     * Sorted ascending by start time, so the soonest upcoming quiz comes first.
     */
    @Query("SELECT * FROM quiz WHERE start_time >=:date ORDER BY start_time")
    public Maybe<List<Quiz>> getMostRecentQuizList(Date date);


    /**
     * Returns the earliest-ending quiz that has not yet ended. An empty Maybe means there is none.
     */
    @Query("SELECT * FROM quiz WHERE end_time >=:date ORDER BY end_time  ASC LIMIT 1")
    public Maybe<Quiz> getLiveQuiz(Date date);

    /**
     * Same query as getLiveQuiz, but blocking. It returns null when no quiz qualifies.
     */
    @Query("SELECT * FROM quiz WHERE end_time >=:date ORDER BY end_time  ASC LIMIT 1")
    public Quiz getLiveQuizUI(Date date);


    /**
     * REPLACE inserts when the quiz is absent. Otherwise it deletes and reinserts the row with the
     * same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void updateQuiz(Quiz quiz);

    /**
     * Changes only an existing row and never inserts.
     */
    @Update
    public void updateJoinQuiz(Quiz quiz);


    /**
     * get the total prize of the quizzes starting within the passed range
     *
     * @param startDate start of the range
     * @param endDate   end of the range
     * @return the summed prize money of the quizzes in the range
     */
    @Query("SELECT SUM(prize_money) FROM quiz WHERE start_time BETWEEN :startDate AND :endDate")
    Maybe<Long> getTotalPrizeForToday(Date startDate, Date endDate);

    @Delete
    public void onDeleteQuiz(Quiz quiz);

    @Query("SELECT * FROM quiz WHERE id =:id ")
    public Quiz getQuizById(long id);

    @Query("DELETE FROM quiz")
    void onDeleteAll();

    @Query("DELETE FROM quiz WHERE id=:quizId")
    void onDeleteQuizById(long quizId);
}
