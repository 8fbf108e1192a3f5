/*
 * Static fields holding a callback that receives a cropped image Uri with a flag, plus an enabled
 * switch.
 */
package sollaro.com.sis.MemeEditor.newEditor.addons;

import android.net.Uri;

public class DataExchangeCropper {
    public static CropResultListener listener;
    public static boolean enabled;

    public interface CropResultListener {
        void onCropped(Uri result, boolean flag);
    }
}
