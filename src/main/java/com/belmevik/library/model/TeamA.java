/*
 * Gson-mapped and Parcelable, so a team read from JSON can be put into a Bundle or Intent. The
 * Parcel constructor reads the three strings in exactly the order writeToParcel writes them.
 * Swapping either side would put the short name into name, and so on. CREATOR rebuilds single
 * instances and arrays for Android.
 */
package com.belmevik.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One side of a match: its name, short name and flag image.
 */
public class TeamA implements Parcelable {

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
     * Gson creates instances through this no-arg constructor; the Parcel constructor is the one
     * CREATOR uses.
     */
    public TeamA() {
    }

    protected TeamA(Parcel in) {
        name = in.readString();
        shortName = in.readString();
        flagUrl = in.readString();
    }

    public static final Creator<TeamA> CREATOR = new Creator<TeamA>() {
        @Override
        public TeamA createFromParcel(Parcel in) {
            return new TeamA(in);
        }

        @Override
        public TeamA[] newArray(int size) {
            return new TeamA[size];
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
