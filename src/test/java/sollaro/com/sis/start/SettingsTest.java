/*
 * Covers the settings screen and account deletion against the server. Before each test the
 * AppCompat delegate registry is emptied, preferences are cleared, an account is registered and a
 * logged-in member with email login is written into preferences. Tests click rows on the settings
 * activity and follow each started intent with next, which fails at once when nothing was started.
 * Where the target's behaviour matters, they build that activity from the intent. Deletion is
 * reached two ways: the settings row, and the delete screen, which asks for the password through
 * the login screen and then for a confirmation sentence. Both paths end by showing the account no
 * longer logs in.
 */
package sollaro.com.sis.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.MutableLiveData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Login.LoginActivity;
import sollaro.com.sis.Login.LoginViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.OnBoarding.StartAppVideo.NewLandingPageActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.Settings.AppWebViewActivity;
import sollaro.com.sis.Settings.DeleteAccountActivity;
import sollaro.com.sis.Settings.Settings_NewUI_Activity;
import sollaro.com.sis.Settings.SwitchModeActivity;
import sollaro.com.sis.SignUp.SelectLanguageActivity;
import sollaro.com.sis.Wait;

/** Settings: dark mode, languages, a web page, logout; deleting the account from its row (the server forgets it), and after the password is asked again. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTest {
    @Before
    public void signedUp() throws Exception {
        // The dark-mode switch recreates every activity AppCompat tracks; forget those that earlier
        // test classes left alive in this sandbox.
        Field tracked = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // The field is private and static, so it is read by reflection with access forced; if
        // AppCompat lacks a field of this name, getDeclaredField throws and every test here fails.
        tracked.setAccessible(true);
        ((Collection<?>) tracked.get(null)).clear();
        ISharedPreferenceUtil.getInstance().clear2();
        register("sam", "secret6");
        // These member values are written after register, so they are the ones the settings
        // screens read.
        ISharedPreferenceUtil.getInstance().putString2("userID", "1001");
        ISharedPreferenceUtil.getInstance().putString2("userName", "sam");
        ISharedPreferenceUtil.getInstance().putString2("loginMethod", "email");
    }

    /**
     * Takes the next started intent and fails the test if there is none, so later steps never work
     * on null.
     */
    private static Intent next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void darkModeLanguagesWebPageAndLogout() {
        Settings_NewUI_Activity settings = Robolectric.buildActivity(Settings_NewUI_Activity.class).setup().get();
        settings.findViewById(R.id.languages_settings_activity).performClick();
        Intent languages = next(settings);
        assertEquals(SelectLanguageActivity.class.getName(), languages.getComponent().getClassName());
        // Languages opened from settings must carry from set to "settings".
        assertEquals("settings", languages.getStringExtra("from"));

        settings.findViewById(R.id.faq_help_in_profile_ll_settings_activity).performClick();
        Intent faq = next(settings);
        AppWebViewActivity page = Robolectric.buildActivity(AppWebViewActivity.class, faq).setup().get();
        WebView web = page.findViewById(R.id.appWebView);
        // The web page must load exactly the link extra the settings row put in the intent.
        assertEquals(faq.getStringExtra("link"), shadowOf(web).getLastLoadedUrl());

        settings.findViewById(R.id.dark_mode_ll_settings_activity).performClick();
        SwitchModeActivity mode = Robolectric.buildActivity(SwitchModeActivity.class, next(settings)).setup().get();
        mode.findViewById(R.id.dark_mode_toggle_switch_mode_activity).performClick();
        // Toggling the switch is expected to turn dark mode on at once and restart the main
        // screen.
        assertTrue(MemeKernel.getInstance().isDarkMode());
        assertEquals(NewNavMainActivity.class.getName(), next(mode).getComponent().getClassName());

        settings = Robolectric.buildActivity(Settings_NewUI_Activity.class).setup().get(); // the mode change recreated the screens
        settings.findViewById(R.id.more_options_settings_activity).performClick();
        Wait.until(() -> Dialogs.text().contains("LOG OUT"));
        Dialogs.press("LOG OUT");
        assertEquals(NewLandingPageActivity.class.getName(), next(settings).getComponent().getClassName());
        assertEquals("", ISharedPreferenceUtil.getInstance().getString("userID"));
        // Logout returns to the landing page, empties userID and turns dark mode off again,
        // undoing the toggle made earlier in this test.
        assertFalse(MemeKernel.getInstance().isDarkMode());
    }

    @Test
    public void deleteAccountInSettingsForgetsTheAccount() {
        // This test logs in through the screen rather than using the values written in setup, so
        // preferences are cleared first.
        ISharedPreferenceUtil.getInstance().clear2();
        LoginActivity login = login("sam", "secret6");
        Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The screen opened after login is taken and dropped; only the login's stored state is
        // needed.
        next(login);

        Settings_NewUI_Activity settings = Robolectric.buildActivity(Settings_NewUI_Activity.class).setup().get();
        settings.findViewById(R.id.delete_account_settings_activity).performClick();
        Wait.until(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(NewLandingPageActivity.class.getName(), next(settings).getComponent().getClassName());

        // After deletion the same credentials must be refused with the password alert.
        LoginActivity again = login("sam", "secret6");
        Wait.until(() -> Dialogs.text().contains("error with your username or password"));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    private static LoginActivity login(String user, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("isNumberMode", false)).setup().get();
        ((EditText) activity.findViewById(R.id.username_input)).setText(user);
        ((EditText) activity.findViewById(R.id.password_input)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void deleteAccountAsksForThePasswordThenTheSentence() throws Exception {
        DeleteAccountActivity ask = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        // Opening the delete screen first starts the login screen; the test adds email mode to
        // that intent before building it.
        Intent loginIntent = next(ask);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent.putExtra("isNumberMode", false)).setup().get();
        ((EditText) login.findViewById(R.id.username_input)).setText("sam");
        ((EditText) login.findViewById(R.id.password_input)).setText("secret6");
        login.findViewById(R.id.login_button).performClick();
        // The intent the login screen starts next is used to build the delete screen, so the
        // password step must lead back there.
        Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);

        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class, next(login)).setup().get();
        EditText sentence = delete.findViewById(R.id.confirmDeleteEditText);
        sentence.setText("I understand");
        delete.findViewById(R.id.confirmAccountDeleteButton).performClick();
        // A partial sentence is refused on the field; only the full sentence, typed exactly as the
        // screen expects, reaches the Continue dialog.
        assertNotNull(sentence.getError());
        sentence.setText("I understand that i will loose all my data.");
        delete.findViewById(R.id.confirmAccountDeleteButton).performClick();
        Dialogs.press("Continue");
        Wait.until(() -> shadowOf(delete).peekNextStartedActivity() != null);
        assertEquals(NewLandingPageActivity.class.getName(), next(delete).getComponent().getClassName());

        // The deletion is confirmed at the view model level: a login request for the deleted
        // account must not come back with status 1.
        Map<String, String> m = new HashMap<>();
        m.put("uname", "sam");
        m.put("password", "secret6");
        m.put("type", "2");
        m.put("token", "t");
        MutableLiveData<JSONObject> again = new LoginViewModel().login(m);
        Wait.until(() -> again.getValue() != null);
        assertTrue(again.getValue().getInt("status") != 1);
    }
}
