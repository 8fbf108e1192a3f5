/*
 * Lets the user pick a new cover picture from the gallery, preview it, and upload it by one of two
 * routes chosen by the cached "aws" preference. In the S3 route the image goes to a bucket, then a
 * form post sends the stored object name. In the direct route the image goes to the server as a
 * multipart post. initViews reads cached preferences, shows the cached cover, and asks for the
 * profile so the cover can be refreshed. The upload button checks storage permissions before
 * opening the gallery, and onActivityResult resolves the picked file and starts the chosen upload.
 * Both routes rotate the bitmap by its EXIF orientation and shrink large images; progressDialog
 * and uploadInProgress are shared between the start and the completion callbacks of the S3 route.
 */
package sollaro.com.sis.ProfileSection.fragment;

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
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crowdfire.cfalertdialog.CFAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.BucketUploader;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.MemeEditor.newEditor.help.FileUtilsV2;
import sollaro.com.sis.MemeEditor.newEditor.help.TextHelper;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.UserProfile.viewmodel.UserProfileViewModel;

public class TabCoverFragment extends Fragment {
    private ImageView coverImage;
    private AppCompatButton uploadButton;
    /**
     * imagePath first holds the picked file's path; the S3 route replaces it with the path of the
     * re-encoded copy it saves. awsEnabled selects the route ("1" for S3, "0" for direct, anything
     * else uploads nothing). dpLink is the prefix put before a cover file name to build the image
     * URL, and dpBucket is the S3 target bucket.
     */
    private String imagePath,memeBucket,ipid,awsEnabled,dpLink,dpBucket,storageDir;
    private CognitoCachingCredentialsProvider credentialsProvider;
    private Uri selectedImageUri;
    // 0 for not in progress and 1 for uploading in progress
    private String uploadInProgress, userId;
    /**
     * Created by uploadCoverToS3 or by UploadCoverTask.onPreExecute, and dismissed by whichever
     * callback ends that upload, so it must exist before any dismiss runs.
     */
    private ProgressDialog progressDialog;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Every time the view is created, initViews redoes the whole setup, including a fresh
        // profile request.
        View view = inflater.inflate(R.layout.fragment_cover, container, false);
        initViews(view);
        return view;
    }
    // Checks whether a permission is granted, needs an explanation, or should not be asked again.
    private int permissionState(@NonNull Activity activity, @NonNull String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return PERMISSIONSTATEDONTASK;
            }
            return PERMISSIONSTATEEXPLAINREQUIRED;
        }
        return PERMISSIONSTATEGRANTED;
    }

    // Request the user's profile and show its cover picture
    private void fetchProfile() {
        // The request sends action "a"="1", the same user id under both "uname" and "user", and
        // the session token.
        Map<String,String> request;
        request = new HashMap<>();
        request.put("a","1");
        request.put("uname",userId);
        request.put("user",userId);
        request.put("token", MemeKernel.getInstance().getToken());
        UserProfileViewModel viewModel = new ViewModelProvider(getActivity()).get(UserProfileViewModel.class);
        // The observer is bound to the activity's lifecycle, not the fragment's, so it keeps
        // delivering after this fragment's view is gone while the activity lives.
        viewModel.fetchProfile(request).observe(getActivity(),profile -> handleProfileResponse(profile));
    }

    /**
     * One SecureRandom shared by all instances supplies the characters for S3 object names.
     */
    private static SecureRandom random = new SecureRandom();
    private String randomString(int len)
    {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            // nextInt(62) gives an index from 0 to 61, so each character is drawn uniformly from
            // ALPHABET; a len of 30 gives 30 such characters.
            sb.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }
    /**
     * A 62-character compile-time constant, so using it in randomString before this declaration is
     * legal.
     */
    static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    // We launch gallery with this Code.
    private void pickImageFromGallery() {
        // Calling Intent to pick cover picture
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The picked image comes back through onActivityResult under REQUEST_CODE_.
        startActivityForResult(intent, REQUEST_CODE_);
    }

    // Upload the latest cover picture to server, after uploading to AWS S3
    private void submitCoverUpdate(String url, String username, String cover) {
        class SubmitCover extends AsyncTask<String, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                uploadInProgress = "1";
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("uname", userId));
                nameValuePairs.add(new BasicNameValuePair("token", MemeKernel.getInstance().getToken()));
                nameValuePairs.add(new BasicNameValuePair("new", "1"));
                nameValuePairs.add(new BasicNameValuePair("newfile", cover));
                try {
                    // A default client with no explicit timeouts, unlike the 5000 ms ones set in
                    // postMultipartFile.
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "cover.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    //Execute HTTP Post Request
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    // Integer division keeps only the status class; for example 201 / 100 = 2
                    // counts as success, while 404 / 100 = 4 yields null.
                    if (response.getStatusLine().getStatusCode() / 100 != 2) {
                        return null;
                    }
                } catch (ClientProtocolException e) {
                    e.getCause();
                    return null;
                } catch (IOException e) {
                    e.getCause();
                    return null;
                }
                // Returns "success" only when the request completed with a 2xx answer; otherwise
                // null.
                return "success";

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Runs on the main thread, so resetting the flag and closing the dialog here is
                // ordered after the background post.
                uploadInProgress = "0";
                progressDialog.dismiss();
                if (result == null) {
                    Toast.makeText(getContext(), "Some error occurred! Please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The OK button reloads the profile, then leaves the screen with onBackPressed
                // before closing the dialog.
                new CFAlertDialog.Builder(getActivity())
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Meme Chat")
                        .setMessage("Cover Picture successfully updated!")
                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            // Reload the profile, then leave the screen
                            fetchProfile();
                            getActivity().onBackPressed();
                            dialog.dismiss();
                        })
                        .show();
            }
        }
        SubmitCover submitCoverTask = new SubmitCover();
        submitCoverTask.execute(url, username, cover);
    }

    /**
     * Values returned by permissionState; onRequestPermissionsResult only compares against
     * PERMISSIONSTATEDONTASK.
     */
    private int PERMISSIONSTATEGRANTED = 0;
    private int PERMISSIONSTATEDONTASK = 2;
    private int PERMISSIONSTATEEXPLAINREQUIRED = 1;

    // Response of fetching user's current profile from API
    private void handleProfileResponse(JSONObject response) {
        // A null response changes nothing, so the cover loaded from the cached preference stays on
        // screen.
        if (response != null) {
            loadCoverFromResponse(response);
        }
    }


    /**
     * The preference fields have to be read first, because fetchProfile needs userId and the Glide
     * load needs dpLink.
     */
    private void initViews(View view) {
        awsEnabled = ISharedPreferenceUtil.getInstance().getString("aws");
        memeBucket = ISharedPreferenceUtil.getInstance().getString("meme_bucket");
        dpBucket = ISharedPreferenceUtil.getInstance().getString("dp_bucket");
        ipid = ISharedPreferenceUtil.getInstance().getString("ipid");
        dpLink = ISharedPreferenceUtil.getInstance().getString("dplink");
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        coverImage = view.findViewById(R.id.coverImage);
        uploadButton = view.findViewById(R.id.uploadButton);
        // Start the AWS transfer service
        getActivity().getApplicationContext().startService(new Intent(getActivity().getApplicationContext(), TransferService.class));

        fetchProfile();
        // Shows the cover name cached from the last profile response, at a 500×500 override, until
        // loadCoverFromResponse replaces it.
        Glide.with(getActivity())
                .load(dpLink + ISharedPreferenceUtil.getInstance().getString("coverPic"))
                .apply(RequestOptions.overrideOf(500, 500))
                .into(coverImage);
        // After clicking on upload, pick up a picture from gallery
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both storage permissions must already be granted; otherwise the request result
                // decides in onRequestPermissionsResult whether the gallery opens.
                if (hasStoragePermissions()) {
                    pickImageFromGallery();
                } else {
                    requestStoragePermissions();
                }
            }
        });
    }

    // Load the cover picture from the profile response
    private void loadCoverFromResponse(JSONObject response) {
        // Response for fetching profile is stored in JSONArray
        try {
            // Expects {"a":[{"user":{"row":{"cover":...}}}, ...]}. A missing or empty array leaves
            // everything unchanged.
            JSONArray profileData = response.optJSONArray("a");
            if (profileData != null && profileData.length() > 0) {
                // With several elements, each one overwrites the cache and the image, so the last
                // element wins.
                for (int i = 0; i < profileData.length(); i++) {
                    JSONObject initialResponse = null;
                    initialResponse = profileData.getJSONObject(i);
                    // A missing key throws a JSONException, which the catch below absorbs;
                    // elements handled before the failing one stay applied.
                    String coverPic = initialResponse.getJSONObject("user").getJSONObject("row").getString("cover");
                    // Cache the latest cover picture of the user
                    ISharedPreferenceUtil.getInstance().putString("coverPic", coverPic);
                    Glide.with(getActivity())
                            .load(dpLink + coverPic)
                            .apply(RequestOptions.overrideOf(500, 500))
                            .into(coverImage);

                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Returns true only when both write and read external storage are granted.
     */
    public boolean hasStoragePermissions() {
        int writePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * The order write-then-read matters: onRequestPermissionsResult reads grantResults[0] as write
     * and grantResults[1] as read.
     */
    public void requestStoragePermissions() {
        // Request write and read external storage permissions.
        requestPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                STORAGE_PERMISSION_CODE);
    }
    /**
     * Direct multipart upload used when the "aws" preference is "0". The arguments are (url,
     * fieldName, filePath). The success dialog is shown only when a reply is received.
     */
    class UploadCoverTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... values) {
            // Any response body yields true, whatever the HTTP status; only a null from a parse or
            // I/O failure yields false.
            return postMultipartFile(values[0], values[1], values[2]) != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (!Boolean.TRUE.equals(result)) {
                Toast.makeText(getContext(), "Some error occurred! Please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            // The success dialog is shown 500 ms after the progress dialog closes.
            coverImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new CFAlertDialog.Builder(getActivity())
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                            .setTitle("Meme Chat")
                            .setMessage("Cover Picture successfully updated!")
                            .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                // Reload the profile, then leave the screen
                                fetchProfile();
                                getActivity().onBackPressed();
                                dialog.dismiss();
                            })
                            .show();
                   }
            }, 500);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created and shown before doInBackground starts, and not cancelable, so the user
            // waits for onPostExecute.
            progressDialog = new ProgressDialog(new ContextThemeWrapper(getActivity(), R.style.theme_dialog_alert));
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait..");
            progressDialog.show();
        }
    }

    /**
     * Builds a client with 5000 ms connection and socket timeouts and HTTP/1.1, plus a
     * browser-compatible multipart body with a fixed boundary. For a non-empty filePath, it
     * decodes, rotates and scales the image, re-encodes it as JPEG, and adds it under fieldName
     * with "uname" and "token" text parts. It returns the response body as a string, or null if a
     * ParseException or IOException occurs; an empty filePath sends a body with no parts.
     */
    public String postMultipartFile(String url, String fieldName, String filePath) {
        String responseString = null;
        BasicHttpParams params = new BasicHttpParams();
        int timeout = 5000;
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
        HttpClient httpClient = new DefaultHttpClient(params);
        httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        builder.setBoundary("AaB03x87yxdkjnxvi7");
        if (filePath != null && !filePath.equals("")) {
            File originalFile = new File(filePath);
            if (!originalFile.exists()) {
                originalFile.exists();
            }
            ExifInterface exif = null;
            Bitmap originalImage = BitmapFactory.decodeFile(filePath);
            Bitmap bitmap = originalImage;
            try {
                exif = new ExifInterface(filePath);
                int orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL
                );
                int angle = TabCoverFragment.exifRotationDegrees(orientation);
                // Scaling happens only when both sides are at least 1000 px. The factor
                // min(1080/w, 1080/h) brings the larger side to 1080. For example, 4000×3000 gives
                // min(0.27, 0.36) = 0.27, or about 1080×810, while 1200×900 is only rotated.
                if (originalImage.getWidth() >= 1000 && originalImage.getHeight() >= 1000) {
                    int IMAGE_MAX_SIZE = 1080;
                    float scaleFactor = Math.min((float) IMAGE_MAX_SIZE / originalImage.getWidth(), (float) IMAGE_MAX_SIZE / originalImage.getHeight());
                    Matrix matrix = new Matrix();
                    if (0 != orientation) {
                        // The rotation is applied before the uniform scale, so the output is the
                        // rotated image shrunk to fit 1080.
                        matrix.preRotate(angle);
                    }
                    matrix.postScale(scaleFactor, scaleFactor);
                    Bitmap resizedBitmap = Bitmap.createBitmap(originalImage, 0, 0, originalImage.getWidth(), originalImage.getHeight(), matrix, true);
                    bitmap = resizedBitmap;

                } else {
                    Matrix matrix = new Matrix();
                    if (0 != orientation) {
                        matrix.preRotate(angle);
                    }
                    // Smaller images are only rotated; with an angle of 0 the matrix is the
                    // identity.
                    bitmap = Bitmap.createBitmap(originalImage, 0, 0, originalImage.getWidth(), originalImage.getHeight(), matrix, true);
                }
            } catch (Exception ex) {
                // If EXIF reading or bitmap creation fails, bitmap remains the decoded original
                // and is sent unrotated.
                ex.getCause();
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Quality 50 keeps the direct upload small.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            byte[] data = bos.toByteArray();
            // The content type is the text after the first "." in the whole path; for example
            // "/sdcard/pic.jpg" gives "jpg". The part's file name is the original file's name.
            builder.addBinaryBody(fieldName, data, org.apache.http.entity.ContentType.create(filePath.substring(filePath.indexOf(".") + 1, filePath.length())), originalFile.getName());
            builder.addTextBody("uname", userId, org.apache.http.entity.ContentType.TEXT_PLAIN);
            builder.addTextBody("token", MemeKernel.getInstance().getToken());
        }
        HttpPost postRequest = new HttpPost(url);
        postRequest.setHeader("Authorization", "Basic " + "ZGV2OmRldg==");
        try {
            HttpEntity httpEntity = builder.build();
            postRequest.setEntity(httpEntity);
            HttpResponse response = httpClient.execute(postRequest);
            // Reading response
            HttpEntity r_entity = response.getEntity();

            // The whole body is read as a string, and the status line is not inspected.
            String xmlString = EntityUtils.toString(r_entity);
            responseString = xmlString;
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return responseString;
    }

    /**
     * Saves a rotated, scaled JPEG copy of imagePath and uploads it to dpBucket under a new name.
     * When that succeeds, it passes the name to submitCoverUpdate, which closes the progress
     * dialog. An IOException while writing the copy propagates to the caller.
     */
    public void uploadCoverToS3() throws IOException {
        File fileToUpload = new File(imagePath);
        String fileName = fileToUpload.getName();
        // getting the extension of the image
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileToUpload.toString());
        // The object name is 30 random characters, then the user id, then the picked file's
        // extension; for example, user "42" with a .png file gives "<30 chars>42.png", even though
        // the uploaded copy is JPEG.
        String newFileName = randomString(30) + userId + "." + extension;

        AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);
        new TransferUtility(s3Client, getActivity().getApplicationContext());
        // The dialog is shown before any processing, so each exit below must dismiss it.
        progressDialog = new ProgressDialog(new ContextThemeWrapper(getActivity(), R.style.theme_dialog_alert));
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        uploadInProgress = "1";
        progressDialog.show();

        // Rotate and scale the picture, then save it in the MemeChat directory before uploading
        if (imagePath != null && !imagePath.equals("")) {
            File originalFile = new File(imagePath);
            if (!originalFile.exists()) {
                originalFile.exists();
            }
            ExifInterface exif = null;
            Bitmap originalImage = BitmapFactory.decodeFile(imagePath);
            // A file that does not decode as an image ends the upload here, with the flag reset
            // and an error toast.
            if (originalImage == null) {
                uploadInProgress = "0";
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Some error occurred! Please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            Bitmap bitmap = originalImage;
            try {
                exif = new ExifInterface(imagePath);
                int orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL
                );
                int angle = TabCoverFragment.exifRotationDegrees(orientation);
                if (originalImage.getWidth() >= 1000 && originalImage.getHeight() >= 1000) {
                    int IMAGE_MAX_SIZE = 1080;
                    float scaleFactor = Math.min((float) IMAGE_MAX_SIZE / originalImage.getWidth(), (float) IMAGE_MAX_SIZE / originalImage.getHeight());
                    Matrix matrix = new Matrix();
                    if (0 != orientation) {
                        matrix.preRotate(angle);
                    }
                    matrix.postScale(scaleFactor, scaleFactor);
                    Bitmap resizedBitmap = Bitmap.createBitmap(originalImage, 0, 0, originalImage.getWidth(), originalImage.getHeight(), matrix, true);
                    bitmap = resizedBitmap;

                } else {
                    Matrix matrix = new Matrix();
                    if (0 != orientation) {
                        matrix.preRotate(angle);
                    }
                    bitmap = Bitmap.createBitmap(originalImage, 0, 0, originalImage.getWidth(), originalImage.getHeight(), matrix, true);
                }
            } catch (Exception ex) {
                ex.getCause();
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            byte[] data = bos.toByteArray();
            // From Android 11 (R) on, the copy goes under the public Pictures directory; below
            // that it goes under the external storage root, both in a "MemeChat" folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/MemeChat";
            } else {
                storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MemeChat";
            }
            File dir = new File(storageDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Naming the file by current millisecond time keeps successive copies from overwriting
            // one another.
            File file = new File(dir, TextHelper.getTimestampMillis() + ".jpg");
            // If opening or writing the file fails, an IOException propagates to onActivityResult,
            // which closes the progress dialog and resets uploadInProgress.
            FileOutputStream fOut = new FileOutputStream(file);
            // This quality-85 encoding is the one written to disk and uploaded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
            fOut.flush();
            fOut.close();
            // From here on imagePath points to the processed copy, which is what BucketUploader
            // sends.
            imagePath = file.getAbsolutePath();

        }
        // The progress dialog stays open through the S3 transfer and the server post, and closes
        // only in onFailure or in SubmitCover's onPostExecute.
        BucketUploader.upload(imagePath, dpBucket, newFileName, new BucketUploader.UploadCallback() {
            @Override
            public void onFailure() {
                uploadInProgress = "0";
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Some error occurred! Please try again", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess() {
                // Send the uploaded file name to the server
                submitCoverUpdate("", "", newFileName);

            }
        }, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gallery pick is handled; the settings screen opened with request code
        // 1000 returns here and is ignored.
        if (requestCode == REQUEST_CODE_ && resultCode == Activity.RESULT_OK) {
            if (data.getData() != null) {
                selectedImageUri = data.getData();

                // getFilePath can return null or an empty string for URIs that cannot be resolved to a
                // file. Both cases are handled by the blank check below.
                imagePath = FileUtilsV2.getFilePath(
                        getContext(),
                        selectedImageUri,
                        true
                );

                // If the path can't be resolved, a toast is shown and no upload starts.
                if (!StringUtils.isEmpty(imagePath)) {
                    // Show the picked image as the cover
                    Glide.with(getActivity())
                            .load(new File(imagePath)).into(coverImage);
                    // Check internet connection here and then proceed to an API request or AWS Upload
                    if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {
                        // Connectivity is checked before choosing a route; without a connection,
                        // only the preview and the no-internet dialog appear.
                        if (awsEnabled.equals("1")) {
                            // Upload to AWS S3
                            try {
                                uploadCoverToS3();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Undoes the state set inside uploadCoverToS3 when writing the
                                // processed copy fails.
                                uploadInProgress = "0";
                                progressDialog.dismiss();
                                Toast.makeText(getContext(), "Some error occurred! Please try again", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Any awsEnabled value other than "1" or "0" leaves only the preview,
                            // with no upload.
                            if (awsEnabled.equals("0")) {
                                // Upload the file directly to the server
                                new UploadCoverTask().execute(BaseUrlFetcher.getBaseUrl() + "cover.php", "file", imagePath);
                            }
                        }
                    } else {
                        // Show no internet dialog message, when there's no internet!
                        CustomDialogBox.showNoInternetDialog((AppCompatActivity) getActivity());
                    }
                } else
                    Toast.makeText(getContext(), "Some error occurred!", Toast.LENGTH_SHORT).show();

            }
        }
    }
    // We launch gallery with this Code.
    private static final int REQUEST_CODE_ = 11111;
    /**
     * Must match the code passed in requestStoragePermissions for onRequestPermissionsResult to
     * react.
     */
    private static final int STORAGE_PERMISSION_CODE = 3333;
    /**
     * Converts the EXIF rotate tags to 90, 180 or 270 degrees; every other value, including
     * normal, flips and undefined, gives 0. For example, ORIENTATION_ROTATE_270 gives 270.
     */
    private static int exifRotationDegrees(int orientation) {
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Responses to any other request code, or with no results, are ignored.
        if (requestCode == STORAGE_PERMISSION_CODE && grantResults.length > 0) {

            // Check if both permissions granted
            boolean writeSdcard = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean readSdcard = grantResults[1] == PackageManager.PERMISSION_GRANTED;

            // Once both are granted, the gallery opens right away, so the user doesn't need to tap
            // again.
            if (writeSdcard && readSdcard) {
                pickImageFromGallery();
            } else {
                // The settings dialog appears whenever the write permission is in the no-ask
                // state, on any SDK level; in every other denied case nothing is shown, and the
                // next tap asks again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && permissionState(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSIONSTATEDONTASK) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("To upload cover image from Gallery, we need to access media on your device!");
                    builder.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(  Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                    intent.setData(uri);
                                    // The settings result comes back with code 1000, which
                                    // onActivityResult does not handle, so the user has to tap
                                    // upload again.
                                    startActivityForResult(intent, 1000);
                                }
                            }
                    );
                    builder.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }
                    );

                    builder.show();

                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        if (permissionState(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSIONSTATEDONTASK) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("To upload cover image from Gallery, we need to access media on your device!");
                            builder.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent = new Intent(  Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                            intent.setData(uri);
                                            startActivityForResult(intent, 1000);
                                        }
                                    }
                            );
                            builder.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }
                            );

                            builder.show();
                        }
                    }
                }
            }
        }
    }
}
