/*
 * Tests the invite and share dialogs, profile edits, the profile photo upload, the pre-Oreo
 * profile path and the profile sync's time limit, each from a user signed up before the test. Host
 * stands in for Android: it starts services at once, runs queued jobs, installs share targets and
 * builds the next started activity. until polls for results the app produces in the background.
 * The tests read back the server's account, the stored user and the app's preferences to check
 * that an edit reached them.
 */
package belmevik.live.game.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.widget.EditText;
import android.widget.TextView;

import com.belmevik.library.Belmevik;
import com.belmevik.library.R;
import com.belmevik.library.activity.BelmevikDashboard;
import com.belmevik.library.activity.userProfile.UserProfileActivity;
import com.belmevik.library.model.User;
import com.belmevik.library.model.UserProfile;
import com.belmevik.library.service.MasterDataService;
import com.belmevik.library.service.UserProfileIntentService;
import com.belmevik.library.service.UserProfileJobService;
import com.belmevik.library.userlocation.GeoLocationActivity;
import com.belmevik.library.utils.AndroidUtils;
import com.belmevik.library.utils.AppPreferenceManager;
import com.belmevik.library.utils.Constants;
import com.belmevik.library.utils.ShareMessageToSocialMedia;
import com.belmevik.library.utils.SharedPrefController;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import server.State;

/** Invite and share (jobs.md F1) and the profile (G1), against the stand-in. */
public class InviteAndProfileTest extends AppHarness {

    private Application app;
    private User user;

