/*
 * Shows a toggle for the app's dark mode, stored as the boolean "isDarkModeOn" in the private
 * preferences file "sharedPrefsModes", which TrendActivity also reads. onCreate reads the flag,
 * applies the matching AppCompat night mode, and sets the label and button image. A click flips
 * the stored flag, applies the new night mode and returns to NewNavMainActivity.
 */
package sollaro.com.sis;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;

public class SwitchModes extends AppCompatActivity {

    ImageButton darkModeSwitch;
    TextView darkModeLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_modes);
        darkModeSwitch = findViewById(R.id.button10);
        darkModeLabel = findViewById(R.id.button11);

        SharedPreferences sharedPreferences1 = getSharedPreferences("sharedPrefsModes", MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences1.edit();
        // Defaults to false, so a first run with no stored value starts in light mode. It is final
        // because the click listener captures it.
        final boolean isDarkModeOn = sharedPreferences1.getBoolean("isDarkModeOn", false);

        if (isDarkModeOn) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            darkModeLabel.setText("Disable Dark Mode");
            darkModeSwitch.setImageResource(R.drawable.bub1);
        } else {

            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            darkModeLabel.setText("Enable Dark Mode");
            darkModeSwitch.setImageResource(R.drawable.bub2);
        }

        darkModeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Branches on the value captured in onCreate; the listener never re-reads the
                // preference.
                if (isDarkModeOn){
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    editor.putBoolean("isDarkModeOn", false);
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so the next reader already sees the new value.
                    editor.apply();
                    darkModeLabel.setText("Enable Dark Mode");
                    darkModeSwitch.setImageResource(R.drawable.bub1);
                    Intent i = new Intent(SwitchModes.this,
                            NewNavMainActivity.class);
                    // With CLEAR_TOP, if NewNavMainActivity is already in the task, the activities
                    // above it, this one included, are finished instead of a new copy being
                    // stacked on top.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);

                }else{
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    editor.putBoolean("isDarkModeOn", true);
                    editor.apply();
                    darkModeLabel.setText("Disable Dark Mode");
                    darkModeSwitch.setImageResource(R.drawable.bub2);
                    Intent i = new Intent(SwitchModes.this,
                            NewNavMainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }

            }
        });

    }
}
