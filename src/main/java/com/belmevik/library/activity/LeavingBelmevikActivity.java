/*
 * Shows a short leaving screen for about one second, then closes itself with a fade. The timer is
 * posted in onResume and removed in onPause, so leaving and coming back starts the full second
 * again.
 */
package com.belmevik.library.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.belmevik.library.R;

public class LeavingBelmevikActivity extends AppCompatActivity {

    /**
     * Created on the main thread along with the activity, so the posted runnable runs on the main
     * looper.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_leaving_belmevik);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(handler!=null) {
            handler.postDelayed(activityFinishRunnable, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (handler != null) {
                // Removing the pending finish while paused stops the screen closing in the
                // background. onResume posts it again.
                handler.removeCallbacks(activityFinishRunnable);
            }
        }
        catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }

    Runnable activityFinishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
            // Called right after finish(), it sets the fade animations used when this screen
            // closes.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    };

}
