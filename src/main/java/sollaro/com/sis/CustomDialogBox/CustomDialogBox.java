/*
 * Shows one no-internet message in two styles for the given activity: a bottom sheet and a
 * standard dialog. In both, OKAY opens the system Settings screen through startActivityForResult
 * with request code 0, so the activity's onActivityResult runs when the user returns.
 */
package sollaro.com.sis.CustomDialogBox;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import sollaro.com.sis.R;

public class CustomDialogBox {

    public static void showNoInternetSheet(final AppCompatActivity activity) {
        new CFAlertDialog.Builder(activity)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setTitle("Uh-oh..")
                .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                    Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                    activity.startActivityForResult(settingsIntent, 0);
                    // The sheet is dismissed after Settings is launched, so it is gone when the
                    // user comes back.
                    dialog.dismiss();
                }).show();
    }

    public static void showNoInternetDialog(final AppCompatActivity activity) {
        new LovelyStandardDialog(activity)
                .setTopColorRes(R.color.colorPrimary)
                .setIcon(R.drawable.ic_error_white)
                .setButtonsColorRes(R.color.colorPrimary)
                .setTitle("Uh-oh..").setCancelable(false)
                .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                .setPositiveButton("OKAY", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                        activity.startActivityForResult(settingsIntent, 0);
                    }
                }).show();

    }

}
