/*
 * Lets Glide load an image into a LinearLayout; setResource hands each loaded GlideDrawable to the
 * inherited setDrawable.
 */
package com.belmevik.library.helper.glideHelper;

import android.widget.LinearLayout;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

/**
 * Sets a loaded drawable as the LinearLayout's background.
 */
public class LinearLayoutTarget extends ViewGroupTarget<GlideDrawable> {

    public LinearLayoutTarget(LinearLayout layout) {
        super(layout);
    }

    @Override
    protected void setResource(GlideDrawable resource) {
        setDrawable(resource);
    }
}
