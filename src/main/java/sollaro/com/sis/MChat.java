/*
 * Opens an external chat page in whichever app handles web links and then backs out at once, so
 * this portrait screen does not stay open behind it; the terms layout is visible only until
 * onBackPressed runs.
 */
package sollaro.com.sis;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class MChat extends AppCompatActivity {



    WebView wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);



        Intent act = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://contact.example/chat"));
        startActivity(act);

        // Backing out right after startActivity leaves the user in the browser, and Back from
        // there goes to the previous screen.
        MChat.this.onBackPressed();
    }

}
