/*
 * Opens the image picker at once and again on a tap of the preview, then copies the picked content
 * into a fixed cache file. On upload, that file goes to the bucket named by the meme_bucket
 * preference under a time-and-user key, and success there triggers the post2.php request. Every
 * outcome passes through done, which toasts on the UI thread and either finishes or re-enables the
 * button.
 */
package sollaro.com.sis.RequestedSection.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.BucketUploader;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

/**
 * Uploads a meme for a requested card (extra "rcid"; "dailyTask" = 1 when opened from a daily
 * task): the picked image goes to the meme bucket, then its key is posted to post2.php with the
 * card id as tid, which counts it toward the card.
 */
public class UploadRCActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult checks, so other results are ignored.
     */
    private static final int PICK_IMAGE = 1;

    private String rcId;
    /**
     * Null until an image has been copied; upload refuses to start without it.
     */
    private String filePath;
    private ImageView preview;
    private EditText captionText;
    private Button uploadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_rc);
        rcId = getIntent().getStringExtra("rcid");
        preview = findViewById(R.id.rc_preview);
        captionText = findViewById(R.id.rc_caption);
        uploadButton = findViewById(R.id.rc_upload);
        preview.setOnClickListener(v -> pickImage());
        uploadButton.setOnClickListener(v -> upload());
        // The picker opens straight away; cancelling it leaves filePath null and the preview
        // tappable to try again.
        pickImage();
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel, a different request code or a result without a URI leaves any previous image in
        // place.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // The name never changes, so a new pick overwrites the last copy and only one picked image
        // is kept.
        File file = new File(getCacheDir(), "rc_upload.jpg");
        // BucketUploader takes a file path and a picked content URI has none, so the bytes are
        // copied first; try-with-resources closes both streams even on failure.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Set only after the whole copy has succeeded.
            filePath = file.getAbsolutePath();
            preview.setImageURI(Uri.fromFile(file));
        } catch (Exception e) {
            Toast.makeText(this, "Could not read this image", Toast.LENGTH_SHORT).show();
        }
    }

    private void upload() {
        if (filePath == null) {
            Toast.makeText(this, "Pick a meme first", Toast.LENGTH_SHORT).show();
            return;
        }
        // Re-enabled only by done on failure, so taps during an upload do nothing.
        uploadButton.setEnabled(false);
        final String userId = ISharedPreferenceUtil.getInstance().getString("userID");
        // Milliseconds followed by the user id, so time 123 and user "u1" give "123u1.jpg".
        final String key = System.currentTimeMillis() + userId + ".jpg";
        BucketUploader.upload(filePath, ISharedPreferenceUtil.getInstance().getString("meme_bucket"), key, new BucketUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                // The post runs only once the bucket holds the file, because post2.php receives
                // just its key as newfile.
                post(key, userId);
            }

            @Override
            public void onFailure() {
                done("Your meme could not be uploaded. Please try again", false);
            }
        });
    }

    private void post(String key, String userId) {
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "post2.php")
                .addBodyParameter("caption", captionText.getText().toString())
                .addBodyParameter("tid", rcId)
                .addBodyParameter("uname", userId)
                .addBodyParameter("token", MemeKernel.getInstance().getToken())
                .addBodyParameter("newfile", key)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray answer = new JSONArray(response);
                            // The reply is a JSON array whose first object carries msg and
                            // success, and only success "1" counts as posted; a reply that does
                            // not parse gets the generic failure message.
                            done(answer.getJSONObject(0).getString("msg"), answer.getJSONObject(0).getString("success").equals("1"));
                        } catch (Exception e) {
                            done("Your meme could not be uploaded. Please try again", false);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        done("Your meme could not be uploaded. Please try again", false);
                    }
                });
    }

    private void done(String message, boolean posted) {
        // Callbacks may arrive off the main thread, so the toast and the button change are posted
        // to the UI thread.
        runOnUiThread(() -> {
            Toast.makeText(UploadRCActivity.this, message, Toast.LENGTH_SHORT).show();
            if (posted) {
                finish();
            } else {
                uploadButton.setEnabled(true);
            }
        });
    }
}
