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
        Wait.until(() -> fragments.findFragmentByTag("dialog") != null && fragments.findFragmentByTag("dialog").getView() != null);
        return fragments.findFragmentByTag("dialog").getView();
    }

    @Test
    public void stonksWithNoCategoriesCloseTheirLoadingDialog() throws Exception {
        SignedIn.user(server.get(), "earlybird");
        openStonks();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get();
        Wait.until(() -> !loading.isShowing());
    }
}
