/*
 * Walks the keyboard set-up screen through its steps by changing what the system reports between
 * resumes. The screen is opened with the intent the app's settings row starts. Each step's text is
 * checked, then the enabled input methods, the default input method and the storage permissions
 * are changed on the shadows. Each change is followed by pause().resume() before the text is read
 * again. The last button press must start KeyboardSettingsActivity.
 */
package sollaro.com.sis.Keyboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import sollaro.com.sis.Keyboard.NewKeyboard.Settings.KeyboardSettingsActivity;
import sollaro.com.sis.Keyboard.activity.KeyboardOnBoardingActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.Settings.Settings_NewUI_Activity;

/** Setting the keyboard up from the app's settings: enable it, pick it, allow storage, then its settings open. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardOnBoardingActivityTest {

    @Test
    public void stepsFollowTheSystemStateUntilTheSettingsOpen() {
        // The app's settings screen opens the set-up from its keyboard row.
        Settings_NewUI_Activity appSettings = Robolectric.buildActivity(Settings_NewUI_Activity.class).setup().get();
        appSettings.findViewById(R.id.keyboard_ll_settings_activity).performClick();
        // Takes the intent the click queued, so the set-up screen is built with whatever extras
        // the app's settings put in it.
        Intent open = shadowOf(appSettings).getNextStartedActivity();
        ActivityController<KeyboardOnBoardingActivity> controller = Robolectric.buildActivity(KeyboardOnBoardingActivity.class, open).setup();
        KeyboardOnBoardingActivity screen = controller.get();
        TextView step = screen.findViewById(R.id.onboarding_step_text);
        Button button = screen.findViewById(R.id.onboarding_step_button);
        assertEquals(screen.getString(R.string.kb_onboarding_step_enable), step.getText().toString());
        button.performClick();
        // With no input method enabled yet, the button leads to the system's input method list.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        ComponentName keyboard = new ComponentName(screen, MyInputMethodService.class);
        // Describes the app's own MyInputMethodService with label "Keyboard" and a null settings
        // activity.
        InputMethodInfo info = new InputMethodInfo(keyboard.getPackageName(), keyboard.getClassName(), "Keyboard", null);
        InputMethodManager imm = (InputMethodManager) screen.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // Only this keyboard is reported as enabled, which moves the screen past the enable step.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(info));
        // Pausing and resuming mimics the return from the system settings; the step text is read
        // only after it.
        controller.pause().resume();
        assertEquals(screen.getString(R.string.kb_onboarding_step_select), step.getText().toString());

        // Choosing the keyboard means naming it, in short component form, as the default input
        // method. This and the permission grant both land before a single resume, so the screen
        // goes straight to the done text.
        Settings.Secure.putString(screen.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, keyboard.flattenToShortString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        controller.pause().resume();
        assertEquals(screen.getString(R.string.kb_onboarding_done), step.getText().toString());
        button.performClick();
        // The settings intent from the earlier button press was already taken off the queue, so
        // this is the one the final press started.
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(KeyboardSettingsActivity.class.getName(), settings.getComponent().getClassName());
    }
}
