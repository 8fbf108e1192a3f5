/*
 * Starts FileUploadService directly with the extras VideoCapActivity sends (file path, height,
 * width and caption), then judges the result by the notification text the service posts and by
 * what the server's video list contains. A session-less case overwrites userID with an unknown
 * name. Its caption must then appear nowhere in the feed, and the failure notification must be
 * posted.
 */
package sollaro.com.sis.Videos;

import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.FileUploadService;
import sollaro.com.sis.ProfileSection.SignedIn;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;

import static org.robolectric.Shadows.shadowOf;

/** The upload VideoCapActivity starts: the file goes to the bucket, the post to the server, and the user is told. */
@RunWith(RobolectricTestRunner.class)
public class VideoUploadTest {
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void startServer() {
        // Sets the bucket name the upload reads; it goes in before each test, ahead of any service
        // start.
        ISharedPreferenceUtil.getInstance().putString("meme_bucket", "memes");
    }

    /**
     * Writes an eight-byte file to the cache directory. Height and width go in as strings, "1920"
     * and "1080", with the caption as "cap".
     */
    private void upload(String caption) throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileUploadService.class)
                .putExtra("file", video.getAbsolutePath()).putExtra("height", "1920").putExtra("width", "1080")
                .putExtra("cap", caption);
        // Creates the service and runs onStartCommand with flags 0 and start id 1; the result is
        // observed through notifications.
        Robolectric.buildService(FileUploadService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Matches a notification only when its EXTRA_TEXT equals text exactly; it scans every
     * notification posted so far.
     */
    private static boolean notified(String text) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (text.equals(n.extras.getString(Notification.EXTRA_TEXT))) return true;
        }
        return false;
    }

    @Test
    public void uploadedVideoReachesTheVideoFeed() throws Exception {
        SignedIn.user(server.get(), "vic");
        upload("my first clip");
        Wait.until(() -> notified("Your video is uploaded!"));
        // The caption must be on the user's first page of videos.php.
        assertTrue(SignedIn.post(server.get(), "videos.php", "a=1&uname=vic&page=1").contains("my first clip"));
    }

    @Test
    public void uploadWithoutASessionIsRefused() throws Exception {
        // Replaces the stored userID with a name the server never created, so the server refuses
        // the post.
        ISharedPreferenceUtil.getInstance().putString("userID", "nobody");
        upload("lost clip");
        Wait.until(() -> notified("Your video could not be uploaded. Please try again"));
        // Without a uname the query covers page 1 of all videos, and the caption must not appear
        // there.
        assertTrue(!SignedIn.post(server.get(), "videos.php", "a=1&page=1").contains("lost clip"));
    }
}
