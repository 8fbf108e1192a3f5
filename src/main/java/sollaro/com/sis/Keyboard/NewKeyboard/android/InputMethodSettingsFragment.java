package sollaro.com.sis.Keyboard.NewKeyboard.android;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * Preference fragment for displaying input method settings for the keyboard.
 * <p>
 * The preference screen is created here and filled in by {@link InputMethodSettingsImpl}.
 */
public abstract class InputMethodSettingsFragment extends PreferenceFragment {
    /**
     * The preference screen is built in onCreate, so this helper holds nothing until then; the
     * select methods are forwarded to it unchanged.
     */
    private final InputMethodSettingsImpl settingsImpl = new InputMethodSettingsImpl();

    public void selectInputMethod(final int inputMethodIndex) {
        settingsImpl.selectInputMethod(inputMethodIndex);
    }

    public void selectLayout(final int layoutIndex) {
        settingsImpl.selectLayout(layoutIndex);
    }

    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        final Activity activity = getActivity();
        // The screen has to exist before init, because init fills the screen returned by
        // getPreferenceScreen.
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(activity));
        settingsImpl.init(activity, getPreferenceScreen());
    }

    @Override
    public void onResume() {
        // Settings are refreshed on every resume so changes made elsewhere show up when the user
        // returns.
        super.onResume();
        settingsImpl.updateSettings();
    }
}
