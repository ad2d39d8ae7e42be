/*
 * Glide target that shows a load's placeholder, error drawable and cleared state as the background
 * of a ViewGroup, while the loaded resource goes to the subclass through setResource. Implementing
 * the ViewAdapter lets a Glide animation read the current background and swap in a new one.
 */
package com.belmevik.library.helper.glideHelper;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ViewGroup;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

public abstract class ViewGroupTarget<Z> extends ViewTarget<ViewGroup, Z>  implements GlideAnimation.ViewAdapter {

    public ViewGroupTarget(ViewGroup view) {
        super(view);
    }

    /**
     * @inheritDoc
     */
    @Override
    public Drawable getCurrentDrawable() {
        // A Glide animation reads this as the starting picture of its transition.
        return view.getBackground();
    }

    @Override
    public void setDrawable(Drawable drawable) {
        try {
            // setBackground exists only from API 16; older devices take the deprecated
            // setBackgroundDrawable, which does the same job.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackgroundDrawable(drawable);
            } else {
                view.setBackground(drawable);
            }
        }catch (Exception e){

        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onLoadStarted(Drawable placeholder) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // A null placeholder removes the background.
                view.setBackgroundDrawable(placeholder);
            } else {
                view.setBackground(placeholder);
            }
        }catch (Exception e){

        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // The exception from the failed load is not used; only the error drawable, which
                // may be null, is shown.
                view.setBackgroundDrawable(errorDrawable);
            } else {
                view.setBackground(errorDrawable);
            }
        }catch (Exception exe){

        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackgroundDrawable(placeholder);
            } else {
                view.setBackground(placeholder);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        // The animation argument is ignored, so the resource is applied directly with no
        // transition.
        setResource(resource);
    }

    /**
     * Subclasses apply the loaded resource to the view group.
     *
     * @param resource to display.
     */
    protected abstract void setResource(Z resource);
}
