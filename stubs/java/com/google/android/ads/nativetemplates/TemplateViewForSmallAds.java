// Stand-in for the native ad templates' TemplateViewForSmallAds (com.google.android.ads.nativetemplates), which no
// registry here serves: an empty placeholder view, since ads never load in this build.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TemplateViewForSmallAds extends FrameLayout {

    public TemplateViewForSmallAds(Context context) {
        super(context);
    }

    public TemplateViewForSmallAds(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
