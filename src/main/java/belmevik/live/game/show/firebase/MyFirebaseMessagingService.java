/*
 * Messages without data entries are dropped here. Any exception from the SDK handler is caught, so
 * the service call returns normally. The token path saves the token, clears fcm_updated and queues
 * a profile update only for a user with a non-empty id.
 */
package belmevik.live.game.show.firebase;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belmevik.library.Belmevik;
import com.belmevik.library.model.User;
import com.belmevik.library.service.UserProfileIntentService;
import com.belmevik.library.service.UserProfileJobService;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.SharedPrefController;

import belmevik.live.game.show.BelmevikApplication;

/**
 * Passes FCM data messages to the Belmevik SDK. It handles token changes the same way as
 * MyFirebaseInstanceIDService.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingService";

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage == null)
            return;
        try {
            String from = remoteMessage.getFrom();

            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {

                // The SDK receives the sender id and the whole data map; for example, a message
                // with two data keys is passed on as that two-entry map.
                Belmevik.getInstance().handleFirebaseMessage(from,remoteMessage.getData());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }






    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // onNewToken supplies the token directly, whereas the instance-ID service reads it from
        // FirebaseInstanceId.
        String refreshedToken = s;
        storeRegIdInPref(refreshedToken);
        sendRegistrationToServer();
    }

    private void sendRegistrationToServer() {
        User mUser = AndroidUtils.getUser(this);
        if (mUser == null) {
            return;
        }
        if (mUser.getId() == null || mUser.getId().length() == 0) {
            return;
        }

        boolean fcmUpdated = SharedPrefController.getSharedPreferencesController(this).getBooleanValue("fcm_updated");
        String storedToken = SharedPrefController.getSharedPreferencesController(this).getStringValue("fcm_token");

        // Same rule as the instance-ID service: send only while fcm_updated is false and a token
        // is stored, using the job service from Android O onward.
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
        SharedPrefController.getSharedPreferencesController(this).setString("fcm_token", token);
        // Resetting fcm_updated with each new token lets the check in sendRegistrationToServer
        // pass.
        SharedPrefController.getSharedPreferencesController(this).setBoolean("fcm_updated", false);

        sendRegistrationToServer();
    }
}
