/*
 * Shows the outcome of a transfer using the extras set by TransferActivity. It reads the result
 * flag, amount, mobile number and time from the intent, then shows either the success panel with
 * amount and number or the failure panel. It closes at once when there is no result flag. On
 * success it also asks RatingHelper to show its popup.
 */
package com.belmevik.library.activity.wallet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikActivity;
import com.belmevik.library.activity.lifecycle.LifeCycleHelper;
import com.belmevik.library.helper.RatingHelper;
import com.belmevik.library.helper.glideHelper.GlideHelper;

public class TransferResultActivity extends BelmevikActivity {

    /**
     * Presence of this key is what onCreate checks; without it the screen closes at once.
     */
    public static final String ARG_TRANSFER_RESULT = "ARG_TRANSFER_RESULT";
    /**
     * Expected as a String extra, since TransferActivity sends the amount in string form.
     */
    public static final String ARG_TRANSFER_AMOUNT = "ARG_TRANSFER_AMOUNT";
    public static final String ARG_TRANSFER_TO_MOBILE = "ARG_TRANSFER_TO_MOBILE";
    public static final String ARG_TRANSFER_TIME_STAMP = "ARG_TRANSFER_TIME_STAMP";

    boolean transferResult;
    String transferAmount, transferToMobile;
    long timeStamp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sdk_transfer_result);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");

        // Checks for the key itself, not its value, so a false result still reaches the failure
        // UI.
        if (getIntent().hasExtra(ARG_TRANSFER_RESULT)) {
            transferResult = getIntent().getBooleanExtra(ARG_TRANSFER_RESULT, false);
            transferAmount = getIntent().getStringExtra(ARG_TRANSFER_AMOUNT);
            transferToMobile = getIntent().getStringExtra(ARG_TRANSFER_TO_MOBILE);
            // A missing time stamp falls back to the time this screen opens.
            timeStamp = getIntent().getLongExtra(ARG_TRANSFER_TIME_STAMP, System.currentTimeMillis());

            // The rating popup follows only a successful transfer.
            if (transferResult) {
                initTransferSuccessUI();
                openRatingHelper();
            } else {
                initTransferFailUI();
            }
        } else {
            finish();
        }
        new LifeCycleHelper(this).registerGameReciever();
    }

    private void openRatingHelper() {
        new RatingHelper(this).showLikePopUp();
    }

    private void initTransferFailUI() {
        findViewById(R.id.ll_paytmSuccess).setVisibility(View.GONE);
        findViewById(R.id.ll_paytmFail).setVisibility(View.VISIBLE);
        GlideHelper.setImageDrawable(this, R.drawable.sdk_ic_transfer_fail, (ImageView) findViewById(R.id.iv_paytmFail));
    }

    /**
     * Shows the success panel and hides the failure panel, then fills in the amount and number
     * read in onCreate, so it must run after they are set.
     */
    private void initTransferSuccessUI() {
        findViewById(R.id.ll_paytmSuccess).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_paytmFail).setVisibility(View.GONE);
        GlideHelper.setImageDrawable(this, R.drawable.sdk_ic_transfer_success, (ImageView) findViewById(R.id.iv_paytmSuccess));
        ((TextView)findViewById(R.id.tv_transferredAmount)).setText(transferAmount);
        ((TextView)findViewById(R.id.tv_transferredTOMobile)).setText(transferToMobile);
    }


    /**
     * Consumes every menu item; only the home arrow finishes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
