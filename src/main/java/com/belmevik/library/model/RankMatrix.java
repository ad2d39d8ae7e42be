package com.belmevik.library.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of a match's prize breakup: a rank or rank range and the money it pays.
 */
public class RankMatrix {

    @SerializedName("rank")
    @Expose
    private String rank;
    @SerializedName("moneyPool")
    @Expose
    private String moneyPool;

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getMoneyPool() {
        return moneyPool;
    }

    public void setMoneyPool(String moneyPool) {
        this.moneyPool = moneyPool;
    }
}
