/*
 * Callback that Zoomy calls with the target view on a double tap.
 */
package sollaro.com.sis.A_SDK_LIBRARY.zoomy;

import android.view.View;

/** Told when the zoomable view is tapped twice in quick succession. */
public interface DoubleTapListener {
    void onDoubleTap(View view);
}
