/*
 * Shows a bottom sheet that logs the user in either with a username and password or with a
 * one-time code, choosing the mode from the stored "loginMethod" value. In code mode it requests a
 * code as soon as the views are built, watches the pin view and submits once four characters are
 * entered, and runs a 30-second timer that unlocks one resend and then one voice-message request.
 * Each resend first fetches a signing key through SignUpViewModel, signs a token carrying the
 * phone number and try count, and sends that token back. Both login paths end in requestToken,
 * whose JSON reply supplies the token stored in authToken and handed to the TokenCallback after
 * the sheet is dismissed.
 */
package sollaro.com.sis.Login.otp;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.A_SDK_LIBRARY.Pinview.PinView;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewRewardsSection.fragment.InfoDialogFragment;
import sollaro.com.sis.NewRewardsSection.viewModel.RewardsViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.SMSReceiver;
import sollaro.com.sis.SignUp.SignUpViewModel;

public class LoginOtpSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Static, so the last token obtained stays readable after the sheet is gone; it is only
     * assigned in onTokenReceived.
     */
    public static String authToken;
    private EditText usernameField;
    private EditText passwordField;
    private ProgressBar progressBar;
    private ConstraintLayout emailLayout;
    private ConstraintLayout otpLayout;
    private TextView infoText;
    private TextView resendText;
    private String phoneNumber;
    private SMSReceiver smsReceiver;
    private SmsRetrieverClient smsRetrieverClient;
    /**
     * Two-element list sent as auth_creds: username and password for the email path, or the stored
     * loginData and the typed code for the code path.
     */
    private ArrayList<String> credentials;
    private boolean usernameValid;
    private boolean passwordValid;
    /**
     * Null when the no-argument constructor is used; onTokenReceived checks it before calling.
     */
    private TokenCallback tokenCallback;

    private PinView otpPinView;
    /**
     * Number of extra sends already used: 0 offers a resend, 1 offers the voice option, and 2
     * leaves no action once the timer ends.
     */
    private int tryCount = 0;
    private CountDownTimer resendTimer;
    private AppCompatButton submitButton;

    /**
     * Lets the framework recreate the fragment; a sheet built this way has no callback.
     */
    public LoginOtpSheet() {
    }

    public LoginOtpSheet(TokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    public static LoginOtpSheet newInstance(TokenCallback tokenCallback) {
        return new LoginOtpSheet(tokenCallback);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogThemeAlt);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.bottomsheet_login_otp, container, false);
        MemeKernel.getInstance().prepare();

        // Open the sheet fully expanded
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
                // design_bottom_sheet is the container that the Material BottomSheetDialog wraps
                // the content in, so its behavior controls the expanded state.
                View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        initViews(view);
        return view;
    }

    private void initViews(View view) {
        emailLayout = view.findViewById(R.id.clEmail);
        otpLayout = view.findViewById(R.id.clOtp);
        progressBar = view.findViewById(R.id.progressBar);
        usernameField = view.findViewById(R.id.edittext_username);
        passwordField = view.findViewById(R.id.edittext_password);
        submitButton = view.findViewById(R.id.button_loginEmail);
        otpPinView = view.findViewById(R.id.otpPinView);
        infoText = view.findViewById(R.id.tvInfo);
        resendText = view.findViewById(R.id.tvResend);
        submitButton.setOnClickListener(this);

        // Any value other than "email", compared ignoring case, selects the code layout.
        String loginMethod = ISharedPreferenceUtil.getInstance().getString("loginMethod");
        if (loginMethod.equalsIgnoreCase("email")) {
            emailLayout.setVisibility(View.VISIBLE);
            otpLayout.setVisibility(View.GONE);
        } else {
            otpLayout.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.GONE);
            // Spaces are removed so the same compact number is used for the first code request
            // and, through this field, in the signed resend claims.
            phoneNumber = ISharedPreferenceUtil.getInstance().getString("loginData").trim().replace(" ", "");
            // progressBar still points at the layout's first progress bar here; it is switched to
            // the cyclic one at the end of this branch, so later resends show that one instead.
            requestOtp(phoneNumber, "1");

            otpPinView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A complete 4-digit code logs in right away
                    if(s.toString().length()==4){
                        // The stored loginData is sent as it is, not the space-stripped
                        // phoneNumber; every edit that leaves exactly four characters sends a new
                        // request, so deleting and retyping a digit logs in again.
                        credentials = new ArrayList<>();
                        credentials.add(ISharedPreferenceUtil.getInstance().getString("loginData"));
                        credentials.add(otpPinView.getText().toString());
                        requestToken("otp", credentials);
                    }
                }
            });

            // 30 000 ms in total with a tick every 1 000 ms; only the seconds part is shown, e.g.
            // 12 500 ms left gives 12 and the text "Resend OTP in 12".
            resendTimer = new CountDownTimer(1000 * 30, 1000) {
                public void onTick(long millisUntilFinished) {
                    NumberFormat twoDigits = new DecimalFormat("00");
                    long hour = (millisUntilFinished / 3600000) % 24;
                    long min = (millisUntilFinished / 60000) % 60;
                    long sec = (millisUntilFinished / 1000) % 60;
                    resendText.setText(String.format("Resend OTP in %s", twoDigits.format(sec)));
                }

                // Makes the label tappable; which option it offers depends on tryCount, and with
                // tryCount at 2 only the text colour changes.
                public void onFinish() {
                    resendText.setTextColor(Color.parseColor("#03A9F4"));

                    if(tryCount<1){
                        resendText.setText("Resend");
                        resendText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resendText.setTextColor(Color.parseColor("#9e9e9e"));
                                // Clearing the listener at once stops a double tap from sending
                                // two resends.
                                resendText.setOnClickListener(null);
                                // Incremented before fetchSigningKey so the signed claims carry
                                // try "1" for this resend; restarting the timer brings up the
                                // voice option 30 seconds later.
                                tryCount++;
                                resendTimer.start();
                                fetchSigningKey();
                            }
                        });
                    }else if(tryCount==1){
                        resendText.setText("Receive voice message");
                        resendText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resendText.setTextColor(Color.parseColor("#9e9e9e"));
                                resendText.setOnClickListener(null);
                                // Raises the count to 2, which the signed claims carry; the timer
                                // is not restarted, so the exhausted message stays.
                                tryCount++;
                                resendText.setText("Maximum no. of tries (2) exhausted");
                                fetchSigningKey();
                            }
                        });
                    }
                }
            }.start();

            // Registers for SMS Retriever broadcasts so an arriving code can reach the hosting
            // activity's listener.
            registerSmsReceiver();
            progressBar = view.findViewById(R.id.progressBar_cyclic);
            smsRetrieverClient = SmsRetriever.getClient(getActivity());
        }
    }

    /**
     * Starts a resend: asks the activity-scoped SignUpViewModel for a signing key and passes each
     * value it emits to buildSignedClaims, which continues through sendOtpToken to onOtpSent.
     */
    private void fetchSigningKey() {
        progressBar.setVisibility(View.VISIBLE);
        new ViewModelProvider(getActivity())
                .get(SignUpViewModel.class)
                .requestResendOtp((AppCompatActivity) getActivity())
                .observe(getActivity(), this::buildSignedClaims);
    }

    /**
     * A null key ends the chain here. The claims are the compact phone number and tryCount as
     * text, e.g. try "2" after the voice option is chosen.
     */
    private void buildSignedClaims(String signingKey) {
        if (signingKey != null) {
            Map<String, String> claims = new HashMap<>();
            claims.put("pnumber", phoneNumber);
            claims.put("try", String.valueOf(tryCount));

            // The resend request is signed with the key returned by the server
            SecretKey secretKey = Keys.hmacShaKeyFor(signingKey.getBytes(StandardCharsets.UTF_8));

            // Produces a compact HS256-signed JWT of the claims, which sendOtpToken posts as the
            // resend request.
            String signedToken = Jwts.builder()
                    .setClaims(claims)
                    .signWith(SignatureAlgorithm.HS256, secretKey)
                    .compact();
            sendOtpToken(signedToken);
        }
    }

    /**
     * Sends the first code request through the activity-scoped SignUpViewModel; a non-null reply
     * is treated as a key and forwarded by handleKeyResponse to submitKeyRequest.
     */
    private void requestOtp(String number, String type) {
        progressBar.setVisibility(View.VISIBLE);
        new ViewModelProvider(getActivity())
                .get(SignUpViewModel.class)
                .sendOtp((AppCompatActivity) getActivity(),
                        number,
                        type)
                .observe(getActivity(), this::handleKeyResponse);
    }

    private void handleKeyResponse(String getResendKey) {
        if (getResendKey != null) {
            Log.d("TAG", "callKeyService: key received");
            submitKeyRequest(getResendKey);
        }
    }

    /**
     * Uses a fragment-scoped SignUpViewModel and observes with this fragment, so the observation
     * ends when the fragment is destroyed.
     */
    private void sendOtpToken(String signedResendToken) {
        ViewModelProviders.of(this)
                .get(SignUpViewModel.class)
                .resendOtp(signedResendToken)
                .observe(this, this::onOtpSent);
    }

    /**
     * Scoped and observed with this fragment, like sendOtpToken.
     */
    private void submitKeyRequest(String resendKey) {
        ViewModelProviders.of(this)
                .get(SignUpViewModel.class)
                .sendOtpAlternate(resendKey)
                .observe(this, this::onKeyServiceResult);
    }

    /**
     * Hides the progress bar for every reply; a status equal to the string "true" means the code
     * was sent, while any other value or a missing field shows the error toast. A null response
     * only hides the bar.
     */
    private void onOtpSent(JSONObject response) {
        progressBar.setVisibility(View.INVISIBLE);
        if (response != null) {
            try {
                if (response.getString("status").equals("true")) {
                    Toast.makeText(getActivity(),
                            "Aight, code has been sent to your mobile!",
                            Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(getActivity(),
                            "Something went wrong!",
                            Toast.LENGTH_LONG)
                            .show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(),
                        "Something went wrong!",
                        Toast.LENGTH_LONG)
                        .show();
            }
        }

    }

    /**
     * Hides the progress bar; a null result shows the generic error toast, and a missing status
     * field is only logged.
     */
    private void onKeyServiceResult(JSONObject result) {
        progressBar.setVisibility(View.GONE);

        if (result != null) {

            try {
                String status = result.getString("status");
                if (status.equals("true")) {

                } else {

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(),
                    "Something went wrong!",
                    Toast.LENGTH_LONG)
                    .show();
        }

    }

    /**
     * Shows a one-button dialog on the activity's fragment manager; its button only dismisses it.
     */
    private void showErrorDialog(String errorMsg) {
        InfoDialogFragment dialogFragment = InfoDialogFragment.newInstance("CUSTOM");
        dialogFragment.setCustomContent("Oops!",
                errorMsg,
                "OKAY");
        dialogFragment.show(getActivity().getSupportFragmentManager(), dialogFragment.getTag());
        dialogFragment.setButtonListener(new InfoDialogFragment.ButtonListener() {
            @Override
            public void onButtonClick() {
                dialogFragment.dismiss();
            }
        });
    }

    /**
     * Parses the reply as JSON and stores its token field; the sheet is dismissed before the
     * callback runs. Invalid JSON or a missing token is logged and leaves the sheet open, and a
     * null reply is reported as a bad username or password on either login path.
     */
    private void onTokenReceived(String result) {
        progressBar.setVisibility(View.GONE);
        if (result != null) {
            try {
                JSONObject tokenObj = new JSONObject(result);
                authToken = tokenObj.getString("token");
                dismiss();
                if (authToken!=null && tokenCallback!=null)
                    tokenCallback.onLoginToken(authToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showErrorDialog("There's an error with your username or password. Try again!");
        }
    }

    /**
     * Only the email login button is wired to this listener.
     */
    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        switch (viewID) {
            case R.id.button_loginEmail:
                validateAndLogin();
                break;
        }
    }

    /**
     * Unregisters from the activity that registered the receiver; IllegalArgumentException covers
     * a receiver that was never registered, and clearing the field stops a second attempt.
     */
    @Override
    public void onDestroyView() {
        if (smsReceiver != null) {
            try {
                getActivity().unregisterReceiver(smsReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            smsReceiver = null;
        }
        super.onDestroyView();
    }

    /**
     * The hosting activity must implement SMSReceiver.OtpListener; otherwise the cast throws, the
     * catch logs it, and the receiver is left unregistered, which onDestroyView tolerates. The SMS
     * Retriever started here delivers SMS_RETRIEVED_ACTION to the receiver; the outcome of
     * starting it is not acted on.
     */
    private void registerSmsReceiver() {
        try {
            smsReceiver = new SMSReceiver();
            smsReceiver.setOtpListener((SMSReceiver.OtpListener) getActivity());

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            getActivity().registerReceiver(smsReceiver, intentFilter);

            SmsRetrieverClient client = SmsRetriever.getClient(getActivity());

            Task<Void> task = client.startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only for the email login method; in code mode the button does nothing. Both fields are
     * checked before deciding so each empty one shows its own error, and the network check runs
     * only once both are filled.
     */
    private void validateAndLogin() {
        String loginMethod = ISharedPreferenceUtil.getInstance().getString("loginMethod");
        if (loginMethod.equalsIgnoreCase("email")) {
            if (usernameField.getText().toString().trim().isEmpty()) {
                usernameField.setError("Please enter your username!");
                usernameValid = false;
            } else {
                usernameValid = true;
            }

            if (passwordField.getText().toString().trim().isEmpty()) {
                passwordField.setError("Please enter your password!");
                passwordValid = false;
            } else {
                passwordValid = true;
            }

            if (usernameValid && passwordValid) {

                if (!CheckInternet.isNetworkAvailable((AppCompatActivity) getActivity())) {
                    CustomDialogBox.showNoInternetDialog((AppCompatActivity) getActivity());
                    return;
                }

                // Values are trimmed, so surrounding spaces never reach the request.
                credentials = new ArrayList<>();
                credentials.add(usernameField.getText().toString().trim());
                credentials.add(passwordField.getText().toString().trim());

                requestToken("pass", credentials);
            }

        }
    }

    /**
     * Builds {"type":"gen_token","auth_type":authType,"auth_creds":[...]} with authType "pass" or
     * "otp", sends it through the activity-scoped RewardsViewModel and hands the string reply to
     * onTokenReceived.
     */
    private void requestToken(String authType, ArrayList<String> credentials) {
        try {
            progressBar.setVisibility(View.VISIBLE);
            JSONObject data = new JSONObject();
            data.put("type", "gen_token");
            data.put("auth_type", authType);
            data.put("auth_creds", new JSONArray(credentials));
            new ViewModelProvider(getActivity())
                    .get(RewardsViewModel.class)
                    .deleteUser(data)
                    .observe(getActivity(), this::onTokenReceived);
        } catch (Exception ex) {

        }
    }

    /**
     * Implemented by the caller to receive the token once login succeeds.
     */
    public interface TokenCallback {
        void onLoginToken(String loginTokenUtility);
    }
}
