/*
 * Tests the followers sheet opened from the follower count on the main screen's profile tab. Users
 * and follows are created through the server's calls, and the "userID" preference is set before
 * the main screen is built. The tests wait for the count, open the sheet, lay its list out by
 * hand, and then either click a row or scroll to load the next page.
 */
package sollaro.com.sis.ProfileSection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.ProfileSection.activity.ProfileActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;

/** The follower count on the profile tab opens the list of followers; a follower's row opens their profile. */
@RunWith(RobolectricTestRunner.class)
public class FollowersListTest {
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void followerCountOpensTheFollowers() throws Exception {
        SignedIn.user(server.get(), "uma");
        SignedIn.user(server.get(), "vik");
        SignedIn.post(server.get(), "follow.php", "uname=uma&by=vik&token=" + MemeKernel.getInstance().getToken());
        // userID is set to the followed user before the main screen is built, because the count
        // checked below is that user's.
        ISharedPreferenceUtil.getInstance().putString("userID", "uma");
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.navigation_profile);
        Wait.until(() -> main.findViewById(R.id.txtFollowerCount) != null
                && "1".equals(((TextView) main.findViewById(R.id.txtFollowerCount)).getText().toString()));

        main.findViewById(R.id.txtFollowerCount).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.recyclerview);
        Wait.until(() -> list.getAdapter().getItemCount() == 1);
        // The list is measured and laid out by hand so a view holder exists for position 0.
        // findViewHolderForAdapterPosition returns null for rows that were never laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textUpdate).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());
        // Clicking the row starts ProfileActivity with the follower's name, prefixed with @, as
        // the userName extra.
        assertEquals("@vik", opened.getStringExtra("userName"));
    }

    @Test
    public void reopenedFollowersPageOnFromPageTwo() throws Exception {
        SignedIn.user(server.get(), "uma");
        // 45 followers fill two pages of 20 and leave 5 for a third, so the page a scroll loads
        // shows up in the item count.
        for (int i = 0; i < 45; i++) {
            SignedIn.user(server.get(), "fan" + i);
            SignedIn.post(server.get(), "follow.php", "uname=uma&by=fan" + i + "&token=" + MemeKernel.getInstance().getToken());
        }
        ISharedPreferenceUtil.getInstance().putString("userID", "uma");
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.navigation_profile);
        Wait.until(() -> main.findViewById(R.id.txtFollowerCount) != null
                && "45".equals(((TextView) main.findViewById(R.id.txtFollowerCount)).getText().toString()));

        // the second opening of the sheet pages on from page 2, as the first did
        for (int open = 0; open < 2; open++) {
            main.findViewById(R.id.txtFollowerCount).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            RecyclerView list = sheet.findViewById(R.id.recyclerview);
            Wait.until(() -> list.getAdapter().getItemCount() == 20);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            // A scroll far larger than the list reaches its end, where the next page is requested.
            list.scrollBy(0, 100000);
            Wait.until(() -> list.getAdapter().getItemCount() > 20);
            // Exactly 40 means page 2 was loaded. On the second opening, a page counter kept from
            // the first opening would fetch page 3 instead, giving 20 plus 5, which is 25.
            assertEquals(40, list.getAdapter().getItemCount());
            sheet.dismiss();
        }
    }
}
