/*
 * Lets a newly registered user enter an invite code, which is sent to the server along with the
 * stored user id. Both a completed request and the skip link take the same exit. That exit records
 * sign-up status 6, opens GeoLocationActivity and finishes this screen. A failed request restores
 * the Next button so the user can try again.
 */
package com.belmevik.library.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.helper.glideHelper.GlideHelper;
import com.belmevik.library.model.User;
import com.belmevik.library.userlocation.GeoLocationActivity;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.widget.circleindicator.WhorlView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Response;

/*
 * Activity for entering inviting code.
 */

public class InviteCodeActivity extends BelmevikActivity {

    private String TAG = InviteCodeActivity.class.getSimpleName();
    EditText et_inviteCode;
    Button btnNext;
    WhorlView progressbar;
    Context context;
    RelativeLayout relativeLayout;


    /**
     * The skip link leaves the screen without any request. Next works only when AndroidUtils
     * reports a connection, and otherwise it shows a toast and does nothing more.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_invite_code);
        context = InviteCodeActivity.this;
        relativeLayout = (RelativeLayout) findViewById(R.id.rl_inviteCode);
        progressbar = (WhorlView) findViewById(R.id.progressbar);
        btnNext = (Button) findViewById(R.id.btnNext);
        findViewById(R.id.tv_inviteCode_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSkipClick();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AndroidUtils.isInternetOn(context)) {
                    onNextClick();
                } else {
                    Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        initUi();
    }

    /**
     * The greeting shows the saved user's first name and stays unchanged when no user is stored.
     */
    private void initUi() {
        et_inviteCode = (EditText) findViewById(R.id.et_inviteCode);
        GlideHelper.setDrawableToRelativeLayout(context, relativeLayout, R.drawable.sdk_img_app_bg);

        TextView user_name = (TextView) findViewById(R.id.tv_inviteCode_userName);
        User user = AndroidUtils.getUser(context);
        if (user != null) {
            user_name.setText(user.getFirstName());
        }
    }

    /**
     * A code of 0 or 1 characters skips the request and moves straight on. The response body is
     * not read. The screen moves on from onComplete, while onError logs and restores the Next button.
     */
    private void onNextClick() {
        // Progress is shown before the length check, so a one-character code also shows it briefly
        // until dissmiss hides it.
        showProgress();
        String code = AndroidUtils.getText(this, R.id.et_inviteCode);
        String userId = AndroidUtils.getUserId(context);
        if (code.length() > 1) {
            // The client is created from BASE_URL on each click. The request runs on the io
            // scheduler and its callbacks run on the main thread, where the views can be changed.
            ApiClient.get(Belmevik.getInstance().BASE_URL).create(ApiClient.ApiInterface.class)
                    .getInviteCode(userId, code).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<ResponseBody>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Response<ResponseBody> value) {
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e(TAG, "on err " + e.getLocalizedMessage());
                    if (progressbar != null) {
                        progressbar.stop();
                        progressbar.setVisibility(View.INVISIBLE);
                    }
                    // The progress indicator stays hidden and Next comes back, so the user can
                    // retry or skip.
                    btnNext.setVisibility(View.VISIBLE);
                }

                @Override
                public void onComplete() {
                    Logger.e(TAG, "oncomplete");
                    dissmiss();
                }
            });

        } else {
            dissmiss();
        }
    }

    /**
     * Hiding Next while the request is running stops the same code from being sent twice.
     */
    private void showProgress() {
        if (progressbar != null) {
            progressbar.setVisibility(View.VISIBLE);
            progressbar.start();
        }
        btnNext.setVisibility(View.INVISIBLE);
    }

    /**
     * Stops the indicator and then reuses the skip path, so success and skip lead to the same next
     * screen.
     */
    private void dissmiss() {
        if (progressbar != null) {
            progressbar.stop();

            progressbar.setVisibility(View.INVISIBLE);
        }
        onSkipClick();
    }

    public void onSkipClick() {
        // The sign-up step is saved before navigating. finish() then removes this screen from the
        // back stack.
        AppPreferenceManager.get(InviteCodeActivity.this).putInt("signUpStatus", 6);
        AndroidUtils.startActivity(context,GeoLocationActivity.class);


        finish();
    }
}
