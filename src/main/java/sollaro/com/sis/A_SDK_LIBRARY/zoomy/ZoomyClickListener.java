/*
 * Lets a click-style listener serve as a TapListener: each tap calls onClick, which does nothing
 * unless overridden.
 */
package sollaro.com.sis.A_SDK_LIBRARY.zoomy;

import android.view.View;

/** A tap on a zoomable image, taken as a click: callers override either name. */
public interface ZoomyClickListener extends TapListener {

    @Override
    default void onTap(View view) {
        onClick(view);
    }

    default void onClick(View view) {
    }
}
