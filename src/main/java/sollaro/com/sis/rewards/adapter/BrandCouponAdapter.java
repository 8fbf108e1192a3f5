/*
 * Shows a list of scratched brand coupons in a RecyclerView, one row per coupon with logo, name,
 * brief, code and expiry date. Tapping a row opens a bottom sheet for that coupon. Three row
 * buttons copy the code, open the redeem page or open the terms page. Each button first reports
 * the action twice: to AttributionService, and to DataLogger with the coupon's bcid and the user
 * ID read once at construction. Only then does it perform the action, and logging failures are
 * ignored so the action still runs.
 */
package sollaro.com.sis.rewards.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.DataLogger;
import sollaro.com.sis.NewRewardsSection.dataModels.BrandCardDataModel;
import sollaro.com.sis.NewRewardsSection.fragment.BrandCouponSheetFragment;
import sollaro.com.sis.R;
import sollaro.com.sis.Settings.AppWebViewActivity;

/**
 * Keeps the caller's list reference itself rather than a copy, so edits to that list reach the
 * rows only once the caller notifies the adapter.
 */
public class BrandCouponAdapter extends RecyclerView.Adapter<BrandCouponAdapter.BrandCouponViewHolder> {
    private List<BrandCardDataModel.Scratched> coupons;
    private Activity activity;
    private String userId;

    public BrandCouponAdapter(List<BrandCardDataModel.Scratched> coupons, Activity activity) {
        this.coupons = coupons;
        this.activity = activity;
        // Read once here, so every log entry from this adapter carries the user ID stored at
        // construction time, even if the preference changes later.
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
    }

    @Override
    public void onBindViewHolder(BrandCouponViewHolder holder, int position) {
        // Glide is bound to the activity's lifecycle, so a pending logo load is dropped if the
        // activity is destroyed.
        Glide.with(activity).load(coupons.get(position).getLogo()).into(holder.brandImage);

        holder.titleText.setText(coupons.get(position).getName());
        holder.descriptionText.setText(coupons.get(position).getBrief());
        holder.codeText.setText(coupons.get(position).getCode());
        holder.expiryText.setText(coupons.get(position).getExpiryDate());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row click reads the holder's adapter position at tap time, so it opens the
                // coupon the row shows at that moment.
                BrandCouponSheetFragment earnedCouponSheetFragment = BrandCouponSheetFragment.newInstance(coupons.get(holder.getAdapterPosition()));
                // The activity must be an AppCompatActivity; any other Activity makes this cast
                // throw when a row is tapped.
                earnedCouponSheetFragment.show(((AppCompatActivity)activity).getSupportFragmentManager(), earnedCouponSheetFragment.getTag());
            }
        });

        // The button handlers capture the position passed to this bind call rather than reading it
        // from the holder at click time.
        holder.copyButton.setOnClickListener(view -> copyCode(position, view));
        holder.redeemButton.setOnClickListener(view -> redeemCode(position, view));
        holder.termsButton.setOnClickListener(view -> openTerms(position, view));
    }

    private void copyCode(int position, View view) {
        // Wrapped so a JSON or analytics exception cannot stop the copy below; the catch
        // deliberately does nothing.
        try {
            JSONObject _value = new JSONObject();
            _value.put("content", "CopyCode");
            _value.put("source", "YourCoupons");

            AttributionService.logEvent("Rewards_BrandCoupons", _value);
        } catch (Exception e) {

        }

        // Second log goes to DataLogger under LOG_BRAND_COUPON; type is copy here and redeem or
        // tandc in the sibling methods, so one log name covers all three actions.
        try {
            JSONObject logdata = new JSONObject();
            logdata.put("bcid", coupons.get(position).getBcid());
            logdata.put("uname", userId);
            logdata.put("type", "copy");
            DataLogger.log("LOG_BRAND_COUPON", logdata);
        } catch (Exception e) {}

        // The code goes on the system clipboard as plain text labelled Redeem code, then a short
        // toast confirms it.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Redeem code", coupons.get(position).getCode());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(activity, "Copied!", Toast.LENGTH_SHORT).show();
    }

    private void redeemCode(int position, View view) {
        try {
            JSONObject _value = new JSONObject();
            _value.put("content", "RedeemCode");
            _value.put("source", "YourCoupons");

            AttributionService.logEvent("Rewards_BrandCoupons", _value);
        } catch (Exception e) {

        }

        try {
            JSONObject logdata = new JSONObject();
            logdata.put("bcid", coupons.get(position).getBcid());
            logdata.put("uname", userId);
            logdata.put("type", "redeem");
            DataLogger.log("LOG_BRAND_COUPON", logdata);
        } catch (Exception e) {}

        // The redeem URL reaches the in-app web view through the link extra, and the screen is
        // started from the adapter's activity rather than the clicked view.
        Intent intent = new Intent(activity, AppWebViewActivity.class);
        intent.putExtra("link", coupons.get(position).getReedeemUrl());
        activity.startActivity(intent);
    }

    private void openTerms(int position, View view) {
        try {
            JSONObject _value = new JSONObject();
            _value.put("content", "TermsAndCondition");
            _value.put("source", "YourCoupons");

            AttributionService.logEvent("Rewards_BrandCoupons", _value);
        } catch (Exception e) {

        }

        try {
            JSONObject logdata = new JSONObject();
            logdata.put("bcid", coupons.get(position).getBcid());
            logdata.put("uname", userId);
            logdata.put("type", "tandc");
            DataLogger.log("LOG_BRAND_COUPON", logdata);
        } catch (Exception e) {}

        // Same web view screen as redeeming, but loaded with the coupon's terms URL.
        Intent intent = new Intent(activity, AppWebViewActivity.class);
        intent.putExtra("link", coupons.get(position).getTandcUrl());
        activity.startActivity(intent);
    }

    @Override
    public BrandCouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row itself; passing
        // parent still lets the layout's own layout params apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand_coupon, parent, false);
        return new BrandCouponViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // The count follows the list size directly, so an empty list shows no rows.
        return coupons.size();
    }

    /**
     * Holds the row's views, looked up once per inflated layout so binding needs no findViewById
     * calls.
     */
    class BrandCouponViewHolder extends RecyclerView.ViewHolder {
        private ImageView brandImage;
        private TextView titleText;
        private TextView descriptionText;
        private TextView codeText;
        private TextView expiryText;
        private ImageView copyButton;
        private TextView redeemButton;
        private ImageView termsButton;

        public BrandCouponViewHolder(View itemView) {
            super(itemView);
            brandImage = itemView.findViewById(R.id.brand_coupon_image);
            titleText = itemView.findViewById(R.id.brand_coupon_title);
            descriptionText = itemView.findViewById(R.id.brand_coupon_description);
            codeText = itemView.findViewById(R.id.brand_coupon_redeem_text);
            expiryText = itemView.findViewById(R.id.brand_coupon_expiry);
            redeemButton = itemView.findViewById(R.id.redeem_now);
            copyButton = itemView.findViewById(R.id.code_copy);
            termsButton = itemView.findViewById(R.id.terms_and_conditions);
        }
    }
}
