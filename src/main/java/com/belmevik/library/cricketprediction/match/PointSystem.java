package com.belmevik.library.cricketprediction.match;

import android.content.Context;

import com.belmevik.library.cricketprediction.Question;
import com.belmevik.library.model.AnswerModel;
import com.belmevik.library.model.Match;
import com.belmevik.library.model.QuestionSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Works out a user's prediction stats for one match from the answers the server has announced and
 * the answers stored on the device.
 * <p>
 * Rules: a question counts as announced once the server gives it a real answer (an invalid or
 * blank one does not count). Each announced question the user answered is correct or wrong. Every
 * third correct answer in a row, in question order, earns HAT_TRICK_POINTS; a wrong or skipped
 * announced question breaks the run. Answering every question of the match earns LOYALTY_POINTS.
 */
public class PointSystem {

    public static final int HAT_TRICK_POINTS = 5;
    public static final int LOYALTY_POINTS = 10;

    private final Match match;
    private final MatchDataController dataController;
    private List<AnswerModel> serverAnswers;
    private List<Question> allQuestions;

    public PointSystem(Context context, Match match, List<AnswerModel> serverAnswers) {
        this.match = match;
        this.dataController = new MatchDataController(context);
        this.serverAnswers = serverAnswers;
    }

    /**
     * Null when the match has no questions.
     */
    public PointStats calculatePoints(List<AnswerModel> serverAnswers) {
        if (serverAnswers != null) {
            this.serverAnswers = serverAnswers;
        }
        allQuestions = collectQuestions();
        if (allQuestions.isEmpty()) {
            return null;
        }
        // Puts the device's single-letter answers on the questions; anything else becomes null.
        dataController.addUserAnswerToQuestions(allQuestions);

        PointStats stats = new PointStats();
        int run = 0;
        for (Question question : allQuestions) {
            stats.totalQuestions++;
            String given = question.getQuestionAnswer();
            if (given != null) {
                stats.totalAnsweredByYou++;
            }
            AnswerModel announced = getServerAnswer(question.getId());
            if (announced == null || announced.isBlankAnswer() || announced.isInvalidAnswer()) {
                continue;
            }
            stats.totalAnswerAnnounced++;
            if (given == null) {
                run = 0;
            } else if (given.equalsIgnoreCase(announced.getAnswer())) {
                stats.totalCorrectAnswer++;
                run++;
                if (run % 3 == 0) {
                    stats.totalHatTrickPoints += HAT_TRICK_POINTS;
                }
            } else {
                stats.totalWrongAnswers++;
                run = 0;
            }
        }
        if (stats.totalAnsweredByYou == stats.totalQuestions) {
            stats.loyaltyPoints = LOYALTY_POINTS;
        }
        return stats;
    }

    /**
     * Every question of every set, ordered by set and then by sequence. Filled by
     * calculatePoints; null before it runs.
     */
    public List<Question> getAllQuestionList() {
        return allQuestions;
    }

    public List<AnswerModel> getServerAnswerModel() {
        return serverAnswers;
    }

    private List<Question> collectQuestions() {
        List<Question> questions = new ArrayList<>();
        if (match == null || match.getQuestionSets() == null) {
            return questions;
        }
        for (QuestionSet set : match.getQuestionSets()) {
            if (set == null || set.getQuestions() == null) {
                continue;
            }
            List<Question> inSet = new ArrayList<>(set.getQuestions());
            Collections.sort(inSet, new Comparator<Question>() {
                @Override
                public int compare(Question o1, Question o2) {
                    return o1.getSequence() < o2.getSequence() ? -1 : (o1.getSequence() == o2.getSequence() ? 0 : 1);
                }
            });
            questions.addAll(inSet);
        }
        return questions;
    }

    private AnswerModel getServerAnswer(long questionId) {
        if (serverAnswers == null) {
            return null;
        }
        for (AnswerModel answer : serverAnswers) {
            if (answer.getQuestionId() == questionId) {
                return answer;
            }
        }
        return null;
    }

    public static class PointStats {
        private int totalQuestions;
        private int totalAnsweredByYou;
        private int totalAnswerAnnounced;
        private int totalCorrectAnswer;
        private int totalWrongAnswers;
        private int totalHatTrickPoints;
        private int loyaltyPoints;

        public int getTotalQuestions() {
            return totalQuestions;
        }

        public int getTotalAnsweredByYou() {
            return totalAnsweredByYou;
        }

        public int getTotalAnswerAnnounced() {
            return totalAnswerAnnounced;
        }

        public int getTotalCorrectAnswer() {
            return totalCorrectAnswer;
        }

        public int getTotalWrongAnswers() {
            return totalWrongAnswers;
        }

        public int getTotalHat_TrickPoints() {
            return totalHatTrickPoints;
        }

        public int getLoyaltyPoints() {
            return loyaltyPoints;
        }
    }
}
