/*
 * Lets a user request a password reset by email. A tap on submit first checks connectivity, then
 * trims and validates the address, then sends the email plus the app token through
 * ForgotPasswordViewModel to the repository. The LiveData result drives the UI: a non-null server
 * reply is shown verbatim in a bottom-sheet dialog whose OK button opens the login screen, while
 * null means the request failed and a toast is shown. onCreate must inflate the layout before
 * bindViews, which also attaches the click listener.
 */
package sollaro.com.sis.ForgotPassword;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.ViewModelProvider;

import com.crowdfire.cfalertdialog.CFAlertDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.Login.LoginActivity;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

public class ForgotPasswordActivity extends AppCompatActivity {

    private EditText emailInput;
    private AppCompatButton submitButton;
    private ProgressBar progressBar;

    /**
     * The ViewModel is the same instance for the activity's lifetime, but each call gets a new
     * LiveData and adds an observer bound to this activity's lifecycle; the progress bar stays up
     * until that LiveData emits.
     */
    private void sendResetRequest(final String email) {
        progressBar.setVisibility(View.VISIBLE);
        ForgotPasswordViewModel viewModel = new ViewModelProvider(this).get(ForgotPasswordViewModel.class);
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("token", MemeKernel.getInstance().getToken());
        viewModel.requestReset(params).observe(this, this::onResetResult);
    }

    private void bindViews() {
        emailInput = (EditText) findViewById(R.id.email_input);
        submitButton = (AppCompatButton) findViewById(R.id.submit_button);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        setupSubmitListener();
    }

    /**
     * Null comes from the repository's error callback, so any network or HTTP failure lands in the
     * toast branch.
     */
    private void onResetResult(String response) {
        progressBar.setVisibility(View.GONE);
        if (response != null) {
            showResultDialog(response);
        } else {
            Toast.makeText(getApplicationContext(), "Something went wrong, try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * LoginActivity is started without finishing this screen, so it stays on the back stack.
     */
    private void onDialogOkay(DialogInterface dialog, int which) {
        dialog.dismiss();
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
    }

    private void setupSubmitListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckInternet.isConnected(ForgotPasswordActivity.this)) {
                    submitForm();
                } else {
                    Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showResultDialog(String message) {
        new CFAlertDialog.Builder(this).setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET).
                setTitle("Forgot Password").
                setMessage(message.toString())
                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> onDialogOkay(dialog, which)).show();
    }

    /**
     * The address is trimmed before validation, so surrounding spaces never cause a rejection.
     */
    private void submitForm() {
        String email = emailInput.getText().toString().trim();
        if (TextUtils.isEmpty(email) || !isValidEmail(email)) {
            emailInput.setError("Please enter a valid email address!");
        } else {
            sendResetRequest(email);
        }
    }

    public boolean isValidEmail(String email) {
        String EMAIL_REGEX = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern emailPattern = Pattern.compile(EMAIL_REGEX);
        Matcher emailMatcher = emailPattern.matcher(email);
        return emailMatcher.matches();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        bindViews();
    }
}
