/*
 * Shows a user's brand coupons in a RecyclerView, with the non-scratched coupons first and the
 * scratched ones after them, and handles taps on both kinds. Scratched rows show their logo, texts
 * and code directly, and a tap opens a full-screen dialog with the same data. Locked non-scratched
 * rows either open an unlock sheet or a scratch dialog. Scratching that dialog past a threshold
 * calls fetchScratchedCoupon, whose network reply goes to onCouponLoaded; it fills the dialog and
 * tells the owner through OnCouponRevealListener. The dialog views, the fetched URLs and id, and
 * the scratchPending flag are adapter fields that each newly built dialog overwrites, so a reply
 * works on the views of whichever dialog assigned them last.
 */
package sollaro.com.sis.rewards.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.anupkumarpanwar.scratchview.ScratchView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.DataLogger;
import sollaro.com.sis.NewRewardsSection.dataModels.BrandCardDataModel;
import sollaro.com.sis.NewRewardsSection.fragment.UnlockScratchCardFragment;
import sollaro.com.sis.R;
import sollaro.com.sis.Settings.AppWebViewActivity;

/**
 * Adapter positions 0 to n-1 map to nonScratchedCoupons and positions n onward to
 * scratchedCoupons, where n is the non-scratched count. For example, with 3 non-scratched and 2
 * scratched coupons there are 5 rows, and position 4 is scratchedCoupons index 1.
 */
public class BrandCouponAdapter2 extends RecyclerView.Adapter<BrandCouponAdapter2.BrandCouponViewHolder> {
    /**
     * Both lists are kept by reference, and getItemCount reads their sizes on every call, so the
     * adapter must be notified after the owner changes them.
     */
    private List<BrandCardDataModel.Scratched> scratchedCoupons;
    private List<BrandCardDataModel.NonScratched> nonScratchedCoupons;
    private Activity activity;
    /**
     * Called by onCouponLoaded after a freshly fetched coupon has been shown. It is called without
     * a null check, so the constructor must be given a non-null listener.
     */
    private OnCouponRevealListener revealListener;
    /**
     * Read once from shared preferences in the constructor. It is sent as "uname" in every
     * DataLogger entry and in the body of the fetch request.
     */
    private String userId;
    private String sourceName;
    /**
     * Points to the ScratchView of the dialog built most recently, whether that dialog is for a
     * scratched or a locked coupon. onCouponLoaded calls reveal on it.
     */
    private ScratchView scratchView;
    /**
     * Set only by the locked-coupon scratch dialog. onCouponLoaded hides it once a coupon arrives.
     */
    private CardView infoCardView;
    /**
     * Holds the code area of the last dialog built. onCouponLoaded makes it visible after a reply.
     */
    RelativeLayout codeLayout;
    /**
     * Set only by the locked-coupon scratch dialog. onCouponLoaded hides it when the fetched
     * coupon is shown.
     */
    MaterialCardView scratchCardView;
    /**
     * Allows one fetch per scratch dialog. A tap on a locked card sets it to true, and the first
     * time the reveal progress reaches the threshold it is set back to false.
     */
    private Boolean scratchPending = true;
    /**
     * The redeem URL, terms URL and coupon id start as empty strings and are filled only by
     * onCouponLoaded. The buttons of the locked-coupon dialog read them when tapped, so they send
     * whatever the latest reply stored.
     */
    private String redeemUrl="";
    private String termsUrl="";
    private String brandCouponId="";
    /**
     * Owner callback, run after a newly scratched coupon has been filled into its dialog.
     */
    public interface OnCouponRevealListener {
        void onCouponRevealed();
    }
    /**
     * Keeps both lists by reference instead of copying them. The user id is read once here.
     */
    public BrandCouponAdapter2(Activity activity, List<BrandCardDataModel.Scratched> scratchedList,List<BrandCardDataModel.NonScratched> nonScratchedList, String source,OnCouponRevealListener listener) {
        this.scratchedCoupons = scratchedList;
        this.nonScratchedCoupons=nonScratchedList;
        this.activity = activity;
        this.sourceName = source;
        this.revealListener = listener;
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
    }

