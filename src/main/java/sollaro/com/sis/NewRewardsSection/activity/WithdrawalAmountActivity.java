/*
 * Reads the balance and limits from the launching intent and shows them, then on each tap checks
 * the typed amount and posts it through RewardsViewModel.postWithdrawal. The button stays disabled
 * while a request is in flight. Any non-null reply's message is toasted, whether or not the
 * withdrawal was accepted.
 */
package sollaro.com.sis.NewRewardsSection.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.NewRewardsSection.viewModel.RewardsViewModel;
import sollaro.com.sis.R;

/**
 * Asks for the amount to withdraw (extras balance, total_earnings, minimumAmount, maximumAmount
 * from UserBalanceActivity) and posts it to Withdrawals; closes when the server accepts it.
 */
public class WithdrawalAmountActivity extends AppCompatActivity {

    private EditText amountText;
    private Button withdrawButton;
    private float balance;
    private float minAmount;
    private float maxAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_amount);
        balance = getIntent().getFloatExtra("balance", 0f);
        // Limits arrive as strings, and anything missing or unparsable becomes 0, so a missing
        // maximum rejects every positive amount.
        minAmount = parse(getIntent().getStringExtra("minimumAmount"));
        maxAmount = parse(getIntent().getStringExtra("maximumAmount"));
        ((TextView) findViewById(R.id.withdraw_balance_text)).setText(balance + "MC");
        ((TextView) findViewById(R.id.withdraw_limits_text)).setText(getIntent().getStringExtra("minimumAmount") + " - " + getIntent().getStringExtra("maximumAmount"));
        amountText = findViewById(R.id.withdraw_amount_edit);
        withdrawButton = findViewById(R.id.withdraw_button);
        withdrawButton.setOnClickListener(v -> withdraw());
    }

    /**
     * Returns 0 for null, empty or non-numeric text instead of throwing, e.g. "12.5" gives 12.5
     * and "abc" gives 0.
     */
    private static float parse(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0f;
        }
    }

    private void withdraw() {
        String value = amountText.getText().toString().trim();
        float amount = parse(value);
        // The empty check is needed because empty text parses to 0, which would pass a minimum of
        // 0. Example: minimum 100, maximum 5000, balance 300 and input 400 fails on the balance,
        // and the toast reads "between 100.0 and 300.0".
        if (value.isEmpty() || amount < minAmount || amount > maxAmount || amount > balance) {
            Toast.makeText(this, "Enter an amount between " + minAmount + " and " + Math.min(maxAmount, balance), Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("uname", ISharedPreferenceUtil.getInstance().getString("userID"));
            // The trimmed text is sent, not the parsed float, so "150" goes out exactly as typed.
            params.put("amount", value);
        } catch (JSONException ignored) {
        }
        // Disabled until the reply arrives, so repeated taps cannot post twice.
        withdrawButton.setEnabled(false);
        RewardsViewModel viewModel = new ViewModelProvider(this).get(RewardsViewModel.class);
        viewModel.postWithdrawal(params).observe(this, this::onWithdrawal);
    }

    private void onWithdrawal(JSONObject response) {
        withdrawButton.setEnabled(true);
        if (response == null) {
            Toast.makeText(this, "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, response.optString("message"), Toast.LENGTH_SHORT).show();
        // Only a 200 code together with status "success" closes the screen; any other reply leaves
        // it open for another try.
        if (response.optInt("response_code") == 200 && "success".equals(response.optString("status"))) {
            finish();
        }
    }
}
