/*
 * Tests the stonks sheet that the templates screen opens from its toolbar. openStonks builds that
 * screen, selects the stonks menu item, waits for the fragment tagged "dialog" to have a view, and
 * returns that view. The server here is a per-test rule, so the only categories and votes each
 * test sees are the ones it creates itself.
 */
package sollaro.com.sis.editor;

import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.SignedIn;
import sollaro.com.sis.R;
import sollaro.com.sis.Templates.StickTempActivity;
import sollaro.com.sis.TestServer;
import sollaro.com.sis.Wait;

/** The stonks sheet of the templates screen, each test on a server of its own (so only its own memes are there). */
@RunWith(RobolectricTestRunner.class)
public class StonksSectionTest {
    @Rule
    public final TestServer server = new TestServer();

    /** Opens the stonks sheet from the templates screen's toolbar and returns its view. */
    private static View openStonks() {
        StickTempActivity templates = Robolectric.buildActivity(StickTempActivity.class).setup().get();
        templates.onOptionsItemSelected(((androidx.appcompat.widget.Toolbar) templates.findViewById(R.id.toolbar)).getMenu().findItem(R.id.btn_stonks_button));
        FragmentManager fragments = templates.getSupportFragmentManager();
        // The fragment and its view appear later than the menu tap, so both are polled for.
        Wait.until(() -> fragments.findFragmentByTag("dialog") != null && fragments.findFragmentByTag("dialog").getView() != null);
        return fragments.findFragmentByTag("dialog").getView();
    }

    @Test
    public void stonksWithNoCategoriesCloseTheirLoadingDialog() throws Exception {
        // This user has no memes, so the sheet gets no categories back.
        SignedIn.user(server.get(), "earlybird");
        openStonks();
        // The first ProgressDialog shown is the sheet's loading dialog; it must close even when
        // there is nothing to list.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get();
        Wait.until(() -> !loading.isShowing());
    }

    @Test
    public void stonksSortByPriceAsANumber() throws Exception {
        // The same token string is sent with every request below, whichever user it is for.
        String token = MemeKernel.getInstance().getToken();
        SignedIn.user(server.get(), "sorter");
        String[] cats = {"Anime", "Puns"}, mids = new String[2];
        for (int k = 0; k < 2; k++) {
            SignedIn.upload(server.get(), "sorter" + k + ".jpg", new byte[]{1});
            mids[k] = new org.json.JSONArray(SignedIn.post(server.get(), "post2.php", "uname=sorter&token=" + token
                    + "&newfile=sorter" + k + ".jpg&caption=c&category=" + cats[k])).getJSONObject(0).getString("mid");
        }
        // Anime gets 2 votes and Puns 10; as text "10" would come before "2"
        for (int i = 0; i < 10; i++) {
            SignedIn.user(server.get(), "fan" + i);
            // Fans 0 and 1 start at k = 0 and vote for both memes, and fans 2 to 9 start at k = 1
            // and vote only for Puns, which gives Anime 2 votes and Puns 10.
            for (int k = i < 2 ? 0 : 1; k < 2; k++) {
                SignedIn.post(server.get(), "vote.php", "uname=fan" + i + "&token=" + token + "&mid=" + mids[k] + "&type=1");
            }
        }

        View sheet = openStonks();
        RecyclerView stonks = sheet.findViewById(R.id.stonksRecyclerView);
        Wait.until(() -> stonks.getAdapter().getItemCount() == 2);
        sheet.findViewById(R.id.sortButton).performClick();
        StringBuilder order = new StringBuilder();
        RecyclerView.Adapter rows = stonks.getAdapter();
        for (int i = 0; i < rows.getItemCount(); i++) {
            // The rows are created and bound by hand, one per adapter item, so both are read
            // whatever the list's height or layout.
            RecyclerView.ViewHolder row = rows.createViewHolder(stonks, rows.getItemViewType(i));
            rows.bindViewHolder(row, i);
            order.append(((TextView) row.itemView.findViewById(R.id.stonksTopicVal)).getText()).append(';');
        }
        // After the sort tap, Anime's 2 is listed before Puns' 10, which holds only if the values
        // are compared as numbers.
        assertTrue(order.toString(), order.indexOf("Anime") < order.indexOf("Puns"));
    }
}
