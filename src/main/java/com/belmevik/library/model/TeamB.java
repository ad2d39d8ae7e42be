/*
 * Parcelable, Gson-mapped twin of TeamA with the same three string fields. writeToParcel and the
 * Parcel constructor must keep name, shortName and flagUrl in the same order. If the order
 * differs, the strings are read back into the wrong fields without any error. CREATOR is the entry
 * point Android uses to unparcel single teams and arrays.
 */
package com.belmevik.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One side of a match: its name, short name and flag image.
 */
public class TeamB implements Parcelable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("shortName")
    @Expose
    private String shortName;
    @SerializedName("flagUrl")
    @Expose
    private String flagUrl;

    /**
     * Gson builds instances through this no-arg constructor; CREATOR goes through the Parcel
     * constructor instead.
     */
    public TeamB() {
    }

    protected TeamB(Parcel in) {
        name = in.readString();
        shortName = in.readString();
        flagUrl = in.readString();
    }

    public static final Creator<TeamB> CREATOR = new Creator<TeamB>() {
        @Override
        public TeamB createFromParcel(Parcel in) {
            return new TeamB(in);
        }

        @Override
        public TeamB[] newArray(int size) {
            return new TeamB[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(shortName);
        dest.writeString(flagUrl);
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getFlagUrl() {
        return flagUrl;
    }
}