    /**
     * Every view is looked up by id in whichever layout onCreateViewHolder inflated. The same
     * holder type serves both the non-scratched card layout and the coupon layout.
     */
    public class BrandCouponViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView brandLogo,lockIcon;
        private TextView titleText;
        private TextView briefText;
        private TextView codeText;
        private TextView expiryText;
        private ImageView copyButton;
        private ImageView termsButton;
        private TextView redeemButton;
        private CardView infoCard,scratchCard,rootCard;// Scratch CARD view // INFo CARD view
        public BrandCouponViewHolder(View itemView) {
            super(itemView);
            rootCard=itemView.findViewById(R.id.scratch_coupon_cardView);
            lockIcon=itemView.findViewById(R.id.lockImage);
            infoCard=itemView.findViewById(R.id.infoCard);
            scratchCard = itemView.findViewById(R.id.scratch_card);
            brandLogo = itemView.findViewById(R.id.brandLogo);
            titleText = itemView.findViewById(R.id.title_text);
            briefText = itemView.findViewById(R.id.brief_text);
            codeText = itemView.findViewById(R.id.code_text);
            expiryText = itemView.findViewById(R.id.expiry_text);
            redeemButton=itemView.findViewById(R.id.redeem_btn);
            copyButton=itemView.findViewById(R.id.copyCode);
            termsButton=itemView.findViewById(R.id.tAndc_btn);

        }

