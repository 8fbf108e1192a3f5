/*
 * Drives another user's profile screens under Robolectric against a test server that is made anew
 * for each test. Tests sign users up through SignedIn and get a user's id with idOf. They then
 * open the profile in one of two ways: through the main screen with a profile link, which routes
 * to Prof_NotActivity, or directly on ProfileActivity with the extras a list of users sends. They
 * tap the follow control, the overflow menu's actions through choose, the report dialog, the
 * groups tab and the followers count. Each time they poll until labels, counts, toasts or dialogs
 * reflect the server's answers.
 */
package sollaro.com.sis.ProfileSection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import android.widget.RadioButton;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.ProfileSection.activity.Prof_NotActivity;
import sollaro.com.sis.ProfileSection.activity.ProfileActivity;
import sollaro.com.sis.ProfileSection.fragment.TabProfileGroups_UserFragment;
import sollaro.com.sis.R;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;

/** Another user's profile, from a list of users or a profile link: follow and unfollow, block and report; a report needs a reason. */
@RunWith(RobolectricTestRunner.class)
public class OtherProfileTest {
    /**
     * A per-test rule, unlike a class rule, so a new server is created for each test method.
     */
    @Rule
    public final TestServer server = new TestServer();

    /**
     * Opens the overflow menu, which shows as a dialog, and clicks the entry carrying the given
     * text. It then idles the main looper so whatever that entry starts is in place before the
     * caller reads the latest dialog or toast.
     */
    private static void choose(ProfileActivity profile, String action) {
        shadowOf(profile).clickMenuItem(R.id.action_more);
        SignedIn.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the id at a[0].user.row.id in the profile.php answer; an answer of any other shape
     * throws JSONException and fails the test.
     */
    private String idOf(String uname) throws Exception {
        return new JSONObject(SignedIn.post(server.get(), "profile.php", "a=1&uname=" + uname))
                .getJSONArray("a").getJSONObject(0).getJSONObject("user").getJSONObject("row").getString("id");
    }

    @Test
    public void aProfileLinkOpensTheProfileThatTakesAFollow() throws Exception {
        SignedIn.user(server.get(), "yuri");
        String yuri = idOf("yuri");
        SignedIn.user(server.get(), "zoe");
        // The link names the profile by id; the main screen reads the link extra and starts the
        // profile screen for that id.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), NewNavMainActivity.class).putExtra("link", "sis://app/profile?id=" + yuri);
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class, link).setup().get();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Prof_NotActivity.class.getName(), opened.getComponent().getClassName());

