/*
 * Shows one scratched coupon in a transparent bottom sheet. onCreate restores the coupon from the
 * arguments and sets the style. onCreateView then inflates the layout, finds the views, attaches
 * the click handlers and fills the views from the coupon. Each of the three handlers (redeem,
 * copy, terms) first reports the tap twice: an AttributionService event naming the action, then a
 * DataLogger record with the coupon id, the user id and an action type. Redeem and terms then open
 * AppWebViewActivity with a link from the coupon when that link is non-null. Copy puts the code on
 * the clipboard and shows a toast.
 */
package sollaro.com.sis.NewRewardsSection.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.card.MaterialCardView;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.DataLogger;
import sollaro.com.sis.NewRewardsSection.dataModels.BrandCardDataModel;
import sollaro.com.sis.R;
import sollaro.com.sis.Settings.AppWebViewActivity;

/**
 * Bottom sheet showing one scratched brand coupon, with buttons to redeem it, copy its code and
 * open its terms. The coupon is also kept in the arguments, so a sheet the system recreates from
 * saved state shows the same coupon.
 */
public class BrandCouponSheetFragment extends BottomSheetDialogFragment {

    private TextView titleText;
    private TextView descriptionText;
    private TextView validityText;
    private TextView codeText;
    private TextView termsText;
    private ImageView brandImage;
    private ImageView copyButton;
    private MaterialCardView redeemButton;
    /**
     * Set twice: once by the argument constructor and again in onCreate from the "coupon"
     * argument. The value from onCreate is the one a recreated sheet has.
     */
    private BrandCardDataModel.Scratched coupon;
    /**
     * Read from shared preferences at the end of onCreateView, after the listeners are attached.
     * The handlers read it only when a click happens, so by then it has been filled in.
     */
    private String userId;

    /**
     * Used by the system to recreate the sheet; onCreate reads the coupon back from the arguments.
     */
    public BrandCouponSheetFragment(){
    }

    /**
     * Stores the coupon under the key "coupon", the same key onCreate reads, so the two strings
     * must stay in step.
     */
    public BrandCouponSheetFragment(BrandCardDataModel.Scratched scratchedCoupon){
        coupon = scratchedCoupon;
        Bundle args = new Bundle();
        args.putSerializable("coupon", scratchedCoupon);
        setArguments(args);
    }

    /**
     * Must run before setClickListeners and bindData, because both dereference these view fields.
     */
    private void bindViews(View view){
        titleText = view.findViewById(R.id.title);
        descriptionText = view.findViewById(R.id.description);
        termsText = view.findViewById(R.id.terms);
        codeText = view.findViewById(R.id.code);
        validityText = view.findViewById(R.id.validity);
        redeemButton =view.findViewById(R.id.redeem_code_button);
        copyButton = view.findViewById(R.id.copy_code_button);
        brandImage = view.findViewById(R.id.brand_imageview);
    }

    /**
     * Adds nothing over the constructor, which places the coupon in the fragment arguments.
     */
    public static BrandCouponSheetFragment newInstance(BrandCardDataModel.Scratched coupon){
        BrandCouponSheetFragment fragment = new BrandCouponSheetFragment(coupon);
        return fragment;
    }

    /**
     * Fills the texts straight from the coupon getters. The logo is loaded with Glide, cropped to
     * a circle and shown without animation. Glide is bound to getActivity(), so the fragment must
     * be attached when this runs.
     */
    private void bindData(){
        titleText.setText(coupon.getName());
        descriptionText.setText(coupon.getDescription());
        codeText.setText(coupon.getCode());
        validityText.setText(coupon.getExpiryDate());
        Glide.with(getActivity())
                .load(coupon.getLogo())
                .apply(RequestOptions.circleCropTransform())
                .dontAnimate()
                .into(brandImage);
    }

    /**
     * Each handler wraps its two log calls in separate try blocks that swallow any exception. A
     * failed JSON build or log call therefore never stops the redeem, copy or terms action that
     * follows.
     */
    private void setClickListeners(){
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    JSONObject eventContent = new JSONObject();
                    eventContent.put("content", "RedeemCode");
                    eventContent.put("source", "Expanded");
                    AttributionService.logEvent("Rewards_BrandCoupons", eventContent);
                } catch (Exception e) {
                }

                // The same record layout is used in all three handlers. Only the type field
                // differs: "redeem" here, "copy" and "tandc" in the others.
                try {
                    JSONObject logData = new JSONObject();
                    logData.put("bcid", coupon.getBcid());
                    logData.put("uname", userId);
                    logData.put("type", "redeem");
                    DataLogger.log("LOG_BRAND_COUPON", logData);
                } catch (Exception e) {

                }

                String link = coupon.getReedeemUrl();
                // With no redeem URL the tap is still logged, but nothing opens.
                if (link != null) {
                    Intent intent = new Intent(getContext(), AppWebViewActivity.class);
                    intent.putExtra("link", link);
                    getContext().startActivity(intent);
                }
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject eventContent = new JSONObject();
                    eventContent.put("content", "CopyCode");
                    eventContent.put("source", "Expanded");
                    AttributionService.logEvent("Rewards_BrandCoupons", eventContent);
                } catch (Exception e) {
                }

                try {
                    JSONObject logData = new JSONObject();
                    logData.put("bcid", coupon.getBcid());
                    logData.put("uname", userId);
                    logData.put("type", "copy");
                    DataLogger.log("LOG_BRAND_COUPON", logData);
                } catch (Exception e) {

                }

                // The clip text is the same raw coupon code that bindData put in codeText. The
                // label "Coupon Code" is fixed.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Coupon Code", coupon.getCode());
                clipboard.setPrimaryClip(clip);

                Toast.makeText(getContext(), "Copied!", Toast.LENGTH_SHORT).show();
            }
        });

        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject eventContent = new JSONObject();
                    eventContent.put("content", "TermsAndCondition");
                    eventContent.put("source", "Expanded");
                    AttributionService.logEvent("Rewards_BrandCoupons", eventContent);
                } catch (Exception e) {
                }

                try {
                    JSONObject logData = new JSONObject();
                    logData.put("bcid", coupon.getBcid());
                    logData.put("uname", userId);
                    logData.put("type", "tandc");
                    DataLogger.log("LOG_BRAND_COUPON", logData);
                } catch (Exception e) {

                }

                String link = coupon.getTandcUrl();
                if (link != null) {
                    Intent intent = new Intent(getContext(), AppWebViewActivity.class);
                    intent.putExtra("link", link);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced without a check, so the sheet must be built with the
        // argument constructor or newInstance, or be recreated from such a sheet.
        coupon = (BrandCardDataModel.Scratched) getArguments().getSerializable("coupon");
        int style = STYLE_NORMAL;
        int theme = R.style.TransparentBottomSheetTheme;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.brand_coupon_sheet,container,false);
        bindViews(view);
        // setClickListeners runs before userId is assigned two lines below. This works only
        // because the handlers read userId when clicked, not when attached.
        setClickListeners();
        bindData();
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        return view;
    }
}
