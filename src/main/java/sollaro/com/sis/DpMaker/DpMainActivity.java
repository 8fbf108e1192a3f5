/*
 * Lets the user choose a picture from the gallery or the camera, turn it into a file path and open
 * UploadedImageActivity with that path. A gallery pick is resolved straight to a path in
 * onActivityResult. A camera shot goes through more steps: permission, launchCamera creating
 * cameraFile, onActivityResult, then a worker thread that copies the shot into the crop directory,
 * decodes it to a size set by the quality level, fixes rotation and saves it as PNG. At start the
 * screen also loads its heading and preview image from the server and stores the share text and
 * background URL in shared preferences. progressDialog is shared between the UI thread and the
 * worker through showProgress and hideProgress.
 */
package sollaro.com.sis.DpMaker;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.card.MaterialCardView;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.MemeEditor.newEditor.help.DirectoryHelper;
import sollaro.com.sis.MemeEditor.newEditor.help.FileHelper;
import sollaro.com.sis.MemeEditor.newEditor.help.FileHelperV2;
import sollaro.com.sis.MemeEditor.newEditor.help.FileUtilsV2;
import sollaro.com.sis.MemeEditor.newEditor.help.ImageHelper;
import sollaro.com.sis.MemeEditor.newEditor.help.IntentHelper;
import sollaro.com.sis.MemeEditor.newEditor.help.RenderHelper;
import sollaro.com.sis.MemeEditor.newEditor.help.TextHelper;
import sollaro.com.sis.MemeEditor.newEditor.text.DialogHelper;
import sollaro.com.sis.R;

public class DpMainActivity extends AppCompatActivity {

    /**
     * Activity-result code for the gallery picker; onActivityResult sends it to the path-resolving
     * branch.
     */
    private static final int RESULT_GALLERY = 1;
    private static final int RESULT_CAMERA = 2;
    /**
     * Request code for asking write and read storage together; handled in the first case of
     * onRequestPermissionsResult.
     */
    private static final int WRITE_PERMISSION_REQUEST_CODE = 3333;
    /**
     * Used only by showPermissionRationale mode 1; onRequestPermissionsResult has no case for it.
     */
    private static final int WRITE_PERMISSION_REQUEST_CODE2 = 4;
    /**
     * Request code for the camera permission; a grant leads to launchCamera.
     */
    private static final int WRITE_PERMISSION_REQUEST_CODE3 = 100;
    /**
     * Sent with the app details Settings screen; onActivityResult has no branch for it, so coming
     * back from Settings does not open the picker.
     */
    private static final int REQUEST_CODE_OPEN_SETTINGS = 1000;

    private ImageView afterImage;
    private TextView headingText;
    private CardView uploadCard;
    private MaterialCardView dpCard;
    /**
     * Path handed to UploadedImageActivity; set from the gallery URI or from the rendered camera
     * output.
     */
    private String imagePath;
    private Uri photoUri;
    private File cameraFile;
    /**
     * Null whenever no progress dialog is showing; showProgress, hideProgress and the dismiss
     * listener keep it that way.
     */
    private ProgressDialog progressDialog;

