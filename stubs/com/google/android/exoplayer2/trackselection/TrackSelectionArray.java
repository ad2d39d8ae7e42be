package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer's track selections: only named in a listener signature. */
public final class TrackSelectionArray {
}
