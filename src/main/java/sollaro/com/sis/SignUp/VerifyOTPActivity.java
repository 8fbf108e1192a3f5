/*
 * Verifies the code sent by SMS to the number in the "Number" extra. The code is either typed or
 * filled in through onOtpReceived, which SMSReceiver calls as its OtpListener. verify picks one of
 * two paths from the static DeleteAccountActivity.deleteInProgress flag. On the deletion path,
 * number and code go to generateAuthToken and the returned token is kept. On the normal path, a
 * signing key is fetched first, then a JWT of number, code and session token is posted through
 * verifyOtpApi, and the answer routes the user to SetUsernameActivity or SelectLanguageActivity.
 * The receiver registered in onCreate is unregistered in onDestroy, so the two must stay paired.
 */
package sollaro.com.sis.SignUp;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.gson.Gson;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;

import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.SMSReceiver;
import sollaro.com.sis.Settings.DeleteAccountActivity;
import sollaro.com.sis.SignUp.model.UsersDataModel;

/**
 * Code entry after an OTP was sent to "Number"; the code is typed or read from the SMS that the SMS
 * retriever hands over. A known number logs in and goes on to language selection, a new one goes
 * on to SetUsernameActivity; while an account deletion is confirmed the code only fetches the
 * deletion token (authToken) and returns to DeleteAccountActivity.
 */
public class VerifyOTPActivity extends AppCompatActivity implements SMSReceiver.OtpListener {

