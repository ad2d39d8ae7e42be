package com.google.android.exoplayer2.source;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer's (old) extractor media source: checks that the uri can be opened
 * through the data source factory and finds the media's length; it extracts nothing.
 */
public final class ExtractorMediaSource {

    /** Length assumed when the media's own duration can't be read (e.g. under Robolectric). */
    public static final long UNKNOWN_DURATION_MS = 5000;

    public interface EventListener {
        void onLoadError(IOException error);
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final Handler eventHandler;
    private final EventListener eventListener;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
                                DefaultExtractorsFactory extractorsFactory, Handler eventHandler,
                                EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    public Uri getUri() {
        return uri;
    }

    /** Opens the source once and returns its duration in milliseconds; called by the player. */
    public long prepareSource() throws IOException {
        try {
            if (uri == null) {
                throw new IOException("No media uri");
            }
            DataSource dataSource = dataSourceFactory.createDataSource();
            dataSource.open(new DataSpec(uri));
            dataSource.close();
        } catch (final IOException e) {
            if (eventHandler != null && eventListener != null) {
                eventHandler.post(() -> eventListener.onLoadError(e));
            }
            throw e;
        }
        return readDuration();
    }

    private long readDuration() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
                retriever.setDataSource(uri.getPath());
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (duration != null && Long.parseLong(duration) > 0) {
                    return Long.parseLong(duration);
                }
            }
        } catch (RuntimeException ignored) {
            // Not a readable media file: fall back to the assumed length.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return UNKNOWN_DURATION_MS;
    }
}
