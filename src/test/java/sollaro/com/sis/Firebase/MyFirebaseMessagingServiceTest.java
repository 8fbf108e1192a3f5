/*
 * Checks the app's Firebase messaging service by resolving it from the manifest and feeding it
 * RemoteMessages that carry a type, an id, a text and a title. Each test reads the last
 * notification posted and fires its content intent to see which screen starts. push cancels the
 * earlier notifications and tap drains every recorded start, so each check sees only the current
 * push. The comment pushes are seeded through Seed on the class-wide server, then followed into
 * the sheet fragment the main screen shows.
 */
package sollaro.com.sis.Firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import sollaro.com.sis.ApprovalsSection.activity.Approvals;
import sollaro.com.sis.ApprovalsSection.activity.Approvals2;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.CommentsSection.Seed;
import sollaro.com.sis.FeedSectionNSegregated.activity.SingeMemeActivity;
import sollaro.com.sis.Groups.activity.ExtendedNotificationChatActivity;
import sollaro.com.sis.Groups.activity.GridsActivity;
import sollaro.com.sis.Groups.activity.JoinGroupActivity;
import sollaro.com.sis.Keyboard.activity.KeyboardOnBoardingActivity;
import sollaro.com.sis.Login.LoginActivity;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.NewRewardsSection.activity.UserBalanceActivity;
import sollaro.com.sis.ProfileSection.activity.Prof_NotActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.SingleMemeVideoPushNotification.SingleMemePushNotification;
import sollaro.com.sis.SingleMemeVideoPushNotification.SingleVideoPushNotification;
import sollaro.com.sis.Templates.StickTempActivity;
import sollaro.com.sis.Videos.activity.SingleVideoActivityNew;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;

