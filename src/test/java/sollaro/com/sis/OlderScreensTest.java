/*
 * Starts each listed older screen in a signed-in state, with the extras the program's own intents
 * carry. It collects every screen that throws or does not reach RESUMED, and reports them all in
 * one assertion. Other tests rebuild the older main screen to count its tab fragments, and log in
 * through the login screen to follow a leaderboard row to the newer profile screen. The remaining
 * tests seed video votes and meme awards on the test server and check the voter and award lists.
 */
package sollaro.com.sis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.LeaderBoard.LeaderBoardActivity;
import sollaro.com.sis.Login.LoginActivity;
import sollaro.com.sis.ProfileSection.SignedIn;

/** The older root-package screens in the build open when started by their intent; a leader's profile (ProfileSection.Prof) opens from the leaderboard; a video's voters list (VoteListVideo) and a meme's awards (AwardList) show them; the older main screen (NavMainActivity) keeps one of each tab when recreated. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    @ClassRule
    public static final TestServer server = new TestServer();

    /**
     * The first test starts each class in this order; a screen that needs extras gets them from
     * intentFor.
     */
    private static final Class<?>[] SCREENS = {
            Adtest.class, Animations.class, Approvals2.class, AppWebview.class, AwardList.class, ChangeNum.class,
            ChangePassword.class, ChangeUsername.class, ExtendedChat.class, ExtendedNotifChat.class, JoinGroup.class, MChat.class, MLogout.class, NavMain.class, NavMainActivity.class,
            PhotoEd.class, Prof.class, ProfileX.class, Requests.class, Requests_Influencer.class,
            SwitchModes.class, TermsAndConditionActivity.class, TrendActivity.class,
            UserTypeActivity.class, VoteListActivity.class, VoteListVideo.class};

    /** The extras the program's own intents carry (int: marks an int extra). */
    private static Intent intentFor(Class<?> screen) {
        // The extras are one comma-separated string of key=value pairs, each put as a string
        // unless it starts with int:. For example, "int:mid=1,type=1" gives an int mid of 1 and a
        // string type of "1".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        String extras = screen == AwardList.class ? "int:mid=1,type=1"
                : screen == ExtendedChat.class ? "meme=m.jpg,h=100,w=100,name=a,cap=hi,vot=0,arp=a,time=now,dp=d,mtype=0,admin=0,usir=0,int:id=1,canon=0,ch=0,udesc=0,cover=c,poi=0,rp=0,gid=1,ty=0,int:tya=0"
                : screen == ExtendedNotifChat.class || screen == VoteListVideo.class ? "int:gid=1,int:mid=1"
                : screen == Prof.class ? "userid=2,name=@other,pts=5,col=0,dp=d,desc=hi,cover=c"
                : screen == TrendActivity.class ? "trendname=t,trenddesc=d,trendpic=p.jpg,trendlink=l"
                : screen == AppWebview.class ? "link=" + server.get().url() : "";
        // Screens not named above get an empty string, whose split yields one empty piece, which
        // is skipped.
        for (String kv : extras.split(",")) {
            if (kv.isEmpty()) continue;
            // The pair is split at the first = only, so a value may itself contain =, but no key
            // or value may contain a comma.
            String[] p = kv.replace("int:", "").split("=", 2);
            if (kv.startsWith("int:")) intent.putExtra(p[0], Integer.parseInt(p[1]));
            else intent.putExtra(p[0], p[1]);
        }
        return intent;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachOlderScreenReachesResumed() {
        // Picasso.get() takes its context from the provider the manifest declares.
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("sollaro.com.sis.com.squareup.picasso").close();
        // Failures are gathered rather than asserted one by one, so a single run names every
        // failing screen. The final check compares the list's text with that of an empty list.
        List<String> failed = new ArrayList<>();
        for (Class<?> screen : SCREENS) {
            // each screen starts signed in (MLogout signs out)
            ISharedPreferenceUtil.getInstance().putString2("userID", "1");
            // The older SharedPrefs store gets the same id, plus a pot value of "5".
            SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
            prefs.SaveId("1");
            prefs.setPot("5");
            Intent intent = intentFor(screen);
            try {
                // setup() takes the screen through create, start and resume, so any other state
                // means it stopped or finished along the way.
                ComponentActivity a = Robolectric.buildActivity((Class<ComponentActivity>) screen, intent).setup().get();
                Lifecycle.State state = a.getLifecycle().getCurrentState();
                if (state != Lifecycle.State.RESUMED) failed.add(screen.getSimpleName() + " " + state);
                if (screen == MLogout.class) Wait.until(a::isFinishing); // its sign-out ends in the background
            } catch (Throwable t) {
                // Throwable is caught so a crash in one screen does not stop the rest from being
                // tried.
                failed.add(screen.getSimpleName() + " " + t);
            }
        }
        assertEquals("[]", failed.toString());
    }

    @Test
    public void theOlderMainScreenKeepsOneOfEachTabWhenRecreated() {
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("sollaro.com.sis.com.squareup.picasso").close();
        ISharedPreferenceUtil.getInstance().putString2("userID", "1");
        new SharedPrefs(RuntimeEnvironment.getApplication()).SaveId("1");
        // recreate() destroys and rebuilds the screen, so fragments restored from saved state meet
        // the ones the new instance adds.
        NavMainActivity main = Robolectric.buildActivity(NavMainActivity.class).setup().recreate().get();
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> "sec".equals(f.getTag())).count());
    }

    @Test
    public void aLeadersProfileOpensFromTheLeaderboardAfterALogin() throws Exception {
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("sollaro.com.sis.com.squareup.picasso").close();
        SignedIn.user(server.get(), "champ");
        SignedIn.meme(server.get(), "champ", "owl");
        SignedIn.post(server.get(), "register.php", "uname=climber&email=climber%40example.invalid&password=secret1");
        // The store is wiped so the login starts signed out, and any userID found afterwards can
        // only come from this login.
        ISharedPreferenceUtil.getInstance().clear2();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("isNumberMode", false)).setup().get();
        ((EditText) login.findViewById(R.id.username_input)).setText("climber");
        ((EditText) login.findViewById(R.id.password_input)).setText("secret1");
        login.findViewById(R.id.login_button).performClick();
        // The stored userID becomes non-empty once the login answer has been handled.
        Wait.until(() -> !ISharedPreferenceUtil.getInstance().getString("userID").isEmpty());

        LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
        RecyclerView list = board.findViewById(R.id.leader_board_list);
        // Two users exist on the server at this point, so the wait is for at least two rows.
        Wait.until(() -> list.getAdapter().getItemCount() >= 2);
        // The list is measured and laid out at 1080×1920 by hand, so its rows exist as views that
        // can be searched by text.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        SignedIn.withText(list, "champ").performClick();
        Intent opened = shadowOf(board).getNextStartedActivity();
        // The row opens ProfileSection.Prof, not the root-package Prof started in the first test,
        // so the class name is written out in full.
        assertEquals(sollaro.com.sis.ProfileSection.Prof.class.getName(), opened.getComponent().getClassName());
        ComponentActivity profile = Robolectric.buildActivity(sollaro.com.sis.ProfileSection.Prof.class, opened).setup().get();
        Wait.until(() -> "champ".equals(((TextView) profile.findViewById(R.id.nameText)).getText().toString()));
    }

    @Test
    public void aVideosVotersAreListedOnScreen() throws Exception {
        SignedIn.user(server.get(), "director");
        String vid = SignedIn.video(server.get(), "director", "clip");
        SignedIn.user(server.get(), "fan");
        // One type=1 vote from this user is the voter the list should show.
        SignedIn.post(server.get(), "vidvote.php", "uname=fan&token=" + MemeKernel.getInstance().getToken() + "&vid=" + vid + "&type=1");
        // as the video feed's like count opens it (LikesClickListener)
        ComponentActivity voters = Robolectric.buildActivity(VoteListVideo.class, new Intent().putExtra("mid", Integer.parseInt(vid))).setup().get();
        android.widget.ListView list = voters.findViewById(R.id.commentsList);
        Wait.until(() -> list.getAdapter().getCount() == 1);
        android.view.View screen = voters.getWindow().getDecorView();
        // Laying out the window gives the list a real height, which is checked below to show the
        // row is on screen.
        SignedIn.laidOut(screen);
        assertTrue(SignedIn.shows(list, "fan") && list.getHeight() > 0);
    }

    @Test
    public void aVideosVoteTotalsAreShownWithItsVoters() throws Exception {
        SignedIn.user(server.get(), "maker");
        String vid = SignedIn.video(server.get(), "maker", "reel");
        SignedIn.user(server.get(), "liker");
        SignedIn.post(server.get(), "vidvote.php", "uname=liker&token=" + MemeKernel.getInstance().getToken() + "&vid=" + vid + "&type=1");
        ComponentActivity voters = Robolectric.buildActivity(VoteListVideo.class, new Intent().putExtra("mid", Integer.parseInt(vid))).setup().get();
        TextView liked = voters.findViewById(R.id.liked);
        // The single type=1 vote is counted as liked, and nothing as disliked.
        Wait.until(() -> "1".equals(liked.getText().toString()));
        assertEquals("0", ((TextView) voters.findViewById(R.id.disliked)).getText().toString());
    }

    @Test
    public void aMemesAwardsAreListedOnScreen() throws Exception {
        SignedIn.user(server.get(), "painter");
        String mid = SignedIn.meme(server.get(), "painter", "fresco");
        SignedIn.user(server.get(), "patron");
        // The user earns 5 coins and sends 3 of them, so the award row reads "3 MC".
        SignedIn.earnCoins(server.get(), "patron", 5);
        SignedIn.post(server.get(), "sendmc.php", "uname=patron&token=" + MemeKernel.getInstance().getToken() + "&uid=painter&amt=3&mid=" + mid);
        ComponentActivity awards = Robolectric.buildActivity(AwardList.class, new Intent().putExtra("mid", Integer.parseInt(mid)).putExtra("type", "1")).setup().get();
        android.widget.ListView list = awards.findViewById(R.id.commentsList);
        android.view.View screen = awards.getWindow().getDecorView();
        // Each round lays out the screen again, since the row text is searched among laid-out
        // views, and the wait lasts until the "3 MC" row appears.
        Wait.until(() -> {
            SignedIn.laidOut(screen);
            return list.getAdapter().getCount() > 0 && SignedIn.shows(list, "3 MC");
        });
        // Only the one award was sent, so the list holds exactly one row.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getHeight() > 0);
    }
}
