package com.belmevik.library.cricketprediction.winner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of a match leaderboard. time is when the score was reached, in epoch ms; an earlier
 * time ranks first on equal scores.
 */
public class RankModel {

    @Expose
    @SerializedName("rank")
    private long rank;
    @Expose
    @SerializedName("score")
    private long score;
    @Expose
    @SerializedName("money")
    private long money;
    @Expose
    @SerializedName("time")
    private long time;
    @Expose
    @SerializedName("user")
    private RankUser user;

    public long getRank() {
        return rank;
    }

    public long getScore() {
        return score;
    }

    public long getMoney() {
        return money;
    }

    public long getTime() {
        return time;
    }

    public RankUser getUser() {
        return user;
    }
}
