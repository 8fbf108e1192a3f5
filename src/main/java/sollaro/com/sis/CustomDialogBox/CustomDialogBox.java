package sollaro.com.sis.CustomDialogBox;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.yarolegovich.lovelydialog.b_2;

import sollaro.com.sis.R;

/**
 * Static helpers that tell the user there is no connection and offer a way into system settings.
 */
public class CustomDialogBox {

    public static void showNoInternetSheet(final AppCompatActivity activity) {
        new CFAlertDialog.Builder(activity)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .j("Uh-oh..")
                .h("Looks like you aren't connected to the internet! Connect & try again!")
                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                    // The OKAY button opens general system settings. The result code passed is 0,
                    // which the callers must not read as their own request.
                    Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                    activity.startActivityForResult(settingsIntent, 0);
                    dialog.dismiss();
                }).k();
    }

    /**
     * Same message shown as a dialog. The button opens settings but, unlike the sheet, never
     * dismisses the dialog here.
     */
    public static void showNoInternetDialog(final AppCompatActivity activity) {
        new b_2(activity)
                .m(R.color.colorPrimary)
                .i(R.drawable.ic_error_white)
                .p(R.color.colorPrimary)
                .k("Uh-oh..").h(false)
                .j("Looks like you aren't connected to the internet! Connect & try again!")
                .q("OKAY", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                        activity.startActivityForResult(settingsIntent, 0);
                    }
                }).n();

    }

}
