package belmevik.live.game.show;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.belmevik.library.Belmevik;
import com.belmevik.library.client.ApiClient;
import com.belmevik.library.database.LocalCacheManager;
import com.belmevik.library.helper.migration.Preferences;
import com.belmevik.library.model.OTP;
import com.belmevik.library.model.SignUpModel;
import com.belmevik.library.model.User;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.SharedPrefController;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StandInServer;

/**
 * Base of the tests that run the app against the backend's stand-in: the stand-in runs in-process
 * on a free port and the app is pointed at it with the "belmevik.server" setting. The app keeps
 * singletons bound to the Application; they are cleared after each test so that the next test's
 * Application sets them up again, as at a real start. It also holds the helpers the tests share.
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

    private StandInServer own;
    private String shared;

    /**
     * A stand-in of the test's own, so that what it plans (quizzes, matches) starts from the
     * test's start however long the tests before it ran; the shared one is back after the test.
     */
    protected StandInServer freshStandIn() throws IOException {
        shared = System.getProperty("belmevik.server");
        own = StandInServer.start(0);
        System.setProperty("belmevik.server", own.url());
        return own;
    }

    @After
    public void clearSingletons() throws Exception {
        if (own != null) {
            own.stop();
            System.setProperty("belmevik.server", shared);
            own = null;
        }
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

    // ---- helpers of the tests ----

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A new user as VerifyOtpActivity leaves one: signed up through the app's own client with the
     * OTP the stand-in prints, stored as "Sdk_user", and the sign-up done.
     */
    protected static User signUp(String name, String mobile) {
        User user = register(name, mobile);
        AppPreferenceManager.get(app()).putObject("Sdk_user", user);
        AppPreferenceManager.get(app()).putInt("signUpStatus", 7);
        return user;
    }

    /**
     * Signs up through the stand-in's user/register and user/verifyBeta, with the OTP it prints
     * (whichever stand-in the app talks to); the verified user, not stored.
     */
    protected static User register(String name, String mobile) {
        ApiClient.ApiInterface api = ApiClient.get(Belmevik.getInstance().REGISTER_URL).create(ApiClient.ApiInterface.class);
        SignUpModel form = new SignUpModel();
        form.setFirstName(name);
        form.setMobileNo(mobile);
        form.setEmail(name.toLowerCase() + "@example.com");
        String log = serverLog(() -> {
            try {
                assertTrue(api.signUpUser(form).execute().isSuccessful());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        Matcher otp = Pattern.compile("OTP for " + mobile + ": (\\d+)").matcher(log);
        assertTrue(log, otp.find());
        OTP code = new OTP();
        code.setMobileNo(mobile);
        code.setOtp(Long.parseLong(otp.group(1)));
        try {
            User user = api.verifyUser(code).execute().body();
            assertNotNull(user);
            return user;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The first mobile number from this one on that the shared stand-in has no user for. */
    protected static String freeMobile(long from) {
        long n = from;
        while (server.state.userByMobile(String.valueOf(n)) != null) n++;
        return String.valueOf(n);
    }

    /** What the stand-in logs while the action runs (passed on to the output as well). */
    protected static String serverLog(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        out.print(log);
        return log.toString();
    }

    /** Lets time run (Host.run) until the condition holds, for at most 10 s of the app's time. */
    protected static void until(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("not within 10 s", i < 100);
            Host.run(100);
        }
    }

    /** Lets time run until the value is there (at most 10 s), as until does; the value. */
    @SuppressWarnings("unchecked")
    protected static <T> T await(Supplier<?> what) {
        Object[] value = new Object[1];
        until(() -> (value[0] = what.get()) != null);
        return (T) value[0];
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
