package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer's playback parameters: only named in a listener signature. */
public final class PlaybackParameters {
}
