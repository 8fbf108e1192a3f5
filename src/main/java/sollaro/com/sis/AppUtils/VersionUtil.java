/*
 * Walks every entry of the "a" array. For each entry that has ver.row, every row field is copied
 * into preferences under its own key, typed by that key: four keys are parsed as ints,
 * "influencer" becomes a boolean, and the rest are stored as strings. The same row then goes to
 * MemeKernel. Missing or malformed levels are skipped rather than failing, and the writes use
 * apply, so they reach disk in the background.
 */
package sollaro.com.sis.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

import sollaro.com.sis.MemeKernel;

/**
 * Keeps what the server's version answer hands out ({"a":[{"ver":{"row":{...}}}]}): the media
 * links, buckets, feature switches and texts that screens later read from ISharedPreferenceUtil
 * under the same names, and the premium state that MemeKernel reports.
 */
public class VersionUtil {

    // values the screens read as numbers or as a switch
    private static final String[] INT_KEYS = {"status", "shareWMType", "withdrawType", "adsCheck"};
    /**
     * Stored as true only for "1" or any case of "true"; "0", "yes" or an empty value all store
     * false.
     */
    private static final String BOOLEAN_KEY = "influencer";

    public static void applyVersionInfo(JSONObject response) {
        if (response == null) {
            return;
        }
        JSONArray entries = response.optJSONArray("a");
        if (entries == null) {
            return;
        }
        ISharedPreferenceUtil prefs = ISharedPreferenceUtil.getInstance();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            JSONObject ver = entry != null ? entry.optJSONObject("ver") : null;
            JSONObject row = ver != null ? ver.optJSONObject("row") : null;
            if (row == null) {
                continue;
            }
            Iterator<String> keys = row.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns numbers and nested values into text, so a numeric 3 and a string
                // "3" are parsed alike below.
                String value = row.optString(key);
                if (isIntKey(key)) {
                    try {
                        // The value is trimmed first, so " 2 " stores 2. Text such as "2.5" or ""
                        // throws and is ignored, so the key keeps whatever it held before.
                        prefs.putInt(key, Integer.parseInt(value.trim()));
                    } catch (NumberFormatException ignored) {
                    }
                } else if (BOOLEAN_KEY.equals(key)) {
                    prefs.putBoolean(key, "1".equals(value) || "true".equalsIgnoreCase(value));
                } else {
                    prefs.putString(key, value);
                }
            }
            // Runs once per row, after all of that row's values have been written.
            MemeKernel.getInstance().updateFromServer(row);
        }
    }

    public static void checkVersion(JSONObject response) {
        applyVersionInfo(response);
    }

    private static boolean isIntKey(String key) {
        for (String k : INT_KEYS) {
            if (k.equals(key)) {
                return true;
            }
        }
        return false;
    }
}
