/*
 * Robolectric tests of the video profile screen, opened either from the feed's profile picture or
 * through the open helper. The helper reads the poster's server id from profile.php and starts
 * VideoProfileActivity with the viewer's name. Tests switch the profile's tabs (1 holds videos, 2
 * groups) and act on the follow and report controls. They check the views and also the server's
 * follow list. The last test counts ExoPlayer playback threads to see whether a hosted
 * TabProfileVideos releases its player when it is removed.
 */
package sollaro.com.sis.Videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.ProfileSection.SignedIn;
import sollaro.com.sis.ProfileSection.TabProfileVideos;
import sollaro.com.sis.R;
import sollaro.com.sis.Videos.activity.VideoProfileActivity;
import sollaro.com.sis.Videos.fragment.TabVideoGroupUserFragment;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;

/** A tap on a poster's picture in the video feed opens their profile with their videos, where the viewer follows them. */
@RunWith(RobolectricTestRunner.class)
public class VideoProfileTest {
    /**
     * A JUnit rule wraps each test method; server.get() is the instance that the SignedIn calls
     * and the open helper post to.
     */
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void posterProfileOpensFromTheFeedAndTakesAFollow() throws Exception {
        // pia posts the video, and quinn, set up last, is the viewer whose follow must reach pia's
        // list.
        SignedIn.user(server.get(), "pia");
        SignedIn.video(server.get(), "pia", "sunset timelapse");
        SignedIn.user(server.get(), "quinn");
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.navigation_videos);
        Wait.until(() -> main.findViewById(R.id.profile_picture) != null);
        // The click only records the start of VideoProfileActivity, so the test checks its class
        // and then builds the screen from that same intent.
        main.findViewById(R.id.profile_picture).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoProfileActivity.class.getName(), opened.getComponent().getClassName());

        VideoProfileActivity profile = Robolectric.buildActivity(VideoProfileActivity.class, opened).setup().get();
        TextView name = profile.findViewById(R.id.name);
        // The header name arrives asynchronously, and the wait ends once it reads the poster's
        // name.
        Wait.until(() -> "pia".equals(name.getText().toString()));
        ((TabLayout) profile.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Tab 1 holds the videos, and the poster's single video description appears there.
        Wait.until(() -> profile.findViewById(R.id.videoDescription) != null);
        assertEquals("sunset timelapse", ((TextView) profile.findViewById(R.id.videoDescription)).getText().toString());
        // 100 ms of main-looper time lets queued work settle before the visibility checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // the tabs' pages take the room under the header
        assertTrue(SignedIn.visible(profile.findViewById(R.id.viewPager)));
        assertTrue(SignedIn.visible(profile.findViewById(R.id.share_receipt)));

        // follow is the view clicked, but follow_btn is the label that changes; once it reads
        // Unfollow, the counter and the server's list are checked with no further waiting.
        profile.findViewById(R.id.follow).performClick();
        TextView label = profile.findViewById(R.id.follow_btn);
        Wait.until(() -> "Unfollow".equals(label.getText().toString()));
        assertEquals("1", ((TextView) profile.findViewById(R.id.followerCount)).getText().toString());
        assertTrue(SignedIn.post(server.get(), "flist.php", "uname=pia").contains("quinn"));
    }

    @Test
    public void groupsTabListsTheGroupThePosterIsIn() throws Exception {
        SignedIn.user(server.get(), "sid");
        // The token is read while sid is the latest user set up, before tess exists; the + in
        // Kite+fans is a form-encoded space, hence the later check for "Kite fans".
        SignedIn.post(server.get(), "create_group.php", "uname=sid&token=" + MemeKernel.getInstance().getToken() + "&name=Kite+fans");
        SignedIn.user(server.get(), "tess");
        VideoProfileActivity profile = open("sid", "tess");
        ((TabLayout) profile.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Tab 2 shows the groups fragment, which is found by its class and read through its view.
        RecyclerView groups = SignedIn.fragment(profile, TabVideoGroupUserFragment.class).getView().findViewById(R.id.list_viewx);
        Wait.until(() -> groups.getAdapter().getItemCount() == 1);
        assertTrue(SignedIn.shows(SignedIn.laidOut(groups), "Kite fans"));
    }

    /** {@code poster}'s video profile as {@code viewer} opens it. */
    private VideoProfileActivity open(String poster, String viewer) throws Exception {
        // profile.php's a[0].user.row.id is the poster's server id, passed as userId, with the
        // viewer's name as currentUserId and the poster's name with an @ as userName.
        String id = new JSONObject(SignedIn.post(server.get(), "profile.php", "a=1&uname=" + poster))
                .getJSONArray("a").getJSONObject(0).getJSONObject("user").getJSONObject("row").getString("id");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoProfileActivity.class)
                .putExtra("userId", id).putExtra("currentUserId", viewer).putExtra("userName", "@" + poster);
        return Robolectric.buildActivity(VideoProfileActivity.class, intent).setup().get();
    }

    @Test
    public void videosTabShownAgainListsEachVideoOnce() throws Exception {
        SignedIn.user(server.get(), "rory");
        SignedIn.video(server.get(), "rory", "kite flying");
        SignedIn.user(server.get(), "sina");
        VideoProfileActivity profile = open("rory", "sina");
        TabLayout tabs = profile.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        Wait.until(() -> profile.findViewById(R.id.videoDescription) != null);
        // Leaving tab 1 and selecting it again must not add the video a second time: after the
        // looper is idled, the vertical pager's adapter still counts 1.
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((VerticalViewPager) profile.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void aReportSentWithoutAReasonAsksForOne() throws Exception {
        SignedIn.user(server.get(), "tara");
        SignedIn.user(server.get(), "ugo");
        VideoProfileActivity profile = open("tara", "ugo");
        // The report menu item opens a dialog whose REPORT USER button, found by its text, opens
        // the reason dialog.
        shadowOf(profile).clickMenuItem(R.id.report_user);
        SignedIn.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "REPORT USER").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog report = ShadowDialog.getLatestDialog();
        // Sent with no reason, the toast must ask for one right away and the dialog must stay
        // open.
        report.findViewById(R.id.send_report).performClick();
        assertEquals("Please select a reason", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());
    }

    @Test
    public void closingTheOwnVideosTabReleasesItsPlayer() {
        // Threads are counted first, so only the change caused by this fragment is measured.
        long before = playbackThreads();
        TabProfileVideos tab = new TabProfileVideos();
        SignedIn.host(tab);
        // Hosting the tab creates exactly one player, which shows as one more playback thread.
        assertEquals(before + 1, playbackThreads());
        // commitNow removes the fragment synchronously, and the poll then waits for the player's
        // thread to end.
        tab.getParentFragmentManager().beginTransaction().remove(tab).commitNow();
        Wait.until(() -> playbackThreads() == before);
    }

    /** Live playback threads, one for each player not released. */
    private static long playbackThreads() {
        // ExoPlayer names its internal playback thread ExoPlayer:Playback; the live threads with
        // that name across the JVM are counted.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().equals("ExoPlayer:Playback")).count();
    }
}
