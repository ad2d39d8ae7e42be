/*
 * Drives the app's sign-up under Robolectric, one screen at a time: language choice, the
 * registration form, OTP check, invite code, city lookup, tutorial, and the splash screen's
 * routing. Each test builds an activity, clicks its views and follows the next started activity,
 * often waiting on the network through await(Host::next), then checks the stored preferences and
 * user against server.state. The @Before method gives every test a device id and the permissions
 * registration needs, and one test takes one of them back. The helpers build on each other:
 * registerScreen opens the form, submitRegistration sends it and returns the OTP screen, and
 * signUpAndVerify types the OTP and returns the invite-code screen.
 */
package belmevik.live.game.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.belmevik.library.Belmevik;
import com.belmevik.library.activity.BelmevikDashboard;
import com.belmevik.library.activity.InviteCodeActivity;
import com.belmevik.library.activity.SplashActivity;
import com.belmevik.library.activity.TutorialActivity;
import com.belmevik.library.activity.history.BrowserActivity;
import com.belmevik.library.model.User;
import com.belmevik.library.userlocation.GeoLocationActivity;
import com.belmevik.library.userlocation.GeoLocationAsyn;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import belmevik.live.game.show.register.RegisterActivity;
import belmevik.live.game.show.validateotp.VerifyOtpActivity;
import server.State;

/** The app's own sign-up, from the language screen to the dashboard, against the stand-in. */
public class OnboardingTest extends AppHarness {

