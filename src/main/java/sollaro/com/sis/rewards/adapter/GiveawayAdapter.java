/*
 * Shows a list of reward items as giveaway cards in a RecyclerView and sends taps on each card to
 * dialog fragments. onCreateViewHolder inflates item_giveaways, and bindItem fills in the title,
 * the entry fee and an optional image. It also uses the item's status to choose whether the
 * participate card or the participated card is visible. Tapping participate opens an entry
 * fragment, and a completed entry is passed on to the OnEntryListener given to the constructor.
 * Tapping know more logs an attribution event and opens an info fragment with the same arguments.
 */
package sollaro.com.sis.rewards.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.NewRewardsSection.fragment.GiveawayEntryFragment;
import sollaro.com.sis.NewRewardsSection.fragment.GiveawaysKnowMoreFragment;
import sollaro.com.sis.NewRewardsSection.model.RewardItem;
import sollaro.com.sis.R;

public class GiveawayAdapter extends RecyclerView.Adapter<GiveawayAdapter.GiveawayViewHolder> {

    private List<RewardItem> items;
    private String userId;
    private Context context;
    private OnEntryListener listener;

    /**
     * The context is used for inflation, for Glide and as the host of the dialog fragments, so it
     * must be a FragmentActivity, or the card clicks throw a ClassCastException.
     */
    public GiveawayAdapter(Context context, List<RewardItem> items, OnEntryListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        ISharedPreferenceUtil iSharedPreferenceUtil = ISharedPreferenceUtil.getInstance();
        userId = iSharedPreferenceUtil.getString("userID");
    }

    /**
     * Looks up the card's views once per inflated row; clicks are wired in bindItem on each bind,
     * not through the empty onClick.
     */
    public class GiveawayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView title;
        private TextView entryFee;
        private ImageView image;
        private CardView participateCard;
        private CardView participatedCard;
        private CardView knowMoreCard;
        private View frontView;

        public GiveawayViewHolder(@NonNull View itemView) {
            super(itemView);
            title=itemView.findViewById(R.id.title);
            entryFee=itemView.findViewById(R.id.entry_fee);
            image=itemView.findViewById(R.id.image);
            participateCard=itemView.findViewById(R.id.participate_card);
            participatedCard=itemView.findViewById(R.id.participated_card);
            knowMoreCard=itemView.findViewById(R.id.know_more_card);
            frontView=itemView.findViewById(R.id.front_view);
        }

        @Override
        public void onClick(View v) {

        }
    }

    private void bindItem(GiveawayViewHolder holder, int position) {
        RewardItem item = items.get(position);
        holder.title.setText(item.getValue());
        // Raises the front view above its siblings in the parent's z-order so it draws over the
        // card's other layers.
        holder.frontView.bringToFront();
        // The fee shown is whatever getImageUrl returns with "MCs" appended and no space, e.g.
        // "50" becomes "50MCs".
        holder.entryFee.setText(item.getImageUrl()+"MCs");
        // The image source is the getExpiryDate string; a value containing "null" anywhere hides
        // the image view instead of loading it, and setting GONE explicitly keeps a rebound holder
        // from showing an earlier picture.
        if (!item.getExpiryDate().contains("null")){
            Glide.with(context).load(item.getExpiryDate()).into(holder.image);
            holder.image.setVisibility(View.VISIBLE);
        }
        else{
            holder.image.setVisibility(View.GONE);
        }
        // This is a substring check: any status containing "true" counts as already entered and
        // shows only the participated card, while every other value shows only the participate
        // card.
        if (item.getStatus().contains("true")){
            holder.participateCard.setVisibility(View.GONE);
            holder.participatedCard.setVisibility(View.VISIBLE);
        }
        else{
            holder.participateCard.setVisibility(View.VISIBLE);
            holder.participatedCard.setVisibility(View.GONE);
        }

        holder.participateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fragments receive the item under these keys: name from getValue, image from
                // getExpiryDate, entry_fee from getImageUrl, description from getTitle and gid
                // from getName.
                Bundle args = new Bundle();
                args.putString("name", item.getValue());
                args.putString("image", item.getExpiryDate());
                args.putString("entry_fee", item.getImageUrl());
                args.putString("description", item.getTitle());
                args.putString("gid", item.getName());
                // The entry fragment's callback is forwarded straight to the adapter's listener,
                // so the owner hears about an entry only when the fragment reports one.
                GiveawayEntryFragment giveawayEntryFragment = new GiveawayEntryFragment(new GiveawayEntryFragment.EntryListener() {
                    @Override
                    public void onEntered() {
                        listener.onEntered();
                    }
                });
                giveawayEntryFragment.setArguments(args);
                // A fragment that has not been added yet has no tag, so getTag here yields null
                // and the fragment is shown without a tag.
                giveawayEntryFragment.show(((FragmentActivity)context).getSupportFragmentManager(), giveawayEntryFragment.getTag());
            }
        });
        holder.participatedCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second entry is blocked only in the UI: the participated card just shows a
                // toast.
                Toast.makeText(context, "You have already participated!", Toast.LENGTH_SHORT).show();
            }
        });

        holder.knowMoreCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tracking failures are caught and ignored so that an attribution error does not
                // stop the info fragment from opening.
                try {
                    JSONObject attribution = new JSONObject();
                    attribution.put("content", "KnowMore");
                    AttributionService.trackEvent("Rewards_Giveaway", attribution);
                } catch (Exception e) {

                }
                Bundle args = new Bundle();
                args.putString("name", item.getValue());
                args.putString("image", item.getExpiryDate());
                args.putString("entry_fee", item.getImageUrl());
                args.putString("description", item.getTitle());
                args.putString("gid", item.getName());
                GiveawaysKnowMoreFragment giveawayKnowMoreFragment = new GiveawaysKnowMoreFragment();
                giveawayKnowMoreFragment.setArguments(args);
                giveawayKnowMoreFragment.show(((FragmentActivity) context).getSupportFragmentManager(), giveawayKnowMoreFragment.getTag());
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull GiveawayViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public GiveawayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_giveaways, parent, false);
        return new GiveawayViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The list is used without a null check, so the constructor must be given a non-null list.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Callback to the adapter's owner, fired once the entry fragment reports a completed entry.
     */
    public interface OnEntryListener{
        void onEntered();
    }
}
