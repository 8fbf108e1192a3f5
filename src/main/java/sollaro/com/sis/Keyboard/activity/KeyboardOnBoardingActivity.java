/*
 * Drives a fixed-order checklist in which every check is recomputed from system state, so the
 * activity stores no progress of its own. showNextStep and doNextStep test the same three
 * conditions in the same order, so the text on the single button always matches what a click does.
 * A click opens the input settings, the keyboard picker, the permission request or the settings
 * activity. The checks rerun on resume, on regaining window focus and after a permission reply,
 * which covers every way the user returns from a step.
 */
package sollaro.com.sis.Keyboard.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import sollaro.com.sis.Keyboard.MyInputMethodService;
import sollaro.com.sis.Keyboard.NewKeyboard.Settings.KeyboardSettingsActivity;
import sollaro.com.sis.Keyboard.OnboardingPage;
import sollaro.com.sis.Keyboard.adapter2.PreviewPagerAdapter;
import sollaro.com.sis.R;

/**
 * Sets the keyboard up in three steps: enable it in the system's keyboard list, pick it as the
 * current keyboard, and allow storage so memes can be saved and sent. The button shows the next
 * step that is not done yet; once all are done it opens the keyboard's settings.
 */
public class KeyboardOnBoardingActivity extends AppCompatActivity {
    /**
     * Request code sent with the permission request; the reply handler does not compare it and
     * refreshes the step for any code.
     */
    static final int STORAGE_REQUEST = 4444;

    private Button stepButton;
    private TextView stepText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_onboarding);
        List<OnboardingPage> pages = new ArrayList<>();
        pages.add(new OnboardingPage(getString(R.string.kb_onboarding_memes_title), getString(R.string.kb_onboarding_memes_text), R.drawable.ic_meme_chat_keyboard_264));
        pages.add(new OnboardingPage(getString(R.string.kb_onboarding_clips_title), getString(R.string.kb_onboarding_clips_text), R.drawable.ic_kb_search));
        ((ViewPager) findViewById(R.id.onboarding_pager)).setAdapter(new PreviewPagerAdapter(this, pages));
        stepButton = findViewById(R.id.onboarding_step_button);
        stepText = findViewById(R.id.onboarding_step_text);
        // The click tests the conditions again at click time rather than trusting the text shown
        // earlier.
        stepButton.setOnClickListener(v -> doNextStep());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the system input settings resumes the activity, so a keyboard just
        // enabled is noticed here.
        showNextStep();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The input method picker is a dialog over this screen: the choice shows once it closes.
        if (hasFocus) {
            showNextStep();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        showNextStep();
    }

    private void showNextStep() {
        if (!isKeyboardEnabled()) {
            stepText.setText(R.string.kb_onboarding_step_enable);
            stepButton.setText(R.string.kb_onboarding_enable);
        } else if (!isKeyboardSelected()) {
            stepText.setText(R.string.kb_onboarding_step_select);
            stepButton.setText(R.string.kb_onboarding_select);
        } else if (!hasStoragePermission()) {
            stepText.setText(R.string.kb_onboarding_step_storage);
            stepButton.setText(R.string.kb_onboarding_allow);
        } else {
            stepText.setText(R.string.kb_onboarding_done);
            stepButton.setText(R.string.kb_settings);
        }
    }

    /**
     * Enabling must come before selecting, because the system picker lists only enabled input
     * methods.
     */
    private void doNextStep() {
        if (!isKeyboardEnabled()) {
            startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
        } else if (!isKeyboardSelected()) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showInputMethodPicker();
        } else if (!hasStoragePermission()) {
            // Both permissions are asked for in one request, and its answer arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_REQUEST);
        } else {
            startActivity(new Intent(this, KeyboardSettingsActivity.class));
        }
    }

    private boolean isKeyboardEnabled() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both the service class name and the package must match, so a same-named service from
        // another app does not count.
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            if (info.getServiceName().equals(MyInputMethodService.class.getName())
                    && info.getPackageName().equals(getPackageName())) {
                return true;
            }
        }
        return false;
    }

    private boolean isKeyboardSelected() {
        // The setting holds a flattened "package/class" name and may be null when no keyboard is
        // set. unflattenFromString returns null for a malformed value, and both cases count as not
        // selected.
        String current = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        ComponentName selected = current == null ? null : ComponentName.unflattenFromString(current);
        return selected != null && selected.equals(new ComponentName(this, MyInputMethodService.class));
    }

    private boolean hasStoragePermission() {
        // Both grants are required; if only one is allowed, the storage step stays on screen.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
