package com.belmevik.library.activity.winner.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One winner of a quiz. money is text holding a decimal amount; callers parse it.
 */
public class Winner {

    @Expose
    @SerializedName("money")
    private String money;

    @Expose
    @SerializedName("user")
    private User user;

    public String getMoney() {
        return money;
    }

    public User getUser() {
        return user;
    }
}
