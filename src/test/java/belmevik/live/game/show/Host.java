package belmevik.live.game.show;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.support.v4.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What Android does for the app that Robolectric leaves to the caller: it runs the services the
 * app starts and brings the activities it starts to the front, while time runs.
 */
public final class Host {

    private Host() {
    }

    /**
     * The device as a user has it: it has an Android id and Play services, whose advertising-id
     * service answers the device's id over its binder, and the user allows what the app asks for
     * (the permissions its manifest requests). Returns the advertising id.
     */
    public static String device() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        String adId = UUID.randomUUID().toString();
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "com.google.android.gms.ads.identifier.service.AdvertisingIdService"),
                new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        if (code != FIRST_CALL_TRANSACTION) return false;
                        data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                        reply.writeNoException();
                        reply.writeString(adId);
                        return true;
                    }
                });
        return adId;
    }

    /** Lets time run for ms on the main looper, in steps, running started services as it goes. */
    public static void run(long ms) {
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            runServices();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Runs every service started so far (and those they start), as Android would. */
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // A bind to another app's service (Play services) is the device's, not run here.
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                start(intent);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void start(Intent intent) {
        try {
            Class cls = Class.forName(intent.getComponent().getClassName());
            boolean intentService = IntentService.class.isAssignableFrom(cls);
            if (intentService || JobIntentService.class.isAssignableFrom(cls)) {
                Service service = Robolectric.buildService((Class<Service>) cls, intent).create().get();
                Method work = intentService
                        ? IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class)
                        : JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                work.setAccessible(true);
                onWorker(() -> {
                    try {
                        work.invoke(service, intent);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e.getCause());
                    }
                });
            } else {
                Robolectric.buildService((Class<Service>) cls, intent).create().startCommand(0, 1);
            }
        } catch (Exception e) {
            throw new IllegalStateException("service " + intent.getComponent(), e);
        }
    }

    /**
     * Runs a service's work on a worker thread, as Android does, and waits for it while the main
     * looper goes on with what is due.
     */
    private static void onWorker(Runnable work) throws InterruptedException {
        AtomicReference<RuntimeException> failure = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            try {
                work.run();
            } catch (RuntimeException e) {
                failure.set(e);
            }
        });
        worker.start();
        for (int i = 0; i < 2000 && worker.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
        if (failure.get() != null) throw failure.get();
    }

    /**
     * The app's activity started last, built and brought to the front; null if none was started.
     * Starts of other apps' screens (pickers, permission requests) are passed over.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) return null;
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
