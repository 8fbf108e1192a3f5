/*
 * Runs email sign-up through its screen and the onboarding screens that follow, all against the
 * server. The signUp helper fills the three inputs, ticks the terms box and submits. On success a
 * welcome dialog appears, and dismissing it starts the main screen, whose intent the tests reuse
 * to build that activity. The first test then reads the profile tab and logs out from settings. It
 * relaunches the splash screen to see the logout hold, then tries the same name again. Other tests
 * cover local validation, the referral, language and user-type screens, a referral claim while the
 * server is unreachable, and a new member's first vote on the feed.
 */
package sollaro.com.sis.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.FeedSectionNSegregated.FeedJobsTest;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.OnBoarding.StartAppVideo.NewLandingPageActivity;
import sollaro.com.sis.OnBoarding.activity.SplashActivity;
import sollaro.com.sis.ProfileSection.SignedIn;
import sollaro.com.sis.R;
import sollaro.com.sis.Settings.Settings_NewUI_Activity;
import sollaro.com.sis.SignUp.ReferralActivity;
import sollaro.com.sis.SignUp.SelectLanguageActivity;
import sollaro.com.sis.SignUp.SignUpActivity;
import sollaro.com.sis.UserTypeActivity;
import sollaro.com.sis.Wait;

/** Email sign-up on its screen (a new member is welcomed and logged in as the main screen reads it, and a logout holds over a relaunch; a taken name is told, empty fields stay local); then referral, language and user type. */
@RunWith(RobolectricTestRunner.class)
public class SignUpFlowTest extends ServerTest {
    @Before
    public void clearPrefs() {
        // Each test starts with no stored member values.
        ISharedPreferenceUtil.getInstance().clear2();
    }

