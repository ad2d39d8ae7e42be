/*
 * Lets Glide load an image into a RelativeLayout; setResource hands each loaded GlideDrawable to
 * the inherited setDrawable.
 */
package com.belmevik.library.helper.glideHelper;

import android.widget.RelativeLayout;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

/**
 * Sets a loaded drawable as the RelativeLayout's background.
 */
public class RelativeLayoutTarget extends ViewGroupTarget<GlideDrawable> {

    public RelativeLayoutTarget(RelativeLayout layout) {
        super(layout);
    }

    @Override
    protected void setResource(GlideDrawable resource) {
        setDrawable(resource);
    }
}
