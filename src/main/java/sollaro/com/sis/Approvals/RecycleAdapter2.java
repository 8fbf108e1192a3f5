/*
 * RecyclerView adapter showing one card per FeedItem, built from the feed_rrr layout for every
 * view type. onBindViewHolder fills the title, the required and approved counts and the amount
 * from FeedItem getters, loads an optional background image through Volley's ImageLoader, and
 * opens Approvals3 with the item's icon value as "rcid" when the title is tapped. Items of view
 * type 2 are not filled. CustomViewHolder looks up its views once per holder, and GestureListener
 * handles double taps with the shared tapped flag.
 */
package sollaro.com.sis.Approvals;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.StringEscapeUtils;

import sollaro.com.sis.AppController;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.ImageLoaderr;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;

public class RecycleAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    FeedItem item;
    private List<FeedItem> feedItemList;
    private Context mContext;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    SharedPrefs sharedPrefs;
    GestureDetector gestureDetector;
    boolean tapped;
    String tag;

    Uri outputFileUri;
    CustomViewHolder viewHolder;

    OutputStream fOut = null;
    Random r = new Random();
    HashMap<Integer, Integer> hashMapTest = new HashMap<>();
    private ImageLoaderr imgLoader;
    ProgressDialog progress;
    String responseBody;

    /**
     * Keeps the caller's list reference. getItemCount allows a null list, but getItemViewType and
     * onBindViewHolder call get on it directly.
     */
    public RecycleAdapter2(Context mContext, List<FeedItem> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = mContext;

    }

    /**
     * Every view type gets a holder built from the feed_rrr layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Case 1 falls into default, so every view type gets the same holder; attachToRoot is
        // false because RecyclerView adds the view itself.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
            default:
                View v = LayoutInflater.from(mContext).inflate(R.layout.feed_rrr, parent, false);
                viewHolder = new CustomViewHolder(v);
                break;

        }
        return viewHolder;
    }


    @Override
    public int getItemViewType(int position) {
        FeedItem object = feedItemList.get(position);
        // Items that are null use their position as the view type. That type falls to the
        // default case in onCreateViewHolder.
        return object != null ? object.getViewType() : position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // item and feedItem are the same element; the listeners below capture item.
        final FeedItem item = feedItemList.get(position);
        FeedItem feedItem = feedItemList.get(position);


        // View type 2 leaves the holder's views untouched.
        if (item.getViewType() == 2) {

        } else {
            // A new SharedPrefs is made on every bind.
            sharedPrefs = new SharedPrefs(mContext);
            if (item.getName() != null) {

                if (hashMapTest.get(position) != null && hashMapTest.get(position) != 0) {
                    ((CustomViewHolder) holder).collec.setEnabled(false);

                }
            }

            CustomViewHolder customViewHolder = (CustomViewHolder) holder;
            // The title shows the getProfilePic value.
            customViewHolder.titleText.setText(item.getProfilePic());
            // Example: getGmemb 10 gives "Required 10 memes"; the approved line is indented by
            // eight spaces.
            customViewHolder.timestamp.setText("Required " + item.getGmemb() + " memes");
            customViewHolder.approvedText.setText("        " + item.getBr() + " approved");
            // A rupee sign is put before getWidth, and Java escape sequences in the value become
            // characters; width "500" shows as "₹500".
            customViewHolder.amountText.setText(StringEscapeUtils.unescapeJava("₹" + item.getWidth()));
            customViewHolder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped item's getIcon value goes to Approvals3 as the "rcid" extra.
                    Intent i = new Intent(mContext, Approvals3.class);
                    i.putExtra("rcid", item.getIcon());
                    mContext.startActivity(i);
                }
            });

            // A getImge value containing "null" hides the image; otherwise the file name is
            // appended to a fixed base URL.
            if (!item.getImge().contains("null")) {
                customViewHolder.feedImageView
                        .setImageUrl("https://memehub.example/bg/" + item.getImge(),
                                imageLoader);
                customViewHolder.feedImageView.setVisibility(View.VISIBLE);
                customViewHolder.feedImageView
                        .setResponseObserver(new FeedImageView.ResponseObserver() {
                            @Override
                            public void onError() {
                            }

                            @Override
                            public void onSuccess() {
                            }
                        });
            } else {
                // Hiding it also stops a recycled holder from showing the previous row's image.
                customViewHolder.feedImageView.setVisibility(View.GONE);
            }

        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return (null != feedItemList ? feedItemList.size() : 0);

    }

    /**
     * True when an active network is connected or connecting; false when there is no active
     * network.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }


    /**
     * Looks up the card's views once, when RecyclerView creates the holder.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView meme;
        private TextView titleText;
        private TextView name;
        private TextView timestamp;
        private TextView amountText;
        private TextView approvedText;

        private ImageButton like;
        private ImageButton comm;
        private ImageButton dlike;
        private ImageButton rep;
        private ImageButton collec;
        private ImageView profilePic;
        private ImageView xx;
        private FeedImageView feedImageView;


        public CustomViewHolder(View view) {
            super(view);

            // Reassigns the adapter's imageLoader to the same app-wide loader.
            imageLoader = AppController.getInstance().getImageLoader();

            feedImageView = (FeedImageView) view
                    .findViewById(R.id.feedImage1);
            titleText = (TextView) view.findViewById(R.id.title);
            name = (TextView) view.findViewById(R.id.name);
            timestamp = (TextView) view.findViewById(R.id.timestamp);

            amountText = (TextView) view.findViewById(R.id.rs);
            approvedText = (TextView) view.findViewById(R.id.appro);
            // Each new holder replaces the adapter's single imgLoader field.
            imgLoader = new ImageLoaderr(mContext);

        }

        @Override
        public void onClick(View v) {
            v.getId();
            collec.getId();
        }

    }


    /**
     * onDoubleTap sets tapped and at once clears it, so tapped is false after each call and every
     * double tap returns true, which consumes it.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent event) {

            tapped = true;
            if (tapped) {

                tapped = false;
                return true;
            }
            else {
                return false;
            }
        }
    }
}
