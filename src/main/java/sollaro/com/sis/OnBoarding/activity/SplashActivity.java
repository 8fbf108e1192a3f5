/*
 * Serves as the launch screen that decides where the user goes after a short delay. onCreate shows
 * a full-screen splash layout and reads the guest flag. startSplash then initializes MemeKernel,
 * logs an attribution event and schedules routing 200 ms later. routeUser sends logged-in users
 * through handleDeepLink, guests to the main screen in guest mode, and everyone else to the
 * landing page. Login status combines MemeKernel with a one-time copy of values from older
 * preference files into ISharedPreferenceUtil.
 */
package sollaro.com.sis.OnBoarding.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;


import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.OnBoarding.StartAppVideo.NewLandingPageActivity;
import sollaro.com.sis.R;

public class SplashActivity extends AppCompatActivity {

    /**
     * Read once in onCreate; a login found in routeUser takes precedence over it.
     */
    private Boolean isGuestLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        setContentView(R.layout.activity_splashscreenmain);

        // Read before startSplash, so the value is ready when the delayed routing runs.
        isGuestLogin = ISharedPreferenceUtil.getInstance().getBoolean("isGuestLogin");
        startSplash();
    }

    private void startSplash() {
        MemeKernel kernel = MemeKernel.getInstance();
        kernel.initialize();
        AttributionService.logEvent("Splash_Started", null);

        final Handler handler = new Handler();
        // new Handler() binds to the looper of the current thread, here the main thread, so
        // routing runs on the UI thread after about 200 ms.
        handler.postDelayed(this::onSplashDelayDone, 200);
    }

    private void onSplashDelayDone() {
        routeUser();
    }

    private void routeUser() {

        // Order matters here: a stored login beats the guest flag, so a user with both goes
        // through deep-link handling.
        if (isLoggedIn()) {
            handleDeepLink();
        } else if (isGuestLogin) {
            Intent i = new Intent(SplashActivity.this, NewNavMainActivity.class);
            // Guest launches carry isGuestMode=true and skip deep-link handling entirely.
            i.putExtra("isGuestMode", true);
            startActivity(i);
            finish();
        } else {
            goToLanding();
        }
    }

    private boolean isLoggedIn() {
        // Migration runs first, so a login held only in the old files still counts even when
        // MemeKernel reports none.
        boolean isLegacyLoggedIn = migrateLegacyPrefs();

        return MemeKernel.getInstance().isLoggedIn() || isLegacyLoggedIn;
    }

    // moves a login stored in the old preference files into ISharedPreferenceUtil
    private boolean migrateLegacyPrefs() {
        SharedPreferences legacyPrefs = getSharedPreferences("supscib", Context.MODE_PRIVATE);
        SharedPreferences modePrefs = getSharedPreferences("sharedPrefsModes", Context.MODE_PRIVATE);
        // An empty or missing emailid means there is no legacy login, so nothing is copied and
        // false is returned.
        if (!TextUtils.isEmpty(legacyPrefs.getString("emailid", ""))) {
            SharedPreferences.Editor editor = getSharedPreferences("supscib", Context.MODE_PRIVATE).edit();

            String userID = legacyPrefs.getString("emailid", "");
            String userEmail = legacyPrefs.getString("em", "");
            String userName = legacyPrefs.getString("uname", "");
            String userDP = legacyPrefs.getString("filename", "");
            String category = legacyPrefs.getString("cats", "");
            // The dark-mode setting comes from a second legacy file, sharedPrefsModes, and
            // defaults to false.
            boolean isDarkMode = modePrefs.getBoolean("isDarkModeOn", false);

            //  User profile section
            ISharedPreferenceUtil.getInstance().putBoolean2("isDarkModeOn", isDarkMode);
            ISharedPreferenceUtil.getInstance().putString2("userID", userID);
            ISharedPreferenceUtil.getInstance().putString2("userEmail", userEmail);
            ISharedPreferenceUtil.getInstance().putString2("userName", userName);
            ISharedPreferenceUtil.getInstance().putString2("userDP", userDP);
            //  Preferences Section
            ISharedPreferenceUtil.getInstance().putString2("category", category);
            // The category is marked saved whenever a legacy login is migrated, even if the copied
            // category string is empty.
            ISharedPreferenceUtil.getInstance().putBoolean2("isCategorySaved", true);


            // Clearing emailid makes the copy one-shot. commit writes synchronously, so any later
            // isLoggedIn call in this run, including the one in handleDeepLink, gets false from
            // the migration step and depends on MemeKernel alone.
            editor.putString("emailid", "");
            editor.commit();
            return true;
        }
        return false;
    }

    private void handleDeepLink() {
        String articleId = null, actionType = null, actionId;
        Uri data = null;
        try {
            data = getIntent().getData();
            // getExtras returns null when the intent has no extras. The NullPointerException that
            // follows is caught below, which leaves data set and the three strings null.
            articleId = getIntent().getExtras().getString("id");
            actionType = getIntent().getExtras().getString("type");
            actionId = getIntent().getExtras().getString("actionId");
            if (actionId != null) {
                Log.d("ACTION_ID", actionId);
                boolean autoCancel = getIntent().getExtras().getBoolean("autoCancel", true);
                int notificationId = getIntent().getExtras().getInt("notificationId",-1);
                // autoCancel defaults to true and notificationId defaults to -1. An id of 0 or
                // more therefore cancels that notification, and a missing id cancels nothing.
                if(autoCancel && notificationId > -1) {
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(notificationId);
                }
            }
        } catch (Exception ex) {
            ex.getMessage();
            System.out.println(ex.getMessage());
        }

        // A plain launch with no URI and no id or type extras opens the main screen without any
        // routing data.
        if (articleId == null && actionType == null && data == null) {
            goToMain();
        } else if (isLoggedIn()) {
            Intent i = new Intent(SplashActivity.this, NewNavMainActivity.class);
            // String concatenation turns a null URI into the text "null", so a notification with
            // only id and type still passes link="null".
            i.putExtra("link", data + "");
            i.putExtra("gid", articleId);
            i.putExtra("act", actionType);
            startActivity(i);
            finish();
        }
    }


    private void goToMain() {
        startActivity(new Intent(getApplicationContext(), NewNavMainActivity.class));
        finish();
    }

    private void goToLanding() {
        startActivity(new Intent(getApplicationContext(), NewLandingPageActivity.class));
        finish();
    }

}
