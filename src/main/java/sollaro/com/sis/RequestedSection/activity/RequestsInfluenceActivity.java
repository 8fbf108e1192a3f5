/*
 * Sets up two campaign tabs through TabPagerAdapter and a TabLayoutMediator and wires the
 * change-number and help buttons. It then requests page details through RequestedViewModel and
 * writes the rate, posts and balance into three text views when the reply arrives.
 */
package sollaro.com.sis.RequestedSection.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.activity.ChangeNumberActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.RequestedSection.adapter.TabPagerAdapter;
import sollaro.com.sis.RequestedSection.viewModel.RequestedViewModel;

/**
 * Influencer dashboard: the page's rate, posts and balance (page_det.php) above the new and
 * completed campaign tabs.
 */
public class RequestsInfluenceActivity extends AppCompatActivity {
    /**
     * Found by the layout ids titledp, textView14 and textView15; the field names give their
     * roles.
     */
    private TextView balanceText, rateText, postsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requests_influence);
        balanceText = findViewById(R.id.titledp);
        rateText = findViewById(R.id.textView14);
        postsText = findViewById(R.id.textView15);

        TabLayout tabLayout = findViewById(R.id.tabanim_tabs);
        ViewPager2 viewPager = findViewById(R.id.tabanim_viewpager);
        viewPager.setAdapter(new TabPagerAdapter(this, 2));
        // A limit of 2 with two pages keeps both tab pages alive at once.
        viewPager.setOffscreenPageLimit(2);
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) ->
                tab.setText(position == 0 ? "New Campaigns" : "Completed Campaigns")).attach();

        // Opens ChangeNumberActivity without extras.
        findViewById(R.id.ddd4).setOnClickListener(v ->
                startActivity(new Intent(this, ChangeNumberActivity.class)));
        // A one-button help alert whose only button dismisses it.
        findViewById(R.id.ddd5).setOnClickListener(v -> new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                .setIcon(R.drawable.inf)
                .setTitle("HELP")
                .setMessage("Influencer Dashboard consists of Campaigns specially made for y'all. You just select a campaign you like, choose the post you want to go ahead with. Upload the screenshots, insights and link. That's it. Once all this is done, we verify things from our side and send you the payout.")
                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss())
                .show());

        Map<String, String> params = new HashMap<>();
        // Sent with a fixed "a" of "1", alongside the user id and session token.
        params.put("a", "1");
        params.put("uname", ISharedPreferenceUtil.getInstance().getString("userID"));
        params.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(this).get(RequestedViewModel.class).pageDetails(params)
                .observe(this, this::onPageDetailsLoaded);
    }

    private void onPageDetailsLoaded(JSONObject response) {
        // A null reply leaves the texts as the layout set them.
        if (response == null) return;
        try {
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null) {
                // Every element overwrites the same three texts, so the last row wins; rows with
                // rates 100 and 200 leave "Rate: ₹200".
                for (int i = 0; i < feedArray.length(); i++) {
                    // Each element must hold details.row with rate, posts and balance.
                    // getJSONObject and getString throw on a missing one, and the catch below
                    // absorbs the error, so texts set before the missing key keep their new
                    // values.
                    JSONObject row = feedArray.getJSONObject(i).getJSONObject("details").getJSONObject("row");
                    rateText.setText("Rate: ₹" + row.getString("rate"));
                    postsText.setText(row.getString("posts") + " Posts");
                    balanceText.setText("Balance: ₹" + row.getString("balance"));
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }
}
