/*
 * Adjusts the enter key of a parsed layout to match the focused editor's imeOptions. It switches
 * that key between a text label and an icon by writing the key object's fields directly.
 */
package sollaro.com.sis.Keyboard.NewKeyboard.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.inputmethod.EditorInfo;

import sollaro.com.sis.R;

/**
 * A layout of the keyboard whose enter key follows the editor's IME action.
 */
public class KeyboardLayout2 extends KeyboardLayout {

    public KeyboardLayout2(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    /**
     * Labels the enter key with the editor's action (Go, Next, Search, Send, Done); a plain enter
     * key gets the return icon.
     */
    public void updateEnterKey(Key enterKey, Resources res, int options) {
        if (enterKey == null) {
            return;
        }
        int label;
        // The mask keeps the action bits plus the no-enter-action flag. When that flag is set the
        // value matches no case, so IME_ACTION_SEND | IME_FLAG_NO_ENTER_ACTION falls to the
        // default and gets the return icon.
        switch (options & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_GO:
                label = R.string.label_go_key;
                break;
            case EditorInfo.IME_ACTION_NEXT:
                label = R.string.label_next_key;
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                label = R.string.label_search_key;
                break;
            case EditorInfo.IME_ACTION_SEND:
                label = R.string.label_send_key;
                break;
            case EditorInfo.IME_ACTION_DONE:
                label = R.string.label_done_key;
                break;
            default:
                // Clearing the label makes the key draw the icon; iconPreview is left as it was.
                enterKey.icon = res.getDrawable(R.drawable.ic_enter_key);
                enterKey.label = null;
                return;
        }
        // Icon and preview are cleared so the new label is drawn instead of a leftover icon.
        enterKey.iconPreview = null;
        enterKey.icon = null;
        enterKey.label = res.getText(label);
    }
}
