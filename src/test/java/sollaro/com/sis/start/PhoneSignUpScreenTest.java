package sollaro.com.sis.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Login.LoginActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.SignUp.ReferralActivity;
import sollaro.com.sis.SignUp.SelectLanguageActivity;
import sollaro.com.sis.SignUp.SetUsernameActivity;
import sollaro.com.sis.SignUp.VerifyOTPActivity;
import sollaro.com.sis.Wait;

/** Phone sign-up (number on the login screen, code read from the SMS, a username chosen), then phone login. */
@RunWith(RobolectricTestRunner.class)
public class PhoneSignUpScreenTest extends ServerTest {
    private static final String PHONE = "+12025550123";
    private static LoginActivity enterNumber() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("isNumberMode", true)).setup().get();
        ((EditText) login.findViewById(R.id.phone_input)).setText(PHONE);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /** Opens the code screen the login screen started and hands in the SMS as the retriever would. */
    private static Intent readCodeFromSms(LoginActivity login) {
        Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent verifyIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(VerifyOTPActivity.class.getName(), verifyIntent.getComponent().getClassName());
        VerifyOTPActivity verify = Robolectric.buildActivity(VerifyOTPActivity.class, verifyIntent).setup().get();
        Bundle sms = new Bundle();
        sms.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        sms.putString(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your code is " + server.otpFor(PHONE));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(sms));
        Wait.until(() -> shadowOf(verify).peekNextStartedActivity() != null);
        return shadowOf(verify).getNextStartedActivity();
    }

    @Test
    public void signUpWithCodeFromSmsThenLogInWithIt() {
        ISharedPreferenceUtil.getInstance().clear2();
        LoginActivity login = enterNumber();
        Wait.until(() -> Dialogs.text().contains("not associated"));
        Dialogs.press("YES");
        shadowOf(login).getNextStartedActivity(); // the host's phone-number picker, opened on focus
        Intent usernameIntent = readCodeFromSms(login);
        assertEquals(SetUsernameActivity.class.getName(), usernameIntent.getComponent().getClassName());

        SetUsernameActivity username = Robolectric.buildActivity(SetUsernameActivity.class, usernameIntent).setup().get();
        ((EditText) username.findViewById(R.id.username_input)).setText("phoebe");
        username.findViewById(R.id.submit_btn).performClick();
        Wait.until(() -> shadowOf(username).peekNextStartedActivity() != null);
        assertEquals(ReferralActivity.class.getName(), shadowOf(username).getNextStartedActivity().getComponent().getClassName());
        assertEquals("phoebe", ISharedPreferenceUtil.getInstance().getString("userName"));

        ISharedPreferenceUtil.getInstance().clear2();
        LoginActivity again = enterNumber();
        shadowOf(again).getNextStartedActivity(); // the phone-number picker
        assertEquals(SelectLanguageActivity.class.getName(), readCodeFromSms(again).getComponent().getClassName());
        assertEquals("phoebe", ISharedPreferenceUtil.getInstance().getString("userName"));
    }
}
