package com.belmevik.library.activity.winner.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of quiz_final_data and referral/winners. The list is an ArrayList, which callers cast to.
 */
public class WinnerData {

    @Expose
    @SerializedName("winners")
    private ArrayList<Winner> winners = new ArrayList<>();

    public List<Winner> getWinners() {
        return winners;
    }
}
