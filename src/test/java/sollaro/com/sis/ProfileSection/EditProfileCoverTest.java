/*
 * Tests the profile editor's cover tab. Each test signs a user in and sets the "aws" and
 * "dp_bucket" preferences before the editor opens. The test moves the pager to the cover tab,
 * finds its fragment, writes a small real JPEG to the cache and hands it back as a picker result.
 * With "aws" at "1" the cover is checked on the server; with "0" and the server unreachable, no
 * success dialog may show.
 */
package sollaro.com.sis.ProfileSection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.ProfileSection.activity.EditProfileActivity;
import sollaro.com.sis.ProfileSection.fragment.TabCoverFragment;
import sollaro.com.sis.R;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;

/** The profile editor: its three tabs; a picture picked on the cover tab becomes the cover on the server. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileCoverTest {
    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void signedInUser() throws Exception {
        SignedIn.user(server.get(), "cam");
        ISharedPreferenceUtil.getInstance().putString("aws", "1");
        ISharedPreferenceUtil.getInstance().putString("dp_bucket", "dps");
    }

    @Test
    public void pickedPictureBecomesTheCover() throws Exception {
        EditProfileActivity editor = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        TabLayout tabs = editor.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Cover", tabs.getTabAt(2).getText().toString());

        ((ViewPager2) editor.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        // Switching pages posts work to the main looper, so the looper is idled before the page's
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentStateAdapter tags each page's fragment "f" plus its item id, which by default
        // equals the position. So "f2" is the third tab's fragment.
        Fragment cover = editor.getSupportFragmentManager().findFragmentByTag("f2");
        assertTrue(cover instanceof TabCoverFragment);

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        // An 8 by 8 RGB image written as JPEG gives the editor a file that decodes as a picture,
        // not an empty one.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        cover.onActivityResult(11111, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Wait.until(() -> SignedIn.dialogShows("Cover Picture successfully updated!"));
        String stored = new org.json.JSONObject(SignedIn.post(server.get(), "profile.php", "a=1&uname=cam&user=cam"))
                .getJSONArray("a").getJSONObject(0).getJSONObject("user").getJSONObject("row").getString("cover");
        // The stored cover must start with "dps/", the bucket name set in setup, so its path was
        // built from that preference. The stored value doubles as the assertion message.
        assertTrue(stored, stored.startsWith("dps/"));
    }

    @Test
    public void aDirectUploadThatFailsIsNotToldAsDone() throws Exception {
        ISharedPreferenceUtil.getInstance().putString("aws", "0");
        EditProfileActivity editor = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        ((ViewPager2) editor.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment cover = editor.getSupportFragmentManager().findFragmentByTag("f2");

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dunes.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // The pick and the wait for the error toast both run inside unreachable, so the upload
        // meets a server it cannot reach. The block returns null as its value.
        server.unreachable(() -> {
            cover.onActivityResult(11111, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            Wait.until(() -> "Some error occurred! Please try again".equals(ShadowToast.getTextOfLatestToast()));
            return null;
        });
        // Idling a further second lets any late callback run before checking that no success
        // dialog followed the failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(SignedIn.dialogShows("Cover Picture successfully updated!"));
    }
}
