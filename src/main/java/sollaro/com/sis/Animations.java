/*
 * Shows a list dialog of nine animation names as soon as the activity opens; tapping one passes a
 * matching "Techniques.<Name>" string to SharedPrefs.setAnimation and then leaves through
 * onBackPressed, so the screen exists only to record one choice.
 */
package sollaro.com.sis;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class Animations extends AppCompatActivity {

    SharedPrefs sharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animations);
        sharedPrefs = new SharedPrefs(Animations.this);
        AlertDialog.Builder builder = new AlertDialog.Builder(Animations.this);
        // Each row's position here is the index the switch below receives, so reordering or adding
        // a name means changing both together; for example tapping "Shake" gives item 3 and stores
        // "Techniques.Shake".
        final CharSequence[] anims = {"Flash", "Pulse", "RubberBand", "Shake", "Wobble", "Bounce", "Tada", "StandUp","Wave"};
        builder.setItems(anims, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {

                    // Case 0 dismisses the dialog before going back, while the other cases go back
                    // first; in every case the value is stored before the activity is left.
                    case 0:
                        sharedPrefs.setAnimation("Techniques.Flash");
                        dialog.dismiss();
                        // Animations does not override onBackPressed, so this is the default back
                        // handling, which finishes the activity and returns to the screen that
                        // opened it.
                        onBackPressed();
                        break;

                    case 1:
                        sharedPrefs.setAnimation("Techniques.Pulse");
                        onBackPressed();
                        dialog.dismiss();
                        break;

                    case 2:
                        sharedPrefs.setAnimation("Techniques.RubberBand");
                        onBackPressed();
                        dialog.dismiss();
                        break;

                    case 3:
                        sharedPrefs.setAnimation("Techniques.Shake");
                        onBackPressed();
                        dialog.dismiss();
                        break;

                    case 4:
                        sharedPrefs.setAnimation("Techniques.Wobble");
                        onBackPressed();
                        dialog.dismiss();
                        break;

                    case 5:
                        sharedPrefs.setAnimation("Techniques.Bounce");
                        onBackPressed();
                        dialog.dismiss();
                        break;

                    case 6:
                        sharedPrefs.setAnimation("Techniques.Tada");
                        onBackPressed();
                        dialog.dismiss();
                        break;

                    case 7:
                        sharedPrefs.setAnimation("Techniques.StandUp");
                        onBackPressed();
                        dialog.dismiss();
                        break;

                    case 8:
                        sharedPrefs.setAnimation("Techniques.Wave");
                        onBackPressed();
                        dialog.dismiss();
                        break;
                }
            }
        });
        // A value is stored only through a row tap; cancelling the dialog stores nothing and
        // leaves the activity open.
        AlertDialog alert = builder.create();
        alert.show();


    }
}
