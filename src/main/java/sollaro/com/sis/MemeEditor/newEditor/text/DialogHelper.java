/*
 * Builds alert dialogs themed with R.style.DialogTheme by wrapping the activity in a
 * ContextThemeWrapper. Both createDialog and showMessageDialog go through createDialogBuilder.
 * showMessageDialog shows a message with one OK button.
 */
package sollaro.com.sis.MemeEditor.newEditor.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.appcompat.view.ContextThemeWrapper;
import sollaro.com.sis.R;

public class DialogHelper {


    public static void showMessageDialog(String message,final Activity activity) {
        AlertDialog.Builder builder = createDialogBuilder(activity);
        AlertDialog dialog = builder.create();
        dialog.setMessage(message);
        // The click handler is empty, so the OK button only closes the dialog, which AlertDialog
        // does by default after a button click.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) { }
        });
        dialog.show();
    }


    public static AlertDialog createDialog(Activity activity) {
        return createDialogBuilder(activity).create();
    }

    public static AlertDialog.Builder createDialogBuilder(Activity activity) {

        return  new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.DialogTheme));
    }


}
