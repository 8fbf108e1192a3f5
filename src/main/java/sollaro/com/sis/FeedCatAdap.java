/*
 * Shows category names as toggleable chips and keeps the chosen set in SharedPrefs as one
 * comma-led string such as ",Art,Food". Each bind reloads that string into selected_cats and
 * paints the chip filled or outlined. A tap rechecks the same field, flips the chip, appends or
 * removes ",name" and writes the whole string back through setCats. hasCat and removeCat do the
 * whole-entry matching that both the bind and the tap rely on. Only items whose view type is 1 are
 * inflated and bound.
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

public class FeedCatAdap extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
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
    int check;
    SharedPrefs catPrefs;
    String responseBody;
    GestureDetector gestureDetector;
    boolean tapped;
    EditText t;
    Random r = new Random();
    /**
     * Names toggled on through this adapter, in the same ",name" form; a later untoggle strips the
     * entry again, so it mirrors taps made here.
     */
    String cats = "";
    /**
     * selected_cats holds the persisted set as last read from or written to prefs; selected_cats1
     * is recomputed on each tap as that set followed by cats.
     */
    String selected_cats = "", selected_cats1 = "";

    public FeedCatAdap(Context mContext, List<FeedItem> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.feed_cat, viewGroup, false);
                return new FeedCatAdap.CustomViewHolder(view);
            default:
                return null;
        }

    }

    @Override
    public int getItemViewType(int position) {
        FeedItem item = feedItemList.get(position);
        if(item!=null){
            return item.getViewType();
        }
        else return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final FeedItem item = feedItemList.get(i);
        switch (item.getViewType()){
            case 1:
                final CustomViewHolder holder = (CustomViewHolder) viewHolder;
                holder.name.setText(item.getName());
                final Vibrator vibe = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                catPrefs=new SharedPrefs(mContext);

                // Re-reading prefs on every bind makes the field hold the latest saved set,
                // including taps made on other rows.
                selected_cats = catPrefs.getCats();
                // Only a whole ",name" entry counts as selected. For example, "Food" does not
                // match inside ",Seafood".
                if (hasCat(selected_cats, item.getName())) {
                    holder.name.setBackground(ContextCompat.getDrawable(mContext,R.drawable.circled_cat));
                    holder.name.setTextColor(Color.parseColor("#ffffff"));
                    check = 1;
                } else {
                    holder.name.setBackground(ContextCompat.getDrawable(mContext,R.drawable.circ_cat));
                    holder.name.setTextColor(Color.parseColor("#000000"));
                    check = 0;
                }
                holder.name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The toggle direction comes from the shared saved string, not the chip's
                        // colour: the tap adds the name when it is absent and removes it when it
                        // is present.
                        if (hasCat(selected_cats, holder.name.getText())) {
                            check = 1;
                        }
                        else check =0;
                        if (check==0) {
                            holder.name.setBackground(ContextCompat.getDrawable(mContext,R.drawable.circled_cat));
                            holder.name.setTextColor(Color.parseColor("#ffffff"));
                            check = 1;
                            cats = cats + "," + holder.name.getText();
                            selected_cats1 = selected_cats + cats;
                            selected_cats = selected_cats + "," + holder.name.getText();
                            // A 20 ms vibration gives tactile feedback for the selection.
                            vibe.vibrate(20);
                            // Saving at once keeps the next bind, which reloads from prefs, in
                            // step with the chip just painted.
                            catPrefs.setCats(selected_cats);
                        } else {
                            holder.name.setBackground(ContextCompat.getDrawable(mContext,R.drawable.circ_cat));
                            holder.name.setTextColor(Color.parseColor("#000000"));
                            check = 0;
                            // Only a whole ",name" entry is removed, so ",Art" inside ",Arts"
                            // is kept.
                            cats = removeCat(cats, holder.name.getText());
                            selected_cats = removeCat(selected_cats, holder.name.getText());
                            selected_cats1 = selected_cats + cats;
                            vibe.vibrate(20);
                            // The shortened string replaces the stored set, so a rebind shows this
                            // chip outlined.
                            catPrefs.setCats(selected_cats);
                        }

                    }
                });

                break;

        }
    }




    /**
     * Appending a trailing comma lets the last entry match too: ",Art,Food" becomes ",Art,Food,",
     * which contains ",Food,"; an empty saved string matches no name.
     */
    private static boolean hasCat(String saved, CharSequence name) {
        return (saved + ",").contains("," + name + ",");
    }

    /**
     * Replaces ",name," with one comma, then drops the added trailing comma: ",Art,Food" with
     * "Art" becomes ",Art,Food,", then ",Food,", then ",Food". A name that is not present comes
     * back unchanged.
     */
    private static String removeCat(String saved, CharSequence name) {
        String s = (saved + ",").replace("," + name + ",", ",");
        return s.substring(0, s.length() - 1);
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

        public CustomViewHolder(View view) {
            super(view);
            // The chip label is the only view this holder binds.
            name = (TextView) view.findViewById(R.id.tee1);

        }
    }
}
