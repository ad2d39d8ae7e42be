package belmevik.live.game.show;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.JobIntentService;

import com.belmevik.library.reciever.InstallApplicationReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

    /** The app's plain services that run, by class, till they are stopped. */
    private static final Map<String, ServiceController<Service>> RUNNING = new HashMap<>();
    private static int starts;

    /** Runs every service started so far (and those they start), as Android would. */
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<Service> stopped = intent.getComponent() == null ? null : RUNNING.remove(intent.getComponent().getClassName());
            if (stopped != null) stopped.destroy();
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // A bind to another app's service (Play services) is the device's, not run here.
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                start(intent);
            }
        }
    }

    /**
     * What JobScheduler does with the app's jobs: the work queued for a job runs in its service,
     * and a scheduled job service starts once its delay is over. Returns how many work items ran.
     */
    @SuppressWarnings("unchecked")
    public static int runJobs() {
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int done = 0;
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            List<Intent> work = WorkKeepingJobScheduler.work.remove(job.getId());
            Long at = WorkKeepingJobScheduler.scheduledAt.get(job.getId());
            if (work != null) {
                scheduler.cancel(job.getId());
                for (Intent intent : work) start(new Intent(intent).setComponent(job.getService()));
                done += work.size();
            } else if (at != null && SystemClock.elapsedRealtime() - at >= job.getMinLatencyMillis()) {
                try {
                    Class<?> cls = Class.forName(job.getService().getClassName());
                    if (!JobService.class.isAssignableFrom(cls)) continue;
                    scheduler.cancel(job.getId());
                    Robolectric.buildService((Class<JobService>) cls).create().get().onStartJob(null);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return done;
    }

    /**
     * Fires each alarm whose time has come, as AlarmManager does: RTC alarms by the wall clock,
     * the others by the time since boot.
     */
    public static void fireAlarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean wall = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            if (alarm.getTriggerAtMs() <= (wall ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                alarms.fireAlarm(alarm);
            }
        }
    }

    /**
     * Robolectric's JobScheduler, keeping the work it is given (its own drops it) and the time each
     * job was scheduled, for Host.runJobs; a cancelled job's work goes with it.
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final Map<Integer, List<Intent>> work = new HashMap<>();
        static final Map<Integer, Long> scheduledAt = new HashMap<>();

        @Implementation
        @Override
        public int schedule(JobInfo job) {
            scheduledAt.put(job.getId(), SystemClock.elapsedRealtime());
            return super.schedule(job);
        }

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.computeIfAbsent(job.getId(), id -> new ArrayList<>()).add(item.getIntent());
            return super.enqueue(job, item);
        }

        @Implementation
        @Override
        public void cancel(int id) {
            work.remove(id);
            scheduledAt.remove(id);
            super.cancel(id);
        }

        @Implementation
        @Override
        public void cancelAll() {
            work.clear();
            scheduledAt.clear();
            super.cancelAll();
        }

        static void reset() {
            work.clear();
            scheduledAt.clear();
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
                // A service still running gets the start; one not running is created first.
                ServiceController<Service> running = RUNNING.get(cls.getName());
                if (running != null && shadowOf(running.get()).isStoppedBySelf()) {
                    running.destroy();
                    running = null;
                }
                if (running == null) {
                    running = Robolectric.buildService((Class<Service>) cls, intent).create();
                    RUNNING.put(cls.getName(), running);
                }
                running.withIntent(intent).startCommand(0, ++starts);
            }
        } catch (Exception e) {
            throw new IllegalStateException("service " + intent.getComponent(), e);
        }
    }

    /**
     * Runs a service's work on a worker thread, as Android does, and waits for it while the main
     * looper goes on with what is due.
     */
    static void onWorker(Runnable work) throws InterruptedException {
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

    /** An SMS comes in, as the network delivers it (GSM SMS-DELIVER, UCS-2 text). */
    public static void sms(String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] head = {0x00, 0x04, 0x04, (byte) 0x81, 0x21, 0x43, 0x00, 0x08, 0x52, 0x10, 0x10, 0x21, 0x43, 0x00, 0x00};
        pdu.write(head, 0, head.length);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp"));
    }

    /**
     * Installs an app with an activity that takes shared text, as WhatsApp or a mail app has, and
     * sends PACKAGE_ADDED as Android O+ does: only to receivers registered at run time, not to the
     * manifest's (Robolectric registers those too; they are taken off).
     */
    public static void install(String pkg) {
        Application app = RuntimeEnvironment.getApplication();
        runServices();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, filter);
        for (ShadowApplication.Wrapper w : new ArrayList<>(shadowOf(app).getRegisteredReceivers())) {
            if (w.broadcastReceiver instanceof InstallApplicationReceiver) app.unregisterReceiver(w.broadcastReceiver);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", pkg, null)));
    }

    /** Forgets the services that ran, as a new process starts with none. */
    static void reset() {
        RUNNING.clear();
        WorkKeepingJobScheduler.reset();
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
