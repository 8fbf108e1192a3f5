/*
 * Each log line is the event name, then a space and the JSON text only when data is non-null,
 * written at debug level under the tag DataLogger.
 */
package sollaro.com.sis;

import android.util.Log;

import org.json.JSONObject;

/**
 * Writes what the coupon screens did (which coupon, which action) to the device log.
 */
public class DataLogger {

    private static final String TAG = "DataLogger";

    public static void log(String event, JSONObject data) {
        Log.d(TAG, event + (data != null ? " " + data : ""));
    }
}
