/*
 * Lets a signed-in user permanently delete their account after typing an exact confirmation
 * sentence and accepting a warning sheet. On creation, setupScreen takes the auth token from the
 * static token fields of LoginActivity or VerifyOTPActivity. When the field matching the stored
 * loginMethod is null, email users are sent to LoginActivity. OTP users instead go through a token
 * request, a key-service check and then VerifyOTPActivity, and in both cases deleteInProgress is
 * set true. Confirming posts a del_user request; on success the preferences are wiped, keeping
 * keyboard settings if this app's keyboard is enabled, and the task restarts at
 * NewLandingPageActivity.
 */
package sollaro.com.sis.Settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crowdfire.cfalertdialog.CFAlertDialog;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Login.LoginActivity;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NetworkCall.BASE_URL;
import sollaro.com.sis.OnBoarding.StartAppVideo.NewLandingPageActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.SignUp.SignUpViewModel;
import sollaro.com.sis.SignUp.VerifyOTPActivity;

public class DeleteAccountActivity extends AppCompatActivity implements View.OnClickListener{

    // element declarations
    private Toolbar toolbar;
    private Button confirmButton;
    /**
     * Holds the result of the last validateConfirmText call, which is the only method that sets
     * it.
     */
    private boolean inputValid;
    private EditText confirmInput;
    /**
     * Static, so it outlives this activity. It is set true when the user must re-authenticate
     * before deleting, and reset false after the server answers the delete request successfully.
     */
    public static boolean deleteInProgress;

    // variables
    private boolean nightMode;
    /**
     * Stays null unless setupScreen finds a static token; deleteAccount puts whatever value it
     * holds into the request body.
     */
    private String token = null;

    // method to verify phone number
    private void verifyCredentials(String phoneNumber, String status) {

        // The observer is bound to this activity's lifecycle, so handleServiceToken runs only
        // while the screen is active. The status "1" is passed unchanged to requestToken.
        new ViewModelProvider(this).get(SignUpViewModel.class).requestToken(this, phoneNumber, status).observe(this, response -> handleServiceToken(response));

    }

    private void callKeyService(String token) {
        // Second step of the OTP re-verification chain: the token from requestToken is checked,
        // and the JSON reply goes to handleStatusResponse.
        ViewModelProviders.of(this).get(SignUpViewModel.class).checkKeyService(token).observe(this, response -> handleStatusResponse(response));
    }

    // method to execute delete account method
    private void deleteAccount(){

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // The body carries type del_user, the token chosen in setupScreen and the stored
            // userName.
            jsonObject.put("type", "del_user");
            jsonObject.put("token", token);
            jsonObject.put("uname", ISharedPreferenceUtil.getInstance().getString("userName"));



        }catch (Exception e){
            e.getCause();
        }



