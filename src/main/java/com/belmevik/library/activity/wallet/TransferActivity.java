/*
 * Runs the screen where a user moves money from either the wallet balance or the referral balance
 * to a mobile number. onCreate reads the mode from the launching intent's extras, prefills the
 * user's mobile number and picks the matching balance. A button tap runs onTransferProceed, which
 * checks the amount against that balance and the connection. It then sends one of two recharge
 * requests, with a spinner shown while the request is pending. A success response opens
 * TransferResultActivity and closes this screen; an error or a specific "no wallet" reply shows a
 * dialog instead.
 */
package com.belmevik.library.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikActivity;
import com.belmevik.library.activity.lifecycle.LifeCycleHelper;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.client.Callback;
import com.belmevik.library.dialog.DialogRechargeResponse;
import com.belmevik.library.model.User;
import com.belmevik.library.model.UserWallet;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.views.AppEditText;
import com.belmevik.library.widget.circleindicator.WhorlView;

import retrofit2.Response;

public class TransferActivity extends BelmevikActivity implements View.OnClickListener {
    private String comingFlag;
    private Button btnRecharge;
    /**
     * Upper limit for the entered amount; it stays 0 when no wallet is stored, so only an amount
     * of 0 can pass checkBalance then.
     */
    private double balance = 0;
    private AppEditText etMobile, etAmount;
    private String TAG = TransferActivity.class.getSimpleName();
    private Context context;
    private WhorlView whorlView;
    private RelativeLayout relativeWhorlView;
    private UserWallet userWallet;
    /**
     * Mode flag filled by getRedemption: true selects the referral balance and referral endpoint,
     * false the wallet balance and wallet endpoint.
     */
    private boolean isReferalType;

