package com.belmevik.library.activity.quizRoom;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The slide, scale and fade animations of the quiz room screens. Slides move by the width or
 * height of the parent; entries decelerate, exits accelerate and keep their end state.
 */
public class AnimationCreator {

    private AnimationCreator() {
    }

    public static Animation inFromLeftAnimation(int duration) {
        return slide(-1f, 0f, 0f, 0f, duration, true);
    }

    public static Animation inFromRightAnimation(int duration) {
        return slide(1f, 0f, 0f, 0f, duration, true);
    }

    public static Animation outToLeftAnimation(int duration) {
        return slide(0f, -1f, 0f, 0f, duration, false);
    }

    public static Animation outToRightAnimation(int duration) {
        return slide(0f, 1f, 0f, 0f, duration, false);
    }

    public static Animation inFromBottomAnimation(int duration) {
        return slide(0f, 0f, 1f, 0f, duration, true);
    }

    public static Animation outToBottomAnimation(int duration) {
        return slide(0f, 0f, 0f, 1f, duration, false);
    }

    /**
     * Shrinks the view to nothing around its centre.
     */
    public static Animation shrinkOutAnimation(int duration) {
        Animation animation = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        return setUp(animation, duration, false);
    }

    /**
     * Grows the view from nothing to full size around its centre.
     */
    public static Animation zoomInAnimation(int duration) {
        Animation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        return setUp(animation, duration, true);
    }

    /**
     * Fades in after startOffset ms; the view stays transparent until then, so staggered offsets
     * show items one after another.
     */
    public static Animation fadeInAnimation(int duration, int startOffset) {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setStartOffset(startOffset);
        animation.setFillBefore(true);
        return setUp(animation, duration, true);
    }

    private static Animation slide(float fromX, float toX, float fromY, float toY, int duration, boolean in) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
        return setUp(animation, duration, in);
    }

    private static Animation setUp(Animation animation, int duration, boolean in) {
        animation.setDuration(duration);
        if (in) {
            animation.setInterpolator(new DecelerateInterpolator());
        } else {
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setFillAfter(true);
        }
        return animation;
    }
}
