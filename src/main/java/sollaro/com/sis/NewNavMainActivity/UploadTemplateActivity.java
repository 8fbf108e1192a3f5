/*
 * Opens the link passed in the "uploadTemplateLink" extra in whichever app handles ACTION_VIEW,
 * then leaves right away, so the screen only hands the link on.
 */
package sollaro.com.sis.NewNavMainActivity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import sollaro.com.sis.R;

public class UploadTemplateActivity extends AppCompatActivity {
    private String uploadLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_template);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        try{
            uploadLink = getIntent().getStringExtra("uploadTemplateLink");
        }catch(Exception e){
            e.getCause();
        }

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uploadLink)));
        // Leaves this screen right after starting the viewer, so coming back from it returns to
        // the previous screen.
        onBackPressed();

    }
}
