package sollaro.com.sis.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.OnBoarding.StartAppVideo.NewLandingPageActivity;
import sollaro.com.sis.OnBoarding.activity.SplashActivity;

/** Where the launcher sends a fresh install, a guest, a logged-in user, an old login and a deep link. */
@RunWith(RobolectricTestRunner.class)
public class SplashRouteTest {

    @Before
    public void clearPrefs() {
        ISharedPreferenceUtil.getInstance().clear2();
    }

    private static Intent route(Intent launch) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void freshInstallOpensLanding() {
        Intent next = route(new Intent());
        assertEquals(NewLandingPageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void guestOpensMainInGuestMode() {
        ISharedPreferenceUtil.getInstance().putBoolean2("isGuestLogin", true);
        Intent next = route(new Intent());
        assertEquals(NewNavMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isGuestMode", false));
    }

    @Test
    public void loggedInUserOpensMain() {
        ISharedPreferenceUtil.getInstance().putString2("userID", "1001");
        Intent next = route(new Intent());
        assertEquals(NewNavMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void oldLoginIsMovedAndOpensMain() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("supscib", Context.MODE_PRIVATE).edit()
                .putString("emailid", "1002").putString("uname", "old").commit();
        Intent next = route(new Intent());
        assertEquals(NewNavMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", ISharedPreferenceUtil.getInstance().getString("userID"));
        assertEquals("", app.getSharedPreferences("supscib", Context.MODE_PRIVATE).getString("emailid", ""));
    }

    @Test
    public void deepLinkIsHandedToMain() {
        ISharedPreferenceUtil.getInstance().putString2("userID", "1001");
        Intent next = route(new Intent(Intent.ACTION_VIEW, Uri.parse("sis://profile?id=1005")));
        assertEquals(NewNavMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sis://profile?id=1005", next.getStringExtra("link"));
    }
}
