/*
 * Shows a full-width dialog with two selectable rows, optimize and don't optimize. Tapping either
 * row shows the arrow beside it and hides the other, so after any tap exactly one arrow is
 * visible. Cancel dismisses the dialog. initUi must run after setContentView, because it sets the
 * window layout and looks up the row and arrow views that onClickListener and onClick depend on.
 * Two helpers colour parts of a text with foreground spans.
 */
package com.belmevik.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.utils.AppPreferenceManager;

public class DialogDontOptimizeBelmevik extends Dialog implements View.OnClickListener {
    Context context;
    LinearLayout ll_optimize;
    LinearLayout ll_dontOptimize;
    ImageView ivArrow_Optimize;
    ImageView ivArrow_dontOptimize;
    TextView tvOptimize, tvDontOptimize,tvDontOptiHeadlineOne;
    AppPreferenceManager appPreferenceManager;

    public DialogDontOptimizeBelmevik(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dont_optimize_belmevik);
        initUi();
    }

    private void initUi() {
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The arrows are drawn through the helper and then looked up again into fields, so that
        // onClick can later switch their visibility.
        GlideHelper.setImageDrawable(context, R.drawable.sdk_show_hand_downward, (ImageView) findViewById(R.id.ivHandDownward));
        GlideHelper.setImageDrawable(context, R.drawable.sdk_right_arrow, (ImageView) findViewById(R.id.ivArrow_Optimize));
        GlideHelper.setImageDrawable(context, R.drawable.sdk_right_arrow, (ImageView) findViewById(R.id.ivArrow_dontOptimize));
        ll_optimize = (LinearLayout) findViewById(R.id.ll_optimize);
        ll_dontOptimize = (LinearLayout) findViewById(R.id.ll_dontOptimize);
        ivArrow_Optimize = (ImageView) findViewById(R.id.ivArrow_Optimize);
        ivArrow_dontOptimize = (ImageView) findViewById(R.id.ivArrow_dontOptimize);
        onClickListener();
    }

    /**
     * Colours the first occurrence of getSubStr, from its index to that index plus its length,
     * with the end excluded. For example, str "Tap Done" with sub "Done" colours indices 4 to 8.
     * The substring must occur in str, because indexOf otherwise gives −1 and setSpan rejects a
     * negative start.
     */
    private void makeSpannable(TextView tvNotificationFirstTarget, String str, String getSubStr) {
        SpannableString span1 = new SpannableString(str);
        int start = str.indexOf(getSubStr);
        int end = getSubStr.length() + start;
        span1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.sdk_pale_yellow)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNotificationFirstTarget.setText(span1);
    }

    private void spanableUI() {
        String doneText = String.valueOf("Find Belmevik Below and Tap on Don\'t optimize button");
        Spannable strHeadlineOne = new SpannableStringBuilder(doneText);
        // Each indexOf finds the first match in the fixed headline; "Don't" and "optimize" each
        // appear once, so each span covers exactly that word.
        strHeadlineOne.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.sdk_skyBlue)), doneText.indexOf("Don\'t"), doneText.indexOf("Don\'t") + String.valueOf("Don\'t").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        strHeadlineOne.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.sdk_skyBlue)), doneText.indexOf("optimize"), doneText.indexOf("optimize") + String.valueOf("optimize").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDontOptiHeadlineOne.setText(strHeadlineOne);
    }

    private void onClickListener() {
        ll_optimize.setOnClickListener(this);
        ll_dontOptimize.setOnClickListener(this);
        // Cancel only dismisses; no record is kept of which row was selected.
        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tvDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any view other than the optimize row, which here means the don't-optimize row, selects
        // the second arrow.
        if (v.getId() == R.id.ll_optimize) {
            ivArrow_Optimize.setVisibility(View.VISIBLE);
            ivArrow_dontOptimize.setVisibility(View.INVISIBLE);
        } else {
            ivArrow_Optimize.setVisibility(View.INVISIBLE);
            ivArrow_dontOptimize.setVisibility(View.VISIBLE);
        }
    }

}
