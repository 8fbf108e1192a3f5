/*
 * Lets a signed-in user choose a video, checks it, previews it on a loop and passes it with a
 * caption to an upload service. A video shared into the app first triggers a profile fetch, and
 * only accounts whose verification value is neither "0" nor "2" continue; a video picked with the
 * pick button skips that check. Either way the source is turned into a local file path, copied in
 * the background by VideoCopyTask when needed, and then handed to processSelectedVideo. That
 * method fills the shared videoPath, videoHeight and videoWidth fields, which the action-bar
 * upload item later reads to start FileUploadService.
 */
package sollaro.com.sis.Videos.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AppConstant;
import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.FileUploadService;
import sollaro.com.sis.MemeEditor.newEditor.help.DirectoryHelper;
import sollaro.com.sis.MemeEditor.newEditor.help.FileUtilsV2;
import sollaro.com.sis.MemeEditor.newEditor.help.TextHelper;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.UserProfile.viewmodel.UserProfileViewModel;

public class VideoCapActivity extends AppCompatActivity {

    private String mediaDirectory;
    private EditText captionField;
    private ImageButton pickButton;
    private TextView infoText;
    private Toolbar toolbar;
    /**
     * Absolute path of the local file being shown. It is set only after a source resolves, and the
     * upload item refuses to upload while it is empty.
     */
    private String videoPath;
    private VideoView videoView;
    private Uri selectedUri;
    /**
     * Raw metadata strings that may be null. They are forwarded unchanged as the "height" and
     * "width" extras.
     */
    private String videoHeight;
    private String videoWidth;
    private CognitoCachingCredentialsProvider credentialsProvider;
    private static SecureRandom random = new SecureRandom();
    private String userId;
    private boolean useDarkTheme;
    private ProgressBar progressBar;
    private Snackbar uploadSnackbar;
    /**
     * Holds the "veri" value of the last profile entry read. The values "0" and "2" block sharing.
     */
    private String verificationStatus = "0";
    /**
     * Read once when the instance is built. onCreate uses it to decide whether initViews runs at
     * all, so for a guest every view field stays null.
     */
    private Boolean isGuestLogin = ISharedPreferenceUtil.getInstance().getBoolean("isGuestLogin");
    private String caption;
    /**
     * Kept as a field so onDestroy can cancel a copy that is still running.
     */
    VideoCopyTask copyTask;
    private String tempPath = null;


