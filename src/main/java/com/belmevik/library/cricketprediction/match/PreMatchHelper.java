/*
 * Decides what the pre-match screen shows for one match and works out each match's answer state.
 * It picks the match's first question set flagged as pre-match and fills unanswered questions from
 * stored answers. It then reports through MatchEventListener whether there is no set, whether
 * every question is answered, or whether some remain. Answers found are written into the Question
 * objects, so later checks see them without another lookup. Most checks read stored answers
 * through MatchDataController, but getAnswerById reads a SharedPreferences file directly.
 */
package com.belmevik.library.cricketprediction.match;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.belmevik.library.cricketprediction.Question;
import com.belmevik.library.model.Match;
import com.belmevik.library.model.QuestionSet;
import com.belmevik.library.utils.Constants;

import java.util.Iterator;

public class PreMatchHelper  {

    public boolean isHowToPlayDone;
    private final Match match;
    private final Context context;
    private final MatchEventListener listener;
    MatchDataController matchDataController;
    /**
     * Opened lazily on the first getAnswerById call.
     */
    private SharedPreferences preferences;
    public PreMatchHelper(Match match, Context context, MatchEventListener listener) {
        this.match = match;
        this.context = context;
        this.listener = listener;
        matchDataController = new MatchDataController(context);
    }

    /**
     * Implemented by the screen that owns the helper. showNextView calls exactly one of the last
     * three methods per run.
     */
    public interface MatchEventListener
    {
        PreMatchHelper getMatchHelper();

        void onPreMatchFirstAvailable();
        void onNoPreMatchAvailable();

        void openPreQuestionView(QuestionSet questionSet);

        void showNextSlotTiming(QuestionSet questionSet);
    }


    /**
     * No pre-match set closes the screen, a fully answered set shows the finished view, and
     * anything else opens the questions. Exceptions are printed and no callback is made.
     */
    public void showNextView()
    {
        try {
            QuestionSet questionSet = getPreQuestionSet();
            if (questionSet == null) {
                listener.onNoPreMatchAvailable();
            }
            else {
                boolean preMatchDone = isAllQuestionAreDone(questionSet);

                if (preMatchDone) {
                    listener.showNextSlotTiming(questionSet);
                } else {
                    listener.openPreQuestionView(questionSet);
                }
            }
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * Both flags are reset first, so each call recomputes them from scratch. With no pre-match set
     * the exception is swallowed and both flags stay false.
     */
    public void addMatchJoinOrPending(Match match) {
        try {
            match.isJoined = false;
            match.isPending = false;
            QuestionSet qs = getQuestionSet(match);
            int ansFilledCount = 0;


            Iterator<Question> qiter = qs.getQuestions().iterator();
            while (qiter.hasNext()) {
                Question q = qiter.next();
                if (q.getQuestionAnswer() == null) {
                    // A stored answer found here is also written into the question.
                    String ans = getAnswerById(q.getId());
                    if (ans != null) {
                        ++ansFilledCount;
                        q.setQuestionAnswer(ans);
                    } else {
                        // an unanswered question leaves the count as it is
                        continue;
                    }
                } else {
                    ++ansFilledCount;
                }
            }
            // The count is the number of answered questions in the set. Every question answered
            // means joined; some answered means pending. An empty set counts as joined.
            if (ansFilledCount == qs.getQuestions().size()) {
                // For example, 3 of 3 answered sets isJoined, 2 of 3 sets isPending, and 0 of 3
                // leaves both false.
                match.isJoined = true;
            } else if (ansFilledCount > 0) {
                match.isPending = true;
            }
        }catch (Exception e){}


    }
    /**
     * Returns the first pre-match set of any given match, or null when none is flagged.
     */
    public QuestionSet getQuestionSet(Match match) {
        QuestionSet qs = null;
        Iterator<QuestionSet> iter = match.getQuestionSets().iterator();
        while (iter.hasNext()) {
            QuestionSet q = iter.next();

            if (q.getIsPreMatch()) {
                return q;
            }
        }
        return qs;
    }

    /**
     * The key is the question id as text. Returns null when no answer was stored for it.
     */
    public String getAnswerById(Long qid) {

        if (preferences == null) {
            preferences = context.getSharedPreferences(Constants.QuePref, Context.MODE_PRIVATE);
        }
        String desired_value = preferences.getString(qid+"", null);
        return desired_value;
    }

    /**
     * Returns true at the first question that has an answer, caching a stored answer on the way.
     */
    private boolean anyQuestionAttempt(QuestionSet questionSet) {

        Iterator<Question> questionIterator = questionSet.getQuestions().iterator();
        while (questionIterator.hasNext()) {
            Question q = questionIterator.next();

            if (q.getQuestionAnswer() != null)
                return true;

            String answer = matchDataController.getAnswerById(q.getId());
            if (answer != null)
            {
                q.setQuestionAnswer(answer);
                return true;
            }
        }
        return false;
    }

    /**
     * Same search as getQuestionSet, but for the helper's own match.
     */
    public QuestionSet getPreQuestionSet() {
        Iterator<QuestionSet> qiter = match.getQuestionSets().iterator();
        while (qiter.hasNext()) {
            QuestionSet qs = qiter.next();
            if (qs.getIsPreMatch())
                return qs;
        }
        return null;
    }

    /**
     * Returns the opposite of isAllQuestionAreDone. It stops at the first question that has no
     * answer, so questions after that one are not filled in.
     */
    public  boolean getNotDone( QuestionSet questionSet) {
        Iterator<Question> qiter = questionSet.getQuestions().iterator();
        while (qiter.hasNext()) {
            Question q = qiter.next();
            if (q.getQuestionAnswer() != null)
                continue;

            String answer = matchDataController.getAnswerById(q.getId());
            if (answer != null)
            {
                q.setQuestionAnswer(answer);
                continue;
            }
            return true;
        }

        return false;
    }

    /**
     * An empty set counts as done, so showNextView would show the finished view.
     */
    private boolean isAllQuestionAreDone(QuestionSet questionSet) {

        Iterator<Question> qiter = questionSet.getQuestions().iterator();
        while (qiter.hasNext()) {
            Question q = qiter.next();
            if (q.getQuestionAnswer() != null)
                continue;

            String answer = matchDataController.getAnswerById(q.getId());
            if (answer != null)
            {
                q.setQuestionAnswer(answer);
                continue;
            }
            return false;
        }

        return true;
    }


}
