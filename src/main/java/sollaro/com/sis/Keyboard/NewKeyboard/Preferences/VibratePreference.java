/*
 * Adds no behaviour to SeekBarPreferenceString and only passes the attribute-set constructor
 * through to it.
 */
package sollaro.com.sis.Keyboard.NewKeyboard.Preferences;

import android.content.Context;
import android.util.AttributeSet;

public class VibratePreference extends SeekBarPreferenceString {
    public VibratePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
