package sollaro.com.sis.ProfileSection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.fragment.TabPasswordFragment;
import sollaro.com.sis.R;
import sollaro.com.sis.Wait;
import sollaro.com.sis.stubserver.StubServer;

/** The password tab of the profile editor: a change reaches the server; refusals and bad input are shown. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    private StubServer server;
    private View tab;

    @Before
    public void signedInUserOnThePasswordTab() throws Exception {
        server = StubServer.start(0);
        System.setProperty("sis.server.url", server.url());
        post("register.php", "uname=pat&email=pat%40example.invalid&password=secret1");
        post("login2.php", "uname=pat&password=secret1&type=2&token=" + MemeKernel.getInstance().getToken());
        ISharedPreferenceUtil.getInstance().putString("userID", "pat");

        AppCompatActivity activity = startWithTheme();
        TabPasswordFragment fragment = new TabPasswordFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        tab = fragment.getView();
    }

    private static AppCompatActivity startWithTheme() {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        c.get().setTheme(R.style.AppTheme);
        return c.setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("sis.server.url");
    }

    private String post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    private void submit(String oldPassword, String newPassword, String confirm) {
        ((EditText) tab.findViewById(R.id.oldPasswordInput)).setText(oldPassword);
        ((EditText) tab.findViewById(R.id.newPasswordInput)).setText(newPassword);
        ((EditText) tab.findViewById(R.id.confirmPasswordInput)).setText(confirm);
        tab.findViewById(R.id.submitButton2).performClick();
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text);
    }

    @Test
    public void newPasswordIsStoredOnTheServer() throws Exception {
        submit("secret1", "better22", "better22");
        Wait.until(() -> dialogShows("success"));
        assertTrue(post("login2.php", "uname=pat&password=better22&type=2&token=t2").contains("\"status\":1"));
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        submit("nope", "better22", "better22");
        Wait.until(() -> dialogShows("Your old password is wrong"));
    }

    @Test
    public void mismatchAndEmptyFieldsStayOnTheDevice() {
        submit("secret1", "better22", "other22");
        assertEquals("Oof, passwords do not match!", ShadowToast.getTextOfLatestToast());
        submit("secret1", "", "");
        assertEquals("Please enter all fields!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
