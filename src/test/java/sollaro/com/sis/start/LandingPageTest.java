package sollaro.com.sis.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Login.LoginActivity;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.OnBoarding.StartAppVideo.NewLandingPageActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.SignUp.SignUpActivity;
import sollaro.com.sis.Wait;

/** The landing page: login, the email sign-up, and guest login with the device's push token. */
@RunWith(RobolectricTestRunner.class)
public class LandingPageTest extends ServerTest {
    @Test
    public void opensLoginAndSignUp() {
        ISharedPreferenceUtil.getInstance().putBoolean2("isGuestLogin", true);
        NewLandingPageActivity landing = Robolectric.buildActivity(NewLandingPageActivity.class).setup().get();
        assertEquals(View.VISIBLE, landing.findViewById(R.id.guestLoginText).getVisibility());

        landing.findViewById(R.id.loginText).performClick();
        Intent login = shadowOf(landing).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isNumberMode", false));
        assertFalse(ISharedPreferenceUtil.getInstance().getBoolean("isGuestLogin"));

        landing.findViewById(R.id.signUpCard).performClick();
        Intent email = shadowOf(landing).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), email.getComponent().getClassName());
        assertFalse(email.getBooleanExtra("isNumberMode", true));
    }

    @Test
    public void guestLoginOpensMainInGuestMode() {
        NewLandingPageActivity landing = Robolectric.buildActivity(NewLandingPageActivity.class).setup().get();
        landing.findViewById(R.id.guestLoginText).performClick();
        Wait.until(() -> shadowOf(landing).peekNextStartedActivity() != null);
        Intent main = shadowOf(landing).getNextStartedActivity();
        assertEquals(NewNavMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isGuestMode", false));
        assertEquals(MemeKernel.getInstance().getToken(), ISharedPreferenceUtil.getInstance().getString("fireBaseToken"));
        assertEquals("Guest", ISharedPreferenceUtil.getInstance().getString("userName"));
    }
}
