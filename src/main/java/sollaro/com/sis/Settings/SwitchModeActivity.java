/*
 * Shows a single toggle button for dark mode. The stored isDarkModeOn flag is read once in
 * onCreate, updateModeViews picks the label and icon from it, and onResume attaches the click
 * handler. A click flips the mode through MemeKernel.setDarkMode and updates the label and icon.
 * It then relaunches NewNavMainActivity in a fresh task, replacing every screen on the back stack.
 */
package sollaro.com.sis.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.R;

public class SwitchModeActivity extends AppCompatActivity {

    private ImageButton darkModeToggle;
    private TextView darkModeLabel;
    private boolean darkModeOn;

    private void openMainActivity() {
        Intent intent = new Intent(SwitchModeActivity.this, NewNavMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Must run after setContentView, since both views are looked up in the inflated layout. It
     * also assigns the fields that the onResume listener uses.
     */
    private void updateModeViews() {
        darkModeToggle = findViewById(R.id.dark_mode_toggle_switch_mode_activity);
        darkModeLabel = findViewById(R.id.dark_mode_label_switch_mode_activity);

        //show the label and icon for the current mode
        if (darkModeOn) {
            darkModeLabel.setText("Disable Dark Mode");
            darkModeToggle.setImageResource(R.drawable.ic_night);
        }
        else {
            darkModeLabel.setText("Enable Dark Mode");
            darkModeToggle.setImageResource(R.drawable.ic_day);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views are updated, because updateModeViews and the click handler both
        // branch on this value.
        darkModeOn = ISharedPreferenceUtil.getInstance().getBoolean("isDarkModeOn");
        setContentView(R.layout.activity_switch_mode);

        updateModeViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume, which always follows onCreate, so darkModeToggle is already assigned;
        // each resume replaces the previous listener. darkModeOn itself is never changed here, so
        // the branch taken depends on the value read in onCreate.
        darkModeToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (darkModeOn) {
                    MemeKernel.getInstance().setDarkMode(false);
                    darkModeLabel.setText("Enable Dark Mode");
                    darkModeToggle.setImageResource(R.drawable.ic_night);
                }
                else {
                    MemeKernel.getInstance().setDarkMode(true);
                    darkModeLabel.setText("Disable Dark Mode");
                    darkModeToggle.setImageResource(R.drawable.ic_day);
                }
                openMainActivity();
            }
        });
    }
}
