/*
 * Final step of phone sign-up: the user picks a username, which is sent to the server for
 * registration. Submit first asks SignUpViewModel.registerPhone for a string that requestAuthToken
 * uses as an HMAC key. It then builds an HS256-signed JWT whose claims hold the username, the
 * phone number from the intent, a device value and MemeKernel's token, and passes the JWT to
 * preRegister. If the reply's message contains "taken", the server's suggestions appear as chips
 * that fill the field when tapped; otherwise the user data is saved to preferences and the
 * referral screen opens. Back presses on this screen only show a toast.
 */
package sollaro.com.sis.SignUp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.Gson;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.SignUp.model.UsersDataModel;

public class SetUsernameActivity extends AppCompatActivity {
    EditText usernameField;
    ChipGroup suggestionGroup;
    AppCompatButton submitButton;
    /**
     * Read from the "Number" and "OTP" intent extras; phoneNumber goes into the signed claims.
     */
    String phoneNumber, otp;
    private ProgressBar progressBar;

    /**
     * Hides the keyboard and shows the spinner; handleSignUpResponse hides the spinner when the
     * server replies.
     */
    private void submitUsername() {
        hideKeyboard(this, usernameField);
        progressBar.setVisibility(View.VISIBLE);
        new ViewModelProvider(this).get(SignUpViewModel.class).
                registerPhone(this).observe(this, authToken -> {
            requestAuthToken(authToken);

        });
    }

    /**
     * ViewModelProviders.of uses the same store and default factory as ViewModelProvider in
     * submitUsername, so both reach the same SignUpViewModel instance.
     */
    private void callSignUpService(String authToken) {
        ViewModelProviders.of(this).get(SignUpViewModel.class).
                preRegister(authToken).observe(this, mUser -> {
            handleSignUpResponse(mUser);
        });
    }

