package com.google.android.exoplayer2.extractor;

/** Stand-in for ExoPlayer's extractor factory: the stand-in player parses no containers. */
public class DefaultExtractorsFactory {

    public DefaultExtractorsFactory() {
    }
}