        Prof_NotActivity profile = Robolectric.buildActivity(Prof_NotActivity.class, opened).setup().get();
        Wait.until(() -> "yuri".equals(((TextView) profile.findViewById(R.id.nameText)).getText().toString()));
        // Extra looper time lets the tab pages lay out before their visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the tabs' pages and the share-profile button are where a user sees them
        assertTrue(SignedIn.visible(profile.findViewById(R.id.viewPager)) && SignedIn.visible(profile.findViewById(R.id.avatarImageView)));
        TextView label = profile.findViewById(R.id.followText);
        // The label starts at Follow because the viewer does not follow this user yet. After the
        // tap it flips to Unfollow and the follower count reads 1, the viewer being the only
        // follower.
        Wait.until(() -> "Follow".equals(label.getText().toString()));
        profile.findViewById(R.id.followButton).performClick();
        Wait.until(() -> "Unfollow".equals(label.getText().toString()));
        assertEquals("1", ((TextView) profile.findViewById(R.id.followersText)).getText().toString());
    }

    @Test
    public void followUnfollowBlockAndReport() throws Exception {
        SignedIn.user(server.get(), "wes");
        // The profile owner posts a meme, so blocking can be checked against the viewer's feed.
        SignedIn.meme(server.get(), "wes", "wes was here");
        String wes = idOf("wes");
        SignedIn.user(server.get(), "xena");
        // the extras a list of users sends
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("userId", wes).putExtra("currentUserId", "xena").putExtra("userName", "@wes").putExtra("count", "0");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();
        // Waits until the profile load fills in the display name before anything else is checked.
        Wait.until(() -> "wes".equals(((TextView) profile.findViewById(R.id.displayName)).getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(SignedIn.visible(profile.findViewById(R.id.view_pager)) && SignedIn.visible(profile.findViewById(R.id.shareCircle)));
        TextView label = profile.findViewById(R.id.following);
        TextView followers = profile.findViewById(R.id.followersCount);
        Wait.until(() -> "Follow".equals(label.getText().toString()));

        // A follow then an unfollow: label and count have to change together, the count going from
        // 0 to 1 and back to 0.
        profile.findViewById(R.id.followCard).performClick();
        Wait.until(() -> "Unfollow".equals(label.getText().toString()) && "1".equals(followers.getText().toString()));
        profile.findViewById(R.id.followCard).performClick();
        Wait.until(() -> "Follow".equals(label.getText().toString()) && "0".equals(followers.getText().toString()));

        choose(profile, "BLOCK USER");
        Wait.until(() -> SignedIn.dialogShows("User blocked! You won't see their posts any more."));
        // The viewer's first feed page from memes2.php no longer holds the blocked user's meme.
        assertFalse(SignedIn.post(server.get(), "memes2.php", "a=1&uname=xena&page=1").contains("wes was here"));

        choose(profile, "REPORT USER");
        // After choose, the report dialog is the newest dialog; checking spam gives it a reason,
        // so submit sends the report.
        Dialog report = ShadowDialog.getLatestDialog();
        ((RadioButton) report.findViewById(R.id.spamBtn)).setChecked(true);
        report.findViewById(R.id.btnSubmit).performClick();
        Wait.until(() -> "success".equals(ShadowToast.getTextOfLatestToast()));
        // A report that was sent closes its dialog.
        assertFalse(report.isShowing());
    }

    @Test
    public void theGroupsTabListsTheGroupTheUserIsIn() throws Exception {
        SignedIn.user(server.get(), "gus");
        // The + in the form body encodes the space in the group name.
        SignedIn.post(server.get(), "create_group.php", "uname=gus&token=" + MemeKernel.getInstance().getToken() + "&name=Night+Owls");
        String gus = idOf("gus");
        SignedIn.user(server.get(), "hal");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("userId", gus).putExtra("currentUserId", "hal").putExtra("userName", "@gus").putExtra("count", "0");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();
        ((TabLayout) profile.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Selecting the third tab, index 2, attaches the groups fragment, whose list is then read.
        RecyclerView groups = SignedIn.fragment(profile, TabProfileGroups_UserFragment.class).getView().findViewById(R.id.rv_feed);
        Wait.until(() -> groups.getAdapter().getItemCount() == 1);
        // The list is laid out so the row's text can be found shown.
        assertTrue(SignedIn.shows(SignedIn.laidOut(groups), "Night Owls"));
    }

    @Test
    public void aReportWithAShortOwnReasonIsNotSent() throws Exception {
        SignedIn.user(server.get(), "abe");
        String abe = idOf("abe");
        SignedIn.user(server.get(), "bea");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("userId", abe).putExtra("currentUserId", "bea").putExtra("userName", "@abe").putExtra("count", "0");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();
        choose(profile, "REPORT USER");
        Dialog report = ShadowDialog.getLatestDialog();
        ((RadioButton) report.findViewById(R.id.otherBtn)).setChecked(true);
        ((TextView) report.findViewById(R.id.reasonText)).setText("meh");
        // An Other reason whose own text is as short as the three letters here is refused on the
        // device with a toast, and the dialog stays open.
        report.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter a valid reason", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());
    }

    @Test
    public void aReportWithNoReasonChosenAsksForOne() throws Exception {
        SignedIn.user(server.get(), "cal");
        String cal = idOf("cal");
        SignedIn.user(server.get(), "dee");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("userId", cal).putExtra("currentUserId", "dee").putExtra("userName", "@cal").putExtra("count", "0");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();
        choose(profile, "REPORT USER");
        Dialog report = ShadowDialog.getLatestDialog();
        // Submitting with no radio button checked is refused with a toast, and the dialog stays
        // open.
        report.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select a reason", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());
    }

    @Test
    public void reopenedFollowersListGoesOnWithPageTwo() throws Exception {
        SignedIn.user(server.get(), "star");
        String star = idOf("star");
        // 41 followers: page one holds 20 and page two another 20, so a loaded second page is full
        // and the list reaches exactly 40, with the 41st left for a third page.
        for (int i = 0; i < 41; i++) {
            SignedIn.user(server.get(), "fan" + i);
            SignedIn.post(server.get(), "follow.php", "uname=star&by=fan" + i + "&token=" + MemeKernel.getInstance().getToken());
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("userId", star).putExtra("currentUserId", "fan0").putExtra("userName", "@star").putExtra("count", "0");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();
        // Two rounds: the second reopens the sheet after the first one is dismissed, and it must
        // again show 20 rows and then 40.
        for (int round = 0; round < 2; round++) {
            profile.findViewById(R.id.followersCount).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            RecyclerView list = sheet.findViewById(R.id.colListRecyclerView);
            Wait.until(() -> list.getAdapter().getItemCount() == 20);
            Wait.until(() -> {
                // Each poll measures the dialog's list, lays it out at 1000 by 2000 and scrolls it
                // by one pixel, which fires its scroll handling and requests the next page. The
                // looper is then advanced 20 ms so the answer is applied before the count is read.
                list.measure(0, 0);
                list.layout(0, 0, 1000, 2000);
                list.scrollBy(0, 1);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return list.getAdapter().getItemCount() > 20;
            });
            assertEquals(40, list.getAdapter().getItemCount());
            // Dismissed before the next round so that the next latest dialog is a fresh sheet.
            sheet.dismiss();
        }
    }
}
