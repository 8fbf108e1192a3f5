/*
 * Lists discoverable categories as a rounded image plus a description, and opens
 * ViewMemesDiscoverActivity for the tapped one. Each bind reads an image base path from the
 * default SharedPreferences key "imglink" and joins it to the item's picture name before handing
 * it to ImageUtil. Tapping either the image or the text sends the item's description as the
 * "catname" extra, with a 10 ms vibration. Only view type 1 is inflated and bound.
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

import java.io.OutputStream;
import java.util.List;
import java.util.Random;
import sollaro.com.sis.FeedSectionNSegregated.activity.ViewMemesDiscoverActivity;

public class FeedCatDisAdap extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<FeedItem> feedItemList;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    FeedItem item;
    private ImageLoaderr imgLoader;
    View target;
    FlexboxLayout container;
    Double da;
    CustomViewHolder viewHolder;
    Uri outputFileUri;
    String tag;
    String anim;
    OutputStream fOut = null;
    SharedPreferences preferences;
    ProgressDialog progress;
    SharedPrefs ss;
    String responseBody;
    GestureDetector gestureDetector;
    boolean tapped;
    EditText t;
    Random r = new Random();
    String cats = "",dplink;

    public FeedCatDisAdap(Context mContext, List<FeedItem> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        switch (viewType) {
            case 1:
                // Only view type 1 is inflated, from feed_dis_cat; any other type returns null.
                view = LayoutInflater.from(mContext).inflate(R.layout.feed_dis_cat, viewGroup, false);
                return new FeedCatDisAdap.CustomViewHolder(view);
            default:
                return null;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Uses the item's own view type; a null item falls back to its position.
        FeedItem item = feedItemList.get(position);
        if(item!=null){
            return item.getViewType();
        }
        else return position;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final FeedItem item = feedItemList.get(i);
        switch (item.getViewType()) {
            case 1:
                final Vibrator vibe = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                // An absent key gives an empty prefix, so the item's picture name is then used on
                // its own.
                dplink = preferences.getString("imglink", "");
                final CustomViewHolder holder = (CustomViewHolder) viewHolder;
                // The description is both the shown label and the category key sent on tap, so the
                // text and the opened screen agree.
                holder.name.setText(item.getDesc());
                // The image address is the stored prefix followed by the item's picture name.
                ImageUtil.displayRoundImage(holder.img, dplink + item.getProfilePic(), null);
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The category is identified by its description under the "catname" key.
                        Intent i = new Intent(mContext,ViewMemesDiscoverActivity.class);
                        i.putExtra("catname", item.getDesc());
                        vibe.vibrate(10);
                        mContext.startActivity(i);
                    }
                });
                // Gives the same action as the image tap, so the label and the picture both open
                // the category.
                holder.name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(mContext,ViewMemesDiscoverActivity.class);
                        i.putExtra("catname", item.getDesc());
                        vibe.vibrate(10);
                        mContext.startActivity(i);

                    }
                });
        }
    }



    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (feedItemList != null ? feedItemList.size() : 0);
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        private ImageView profilePic;
        private ImageView meme;
        private ImageView xx;
        ImageView img;

        public CustomViewHolder(View view) {
            super(view);
            // Both the label and the image are looked up here because both get click listeners in
            // the bind.
            name = (TextView) view.findViewById(R.id.tee1);
            img = (ImageView) view.findViewById(R.id.dp);

        }
    }
}
