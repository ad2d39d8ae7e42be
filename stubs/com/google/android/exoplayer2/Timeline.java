package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer's timeline: only named in a listener signature. */
public final class Timeline {
}
