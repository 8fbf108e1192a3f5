/*
 * Shows the activity_know_more layout, which MemePointsBottomSheet opens in know-more mode, and
 * closes the screen with finish() when its close_btn button is tapped.
 */
package sollaro.com.sis.FeedSectionNSegregated.memePoints;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import sollaro.com.sis.R;

public class KnowMoreActivity extends AppCompatActivity implements View.OnClickListener {
    private AppCompatButton closeButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_know_more);
        closeButton = (AppCompatButton) findViewById(R.id.close_btn);
        // The method reference this::onClick registers the same handler that passing this would.
        closeButton.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_btn){
            finish();
        }
    }
}
