/*
 * Lets the user supply a face photo from the camera or the gallery, fixes its EXIF rotation,
 * shrinks large images toward 1080 pixels, and uploads the result. The stored "aws" preference
 * selects the upload path. With "1", the image is re-encoded to a local file, sent through
 * BucketUploader, and then registered through KeyBoardViewModel.uploadSelfie. With "0", a
 * SelfieUploadTask posts it as multipart to selfie.php on a background thread. Permission checks
 * gate the bottom-sheet prompts, and a permanently denied permission leads to the app's settings
 * screen. The busyFlag field is shared by both paths and blocks the back button until a result or
 * error has been shown.
 */
package sollaro.com.sis.Keyboard.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.crowdfire.cfalertdialog.CFAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.BucketUploader;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Keyboard.viewModel.KeyBoardViewModel;
import sollaro.com.sis.MemeEditor.newEditor.help.FileUtilsV2;
import sollaro.com.sis.MemeEditor.newEditor.help.TextHelper;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

@SuppressWarnings("deprecation")
public class TakeSelfieActivity extends AppCompatActivity {
    private FancyButton cameraButton;
    private FancyButton galleryButton;
    /**
     * Path of the camera target file set by createImageFile. In bucket mode, uploadCapturedImage
     * later replaces it with the path of the resized copy.
     */
    private String photoPath;
    /**
     * File path resolved from the gallery Uri. In bucket mode, uploadSelectedImage replaces it
     * with the path of the resized copy.
     */
    private String selectedImagePath;
    private Uri cameraUri;
    private Uri galleryUri;
    private String photoAbsolutePath;
    /**
     * Output dimensions kept as strings because uploadToServer puts them straight into its String
     * parameter map; both upload methods set them before the bucket upload starts.
     */
    private String imageWidth;
    private String imageHeight;
    /**
     * Read from the "aws" preference. "1" selects the bucket path and "0" the direct POST; any
     * other value, including null, makes onActivityResult start no upload.
     */
    private String uploadMode;
    private String  saveDirectory;
    private String memeBucket;
    private String dpBucket;
    private String userId;
    private String ipid;
    private String lastStatus="0";
    /**
     * "1" while an upload is running, which makes onBackPressed do nothing; every success and
     * error handler puts it back to "0" before offering a way out.
     */
    private String busyFlag="0";
    /**
     * Written by uploadSelfie on the worker thread and read by SelfieUploadTask.onPostExecute, so
     * the task passes its result through this field, not through its return value.
     */
    private String serverResponse="";
    private String resultMessage;
    private File photoFile = null;
    /**
     * Progress dialog for the bucket path; it must be created before showUploadError or
     * showResultDialog run, because both dismiss it without a null check.
     */
    private ProgressDialog progressDialog;
    /**
     * One shared SecureRandom for all instances, used only by randomString.
     */
    private static SecureRandom random = new SecureRandom();


    /**
     * This creates a uniquely named, empty JPEG file under Pictures/MemeChat and records its path
     * in photoPath and photoAbsolutePath. Both SDK branches do the same work. If createTempFile
     * fails, this returns null.
     */
    private File createImageFile() {
        // Create an image file name
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){

                // mkdir creates only the last folder, so the public Pictures directory has to
                // exist already.
                String storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/MemeChat/";
                File fileDirectory = new File(storageDir);
                if (!fileDirectory.exists()) {
                    fileDirectory.mkdir();
                }
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                String imageFileName = "JPEG_" + timeStamp + "_";

                try {
                    // createTempFile inserts random characters between the prefix and ".jpg", so
                    // two captures within the same second still get different files.
                    photoFile = File.createTempFile(imageFileName, ".jpg", fileDirectory);
                } catch (IOException e) {
                    // Error occurred while creating the File
                    e.printStackTrace();
                    return null;
                }
                photoAbsolutePath = photoFile.getAbsolutePath();
                photoPath = photoFile.getPath();



        }
        else{
            String storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/MemeChat/";
            File fileDirectory = new File(storageDir);
            if (!fileDirectory.exists()) {
                fileDirectory.mkdir();
            }
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";

            try {
                photoFile = File.createTempFile(imageFileName, ".jpg", fileDirectory);
            } catch (IOException e) {

                // Error occurred while creating the File
                e.printStackTrace();
                return null;
            }

            photoAbsolutePath = photoFile.getAbsolutePath();
            photoPath = photoFile.getPath();

        }

