/*
 * Subclasses the platform key view only so that getKeyboard returns the app's KeyboardLayout type.
 * It also adds a listener interface that extends the platform one with extra callbacks and empty
 * defaults for the unused ones.
 */
package sollaro.com.sis.Keyboard.NewKeyboard.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The key grid: draws a KeyboardLayout, shows key previews and reports presses to its
 * KeyboardActionListener. Drawing and touch tracking are the platform key view's.
 */
public class KeyboardView extends android.inputmethodservice.KeyboardView {

    /**
     * Receives the key presses of the view. Release, text and swipe reports are not used by the
     * keyboard and do nothing unless overridden.
     */
    public interface KeyboardActionListener extends OnKeyboardActionListener {
        /**
         * The platform view only calls the methods of OnKeyboardActionListener, so these five
         * extra callbacks must be invoked by whatever code holds the listener.
         */
        void onSwipeRelease();

        void onKeyCode(int keyCode);

        void onTextInput(CharSequence text);

        void onKeyboardShow();

        void onKeyboardHide();

        @Override
        default void onRelease(int primaryCode) {
        }

        @Override
        default void onText(CharSequence text) {
        }

        @Override
        default void swipeLeft() {
        }

        @Override
        default void swipeRight() {
        }

        @Override
        default void swipeDown() {
        }

        @Override
        default void swipeUp() {
        }
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public KeyboardLayout getKeyboard() {
        // The cast throws ClassCastException if a plain Keyboard was set, so only KeyboardLayout
        // instances may be passed to setKeyboard.
        return (KeyboardLayout) super.getKeyboard();
    }
}
