/*
 * Shows trending topics as rows of the feed_user layout, reusing its name text and image view for
 * a topic's title and picture. Each bind reads the "imglink" base URL and the system vibrator into
 * fields and wires two taps. Tapping the picture logs a "Trending" event through
 * AttributionService and opens TrendActivity with the topic's name, description, full picture URL
 * and link. Tapping the name vibrates for 10 ms and opens ViewMemesDiscoverActivity for that
 * category.
 */
package sollaro.com.sis.FeedSectionNSegregated.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.FeedSectionNSegregated.activity.TrendActivity;
import sollaro.com.sis.FeedSectionNSegregated.activity.ViewMemesDiscoverActivity;
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeDataFeedItem;
import sollaro.com.sis.R;

public class TrendAdapter extends RecyclerView.Adapter<TrendAdapter.TrendHolder> {

    private Context context;
    private List<HomeDataFeedItem> items;
    /**
     * Fetched from the system on every bind and passed to the name listener.
     */
    private Vibrator vibrator;
    /**
     * Set from the "imglink" preference on every bind; the picture listener reads it at tap time
     * to build the full picture URL.
     */
    private String imageBaseUrl;

    public TrendAdapter(Context context, List<HomeDataFeedItem> items) {
        this.items = items;
        this.context = context;

    }

    /**
     * Listeners set here replace the ones from the holder's previous bind, so taps always use the
     * item bound last.
     */
    private void bindClickListeners(final TrendHolder holder, final HomeDataFeedItem item, Vibrator vibrator) {
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception while building or sending the event is dropped, so the tap still
                // opens the trend screen.
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("topic", item.getUserName());
                    AttributionService.trackEvent("Trending", properties);
                } catch (Exception e) {
                }
                Intent intent = new Intent(context, TrendActivity.class);
                intent.putExtra("trendname", item.getUserName());
                intent.putExtra("trenddesc", item.getDescription());
                // Joined at tap time from the field, which holds the value from the most recent
                // bind of any row.
                intent.putExtra("trendpic", imageBaseUrl + item.getUrl());
                intent.putExtra("trendlink", item.getLink());
                context.startActivity(intent);
            }
        });
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ViewMemesDiscoverActivity.class);
                intent.putExtra("categoryName", item.getUserName());
                // Gives a 10 ms buzz before the category screen opens.
                vibrator.vibrate(10);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onBindViewHolder(final TrendAdapter.TrendHolder holder, int position) {
        imageBaseUrl = ISharedPreferenceUtil.getInstance().getString("imglink");
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        HomeDataFeedItem item = items.get(position);
        holder.name.setText(item.getUserName());
        RequestBuilder<Drawable> builder =
                Glide.with(context).load(imageBaseUrl + item.getUrl()).placeholder(R.drawable.ic_warning_img);
        builder.into(holder.image);
        bindClickListeners(holder, item, vibrator);
    }

    @Override
    public TrendAdapter.TrendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.feed_user, parent, false);
        return new TrendAdapter.TrendHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        HomeDataFeedItem item = items.get(position);
        // The rank becomes the view type, so holders are only reused between topics of equal rank;
        // a null item uses its position instead.
        return item != null ? item.getRank() : position;

    }

    /**
     * Looks up the name text and picture view once per inflated row.
     */
    public class TrendHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView image;

        public TrendHolder(View view) {
            super(view);
            name = view.findViewById(R.id.text);
            image = view.findViewById(R.id.iv_dp);
        }
    }//holder
}
