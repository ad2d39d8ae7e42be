package belmevik.live.game.show;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import belmevik.live.game.show.firebase.MyFirebaseInstanceIDService;
import belmevik.live.game.show.firebase.MyFirebaseMessagingService;

/**
 * Starts the app under Robolectric as the host does: the manifest's Application, then the
 * launcher activity. Time runs as on a device (the main looper keeps up with the real clock), the
 * services, jobs and alarms the app sets up run when due (Host), the activities it starts are
 * stacked as Android stacks them, and each screen that comes to the front, each dialog and each
 * toast is printed with the texts it shows. Not part of the test run (README: "Start").
 * Commands on standard input, one a line (README lists them); with no input it lets 10 s run.
 */
public class AppStart extends AppHarness {

    private static final String EOF = "\u0000";

    private final Application app = RuntimeEnvironment.getApplication();
    /** The app's activities, the front one last; each with the start that asked for its result. */
    private final LinkedList<Screen> stack = new LinkedList<>();
    /** A screen of another app that was asked for a result, and the activity that asked. */
    private Intent asked;
    private Activity asker;
    /** The real time (ms) the main looper has caught up to. */
    private long caughtUp = now();
    private String printed = "";
    private String seen = "";
    private Activity printedFront;
    private long seenSince;
    private int toasts;

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final ShadowActivity.IntentForResult request;
        final Activity requester;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, ShadowActivity.IntentForResult request, Activity requester) {
            this.controller = controller;
            this.request = request;
            this.requester = requester;
        }

        Activity get() {
            return controller.get();
        }
    }

    @Test
    public void run() throws Exception {
        Host.device();
        BlockingQueue<String> commands = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) commands.add(line);
            } catch (Exception e) {
                System.out.println("!! " + e);
            }
            commands.add(EOF);
        });
        reader.setDaemon(true);
        reader.start();
        caughtUp = now();
        launch();
        boolean any = false;
        while (true) {
            String line = commands.poll(100, TimeUnit.MILLISECONDS);
            tick();
            if (line == null) continue;
            if (line.equals(EOF)) {
                if (!any) pass(10_000);
                break;
            }
            line = line.trim();
            if (line.isEmpty()) continue;
            any = true;
            if (line.equals("quit")) break;
            System.out.println("> " + line);
            try {
                act(line.split(" ", 2)[0], line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "");
            } catch (Exception e) {
                System.out.println("!! " + e);
            }
            pass(1000);
        }
    }

    private void act(String command, String rest) throws Exception {
        String[] w = rest.split(" ", 2);
        switch (command) {
            case "tap": tap(rest); break;
            case "type": ((EditText) find(w[0], 0)).setText(w.length > 1 ? w[1] : ""); break;
            case "text": touchText(root(), rest); break;
            case "link":
                if (!link(root(), rest)) throw new IllegalArgumentException("no link " + rest);
                break;
            case "item": item(find(w[0], 0), Integer.parseInt(w[1])); break;
            case "set": set(find(w[0], 0), w[1]); break;
            case "wait": pass(Math.round(Double.parseDouble(rest) * 1000)); break;
            case "back": back(); break;
            case "show": print(); break;
            case "launch": launch(); break;
            case "open": open(w[0], w.length > 1 ? w[1] : ""); break;
            case "push": push(w[0], w.length > 1 ? w[1] : ""); break;
            case "token": token(rest); break;
            case "sms": Host.sms(rest); break;
            case "install": Host.install(rest); break;
            case "pick": pick(w[0], w.length > 1 ? w[1] : ""); break;
            case "notes": notes(); break;
            case "tapnote": notifications().get(Integer.parseInt(rest) - 1).contentIntent.send(); break;
            default:
                System.out.println("?? tap ID[#N] | type ID TEXT | text TEXT | link TEXT | item ID N | set ID VALUE | wait S"
                        + " | back | show | launch | open CLASS [k=v|...] | push FROM k=v|... | token T | sms TEXT"
                        + " | install PACKAGE | pick account NAME | pick image FILE | pick camera | notes | tapnote N | quit");
        }
    }

    // --- time ---------------------------------------------------------------------------------

    private static long now() {
        return System.nanoTime() / 1_000_000;
    }

    /** Lets ms of real time pass, the app running as it goes. */
    private void pass(long ms) throws InterruptedException {
        long end = now() + ms;
        while (now() < end) {
            Thread.sleep(Math.min(100, Math.max(0, end - now())));
            tick();
        }
    }

    /**
     * Brings the main looper up to the real clock and does what the device does meanwhile: runs
     * the services started, the jobs and alarms due, stacks the activities started and prints
     * what came to the front.
     */
    private void tick() {
        long due = now() - caughtUp;
        caughtUp += due;
        step(() -> ShadowLooper.idleMainLooper(due, TimeUnit.MILLISECONDS));
        step(Host::runServices);
        step(Host::runJobs);
        step(Host::fireAlarms);
        step(this::follow);
        step(this::frame);
        step(this::report);
    }

    /**
     * Draws a frame of the front screen and its dialog, as the device's display does: views that
     * move by scrolling on each frame (a drawer opening, a pager turning) go on moving.
     */
    private void frame() {
        if (stack.isEmpty()) return;
        front().getWindow().getDecorView().draw(new Canvas());
        Dialog dialog = dialog();
        if (dialog != null && dialog.getWindow() != null) dialog.getWindow().getDecorView().draw(new Canvas());
    }

    private static void step(Runnable step) {
        try {
            step.run();
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (cause.getCause() != null && cause != cause.getCause()) cause = cause.getCause();
            System.out.println("!! " + e + (cause != e ? " <- " + cause : ""));
            for (StackTraceElement at : cause.getStackTrace()) {
                if (at.getClassName().startsWith("com.belmevik") || at.getClassName().startsWith("belmevik")) {
                    System.out.println("!!   at " + at);
                    break;
                }
            }
        }
    }

    // --- activities -----------------------------------------------------------------------------

    private Activity front() {
        if (stack.isEmpty()) throw new IllegalStateException("no screen");
        return stack.getLast().get();
    }

    /** The launcher's start, as tapping the app's icon does after the app was left. */
    private void launch() {
        while (!stack.isEmpty()) close(stack.removeLast());
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        follow();
        report();
    }

    /** The platform's activity manager starts one of the app's activities with these extras. */
    private void open(String name, String extras) throws Exception {
        String cls = null;
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(name) || info.name.endsWith("." + name)) cls = info.name;
        }
        if (cls == null) throw new IllegalArgumentException("no activity " + name);
        Intent intent = new Intent().setClassName(app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (Map.Entry<String, String> e : pairs(extras).entrySet()) {
            if (e.getValue().equals("true") || e.getValue().equals("false")) intent.putExtra(e.getKey(), Boolean.parseBoolean(e.getValue()));
            else if (e.getValue().matches("-?\\d+")) intent.putExtra(e.getKey(), Long.parseLong(e.getValue()));
            else intent.putExtra(e.getKey(), e.getValue());
        }
        app.startActivity(intent);
    }

    /**
     * Stacks each activity started, in the order started (also those started while others were
     * being created), then takes finished ones off.
     */
    private void follow() {
        for (int round = 0; round < 20; round++) {
            while (shadowOf(app).peekNextStartedActivity() != null) stackStarted();
            takeOffFinished();
            if (shadowOf(app).peekNextStartedActivity() == null) return;
        }
    }

    private void stackStarted() {
        // Robolectric logs each start twice, in step (the intent, and the intent with its request
        // code), and hands the last one first: the starts are taken in the order they were made.
        LinkedList<Intent> started = new LinkedList<>();
        LinkedList<ShadowActivity.IntentForResult> logged = new LinkedList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.addFirst(next);
            logged.addFirst(ReflectionHelpers.callInstanceMethod(
                    Shadow.extract(InstrumentationRegistry.getInstrumentation()), "getNextStartedActivityForResult"));
        }
        while (!started.isEmpty()) {
            Intent next = started.removeFirst();
            ShadowActivity.IntentForResult log = logged.removeFirst();
            ShadowActivity.IntentForResult request = log != null && log.requestCode >= 0 ? log : null;
            Activity from = stack.isEmpty() ? null : front();
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("== (another app's screen) " + describe(next));
                if (request != null) {
                    asked = next;
                    asker = from;
                }
                continue;
            }
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) close(stack.removeLast());
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                Screen below = stack.isEmpty() ? null : stack.getLast();
                if (below != null && !below.get().isFinishing()) below.controller.pause();
                Screen screen = new Screen(Robolectric.buildActivity(cls, next), request, request == null ? null : from);
                stack.add(screen);
                screen.controller.setup();
                // An activity below a translucent one is only paused, as it still shows.
                if (below != null && !below.get().isFinishing() && !translucent(screen.get())) {
                    below.controller.stop();
                    below.stopped = true;
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Finished activities go; the one left on top comes back, after the results it asked for. */
    private void takeOffFinished() {
        Screen top = stack.isEmpty() ? null : stack.getLast();
        List<Screen> gone = new ArrayList<>();
        for (Screen s : new ArrayList<>(stack)) {
            if (s.get().isFinishing() || s.get().isDestroyed()) {
                stack.remove(s);
                gone.add(s);
            }
        }
        if (gone.isEmpty()) return;
        boolean topGone = gone.contains(top);
        if (topGone && !top.get().isDestroyed()) top.controller.pause();
        for (Screen s : gone) {
            if (s.requester != null && !s.requester.isDestroyed()) {
                shadowOf(s.requester).receiveResult(s.request.intent, shadowOf(s.get()).getResultCode(), shadowOf(s.get()).getResultIntent());
            }
        }
        if (topGone && !stack.isEmpty()) {
            Screen back = stack.getLast();
            if (back.stopped) back.controller.restart();
            back.controller.resume();
            back.stopped = false;
        }
        for (Screen s : gone) {
            if (s == top && !s.get().isDestroyed()) s.controller.stop().destroy();
            else close(s);
        }
    }

    private static boolean translucent(Activity a) {
        TypedArray theme = a.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        try {
            return theme.getBoolean(0, false);
        } finally {
            theme.recycle();
        }
    }

    private static void close(Screen s) {
        if (s.get().isDestroyed()) return;
        try {
            s.controller.pause().stop().destroy();
        } catch (RuntimeException e) {
            s.controller.destroy();
        }
    }

    private void back() {
        Dialog dialog = dialog();
        if (dialog != null) dialog.onBackPressed();
        else front().onBackPressed();
    }

    // --- what the screen shows ------------------------------------------------------------------

    /** Prints new toasts and dialogs, and the front screen again once what it shows has changed. */
    private void report() {
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text");
            System.out.println(".. toast: " + (text != null ? text : texts(shown.get(toasts).getView())));
        }
        if (stack.isEmpty()) return;
        String now = screen();
        if (!mask(now).equals(mask(seen))) seenSince = now();
        seen = now;
        // A new screen at once; a change on the same one once it has held for a moment (a card
        // that blinks, or a count running down, is no change).
        boolean moved = front() != printedFront;
        if (moved || !mask(now).equals(mask(printed)) && now() - seenSince >= 1500) {
            System.out.print(now);
            printed = now;
            printedFront = front();
        }
    }

    private void print() {
        printed = screen();
        printedFront = front();
        System.out.print(printed);
    }

    /** The front screen and the dialog on top, as printed. */
    private String screen() {
        Activity a = front();
        StringBuilder out = new StringBuilder("== " + a.getClass().getName() + "\n");
        texts(a.getWindow().getDecorView(), out);
        Dialog dialog = dialog();
        if (dialog != null && dialog.getWindow() != null) {
            out.append("-- dialog ").append(dialog.getClass().getName()).append('\n');
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    /** Digits aside: a clock or a count running down is no change of screen. */
    private static String mask(String s) {
        return s.replaceAll("[0-9]+", "#");
    }

    /** The dialog on top: the last one shown over the front activity that still shows. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) owner = ((ContextWrapper) owner).getBaseContext();
            if (shown.get(i).isShowing() && (!(owner instanceof Activity) || owner == front())) return shown.get(i);
        }
        return null;
    }

    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v != null) texts(v, out);
        return out.toString().trim().replace('\n', ' ');
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            if (text.isEmpty() && t.getHint() != null) text = "(" + t.getHint() + ")";
            if (v instanceof CompoundButton) text += ((CompoundButton) v).isChecked() ? " [on]" : " [off]";
            if (!text.isEmpty()) out.append("  [").append(name(v)).append("] ").append(text.replace('\n', ' ')).append('\n');
            if (t.getError() != null) out.append("  [").append(name(v)).append("] ! ").append(t.getError()).append('\n');
        } else if (v instanceof RatingBar) {
            out.append("  [").append(name(v)).append("] rating ").append(((RatingBar) v).getRating()).append('\n');
        }
        if (v instanceof WebView) out.append("  [web] ").append(((WebView) v).getUrl()).append('\n');
        if (v instanceof ViewGroup) {
            for (View child : shown((ViewGroup) v)) texts(child, out);
        }
    }

    /** A group's children that show: of a pager, only the page in view. */
    private static List<View> shown(ViewGroup group) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            boolean offPage = group instanceof ViewPager
                    && (child.getRight() <= group.getScrollX() || child.getLeft() >= group.getScrollX() + group.getWidth());
            if (!offPage) children.add(child);
        }
        return children;
    }

    private static String name(View v) {
        try {
            return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String describe(Intent intent) {
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return intent.getAction() + (inner != null ? " (" + inner.getAction() + ")" : "")
                + (intent.getData() != null ? " " + intent.getData() : "")
                + (intent.getComponent() != null ? " " + intent.getComponent().flattenToShortString() : "");
    }

    // --- touch ----------------------------------------------------------------------------------

    /** The dialog on top's window, else the front activity's. */
    private View root() {
        Dialog dialog = dialog();
        return dialog != null && dialog.getWindow() != null ? dialog.getWindow().getDecorView() : front().getWindow().getDecorView();
    }

    private void tap(String spec) {
        String[] p = spec.split("#");
        View v = find(p[0], p.length > 1 ? Integer.parseInt(p[1]) - 1 : 0);
        if (!touch(v)) v.performClick();
    }

    /**
     * A touch on the view: it goes to the view, or up to its nearest clickable parent, or to the
     * list's row it is in; false if nothing takes it.
     */
    private static boolean touch(View v) {
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.isClickable()) {
                at.performClick();
                return true;
            }
            if (at.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) at.getParent();
                int row = list.getPositionForView(at);
                list.performItemClick(at, row, list.getItemIdAtPosition(row));
                return true;
            }
        }
        return false;
    }

    /** The n-th shown view with that id: in the dialog on top first, then on the front screen. */
    private View find(String idName, int n) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id " + idName);
        List<View> found = new ArrayList<>();
        Dialog dialog = dialog();
        if (dialog != null && dialog.getWindow() != null) collect(dialog.getWindow().getDecorView(), id, found);
        collect(front().getWindow().getDecorView(), id, found);
        if (found.size() <= n) throw new IllegalArgumentException("no view " + idName + (n > 0 ? "#" + (n + 1) : ""));
        return found.get(n);
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) {
            for (View child : shown((ViewGroup) v)) collect(child, id, found);
        }
    }

    /** Touches the first view showing the text that takes a touch (else the first showing it). */
    private static void touchText(View root, String text) {
        List<View> found = new ArrayList<>();
        showing(root, text, found);
        if (found.isEmpty()) throw new IllegalArgumentException("no text " + text);
        for (View v : found) {
            if (touch(v)) return;
        }
        found.get(0).performClick();
    }

    private static void showing(View v, String text, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text)) found.add(v);
        if (v instanceof ViewGroup) {
            for (View child : shown((ViewGroup) v)) showing(child, text, found);
        }
    }

    /** Clicks row n (from 1) of a list. */
    private static void item(View list, int n) {
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            rv.scrollToPosition(n - 1);
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(n - 1);
            if (row == null) throw new IllegalArgumentException("no row " + n);
            row.itemView.performClick();
        } else {
            AdapterView<?> a = (AdapterView<?>) list;
            View row = a.getAdapter().getView(n - 1, null, (ViewGroup) a);
            a.performItemClick(row, n - 1, a.getAdapter().getItemId(n - 1));
        }
    }

    /** Sets a switch (on/off) or a rating bar (stars), as a user's touch does. */
    private static void set(View v, String value) {
        if (v instanceof CompoundButton) {
            ((CompoundButton) v).setChecked(value.equals("on") || value.equals("true"));
        } else if (v instanceof RatingBar) {
            // As a touch sets it: the listener hears of it once, when the touch ends.
            RatingBar bar = (RatingBar) v;
            int progress = Math.round(Float.parseFloat(value) * bar.getMax() / bar.getNumStars());
            ReflectionHelpers.callInstanceMethod(RatingBar.class, bar, "onStartTrackingTouch");
            ReflectionHelpers.callInstanceMethod(ProgressBar.class, bar, "setProgressInternal",
                    ReflectionHelpers.ClassParameter.from(int.class, progress),
                    ReflectionHelpers.ClassParameter.from(boolean.class, true),
                    ReflectionHelpers.ClassParameter.from(boolean.class, false));
            ReflectionHelpers.callInstanceMethod(RatingBar.class, bar, "onStopTrackingTouch");
        } else {
            throw new IllegalArgumentException("not a switch or rating bar");
        }
    }

    private static boolean link(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned) {
            Spanned s = (Spanned) ((TextView) v).getText();
            for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
                if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().contains(text)) {
                    span.onClick(v);
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (View child : shown((ViewGroup) v)) {
                if (link(child, text)) return true;
            }
        }
        return false;
    }

    // --- the device and other apps --------------------------------------------------------------

    private static Map<String, String> pairs(String spec) {
        Map<String, String> data = new HashMap<>();
        for (String pair : spec.split("\\|")) {
            int eq = pair.indexOf('=');
            if (eq > 0) data.put(pair.substring(0, eq).trim(), pair.substring(eq + 1));
        }
        return data;
    }

    /** An FCM data message, handed to the app's messaging service on a worker thread as FCM does. */
    private void push(String from, String data) throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        RemoteMessage message = new RemoteMessage(from, pairs(data));
        Host.onWorker(() -> service.onMessageReceived(message));
    }

    /** Play services issues a new push token: both of the app's token services hear of it. */
    private void token(String token) throws Exception {
        ReflectionHelpers.setField(FirebaseInstanceId.getInstance(), "token", token);
        MyFirebaseMessagingService messaging = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        MyFirebaseInstanceIDService ids = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        Host.onWorker(() -> {
            messaging.onNewToken(token);
            ids.onTokenRefresh();
        });
    }

    /** Answers the other app's screen that the app asked for a result. */
    private void pick(String what, String value) {
        if (asked == null) throw new IllegalStateException("no other app's screen is waiting");
        Intent result = new Intent();
        switch (what) {
            case "account":
                // The account chosen is one the device has (Robolectric keeps accounts per context).
                shadowOf(AccountManager.get(asker)).addAccount(new Account(value, "com.google"));
                result.putExtra(AccountManager.KEY_ACCOUNT_NAME, value).putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google");
                break;
            case "image":
                File file = new File(value);
                if (!file.isFile()) throw new IllegalArgumentException("no file " + value);
                result.setData(Uri.fromFile(file.getAbsoluteFile()));
                break;
            case "camera":
                Bitmap shot = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
                shot.eraseColor(Color.rgb(0x33, 0x66, 0x99));
                result.putExtra("data", shot);
                break;
            default:
                throw new IllegalArgumentException("pick account NAME | pick image FILE | pick camera");
        }
        Intent request = asked;
        Activity from = asker;
        asked = null;
        asker = null;
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, result);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void notes() {
        List<Notification> all = notifications();
        if (all.isEmpty()) System.out.println(".. no notifications");
        for (int i = 0; i < all.size(); i++) {
            Notification n = all.get(i);
            StringBuilder text = new StringBuilder();
            for (String key : new String[]{Notification.EXTRA_TITLE, Notification.EXTRA_TEXT, Notification.EXTRA_BIG_TEXT}) {
                CharSequence value = n.extras.getCharSequence(key);
                if (value != null) text.append(' ').append(value);
            }
            if (n.contentView != null) text.append(' ').append(texts(n.contentView.apply(app, null)));
            if (n.bigContentView != null) text.append(' ').append(texts(n.bigContentView.apply(app, null)));
            System.out.println(".. note " + (i + 1) + ":" + text.toString().replaceAll("\\s*\\[[a-zA-Z_0-9]*\\]\\s*", " "));
        }
    }
}
