/*
 * Lets the user crop an image or strip its background before passing it to the editor. Both routes
 * end in the CutOut screen. Cropping hands the cropped URI to CutOut through a static listener on
 * DataExchangeCropper. Next decodes the file, applies its EXIF rotation and downsizes large
 * images. It then runs ML Kit selfie segmentation and turns the confidence buffer into a gray/red
 * mask. On a worker thread, gray pixels are made transparent, the result is saved as a PNG, and
 * CutOut is opened on it. A progress dialog stays up from the start of background removal until
 * that file is saved or an error occurs. When CutOut returns successfully, onActivityResult starts
 * EditorActivity with the cut-out file path.
 */
package sollaro.com.sis.DpMaker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.github.gabrielbb.cutout.CutOut;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.card.MaterialCardView;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.Segmentation;
import com.google.mlkit.vision.segmentation.SegmentationMask;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.MemeEditor.newEditor.EditorActivity;
import sollaro.com.sis.MemeEditor.newEditor.addons.DataExchangeCropper;
import sollaro.com.sis.MemeEditor.newEditor.help.DirectoryHelper;
import sollaro.com.sis.MemeEditor.newEditor.help.FileHelper;
import sollaro.com.sis.MemeEditor.newEditor.help.ImageHelper;
import sollaro.com.sis.MemeEditor.newEditor.help.TextHelper;
import sollaro.com.sis.R;

