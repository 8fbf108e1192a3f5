/*
 * Shows a start screen with a full-screen background video behind login and sign-up buttons, and
 * makes the system bars transparent so content runs edge to edge. onCreate binds the views, points
 * the video at a remote address and wires the buttons, each of which opens its own activity on
 * top. The video follows the activity lifecycle: paused in onPause, resumed in onResume and
 * released in onDestroy.
 */
package sollaro.com.sis.OnBoarding.StartAppVideo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import sollaro.com.sis.Login.LoginActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.SignUp.SignUpActivity;

public class LandingPageActivity extends AppCompatActivity {

    private VideoLayout videoLayout;

    private AppCompatButton loginButton;
    private AppCompatButton signUpButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_page);
        // Called after setContentView, so the decor view used by the bar setup already exists.
        configureSystemBars();

        videoLayout = findViewById(R.id.videoLayout);
        loginButton = findViewById(R.id.loginBtnId);
        signUpButton = findViewById(R.id.signupBtnId);

        videoLayout.setPathOrUrl("https://cdn.kapwing.com/final_60c4b6557a297500e84d23f1_379041.mp4");

        setupButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup any remaining resources
        videoLayout.releaseVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause the background video
        videoLayout.pauseVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume the background video
        videoLayout.resumeVideo();
    }

    /**
     * Both buttons start a new activity without finishing this one, so back returns to the landing
     * screen.
     */
    private void setupButtons() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginIntent = new Intent(LandingPageActivity.this, LoginActivity.class);
                startActivity(loginIntent);
            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginIntent = new Intent(LandingPageActivity.this, SignUpActivity.class);
                startActivity(loginIntent);
            }
        });
    }

    /**
     * Sets or clears only the given bits in the window's layout flags, then reapplies the
     * attributes. For example, flags 0b0110 with bits 0b0010 and on false gives 0b0100.
     */
    private void setWindowFlag(final int bits, boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * set status bar and navigation bar color
     */
    @TargetApi(19)
    private void configureSystemBars() {

        // Read once and checked against three ranges below. Only 19 and 20 use translucent bars,
        // 19 and up get the layout flags, and 21 and up switch to transparent colours.
        @SuppressLint("ObsoleteSdkInt") int currentApiVersion = Build.VERSION.SDK_INT;

        if (currentApiVersion >= 19 && currentApiVersion < 21) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, true);
        }

        if (currentApiVersion >= 19) {
            // These let the layout draw under the status and navigation bars with stable insets,
            // so the video can fill the screen.
            int desiredFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            getWindow().getDecorView().setSystemUiVisibility(desiredFlags);
        }

        // On 21 and later the translucent flags are cleared first, because bar colours have no
        // effect while they are set. On API 23, for instance, the first block is skipped, the
        // layout flags are applied and then this block runs.
        if (currentApiVersion >= 21) {
            // clear FLAG_TRANSLUCENT_STATUS flag:
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, false);

            // finally change the color
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
    }
}
