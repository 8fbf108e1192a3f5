/*
 * Drives the two landing activities under Robolectric and checks which activity each tap starts,
 * reading the started intents from the activity's shadow instead of launching them. Each test
 * builds a fresh activity with setup(), clicks a view by id, then takes the next started intent
 * with getNextStartedActivity, so intents must be taken in the order the clicks produced them. The
 * guest test also reads back preferences the app wrote and compares the stored push token with the
 * one the kernel singleton holds.
 */
package sollaro.com.sis.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Login.LoginActivity;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.OnBoarding.StartAppVideo.LandingPageActivity;
import sollaro.com.sis.OnBoarding.StartAppVideo.NewLandingPageActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.SignUp.SignUpActivity;
import sollaro.com.sis.Wait;

/** The landing pages: login, the email sign-up, and guest login with the device's push token. */
@RunWith(RobolectricTestRunner.class)
public class LandingPageTest extends ServerTest {
    @Test
    public void opensLoginAndSignUp() {
        // The guest flag is set before the activity is built, so the later assertion shows that
        // choosing login leaves it false.
        ISharedPreferenceUtil.getInstance().putBoolean2("isGuestLogin", true);
        NewLandingPageActivity landing = Robolectric.buildActivity(NewLandingPageActivity.class).setup().get();
        assertEquals(View.VISIBLE, landing.findViewById(R.id.guestLoginText).getVisibility());

        landing.findViewById(R.id.loginText).performClick();
        Intent login = shadowOf(landing).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default is false, so this passes only if the login intent explicitly asks for number
        // mode.
        assertTrue(login.getBooleanExtra("isNumberMode", false));
        assertFalse(ISharedPreferenceUtil.getInstance().getBoolean("isGuestLogin"));

        landing.findViewById(R.id.signUpCard).performClick();
        Intent email = shadowOf(landing).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), email.getComponent().getClassName());
        // The default here is true, so the check passes only when the sign-up intent carries an
        // explicit false.
        assertFalse(email.getBooleanExtra("isNumberMode", true));
    }

    @Test
    public void guestLoginOpensMainInGuestMode() {
        NewLandingPageActivity landing = Robolectric.buildActivity(NewLandingPageActivity.class).setup().get();
        landing.findViewById(R.id.guestLoginText).performClick();
        // Guest login starts the main screen asynchronously, so the test polls with peek, which
        // leaves the intent queued, and only then takes it.
        Wait.until(() -> shadowOf(landing).peekNextStartedActivity() != null);
        Intent main = shadowOf(landing).getNextStartedActivity();
        assertEquals(NewNavMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isGuestMode", false));
        // The stored push token must equal the kernel's current token, whatever that value is.
        assertEquals(MemeKernel.getInstance().getToken(), ISharedPreferenceUtil.getInstance().getString("fireBaseToken"));
        assertEquals("Guest", ISharedPreferenceUtil.getInstance().getString("userName"));
    }

    @Test
    public void olderLandingPagePlaysItsVideoAndOpensLoginAndSignUp() {
        LandingPageActivity landing = Robolectric.buildActivity(LandingPageActivity.class).setup().get();
        // Robolectric's VideoView only records what it is given, so the video's outside host is never called
        VideoView video = (VideoView) ((ViewGroup) landing.findViewById(R.id.videoLayout)).getChildAt(0);
        // Only the scheme is checked, so the exact video address can change without breaking the
        // test.
        assertTrue(shadowOf(video).getVideoURIString().startsWith("https://"));
        assertTrue(video.isPlaying());

        landing.findViewById(R.id.loginBtnId).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        landing.findViewById(R.id.signupBtnId).performClick();
        assertEquals(SignUpActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
    }
}