/** Push messages handed, as Firebase does, to the service the manifest registers: each posts a notification whose tap opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    @ClassRule
    public static final TestServer server = new TestServer();

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Hands the message to the service that the manifest registers for Firebase's messaging event. */
    @SuppressWarnings("unchecked")
    private static void push(String type, String id) throws Exception {
        // Clears earlier notifications, so posted() cannot return the previous push's
        // notification.
        manager().cancelAll();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The service class is resolved from the manifest's registration for the messaging action,
        // so the test uses whatever class the app declares.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveService(event, 0).serviceInfo.name;
        // Building through Robolectric runs the service's create step before a message is
        // delivered.
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric.buildService((Class<Service>) Class.forName(name)).create().get();
        // A null type is passed straight to addData, as the test for a missing type does.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("type", type).addData("id", id)
                .addData("text", "sam mentioned you").addData("title", "Meme Chat").build());
    }

    private static Notification posted() {
        List<Notification> all = shadowOf(manager()).getAllNotifications();
        // Returns the newest notification, or null when none was posted.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Taps the notification: the screen on top of those it starts (the main screen sits below it). */
    private static Intent tap(Notification n) throws Exception {
        // Sending the PendingIntent records the activities it starts on the application's shadow.
        n.contentIntent.send();
        // The first recorded intent is the one returned. The loop below then empties the remaining
        // starts, so the next tap begins with an empty record.
        Intent top = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens below the top one
        }
        return top;
    }

    /** Taps the push's notification: the main screen it opens, and the sheet of the given kind shown there. */
    private static <T extends Fragment> T sheetOnTheMainScreen(Class<T> type) throws Exception {
        // The main screen is built from the tap's intent, and its top-level fragments are searched
        // for the sheet.
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class, tap(posted())).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // The failure names the sheet type that was not found.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void eachTypePostsItsNotificationWhoseTapOpensItsScreen() throws Exception {
        // A non-empty user id is stored, since with an empty one no notification is posted.
        ISharedPreferenceUtil.getInstance().putString("userID", "17");
        // Each row pairs a push type with the screen its tap should start. Several types share a
        // screen, for instance 6, 15, 21, 22 and 99 all open the main screen.
        Object[][] screens = {{"1", SingeMemeActivity.class}, {"2", SingeMemeActivity.class}, {"3", SingeMemeActivity.class},
                {"4", Approvals.class}, {"5", Approvals2.class}, {"6", NewNavMainActivity.class}, {"7", UserBalanceActivity.class},
                {"9", LoginActivity.class}, {"11", SingeMemeActivity.class}, {"15", NewNavMainActivity.class},
                {"16", ExtendedNotificationChatActivity.class}, {"17", StickTempActivity.class}, {"18", JoinGroupActivity.class},
                {"19", SingleVideoActivityNew.class}, {"20", SingleVideoActivityNew.class}, {"21", NewNavMainActivity.class},
                {"22", NewNavMainActivity.class}, {"60", KeyboardOnBoardingActivity.class}, {"61", Prof_NotActivity.class},
                {"99", NewNavMainActivity.class}};
        // the host's media player knows the alert sound that type 15 plays (Robolectric decodes no audio)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName()
                + "/" + R.raw.emailalert), new ShadowMediaPlayer.MediaInfo(500, 0));
        for (Object[] s : screens) {
            push((String) s[0], "42");
            Notification n = posted();
            assertEquals("Meme Chat", n.extras.getString(NotificationCompat.EXTRA_TITLE));
            assertEquals("sam mentioned you", n.extras.getString(NotificationCompat.EXTRA_TEXT));
            // The message names the type, so a failing row can be identified.
            assertEquals("type " + s[0], ((Class<?>) s[1]).getName(), tap(n).getComponent().getClassName());
        }
    }

    @Test
    public void aChatMessageOfAGroupNotOnScreenOpensThatGroup() throws Exception {
        String id = Seed.user("gus");
        // create_group.php answers with the new group's id.
        String gid = Seed.http(server.get(), "POST", "create_group.php", "uname=" + id + "&token=" + MemeKernel.getInstance().getToken() + "&name=Cats&type=0");
        push("8", gid);
        // This type's notification is waited for, because it does not appear at once.
        Wait.until(() -> posted() != null);
        Intent group = tap(posted());
        assertEquals(GridsActivity.class.getName(), group.getComponent().getClassName());
        // The tap carries the group's id as "gId" and its name "Cats" as "name".
        assertEquals(gid, group.getStringExtra("gId"));
        assertEquals("Cats", group.getStringExtra("name"));
    }

    @Test
    public void aCommentPushOpensThatCommentOnTheMainScreen() throws Exception {
        String id = Seed.user("tess");
        String meme = Seed.meme(server.get(), id, "kite.jpg");
        String video = Seed.meme(server.get(), id, "surf.mp4");
        Seed.comment(id, meme, "first");
        Seed.comment(id, video, "second");
        // types 21 and 22 carry the comment's id: the main screen opens that one comment's thread
        push("21", Seed.comments(id, meme).get(0).getComment().getRow().getCommentId());
        // Type 21 shows the meme comment sheet on the main screen.
        View memeSheet = sheetOnTheMainScreen(SingleMemePushNotification.class).getView();
        // The thread's list shows the comment "first".
        assertNotNull(Seed.text(Seed.rows(memeSheet.findViewById(R.id.comments_recyclerview), 1), "first"));
        // The button that leads to the meme has an image.
        assertNotNull(((ImageView) memeSheet.findViewById(R.id.goto_meme)).getDrawable());

        // Type 22 carries the video comment's id and shows the video comment sheet.
        push("22", Seed.comments(id, video).get(0).getComment().getRow().getCommentId());
        View videoSheet = sheetOnTheMainScreen(SingleVideoPushNotification.class).getView();
        assertNotNull(Seed.text(Seed.rows(videoSheet.findViewById(R.id.singleVideoNotificationRecyclerView), 1), "second"));
        assertNotNull(((ImageView) videoSheet.findViewById(R.id.open_video_button)).getDrawable());
    }

    @Test
    public void aReplyInTheMemeCommentSheetOfAPushGoesUnderThatComment() throws Exception {
        String id = Seed.user("rita");
        String meme = Seed.meme(server.get(), id, "owl.jpg");
        Seed.comment(id, meme, "hoot");
        String cid = Seed.comments(id, meme).get(0).getComment().getRow().getCommentId();
        push("21", cid);
        View sheet = sheetOnTheMainScreen(SingleMemePushNotification.class).getView();
        // Tapping the reply area of the first row targets that comment for the reply.
        Seed.rows(sheet.findViewById(R.id.comments_recyclerview), 1).getChildAt(0).findViewById(R.id.replyContainer).performClick();
        ((EditText) sheet.findViewById(R.id.comment_input)).append("wise");
        // Posting sends the typed text as a reply to that comment.
        sheet.findViewById(R.id.comment_post_button).performClick();
        // The reply reaches the server asynchronously, so the wait polls until exactly one reply
        // exists.
        Wait.until(() -> Seed.replies(id, cid).size() == 1);
        assertEquals("wise", Seed.replies(id, cid).get(0).getReply().getRow().getReplyText());
        // Still one comment, so the text went in as a reply and not as a new comment.
        assertEquals(1, Seed.comments(id, meme).size());
    }

    @Test
    public void aReplyInTheVideoCommentSheetOfAPushGoesUnderThatComment() throws Exception {
        String id = Seed.user("vic");
        String video = Seed.meme(server.get(), id, "rain.mp4");
        Seed.comment(id, video, "drip");
        String cid = Seed.comments(id, video).get(0).getComment().getRow().getCommentId();
        push("22", cid);
        View sheet = sheetOnTheMainScreen(SingleVideoPushNotification.class).getView();
        // The video sheet uses its own ids for the reply area, the input and the post button.
        Seed.rows(sheet.findViewById(R.id.singleVideoNotificationRecyclerView), 1).getChildAt(0).findViewById(R.id.comment_reaply_view).performClick();
        ((EditText) sheet.findViewById(R.id.commentEditText)).append("splash");
        sheet.findViewById(R.id.btnPost).performClick();
        // The wait polls until exactly one reply is stored under the comment.
        Wait.until(() -> Seed.replies(id, cid).size() == 1);
        assertEquals("splash", Seed.replies(id, cid).get(0).getReply().getRow().getReplyText());
        // The video still has its one comment, which shows the reply did not become a new comment.
        assertEquals(1, Seed.comments(id, video).size());
    }

    @Test
    public void theVideoCommentSheetOfAPushOpensTheCommentsVideo() throws Exception {
        String id = Seed.user("hal");
        String video = Seed.meme(server.get(), id, "dune.mp4");
        Seed.comment(id, video, "sandy");
        // type 22 carries the comment's id, not the video's
        push("22", Seed.comments(id, video).get(0).getComment().getRow().getCommentId());
        SingleVideoPushNotification sheet = sheetOnTheMainScreen(SingleVideoPushNotification.class);
        // Waits for the comment row, so the sheet has loaded before its button is used.
        Seed.rows(sheet.getView().findViewById(R.id.singleVideoNotificationRecyclerView), 1);
        // Drains the earlier starts, so the next recorded intent is the one from the button.
        while (shadowOf(sheet.getActivity()).getNextStartedActivity() != null) {
            // what the main screen started before
        }
        sheet.getView().findViewById(R.id.open_video_button).performClick();
        Intent screen = shadowOf(sheet.getActivity()).getNextStartedActivity();
        assertEquals(SingleVideoActivityNew.class.getName(), screen.getComponent().getClassName());
        // The intent's int extra "gid" holds the video's id, parsed from the string the seeding
        // returned.
        assertEquals(Integer.parseInt(video), screen.getIntExtra("gid", 0));
    }

    @Test
    public void aMessageWithoutATypeStillPostsItsNotification() throws Exception {
        ISharedPreferenceUtil.getInstance().putString("userID", "17");
        // With no type, the message's text is still posted.
        push(null, "42");
        assertEquals("sam mentioned you", posted().extras.getString(NotificationCompat.EXTRA_TEXT));
    }

    @Test
    public void nothingIsShownWhileNoUserIsStored() throws Exception {
        ISharedPreferenceUtil.getInstance().putString("userID", "");
        // With an empty user id stored, even a comment push posts nothing.
        push("21", "42");
        assertNull(posted());
    }
}
