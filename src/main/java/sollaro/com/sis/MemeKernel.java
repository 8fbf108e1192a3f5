package sollaro.com.sis;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;

/**
 * The session: the device token sent with every request, the logged-in state, the theme the user chose
 * and whether the server counts this user as premium.
 */
public class MemeKernel {

    private static final String KEY_LOGGED_IN = "isLoggedIn";
    private static final String KEY_DARK_MODE = "isDarkModeOn";

    private static MemeKernel instance;

    private final AppController application;

    // Only the server's answer sets this (updateFromServer); it starts false on every launch.
    private volatile boolean premium;

    private MemeKernel(AppController application) {
        this.application = application;
    }

    // one session per running application
    public static synchronized MemeKernel getInstance() {
        AppController application = AppController.getInstance();
        if (instance == null || instance.application != application) {
            instance = new MemeKernel(application);
        }
        return instance;
    }

    /** Makes sure a session token exists and applies the stored theme. */
    public void initialize() {
        getToken();
        AppCompatDelegate.setDefaultNightMode(isDarkMode()
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    public void init() {
        initialize();
    }

    public void prepare() {
        initialize();
    }

    /** The device's token: the push service's, which the older screens send and guest login stores as "fireBaseToken". */
    public synchronized String getToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    public String getAuthToken() {
        return getToken();
    }

    /** A user id stored by login or sign-up, not logged out since. */
    public boolean isLoggedIn() {
        ISharedPreferenceUtil prefs = ISharedPreferenceUtil.getInstance();
        return !TextUtils.isEmpty(prefs.getString("userID"))
                && prefs.getBooleanWithDefault(KEY_LOGGED_IN, true);
    }

    public void setLoggedIn(boolean loggedIn) {
        ISharedPreferenceUtil prefs = ISharedPreferenceUtil.getInstance();
        prefs.putBoolean2(KEY_LOGGED_IN, loggedIn);
        if (!loggedIn) {
            premium = false;
        }
    }

    // The theme flag: one stored value read under each name the screens use.

    public boolean isDarkMode() {
        return ISharedPreferenceUtil.getInstance().getBoolean(KEY_DARK_MODE);
    }

    public void setDarkMode(boolean darkMode) {
        ISharedPreferenceUtil.getInstance().putBoolean2(KEY_DARK_MODE, darkMode);
        AppCompatDelegate.setDefaultNightMode(darkMode
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    public boolean isNightMode() {
        return isDarkMode();
    }

    public boolean isDarkTheme() {
        return isDarkMode();
    }

    public boolean isNightTheme() {
        return isDarkMode();
    }

    public boolean isDarkThemeEnabled() {
        return isDarkMode();
    }

    public boolean isAltTheme() {
        return isDarkMode();
    }

    public boolean getThemeFlag() {
        return isDarkMode();
    }

    public boolean isHighlightEnabled() {
        return isDarkMode();
    }

    public boolean isEnabled() {
        return isDarkMode();
    }

    // The premium check, under each name the screens use.

    public boolean isPremium() {
        return premium;
    }

    public boolean isPremiumUser() {
        return premium;
    }

    public boolean isPro() {
        return premium;
    }

    public boolean hasAccess() {
        return premium;
    }

    /**
     * Takes the premium state from the server's version answer (its "ver" row): premium only
     * when the server says "1"; any other or missing value is not premium.
     */
    public void updateFromServer(JSONObject versionRow) {
        premium = versionRow != null && "1".equals(versionRow.optString("premium"));
    }
}
