/*
 * Stand-in for MorphingButton (com.dd.morphingbutton.MorphingButton), which no registry here
 * serves. The app uses it only as a Button (text, clicks, enabled state, visibility); the
 * morphing animations it never calls are left out.
 */
package com.dd.morphingbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MorphingButton extends Button {

    public MorphingButton(Context context) {
        super(context);
    }

    public MorphingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
