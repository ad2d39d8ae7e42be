/*
 * Describes one install campaign, filled partly from JSON and partly by app code, that can be
 * written to and rebuilt from a Parcel. Five fields carry @SerializedName keys, and the keys
 * campaignImageUrl and name land in iconImageUrl and appName. Install time, initiator, completion,
 * coins, match id and click id have no such mapping. writeToParcel and the Parcel constructor
 * handle nine fields in one fixed order, so matchId and clickId come back as 0 and null after a
 * parcel round trip.
 */
package com.belmevik.library.campaign;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Campaign implements Parcelable {
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public long getMatchId() {
        return matchId;
    }

    public void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    /**
     * Set by the install adapter only when the campaign type is 1 and a match is present;
     * otherwise it stays 0.
     */
    private long matchId;

    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("appId")
    private String appId;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("campaignImageUrl")
    private String iconImageUrl;

    @Expose
    @SerializedName("name")
    private String appName;
    /**
     * Set to the click time in milliseconds by the install adapter before the redirect dialog
     * opens.
     */
    private long installTime;
    /**
     * Copied from the adapter's campaign type on each click.
     */
    private int campaignInitiator;
    private boolean isCompleted;
    private int coins;
    private String clickId;

    public Campaign() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them: id, appId, url, icon, name,
     * install time, initiator, completion, coins. Any other order misaligns every later value.
     */
    protected Campaign(Parcel in) {
        id = in.readLong();
        appId = in.readString();
        url = in.readString();
        iconImageUrl = in.readString();
        appName = in.readString();
        installTime = in.readLong();
        campaignInitiator = in.readInt();
        // Completion travels as one byte, and any nonzero byte reads back as true.
        isCompleted = in.readByte() != 0;
        coins = in.readInt();
    }

    /**
     * The write order here is the contract the Parcel constructor depends on, so a new field must
     * be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(appId);
        dest.writeString(url);
        dest.writeString(iconImageUrl);
        dest.writeString(appName);
        dest.writeLong(installTime);
        dest.writeInt(campaignInitiator);
        dest.writeByte((byte) (isCompleted ? 1 : 0));
        dest.writeInt(coins);
    }

    /**
     * The Parcelable mechanism uses this to rebuild single campaigns and to size campaign arrays.
     */
    public static final Creator<Campaign> CREATOR = new Creator<Campaign>() {
        @Override
        public Campaign createFromParcel(Parcel in) {
            return new Campaign(in);
        }

        @Override
        public Campaign[] newArray(int size) {
            return new Campaign[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    /**
     * The text covers id, app id, URL, icon, name, install time, initiator and completion, but
     * leaves out match id, coins and click id.
     */
    @Override
    public String toString() {
        return "Campaign{" +
                "id=" + id +
                ", appId='" + appId + '\'' +
                ", url='" + url + '\'' +
                ", iconImageUrl='" + iconImageUrl + '\'' +
                ", appName='" + appName + '\'' +
                ", installTime=" + installTime +
                ", campaignInitiator=" + campaignInitiator +
                ", isCompleted=" + isCompleted +
                '}';
    }

    public int getCampaignInitiator() {
        return campaignInitiator;
    }

    public void setCampaignInitiator(int campaignInitiator) {
        this.campaignInitiator = campaignInitiator;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

}