    /**
     * Static so DeleteAccountActivity can read the token obtained here after this activity
     * finishes.
     */
    public static String authToken;
    private EditText otpInput;
    private ProgressBar progressBar;
    /**
     * Null when the launching intent lacks "Number"; it then goes unchanged into the claims, the
     * credentials and the SetUsernameActivity extra.
     */
    private String phoneNumber;
    /**
     * Kept as a field so onDestroy unregisters the very instance listenForSms registered.
     */
    private SMSReceiver smsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        phoneNumber = getIntent().getStringExtra("Number");
        otpInput = findViewById(R.id.otp_input);
        progressBar = findViewById(R.id.progressBar);
        AppCompatButton verifyButton = findViewById(R.id.verify_button);
        verifyButton.setOnClickListener(v -> verify());
        // Runs after otpInput is found, because a retrieved code is written straight into that
        // field.
        listenForSms();
    }

    private void listenForSms() {
        smsReceiver = new SMSReceiver();
        smsReceiver.setOtpListener(this);
        IntentFilter filter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        // On API 33 and up the receiver is registered with an explicit export flag, so a broadcast
        // sent from outside the app, as the retriever's is, still reaches it.
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(smsReceiver, filter, Context.RECEIVER_EXPORTED);
        else
            registerReceiver(smsReceiver, filter);
        // A failure to start the retriever is only logged; the receiver stays registered and the
        // user can still type the code.
        try {
            SmsRetriever.getClient(this).startSmsRetriever();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOtpReceived(String otp) {
        otpInput.setText(otp);
        verify();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    private void verify() {
        String otp = otpInput.getText().toString().trim();
        if (otp.isEmpty()) {
            otpInput.setError("Please enter the code we sent you!");
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // ViewModelProvider gives back the same SignUpViewModel for this activity each time, so
        // sendSignedOtp works with this instance too.
        SignUpViewModel viewModel = new ViewModelProvider(this).get(SignUpViewModel.class);
        // Credentials for the "otp" method are ordered number first, code second.
        if (DeleteAccountActivity.deleteInProgress) {
            ArrayList<String> credentials = new ArrayList<>();
            credentials.add(phoneNumber);
            credentials.add(otp);
            viewModel.generateAuthToken(this, "otp", credentials).observe(this, this::handleTokenResponse);
        } else {
            // The code is captured in the lambda now, so the code signed later is the one present
            // when verify ran, even if the field changes meanwhile.
            viewModel.verifyOtpToken(this).observe(this, key -> sendSignedOtp(key, otp));
        }
    }

    private void sendSignedOtp(String key, String otp) {
        // A null key ends the attempt and hides the spinner that verify showed.
        if (key == null) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_LONG).show();
            return;
        }
        Map<String, Object> claims = new HashMap<>();
        claims.put("pnumber", phoneNumber);
        claims.put("otp", otp);
        claims.put("token", MemeKernel.getInstance().getToken());
        // Signed like the send request, with the key the key service returned.
        SecretKey secretKey = Keys.hmacShaKeyFor(key.getBytes(StandardCharsets.UTF_8));
        // hmacShaKeyFor above rejects keys shorter than 256 bits, so the key string must be at
        // least 32 UTF-8 bytes; the compact header.payload.signature string is the whole request
        // body given to verifyOtpApi.
        String jwt = Jwts.builder().setClaims(claims).signWith(SignatureAlgorithm.HS256, secretKey).compact();
        new ViewModelProvider(this).get(SignUpViewModel.class).verifyOtpApi(jwt)
                .observe(this, response -> handleVerifyResponse(response, otp));
    }

    private void handleVerifyResponse(JSONObject response, String otp) {
        progressBar.setVisibility(View.GONE);
        if (response == null) {
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // A false or missing "status" shows the server's message, or "Wrong code!" when it has
            // none, and keeps the user here to try again.
            if (!response.optBoolean("status")) {
                otpInput.setError(response.optString("message", "Wrong code!"));
            } else if (!response.optBoolean("registered")) {
                Intent intent = new Intent(this, SetUsernameActivity.class);
                intent.putExtra("Number", phoneNumber);
                intent.putExtra("OTP", otp);
                startActivity(intent);
                finish();
            } else {
                // Only data[0] is read; the user is saved before the login method and data, so a
                // JSONException while saving skips both and the navigation.
                saveUserDetails(response.getJSONArray("data").getJSONObject(0));
                ISharedPreferenceUtil.getInstance().putString2("loginMethod", "otp");
                ISharedPreferenceUtil.getInstance().putString2("loginData", phoneNumber);
                startActivity(new Intent(this, SelectLanguageActivity.class));
                finish();
            }
        } catch (JSONException e) {
            // A malformed response is only logged; the spinner is already hidden and the user
            // stays on this screen.
            e.printStackTrace();
        }
    }

    /** Saves the user the way LoginActivity does from data[0] (user.row and coll.row). */
    private void saveUserDetails(JSONObject user) throws JSONException {
        JSONObject row = user.getJSONObject("user").getJSONObject("row");
        UsersDataModel users = new UsersDataModel();
        users.setId(row.getString("id"));
        users.setEmail(row.getString("email"));
        users.setUname(row.getString("uname"));
        users.setDp(row.getString("dp"));
        users.setCover(row.getString("cover"));
        users.setDesc(row.getString("desc"));
        users.setPoints(row.getString("points"));
        users.setCount(user.getJSONObject("coll").getJSONObject("row").getString("count"));
        ISharedPreferenceUtil.getInstance().putString2("userDetail", new Gson().toJson(users));
        ISharedPreferenceUtil.getInstance().putString2("userDP", row.getString("dp"));
        ISharedPreferenceUtil.getInstance().putString2("userID", row.getString("id"));
        ISharedPreferenceUtil.getInstance().putString2("userName", row.getString("uname"));
        ISharedPreferenceUtil.getInstance().putString2("userEmail", row.getString("email"));
        // Each getString throws on a missing key; if "veri" is absent, userDetail, userDP, userID,
        // userName and userEmail are already stored when the exception stops the save.
        ISharedPreferenceUtil.getInstance().putString2("userVerifier", row.getString("veri"));
    }

    private void handleTokenResponse(String response) {
        progressBar.setVisibility(View.GONE);
        // Here a null response is treated as a rejected code. A body without "token" is only
        // logged, and the screen stays open.
        if (response == null) {
            otpInput.setError("Wrong code!");
            return;
        }
        try {
            authToken = new JSONObject(response).getString("token");
            startActivity(new Intent(this, DeleteAccountActivity.class));
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
