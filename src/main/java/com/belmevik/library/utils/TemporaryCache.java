/*
 * Holds in-memory, process-wide data in a single eagerly created instance reached through
 * getInstance. It keeps lists of matches, game earnings, referral earnings, coin histories and
 * campaigns, plus an OTP string and a last campaign update time, until setters replace them.
 * Nothing here is persisted. The getters hand out the live lists, and three setters empty the old
 * list before swapping it out, which callers still holding that list will notice.
 */
package com.belmevik.library.utils;

import com.belmevik.library.campaign.Campaign;
import com.belmevik.library.model.CoinHistory;
import com.belmevik.library.model.GameEarnning;
import com.belmevik.library.model.Match;

import java.util.ArrayList;

public class TemporaryCache {

    private static final TemporaryCache ourInstance = new TemporaryCache();
    private ArrayList<Match> matches = new ArrayList<>();
    private ArrayList<GameEarnning> gameEarnnings = new ArrayList<>();
    private ArrayList<GameEarnning> referalEarning = new ArrayList<>();
    /**
     * Starts at zero, meaning no campaign update time has been recorded yet.
     */
    private long lastCampaignUpdateTime = 0l;
    private String OTP = "";
    private ArrayList<CoinHistory> coinHistories = new ArrayList<>();
    private ArrayList<Campaign> campaigns = new ArrayList<>();
    /**
     * This flag is static, while isIncorrectTime below is an instance field. With only one
     * instance, both act as app-wide values.
     */
    public static boolean watchedVideo = false;
    public boolean isIncorrectTime = false;

    public static TemporaryCache getInstance() {
        return ourInstance;
    }

    private TemporaryCache() {
    }

    /**
     * Returns the stored list itself, so a caller's changes are seen by every other user of the
     * cache.
     */
    public ArrayList<Match> getMatches() {
        return matches;
    }

    public void setMatches(ArrayList<Match> matches) {
        this.matches = matches;
    }

    public String getOTP() {
        return OTP;
    }

    public void setOTP(String OTP) {
        this.OTP = OTP;
    }

    public ArrayList<CoinHistory> getCoinHistories() {
        return coinHistories;
    }

    /**
     * The previous list, unless it is the one passed in, is cleared before it is replaced, so any
     * reference a caller took from the getter earlier becomes empty.
     */
    public void setCoinHistories(ArrayList<CoinHistory> coinHistories) {
        if (this.coinHistories != coinHistories) this.coinHistories.clear();
        this.coinHistories = coinHistories;
    }

    public ArrayList<GameEarnning> getGameEarnnings() {
        return gameEarnnings;
    }

    /**
     * Same clearing rule as setCoinHistories: passing the current list keeps its contents, and
     * passing a different list empties the old one first.
     */
    public void setGameEarnnings(ArrayList<GameEarnning> gameEarnnings) {
        if (this.gameEarnnings != gameEarnnings) this.gameEarnnings.clear();
        this.gameEarnnings = gameEarnnings;
    }

    public ArrayList<GameEarnning> getReferalEarning() {
        return referalEarning;
    }

    public void setReferalEarning(ArrayList<GameEarnning> referalEarning) {
        if (this.referalEarning != referalEarning) this.referalEarning.clear();
        this.referalEarning = referalEarning;
    }

    public ArrayList<Campaign> getCampaigns() {
        return campaigns;
    }

    /**
     * Unlike the earnings and history setters, this one does not clear the previous list.
     */
    public void setCampaigns(ArrayList<Campaign> campaigns) {
        this.campaigns = campaigns;
    }

    public long getLastCampaignUpdateTime() {
        return lastCampaignUpdateTime;
    }

    public void setLastCampaignUpdateTime(long lastCampaignUpdateTime) {
        this.lastCampaignUpdateTime = lastCampaignUpdateTime;
    }
}
