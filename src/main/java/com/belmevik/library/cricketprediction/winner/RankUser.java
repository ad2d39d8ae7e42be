/*
 * Gson fills each field from the JSON key named in @SerializedName; @Expose keeps the field when
 * Gson is set to skip fields without that annotation.
 */
package com.belmevik.library.cricketprediction.winner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The player shown on a leaderboard row.
 */
public class RankUser {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("firstName")
    private String firstName;
    @Expose
    @SerializedName("profileImage")
    private String profileImage;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getProfileImage() {
        return profileImage;
    }
}
