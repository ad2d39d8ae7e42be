package com.belmevik.library.model.master;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A share text for inviting friends; "xxxx" in it stands for the sender's name.
 */
public class Invite {

    @SerializedName("inviteText")
    @Expose
    private String inviteText;

    public String getInviteText() {
        return inviteText;
    }
}
