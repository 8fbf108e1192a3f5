package sollaro.com.sis.Videos;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.ProfileSection.SignedIn;
import sollaro.com.sis.R;
import sollaro.com.sis.Wait;
import sollaro.com.sis.stubserver.StubServer;

/** The videos tab: the feed shows the posted video; an upvote reaches the server; a report from the share sheet is answered. */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {
    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        System.setProperty("sis.server.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("sis.server.url");
    }

    @Test
    public void feedShowsTheVideoAndTakesAnUpvote() throws Exception {
        SignedIn.user(server, "poppy");
        String vid = SignedIn.video(server, "poppy", "cat on a skateboard");
        SignedIn.user(server, "vera");
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.navigation_videos);
        Wait.until(() -> main.findViewById(R.id.videoDescription) != null);
        assertEquals("cat on a skateboard", ((TextView) main.findViewById(R.id.videoDescription)).getText().toString());
        main.findViewById(R.id.upvote).performClick();
        Wait.until(() -> voters(vid).contains("vera"));
        assertEquals("1", ((TextView) main.findViewById(R.id.likesCount)).getText().toString());

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.share_layout).performClick();
        Wait.until(() -> main.findViewById(R.id.ll_report) != null || ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog report = ShadowDialog.getLatestDialog();
        ((RadioButton) report.findViewById(R.id.radio_fake)).setChecked(true);
        report.findViewById(R.id.report_button).performClick();
        Wait.until(() -> SignedIn.dialogShows("success"));
    }

    private String voters(String vid) {
        try {
            return SignedIn.post(server, "vid_votelist.php", "vid=" + vid + "&up=1");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
