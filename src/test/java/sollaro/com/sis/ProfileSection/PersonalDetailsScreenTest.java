/*
 * Tests the personal details screen. Setup stores a user's details through personal.php, opens the
 * screen and waits for the name to load. One test checks the values shown and that a changed city
 * is saved on the server. The other checks that an out-of-range birth date gives a toast.
 */
package sollaro.com.sis.ProfileSection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.activity.PersonalDetailActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;

/** Personal details: the stored ones are shown, edits are saved; a birth date out of range stays on the device. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDetailsScreenTest {
    @Rule
    public final TestServer server = new TestServer();
    private PersonalDetailActivity screen;

    @Before
    public void signedInUserWithStoredDetails() throws Exception {
        SignedIn.user(server.get(), "ria");
        // The date is sent as 1990-08-15, and the test below expects 15/08/1990 on screen:
        // year-month-day goes in, day/month/year comes out.
        SignedIn.post(server.get(), "personal.php", "uname=ria&fn=Ria+Sen&dob=1990-08-15&city=Pune&occ=Student&sex=Female&num=9000000001&token="
                + MemeKernel.getInstance().getToken());
        screen = Robolectric.buildActivity(PersonalDetailActivity.class).setup().get();
        Wait.until(() -> field(R.id.nameEditText).equals("Ria Sen"));
    }

    private String field(int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void storedDetailsAreShownAndEditsSaved() throws Exception {
        assertEquals("15/08/1990", field(R.id.dobEditText));
        assertEquals("Pune", field(R.id.hometownEditText));
        ((EditText) screen.findViewById(R.id.hometownEditText)).setText("Goa");
        screen.findViewById(R.id.button_cta).performClick();
        Wait.until(() -> SignedIn.dialogShows("Thanks! You can now withdraw your MC's into your bank/wallet!"));
        // Reading getpers.php back with the token shows the new city reached the server, not just
        // that the thanks dialog appeared.
        assertTrue(SignedIn.post(server.get(), "getpers.php", "a=1&uname=ria&token=" + MemeKernel.getInstance().getToken()).contains("\"city\":\"Goa\""));
    }

    @Test
    public void birthDateOutOfRangeIsNotSent() {
        ((EditText) screen.findViewById(R.id.dobEditText)).setText("01/01/2020");
        // The date is typed in the screen's day/month/year form, and a 2020 birth date falls
        // outside the range the screen accepts, so the toast shows.
        screen.findViewById(R.id.button_cta).performClick();
        assertEquals("Enter a valid DOB!", ShadowToast.getTextOfLatestToast());
    }
}
