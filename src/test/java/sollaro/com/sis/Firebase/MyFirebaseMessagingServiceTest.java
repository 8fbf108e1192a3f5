package sollaro.com.sis.Firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.FeedSectionNSegregated.activity.SingeMemeActivity;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.ProfileSection.activity.Prof_NotActivity;

/** Push messages as Firebase hands them to the service: each posts a notification that opens its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyFirebaseMessagingServiceTest.HostInstallations.class,
        instrumentedPackages = "com.google.firebase.installations")
public class MyFirebaseMessagingServiceTest {

    /** The host's installation id service, answering at once on this machine. */
    @Implements(FirebaseInstallations.class)
    public static class HostInstallations {
        @Implementation
        protected static FirebaseInstallations getInstance() {
            return Shadow.newInstanceOf(FirebaseInstallations.class);
        }

        @Implementation
        protected Task<String> getId() {
            return Tasks.forResult("installation-1");
        }
    }

    private static Notification push(String type, String id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("type", type).addData("id", id)
                .addData("text", "sam mentioned you").addData("title", "Meme Chat").build());
        List<Notification> all = shadowOf(manager).getAllNotifications();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private static Intent target(Notification n) {
        Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    @Test
    public void eachTypeOpensItsScreen() {
        ISharedPreferenceUtil.getInstance().putString("userID", "17");

        Notification mention = push("3", "42");
        assertEquals("Meme Chat", mention.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("sam mentioned you", mention.extras.getString(NotificationCompat.EXTRA_TEXT));
        assertEquals(SingeMemeActivity.class.getName(), target(mention).getComponent().getClassName());
        assertEquals(42, target(mention).getIntExtra("mid", 0));

        // one meme's comments open from the main screen
        Notification comments = push("21", "43");
        assertEquals(NewNavMainActivity.class.getName(), target(comments).getComponent().getClassName());
        assertEquals(43, target(comments).getIntExtra("mid", 0));
        assertEquals("21", target(comments).getStringExtra("fromNotifType"));

        Notification profile = push("61", "7");
        assertEquals(Prof_NotActivity.class.getName(), target(profile).getComponent().getClassName());
        assertEquals("7", target(profile).getStringExtra("userId"));

        Notification other = push("99", "1");
        assertEquals(NewNavMainActivity.class.getName(), target(other).getComponent().getClassName());
        assertEquals("50", target(other).getStringExtra("fromNotifType"));
        assertEquals("installation-1", ISharedPreferenceUtil.getInstance().getString("fireBaseToken"));
    }

    @Test
    public void nothingIsShownWhileNoUserIsStored() {
        ISharedPreferenceUtil.getInstance().putString("userID", "");
        assertTrue(push("21", "42") == null);
    }
}
