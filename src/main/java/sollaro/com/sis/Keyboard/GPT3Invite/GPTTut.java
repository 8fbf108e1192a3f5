/*
 * Shows a static screen from the activity_sugg_us layout; the invite screen's menu opens it.
 */
package sollaro.com.sis.Keyboard.GPT3Invite;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import sollaro.com.sis.R;

public class GPTTut extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sugg_us);
    }
}
