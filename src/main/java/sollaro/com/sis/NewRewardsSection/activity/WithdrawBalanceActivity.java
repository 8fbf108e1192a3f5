/*
 * Displays the activity_withdraw_balance layout and nothing more; no data is loaded and no
 * handlers are attached.
 */
package sollaro.com.sis.NewRewardsSection.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import sollaro.com.sis.R;

public class WithdrawBalanceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_balance);
    }
}
