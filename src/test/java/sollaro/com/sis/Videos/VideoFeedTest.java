/*
 * Robolectric tests of the videos tab and of the post screen reached from a video profile, each
 * run against its own TestServer. The two feed tests seed users and videos through SignedIn, build
 * the main activity and select the videos item in the bottom navigation. They then alternate UI
 * actions with Wait.until polls that either idle the main looper or query the server through feed
 * and voters, which return its raw reply as text. The follow and double-tap tests reach a post
 * through postFromProfileGrid, which opens a poster's video profile and taps its single grid cell.
 * The FileProvider root cache is cleared before and after every test, and the last test binds two
 * adapters with no server at all.
 */
package sollaro.com.sis.Videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Rule;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.ProfileSection.SignedIn;
import sollaro.com.sis.R;
import sollaro.com.sis.Wait;
import sollaro.com.sis.Videos.VerticalViewPager;
import sollaro.com.sis.Videos.activity.VideoProfileActivity;
import sollaro.com.sis.Videos.activity.ViewMemesVideoProfileActivity;
import sollaro.com.sis.Videos.adapter.VerticalPagerAdapter;
import sollaro.com.sis.Videos.adapter.VideoCardAdapter;
import sollaro.com.sis.Videos.adapter.VideoFeedAdapter3;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;
import sollaro.com.sis.TestServer;

