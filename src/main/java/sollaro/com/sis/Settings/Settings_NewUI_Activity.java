/*
 * Builds the settings screen, where each row in the layout gets a click listener that forwards to
 * a private handler. Most handlers first send a "Settings" analytics event naming the row, then
 * open another activity, a web page, a bottom sheet or a contact dialog. In most handlers the
 * tracking sits in its own try block, so a failed event never stops the navigation. Account
 * deletion goes through LoginViewModel. Once the reply arrives non-null, logout switches dark mode
 * off, clears stored preferences (keeping keyboard settings when this app's keyboard is enabled)
 * and restarts the app at the landing page in a fresh task.
 */
package sollaro.com.sis.Settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.crowdfire.cfalertdialog.CFAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.BottomSheetAlertFragment;
import sollaro.com.sis.Keyboard.activity.KeyboardOnBoardingActivity;
import sollaro.com.sis.Login.LoginViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewRewardsSection.activity.ReferAndEarnActivity;
import sollaro.com.sis.NewRewardsSection.activity.UserBalanceActivity;
import sollaro.com.sis.OnBoarding.StartAppVideo.NewLandingPageActivity;
import sollaro.com.sis.ProfileSection.activity.ChangeNumberActivity;
import sollaro.com.sis.ProfileSection.activity.EditProfileActivity;
import sollaro.com.sis.ProfileSection.activity.PersonalDetailActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.SignUp.SelectLanguageActivity;
import sollaro.com.sis.SignUp.TermsAndConditionActivity;

/**
 * onCreate initialises MemeKernel before inflating the layout, and initViews then attaches a
 * listener to every one of the fourteen row fields.
 */
public class Settings_NewUI_Activity extends AppCompatActivity {



    private Toolbar toolbar;
    /**
     * Row containers looked up in initViews, each used only as the click target for one handler.
     * If the layout lacks any of these ids, findViewById returns null and the matching
     * setOnClickListener call throws a NullPointerException.
     */
    private LinearLayout walletLayout,keyboardLayout,darkModeLayout,editProfileLayout,faqLayout,contactUsLayout,termsLayout,animationsLayout,deleteAccountLayout,personalDetailsLayout,updateBankLayout,moreOptionsLayout,referEarnLayout,languagesLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MemeKernel is initialised before the views are wired, so its singleton is ready before
        // any handler can read from it, such as deleteAccount taking its token.
        MemeKernel.getInstance().initialize();

        setContentView(R.layout.activity_settings_new_ui);

