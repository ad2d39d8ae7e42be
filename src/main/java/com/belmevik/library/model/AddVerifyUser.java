/*
 * Gson-mapped request bean: callers fill it through the setters, and Gson writes each field to
 * JSON under its @SerializedName key, so renaming a Java field leaves the wire format unchanged.
 * Only email and mobile have getters; the other four fields can be set but not read back from
 * Java.
 */
package com.belmevik.library.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of user/addVerifiedUser. It is also kept in preferences under "oldUserModelOb" until the
 * sign-up goes through.
 */
public class AddVerifyUser {

    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("appVersion")
    @Expose
    private String appVersion;
    /**
     * The JSON key is all lowercase "deviceid", unlike firstName and appVersion, so keep that
     * exact spelling when editing.
     */
    @SerializedName("deviceid")
    @Expose
    private String deviceid;
    @SerializedName("serialno")
    @Expose
    private String serialno;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }
}
