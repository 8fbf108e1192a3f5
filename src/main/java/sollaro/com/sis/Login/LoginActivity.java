/*
 * Signs a user in either with a phone number, through an OTP flow, or with a username and
 * password, and switches the layout between the two modes. attemptLogin validates the visible
 * inputs. When no GCP base URL is stored, it first runs a version check through
 * MainActivityViewModel and then resumes the same login or OTP request. A successful password
 * login saves the profile to shared preferences and opens language selection. A phone login asks
 * whether the number is registered, then opens OTP verification or offers sign-up. While an
 * account deletion is in progress, the password path instead fetches a token into the static
 * authToken and opens the delete-account screen.
 */
package sollaro.com.sis.Login;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.gson.Gson;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.VersionUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.ForgotPassword.ForgotPasswordActivity;
import sollaro.com.sis.MemeEditor.newEditor.help.DpiHelper;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.NewNavMainActivity.viewModel.MainActivityViewModel;
import sollaro.com.sis.NewRewardsSection.fragment.InfoDialogFragment;
import sollaro.com.sis.OnBoarding.activity.OnBoardingActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.Settings.DeleteAccountActivity;
import sollaro.com.sis.SignUp.SelectLanguageActivity;
import sollaro.com.sis.SignUp.SignUpActivity;
import sollaro.com.sis.SignUp.SignUpViewModel;
import sollaro.com.sis.SignUp.VerifyOTPActivity;
import sollaro.com.sis.SignUp.model.UsersDataModel;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText usernameInput,phoneInput, passwordInput;
    private AppCompatButton loginButton, signUpButton;
    private TextView signUpText, forgotPasswordText, toggleModeText;
    /**
     * numberMode true shows the phone field and hides username and password; the toggle link flips
     * it. The valid flags are recomputed on every attemptLogin.
     */
    private boolean usernameValid, passwordValid, phoneValid, numberMode;
    private String linkUrl, groupId, action;
    /**
     * Filled from the token reply during account deletion. It is static, so it outlives this
     * activity instance.
     */
    public static String authToken;
    /**
     * Holds the username first and the password second, built only for the delete-account token
     * request.
     */
    private ArrayList<String> credentials;
    private ProgressBar progressBar;
    private PhoneNumberUtil phoneUtil;
    /**
     * Fixed text the phone field is forced to start with. It is, for example, "+91 " when the
     * network country is India, or just "+" when the country code cannot be found.
     */
    private String countryPrefix;


    /**
     * An explicit "false" guestUserCheck extra clears guest mode, and an absent extra sets it. Any
     * other value leaves the flag untouched.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getIntent().getStringExtra("guestUserCheck")!= null)
        {
            String isGuestCheck = getIntent().getStringExtra("guestUserCheck");

            if (isGuestCheck.equals("false")) {
                ISharedPreferenceUtil.getInstance().putBoolean2("isGuestLogin", false);
            }
        }
        else {
            ISharedPreferenceUtil.getInstance().putBoolean2("isGuestLogin", true);
        }
        finish();
    }

    /**
     * Runs on every return to this screen, so a stored userID redirects to the main screen each
     * time. The exception is while DeleteAccountActivity.deleteInProgress is set, which lets the
     * user re-enter credentials.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(ISharedPreferenceUtil.getInstance().getString("userID")) && !DeleteAccountActivity.deleteInProgress)
            navigateToMain();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // During a delete, numberMode is not read from the intent and keeps the boolean default
        // false, so the username and password form is shown.
        if (!DeleteAccountActivity.deleteInProgress){
            numberMode = getIntent().getBooleanExtra("isNumberMode",true);
        }

        MemeKernel.getInstance().initialize();

        initViews();

        // For an email-login account being deleted, the button leads to the token request rather
        // than a normal login. That is why it is relabelled and the forgot-password link is
        // hidden.
        if (DeleteAccountActivity.deleteInProgress && ISharedPreferenceUtil.getInstance().getString("loginMethod").equalsIgnoreCase("email")){
            loginButton.setText("Proceed");
            forgotPasswordText.setVisibility(View.GONE);
        }
    }

    /**
     * Tracks the login with type Email. Any exception while building or sending the event is
     * swallowed, so language selection still opens.
     */
    private void onLoginSuccess() {
        ISharedPreferenceUtil.getInstance().putBoolean2("isFirstRun", true);
        try {
            JSONObject properties = new JSONObject();
            properties.put("type", "Email");
            AttributionService.trackEvent("Logged In",properties);
        } catch (Exception e) {
            e.getCause();
        }
        openSelectLanguage();
    }

    /**
     * Shows onboarding once: the first-time flag is cleared before starting it, so later visits
     * skip it.
     */
    private void openOnBoardingIfFirstTime() {
        if (ISharedPreferenceUtil.getInstance().getBoolean("isUserFirstTime")) {
            ISharedPreferenceUtil.getInstance().putBoolean2("isUserFirstTime", false);
            ISharedPreferenceUtil.getInstance().putBoolean2("isGuestLogin",false);
            startActivity(new Intent(LoginActivity.this, OnBoardingActivity.class));
        }
    }



    /**
     * The number and refer code go to SignUpViewModel.sendOtp. The returned key feeds
     * handleKeyResponse, which chains on to the registration check. refer is "1" from the normal
     * phone login and "0" after the user agrees to sign up.
     */
    private void requestSignUp(String number, String refer) {
        progressBar.setVisibility(View.VISIBLE);
        new ViewModelProvider(this).get(SignUpViewModel.class)
                .sendOtp(this, number, refer)
                .observe(LoginActivity.this, this::handleKeyResponse);
    }

    private void openSignUp() {
        if (CheckInternet.isConnected(LoginActivity.this)) {
            startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
        } else {
            CustomDialogBox.showNoInternetSheet(LoginActivity.this);
        }
    }

    /**
     * Reached only once a base URL is known, either directly from attemptLogin or after the
     * version check.
     */
    private void loginWithCredentials(Map<String,String> params) {
        progressBar.setVisibility(View.VISIBLE);
        new ViewModelProvider(this).get(LoginViewModel.class).login(params)
                .observe(LoginActivity.this, this::handleLoginResponse);
    }

    /**
     * A null key ends the chain here. The progress bar shown by requestSignUp is hidden only in
     * handleRegistrationStatus.
     */
    private void handleKeyResponse(String key) {
        if (key != null) {
            Log.d("TAG", "callOrwinKeyService: key received");
                checkNumberRegistration(key);
        }
    }

    /**
     * Used when no GCP base URL is stored. The version request (a=1 plus the kernel token) runs
     * first, and handleMainActivityResponse resumes with the same params. Null params means the
     * phone path.
     */
    private void loginViaMainActivity(HashMap<String, String> params) {
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> versionParams = new HashMap<>();
        versionParams.put("a", "1");
        versionParams.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(this).get(MainActivityViewModel.class).getVersion2(this, versionParams)
                .observe(LoginActivity.this, object -> handleMainActivityResponse(params, object));
    }

    /**
     * status is cast straight to int, so the reply must carry it as a JSON integer. 0 shows the
     * message in an info dialog, 1 saves the user, and 2 shows the message as a bottom-sheet
     * alert. Any other value does nothing beyond hiding the progress bar.
     */
    private void handleLoginResponse(JSONObject response) {
        progressBar.setVisibility(View.GONE);
        if (response != null) {
            try {

                int status = (int) response.get("status");

                switch (status) {
                    case 0:
                        showMessageDialog(response.getString("message"));
                        break;
                    case 1:
                        // Only the first element of data is used.
                        JSONArray dataArray = response.getJSONArray("data");
                        JSONObject userObject = dataArray.getJSONObject(0);
                        saveUserDetails(userObject);
                        break;
                    case 2:
                        showErrorAlert(response.getString("message"));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showErrorAlert("Some error occurred");

        }
    }

    /**
     * Passes the key to sendOtpAlternate. ViewModelProviders.of(this) returns the same
     * activity-scoped SignUpViewModel as the ViewModelProvider used in requestSignUp.
     */
    private void checkNumberRegistration(String key) {
        ViewModelProviders.of(this).get(SignUpViewModel.class)
                .sendOtpAlternate(key).observe(LoginActivity.this, this::handleRegistrationStatus);
    }

    /**
     * Maps the reply onto three cases. status true gives 1 and opens OTP verification. status
     * false with pnumber true gives 0 and shows the message. status false with pnumber false gives
     * 2 and offers sign-up, so {status:false, pnumber:false} ends in showNumberNotFoundAlert.
     */
    private void handleRegistrationStatus(JSONObject response) {
        progressBar.setVisibility(View.GONE);
        if (response != null) {
            try {
                int status = 0;
                if (response.getBoolean("status")) {
                    status = 1;
                } else {
                    status = 0;
                }

                // An unregistered number is reported separately
                if (status == 0) {
                    status = response.getBoolean("pnumber") ? 0 : 2;
                }

                switch (status) {
                    case 0:
                        showMessageDialog(response.getString("message"));
                        break;
                    case 1:
                        openVerifyOtp();
                        break;
                    case 2:
                        showNumberNotFoundAlert(response.getString("message"));
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showErrorAlert("Some error occurred");
        }
    }

    /**
     * The number is read again from the field with spaces removed, so "+44 7700" is sent as
     * "+447700". Refer is passed as "0".
     */
    private void openVerifyOtp() {
        Intent intent = new Intent(LoginActivity.this, VerifyOTPActivity.class);
        intent.putExtra("Number", phoneInput.getText().toString().trim().replace(" ",""));
        intent.putExtra("Refer", "0");
        startActivity(intent);
    }

    private void openSelectLanguage() {
        startActivity(new Intent(LoginActivity.this, SelectLanguageActivity.class));
    }

    /**
     * Runs after onCreate has set numberMode, which decides the starting layout here. The steps
     * are: wire click listeners, set up the phone prefix, apply the mode layout, then read extras
     * and possibly open onboarding.
     */
    private void initViews() {
        progressBar = findViewById(R.id.progressBar);
        usernameInput = findViewById(R.id.username_input);
        phoneInput = findViewById(R.id.phone_input);
        passwordInput = findViewById(R.id.password_input);
        loginButton = findViewById(R.id.login_button);
        signUpText = findViewById(R.id.signup_text);
        signUpButton = findViewById(R.id.sign_up_button);
        forgotPasswordText = findViewById(R.id.forgot_text);
        toggleModeText = findViewById(R.id.tv_use_number);
        toggleModeText.setOnClickListener(this::onClick);
        loginButton.setOnClickListener(this::onClick);
        signUpText.setOnClickListener(this::onClick);
        forgotPasswordText.setOnClickListener(this::onClick);
        signUpButton.setOnClickListener(this::onClick);

        // Every time the phone field gains focus, the system phone-number hint picker is launched.
        // Its result comes back in onActivityResult under request code 1.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    try {
                        phoneInput.setCursorVisible(true);
                        requestPhoneHint();
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        phoneUtil = PhoneNumberUtil.createInstance(this);
        // The network country ISO code, such as "in", is upper-cased because
        // getCountryCodeForRegion expects region codes like "IN". It returns 0 for an unknown or
        // empty region, which selects the bare "+" prefix.
        String countryCodeValue = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso().toUpperCase();
        int countryPrefixValue = phoneUtil.getCountryCodeForRegion(countryCodeValue);
        if(countryPrefixValue != 0){
            countryPrefix = "+" + countryPrefixValue + " ";
        }
        else {
            countryPrefix = "+";
        }
        phoneInput.setText(countryPrefix);
        // Puts the cursor after the prefix, so typing appends to it.
        Selection.setSelection(phoneInput.getText(), phoneInput.getText().length());

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Any edit that breaks the prefix, such as backspacing into it, replaces the whole
            // text with the prefix. setText fires this watcher again, but the new text starts with
            // the prefix, so it stops there.
            @Override
            public void afterTextChanged(Editable editable) {
                // Check if string starts with our prefix
                if (!editable.toString().startsWith(countryPrefix)) {
                    // If not, reset the text to the prefix
                    phoneInput.setText(countryPrefix);

                    // Set cursor at the end
                    Selection.setSelection(phoneInput.getText(), phoneInput.getText().length());
                }
            }
        });

        // This is the same change the toggle makes in onClick: the toggle link is re-anchored 20dp
        // below the password field instead of the phone field.
        if (!numberMode){
            phoneInput.setVisibility(View.GONE);
            usernameInput.setVisibility(View.VISIBLE);
            passwordInput.setVisibility(View.VISIBLE);
            forgotPasswordText.setVisibility(View.VISIBLE);
            toggleModeText.setVisibility(View.GONE);

            ConstraintLayout container = findViewById(R.id.fl_rootContainer);
            ConstraintSet set = new ConstraintSet();
            set.clone(container);
            set.clear(toggleModeText.getId(),ConstraintSet.TOP);
            set.connect(toggleModeText.getId(), ConstraintSet.TOP, passwordInput.getId(), ConstraintSet.BOTTOM, DpiHelper.dpToPx(this,20));
            set.applyTo(container);
        }

        // Extras must be read here, before onStart can call navigateToMain. Otherwise link, gid
        // and act would be forwarded as null.
        readIntentExtras();
        openOnBoardingIfFirstTime();
    }

    /**
     * Sends type "pass" with the [username, password] list; the reply goes to handleTokenResponse.
     */
    private void loginWithPassword(String type, ArrayList<String> credentials) {
        new ViewModelProvider(this).get(SignUpViewModel.class)
                .generateAuthToken(LoginActivity.this, type,credentials)
                .observe(LoginActivity.this, this::handleTokenResponse);
    }

    /**
     * The parameter shadows the static field. A non-null reply must be JSON with a token key: the
     * token is stored and this screen is replaced by DeleteAccountActivity. A null reply is
     * treated as wrong credentials.
     */
    private void handleTokenResponse(String authToken) {
        if (authToken != null) {
            try {
                JSONObject responseToken = new JSONObject(authToken);
                LoginActivity.authToken = responseToken.getString("token");
                startActivity(new Intent(LoginActivity.this, DeleteAccountActivity.class));
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showErrorAlert("There's an error with your username or password. Try again!");
        }
    }

    /**
     * A stored, non-empty gcpBaseUrl lets attemptLogin skip the version check.
     */
    private boolean hasGcpBaseUrl() {
        return !StringUtils.isEmpty(ISharedPreferenceUtil.getInstance().getString("gcpBaseUrl"));
    }

    /**
     * A null version reply ends the flow with no message shown.
     */
    private void handleMainActivityResponse(HashMap<String, String> params, JSONObject response) {
        if (response != null) {
            onVersionChecked(response, params);
        }
    }

    /**
     * Applies the version info first, so the follow-up request runs after it is in place. Non-null
     * params resume the password login; null resumes the phone OTP request with refer "1".
     */
    private void onVersionChecked(JSONObject response, HashMap<String, String> params) {
        VersionUtil.applyVersionInfo(response);
        if (params != null) {
            loginWithCredentials(params);
        } else {
            requestSignUp(phoneInput.getText().toString().trim().replace(" ",""), "1");
        }

    }



    /**
     * Starts OTP with refer "0" for a number the server reported as unregistered.
     */
    private void onSignUpConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        requestSignUp(phoneInput.getText().toString().replace(" ","").trim(), "0");
    }

    /**
     * Declining sign-up closes the whole login screen, not just the dialog.
     */
    private void onGoBack(DialogInterface dialog, int which) {
        finish();
        dialog.dismiss();
    }

    /**
     * Keeps the deep-link values to forward to the main screen; absent keys leave the fields null.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            linkUrl = bundle.getString("link");
            groupId = bundle.getString("gid");
            action = bundle.getString("act");
        }
    }

    /**
     * Finishes after starting the main screen, so Back does not return to login.
     */
    private void navigateToMain() {

        Intent intent = new Intent(this, NewNavMainActivity.class);
        intent.putExtra("link", linkUrl);
        intent.putExtra("gid", groupId);
        intent.putExtra("act", action);
        startActivity(intent);

        finish();
    }

    private void showMessageDialog(String message) {
        final InfoDialogFragment dialog = InfoDialogFragment.newInstance("CUSTOM");
        dialog.setCustomContent("Oops!", message, "OKAY");
        dialog.show(getSupportFragmentManager(), dialog.getTag());
        dialog.setButtonListener(new InfoDialogFragment.ButtonListener() {
            @Override
            public void onButtonClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Validates only the inputs of the current mode, and shows each error on its own field.
     * Nothing is sent unless every checked field passes.
     */
    private void attemptLogin() {
        if (!numberMode) {
            if (usernameInput.getText().toString().trim().isEmpty()) {
                usernameInput.setError("Please enter your username!");
                usernameValid = false;
            } else {
                usernameValid = true;
            }

            if (passwordInput.getText().toString().trim().isEmpty()) {
                passwordInput.setError("Please enter your password!");
                passwordValid = false;
            } else {
                passwordValid = true;
            }

            if (usernameValid && passwordValid) {


                if (!CheckInternet.isConnected(LoginActivity.this)) {
                    CustomDialogBox.showNoInternetDialog(LoginActivity.this);

                } else {
                    // While a delete is in progress, the entered credentials go to the token
                    // request instead of the login call.
                    if(DeleteAccountActivity.deleteInProgress) {
                        credentials = new ArrayList<>();
                        credentials.add(usernameInput.getText().toString().trim());
                        credentials.add(passwordInput.getText().toString().trim());
                        loginWithPassword("pass",credentials);
                    } else {
                        String username = usernameInput.getText().toString().trim();
                        String password = passwordInput.getText().toString().trim();

                        HashMap<String, String> params = new HashMap<>();
                        params.put("uname", username);
                        params.put("password", password);
                        params.put("type", "2");
                        params.put("token", MemeKernel.getInstance().getToken());

                        if (hasGcpBaseUrl()) {
                            loginWithCredentials(params);

                        } else {
                            loginViaMainActivity(params);
                        }
                    }
                }


                // Runs as soon as both fields are valid, whether or not a request was sent. It
                // repeats the first-run check from openOnBoardingIfFirstTime.
                if (ISharedPreferenceUtil.getInstance().getBoolean("isUserFirstTime")) {

                    ISharedPreferenceUtil.getInstance().putBoolean2("isUserFirstTime", false);
                    ISharedPreferenceUtil.getInstance().putBoolean2("isGuestLogin",false);
                    startActivity(new Intent(LoginActivity.this, OnBoardingActivity.class));
                }

            }
        } else {
            if (phoneInput.getText().toString().trim().isEmpty()) {
                phoneInput.setError("Please enter a valid number!");
                phoneValid = false;
            } else if (!isPhoneNumberValid(phoneInput.getText().toString().trim().replace(" ",""))) {
                phoneInput.setError("Please enter a valid number prefixed with your country code!");
                phoneValid = false;
            } else {
                phoneValid = true;
            }

            if (phoneValid) {

                if (!CheckInternet.isConnected(this)) {
                    CustomDialogBox.showNoInternetDialog(LoginActivity.this);
                } else {
                    if (hasGcpBaseUrl()) {
                        requestSignUp(phoneInput.getText().toString().trim().replace(" ",""), "1");
                    } else {
                        // Null params tells onVersionChecked to continue with the phone OTP
                        // request.
                        loginViaMainActivity(null);
                    }
                }


            }
        }
    }

    /**
     * Parses with an empty default region, so only numbers in international form (a leading + and
     * country code) can parse. A parse failure is logged and reported as invalid.
     */
    public boolean isPhoneNumberValid(String numberString) {

        try
        {
            Phonenumber.PhoneNumber  number = phoneUtil.parse(numberString, "");
            Log.d("TAG", "isPhoneNumberValid: " + number.getCountryCode());
            return phoneUtil.isValidNumber(number);
        }
        catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
        }
        return false;
    }

    private void showErrorAlert(String message) {
        new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setTitle("Oops")
                .setMessage(message)
                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                    dialog.dismiss();
                }).show();

    }

    private void showNumberNotFoundAlert(String message) {
        new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                .setTitle("Whoops \uD83D\uDC40")
                .setMessage("This number is not associated with an account. Do you want to signup with this number?")
                .setCancelable(false)
                .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                    onSignUpConfirm(dialog, which);
                }).addButton("GO BACK", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
            onGoBack(dialog, which);
        }).show();
    }

    /**
     * Expects a user.row and a coll.row object. A key missing partway, such as veri, throws after
     * the earlier preference writes have already happened and skips onLoginSuccess.
     */
    private void saveUserDetails(JSONObject userObject) {
        try {
            JSONObject userRow = userObject.getJSONObject("user").getJSONObject("row");
            JSONObject collRow = userObject.getJSONObject("coll").getJSONObject("row");
            UsersDataModel dataModel = new UsersDataModel();
            dataModel.setId(userRow.getString("id"));
            dataModel.setEmail(userRow.getString("email"));
            dataModel.setUname(userRow.getString("uname"));
            dataModel.setDp(userRow.getString("dp"));
            dataModel.setCover(userRow.getString("cover"));
            dataModel.setDesc(userRow.getString("desc"));
            dataModel.setPoints(userRow.getString("points"));
            dataModel.setCount(collRow.getString("count"));
            Gson gson = new Gson();
            String json = gson.toJson(dataModel);
            // The whole profile is stored as Gson JSON under userDetail, and single fields are
            // also stored under their own keys. userID is the key onStart checks to skip this
            // screen.
            ISharedPreferenceUtil.getInstance().putString2("userDetail", json);
            ISharedPreferenceUtil.getInstance().putString2("userDP", userRow.getString("dp"));
            ISharedPreferenceUtil.getInstance().putString2("userID", userRow.getString("id"));
            ISharedPreferenceUtil.getInstance().putString2("userName", userRow.getString("uname"));
            ISharedPreferenceUtil.getInstance().putString2("userEmail", userRow.getString("email"));
            // Stores fixed warning text, not a value from the server.
            ISharedPreferenceUtil.getInstance().putString2("userDank", "The category you're about to enter is extremely dark, dank and might be offensive (to some individuals). Only if you can take memes/jokes lightly without getting triggered/offended, you're welcome to enter.");
            ISharedPreferenceUtil.getInstance().putString2("userVerifier", userRow.getString("veri"));
            onLoginSuccess();
        } catch (JSONException e) {
            e.getCause();
            e.printStackTrace();
        }
    }


    /**
     * The search query is the whole text, so the loop finds one match at index 0, underlines the
     * full string and sets it on the view. It then stops, because indexOf from index 1 returns -1.
     * "Use Number" is underlined from 0 to 10. For an empty string the body never runs and the
     * view is left unchanged.
     */
    public void setUnderlineText(TextView tv, String text) {

        Log.d("TAG", "setUnderLineText: " + text);
        final String searchQuery =  text;
        int startIndex = 0;
        int searchQueryIndex = text.indexOf(searchQuery, startIndex);

        final UnderlineSpan underlineSpan = new UnderlineSpan();
        Spannable spannable = new SpannableString(text);

        for (int i = 0; i < text.length() && searchQueryIndex != -1; i = searchQueryIndex + 1) {
            searchQueryIndex = text.indexOf(searchQuery, i);

            if (searchQueryIndex == -1)
                break;

            spannable.setSpan(underlineSpan, searchQueryIndex, searchQueryIndex + searchQuery.length() + 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            Log.d("TAG", "setUnderLineTextt: " + spannable);

            tv.setText(spannable, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Request code 1 must match the case handled in onActivityResult.
     */
    private void requestPhoneHint() throws IntentSender.SendIntentException {
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();
        PendingIntent intent = Credentials.getClient(this).getHintPickerIntent(hintRequest);

        startIntentSenderForResult(intent.getIntentSender(), 1, null, 0, 0, 0);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        switch(requestCode) {
            case 1:
                // The cleared field is refilled by the prefix watcher before append runs, so the
                // result is the prefix plus the digits. With prefix "+91 ", the 13-character
                // "+911234567890" becomes "+91 1234567890". A + id of any other length leaves the
                // field unchanged. attemptLogin then runs without a button press.
                if (resultCode == RESULT_OK && returnedIntent != null) {
                    Credential credential = returnedIntent.getParcelableExtra(Credential.EXTRA_KEY);
                    // Drop the country code from a picked number of 13 or 14 characters
                    if(credential.getId().startsWith("+")) {
                        if (credential.getId().length() == 13) {
                            phoneInput.setText("");
                            phoneInput.append(credential.getId().substring(3));
                        }
                        else if (credential.getId().length() == 14) {
                            phoneInput.setText("");
                            phoneInput.append(credential.getId().substring(4));
                        }
                    }
                    else
                    {
                        phoneInput.setText("");
                        phoneInput.append(credential.getId());
                    }
                    phoneInput.clearFocus();
                    attemptLogin();
                }
                break;
        }
    }

    /**
     * The toggle link names the mode you can switch to. After switching to username mode it reads
     * "Use Number", and it is re-anchored below whichever input is now visible.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sign_up_button) {
            openSignUp();
        } else if (id == R.id.forgot_text) {
            startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
        } else if (id == R.id.login_button) {
            attemptLogin();
        } else if (id == R.id.signup_text) {
            openSignUp();
        } else if (id == R.id.tv_use_number) {
            if (numberMode){
                numberMode = false;
                phoneInput.setVisibility(View.GONE);
                usernameInput.setVisibility(View.VISIBLE);
                passwordInput.setVisibility(View.VISIBLE);
                forgotPasswordText.setVisibility(View.VISIBLE);
                setUnderlineText(toggleModeText,"Use Number");

                ConstraintLayout container = findViewById(R.id.fl_rootContainer);
                ConstraintSet set = new ConstraintSet();
                set.clone(container);
                set.clear(toggleModeText.getId(),ConstraintSet.TOP);
                set.connect(toggleModeText.getId(), ConstraintSet.TOP, passwordInput.getId(), ConstraintSet.BOTTOM, DpiHelper.dpToPx(this,20));
                set.applyTo(container);
            }
            else {
                numberMode = true;
                phoneInput.setVisibility(View.VISIBLE);
                usernameInput.setVisibility(View.GONE);
                passwordInput.setVisibility(View.GONE);
                forgotPasswordText.setVisibility(View.GONE);
                setUnderlineText(toggleModeText,"Use Username");

                ConstraintLayout container = findViewById(R.id.fl_rootContainer);
                ConstraintSet set = new ConstraintSet();
                set.clone(container);
                set.clear(toggleModeText.getId(),ConstraintSet.TOP);
                set.connect(toggleModeText.getId(), ConstraintSet.TOP, phoneInput.getId(), ConstraintSet.BOTTOM, DpiHelper.dpToPx(this,20));
                set.applyTo(container);
            }
        }
    }

}