        // Posts the body to the DeleteUserAPI path under baseUrlVersionChecker. The reply is read
        // as a plain string and never inspected, so any successful response counts as a completed
        // deletion.
        AndroidNetworking
                .post(BASE_URL.baseUrlVersionChecker + "DeleteUserAPI")
                .addJSONObjectBody(jsonObject)
                .setTag("test")
                .setPriority(com.androidnetworking.common.Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // Only 500 and 403 produce an alert, and its OKAY button finishes this
                        // screen; any other error code leaves the user here with no message.
                        if (anError.getErrorCode() == 500){
                            showErrorAlert("Something went wrong! Please try after some time");
                        }
                        else if(anError.getErrorCode() == 403){
                            showErrorAlert("Session timeout, please enter credentials again.");
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // The event is logged and the logged-in flag cleared as soon as a success
                        // response arrives, before local data is wiped.
                        AttributionService.logEvent("DeleteAccount", null);




                        MemeKernel.getInstance().setLoggedIn(false);

                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // Enabled keyboards are matched by searching the list's string form for
                        // this app's package name, so any entry whose text contains that name
                        // counts.
                        List<InputMethodInfo> list = imm.getEnabledInputMethodList();

                        // if this app's keyboard is enabled by the user then back up its preferences
                        if( list.toString().contains(getPackageName())){
                            // Each setting is read with a default, so after clear2 and the writes
                            // below every one of these keys exists. For example, a user who never
                            // set a sound level ends up with keyboardSoundPercent stored as "50".
                            boolean isFirstKeyboardRun = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isKeyboardFirstTime", true);
                            boolean isKeyPressPopup = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isKeyPressPopup", false);
                            boolean isAutoCapitalization = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isAutoCapitalization", true);
                            boolean isVibrateKeyPress = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isVibrateOnKeyPress", false);
                            String vibrationLength = ISharedPreferenceUtil.getInstance().getStringWithDefault("keyboardVibrationLength","-1");
                            boolean isSoundKeyPress = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isSoundOnKeyPress", false);
                            String soundPercent = ISharedPreferenceUtil.getInstance().getStringWithDefault("keyboardSoundPercent","50");
                            boolean keyboardTheme = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("keyboardDarkMode", true);
                            boolean keyboardDialogsShown = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("allTooltipsShown", false);

                            // The values must be read before this clear2 call and written back
                            // after it; otherwise the wipe would discard them.
                            ISharedPreferenceUtil.getInstance().clear2();

                            ISharedPreferenceUtil.getInstance().putBoolean2("isKeyPressPopup", isKeyPressPopup);
                            ISharedPreferenceUtil.getInstance().putBoolean2("isAutoCapitalization", isAutoCapitalization);
                            ISharedPreferenceUtil.getInstance().putBoolean2("isVibrateOnKeyPress", isVibrateKeyPress);
                            ISharedPreferenceUtil.getInstance().putString2("keyboardVibrationLength", vibrationLength);
                            ISharedPreferenceUtil.getInstance().putBoolean2("isSoundOnKeyPress", isSoundKeyPress);
                            ISharedPreferenceUtil.getInstance().putString2("keyboardSoundPercent", soundPercent);
                            ISharedPreferenceUtil.getInstance().putBoolean2("keyboardDarkMode", keyboardTheme);
                            ISharedPreferenceUtil.getInstance().putBoolean2("isKeyboardFirstTime", isFirstKeyboardRun);
                            ISharedPreferenceUtil.getInstance().putBoolean2("allTooltipsShown", keyboardDialogsShown);
                        }
                        else{
                            ISharedPreferenceUtil.getInstance().clear2();
                        }




                        // NEW_TASK together with CLEAR_TASK removes every activity in the current
                        // task, so back cannot return to screens of the deleted account.
                        Intent intent = new Intent(DeleteAccountActivity.this, NewLandingPageActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        DeleteAccountActivity.this.startActivity(intent);
                        // Reset only on success; after an error response the flag keeps its
                        // previous value.
                        deleteInProgress = false;
                    }
                });
    }

    // handle verify phone
    private void verifyPhoneNumber(String userName){


        // Without a stored gcpBaseUrl the OTP chain never starts, and the screen stays open with
        // no token.
        if(hasGcpBaseUrl()) {
            // Spaces are stripped from the number, e.g. " 98 76 543 " becomes "9876543" after trim
            // and replace.
            String stNumberSplit = userName.trim().replace(" ", "");

            verifyCredentials(stNumberSplit, "1");
        }


    }


    // fetch extras, set and handle clicks
    private void setupScreen(){

        // binding views to element
        toolbar = findViewById(R.id.deleteAccountToolbar);
        confirmButton = findViewById(R.id.confirmAccountDeleteButton);
        confirmInput = findViewById(R.id.confirmDeleteEditText);

        // view state fetching code
        nightMode = MemeKernel.getInstance().isNightMode();

        // click listeners
        confirmButton.setOnClickListener(this::onClick);


        // setup the toolbar
        if(toolbar != null){
            setSupportActionBar(toolbar);
            if (nightMode){
                getSupportActionBar().setTitle("");
            }
            else{
                getSupportActionBar().setTitle("");
            }
        }

        // enabling back navigation for the screen
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // handle null token
        if (LoginActivity.authToken == null && ISharedPreferenceUtil.getInstance().getString("loginMethod").equalsIgnoreCase("email")){
            // set delete in progress true
            deleteInProgress = true;

            // route user to login screen and finish current activity
            Intent loginIntent = new Intent(DeleteAccountActivity.this, LoginActivity.class);

            // The extra is passed as the string "false", not as a boolean.
            loginIntent.putExtra("guestUserCheck", "false");

            startActivity(loginIntent);
            // finish does not return from this method, so the checks and token assignments below
            // still run before the activity is destroyed.
            finish();

        }

        // handle null token
        if (VerifyOTPActivity.authToken == null && ISharedPreferenceUtil.getInstance().getString("loginMethod").equalsIgnoreCase("otp")){
            // set delete in progress true
            deleteInProgress = true;

            // call key service
            verifyPhoneNumber(ISharedPreferenceUtil.getInstance().getString("loginData"));

        }

        // When both static tokens are set, the OTP one wins because it is assigned last.
        if (LoginActivity.authToken!=null){
            token=LoginActivity.authToken;
        }

        if (VerifyOTPActivity.authToken != null){
            token=VerifyOTPActivity.authToken;
        }


    }


    // GCP base url empty check method
    private boolean hasGcpBaseUrl(){
        // StringUtils.isEmpty treats both null and "" as a missing URL.
        if(StringUtils.isEmpty(ISharedPreferenceUtil.getInstance().getString("gcpBaseUrl"))) {
            return false;
        }
        else{
            return true;
        }
    }


    private void handleServiceToken(String token){

        // A null token ends the chain silently, with no key-service call and no message.
        if (token != null){
            // call key service
            Log.d("TAG", "callRobinKeyService: token received");
            callKeyService(token);
        }
    }


    // handle the key service response
    private void handleStatusResponse(JSONObject response){

        if(response != null )
        {
            try {
                // Only the exact string "true" opens OTP verification. Any other status leaves the
                // user here with no message, and a missing status key only prints a stack trace.
                if (response.getString("status").equals("true")) {
                    openVerifyOtp();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else
        {
            // error checking
            Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
        }

    }



    // Listener on continue button
    private void onContinueConfirmed(DialogInterface dialogInterface, int i){
        // Delete users account
        deleteAccount();

    }


    // Listener on okay button
    private void onAlertOkay(DialogInterface dialogInterface, int i){
        dialogInterface.dismiss();
        // finish this activity
        finish();

    }

    //open OTP for existing user
    private void openVerifyOtp() {
        // send user to VerifyOTPActivity and finish currenr activity
        Intent intent = new Intent(DeleteAccountActivity.this, VerifyOTPActivity.class);
        // The number is normalised the same way as in verifyPhoneNumber, so VerifyOTPActivity
        // receives the spaceless form.
        intent.putExtra("Number", ISharedPreferenceUtil.getInstance().getString("loginData").trim().replace(" ",""));
        startActivity(intent);
        finish();
    }


    // alert dialog to show a warning to user
    private void showClosureWarning(){
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setTitle("Alert")
                .setMessage("Account closure is permanent and irreversible. Click continue to delete")
                .addButton("Continue", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> onContinueConfirmed(dialogInterface, i));

        // Cancel only closes the sheet; nothing is sent.
        builder.addButton("Cancel", -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> {
            dialogInterface.dismiss();

        });

        builder.show();
    }


    // show error alert
    private void showErrorAlert(String errorMessage){
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setTitle("Alert")
                .setMessage(errorMessage)
                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> onAlertOkay(dialogInterface, i));

        builder.show();
    }

    // validator methods

    // confirm input
    private boolean validateConfirmText(){
        // Emptiness is tested on the trimmed text, but the match below uses the raw text. So "  "
        // gets the first error, while the correct sentence with a trailing space gets the second.
        if (confirmInput.getText().toString().trim().isEmpty()){
            confirmInput.setError("Please enter the text given above");
            inputValid = false;
        }
        else{
            // The match is exact and case-sensitive, so the user must type the sentence character
            // for character, including its spelling.
            if (!confirmInput.getText().toString().equals("I understand that i will loose all my data.")){
                confirmInput.setError("Please enter the text same as given above");
                inputValid = false;
            }
            else{
                inputValid = true;
            }
        }

        return inputValid;
    }




    // click listener for button
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirmAccountDeleteButton){
            // show the closure warning once the text is confirmed
            if (validateConfirmText()){
                showClosureWarning();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        setupScreen();
    }


    // handle back button press
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle back navigation
        if (item.getItemId() == android.R.id.home){
            finish();
        }

        // Returns true for every item, so no item reaches the superclass handler.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only the static token for the current loginMethod is cleared; the other class's token is
        // left as it is.
        if (ISharedPreferenceUtil.getInstance().getString("loginMethod").equalsIgnoreCase("email")) {
            if (LoginActivity.authToken !=null){
                LoginActivity.authToken=null;
            }
        }
        else
        {
            if (VerifyOTPActivity.authToken !=null ){
                VerifyOTPActivity.authToken=null;

            }
        }

    }
}
