/*
 * Listens for DownloadManager completion broadcasts and records the outcome in the local video
 * table through LocalCacheManager. The status is 1 when the download succeeded and 0 in every
 * other case. Once that database write reports done, the receiver starts VideoDownloader, so each
 * finished download leads to the next one being queued.
 */
package com.belmevik.library.activity.quizRoom.quizHelper;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.database.callback.VideoDatabaseCallback;
import com.belmevik.library.database.entity.Video;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class VideoDownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only completion broadcasts are handled. Any other action falls through and nothing
        // happens.
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

            // -1 is the fallback id when the broadcast carries no download id.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);

            Cursor c = downloadManager.query(query);
            // An empty result means DownloadManager has no row for this id, so nothing is written.
            // The cursor is still closed below.
            if (c.moveToFirst() && c.getCount() > 0) {

                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        try {
                            setDownloadStatus(context.getApplicationContext(), downloadId, 1);

                        } catch (IllegalStateException ex) {
                            ex.printStackTrace();
                        }

                        break;
                    // Every status other than successful is stored as 0, including failed, paused,
                    // pending and running.
                    default:
                        try {
                            setDownloadStatus(context.getApplicationContext(), downloadId, 0);

                        } catch (IllegalStateException ex) {
                            ex.printStackTrace();
                        }
                        break;

                }
            }
            c.close();

        }

    }

    /**
     * Matches the video row by its stored DownloadManager id (reference), not by video id, so the
     * row must have been saved with that id when the download was enqueued.
     */
    private void setDownloadStatus(final Context context, long reference, int status) {

        LocalCacheManager.getInstance().updateVideoByDownloadReference(reference, status, new VideoDatabaseCallback() {
            @Override
            public void onDisposable(Disposable disposable) {
                disposable.dispose();

            }

            @Override
            public void onVideoFetched(Video video) {

            }

            // The chain continues only after the row is written. It starts from the application
            // context so the service start does not depend on the receiver's short-lived context.
            @Override
            public void onVideoInsertOrUpdate() {
                try {

                    Intent intent = new Intent(context, VideoDownloader.class);
                    context.getApplicationContext().startService(intent);
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onVideoListFetched(List<Video> videos) {

            }


            @Override
            public void onError() {

            }
        });
    }
}