    /**
     * Each test gets a new instance of the class, so this holds the application of the current
     * Robolectric run.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() throws Exception {
        // A device has an Android id, and the user grants what registration asks for.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // These are granted up front because the registration form sends nothing while one of them
        // is missing, as the bad-field test shows by denying READ_SMS.
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void languageButtonStoresTheChoiceAndOpensRegistration() {
        // setup() runs create, start and resume, so the views exist and the legal text is laid out
        // before the spans are read.
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        Spanned legal = (Spanned) ((TextView) language.findViewById(R.id.tvLegalDescription)).getText();
        List<String> urls = new ArrayList<>();
        // Each span of the legal text is clicked, and each click must start BrowserActivity with
        // its URL; the list is compared in order, so the privacy link has to come before the terms
        // link.
        for (ClickableSpan link : legal.getSpans(0, legal.length(), ClickableSpan.class)) {
            link.onClick(language.findViewById(R.id.tvLegalDescription));
            // getNextStartedActivity removes the intent from the queue, so each pass sees only the
            // intent its own click started.
            Intent browse = shadowOf(language).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), browse.getComponent().getClassName());
            urls.add(browse.getStringExtra(BrowserActivity.URL_TAG));
        }
        assertEquals(List.of("https://www.quizshow.example/Privacy_Policy.html", "https://www.quizshow.example/terms.html"), urls);

        language.findViewById(R.id.btn_hindi).performClick();

        // The one click writes the choice to two preference stores and to the library singleton,
        // and sets signUpStatus to 1, the status the splash test routes to the plain registration
        // form.
        assertEquals("hi", PreferenceController.getSharedPreferencesController(app).getStringValue("123_a"));
        assertEquals("hi", AppPreferenceManager.getManager().getString("selectedLanguage"));
        assertEquals(Belmevik.BelmevikLanguage.HINDI, Belmevik.getInstance().getBelmevikLanguage());
        assertEquals(1, AppPreferenceManager.getManager().getInt("signUpStatus"));
        assertEquals(RegisterActivity.class.getName(), shadowOf(language).getNextStartedActivity().getComponent().getClassName());
        assertTrue(language.isFinishing());
    }

    @Test
    public void registrationFillsTheEmailFromTheAccountPickerAndSendsTheForm() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // setup() has already started the account picker, so the account is added afterwards and
        // the picker's result is handed back with receiveResult, the way Play services would
        // return it.
        shadowOf(AccountManager.get(register)).addAccount(new Account("asha.rao@gmail.com", "com.google"));
        Intent picker = shadowOf(register).getNextStartedActivity();
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", picker.getAction());
        shadowOf(register).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "asha.rao@gmail.com"));
        assertEquals("asha.rao@gmail.com", text(register, R.id.etEmail));
        // The sign-up reminders, 5 and 30 minutes on.
        List<Long> reminders = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Turns each alarm's trigger time into whole minutes from now: for example, 299,400 ms
            // ahead divided by 60,000 is 4.99, which rounds to 5.
            reminders.add(Math.round((alarm.triggerAtTime - System.currentTimeMillis()) / 60000.0));
        }
        // Sorting with null uses natural order, so the check holds whatever order the two alarms
        // were set in.
        reminders.sort(null);
        assertEquals(List.of(5L, 30L), reminders);

        type(register, R.id.etName, "Asha Rao");
        type(register, R.id.etMobile, "9800000001");
        register.findViewById(R.id.btnNext).performClick();

        // The OTP screen opens only after the server answers the form, so the test waits for it
        // rather than reading the queue at once.
        VerifyOtpActivity verify = await(Host::next);
        assertEquals("9800000001", text(verify, R.id.tvMobileNumber));
        // The server keeps the code it sent in otps, keyed by the mobile number, and later tests
        // type it from there.
        assertTrue(server.state.otps.containsKey("9800000001"));
        assertEquals("9800000001", AppPreferenceManager.getManager().getString("mobileNumber"));
        assertTrue(register.isFinishing());

        // On an Android 5.0 device as well.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is changed through reflection so that any check of Build.VERSION.SDK_INT in the
        // form takes its level-21 branch. The finally block puts the real value back, or later
        // tests would run at level 21.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
        try {
            assertTrue(submitRegistration("Asha Rao", "9800000009") instanceof VerifyOtpActivity);
            // Sending the form does not move signUpStatus past 1.
            assertEquals(1, AppPreferenceManager.getManager().getInt("signUpStatus"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void registrationMarksEachBadFieldAndSendsNothing() {
        RegisterActivity register = registerScreen();
        type(register, R.id.etName, "");
        // Nine digits, one fewer than the numbers the valid cases use.
        type(register, R.id.etMobile, "980000000");
        type(register, R.id.etEmail, "asha@mail");
        register.findViewById(R.id.btnNext).performClick();
        assertEquals(register.getString(R.string.sdk_please_enter_name), error(register, R.id.etName));
        assertEquals(register.getString(R.string.sdk_valid_number), error(register, R.id.etMobile));
        assertEquals(register.getString(R.string.sdk_valid_email), error(register, R.id.etEmail));
        // The button stays visible, which the test takes as the sign that no request went out.
        assertEquals(View.VISIBLE, register.findViewById(R.id.btnNext).getVisibility());

        // Good fields, but a permission the form needs taken back: still nothing is sent.
        type(register, R.id.etName, "Asha");
        type(register, R.id.etMobile, "9800000002");
        type(register, R.id.etEmail, "asha@mail.com");
        // This takes back a permission that @Before granted, while every field is now valid.
        shadowOf(app).denyPermissions(Manifest.permission.READ_SMS);
        register.findViewById(R.id.btnNext).performClick();
        assertEquals(View.VISIBLE, register.findViewById(R.id.btnNext).getVisibility());
        // No activity is started, so the OTP screen was never reached.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void otpOpensInviteCodeForANewUserAndCityForAReturningOne() {
        // The first sign-up of a number creates the account. The stored user gets the server's id
        // and the NEW_USER tag, and signUpStatus 3 is the status the splash test routes to
        // InviteCodeActivity.
        InviteCodeActivity invite = signUpAndVerify("Meera Iyer", "9800000003");
        User user = AndroidUtils.getUser(app);
        State.Account account = server.state.userByMobile("9800000003");
        assertEquals(account.id, user.getId());
        assertEquals("NEW_USER", user.getUserTag());
        assertEquals(3, AppPreferenceManager.getManager().getInt("signUpStatus"));
        assertEquals("Meera Iyer", text(invite, R.id.tv_inviteCode_userName));

        // The same number signed up again on a fresh install is the same, returning, user.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        VerifyOtpActivity verify = submitRegistration("Meera Iyer", "9800000003");
        type(verify, R.id.etOTP, server.state.otps.get("9800000003"));
        verify.findViewById(R.id.btnNext).performClick();
        Activity city = await(Host::next);
        assertTrue(city instanceof GeoLocationActivity);
        assertEquals(account.id, AndroidUtils.getUserId(app));
        assertEquals("OLD_USER", AndroidUtils.getUser(app).getUserTag());
        assertEquals(5, AppPreferenceManager.getManager().getInt("signUpStatus"));
    }

    @Test
    public void wrongOtpOrTheCountdownReturnsToRegistration() {
        VerifyOtpActivity verify = submitRegistration("Kiran", "9800000004");
        String otp = server.state.otps.get("9800000004");
        // Host.run(300) gives any request time to go out, and peek leaves the queue as it is, so
        // the null shows that nothing started.
        verify.findViewById(R.id.btnNext).performClick();  // nothing typed: nothing sent
        Host.run(300);
        assertNull(shadowOf(app).peekNextStartedActivity());
        // Types a code that cannot be the real one: 654321 if the server's code is 123456, and
        // 123456 otherwise.
        type(verify, R.id.etOTP, otp.equals("123456") ? "654321" : "123456");
        verify.findViewById(R.id.btnNext).performClick();
        // The intent is only peeked here, so it stays queued until clearNextStartedActivities
        // below.
        Intent back = await(() -> shadowOf(app).peekNextStartedActivity());
        assertEquals(RegisterActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("doNotShowAuto", false));
        // The server's 401 rejection reaches the user as a toast with this text.
        assertTrue(ShadowToast.showedToast("failure 401"));
        assertTrue(verify.isFinishing());
        assertEquals(otp, server.state.otps.get("9800000004"));  // still waiting for the right one
        assertNull(AndroidUtils.getUser(app));

        shadowOf(app).clearNextStartedActivities();
        // A new OTP screen built from the same intent starts its countdown again. At 119 s the
        // timer still shows the waiting text and nothing has opened; one more second, 120 s in
        // all, returns to registration.
        verify = Robolectric.buildActivity(VerifyOtpActivity.class, verify.getIntent()).setup().get();
        ShadowLooper.idleMainLooper(119, TimeUnit.SECONDS);
        assertTrue(text(verify, R.id.tvTimer).startsWith(verify.getString(R.string.sdk_waiting_for_otp)));
        assertNull(shadowOf(app).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(RegisterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(verify.isFinishing());
    }

    @Test
    public void smsWithTheOtpFillsTheSixBoxesAndVerifies() {
        VerifyOtpActivity verify = submitRegistration("Farah", "9800000005");
        String otp = server.state.otps.get("9800000005");
        // Host.sms delivers an incoming SMS. The second of time that follows lets the app read the
        // code and fill the boxes.
        Host.sms("Your OTP Code " + otp);
        Host.run(1000);
        StringBuilder boxes = new StringBuilder();
        // The code is spread over six one-digit boxes, read here in order, so joining them must
        // give the code the server sent.
        for (int id : new int[]{R.id.first_dig, R.id.second_dig, R.id.third_dig, R.id.fourth_dig, R.id.fifth_dig, R.id.sixth_dig}) {
            boxes.append(text(verify, id));
        }
        assertEquals(otp, boxes.toString());
        assertTrue(await(Host::next) instanceof InviteCodeActivity);
        assertEquals("9800000005", AndroidUtils.getUser(app).getMobileno());
    }

    @Test
    public void inviteCodeOfAFriendIsSentThenTheCityScreenOpens() {
        signUpAndVerify("Dev", "9800000006");
        // The first user's display name is the code the second user types as a friend's invite
        // code.
        String friendsCode = AndroidUtils.getUser(app).getDisplayName();
        // Clearing the preferences lets a second user sign up on the same device.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        InviteCodeActivity invite = signUpAndVerify("Nila", "9800000007");
        type(invite, R.id.et_inviteCode, friendsCode);
        // On Wi-Fi, with no mobile network on the device, it is sent as well.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The mobile network is removed and Wi-Fi is left connected, so the connectivity check has
        // to accept Wi-Fi alone.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        invite.findViewById(R.id.btnNext).performClick();
        assertTrue(await(Host::next) instanceof GeoLocationActivity);
        // Status 6 is the one the splash test routes to the tutorial.
        assertEquals(6, AppPreferenceManager.getManager().getInt("signUpStatus"));
        String nila = server.state.userByMobile("9800000007").id, dev = server.state.userByMobile("9800000006").id;
        // The referral changes both wallets: the new user's coin balance and the inviter's
        // referral balance, which is compared as a double with delta 0.
        assertEquals(60, server.state.wallet(nila).coinBalance);
        assertEquals(10, server.state.wallet(dev).referralBalance, 0);

        // Skipping goes the same way.
        invite = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        invite.findViewById(R.id.tv_inviteCode_skip).performClick();
        assertEquals(GeoLocationActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void cityFromTheLocationNamesTheUserThenDashboardAndTutorialOpen() {
        signUpAndVerify("Ira", "9800000008").findViewById(R.id.tv_inviteCode_skip).performClick();
        GeoLocationActivity geo = await(Host::next);
        geo.findViewById(R.id.llSelectLocation).performClick();
        // Tapping the location row must ask for fine location.
        assertTrue(List.of(shadowOf(geo).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The permission result is delivered by hand, with request code 1004 and 0,
        // PackageManager.PERMISSION_GRANTED, for both permissions.
        geo.onRequestPermissionsResult(1004, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0, 0});
        Host.run(500);
        // Clears whatever the permission handling started, so the tutorial and dashboard checks
        // below read only what the lookup starts.
        shadowOf(app).clearNextStartedActivities();

        // Play services can't give a fix under the host (no Play services app): the fix is handed
        // on as the presenter hands it, and the host's Geocoder names the place.
        Address place = new Address(Locale.getDefault());
        place.setLocality("Bengaluru");
        HostGeocoder.places = List.of(place);
        Location fix = new Location("fused");
        fix.setLatitude(12.97);
        fix.setLongitude(77.59);
        Bundle bundle = new Bundle();
        bundle.putParcelable(GeoLocationAsyn.LOCATION_TAG, fix);
        // The task gets the activity and a bundle with the fix under GeoLocationAsyn.LOCATION_TAG.
        new GeoLocationAsyn(geo, null).execute(bundle);

        // The lookup queues the tutorial first and then the dashboard, which carries firstLaunch.
        Intent tutorial = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        Intent dashboard = shadowOf(app).getNextStartedActivity();
        assertEquals(BelmevikDashboard.class.getName(), dashboard.getComponent().getClassName());
        assertTrue(dashboard.getBooleanExtra("firstLaunch", false));
        assertEquals("Bengaluru", text(geo, R.id.tvCity));
        assertEquals("Bengaluru", AndroidUtils.getUser(app).getCity());
        assertEquals(3, AppPreferenceManager.getManager().getInt("signUpStatus"));

        // A place the Geocoder has no name for is named by the web lookup.
        HostGeocoder.places = List.of();
        fix.setLatitude(13.08);
        fix.setLongitude(80.27);
        bundle.putParcelable(GeoLocationAsyn.LOCATION_TAG, fix);
        new GeoLocationAsyn(null, null).execute(bundle);
        until(() -> "Chennai".equals(AndroidUtils.getUser(app).getCity()));

        // Or skip.
        shadowOf(app).clearNextStartedActivities();
        // The skip path queues the tutorial and then the dashboard, in the same order as a found
        // city.
        geo = Robolectric.buildActivity(GeoLocationActivity.class).setup().get();
        geo.findViewById(R.id.llSkip).performClick();
        assertEquals(TutorialActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(BelmevikDashboard.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tutorialPagesThroughItsThreePagesOnlyOnce() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pages = tutorial.findViewById(R.id.viewpager);
        View next = tutorial.findViewById(R.id.tvNext), previous = tutorial.findViewById(R.id.tvPrevious), skip = tutorial.findViewById(R.id.tvSkip);
        // The tutorial has three pages. On the first, Previous is hidden; after two Next clicks
        // the last page, index 2, shows let_start and hides Skip.
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(View.GONE, previous.getVisibility());
        next.performClick();
        next.performClick();
        assertEquals(2, pages.getCurrentItem());
        assertEquals(tutorial.getString(R.string.let_start), text(tutorial, R.id.tvNext));
        assertEquals(View.GONE, skip.getVisibility());
        previous.performClick();
        assertEquals(1, pages.getCurrentItem());
        assertEquals(View.VISIBLE, skip.getVisibility());
        // From page 1 the first click moves to the last page, and a click there finishes the
        // tutorial and stores isTutorialLetsFinish.
        next.performClick();
        next.performClick();
        assertTrue(tutorial.isFinishing());
        assertTrue(AppPreferenceManager.getManager().getBoolean("isTutorialLetsFinish"));
        // The referral reminder, an hour on.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // The one alarm is set to go off 60 minutes from now, after rounding to whole minutes.
        assertEquals(60, Math.round((alarms.get(0).triggerAtTime - System.currentTimeMillis()) / 60000.0));

        // With isTutorialLetsFinish stored, a second launch finishes at once.
        assertTrue(Robolectric.buildActivity(TutorialActivity.class).setup().get().isFinishing());
    }

    @Test
    public void splashRoutesOnTheStoredSignUpStatus() {
        // Pairs each stored signUpStatus with the class the registration form forwards to. A null
        // means the form stays open.
        String[][] routes = {{"1", null}, {"3", InviteCodeActivity.class.getName()},
                {"4", "com.belmevik.library.helper.migration.MigrationOldUserActivity"},
                {"5", GeoLocationActivity.class.getName()}, {"6", TutorialActivity.class.getName()},
                {"7", BelmevikDashboard.class.getName()}};
        for (String[] route : routes) {
            AppPreferenceManager.getManager().putInt("signUpStatus", Integer.parseInt(route[0]));
            shadowOf(app).clearNextStartedActivities();
            // After three seconds of looper time the splash screen opens RegisterActivity for
            // every status, and the form itself then forwards by status.
            Robolectric.buildActivity(SplashActivity.class).setup();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            Intent register = shadowOf(app).getNextStartedActivity();
            assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
            RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
            Intent next = shadowOf(app).getNextStartedActivity();
            // For status 1 the next intent is the account picker, which names a package but no
            // component, so it compares as null. route[0] labels a failing case with its status.
            assertEquals(route[0], route[1], next.getComponent() == null ? null : next.getComponent().getClassName());
            // The form finishes exactly when it forwards to another screen.
            assertEquals(route[0], route[1] != null, form.isFinishing());
        }
    }

    /** The device's Geocoder, knowing the places the test gives it (each app Geocoder alike). */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Static, so a test can set it before Robolectric creates the shadow. It keeps its value
         * between tests until it is reassigned.
         */
        static List<Address> places = List.of();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The coordinates and maxResults are ignored; the same list comes back for every fix.
            return places;
        }
    }

    private RegisterActivity registerScreen() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // setup() always starts the account picker in the Play services package. Taking it off the
        // queue here means callers see only what their own actions start.
        assertEquals("com.google.android.gms", shadowOf(register).getNextStartedActivity().getPackage());
        return register;
    }

    /** Fills in and sends the registration form; the OTP screen that follows. */
    private VerifyOtpActivity submitRegistration(String name, String mobile) {
        RegisterActivity register = registerScreen();
        type(register, R.id.etName, name);
        type(register, R.id.etMobile, mobile);
        // The email is built from the mobile number, so it is unique per number and passes the
        // format check.
        type(register, R.id.etEmail, "user" + mobile + "@mail.com");
        register.findViewById(R.id.btnNext).performClick();
        return await(Host::next);
    }

    /** Signs up and types the OTP the stand-in sent; the invite-code screen of the new user. */
    private InviteCodeActivity signUpAndVerify(String name, String mobile) {
        VerifyOtpActivity verify = submitRegistration(name, mobile);
        type(verify, R.id.etOTP, server.state.otps.get(mobile));
        verify.findViewById(R.id.btnNext).performClick();
        return await(Host::next);
    }

    private static String error(Activity a, int id) {
        // getError is null when the field has no error, and the null is passed on so it compares
        // with assertNull-style checks.
        CharSequence error = ((TextView) a.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
