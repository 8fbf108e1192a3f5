/*
 * Shows a newer start screen: a background video played from a bundled raw resource, with entry
 * points for login, standard sign-up, phone-number sign-up and guest access. On create and on
 * every resume it asks the server for version info through MainActivityViewModel. The answer goes
 * to VersionUtil, and its rows switch the OTP flag and show or hide the guest option. otpEnabled
 * is the state shared between that response and the click handler, which forwards it to the login
 * screen. Guest access first fetches a Firebase messaging token, then posts it to the guest API
 * and opens the main screen in guest mode.
 */
package sollaro.com.sis.OnBoarding.StartAppVideo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.VersionUtil;
import sollaro.com.sis.Login.LoginActivity;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.NewNavMainActivity.viewModel.MainActivityViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.SignUp.SignUpActivity;

public class NewLandingPageActivity extends AppCompatActivity implements View.OnClickListener {

    MaterialCardView numberSignUpCard;
    MaterialCardView signUpCard;
    private TextView loginText;
    private TextView guestLoginText;
    private TextView guestLabelText;
    /**
     * Stays true until a version response says otherwise, and is passed to LoginActivity as
     * isNumberMode.
     */
    private boolean otpEnabled = true;
    /**
     * Null whenever no player is live. The lifecycle methods check this before touching it.
     */
    SimpleExoPlayer player = null;
    PlayerView playerView;

    /**
     * Sends a = 1 and the current session token. The response reaches handleVersionResponse
     * through an observer bound to this activity's lifecycle.
     */
    private void fetchVersionInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("token", MemeKernel.getInstance().getToken());

