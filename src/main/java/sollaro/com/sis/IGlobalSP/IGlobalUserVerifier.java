package sollaro.com.sis.IGlobalSP;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the signed-in user's verification level ("veri" from the login reply) in its own
 * preference file; logout clears it.
 */
public class IGlobalUserVerifier {

    private static IGlobalUserVerifier instance;
    private final SharedPreferences preferences;

    private IGlobalUserVerifier(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("IGlobalUserVerifier", Context.MODE_PRIVATE);
    }

    public static synchronized IGlobalUserVerifier getSpInstance(Context context) {
        if (instance == null)
            instance = new IGlobalUserVerifier(context);
        return instance;
    }

    public void setUserVerifier(String userVerifier) {
        preferences.edit().putString("userVerifier", userVerifier).apply();
    }

    public void clearData() {
        preferences.edit().clear().apply();
    }
}
