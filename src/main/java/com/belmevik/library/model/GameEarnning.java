package com.belmevik.library.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One game or referral wallet entry. mode is "Cr" for money earned and "Dr" for money taken out.
 */
public class GameEarnning {

    @SerializedName("date")
    @Expose
    private Date date;
    @SerializedName("amount")
    @Expose
    private double amount;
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

    public double getAmount() {
        return amount;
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
