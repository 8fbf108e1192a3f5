/*
 * Robolectric shadows answering the three Firebase entry points from once(); the Tasks they return
 * are already complete, where Firebase's finish later, once its service answers.
 */
package sollaro.com.sis;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.security.SecureRandom;

/**
 * Stand-in for the host's push service (Firebase), for tests and the start launcher: each Firebase
 * call the app makes, answered on this machine with no FirebaseApp and no outside host. An install
 * gets its installation id and its device token made once, on first asking, and kept in the app's
 * own preferences (as the service keeps them); a new install (each test) gets new ones.
 * Given to every Robolectric run in src/test/resources/robolectric.properties (shadows, instrumentedPackages).
 */
public final class HostFirebase {
    private static final SecureRandom RANDOM = new SecureRandom();

    private HostFirebase() {
    }

    /** This install's value under key, made on first asking: random bytes, url-safe Base64. */
    private static synchronized String once(String key, String prefix, int bytes) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        String value = prefs.getString(key, null);
        if (value == null) {
            byte[] b = new byte[bytes];
            RANDOM.nextBytes(b);
            value = prefix + Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            prefs.edit().putString(key, value).commit();
        }
        return value;
    }

    /** The installation id (22 characters, as the service's). */
    static String installationId() {
        return once("fid", "", 16);
    }

    /** The device token: the installation id, a colon, and the token's own part. */
    static String token() {
        return once("token", installationId() + ":", 105);
    }

    @Implements(FirebaseMessaging.class)
    public static class Messaging {
        @Implementation
        protected static FirebaseMessaging getInstance() {
            return Shadow.newInstanceOf(FirebaseMessaging.class);
        }

        @Implementation
        protected Task<String> getToken() {
            return Tasks.forResult(token());
        }
    }

    @Implements(FirebaseInstanceId.class)
    public static class InstanceId {
        @Implementation
        protected static FirebaseInstanceId getInstance() {
            return Shadow.newInstanceOf(FirebaseInstanceId.class);
        }

        @Implementation
        protected String getToken() {
            return token();
        }

        @Implementation
        protected String getId() {
            return installationId();
        }
    }

    @Implements(FirebaseInstallations.class)
    public static class Installations {
        @Implementation
        protected static FirebaseInstallations getInstance() {
            return Shadow.newInstanceOf(FirebaseInstallations.class);
        }

        @Implementation
        protected Task<String> getId() {
            return Tasks.forResult(installationId());
        }
    }
}
