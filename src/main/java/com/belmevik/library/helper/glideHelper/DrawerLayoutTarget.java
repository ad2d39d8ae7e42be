/*
 * Lets Glide load an image into a DrawerLayout; setResource hands each loaded GlideDrawable to the
 * inherited setDrawable.
 */
package com.belmevik.library.helper.glideHelper;

import android.support.v4.widget.DrawerLayout;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

/**
 * Sets a loaded drawable as the DrawerLayout's background.
 */
public class DrawerLayoutTarget extends ViewGroupTarget<GlideDrawable> {

    public DrawerLayoutTarget(DrawerLayout layout) {
        super(layout);
    }

    @Override
    protected void setResource(GlideDrawable resource) {
        setDrawable(resource);
    }
}
