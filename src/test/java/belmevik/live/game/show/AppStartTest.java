/*
 * Launches the app as the launcher would and checks three things: the SDK singleton holds the
 * flavour's three URLs, the launch intent resolves to the SDK's SplashActivity, and the splash
 * sends a new user on to LanguageActivity and finishes itself once its delay has passed.
 */
package belmevik.live.game.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belmevik.library.Belmevik;
import com.belmevik.library.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class AppStartTest extends AppHarness {

    @Test
    public void newUserGoesFromSplashToLanguageAfterItsDelay() {
        Belmevik sdk = Belmevik.getInstance();
        assertTrue(RuntimeEnvironment.getApplication() instanceof BelmevikApplication);
        assertEquals(ConstantFlavor.BASE_URL, sdk.BASE_URL);
        assertEquals(ConstantFlavor.BASE_URL_OLD, sdk.BASE_URL_OLD);
        assertEquals(ConstantFlavor.REGISTRATION_URL, sdk.REGISTER_URL);

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // The 2900 ms step shows that nothing starts early. The 100 ms step after it must bring
        // the start, so the splash delay lies above 2900 ms and at most at 3000 ms of main-looper
        // time.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
