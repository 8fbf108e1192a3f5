/*
 * Checks and requests the external-storage write permission. checkStoragePermission shows an
 * explanation dialog first only when the platform says a rationale should be shown, and otherwise
 * requests directly. The grant result arrives in the activity's onRequestPermissionsResult with
 * request code 1.
 */
package sollaro.com.sis.MemeEditor.newEditor.help;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import sollaro.com.sis.R;
import sollaro.com.sis.MemeEditor.newEditor.text.DialogHelper;

public class PermissionsHelper
{
    public static boolean hasStoragePermission(Context context)
    {
        int permissionStorageWrite = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (permissionStorageWrite == PackageManager.PERMISSION_GRANTED);
    }

    public static void checkStoragePermission(final Activity activity, String rationale, final boolean endActivity)
    {
        // The platform returns false before the first request and after the user chose not to be
        // asked again, so those cases go straight to the request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            showPermissionDialog(activity, rationale, endActivity);
        }
        else
        {
            requestStoragePermission(activity);
        }
    }

    private static void requestStoragePermission(Activity activity)
    {
        // request permissions
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    public static void showPermissionDialog(final Activity activity, String message, final boolean endActivity)
    {
        AlertDialog.Builder builder = DialogHelper.createDialogBuilder(activity);
        builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface arg0, int arg1)
            {
                // Accepting the rationale leads on to the real system permission prompt.
                requestStoragePermission(activity);
            }
        });
        builder.setNegativeButton(activity.getString(R.string.exit), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // When endActivity is false, declining only closes the dialog and leaves the
                // permission ungranted.
                if (endActivity)
                    activity.finish();
            }
        });
        builder.setMessage(message);
        builder.create().show();
    }
}
