/*
 * Wraps one private SharedPreferences file behind a lazily built singleton. Readers fall back to
 * "", false, 0 or 0L when a key is absent, so a missing string can't be told from a stored empty
 * one. Every writer opens its own editor for a single key. apply() returns at once and writes to
 * disk later, while the commit() variants block until the write is done, which matters where the
 * next step must read a settled store, as with clearing on logout.
 */
package sollaro.com.sis.AppUtils;

import android.content.Context;
import android.content.SharedPreferences;

import sollaro.com.sis.AppController;

/**
 * The app's one preference store (user id, name, flags, the links and settings the server hands
 * out). The "2" writers commit at once; the others apply in the background.
 */
public class ISharedPreferenceUtil {

    private static final String PREFS_NAME = "sisPrefs";

    private static ISharedPreferenceUtil instance;

    private final AppController application;
    private final SharedPreferences preferences;

    private ISharedPreferenceUtil(AppController application) {
        this.application = application;
        preferences = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // one store per running application
    public static synchronized ISharedPreferenceUtil getInstance() {
        AppController application = AppController.getInstance();
        // The comparison is by identity: if AppController.getInstance() returns a different object
        // than the one the store was built with, a new wrapper is made rather than keeping one
        // tied to the earlier application object.
        if (instance == null || instance.application != application) {
            instance = new ISharedPreferenceUtil(application);
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public String getStringWithDefault(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBooleanWithDefault(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putString2(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void putBoolean2(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void putLong2(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    /**
     * Removes every key, including the user id and the server-provided settings, and returns only
     * after the commit.
     */
    public void clear2() {
        preferences.edit().clear().commit();
    }
}
