/*
 * Read-only master-data bean that Gson fills with a single banner image URL.
 */
package com.belmevik.library.model.master;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Banner {

    @SerializedName("bannerUrl")
    @Expose
    private String bannerUrl;

    public String getBannerUrl() {
        return bannerUrl;
    }
}