        initViews();


    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar_settings_activity);
        // Installing the toolbar as the action bar is what makes getSupportActionBar non-null
        // below, and it routes the up arrow to onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // Empty title, so the toolbar shows only the up arrow.
            getSupportActionBar().setTitle("");
        }

        walletLayout = findViewById(R.id.wallet_ll_settings_activity);
        referEarnLayout = findViewById(R.id.refer_and_earn_ll_settings_activity);
        keyboardLayout = findViewById(R.id.keyboard_ll_settings_activity);
        darkModeLayout = findViewById(R.id.dark_mode_ll_settings_activity);
        personalDetailsLayout = findViewById(R.id.personal_details_ll_settings_activity);
        editProfileLayout = findViewById(R.id.edit_account_details_ll_settings_activity);
        faqLayout = findViewById(R.id.faq_help_in_profile_ll_settings_activity);
        termsLayout = findViewById(R.id.terms_privacy_in_profile_ll_settings_activity);
        animationsLayout = findViewById(R.id.animations_in_profile_ll_settings_activity);
        updateBankLayout = findViewById(R.id.update_bank_upi_in_profile_ll_settings_activity);
        contactUsLayout = findViewById(R.id.contact_us_settings_activity);
        deleteAccountLayout = findViewById(R.id.delete_account_settings_activity);
        moreOptionsLayout = findViewById(R.id.more_options_settings_activity);
        languagesLayout = findViewById(R.id.languages_settings_activity);


        //clicks
        contactUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactDialog();
            }
        });

        faqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFaq();
            }
        });

        walletLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWallet();
            }
        });

        referEarnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReferAndEarn();
            }
        });

        updateBankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUpdateBankDetails();
            }
        });

        personalDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPersonalDetails();
            }
        });

        keyboardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openKeyboardOnboarding();
            }
        });

        darkModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDarkMode();
            }
        });

        editProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditProfile();
            }
        });

        termsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTermsAndPrivacy();
            }
        });

        animationsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAnimations();
            }
        });

        deleteAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static flag in DeleteAccountActivity is reset to false each time a deletion
                // request is started from this screen.
                DeleteAccountActivity.deleteInProgress = false;
                deleteAccount();
            }
        });

        moreOptionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMoreOptions();
            }
        });

        languagesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLanguages();
            }
        });
    }





    /**
     * JSONObject.put declares the checked JSONException, which is why the try is needed; the empty
     * catch drops any tracking error so AnimationActivity still opens.
     */
    private void openAnimations() {
        try {
            JSONObject props = new JSONObject();
            props.put("type","Animations");
            AttributionService.track("Settings",props);
        }
        catch (Exception ex){}
        Intent changeNumberIntent = new Intent(Settings_NewUI_Activity.this, AnimationActivity.class);
        startActivity(changeNumberIntent);
    }

    private void openLanguages() {
        try {
            JSONObject props = new JSONObject();
            props.put("type","Languages");
            AttributionService.track("Settings",props);
        }
        catch (Exception ex){}
        Intent changeNumberIntent = new Intent(Settings_NewUI_Activity.this, SelectLanguageActivity.class);
        // Passes "settings" under the "from" key, so SelectLanguageActivity receives where it was
        // launched from.
        changeNumberIntent.putExtra("from","settings");
        startActivity(changeNumberIntent);
    }

    private void openMoreOptions() {
        try {
            JSONObject props = new JSONObject();
            props.put("type","More Options");
            AttributionService.track("Settings",props);
        }
        catch (Exception ex){}
        // Shows a bottom sheet built with argument 2 under the tag "BottomSheetAlert" instead of
        // starting an activity.
        new BottomSheetAlertFragment(2).show(getSupportFragmentManager(), "BottomSheetAlert");
    }

    private void openFaq() {
        try {
            JSONObject props = new JSONObject();
            props.put("type","FAQ");
            AttributionService.track("Settings",props);
        }
        catch (Exception ex){}
        Intent faqIntent = new Intent(Settings_NewUI_Activity.this, AppWebViewActivity.class);
        // AppWebViewActivity gets the FAQ page address through the "link" extra.
        faqIntent.putExtra("link", "https://support.example/faq.html");
        startActivity(faqIntent);
    }


    private void showContactDialog() {
        // Nothing is tracked when the dialog opens. Each button's handler logs its own Contact Us
        // event with the chosen channel and is responsible for dismissing the dialog.
        new CFAlertDialog.Builder(Settings_NewUI_Activity.this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setTitle("Need more help? We're here for you!")
                .setMessage("Get in touch with us via e-mail or via call! We're available 24*7 on e-mail and 12 PM to 6 PM Monday to Friday on call!")
                .addButton("E-MAIL", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                    sendEmail(dialog, which);
                })
                .addButton("CALL", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                    callPhone(dialog, which);
                })
                .show();
    }

    private void openDarkMode() {
        try {
            JSONObject props = new JSONObject();
            props.put("type","Dark Mode");
            AttributionService.track("Settings",props);
        }
        catch (Exception ex){}
        // SwitchModeActivity is where the mode is actually flipped and the main screen relaunched.
        Intent intent = new Intent(Settings_NewUI_Activity.this, SwitchModeActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the up arrow is handled, and it finishes this activity. The call still falls
        // through to super, so the result for other items comes from the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void sendEmail(DialogInterface dialog, int which) {
        try {
            JSONObject props = new JSONObject();
            props.put("type","Contact Us");
            props.put("via","Email");
            AttributionService.track("Settings",props);
        }
        catch (Exception ex){}
        // ACTION_SENDTO with a mailto URI restricts the chooser to apps that handle mail. The
        // stored userName is read twice, once for the subject and once for the chooser title.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto: contact@support.example"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Help me! Username: " + ISharedPreferenceUtil.getInstance().getString("userName"));
        startActivity(Intent.createChooser(emailIntent, "Help me! Username: " + ISharedPreferenceUtil.getInstance().getString("userName")));
        // Dismissed after the chooser is started, so the bottom sheet is gone when the user
        // returns from the mail app.
        dialog.dismiss();
    }

    private void callPhone(DialogInterface dialog, int which) {
        // Tracking and dialing share one try block. If anything in it throws, the dialer is not
        // opened, the dialog stays open, and the exception is otherwise ignored.
        try {
            JSONObject props = new JSONObject();
            props.put("type","Contact Us");
            props.put("via","Call");
            AttributionService.track("Settings",props);

            // ACTION_DIAL only opens the dialer with the number filled in and places no call, so
            // no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:01100000000"));
            startActivity(intent);
            dialog.dismiss();
        } catch (Exception ex) {
            ex.getCause();
        }
    }

    /**
     * Any non-null reply from the delete request leads to logout; a null reply leaves the user
     * signed in on this screen.
     */
    private void handleLogoutResponse(JSONObject object) {
        if (null != object) {
            logout();
        }
    }

    /**
     * The request map holds the fixed "a" entry, the stored userEmail and MemeKernel's token.
     */
    private void deleteAccount() {
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("a", "1");
        jsonParams.put("email", ISharedPreferenceUtil.getInstance().getString("userEmail"));
        jsonParams.put("token", MemeKernel.getInstance().getToken());
        // ViewModelProvider scoped to this activity returns the same LoginViewModel on repeated
        // taps. Passing the activity as lifecycle owner ties delivery of the reply to this
        // screen's lifecycle.
        LoginViewModel loginViewModel = new ViewModelProvider(Settings_NewUI_Activity.this).get(LoginViewModel.class);
        loginViewModel.deleteUserAccount(jsonParams).observe(Settings_NewUI_Activity.this, object -> {
            handleLogoutResponse(object);
        });
    }

    private void openKeyboardOnboarding() {
        try {
            JSONObject props = new JSONObject();
            props.put("type","MemeChat Keyboard");
            AttributionService.track("Settings",props);
        }
        catch (Exception ex){}
        Intent kobIntent = new Intent(Settings_NewUI_Activity.this, KeyboardOnBoardingActivity.class);
        startActivity(kobIntent);
    }

    private void openWallet() {
        try {
            JSONObject props = new JSONObject();
            props.put("type","MemeChat Wallet");
            AttributionService.track("Settings",props);
        }
        catch (Exception ex){}
        Intent walletIntent = new Intent(Settings_NewUI_Activity.this, UserBalanceActivity.class);
        startActivity(walletIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 3333, keyboard onboarding opens only when the first two results are
        // both granted. An empty result array, as delivered when the request is cancelled, does
        // nothing.
        if (requestCode == 3333) {
            if (grantResults.length > 0) {
                boolean readStorage = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                boolean writeStorage = (grantResults[1] == PackageManager.PERMISSION_GRANTED);
                if (readStorage && writeStorage) {
                    openKeyboardOnboarding();
                }
            }
        }
    }

    /**
     * The steps run in order: dark mode is switched off and preferences are reset before the
     * landing page starts, so the next screen already sees the logged-out state.
     */
    private void logout() {
        try {
            JSONObject props = new JSONObject();
            props.put("type","Logout");
            AttributionService.track("Settings",props);
        }
        catch (Exception ex){}
        MemeKernel.getInstance().setDarkMode(false);

        InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // keep the keyboard settings across logout while the app's keyboard is enabled
        if (imeManager.getEnabledInputMethodList().toString().contains(Settings_NewUI_Activity.this.getPackageName())) {
            // All nine keyboard values are copied into locals before clear2 runs, and are written
            // back from these copies afterwards. A key that was never stored comes back with the
            // default given here; for example, keyboardSoundPercent is written as "50" and
            // keyboardVibrationLength as "-1".
            boolean isKeyboardFirstTime = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isKeyboardFirstTime", true);
            boolean isKeyPressPopup = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isKeyPressPopup", false);
            boolean isAutoCapitalization = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isAutoCapitalization", true);
            boolean isVibrateOnKeyPress = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isVibrateOnKeyPress", false);
            String keyboardVibrationLength = ISharedPreferenceUtil.getInstance().getStringWithDefault("keyboardVibrationLength", "-1");
            boolean isSoundOnKeyPress = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isSoundOnKeyPress", false);
            String keyboardSoundPercent = ISharedPreferenceUtil.getInstance().getStringWithDefault("keyboardSoundPercent", "50");
            boolean keyboardDarkMode = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("keyboardDarkMode", true);
            boolean allTooltipsShown = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("allTooltipsShown", false);

            ISharedPreferenceUtil.getInstance().clear2();

            ISharedPreferenceUtil.getInstance().putBoolean2("isKeyPressPopup", isKeyPressPopup);
            ISharedPreferenceUtil.getInstance().putBoolean2("isAutoCapitalization", isAutoCapitalization);
            ISharedPreferenceUtil.getInstance().putBoolean2("isVibrateOnKeyPress", isVibrateOnKeyPress);
            ISharedPreferenceUtil.getInstance().putString2("keyboardVibrationLength", keyboardVibrationLength);
            ISharedPreferenceUtil.getInstance().putBoolean2("isSoundOnKeyPress", isSoundOnKeyPress);
            ISharedPreferenceUtil.getInstance().putString2("keyboardSoundPercent", keyboardSoundPercent);
            ISharedPreferenceUtil.getInstance().putBoolean2("keyboardDarkMode", keyboardDarkMode);
            ISharedPreferenceUtil.getInstance().putBoolean2("isKeyboardFirstTime", isKeyboardFirstTime);
            ISharedPreferenceUtil.getInstance().putBoolean2("allTooltipsShown", allTooltipsShown);
        }
        else {
            ISharedPreferenceUtil.getInstance().clear2();
        }
        Intent intent = new Intent(Settings_NewUI_Activity.this, NewLandingPageActivity.class);
        // NEW_TASK together with CLEAR_TASK discards the existing task, so Back from the landing
        // page cannot return to settings or any other signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void openPersonalDetails() {
        try {
            JSONObject props = new JSONObject();
            props.put("type","Personal Details");
            AttributionService.track("Settings",props);
        }
        catch (Exception ex){}
        Intent changeNumberIntent = new Intent(Settings_NewUI_Activity.this, PersonalDetailActivity.class);
        startActivity(changeNumberIntent);
    }

    private void openReferAndEarn() {
        try {
            JSONObject props = new JSONObject();
            props.put("type","Refer And Earn");
            AttributionService.track("Settings",props);
        }
        catch (Exception ex){}
        Intent referEarnIntent = new Intent(Settings_NewUI_Activity.this, ReferAndEarnActivity.class);
        startActivity(referEarnIntent);
    }

    private void openTermsAndPrivacy() {
        try {
            JSONObject props = new JSONObject();
            props.put("type","Terms & Privacy");
            AttributionService.track("Settings",props);
        }
        catch (Exception ex){}
        Intent termsOrPrivacyIntent = new Intent(Settings_NewUI_Activity.this, TermsAndConditionActivity.class);
        startActivity(termsOrPrivacyIntent);
    }

    private void openUpdateBankDetails() {
        try {
            JSONObject props = new JSONObject();
            props.put("type","Update Bank/UPI Details");
            AttributionService.track("Settings",props);
        }
        catch (Exception ex){}
        // This row is tracked as "Update Bank/UPI Details" and opens ChangeNumberActivity.
        Intent changeNumberIntent = new Intent(Settings_NewUI_Activity.this, ChangeNumberActivity.class);
        startActivity(changeNumberIntent);
    }

    private void openEditProfile() {
        try {
            JSONObject props = new JSONObject();
            props.put("type","Update Profile");
            AttributionService.track("Settings",props);
        }
        catch (Exception ex){}
        Intent changeNumberIntent = new Intent(Settings_NewUI_Activity.this, EditProfileActivity.class);
        startActivity(changeNumberIntent);
    }

    /**
     * Only forwards to super; no request code is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
