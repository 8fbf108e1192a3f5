/*
 * Lets a long-click listener serve as a LongPressListener: each long press calls onLongClick,
 * which does nothing unless overridden.
 */
package sollaro.com.sis.A_SDK_LIBRARY.zoomy;

import android.view.View;

/** A long press on a zoomable image, taken as a long click: callers override either name. */
public interface ZoomyLongClickListener extends LongPressListener {

    @Override
    default void onLongPress(View view) {
        onLongClick(view);
    }

    default void onLongClick(View view) {
    }
}
