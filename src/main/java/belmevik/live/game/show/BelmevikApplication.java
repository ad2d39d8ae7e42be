/*
 * Sets up the process at start. It records itself as a static instance, initialises the Belmevik
 * SDK with the flavor URLs and screen classes, and applies the saved language. It then starts
 * Crashlytics, Firebase Analytics, Singular and Google Analytics, in that order. Because it
 * implements EventLogger, the SDK calls back into it to log Firebase events, screen views and
 * Singular events, to subscribe to FCM topics and to receive new FCM tokens. LanguageActivity and
 * both Firebase services reach it through getApplication.
 */
package belmevik.live.game.show;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.helper.EventLogger;
import com.belmevik.library.utils.AppConstant;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Logger;
import com.singular.sdk.Singular;

import io.fabric.sdk.android.Fabric;

import belmevik.live.game.show.register.RegisterActivity;

/**
 * Application entry point. It sets up the Belmevik SDK and analytics, and is passed to the SDK as
 * its EventLogger.
 */
public class BelmevikApplication extends MultiDexApplication implements EventLogger {

    /**
     * Set at the start of onCreate; getApplication returns null before that runs.
     */
    private static BelmevikApplication application;
    /**
     * Created in onCreate and used by logFirebaseEvent.
     */
    FirebaseAnalytics firebaseAnalytics;
    /**
     * Static so that getDefaultTracker and logGAEvents share one GoogleAnalytics instance and one
     * lazily created Tracker across calls.
     */
    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;

    /**
     * get Static instance of Application
     */
    public static BelmevikApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.e(TAG, "");
        // Assigned before any SDK setup, so code reached from initBelmevik or setLanguage can
        // already call getApplication.
        application = this;
        // Belmevik must be initialised before setLanguage, because setLanguage calls
        // Belmevik.getInstance().
        initBelmevik(application);

        //Setting language when application created
        setLanguage();

        Fabric.with(this, new Crashlytics());
        Logger.e(TAG, "Belmevik application");
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        /**
         * APSALAR INITIALIZATION
         */
        try {
            // A Singular start-up failure is caught and printed, so the Google Analytics setup
            // below still runs.
            Singular.init(getApplicationContext(), AppConstant.APPSALARKEY, AppConstant.APPSALARSECRET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sAnalytics = GoogleAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initBelmevik(Application application) {
        Logger.e(TAG, "Belmevik initBelmevik");
        /**
         * Initializing sdk
         */
        Belmevik.initialize(application, this, ConstantFlavor.BASE_URL, ConstantFlavor.BASE_URL_OLD, ConstantFlavor.REGISTRATION_URL);
        // initialize must run before getInstance. The instance then receives the activities the
        // SDK opens for registration and for language choice.
        Belmevik belmevik = Belmevik.getInstance();

        //Setting Registration class
        belmevik.setRegistrationClass(RegisterActivity.class);


        //Setting SplitLanguageClass
        belmevik.setLanguageClass(LanguageActivity.class);

    }


    /**
     * Setting Language of Sdk when application created
     */
    public void setLanguage() {
        String savedLanguageKey = AppPreferenceManager.getManager().getString("selectedLanguage");
        // With no saved choice the SDK gets "en", as on first launch. Once LanguageActivity has
        // saved a code, that code is passed instead.
        if (savedLanguageKey == null) {
            Belmevik.getInstance().setSDKLanguage("en");
        } else {
            Belmevik.getInstance().setSDKLanguage(savedLanguageKey);
        }
    }




    @Override
    public void logFirebaseEvent(String itemName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        // The item name serves both as the event name and as the ITEM_NAME parameter.
        firebaseAnalytics.logEvent(itemName, bundle);

    }

    @Override
    public void logGAEvents(String screenName) {
        // getDefaultTracker creates the tracker on its first call and returns the same one
        // afterwards.
        Tracker tracker = getDefaultTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // dispatchLocalHits asks Google Analytics to send queued hits now rather than at its
        // scheduled dispatch.
        if (sAnalytics != null) {
            sAnalytics.dispatchLocalHits();
        }
    }

    /**
     * synchronized so that concurrent first calls create only one Tracker. The tracker is
     * configured from the global_tracker XML, with advertising ID collection turned on.
     */
    public synchronized Tracker getDefaultTracker() {
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker(R.xml.global_tracker);
            sTracker.enableAdvertisingIdCollection(true);
        }
        return sTracker;
    }

    @Override
    public void logApsalarEvent(String eventName) {
        Singular.event(eventName);
    }

    @Override
    public void subscribeToChannel(String channelName) {
        try {
            Logger.e(TAG, "Belmevik subscribeToChannel");

            // Subscription errors are caught and printed, so a failing topic call never propagates
            // back to the SDK caller.
            FirebaseMessaging.getInstance().subscribeToTopic(channelName);
            Logger.d("CHANNEL_BELMEVIK", "SUBSCRIBED");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String TAG = "BelmevikApplication";


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs in attachBaseContext, before onCreate, so classes in secondary dex files can
        // be loaded by the time onCreate runs.
        MultiDex.install(this);
    }

    /**
     * Both Firebase services call this whenever a token arrives. It forwards the token to the SDK
     * and catches any exception the SDK throws.
     */
    public void onFirebaseToken(String token) {
        try {
            Belmevik.getInstance().onFirebaseToken(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
