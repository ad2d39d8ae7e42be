/*
 * Gson model of the user fields of a winner, read-only once parsed; any field missing from the
 * JSON stays null. Each field maps to its SerializedName key, and @Expose matters only for a Gson
 * built with excludeFieldsWithoutExposeAnnotation.
 */
package com.belmevik.library.activity.winner.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The winner's public profile as a winners list returns it.
 */
public class User {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("firstName")
    private String firstName;

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("profileImage")
    private String profileImage;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getCity() {
        return city;
    }

    public String getProfileImage() {
        return profileImage;
    }
}
