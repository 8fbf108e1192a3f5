package sollaro.com.sis.editor;

import android.app.ProgressDialog;

import androidx.fragment.app.FragmentManager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sollaro.com.sis.ProfileSection.SignedIn;
import sollaro.com.sis.R;
import sollaro.com.sis.Templates.StickTempActivity;
import sollaro.com.sis.TestServer;
import sollaro.com.sis.Wait;

/** Stonks on a server where no meme has a category yet (its own server, so no other test's memes are there). */
@RunWith(RobolectricTestRunner.class)
public class StonksWithNoMemesTest {
    @ClassRule
    public static final TestServer server = new TestServer();

    @Test
    public void stonksWithNoCategoriesCloseTheirLoadingDialog() throws Exception {
        SignedIn.user(server.get(), "earlybird");
        StickTempActivity templates = Robolectric.buildActivity(StickTempActivity.class).setup().get();
        templates.onOptionsItemSelected(((androidx.appcompat.widget.Toolbar) templates.findViewById(R.id.toolbar)).getMenu().findItem(R.id.btn_stonks_button));
        FragmentManager fragments = templates.getSupportFragmentManager();
        Wait.until(() -> fragments.findFragmentByTag("dialog") != null && fragments.findFragmentByTag("dialog").getView() != null);
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get();
        Wait.until(() -> !loading.isShowing());
    }
}
