/*
 * Writes each analytics event as one info line in the Android log under the tag below. The
 * properties' JSON text is appended after a space when present, and all three public methods share
 * this one path.
 */
package sollaro.com.sis.AppUtils;

import android.util.Log;

import org.json.JSONObject;

/**
 * Records the app's analytics events. Events are written to the device log only; nothing is sent
 * anywhere.
 */
public class AttributionService {

    private static final String TAG = "AttributionService";

    public static void logEvent(String event, JSONObject properties) {
        Log.i(TAG, event + (properties != null ? " " + properties : ""));
    }

    public static void trackEvent(String event, JSONObject properties) {
        logEvent(event, properties);
    }

    public static void track(String event, JSONObject properties) {
        logEvent(event, properties);
    }
}
