/*
 * Reads and writes the user's per-question answers in the SharedPreferences file named by
 * Constants.QuePref, each keyed by the question id as a string, and uses them to classify matches.
 * Instance methods open the preferences lazily on first use and cache the handle in a field, while
 * the static saveAllAnswers opens its own. A stored answer is copied onto a Question object that
 * has none, so later calls read it from the object. isUserPlayedThisMatch and the calculation path
 * accept only answers of at most one character, while the join/pending check counts any stored
 * value.
 */
package com.belmevik.library.cricketprediction.match;

import android.content.Context;
import android.content.SharedPreferences;

import com.belmevik.library.cricketprediction.Question;
import com.belmevik.library.model.AnswerModel;
import com.belmevik.library.model.Match;
import com.belmevik.library.model.QuestionSet;
import com.belmevik.library.utils.Constants;

import java.util.List;

public class MatchDataController {

    /**
     * Cached preferences handle; null until the first instance method that needs it opens it.
     */
    private SharedPreferences preferences;
    Context context;

    public MatchDataController(Context applicationContext) {
        // Holds the application context rather than the one passed in, so the controller does not
        // keep an activity alive.
        this.context = applicationContext.getApplicationContext();
    }

    /**
     * Returns the first set flagged pre-match, or null if there is none; the match's set list must
     * be non-null.
     */
    public QuestionSet getQuestionSet(Match material) {

        List<QuestionSet> questionSets = material.getQuestionSets();
        for(QuestionSet set:questionSets){
            if(set.getIsPreMatch()){
                return set;
            }
        }
        return null;
    }

    public String getAnswerById(Long id) {
        if (preferences == null)
            preferences = context.getSharedPreferences(Constants.QuePref, 0);

        String answer = preferences.getString(id+"",null);

        return answer;
    }

    public void addAnswerForQuestion(Long id, String answer) {
        if (preferences == null)
            preferences = context.getSharedPreferences(Constants.QuePref, 0);

        // commit blocks until the write finishes; its success result is not checked.
        SharedPreferences.Editor editor     = preferences.edit();
        editor.putString(id+"", answer);
        editor.commit();

    }

    /**
     * Sets one or neither of isJoined and isPending from the pre-match set. A question counts when
     * it has an answer on the object or in preferences: all counted gives joined, some gives
     * pending, and none leaves both false. For example, 3 of 5 answered gives pending, and a set
     * with 0 questions gives joined because 0 equals the size. A missing pre-match set throws
     * inside the try, the exception is swallowed, and both flags stay false.
     */
    public void addMatchJoinOrPending(Match match) {

        try{
            match.isJoined  = false;
            match.isPending = false;
            int s           = 0;
            QuestionSet questionSet = getQuestionSet(match);
            for (Question question : questionSet.getQuestions()) {

                if(question.getQuestionAnswer()==null) {
                    String  answer = getAnswerById(question.getId());
                    if(answer !=null){
                        question.setQuestionAnswer(answer);
                        s++;
                    }
                }
                else s++;

            }

            if(s==questionSet.getQuestions().size()){
                match.isJoined  = true;
            }
            else if(s > 0) {
                match.isPending = true;
            }
        }
        catch (Exception e){
        }
    }

    /**
     * Returns true as soon as any question in any set has a stored answer of zero or one
     * character; answers already on the Question objects are not consulted.
     */
    public boolean isUserPlayedThisMatch(Match match){

        List<QuestionSet> questionSets = match.getQuestionSets();
        for(QuestionSet set:questionSets){
           List<Question> allQuestions  =  set.getQuestions();
           for (Question question:allQuestions){
               if(isUserAnsweredThisQuestion(question)){
                   return true;
               }
           }
        }
        return  false;
    }

    private boolean isUserAnsweredThisQuestion(Question question) {
        if (preferences == null)
            preferences = context.getSharedPreferences(Constants.QuePref, 0);

        String answer = preferences.getString(question.getId()+"",null);

        if(answer==null) return false;

        // A stored value longer than one character is treated as not answered.
        return (answer.length()<=1);

    }

    /**
     * Overwrites each question's answer with getUserAnswerForCalculation's result, so a
     * multi-character answer already on a question becomes null.
     */
    public void addUserAnswerToQuestions(List<Question> allQuesitons){
        for(Question question : allQuesitons){
            question.setQuestionAnswer(getUserAnswerForCalculation(question));
        }
    }

    /**
     * An answer already on the object takes precedence; preferences are read only when it is null.
     */
    private String getUserAnswerForCalculation(Question question) {
        if(question.getQuestionAnswer()!=null){
            if (question.getQuestionAnswer().length()>1) {
               return null;
            }
            else  return question.getQuestionAnswer();
        }
        if (preferences == null)
            preferences = context.getSharedPreferences(Constants.QuePref, 0);

        String userAnswer = preferences.getString(question.getId()+"",null);

        if(userAnswer==null) return null;

        if(userAnswer.length()>1) return null;

        return userAnswer;
    }

    /**
     * Writes every answer through one editor, keyed like the instance methods; each apply
     * schedules an asynchronous disk write.
     */
    public static void saveAllAnswers(List<AnswerModel> answers, Context context) {

        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(Constants.QuePref, 0);

        SharedPreferences.Editor editor = preferences.edit();

        for(AnswerModel model : answers){
            editor.putString(model.getQuestionId()+"",model.getAnswer());
            editor.apply();
        }
    }

    /**
     * Returns true if any set marked last has an end time in the past or has every question
     * answered. Because of the short-circuit, the answer check, and its copying of stored answers
     * onto questions, runs only while the end time has not passed.
     */
    public boolean isLastSlotFinished(Match match) {
        List<QuestionSet> questionSets = match.getQuestionSets();
        for(QuestionSet set:questionSets){
            if(set.getIsLast()){
                if(set.getEndOn().getTime()<System.currentTimeMillis() || isUserPlayedAllQuestions(set)){
                    return true;
                }
            }
        }
        return  false;
    }

    /**
     * Copies stored answers onto unanswered questions as it goes and stops at the first question
     * with none, so earlier questions may already be filled when false is returned.
     */
    private boolean isUserPlayedAllQuestions(QuestionSet set){
        List<Question> allQuestions  =  set.getQuestions();
        for (Question question:allQuestions){
            if(question.getQuestionAnswer() ==null) {
                String answer = getAnswerById(question.getId());
                if (answer != null) {
                    question.setQuestionAnswer(answer);
                } else {
                    return  false;
                }
            }
        }
        return true;
    }
}
