/*
 * Activity that only inflates the activity_adtest layout on creation and has no other behavior.
 */
package sollaro.com.sis;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

public class Adtest extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adtest);
    }
}
