/*
 * Question text view built on AppTextView. The parent constructor first runs its own font
 * handling, and then this class's private init reads the same attributes again. When fontName is
 * missing or "roboto", it sets the typeface returned by getHalweticaTypeface; otherwise the
 * parent's choice stands. A 1.2 line-spacing multiplier is applied in every case.
 */
package com.belmevik.library.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;

public class QuestionTextView extends AppTextView {
    public QuestionTextView(Context context) {
        super(context);
        init(null, 0,context);
    }

    public QuestionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0,context);
    }

    public QuestionTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle,context);
    }
    /**
     * This private method does not override AppTextView's init. Both run, the parent's first.
     */
    private void init(AttributeSet attrs, int defStyle,Context context) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.AppTextView, defStyle, 0);

        String fontName = a.getString(R.styleable.AppTextView_fontName);
        a.recycle();
        // The parent leaves a missing or roboto name alone, but here that case switches to the
        // typeface from getHalweticaTypeface.
        if(fontName == null || fontName.equalsIgnoreCase("roboto")) {
            setTypeface(Belmevik.getInstance().getHalweticaTypeface());
        }


        // This runs unconditionally, so the 1.2 spacing also holds in the cases where the parent
        // skipped it.
        float add = 0.0f;
        float mult = 1.2f;
        setLineSpacing(add, mult);
    }




}
