/*
 * Removes downloaded video files and their database rows for quizzes that have already ended.
 * onHandleIntent asks QuizDao for quizzes finished before the current time. For each quiz it loads
 * the Video rows, deletes each file that VideoDownloader reports as available, then deletes all of
 * that quiz's rows. deleteVideoFile is public and static, so it can be called without starting the
 * service.
 */
package com.belmevik.library.quizService;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.support.annotation.Nullable;

import com.belmevik.library.Belmevik;
import com.belmevik.library.activity.quizRoom.quizHelper.VideoDownloader;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.dao.QuizDao;
import com.belmevik.library.database.dao.VideoDao;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.database.entity.Video;
import com.belmevik.library.helper.DateUtil;
import com.belmevik.library.utils.Logger;

import java.io.File;
import java.util.Date;
import java.util.List;

public class VideoCleanerService extends IntentService {
    /**
     * Log tag shared by the handler and the static deleteVideoFile.
     */
    static String TAG = "VideoCleanerService";

    public VideoCleanerService() {
        super("VideoCleanerService");
    }

    public static void startService() {
        Intent intent = new Intent(Belmevik.getInstance().application, VideoCleanerService.class);
        Belmevik.getInstance().application.startService(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        QuizDao quizDao = LocalCacheManager.getInstance().getAppDatabase().getQuizDao();
        VideoDao videoDao = LocalCacheManager.getInstance().getAppDatabase().getVideoDao();

        //take all quiz which has been finished before current Date
        List<Quiz> lstQuiz = quizDao.getFinishedQuiz(new Date(System.currentTimeMillis()));
        for (Quiz quiz : lstQuiz) {
            Logger.d(TAG, DateUtil.getFormattedDate(quiz.getEndTime(), "dd MM hh:mm a") + "---ID#" + quiz.getId());
            //load all the video list of corresponding quiz
            List<Video> lstVideo = videoDao.getVideoListByQuizId(quiz.getId());
            for (Video video : lstVideo) {
                Logger.d(TAG, "#Video--id#" + video.getQuizId() + "---file#" + video.getFileName() + "----status#" + video.getDownloadManagerStatus() + "-----ISAvailable#" + VideoDownloader.isFileAvailable(video.getFileName()));
                //check if the video file is available then delete it
                if (VideoDownloader.isFileAvailable(video.getFileName())) {
                    deleteVideoFile(video);
                }
            }
            // Rows are removed even when a file deletion failed, so a file left on disk is no
            // longer tracked and later runs will not retry it.
            videoDao.deleteAllVideo(lstVideo);
        }
    }

    /**
     * Files live in the hidden ".belmevik_vv" folder at the external storage root. If that folder is
     * missing, there is nothing to delete.
     */
    public static void deleteVideoFile(Video video) {
        Logger.e(TAG, "video deletion " + video.getFileName());
        String destinationDirectory = Environment
                .getExternalStorageDirectory().getAbsolutePath() + "/.belmevik_vv";
        File destinationDir = new File(destinationDirectory);
        if (!destinationDir.exists()) {
            return;
        }
        // The stored file name is resolved relative to the folder.
        File outputFile = new File(destinationDir, video.getFileName());
        if (outputFile != null) {
            // File.delete returns false when the file is missing or cannot be removed; only a
            // successful delete is logged.
            if (outputFile.delete()) {
                Logger.e(TAG, "file is delete " + outputFile.getName());
            }
        }

    }
}
