/*
 * Tests for the SDK entry point: startBelmevik, reached from a test activity or called directly,
 * starts the splash, and the signup flow continues through partner login, old-user migration and
 * geolocation. The tests check the resulting account in the harness's server state and in local
 * preferences. Other tests check the order in which startBelmevik validates its arguments, that
 * the migration provider overwrites a stored preference, and how the partner screens and dialog
 * show the live quiz prize. All tests read the started-activity queue of the same Robolectric
 * application.
 */
package belmevik.live.game.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.belmevik.library.Belmevik;
import com.belmevik.library.activity.LeavingBelmevikActivity;
import com.belmevik.library.activity.SplashActivity;
import com.belmevik.library.activity.history.BrowserActivity;
import com.belmevik.library.activity.viaTaskbucksAndDataback.ConnectViaDatabackActivity;
import com.belmevik.library.activity.viaTaskbucksAndDataback.DialogViaDataback;
import com.belmevik.library.activity.viaTaskbucksAndDataback.ThirdPartyLoginActivity;
import com.belmevik.library.helper.migration.BelmevikContract;
import com.belmevik.library.helper.migration.MigrateOldUserHelper;
import com.belmevik.library.helper.migration.MigrationOldUserActivity;
import com.belmevik.library.model.AddVerifyUser;
import com.belmevik.library.userlocation.GeoLocationActivity;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import server.State;

/** The SDK's own way in (a host app calling Belmevik.startBelmevik) and its partner screens. */
public class SdkWayInTest extends AppHarness {

    /**
     * The Robolectric application; shadowOf(app) exposes the queue of activities and services
     * started through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startBelmevikSignsUpThroughPartnerLoginAndMigration() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        test.findViewById(R.id.btnNext).performClick();
        // peekNextStartedActivity leaves the intent in the queue, unlike getNextStartedActivity;
        // it checks that the button's intent names SplashActivity with ARG_SDK set to true.
        Intent splash = shadowOf(app).peekNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra(SplashActivity.ARG_SDK, false));

        assertTrue(await(Host::next) instanceof SplashActivity);
        ThirdPartyLoginActivity login = await(Host::next);
        // The first tap has an empty name, so it must only show a toast and keep the login screen
        // open; the tap after the name is set moves on.
        login.findViewById(R.id.btnLetsStart).performClick();
        assertTrue(ShadowToast.showedToast("Please enter you Name"));
        assertFalse(login.isFinishing());
        ((EditText) login.findViewById(R.id.etUserName)).setText("Ravi Kumar");
        login.findViewById(R.id.btnLetsStart).performClick();
        assertTrue(await(Host::next) instanceof MigrationOldUserActivity);

        assertTrue(await(Host::next) instanceof GeoLocationActivity);
        // The signup should reach both sides: the server account has the entered first name, and
        // the stored user id, email and signUpStatus value 5 match it.
        State.Account account = server.state.userByMobile("5550100000");
        assertEquals("Ravi Kumar", account.firstName);
        assertEquals(account.id, AndroidUtils.getUserId(app));
        assertEquals("test.user@mail.test", AndroidUtils.getUser(app).getEmail());
        assertEquals(5, AppPreferenceManager.getManager().getInt("signUpStatus"));
    }

    @Test
    public void startBelmevikChecksItsArgumentsInOrder() {
        Belmevik sdk = Belmevik.getInstance();
        expect(NullPointerException.class, "Mobile number can't be empty or null", () -> sdk.startBelmevik(null, null, null));
        expect(IllegalArgumentException.class, "Please provide valid mobile Number", () -> sdk.startBelmevik("98000", null, null));
        expect(NullPointerException.class, "Email can't be empty or null", () -> sdk.startBelmevik("9800000020", null, null));
        expect(IllegalArgumentException.class, "Please provide valid EMAIL", () -> sdk.startBelmevik("9800000020", "ravi@mail", null));
        expect(NullPointerException.class, null, () -> sdk.startBelmevik("9800000020", "ravi@mail.com", null));
        // None of the rejected calls may start an activity.
        assertEquals(null, shadowOf(app).peekNextStartedActivity());

        // With all three arguments valid, the splash starts, the language is kept on the instance,
        // and the mobile is stored under "oldUserModelOb".
        sdk.startBelmevik("9800000020", "ravi@mail.com", Belmevik.BelmevikLanguage.TAMIL);
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Belmevik.BelmevikLanguage.TAMIL, sdk.getBelmevikLanguage());
        AddVerifyUser stored = AppPreferenceManager.getManager().getObject("oldUserModelOb", AddVerifyUser.class);
        assertEquals("9800000020", stored.getMobile());
    }

    @Test
    public void providerHandsStoredPreferencesToTheMigrationHelper() {
        // Builds BASE_CONTENT_URI/prefTable/setPValue. Both inserts use the same key, and the
        // read-back must return the second value, so a repeated key replaces the stored value
        // instead of keeping the first.
        Uri set = BelmevikContract.BASE_CONTENT_URI.buildUpon().appendPath("prefTable").appendPath("setPValue").build();
        ContentValues values = new ContentValues();
        values.put("key", MigrateOldUserHelper.USER_NAME);
        values.put("value", "Old Name");
        app.getContentResolver().insert(set, values);
        values.put("value", "New Name");
        app.getContentResolver().insert(set, values);
        assertEquals("New Name", MigrateOldUserHelper.getDataFromDb(app, MigrateOldUserHelper.USER_NAME));
        // A key that was never written reads back as an empty string, not null.
        assertEquals("", MigrateOldUserHelper.getDataFromDb(app, MigrateOldUserHelper.USER_CITY));
    }

    @Test
    public void partnerScreensOpenAsWritten() {
        // Master data loads asynchronously, so the test waits until getMasterData returns it. The
        // prize string is "₹" followed by the live quiz amount.
        AndroidUtils.startMasterData();
        await(() -> AndroidUtils.getMasterData(app));
        String prize = "₹" + AndroidUtils.getMasterData(app).getQuiz().getLiveQuizAmount();

        ConnectViaDatabackActivity connect = Robolectric.buildActivity(ConnectViaDatabackActivity.class).setup().get();
        assertEquals(prize, ((TextView) connect.findViewById(R.id.tv_dailyPrizeDataback)).getText().toString());
        Spanned terms = (Spanned) ((TextView) connect.findViewById(R.id.tvPrivacyPolicy)).getText();
        // Taps the first clickable span in the privacy text directly, because performClick on the
        // TextView would not reach the span.
        terms.getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(connect.findViewById(R.id.tvPrivacyPolicy));
        assertEquals(BrowserActivity.class.getName(), shadowOf(connect).getNextStartedActivity().getComponent().getClassName());

        new DialogViaDataback(connect).show();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(prize, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_taskbucks_dailyPrice)).getText().toString());

        // The leaving screen stays open at first and finishes itself once the main looper has
        // advanced one second.
        Activity leaving = Robolectric.buildActivity(LeavingBelmevikActivity.class).setup().get();
        assertFalse(leaving.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(leaving.isFinishing());
    }

    /**
     * Passes only on an exception of exactly this class; a subclass fails the equality check. The
     * AssertionError thrown by fail is not a RuntimeException, so it escapes the catch. A null
     * message skips the message check.
     */
    private static void expect(Class<? extends RuntimeException> type, String message, Runnable call) {
        try {
            call.run();
            fail("no " + type.getSimpleName());
        } catch (RuntimeException e) {
            assertEquals(type, e.getClass());
            if (message != null) assertEquals(message, e.getMessage());
        }
    }
}
