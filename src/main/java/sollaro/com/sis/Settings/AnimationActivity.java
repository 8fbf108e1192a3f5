/*
 * Lets the user pick an entrance animation from a list dialog that opens as soon as the screen is
 * created. onCreate sets a plain layout and reaches showAnimationChoices through
 * openAnimationChoices. Tapping a row stores the matching "Techniques.<Name>" string under the
 * "animation" key with putString2, then leaves the screen through onBackPressed. Closing the
 * dialog without a choice stores nothing.
 */
package sollaro.com.sis.Settings;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.R;

public class AnimationActivity extends AppCompatActivity {

    private void showAnimationChoices(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Row order matters because the listener maps the tapped index to a stored value by
        // position, so index 0 is Flash and 8 is Wave. Adding or reordering a name here needs the
        // same change in the switch below.
        String[] options = {"Flash", "Pulse","RubberBand","Shake","Wobble","Bounce","Tada","StandUp","Wave"};

        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position)
            {



                // Each case writes "Techniques." followed by the row's label, e.g. position 3
                // stores "Techniques.Shake". Any position outside 0 to 8 matches no case and
                // writes nothing.
                switch (position) {


                    case 0:

                        // The preference is written before the activity goes back, so the screen
                        // that resumes can already read the new value.
                        ISharedPreferenceUtil.getInstance().putString2("animation", "Techniques.Flash");
                        dialog.dismiss();
                        // Only this case dismisses the dialog before going back; the other cases
                        // go back first and dismiss afterwards.
                        AnimationActivity.this.onBackPressed();
                        break;

                    case 1:
                        ISharedPreferenceUtil.getInstance().putString2("animation", "Techniques.Pulse");
                        AnimationActivity.this.onBackPressed();
                        dialog.dismiss();
                        break;

                    case 2:
                        ISharedPreferenceUtil.getInstance().putString2("animation", "Techniques.RubberBand");
                        AnimationActivity.this.onBackPressed();
                        dialog.dismiss();
                        break;

                    case 3:
                        ISharedPreferenceUtil.getInstance().putString2("animation", "Techniques.Shake");

                        AnimationActivity.this.onBackPressed();
                        dialog.dismiss();
                        break;

                    case 4:
                        ISharedPreferenceUtil.getInstance().putString2("animation", "Techniques.Wobble");
                        AnimationActivity.this.onBackPressed();
                        dialog.dismiss();
                        break;

                    case 5:
                        ISharedPreferenceUtil.getInstance().putString2("animation", "Techniques.Bounce");
                        AnimationActivity.this.onBackPressed();
                        dialog.dismiss();
                        break;

                    case 6:
                        ISharedPreferenceUtil.getInstance().putString2("animation", "Techniques.Tada");

                        AnimationActivity.this.onBackPressed();
                        dialog.dismiss();
                        break;

                    case 7:
                        ISharedPreferenceUtil.getInstance().putString2("animation", "Techniques.StandUp");
                        AnimationActivity.this.onBackPressed();
                        dialog.dismiss();
                        break;

                    case 8:
                        ISharedPreferenceUtil.getInstance().putString2("animation", "Techniques.Wave");
                        AnimationActivity.this.onBackPressed();
                        dialog.dismiss();
                        break;
                }
            }
        });

    builder.create().show();
}

    private void openAnimationChoices() {
        
        showAnimationChoices();
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.animation_plain_layout);
        // The choice list opens again on every creation, including when a configuration change
        // recreates the activity.
        openAnimationChoices();
    }
}
