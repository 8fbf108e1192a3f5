/*
 * Lets a newly signed-up user enter a referral code or skip it, then moves on to language
 * selection. Typing switches which buttons show. Submit disables the field and posts the code,
 * with the stored user ID, to the referral/claim endpoint. A reply with code "200" logs an
 * attribution event and shows a success dialog whose CONTINUE button opens SelectLanguageActivity;
 * any other code, or a network error, shows an error dialog and clears the input. Skip goes
 * straight to language selection, and back must be pressed twice within two seconds to leave.
 */
package sollaro.com.sis.SignUp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.crowdfire.cfalertdialog.CFAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.R;

public class ReferralActivity extends AppCompatActivity {

    /**
     * Read when the activity object is constructed, so it takes the user ID that was stored before
     * this screen opened, such as the one SetUsernameActivity saves.
     */
    private String userId = ISharedPreferenceUtil.getInstance().getString("userID");
    /**
     * Set by showErrorDialog just before it builds the dialog.
     */
    private String errorMessage;

    private EditText referCode;
    private Button submit, skipBtn;
    private TextView noCode;

    /**
     * Sends the current field text together with userId; a failure while putting either key is
     * only printed, and the request is still sent.
     */
    private void claimReferral() {
        JSONObject json = new JSONObject();
        try {
            json.put("referral_code", referCode.getText().toString());
            json.put("uname", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Low priority, no caching and network-only, so each claim reaches the server.
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "referral/claim").addJSONObjectBody(json).setPriority(Priority.LOW).doNotCacheResponse()
                .getResponseOnlyFromNetwork().build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                // An error body containing "Invalid" maps to type 2, the invalid-code message;
                // anything else, including no body, maps to type 1, the generic retry message.
                if (anError.getErrorBody() != null && anError.getErrorBody().contains("Invalid")) {
                    showErrorDialog(2);
                } else {
                    showErrorDialog(1);
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                handleClaimResponse(response);
            }


        });

    }

    private void setupViews() {
        noCode = findViewById(R.id.no_txt);
        referCode = findViewById(R.id.code_input);
        submit = findViewById(R.id.submit_btn);
        skipBtn = findViewById(R.id.skip_btn);

        // An empty field shows skip and the no-code text; any text shows submit instead and hides
        // the other two.
        referCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (s.length() != 0) {
                    submit.setVisibility(View.VISIBLE);
                    skipBtn.setVisibility(View.GONE);
                    noCode.setVisibility(View.GONE);
                } else {
                    submit.setVisibility(View.GONE);
                    skipBtn.setVisibility(View.VISIBLE);
                    noCode.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        submit.setOnClickListener(view -> onSubmitClicked(view));
        skipBtn.setOnClickListener(view -> onSkipClicked(view));


    }

    /**
     * Disabling the field keeps the code from changing while the claim is in flight; resetInput
     * enables it again on failure.
     */
    private void onSubmitClicked(View view) {
        referCode.setEnabled(false);
        claimReferral();
    }

    private void onSkipClicked(View view) {
        openLanguageSelection();
    }

    private void onRedeemDialogContinue(DialogInterface dialog, int which) {
        dialog.dismiss();
        openLanguageSelection();
    }

    /**
     * NEW_TASK with CLEAR_TASK removes the current task's screens, so back from language selection
     * cannot return here.
     */
    private void openLanguageSelection() {
        Intent intent = new Intent(this, SelectLanguageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void handleClaimResponse(JSONObject response) {
        try {
            // The status is compared as text; org.json's getString also turns a numeric 200 into
            // "200". A missing "code" key throws and is shown as a toast.
            if (response.getString("code").equals("200")) {
                AttributionService.logEvent("Referral_Signup", null);
                showSuccessDialog();
            } else {
                showErrorDialog(2);
                resetInput();
            }

        } catch (JSONException e) {
            e.getCause();
            Toast.makeText(this, "" + e, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Enables and clears the field for another attempt; setText also runs the watcher from
     * setupViews, which sets the same buttons.
     */
    private void resetInput() {
        referCode.setEnabled(true);
        referCode.setText("");
        submit.setVisibility(View.GONE);
        skipBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Type 1 gives the generic retry message and any other value gives the invalid-code message;
     * the field is reset first so the user can type again once the sheet is dismissed.
     */
    private void showErrorDialog(int type) {
        resetInput();

        if (type == 1) {
            errorMessage = "There's an error. Try again!";
        } else {
            errorMessage = "Invalid refer code!";
        }

        new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setTitle("Oops")
                .setMessage(errorMessage)
                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                    dialog.dismiss();
                })
                .show();

    }

    /**
     * Cancelable is off, so the user moves on through CONTINUE, which dismisses the dialog and
     * opens language selection.
     */
    private void showSuccessDialog() {
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT);
        builder.setTitle("Meme Chat")
                .setMessage("Successfully redeemed!")
                .setIcon(R.drawable.side2)
                .setCancelable(false)
                .addButton("CONTINUE",
                        -1,
                        -1,
                        CFAlertDialog.CFAlertActionStyle.DEFAULT,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> {
                            onRedeemDialogContinue(dialog, which);
                        }


                );
        builder.show();
    }

    /**
     * Set by the first back press and cleared 2000 ms later by a posted task.
     */
    private boolean backPressedOnce = false;

    @Override
    public void onBackPressed() {
        // A second press within the two-second window falls through to the normal back behaviour.
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.backPressedOnce = true;
        Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();

        // For example, presses at 0 s and 1.5 s leave the screen, while presses at 0 s and 2.5 s
        // show the toast twice.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);
        setupViews();
    }
}
