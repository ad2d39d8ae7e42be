package com.belmevik.library.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of getAppVersionList: whether a released version is still supported, is the latest,
 * or should show the maintenance card.
 */
public class AppVersion {

    @SerializedName("appVersion")
    @Expose
    private String appVersion;
    @SerializedName("isSupported")
    @Expose
    private boolean isSupported;
    @SerializedName("isLatest")
    @Expose
    private boolean isLatest;
    /**
     * Sent as text; callers compare it with "true".
     */
    @SerializedName("showMaintenanceCard")
    @Expose
    private String showMaintenanceCard;

    public String getAppVersion() {
        return appVersion;
    }

    public boolean getIsSupported() {
        return isSupported;
    }

    public boolean getIsLatest() {
        return isLatest;
    }

    public String getShowMaintenanceCard() {
        return showMaintenanceCard;
    }
}
