/*
 * Reads the text of dialogs and presses a button by its label. Both walk a dialog's view tree
 * depth first and visit every TextView, which covers Buttons, since Button is a TextView. text
 * joins the text of every dialog shown so far, one line per view. press clicks the first matching
 * view in the latest dialog.
 */
package sollaro.com.sis.start;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Reads what the dialogs shown so far show, and presses a button of the latest. */
final class Dialogs {
    private Dialogs() {
    }

    static String text() {
        StringBuilder text = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) collect(dialog.getWindow().getDecorView(), text, null);
        return text.toString();
    }

    static void press(String label) {
        View[] found = new View[1];
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder(), v -> {
            // The match ignores case and keeps only the first view found in tree order.
            if (found[0] == null && ((TextView) v).getText().toString().equalsIgnoreCase(label)) found[0] = v;
        });
        // The failure message carries the text of every shown dialog, so a mistyped label can be
        // seen at once.
        if (found[0] == null) throw new AssertionError("no " + label + " in: " + text());
        found[0].performClick();
    }

    /**
     * each may be null when only the text is wanted. Children are visited in index order, so text
     * comes out in layout order.
     */
    private static void collect(View view, StringBuilder text, java.util.function.Consumer<View> each) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
            if (each != null) each.accept(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text, each);
        }
    }
}
