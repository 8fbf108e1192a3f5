/*
 * Tests the personal tab of the profile editor. The fields load from the server, and submit
 * overwrites name, bio and email and then clicks save. Results are checked through the dialog
 * shown, the profile read back from the server, or a toast for input that is turned down before
 * sending.
 */
package sollaro.com.sis.ProfileSection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sollaro.com.sis.ProfileSection.fragment.TabPersonalFragment;
import sollaro.com.sis.R;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;

/** The personal tab of the profile editor: filled from the server, a new bio is stored; a taken name and bad input are refused. */
@RunWith(RobolectricTestRunner.class)
public class EditPersonalDetailsTest {
    @Rule
    public final TestServer server = new TestServer();
    private View tab;

    @Before
    public void signedInUserOnThePersonalTab() throws Exception {
        SignedIn.user(server.get(), "kim");
        tab = SignedIn.host(new TabPersonalFragment());
        // Waiting for the loaded name ensures the server's values are in the fields before a test
        // reads them or types over them.
        Wait.until(() -> text(R.id.username).equals("kim"));
    }

    private String text(int id) {
        return ((EditText) tab.findViewById(id)).getText().toString();
    }

    private void submit(String name, String bio, String email) {
        ((EditText) tab.findViewById(R.id.username)).setText(name);
        ((EditText) tab.findViewById(R.id.bio)).setText(bio);
        ((EditText) tab.findViewById(R.id.email)).setText(email);
        tab.findViewById(R.id.submit).performClick();
    }

    @Test
    public void newBioIsStoredOnTheServer() throws Exception {
        assertEquals("kim@example.invalid", text(R.id.email));
        submit("kim", "I post cat memes", "kim@example.invalid");
        Wait.until(() -> SignedIn.dialogShows("Personal details have been updated!"));
        // Reading profile.php back shows the bio was stored on the server, not only reported as
        // saved.
        assertTrue(SignedIn.post(server.get(), "profile.php", "a=1&uname=kim&user=kim").contains("I post cat memes"));
    }

    @Test
    public void takenNameIsRefused() throws Exception {
        // A second user is registered first through the sign-up call, so renaming the tab's user
        // to that name collides with a name that is really taken.
        SignedIn.post(server.get(), "register.php", "uname=lee&email=lee%40example.invalid&password=secret1");
        submit("lee", "hello", "kim@example.invalid");
        Wait.until(() -> SignedIn.dialogShows("This username is already taken!"));
    }

    @Test
    public void emptyBioAndBadEmailStayOnTheDevice() {
        // Both cases run in one test. An empty bio gives the all-fields toast, and text with no
        // email shape gives the email toast.
        submit("kim", "", "kim@example.invalid");
        assertEquals("Please enter all fields!", ShadowToast.getTextOfLatestToast());
        submit("kim", "hello", "not-an-email");
        assertEquals("Please enter the correct email!", ShadowToast.getTextOfLatestToast());
    }
}
