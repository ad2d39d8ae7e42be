package belmevik.live.game.show;

import android.support.v4.app.JobIntentService;
import android.support.v4.content.LocalBroadcastManager;

import com.belmevik.library.Belmevik;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.helper.migration.Preferences;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.SharedPrefController;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Map;

import server.StandInServer;

/**
 * Base of the tests that run the app against the backend's stand-in: the stand-in runs in-process
 * on a free port and the app is pointed at it with the "belmevik.server" setting. The app keeps
 * singletons bound to the Application; they are cleared after each test so that the next test's
 * Application sets them up again, as at a real start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    static {
        // The VM's name as on a device: Retrofit then hands its callbacks to the main looper, as
        // the app expects, instead of to OkHttp's threads.
        System.setProperty("java.vm.name", "Dalvik");
        // A bind to one of the app's own services gets that service's onBind binder, as Android
        // gives it (Robolectric's own binding; a test may still set one binder for all binds).
        System.setProperty("robolectric.bindRealServices", "true");
    }

    protected static StandInServer server;

    /** Starts the stand-in, unless the setting already points at one (the start command's). */
    @BeforeClass
    public static void startStandIn() throws Exception {
        if (server == null && System.getProperty("belmevik.server") == null) {
            server = StandInServer.start(0);
            System.setProperty("belmevik.server", server.url());
        }
    }

    @After
    public void clearSingletons() throws Exception {
        clear(Belmevik.class, "belmevik");
        clear(LocalCacheManager.class, "_instance");
        clear(AppPreferenceManager.class, "instance");
        clear(AppPreferenceManager.class, "preferences");
        clear(SharedPrefController.class, "sharedPreferencesController");
        clear(PreferenceController.class, "controller");
        clear(Preferences.class, "settings");
        clear(LocalBroadcastManager.class, "mInstance");
        // Play services keeps the first Application's handler thread, package manager and manifest
        // reading, and JobIntentService the first Application's JobScheduler, per service class.
        clear(Class.forName("com.google.android.gms.common.api.internal.GoogleApiManager"), "zaib");
        clear(Class.forName("com.google.android.gms.common.wrappers.Wrappers"), "zzhx");
        // Its reading of the manifest's com.google.android.gms.version is cached per process and
        // was seen to come back empty under the host: it is given the value the manifest declares.
        Class<?> manifestReading = Class.forName("com.google.android.gms.common.internal.zzp");
        ReflectionHelpers.setStaticField(manifestReading, "zzeq", RuntimeEnvironment.getApplication().getResources()
                .getInteger(com.google.android.gms.common.R.integer.google_play_services_version));
        ReflectionHelpers.setStaticField(manifestReading, "zzeo", true);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
        Host.reset();
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
