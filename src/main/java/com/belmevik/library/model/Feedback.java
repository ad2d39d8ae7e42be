/*
 * Write-only request bean: Gson sends text and userId under their @SerializedName keys, and the
 * setters are the only access from Java.
 */
package com.belmevik.library.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of saveFeedback.
 */
public class Feedback {

    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("userId")
    @Expose
    private String userId;

    public void setText(String text) {
        this.text = text;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