        MainActivityViewModel viewModel = new ViewModelProvider(this).get(MainActivityViewModel.class);
        viewModel.getVersion2(this, params).observe(this, this::handleVersionResponse);
    }

    private void handleVersionResponse(JSONObject result) {
        // A null result is ignored, leaving both toggles as they were.
        if (result != null) {
            applyVersionInfo(result);
        }
    }

    private void initPlayer() {
        player = new SimpleExoPlayer.Builder(this).build();
        String applicationName = "yourApplicationName";
        // Factory used to read the bundled video through the raw resource URI built next.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, applicationName));

        Uri videoUri = RawResourceDataSource.buildRawResourceUri(R.raw.pololu_comp);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
        player.prepare(mediaSource);
        // Fills the view while keeping the aspect ratio, cropping whatever overflows.
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        // Starts playing as soon as enough is buffered. onPause and onResume toggle this same
        // flag.
        player.setPlayWhenReady(true);
        playerView.setPlayer(player);
    }


    private void releasePlayer() {
        if (player != null) {
            // Stopping then releasing frees the player's resources. Setting the field to null
            // makes the lifecycle checks skip the released player.
            player.stop();
            player.release();
            player = null;
        }
    }

    private void guestLogin(String fireBaseToken) {


        // Builds {"f_name": "newguest", "f_kwargs": {"a": "1", "token": <messaging token>}} as the
        // request body.
        JSONObject jsonObject = new JSONObject();
        JSONObject kwargs = new JSONObject();

        try {
            kwargs.put("a", "1");
            kwargs.put("token", fireBaseToken);

            jsonObject.put("f_name", "newguest");
            jsonObject.put("f_kwargs", kwargs);

        } catch (Exception e) {

        }

        // High priority and network-only, since the result decides whether the user enters the
        // app.
        AndroidNetworking.post(BaseUrlFetcher.getApiBaseUrl() + "guest-apis")
                .addJSONObjectBody(jsonObject).setPriority(Priority.HIGH).doNotCacheResponse().getResponseOnlyFromNetwork().build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {

                        // Any successful response counts as a granted guest session, and the body
                        // is not read. The guest flags and token are saved before the main screen
                        // is started.
                        ISharedPreferenceUtil.getInstance().putBoolean2("isGuestLogin", true);

                        ISharedPreferenceUtil.getInstance().putString2("userName", "Guest");
                        ISharedPreferenceUtil.getInstance().putString2("fireBaseToken", fireBaseToken);
                        ISharedPreferenceUtil.getInstance().putBoolean2("isFirstRun", true);

                        AttributionService.logEvent("Guest_Login", null);

                        Intent intent = new Intent(NewLandingPageActivity.this, NewNavMainActivity.class);
                        intent.putExtra("isGuestMode", true);

                        startActivity(intent);
                    }
                });
    }

    /**
     * Logs the raw response, passes it to VersionUtil, then reads array a. Each element must hold
     * ver.row with string fields otp and guest_mode. Rows are applied in order, so with several
     * rows the last one decides both toggles. A missing key throws JSONException, which ends the
     * loop and keeps whatever earlier rows set.
     */
    private void applyVersionInfo(JSONObject result) {
        Log.e("Version Check::::", result.toString());
        VersionUtil.checkVersion(result);

        try {
            JSONArray entries = result.optJSONArray("a");
            // An absent or empty array leaves the current toggles untouched.
            if (entries == null || entries.length() <= 0) return;

            for (int i = 0; i < entries.length(); i++) {
                JSONObject row = entries.getJSONObject(i)
                        .getJSONObject("ver")
                        .getJSONObject("row");

                // OTP / number-signup toggle
                if (row.getString("otp").equals("0")) {
                    // An otp of "0" turns off number mode and swaps the number sign-up card's
                    // click handler for a notice, so taps on it no longer reach onClick.
                    otpEnabled = false;
                    numberSignUpCard.setOnClickListener(v ->
                            Toast.makeText(
                                            NewLandingPageActivity.this,
                                            "SignUp using Number seems to be unavailable right now",
                                            Toast.LENGTH_SHORT)
                                    .show()
                    );
                } else {
                    otpEnabled = true;
                }

                // Guest-mode toggle
                if (row.getString("guest_mode").equalsIgnoreCase("1")) {
                    // guest_mode is compared case-insensitively to "1". Any other value hides both
                    // the label and the guest link.
                    guestLabelText.setVisibility(View.VISIBLE);
                    guestLoginText.setVisibility(View.VISIBLE);
                } else {
                    guestLabelText.setVisibility(View.GONE);
                    guestLoginText.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            Throwable t = e.getCause();
        }
    }

    /**
     * OR with bits sets them, and AND with their complement clears them. All other window flags
     * are kept.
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

        // Translucent bars apply only on 19 and 20, layout flags from 19, and transparent colours
        // from 21.
        @SuppressLint("ObsoleteSdkInt") int currentApiVersion = Build.VERSION.SDK_INT;

        if (currentApiVersion >= 19 && currentApiVersion < 21) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, true);
        }

        if (currentApiVersion >= 19) {
            int desiredFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            getWindow().getDecorView().setSystemUiVisibility(desiredFlags);
        }

        if (currentApiVersion >= 21) {
            // clear FLAG_TRANSLUCENT_STATUS flag:
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, false);

            // finally change the color
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    public void requestGuestLogin() {
        // The token arrives asynchronously. If the task fails, no request is sent and the user
        // sees no message.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener((OnCompleteListener<String>) task -> {
            if (!task.isSuccessful()) {
                return;
            }

            String token = task.getResult();
            guestLogin(token);
        });
    }

    @Override
    public void onClick(View v) {
        Log.d("TAG", "onClick: here");
        // Dispatches by view id; the four ids match the listeners set in onCreate.
        switch (v.getId()) {
            case R.id.loginText: {
                // Login and both sign-up routes clear the stored guest flag, so an earlier guest
                // session does not carry over.
                ISharedPreferenceUtil.getInstance().putBoolean2("isGuestLogin", false);
                Intent loginActIntent = new Intent(this, LoginActivity.class);

                // Carries the OTP toggle from the latest version response into the login screen.
                loginActIntent.putExtra("isNumberMode", otpEnabled);

                startActivity(loginActIntent);
                break;
            }
            case R.id.guestLoginText: {
                requestGuestLogin();
                break;
            }
            case R.id.signUpCard: {
                ISharedPreferenceUtil.getInstance().putBoolean2("isGuestLogin", false);
                Intent signupIntent = new Intent(this, SignUpActivity.class);
                signupIntent.putExtra("isNumberMode", false);
                startActivity(signupIntent);
                break;
            }
            case R.id.numberSignUpCard: {
                ISharedPreferenceUtil.getInstance().putBoolean2("isGuestLogin", false);
                Intent signupIntent = new Intent(this, SignUpActivity.class);
                signupIntent.putExtra("isNumberMode", true);
                startActivity(signupIntent);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_page_new);
        // Runs before the views are bound. Its observer is tied to this activity's lifecycle, so
        // the result is delivered only once the activity has started, after these fields are set.
        fetchVersionInfo();
        configureSystemBars();

        numberSignUpCard = findViewById(R.id.numberSignUpCard);
        signUpCard = findViewById(R.id.signUpCard);
        loginText = findViewById(R.id.loginText);
        guestLoginText = findViewById(R.id.guestLoginText);
        guestLabelText = findViewById(R.id.guestLabelTxt);

        loginText.setOnClickListener(this);
        guestLoginText.setOnClickListener(this);
        signUpCard.setOnClickListener(this);
        numberSignUpCard.setOnClickListener(this);


        playerView = findViewById(R.id.playerViewId);

        // Needs playerView assigned first, since initPlayer attaches the new player to it.
        initPlayer();

    }

    @Override
    protected void onDestroy() {
        // Frees the player here, while onPause only halts playback.
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing only clears playWhenReady and keeps the prepared media, so onResume continues
        // from the same position.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Version info is fetched again on every resume, so changes to the OTP and guest toggles
        // appear when the user returns to this screen.
        fetchVersionInfo();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

}
