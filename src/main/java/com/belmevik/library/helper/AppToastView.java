package com.belmevik.library.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

/**
 * Shows a layout as a long toast, so a hint stays visible over another app's screen, e.g. over
 * the system battery settings.
 */
public class AppToastView {

    private Context context;

    public AppToastView(Context context) {
        this.context = context;
    }

    public void showBatterOptimizationText(int layoutRes) {
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }
}
