/*
 * Shows category chips of which only one is drawn as chosen, and reports each choice to the
 * hosting context. selectedPosition remembers the tapped row. A tap stores that row, rebinds every
 * row so only it is drawn filled, and passes the item's name to AdapterCallback.onMethodCallback.
 * The callback is the context itself, cast once in the constructor, so the host must implement
 * AdapterCallback for taps to reach it.
 */
package sollaro.com.sis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.flexbox.FlexboxLayout;

import java.io.OutputStream;
import java.util.List;
import java.util.Random;

public class FeedChooseAdap extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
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
    /**
     * -1 means nothing is chosen yet, so every row starts outlined.
     */
    int selectedPosition = -1;
    OutputStream fOut = null;
    SharedPreferences preferences;
    ProgressDialog progress;
    int check;
    SharedPrefs catPrefs;
    String responseBody;
    GestureDetector gestureDetector;
    boolean tapped;
    EditText t;
    Random r = new Random();
    String cats = "";
    String selected_cats = "", selected_cats1 = "";
    private FeedChooseAdap.AdapterCallback adapterCallback;


    public FeedChooseAdap(Context mContext, List<FeedItem> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = mContext;
        // A context that does not implement the interface leaves adapterCallback null; the
        // ClassCastException is caught and ignored.
        try {
            adapterCallback = ((FeedChooseAdap.AdapterCallback) mContext);
        } catch (ClassCastException e) {
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        switch (viewType) {
            case 1:
                // Only view type 1 is inflated, from feed_cat; any other type returns null.
                view = LayoutInflater.from(mContext).inflate(R.layout.feed_cat, viewGroup, false);
                return new FeedChooseAdap.CustomViewHolder(view);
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
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final FeedItem item = feedItemList.get(position);
        switch (item.getViewType()){
            case 1:
                final CustomViewHolder holder = (CustomViewHolder) viewHolder;
                holder.name.setText(item.getName());
                final Vibrator vibe = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                // Exceptions raised while styling are caught and ignored.
                try {
                    // Styling depends only on selectedPosition, so a recycled holder is repainted
                    // correctly each time it is bound.
                    if (selectedPosition == position) {
                        holder.name.setBackground(ContextCompat.getDrawable(mContext,R.drawable.circled_cat));
                        holder.name.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        holder.name.setBackground(ContextCompat.getDrawable(mContext,R.drawable.circ_cat));
                        holder.name.setTextColor(Color.parseColor("#000000"));
                    }
                } catch (Exception e) {
                }
                holder.name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // notifyDataSetChanged rebinds all rows: tapping row 3 after row 1 clears
                        // row 1's fill and fills row 3.
                        selectedPosition = position;
                        notifyDataSetChanged();
                        vibe.vibrate(20);
                        // The host receives the category name, not the position, on every tap,
                        // including repeat taps on the same chip.
                        adapterCallback.onMethodCallback(item.getName());
                    }
                });

                break;

        }
    }




    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (feedItemList != null ? feedItemList.size() : 0);
    }
    /**
     * Implemented by the host context to learn the chosen category name.
     */
    public interface AdapterCallback {
        void onMethodCallback(String catss);
    }



    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        private ImageView profilePic;
        private ImageView meme;
        private ImageView xx;

        public CustomViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tee1);

        }
    }
}
