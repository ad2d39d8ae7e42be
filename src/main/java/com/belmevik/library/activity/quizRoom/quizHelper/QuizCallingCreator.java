/*
 * Builds an absolute timeline for a live quiz, starting from its start time. The phases run in
 * order: pre-intro, intro, first video, then for each question an optional video, an optional
 * final-question slot, count, display, correct answer and result, then a last video and the outro.
 * Each phase starts where the one before ended, and the cursor timingForNewQuestion carries that
 * point through the loop. Fixed durations come from TIMER. Video lengths are strings that are
 * parsed into seconds and multiplied by 1000.
 */
package com.belmevik.library.activity.quizRoom.quizHelper;

import com.belmevik.library.activity.quizRoom.TIMER;
import com.belmevik.library.activity.quizRoom.model.QuizType;
import com.belmevik.library.database.entity.Quiz;

public class QuizCallingCreator {
    /**
     * One minute in milliseconds.
     */
    public static final long ONE_MINUTE = 60000 ;
    public static CallingSequence getCallingSequence(Quiz quiz) {
        CallingSequence call = new CallingSequence();

        call.setQuizPreIntroStart(quiz.getStartTime().getTime());
        call.setQuizPreIntroEnd(quiz.getStartTime().getTime() + TIMER.START_TIMER.timer);


        /** INTRO*/
        call.setQuizIntroStart(call.getQuizPreIntroEnd());
        call.setQuizIntroEnd(call.getQuizIntroStart() + TIMER.INTRO_TIME.timer);

        /** FIRST VIDEO */
        call.setQuizVideoOneUrl(quiz.getVideoUrlOne());
        call.setQuizVideoOneStart(call.getQuizIntroEnd());
        // The "0:" prefix is removed and the rest is parsed as seconds, so "0:45" gives 45000 ms.
        // A string that is not numeric after the removal throws NumberFormatException.
        call.setQuizVideoOneEnd(call.getQuizVideoOneStart() + Long.parseLong(quiz.getVideoLengthOne().replace("0:", "")) * 1000)
        ;


        // Integer division: 10 questions give 5, so the second video goes before question 6; 7
        // questions give 3.
        int noVideoTwoAt = quiz.getNoOfQuestions() / 2;


        long timingForNewQuestion = call.getQuizVideoOneEnd() ;

        call.getSequenceList().clear();

        for (int quizNo = 1; quizNo <= quiz.getNoOfQuestions(); quizNo++) {
            QuestionSequence sequence = new QuestionSequence();
            sequence.setQuizId(quizNo);

            /** SECOND VIDEO */
            if ( noVideoTwoAt != 1 && Long.parseLong(quiz.getVideoLengthTwo().replace("0:", "")) != 0 && noVideoTwoAt == (quizNo - 1)  && quiz.getNoOfQuestions() != quizNo) {
                // Reached only when the half value is not 1 (so not for 2 or 3 questions), video
                // two is non-zero, this question is half+1, and it is not the last question. The
                // video pushes the cursor back by its length.
                sequence.setQuizVideoStart(timingForNewQuestion);
                sequence.setQuizVideoEnd(timingForNewQuestion + Long.parseLong(quiz.getVideoLengthTwo().replace("0:", "")) * 1000);
                sequence.setVideoUrl(quiz.getVideoUrlTwo());
                timingForNewQuestion = sequence.getQuizVideoEnd();
            }
            /** THIRD VIDEO */
            if (quiz.getNoOfQuestions() == quizNo && Long.parseLong(quiz.getVideoLengthThree().replace("0:", "")) != 0 ) {
                // Applies to the last question when video three is non-zero. If a video start is
                // already set on this question, the cursor rewinds to it, so video three takes
                // that slot instead of following it.
                if (sequence.getQuizVideoStart() != 0L)
                    timingForNewQuestion = sequence.getQuizVideoStart();

                sequence.setQuizVideoStart(timingForNewQuestion);
                sequence.setQuizVideoEnd(timingForNewQuestion + Long.parseLong(quiz.getVideoLengthThree().replace("0:", "")) * 1000);

                sequence.setVideoUrl(quiz.getVideoUrlThree());
                timingForNewQuestion = sequence.getQuizVideoEnd();
            }



            /** FINAL QUESTION PREPARATION **/
            if(!quiz.getQuizType().equalsIgnoreCase(QuizType.MINI.toString()) && quizNo == quiz.getNoOfQuestions()){
                // Only non-MINI quizzes get this slot. It goes before the last question's count
                // and after any third video.
                call.setFinalQuestionVideoStartAt(timingForNewQuestion);
                call.setFinalQuestionVideoEndAt(timingForNewQuestion + TIMER.FINAL_QUESTION.timer);
                timingForNewQuestion = timingForNewQuestion+ TIMER.FINAL_QUESTION.timer;
            }
            /** QUESTION COUNT */
            sequence.setQuizQuestionCountStart(timingForNewQuestion);
            sequence.setQuizQuestionCountEnd(timingForNewQuestion + TIMER.QUESTION_COUNT.timer);

            /** QUESTION DISPLAY */
            sequence.setQuizQuestionStart(sequence.getQuizQuestionCountEnd());
            sequence.setQuizQuestionEnd(sequence.getQuizQuestionCountEnd() + TIMER.QUESTION_DISPLAY_TIME.timer);

            /** CORRECT ANSWER DISPLAY */
            sequence.setQuizQuestionCorrectAnswerStart(sequence.getQuizQuestionEnd());
            sequence.setQuizQuestionCorrectAnswerEnd(sequence.getQuizQuestionEnd() + TIMER.CORRECT_DISPLAY_TIME.timer);

            /** RESULT DISPLAY **/
            sequence.setQuizQuestionResultStart(sequence.getQuizQuestionCorrectAnswerEnd());
            sequence.setQuizQuestionResultEnd(sequence.getQuizQuestionCorrectAnswerEnd() + TIMER.RESULT_DISPLAY_TIME.timer);

            // The next question, or the last video after the loop, starts when this result display
            // ends.
            timingForNewQuestion =  sequence.getQuizQuestionResultEnd() ;



            call.getSequenceList().add(sequence);
        }

        /** LAST VIDEO */
        call.setQuizVideoLastUrl(quiz.getVideoUrlFour());
        // The last video starts at the end of the final result display, and the outro follows it
        // directly.
        call.setQuizVideoLastStart(timingForNewQuestion );
        call.setQuizVideoLastEnd(call.getQuizVideoLastStart() + Long.parseLong(quiz.getVideoLengthFour().replace("0:", "")) * 1000);


        call.setQuizOutroStart(call.getQuizVideoLastEnd());
        call.setQuizOutroEnd(call.getQuizVideoLastEnd() + TIMER.OUTRO.timer);


        return call;
    }
}
