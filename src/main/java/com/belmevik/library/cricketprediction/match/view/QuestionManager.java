/*
 * Runs the prediction questions for one match. The constructor orders the questions so that
 * answered ones come first, filling in answers saved on the device through MatchDataController.
 * showQuestion hands the first unanswered question to QuestionView, which calls back onAnswer and
 * showNextQuestion through QuestionView.QuestionViewListener. onAnswer turns the chosen text into
 * an option letter, stores it locally and, when online, posts it with RxJava and Retrofit. Once no
 * question is left unanswered, the listener is told to show the next schedule.
 */
package com.belmevik.library.cricketprediction.match.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.cricketprediction.Question;
import com.belmevik.library.cricketprediction.match.MatchDataController;
import com.belmevik.library.cricketprediction.match.PreGameFragment;
import com.belmevik.library.model.AnswerBody;
import com.belmevik.library.model.AnswerStat;
import com.belmevik.library.model.Match;
import com.belmevik.library.model.User;
import com.belmevik.library.service.AnswerStatService;
import com.belmevik.library.service.SyncAnswerService;
import com.belmevik.library.utils.AndroidUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class QuestionManager implements QuestionView.QuestionViewListener {

    private final Activity activity;
    private Question question;
    private final QuestionManagerListener listener;
    private final QuestionView questionView;
    private final Match match;
    private final QuestionCountView questionCountView;
    MatchDataController dataController;
    TextView question_points_tv;

    long id;
    boolean isCompletedEventCheck;
    User user;
    /**
     * Holds answered questions first, then unanswered ones, each group in input order; both
     * getNextQuestion and showQuestion depend on this list.
     */
    List<Question> questionList = new ArrayList<Question>();

    public QuestionManager(Activity activity, List<Question> questions, QuestionView questionView, QuestionCountView
            questionCountView, QuestionManagerListener listener, Match match, TextView question_points_tv) {
        this.activity = activity;
        // Must be created before restructureQuestions runs below, because that method reads saved
        // answers through it.
        this.dataController = new MatchDataController(activity);
        this.questionCountView = questionCountView;
        this.questionView = questionView;

        // Each pass overwrites id, so it ends with the question set of the last question. A
        // non-numeric set throws NumberFormatException, and an empty list leaves id at 0.
        for (Question ques : questions) {
            id = Long.parseLong(ques.getQuestionSet());
        }
        restructureQuestions(questions);
        this.listener = listener;
        this.match = match;
        this.question_points_tv = question_points_tv;
    }


    // Answered questions first, then the ones still waiting for an answer
    private void restructureQuestions(List<Question> questions) {

        List<Question> answeredQuestions = new ArrayList<>();
        List<Question> nonAnsweredQuestions = new ArrayList<>();
        for (Question question : questions) {
            // A question with no answer from the server is checked against the answer stored on
            // the device. If one is found, it is copied in so the question counts as answered. For
            // example, [Q1 open, Q2 answered, Q3 open with saved "B"] becomes [Q2, Q3, Q1].
            if (question.getQuestionAnswer() == null) {
                String answer = dataController.getAnswerById(question.getId());
                if (answer != null) {
                    question.setQuestionAnswer(answer);
                    answeredQuestions.add(question);
                } else {
                    nonAnsweredQuestions.add(question);
                }
            } else {
                answeredQuestions.add(question);
            }
        }

        questionList.addAll(answeredQuestions);
        questionList.addAll(nonAnsweredQuestions);

        if (questionCountView != null) {
            // The count view gets the list in its original order, not the reordered questionList.
            questionCountView.populateCountView(questions);
        }
    }

    private void addAnswerForQuestion(Long questionId, String option) {
        dataController.addAnswerForQuestion(questionId, option);
    }

    public void showQuestion() {

        Question nextQuestion = getNextQuestion();

        if (nextQuestion != null) {
            // The label shows the next question's mark before the question opens; onAnswer sets
            // the same text again later.
            question_points_tv.setText(activity.getString(R.string.sdk_question_for, "" + nextQuestion.getMark()));
            listener.onUserAnswer();
            isCompletedEventCheck = true;
            // This scans the list again. Nothing changes between the two calls, so it returns the
            // same question as nextQuestion; this field is what setSpannable reads.
            question = getNextQuestion();

            questionView.showQuestion(nextQuestion, this, this);

            if (questionCountView != null) {
                questionCountView.onQuestionOpen(nextQuestion);
            }
        } else {
            // Reached only when every question in questionList has an answer.
            listener.showNextSchedule();
        }
    }

    /**
     * Builds the label text in white, followed by the mark and the points suffix in yellow. The
     * question field must already be set by showQuestion, otherwise question.getMark() throws
     * NullPointerException.
     */
    private void setSpannable() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString ss1 = new SpannableString(activity.getString(R.string
                .sdk_question_for));
        ss1.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ss1.length(), 0);
        ssb.append(ss1);
        SpannableString points = new SpannableString(question.getMark().toString() + activity
                .getString(R.string.sdk_pointss));
        points.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, points.length(), 0);
        ssb.append(points);

        question_points_tv.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    public interface QuestionManagerListener {

        void onUserAnswer();

        void showNextSchedule();

        void fireEvent(String event);
    }

    @Override
    public void onAnswer(Question question, String answer) {

        // Uses the logged-in user's id when one exists; otherwise the device id stands in as the
        // app user id.
        user = getAppUser();
        AnswerBody answerBody = new AnswerBody();
        String deviceId = AndroidUtils.getUserId(activity);
        if (user != null) {
            answerBody.setAppUserId(user.getId());
        } else {
            answerBody.setAppUserId(deviceId);
        }

        // The answer text is compared case-insensitively with options A to D in that order, and
        // the first match wins. For example, "yes" against an option A of "Yes" gives "A". If
        // nothing matches, no option or local answer is recorded, but the body is still built and
        // sent.
        if (question.getOptionA().equalsIgnoreCase(answer)) {
            answerBody.setGivenOption("A");
            question.setQuestionAnswer("A");
            addAnswerForQuestion(question.getId(), "A");
        } else if (question.getOptionB().equalsIgnoreCase(answer)) {
            question.setQuestionAnswer("B");
            answerBody.setGivenOption("B");
            addAnswerForQuestion(question.getId(), "B");
        } else if (question.getOptionC().equalsIgnoreCase(answer)) {
            question.setQuestionAnswer("C");
            answerBody.setGivenOption("C");
            addAnswerForQuestion(question.getId(), "C");
        } else if (question.getOptionD().equalsIgnoreCase(answer)) {
            question.setQuestionAnswer("D");
            answerBody.setGivenOption("D");
            addAnswerForQuestion(question.getId(), "D");
        }

        // The question and match ids are set whichever branch ran above.
        answerBody.setQuestionId(question.getId());
        answerBody.setMatchId(match.getId());

        // When offline, the answer stays only in local storage and on the question object; nothing
        // here sends it later.
        if (AndroidUtils.isInternetOn(activity)) {
            recordAnswer(answerBody);
        } else {
            if (activity != null)
                Toast.makeText(activity, "Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
        question_points_tv.setText(activity.getString(R.string.sdk_question_for, "" + question.getMark()));
    }

    private void retryOneMore(final AnswerBody answerBody) {
    }


    private void recordAnswer(AnswerBody answerBody) {

        // A new Retrofit interface is created for each answer, using the base URL from the
        // Belmevik singleton.
        ApiClient.ApiInterface belmevikApi = ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class);


        // A failed request is sent once more before the failure is told.
        belmevikApi.recordAnswer(answerBody)
                .retry(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Response<ResponseBody> responseBodyResponse) {

                        try {
                            // A 208 status does nothing. Only a 200 starts the answer sync and
                            // shows the confirmation. Other statuses give no message, and the
                            // stored local answer remains.
                            if (responseBodyResponse.code() == 208) {

                            } else if (responseBodyResponse.code() == 200) {
                                // The sync service gets the match and true; the success toast
                                // appears on the main thread because of observeOn above.
                                SyncAnswerService.startService(activity, match, true);
                                Toast.makeText(activity, R.string.submitted, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        // This is reached only after the single retry has also failed, so the user
                        // sees one message per answer.
                        if (activity != null)
                            Toast.makeText(activity, "Please check your internet connection.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void showNextQuestion() {
        showQuestion();
    }

    /**
     * Returns the first question in questionList that has no answer. Because answered questions
     * sit first, this is the first open question in input order, or null when all are answered.
     */
    private Question getNextQuestion() {
        for (Question question : questionList) {

            if (question.getQuestionAnswer() == null) {
                return question;
            }
        }

        return null;
    }

    /**
     * Applies the same rule as the method above to any list given, without the reordering done in
     * the constructor.
     */
    private Question getNextQuestion(List<Question> questions) {
        for (Question question : questions) {
            if (question.getQuestionAnswer() == null) {
                return question;
            }
        }

        return null;
    }

    /**
     * The host should call this from its own pause, so that the view's pending handler callbacks
     * stop running against a paused screen.
     */
    public void onPause() {
        questionView.cancelHandlers();
    }

    /**
     * Gets the stats service through the PreGameFragment singleton and returns null while that
     * service is not available.
     */
    public AnswerStat getAnswerStatService(Question question) {

        AnswerStatService answerStatService = PreGameFragment.getInstance().getAnswerStatService();
        if (answerStatService != null)
            return answerStatService.getAnswerStat(question.getId());
        return null;
    }

    /**
     * The user is loaded once and cached. While the lookup returns null, each call tries again,
     * and onAnswer keeps falling back to the device id.
     */
    public User getAppUser() {
        if (user == null) {
            user = AndroidUtils.getUser(Belmevik.getInstance().application);
        }
        return user;
    }
}
