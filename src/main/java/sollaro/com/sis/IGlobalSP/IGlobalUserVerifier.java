package sollaro.com.sis.IGlobalSP;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the signed-up user's verification badge code ("veri" in the server's user row).
 */
public class IGlobalUserVerifier {

    private static final String PREFS_NAME = "IGlobalSP";
    private static final String KEY_USER_VERIFIER = "userVerifier";

    private static IGlobalUserVerifier instance;

    private final SharedPreferences preferences;

    private IGlobalUserVerifier(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized IGlobalUserVerifier getSpInstance(Context context) {
        if (instance == null) {
            instance = new IGlobalUserVerifier(context);
        }
        return instance;
    }

    public void setUserVerifier(String verifier) {
        preferences.edit().putString(KEY_USER_VERIFIER, verifier).apply();
    }

    public void clearData() {
        preferences.edit().clear().apply();
    }
}
