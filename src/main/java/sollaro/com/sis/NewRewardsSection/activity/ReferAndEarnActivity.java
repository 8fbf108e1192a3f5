/*
 * Shows the user's referral code and progress toward a referral cap, and lets them copy the code
 * or share an invite. onCreate inflates the layout, wires the views and click handlers, then asks
 * RewardsViewModel for the referral page using the stored user ID. The observed JSON fills
 * referralCode, appLink, the code text and the progress bar. The copy and share handlers read
 * those two fields, so they do nothing until a response has been bound.
 */
package sollaro.com.sis.NewRewardsSection.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.card.MaterialCardView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.R;
import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.NewRewardsSection.viewModel.RewardsViewModel;

public class ReferAndEarnActivity extends AppCompatActivity {
    private ImageView copyIcon;
    private ProgressBar progressBar;
    private MaterialCardView shareCard;
    private RelativeLayout headerLayout;
    private TextView referralsText;
    private TextView codeText;
    private CardView copyCard;
    private Toolbar toolbar;

    private String appLink;
    private String referralCode;
    /**
     * Read once when the activity object is constructed, before onCreate, and sent as the "uname"
     * parameter of the referral request.
     */
    private String userId = ISharedPreferenceUtil.getInstance().getString("userID");

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
        }
        // Enables the up arrow, whose android.R.id.home press onOptionsItemSelected turns into
        // finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        codeText = findViewById(R.id.referral_code);
        referralsText = findViewById(R.id.referrals_text);
        headerLayout = findViewById(R.id.rl_top);
        shareCard = findViewById(R.id.share);
        // Alpha 200 out of 255 leaves the header background partly translucent.
        headerLayout.getBackground().setAlpha(200);
        progressBar = findViewById(R.id.progressBar);
        copyCard = findViewById(R.id.copy);
        copyIcon = findViewById(R.id.copy_icon);

        // The card and the icon both copy the code; the two handlers differ only in whether the
        // analytics event is logged before or after the clipboard write.
        copyCard.setOnClickListener(view -> copyReferralCode(view));
        copyIcon.setOnClickListener(view -> copyReferralCodeFromIcon(view));
        shareCard.setOnClickListener(view -> shareReferral(view));
    }


    private void copyReferralCode(View view) {
        if (referralCode != null) {
            // Analytics is wrapped so that any failure in building or logging the event is
            // swallowed and the copy still happens.
            try {
                JSONObject attributes = new JSONObject();
                attributes.put("content", "Copy");
                AttributionService.logEvent("Rewards_ReferAndEarn", attributes);
            } catch (Exception ignore) { }
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // The label is only the clip's description; referralCode alone lands on the clipboard
            // as plain text.
            ClipData clip = ClipData.newPlainText("Refer code", referralCode);
            clipboard.setPrimaryClip(clip);

            Toast.makeText(ReferAndEarnActivity.this, "Copied!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void copyReferralCodeFromIcon(View view) {
        if (referralCode != null) { 
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Refer code", referralCode);
            clipboard.setPrimaryClip(clip); 
            try {
                JSONObject attributes = new JSONObject();
                attributes.put("content", "Copy");
                AttributionService.logEvent("Rewards_ReferAndEarn", attributes);
            } catch (Exception ignore) { } 
            Toast.makeText(ReferAndEarnActivity.this, "Copied!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Like the copy handlers, does nothing until the code and link have been set, so taps before
     * the response arrives are silently ignored.
     */
    private void shareReferral(View view) {
        if (referralCode == null || appLink == null) {
            return;
        }
        try {
            JSONObject attributes = new JSONObject();
            attributes.put("content", "Share");
            AttributionService.logEvent("Rewards_ReferAndEarn", attributes);
        } catch (Exception ignore) { }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        // The code is placed inside the sentence and the link on its own line, e.g. code ABC12
        // gives "...Use code ABC12 and earn..." followed by a newline and appLink.
        String referMessage ="I am inviting you to join MemeChat! Use" +" code " +referralCode+
                " and earn ₹100 when you sign up \uD83D\uDE0D"
                +"\n"+appLink;
        sendIntent.putExtra(Intent.EXTRA_TEXT, CustomStringEscapeUtils.unescape(referMessage));
        sendIntent.setType("text/plain");

        // Wrapping the intent in a chooser makes the system show its app picker, titled "Share
        // via", on each share.
        Intent shareIntent = Intent.createChooser(sendIntent, "Share via");
        startActivity(shareIntent);
    }

    /**
     * LiveData callback; a null payload leaves the previously bound values and the screen as they
     * were.
     */
    private void onReferralResponse(
            @Nullable JSONObject jsonObj
    ) {
        if (jsonObj != null) {
            bindReferralData(jsonObj);
        }
    }

    /**
     * Reads four string keys in order; a missing key throws JSONException, and fields assigned
     * before it keep their new values, so referralCode can be set while appLink stays null. With
     * current "3" and max "10" the text reads "Referrals 3/10" and the bar shows 3 of 10.
     */
    private void bindReferralData(@NonNull JSONObject jsonObj) {
        try {
            referralCode = jsonObj.getString("referral_code");
            String current = jsonObj.getString("current");
            String max = jsonObj.getString("max");
            appLink = jsonObj.getString("app_link");
            codeText.setText(referralCode);
            referralsText.setText("Referrals " + current + "/" + max);
            progressBar.setProgress(Integer.parseInt(current));
            progressBar.setMax(Integer.parseInt(max));

        }  catch (JSONException e) {
            e.getCause();
            // The raw exception text is shown to the user in a long toast.
            Toast toast = Toast.makeText(ReferAndEarnActivity.this, "" + e, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    private void fetchReferralData() {
        final Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        // ViewModelProvider scoped to this activity returns the same RewardsViewModel instance
        // across configuration changes, and the lifecycle-bound observer is removed when the
        // activity is destroyed.
        final RewardsViewModel viewModel = new ViewModelProvider(this).get(RewardsViewModel.class);
        viewModel.fetchReferralMainPage(params).observe(this, this::onReferralResponse);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_and_earn);
        initViews();
        // Views must be bound first because the response callback writes into codeText,
        // referralsText and progressBar.
        fetchReferralData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
