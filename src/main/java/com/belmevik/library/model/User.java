/*
 * Gson-mapped bean. Every field except userTag has a getter and a setter; userTag has only a
 * getter, so its value can come only from parsed JSON. Changing any @SerializedName key changes
 * the JSON this class reads and writes.
 */
package com.belmevik.library.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user, as user/verifyBeta and user/updateProfile return it. It is kept in
 * preferences under "Sdk_user". userTag is "NEW_USER" or "OLD_USER".
 */
public class User {

    /**
     * The id is held as text, not as a number.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("displayName")
    @Expose
    private String displayName;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * The key is all lowercase, and renaming it would leave the number null when replies are
     * parsed.
     */
    @SerializedName("mobileno")
    @Expose
    private String mobileno;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("profileImage")
    @Expose
    private String profileImage;
    /**
     * A plain string rather than an enum, so any other value from the server is kept as sent, and
     * code comparing it with the two tags matches neither.
     */
    @SerializedName("userTag")
    @Expose
    private String userTag;

    /**
     * This no-arg constructor lets Gson create the object. Fields stay null until JSON or a setter
     * fills them.
     */
    public User() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getUserTag() {
        return userTag;
    }
}
