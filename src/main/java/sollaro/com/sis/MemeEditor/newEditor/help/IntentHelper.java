/*
 * Decodes downsampled bitmaps and launches the camera and gallery picker. The camera receives a
 * FileProvider Uri to write into. Both launchers use startActivityForResult, so results arrive in
 * the activity's onActivityResult with the given request code.
 */
package sollaro.com.sis.MemeEditor.newEditor.help;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import sollaro.com.sis.R;

public class IntentHelper
{

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqTargetSize)
    {
        // Raw height and width of image
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        // The check runs at sample sizes 1, 2, 4, up to 512 (ten tries). For example, with
        // 4000x3000 and a target of 1024: 4000x3000 does not fit, 2000x1500 does not fit, and
        // 1000x750 fits, so the result is 4. Integer division truncates odd sizes.
        for (int i = 1; i <= 10; i++)
        {
            // both height and width have to fit into reqTargetSize
            if (width <= reqTargetSize && height <= reqTargetSize)
                return inSampleSize;
            // halve the dimensions and double the sample size for the next iteration
            width /= 2;
            height /= 2;
            inSampleSize *= 2;
        }
        // image does not fit even after 10 halvings
        return -1;
    }


    public static Bitmap decodeSampledBitmap(String imagePath, int inSampleSize) throws Exception
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels. If the file
        // cannot be decoded they are -1, which fits immediately and gives 1.
        options.inJustDecodeBounds = true;
        Bitmap oldBitmap = BitmapFactory.decodeFile(imagePath, options);
        if (inSampleSize < 1)
            inSampleSize = IntentHelper.calculateInSampleSize(options, 1024);
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        if (oldBitmap != null)
            oldBitmap.recycle();

        // A -1 from calculateInSampleSize means the image is too large for a 1024 target, so no
        // bitmap is decoded.
        if (inSampleSize < 1)
            return null;
        localOptions.inJustDecodeBounds = false;
        localOptions.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(imagePath, localOptions);
    }

    public static Uri getFileUri(Activity activity, File file)
    {
        // The authority must match a FileProvider declared for the app, or getUriForFile throws.
        return FileProvider.getUriForFile(activity, "sollaro.com.sis.inputcontent", file);
    }

    public static void startCamera(Activity activity, File destinationFile, int cameraIntent)
    {
        Uri uri = getFileUri(activity, destinationFile);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The grant flags let the camera app write the photo into the app's private file through
        // the content Uri.
        takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null)
        {
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            activity.startActivityForResult(takePictureIntent, cameraIntent);
        }
        else
        {
            // Shows a centered message when no app can handle image capture.
            final Toast toast = Toast.makeText(activity, activity.getString(R.string.errorCameraActivityNotFound), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public static void startImagePicker(Activity activity, int selectionIntent)
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // A null chooser title uses the system default; the selected image's Uri arrives in the
        // result Intent.
        activity.startActivityForResult(Intent.createChooser(intent, null), selectionIntent);
    }
}
