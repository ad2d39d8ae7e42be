package com.belmevik.library.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.belmevik.library.Belmevik;
import com.belmevik.library.activity.quizRoom.quizHelper.VideoDownloader;
import com.belmevik.library.activity.quizRoom.quizHelper.VideoHelper;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.dao.VideoDao;
import com.belmevik.library.database.entity.Video;
import com.belmevik.library.model.master.Quiz;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the three master-quiz videos in the local video table, then starts the downloader and
 * the video helper services.
 */
public class MasterVideoEntryService extends IntentService {

    public MasterVideoEntryService() {
        super("MasterVideoEntryService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        List<Video> videoList = new ArrayList<>();
        Quiz quiz = AndroidUtils.getMasterData(Belmevik.getInstance().application).getQuiz();
        try {
            VideoDao videoDao = LocalCacheManager.getInstance().getAppDatabase().getVideoDao();

            String videoUrl = quiz.getNobrainerUrl();

            // Looked up by derived file name, so a video already stored, in any download state, is
            // left as it is and not inserted again.
            Video video = videoDao.getVideoByFileName(VideoDownloader.getFileName(videoUrl));
            if (video == null) {
                video = new Video();
                String fileName = VideoDownloader.getFileName(videoUrl);
                video.setFileName(fileName);
                // New rows start with status 0, quiz id 0 and start time 0, because these videos
                // come from the master data and are tied to no single quiz.
                video.setDownloadManagerStatus(0);
                video.setQuizId(0L);
                video.setQuizStartTimeMillis(0L);
                video.setFolderName(".belmevik_vv");
                video.setVideoUrl(videoUrl);
                videoList.add(video);
            }

            videoUrl = quiz.getBrutalUrl();
            video = videoDao.getVideoByFileName(VideoDownloader.getFileName(videoUrl));
            if (video == null) {
                video = new Video();
                String fileName = VideoDownloader.getFileName(videoUrl);
                video.setFileName(fileName);
                video.setDownloadManagerStatus(0);
                video.setQuizId(0L);
                video.setQuizStartTimeMillis(0L);
                video.setFolderName(".belmevik_vv");
                video.setVideoUrl(videoUrl);
                videoList.add(video);
            }

            videoUrl = quiz.getFinalVideoUrl();
            video = videoDao.getVideoByFileName(VideoDownloader.getFileName(videoUrl));
            if (video == null) {
                video = new Video();
                String fileName = VideoDownloader.getFileName(videoUrl);
                video.setFileName(fileName);
                video.setDownloadManagerStatus(0);
                video.setQuizId(0L);
                video.setQuizStartTimeMillis(0L);
                video.setFolderName(".belmevik_vv");
                video.setVideoUrl(videoUrl);
                videoList.add(video);
            }

            Logger.d("MasterVideoEntryService", "SIZE OF VIDEOS" + videoList.size());
            // When all three rows already exist, nothing is inserted.
            if (videoList.size() > 0) {
                videoDao.insertAll(videoList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when the lookup or insert threw, so the downloader starts with whatever rows
        // are already stored.
        startDownloaderService();
        stopSelf();

    }

    private void startDownloaderService() {
        Logger.d("MasterVideoEntryService", "STARTING DOWNLOAD");

        Intent downloadIntent = new Intent(this, VideoDownloader.class);
        startService(downloadIntent);

        Intent videoIntent = new Intent(this, VideoHelper.class);
        startService(videoIntent);


    }
}
