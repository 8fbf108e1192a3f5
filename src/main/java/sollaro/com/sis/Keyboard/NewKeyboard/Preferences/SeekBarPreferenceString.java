/*
 * Seek-bar dialog preference that holds a float but stores it as a string. Defaults and stored
 * strings are both read through parseFloat. Closing the dialog either reverts or commits and
 * persists the value.
 */
package sollaro.com.sis.Keyboard.NewKeyboard.Preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SeekBarPreferenceString extends SeekBarDialogPreference {
    /**
     * Matches leading digits with an optional decimal part followed by anything: "1.5x" gives 1.5
     * and "20ms" gives 20, while "-3" or ".5" do not match.
     */
    private static Pattern NUMBER_PATTERN = Pattern.compile("(\\d+\\.?\\d*).*");

    public SeekBarPreferenceString(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private float parseFloat(String value) {
        Matcher matcher = NUMBER_PATTERN.matcher(value);
        // Non-matching text yields 0.0 instead of throwing.
        if (!matcher.matches()) return 0.0f;
        return Float.valueOf(matcher.group(1));
    }

    @Override
    protected Float onGetDefaultValue(TypedArray a, int index) {
        String defaultValue = a.getString(index);
        return parseFloat(defaultValue);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Actually save the values when they finish the dialog.
        if (!positiveResult) {
            // Cancel reverts and returns before anything is persisted or notified.
            revertValue();
            return;
        }

        // With persistence disabled the value is still committed in memory only when shouldPersist
        // holds; notifyChanged runs either way after OK.
        if (shouldPersist()) {
            commitValue();
            persistString(getValueString());
        }

        notifyChanged();
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // If restoring the value, use the stored value. Otherwise use the default.
        if (restoreValue) {
            // When nothing is stored, the "0.0" fallback parses to 0.0.
            setValue(parseFloat(getPersistedString("0.0")));
        } else {
            // defaultValue is the Float produced by onGetDefaultValue.
            setValue((Float) defaultValue);
        }

        commitValue();
    }
}
