/*
 * Handles FCM token refreshes from the instance-ID service. The new token is passed to the SDK
 * through BelmevikApplication and saved in the SDK's shared preferences with fcm_updated set to
 * false. A profile update is then queued if a stored user has an id. MyFirebaseMessagingService
 * repeats this token logic in onNewToken.
 */
package belmevik.live.game.show.firebase;

import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.belmevik.library.model.User;
import com.belmevik.library.service.UserProfileIntentService;
import com.belmevik.library.service.UserProfileJobService;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.SharedPrefController;

import belmevik.live.game.show.BelmevikApplication;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseInstanceIDService";

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        storeRegIdInPref(refreshedToken);
        sendRegistrationToServer();


    }

    /**
     * Starts a profile update for a registered user when the stored FCM token
     * has not yet been sent.
     */
    private void sendRegistrationToServer() {
        // A missing user or an empty id means nobody is registered yet, so nothing is sent and the
        // stored token waits for a later call.
        User mUser = AndroidUtils.getUser(this);
        if (mUser == null) {
            return;
        }
        if (mUser.getId() == null || mUser.getId().length() == 0) {
            return;
        }

        boolean fcmUpdated = SharedPrefController.getSharedPreferencesController(this).getBooleanValue("fcm_updated");
        String storedToken = SharedPrefController.getSharedPreferencesController(this).getStringValue("fcm_token");

        // A profile update is sent only while fcm_updated is false and a token is stored. Android
        // O and later go through UserProfileJobService, and earlier versions start
        // UserProfileIntentService; both receive true.
        if (!fcmUpdated && storedToken != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                UserProfileJobService.enqueueWork(this, true);
            } else {
                UserProfileIntentService.startService(true);
            }
        }
    }

    private void storeRegIdInPref(String token) {
        BelmevikApplication.getApplication().onFirebaseToken(token);
        // fcm_updated is reset to false with every new token, so the check in
        // sendRegistrationToServer lets the update through.
        SharedPrefController.getSharedPreferencesController(this).setString("fcm_token", token);
        SharedPrefController.getSharedPreferencesController(this).setBoolean("fcm_updated", false);

        sendRegistrationToServer();
    }
}
