/*
 * Lists scratch cards in a RecyclerView and runs the scratch flow, where tapping a row opens an
 * unlock fragment, a scratch dialog, or a read-only dialog for a card already scratched. The
 * adapter also holds the state of the open scratch dialog. ScratchCardClickListener stores that
 * dialog's scratch view, scratch layout and result card in the package-visible fields, and
 * requestScratch and showScratchResult read them later. The order is: a claim tap, scratching past
 * the threshold, a GET to the scratch-card endpoint, then showScratchResult, which reveals the
 * amount and calls OnScratchListener.onScratchComplete.
 */
package sollaro.com.sis.rewards.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.anupkumarpanwar.scratchview.ScratchView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.card.MaterialCardView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.NewRewardsSection.model.ScratchCardItem;
import sollaro.com.sis.R;

public class ScratchCardAdapter extends RecyclerView.Adapter<ScratchCardAdapter.ScratchCardViewHolder> {
    /**
     * Looks up the row's views once per inflated row; clicks are set in bindItem, not through the
     * empty onClick.
     */
    public class ScratchCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView amountText;
        private MaterialCardView resultCard;
        private CardView claimCard;
        private ImageView cardImage;
        private CardView overlayCard;

        public ScratchCardViewHolder(@NonNull View itemView) {
            super(itemView);

            amountText=itemView.findViewById(R.id.amount_text);
            resultCard=itemView.findViewById(R.id.result_card);
            claimCard=itemView.findViewById(R.id.claim_card);
            cardImage=itemView.findViewById(R.id.card_image);
            overlayCard=itemView.findViewById(R.id.overlay_card);
        }

