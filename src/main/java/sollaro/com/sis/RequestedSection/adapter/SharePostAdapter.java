/*
 * Lists shareable posts with a title, an optional thumbnail and a share button. Both the button
 * and the title open DownLoadWebViewActivity with the same share-page address, built from the
 * stored user id, the post id and the campaign id. onBindViewHolder calls bindItem, which fills
 * the row and attaches both listeners through bindActions. It inflates the same row layout as
 * CampaignAdapter, so the ids share_thumbnail, post_title and share_post serve both adapters.
 */
package sollaro.com.sis.RequestedSection.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dd.morphingbutton.MorphingButton;

import java.util.HashMap;
import java.util.List;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.Constant;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.R;
import sollaro.com.sis.Settings.DownLoadWebViewActivity;

public class SharePostAdapter extends RecyclerView.Adapter<SharePostAdapter.SharePostViewHolder> {

    private List<FeedItem> items;
    private Context context;
    private HashMap<Integer, Integer> positions;
    private String userId;

    public SharePostAdapter(Context context, List<FeedItem> items) {
        this.items = items;
        this.context = context;
        positions = new HashMap<>();
        // The user id is read once, when the adapter is built; every share address made later uses
        // that value.
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
    }

    private void bindItem(SharePostViewHolder holder, final int position) {

        FeedItem item = items.get(position);

        if (item.getImages() != null && positions.get(position) != null) {
            positions.get(position).intValue();
        }

        // The share button is made visible on each bind because reused holders may carry an
        // earlier state.
        holder.titleView.setText(item.getTitle());
        holder.shareButton.setVisibility(View.VISIBLE);

        bindActions(holder, item);

        // A path containing "null" hides the thumbnail; otherwise the path is appended to
        // Constant.BASE_IMAGE_URL and loaded by Glide.
        if (!item.getImagePath().contains("null")) {
            com.bumptech.glide.Glide.with(context).load(Constant.BASE_IMAGE_URL + item.getImagePath())
                    .into(holder.imageView);

            holder.imageView.setVisibility(View.VISIBLE);
        } else
            holder.imageView.setVisibility(View.GONE);

    }

    /**
     * The address travels under the extra key "mid". For example, user u1, post 7 and campaign 3
     * give query parameters uname=u1, pid=7 and cid=3.
     */
    private void bindShareClick(SharePostViewHolder holder, FeedItem item) {

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DownLoadWebViewActivity.class);
                intent.putExtra("mid", "https://app.example/sharepost.php?uname=" + userId + "&pid=" + item.getPostId() + "&cid=" + item.getCampaignId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Attaches the share-button listener and the title listener; both capture the item bound now.
     */
    private void bindActions(SharePostViewHolder holder, FeedItem item) {
        bindShareClick(holder, item);
        bindTitleClick(holder, item);
    }

    /**
     * Builds the same address as bindShareClick, so the two must be changed together.
     */
    private void bindTitleClick(SharePostViewHolder holder, FeedItem item) {

        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DownLoadWebViewActivity.class);
                intent.putExtra("mid", "https://app.example/sharepost.php?uname=" + userId + "&pid=" + item.getPostId() + "&cid=" + item.getCampaignId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onBindViewHolder(SharePostViewHolder viewHolder, int i) {

        bindItem(viewHolder, i);
    }

    @Override
    public SharePostViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_feed_share_post, viewGroup, false);
        return new SharePostViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * A null item falls back to its position as the view type; the layout inflated is the same
     * either way.
     */
    @Override
    public int getItemViewType(int position) {
        FeedItem item = items.get(position);
        return (item != null) ? item.getViewType() : position;
    }

    public class SharePostViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        private FeedImageView imageView;
        private TextView titleView;
        private MorphingButton shareButton;

        public SharePostViewHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.share_thumbnail);
            titleView = view.findViewById(R.id.post_title);
            shareButton = view.findViewById(R.id.share_post);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
