package sollaro.com.sis;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Screen that only inflates its layout; it has no state or listeners.
 */
public class Adtest extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adtest);
    }
}
