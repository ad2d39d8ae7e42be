/*
 * Runs quiz-video downloads one at a time through DownloadManager, using the Video table's
 * download status: 0 not present, 1 on disk, 2 enqueued. Each run stops early if a live quiz is
 * near its time window. Otherwise it syncs every row's status with the files on disk, then either
 * queues a pending video or checks the one marked as running. VideoDownloadReceiver starts this
 * service again after each completed download, so videos are fetched in sequence.
 */
package com.belmevik.library.activity.quizRoom.quizHelper;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;

import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.dao.VideoDao;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.database.entity.Video;
import com.belmevik.library.utils.Logger;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VideoDownloader extends IntentService {

    /**
     * The folder sits under the external storage root. VideoHelper, queueDownload and
     * isFileAvailable all build the same path from it.
     */
    public static final String VIDEO_FOLDER_NAME = ".belmevik_vv";
    /**
     * Set at the start of each onHandleIntent run, before any of the helper methods below use it.
     */
    VideoDao videoDao;

    public VideoDownloader() {
        super("VideoDownloader");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Quiz liveQuizUI = LocalCacheManager.getInstance().getAppDatabase().getQuizDao().getLiveQuizUI(new Date(System.currentTimeMillis()));
        if (liveQuizUI != null) {
            // The quiz window is widened by two minutes on each side. For example, a quiz from
            // 20:00 to 20:30 blocks runs from 19:58 to 20:32, and such a run neither checks nor
            // queues any download.
            long time = liveQuizUI.getStartTime().getTime() - (1000 * 60 * 2);
            long time2 = liveQuizUI.getEndTime().getTime() + (1000 * 60 * 2);
            if (time <= System.currentTimeMillis() && time2 >= System.currentTimeMillis()) {
                return;
            }
        }

        videoDao = LocalCacheManager.getInstance().getAppDatabase().getVideoDao();
        List<Video> videoList = videoDao.getAllVideo();
        // The sync runs first so that the running and pending lookups below see statuses that
        // match the files on disk.
        checkFileAvailabilityOfAllTheVideo(videoList);

        Video downloadingVideo = videoDao.getRunningDownload();

        // With nothing running, the next pending video is queued. If that lookup returns null,
        // queueDownload falls back to a video due today.
        if (downloadingVideo == null) {
            Video videoToDownload = videoDao.getPendingVideoResource();
            queueDownload(videoToDownload);
        } else {
            // Returns 0 when DownloadManager has no record, -1 when the download failed, 1 when it
            // succeeded and 2 while it is in progress.
            int downloadStatus = checkDownloadStatus(downloadingVideo);

            if (downloadStatus == 1) {
                downloadingVideo.setDownloadManagerStatus(1);
                // Marks the row as downloaded and resets its DownloadManager id to -1, keyed by
                // quiz id and file name, before the next video is queued.
                videoDao.updateVideoDownloadStatusByVideoId(downloadingVideo.getQuizId(), downloadingVideo.getFileName(), 1, -1);
                Video videoToDownload = videoDao.getPendingVideoResource();
                queueDownload(videoToDownload);
            } else if (downloadStatus == -1 || downloadStatus == 0) {
                queueDownload(downloadingVideo);
            }
        }

    }

    /**
     * Each row not in state 2 is rewritten with 1 or 0 depending on whether its file exists, even
     * if the value is unchanged.
     */
    private void checkFileAvailabilityOfAllTheVideo(List<Video> videoList) {
        for (Video video : videoList) {

            if (video.getDownloadManagerStatus() != 2 && VideoDownloader.isFileAvailable(VideoDownloader.getFileName(video.getVideoUrl()))) {
                video.setDownloadManagerStatus(1);
                videoDao.update(video);
            } else {

                // A video in state 2 keeps that state, as its file may still be partial. Any other
                // missing file drops to 0.
                if (video.getDownloadManagerStatus() != 2) {
                    video.setDownloadManagerStatus(0);
                    videoDao.update(video);
                }
            }
        }
    }

    private int checkDownloadStatus(Video video) {

        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(video.getDownloadManagerId());
        Cursor cursor = downloadManager.query(query);

        // A null or empty cursor is reported as 0, meaning no record. That case re-queues the same
        // video in onHandleIntent.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return 0;
        }

        // -1 is passed to checkStatus when no row can be read, and checkStatus maps it back to -1.
        int status = -1;
        if (cursor.moveToFirst()) {
            status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            cursor.close();
        }

        return checkStatus(status);
    }

    //-1 for Failed -> Restart Download
    //1 for Successfully Downloaded
    //2 for already downloading
    private int checkStatus(int status) {
        switch (status) {
            case DownloadManager.STATUS_FAILED:
                return -1;
            case DownloadManager.STATUS_SUCCESSFUL:
                return 1;
            case DownloadManager.STATUS_RUNNING:
            case DownloadManager.STATUS_PENDING:
            case DownloadManager.STATUS_PAUSED:
                return 2;
        }
        // Any code not listed above, including the -1 passed in from checkDownloadStatus, is also
        // treated as a failure.
        return -1;
    }

    private void queueDownload(Video video) {
        // With no video given, falls back to one pending between now and midnight. A lenient
        // Calendar rolls hour 24 to the next day, and the smaller fields are cleared, so
        // 15:30:10 becomes 00:00:00 the next day.
        if (video == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 24);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date end = new Date(calendar.getTimeInMillis());
            Date now = new Date(System.currentTimeMillis());
            video = videoDao.getTodayPendingVideo(now.getTime(), end.getTime());
        }

        if (video == null) {
            return;
        }

        // This is the same folder that isFileAvailable checks and that the download is saved in.
        String destination = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + VIDEO_FOLDER_NAME;
        File folder = new File(destination);

        if (!folder.exists()) {
            folder.mkdirs();
        }

        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        try {
            Uri uri = Uri.parse(video.getVideoUrl());
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // The download may use Wi-Fi or mobile data, including while roaming. It is hidden
            // from the Downloads app and shows no notification.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(true);
            request.setVisibleInDownloadsUi(false);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

            // The file is saved under video.getFileName(), while the availability check uses the
            // last URL segment. The two must agree, or a finished file is seen as missing. The
            // folder is given as a file, as setDestinationInExternalPublicDir refuses a folder
            // that is not one of the standard public ones from API 29.
            request.setDestinationUri(Uri.fromFile(new File(folder, video.getFileName())));
            Logger.d("VIDEO_FILE", "Downloading---" + video.getVideoUrl());
            // The row is written as 2 with the new id only after enqueue succeeds.
            // VideoDownloadReceiver later finds the row by this id.
            long downloadId = downloadManager.enqueue(request);
            video.setDownloadManagerStatus(2);
            video.setDownloadManagerId(downloadId);
            videoDao.updateVideoDownloadStatusByVideoId(video.getQuizId(), video.getFileName(), video.getDownloadManagerStatus(), downloadId);

        } catch (Exception ex) {

        }
    }

    /**
     * Checks only that the file exists, not its size, so a partly written file counts as present.
     * It returns false when the folder itself is missing.
     */
    public static boolean isFileAvailable(String fileName) {

        final File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + VIDEO_FOLDER_NAME);
        if (!folder.exists()) {
            return false;
        }
        final File file = new File(folder, fileName);
        Logger.d("VIDEO_FILE", fileName + "-File--" + file.exists());

        if (file.exists()) {
            return true;
        }
        return false;
    }

    public static String getFileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1, url.length());
    }
}
