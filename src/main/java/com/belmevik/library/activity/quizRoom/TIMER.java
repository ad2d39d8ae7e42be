package com.belmevik.library.activity.quizRoom;

/**
 * Fixed lengths, in ms, of the quiz room phases that do not depend on a video length.
 * QuizCallingCreator lays the phases end to end from the quiz start time.
 */
public enum TIMER {
    /** Pre-intro: countdown and intro cards from the quiz start. */
    START_TIMER(60000),
    /** The intro video; the pre-intro countdown runs to its end. */
    INTRO_TIME(6000),
    /** The clip before the last question of a money quiz. */
    FINAL_QUESTION(5000),
    /** "Question x of y" card. */
    QUESTION_COUNT(3000),
    /** Question on screen: 10 s to answer, the rest shows the time-up state. */
    QUESTION_DISPLAY_TIME(18000),
    /** Correct answer card. */
    CORRECT_DISPLAY_TIME(3000),
    /** Result window: an optional 3 s special video, then 3 s of stats. */
    RESULT_DISPLAY_TIME(6000),
    /** Outro video; a quiz can no longer be entered this close to its end. */
    OUTRO(10000);

    public final long timer;

    TIMER(long timer) {
        this.timer = timer;
    }
}
