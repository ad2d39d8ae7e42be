/*
 * Read-only reply bean: Gson fills the fields from JSON and the getters hand them to callers, with
 * no setters.
 */
package com.belmevik.library.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One coin wallet entry. mode is "Cr" for coins earned and "Dr" for coins spent.
 */
public class CoinHistory {

    /**
     * Gson parses this into a Date, so the reply's date text has to match the date format the Gson
     * instance uses, or parsing fails.
     */
    @SerializedName("date")
    @Expose
    private Date date;
    /**
     * Boxed, so an entry without "coins" gives null, and callers that unbox it need a null check.
     */
    @SerializedName("coins")
    @Expose
    private Integer coins;
    @SerializedName("activityDetails")
    @Expose
    private String activityDetails;
    @SerializedName("mode")
    @Expose
    private String mode;
    @SerializedName("reason")
    @Expose
    private String reason;

    public Date getDate() {
        return date;
    }

    public Integer getCoins() {
        return coins;
    }

    public String getActivityDetails() {
        return activityDetails;
    }

    public String getMode() {
        return mode;
    }

    public String getReason() {
        return reason;
    }
}
