/*
 * Renders one list row per category from a list shared with its owner; each row shows a name that
 * may carry inline image tags, a price ending in " MC", and a price badge that is green or red by
 * status. getView reads the row's FeedItem at call time, so the owner can add, clear or reorder
 * the list and then call notifyDataSetChanged. Tapping the name opens ViewMemesStonksActivity with
 * the encoded description as the "catname" extra. Tapping the price shows a toast that names the
 * category and its price.
 */
package sollaro.com.sis.Stonks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import sollaro.com.sis.AppController;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.R;
import sollaro.com.sis.AppUtils.TextViewWithImages;

public class FeedStonkAdapter extends BaseAdapter {
    /**
     * Uri.encode leaves these characters as they are and percent-encodes all others, so a space in
     * a description becomes %20.
     */
    private final static String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    public FeedItem item;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    Context context;
    FragmentManager fragmentManager;
    String chosen, dplink;
    SharedPreferences preferences;
    int index, anon;
    private LayoutInflater inflater;
    private List<FeedItem> feedItems;

    public FeedStonkAdapter(Context context, List<FeedItem> feedItems) {
        this.context = context;
        this.feedItems = feedItems;
    }

    @Override
    public int getCount() {
        // Reads the size on every call rather than caching it, so items added to or cleared from
        // the shared list show up after notifyDataSetChanged.
        return feedItems.size();
    }

    @Override
    public Object getItem(int position) {
        return feedItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when the list is
        // sorted.
        return position;
    }

    public void setAnon(int i) {
        anon = i;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        // The inflater is fetched on the first call and kept for all later rows.
        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row view is inflated every time; convertView is not reused
        convertView = inflater.inflate(R.layout.feed_stonk, null);
        imageLoader = AppController.getInstance().getImageLoader();
        TextViewWithImages nameText = (TextViewWithImages) convertView
                .findViewById(R.id.iname);
        TextView pointsText = (TextView) convertView.findViewById(R.id.pts);
        LinearLayout llo = (LinearLayout) convertView.findViewById(R.id.llo);
        TextView idq = (TextView) convertView.findViewById(R.id.rank);

        // getting the category data for the row
        FeedItem item = feedItems.get(position);

        final Vibrator vibe = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        // Any exception in filling the row is swallowed here, for example a null status, and the
        // row is still returned with whatever was set before the throw.
        try {
            if (item.getName() != null) {
                nameText.setText(item.getName());
            }
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ViewMemesStonksActivity.class);
                    // Uses the description, not the display name, so the image markup in the name
                    // is not sent; the encoded value is also kept in the shared field chosen.
                    chosen = Uri.encode(item.getDesc(),ALLOWED_URI_CHARS);
                    intent.putExtra("catname", chosen);
                    vibe.vibrate(10);
                    context.startActivity(intent);
                }
            });
            // Concatenates the raw price string, so "250" is shown as "250 MC".
            pointsText.setText(item.getPts() + " MC");
            // Only the exact status "1" gives the green badge; every other value gives the red
            // one. A null status throws here and the catch below skips the styling and the price
            // tap handler.
            if (item.getStatus().equals("1")) {
                pointsText.setBackgroundResource(R.drawable.circ_cat_stonk_green);
                pointsText.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                pointsText.setBackgroundResource(R.drawable.circ_cat_stonk_red);
                pointsText.setTextColor(Color.parseColor("#FFFFFF"));
            }
            pointsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String hint = "Upload memes based on " + item.getDesc() + " category and earn upto " + item.getPts() + " MC upon approval!";
                    Toast.makeText(context, hint, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
        }

        return convertView;
    }

    /**
     * Returns false when there is no active network, and true while it is connected or still
     * connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


}
