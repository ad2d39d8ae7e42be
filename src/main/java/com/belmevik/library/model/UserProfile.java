/*
 * Write-only request bean except for pan, which has the only getter, so the PAN is the one value
 * that can be read back from a parsed copy. Gson writes each field under its @SerializedName key.
 * Fields that are never set stay null.
 */
package com.belmevik.library.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of user/updateUserDetail from the profile screen; the same keys as UserKey plus the
 * profile fields. The last one sent is kept under "userProfile".
 */
public class UserProfile {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("pan")
    @Expose
    private String pan;
    @SerializedName("fcmid")
    @Expose
    private String fcmid;
    @SerializedName("lang")
    @Expose
    private String lang;
    /**
     * The key is "version", while the other request beans in this package use "appVersion"; this
     * body keeps its own key.
     */
    @SerializedName("version")
    @Expose
    private String version;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setFcmid(String fcmid) {
        this.fcmid = fcmid;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