    /**
     * Below API 23, permissions are granted at install time, so the camera can start directly. On
     * newer versions a missing grant is requested, and the answer comes back in
     * onRequestPermissionsResult under WRITE_PERMISSION_REQUEST_CODE3.
     */
    private void requestCameraPermission() {
        // Check if the app already has permission to access the camera
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Request the camera permission
                requestPermissions(new String[]{Manifest.permission.CAMERA}, WRITE_PERMISSION_REQUEST_CODE3);
            } else {
                // Permission granted, proceed with launching the camera
                launchCamera();
            }
        } else {
            // Lower version of Android, directly launch the camera
            launchCamera();
        }
    }

    /**
     * Runs on the UI thread from onActivityResult. It prepares the crop directory, clears old
     * files there and names a destination file, then hands the copy and rendering to a worker
     * thread. Any exception in this setup shows a toast, and no processing starts.
     */
    private void saveCapturedImage() {
        try {
            Uri fileUri = Uri.fromFile(cameraFile);
            String deviceCropPath = DirectoryHelper.getCropPath(this);
            File deviceCropDir = new File(deviceCropPath);
            deviceCropDir.mkdirs();
            FileHelper.deleteOldFiles(deviceCropDir);
            String capturedImageName = TextHelper.createCapturedFileName();
            File capturedImageFile = new File(deviceCropPath, capturedImageName);
            processImageAsync(fileUri, capturedImageFile);
        } catch (Exception e) {
            Toast.makeText(this, "Some error occurred!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * showProgress runs on the calling UI thread before the worker starts. On a successful copy
     * the worker goes on into renderAndSave on the same thread, and UI work goes back through
     * runOnUiThread. The isFinishing check keeps an alert from being shown on an activity that is
     * closing.
     */
    private void processImageAsync(final Uri fileUri, final File capturedImageFile) {
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = FileHelperV2.copyUriToFile(fileUri, capturedImageFile, DpMainActivity.this);
                if (success) {
                    renderAndSave(capturedImageFile);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                hideProgress();
                                showErrorAlert();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Loads the screen's text and images from the API base URL, which is not the same base the
     * comment endpoints use. Errors are ignored, so the layout keeps its own heading and image.
     */
    private void fetchDpFlags() {
        AndroidNetworking.get(BaseUrlFetcher.getApiBaseUrl() + "dp-maker-flags")
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        parseFlagsJson(response);
                    }


                });

    }

    /**
     * Returns 0 (PERMISSION_GRANTED) when the permission is held. If not, it returns 1 when the
     * system says a rationale should be shown, and 2 when it does not. Value 2 covers both a
     * permission never asked for and one denied with "don't ask again". Callers only test for 2.
     */
    private int getPermissionState(Activity activity, String writeExternalPermission) {
        if (ContextCompat.checkSelfPermission(activity, writeExternalPermission) != PackageManager.PERMISSION_GRANTED) {
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, writeExternalPermission)
                    ? 1
                    : 2;
        }
        return PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Posts to the UI thread, so the worker can call it. Clearing the field lets the next
     * showProgress build a new dialog.
     */
    private void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * The two cards are the only click targets: one leaves the screen through onBackPressed, and
     * the other opens the upload chooser.
     */
    private void initViews() {
        headingText = findViewById(R.id.heading_text);
        afterImage = findViewById(R.id.after_image);
        dpCard = findViewById(R.id.create_pfp_btn);
        dpCard.setOnClickListener(view -> closeScreen(view));
        uploadCard = findViewById(R.id.open_selector);
        uploadCard.setOnClickListener(view -> showUploadOptions(view));
    }

    private void closeScreen(View view) {
        onBackPressed();
    }

    private void showUploadOptions(View view) {
        showUploadChooser();
    }

    /**
     * Without storage permission this only requests it. A later grant under
     * WRITE_PERMISSION_REQUEST_CODE opens the same picker from onRequestPermissionsResult.
     */
    private void pickFromGallery() {
        if (hasStoragePermissions()) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, RESULT_GALLERY);
        } else {
            requestStoragePermissions();
        }
    }

    /**
     * getString throws JSONException when a key is missing, which skips every step after it. For
     * example, if "share_text" is missing, nothing is stored and the heading is not set.
     */
    private void parseFlagsJson(JSONObject response) {
        Log.d("TAG", "parseJsonData: " + response);
        try {
            String heading = response.getString("heading");
            String afterImageUrl = response.getString("after_image");
            String backgroundUrl = response.getString("main_background");
            String shareText = response.getString("share_text");
            // The share text and background URL are stored under fixed keys, so other screens can
            // read them after this one closes.
            ISharedPreferenceUtil.getInstance().putString2("shareMessageFlagDp", shareText);
            headingText.setText(heading);
            // The answer can come after the user has left the screen, and Glide refuses a load for
            // a destroyed activity.
            if (!isDestroyed()) {
                Glide.with(this).load(afterImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(afterImage);
            }
            ISharedPreferenceUtil.getInstance().putString2("bgAfterImg", backgroundUrl);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * cameraFile must be set before the camera starts, because saveCapturedImage reads it when the
     * result comes back. onSaveInstanceState keeps it in case the system ends the activity while the
     * camera app is in front.
     */
    private void launchCamera() {
        try {
            cameraFile = FileHelper.createCameraFile(this);
            IntentHelper.startCamera(this, cameraFile, RESULT_CAMERA);
        } catch (Exception e) {
            // Shown when creating cameraFile or starting the camera fails; the Ok button only
            // closes the alert.
            AlertDialog.Builder builder = DialogHelper.createDialogBuilder(this);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setMessage(getString(R.string.access_problem));
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Runs on the worker thread started in processImageAsync and brings results back through
     * runOnUiThread. Quality level 1 gives maxLong 1024, 2 gives 2048, 3 or more gives 4096, and
     * any other value such as 0 falls back to 1024. Any exception along the way ends in the error
     * alert.
     */
    private void renderAndSave(File capturedImageFile) {
        try {
            int quality = RenderHelper.getQualityLevel();
            int maxLong;
            if (quality == 1) {
                maxLong = 1024;
            } else if (quality == 2) {
                maxLong = 2048;
            } else if (quality >= 3) {
                maxLong = 4096;
            } else {
                maxLong = 1024;
            }
            // maxLong is passed as the third argument to decodeBitmap; the second argument is 0.
            Bitmap image = ImageHelper.decodeBitmap(capturedImageFile.getAbsolutePath(), 0, maxLong);
            int angle = ImageHelper.getRotationAngle(this, capturedImageFile.getAbsolutePath());
            // When a rotation angle is reported, the rotated bitmap replaces the decoded one, and
            // the original is recycled at once to free its memory.
            if (angle != 0 && image != null) {
                Bitmap correctedImage = ImageHelper.rotateBitmap(image, angle);
                image.recycle();
                image = correctedImage;
            }
            String uploadPath = DirectoryHelper.getCropPath(this);
            File uploadDir = new File(uploadPath);
            uploadDir.mkdirs();
            // The captured copy sits in this same crop directory; it has already been decoded into
            // memory above, so this cleanup comes after it is read.
            FileHelper.deleteOldFiles(uploadDir);
            String uploadImageName = TextHelper.createOutputFileName();
            File outputFile = new File(uploadPath, uploadImageName);
            ImageHelper.saveBitmap(image, outputFile, Bitmap.CompressFormat.PNG);
            // The bitmap is recycled only after saveBitmap has written it to outputFile.
            image.recycle();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    // imagePath is assigned on the UI thread, the same thread openUploadedImage
                    // reads it on.
                    imagePath = outputFile.getPath();
                    if (!StringUtils.isBlank(imagePath)) {
                        openUploadedImage();
                        System.gc();
                    } else {
                        Toast.makeText(DpMainActivity.this, "Some error occurred", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        hideProgress();
                        showErrorAlert();
                    }
                }
            });
        }
    }


    /**
     * Builds a dialog only when none is showing, so repeated calls do not stack dialogs. The
     * dismiss listener clears the field however the dialog closes.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(new ContextThemeWrapper(this, R.style.TranslucentDialog));
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.image_processing));
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    progressDialog = null;
                }
            });
            progressDialog.show();
        }
    }

    private void showUploadChooser() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        // Item 0 opens the gallery path and item 1 the camera path; the order of this array must
        // match the indexes tested below.
        builder.setItems(new String[]{"UPLOAD FROM GALLERY", "UPLOAD FROM CAMERA"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    pickFromGallery();
                } else if (i == 1) {
                    requestCameraPermission();
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    //... storage permissions for the app
    public void requestStoragePermissions() {
        // Write comes first and read second, matching grantResults[0] and grantResults[1] in
        // onRequestPermissionsResult.
        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, WRITE_PERMISSION_REQUEST_CODE);

    }

    public void showErrorAlert() {
        if (!isFinishing()) {
            AlertDialog.Builder builder = DialogHelper.createDialogBuilder(this);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setMessage(getString(R.string.some_error));
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * imagePath must be set before this is called; it is sent as the "selectedImagePath" extra.
     */
    protected void openUploadedImage() {
        Intent intent = new Intent(this, UploadedImageActivity.class);
        intent.putExtra("selectedImagePath", imagePath);
        startActivity(intent);
    }

    public boolean hasStoragePermissions() {
        // From Android 13 on, the legacy storage permissions are never granted, and the gallery
        // picker needs none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        // Both grants are needed; if either read or write is missing the result is false and
        // pickFromGallery asks again.
        final int writeResult = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        final int readResult = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);
        return writeResult == PackageManager.PERMISSION_GRANTED && readResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * requestMode == 1 asks again for write access only (request code 4). Any other value asks
     * for both write and read. Code 4 has no case in onRequestPermissionsResult, so that grant
     * does not open the picker.
     */
    public void showPermissionRationale(int requestMode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.storage_permission_required));
        builder.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (requestMode == 1) {
                    requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION_REQUEST_CODE2);
                } else {
                    requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, WRITE_PERMISSION_REQUEST_CODE);
                }
            }
        });
        builder.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Not Now only shows a toast; nothing is requested again until the user picks the
                // gallery once more.
                Toast.makeText(DpMainActivity.this, getString(R.string.required_permission_error), Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
    }

    /**
     * Only RESULT_OK results are handled. A cancelled camera or picker does nothing, and
     * cameraFile is left as it was. A gallery URI is resolved to a file path through FileUtilsV2,
     * and a blank path shows a toast. super runs for every code, including ones with no branch
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_GALLERY) {
                photoUri = intent.getData();
                imagePath = FileUtilsV2.getFilePath(this, photoUri, true);
                if (!StringUtils.isBlank(imagePath)) {
                    openUploadedImage();
                    System.gc();
                } else {
                    Toast.makeText(this, "Some error occurred", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == RESULT_CAMERA) {
                saveCapturedImage();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dp_main);
        // Restores the camera target saved in onSaveInstanceState. If the activity is rebuilt
        // while the camera app is open, saveCapturedImage still finds the file.
        if (savedInstanceState != null) cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
        initViews();
        // Runs on every creation, including rebuilds after a configuration change, so the flags
        // are fetched again each time.
        fetchDpFlags();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("cameraFile", cameraFile);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isWriteAccepted;
        boolean isReadAccepted;
        switch (requestCode) {
            case WRITE_PERMISSION_REQUEST_CODE:
                // An interrupted permission request delivers an empty array, and then nothing
                // happens.
                if (grantResults.length <= 0) return;
                isWriteAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                // Reads two results; both requests sent with this code ask for write and read, in
                // that order.
                isReadAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (isWriteAccepted && isReadAccepted) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, RESULT_GALLERY);
                } else {
                    // When the write state is 2, the system will not show its own dialog, so the
                    // user is offered the app details Settings screen instead. The two blocks
                    // differ only in the SDK test, so together they act the same on every version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && getPermissionState(this, WRITE_EXTERNAL_STORAGE) == 2) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(getString(R.string.storage_permission_required));
                        builder.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivityForResult(intent, REQUEST_CODE_OPEN_SETTINGS);
                            }
                        });
                        builder.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                Toast.makeText(DpMainActivity.this, getString(R.string.required_permission_error), Toast.LENGTH_SHORT).show();

                            }
                        });
                        builder.show();
                        return;
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && getPermissionState(this, WRITE_EXTERNAL_STORAGE) == 2) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(getString(R.string.storage_permission_required));
                        builder.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivityForResult(intent, REQUEST_CODE_OPEN_SETTINGS);
                            }
                        });
                        builder.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                Toast.makeText(DpMainActivity.this, getString(R.string.required_permission_error), Toast.LENGTH_SHORT).show();


                            }
                        });
                        builder.show();
                        return;
                    }
                    // Reached when the state is not 2, for example after a plain denial that still
                    // allows a rationale. Mode 2 requests both permissions again under this same
                    // code, so a grant then opens the picker.
                    showPermissionRationale(2);
                    return;
                }
                break;

            case WRITE_PERMISSION_REQUEST_CODE3:
                // An empty result array, as from an interrupted request, is treated as a denial
                // and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted, proceed with camera-related work
                    launchCamera();
                } else {
                    // Permission denied, handle the case where the user denied the permission
                    Toast.makeText(this, "Camera permission denied", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
