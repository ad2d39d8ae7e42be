/*
 * Text view that applies a custom typeface named by its fontName attribute. Each constructor feeds
 * its attributes and default style into init, which reads the name, fetches the typeface from
 * Belmevik and sets a 1.2 line-spacing multiplier. A missing name, or "roboto" in any letter case,
 * leaves the default font and spacing. QuestionTextView extends this class, so this init runs
 * before its own.
 */
package com.belmevik.library.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;

public class AppTextView extends AppCompatTextView {

    public AppTextView(Context context) {
        super(context);
        init(null, 0,context);
    }

    public AppTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0,context);
    }

    public AppTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle,context);
    }

    private void init(AttributeSet attrs, int defStyle,Context context) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.AppTextView, defStyle, 0);

        String fontName = a.getString(R.styleable.AppTextView_fontName);
        // Only the String is kept, so the array can be recycled before the typeface work.
        a.recycle();
        if(fontName!=null) {
                if( !fontName.equalsIgnoreCase("roboto")){
                    Typeface myTypeface=null;
                    try {
                        // A NullPointerException thrown during the lookup is caught and ignored,
                        // so the view keeps its current typeface.
                        myTypeface = Belmevik.getInstance().getTypeface(fontName);
                    }catch (NullPointerException e){

                    }
                    if(myTypeface != null) {
                        setTypeface(myTypeface);
                    }
                    // With zero extra spacing and a 1.2 multiplier, a 30px line becomes 36px tall.
                    float add = 0.0f;
                    float mult = 1.2f;
                    setLineSpacing(add, mult);
                }
        }

    }
}
