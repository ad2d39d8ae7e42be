package com.belmevik.library.model.master;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A quiz question category. name is the key a question's categoryId refers to; label and image
 * are shown on the question count screen.
 */
public class Category {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Set once the image is in Glide's disk cache. Transient, so it is neither read from the
     * reply nor stored with the master data.
     */
    public transient boolean isCached;

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getImage() {
        return image;
    }
}
