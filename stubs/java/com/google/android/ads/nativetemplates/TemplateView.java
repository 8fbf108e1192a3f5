// Stand-in for the native ad templates' TemplateView (com.google.android.ads.nativetemplates), which no
// registry here serves: an empty placeholder view, since ads never load in this build.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TemplateView extends FrameLayout {

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
