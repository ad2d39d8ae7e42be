package com.belmevik.library.activity.quizRoom.model;

/**
 * The kinds of quiz. The names are the quiz-type strings the server sends; callers compare them
 * ignoring case.
 */
public enum QuizType {
    MINI, MEGA, REGULAR
}
