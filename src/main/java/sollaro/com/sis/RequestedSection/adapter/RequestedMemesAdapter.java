/*
 * Lists requested-meme items. Each row shows the title, required and approved counts, the rate in
 * MC and an optional thumbnail, plus buttons to upload or view memes for that request.
 * onBindViewHolder calls bindItem, which fills the texts; bindActions then attaches four listeners
 * that capture the current item. The upload button and the title both start UploadRCActivity, the
 * view button starts ViewMemesActivity, and tapping the amount shows a conversion toast. The two
 * activities receive the campaign id under differently cased keys, "rcid" and "rcId", and each key
 * must stay as its receiving activity expects.
 */
package sollaro.com.sis.RequestedSection.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.Constant;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.R;
import sollaro.com.sis.RequestedSection.activity.UploadRCActivity;
import sollaro.com.sis.RequestedSection.activity.ViewMemesActivity;

public class RequestedMemesAdapter extends RecyclerView.Adapter<RequestedMemesAdapter.MemeViewHolder> {

    /**
     * Rows are read by position on each bind; a null list counts as empty in getItemCount.
     */
    private List<FeedItem> items;
    private Context context;
    private String userId;
    private HashMap<Integer, Integer> positions;

    public RequestedMemesAdapter(Context context, List<FeedItem> items) {
        this.items = items;
        this.context = context;
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        positions = new HashMap<>();
    }

    /**
     * Passes the campaign id under the lowercase key "rcid", the same key bindUploadTextClick
     * uses.
     */
    private void bindUploadClick(MemeViewHolder holder, FeedItem item) {

        holder.uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UploadRCActivity.class);
                intent.putExtra("rcid", item.getCampaignId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * The key here is "rcId" with a capital I, unlike the two upload paths.
     */
    private void bindViewMemesClick(MemeViewHolder holder, FeedItem item) {

        holder.viewMemesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ViewMemesActivity.class);
                intent.putExtra("rcId", item.getCampaignId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Fills one recycled row and then rebinds all listeners, so every click acts on the item at
     * this position.
     */
    private void bindItem(MemeViewHolder holder, final int position) {

        FeedItem item = items.get(position);

        holder.titleView.setText(item.getTitle());
        // For example, a required count of 10 and an approved count of 4 give "Required 10 memes"
        // and "        4 approved". The leading spaces are part of the displayed text.
        holder.requiredView.setText("Required " + item.getRequiredCount() + " memes");
        holder.approvedView.setText("        " + item.getApprovedCount() + " approved");
        // The rate is made a string with "" + before unescaping, so a non-string rate still
        // reaches the unescape call. The result is suffixed with " MC".
        holder.amountView.setText(CustomStringEscapeUtils.unescape("" + item.getRate()) + " MC");
        holder.uploadButton.setVisibility(View.VISIBLE);

        bindActions(holder, item);

        // A path containing "null" hides the thumbnail; any other path is loaded from
        // Constant.BASE_IMAGE_URL. Both branches set visibility so a reused row is reset.
        if (!item.getImagePath().contains("null")) {
            com.bumptech.glide.Glide.with(context).load(Constant.BASE_IMAGE_URL + item.getImagePath())
                    .into(holder.imageView);

            holder.imageView.setVisibility(View.VISIBLE);
        } else
            holder.imageView.setVisibility(View.GONE);

    }

    /**
     * Each call sets the listener on a different view, so the order of the four calls does not
     * matter.
     */
    private void bindActions(MemeViewHolder holder, FeedItem item) {

        bindToastClick(holder, item);
        bindUploadClick(holder, item);
        bindViewMemesClick(holder, item);
        bindUploadTextClick(holder, item);
    }

    /**
     * The amount view itself is clickable and shows the MC-to-INR conversion note.
     */
    private void bindToastClick(MemeViewHolder holder, FeedItem item) {

        holder.amountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(context, "Note: 1 MC = 1 INR", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Tapping the title does exactly what the upload button does, so both paths must change
     * together.
     */
    private void bindUploadTextClick(MemeViewHolder holder, FeedItem item) {

        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, UploadRCActivity.class);
                intent.putExtra("rcid", item.getCampaignId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onBindViewHolder(MemeViewHolder viewHolder, int i) {

        bindItem(viewHolder, i);
    }

    @Override
    public MemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_item_feed_requested_memes, viewGroup, false);
        return new MemeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * A null item falls back to its position as the view type; onCreateViewHolder always inflates
     * one layout regardless.
     */
    @Override
    public int getItemViewType(int position) {
        FeedItem item = items.get(position);
        return (item != null) ? item.getViewType() : position;
    }

    /**
     * Looks up all row views once per inflated layout. Clicks are handled by the listeners from
     * bindActions, not by this empty onClick.
     */
    public class MemeViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        private FeedImageView imageView;
        private TextView labelView, titleView, requiredView, approvedView, amountView;
        AppCompatButton uploadButton, viewMemesButton;

        public MemeViewHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.memes_thumbnail);
            titleView = view.findViewById(R.id.meme_caption);
            labelView = view.findViewById(R.id.meme_caption_label);
            requiredView = view.findViewById(R.id.required);
            amountView = view.findViewById(R.id.rc_rate);
            approvedView = view.findViewById(R.id.approved);
            uploadButton = view.findViewById(R.id.upload_meme);
            viewMemesButton = view.findViewById(R.id.view_memes);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
