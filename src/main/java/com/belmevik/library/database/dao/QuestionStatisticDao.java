/*
 * Declares a lookup of one QuestionStatistic by question id, emitted as an RxJava Single, and a
 * delete of every row in that table.
 */
package com.belmevik.library.database.dao;

import android.arch.persistence.room.Query;

import com.belmevik.library.database.entity.QuestionStatistic;

import io.reactivex.Single;

public interface QuestionStatisticDao {

    @Query("SELECT * FROM QuestionStatistic WHERE QuestionStatistic=:questionId")
    Single<QuestionStatistic> getQuestionStatistic(long questionId);

    @Query("DELETE FROM QuestionStatistic")
    void deleteAllStatistics();
}
