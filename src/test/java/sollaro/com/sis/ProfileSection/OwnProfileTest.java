/*
 * Tests the profile tab of the main screen for the signed-in user. The user, a meme and a group
 * are created through the server, then the main screen is built and switched to the profile tab.
 * The tests wait for the name, follower count, meme grid and groups list to fill. One test follows
 * a meme from the grid into the viewer and checks that sharing it is counted on the server.
 */
package sollaro.com.sis.ProfileSection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.ProfileSection.activity.EditProfileActivity;
import sollaro.com.sis.ProfileSection.activity.ViewMemesProfileActivity;
import sollaro.com.sis.ProfileSection.fragment.GridProfileFragment;
import sollaro.com.sis.R;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;

/** The profile tab: the user's name, follower count, posted memes and groups; its card opens the profile editor. */
@RunWith(RobolectricTestRunner.class)
public class OwnProfileTest {
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void profileTabShowsTheUserAndTheirMemes() throws Exception {
        SignedIn.user(server.get(), "tara");
        SignedIn.meme(server.get(), "tara", "monday mood");
        SignedIn.post(server.get(), "create_group.php", "uname=tara&token=" + MemeKernel.getInstance().getToken() + "&name=Night+Owls");
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        // the profile's tabs are made when it opens; the fourth comes from the main screen's version answer
        Wait.until(() -> ISharedPreferenceUtil.getInstance().getInt("status") == 1);
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.navigation_profile);
        // The name is awaited, not read at once, because the profile loads it from the server
        // after the tab is selected.
        Wait.until(() -> main.findViewById(R.id.txtUsername) != null
                && "@tara".equals(((TextView) main.findViewById(R.id.txtUsername)).getText().toString()));
        Wait.until(() -> "0".equals(((TextView) main.findViewById(R.id.txtFollowerCount)).getText().toString()));
        assertEquals(4, ((TabLayout) main.findViewById(R.id.tabLayout)).getTabCount());
        RecyclerView memes = main.findViewById(R.id.rv_memes);
        Wait.until(() -> memes.getAdapter().getItemCount() == 1);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // The groups list is reached through the GridProfileFragment's own view, with rv_feed
        // searched inside its viewPager rather than across the whole activity.
        View profile = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GridProfileFragment).findFirst().get().getView();
        RecyclerView groups = profile.findViewById(R.id.viewPager).findViewById(R.id.rv_feed);
        // The adapter may not be set yet when the tab is first selected, so the wait checks it for
        // null before counting the single group.
        Wait.until(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);

        // The edit button on the profile card opens EditProfileActivity, read from the shadow's
        // record of started activities.
        main.findViewById(R.id.edit_profile_force_update).performClick();
        assertEquals(EditProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMemeOpenedFromTheProfileIsShared() throws Exception {
        SignedIn.user(server.get(), "tara");
        String mid = SignedIn.meme(server.get(), "tara", "monday mood");
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.navigation_profile);
        Wait.until(() -> main.findViewById(R.id.rv_memes) != null);
        RecyclerView memes = main.findViewById(R.id.rv_memes);
        Wait.until(() -> memes.getAdapter().getItemCount() == 1);
        // laidOut gives the grid a view holder at position 0 to click.
        SignedIn.laidOut(memes);
        memes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_gallery_photo).performClick();
        // The viewer is built from the intent that the grid click recorded, since Robolectric does
        // not start it.
        Intent open = shadowOf(main).getNextStartedActivity();
        // no storage permission is granted, as on a current device: the share needs none
        ViewMemesProfileActivity viewer = Robolectric.buildActivity(ViewMemesProfileActivity.class, open).setup().get();
        RecyclerView list = viewer.findViewById(R.id.feeditems);
        SignedIn.laidOut(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.share_button).performClick();
        // A shares value of "1" in the single.php answer shows the server counted the share. The
        // request is made again on each check until it does.
        Wait.until(() -> single(mid).contains("\"shares\":\"1\""));
    }

    private String single(String mid) {
        // Checked exceptions are rethrown as AssertionError so that single can be called inside
        // the lambda given to Wait.until.
        try {
            return SignedIn.post(server.get(), "single.php", "mid=" + mid + "&uname=tara");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
