/*
 * Checks the main hub activity. Its bottom-navigation tabs swap tagged fragments, its plus tab
 * shows a sheet whose rows start other activities, and server version notices show dialogs. Every
 * test first stores a user id so the hub runs as a logged-in member. Most tests set a "none"
 * version notice on the server before building the hub, while the maintenance test sets "forced"
 * and expects notice text. The plus menu is driven through pressMenuItem, which scrolls the
 * sheet's list to a row before tapping it by title.
 */
package sollaro.com.sis.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sollaro.com.sis.AppUtils.AppConstant.GuestLoginSheet;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Groups.activity.GroupsActivity;
import sollaro.com.sis.LeaderBoard.LeaderBoardActivity;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.Settings.SwitchModeActivity;
import sollaro.com.sis.Wait;

/** The main hub: its tabs show their pages, the plus menu opens the screens it names (a guest is asked to log in); update and maintenance notices. */
@RunWith(RobolectricTestRunner.class)
public class MainHubTest extends ServerTest {
    @Before
    public void loggedIn() {
        // A stored user id is what these tests treat as logged in; the guest test adds the guest
        // flag on top of it.
        ISharedPreferenceUtil.getInstance().putString2("userID", "1001");
    }

    @Test
    public void tabsAndPlusMenuOpenTheirScreens() {
        server.get().setVersionNotice("0", "none");
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        BottomNavigationView nav = main.findViewById(R.id.bottom_nav);
        int[] tabs = {R.id.navigation_videos, R.id.navigation_rewards, R.id.navigation_profile, R.id.navigation_home};
        // Tags pair with tabs by index: videos shows "first", rewards "fourth", profile "third"
        // and home "sec". Reordering one array without the other breaks the loop.
        String[] pages = {"first", "fourth", "third", "sec"};
        for (int i = 0; i < tabs.length; i++) {
            nav.setSelectedItemId(tabs[i]);
            // Fragment transactions run on the main looper, so it is idled before visibility is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(pages[i], main.getSupportFragmentManager().findFragmentByTag(pages[i]).isVisible());
        }
        for (int button : new int[]{R.id.keyboard_enabler, R.id.iv_search, R.id.iv_notif}) {
            // The resource entry name is the failure message, so a missing icon names its button.
            assertNotNull(main.getResources().getResourceEntryName(button), ((ImageView) main.findViewById(button)).getDrawable());
        }

        nav.setSelectedItemId(R.id.navigation_plus);
        // With the plus tab selected the sheet is the latest dialog; the Groups row is reached at
        // adapter position 6.
        pressMenuItem("Groups", 6);
        assertEquals(GroupsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        pressMenuItem("Dark Mode", 7);
        assertEquals(SwitchModeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The latest dialog must have a close button with an icon, and clicking it must hide that
        // dialog.
        ImageView close = ShadowDialog.getLatestDialog().findViewById(R.id.close_button);
        assertNotNull(close.getDrawable());
        close.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aGuestIsAskedToLogInInsteadOfThePlusMenu() {
        ISharedPreferenceUtil.getInstance().putBoolean2("isGuestLogin", true);
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.navigation_plus);
        // For a guest the plus tab is expected to add a GuestLoginSheet fragment instead; once it
        // appears, no menu row text may be showing.
        Wait.until(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof GuestLoginSheet));
        assertFalse(Dialogs.text().contains("Groups"));
    }

    @Test
    public void theLeadersTitleOpensTheLeaderboard() {
        server.get().setVersionNotice("0", "none");
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.navigation_plus);
        pressMenuItem("Leaders", 5);
        assertEquals(LeaderBoardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNotificationWithNoLinkStillOpensItsTab() {
        server.get().setVersionNotice("0", "none");
        // A notification tap carrying gid and act extras and no link; with act "6" the hub is
        // expected to open on the rewards tab.
        Intent tap = new Intent().putExtra("gid", "12").putExtra("act", "6");
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class, tap).setup().get();
        assertEquals(R.id.navigation_rewards, ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).getSelectedItemId());
    }

    /** Swipes the plus menu's row to the item, as the user does, and taps its title. */
    private static void pressMenuItem(String title, int position) {
        // The rows live in the latest dialog, so the plus sheet must already be showing when this
        // is called.
        RecyclerView row = ShadowDialog.getLatestDialog().findViewById(R.id.sheet_recycler_view);
        // Scrolling first lets the row at position be laid out; the wait then confirms its title
        // is present before it is pressed.
        row.scrollToPosition(position);
        Wait.until(() -> Dialogs.text().contains(title));
        Dialogs.press(title);
    }

    @Test
    public void maintenanceAndForcedUpdateAreShown() {
        server.get().setVersionNotice("1", "forced");
        Robolectric.buildActivity(NewNavMainActivity.class).setup();
        // With a forced notice, both the update text and the maintenance text are expected among
        // the shown dialogs.
        Wait.until(() -> Dialogs.text().contains("An update is available with new features"));
        assertTrue(Dialogs.text().contains("Under maintenance"));
    }
}
