package belmevik.live.game.show;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;

/**
 * Starts the app under Robolectric as the host does: the manifest's Application, then the
 * launcher activity; lets time run, follows the activities started and prints each screen that
 * comes to the front with the texts it shows. Not part of the test run (README: "Start").
 * Commands on standard input, one a line: tap ID, type ID TEXT, link TEXT, wait SECONDS, back,
 * quit. With no input it lets 10 s run and stops. The services the app starts run as Android
 * would run them (Host); with the "belmevik.server" setting they reach the backend's stand-in.
 */
public class AppStart extends AppHarness {

    private ActivityController<? extends Activity> front;

    @Test
    public void run() throws Exception {
        Host.device();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        show(start(launch));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        boolean any = false;
        while ((line = in.readLine()) != null) {
            any = true;
            String[] w = line.trim().split(" ", 3);
            if (w[0].equals("quit")) break;
            try {
                act(w);
            } catch (RuntimeException e) {
                System.out.println("!! " + e);
            }
            settle(Duration.ofSeconds(1));
        }
        if (!any) settle(Duration.ofSeconds(10));
    }

    private void act(String[] w) {
        Activity a = front.get();
        switch (w[0]) {
            case "tap": view(a, w[1]).performClick(); break;
            case "type": ((EditText) view(a, w[1])).setText(w.length > 2 ? w[2] : ""); break;
            case "link": link(a.getWindow().getDecorView(), line(w)); break;
            case "wait": settle(Duration.ofSeconds(Long.parseLong(w[1]))); break;
            case "back": a.onBackPressed(); break;
            default: System.out.println("?? tap ID | type ID TEXT | link TEXT | wait S | back | quit");
        }
    }

    private static String line(String[] w) {
        return w.length > 2 ? w[1] + " " + w[2] : w[1];
    }

    private static View view(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = id == 0 ? null : a.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName);
        return v;
    }

    private static boolean link(View v, String text) {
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
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (link(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Lets time run in steps, bringing each started activity to the front. */
    private void settle(Duration time) {
        for (long ms = 0; ms < time.toMillis(); ms += 250) {
            ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Host.runServices();
            } catch (RuntimeException e) {
                System.out.println("!! " + e + ": " + e.getCause());
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                System.out.println("== (another app's screen) " + next.getAction());
            } else if (next != null) {
                show(start(next));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (front != null && !front.get().isFinishing()) front.pause().stop();
            front = Robolectric.buildActivity(cls, intent).setup();
            return front;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(ActivityController<? extends Activity> c) {
        System.out.println("== " + c.get().getClass().getName());
        print(c.get().getWindow().getDecorView(), c.get());
    }

    private static void print(View v, Activity a) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            if (text.isEmpty() && t.getHint() != null) text = "(" + t.getHint() + ")";
            String id = v.getId() > 0 ? safeName(a, v.getId()) : "";
            if (!text.isEmpty()) System.out.println("  [" + id + "] " + text.replace('\n', ' '));
        }
        if (v instanceof WebView) System.out.println("  [web] " + ((WebView) v).getUrl());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), a);
        }
    }

    private static String safeName(Activity a, int id) {
        try {
            return a.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "";
        }
    }
}