public class UploadedImageActivity extends AppCompatActivity {
    private MaterialCardView backCard;
    private CardView nextCard;
    private MaterialCardView cropCard;
    private ImageView imageView;
    private String imagePath;
    /**
     * Set only while background removal runs; null means no dialog is showing, and both
     * showProgressDialog and dismissProgressDialog rely on that.
     */
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploaded_image);
        imagePath = getIntent().getStringExtra("selectedImagePath");
        initViews();
    }

    private void initViews() {
        backCard = findViewById(R.id.backCard);
        nextCard = findViewById(R.id.nextCard);
        cropCard = findViewById(R.id.cropCard);
        imageView = findViewById(R.id.imageView);
        progressBar = findViewById(R.id.progressBar);

        // Show the selected image
        if(imagePath !=null) {
            Glide.with(getApplicationContext()).load(imagePath).into(imageView);
            // The spinner is hidden as soon as a path exists, without waiting for Glide to finish
            // loading.
            progressBar.setVisibility(View.GONE);
        }

        backCard.setOnClickListener(view -> onBackClicked(view));
        nextCard.setOnClickListener(view -> onNextClicked(view));
        cropCard.setOnClickListener(view -> onCropClicked(view));
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onNextClicked(View view) {
        removeBackground();
    }

    private void onCropClicked(View view) {
        cropImage(new File(imagePath));
    }

    // Marks confident background pixels gray and uncertain ones red
    private int[] createMask(ByteBuffer buffer, int width, int height) {
        // Array entries default to 0, which is fully transparent, so pixels whose background
        // confidence is 0.2 or less stay 0.
        final int[] colors = new int[width * height];

        for (int i = 0; i < colors.length; i++) {
            // The buffer holds one float per pixel, read in order by getFloat, and 1 minus that
            // value is treated as background confidence. Example: a stored 0.05 gives 0.95 and
            // becomes GRAY, 0.5 gives 0.5 and becomes RED, and 0.9 gives 0.1 and stays 0.
            float backgroundConfidence = 1.0f - buffer.getFloat();

            if (backgroundConfidence > 0.9) {
                colors[i] = Color.GRAY;
            }else if(backgroundConfidence > 0.2){
                colors[i] = Color.RED;
            }
        }
        return colors;
    }

    /**
     * Returns a bitmap the size of the original in which each pixel whose mask value is exactly
     * GRAY is transparent. Pixels masked RED or 0 keep their original colour. Both pixel arrays
     * are indexed as x + y * width, using the original's width.
     */
    private Bitmap applyMask(Bitmap originalBitmap, Bitmap maskBitmap) {
        // A fresh bitmap with the same config receives the result, so originalBitmap itself is not
        // written to.
        Bitmap workingBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());

        Log.d("TAG", "performBW: "+originalBitmap.getWidth()+":"+originalBitmap.getHeight());
        Log.d("TAG", "performBW: "+maskBitmap.getWidth()+":"+maskBitmap.getHeight());

        int[] origPixels = new int[originalBitmap.getWidth() * originalBitmap.getHeight()];
        int[] maskPixels = new int[maskBitmap.getWidth() * maskBitmap.getHeight()];
        originalBitmap.getPixels(origPixels, 0, originalBitmap.getWidth(), 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        maskBitmap.getPixels(maskPixels, 0, originalBitmap.getWidth(), 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());

        for (int y = 0; y < originalBitmap.getHeight(); y++) {
            for (int x = 0; x < originalBitmap.getWidth(); x++) {
                int pixelIndex = x + y * originalBitmap.getWidth();
                if (maskPixels[pixelIndex] == Color.GRAY) {
                    origPixels[pixelIndex] = Color.TRANSPARENT; // Set pixel to transparent
                }
            }
        }
        workingBitmap.setPixels(origPixels, 0, originalBitmap.getWidth(), 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        return workingBitmap;
    }

    /**
     * Runs the per-pixel masking and the file write off the main thread. Work that touches the UI
     * from here goes through runOnUiThread.
     */
    private void saveMaskedImage(String imageName, Bitmap originalBitmap, Bitmap maskBitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                    // Create a new bitmap with the mask applied
                    Bitmap resultBitmap = applyMask(originalBitmap, maskBitmap);

                    // Save the result bitmap to file
                    String baseName = DirectoryHelper.getCropPath(UploadedImageActivity.this);
                    File fileDir = new File(baseName);
                    fileDir.mkdirs();
                    // Old files in the crop directory are cleared before the new PNG is written
                    // there.
                    FileHelper.deleteOldFiles(fileDir);
                    File file = new File(baseName, TextHelper.getImageFileName());
                    ImageHelper.saveBitmap(resultBitmap, file, Bitmap.CompressFormat.PNG);

                    // The result bitmap is recycled right after saving, because only the file is
                    // used afterwards.
                    resultBitmap.recycle();

                    dismissProgressDialog();

                    System.gc();


                    // CutOut is opened on the saved file with a border and no crop step; its
                    // result comes back through onActivityResult.
                    CutOut.activity().src(Uri.fromFile(file)).bordered().noCrop().start(UploadedImageActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UploadedImageActivity.this, "Some error occurred!", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        }).start();
    }

    private void cropImage(File file) {

        // Being a static field, the listener is replaced by any later assignment. When onCropped
        // is called it starts CutOut on the cropped URI, which leads to the same onActivityResult
        // path as Next.
        DataExchangeCropper.listener = new DataExchangeCropper.CropResultListener() {
            @Override
            public void onCropped(Uri uri, boolean isStrings) {
                CutOut.activity().src(uri).bordered().noCrop().start(UploadedImageActivity.this);
            }
        };
        // The crop is a free rectangle with guidelines shown on touch, single-touch only, zoom
        // capped at 2 and PNG output. It is started with request code 1, which onActivityResult
        // has no case for.
        CropImage.ActivityBuilder builder = CropImage.activity(Uri.fromFile(file));
        builder.setGuidelines(CropImageView.Guidelines.ON_TOUCH);
        builder.setCropShape(CropImageView.CropShape.RECTANGLE);
        builder.setMultiTouchEnabled(false);
        builder.setMaxZoom(2);
        builder.setShowCropOverlay(true);
        builder.setScaleType(CropImageView.ScaleType.CENTER_INSIDE);
        builder.setOutputCompressFormat(Bitmap.CompressFormat.PNG);
        startActivityForResult(builder.getIntent(UploadedImageActivity.this), 1);
    }

    private void dismissProgressDialog() {
        // Dismissal is posted to the UI thread because it is called from the worker thread and
        // from the segmentation failure callback.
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

    private void showProgressDialog() {
        // The null check stops a second tap from opening a second dialog; dismissProgressDialog
        // resets the field so the next run can create one.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(new ContextThemeWrapper(UploadedImageActivity.this, R.style.CustomAlertDialog));
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.wait_for_a_moment));
            progressDialog.show();
        }
    }
    /**
     * Shows a dialog and toasts directly, so it is called from the main thread. Segmentation
     * itself runs asynchronously, and the work continues in the listeners below.
     */
    protected void removeBackground() {
        // Show progress dialog.
        showProgressDialog();

        Bitmap bitmap = null;
        InputImage image = null;
        try {
            // decodeFile returns null for an unreadable file, which is reported as an IOException
            // and handled by the catch below.
            bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap == null) throw new IOException("Unable to decode image");
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int orientationDegrees = exifToDegrees(orientation);
            // Images at least 1000 px on both sides are scaled so the longer side becomes 1080.
            // Smaller ones, or ones with only one side under 1000, are just rotated. Example:
            // 3000x2000 gives min(0.36, 0.54) = 0.36, so the result is 1080x720.
            if(bitmap.getWidth() >= 1000 && bitmap.getHeight() >= 1000){
                int desiredSize = 1080;

                // Calculate the scale factor to maintain the aspect ratio
                float scaleFactor = Math.min(
                        (float) desiredSize / bitmap.getWidth(),
                        (float) desiredSize / bitmap.getHeight()
                );

                // Create a matrix for the rotation and scaling
                Matrix matrix = new Matrix();
                // Rotation is applied before scaling so the bitmap comes out upright, which is why
                // InputImage.fromBitmap is later given rotation 0.
                if(orientation != ExifInterface.ORIENTATION_UNDEFINED){
                    matrix.preRotate(orientationDegrees);
                }
                matrix.postScale(scaleFactor, scaleFactor);
                // Rotate and resize the bitmap
                bitmap =  Bitmap.createBitmap(
                        bitmap,
                        0,
                        0,
                        bitmap.getWidth(),
                        bitmap.getHeight(),
                        matrix,
                        true
                );
            }else{
                Matrix matrix = new Matrix();
                if(orientation != ExifInterface.ORIENTATION_UNDEFINED){
                    matrix.preRotate(orientationDegrees);
                }
                bitmap =  Bitmap.createBitmap(
                        bitmap,
                        0,
                        0,
                        bitmap.getWidth(),
                        bitmap.getHeight(),
                        matrix,
                        true
                );
            }
            image = InputImage.fromBitmap(bitmap, 0);
        } catch (IOException e) {
            e.printStackTrace();
            dismissProgressDialog();
            Toast.makeText(UploadedImageActivity.this, "Some error occurred!", Toast.LENGTH_SHORT).show();
            return;
        }
        // A final copy is needed so the anonymous success listener can capture the rotated and
        // scaled bitmap.
        final Bitmap finalBitmap = bitmap;
        SelfieSegmenterOptions options =
                new SelfieSegmenterOptions.Builder()
                        .setDetectorMode(2)
                        .build();

        Segmentation.getClient(options).process(image)
                        .addOnSuccessListener(
                                new OnSuccessListener<SegmentationMask>() {
                                    @Override
                                    public void onSuccess(SegmentationMask mask) {
                                        ByteBuffer byteBuffer = mask.getBuffer(); // Get the ByteBuffer from SegmentationMask

                                        int bufferWidth = mask.getWidth();
                                        int bufferHeight = mask.getHeight();

                                        int[] colors = createMask(byteBuffer, bufferWidth, bufferHeight);
                                        // The color array becomes an ARGB_8888 bitmap with the
                                        // width and height reported by the mask.
                                        Bitmap maskBitmap = Bitmap.createBitmap(colors, bufferWidth, bufferHeight, Bitmap.Config.ARGB_8888);

                                        // Masking and saving continue on a worker thread, and the
                                        // progress dialog stays open until that thread finishes or
                                        // fails.
                                        saveMaskedImage(TextHelper.randomId(), finalBitmap, maskBitmap);

                                    }
                                })
                        .addOnFailureListener(
                                new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        // On segmentation failure the dialog is closed and a
                                        // generic toast is shown; no file is written.
                                        dismissProgressDialog();
                                        Toast.makeText(UploadedImageActivity.this, "Some error occurred!", Toast.LENGTH_SHORT).show();
                                    }
                                });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, and super.onActivityResult is called only inside
        // this branch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 368 is the request code under which the CutOut result is read here.
                case 368:
                    switch (resultCode) {
                        case RESULT_OK:

                            // CutOut.getUri gives the cut-out image. Its path goes to the editor
                            // under "flag", along with a background link read from preferences
                            // under "selectedLink".
                            Uri imageUri = CutOut.getUri(data);

                            Intent i = new Intent(UploadedImageActivity.this, EditorActivity.class);
                            i.putExtra("selectedImagePath", "gajju");
                            i.putExtra("mid", "0");
                            i.putExtra("selectedLink", ISharedPreferenceUtil.getInstance().getString("bgAfterImg"));
                            i.putExtra("flag", imageUri.getPath());
                            startActivity(i);

                            break;
                        case 3680:
                            CutOut.getError(data);
                            break;
                        default:
                            // user canceled the operation
                            System.out.print("User cancelled the CutOut screen");
                            break;
                    }
                    break;
            }
        super.onActivityResult(requestCode, resultCode, data);
        }


    }
    /**
     * Maps the three pure-rotation EXIF values to degrees. Any other value, including flips and
     * undefined, maps to 0, so no rotation is applied.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }

        return 0;
    }
}