    /**
     * The view is often getCurrentFocus(), which is null when nothing has focus. The resulting
     * exception is caught and printed, so the caller goes on.
     */
    public static void hideKeyboard(Context ctx, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the user id as both "uname" and "user", plus the session token. The answer arrives
     * later through handleProfileResponse.
     */
    private void loadUserProfile() {
        Map<String, String> postParam = new HashMap<>();
        postParam.put("uname", userId);
        postParam.put("a", "1");
        postParam.put("user", userId);
        postParam.put("token", MemeKernel.getInstance().getToken());

        // The observer is tied to this activity's lifecycle, so no response is delivered after the
        // activity is destroyed.
        new ViewModelProvider(this)
                .get(UserProfileViewModel.class)
                .fetchProfile(postParam)
                .observe(this, this::handleProfileResponse);
    }

    private void bindPickClick() {


        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickVideo();
            }
        });
    }

    /**
     * Initializes all the views and sets up click bindings
     */
    private void initViews() {

        // userId must be read before loadUserProfile runs further down in this method, because the
        // request is built from it.
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        useDarkTheme=MemeKernel.getInstance().isDarkTheme();


        videoView = findViewById(R.id.video_view);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping keeps the preview playing until the user uploads or leaves.
                mp.setLooping(true);
            }
        });
        pickButton = findViewById(R.id.pick_button);

        infoText = findViewById(R.id.video_info_text);
        captionField = findViewById(R.id.video_caption_field);
        toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.progress);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if(useDarkTheme) {

                getSupportActionBar().setTitle("");

                // In the dark theme the pick icon is tinted white so it shows on the dark
                // background.
                pickButton.setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
            }else{

                getSupportActionBar().setTitle("");
            }
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // From API 30 the folder sits under the public Pictures directory; on older versions it
        // sits at the storage root. mkdir creates only the last folder level.
        if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {

            mediaDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/MemeChat/";
        }else{

            mediaDirectory = Environment.getExternalStorageDirectory() + "/MemeChat/";
        }
        File file = new File(mediaDirectory);
        if (!file.exists())
            file.mkdir();
        credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(),
                "YOUR_COGNITO_IDENTITY_POOL_ID", Regions.AP_SOUTH_1);

        // Intent handling
        Intent intent = getIntent();
        // This extra is present only when another app shares a video here. Without it the screen
        // waits for the pick button.
        selectedUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (selectedUri != null) {
            // The profile check needs the network. When offline, a dialog that cannot be cancelled
            // offers only OKAY, which leaves the screen.
            if (CheckInternet.isConnected(this)) {
                progressBar.setVisibility(View.VISIBLE);
                loadUserProfile();
            } else {
                new CFAlertDialog.Builder(this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Uh-oh..")
                        .setCancelable(false)
                        .setMessage("Looks like you aren't connected to the internet! Connect & try again!")

                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) ->
                                dismissAndExit(dialog, which))
                        .show();
            }
        }

        setupListeners();

    }

     //handle profile fetch response

    private void handleProfileResponse(JSONObject response) {

        if (response != null) {
            checkEligibility(response);

        }
    }

    /**
     * Dismisses the dialog and then leaves through onBackPressed, which may open the main screen
     * instead of simply closing.
     */
    private void dismissAndExit(DialogInterface dialog, int which) {
        dialog.dismiss();
        onBackPressed();
    }

    /**
     * Behaves the same as dismissAndExit; it is the CANCEL action of the eligibility dialog.
     */
    private void dismissAndCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
        onBackPressed();
    }

    /**
     * Closes this screen first and then opens the verification page in a viewer app.
     */
    private void openVerificationPage(DialogInterface dialog, int which) {
        onBackPressed();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://verification.example/apply"));
        startActivity(intent);
    }

    /**
     * These restore handlers show the picker and its hint again when an error dialog is closed, so
     * the user can choose another video even if an earlier pass hid them.
     */
    private void restoreViewsForLongVideo(DialogInterface dialog, int which) {
        infoText.setVisibility(View.VISIBLE);
        pickButton.setVisibility(View.VISIBLE);
        dialog.dismiss();
    }

    private void restoreViewsForFormatError(DialogInterface dialog, int which) {
        pickButton.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.VISIBLE);
        dialog.dismiss();
    }

    private void restoreViewsForDurationError(DialogInterface dialog, int which) {
        pickButton.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.VISIBLE);
        dialog.dismiss();
    }

    private void restoreViewsForUnsupportedFormat(DialogInterface dialog, int which) {
        pickButton.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.VISIBLE);
        dialog.dismiss();
    }


    private void setupListeners() {
        bindPickClick();
    }

    /**
     * Hides the spinner started by initViews, then handles each entry of the "a" array in turn.
     * Any missing key or wrong type throws and ends the loop inside the catch below.
     */
    private void checkEligibility(JSONObject jObj) {
        progressBar.setVisibility(View.GONE);
        try {
            JSONArray entries = jObj.optJSONArray("a");
            if (entries != null && entries.length() > 0) {
                for (int x = 0; x < entries.length(); x++) {
                    JSONObject entry = entries.getJSONObject(x);

                    // The status sits at entry.user.row.veri. Any value other than "0" or "2", for
                    // example "1", allows the shared video to go through.
                    verificationStatus = entry.getJSONObject("user").getJSONObject("row").getString("veri");
                    if (!verificationStatus.equals("0") && !verificationStatus.equals("2")) {

                        // The string "performVideoCopy" is a signal that the URI cannot be read as
                        // a path directly. For that case the content is copied off the main thread
                        // and processing resumes in VideoCopyTask.onPostExecute.
                        String copiedPath = FileUtilsV2.getFilePath(this, selectedUri, false);
                        if (!StringUtils.isEmpty(copiedPath)) {

                            if (copiedPath.equals("performVideoCopy")) {
                                progressBar.setVisibility(View.VISIBLE);
                                copyTask = new VideoCopyTask(selectedUri);
                                copyTask.execute();
                            } else {
                                videoPath = copiedPath;
                                processSelectedVideo();
                            }
                        } else {
                            Toast.makeText(this, "Some error occurred", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        new CFAlertDialog.Builder(this)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                .setTitle("Upload Videos")
                                .setCancelable(false)
                                .setMessage(ISharedPreferenceUtil.getInstance().getStringWithDefault("videoEligibility", "You are not eligible to upload Videos yet! You need to cross 1000 points to unlock this feature or you can apply for verification below:"))

                                .addButton("APPLY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> openVerificationPage(dialog, which))
                                .addButton("CANCEL", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dismissAndCancel(dialog, which))
                                .show();

                    }
                }
            }
        } catch (Exception error) {

        }

    }

    /**
     * Opens the gallery video picker with request code 3, which onActivityResult matches. Without
     * permission it asks first, and onRequestPermissionsResult opens the same picker.
     */
    private void pickVideo() {

        if (hasStoragePermissions()) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 3);
        } else {
            requestStoragePermissions();
        }


    }

    /**
     * Reads the duration, height and width from the file at videoPath. It then sorts the video
     * into one of three results: unsupported extension, too long, or accepted and previewed. An
     * empty path does nothing.
     */
    private void processSelectedVideo() {


        if (!StringUtils.isEmpty(videoPath)) {



            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            long timeInMilliSec;
            try {
                // A bad path or a missing duration throws a RuntimeException here (parseLong of
                // null fails too). The retriever is released, a toast is shown, and no dimensions
                // are stored.
                retriever.setDataSource(videoPath);

                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                timeInMilliSec = Long.parseLong(time);
            } catch (RuntimeException e) {
                try {
                    retriever.release();
                } catch (java.io.IOException ignored) {
                }
                Toast.makeText(this, "Some error occurred", Toast.LENGTH_SHORT).show();
                return;
            }

            // These are read before release because the retriever cannot be queried after it is
            // released.
            videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            try {
                retriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }

            // Only these six exact endings pass. "clip.Mp4" fails here, while "clip.mov" passes
            // and is turned away by the mp4-only check further down.
            if (!videoPath.endsWith(".mp4") && !videoPath.endsWith(".flv")
                    && !videoPath.endsWith(".mov") && !videoPath.endsWith(".MP4") &&
                    !videoPath.endsWith(".FLV") && !videoPath.endsWith(".MOV")) {
                new CFAlertDialog.Builder(this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Meme Chat")
                        .setMessage("Unsupported format! We only support mp4 format for now!")

                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> restoreViewsForUnsupportedFormat(dialog, which))
                        .show();

            } else if (timeInMilliSec / 1000 <= 60) {

                // The duration is whole seconds by integer division. For example 60999 ms gives 60
                // and is accepted, while 61000 ms gives 61 and gets the too-long dialog.
                try {

                    // The size is in units of 1024 bytes: 5,242,880 bytes gives 5120.
                    long sizeInt = new File(videoPath).length() / 1024;


                    Log.d("Size of Video before compression", String.format("Size : %d MB", sizeInt));
                    if (videoPath.endsWith(".mp4") || videoPath.endsWith(".MP4")) {

                        // A File length is never negative, so this branch always starts the
                        // preview.
                        if (sizeInt >= 0) {

                            File srcFile = new File(videoPath);
                            videoView.setVisibility(View.VISIBLE);
                            Uri uriForVideo = Uri.fromFile(srcFile);
                            videoView.setVideoURI(uriForVideo);
                            videoView.start();
                        } else {
                            new CFAlertDialog.Builder(this)
                                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                    .setTitle("Meme Chat")
                                    .setMessage("Video too long homie! We only support a maximum video length of 60 seconds!")

                                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> restoreViewsForLongVideo(dialog, which))
                                    .show();

                        }
                    } else {
                        new CFAlertDialog.Builder(this)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                .setTitle("Meme Chat")
                                .setMessage("Unsupported format! We only support mp4 format for now!")

                                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> restoreViewsForFormatError(dialog, which))
                                .show();
                    }

                    // The dialogs shown just above do not block, so these lines run on every path
                    // of the try. The OKAY handlers show the picker again after a rejection.
                    pickButton.setVisibility(View.GONE);
                    infoText.setVisibility(View.GONE);

                } catch (Exception ex) {
                    Throwable cause = ex.getCause();

                }

            } else {

                new CFAlertDialog.Builder(this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Meme Chat")
                        .setMessage("Video too long homie! We only support a maximum video length of 60 seconds!")

                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> restoreViewsForDurationError(dialog, which))
                        .show();
            }
        }

    }

    /**
     * Both read and write storage must be granted before the picker opens.
     */
    public boolean hasStoragePermissions() {
        int readcoarse_location = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int writeexternal_storage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        return readcoarse_location == PackageManager.PERMISSION_GRANTED &&
                writeexternal_storage == PackageManager.PERMISSION_GRANTED;

    }

    public void requestStoragePermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                3333);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 3, the video picker, is handled. A cancelled
        // pick leaves the screen as it was.
        if (resultCode == RESULT_OK && requestCode == 3) {

            // Resolved the same way as a shared video. The "performVideoCopy" value starts a
            // background copy; any other non-empty value is used as the path.
            String copiedPath = FileUtilsV2.getFilePath(this, data.getData(), false);
            if (!StringUtils.isEmpty(copiedPath)) {

                if (copiedPath.equals("performVideoCopy")) {
                    progressBar.setVisibility(View.VISIBLE);
                    copyTask = new VideoCopyTask(data.getData());
                    copyTask.execute();
                } else {
                    videoPath = copiedPath;
                    processSelectedVideo();
                }
            } else {
                Toast.makeText(this, "Some error occurred", Toast.LENGTH_SHORT).show();
            }


        }
    }

    @Override
    public void onBackPressed() {
        // When this screen is the only one in its task, as when it was opened from a share, going
        // back opens the main screen instead of leaving the app.
        if (isTaskRoot()) {
            startActivity(new Intent(this, NewNavMainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_capture_activity);
        // Guests get a login dialog and none of the views are set up. This is why onPause and
        // onResume check videoView for null.
        if (isGuestLogin){

            AppConstant.showGuestLoginDialog(getSupportFragmentManager(), 1);

        }
        else {

            initViews();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_video_activity, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (copyTask != null) {
            copyTask.cancel(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {

            // Both a caption and a resolved video are needed. Either one missing gives the same
            // toast.
            if (!captionField.getText().toString().isEmpty()) {
                if (!StringUtils.isEmpty(videoPath)) {

                    hideKeyboard(this, getCurrentFocus());

                    AttributionService.logEvent("Video_Created", null);

                    caption = captionField.getText().toString();
                    Intent intent = new Intent(VideoCapActivity.this, FileUploadService.class);
                    intent.putExtra("file", videoPath);
                    intent.putExtra("height", videoHeight);
                    intent.putExtra("width", videoWidth);
                    // escapeJava turns control and non-ASCII characters into escape sequences. For
                    // example, a line break becomes a backslash followed by n before it goes into
                    // the "cap" extra.
                    intent.putExtra("cap", StringEscapeUtils.escapeJava(caption));
                    // From Android O a service that is started while work continues must be
                    // started as a foreground service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        startForegroundService(intent);
                    } else {

                        startService(intent);
                    }

                    // setDuration(2000) replaces LENGTH_LONG, so the message stays for two
                    // seconds.
                    uploadSnackbar = Snackbar.make(findViewById(R.id.video_cap_activity_constraintlayout), "Your video is being uploaded! You'll be notified once its complete \ud83e\udd70", Snackbar.LENGTH_LONG).setDuration(2000).setBackgroundTint(getResources().getColor(R.color.colorPowderBlue));
                    uploadSnackbar.addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            // Only a timeout closes the screen. A swipe or a replacing snackbar
                            // leaves the user here while the upload continues in the service.
                            switch (event) {

                                case Snackbar.Callback.DISMISS_EVENT_TIMEOUT:

                                    finish();
                                    break;
                            }
                        }
                    });
                    uploadSnackbar.show();


                } else {
                    Toast.makeText(VideoCapActivity.this, "Please enter all fields!", Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(VideoCapActivity.this, "Please enter all fields!", Toast.LENGTH_LONG).show();

            }

            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The indexes follow the order of the request array: write first, then read. Only when
        // both are granted does the picker open, with the same request code 3.
        if (requestCode == 3333 && grantResults.length > 0) {
            boolean write_external_storageAccept = grantResults[0]
                    == PackageManager.PERMISSION_GRANTED;
            boolean read_external_storageAccept = grantResults[1]
                    == PackageManager.PERMISSION_GRANTED;
            if (write_external_storageAccept && read_external_storageAccept) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 3);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the looping preview that onPause stopped. Before any video is set, start has
        // nothing to play.
        if (videoView != null) {
            videoView.start();
        }
    }

    /**
     * helper class to asynchronously copy the video to temp dir.
     */
    public class VideoCopyTask extends AsyncTask<Void, Void, String> {

        /**
         * The content URI to copy. It comes either from the share intent or from the picker
         * result.
         */
        Uri videoUri;

        public VideoCopyTask(Uri videoUri) {
            this.videoUri = videoUri;

        }

        @Override
        protected String doInBackground(Void... voids) {

            // A URI with no resolvable file name gives null, which onPostExecute reports as an
            // error.
            if (!TextUtils.isEmpty(FileUtilsV2.getFileName(videoUri))) {


                // The copy is always named with a millisecond timestamp and ".mp4", so it passes
                // the extension checks in processSelectedVideo whatever the source format was.
                File tempExampleVideo = new File(DirectoryHelper.getVideoDirectory(VideoCapActivity.this), TextHelper.getTimestampMillis() + ".mp4");
                FileUtilsV2.copyUriContent(VideoCapActivity.this, videoUri, tempExampleVideo);
                return tempExampleVideo.getAbsolutePath();

            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so it can touch views and videoPath. Because onDestroy
            // cancels the task, this does not run after the activity is gone.
            progressBar.setVisibility(View.GONE);
            if (result != null) {

                videoPath = result;
                processSelectedVideo();

            } else {
                Toast.makeText(VideoCapActivity.this, "Some error occurred!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
