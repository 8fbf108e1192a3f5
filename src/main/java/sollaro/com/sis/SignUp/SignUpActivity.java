/*
 * Signs up a new account from the email, username and password fields, then logs the same user in
 * automatically. The register button leads to validateFiled, which checks every field and the
 * terms checkbox, then the connection, then passes the values to callSignUpService, which sends
 * them through SignUpViewModel and observes the result. If the server's success text comes back,
 * the dialog's OKAY button reuses the username and password in callSignInService through
 * LoginViewModel. parseJsonFeed then stores the returned profile in SharedPrefs, identifies the
 * user in Mixpanel and opens NewNavMainActivity in a fresh task. The terms text and the
 * existing-user hint open the terms and login screens instead.
 */
package sollaro.com.sis.SignUp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.ViewModelProviders;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.IGlobalSP.IGlobalUserVerifier;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;
import sollaro.com.sis.TermsAndConditionActivity;
import sollaro.com.sis.Login.LoginActivity;
import sollaro.com.sis.Login.LoginViewModel;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView termsurl, existinguser;
    private EditText mEditTextInputEmail, mEditTextInputPassword, mEditTextInputUserName;
    private AppCompatButton mBtnRegister;
    private SharedPrefs sharedPrefs;
    private ProgressDialog progressDialog = null;
    private ProgressBar progressBar;
    /**
     * These three flags are written by validateFiled on every press of the register button and all
     * must be true, along with isTandC, before any request is sent.
     */
    private boolean isUserNameValid;
    private boolean isPasswordValid;
    private boolean isEmailValid;
    private CheckBox mCheckBoxTermsAndCondition;
    /**
     * Set by the checkbox listener only when it is checked, but validateFiled overwrites it from
     * isChecked() before it is used, so the checkbox's state at submit time decides.
     */
    private boolean isTandC;
    /**
     * Default shared preferences, read here for the "mixpanelStart504v" flag and written by
     * parseJsonFeed after a successful sign-up.
     */
    SharedPreferences getPrefs;
    boolean isMixStart;
    MixpanelAPI mixpanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_newui);
        initView();
    }

    private void initView() {
        progressBar = findViewById(R.id.progress_bar);
        sharedPrefs = new SharedPrefs(this);
        mEditTextInputEmail = findViewById(R.id.edit_text_email);
        mEditTextInputPassword = findViewById(R.id.edit_text_password);
        mEditTextInputUserName = findViewById(R.id.edit_text_username);
        termsurl = findViewById(R.id.termsOfAgreement);
        existinguser = findViewById(R.id.txt_view_hint_login);
        mCheckBoxTermsAndCondition = findViewById(R.id.checkbox_terms_conditions);
        mBtnRegister = findViewById(R.id.btn_register);
        // All three views send clicks to the same onClick, which tells them apart by view id.
        mBtnRegister.setOnClickListener(this::onClick);
        termsurl.setOnClickListener(this::onClick);
        existinguser.setOnClickListener(this::onClick);
        getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Defaults to true when the key has never been written; parseJsonFeed stores false once
        // the sign-up has been tracked.
        isMixStart = getPrefs.getBoolean("mixpanelStart504v", true);
        mixpanel = MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN");
        // The text must be set before setUnderLineText runs, because that method searches the
        // view's current text. "Terms & Conditions" starts at index 9 and is 18 characters long,
        // so characters 9 to 27 get underlined.
        termsurl.setText("I accept the Terms & Conditions");
        setUnderLineText(termsurl, "Terms & Conditions");
        initProgressDialog();

        // This listener only ever sets the flag to true; unchecking the box does not clear it
        // here.
        mCheckBoxTermsAndCondition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if (isChecked){
                   isTandC = true;
               }
            }
        });
    }

    /**
     * Built once at start-up so the sign-up observer can call dismiss() on it when a response
     * arrives.
     */
    private void initProgressDialog() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
    }

    /**
     * Searches the view's text for wordToSpan and applies an underline span at each match it
     * finds, writing the spannable back into the view.
     */
    public void setUnderLineText(TextView textView, String wordToSpan) {

        String text = textView.getText().toString();
        int matchStart = text.indexOf(wordToSpan, 0);

        UnderlineSpan underline = new UnderlineSpan();
        Spannable spans = new SpannableString(textView.getText());
        // Each later search starts one character past the previous match. For the terms text the
        // first pass finds index 9, searchFrom becomes 10, the next indexOf returns -1 and the
        // loop breaks.
        for (int searchFrom = 0; searchFrom < text.length() && matchStart != -1; searchFrom = matchStart + 1)
        {
            matchStart = text.indexOf(wordToSpan, searchFrom);

            if (matchStart == -1)
                break;
            else
            {
                spans.setSpan(underline, matchStart, matchStart + wordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The view is given the spannable again after each span so it shows the underline.
                textView.setText(spans, TextView.BufferType.SPANNABLE);
            }
        }
    }

    @Override
    public void onClick(View v) {

     switch (v.getId()){

         case R.id.btn_register:

             validateFiled();
             break;
         case R.id.termsOfAgreement:

             Intent i = new Intent(SignUpActivity.this, TermsAndConditionActivity.class);
             startActivity(i);
             break;
         case R.id.txt_view_hint_login:

             Intent intent = new Intent(SignUpActivity.this, LoginActivity.class);
             startActivity(intent);
             break;
         default:
             break;
     }
    }

    /**
     * Each field is checked on its own rather than stopping at the first failure, so every invalid
     * field shows its error at once. A request is built only when all four checks pass and the
     * device is online.
     */
    private void validateFiled() {

        if (mEditTextInputEmail.getText().toString().isEmpty()){
            mEditTextInputEmail.setError("Please enter a valid email address!");
            isEmailValid = false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(mEditTextInputEmail.getText().toString()).matches()){
            mEditTextInputEmail.setError("Please enter a valiid email address!");
            isEmailValid = false;
        }else {
            isEmailValid = true;
        }

        if (mEditTextInputUserName.getText().toString().isEmpty()){
            mEditTextInputUserName.setError("Please enter a valid username!");
            isUserNameValid = false;
        }else {
            isUserNameValid = true;
        }

        if (mEditTextInputPassword.getText().toString().isEmpty()){
            isPasswordValid = false;
            mEditTextInputPassword.setError("Please enter a valid password!");
        } else if (!mEditTextInputPassword.getText().toString().isEmpty() && (mEditTextInputPassword.length() >= 4) && (mEditTextInputPassword.length() <= 25)){
            isPasswordValid = true;
        } else {
            mEditTextInputPassword.setError("Please enter a strong password between 4 to 25 characters!");
            isPasswordValid = false;
        }

        if (mCheckBoxTermsAndCondition.isChecked()){
            isTandC = true;
        } else {
            mCheckBoxTermsAndCondition.setError(getResources().getString(R.string.term_and_cond_error));
            isTandC = false;
        }

        if (isEmailValid && isPasswordValid && isUserNameValid && isTandC){

            // With no network, a dialog that leads to system settings is shown and nothing is
            // sent.
            if (!isOnline()){
                showDialogBox();
            }else {

                // The keys "email", "uname" and "password" are the field names passed on to
                // SignUpViewModel.
                final Map<String, String> mapData = new HashMap<>();
                mapData.put("email", mEditTextInputEmail.getText().toString());
                mapData.put("uname", mEditTextInputUserName.getText().toString());
                mapData.put("password", mEditTextInputPassword.getText().toString());

                callSignUpService(mapData);
            }
        }
    }

    /**
     * ViewModelProviders.of(this) hands back the same SignUpViewModel for this activity across
     * configuration changes. The LiveData is observed with the activity as lifecycle owner, so the
     * callback only runs while the activity is started.
     */
    private void callSignUpService(final Map<String, String> mapData) {

        SignUpViewModel signUpViewModel = ViewModelProviders.of(this).get(SignUpViewModel.class);

        progressBar.setVisibility(View.VISIBLE);

        signUpViewModel.callSignUpService(mapData).observe(this, response -> {

            // The spinner is hidden on every response, including a null one.
            progressBar.setVisibility(View.GONE);

            progressDialog.dismiss();

            // A null response is the failure case and gets only a toast; anything else goes on to
            // the dialog logic.
            if (response != null){
                setRegisterResponse(response, mapData);
            } else
                Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
        });
    }

    /**
     * Success is found by a substring match on one exact server message; any other text is shown
     * to the user as the error message itself.
     */
    private void setRegisterResponse(String response, final Map<String, String> mapData) {

        final LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(this);

        if (response.contains("Awesome you are now a member of Meme Chat! Do proceed to login to access all features!") ) {

            lovelyStandardDialog.setTopColorRes(R.color.colorPrimary)
                    .setIcon(R.drawable.success)
                    .setButtonsColorRes(R.color.colorPrimary)
                    .setTitle("Meme Chat")
                    .setCancelable(false)
                    .setMessage("Awesome! Welcome to MemeChat! Let's dive deep into the world of memes soldier!")
                    .setPositiveButton("OKAY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Builds the login request from the values just registered, adding
                            // type "2" and the device's Firebase token, so the user does not have
                            // to type them again.
                            Map<String, String> signInData = new HashMap<>();
                            signInData.put("uname", mapData.get("uname"));
                            signInData.put("password", mapData.get("password"));
                            signInData.put("type", "2");
                            signInData.put("token", FirebaseInstanceId.getInstance().getToken());
                            callSignInService(signInData);
                        }
                    }).show();

        }else {

            lovelyStandardDialog.setTopColorRes(R.color.colorPrimary)
                    .setIcon(R.drawable.inf)
                    .setButtonsColorRes(R.color.colorPrimary)
                    .setTitle("Uh-oh..")
                    .setCancelable(false)
                    .setMessage(response)
                    .setPositiveButton("OKAY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The error dialog cannot be cancelled, so this button is the only way
                            // to close it.
                            lovelyStandardDialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Logs in through LoginViewModel with the same observe pattern as sign-up; a null response
     * shows the error sheet, and any other response is parsed as the user feed.
     */
    private void callSignInService(Map<String, String> mapData) {

        progressBar.setVisibility(View.VISIBLE);

        LoginViewModel signInViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);

        signInViewModel.loginService(mapData)
                .observe(this, response -> {

                    progressBar.setVisibility(View.GONE);

                    if (response == null)
                        showErrorDialog();
                    else {
                        parseJsonFeed(response);
                    }
                    });
    }

    private void showErrorDialog() {

        new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setTitle("Oops")
                .setMessage("There's an error with your username or password. Try again!")
                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog1, which) -> dialog1.dismiss())
                .show();
    }

    /**
     * Expects a response shaped like {"user":{"row":{...}},"coll":{"row":{"count":...}}}.
     * getJSONObject and getString throw JSONException when a key is missing, and every read
     * happens before the first save, so a missing field means nothing is stored and no screen is
     * opened.
     */
    private void parseJsonFeed(JSONObject response) {
        JSONObject row;

        try {
               JSONObject userObj = response.getJSONObject("user");
            row = userObj.getJSONObject("row");
               JSONObject collObj = response.getJSONObject("coll");
            JSONObject collRow = collObj.getJSONObject("row");
            String id =row.getString("id");
            String email = row.getString("email");
            String user = row.getString("uname");
            String dp= row.getString("dp");
            String cover = row.getString("cover");
            // The value is discarded, but the key must still be present or the JSONException
            // aborts the whole parse.
            row.getString("type");
            String verifier = row.getString("veri");
            String desc = row.getString("desc");
            String point = row.getString("points");
            String fc = collRow.getString("count");
            sharedPrefs.SaveFC(fc);
            sharedPrefs.SaveEmail2(email);
            sharedPrefs.setEm(email);
            sharedPrefs.SaveId(id);
            sharedPrefs.setCoverPic(cover);
            IGlobalUserVerifier.getSpInstance(this).setUserVerifier(verifier);
            sharedPrefs.setDank("The category you're about to enter is extremely dark, dank and might be offensive (to some individuals). Only if you can take memes/jokes lightly without getting triggered/offended, you're welcome to enter.");
            sharedPrefs.SaveUName(user);
            sharedPrefs.setProfilePic(dp);
            sharedPrefs.setDesc(desc);
            sharedPrefs.setPot(point);
            // Mixpanel is identified with the id read back from SharedPrefs, so it must come after
            // SaveId above.
            mixpanel.identify(sharedPrefs.GetId());
            mixpanel.getPeople().identify(sharedPrefs.GetId());
            mixpanel.getPeople().set("$email", sharedPrefs.GetEmail2());
            mixpanel.getPeople().set("$username",sharedPrefs.GetUName());
            mixpanel.getPeople().set("$instance_id",FirebaseInstanceId.getInstance().getId());
            JSONObject propIn = new JSONObject();
            propIn.put("device", "Android");
            mixpanel.track("Signed Up", propIn);
            // Clearing the flag records that the "Signed Up" event has been sent for this install.
            SharedPreferences.Editor edit = getPrefs.edit();
            edit.putBoolean("mixpanelStart504v",false);
            edit.apply();
            Intent i = new Intent(SignUpActivity.this, NewNavMainActivity.class);
            // NEW_TASK with CLEAR_TASK removes the sign-up and any earlier screens from the back
            // stack, so Back from the main screen does not come back here.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void navigateToNavMainActivity(JSONObject jsonObject) {
        Intent intent = new Intent(getApplicationContext(), NewNavMainActivity.class);
        startActivity(intent);
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network; a network that is still
     * connecting also counts as online.
     */
    public boolean isOnline(){

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * The dialog cannot be cancelled, and its only button opens the system Settings screen so the
     * user can turn on a connection.
     */
    private void showDialogBox(){

        final LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(this);
        lovelyStandardDialog.setTopColorRes(R.color.colorPrimary)
                .setIcon(R.drawable.inf)
                .setButtonsColorRes(R.color.colorPrimary)
                .setTitle("Uh-oh..")
                .setCancelable(false)
                .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                .setPositiveButton("OKAY", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS),0);
                    }
                }).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