    /**
     * Sets isFirstRun, logs Signed_Up with type "Number", then opens the referral screen; a
     * failure while building the event data skips the log but not the referral step.
     */
    private void completeSignUp() {
        ISharedPreferenceUtil.getInstance().putBoolean2("isFirstRun", true);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "Number");
            AttributionService.logEvent("Signed_Up", jsonObject);
        } catch (Exception e) {
            e.getCause();
        }

        openReferral();
    }

    /**
     * Any exception is printed rather than thrown, so a keyboard failure does not stop submission.
     */
    public static void hideKeyboard(Context context, View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier chips; the group is made visible only when there is at least one
     * suggestion, because setVisibility runs inside the loop.
     */
    private void showSuggestions(JSONArray suggestionArray) throws JSONException {
        suggestionGroup.removeAllViews();
        for (int i = 0; i < suggestionArray.length(); i++) {
            suggestionGroup.setVisibility(View.VISIBLE);
            Chip chip = new Chip(this);
            chip.setText(String.valueOf(suggestionArray.get(i)));
            chip.setElevation(4);
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The copied text still passes through the whitespace filter set on the field.
                    usernameField.setText(chip.getText());
                }
            });
            chip.setSelected(false);
            chip.setChipBackgroundColorResource(R.color.bottomsheetcolor);
            chip.setTextAppearance(R.style.Widget_MaterialComponents_Chip_Choice);
            suggestionGroup.addView(chip);
        }

    }

    private void requestAuthToken(String authToken) {
        if (authToken != null) {
            Map<String, Object> claims = new HashMap<>();
            // Spaces are removed before signing; for example, "meme lord" becomes "memelord".
            claims.put("uname", usernameField.getText().toString().replace(" ", ""));
            claims.put("pnumber", phoneNumber);
            claims.put("device", "2");
            claims.put("token", MemeKernel.getInstance().getToken());
            // The key bytes are the UTF-8 encoding of authToken; Keys.hmacShaKeyFor throws if
            // there are fewer than 32 bytes (256 bits).
            SecretKey key = Keys.hmacShaKeyFor(authToken.getBytes(StandardCharsets.UTF_8));
            // Produces the compact header.payload.signature string that preRegister receives.
            String compactJtsValue = Jwts.builder().setClaims(claims).signWith(SignatureAlgorithm.HS256, key).compact();
            Log.d("TAG", "callAlexKeyServicee");
            callSignUpService(compactJtsValue);
        }
    }

    private void handleSignUpResponse(JSONObject mUser) {
        // The spinner is hidden first for every reply, including null.
        progressBar.setVisibility(View.GONE);
        Log.d("TAG", "callSignUpServiceNew: " + mUser);
        if (mUser != null) {
            try {
                final String message = mUser.getString("message");
                Log.d("TAG", "callSignUp: " + message);
                // Any message containing "taken" is treated as a clash and expects a "suggestions"
                // array; a JSON error here is caught and nothing else changes on screen.
                if (message.contains("taken")) {
                    Toast.makeText(
                            this,
                            message,
                            Toast.LENGTH_SHORT)
                            .show();
                    JSONArray suggestions = mUser.getJSONArray("suggestions");
                    showSuggestions(suggestions);

                } else {
                    saveUserDetails(mUser);
                }
            } catch (JSONException jsonException) {

            }
        } else {
            Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
        }

    }

    private void openReferral() {
        Intent intent = new Intent(SetUsernameActivity.this, ReferralActivity.class);
        startActivity(intent);
    }

    private void saveUserDetails(JSONObject mUser) {
        try {
            // A "user" value of "false" saves nothing and stops sign-up here; otherwise the
            // profile is read from user.user.row and the count from user.coll.row.
            if (!mUser.getString("user").equals("false")) {
                JSONObject
                        jsonObject = mUser.getJSONObject("user")
                        .getJSONObject("user")
                        .getJSONObject("row"),
                        key1object = mUser.getJSONObject("user").
                                getJSONObject("coll").getJSONObject("row");
                UsersDataModel users = new UsersDataModel();
                users.setId(jsonObject.getString("id"));
                users.setEmail(jsonObject.getString("email"));
                users.setUname(jsonObject.getString("uname"));
                users.setDp(jsonObject.getString("dp"));
                users.setCover(jsonObject.getString("cover"));
                users.setDesc(jsonObject.getString("desc"));
                users.setPoints(jsonObject.getString("points"));
                users.setCount(key1object.getString("count"));

                // The whole model is stored as JSON under userDetail, and the main fields are also
                // stored under their own keys.
                Gson gson = new Gson();

                String userDetail = gson.toJson(users);

                ISharedPreferenceUtil.getInstance().putString2("userDetail", userDetail);
                ISharedPreferenceUtil.getInstance().putString2("userDP", jsonObject.getString("dp"));
                ISharedPreferenceUtil.getInstance().putString2("userID", jsonObject.getString("id"));
                ISharedPreferenceUtil.getInstance().putString2("userName", jsonObject.getString("uname"));
                ISharedPreferenceUtil.getInstance().putString2("userEmail", jsonObject.getString("email"));
                ISharedPreferenceUtil.getInstance().putString2("userDank", "The category you're about to enter is extremely dark, dank and might be offensive (to some individuals). Only if you can take memes/jokes lightly without getting triggered/offended, you're welcome to enter.");
                ISharedPreferenceUtil.getInstance().putString2("userVerifier", jsonObject.getString("veri"));

                // Reached only after every field above was read; a missing field throws first and
                // skips this step.
                completeSignUp();
            }
        } catch (JSONException e) {
            e.getCause();
            e.printStackTrace();
        }

    }


    /**
     * Overridden without calling super, so back never leaves this screen.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(this, "Please complete the signup process before you perform this operation", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setusername);
        phoneNumber = getIntent().getStringExtra("Number");
        otp = getIntent().getStringExtra("OTP");
        progressBar = findViewById(R.id.indeterminateBar);
        suggestionGroup = findViewById(R.id.chip_group);
        usernameField = findViewById(R.id.username_input);
        // Rejects any input that contains whitespace
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // Returning "" drops the whole inserted chunk if any character in it is
                // whitespace; for example, pasting "ab c" inserts nothing. Returning null keeps
                // the input as typed.
                for (int i = start; i < end; i++) {
                    if (Character.isWhitespace(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };
        usernameField.setFilters(new InputFilter[]{filter});
        submitButton = findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length counts characters, so "ab" gets the too-short error and "" gets the
                // empty-field error.
                if (usernameField.getText().toString().length() >= 3) {
                    submitUsername();
                } else {
                    if (usernameField.getText().toString().isEmpty())
                        usernameField.setError("Please enter a valid username!");
                    else
                        usernameField.setError("Username cannot be less than 3 characters!");
                }
            }
        });
    }
}
