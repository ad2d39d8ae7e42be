package com.belmevik.library.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * FrameLayout that sweeps a band of the shimmer colour across its children, left to right, while
 * the animation runs. The band is drawn only over pixels the children draw, so it follows their
 * shapes.
 */
public class ShimmerLayout extends FrameLayout {

    private static final int DEFAULT_DURATION = 1500;
    private final Paint shimmerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int shimmerColor = 0x80FFFFFF;
    private int shimmerDuration = DEFAULT_DURATION;
    private ValueAnimator animator;
    private boolean isShimmering;
    private float progress;

    public ShimmerLayout(Context context) {
        this(context, null);
    }

    public ShimmerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShimmerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        shimmerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    public void setShimmerColor(int shimmerColor) {
        this.shimmerColor = shimmerColor;
        invalidate();
    }

    /**
     * Takes effect at once if the shimmer is running.
     */
    public void setShimmerAnimationDuration(int durationMillis) {
        this.shimmerDuration = durationMillis;
        if (isShimmering) {
            stopAnimator();
            startAnimator();
        }
    }

    public void startShimmerAnimation() {
        if (isShimmering) {
            return;
        }
        isShimmering = true;
        startAnimator();
    }

    public void stopShimmerAnimation() {
        isShimmering = false;
        stopAnimator();
        invalidate();
    }

    private void startAnimator() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(shimmerDuration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void stopAnimator() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isShimmering && animator == null) {
            startAnimator();
        }
    }

    /**
     * The animator is released while detached and started again on reattach, so a hidden tab
     * does not keep redrawing.
     */
    @Override
    protected void onDetachedFromWindow() {
        stopAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (animator == null || width == 0 || height == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        int layer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // The band is a third of the width wide and travels from fully left of the view to fully
        // right of it over one cycle.
        float bandWidth = width / 3f;
        float left = -bandWidth + (width + bandWidth) * progress;
        int transparent = shimmerColor & 0x00FFFFFF;
        shimmerPaint.setShader(new LinearGradient(left, 0, left + bandWidth, 0,
                new int[]{transparent, shimmerColor, transparent}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, 0, left + bandWidth, height, shimmerPaint);
        canvas.restoreToCount(layer);
    }
}
