/*
 * Acts only as a redirect: it shows its layout locked to portrait, hands a fixed link to whichever
 * app handles ACTION_VIEW, and then closes itself.
 */
package sollaro.com.sis.Settings;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import sollaro.com.sis.R;

public class SpecialFeatureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_feature);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/special-feature"));
        startActivity(intent);
        // Finishes this activity right after the viewer starts, so Back from the browser does not
        // land on it again.
        onBackPressed();
    }
}
