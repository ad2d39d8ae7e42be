package com.belmevik.library.campaign;

/**
 * A finished campaign waiting to be reported through campaign/save. mappedBy names the screen the
 * campaign was started from.
 */
public class CompletedCampaign {

    private String appUserId;
    private long campaignId;
    private String mappedBy;

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public long getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(long campaignId) {
        this.campaignId = campaignId;
    }

    public String getMappedBy() {
        return mappedBy;
    }

    public void setMappedBy(String mappedBy) {
        this.mappedBy = mappedBy;
    }
}
