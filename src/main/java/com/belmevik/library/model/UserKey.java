/*
 * Write-only request bean: Gson sends the three fields under "id", "fcmid" and "lang". A field
 * left unset stays null, and whether Gson then omits the key or sends null depends on its
 * serializeNulls setting.
 */
package com.belmevik.library.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of user/updateUserDetail when only the push id and language change.
 */
public class UserKey {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("fcmid")
    @Expose
    private String fcmid;
    @SerializedName("lang")
    @Expose
    private String lang;

    public void setId(String id) {
        this.id = id;
    }

    public void setFcmid(String fcmid) {
        this.fcmid = fcmid;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
