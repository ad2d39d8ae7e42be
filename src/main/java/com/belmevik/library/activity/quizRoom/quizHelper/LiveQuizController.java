/*
 * Drives a timed live quiz by repeatedly checking, on a background thread, which screen the
 * current device time falls into, then handing that screen to the quiz room activity.
 * startControlling launches a ControllingTask. The task tests the CallingSequence windows in a
 * fixed order and returns a ScreenInfo, recording how long remains in the matched window.
 * onPostExecute then calls postNow, so the shared Handler re-runs the task just after that window
 * ends. The static quiz id and question list, filled by setQuizId, let every task look up answer
 * statistics when choosing a no-brainer or brutal video for a result window.
 */
package com.belmevik.library.activity.quizRoom.quizHelper;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;

import com.google.gson.Gson;
import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.quizRoom.QuizRoomActivity;
import com.belmevik.library.activity.quizRoom.model.QuizQuestion;
import com.belmevik.library.activity.quizRoom.model.ScreenInfo;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.dao.QuizAnswerStatDao;
import com.belmevik.library.database.dao.QuizDao;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.database.entity.QuizAnswerStat;
import com.belmevik.library.model.master.MasterDataHolder;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This controller decides what the user can see on screen
 * by comparing the device time with the times in the calling sequence.
 * <p>
 * Brutal and no brainer videos are triggered by this controller as fullscreen videos.
 */

public class LiveQuizController {

    /**
     * Bound to the looper of the thread that builds the controller, so every delayed re-run queued
     * through postNow executes on that thread.
     */
    Handler handler = new Handler();
    QuizRoomActivity activity;
    CallingSequence callingSequence;

    /**
     * Static, so these are shared by all controllers and read directly by the static
     * ControllingTask; the constructor resets both, so a new controller discards the previous
     * quiz's id and questions.
     */
    static long quizId;
    static List<QuizQuestion> quizQuestionList = new ArrayList<>();

    /**
     * Clears the shared quiz state before any task runs; setQuizId must be called afterwards for
     * the result-window video checks to find questions and stats.
     */
    public LiveQuizController(QuizRoomActivity activity) {
        this.activity = activity;
        this.callingSequence = callingSequence;
        quizQuestionList.clear();
        quizId = 0;
    }


    /**
     * Only the first sequence ever passed is stored on the field. A later call still runs one task
     * with the sequence it is given, but timed re-runs through the runnable keep using the stored
     * one.
     */
    public void startControlling(CallingSequence callingSequence) {
        Logger.d("SINGLE_DATA", callingSequence.toString());
        Logger.d("Calling sequence is set ", callingSequence.toString());
        if (this.callingSequence == null)
            this.callingSequence = callingSequence;
        new ControllingTask(activity, callingSequence, this).execute();
    }

