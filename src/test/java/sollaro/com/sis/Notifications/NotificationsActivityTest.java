/*
 * Drives the notifications screen end to end under Robolectric against a local test server that a
 * class rule holds, so one server object serves every test in the class. Each test seeds its data
 * through Seed helpers and raw HTTP calls: users, memes, comments, replies, votes, group posts or
 * announcements. Most tests then open the screen by tapping the feed's bell through fromTheBell,
 * tap rows, filters and sheets, and check the views and the intents they start. The shown and
 * pickFilter helpers find the dialog fragment or filter-menu entry a tap brought up. Polling waits
 * let asynchronous loads land before any assertion.
 */
package sollaro.com.sis.Notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.CommentsSection.Seed;
import sollaro.com.sis.FeedSectionNSegregated.activity.SingeMemeActivity;
import sollaro.com.sis.Groups.activity.ExtendedNotificationChatActivity;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.NotificationComment.ImageNotification.ImageNotificationFragment;
import sollaro.com.sis.NotificationComment.videoNotification.VideoNotificationFragment;
import sollaro.com.sis.ProfileSection.SignedIn;
import sollaro.com.sis.R;
import sollaro.com.sis.Settings.AppWebViewActivity;
import sollaro.com.sis.Videos.activity.SingleVideoActivityNew;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;

