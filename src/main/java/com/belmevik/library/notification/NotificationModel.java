package com.belmevik.library.notification;

/**
 * A push notification's data, parsed by Gson from the FCM data map. category picks the screen a
 * tap opens, e.g. "sdkBelmevikGameWinner"; matchId is set for match notifications and wallet for
 * Paytm transfers.
 */
public class NotificationModel {

    private String category;
    private String heading;
    private String content;
    private String imageUrl;
    private long matchId;
    private String wallet;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getMatchId() {
        return matchId;
    }

    public void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    public String getWallet() {
        return wallet;
    }
}
