/*
 * Shows a list of feed items as tappable topic rows, each with a caption and a reward badge.
 * onBindViewHolder hands each row to bindItem, which fills the texts, picks the badge background
 * from the item's status and wires two click handlers through bindActions. Tapping the caption
 * opens ViewMemesStonksActivity for the item's category with a short vibration. Tapping the badge
 * shows a toast explaining the reward. Rows are read from the stored feedItems reference by
 * position.
 */
package sollaro.com.sis.Stonks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.R;

public class StonksAdapter extends RecyclerView.Adapter<StonksAdapter.ItemViewHolder> {

    private Context context;
    private List<FeedItem> feedItems;
    /**
     * Holds the encoded category from the most recent caption click; each click overwrites it
     * before starting the activity.
     */
    private String selectedCategory;

    public StonksAdapter(Context context, List<FeedItem> feedItems) {
        this.context = context;
        this.feedItems = feedItems;
    }

    /**
     * Runs on every bind, including recycled rows, so each value set here replaces the previous
     * item's. A null display name leaves the caption showing the recycled row's old text. If
     * getStatus() returns null, the equals call throws and the catch ends the bind, leaving the
     * new badge text on the earlier item's background.
     */
    private void bindItem(ItemViewHolder holder, int position) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        FeedItem item = feedItems.get(position);
        try {
            if (item.getDisplayName() != null) {
                holder.caption.setText(item.getDisplayName());
            }
            // Listeners are reattached on every bind because holders are reused; the new closures
            // capture this position's item.
            bindActions(holder, item, vibrator);
            // With a price of 50, the badge reads "50 MC".
            holder.rewardBadge.setText(item.getPoints()+" MC");
            // status "1" uses the min badge background, anything else the max one
            if (item.getStatus().equals("1")) {
                holder.rewardBadge.setBackgroundResource(R.drawable.round_min_badge);
                holder.rewardBadge.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.rewardBadge.setBackgroundResource(R.drawable.round_max_badge);
                holder.rewardBadge.setTextColor(Color.parseColor("#FFFFFF"));
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    private void bindActions(ItemViewHolder holder, final FeedItem item, final Vibrator vibrator) {
        bindMemeClick(holder, item, vibrator);
        bindRewardClick(holder, item);
    }

    private void bindRewardClick(ItemViewHolder holder, final FeedItem item) {
        holder.rewardBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For category "Cats" and points 50 the toast reads "Upload memes based on Cats
                // category and earn upto 50 MC upon approval!".
                String rewardToast = "Upload memes based on "+item.getCategory() + " category and earn upto "+item.getPoints()+" MC upon approval!";
                Toast.makeText(context, rewardToast, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void bindMemeClick(ItemViewHolder holder, final FeedItem item, final Vibrator vibrator) {
        holder.caption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewMemesStonksActivity.class);
                // Uri.encode percent-escapes every character except letters, digits, its default
                // safe set and the listed ones, so "funny cats" becomes "funny%20cats" while "/"
                // and "&" pass through unchanged. The opened activity receives this encoded form
                // under "categoryName".
                selectedCategory = Uri.encode(item.getCategory(), "@#&=*+-_.,:!?()/~'%");
                intent.putExtra("categoryName", selectedCategory);
                // The argument is a duration of 10 milliseconds.
                vibrator.vibrate(10);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params from the
        // RecyclerView without adding it, since RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_stonks_topic, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return feedItems.size();
    }

    /**
     * Looks up a row's two views once per inflated view, so later binds reuse them without calling
     * findViewById again.
     */
    protected class ItemViewHolder extends RecyclerView.ViewHolder {

        TextViewWithImages caption;
        TextView rewardBadge;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            caption = itemView.findViewById(R.id.stonksTopicVal);
            rewardBadge = itemView.findViewById(R.id.tvRewardBadge);
        }
    }
}