/** The videos tab: the feed shows the newest video; swiping to the next plays it (a tap pauses and resumes) and counts a view; an upvote reaches the server; the share sheet hands the video to other apps and takes a report; a tip is sent. */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {
    /**
     * A JUnit rule wraps each test method, and server.get() is the instance that the SignedIn
     * calls and the request helpers below talk to.
     */
    @Rule
    public final TestServer server = new TestServer();

    /** FileProvider keeps its roots, made from one test's folders, for the whole run: each test starts afresh. */
    private static void forgetFileProviderRoots() throws Exception {
        // sCache is a private static field, so it is opened reflectively and read with get(null);
        // clearing the map makes the next FileProvider lookup build its roots from the current
        // test's folders.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Only the FileProvider cache is touched here; the server's life is handled by the rule.
     */
    @Before
    public void startServer() throws Exception {
        forgetFileProviderRoots();
    }

    /**
     * Clearing again afterwards keeps this test's roots from reaching a later test in the same
     * process.
     */
    @After
    public void stopServer() throws Exception {
        forgetFileProviderRoots();
    }

    @Test
    public void feedSwipesVotesSharesAndReports() throws Exception {
        // Two videos are posted in order, and the feed shows the later one first: vid is page 0
        // and next is page 1, as the assertions below rely on.
        SignedIn.user(server.get(), "poppy");
        String next = SignedIn.video(server.get(), "poppy", "dog on a surfboard");
        String vid = SignedIn.video(server.get(), "poppy", "cat on a skateboard");
        // vera is set up last, and she is the user whose upvote the server is later expected to
        // record.
        SignedIn.user(server.get(), "vera");
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.navigation_videos);
        // The feed fills in asynchronously, so the description view exists only once the first
        // page has been built.
        Wait.until(() -> main.findViewById(R.id.videoDescription) != null);
        assertEquals("cat on a skateboard", ((TextView) main.findViewById(R.id.videoDescription)).getText().toString());
        VerticalViewPager pager = main.findViewById(R.id.view_pager);
        // The swipe is made only after page 1's fragment has a view and its PlayerView has a
        // player attached; before that there is nothing to start.
        Wait.until(() -> {
            View page = ((VerticalPagerAdapter) pager.getAdapter()).getItem(1).getView();
            return page != null && ((PlayerView) page.findViewById(R.id.playerView)).getPlayer() != null;
        });
        // Selecting page 1 is the swipe to the next video.
        pager.setCurrentItem(1);
        // Each poll advances the main looper by 250 ms so delayed work after the page change can
        // run, then reads next's feed entry until the server reports one view; the match is on raw
        // JSON text, so the count must come back as the string "1".
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return feed(next).contains("\"views\":\"1\"");
        });
        // The player is read again from the adapter's page 1 after the swipe, so the checks below
        // are on the page that is playing.
        PlayerView playing = ((VerticalPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.playerView);
        assertTrue(playing.getPlayer().getPlayWhenReady());
        // Each tap toggles playWhenReady: playing, then paused, then playing again.
        tap(playing);
        assertFalse(playing.getPlayer().getPlayWhenReady());
        tap(playing);
        assertTrue(playing.getPlayer().getPlayWhenReady());
        // Back to page 0 so the upvote, share and report below act on vid; idle runs the queued
        // page change.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // the page's controls lie over the player, where a user sees and taps them
        for (int id : new int[]{R.id.videoDescription, R.id.profile_picture, R.id.upvote, R.id.comment_sheet, R.id.share_layout, R.id.bottomLayout})
            assertTrue(main.getResources().getResourceEntryName(id), SignedIn.visible(main.findViewById(id)));

        // The vote reaches the server asynchronously, so the vote-list poll waits for vera before
        // the on-screen count is checked.
        main.findViewById(R.id.upvote).performClick();
        Wait.until(() -> voters(vid).contains("vera"));
        assertEquals("1", ((TextView) main.findViewById(R.id.likesCount)).getText().toString());

        // as on a device, the public Pictures folder lies in external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Both storage permissions are granted up front so the share flow does not stop at a
        // runtime permission request.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.share_layout).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        RecyclerView apps = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_share);
        shadowOf(Looper.getMainLooper()).idle();
        // measure(0, 0) passes UNSPECIFIED specs, because that mode's value is 0; the explicit
        // layout then gives the list bounds so its rows are created, since
        // findViewHolderForAdapterPosition returns null for a row that was never laid out.
        apps.measure(0, 0);
        apps.layout(0, 0, 2000, 300);
        // Every row is checked rather than stopping at the first match, and only a row showing the
        // share_other string is clicked.
        for (int i = 0; i < apps.getAdapter().getItemCount(); i++) {
            View row = apps.findViewHolderForAdapterPosition(i).itemView;
            if (SignedIn.shows(row, main.getString(R.string.share_other))) row.performClick();
        }
        // Sharing to other apps shows up as a started ACTION_CHOOSER intent; each poll takes one
        // recorded start off the queue, so earlier starts that are not choosers are used up here.
        Wait.until(() -> {
            Intent started = shadowOf(main).getNextStartedActivity();
            return started != null && Intent.ACTION_CHOOSER.equals(started.getAction());
        });
        // The share is counted on the server as well: vid's feed entry must reach "shares":"1".
        Wait.until(() -> feed(vid).contains("\"shares\":\"1\""));

        // The same share sheet again, this time with its report row clicked; the report dialog is
        // then the latest dialog.
        main.findViewById(R.id.share_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog report = ShadowDialog.getLatestDialog();
        ((RadioButton) report.findViewById(R.id.radio_fake)).setChecked(true);
        // With the fake reason checked the report is sent, and the poll waits for a dialog that
        // says success.
        report.findViewById(R.id.report_button).performClick();
        Wait.until(() -> SignedIn.dialogShows("success"));

        // a tip from the page's "Send MC" reaches the server with its amount: a new user has no coins to give
        main.findViewById(R.id.bottomLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        ((TextView) tip.findViewById(R.id.mc_amount)).setText("5");
        tip.findViewById(R.id.send_button).performClick();
        Wait.until(() -> SignedIn.dialogShows("You don't have enough coins"));
    }

    @Test
    public void aVideoReportWithoutAReasonAsksForOne() throws Exception {
        SignedIn.user(server.get(), "wyn");
        SignedIn.video(server.get(), "wyn", "rain on a window");
        SignedIn.user(server.get(), "xia");
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.navigation_videos);
        Wait.until(() -> main.findViewById(R.id.videoDescription) != null);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.share_layout).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog report = ShadowDialog.getLatestDialog();
        // Validation happens on the click itself: with no wait, the toast must already ask for a
        // reason and the report dialog must still be showing.
        report.findViewById(R.id.report_button).performClick();
        assertEquals("Please select a reason", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());
    }

    @Test
    public void aFollowTappedOnAPostFromAProfileGridSaysFollowing() throws Exception {
        ViewMemesVideoProfileActivity post = postFromProfileGrid("zed", "amy");
        TextView follow = post.findViewById(R.id.quotingLastSeenText);
        assertEquals("Follow", follow.getText().toString());
        // The label flips to Following on the click itself, before the server has answered; the
        // poll then checks the poster's follow list for the viewer.
        follow.performClick();
        assertEquals("Following", follow.getText().toString());
        Wait.until(() -> {
            try {
                return SignedIn.post(server.get(), "flist.php", "uname=zed").contains("amy");
            } catch (Exception e) {
                // A failed request is rethrown as an AssertionError, which the lambda may throw
                // because it is unchecked.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aDoubleTapOnAnUpvotedPostKeepsTheCountAsTheDownvoteButtonDoes() throws Exception {
        ViewMemesVideoProfileActivity post = postFromProfileGrid("yan", "bo");
        TextView count = post.findViewById(R.id.quotingTopicText);
        // The count is read right after the upvote so the double tap can be compared against that
        // value.
        post.findViewById(R.id.quotingLikerImage).performClick();
        String upvoted = count.getText().toString();
        // The double tap lands on a different view from the upvote click, and the count must stay
        // at the upvoted value.
        doubleTap(post.findViewById(R.id.quotingLikerAvatar));
        assertEquals(upvoted, count.getText().toString());
    }

    @Test
    public void aVideoCardMovedFromAnEvenRowToAnOddRowLosesTheWhiteBackground() {
        // Both items carry the same fields apart from the user name, so any difference between the
        // rows comes from their position.
        java.util.List<VideoDataFeedItem> items = new java.util.ArrayList<>();
        for (String name : new String[]{"ana", "ben"}) {
            VideoDataFeedItem item = new VideoDataFeedItem();
            item.setUserName(name);
            item.setCheckType("1");
            item.setVeri("0");
            // Avatar and status get the literal string "null", not a null reference.
            item.setAvatarUrl("null");
            item.setStatusText("null");
            items.add(item);
        }
        android.content.Context context = RuntimeEnvironment.getApplication();
        // For each adapter, each with its own root view id, the helper's result after rows 0 and 1
        // must be null.
        assertNull(SignedIn.backgroundAfterRows0And1(new VideoCardAdapter(context, items), R.id.root_layout));
        assertNull(SignedIn.backgroundAfterRows0And1(new VideoFeedAdapter3(context, items), R.id.chart_root_layout));
    }

    /**
     * One tap is a DOWN and then an UP at the same point 50 ms later, followed by 500 ms of
     * main-looper time so any delayed handling of the tap runs before the caller checks state.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Two quick taps on {@code v}, close enough to count as a double tap. */
    /** The post screen that {@code viewer}'s tap on {@code poster}'s only meme in the video profile's grid opens. */
    private ViewMemesVideoProfileActivity postFromProfileGrid(String poster, String viewer) throws Exception {
        SignedIn.user(server.get(), poster);
        SignedIn.meme(server.get(), poster, poster + " was here");
        // The reply of profile.php is read along a[0].user.row.id to get the poster's server id,
        // which the profile screen takes as userId.
        String id = new org.json.JSONObject(SignedIn.post(server.get(), "profile.php", "a=1&uname=" + poster))
                .getJSONArray("a").getJSONObject(0).getJSONObject("user").getJSONObject("row").getString("id");
        SignedIn.user(server.get(), viewer);
        // userId is the server id, currentUserId is the viewer's name, and userName is the
        // poster's name with an @ in front.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoProfileActivity.class)
                .putExtra("userId", id).putExtra("currentUserId", viewer).putExtra("userName", "@" + poster);
        VideoProfileActivity profile = Robolectric.buildActivity(VideoProfileActivity.class, open).setup().get();
        // The grid loads asynchronously; exactly one item means the single meme posted above.
        Wait.until(() -> profile.findViewById(R.id.recyclerViewProfile) != null
                && ((RecyclerView) profile.findViewById(R.id.recyclerViewProfile)).getAdapter().getItemCount() == 1);
        // Laying the grid out creates the holder at position 0, without which
        // findViewHolderForAdapterPosition returns null.
        RecyclerView grid = (RecyclerView) SignedIn.laidOut(profile.findViewById(R.id.recyclerViewProfile));
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnailImageView).performClick();
        // The thumbnail click only records the start, so the post screen is built here from that
        // recorded intent and then laid out so its views have sizes.
        ViewMemesVideoProfileActivity post = Robolectric.buildActivity(ViewMemesVideoProfileActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        SignedIn.laidOut(post.getWindow().getDecorView());
        return post;
    }

    /**
     * The second DOWN comes 150 ms after the first, within the platform's default 300 ms
     * double-tap timeout, and both taps hit the same point.
     */
    private static void doubleTap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Returns the raw videos.php reply for one video id, which callers search as text; a failed
     * request becomes an AssertionError so this can run inside a Wait.until lambda.
     */
    private String feed(String vid) {
        try {
            return SignedIn.post(server.get(), "videos.php", "a=1&type=1&id=" + vid);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the up-vote list for a video from vid_votelist.php as raw text, which callers search
     * for a user name.
     */
    private String voters(String vid) {
        try {
            return SignedIn.post(server.get(), "vid_votelist.php", "vid=" + vid + "&up=1");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
