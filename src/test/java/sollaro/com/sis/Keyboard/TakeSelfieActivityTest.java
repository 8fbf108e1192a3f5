/*
 * Signs a user in on the test server, stores the upload preferences, and writes a 600×800 JPEG to
 * the cache directory. The selfie screen's gallery button shows a chooser dialog, and its OPEN
 * GALLERY entry starts an ACTION_PICK request. The test answers that request with the file's Uri,
 * as a gallery would. Once the screen shows its confirmation dialog, the user's selfie list is
 * fetched from the server. It must hold one entry whose URL lies under the memes bucket and
 * contains the user name followed by "selfie.".
 */
package sollaro.com.sis.Keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Keyboard.activity.TakeSelfieActivity;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.SignedIn;
import sollaro.com.sis.R;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;

/** The face-swap selfie: a picture from the gallery goes to the bucket and is registered as the user's selfie. */
@RunWith(RobolectricTestRunner.class)
public class TakeSelfieActivityTest {
    @ClassRule
    public static final TestServer server = new TestServer();

    @Test
    public void aPickedPictureBecomesTheUsersSelfie() throws Exception {
        SignedIn.user(server.get(), "sam");
        // what the version answer stores: upload through the bucket named for memes
        ISharedPreferenceUtil.getInstance().putString("aws", "1");
        ISharedPreferenceUtil.getInstance().putString("meme_bucket", "memes");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        TakeSelfieActivity screen = Robolectric.setupActivity(TakeSelfieActivity.class);
        screen.findViewById(R.id.galleryButton).performClick();
        SignedIn.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OPEN GALLERY").performClick();
        // The pick request is the next activity the screen started; its action is checked before a
        // result is fed back to it.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Wait.until(() -> SignedIn.dialogShows("Selfie saved! Your face is ready for face swaps."));
        // The list is read from the server rather than from the app, so the check covers what the
        // upload registered there; the entries sit in the "a" array.
        JSONArray selfies = new JSONObject(SignedIn.post(server.get(), "get_selfie.php",
                "uname=sam&token=" + MemeKernel.getInstance().getToken())).getJSONArray("a");
        assertEquals(1, selfies.length());
        String url = selfies.getJSONObject(0).getJSONObject("selfie").getJSONObject("row").getString("url");
        // The URL is the assertion message, so a failure prints the value. The "memes/" prefix is
        // the bucket stored above, and the user name comes right before "selfie.".
        assertTrue(url, url.startsWith("memes/") && url.contains("samselfie."));
    }
}
