/*
 * Each test seeds preferences for one kind of user, builds SplashActivity through launch(), then
 * checks the Intent it started: its target class and, where it matters, the guest flag or the link
 * extra. Robolectric gives every test a new application with empty preferences, so the
 * fresh-install case needs no setup and seeds from one test never reach another.
 */
package sollaro.com.sis.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.OnBoarding.StartAppVideo.NewLandingPageActivity;
import sollaro.com.sis.OnBoarding.activity.SplashActivity;

/** Launch and route: where SplashActivity sends each kind of user after its 200 ms delay. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    /**
     * Runs create, start and resume, then moves the paused main looper's clock 250 ms so the
     * delayed routing runs; under 200 ms nothing would have started, getNextStartedActivity()
     * would give null and the callers' getComponent() would throw.
     */
    private Intent launch(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * A plain start: an explicit Intent with no data and no extras.
     */
    private Intent launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    @Test
    public void freshInstallReachesTheLandingPage() {
        assertEquals(NewLandingPageActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void loggedInUserReachesTheMainScreen() {
        ISharedPreferenceUtil.getInstance().putString2("userID", "7");
        Intent next = launch();
        assertEquals(NewNavMainActivity.class.getName(), next.getComponent().getClassName());
        // The splash may add no extras at all, so a null bundle passes as well as one without the
        // link key.
        assertTrue(next.getExtras() == null || !next.getExtras().containsKey("link"));
    }

    @Test
    public void guestReachesTheMainScreenInGuestMode() {
        ISharedPreferenceUtil.getInstance().putBoolean2("isGuestLogin", true);
        Intent next = launch();
        assertEquals(NewNavMainActivity.class.getName(), next.getComponent().getClassName());
        // The false default makes a missing extra fail, not only a false one.
        assertTrue(next.getBooleanExtra("isGuestMode", false));
    }

    @Test
    public void oldLoginPrefsAreMovedOnceAndCountAsLoggedIn() {
        Context context = RuntimeEnvironment.getApplication();
        // Writes the old keys straight through the platform API, past ISharedPreferenceUtil;
        // commit() finishes before launch() reads them.
        context.getSharedPreferences("supscib", Context.MODE_PRIVATE).edit()
                .putString("emailid", "17").putString("uname", "meme_lord").commit();
        assertEquals(NewNavMainActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals("17", ISharedPreferenceUtil.getInstance().getString("userID"));
        // The old key must be left as an empty string: had it been removed, the null default would
        // come back and the assertion would fail.
        assertEquals("", context.getSharedPreferences("supscib", Context.MODE_PRIVATE).getString("emailid", null));
        assertTrue(MemeKernel.getInstance().isLoggedIn());
    }

    @Test
    public void deepLinkIsHandedToTheMainScreen() {
        ISharedPreferenceUtil.getInstance().putString2("userID", "7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .setData(Uri.parse("sis://thatssodeep?q=openvideos"));
        Intent next = launch(intent);
        assertEquals(NewNavMainActivity.class.getName(), next.getComponent().getClassName());
        // The full URI string, query included, must reach the main screen unchanged.
        assertEquals("sis://thatssodeep?q=openvideos", next.getStringExtra("link"));
    }
}
