package com.belmevik.library.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Reply of the world clock: the current UTC time, used to check the device clock.
 */
public class TimeData {

    @SerializedName("currentDateTime")
    @Expose
    private Date currentDateTime;

    public Date getCurrentDateTime() {
        return currentDateTime;
    }
}
