/*
 * Lists feed categories as text chips and tells the host which one was tapped. The host receives a
 * label and a type code through FeedActionListener. Each tap records the position as selected and
 * redraws the whole list so the highlight follows the tap. Colours depend on the dark theme flag,
 * the selected position and network state. A chip labelled "Tutorialoid" is hidden once a tap
 * count kept in preferences goes above three.
 */
package sollaro.com.sis.Keyboard.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.Keyboard.FeedItem;
import sollaro.com.sis.R;

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.FeedViewHolder> {

    private ArrayList<FeedItem> items;
    private Context context;
    int tutorialCount;
    /**
     * -1 means no chip is selected; a tap sets it to that chip's position.
     */
    public int selectedPosition = -1;
    private String imageLink;
    private FeedActionListener listener;
    private boolean darkTheme;

    public interface FeedActionListener {
        void onFeedAction(String content, String type);
    }

    /**
     * The context must implement FeedActionListener or the cast throws. A null darkTheme throws
     * when it is unboxed.
     */
    public FeedAdapter(Context context, ArrayList<FeedItem> items, Boolean darkTheme) {
        this.items = items;
        this.context = context;
        listener = (FeedActionListener) context;
        this.darkTheme = darkTheme;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBindViewHolder(FeedViewHolder holder, final int position) {

        String tutorialiconClick = ISharedPreferenceUtil.getInstance().getString("tutorialShowCheck");

        // An empty preference leaves tutorialCount at its last value, 0 at first. A non-numeric
        // value makes parseInt throw.
        if (!tutorialiconClick.isEmpty()) {


            tutorialCount = Integer.parseInt(tutorialiconClick);

        }

        // Dark theme comes first, so a selected chip in dark mode gets the dark background here.
        // The network check below can then swap in the selected background.
        if (darkTheme){
            holder.textView.setTextColor(Color.parseColor("#ffffff"));
            holder.container.setBackground(ContextCompat.getDrawable(context, R.drawable.feed_item_bg_mode));
        }
        else if(selectedPosition == position){

            holder.container.setBackground(ContextCompat.getDrawable(context, R.drawable.selectedfeed_item_bg));

            if(!darkTheme)
                holder.textView.setTextColor(Color.parseColor("#ffffff"));


        }else {
            holder.textView.setTextColor(Color.parseColor("#000000"));
            holder.container.setBackground(ContextCompat.getDrawable(context, R.drawable.feed_item_bg));
        }


        // When online, the selected chip always gets the selected background, whatever the theme.
        // When offline in dark mode, it keeps the dark one.
        if (isNetworkAvailable()) {
            if (selectedPosition == position) {
                holder.container.setBackground(ContextCompat.getDrawable(context, R.drawable.selectedfeed_item_bg));
            }
        }

        // The stored count grows by one per tutorial tap, so the chip is hidden from the fourth
        // tap on.
        if (tutorialCount > 3 && items.get(position).getAvatar().equalsIgnoreCase("Tutorialoid")) {

            holder.textView.setVisibility(View.GONE);
        }

        imageLink = ISharedPreferenceUtil.getInstance().getString("imglink");
        final FeedItem item = items.get(position);


        holder.textView.setText(CustomStringEscapeUtils.unescape(item.getUsername()));

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String label = item.getAvatar();
                try {

                    // Type codes sent to the host: "Favourites" sends its label with "1",
                    // "Copypasta" sends "Favourites" with "2", and any other label sends itself
                    // with "0".
                    if (item.getAvatar().equals("Favourites")) {
                        listener.onFeedAction(label, "1");
                        selectedPosition = position;
                    } else if (item.getAvatar().equals("Copypasta")) {
                        listener.onFeedAction("Favourites", "2");
                        selectedPosition = position;
                    } else {

                        if (!label.equalsIgnoreCase("Tutorialoid")) {
                            listener.onFeedAction(label, "0");
                            selectedPosition = position;
                        } else {
                            // Saved right away so the count survives restarts and is read back at
                            // the top of the next bind.
                            tutorialCount++;

                            ISharedPreferenceUtil.getInstance().putString2("tutorialShowCheck", tutorialCount + "");
                            listener.onFeedAction(label, "0");

                            selectedPosition = position;


                        }
                    }

                    // Rebinds every row so the previously selected chip loses its highlight.
                    notifyDataSetChanged();
                } catch (ClassCastException e) {

                }


            }
        });


    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_feed, viewGroup, false);
        return new FeedViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FeedViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextViewWithImages textView;

        public FeedViewHolder(View view) {
            super(view);

            textView = (TextViewWithImages) view.findViewById(R.id.tvUserName);
            container = view.findViewById(R.id.itemContainer);
        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are never shared between positions.
        return position;
    }
}