        @Override
        public void onClick(View v) {

        }
    }

    private List<ScratchCardItem> items;
    private String userId;
    private String groupId;
    private OnScratchListener listener;
    /**
     * These fields are shared with ScratchCardClickListener in the same package; it sets them when
     * a dialog opens, so they point at the views of the most recently opened dialog.
     */
    Activity activity;
    RelativeLayout scratchLayout;
    ScratchView scratchView;
    MaterialCardView resultCard;
    /**
     * Guards the claim request: it is reset to true on every claim tap and set to false once the
     * threshold is reached, so one dialog sends at most one request.
     */
    Boolean canReveal =true;

    /**
     * The activity must be a FragmentActivity, because the unlock fragment is shown through its
     * support fragment manager. The user id is read once here, so the uname sent later is the
     * value stored at construction.
     */
    public ScratchCardAdapter(Activity activity,List<ScratchCardItem> items, String groupId, OnScratchListener listener) {
        this.items = items;
        this.activity = activity;
        this.groupId=groupId;
        this.listener = listener;
        ISharedPreferenceUtil iSharedPreferenceUtil = ISharedPreferenceUtil.getInstance();
        userId = iSharedPreferenceUtil.getString("userID");
    }

    private void bindItem(ScratchCardViewHolder holder, int position) {
        ScratchCardItem item = items.get(position);

        // Three states are checked in order. A status containing "true" is a locked card, drawn as
        // scratch_card at 150 by 150. Otherwise, an amount containing "true" is a card already
        // scratched, and its value is shown. Anything else is an unscratched card, drawn as
        // reward_bg_dark at 250 by 250.
        if (item.getStatus().contains("true")){
            Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.scratch_card)).apply(new RequestOptions().override(150, 150)).into(holder.cardImage);
        }
        else if (item.getAmount().contains("true")){
            // getTitle holds the amount shown, e.g. "25" gives "25 MC"; the claim card is hidden,
            // and tapping the result reopens the value in a read-only dialog.
            holder.amountText.setText(item.getTitle()+" MC");
            holder.claimCard.setVisibility(View.GONE);
            holder.resultCard.setVisibility(View.VISIBLE);

            holder.resultCard.setOnClickListener(v -> {
                showScratchDialog(item, v);
            });
        }
        else{
            Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.reward_bg_dark)).apply(new RequestOptions().override(250, 250)).into(holder.cardImage);
        }

        // The claim listener is attached in every state; ScratchCardClickListener makes the same
        // status check to choose between the unlock fragment and the scratch dialog.
        holder.claimCard.setOnClickListener(new ScratchCardClickListener(this,item));
    }

    private void showScratchDialog(ScratchCardItem item,View v) {
        // Reuses the scratch dialog layout but hides the scratch layer and the overlay and shows
        // the result card, so the value appears without scratching or a network call.
        final Dialog dialog = new Dialog(activity, R.style.FullScreenDialogStyle);
        dialog.setContentView(R.layout.bottom_sheet_scratch_card);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        ImageButton closeBtn = dialog.findViewById(R.id.cancel_button);
        CardView overlayCard=dialog.findViewById(R.id.overlay_card);
        View scratched=dialog.findViewById(R.id.result_card);
        // This overwrites the adapter's shared scratchLayout field, so the field now refers to
        // this read-only dialog's layout.
        scratchLayout = dialog.findViewById(R.id.scratch_layout);
        scratchLayout.setVisibility(View.GONE);
        scratched.setVisibility(View.VISIBLE);
        overlayCard.setVisibility(View.GONE);
        scratchLayout = dialog.findViewById(R.id.scratch_layout);

        TextView amountTag = dialog.findViewById(R.id.amount_text);
        amountTag.setText(item.getTitle()+" MC");

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Both the close button and a tap on the bottom bar cancel the dialog.
        RelativeLayout bottomBar = dialog.findViewById(R.id.bottom_bar);
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    private void showScratchResult(JSONObject jsonObject,Dialog dialog) {
        // The reply can come after the user has left the screen; then there is nothing to show,
        // and the owner's reload would throw.
        if (activity.isDestroyed()) {
            return;
        }
        // The amount text is looked up in the dialog the request came from, but the scratch view,
        // layout and result card come from the adapter fields, which hold the views of the last
        // dialog that was set up.
        TextView amountTag = dialog.findViewById(R.id.amount_text);
        // A reply without an "amount" key throws JSONException before the reveal; nothing is
        // revealed, onScratchComplete is not called, and the exception text appears in a long
        // toast.
        try{
            amountTag.setText(jsonObject.getString("amount")+" MC");

            // Reveals the rest of the scratch surface, swaps the scratch layer for the result
            // card, and then tells the owner the card is used.
            scratchView.reveal();
            scratchLayout.setVisibility(View.GONE);
            resultCard.setVisibility(View.VISIBLE);
            listener.onScratchComplete();
        }catch (JSONException je) {
            je.getCause();
            Toast.makeText(activity, "" + je, Toast.LENGTH_LONG).show();
        }
    }

    final void requestScratch(Dialog dialog,String cardId) {
        // Attribution errors are swallowed so that tracking cannot stop the claim request.
        try {
            JSONObject attribution = new JSONObject();
            attribution.put("content", "Scratch");
            AttributionService.trackEvent("Rewards_ScratchCard", attribution);
        } catch (Exception e) {

        }

        // The stored user id is sent as the uname query parameter and the card id as sid.
        Map<String, String> map = new HashMap<>();
        map.put("uname", userId);
        map.put("sid", cardId);

        // Caching is disabled and the response is read only from the network, so a stored reply is
        // never reused. A failure does nothing, and because canReveal is already false, scratching
        // further in the same dialog sends no retry.
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "scratch-card").addQueryParameter(map).setPriority(Priority.LOW).doNotCacheResponse().getResponseOnlyFromNetwork().build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                showScratchResult(response,dialog);
            }

            @Override
            public void onError(ANError anError) {

            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ScratchCardViewHolder holder, int position) {
        bindItem(holder, position);
    }



    @Override
    public ScratchCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_scratch_card, parent, false);
        return new ScratchCardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Called after a successful scratch result has been shown.
     */
    public interface OnScratchListener{
        void onScratchComplete();
    }
}
