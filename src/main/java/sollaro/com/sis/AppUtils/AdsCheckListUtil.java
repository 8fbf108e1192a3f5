/*
 * Turns the server's ads list into three flags that are always set together. It also offers ad
 * calls that only make the ad view visible or log the placement, so the placement names are only
 * passed along.
 */
package sollaro.com.sis.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import sollaro.com.sis.NewNavMainActivity.model.AdsCheckModel;

/**
 * Whether ads show and where. No ad network is reached: an ad slot (a native template view) is
 * shown as the placeholder that the template draws, and a full-screen ad is only logged.
 */
public class AdsCheckListUtil {

    // the placements
    public static final String FEED_NATIVE_AD = "feed_native";
    public static final String NATIVE_AD_UNIT = "feed_native";
    public static final String nativeAdUnitId = "native";
    public static final String nativeAdId = "native";
    public static final String profileAdUnit = "profile_native";
    public static final String smallNativeAdId = "small_native";
    public static final String smallNativeAdUnit = "small_native";
    public static final String adUnitId = "template_native";
    public static final String AD_UNIT = "interstitial";

    // set from the server's ads list; off until that list says an ad is active
    public static boolean showAds;
    public static boolean adsEnabled;
    public static boolean enabled;

    private static final String TAG = "AdsCheckListUtil";

    public static void setAdsCheckList(ArrayList<AdsCheckModel> adsChecks) {
        // Any one entry with active equal to 1 turns ads on. An empty list, or entries whose
        // active is null or any other value, leaves them off.
        boolean active = false;
        // A null list throws here, because for-each needs a list.
        for (AdsCheckModel model : adsChecks) {
            if (model.getActive() != null && model.getActive() == 1) {
                active = true;
            }
        }
        showAds = active;
        adsEnabled = active;
        enabled = active;
    }

    public static void loadNativeAd(Context context, View adView, String adUnit) {
        // The flags are not read here, so the view becomes visible whatever they hold.
        adView.setVisibility(View.VISIBLE);
    }

    public static void loadSmallNativeAd(Context context, View adView, String adUnit) {
        // The small and generic variants share this one behaviour.
        loadNativeAd(context, adView, adUnit);
    }

    public static void loadAd(Context context, View adView, String adUnit) {
        loadNativeAd(context, adView, adUnit);
    }

    public static void showAd(Activity activity, String adUnit) {
        Log.i(TAG, "full-screen ad " + adUnit);
    }
}
