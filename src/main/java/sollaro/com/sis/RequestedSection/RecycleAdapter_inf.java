/*
 * Turns FeedItem objects into RecyclerView rows, using each item's view type to choose between an
 * inflated feed_rrr_inf row and an empty placeholder. Binding sets the title and shows the
 * background image through the shared Volley ImageLoader. It also makes both the title and the
 * MorphingButton open DownLoadWebViewActivity with a share-page address, built from the stored
 * user id, the item's getId() and its getIcon(). isOnline reports whether the active network is
 * connected or connecting.
 */
package sollaro.com.sis.RequestedSection;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.dd.morphingbutton.MorphingButton;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import sollaro.com.sis.AppController;
import sollaro.com.sis.Settings.DownLoadWebViewActivity;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.ImageLoaderr;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;

public class RecycleAdapter_inf extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    OutputStream fOut = null;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    Random r = new Random();
    /**
     * Maps a row position to a count; a non-zero entry makes binding disable that row's collec
     * button.
     */
    HashMap<Integer, Integer> hashMapTest = new HashMap<Integer, Integer>();
    private List<FeedItem> feedItemList;
    Uri outputFileUri;
    ProgressDialog progress;
    CustomViewHolder viewHolder;
    GestureDetector gestureDetector;
    String tag;
    FeedItem item;
    private ImageLoaderr imgLoader;
    boolean tapped;
    String responseBody;
    /**
     * Replaced with a new SharedPrefs on every bind of a full row.
     */
    SharedPrefs ss;
    private Context mContext;

    /**
     * Keeps the caller's list itself rather than a copy of it.
     */
    public RecycleAdapter_inf(Context context, List<FeedItem> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 gets a row and type 2 an empty holder, which binding skips. Every other type
        // returns null, which RecyclerView rejects.
        switch (viewType) {
            case 0:
                break;
            case 1:

                View rowView = LayoutInflater.from(mContext).inflate(R.layout.feed_rrr_inf, parent, false);
                return new CustomViewHolder(rowView);
            case 2:
                return new RecyclerView.ViewHolder(new View(mContext)) {
                };
        }
        return null;
    }

    /**
     * A null entry falls back to its position as the type, so position 2 would get the placeholder
     * and position 1 a full row.
     */
    @Override
    public int getItemViewType(int position) {
        FeedItem curItem = feedItemList.get(position);
        if (curItem != null) {
            return curItem.getViewType();
        }
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final FeedItem feedItem = feedItemList.get(position);
        final FeedItem feedItem1 = feedItemList.get(position);
        // every view type except 2 is bound as a requested item
        if (feedItem.getViewType() != 2) {

            ss = new SharedPrefs(mContext);

            // Applies only when the item has a name and a non-zero count is stored for this
            // position; nothing enables the button again after reuse.
            if(feedItem.getName() != null) {
                if (hashMapTest.get(position) != null && hashMapTest.get(position) != 0) {
                    ((CustomViewHolder) holder).collec.setEnabled(false);
                }
            }
            ((CustomViewHolder) holder).title.setText(feedItem.getProfilePic());

            ((CustomViewHolder) holder).actionButton.setVisibility(View.VISIBLE);
            ((CustomViewHolder) holder).actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent shareIntent=new Intent(mContext,DownLoadWebViewActivity.class);
                    // The key is "mid" even though the value is a full address. The user id is
                    // read from a fresh SharedPrefs at tap time, with getId() sent as pid and
                    // getIcon() as cid.
                    shareIntent.putExtra("mid","https://app.example/sharepost.php?uname="+new SharedPrefs(mContext).GetId()+"&pid="+feedItem.getId()+"&cid="+feedItem.getIcon());
                    mContext.startActivity(shareIntent);

                }
            });

            ((CustomViewHolder) holder).title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Opens the same share page as actionButton.
                    Intent shareIntent=new Intent(mContext,DownLoadWebViewActivity.class);
                    shareIntent.putExtra("mid","https://app.example/sharepost.php?uname="+new SharedPrefs(mContext).GetId()+"&pid="+feedItem.getId()+"&cid="+feedItem.getIcon());
                    mContext.startActivity(shareIntent);

                }
            });

            // Hidden whenever getImge() contains "null" anywhere in it. Setting GONE also resets a
            // recycled row that showed an image before.
            if (!feedItem.getImge().contains("null")) {
                ((CustomViewHolder) holder).feedImageView.setImageUrl("https://backend.example/bg/" + feedItem.getImge(), imageLoader);

                ((CustomViewHolder) holder).feedImageView.setVisibility(View.VISIBLE);
                ((CustomViewHolder) holder).feedImageView.setResponseObserver(new FeedImageView.ResponseObserver() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            } else {
                ((CustomViewHolder) holder).feedImageView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    /**
     * Returns false when there is no active network, and true while it is connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {

            return true;
        }
        return false;
    }


    /**
     * Views of one feed_rrr_inf row. Only the image, text views and actionButton are looked up; the rest
     * stay null.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView meme;

        private ImageView xx;
        private FeedImageView feedImageView;
        private TextView title;
        private TextView name;
        private TextView timestamp;
        private ImageButton like;
        private ImageButton comm;
        private ImageButton dlike;
        private ImageView profilePic;
        private TextView amountText;
        private ImageButton rep;
        private ImageButton collec;
        private TextView approvedText;
        MorphingButton actionButton;


        /**
         * Every holder sets the adapter's imageLoader and imgLoader fields again, so these are
         * shared across rows and the last holder created sets them.
         */
        public CustomViewHolder(View view) {
            super(view);
            imageLoader = AppController.getInstance().getImageLoader();
            feedImageView = (FeedImageView) view.findViewById(R.id.feedImage1);

            title = (TextView) view.findViewById(R.id.title);
            name = (TextView) view.findViewById(R.id.name);
            timestamp = (TextView) view.findViewById(R.id.timestamp);
            amountText = (TextView) view.findViewById(R.id.rs);
            approvedText = (TextView) view.findViewById(R.id.appro);
            actionButton = (MorphingButton) view.findViewById(R.id.button9);
            // Stored in the adapter's imgLoader field, not in the holder; each new holder replaces
            // it.
            imgLoader = new ImageLoaderr(mContext);

        }

        @Override
        public void onClick(View v) {
            if (v.getId() == collec.getId()) {
            }

        }
    }


}
