package sollaro.com.sis.Groups.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

/**
 * Adds a template to the group given by the "gid" extra: the user picks an image, names it, and it
 * is sent as a multipart upload (file, title, gid, uname, token) to group_template.php. The
 * server's answer is shown on the screen.
 */
public class GroupUploadTemplateActivity extends AppCompatActivity {

    private static final int PICK_IMAGE = 1;

    private String groupId;
    private Uri imageUri;
    private EditText titleInput;
    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_upload_template);
        groupId = getIntent().getStringExtra("gid");
        titleInput = findViewById(R.id.template_title);
        resultText = findViewById(R.id.template_result);
        Button pickButton = findViewById(R.id.template_pick);
        Button uploadButton = findViewById(R.id.template_upload);
        pickButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        });
        uploadButton.setOnClickListener(v -> {
            if (imageUri == null) {
                resultText.setText("Pick an image first");
                return;
            }
            upload(imageUri, titleInput.getText().toString().trim());
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            imageUri = data.getData();
        }
    }

    private void upload(Uri uri, String title) {
        String userId = ISharedPreferenceUtil.getInstance().getString("userID");
        String token = MemeKernel.getInstance().getToken();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String reply;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                builder.addBinaryBody("file", bytes.toByteArray(), ContentType.create("image/jpeg"), "template.jpg");
                builder.addTextBody("title", title);
                builder.addTextBody("gid", groupId);
                builder.addTextBody("uname", userId);
                builder.addTextBody("token", token);
                HttpPost post = new HttpPost(BaseUrlFetcher.getBaseUrl() + "group_template.php");
                post.setEntity(builder.build());
                HttpResponse response = new DefaultHttpClient().execute(post);
                reply = EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                reply = "Upload failed";
            }
            String shown = reply;
            main.post(() -> resultText.setText(shown));
        }).start();
    }
}
