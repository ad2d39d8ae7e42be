package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (old API). It decodes and renders nothing: it keeps
 * the prepared source, playWhenReady and a position that advances with the clock while playing,
 * and tells its listeners BUFFERING, READY, then ENDED once the media's length has played (or
 * an error when the source can't be opened). Callbacks come on the creating thread's looper.
 */
public class SimpleExoPlayer implements Player {

    private final Handler handler;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable endCheck = this::checkEnded;

    private ExtractorMediaSource source;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = -1;
    private long positionMs;
    private long clockAnchorMs = -1;
    private boolean released;

    /**
     * The context is ignored.
     */
    SimpleExoPlayer(Context context) {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    /**
     * Unlike ExoPlayer, whose prepare takes any MediaSource, this accepts only
     * ExtractorMediaSource, and the length comes from its prepareSource rather than from decoded
     * media.
     */
    public void prepare(final ExtractorMediaSource mediaSource) {
        checkNotReleased();
        handler.removeCallbacks(endCheck);
        clockAnchorMs = -1;
        source = mediaSource;
        durationMs = -1;
        setState(STATE_BUFFERING);
        handler.post(() -> load(mediaSource));
    }

    private void load(ExtractorMediaSource mediaSource) {
        if (released || mediaSource != source) {
            return;
        }
        try {
            durationMs = mediaSource.prepareSource();
        } catch (IOException e) {
            source = null;
            final ExoPlaybackException error = ExoPlaybackException.createForSource(e);
            handler.post(() -> {
                for (EventListener l : listeners) {
                    l.onPlayerError(error);
                }
            });
            setState(STATE_IDLE);
            return;
        }
        positionMs = Math.min(positionMs, durationMs);
        setState(STATE_READY);
        updateClock();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        positionMs = getCurrentPosition();
        boolean changed = this.playWhenReady != playWhenReady;
        this.playWhenReady = playWhenReady;
        if (changed) {
            notifyState();
        }
        updateClock();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        checkNotReleased();
        long target = Math.max(0, positionMs);
        this.positionMs = durationMs >= 0 ? Math.min(target, durationMs) : target;
        if (state == STATE_ENDED && this.positionMs < durationMs) {
            setState(STATE_READY);
        }
        handler.post(() -> {
            for (EventListener l : listeners) {
                l.onSeekProcessed();
            }
        });
        updateClock();
    }

    public long getCurrentPosition() {
        if (clockAnchorMs < 0) {
            return positionMs;
        }
        long pos = positionMs + SystemClock.elapsedRealtime() - clockAnchorMs;
        return durationMs >= 0 ? Math.min(pos, durationMs) : pos;
    }

    /** The media's length in milliseconds, or -1 while it is not known. */
    public long getDuration() {
        // Unlike ExoPlayer, which returns C.TIME_UNSET for an unknown duration, this returns -1.
        return durationMs;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void stop() {
        positionMs = getCurrentPosition();
        handler.removeCallbacks(endCheck);
        clockAnchorMs = -1;
        source = null;
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        stop();
        released = true;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    /** Starts or stops the clock, and schedules the end while playing. */
    private void updateClock() {
        handler.removeCallbacks(endCheck);
        if (state == STATE_READY && playWhenReady && !released) {
            clockAnchorMs = SystemClock.elapsedRealtime();
            // The end comes from this timer, set to the remaining length, rather than from
            // rendering reaching the end of the media as in ExoPlayer.
            handler.postDelayed(endCheck, Math.max(0, durationMs - positionMs));
        } else {
            clockAnchorMs = -1;
        }
    }

    private void checkEnded() {
        positionMs = getCurrentPosition();
        clockAnchorMs = -1;
        if (state == STATE_READY && positionMs >= durationMs) {
            setState(STATE_ENDED);
        } else {
            updateClock();
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            notifyState();
        }
    }

    private void notifyState() {
        final boolean pwr = playWhenReady;
        final int st = state;
        handler.post(() -> {
            for (EventListener l : listeners) {
                l.onPlayerStateChanged(pwr, st);
            }
        });
    }

    private void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("Player released");
        }
    }
}
