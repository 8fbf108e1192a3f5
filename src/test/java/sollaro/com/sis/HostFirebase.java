package sollaro.com.sis;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the host's push service (Firebase): hands out a fixed device token, so the guest
 * login and the sign-up's auto-login run without a FirebaseApp or any outside host. Not rebuilt.
 * Given to every test in src/test/resources/robolectric.properties (shadows, instrumentedPackages).
 */
public final class HostFirebase {
    public static final String TOKEN = "device-token-1";

    private HostFirebase() {
    }

    @Implements(FirebaseMessaging.class)
    public static class Messaging {
        @Implementation
        protected static FirebaseMessaging getInstance() {
            return Shadow.newInstanceOf(FirebaseMessaging.class);
        }

        @Implementation
        protected Task<String> getToken() {
            return Tasks.forResult(TOKEN);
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
            return TOKEN;
        }

        @Implementation
        protected String getId() {
            return "instance-1";
        }
    }
}