        return photoFile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_selfie);

        // The user id becomes part of every remote file name and is sent as the "uname" field on
        // both upload paths.
        userId=ISharedPreferenceUtil.getInstance().getString("userID");

        cameraButton=(FancyButton)findViewById(R.id.cameraButton);
        galleryButton=(FancyButton)findViewById(R.id.galleryButton);

        uploadMode=ISharedPreferenceUtil.getInstance().getString("aws");
        memeBucket=ISharedPreferenceUtil.getInstance().getString("meme_bucket");
        dpBucket=ISharedPreferenceUtil.getInstance().getString("dp_bucket");
        ipid=ISharedPreferenceUtil.getInstance().getString("ipid");

        // Start the S3 transfer service
        Intent intent = new Intent(getApplicationContext(), TransferService.class);
        // Started on the application context so the service does not depend on this activity's
        // lifecycle.
        getApplicationContext().startService(intent);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera flow needs CAMERA plus both storage permissions, because the capture
                // is written to a public file.
                if (hasCameraAndStoragePermissions()) {

                    // The bottom sheet only gives instructions; nothing launches until its button
                    // calls launchCameraFromDialog.
                    new CFAlertDialog.Builder(TakeSelfieActivity.this)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                            .setTitle("MemeFace AI")
                            .setIcon(R.drawable.ic_memerhino)
                            .setContentImageDrawable(R.drawable.gradient_background)
                            .setMessage("Upload a high definition, front facing image with ears, eyes and mouth clearly visible. \n\n"+"P.S If you wear spectacles, please take them off while uploading the selfie!")
                            .addButton("OPEN CAMERA", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, TakeSelfieActivity.this::launchCameraFromDialog)
                            .show();
                } else {
                    requestCameraPermission();
                }

            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If permission is missing, the request goes out with code 4444, and
                // onRequestPermissionsResult shows the same sheet once access is granted.
                if (hasStoragePermissions()) {


                    new CFAlertDialog.Builder(TakeSelfieActivity.this)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                            .setTitle("MemeFace AI")
                            .setIcon(R.drawable.ic_memerhino)
                            .setContentImageDrawable(R.drawable.gradient_background)
                            .setMessage("Upload a high definition, front facing image with ears, eyes and mouth clearly visible. \n\n"+"P.S If you wear spectacles, please take them off while uploading the selfie!")
                            .addButton("OPEN GALLERY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                openGallery();
                                dialog.dismiss();
                            })
                            .show();


                } else {

                    requestStoragePermission();

                }
            }
        });

    }

    /**
     * While busyFlag is "1", back presses are swallowed, so the user cannot leave in the middle of
     * an upload; exceptions from the default handling are ignored.
     */
    @Override
    public void onBackPressed() {
        try{
            if(!busyFlag.equals("1")){
                super.onBackPressed();
            }
        }
        catch(Exception ignored){

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the camera capture. The image is already in the file named by
        // photoPath, because EXTRA_OUTPUT pointed the camera app there, so the returned Intent is
        // not read.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            try {
                // Both branches read the file at photoPath; only the path to the server differs.
                if(uploadMode.equals("1")) {

                    try {
                        uploadCapturedImage();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else if(uploadMode.equals("0")) {
                    SelfieUploadTask selfieUploadTask = new SelfieUploadTask();
                    // The three arguments arrive in doInBackground as arg0[0..2]: the endpoint
                    // URL, the multipart field name and the local image path.
                    selfieUploadTask.execute(BaseUrlFetcher.getBaseUrl() + "selfie.php", "file",
                            photoPath);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Request code 11111 is the gallery picker started by openGallery; the picked image comes
        // back as a content Uri in data.getData().
        if (requestCode == 11111 && resultCode == RESULT_OK && null != data) {

            galleryUri = data.getData();
            // FileUtilsV2 turns the Uri into a file path. A blank result means no readable file
            // was found, and no upload starts.
            selectedImagePath = FileUtilsV2.getFilePath(this, galleryUri, true);
            if (!StringUtils.isBlank(selectedImagePath)) {
                if(uploadMode.equals("1")) {
                    try {
                        uploadSelectedImage();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else if(uploadMode.equals("0")) {
                    SelfieUploadTask selfieUploadTask = new SelfieUploadTask();
                    selfieUploadTask.execute(BaseUrlFetcher.getBaseUrl() + "selfie.php", "file",
                            selectedImagePath);
                }

            } else {
                Toast.makeText(this, "Some error occurred!", Toast.LENGTH_SHORT).show();
            }

        }

        // Request code 2000 is only acted on for Android 11 and later, and the picker opens only
        // once all-files access has been granted.
        if (requestCode == 2000 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                // perform action when allow permission success
                openGallery();
            }
        }
    }

    /**
     * Maps an EXIF orientation to clockwise degrees for Matrix.preRotate. Mirrored and transposed
     * orientations, and any unknown value, give 0, so those images are not rotated.
     */
    private static int getExifRotation(int orientation) {

        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }

        return 0;

    }


    /**
     * A non-static inner task, so it can read and write the activity's busyFlag and serverResponse
     * from both its worker and UI callbacks.
     */
    class SelfieUploadTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * Shadows the activity's progressDialog, so showUploadError never closes this dialog;
         * onPostExecute is the only place that does.
         */
        ProgressDialog progressDialog;

        @Override
        protected Boolean doInBackground(String... arg0) {

            // The String returned by uploadSelfie is dropped, and the message travels through
            // serverResponse; the task's own result is always null.
            uploadSelfie(arg0[0], arg0[1], arg0[2]);
            busyFlag="1";

            return null;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Runs on the UI thread after the request ends. It clears the busy state first so the
            // dialog's "go back" button can really leave the activity.
            busyFlag="0";

            // If the request failed on the network, the image could not be read, or the reply
            // could not be cut, serverResponse holds an error message instead.
            resultMessage=serverResponse;
            progressDialog.dismiss();

            new CFAlertDialog.Builder(TakeSelfieActivity.this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("MemeFace AI")
                    .setMessage(resultMessage)
                    .setCancelable(false)
                    .addButton("COOL, GO BACK", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        dialog.dismiss();
                        onBackPressed();
                    })
                    .show();

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Non-cancelable, and busyFlag is set as well, so neither touch nor the back button
            // interrupts the request.
            progressDialog=new ProgressDialog(new ContextThemeWrapper(TakeSelfieActivity.this, R.style.ProgressTheme));
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
            busyFlag="1";

        }

    }

    /**
     * Builds a multipart POST holding the rotated and resized JPEG plus the user name and token,
     * sends it on the calling thread, and leaves the text to show in serverResponse. It has to run
     * off the UI thread, which is why only SelfieUploadTask calls it. A null or empty path sends a
     * request with no parts.
     */
    private String uploadSelfie(String postUrl, String key, String imagePath) {
        int timeOutConnection = 5000;
        int timeOutSocket = 5000;
        String responseStr = null;

        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams,
                timeOutConnection);
        HttpConnectionParams.setSoTimeout(httpParams, timeOutSocket);
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                HttpVersion.HTTP_1_1);
        // A fixed boundary string is used, so the part separator is the same in every request.
        MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
        entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        entityBuilder.setBoundary("AaB03x87yxdkjnxvi7");

        if (imagePath != null && !imagePath.equals("")) {
            File imageFile = new File(imagePath);
            // decodeFile returns null for an unreadable file; the getWidth call inside the try
            // then throws, the catch swallows it, and OutImg stays null.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

            Bitmap OutImg = bitmap;
            int rotate = 0;
            try {
                ExifInterface exif = new ExifInterface(imagePath);
                int orientation = exif.getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                rotate = getExifRotation(orientation);


                // Scaling applies only when both sides are at least 1000 pixels. For a 4000x3000
                // photo the scales are 0.27 and 0.36, so min gives 0.27 and the result is
                // 1080x810, with the aspect ratio kept. A 1000x1000 image is scaled up by 1.08.
                if (bitmap.getWidth() >= 1000 && bitmap.getHeight() >= 1000){
                    float newWidth = (float) 1080;
                    float newheight = (float) 1080;
                    float widthResizeScale = newWidth / bitmap.getWidth();
                    float heightResizeScale = newheight / bitmap.getHeight();


                    float newScale = Math.min(widthResizeScale, heightResizeScale);

                    Matrix matrix = new Matrix();
                    // Rotating first and scaling afterward lets the same uniform scale apply
                    // whatever the rotation; with 90 degrees, the 4000x3000 example comes out
                    // 810x1080.
                    if (rotate != 0) {
                        matrix.preRotate(rotate);
                    }
                    matrix.postScale(newScale, newScale);

                    OutImg = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, true);
                }
                else{

                    // Smaller images, for example 1200x800, are only rotated and keep their pixel
                    // size.
                    Matrix matrix = new Matrix();
                    if (rotate != 0) {
                        matrix.preRotate(rotate);
                    }

                    OutImg = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, true);
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }

            // OutImg is null only when decoding failed; the request is then skipped and the dialog
            // shows a generic error.
            if (OutImg == null) {
                serverResponse = "Some error occurred! Please try again";
                return null;
            }


            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The uploaded bytes are always JPEG at quality 90, whatever the source format was.
            OutImg.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

            byte[] byteArray = bytes.toByteArray();
            int imageHeight = OutImg.getHeight();
            int imageWidth = OutImg.getWidth();

            // The content type is everything after the first dot in the whole path, so
            // ".../JPEG_x_123.jpg" gives "jpg".
            String imageType = imagePath.substring(imagePath.indexOf(".") + 1,
                    imagePath.length());
            entityBuilder.addBinaryBody(key, byteArray, ContentType.create(imageType),
                    imageFile.getName());

            // The token comes from MemeKernel at call time, so it reflects the session when the
            // request is sent.
            entityBuilder.addTextBody("uname", userId, ContentType.TEXT_PLAIN);
            entityBuilder.addTextBody("token", MemeKernel.getInstance().getToken());

        }
        HttpPost post = new HttpPost(postUrl);
        HttpResponse response;
        // A fixed Basic Authorization header goes with every request, on top of the token in the
        // body.
        post.setHeader("Authorization", "Basic ZGV2OmRldg==");
        try {
            HttpEntity entity = entityBuilder.build();
            post.setEntity(entity);
            response = client.execute(post);
            HttpEntity responseEntity = response.getEntity();
            responseStr = EntityUtils.toString(responseEntity);

            // Keep the message between the first quote and the '!'
            serverResponse=responseStr.substring((responseStr.indexOf("\"") + 1), responseStr.indexOf("!"));
            // Dropping six characters and putting back the "!" turns a hypothetical reply
            // {"msg":"Nice one!"} into Nice one!. A reply that has no "!" before its first quote,
            // or too short a cut, throws StringIndexOutOfBoundsException, which is handled below.
            serverResponse = serverResponse.substring(6);
            serverResponse = serverResponse + "!";



        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            serverResponse = "Some error occurred! Please try again";
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            serverResponse = "Some error occurred! Please try again";
        }
        if (responseStr != null) {
            responseStr.contains("approval");
        }

        // The raw body, or null when the request failed; the only caller ignores it.
        return responseStr;

    }





    /**
     * Each character is picked independently from 62 letters and digits, so 30 characters give
     * 62^30 possible prefixes for remote file names.
     */
    private String randomString(int len) {
        String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(AB.charAt(random.nextInt(AB.length())));

        return sb.toString();

    }

    /**
     * The order WRITE then READ matters: onRequestPermissionsResult reads grantResults[0] as write
     * and grantResults[1] as read for code 4444.
     */
    private void requestStoragePermission() {
        // Requesting the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 4444);
    }

    /**
     * Handles the bucket path's final reply, which is expected to be a JSON array whose first
     * object has "msg" and "success" strings. The user is shown "msg" in a modal sheet. Any parse
     * failure, including a missing key or an empty array, ends in showUploadError instead.
     */
    private void showResultDialog(String status) {

        JSONArray resultArray;
        JSONObject resultObject;
        try {

            resultArray = new JSONArray(status.toString());
            resultObject = new JSONObject();
            resultObject = resultArray.getJSONObject(0);
            String stringMsg = resultObject.getString("msg");
            boolean flag = resultObject.getString("success").equals("1");

            // The busy state is cleared before the dialog appears, so its button's onBackPressed
            // call can close the activity.
            busyFlag="0";

            progressDialog.dismiss();

            new CFAlertDialog.Builder(TakeSelfieActivity.this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("MemeFace AI")
                    .setMessage(stringMsg)
                    .setCancelable(false)
                    .addButton("COOL, GO BACK", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        dialog.dismiss();
                        onBackPressed();
                    })
                    .show();


        } catch (JSONException e) {
            e.printStackTrace();
            showUploadError();
        }
    }


    /** Clears the busy flag and the progress dialog and tells the user the try failed. */
    private void showUploadError() {
        busyFlag="0";
        progressDialog.dismiss();
        Toast.makeText(TakeSelfieActivity.this, "Some error occurred! Please try again", Toast.LENGTH_SHORT).show();
    }

    /**
     * Receives the LiveData value from KeyBoardViewModel; a null status is ignored and leaves the
     * progress dialog showing.
     */
    private void onUploadResult(String status) {

        if (status != null) {
            showResultDialog(status);
        }


    }

    /**
     * Second step of the bucket path, run after BucketUploader succeeds. It tells the server the
     * remote file name and the dimensions saved earlier in the imageHeight and imageWidth fields.
     * Those fields must already be set, or the map holds nulls.
     */
    private void uploadToServer(String remoteName) {

        busyFlag="1";
        Map<String,String> photoParams = new HashMap<>();
        photoParams.put("newfile",remoteName);
        photoParams.put("new","1");
        photoParams.put("height",imageHeight);
        photoParams.put("width",imageWidth);
        photoParams.put("uname",userId);
        photoParams.put("token",MemeKernel.getInstance().getToken());
        // observe is tied to this activity's lifecycle, so onUploadResult is not called after the
        // activity is destroyed.
        ViewModelProviders.of(this).get(KeyBoardViewModel.class).uploadSelfie(photoParams).observe(this, status -> onUploadResult(status));

    }

    /**
     * Both storage permissions must be granted; either one missing gives false.
     */
    public boolean hasStoragePermissions() {

        int permissionWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if ((permissionWrite ==PackageManager.PERMISSION_GRANTED) && (permissionRead == PackageManager.PERMISSION_GRANTED)) {
            return true;
        }

        else{
            return false;
        }
    }

    /**
     * The camera flow needs storage too, because the capture is written to a public file. So
     * requestCameraPermission asks for CAMERA and both storage permissions.
     */
    public boolean hasCameraAndStoragePermissions() {

        int permissionWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if ((permissionWrite ==PackageManager.PERMISSION_GRANTED) && (permissionRead == PackageManager.PERMISSION_GRANTED)&&(permissionCamera == PackageManager.PERMISSION_GRANTED)) {
            return true;
        }

        else{
            return false;
        }
    }

    /**
     * Code 3333 lists CAMERA first, and onRequestPermissionsResult depends on that order when it
     * reads grantResults[0].
     */
    public void requestCameraPermission(){

        // Requesting the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3333);

    }

    /**
     * For each request code, it either reopens the matching instructions sheet or, when
     * checkPermissionState returns 2 for a denied permission, offers a dialog that opens the app's
     * system settings. The branches for Android 11 and later and for earlier versions show the
     * same dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // grantResults can be empty when the request is interrupted; the length check prevents
        // reading past the array in that case.
        if (requestCode == 4444) {

            if (grantResults.length > 0) {
                boolean writePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean readPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                if (writePermission && readPermission) {


                    new CFAlertDialog.Builder(TakeSelfieActivity.this)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                            .setTitle("MemeFace AI")
                            .setIcon(R.drawable.ic_memerhino)
                            .setContentImageDrawable(R.drawable.gradient_background)
                            .setMessage("Upload a high definition, front facing image with ears, eyes and mouth clearly visible. \n\n"+"P.S If you wear spectacles, please take them off while uploading the selfie!")
                            .addButton("OPEN GALLERY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                openGalleryFromDialog(dialog, which);
                            })
                            .show();

                } else if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.R &&  checkPermissionState(TakeSelfieActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 2){

                    AlertDialog.Builder builder = new AlertDialog.Builder(TakeSelfieActivity.this);
                    builder.setMessage("To upload memes from Gallery, we need to access media on your device!");
                    builder.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            // Code 1000 has no branch in onActivityResult, so after returning from
                            // settings the user has to tap a button again.
                            startActivityForResult(intent, 1000);

                        }
                    });

                    builder.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();




                }
                else if(Build.VERSION.SDK_INT< Build.VERSION_CODES.R &&  checkPermissionState(TakeSelfieActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 2){

                    AlertDialog.Builder builder = new AlertDialog.Builder(TakeSelfieActivity.this);
                    builder.setMessage("To upload memes from Gallery, we need to access media on your device!");
                    builder.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 1000);

                        }
                    });

                    builder.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();



                }
            }
        }

        if(requestCode== 3333){
            if (grantResults.length > 0) {
                // Request 3333 asks for CAMERA first, so index 0 is the camera result despite the
                // variable name.
                boolean writePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (writePermission) {

                    new CFAlertDialog.Builder(TakeSelfieActivity.this)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                            .setTitle("MemeFace AI")
                            .setIcon(R.drawable.ic_memerhino)
                            .setContentImageDrawable(R.drawable.gradient_background)
                            .setMessage("Upload a high definition, front facing image with ears, eyes and mouth clearly visible. \n\n"+"P.S If you wear spectacles, please take them off while uploading the selfie!")
                            .addButton("OPEN CAMERA", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                launchCameraFromDialog(dialog, which);
                            })
                            .show();


                } else if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.R &&  checkPermissionState(TakeSelfieActivity.this, Manifest.permission.CAMERA) == 2){

                        // Reached only when the camera is denied and the system will no longer
                        // show its own prompt, so the settings screen is the remaining place to
                        // grant it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(TakeSelfieActivity.this);
                        builder.setMessage("To use memeface AI feature, we need to access camera on your device!");
                        builder.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, 1000);

                            }
                        });

                        builder.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();




                    }
                else if(Build.VERSION.SDK_INT< Build.VERSION_CODES.R &&  checkPermissionState(TakeSelfieActivity.this, Manifest.permission.CAMERA) == 2){

                        AlertDialog.Builder builder = new AlertDialog.Builder(TakeSelfieActivity.this);
                        builder.setMessage("To use memeface AI feature, we need to access camera on your device!");
                        builder.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, 1000);

                            }
                        });

                        builder.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();




                    }
            }
        }


    }

    /**
     * Returns 0 when the permission is granted. It returns 1 when the permission is denied but the
     * system still wants a rationale, and 2 when it is denied and no rationale should be shown, as
     * happens before the first request or after "don't ask again".
     */
    private int checkPermissionState(Activity context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                return 2;
            }
            return 1;
        }
        return 0;
    }

    /**
     * The camera button's dialog action: it creates the target file, launches the capture with
     * request code 1, and closes the sheet.
     */
    private void launchCameraFromDialog(DialogInterface dialog, int which) {
        // EXTRA_OUTPUT makes the camera app write the full-size image to the given file rather
        // than returning a thumbnail in the Intent.
        Intent  cam=new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        File imageFile = createImageFile();
        if (imageFile == null) {
            Toast.makeText(TakeSelfieActivity.this, "Some error occurred! Please try again", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            return;
        }
        cameraUri = Uri.fromFile(imageFile);
        cam.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // With no app to handle capture, nothing launches and the sheet just closes, leaving the
        // empty file behind.
        if(cam.resolveActivity(getPackageManager())!=null){
            startActivityForResult(cam,1);
        }
        dialog.dismiss();

    }

    /**
     * Same action as the gallery button's inline lambda, used when the sheet reopens after
     * permission is granted.
     */
    private void openGalleryFromDialog(DialogInterface dialog, int which) {
        openGallery();
        dialog.dismiss();
    }

    /**
     * Its result comes back to onActivityResult with code 11111.
     */
    private void openGallery() {

        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, 11111);

    }

    /**
     * Bucket path for a gallery image. It rotates and resizes the image, saves it as a new JPEG in
     * the app's public folder, uploads that copy with BucketUploader, and on success registers it
     * through uploadToServer. Failures clear the busy state through showUploadError.
     */
    public void uploadSelectedImage() throws IOException {
        final String remoteName;

        File fileMeme = new File(selectedImagePath);
        String fileName = fileMeme.getName();

        // The extension is taken from the original path before it is replaced, so a .png source
        // still gets a "png" remote name even though the uploaded copy is JPEG.
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileMeme.toString());

        // Remote name layout: 30 random characters, then the user id, then "selfie." and the
        // extension.
        remoteName = randomString(30)+this.userId+"selfie."+extension;

        // The dialog is created and shown before any step that can fail, because showUploadError
        // dismisses it unconditionally.
        progressDialog=new ProgressDialog(TakeSelfieActivity.this,R.style.ProgressTheme);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);

        busyFlag="1";
        progressDialog.show();


        if(selectedImagePath!=null) {
            if (!selectedImagePath.equals("")) {
                File imageFile = new File(selectedImagePath);


                Bitmap bitmap = BitmapFactory
                        .decodeFile(selectedImagePath);

                Bitmap OutImg = bitmap;
                int rotate = 0;
                try {
                    ExifInterface exif = new ExifInterface(selectedImagePath);
                    int orientation = exif
                            .getAttributeInt(
                                    ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_NORMAL);

                    rotate = getExifRotation(orientation);




                    // Same resize rule as uploadSelfie: both sides at least 1000 pixels means a
                    // uniform scale so the larger side lands on 1080.
                    if (bitmap.getWidth() >= 1000 && bitmap.getHeight() >= 1000){
                        float newWidth = (float) 1080;
                        float newheight = (float) 1080;
                        float widthResizeScale = newWidth / bitmap.getWidth();
                        float heightResizeScale = newheight / bitmap.getHeight();


                        float newScale = Math.min(widthResizeScale, heightResizeScale);

                        Matrix matrix = new Matrix();
                        if (rotate != 0) {
                            matrix.preRotate(rotate);
                        }
                        matrix.postScale(newScale, newScale);

                        OutImg = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                bitmap.getHeight(), matrix, true);
                    }
                    else{

                        Matrix matrix = new Matrix();
                        if (rotate != 0) {
                            matrix.preRotate(rotate);
                        }

                        OutImg = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                bitmap.getHeight(), matrix, true);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                // Decoding failed, so the bucket upload is skipped and the error toast is shown.
                if (OutImg == null) {
                    showUploadError();
                    return;
                }



                ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                OutImg.compress(Bitmap.CompressFormat.JPEG, 95, bytes);

                byte[] byteArray = bytes.toByteArray();
                int imageHeight = OutImg.getHeight();
                int imageWidth = OutImg.getWidth();

                // Saved as strings for uploadToServer, which runs later from the upload callback.
                this.imageHeight=imageHeight+"";
                this.imageWidth=imageWidth+"";

                // Android 11 and later save under the public Pictures directory; older versions
                // use a folder at the root of external storage.
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.R){
                    saveDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/MemeChat/";
                }
                else{
                    saveDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MemeChat";
                }

                File mainDirectory = new File(saveDirectory);
                if(!mainDirectory.exists()) {
                    mainDirectory.mkdirs();
                }
                // A millisecond timestamp names the copy, so the original file is never
                // overwritten.
                File resizedFile = new File(mainDirectory, TextHelper.getTimestampMillis()+".jpg");
                FileOutputStream fo = new FileOutputStream(resizedFile);
                OutImg.compress(Bitmap.CompressFormat.JPEG, 95, fo);
                fo.flush();
                fo.close();

                // From here on, selectedImagePath points at the resized JPEG, and that copy is
                // what gets uploaded.
                selectedImagePath = resizedFile.getAbsolutePath();



            }
        }

        // The callbacks chain the steps: a failure ends with showUploadError, a success moves on
        // to uploadToServer with the same remote name.
        BucketUploader.upload(selectedImagePath, memeBucket, remoteName, new BucketUploader.UploadCallback() {
            @Override
            public void onFailure() {

                showUploadError();
            }

            @Override
            public void onSuccess() {
                uploadToServer(remoteName);
            }
        }, false);

    }


    /**
     * Bucket path for a camera capture. It follows the same steps as uploadSelectedImage, but
     * reads from and then replaces photoPath.
     */
    public void uploadCapturedImage() throws IOException {
        final String remoteName;

        File fileMeme = new File(photoPath);
        String fileName = fileMeme.getName();


        String extension = MimeTypeMap.getFileExtensionFromUrl(fileMeme.toString());


        // Since createImageFile always names captures with ".jpg", the extension here is normally
        // "jpg".
        remoteName = randomString(30)+this.userId+"selfie."+extension;

        progressDialog=new ProgressDialog(new ContextThemeWrapper(TakeSelfieActivity.this, R.style.ProgressTheme));
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);

        busyFlag="1";
        progressDialog.show();


        if(photoPath!=null) {
            if (!photoPath.equals("")) {
                File imageFile = new File(photoPath);



                Bitmap bitmap = BitmapFactory
                        .decodeFile(photoPath);



                Bitmap OutImg = bitmap;
                int rotate = 0;
                try {
                    ExifInterface exif = new ExifInterface(photoPath);
                    int orientation = exif
                            .getAttributeInt(
                                    ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_NORMAL);

                    rotate = getExifRotation(orientation);




                    if (bitmap.getWidth() >= 1000 && bitmap.getHeight() >= 1000){
                        float newWidth = (float) 1080;
                        float newheight = (float) 1080;
                        float widthResizeScale = newWidth / bitmap.getWidth();
                        float heightResizeScale = newheight / bitmap.getHeight();


                        float newScale = Math.min(widthResizeScale, heightResizeScale);

                        Matrix matrix = new Matrix();
                        if (rotate != 0) {
                            matrix.preRotate(rotate);
                        }
                        matrix.postScale(newScale, newScale);

                        OutImg = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                bitmap.getHeight(), matrix, true);
                    }
                    else{

                        Matrix matrix = new Matrix();
                        if (rotate != 0) {
                            matrix.preRotate(rotate);
                        }

                        OutImg = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                bitmap.getHeight(), matrix, true);
                    }
                }

                catch (Exception e){
                    e.printStackTrace();
                }

                if (OutImg == null) {
                    showUploadError();
                    return;
                }

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();


                // The in-memory encode is only used to read the output size; the file written
                // below is what gets uploaded.
                OutImg.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

                byte[] byteArray = bytes.toByteArray();
                int imageHeight = OutImg.getHeight();
                int imageWidth = OutImg.getWidth();

                this.imageHeight=imageHeight+"";
                this.imageWidth=imageWidth+"";
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.R){
                    saveDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/MemeChat/";
                }
                else{
                    saveDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MemeChat";
                }

                File mainDirectory = new File(saveDirectory);
                if(!mainDirectory.exists()) {
                    mainDirectory.mkdirs();
                }
                File resizedFile = new File(mainDirectory, TextHelper.getTimestampMillis()+".jpg");
                FileOutputStream fo = new FileOutputStream(resizedFile);
                // The saved camera copy uses quality 85, while the gallery copy uses 95.
                OutImg.compress(Bitmap.CompressFormat.JPEG, 85, fo);
                fo.flush();
                fo.close();

                // Replacing photoPath means a later upload in this activity starts from the
                // resized copy, not the raw capture.
                photoPath = resizedFile.getAbsolutePath();

            }
        }

        // On success, uploadToServer registers the remote name; on failure, showUploadError clears
        // the busy state and closes the progress dialog.
        BucketUploader.upload(photoPath, memeBucket, remoteName, new BucketUploader.UploadCallback() {
            @Override
            public void onFailure() {
                showUploadError();
            }

            @Override
            public void onSuccess() {
                uploadToServer(remoteName);

            }
        }, false);

    }





}
