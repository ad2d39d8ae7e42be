/*
 * Write-only request bean built with setters, which Gson turns into JSON under the @SerializedName
 * keys. Only mobileNo has a getter, so it is the one value code can read back after the object is
 * parsed from JSON again.
 */
package com.belmevik.library.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of user/register. It is carried as JSON from the register screen to the OTP screen.
 */
public class SignUpModel {

    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    /**
     * The key here is "mobileNo", while AddVerifyUser uses "mobile" and User uses "mobileno". Each
     * class must keep its own spelling to match the JSON it is written to or read from.
     */
    @SerializedName("mobileNo")
    @Expose
    private String mobileNo;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("appVersion")
    @Expose
    private String appVersion;
    /**
     * Lowercase "deviceid" and "serialno" keys, the same as in AddVerifyUser.
     */
    @SerializedName("deviceid")
    @Expose
    private String deviceid;
    @SerializedName("serialno")
    @Expose
    private String serialno;
    /**
     * Device model and manufacturer are plain strings. Nothing in this class fills them; callers
     * set them through the setters.
     */
    @SerializedName("model")
    @Expose
    private String model;
    @SerializedName("manufacturer")
    @Expose
    private String manufacturer;
    @SerializedName("gaid")
    @Expose
    private String gaid;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public void setModel(String model) {
        this.model = model;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }
}
