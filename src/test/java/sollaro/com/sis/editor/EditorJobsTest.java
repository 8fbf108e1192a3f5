/*
 * Covers editor and stonks behaviour: view models are checked directly through Wait.await, and the
 * stonks screens through Robolectric activities. A single class-wide stub server serves all tests,
 * and send writes raw HTTP straight to it to seed an uploaded image and its post. params builds
 * the name and value pairs the view models take.
 */
package sollaro.com.sis.editor;

import static sollaro.com.sis.Wait.await;
import static sollaro.com.sis.TestServer.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;


import sollaro.com.sis.MemeEditor.oldEditor.viewModel.MemeEditorViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.Stonks.viewModel.StonksViewModel;
import sollaro.com.sis.ProfileSection.SignedIn;
import sollaro.com.sis.Stonks.ViewMemesStonksActivity;
import sollaro.com.sis.Templates.StickTempActivity;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;

/** The editor area: the publishing terms a new user gets, stonks from the templates screen, and stonks without a server. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
    /**
     * A class rule, so the same server and any users or memes a test creates carry over to later
     * tests in this class.
     */
    @ClassRule
    public static final TestServer server = new TestServer();

    @Test
    public void aNewUserPublishesForApproval() throws Exception {
        // Loads the editor page for an unknown user name and reads pc from a[0].odds.row, which
        // must be "0".
        JSONObject page = await(new MemeEditorViewModel().loadPage(params("a", "1", "uname", "nobody", "user", "nobody",
                "page", "1", "token", MemeKernel.getInstance().getToken())));
        JSONObject row = page.getJSONArray("a").getJSONObject(0).getJSONObject("odds").getJSONObject("row");
        assertEquals("0", row.getString("pc"));
    }

    /**
     * Opens a connection to the server's URL plus path and writes the body as UTF-8. Only POST
     * gets the form content type; PUT sends raw bytes. Anything but 200 fails the test.
     */
    private static void send(String method, String path, String body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.get().url() + path).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        if (method.equals("POST")) c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void stonksListTheCategoriesOfPostedMemesAndOpenTheirMemes() throws Exception {
        SignedIn.user(server.get(), "trader");
        // Stores the image under the memes bucket first, then posts a meme that names it. The
        // caption arrives URL-encoded, and "much%20wow" reads back as "much wow".
        send("PUT", "s3/memes/trader.jpg", "jpeg");
        send("POST", "post2.php", "uname=trader&token=" + MemeKernel.getInstance().getToken()
                + "&newfile=trader.jpg&caption=much%20wow&category=Dank");

        StickTempActivity templates = Robolectric.buildActivity(StickTempActivity.class).setup().get();
        // the toolbar's Stonks button
        templates.onOptionsItemSelected(((androidx.appcompat.widget.Toolbar) templates.findViewById(R.id.toolbar)).getMenu().findItem(R.id.btn_stonks_button));
        androidx.fragment.app.FragmentManager fragments = templates.getSupportFragmentManager();
        // The stonks list lives in a fragment tagged "dialog", and its view exists only once the
        // fragment has been created.
        Wait.until(() -> fragments.findFragmentByTag("dialog") != null && fragments.findFragmentByTag("dialog").getView() != null);
        RecyclerView stonks = fragments.findFragmentByTag("dialog").getView().findViewById(R.id.stonksRecyclerView);
        // One posted meme in one category gives exactly one row.
        Wait.until(() -> EditorScreensTest.laidOut(stonks).getChildCount() == 1);
        TextView dank = stonks.getChildAt(0).findViewById(R.id.stonksTopicVal);
        // The row's text ends with the category name, so only the suffix is compared.
        assertTrue(dank.getText().toString().endsWith("Dank"));
        dank.performClick();

        Intent memes = Shadows.shadowOf(templates).getNextStartedActivity();
        // Clicking the category starts the memes screen with the category in the categoryName
        // extra; that intent is then used to build the screen.
        assertEquals("Dank", memes.getStringExtra("categoryName"));
        ViewMemesStonksActivity screen = Robolectric.buildActivity(ViewMemesStonksActivity.class, memes).setup().get();
        RecyclerView list = screen.findViewById(R.id.viewMemesStonksRecyclerView);
        Wait.until(() -> EditorScreensTest.laidOut(list).getChildCount() == 1);
        assertEquals("much wow", ((TextView) list.getChildAt(0).findViewById(R.id.caption_txt)).getText().toString());
    }

    @Test
    public void stonksFromAnUnreachableServerGiveNothing() throws Exception {
        // With the server unreachable, the first value loadStonks emits must be null.
        assertNull(server.unreachable(() -> await(new StonksViewModel().loadStonks(params("a", "1", "page", "1")))));
    }
}
