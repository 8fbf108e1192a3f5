/* Stand-in for Zoomy's DoubleTapListener (com.ablanco.zoomy), which no registry here serves. */
package com.ablanco.zoomy;

import android.view.View;

public interface DoubleTapListener {
    void onDoubleTap(View view);
}
