package com.belmevik.library.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of user/wallets: coins, plus the game and referral money balances. It is kept under
 * "userWallet".
 */
public class UserWallet {

    @SerializedName("coinBalance")
    @Expose
    private long coinBalance;
    @SerializedName("walletBalance")
    @Expose
    private double walletBalance;
    @SerializedName("referralBalance")
    @Expose
    private double referralBalance;

    public long getCoinBalance() {
        return coinBalance;
    }

    public void setCoinBalance(long coinBalance) {
        this.coinBalance = coinBalance;
    }

    public double getWalletBalanec() {
        return walletBalance;
    }

    public double getReferralBalance() {
        return referralBalance;
    }
}
