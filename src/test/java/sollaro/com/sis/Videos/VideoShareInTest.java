/*
 * Feeds VideoCapActivity a video through a content Uri that the Gallery provider resolves to a
 * small file in the cache directory, with the file's metadata registered on the shadow retriever.
 * Covers a share-in through ACTION_SEND and a pick through ACTION_PICK, and the server's verified
 * flag decides whether capture is offered. Robolectric records a started service without running
 * it, so the upload test builds FileUploadService from the recorded intent and starts it by hand.
 * setUp rewrites the clip and its metadata before every test.
 */
package sollaro.com.sis.Videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import sollaro.com.sis.FileUploadService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.ProfileSection.SignedIn;
import sollaro.com.sis.R;
import sollaro.com.sis.Videos.activity.VideoCapActivity;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;

/** A video shared in from another app or picked after the plus menu: a verified user captions and uploads it; no caption, no upload; an unverified user is told they may not. */
@RunWith(RobolectricTestRunner.class)
public class VideoShareInTest {
    /**
     * Applied around each test method.
     */
    @Rule
    public final TestServer server = new TestServer();
    /**
     * Static so that Gallery, an instance Robolectric creates, can read it. The broken-file test
     * points it at a different file before picking.
     */
    private static File clip;

    /** The gallery's media provider: the shared video's row with its file path. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns the same single _data row holding the clip's path, whatever Uri or
         * projection is asked for. The 7 in the test Uris therefore selects nothing.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{clip.getAbsolutePath()});
            return c;
        }
        @Override public String getType(Uri u) { return "video/mp4"; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // The upload reads its bucket name from preferences; "memes" matches the s3/memes/ path
        // EditorJobsTest writes to.
        ISharedPreferenceUtil.getInstance().putString("meme_bucket", "memes");
        clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "holiday.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // Metadata is keyed by the absolute path, so only this file has a duration (12000 ms) and
        // a 1920 by 1080 size.
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1920");
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1080");
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    /**
     * An ACTION_SEND intent carrying the Uri as EXTRA_STREAM, as another app would share it,
     * addressed straight to VideoCapActivity.
     */
    private VideoCapActivity shareIn() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("video/mp4")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/video/media/7"))
                .setClass(RuntimeEnvironment.getApplication(), VideoCapActivity.class);
        return Robolectric.buildActivity(VideoCapActivity.class, share).setup().get();
    }

    @Test
    public void verifiedUserUploadsASharedVideo() throws Exception {
        SignedIn.user(server.get(), "rita");
        // Setting the flag to "1" marks the user verified, which is what lets the capture screen
        // show the video.
        server.get().setVerified("rita", "1");
        VideoCapActivity cap = shareIn();
        Wait.until(() -> cap.findViewById(R.id.video_view).getVisibility() == View.VISIBLE);

        ((EditText) cap.findViewById(R.id.video_caption_field)).setText("beach day");
        // action_settings is the toolbar's Upload item. With a caption set, it starts the upload
        // service and does not upload by itself.
        shadowOf(cap).clickMenuItem(R.id.action_settings);
        Intent upload = shadowOf(cap).getNextStartedService();
        assertEquals(FileUploadService.class.getName(), upload.getComponent().getClassName());
        // Runs onStartCommand with flags 0 and start id 1. The upload counts as done only when the
        // user's page of videos.php contains the caption.
        Robolectric.buildService(FileUploadService.class, upload).create().startCommand(0, 1);
        Wait.until(() -> {
            try {
                return SignedIn.post(server.get(), "videos.php", "a=1&uname=rita&page=1").contains("beach day");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void plusMenuOpensTheCaptureScreenWhichPicksAVideo() throws Exception {
        SignedIn.user(server.get(), "rosa");
        server.get().setVerified("rosa", "1");
        NewNavMainActivity home = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.navigation_plus);
        // The plus item opens a bottom sheet. Its RecyclerView gets an explicit measure and layout
        // so row 0 has a view holder to click.
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.sheet_recycler_view);
        menu.measure(0, 0);
        menu.layout(0, 0, 500, 500);
        // the menu asks the server whether the user is verified; until it answers, the item is refused
        Wait.until(() -> {
            // Clicking is retried on every poll because clicks made before the server's answer are
            // refused. peekNextStartedActivity does not consume the intent, so the next get still
            // returns it.
            menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTitle).performClick();
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoCapActivity.class.getName(), opened.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        VideoCapActivity cap = Robolectric.buildActivity(VideoCapActivity.class, opened).setup().get();
        cap.findViewById(R.id.pick_button).performClick();
        // The pick button starts ACTION_PICK for a result, and receiveResult hands back the
        // Gallery Uri as if the user had chosen it.
        Intent pick = shadowOf(cap).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(cap).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        assertEquals(View.VISIBLE, cap.findViewById(R.id.video_view).getVisibility());
        // Advances the looper 100 ms so layout settles before the visibility check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // the picked video leaves room for its caption and the toolbar's Upload
        assertTrue(SignedIn.visible(cap.findViewById(R.id.video_caption_field)) && SignedIn.visible(cap.findViewById(R.id.action_settings)));
    }

    @Test
    public void withoutACaptionNothingIsUploaded() throws Exception {
        SignedIn.user(server.get(), "ravi");
        server.get().setVerified("ravi", "1");
        VideoCapActivity cap = shareIn();
        Wait.until(() -> cap.findViewById(R.id.video_view).getVisibility() == View.VISIBLE);
        // With no caption, Upload only shows the toast, and no service intent is recorded.
        shadowOf(cap).clickMenuItem(R.id.action_settings);
        assertEquals("Please enter all fields!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cap).getNextStartedService());
    }

    @Test
    public void aPickedVideoWithoutADurationIsRefused() throws Exception {
        SignedIn.user(server.get(), "rhea");
        // a file the retriever finds no duration in
        clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        VideoCapActivity cap = Robolectric.buildActivity(VideoCapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoCapActivity.class)).setup().get();
        cap.findViewById(R.id.pick_button).performClick();
        Intent pick = shadowOf(cap).getNextStartedActivityForResult().intent;
        shadowOf(cap).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        // The missing duration gives the error toast, and the video view stays GONE.
        assertEquals("Some error occurred", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, cap.findViewById(R.id.video_view).getVisibility());
    }

    @Test
    public void unverifiedUserIsToldTheyMayNotUpload() throws Exception {
        SignedIn.user(server.get(), "sam");
        VideoCapActivity cap = shareIn();
        // The user is never marked verified. The capture screen shows a dialog containing "Upload
        // Videos" and keeps the video view GONE.
        Wait.until(() -> SignedIn.dialogShows("Upload Videos"));
        assertEquals(View.GONE, cap.findViewById(R.id.video_view).getVisibility());
    }
}
