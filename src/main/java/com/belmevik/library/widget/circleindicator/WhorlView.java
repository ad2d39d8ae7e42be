/*
 * Draws a spinner of up to three arcs, each a quarter turn long, on circles that shrink inward,
 * using colours from the SDK's resources. start records the start time and triggers a draw. Each
 * onDraw computes every arc's angle from the time since start and then schedules the next frame,
 * so the animation runs for as long as isCircling stays true. stop takes effect at the next draw.
 */
package com.belmevik.library.widget.circleindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.belmevik.library.R;

/**
 * Loading spinner: three nested arcs turning at different speeds while it circles. It draws
 * nothing when stopped, so a stopped spinner left visible shows as empty space.
 */
public class WhorlView extends View {

    /**
     * Degrees per second of each arc, outermost first.
     */
    private static final float[] SPEEDS = {360f, 270f, 180f};
    private static final float SWEEP_ANGLE = 90f;
    private final Paint[] paints = new Paint[SPEEDS.length];
    private final RectF oval = new RectF();
    private final float strokeWidth;
    private boolean isCircling;
    private long startTime;

    public WhorlView(Context context) {
        this(context, null);
    }

    public WhorlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhorlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Three dp in pixels. The outer arc is inset by this much so its stroke stays inside the
        // padding, and each inner circle is two strokes smaller.
        strokeWidth = 3 * context.getResources().getDisplayMetrics().density;
        int[] colors = {ContextCompat.getColor(context, R.color.sdk_yellow),
                ContextCompat.getColor(context, R.color.sdk_skyBlue),
                ContextCompat.getColor(context, R.color.sdk_beanRed)};
        for (int i = 0; i < paints.length; i++) {
            paints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
            paints[i].setStyle(Paint.Style.STROKE);
            paints[i].setStrokeCap(Paint.Cap.ROUND);
            paints[i].setStrokeWidth(strokeWidth);
            paints[i].setColor(colors[i]);
        }
    }

    public void start() {
        if (!isCircling) {
            isCircling = true;
            // Set only on a fresh start, so calling start while the spinner runs does not make the
            // arcs jump back.
            startTime = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    public void stop() {
        isCircling = false;
        invalidate();
    }

    public boolean isCircling() {
        return isCircling;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isCircling) {
            return;
        }
        float elapsedSeconds = (SystemClock.uptimeMillis() - startTime) / 1000f;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - strokeWidth;
        // At density 1, in a 100 × 100 view without padding, the radii are 47, 41 and 35 px. In a
        // view too small for an arc, the loop stops once the radius reaches zero.
        for (int i = 0; i < paints.length && radius > 0; i++) {
            oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            // Odd arcs turn the other way, so the arcs cross each other.
            float angle = (elapsedSeconds * SPEEDS[i]) % 360f;
            canvas.drawArc(oval, i % 2 == 0 ? angle : -angle, SWEEP_ANGLE, false, paints[i]);
            radius -= 2 * strokeWidth;
        }
        // Keeps redrawing, one frame after another, until stopped.
        postInvalidateOnAnimation();
    }
}
