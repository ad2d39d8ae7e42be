package com.belmevik.library.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user as user/addVerifiedUser returns it. The same JSON is also read as a User, which calls the
 * number "mobileno" where this reads "mobile".
 */
public class OldUser {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("displayName")
    @Expose
    private String displayName;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("profileImage")
    @Expose
    private String profileImage;
    @SerializedName("pan")
    @Expose
    private String pan;
    /**
     * Boxed, so a reply without the key leaves it null.
     */
    @SerializedName("imported")
    @Expose
    private Boolean imported;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getPan() {
        return pan;
    }

    public Boolean getImported() {
        return imported;
    }

    @Override
    public String toString() {
        return "OldUser{id='" + id + "', firstName='" + firstName + "', mobile='" + mobile
                + "', imported=" + imported + "}";
    }
}
