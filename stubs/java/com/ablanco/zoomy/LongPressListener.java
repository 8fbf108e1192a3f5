/* Stand-in for Zoomy's LongPressListener (com.ablanco.zoomy), which no registry here serves. */
package com.ablanco.zoomy;

import android.view.View;

public interface LongPressListener {
    void onLongPress(View view);
}
