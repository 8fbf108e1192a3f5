package sollaro.com.sis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatDelegate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.VersionUtil;

@RunWith(RobolectricTestRunner.class)
public class MemeKernelTest {

    private static JSONObject versionAnswer(String premium) throws Exception {
        JSONObject row = new JSONObject().put("imglink", "http://localhost:8089/media/").put("status", "1");
        if (premium != null) {
            row.put("premium", premium);
        }
        return new JSONObject().put("a", new org.json.JSONArray()
                .put(new JSONObject().put("ver", new JSONObject().put("row", row))));
    }

    @Test
    public void themeFlagIsOneStoredValueUnderEveryName() {
        MemeKernel kernel = MemeKernel.getInstance();
        assertFalse(kernel.isDarkMode());

        kernel.setDarkMode(true);

        // the key the old-prefs move writes and the settings screen reads
        assertTrue(ISharedPreferenceUtil.getInstance().getBoolean("isDarkModeOn"));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(kernel.isNightMode() && kernel.isDarkTheme() && kernel.isNightTheme()
                && kernel.isDarkThemeEnabled() && kernel.isAltTheme() && kernel.getThemeFlag()
                && kernel.isHighlightEnabled() && kernel.isEnabled());

        // a value moved in from the old preference files counts the same way
        ISharedPreferenceUtil.getInstance().putBoolean2("isDarkModeOn", false);
        assertFalse(kernel.isNightMode() || kernel.isDarkTheme() || kernel.getThemeFlag());
    }

    @Test
    public void premiumIsRefusedUnlessTheServerSaysSo() throws Exception {
        MemeKernel kernel = MemeKernel.getInstance();
        assertFalse(kernel.isPremium());

        // nothing stored on the device makes a user premium
        ISharedPreferenceUtil.getInstance().putBoolean2("premium", true);
        ISharedPreferenceUtil.getInstance().putString2("isPremium", "1");
        assertFalse(kernel.isPremium() || kernel.isPremiumUser() || kernel.isPro() || kernel.hasAccess());

        // a version answer without the flag, or with "0", is not premium
        VersionUtil.applyVersionInfo(versionAnswer(null));
        assertFalse(kernel.isPremium());
        VersionUtil.applyVersionInfo(versionAnswer("0"));
        assertFalse(kernel.isPremium());

        VersionUtil.applyVersionInfo(versionAnswer("1"));
        assertTrue(kernel.isPremium() && kernel.isPremiumUser() && kernel.isPro() && kernel.hasAccess());

        // and it ends with the session
        kernel.setLoggedIn(false);
        assertFalse(kernel.isPremium());
    }

    @Test
    public void loggedInMeansAStoredUserIdNotLoggedOut() {
        MemeKernel kernel = MemeKernel.getInstance();
        assertFalse(kernel.isLoggedIn());

        // what login, sign-up and the move of the old login prefs store
        ISharedPreferenceUtil.getInstance().putString2("userID", "17");
        assertTrue(kernel.isLoggedIn());

        kernel.setLoggedIn(false);
        assertFalse(kernel.isLoggedIn());

        // logout wipes the store; the next login starts logged in again
        ISharedPreferenceUtil.getInstance().clear2();
        ISharedPreferenceUtil.getInstance().putString2("userID", "18");
        assertTrue(kernel.isLoggedIn());
    }
}
