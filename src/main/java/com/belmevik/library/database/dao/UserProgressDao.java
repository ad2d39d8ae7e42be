/*
 * Declares Room access to the usp table. It provides inserts that skip conflicting rows, an
 * update, a delete of all rows, and lookups by question id (bb) or by quiz id (aa), with the quiz
 * lookups ordered by cc ascending.
 */
package com.belmevik.library.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.belmevik.library.database.entity.UserProgress;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.List;

    @Dao
    public  interface UserProgressDao {

        /**
         * With IGNORE, a conflicting row is left as it is, so changing stored progress requires
         * updateUserProgress rather than a second insert.
         */
        @Insert(onConflict = OnConflictStrategy.IGNORE)
        void insertAll(List<UserProgress> userProgresses);

        @Insert(onConflict = OnConflictStrategy.IGNORE)
        void insertUserProgress(UserProgress userProgress);

        @Update
        void updateUserProgress(UserProgress userProgress);

        @Query("DELETE FROM usp")
        void onDeleteAll();

        /**
         * Returned as a Single, so with no matching row Room signals an error instead of emitting
         * a value.
         */
        @Query("SELECT * FROM usp WHERE bb=:questionId")
        Single<UserProgress> getUserProgressByQuestionId(long questionId);

        /**
         * Both quiz lookups run the same query: one as a Maybe for deferred reads, the other
         * returning the list directly.
         */
        @Query("SELECT * FROM usp WHERE aa=:quizId ORDER BY cc ASC")
        Maybe<List<UserProgress>> getUserProgressListByQuizId(long quizId);
        
        @Query("SELECT * FROM usp WHERE aa=:quizId ORDER BY cc ASC")
        List<UserProgress> getProgressListByQuizId(long quizId);
    }
