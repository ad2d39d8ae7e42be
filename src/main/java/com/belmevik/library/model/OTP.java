package com.belmevik.library.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of user/verifyBeta: the code received by SMS and the number it was sent to.
 */
public class OTP {

    @SerializedName("otp")
    @Expose
    private long otp;
    @SerializedName("mobileNo")
    @Expose
    private String mobileNo;

    public long getOtp() {
        return otp;
    }

    public void setOtp(long otp) {
        this.otp = otp;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    @Override
    public String toString() {
        return "OTP{otp=" + otp + ", mobileNo='" + mobileNo + "'}";
    }
}
