/*
 * Inflates the activity_card_data_display layout and adds no behaviour of its own.
 */
package sollaro.com.sis.Settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import sollaro.com.sis.R;

public class CardDataDisplay extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_data_display);
    }
}
