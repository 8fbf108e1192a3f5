/*
 * Gives the app its own keyboard type over the platform's xml-parsed Keyboard without adding
 * behaviour; the resource id goes straight to the platform parser.
 */
package sollaro.com.sis.Keyboard.NewKeyboard.utils;

import android.content.Context;
import android.inputmethodservice.Keyboard;

/**
 * A key layout read from an xml resource in the Keyboard/Row/Key format (keyWidth, keyHeight,
 * codes, keyLabel, keyIcon, isModifier, isSticky, isRepeatable ...). Its keys are
 * KeyboardLayout.Key.
 */
public class KeyboardLayout extends Keyboard {

    public KeyboardLayout(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }
}