    /**
     * Removing the pending callback first means at most one re-run is queued, so each call
     * replaces the earlier schedule instead of stacking another.
     */
    public void postNow(long delayInMilli) {
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, delayInMilli);

    }


    /**
     * Cancels only a queued re-run; a task already executing still reaches onPostExecute and can
     * schedule itself again through postNow.
     */
    public void stopControlling() {
        handler.removeCallbacks(runnable);
    }

    /**
     * Each re-run builds a fresh task from the stored callingSequence field, because an AsyncTask
     * instance can be executed only once.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            new ControllingTask(activity, callingSequence, LiveQuizController.this).execute();
        }
    };

    /**
     * Static nested class, so it holds no implicit reference to the controller; the activity,
     * sequence and controller are reached only through weak references, and any of them may read
     * as null by the time the task runs.
     */
    static class ControllingTask extends AsyncTask<Void, Void, ScreenInfo> {

        private String TAG = ControllingTask.class.getSimpleName();

        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after
         * doInBackground returns; it is the millisecond wait until the matched window's end.
         */
        long postTimeMillis;
        WeakReference<QuizRoomActivity> activityWeakReference;
        WeakReference<CallingSequence> callingSeqReference;
        WeakReference<LiveQuizController> controllerWeakReference;

        ControllingTask(QuizRoomActivity activity, CallingSequence callingSequence, LiveQuizController controller) {
            this.activityWeakReference = new WeakReference<>(activity);
            this.callingSeqReference = new WeakReference<>(callingSequence);
            this.controllerWeakReference = new WeakReference<>(controller);
        }

        @Override
        protected ScreenInfo doInBackground(Void... voids) {
            // A null result makes onPostExecute schedule nothing, while a still-live activity is
            // handed the null screen.
            if (callingSeqReference.get() == null)
                return null;

            if (quizQuestionList != null)
                printData("quizid-" + quizId + "--QuestionSize--" + quizQuestionList.size());
            else
                printData("quizid-" + quizId + "--QuestionSize--" + "nodata");

            // A single timestamp is used for every comparison below, so all windows are judged
            // against the same instant.
            long systemTime = System.currentTimeMillis();


            CallingSequence callingSequence = callingSeqReference.get();

            // The sequence is read again into a local, because a weak referent can be cleared
            // between two get() calls.
            if (callingSequence == null) return null;
            // Windows are tested in a fixed order with both ends inclusive, and the first match
            // wins, so on a shared boundary instant the earlier window is shown. postTimeMillis is
            // the wait until the current window closes: end 10,000 and now 7,500 give a re-run in
            // 2,501 ms (see onPostExecute).
            if (callingSequence.getQuizPreIntroStart() <= systemTime && callingSequence.getQuizPreIntroEnd() >= systemTime) {
                postTimeMillis = callingSeqReference.get().getQuizPreIntroEnd() - systemTime;
                Logger.d(TAG, "pre intro time ");
                return new ScreenInfo(callingSequence.getQuizPreIntroStart(), callingSequence.getQuizPreIntroEnd(), FragmentType.PRE_INTRO, 0L);
            }


            if (callingSequence.getQuizIntroStart() <= systemTime && callingSequence.getQuizIntroEnd() >= systemTime) {
                ControllingTask.printData(quizId + " Calling Seq" + new Gson().toJson(callingSequence));
                postTimeMillis = callingSeqReference.get().getQuizIntroEnd() - systemTime;
                Logger.d(TAG, "Calling Intro");
                return new ScreenInfo(callingSequence.getQuizIntroStart(), callingSequence.getQuizIntroEnd(), FragmentType.INTRO, 0L);
            }

            // A window whose start equals its end, for example both left at 0, is treated as
            // having no first video; the pre-intro and intro windows have no such check.
            if (callingSequence.getQuizVideoOneStart() != callingSequence.getQuizVideoOneEnd() && callingSequence.getQuizVideoOneStart() <= systemTime && callingSequence.getQuizVideoOneEnd() >= systemTime) {
                postTimeMillis = callingSeqReference.get().getQuizVideoOneEnd() - systemTime;
                Logger.d(TAG, "Calling Video One");
                ScreenInfo screenInfo = new ScreenInfo(callingSequence.getQuizVideoOneStart(), callingSequence.getQuizVideoOneEnd(), FragmentType.VIDEO, 1L);
                screenInfo.setNoVideoText(Belmevik.getInstance().application.getString(R.string.sdk_video_one));
                screenInfo.setVideoUrl(callingSequence.getQuizVideoOneUrl());
                return screenInfo;
            }

            // i is the 1-based position of the current question sequence; it is matched against
            // QuizQuestion.getSequence in getQuizQuestion and reported in each ScreenInfo.
            List<QuestionSequence> questionSequenceList = callingSequence.getSequenceList();
            int i = 1;

            for (QuestionSequence sequence : questionSequenceList) {

                // Per-question videos use the same zero-length rule as the first video, so a
                // question without a video window falls through to its count and question windows.
                if (sequence.getQuizVideoStart() != sequence.getQuizVideoEnd() && sequence.getQuizVideoStart() <= systemTime && sequence.getQuizVideoEnd() >= systemTime) {
                    Logger.d(TAG, "Calling Question Video");
                    postTimeMillis = sequence.getQuizVideoEnd() - systemTime;
                    ScreenInfo screenInfo = new ScreenInfo(sequence.getQuizVideoStart(), sequence.getQuizVideoEnd(), FragmentType.VIDEO, i, (long) questionSequenceList.size());
                    screenInfo.setVideoUrl(sequence.videoUrl);
                    // The last question gets the before-last text. Any other question gets the
                    // middle-video string, formatted with the remaining count and its position:
                    // with 5 questions and i = 2 the arguments are "4" and "2".
                    if (i == questionSequenceList.size()) {
                        String noVideoText = Belmevik.getInstance().getResContext().getString(R.string.sdk_before_last_video);
                        screenInfo.setNoVideoText(noVideoText);
                    } else {
                        Logger.e(TAG, "video 2 not found ");
                        String noVideoText = Belmevik.getInstance().getResContext().getString(R.string.sdk_middle_video, "" + (questionSequenceList.size() - i + 1), "" + i);
                        screenInfo.setNoVideoText(noVideoText);
                    }
                    return screenInfo;
                }

                // The final-question window is tested on every iteration, after that sequence's
                // video and before its count, question, answer and result windows. A match is
                // reported with the current i, so a time in this window that misses question 1's
                // video returns with i = 1.
                if (callingSequence.getFinalQuestionVideoStartAt() <= systemTime && callingSequence.getFinalQuestionVideoEndAt() >= systemTime) {
                    postTimeMillis = callingSequence.getFinalQuestionVideoEndAt() - systemTime;
                    Logger.d(TAG, "Calling Final Question Animation");
                    return new ScreenInfo(callingSequence.getFinalQuestionVideoStartAt(), callingSequence.getFinalQuestionVideoEndAt(), FragmentType.FINAL_QUESTION, i, (long) questionSequenceList.size());
                }


                if (sequence.getQuizQuestionCountStart() <= systemTime && sequence.getQuizQuestionCountEnd() >= systemTime) {
                    postTimeMillis = sequence.getQuizQuestionCountEnd() - systemTime;
                    Logger.d(TAG, "Calling Question Count--" + i);
                    printData(quizId + " Calling-Question Count displayling " + i);
                    return new ScreenInfo(sequence.getQuizQuestionCountStart(), sequence.getQuizQuestionCountEnd(), FragmentType.QUESTION_COUNT, i, (long) questionSequenceList.size());
                }


                if (sequence.getQuizQuestionStart() <= systemTime && sequence.getQuizQuestionEnd() >= systemTime) {
                    postTimeMillis = sequence.getQuizQuestionEnd() - systemTime;
                    Logger.d(TAG, "Calling Question PLay now--" + i);
                    printData(quizId + " Calling-Question Count displayling " + i + " next post at" + postTimeMillis);
                    return new ScreenInfo(sequence.getQuizQuestionStart(), sequence.getQuizQuestionEnd(), FragmentType.QUESTION_DISPLAY, i, (long) questionSequenceList.size());
                }


                // The stat lookup is skipped when no question has sequence i, leaving a null stat
                // on the screen. Unlike most other screens, this ScreenInfo is built without the
                // total question count.
                if (sequence.getQuizQuestionCorrectAnswerStart() <= systemTime && sequence.getQuizQuestionCorrectAnswerEnd() >= systemTime) {
                    QuizQuestion answerQuestion = getQuizQuestion(i);
                    QuizAnswerStat quizAnswerStat = answerQuestion != null ? getQuizAnswerStat(quizId, answerQuestion.getId()) : null;

                    postTimeMillis = sequence.getQuizQuestionCorrectAnswerEnd() - systemTime;
                    Logger.d(TAG, quizId + " Calling-Question Display " + i + " next post at" + postTimeMillis);
                    printData(quizId + " Calling-Question Display " + i + " next post at" + postTimeMillis);
                    ScreenInfo screenInfo =
                            new ScreenInfo(sequence.getQuizQuestionCorrectAnswerStart(), sequence.getQuizQuestionCorrectAnswerEnd(), FragmentType.QUESTION_ANSWER, i);
                    screenInfo.setAnswerStat(quizAnswerStat);
                    return screenInfo;
                }




                // The quiz row is read on every run inside the result window, because the
                // no-brainer and brutal flags stored on it decide whether a special video can
                // still be shown.
                if (sequence.getQuizQuestionResultStart() <= systemTime && sequence.getQuizQuestionResultEnd() >= systemTime) {
                    QuizDao quizDao = LocalCacheManager.getInstance().getAppDatabase().getQuizDao();
                    Quiz fetchedQuiz = quizDao.getQuizById(quizId);
                    QuizAnswerStat quizAnswerStat= null;

                    // A NullPointerException here skips the video decision and falls through to
                    // the plain stats screen, for example when no question has sequence i or the
                    // quiz row is missing.
                    try {
                        QuizQuestion quizQuestion = getQuizQuestion(i);
                        quizAnswerStat = getQuizAnswerStat(quizId, quizQuestion.getId());
                        if (quizAnswerStat != null) {

                            Logger.d(TAG, "STATS_VIDEO CHECKING" + quizAnswerStat.toString());
                            Logger.d(TAG, "STATS_VIDEO CHECKING NB" + fetchedQuiz.isNoBraine() + "  BR" + fetchedQuiz.isBrutal());
                            boolean isNoBrainer = false;
                            boolean isBrutal = false;
                            // The no-brainer check comes first, and each flag is persisted at most
                            // once per quiz. Brutal is considered only when the no-brainer
                            // condition fails, so if a no-brainer qualifies but its file is
                            // missing, neither video is shown.
                            if (fetchedQuiz != null && !fetchedQuiz.isNoBraine() && canCreateNoBrainer(quizQuestion, quizAnswerStat)) {
                                if (isNoBrainerFileAvailable()) {
                                    fetchedQuiz.setNoBraine(true);
                                    fetchedQuiz.setNoBraineQuestionSeq(i);
                                    quizDao.updateQuiz(fetchedQuiz);
                                    isNoBrainer = true;
                                    Logger.e(TAG, "isNoBrainerFileAvailable ");
                                }
                                Logger.e(TAG, "isNoBrainer ");
                            } else if (fetchedQuiz != null && !fetchedQuiz.isBrutal() && canCreateBrutal(quizQuestion, quizAnswerStat)) {
                                if(isBrutalFileAvailable()){
                                    fetchedQuiz.setBrutal(true);
                                    fetchedQuiz.setBrutalQuestionSeq(i);
                                    quizDao.updateQuiz(fetchedQuiz);
                                    isBrutal = true;
                                    Logger.e(TAG, "isBrutalVideo true ");
                                }
                            }
                            if (isBrutal || isNoBrainer) {
                                // the special video takes the first three seconds of the result window
                                long videoStartTime = sequence.getQuizQuestionResultStart();
                                // With a result start of 60,000, the video window is 60,000 to
                                // 63,000; a run at 60,400 waits 2,600 ms, and the re-run at 63,001
                                // falls outside it and shows stats.
                                long videoEndTime = sequence.getQuizQuestionResultStart() + 3000;
                                if (videoStartTime <= systemTime && videoEndTime >= systemTime) {

                                    // The file check above has already confirmed the master data
                                    // and its quiz entry, so the URL picked here matches the
                                    // downloaded file.
                                    MasterDataHolder masterDataHolder = AndroidUtils.getMasterData(null);
                                    postTimeMillis = videoEndTime - systemTime;
                                    ScreenInfo screenInfo = new ScreenInfo(videoStartTime, videoEndTime, FragmentType.VIDEO, i, questionSequenceList.size());
                                    if(isNoBrainer) {
                                        screenInfo.setVideoUrl(masterDataHolder.getQuiz().getNobrainerUrl());
                                    }else{
                                        screenInfo.setVideoUrl(masterDataHolder.getQuiz().getBrutalUrl());
                                    }

                                    return screenInfo;
                                }
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                    // Reached when no special video applies or its three seconds have passed; the
                    // wait runs to the end of the whole result window.
                    postTimeMillis = sequence.getQuizQuestionResultEnd() - systemTime;
                    Logger.d(TAG, "Calling Question Answer Display--" + i);
                    ScreenInfo screenInfo =
                            new ScreenInfo(sequence.getQuizQuestionResultStart(), sequence.getQuizQuestionResultEnd(), FragmentType.QUESTION_STATS, i, (long) questionSequenceList.size());
                    if(quizAnswerStat!=null) {screenInfo.setAnswerStat(quizAnswerStat);}
                    // The fromVideo flag is set when this question's position equals the sequence
                    // number stored for either special video, which is the case for the run right
                    // after the video ends.
                    if(fetchedQuiz != null && (i==fetchedQuiz.getBrutalQuestionSeq() || i==fetchedQuiz.getNoBraineQuestionSeq())){
                        screenInfo.setFromVideo(true);
                    }
                    return screenInfo;
                }




                // i advances only when none of this sequence's windows matched, so it always
                // equals the position of the sequence being tested.
                i++;
            }

            // Checked only after every question sequence has been tested, so any overlapping
            // question window takes priority over the closing video.
            if (callingSequence.getQuizVideoLastStart() <= systemTime && callingSequence.getQuizVideoLastEnd() >= systemTime) {
                Logger.d(TAG, "Calling After Quiz Video");
                postTimeMillis = callingSequence.getQuizVideoLastEnd() - systemTime;

                ScreenInfo screenInfo = new ScreenInfo(callingSequence.getQuizVideoLastStart(), callingSequence.getQuizVideoLastEnd(), FragmentType.VIDEO, (long) questionSequenceList.size());
                String noVideoText = Belmevik.getInstance().getResContext().getString(R.string.sdk_last_video);
                screenInfo.setNoVideoText(noVideoText);
                screenInfo.setVideoUrl(callingSequence.quizVideoLastUrl);
                return screenInfo;
            }


            // The outro is the last window tested; past it the QUIZ_ENDED result follows and
            // scheduling stops.
            if (callingSequence.getQuizOutroStart() <= systemTime && callingSequence.getQuizOutroEnd() >= systemTime) {
                postTimeMillis = callingSequence.getQuizOutroEnd() - systemTime;
                Logger.d(TAG, "Calling Outro Video");

                return new ScreenInfo(callingSequence.getQuizOutroStart(), callingSequence.getQuizOutroEnd(), FragmentType.OUTRO, 0L);
            }
            // No window matched: the quiz is over, and onPostExecute schedules no further run.
            postTimeMillis = 0;
            Logger.e(TAG, "quiz End ");
            return new ScreenInfo(0L, 0L, FragmentType.QUIZ_ENDED, 0L);
        }

        /**
         * Returns true only when the master data, its quiz entry and the no-brainer URL are all
         * present and VideoDownloader reports the file named from that URL. Any exception counts
         * as unavailable.
         */
        private boolean isNoBrainerFileAvailable(){
            try {

            MasterDataHolder masterDataHolder = AndroidUtils.getMasterData(null);
            if(masterDataHolder==null){
                return false;
            }
            if(masterDataHolder.getQuiz()==null){
                return false;
            }
            if(masterDataHolder.getQuiz().getNobrainerUrl()==null){
                return false;
            }
            boolean fileAvailable = VideoDownloader.isFileAvailable(VideoDownloader.getFileName(masterDataHolder.getQuiz().getNobrainerUrl()));
            if(!fileAvailable){
                return false;
            }
            return true;
            }catch (Exception e){
                return false;
            }
        }

        /**
         * Same chain of checks as the no-brainer version, applied to the brutal URL; a missing
         * link or any exception gives false.
         */
        private boolean isBrutalFileAvailable(){
            try {

                MasterDataHolder masterDataHolder = AndroidUtils.getMasterData(null);
                if(masterDataHolder==null){
                    return false;
                }
                if(masterDataHolder.getQuiz()==null){
                    return false;
                }
                if(masterDataHolder.getQuiz().getBrutalUrl()==null){
                    return false;
                }
                boolean fileAvailable = VideoDownloader.isFileAvailable(VideoDownloader.getFileName(masterDataHolder.getQuiz().getBrutalUrl()));
                if(!fileAvailable){
                    return false;
                }
                return true;
            }catch (Exception e){
                return false;
            }
        }



        @Override
        protected void onPostExecute(ScreenInfo screenInfo) {
            super.onPostExecute(screenInfo);
            Logger.d("Calling", "Next Time ##" + postTimeMillis);
            // The next run is scheduled before the screen is shown, 1 ms after the current window's
            // inclusive end, so it lands in the next window even when this run fell on the end
            // itself. No run is scheduled if the controller has been collected, after the quiz
            // has ended, or after the early null return.
            LiveQuizController controller = controllerWeakReference.get();
            if (controller != null && screenInfo != null && screenInfo.getFragmentType() != FragmentType.QUIZ_ENDED)
                controller.postNow(postTimeMillis + 1);

            // The screen is passed on only while the activity is alive and not finishing, but
            // scheduling has already happened, so a closed activity does not stop further runs.
            QuizRoomActivity activity = activityWeakReference.get();
            if (activity != null && !activity.isFinishing())
                activity.startScreenFromController(screenInfo);
        }

        /**
         * Appends one newline-prefixed line to Controller.txt in the external storage root,
         * opening and closing the file on each call. An IOException is swallowed, so a failed
         * write does not interrupt the screen decision.
         */
        public static void  printData(String data) {
            try {
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File(sdCard.getAbsolutePath());
                File file = new File(dir, "Controller.txt");
                FileOutputStream f = new FileOutputStream(file, true);
                String s = "\n" + data;
                f.write(s.getBytes());
                f.close();
            } catch (IOException e) {
            }
        }


        /**
         * Queries the answer-stat DAO by question id. Any exception from the query gives null,
         * which callers treat as having no statistics.
         */
        public QuizAnswerStat getQuizAnswerStat(long quizId, long questionId) {
            QuizAnswerStatDao quizAnswerStatDao = LocalCacheManager.getInstance().getAppDatabase().getQuizAnswerStatDao();
            QuizAnswerStat quizAnswerStat= null;
            try {
                quizAnswerStat=quizAnswerStatDao.getIntroCards(questionId);
            }catch (Exception e){

            }
            return quizAnswerStat ;
        }

        /**
         * Linear scan returning the first question whose sequence equals i, or null when none
         * does, for instance before setQuizId has filled the list.
         */
        QuizQuestion getQuizQuestion(int i) {
            for (QuizQuestion quizQuestion : quizQuestionList) {
                if (quizQuestion.getSequence() == i)
                    return quizQuestion;
            }
            return null;
        }

        /**
         * Brutal means the correct option drew at most 30% of votes; shares are truncated to whole
         * percents. With votes A = 2, B = 5, C = 3 and answer "a" (compared ignoring case), A gets
         * 20%, so this returns true. Only the answers A, B and C can match.
         */
        boolean canCreateBrutal(QuizQuestion quizQuestion, QuizAnswerStat quizAnswerStat) {
            Logger.e(TAG, "can create Brutal");
            long totalVote = quizAnswerStat.getOptionA() + quizAnswerStat.getOptionB() + quizAnswerStat.getOptionC();
            int optionAPercentage = (int) ((quizAnswerStat.getOptionA() / (float) totalVote) * 100);
            int optionBPercentage = (int) ((quizAnswerStat.getOptionB() / (float) totalVote) * 100);
            int optionCPercentage = (int) ((quizAnswerStat.getOptionC() / (float) totalVote) * 100);

            Logger.e(TAG, "can create Brutal");

            // All three shares are zero only when no votes were recorded: 0 / 0f is NaN, and
            // casting NaN to int gives 0. Shares from a positive total add up close to 100, so
            // they cannot all truncate to zero.
            if (optionAPercentage == 0 && optionBPercentage == 0 && optionCPercentage == 0) {
                Logger.e(TAG, "progress not found");
                return false;
            }

            if (optionAPercentage <= 30 && quizQuestion.getAnswer().equalsIgnoreCase("A")) {
                Logger.e(TAG, "canCreateBrutal found option A");
                return true;

            } else if (optionBPercentage <= 30 && quizQuestion.getAnswer().equalsIgnoreCase("B")) {
                Logger.e(TAG, "canCreateBrutal found option B");
                return true;

            } else if (optionCPercentage <= 30 && quizQuestion.getAnswer().equalsIgnoreCase("C")) {
                Logger.e(TAG, "canCreateBrutal found option C");
                return true;

            }
            Logger.e(TAG, "canCreateBrutal return false");
            return false;
        }


        /**
         * No-brainer means the correct option drew at least 70% of votes, again truncated. Votes A
         * = 8, B = 1, C = 1 with answer A give 80% and true, while 699 of 1,000 truncates to 69
         * and gives false.
         */
        boolean canCreateNoBrainer(QuizQuestion quizQuestion, QuizAnswerStat quizAnswerStat) {
            long totalVote = quizAnswerStat.getOptionA() + quizAnswerStat.getOptionB() + quizAnswerStat.getOptionC();
            int optionAPercentage = (int) ((quizAnswerStat.getOptionA() / (float) totalVote) * 100);
            int optionBPercentage = (int) ((quizAnswerStat.getOptionB() / (float) totalVote) * 100);
            int optionCPercentage = (int) ((quizAnswerStat.getOptionC() / (float) totalVote) * 100);
            if (optionAPercentage == 0 && optionBPercentage == 0 && optionCPercentage == 0) {
                return false;
            }

            if (optionAPercentage >= 70 && quizQuestion.getAnswer().equalsIgnoreCase("A")) {
                return true;

            } else if (optionBPercentage >= 70 && quizQuestion.getAnswer().equalsIgnoreCase("B")) {
                return true;

            } else if (optionCPercentage >= 70 && quizQuestion.getAnswer().equalsIgnoreCase("C")) {
                return true;

            }
            return false;
        }

    }


    /**
     * The id is always overwritten, but questions are added only while the shared list is empty.
     * After the first call the list keeps those questions until a new controller clears it.
     */
    public void setQuizId(Quiz quiz, List<QuizQuestion> quizQuestionList) {
        this.quizId = quiz.getId();
        if (this.quizQuestionList.size() == 0)
            this.quizQuestionList.addAll(quizQuestionList);
    }


    /**
     * The screen kinds a ScreenInfo can carry; onPostExecute stops scheduling only when it sees
     * QUIZ_ENDED.
     */
    public enum FragmentType {
        PRE_INTRO, INTRO, VIDEO, QUESTION_COUNT, QUESTION_DISPLAY,
        FULL_TOSS, BOUNCER, QUESTION_ANSWER, QUESTION_STATS, GAME_OVER, OUTRO, QUIZ_ENDED, FINAL_QUESTION
    }

}
