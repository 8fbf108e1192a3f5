/*
 * Shows campaign feed items in a RecyclerView. Each row has a title, an optional thumbnail and one
 * action button. The button's label and its click behaviour both follow the item's link-status and
 * insights-status pair. onBindViewHolder hands each position to bindItem, which fills the row and
 * then attaches a click listener tied to that item through bindActions and bindButtonClick. The
 * label code and the click handler test the same three status combinations, so a change to one
 * must be mirrored in the other.
 */
package sollaro.com.sis.RequestedSection.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.dd.morphingbutton.MorphingButton;

import java.util.HashMap;
import java.util.List;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.Constant;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.R;
import sollaro.com.sis.RequestedSection.activity.UploadInfoActivity;

public class CampaignAdapter extends RecyclerView.Adapter<CampaignAdapter.CampaignViewHolder> {

    /**
     * Rows are read by position on every bind; getItemCount treats a null list as empty.
     */
    private List<FeedItem> items;
    private Context context;
    private HashMap<Integer, Integer> positions;

    public CampaignAdapter(Context context, List<FeedItem> items) {
        this.items = items;
        this.context = context;
        positions = new HashMap<>();
    }

    /**
     * Status strings are compared by calling equals on them, so getLinkStatus and
     * getInsightsStatus must not return null. For example, link "1" with insights "0" gives the
     * label UPLOAD POST INSIGHTS.
     */
    private void bindItem(CampaignViewHolder holder, final int position) {

        FeedItem item = items.get(position);

        holder.titleView.setText(item.getTitle());

        if (item.getLinkStatus().equals("0") && item.getInsightsStatus().equals("0"))
            holder.actionButton.setText("UPLOAD LINK & SCREENSHOT");
        if (item.getLinkStatus().equals("1") && item.getInsightsStatus().equals("0"))
            holder.actionButton.setText("UPLOAD POST INSIGHTS");
        if (item.getLinkStatus().equals("1") && item.getInsightsStatus().equals("1"))
            holder.actionButton.setText("CAMPAIGN COMPLETED!");

        // Visibility is set on every bind because RecyclerView reuses holders that earlier rows
        // may have changed.
        holder.actionButton.setVisibility(View.VISIBLE);

        bindActions(holder, item);

        // A path containing the substring "null" hides the thumbnail. Any other path is appended
        // to Constant.BASE_IMAGE_URL and loaded by Glide. Both branches set visibility, so a
        // reused row never keeps the previous item's state.
        if (!item.getImagePath().contains("null")) {
            com.bumptech.glide.Glide.with(context).load(Constant.BASE_IMAGE_URL + item.getImagePath())
                    .into(holder.imageView);

            holder.imageView.setVisibility(View.VISIBLE);
        } else
            holder.imageView.setVisibility(View.GONE);

    }

    /**
     * Replaces the button's listener with one that captures this item, so a reused holder acts on
     * the item it now shows.
     */
    private void bindButtonClick(CampaignViewHolder holder, FeedItem item) {

        holder.actionButton.setOnClickListener(new View.OnClickListener() {

            // Builds a chat deep link from a fixed contact and a help text naming the stored
            // userName. It opens the link with ACTION_VIEW, then closes the dialog that offered
            // it.
            private void openWhatsappHelp(DialogInterface dialogInterface, int i) {

                String contact = "910000000000";
                String text = "Need help with MemeChat Studio withdrawal for " + ISharedPreferenceUtil.getInstance().getString("userName");

                String url = "https://api.whatsapp.com/send?phone=" + contact + "&text=" + text;
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse(url));
                context.startActivity(sendIntent);
                dialogInterface.dismiss();
            }

            @Override
            public void onClick(View view) {

                // The pairs match the labels in bindItem. "0"/"0" opens UploadInfoActivity with
                // check "0", and "1"/"0" opens it with check "1". "1"/"1" shows a completion sheet
                // instead of opening an activity.
                if (item.getLinkStatus().equals("0") && item.getInsightsStatus().equals("0")) {
                    Intent intent = new Intent(context, UploadInfoActivity.class);
                    intent.putExtra("cid", item.getCampaignId());
                    intent.putExtra("check", "0");
                    context.startActivity(intent);
                }
                if (item.getLinkStatus().equals("1") && item.getInsightsStatus().equals("0")) {
                    Intent intent = new Intent(context, UploadInfoActivity.class);
                    intent.putExtra("cid", item.getCampaignId());
                    intent.putExtra("check", "1");
                    context.startActivity(intent);
                }
                if (item.getLinkStatus().equals("1") && item.getInsightsStatus().equals("1")) {

                    // The sheet cannot be cancelled, so the user leaves it only through OKAY,
                    // which dismisses it, or CONTACT, which opens the help chat.
                    new CFAlertDialog.Builder(context)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                            .setTitle("Wohoo!")
                            .setCancelable(false)
                            .setMessage(" ")
                            .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> dialogInterface.dismiss())
                            .addButton("CONTACT", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> openWhatsappHelp(dialogInterface, i))
                            .show();
                }
            }
        });
    }

    private void bindActions(CampaignViewHolder holder, FeedItem item) {
        bindButtonClick(holder, item);
    }

    @Override
    public void onBindViewHolder(CampaignViewHolder viewHolder, int i) {

        bindItem(viewHolder, i);
    }

    @Override
    public CampaignViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_feed_share_post, viewGroup, false);
        return new CampaignViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * A null item falls back to its position as the view type. onCreateViewHolder ignores the type
     * and always inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        FeedItem item = items.get(position);
        return (item != null) ? item.getViewType() : position;
    }

    /**
     * Looks up the three views once per inflated row. Its own onClick is empty; clicks come from
     * the listener set in bindButtonClick.
     */
    public class CampaignViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        private FeedImageView imageView;
        private TextView titleView;
        private MorphingButton actionButton;

        public CampaignViewHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.share_thumbnail);
            titleView = view.findViewById(R.id.post_title);
            actionButton = view.findViewById(R.id.share_post);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
