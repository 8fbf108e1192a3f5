package sollaro.com.sis.Keyboard.NewKeyboard.Settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.R;

/**
 * Keyboard settings: key press popup, auto capitalisation, vibration, sound and the dark theme.
 * Each switch writes its preference at once; the keyboard reads them when its input view starts.
 */
public class KeyboardSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_settings);
        bind(R.id.switch_key_popup, "isKeyPressPopup", false);
        bind(R.id.switch_auto_caps, "isAutoCapitalization", true);
        bind(R.id.switch_vibrate, "isVibrateOnKeyPress", false);
        bind(R.id.switch_sound, "isSoundOnKeyPress", false);
        bind(R.id.switch_dark_theme, "keyboardDarkMode", true);
        findViewById(R.id.settings_back).setOnClickListener(v -> finish());
    }

    private void bind(int id, String key, boolean byDefault) {
        SwitchCompat toggle = findViewById(id);
        toggle.setChecked(ISharedPreferenceUtil.getInstance().getBooleanWithDefault(key, byDefault));
        toggle.setOnCheckedChangeListener((button, checked) ->
                ISharedPreferenceUtil.getInstance().putBoolean2(key, checked));
    }
}
