/*
 * Shows a list of FeedItem entries in a RecyclerView, where only items whose view type is 1 get a
 * row. Each row has a name and a picture that Picasso loads from the "imglink" preference prefix
 * plus the item's profile picture. Tapping the picture opens TrendActivity with the item's name,
 * description, full picture URL and link. Tapping the name opens ViewMemesDiscoverActivity with
 * the description passed as "catname". getItemViewType, onCreateViewHolder and onBindViewHolder
 * must agree on the value 1, because other types get no holder.
 */
package sollaro.com.sis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.flexbox.FlexboxLayout;
import com.squareup.picasso.Picasso;

import java.io.OutputStream;
import java.util.List;
import java.util.Random;
import sollaro.com.sis.FeedSectionNSegregated.activity.ViewMemesDiscoverActivity;

public class FeedTrendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    String dplink;
    GestureDetector gestureDetector;
    EditText input;
    Uri outputFileUri;
    SharedPreferences preferences;
    boolean tapped;
    View target;
    FlexboxLayout container;
    ProgressDialog progress;
    Double doubleValue;
     String animation;
    String responseBody,cats = "";
    String tag;
    Random random = new Random();
    FeedItem item;
    CustomViewHolder viewHolder;
    SharedPrefs sharedPrefs;
    private ImageLoaderr imgLoader;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * Keeps the caller's list by reference. Changes to it appear once the caller notifies the
     * adapter.
     */
    public FeedTrendsAdapter(Context mContext, List<FeedItem> sites) {
        this.sites = sites;
        this.mContext = mContext;
    }


  private   List<FeedItem> sites;

     OutputStream fOut = null;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                View v1 = LayoutInflater.from(mContext).inflate(R.layout.feed_trends_item, parent, false);
                return new CustomViewHolder(v1);
            default:
                return null;
        }
    }
    @Override
    public int getItemViewType(int position) {
        FeedItem site = sites.get(position);

        if (site != null) {
            return site.getViewType();
        }
        return position;
        }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final FeedItem item = sites.get(position);

        switch (item.getViewType()) {
            case 1:

                final Vibrator vibe = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

                // The prefix is reread from the default preferences on each bind and stored in the
                // field. The click listeners below read that field when tapped, so they use the
                // value from the latest bind.
                preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                dplink = preferences.getString("imglink", "");
                ((CustomViewHolder) holder).name.setText(item.getName());
                // Picasso shows the logas drawable until the image loads. With an empty prefix,
                // the URL is just the profile picture value.
                Picasso
                        .get()
                        .load(dplink+item.getProfilePic())
                        .placeholder(R.drawable.logas)
                        .into(((CustomViewHolder) holder).img);
                ((CustomViewHolder) holder).img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picture extra is already the full URL (dplink plus the profile
                        // picture), so TrendActivity receives a complete address.
                        Intent intent = new Intent(mContext, TrendActivity.class);

                        intent.putExtra("trendname", item.getName());
                        intent.putExtra("trenddesc", item.getDesc());
                        intent.putExtra("trendpic", dplink + item.getProfilePic());
                        intent.putExtra("trendlink", item.getLink());
                        mContext.startActivity(intent);


                    }
                });
                ((CustomViewHolder) holder).name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    // The description, not the name, becomes the category name. The 10 ms
                    // vibration gives tap feedback before the screen opens.
                    Intent intent = new Intent(mContext, ViewMemesDiscoverActivity.class);
                intent.putExtra("catname", item.getDesc());
                vibe.vibrate(10);
                mContext.startActivity(intent);


                    }
                });


                break;
        }


    }
    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are requested.
        return (sites != null ? sites.size() : 0);
    }


    /**
     * Holds the tee1 text view and the dp image view used during binding.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        private ImageView profilePic;
        private ImageView meme,xx;
        TextView name;
        ImageView img;
        public CustomViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tee1);
            img = (ImageView) view.findViewById(R.id.dp);



        }
    }

}