    /**
     * Runs before each test, so every test starts signed up as Asha; user is kept to compare its
     * display name, mobile and id with screens and the server's account.
     */
    @Before
    public void signUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        user = signUp("Asha", freeMobile(9100000000L));
    }

    /** The dashboard of a signed-up user, with the master data the splash screen loads. */
    private BelmevikDashboard dashboard() {
        // Host.start runs the service now rather than on the next runServices, and until waits
        // until master data is stored, because the invite text's link and the referral amount are
        // read from it.
        Host.start(new Intent(app, MasterDataService.class));
        until(() -> AndroidUtils.getMasterData(app) != null);
        return Robolectric.buildActivity(BelmevikDashboard.class).setup().get();
    }

    @Test
    public void inviteFriendsSharesTheInviteTextWithTheUsersCode() throws Exception {
        BelmevikDashboard dashboard = dashboard();
        // The installs come before the click so each has an ACTION_SEND text/plain activity the
        // share can resolve to.
        Host.install("com.whatsapp");
        Host.install("com.example.mail");
        dashboard.findViewById(R.id.ll_checkShowTiming).performClick();
        Dialog invite = ShadowDialog.getLatestDialog();
        assertEquals(user.getDisplayName(), text(invite, R.id.tvInviteCode));

        invite.findViewById(R.id.ivWhatsapp).performClick();
        // getNextStartedActivity hands out started intents in order and removes each one it
        // returns, so the later call sees only the referral dialog's share.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The spaces around the name make it a whole word in the text, and the check for xxxx
        // makes sure that text is not in the share.
        assertTrue(text, text.contains(" " + user.getDisplayName() + " ") && !text.contains("xxxx"));
        assertTrue(text, text.endsWith(AndroidUtils.getMasterData(app).getPrediction().getLink()));

        dashboard.findViewById(R.id.tv_getPayTm).performClick();
        Dialog referral = ShadowDialog.getLatestDialog();
        assertTrue(text(referral, R.id.tvTitle).contains(AndroidUtils.getMasterData(app).getPrediction().getReferralAmount()));
        referral.findViewById(R.id.ivMore).performClick();
        share = shadowOf(app).getNextStartedActivity();
        // The More share sets no package, so it is not tied to one app, yet it carries the same
        // text as the WhatsApp share.
        assertNull(share.getPackage());
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharingToAnAppThatIsNotInstalledSaysSoAndSendsNothing() {
        ShareMessageToSocialMedia share = new ShareMessageToSocialMedia(app);
        // Each row pairs a package with the string its toast must show; nothing is installed in
        // this test, so every case takes the not-installed branch.
        Object[][] cases = {{ShareMessageToSocialMedia.WhatsUpPackage, R.string.sdk_whats_up_not_install},
                {ShareMessageToSocialMedia.InstagramPackage, R.string.sdk_insta_not_install},
                {ShareMessageToSocialMedia.Facebookackage, R.string.sdk_fb_not_install}};
        for (Object[] c : cases) {
            share.shareTextUrl((String) c[0]);
            assertEquals(app.getString((Integer) c[1]), ShadowToast.getTextOfLatestToast());
            // A null here means the share started no activity at all.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void profileEditsReachTheServerAndTheScreen() throws Exception {
        BelmevikDashboard dashboard = dashboard();
        // The dashboard's own syncs (daily and on a new version) land first.
        Host.runJobs();
        // Waits for two ACTION_USER_UPDATE broadcasts, one for each of the two syncs, before the
        // profile screen opens.
        until(() -> userUpdates() == 2);
        dashboard.findViewById(R.id.ivUserProfile).performClick();
        // Host.next builds the activity the click started and passes over intents that have no
        // component.
        UserProfileActivity profile = Host.next();
        assertEquals("Asha", text(profile, R.id.etName));
        assertEquals(user.getMobileno(), text(profile, R.id.etMobile));

        profile.findViewById(R.id.ivEditName).performClick();
        ((EditText) profile.findViewById(R.id.etName)).setText("Asha Rao");
        profile.findViewById(R.id.ivEditPan).performClick();
        ((EditText) profile.findViewById(R.id.etPan)).setText("abcde1234f");
        // The PAN field upper-cases what is typed, so abcde1234f reads back as ABCDE1234F.
        assertEquals("ABCDE1234F", text(profile, R.id.etPan));
        profile.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Profile Updated!", ShadowToast.getTextOfLatestToast());
        // A push that arrives before the queued work runs.
        Map<String, String> push = new HashMap<>();
        push.put("category", "user_count");
        // count 4321 is what the check on users_playing expects further down.
        push.put("server_data", "{\"count\":4321,\"publishTimeStamp\":" + System.currentTimeMillis() + "}");
        Belmevik.getInstance().handleFirebaseMessage("/topics/BELMEVIK_QUIZ", push);
        // Runs the work the update click queued; Host.runJobs cancels each job and starts every
        // queued intent in that job's service.
        Host.runJobs();

        until(() -> "Asha Rao".equals(AndroidUtils.getUser(app).getFirstName()));
        State.Account account = server.state.users.get(user.getId());
        assertEquals("Asha Rao", account.firstName);
        // The account's pan is read by field name through ReflectionHelpers.
        assertEquals("ABCDE1234F", ReflectionHelpers.getField(account, "pan"));
        assertEquals("ABCDE1234F", ((UserProfile) AppPreferenceManager.get(app).getObject("userProfile", UserProfile.class)).getPan());
        assertEquals(4321, SharedPrefController.getSharedPreferencesController(app).getLongValue("com.belmevik.library.users_playing"));

        profile.findViewById(R.id.ivEditCity).performClick();
        Intent geo = shadowOf(profile).getNextStartedActivity();
        assertEquals(GeoLocationActivity.class.getName(), geo.getComponent().getClassName());
        assertTrue(geo.getBooleanExtra(Constants.comingActivity, false));
    }

    @Test
    public void profilePhotoIsPickedCompressedAndUploaded() throws Exception {
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        profile.findViewById(R.id.rlUserImage).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(profile).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // 0 is PackageManager.PERMISSION_GRANTED, matching the grant just made.
        profile.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});

        File photo = new File(app.getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 3000 by 2000 image has a longer side above 1024, so passing the size check at the
            // end needs the app to scale it down.
            Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
        // Answering the chooser with the photo's file Uri makes the screen start the cropper next.
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The cropper is built from the screen's own crop intent, and its result code and intent
        // are handed back as its answer.
        shadowOf(profile).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Polls until the screen has a compressed file.
        until(() -> ReflectionHelpers.getField(profile, "captureImageFile") != null);
        File compressed = ReflectionHelpers.getField(profile, "captureImageFile");
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(compressed.getPath(), size);
        assertEquals(1024, Math.max(size.outWidth, size.outHeight));

        profile.findViewById(R.id.btnUpdate).performClick();
        State.Account account = server.state.users.get(user.getId());
        until(() -> AndroidUtils.getUser(app).getProfileImage() != null);
        // The user the app stores must carry the same profile image as the server's account.
        assertEquals(account.profileImage, AndroidUtils.getUser(app).getProfileImage());
    }

    @Test
    public void beforeOreoTheProfileScreenSendsTheProfileThroughTheIntentService() {
        // SDK_INT is set to N_MR1 so the screen takes its pre-Oreo branch; finally puts it back to
        // VANILLA_ICE_CREAM even when the wait fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
            ((EditText) profile.findViewById(R.id.etName)).setText("Asha Rao");
            ((EditText) profile.findViewById(R.id.etPan)).setText("ABCDE1234F");
            profile.findViewById(R.id.btnUpdate).performClick();
            // Waits for the started service's work to store the new name.
            until(() -> "Asha Rao".equals(AndroidUtils.getUser(app).getFirstName()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        State.Account account = server.state.users.get(user.getId());
        assertEquals("Asha Rao", account.firstName);
        assertEquals("ABCDE1234F", ReflectionHelpers.getField(account, "pan"));
    }

    @Test
    public void profileSyncRunsWhenForcedOrTwentyMinutesAfterTheLastOne() {
        SharedPrefController prefs = SharedPrefController.getSharedPreferencesController(app);
        // 19 minutes ago is inside the 20-minute window, so an unforced sync must do nothing.
        prefs.setLongValue(UserProfileIntentService.FCM_LAST_REFRESH_TIME, System.currentTimeMillis() - 19 * 60_000);
        UserProfileJobService.enqueueWork(app, false);
        UserProfileIntentService.startService(false);
        // work is empty while no job has work queued, and no service start is recorded either.
        assertTrue(Host.WorkKeepingJobScheduler.work.isEmpty());
        assertNull(shadowOf(app).getNextStartedService());

        UserProfileJobService.enqueueWork(app, true);
        UserProfileIntentService.startService(true);
        // A forced sync queues one job's work and starts the service despite the recent refresh.
        assertEquals(1, Host.WorkKeepingJobScheduler.work.size());
        assertNotNull(shadowOf(app).getNextStartedService());

        // Clearing the map makes the next size count only this case; the started service was
        // already taken off by getNextStartedService.
        Host.WorkKeepingJobScheduler.work.clear();
        // 21 minutes ago is past the 20-minute window, so the unforced sync now runs both ways.
        prefs.setLongValue(UserProfileIntentService.FCM_LAST_REFRESH_TIME, System.currentTimeMillis() - 21 * 60_000);
        UserProfileJobService.enqueueWork(app, false);
        UserProfileIntentService.startService(false);
        assertEquals(1, Host.WorkKeepingJobScheduler.work.size());
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The ACTION_USER_UPDATE broadcasts sent so far, one for each answer to a profile sync. */
    private long userUpdates() {
        // getBroadcastIntents keeps every broadcast sent in this test, so the count only grows.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> UserProfileIntentService.ACTION_USER_UPDATE.equals(i.getAction())).count();
    }
}
