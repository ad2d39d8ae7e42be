package com.google.android.exoplayer2.source;

/** Stand-in for ExoPlayer's track groups: only named in a listener signature. */
public final class TrackGroupArray {
}
