package com.belmevik.library.model.master;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The cricket prediction part of the master data: banners, invite texts and the amounts shown in
 * the prediction and referral cards. Amounts are text and are shown as sent.
 */
public class Prediction {

    @SerializedName("banners")
    @Expose
    private List<Banner> banners = new ArrayList<>();
    @SerializedName("invites")
    @Expose
    private List<Invite> invites = new ArrayList<>();
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("maxAmount")
    @Expose
    private String maxAmount;
    @SerializedName("referralAmount")
    @Expose
    private String referralAmount;
    @SerializedName("yestAmount")
    @Expose
    private String yestAmount;
    @SerializedName("yestWinners")
    @Expose
    private String yestWinners;

    public List<Banner> getBanners() {
        return banners;
    }

    public List<Invite> getInvites() {
        return invites;
    }

    public String getLink() {
        return link;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public String getReferralAmount() {
        return referralAmount;
    }

    public String getYestAmount() {
        return yestAmount;
    }

    public String getYestWinners() {
        return yestWinners;
    }
}
