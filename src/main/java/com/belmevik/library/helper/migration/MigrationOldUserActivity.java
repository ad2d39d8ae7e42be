/*
 * Screen shown while an earlier user is carried over, with a spinner running until it moves on.
 * onCreate reads a stored status: status 1 replays a saved sign-up request, whose response stores
 * the user and then either completes or runs the old-user lookup by mobile number; other statuses
 * run the lookup directly when a user is stored. A lookup answer other than "false" triggers a
 * second call that records the number with the user id. allComplete and allCompleteFalse start the
 * master data and wallet services, choose the next screen by the user's tag, store status values
 * for the next launch and close this screen.
 */
package com.belmevik.library.helper.migration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.InviteCodeActivity;
import com.belmevik.library.activity.BelmevikActivity;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.model.AddVerifyUser;
import com.belmevik.library.model.OldUser;
import com.belmevik.library.model.User;
import com.belmevik.library.service.MasterDataService;
import com.belmevik.library.service.WalletIntentService;
import com.belmevik.library.userlocation.GeoLocationActivity;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Logger;
import com.belmevik.library.widget.circleindicator.WhorlView;

import retrofit2.Call;
import retrofit2.Response;

public class MigrationOldUserActivity extends BelmevikActivity {

    private Context context;

    private String TAG = MigrateOldUserHelper.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_migrate_user);

        // Kept so the network callbacks can reach this Activity as a Context.
        context = this;

        whorlView = findViewById(R.id.whorlView);
        // The spinner keeps turning until a finishing method closes the screen.
        whorlView.start();


        // Status 1, which also covers any unrecognised stored value, re-sends the saved sign-up
        // request. The sign-up response then decides whether the lookup runs.
        int status = getUserStatus();
        if(status == 1){
            // The object stored under "oldUserModelOb" is read back as an AddVerifyUser and sent
            // again as the request body.
            AddVerifyUser addVerifyUser = (AddVerifyUser) AppPreferenceManager.getManager().
                    getObject("oldUserModelOb", AddVerifyUser.class);
            signUpUser(addVerifyUser);
        }
        User user = AndroidUtils.getUser(context);
        // The lookup runs here only when a user is already stored locally and no sign-up was re-sent.
        if (status != 1 && user != null) {
            getUserStatus(user.getMobileno());

        }
    }

    private int getUserStatus() {
        // Values 0, 2 and 3 come back as stored, so for these onCreate skips the sign-up.
        int userStatus = AppPreferenceManager.get(context).getInt("belmevikUserTypeStatus");

        if (userStatus == 2) {
            return userStatus;
        } else if (userStatus == 3) {

            return userStatus;
        } else if (userStatus == 0) {
            return userStatus;
        } else if (userStatus == 1) {
            return userStatus;
        } else {
            return 1;
        }

    }

    public void signUpUser(final AddVerifyUser addVerifyUser) {
        // The sign-up goes to REGISTER_URL, while the lookup and the record call below use
        // BASE_URL_OLD.
        ApiClient.ApiInterface apiInterface = ApiClient.get(Belmevik.getInstance().REGISTER_URL).
                create(ApiClient.ApiInterface.class);
        apiInterface.oldUserSignUp(addVerifyUser).enqueue(new com.belmevik.library.client.Callback<OldUser>() {
            @Override
            public void success(Response<OldUser> response) {
                if (response.body() != null) {
                    Logger.e(TAG, "response.body()" + response.body());
                    OldUser oldUse = response.body();

                    if (oldUse != null) {
                        // A missing imported flag counts as imported: when getImported() is null
                        // or true, the lookup by the request's mobile runs; when it is false, the
                        // flow completes at once.
                        if (oldUse.getImported() == null || oldUse.getImported()) {

                            // enqueue returns at once, so the user below is stored right after the
                            // lookup is queued.
                            getUserStatus(addVerifyUser.getMobile());
                            User user = new User();
                            user.setId(oldUse.getId());
                            user.setFirstName(oldUse.getFirstName());
                            user.setMobileno(oldUse.getMobile());
                            user.setProfileImage(oldUse.getProfileImage());
                            // The email comes from the request that was sent, not from the
                            // response.
                            user.setEmail(addVerifyUser.getEmail());
                            user.setDisplayName(oldUse.getDisplayName());
                            AndroidUtils.setUser(context, user);
                        } else {
                            User user = new User();
                            user.setId(oldUse.getId());
                            user.setFirstName(oldUse.getFirstName());
                            user.setMobileno(oldUse.getMobile());
                            user.setProfileImage(oldUse.getProfileImage());
                            user.setEmail(addVerifyUser.getEmail());
                            user.setDisplayName(oldUse.getDisplayName());
                            AndroidUtils.setUser(context, user);
                            // Only the not-imported branch also saves the user under "Sdk_user".
                            AppPreferenceManager.get(MigrationOldUserActivity.this).putObject("Sdk_user", user);
                            Logger.e(TAG, oldUse.toString());
                            allComplete();
                        }
                    }
                }
            }

            @Override
            public void failure(String errrorMessage, int statusCode) {
                signUpFailed();
            }

            @Override
            public void onNetworkFail(String message) {
                signUpFailed();
            }
        });

    }

    // With no user stored there is no screen to go on to, so this one closes.
    private void signUpFailed() {
        if (AndroidUtils.getUser(context) != null) allComplete(); else finish();
    }

    private void getUserStatus(String mobileNumber) {
        ApiClient.ApiInterface apiInterface = ApiClient.get(Belmevik.getInstance().BASE_URL_OLD).
                create(ApiClient.ApiInterface.class);

        final String mobile = mobileNumber;
        apiInterface.isOldUser(mobile).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Only a 200 with a body is read; "false" in any letter case means the number is
                // not an earlier user.
                if (response.body() != null && response.code() == 200) {
                    Logger.e(TAG, "reponse " + response.body());
                    Logger.e(TAG, "response 2 " + response);


                    if (response.body().equalsIgnoreCase("false")) {
                        allCompleteFalse();

                    } else {
                        //call api make_old_user
                        makeOldUser(mobile);

                        // Written as soon as the record call is queued; that call's callback
                        // writes 0 again after allComplete.
                        AppPreferenceManager.getManager().putInt("belmevikUserTypeStatus", 0);

                    }

                } else if (response.code() == 204) {
                    // No answer for the number: the flow goes on as when the lookup fails.
                    allComplete();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                allComplete();
            }
        });


    }


    private void makeOldUser(String mobile) {
        final String mNumber = mobile;
        String usedId = AndroidUtils.getUserId(context);
        ApiClient.ApiInterface apiInterface = ApiClient.get(Belmevik.getInstance().BASE_URL_OLD).
                create(ApiClient.ApiInterface.class);
        apiInterface.isOLDUSERADD(mNumber, usedId).enqueue(new com.belmevik.library.client.Callback<String>() {
            @Override
            public void success(Response<String> response) {
                Logger.e(TAG, "mobile " + response.body());

                // Both answers end the same way; the body text reaches only the log.
                if (response.body().equalsIgnoreCase("false")) {
                    allComplete();
                } else {
                    allComplete();
                }
                // This runs after allComplete, so the stored status ends as 0, in place of the 3
                // or 1 that allComplete just wrote.
                AppPreferenceManager.getManager().putInt("belmevikUserTypeStatus", 0);
            }

            @Override
            public void failure(String errrorMessage, int statusCode) {
                Logger.e(TAG, "error str" + statusCode);
                allComplete();
            }

            @Override
            public void onNetworkFail(String message) {
                Logger.e(TAG, "network failure");
                allComplete();
            }
        });

    }


    private void allComplete() {
        startMasterData();
        User user = AndroidUtils.getUser(context);
        // Only a user tagged exactly "NEW_USER" goes to the invite code screen; any other tag, a
        // missing tag or no stored user goes to the location screen.
        if (user != null && (user.getUserTag() != null && user.getUserTag().equals("NEW_USER"))) {
            Intent intent = new Intent(MigrationOldUserActivity.this, InviteCodeActivity.class);
            // NEW_TASK together with CLEAR_TASK removes every Activity in the task, so Back cannot
            // return to this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            AppPreferenceManager.get(context).putInt("signUpStatus", 3);
            // Status 3 makes the next launch skip the sign-up and run the lookup if a user is
            // stored.
            AppPreferenceManager.getManager().putInt("belmevikUserTypeStatus", 3);
        } else {
            Intent intentNew = new Intent(this, GeoLocationActivity.class);
            intentNew.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intentNew);
            AppPreferenceManager.get(context).putInt("signUpStatus", 5);
            // Status 1 makes the next launch replay the saved sign-up.
            AppPreferenceManager.getManager().putInt("belmevikUserTypeStatus", 1);
        }

        finish();
    }

    private WhorlView whorlView;

    private void startMasterData() {
        Intent intent = new Intent(context, MasterDataService.class);
        // Both services are started on each finishing path, whichever screen comes next.
        startService(intent);
        Intent walletIntent = new Intent(context, WalletIntentService.class);
        startService(walletIntent);
    }

    /**
     * Same as allComplete, except that a user without the new-user tag is given status 2 instead
     * of 1.
     */
    private void allCompleteFalse() {
        startMasterData();
        User user = AndroidUtils.getUser(context);
        if (user != null && (user.getUserTag() != null && user.getUserTag().equals("NEW_USER"))) {
            Intent intent = new Intent(MigrationOldUserActivity.this, InviteCodeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            AppPreferenceManager.get(context).putInt("signUpStatus", 3);
            AppPreferenceManager.getManager().putInt("belmevikUserTypeStatus", 3);
        } else {
            Intent intentNew = new Intent(this, GeoLocationActivity.class);
            intentNew.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intentNew);
            AppPreferenceManager.get(context).putInt("signUpStatus", 5);
            // Status 2 makes the next launch skip the sign-up and, if a user is stored, run the
            // lookup again.
            AppPreferenceManager.getManager().putInt("belmevikUserTypeStatus", 2);
        }


        finish();

    }


}
