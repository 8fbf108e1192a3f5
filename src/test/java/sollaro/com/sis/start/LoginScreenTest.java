/*
 * Exercises username and password login and password recovery against the server from ServerTest.
 * Each test starts from cleared preferences and one registered account, then types into the login
 * screen and taps its button through the login helper. A successful login is detected by a user id
 * appearing in preferences. A refusal is detected by the alert text and by no activity being
 * started. Forgot password is tried with a malformed address, an unknown one and the registered
 * one, in that order.
 */
package sollaro.com.sis.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.ForgotPassword.ForgotPasswordActivity;
import sollaro.com.sis.Login.LoginActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.SignUp.SelectLanguageActivity;
import sollaro.com.sis.Wait;

/** Username and password login on the login screen (a wrong password is refused with an alert), and forgot password. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest extends ServerTest {
    @Before
    public void registerUser() {
        // Clearing first means an empty userID afterwards can only mean that this test's login
        // stored nothing.
        ISharedPreferenceUtil.getInstance().clear2();
        register("cyrus", "secret3");
    }

    private static LoginActivity login(String user, String password) {
        // The helper always opens the screen with isNumberMode false, the mode these tests type a
        // username and password into.
        Intent intent = new Intent().putExtra("isNumberMode", false);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.username_input)).setText(user);
        ((EditText) activity.findViewById(R.id.password_input)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void rightPasswordLogsIn() {
        LoginActivity activity = login("cyrus", "secret3");
        // The server reply arrives asynchronously; a non-empty userID is the sign that the login
        // completed.
        Wait.until(() -> !ISharedPreferenceUtil.getInstance().getString("userID").isEmpty());
        assertEquals("cyrus", ISharedPreferenceUtil.getInstance().getString("userName"));
        assertEquals(SelectLanguageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity activity = login("cyrus", "nope");
        Wait.until(() -> Dialogs.text().contains("error with your username or password"));
        assertEquals("", ISharedPreferenceUtil.getInstance().getString("userID"));
        // null means the refused login started no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreNotSent() {
        LoginActivity activity = login("", "");
        // Nothing is awaited here: both field errors are expected right after the click.
        assertNotNull(((EditText) activity.findViewById(R.id.username_input)).getError());
        assertNotNull(((EditText) activity.findViewById(R.id.password_input)).getError());
    }

    @Test
    public void forgotPasswordKnowsOnlyRegisteredEmails() {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        EditText email = forgot.findViewById(R.id.email_input);
        // This malformed address is expected to be rejected on the field itself, with the error
        // set synchronously.
        email.setText("cy@mail");
        forgot.findViewById(R.id.submit_button).performClick();
        assertNotNull(email.getError());

        email.setText("nobody@mail.test");
        forgot.findViewById(R.id.submit_button).performClick();
        // An address with no account gets a dialog mentioning failure rather than a field error.
        Wait.until(() -> Dialogs.text().contains("fail"));
        email.setText("cyrus@mail.test");
        forgot.findViewById(R.id.submit_button).performClick();
        Wait.until(() -> Dialogs.text().contains("success"));
        // Dismissing the success dialog is what sends the user back to the login screen.
        Dialogs.press("OKAY");
        assertEquals(LoginActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
    }
}
