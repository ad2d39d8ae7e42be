package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer's track selector: the stand-in player renders no tracks, so it selects nothing. */
public class DefaultTrackSelector {

    public DefaultTrackSelector() {
    }
}
