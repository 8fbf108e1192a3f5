/*
 * Drives the password tab of the profile editor for a signed-in user. submit fills the three
 * fields and clicks the button. Each test then checks either the server's result or the message
 * shown. A change is proved by signing in with the new password, and mismatched or empty input is
 * expected to be stopped with a toast.
 */
package sollaro.com.sis.ProfileSection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sollaro.com.sis.ProfileSection.fragment.TabPasswordFragment;
import sollaro.com.sis.R;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;

/** The password tab of the profile editor: a change reaches the server; refusals and bad input are shown. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    @Rule
    public final TestServer server = new TestServer();
    private View tab;

    @Before
    public void signedInUserOnThePasswordTab() throws Exception {
        SignedIn.user(server.get(), "pat");
        tab = SignedIn.host(new TabPasswordFragment());
    }

    private void submit(String oldPassword, String newPassword, String confirm) {
        ((EditText) tab.findViewById(R.id.oldPasswordInput)).setText(oldPassword);
        ((EditText) tab.findViewById(R.id.newPasswordInput)).setText(newPassword);
        ((EditText) tab.findViewById(R.id.confirmPasswordInput)).setText(confirm);
        tab.findViewById(R.id.submitButton2).performClick();
    }

    @Test
    public void newPasswordIsStoredOnTheServer() throws Exception {
        submit("secret1", "better22", "better22");
        Wait.until(() -> SignedIn.dialogShows("success"));
        // Signing in through login2.php with the new password and getting status 1 shows that the
        // server kept the change, not just that the success dialog appeared.
        assertTrue(SignedIn.post(server.get(), "login2.php", "uname=pat&password=better22&type=2&token=t2").contains("\"status\":1"));
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        submit("nope", "better22", "better22");
        Wait.until(() -> SignedIn.dialogShows("Your old password is wrong"));
    }

    @Test
    public void mismatchAndEmptyFieldsStayOnTheDevice() {
        submit("secret1", "better22", "other22");
        assertEquals("Oof, passwords do not match!", ShadowToast.getTextOfLatestToast());
        submit("secret1", "", "");
        assertEquals("Please enter all fields!", ShadowToast.getTextOfLatestToast());
        // No dialog at all means neither submit got the server answers that the other tests see as
        // dialogs. The first submit gives the mismatch toast and the second gives the empty-field
        // toast.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