    private static SignUpActivity signUp(String email, String user, String password) {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_text_email)).setText(email);
        ((EditText) activity.findViewById(R.id.edit_text_username)).setText(user);
        ((EditText) activity.findViewById(R.id.edit_text_password)).setText(password);
        ((CheckBox) activity.findViewById(R.id.checkbox_terms_conditions)).setChecked(true);
        // The terms box is ticked first, so only the typed fields decide whether the form is
        // accepted.
        activity.findViewById(R.id.btn_register).performClick();
        return activity;
    }

    @Test
    public void newMemberIsWelcomedAndLoggedInAndATakenNameIsTold() {
        SignUpActivity activity = signUp("dee@mail.test", "deedee", "secret4");
        // The reply arrives asynchronously; the first dialog to appear is expected to be the
        // welcome.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(Dialogs.text().contains("Welcome to MemeChat"));
        Dialogs.press("OKAY");
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewNavMainActivity.class.getName(), home.getComponent().getClassName());

        // the main screen's profile is the new member's; a logout then holds over a relaunch
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class, home).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.navigation_profile);
        // The profile views appear only after the tab switch, so the view is null-checked before
        // its text is read; the name shows with a leading @.
        Wait.until(() -> main.findViewById(R.id.txtUsername) != null
                && "@deedee".equals(((TextView) main.findViewById(R.id.txtUsername)).getText().toString()));
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        Settings_NewUI_Activity settings = Robolectric.buildActivity(Settings_NewUI_Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.more_options_settings_activity).performClick();
        Wait.until(() -> Dialogs.text().contains("LOG OUT"));
        Dialogs.press("LOG OUT");
        // A fresh splash screen after logout must route to the landing page rather than the main
        // screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash navigation is expected within 250 ms of looper time, which is advanced here
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(NewLandingPageActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Forgetting earlier dialogs makes the next latest dialog the reply to this second
        // sign-up.
        ShadowDialog.reset();
        // A different email with the same username must be refused as taken.
        signUp("dee2@mail.test", "deedee", "secret4");
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(Dialogs.text().contains("already taken"));
    }

    @Test
    public void emptyFieldsAreNotSent() {
        SignUpActivity activity = signUp("", "", "");
        assertNotNull(((EditText) activity.findViewById(R.id.edit_text_email)).getError());
        assertNotNull(((EditText) activity.findViewById(R.id.edit_text_username)).getError());
        // Only field errors are expected; no dialog may have been shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void referralLanguageAndUserTypeFollowTheUsername() {
        register("ann", "secret5");
        register("ben", "secret5");
        // The referral claim is made as the member with this stored user id, set after both
        // accounts exist.
        ISharedPreferenceUtil.getInstance().putString2("userID", "1002");
        ReferralActivity referral = Robolectric.buildActivity(ReferralActivity.class).setup().get();
        EditText code = referral.findViewById(R.id.code_input);
        assertEquals(View.GONE, referral.findViewById(R.id.submit_btn).getVisibility()); // Skip until a code is typed
        code.setText("NOBODY1");
        referral.findViewById(R.id.submit_btn).performClick();
        // An unknown code shows the invalid alert; the same screen then accepts a valid one.
        Wait.until(() -> Dialogs.text().contains("Invalid refer code!"));
        code.setText("ANN1001");
        referral.findViewById(R.id.submit_btn).performClick();
        Wait.until(() -> Dialogs.text().contains("Successfully redeemed!"));
        Dialogs.press("CONTINUE");
        // Continuing from the success dialog is expected to start language selection.
        Intent languageIntent = shadowOf(referral).getNextStartedActivity();
        assertEquals(SelectLanguageActivity.class.getName(), languageIntent.getComponent().getClassName());

        SelectLanguageActivity language = Robolectric.buildActivity(SelectLanguageActivity.class, languageIntent).setup().get();
        RecyclerView list = language.findViewById(R.id.language_list);
        // Rows are bound only after layout, so the test waits for the first holder before clicking
        // its card.
        Wait.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card).performClick();
        language.findViewById(R.id.submit_card).performClick();
        Wait.until(() -> shadowOf(language).peekNextStartedActivity() != null);
        Intent typeIntent = shadowOf(language).getNextStartedActivity();
        assertEquals(UserTypeActivity.class.getName(), typeIntent.getComponent().getClassName());
        // Submitting a language also stores isLanguageSet as true.
        assertTrue(ISharedPreferenceUtil.getInstance().getBoolean("isLanguageSet"));

        UserTypeActivity type = Robolectric.buildActivity(UserTypeActivity.class, typeIntent).setup().get();
        type.findViewById(R.id.creatorCard).performClick();
        // Choosing the creator card opens the main screen and stores the user type as "creator".
        assertEquals(NewNavMainActivity.class.getName(), shadowOf(type).getNextStartedActivity().getComponent().getClassName());
        assertEquals("creator", ISharedPreferenceUtil.getInstance().getString("userType"));
    }

    @Test
    public void aReferralClaimWithNoConnectionTellsTheError() throws Exception {
        ReferralActivity referral = Robolectric.buildActivity(ReferralActivity.class).setup().get();
        ((EditText) referral.findViewById(R.id.code_input)).setText("ANN1001");
        // The code is typed before the server goes unreachable; only the submit and the error
        // alert happen inside the block.
        server.unreachable(() -> {
            referral.findViewById(R.id.submit_btn).performClick();
            Wait.until(() -> Dialogs.text().contains("There's an error. Try again!"));
            return null;
        });
    }

    @Test
    public void aNewMembersVoteOnTheFeedIsAccepted() throws Exception {
        // A separate poster account and one meme are created through the SignedIn helpers; mid is
        // that meme's id, used later to read its votes.
        SignedIn.user(server.get(), "poster");
        String mid = SignedIn.meme(server.get(), "poster", "owl");
        // Cleared after the poster is set up, so the sign-up below runs with no stored member.
        ISharedPreferenceUtil.getInstance().clear2();
        SignUpActivity activity = signUp("eve@mail.test", "evelyn", "secret4");
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialogs.press("OKAY");
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // the categories and language the home tab asks for first
        ISharedPreferenceUtil.getInstance().putString("category", ",Cats,Dogs,Cars,Food,Sport");
        ISharedPreferenceUtil.getInstance().putBoolean("isCategorySaved", true);
        ISharedPreferenceUtil.getInstance().putBoolean("isLanguageSet", true);
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The feed list is created and filled asynchronously, so both its presence and a non-zero
        // item count are awaited before a row is pressed.
        Wait.until(() -> FeedJobsTest.feed(main) != null && FeedJobsTest.feed(main).getAdapter().getItemCount() > 0);
        FeedJobsTest.feed(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feed_card_upvote_button_second_group).performClick();
        // The server's record for the meme is polled until its upvotes field reads "1" as a JSON
        // string.
        Wait.until(() -> single(mid).contains("\"upvotes\":\"1\""));
    }

    /**
     * Rethrows the checked exception as an AssertionError so the call can run inside the Wait
     * lambda and still fail the test.
     */
    private static String single(String mid) {
        try {
            return SignedIn.post(server.get(), "single.php", "mid=" + mid);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
