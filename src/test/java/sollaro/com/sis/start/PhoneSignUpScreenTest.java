/*
 * Walks phone sign-up and phone login end to end against the server, feeding the one-time code in
 * as an SMS broadcast instead of typing it. The helpers chain. enterNumber opens the login screen
 * in number mode and submits. signUpWithNumber accepts the offer to register an unknown number.
 * openCodeScreen builds the code activity from the intent the login screen started.
 * readCodeFromSms broadcasts the server's code and returns the next intent. Intents queue on each
 * activity's shadow and must be drained in order, which is why the number picker intent is taken
 * and dropped before the code screen is looked for.
 */
package sollaro.com.sis.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowToast;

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

    private static LoginActivity enterNumber(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("isNumberMode", true)).setup().get();
        ((EditText) login.findViewById(R.id.phone_input)).setText(phone);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /** An unknown number: the login screen offers to sign up with it. */
    private static LoginActivity signUpWithNumber(String phone) {
        // Cleared so the sign-up starts with no stored member.
        ISharedPreferenceUtil.getInstance().clear2();
        LoginActivity login = enterNumber(phone);
        Wait.until(() -> Dialogs.text().contains("not associated"));
        Dialogs.press("YES");
        // Taking and dropping the picker intent leaves the code screen's intent as the next one
        // queued.
        shadowOf(login).getNextStartedActivity(); // the host's phone-number picker, opened on focus
        return login;
    }

    private static VerifyOTPActivity openCodeScreen(LoginActivity login) {
        // The code screen opens only after the server answers, so the test polls before taking the
        // intent.
        Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent verifyIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(VerifyOTPActivity.class.getName(), verifyIntent.getComponent().getClassName());
        return Robolectric.buildActivity(VerifyOTPActivity.class, verifyIntent).setup().get();
    }

    /** Hands in the SMS as the SMS retriever would. */
    private static void receiveSms(String code) {
        Bundle sms = new Bundle();
        // A SUCCESS status plus the message text make up the retriever extras; the code sits
        // inside a sentence, so the code screen has to pull it out of the text.
        sms.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        sms.putString(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your code is " + code);
        // Sent through the application so any receiver the code screen registered gets it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(sms));
    }

    private static Intent readCodeFromSms(LoginActivity login) {
        VerifyOTPActivity verify = openCodeScreen(login);
        // The server is asked for the code it issued to PHONE, so this SMS always carries the
        // right code.
        receiveSms(server.get().otpFor(PHONE));
        Wait.until(() -> shadowOf(verify).peekNextStartedActivity() != null);
        return shadowOf(verify).getNextStartedActivity();
    }

    @Test
    public void signUpWithCodeFromSmsThenLogInWithIt() {
        // A verified code for a new number is expected to lead to the username screen.
        Intent usernameIntent = readCodeFromSms(signUpWithNumber(PHONE));
        assertEquals(SetUsernameActivity.class.getName(), usernameIntent.getComponent().getClassName());

        SetUsernameActivity username = Robolectric.buildActivity(SetUsernameActivity.class, usernameIntent).setup().get();
        ((EditText) username.findViewById(R.id.username_input)).setText("phoebe");
        username.findViewById(R.id.submit_btn).performClick();
        Wait.until(() -> shadowOf(username).peekNextStartedActivity() != null);
        assertEquals(ReferralActivity.class.getName(), shadowOf(username).getNextStartedActivity().getComponent().getClassName());
        assertEquals("phoebe", ISharedPreferenceUtil.getInstance().getString("userName"));

        // Clearing preferences logs out locally before logging in again with the same number.
        ISharedPreferenceUtil.getInstance().clear2();
        LoginActivity again = enterNumber(PHONE);
        shadowOf(again).getNextStartedActivity(); // the phone-number picker
        // A known number skips the username step and goes straight to language selection, and the
        // chosen name is stored again.
        assertEquals(SelectLanguageActivity.class.getName(), readCodeFromSms(again).getComponent().getClassName());
        assertEquals("phoebe", ISharedPreferenceUtil.getInstance().getString("userName"));
    }

    @Test
    public void aWrongCodeIsRefused() {
        VerifyOTPActivity verify = openCodeScreen(signUpWithNumber("+12025550199"));
        // Picks a code that cannot match: if the issued code is "0000" it sends "1111", otherwise
        // "0000".
        receiveSms("0000".equals(server.get().otpFor("+12025550199")) ? "1111" : "0000");
        EditText code = verify.findViewById(R.id.otp_input);
        Wait.until(() -> code.getError() != null);
        // A refused code sets an error on the input and starts no activity.
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void aCodeCheckedWithoutAConnectionSaysSomethingWentWrong() throws Exception {
        openCodeScreen(signUpWithNumber("+12025550188"));
        // The code screen is opened while the server is reachable; only the SMS and its check
        // happen inside the unreachable block, where a toast with the error text is awaited.
        server.unreachable(() -> {
            receiveSms(server.get().otpFor("+12025550188"));
            Wait.until(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
            return null;
        });
    }
}
