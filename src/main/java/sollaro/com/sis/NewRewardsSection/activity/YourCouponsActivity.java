/*
 * Builds a list backed by the coupons field and asks RewardsViewModel.fetchBrandCoupons for the
 * user's rows. Each emission refills that same list in place, and notifyDataSetChanged makes the
 * adapter, which holds the list, show the new rows.
 */
package sollaro.com.sis.NewRewardsSection.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.NewRewardsSection.dataModels.BrandCardDataModel;
import sollaro.com.sis.NewRewardsSection.viewModel.RewardsViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.rewards.adapter.BrandCouponAdapter;

/**
 * Lists the brand coupons the user has scratched (brand-coupons, rows under "a").
 */
public class YourCouponsActivity extends AppCompatActivity {

    /**
     * Shared by reference with BrandCouponAdapter, so it must be changed in place and never
     * replaced, or the adapter keeps showing the old rows.
     */
    private final List<BrandCardDataModel.Scratched> coupons = new ArrayList<>();
    private BrandCouponAdapter adapter;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_coupons);
        emptyText = findViewById(R.id.coupons_empty_text);
        RecyclerView list = findViewById(R.id.coupons_recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BrandCouponAdapter(coupons, this);
        list.setAdapter(adapter);
        Map<String, String> params = new HashMap<>();
        params.put("uname", ISharedPreferenceUtil.getInstance().getString("userID"));
        new ViewModelProvider(this).get(RewardsViewModel.class).fetchBrandCoupons(params).observe(this, this::onCoupons);
    }

    private void onCoupons(JSONObject response) {
        // Cleared first, so a repeated emission replaces the rows instead of appending duplicates.
        coupons.clear();
        // A null response or a missing "a" array leaves the list empty and shows the empty text.
        JSONArray rows = response == null ? null : response.optJSONArray("a");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            BrandCardDataModel.Scratched coupon = new BrandCardDataModel.Scratched();
            // optString yields an empty string for a missing field, so a row without, say, "code"
            // still becomes a coupon with an empty code.
            coupon.setBcid(row.optString("bcid"));
            coupon.setName(row.optString("name"));
            coupon.setLogo(row.optString("logo"));
            coupon.setBrief(row.optString("brief"));
            coupon.setCode(row.optString("code"));
            coupon.setExpiryDate(row.optString("expiry_date"));
            coupon.setDescription(row.optString("description"));
            coupon.setReedeemUrl(row.optString("reedeem_url"));
            coupon.setTandcUrl(row.optString("tandc_url"));
            coupons.add(coupon);
        }
        // Visible only when no coupon was parsed, including after a failed request.
        emptyText.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }
}
