/*
 * Callback that Zoomy calls with the target view on a confirmed single tap.
 */
package sollaro.com.sis.A_SDK_LIBRARY.zoomy;

import android.view.View;

public interface TapListener {
    void onTap(View view);
}
