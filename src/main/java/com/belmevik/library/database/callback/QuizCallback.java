package com.belmevik.library.database.callback;

import com.belmevik.library.database.entity.Quiz;

import java.util.List;

/**
 * Results of LocalCacheManager's quiz reads and writes, delivered on the main thread.
 */
public interface QuizCallback {

    void onQuizInsertOrUpdate();

    void onQuizList(List<Quiz> quizList);

    void onQuiz(Quiz quiz);

    /**
     * The read found no quiz.
     */
    void noQuiz();

    void onTotalPrizeMoney(Long totalPrizeMoney);
}
