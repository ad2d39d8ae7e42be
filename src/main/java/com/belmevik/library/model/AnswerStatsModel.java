package com.belmevik.library.model;

/**
 * One row of the prediction result stats: an icon, a label and a number.
 */
public class AnswerStatsModel {

    public int resId;
    private final String text;
    private final long points;

    public AnswerStatsModel(int resId, String text, long points) {
        this.resId = resId;
        this.text = text;
        this.points = points;
    }

    public long getPoints() {
        return points;
    }

    public String getText() {
        return text;
    }
}
