/*
 * Draws one dot per ViewPager page in a centred row, with the current page's dot fully opaque
 * white and the rest faint. setViewPager reads the page count and current page once, then
 * registers a listener that updates the current page and redraws on each page selection. onMeasure
 * sizes the view to the row plus padding, and onDraw lays the dots out from that same count.
 */
package com.belmevik.library.widget.circleindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewPager, one per page, with the current page's dot filled.
 */
public class CircleIndicator extends View {

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float dotGap;
    private int pageCount;
    private int currentPage;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are dp turned into pixels: at density 2 a dot has an 8 px radius and there are 16
        // px between dots.
        dotRadius = 4 * density;
        dotGap = 8 * density;
        selectedPaint.setColor(Color.WHITE);
        unselectedPaint.setColor(Color.WHITE);
        // An alpha of 0x60 out of 0xFF makes the other dots about 38 percent opaque.
        unselectedPaint.setAlpha(0x60);
    }

    /**
     * The pager must already have its adapter; the dot count is read from it here.
     */
    public void setViewPager(ViewPager viewPager) {
        pageCount = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        currentPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
            }
        });
        // The dot count can change the measured width, so layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For three pages at density 2 this is 3 × 16 + 2 × 16 = 80 px wide, plus padding.
        // Math.max keeps the gap term at zero rather than negative when there are no pages.
        int width = (int) (pageCount * 2 * dotRadius + Math.max(0, pageCount - 1) * dotGap)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * dotRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0) {
            return;
        }
        float rowWidth = pageCount * 2 * dotRadius + (pageCount - 1) * dotGap;
        // x is the first dot's centre: half the space left over beside the row, plus one radius.
        float x = (getWidth() - rowWidth) / 2f + dotRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            canvas.drawCircle(x, y, dotRadius, i == currentPage ? selectedPaint : unselectedPaint);
            x += 2 * dotRadius + dotGap;
        }
    }
}
