package sollaro.com.sis;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import sollaro.com.sis.MemeEditor.newEditor.help.DirectoryHelper;
import sollaro.com.sis.MemeEditor.newEditor.help.FileUtilsV2;
import sollaro.com.sis.MemeEditor.newEditor.help.IntentHelper;
import sollaro.com.sis.MemeEditor.newEditor.help.TextHelper;

/**
 * Base of a screen that takes a picture from the gallery or the camera: the picture's file path
 * goes into selectedImagePath, then onPhotoTaken() runs.
 */
public abstract class MediaActivity extends AppCompatActivity {

    private static final int GALLERY_REQUEST = 1;
    private static final int CAMERA_REQUEST = 2;

    protected String selectedImagePath;
    private File cameraFile;

    protected void openGallery() {
        IntentHelper.startImagePicker(this, GALLERY_REQUEST);
    }

    protected void startCameraActivity() {
        cameraFile = new File(DirectoryHelper.getBitmapDirectory(this), TextHelper.getTimestampMillis() + ".jpg");
        IntentHelper.startCamera(this, cameraFile, CAMERA_REQUEST);
    }

    protected abstract void onPhotoTaken();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString("cameraFile");
        if (path != null) {
            cameraFile = new File(path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == GALLERY_REQUEST && data != null && data.getData() != null) {
            selectedImagePath = FileUtilsV2.getFilePath(this, data.getData(), true);
            onPhotoTaken();
        } else if (requestCode == CAMERA_REQUEST) {
            selectedImagePath = cameraFile.getAbsolutePath();
            onPhotoTaken();
        }
    }
}