/** The notifications screen, opened from the feed's bell: what others did and announcements, each opening what it points at. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {
    /**
     * A static class rule, so one server is started for the whole class rather than for each test;
     * every test in the class seeds users under names no other test here uses.
     */
    @ClassRule
    public static final TestServer server = new TestServer();

    /** The main screen's feed tab, its bell tapped: the notifications screen it starts. */
    private static NotificationsActivity fromTheBell() {
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        // The bell sits in the feed tab, which may not exist yet when setup returns, so this polls
        // until the view is found before clicking it.
        Wait.until(() -> main.findViewById(R.id.iv_notif) != null);
        main.findViewById(R.id.iv_notif).performClick();
        // Under Robolectric the click only records the intent; the notifications activity is then
        // built from that same intent, so any extras the bell adds reach it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(NotificationsActivity.class, next).setup().get();
    }

    /**
     * Returns the first attached fragment of the given type, or fails the test with the type's
     * simple name when there is none. Pending transactions run first because a dialog fragment's
     * show is committed asynchronously; without this, a sheet that was just tapped open would not
     * yet be in the fragment list.
     */
    private static <T extends DialogFragment> T shown(NotificationsActivity screen, Class<T> type) {
        screen.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Taps the filter menu's entry, which shows its word. */
    private static void pickFilter(int id, String word) {
        // Reads the newest dialog, which is the filter menu the caller just opened with the filter
        // button, so this must be called right after that click.
        View entry = ShadowDialog.getLatestDialog().findViewById(id);
        assertNotNull(Seed.text(entry, word));
        entry.performClick();
    }

    @Test
    public void commentNoticesFilterAndOpenTheirCommentSheets() throws Exception {
        // The meme owner posts an image and a video; a second user comments once on each, replies
        // twice to the image comment and votes on the image.
        String nina = Seed.user("nina");
        String meme = Seed.meme(server.get(), nina, "sunset.jpg");
        String video = Seed.meme(server.get(), nina, "waves.mp4");
        String omar = Seed.user("omar");
        Seed.comment(omar, meme, "lovely");
        Seed.comment(omar, video, "cool");
        // The image comment's id is needed as cid for the replies; index 0 is that user's only
        // comment on the image.
        String lovely = Seed.comments(omar, meme).get(0).getComment().getRow().getCommentId();
        for (String reply : new String[]{"it is", "really"}) {
            Seed.http(server.get(), "POST", "reply.php", "uname=" + omar + "&token=" + MemeKernel.getInstance().getToken() + "&cid=" + lovely + "&reply=" + reply);
        }
        Seed.http(server.get(), "POST", "vote.php", "uname=" + omar + "&token=" + MemeKernel.getInstance().getToken() + "&mid=" + meme + "&type=1");
        // The owner is seeded again after the other user's actions, and the screen opened next
        // lists what was done to the owner's memes.
        Seed.user("nina");
        // the meme's picture, twice as wide as high, and the media root the version answer gives
        SignedIn.picture(server.get(), "sunset.jpg", 60, 30);
        ISharedPreferenceUtil.getInstance().putString("imglink", server.get().url() + "media/");

        NotificationsActivity screen = fromTheBell();
        // Three rows: one for the vote and one per comment. The two replies, written by the
        // commenter on their own comment, add no row to the owner's list, as this count shows.
        RecyclerView all = Seed.rows(screen.findViewById(R.id.recyclerView), 3);
        assertNotNull(Seed.text(all.getChildAt(0), "omar upvoted your meme"));
        // a notice without a picture of its own shows no empty picture frame
        assertEquals(View.GONE, all.getChildAt(0).findViewById(R.id.feedImage).getVisibility());
        // its thumbnail is the meme's picture
        Wait.until(() -> {
            // Image loading completes on later main-looper turns, so each poll advances the looper
            // by 100 ms and fetches the rows again before reading the drawable. The wait ends only
            // on a bitmap whose width is twice its height, as the 60 by 30 picture has; any other
            // drawable, or none, keeps it polling.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Drawable thumbnail = ((ImageView) Seed.rows(all, 3).getChildAt(0).findViewById(R.id.thumbnailImage)).getDrawable();
            Bitmap shown = thumbnail instanceof BitmapDrawable ? ((BitmapDrawable) thumbnail).getBitmap() : null;
            return shown != null && shown.getWidth() == 2 * shown.getHeight();
        });
        // the COMMENTS filter leaves the two comments
        screen.findViewById(R.id.filter).performClick();
        // Picking Comments drops the vote row and leaves the two comment rows.
        pickFilter(R.id.comments, "Comments");
        RecyclerView list = Seed.rows(screen.findViewById(R.id.recyclerView), 2);
        // Newest first: the video comment was posted after the image comment, so it is row 0.
        assertNotNull(Seed.text(list.getChildAt(0), "omar commented: cool"));
        assertNotNull(Seed.text(list.getChildAt(1), "omar commented: lovely"));

        // Tapping the image comment's thumbnail opens the image comment sheet as a fragment on
        // this screen, not a new activity.
        list.getChildAt(1).findViewById(R.id.thumbnailImage).performClick();
        ImageNotificationFragment image = shown(screen, ImageNotificationFragment.class);
        assertNotNull(Seed.text(Seed.rows(image.getView().findViewById(R.id.rv), 1), "lovely"));
        // The reply count comes from the two replies posted before the screen was opened.
        assertNotNull(Seed.text(image.getView().findViewById(R.id.rv), "View 2 replies"));
        assertTrue(Seed.text(image.getView().findViewById(R.id.rl_reply_lay), "Reply").isShown());
        assertNotNull(((ImageView) image.getView().findViewById(R.id.meme_button)).getDrawable());
        image.getView().findViewById(R.id.meme_button).performClick();
        // The meme button starts the single meme screen with the meme's id as the int extra gid;
        // getIntExtra's default of 0 would fail this check if the extra were absent or not an int.
        Intent memeScreen = shadowOf(screen).getNextStartedActivity();
        assertEquals(SingeMemeActivity.class.getName(), memeScreen.getComponent().getClassName());
        assertEquals(Integer.parseInt(meme), memeScreen.getIntExtra("gid", 0));

        // The video comment's thumbnail opens the video sheet instead, whose full-screen button
        // starts the single video screen with the video's id.
        list.getChildAt(0).findViewById(R.id.thumbnailImage).performClick();
        VideoNotificationFragment sheet = shown(screen, VideoNotificationFragment.class);
        assertNotNull(Seed.text(Seed.rows(sheet.getView().findViewById(R.id.rvVideoComments), 1), "cool"));
        assertTrue(Seed.text(sheet.getView().findViewById(R.id.comment_reaply_view), "Reply").isShown());
        assertNotNull(((ImageView) sheet.getView().findViewById(R.id.ivOpenVideoFull)).getDrawable());
        sheet.getView().findViewById(R.id.ivOpenVideoFull).performClick();
        Intent videoScreen = shadowOf(screen).getNextStartedActivity();
        assertEquals(SingleVideoActivityNew.class.getName(), videoScreen.getComponent().getClassName());
        assertEquals(Integer.parseInt(video), videoScreen.getIntExtra("gid", 0));
    }

    @Test
    public void aCommentOnAGroupPostOpensThatPostsChat() throws Exception {
        // The group owner creates a group, uploads the media to the storage path and posts it into
        // the group.
        String gail = Seed.user("gail");
        String token = MemeKernel.getInstance().getToken();
        // The whole create_group.php response body is used as the group id.
        String gid = Seed.http(server.get(), "POST", "create_group.php", "name=Cats&type=0&uname=" + gail + "&token=" + token);
        Seed.http(server.get(), "PUT", "s3/memes/tabby.jpg", "media bytes");
        // post2.php answers with a JSON array; the first object's mid is the new post's id, used
        // below as the comment's cid.
        String post = new org.json.JSONArray(Seed.http(server.get(), "POST", "post2.php", "uname=" + gail + "&token=" + token
                + "&caption=tabby&category=Animals&newfile=tabby.jpg&gid=" + gid)).getJSONObject(0).getString("mid");
        String hugo = Seed.user("hugo");
        // A second user comments on the group post, which gives the owner one notice.
        Seed.http(server.get(), "POST", "post_cc.php", "cid=" + post + "&comment=nice cat&uname=" + hugo + "&token=" + token);
        // Back to the owner, whose screen is then opened and shows that single notice.
        Seed.user("gail");

        NotificationsActivity screen = fromTheBell();
        // Unlike the feed memes in the first test, a group post's notice starts the post's chat
        // screen instead of opening a comment sheet.
        Seed.rows(screen.findViewById(R.id.recyclerView), 1).getChildAt(0).findViewById(R.id.thumbnailImage).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExtendedNotificationChatActivity.class.getName(), next.getComponent().getClassName());
        ExtendedNotificationChatActivity chat = Robolectric.buildActivity(ExtendedNotificationChatActivity.class, next).setup().get();
        ListView caption = chat.findViewById(R.id.postComment);
        ListView comments = chat.findViewById(R.id.commentListView);
        // Both lists fill from the server after setup: one caption row and one comment row.
        Wait.until(() -> caption.getCount() == 1 && comments.getCount() == 1);
        // The window is laid out first so the Send button can be found by its text and clicked.
        View root = SignedIn.laidOut(chat.getWindow().getDecorView());
        assertNotNull(Seed.text(caption, "tabby"));
        assertNotNull(Seed.text(comments, "nice cat"));

        // the owner answers under the post, with the screen's send button
        ((TextView) chat.findViewById(R.id.chatInput)).setText("thanks");
        Seed.text(root, "Send").performClick();
        // The owner's answer is appended to the comment list, which grows from 1 row to 2.
        Wait.until(() -> comments.getCount() == 2);
        assertNotNull(Seed.text(SignedIn.laidOut(comments), "thanks"));

        // the options menu's Report, a reason, and the server's answer
        chat.findViewById(R.id.optionsButton).performClick();
        // the post's owner is offered its delete
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.deleteMenu).getVisibility());
        // Report opens a second dialog that lists the reasons.
        View report = ShadowDialog.getLatestDialog().findViewById(R.id.reportMenu);
        assertNotNull(Seed.text(report, "Report"));
        report.performClick();
        // Kept so the wait below can tell a newer dialog from this one.
        android.app.Dialog reasons = ShadowDialog.getLatestDialog();
        reasons.findViewById(R.id.buttonSubmitReason).performClick(); // no reason picked yet: nothing is sent
        // fakeJunk is picked as the reason before the second submit.
        reasons.findViewById(R.id.fakeJunk).performClick();
        // After this submit, the wait ends only when a dialog newer than the reasons is showing
        // with the server's success text.
        reasons.findViewById(R.id.buttonSubmitReason).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() != reasons && ShadowDialog.getLatestDialog().isShowing()
                && Seed.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "success") != null);
    }

    @Test
    public void aGroupChatPushOpensTheChatWithItsGroupsDetails() throws Exception {
        // Creates a group and saves an email, then builds a chat notification for that group
        // through NotificationMsg.
        String ivy = Seed.user("ivy");
        String gid = Seed.http(server.get(), "POST", "create_group.php", "name=Birds&type=0&uname=" + ivy + "&token=" + MemeKernel.getInstance().getToken());
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        new sollaro.com.sis.SharedPrefs(app).SaveEmail("ivy@mail.test");
        // Only the group id is passed here, not its name, so the Birds name in the intent below
        // has to come from the server's record of the group.
        new sollaro.com.sis.NotificationMsg(app, gid, "chatn").showNotification("Meme Chat", "tweet", 1);

        org.robolectric.shadows.ShadowNotificationManager shown = shadowOf((android.app.NotificationManager) app
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE));
        // The notification may be posted only after a lookup completes, so this waits until
        // exactly one is shown.
        Wait.until(() -> shown.size() == 1);
        // The pending intent's saved intent is what a tap on the notification would start.
        Intent open = shadowOf(shown.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(sollaro.com.sis.Groups.activity.GridsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(gid, open.getStringExtra("gid"));
        assertEquals("Birds", open.getStringExtra("nam"));
        // the group's picture has its own slot: the user's email stays
        assertEquals("ivy@mail.test", new sollaro.com.sis.SharedPrefs(app).GetEmail());
    }

    @Test
    public void announcementsAreListedAndOpenTheirLink() throws Exception {
        Seed.user("paul");
        // The announcement's link points at the test server, so the started intent's extra can be
        // compared with it exactly.
        server.get().addAnnouncement("Meme contest this week", server.get().url() + "contest.html");
        NotificationsActivity screen = fromTheBell();
        screen.findViewById(R.id.filter).performClick();
        pickFilter(R.id.announcements, "Announcements");

        RecyclerView list = Seed.rows(screen.findViewById(R.id.recyclerView), 1);
        // Tapping the title text starts the web view screen with the link passed on unchanged.
        Seed.text(list.getChildAt(0), "Meme contest this week").performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.get().url() + "contest.html", web.getStringExtra("link"));
    }

    @Test
    public void aRefusedRequestLeavesTheListEmpty() throws Exception {
        Seed.user("quinn");
        // a user the server does not know: it refuses the request
        ISharedPreferenceUtil.getInstance().putString("userID", "nobody");
        // Started directly rather than through the bell.
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // A refusal leaves nothing on screen to wait for, so the loop sleeps about 400 ms in 20
        // steps, passing through Wait on each, so that a late answer would have had time to fill
        // the list before the count is checked.
        for (int i = 0; i < 20; i++) {
            Wait.until(() -> true);
            Thread.sleep(20);
        }
        // The adapter is set but holds no rows after the refusal.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
