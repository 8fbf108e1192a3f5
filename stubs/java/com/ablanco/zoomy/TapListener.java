/* Stand-in for Zoomy's TapListener (com.ablanco.zoomy), which no registry here serves. */
package com.ablanco.zoomy;

import android.view.View;

public interface TapListener {
    void onTap(View view);
}