    /**
     * Intent extra key read by getRedemption; callers put a boolean under it, and a missing key
     * reads as false.
     */
    public static String TAG_REDEEMPTION_TYPE = "redeemptionType";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sdk_transfer);
        setTitle(getString(R.string.sdk_transferToPayTm));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        context = this;
        btnRecharge = findViewById(R.id.btnRecharge);
        whorlView = findViewById(R.id.whorlView);
        relativeWhorlView = findViewById(R.id.relativeWhorlView);

        btnRecharge.setOnClickListener(this);
        User user = AndroidUtils.getUser(context);
        userWallet = AndroidUtils.getUserWallet(context);

        etMobile = findViewById(R.id.etMobile);
        etAmount = findViewById(R.id.etAmount);
        // The mode must be known before the balance is chosen below.
        isReferalType = getRedemption();
        if (user != null) {
            etMobile.setText(user.getMobileno());
        }
        if (userWallet != null) {
            // Wallet mode compares against the wallet balance, referral mode against the referral
            // balance.
            if (!isReferalType) {
                balance = userWallet.getWalletBalanec();
            }
            else{
                balance = userWallet.getReferralBalance();
            }
        }
        new LifeCycleHelper(this).registerGameReciever();
    }


    /**
     * Returns true only when the amount field is non-empty and not above balance, for example
     * balance 50.0 with "50" passes and "60" fails with a field error. The entry must be digits
     * fitting a long, or parseLong throws NumberFormatException.
     */
    private boolean checkBalance() {
        boolean result = true;
        String amount = etAmount.getText().toString();
        if (amount.length() > 0) {

            if (Long.parseLong(amount)>balance) {
                etAmount.setError("you have low balance");
                result = false;
            }
        } else {
            // Puts the button back in case a spinner is showing before the empty-amount message
            // appears.
            dismissProgress();
            Toast.makeText(this, getResources().getString(R.string.sdk_please_enter_amount), Toast.LENGTH_LONG).show();
            result = false;
        }
        return result;
    }

    /**
     * Returns true for every item, so all menu selections are consumed here; only the home arrow
     * closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * True if refer amount
     * False if win amount
     */
    private boolean getRedemption() {
        // Re-reads the extras on each call; when the intent or its extras are null, the current
        // field value is returned unchanged.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle arg = intent.getExtras();
            if (arg != null) {
                isReferalType = arg.getBoolean(TAG_REDEEMPTION_TYPE);
            }
        }
        return isReferalType;
    }

    /**
     * Entry point from the button; nothing is sent unless checkBalance passes and a connection is
     * reported. The amount is parsed again as an int, so it must fit that range.
     */
    public void onTransferProceed() {
        if (checkBalance()) {
            String mobileNo = etMobile.getText().toString();
            int amount = Integer
                    .parseInt(etAmount.getText().toString());
            // The mode decides the endpoint, so a referral transfer never goes through the wallet
            // request.
            if (!getRedemption()) {
                if (AndroidUtils.isInternetOn(this)) {
                    rechargeRequest(mobileNo, amount);
                } else {
                    Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
            } else {
                if (AndroidUtils.isInternetOn(this)) {
                    rechargeRequestReferal(mobileNo, amount);
                } else {
                    Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Sends the wallet recharge request asynchronously through ApiClient, and every callback path
     * hides the spinner again.
     */
    private void rechargeRequest(final String mobileNo, final int amount) {
        // Hiding the button for the length of the request stops a second tap from sending a
        // duplicate transfer.
        showProgress();

        ApiClient
                .get(Belmevik.getInstance().BASE_URL)
                .create(ApiClient.ApiInterface.class)
                .rechargeRequest(mobileNo, amount)
                .enqueue(new Callback<String>() {
                    @Override
                    public void success(Response<String> result) {

                        dismissProgress();
                        Logger.e(TAG, "response" + result.body());
                        // A null body ends the flow with the form still open and no message.
                        if (result.body() != null) {
                            String strMsg = result.body();
                            // Only this exact text, compared ignoring case, counts as a refusal;
                            // any other non-null body is treated as success.
                            if (strMsg.equalsIgnoreCase("You Don't have PayTM wallet with this number, Please create one!")) {
                                new DialogRechargeResponse(context, strMsg).show();
                            } else {
                                // The int amount goes on as a string because the result screen
                                // shows it as text.
                                openFinishIntent("" + amount, mobileNo);
                            }

                        }
                    }

                    // Shows the server's error text in the same dialog used for refusals.
                    @Override
                    public void failure(String error, int errorCode) {
                        Logger.e(TAG, "error str" + error);
                        Logger.e(TAG, "error code" + errorCode);
                        showGeneralPopUp(error);
                        dismissProgress();
                    }

                    // No message is shown here; only the spinner is removed so the user can try
                    // again.
                    @Override
                    public void onNetworkFail(String error) {
                        dismissProgress();
                    }
                });
    }

    private void showGeneralPopUp(String message) {
        new DialogRechargeResponse(context, message).show();
    }


    @Override
    public void onClick(View view) {
        onTransferProceed();
    }

    /**
     * Swaps the button for the spinner overlay. The null check covers only whorlView, so the
     * overlay and the button must also be bound by onCreate first.
     */
    private void showProgress() {
        if (whorlView != null) {
            relativeWhorlView.setVisibility(View.VISIBLE);
            btnRecharge.setVisibility(View.GONE);
            whorlView.setVisibility(View.VISIBLE);
            // Avoids restarting an animation that is already running when this is called twice.
            if (!whorlView.isCircling()) {
                whorlView.start();
            }
        }

    }

    /**
     * Reverses showProgress; this also runs on paths where the spinner was never shown, so it must
     * be harmless when already hidden.
     */
    private void dismissProgress() {
        if (whorlView != null) {
            relativeWhorlView.setVisibility(View.GONE);
            btnRecharge.setVisibility(View.VISIBLE);
            whorlView.setVisibility(View.GONE);
            if (whorlView.isCircling()) {
                whorlView.stop();
            }
        }
    }

    /**
     * Opens the result screen with the extras it needs; the result flag is always true and the
     * time is taken now.
     */
    private void openFinishIntent(String amount, String mobileNo) {
        Intent intent = new Intent(TransferActivity.this, TransferResultActivity.class);
        intent.putExtra(TransferResultActivity.ARG_TRANSFER_AMOUNT, amount);
        intent.putExtra(TransferResultActivity.ARG_TRANSFER_RESULT, true);
        intent.putExtra(TransferResultActivity.ARG_TRANSFER_TO_MOBILE, mobileNo);
        intent.putExtra(TransferResultActivity.ARG_TRANSFER_TIME_STAMP, System.currentTimeMillis());
        startActivity(intent);
        // Closing this screen keeps Back from returning to a form for a transfer already sent.
        finish();
    }

    /**
     * Same flow as rechargeRequest, but sent to the referral endpoint for referral-mode transfers.
     */
    private void rechargeRequestReferal(final String mobileNo, final int amount) {
        showProgress();

        ApiClient
                .get(Belmevik.getInstance().BASE_URL)
                .create(ApiClient.ApiInterface.class)
                .rechargeRequestReferal(mobileNo, amount)
                .enqueue(new Callback<String>() {
                    @Override
                    public void success(Response<String> result) {

                        dismissProgress();
                        Logger.e(TAG, "response" + result.body());
                        if (result.body() != null) {
                            String strMsg = result.body();
                            if (strMsg.equalsIgnoreCase("You Don't have PayTM wallet with this number, Please create one!")) {
                                new DialogRechargeResponse(context, strMsg).show();
                            } else {
                                openFinishIntent("" + amount, mobileNo);
                            }
                        }
                    }

                    @Override
                    public void failure(String error, int errorCode) {
                        Logger.e(TAG, "error str" + error);
                        Logger.e(TAG, "error code" + errorCode);
                        dismissProgress();
                        showGeneralPopUp(error);
                    }

                    @Override
                    public void onNetworkFail(String error) {
                        dismissProgress();
                    }
                });
    }

}
