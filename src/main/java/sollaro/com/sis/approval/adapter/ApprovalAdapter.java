/*
 * Shows a list of feed items as rows of the item_approval layout, one row per item. Each row has a
 * title, the required and approved counts, a rupee-prefixed price and an optional image loaded
 * with Glide. Tapping a row's title text opens the Approvals3 screen and passes the item's rcId.
 * The constructor's context is used for inflating rows, loading images and starting that activity.
 */
package sollaro.com.sis.approval.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import sollaro.com.sis.AppUtils.utilities.Constant;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.ApprovalsSection.activity.Approvals3;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.R;

public class ApprovalAdapter extends RecyclerView.Adapter<ApprovalAdapter.ApprovalViewHolder> {

    /**
     * Held by reference. A null list gives zero rows in getItemCount.
     */
    private List<FeedItem> items;
    private Context context;

    public ApprovalAdapter(Context context, List<FeedItem> items) {
        this.items = items;
        this.context = context;
    }

   public class ApprovalViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, statusView, requirementView, priceView, approvalCountView;
        private FeedImageView imageView;

       public ApprovalViewHolder(View view) {
           super(view);
           imageView = view.findViewById(R.id.imgrc);
           nameView = view.findViewById(R.id.mytitlerc);
           statusView = view.findViewById(R.id.myrc);
           requirementView = view.findViewById(R.id.mytitle2rc);
           priceView = view.findViewById(R.id.rupees_text);
           approvalCountView = view.findViewById(R.id.sub_title);
       }
    }

    /**
     * Only the title view gets the click listener, not the whole row. Each bind replaces the
     * listener on a recycled holder, so a click always uses the item that was bound last.
     */
    private void bindApproveListener(ApprovalViewHolder holder, FeedItem item) {
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,Approvals3.class);
                intent.putExtra("rcId", item.getRcId());
                context.startActivity(intent);
            }
        });
    }


    @Override
    public void onBindViewHolder(ApprovalViewHolder holder, int position) {
        FeedItem item = items.get(position);
        // The title text comes from the item's getImage value.
        holder.nameView.setText(item.getImage());
        holder.requirementView.setText("Required " + item.getRequiredCount() + " memes");
        // The leading spaces pad the approved count within its view.
        holder.approvalCountView.setText("        " + item.getApprovedCount() + " approved");
        // The price gets the rupee sign (U+20B9) in front of it before it goes through unescape.
        holder.priceView.setText(CustomStringEscapeUtils.unescape("\u20B9" + item.getPrice()));

        bindApproveListener(holder, item);

        // The check is a substring match, so any feed image value containing "null" hides the
        // view. Otherwise the value is appended to IMAGE_BASE_URL. Visibility is set in both
        // branches because holders are recycled.
        if (!item.getFeedImage().contains("null")) {
            Glide.with(context)
                    .load(Constant.IMAGE_BASE_URL+ item.getFeedImage())
                    .into(holder.imageView);
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public ApprovalViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater =LayoutInflater.from(context);
        // The same layout is inflated whatever the view type is.
        View view = inflater.inflate(R.layout.item_approval, viewGroup, false);
        return new ApprovalViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return (null != items ? items.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        FeedItem feedItem = items.get(position);
        // Uses the item's own view type, falling back to the position when the list holds a null
        // at that index.
        return feedItem != null ? feedItem.getViewType() : position;
    }
}
