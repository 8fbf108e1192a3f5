/*
 * Starts the keyboard settings screen with the sound preference stored as on and checks that both
 * switches start checked. It then taps each switch once and reads the preference store back, to
 * see that each tap was written to the store straight away.
 */
package sollaro.com.sis.Keyboard.NewKeyboard.Settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.R;

/** The keyboard's settings screen shows the stored choices and stores each change at once. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardSettingsActivityTest {

    @Test
    public void switchesShowAndStoreTheKeyboardPreferences() {
        ISharedPreferenceUtil.getInstance().putBoolean2("isSoundOnKeyPress", true);
        KeyboardSettingsActivity screen = Robolectric.setupActivity(KeyboardSettingsActivity.class);

        SwitchCompat sound = screen.findViewById(R.id.switch_sound);
        SwitchCompat dark = screen.findViewById(R.id.switch_dark_theme);
        // With nothing stored for the dark theme in this test, its switch still has to start
        // checked.
        assertTrue(sound.isChecked());
        assertTrue(dark.isChecked());

        sound.performClick();
        dark.performClick();
        // Both reads default to true, so a false result can only come from a value the taps wrote.
        assertFalse(ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isSoundOnKeyPress", true));
        assertFalse(ISharedPreferenceUtil.getInstance().getBooleanWithDefault("keyboardDarkMode", true));
    }
}
