/* Stand-in for Zoomy's ZoomListener (com.ablanco.zoomy), which no registry here serves. */
package com.ablanco.zoomy;

import android.view.View;

public interface ZoomListener {
    void onViewStartedZooming(View view);

    void onViewEndedZooming(View view);
}