        @Override
        public void onClick(View v) {

        }
    }
    /**
     * Chooses the branch from the position split described on the class. A scratched row gets its
     * texts, logo and four click handlers. A non-scratched row gets only its lock state and a
     * handler on the root card.
     */
    private void bindCoupon(BrandCouponViewHolder holder, int position) {


        // A position past the last non-scratched index is a scratched row, and subtracting the
        // non-scratched count gives its index in scratchedCoupons. For example, with 3
        // non-scratched coupons, position 3 becomes index 0. When nonScratchedCoupons is empty,
        // size()-1 is -1, so every position takes this branch.
        if(position> nonScratchedCoupons.size()-1){
            position=position-nonScratchedCoupons.size();
            Glide.with(activity)
                    .load(scratchedCoupons.get(position).getLogo())
                    .into(holder.brandLogo);
            holder.titleText.setText(scratchedCoupons.get(position).getName());
            holder.briefText.setText(scratchedCoupons.get(position).getBrief());
            holder.codeText.setText(scratchedCoupons.get(position).getCode());
            holder.expiryText.setText(scratchedCoupons.get(position).getExpiryDate());
            // The lambdas below need an effectively final copy, because position was reassigned
            // above.
            int finalPosition = position;
            // Logs an attribution event with source "Home" and a DataLogger entry of type "copy",
            // then copies the code. Each log sits in its own try block that swallows all
            // exceptions, so a logging failure never stops the copy.
            holder.copyButton.setOnClickListener((View v) -> {
                //==================================================================================
                //ATTRIBUTION COPY BUTTON
                //==================================================================================
                try {
                    JSONObject eventContent =new JSONObject();
                    eventContent.put("content","CopyCode");
                    eventContent.put("source","Home");
                    AttributionService.logEvent("Rewards_BrandCoupons",eventContent);
                }catch (Exception e){}
                //=======================================================================================
                //LOG COPY BUTTON
                //=======================================================================================

                try{
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("bcid",scratchedCoupons.get(finalPosition).getBcid());
                    jsonObject.put("uname",userId);
                    jsonObject.put("type","copy");
                    DataLogger.log("LOG_BRAND_COUPON",jsonObject);
                }catch (Exception ignored){}

                ClipboardManager clipBoardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text currently shown in codeText, which was set to this coupon's code
                // above. "Redeem code" is only the clip's label.
                ClipData clip = ClipData.newPlainText("Redeem code",holder.codeText.getText());
                clipBoardManager.setPrimaryClip(clip);
                Toast.makeText(activity, "Copied!", Toast.LENGTH_SHORT).show();
            });
            // Logs in the same two ways with type "redeem", then opens AppWebViewActivity with the
            // coupon's redeem URL passed as the "link" extra.
            holder.redeemButton.setOnClickListener((View v)->{
                //==================================================================================
                //ATTRIBUTION REDEEM BUTTON
                //==================================================================================
                try {
                    JSONObject eventContent =new JSONObject();
                    eventContent.put("content","RedeemCode");
                    eventContent.put("source","Home");
                    AttributionService.logEvent("Rewards_BrandCoupons",eventContent);
                }catch (Exception e){}
                //=======================================================================================
                //LOG REDEEM BUTTON
                //=======================================================================================
                try{
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("bcid",scratchedCoupons.get(finalPosition).getBcid());
                    jsonObject.put("uname",userId);
                    jsonObject.put("type","redeem");
                    DataLogger.log("LOG_BRAND_COUPON",jsonObject);
                }catch (Exception ignored){}
                Intent i = new Intent(activity, AppWebViewActivity.class);
                i.putExtra("link",scratchedCoupons.get(finalPosition).getReedeemUrl());
                activity.startActivity(i);
            });
            // Logs in the same way with type "tandc", then opens the coupon's terms URL in
            // AppWebViewActivity through the same "link" extra.
            holder.termsButton.setOnClickListener((View v)->{
                //==================================================================================
                //ATTRIBUTION TERMS BUTTON
                //==================================================================================

                try {
                    JSONObject eventContent =new JSONObject();
                    eventContent.put("content","TermsAndCondition");
                    eventContent.put("source","Home");
                    AttributionService.logEvent("Rewards_BrandCoupons",eventContent);
                }catch (Exception e){}
                //=======================================================================================
                //LOG TERMS BUTTON
                //=======================================================================================
                try{
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("bcid",scratchedCoupons.get(finalPosition).getBcid());
                    jsonObject.put("uname",userId);
                    jsonObject.put("type","tandc");
                    DataLogger.log("LOG_BRAND_COUPON",jsonObject);
                }catch (Exception ignored){}

                Intent termsIntent = new Intent(activity,AppWebViewActivity.class);
                termsIntent.putExtra("link",scratchedCoupons.get(finalPosition).getTandcUrl());
                activity.startActivity(termsIntent);

            });

            // Opens the already scratched coupon in a full-screen dialog. Its buttons log with
            // source "Expanded", which tells them apart from the row buttons, which log "Home".
            holder.scratchCard.setOnClickListener((View v)->{
                //=======================================================================================
                //SHOW THE BRAND COUPON IN A DIALOG
                //=======================================================================================
                    Dialog dialog = new Dialog(activity, R.style.CouponDialogTheme);
                    dialog.setContentView(R.layout.custom_scratch_brand_coupon);
                    // Assigning the shared field here means a later onCouponLoaded reply calls
                    // reveal on this dialog's ScratchView if no other dialog has been built since.
                    scratchView = dialog.findViewById(R.id.scratch_view);


                    // BLUR THE CONTENT BEHIND THE DIALOG
                    Window window = dialog.getWindow();
                    window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                            WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

                    // SETTING WIDTH AND HEIGHT OF THE DIALOG LAYOUT
                    WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                    // Copying the window's current attributes first keeps every other window
                    // setting. Only the width and height are then changed so the dialog fills the
                    // screen.
                    wmlp.copyFrom(dialog.getWindow().getAttributes());
                    wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    dialog.getWindow().setAttributes(wmlp);

                    ImageButton closeButton = dialog.findViewById(R.id.close_btn);
                    TextView redeemButton = dialog.findViewById(R.id.redeem_btn);
                    ImageView tandcButton = dialog.findViewById(R.id.tAndc_btn);
                    ImageView copyCodeBtn = dialog.findViewById(R.id.copyCode);
                    TextView brandCouponCode=dialog.findViewById(R.id.code_text);
                    // Also a shared field. From now on, onCouponLoaded would make this dialog's
                    // code area visible.
                    codeLayout=dialog.findViewById(R.id.codeLayout);
                    ImageView brandLogo = dialog.findViewById(R.id.brandLogo);
                    TextView titleText = dialog.findViewById(R.id.title_text);
                    TextView briefText = dialog.findViewById(R.id.brief_text);
                    TextView expiryText = dialog.findViewById(R.id.expiry_text);
                    CardView infoCard = dialog.findViewById(R.id.infoCard);
                    View scratchCard = dialog.findViewById(R.id.scratch_cardView);

                    // THE COUPON IS ALREADY SCRATCHED, SO SHOW ITS CODE DIRECTLY
                    codeLayout.setVisibility(View.VISIBLE);
                    scratchCard.setVisibility(View.GONE);
                    infoCard.setVisibility(View.GONE);

                    // USER WILL BE ABLE TO CLOSE THE DIALOG-BY-CLICKING OUTSIDE THE DIALOG BOX & THE CLOSE-BUTTON
                    RelativeLayout overLayClose = dialog.findViewById(R.id.dialogLayout);
                    overLayClose.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.cancel();
                                                        }
                                                    }
                    );

                    // Fills the dialog from the same scratchedCoupons entry the row shows, using
                    // the index captured when the row was bound.
                    Glide.with(activity)
                            .load(scratchedCoupons.get(finalPosition).getLogo())
                            .into(brandLogo);
                    titleText.setText(scratchedCoupons.get(finalPosition).getName());
                    briefText.setText(scratchedCoupons.get(finalPosition).getBrief());
                    expiryText.setText(scratchedCoupons.get(finalPosition).getExpiryDate());
                    brandCouponCode.setText(scratchedCoupons.get(finalPosition).getCode());

                    // Logs with source "Expanded" and type "copy" under the coupon's own id, then
                    // copies the code text shown in the dialog.
                    copyCodeBtn.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            //=======================================================================================
                                                            //ATTRIBUTION AND LOG COPY BUTTON
                                                            //=======================================================================================

                                                            try {
                                                                JSONObject eventContent =new JSONObject();
                                                                eventContent.put("content","CopyCode");
                                                                eventContent.put("source","Expanded");
                                                                AttributionService.logEvent("Rewards_BrandCoupons",eventContent);
                                                            }catch (Exception e){}

                                                            try{
                                                                JSONObject jsonObject = new JSONObject();
                                                                jsonObject.put("bcid",scratchedCoupons.get(finalPosition).getBcid());
                                                                jsonObject.put("uname",userId);
                                                                jsonObject.put("type","copy");
                                                                DataLogger.log("LOG_BRAND_COUPON",jsonObject);
                                                            }catch (Exception ignored){}

                                                            ClipboardManager clipBoardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                                            ClipData clip = ClipData.newPlainText("Redeem code",brandCouponCode.getText());
                                                            clipBoardManager.setPrimaryClip(clip);
                                                            Toast.makeText(activity, "Copied!", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                    );
                    // Dialog redeem button. It logs like the row's redeem button but with source
                    // "Expanded", then opens the same redeem URL.
                    redeemButton.setOnClickListener((View v2)->{
                        //==================================================================================
                        //ATTRIBUTION REDEEM BUTTON
                        //==================================================================================
                        try {
                            JSONObject eventContent =new JSONObject();
                            eventContent.put("content","RedeemCode");
                            eventContent.put("source","Expanded");
                            AttributionService.logEvent("Rewards_BrandCoupons",eventContent);
                        }catch (Exception e){}
                        //=======================================================================================
                        //LOG REDEEM BUTTON
                        //=======================================================================================
                        try{
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("bcid",scratchedCoupons.get(finalPosition).getBcid());
                            jsonObject.put("uname",userId);
                            jsonObject.put("type","redeem");
                            DataLogger.log("LOG_BRAND_COUPON",jsonObject);
                        }catch (Exception ignored){}
                        Intent i = new Intent(activity, AppWebViewActivity.class);
                        i.putExtra("link",scratchedCoupons.get(finalPosition).getReedeemUrl());
                        activity.startActivity(i);
                    });
                    // Dialog terms button. It logs with source "Expanded" and type "tandc", then
                    // opens the coupon's terms URL.
                    tandcButton.setOnClickListener((View v1)->{
                        //==================================================================================
                        //ATTRIBUTION TERMS BUTTON
                        //==================================================================================

                        try {
                            JSONObject eventContent =new JSONObject();
                            eventContent.put("content","TermsAndCondition");
                            eventContent.put("source","Expanded");
                            AttributionService.logEvent("Rewards_BrandCoupons",eventContent);
                        }catch (Exception e){}
                        //=======================================================================================
                        //LOG TERMS BUTTON
                        //=======================================================================================
                        try{
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("bcid",scratchedCoupons.get(finalPosition).getBcid());
                            jsonObject.put("uname",userId);
                            jsonObject.put("type","tandc");
                            DataLogger.log("LOG_BRAND_COUPON",jsonObject);
                        }catch (Exception ignored){}

                        Intent termsIntent = new Intent(activity,AppWebViewActivity.class);
                        termsIntent.putExtra("link",scratchedCoupons.get(finalPosition).getTandcUrl());
                        activity.startActivity(termsIntent);
                    });



                    // The close button cancels the dialog in the same way as a tap on the overlay.
                    closeButton.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View v) {
                                                           dialog.cancel();

                                                       }
                                                   }
                    );
                    // Shown only after every view is filled and every listener is attached.
                    dialog.show();

            });

        }else if(!nonScratchedCoupons.isEmpty()){

            // Only locked non-scratched cards get the lock icon and a click handler. Unlocked ones
            // hide the icon and drop any listener left by an earlier binding of the recycled
            // holder.
            if(nonScratchedCoupons.get(position).getLocked()){
                // Locked cards show the lock icon, and its image depends on availability. An
                // available card gets the flower drawable decoded at 150 by 150, and an
                // unavailable card gets the gift drawable at 250 by 250.
                holder.lockIcon.setVisibility(View.VISIBLE);

                if(nonScratchedCoupons.get(position).getAvailable()){
                    Glide.with(activity)
                            .load(activity.getResources().getDrawable(R.drawable.ic_scratch_card_flower))
                            .apply(new RequestOptions().override(150, 150))
                            .into(holder.lockIcon);
                }else{
                    Glide.with(activity)
                            .load(activity.getResources().getDrawable(R.drawable.ic_scratch_card_gift))
                            .apply(new RequestOptions().override(250, 250))
                            .into(holder.lockIcon);
                }
                // The captured index is checked again against the list when the card is tapped.
                int finalPosition = position;
                holder.rootCard.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {

                               // Re-armed on each tap so that the dialog this tap may open can
                               // trigger one fetch.
                               scratchPending=true;
                               // Re-checks the index against the list's current size at tap time.
                               // If the list has since become shorter, the tap does nothing.
                               if(nonScratchedCoupons.size()>finalPosition){
                                    if(nonScratchedCoupons.get(finalPosition).getAvailable()){
                                        // An available locked coupon opens the unlock sheet with
                                        // "Brand" instead of a scratch dialog. The cast requires
                                        // the adapter's activity to be a FragmentActivity.
                                        UnlockScratchCardFragment unlockScratchCardFragment=UnlockScratchCardFragment.newInstance("Brand");
                                        unlockScratchCardFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), unlockScratchCardFragment.getTag());
                                    }else{
                                        // An unavailable locked coupon gets a scratch dialog with
                                        // the same layout as the scratched one. Unlike that
                                        // dialog, it sets no blur flag, and its texts stay as the
                                        // layout has them until a reply arrives.
                                        Dialog dialog = new Dialog(activity, R.style.CouponDialogTheme);
                                        dialog.setContentView(R.layout.custom_scratch_brand_coupon);
                                        scratchView = dialog.findViewById(R.id.scratch_view);


                                        // SETTING WIDTH AND HEIGHT OF THE DIALOG LAYOUT
                                        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                                        wmlp.copyFrom(dialog.getWindow().getAttributes());
                                        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                                        dialog.getWindow().setAttributes(wmlp);

                                        // USER WILL BE ABLE TO CLOSE THE DIALOG-BY-CLICKING OUTSIDE THE DIALOG BOX & THE CLOSE-BUTTON
                                        RelativeLayout overLayClose = dialog.findViewById(R.id.dialogLayout);
                                        overLayClose.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                dialog.cancel();
                                                                            }
                                                                        }
                                        );
                                        ImageButton closeButton = dialog.findViewById(R.id.close_btn);
                                        TextView redeemButton = dialog.findViewById(R.id.redeem_btn);
                                        ImageView tandcButton = dialog.findViewById(R.id.tAndc_btn);
                                        ImageView copyCodeBtn = dialog.findViewById(R.id.copyCode);
                                        TextView brandCouponCode = dialog.findViewById(R.id.code_text);
                                        // These three views are stored in fields because
                                        // onCouponLoaded, which runs later from the network reply,
                                        // swaps their visibility.
                                        scratchCardView = dialog.findViewById(R.id.scratch_cardView);
                                        infoCardView = dialog.findViewById(R.id.infoCard);
                                        codeLayout = dialog.findViewById(R.id.codeLayout);

                                        // The copy log uses brandCouponId, the id from the latest
                                        // reply, because this coupon's own id is known only once
                                        // the fetch succeeds. The copied text is whatever
                                        // code_text shows at tap time.
                                        copyCodeBtn.setOnClickListener(new View.OnClickListener() {
                                                                           @Override
                                                                           public void onClick(View v) {

                                                                               //=======================================================================================
                                                                               //ATTRIBUTION COPY BUTTON
                                                                               //=======================================================================================
                                                                               try {
                                                                                   JSONObject eventContent =new JSONObject();
                                                                                   eventContent.put("content","CopyCode");
                                                                                   eventContent.put("source","Expanded");
                                                                                   AttributionService.logEvent("Rewards_BrandCoupons",eventContent);
                                                                               }catch (Exception e){}
                                                                               //=======================================================================================
                                                                               //LOG COPY BUTTON
                                                                               //=======================================================================================

                                                                               try{
                                                                                   JSONObject jsonObject = new JSONObject();
                                                                                   jsonObject.put("bcid",brandCouponId);
                                                                                   jsonObject.put("uname",userId);
                                                                                   jsonObject.put("type","copy");
                                                                                   DataLogger.log("LOG_BRAND_COUPON",jsonObject);
                                                                               }catch (Exception ignored){}

                                                                               ClipboardManager clipBoardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                                                               ClipData clip = ClipData.newPlainText("Redeem code", brandCouponCode.getText());
                                                                               clipBoardManager.setPrimaryClip(clip);
                                                                               Toast.makeText(activity, "Copied!", Toast.LENGTH_SHORT).show();
                                                                           }
                                                                       }
                                        );
                                        // Redeem opens redeemUrl, the field onCouponLoaded fills,
                                        // so before a reply it passes the initial value as the
                                        // link.
                                        redeemButton.setOnClickListener((View v2) -> {
                                            //=======================================================================================
                                            //ATTRIBUTION REDEEM BUTTON
                                            //=======================================================================================

                                            try {
                                                JSONObject eventContent = new JSONObject();
                                                eventContent.put("content", "RedeemCode");
                                                eventContent.put("source", "Expanded");
                                                AttributionService.logEvent("Rewards_BrandCoupons",eventContent);
                                            } catch (Exception e) {
                                            }
                                            //=======================================================================================
                                            //LOG REDEEM BUTTON
                                            //=======================================================================================
                                            try {
                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("bcid", brandCouponId);
                                                jsonObject.put("uname", userId);
                                                jsonObject.put("type", "redeem");
                                                DataLogger.log("LOG_BRAND_COUPON", jsonObject);
                                            } catch (Exception ignored) {
                                            }
                                            Intent i = new Intent(activity, AppWebViewActivity.class);
                                            i.putExtra("link", redeemUrl);
                                            activity.startActivity(i);
                                        });
                                        // Terms opens termsUrl, which, like redeemUrl, is set only
                                        // by a successful reply.
                                        tandcButton.setOnClickListener((View v1) -> {
                                            //==================================================================================
                                            //ATTRIBUTION TERMS BUTTON
                                            //==================================================================================

                                            try {
                                                JSONObject eventContent = new JSONObject();
                                                eventContent.put("content", "TermsAndCondition");
                                                eventContent.put("source", "Expanded");
                                                AttributionService.logEvent("Rewards_BrandCoupons",eventContent);
                                            } catch (Exception e) {
                                            }
                                            //=======================================================================================
                                            //LOG TERMS BUTTON
                                            //=======================================================================================
                                            try {
                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("bcid", brandCouponId);
                                                jsonObject.put("uname", userId);
                                                jsonObject.put("type", "tandc");
                                                DataLogger.log("LOG_BRAND_COUPON", jsonObject);
                                            } catch (Exception ignored) {
                                            }

                                            Intent termsIntent = new Intent(activity, AppWebViewActivity.class);
                                            termsIntent.putExtra("link", termsUrl);
                                            activity.startActivity(termsIntent);
                                        });


                                        closeButton.setOnClickListener(new View.OnClickListener() {
                                                                           @Override
                                                                           public void onClick(View v) {
                                                                               dialog.cancel();

                                                                           }
                                                                       }
                                        );

                                            // The fetch starts once the scratched share reaches 30
                                            // percent. For example, progress values of 0.1 and
                                            // 0.25 do nothing, 0.31 starts the fetch and clears
                                            // the flag, and 0.5 then does nothing.
                                            scratchView.setRevealListener(new ScratchView.IRevealListener() {

                                                                          @Override
                                                                          public void onRevealPercentChangedListener(ScratchView scratchView, float progress) {
                                                                              if (progress >= .3) {
                                                                                  if (scratchPending) {
                                                                                      // The request runs asynchronously, so this call
                                                                                      // returns at once. The flag is cleared straight
                                                                                      // away, which means later progress callbacks do not
                                                                                      // send a second request.
                                                                                      fetchScratchedCoupon(dialog);
                                                                                      scratchPending = false;
                                                                                  }
                                                                              }
                                                                          }

                                                                          @Override
                                                                          public void onRevealed(ScratchView scratchView) {

                                                                          }
                                                                      }
                                            );
                                        // The dialog is shown only after the reveal listener is
                                        // set, so scratching always reaches the fetch logic.
                                        dialog.show();
                                    }
                               }
                       }
                   }
                );
            }else {
                holder.lockIcon.setVisibility(View.GONE);
                holder.rootCard.setOnClickListener(null);
            }

        }



    }

    /**
     * viewType comes from getItemViewType. A 0 marks a non-scratched row and inflates the
     * scratch-card layout, and any other value inflates the coupon layout.
     */
    @Override
    public BrandCouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view ;
        if(viewType==0){
             // UNSCRATCHED BRAND CARD VIEW LOAD
             view = LayoutInflater.from(activity).inflate(R.layout.layout_scratch_brand_card, parent, false);
         }else{
            view = LayoutInflater.from(activity).inflate(R.layout.layout_brand_coupon2, parent, false);
        }
        return new BrandCouponViewHolder(view);
     }

    @Override
    public void onBindViewHolder(BrandCouponViewHolder holder, int position) {
        // All binding logic is in bindCoupon.
        bindCoupon(holder, position);
    }

    @Override
    public int getItemCount() {
        // Non-scratched rows followed by scratched rows. For example, 3 plus 2 gives 5 rows.
        return nonScratchedCoupons.size()+scratchedCoupons.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Must match the split in bindCoupon. With 3 non-scratched coupons, positions 0 to 2 give
        // type 0 and positions 3 and up give type 1.
        if(nonScratchedCoupons.size()>position){
            return 0;
        }
            return 1;

     }


    /**
     * Fills the dialog whose scratch started the fetch, then switches it to show the code and
     * notifies the owner. Each key is read with getString, so a missing key throws JSONException
     * and skips every later line of the try block. Fields already assigned before that key keep
     * their new values.
     */
    private void onCouponLoaded(JSONObject response,Dialog dialog) {
        // The reply can come after the user has left the screen; then there is nothing to fill,
        // and the image load and the owner's reload would throw.
        if (activity.isDestroyed()) {
            return;
        }
        // The texts and logo are looked up in the dialog that was passed in. The scratch overlay
        // and visibility changes, by contrast, go through the adapter's shared fields.
        ImageView brandLogo=dialog.findViewById(R.id.brandLogo);
        TextView titleText = dialog.findViewById(R.id.title_text);
        TextView briefText = dialog.findViewById(R.id.brief_text);
        TextView couponCodeText = dialog.findViewById(R.id.code_text);
        TextView expiryText = dialog.findViewById(R.id.expiry_text);
        try {
            String bcid = response.getString("bcid");
            String name = response.getString("name");
            String logo = response.getString("logo");
            String brief = response.getString("brief");
            String code = response.getString("code");
            String expiryDate = response.getString("expiry_date");
            // The value is not kept, but a missing "description" key still aborts the fill before
            // the URLs are stored.
            response.getString("description");
            redeemUrl = response.getString("reedeem_url");
            termsUrl = response.getString("tandc_url");
            // Saved so the dialog's copy, redeem and terms buttons log and open this coupon's
            // data.
            brandCouponId=bcid;

            Glide.with(activity)
                    .load(logo)
                    .into(brandLogo);

            titleText.setText(name);
            briefText.setText(brief);
            couponCodeText.setText(code);
            expiryText.setText(expiryDate);
            // The overlay is fully revealed before the code area is shown and the scratch and info
            // cards are hidden.
            scratchView.reveal();
            codeLayout.setVisibility(View.VISIBLE);
            scratchCardView.setVisibility(View.GONE);
            infoCardView.setVisibility(View.GONE);
            // The owner is notified only after the dialog has been updated, and only when every
            // key was present.
            revealListener.onCouponRevealed();
        } catch (JSONException e) {
            e.getCause();
            // Shows the exception's string form as a long toast, and the dialog stays in its
            // scratch state.
            Toast.makeText(activity, "" + e, Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Logs a scratch-card attribution event, then posts the user id and passes the reply, together
     * with the dialog, to onCouponLoaded.
     */
    private void fetchScratchedCoupon(Dialog dialog){



        //=======================================================================================
        //ATTRIBUTION FETCH NEW SCRATCH BRAND COUPON
        //=======================================================================================
        try {
            JSONObject eventContent =new JSONObject();
            eventContent.put("content","Brand");
            AttributionService.logEvent("Rewards_ScratchCard",eventContent);
        }catch (Exception e){}
        //=======================================================================================
        //FETCH BRAND COUPON
        //=======================================================================================

        JSONObject jsonObject = new JSONObject();
        try {
            // The request body is {"uname": userId}. The server is sent nothing that identifies
            // the card that was tapped.
            jsonObject.put("uname", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts to the base URL plus "scratch-brand-coupons" at low priority. It both skips
        // caching the response and insists on a network reply, so every scratch asks the server
        // afresh.
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "scratch-brand-coupons")
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // Shows the error detail. scratchPending stays false, so further
                        // scratching of this dialog sends no retry; tapping the card again re-arms
                        // it.
                        Toast.makeText(activity, anError.getErrorDetail(), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // Passes along the same dialog whose reveal listener started this request.
                        onCouponLoaded(response,dialog);
                    }
                });

    }


}
