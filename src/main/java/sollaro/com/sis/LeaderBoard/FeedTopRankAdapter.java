/*
 * Binds the leaderboard's top entries into a RecyclerView, creating holders only for view type 1.
 * Each card shows an avatar, abbreviated points, a place icon, and a name with verify markup. Each
 * bind rereads the "dplink" picture prefix and creates a SharedPrefs, and stores both in fields.
 * The tap listeners read those fields later. Tapping the avatar or the name starts the profile
 * screen with the item's details as extras.
 */
package sollaro.com.sis.LeaderBoard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import sollaro.com.sis.FeedItem;
import sollaro.com.sis.ProfileSection.Prof;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.TextViewWithImages;

public class FeedTopRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<FeedItem> feedItemList;
    SharedPreferences preferences;
    String dplink;
    Activity activity;

    public FeedTopRankAdapter(Context mContext, List<FeedItem> feedItemList, Activity activity) {
        this.feedItemList = feedItemList;
        this.mContext = mContext;
        this.activity = activity;
    }
    SharedPrefs prefs;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // View type 1 inflates the top-rank card against the parent without attaching it. Any
        // other type returns null instead of a holder.
        switch (i) {

            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.feed_lead_toprank_1, viewGroup, false);
                return new CustomViewHolder(view);
            default:
                return null;
        }
    }
    /**
     * Holds the most recently inflated card, written by onCreateViewHolder.
     */
    View view;
    @Override
    public int getItemViewType(int position) {
        // The view type comes from the item. A null entry falls back to its position, which
        // onCreateViewHolder only accepts when that position is 1.
        FeedItem feed = feedItemList.get(position);
        if (feed != null) {
            return feed.getViewType();
        }
        return position;
    }
    /**
     * Uses the same null fallback as getItemViewType, but returns the item's id.
     */
    public int getMid(int position) {
        FeedItem feed = feedItemList.get(position);
        if (feed != null) {
            return feed.getId();
        }
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder customViewSolder, int i) {
        final FeedItem item = feedItemList.get(i);
        // The prefix is read from the preference helper on every bind and prepended to the picture
        // path passed to Picasso.
        dplink = ISharedPreferenceUtil.getInstance().getString("dplink");
        prefs = new SharedPrefs(mContext);
        // Steps in this try stop at the first exception, such as an unparsable points string,
        // which can leave the icon and name unset. The listeners below are attached regardless.
        try {
        Picasso.get().load(dplink+item.getProfilePic()).into(((CustomViewHolder) customViewSolder).avatar);
        ((CustomViewHolder) customViewSolder).ptsText.setText(withSuffix(Long.parseLong(item.getPts())));

            // Type strings "0", "1" and "2" select the first, second and third place icons. Any
            // other type sets no icon on this holder.
            switch (item.getType()) {
                case "0":
                    ((CustomViewHolder) customViewSolder).rank.setImageResource(R.drawable.ic_first);
                    break;
                case "1":
                    ((CustomViewHolder) customViewSolder).rank.setImageResource(R.drawable.ic_second);
                    break;
                case "2":
                    ((CustomViewHolder) customViewSolder).rank.setImageResource(R.drawable.ic_third);
            }
            if (item.getName() != null) {
                // Uses the same verify mapping as FeedRankAdapter: "1" or "3" give the verify tag,
                // "4" gives v2, "5" gives v3, and anything else shows the bare name.
                if(item.getVerify().equals("1")||item.getVerify().equals("3"))
                    ((CustomViewHolder) customViewSolder).nameText.setText(item.getName() + " [img src=verify/]");
                else if(item.getVerify().equals("4"))
                    ((CustomViewHolder) customViewSolder).nameText.setText(item.getName() + " [img src=v2/]");
                else if(item.getVerify().equals("5"))
                    ((CustomViewHolder) customViewSolder).nameText.setText(item.getName() + " [img src=v3/]");
                else
                    ((CustomViewHolder) customViewSolder).nameText.setText(item.getName());
            }

        }
        catch (Exception e){

        }
        ((CustomViewHolder) customViewSolder).avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the profile on every tap; this adapter makes no connectivity check and no
                // own-row check.
                Intent profileIntent = new Intent(mContext, Prof.class);

                // prefs is the field set during this bind; the listener reads it at tap time, so it
                // holds the value from the most recent bind.
                String userId = ""+item.getUrl(), viewerId = prefs.GetId(), profilePic= item.getProfilePic(), description = item.getDesc(), userName = item.getName(), points = item.getPts(), collabCount = item.getGmemb(), coverPic = item.getCoverPic();
                profileIntent.putExtra("userid", userId);
                profileIntent.putExtra("eid", viewerId);
                profileIntent.putExtra("dp", profilePic);
                profileIntent.putExtra("v",item.getVerify());
                profileIntent.putExtra("col",collabCount);
                profileIntent.putExtra("pts",points);
                profileIntent.putExtra("cover",coverPic);
                profileIntent.putExtra("desc", description);
                profileIntent.putExtra("name", "@" + userName);
                mContext.startActivity(profileIntent);
            }
        });
        ((CustomViewHolder) customViewSolder).nameText.setOnClickListener(new View.OnClickListener() {
            // Tapping the name sends the same extras as tapping the avatar.
            @Override
            public void onClick(View view) {
                Intent profileIntent = new Intent(mContext, Prof.class);

                String userId = ""+item.getUrl(), viewerId = prefs.GetId(), profilePic= item.getProfilePic(), description = item.getDesc(), userName = item.getName(), points = item.getPts(), collabCount = item.getGmemb(), coverPic = item.getCoverPic();
                profileIntent.putExtra("userid", userId);
                profileIntent.putExtra("eid", viewerId);
                profileIntent.putExtra("dp", profilePic);
                profileIntent.putExtra("v",item.getVerify());
                profileIntent.putExtra("col",collabCount);
                profileIntent.putExtra("pts",points);
                profileIntent.putExtra("cover",coverPic);
                profileIntent.putExtra("desc", description);
                profileIntent.putExtra("name", "@" + userName);
                mContext.startActivity(profileIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    /**
     * Looks up the card's views once per holder, so binds do not call findViewById again.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar,rank;

        TextViewWithImages nameText,ptsText;
        public CustomViewHolder(View view) {
            super(view);

            avatar = (ImageView) view.findViewById(R.id.t1_leader);
            nameText = (TextViewWithImages) view.findViewById(R.id.t1_text);
            ptsText =  (TextViewWithImages) view.findViewById(R.id.t1_extra);
            rank =  view.findViewById(R.id.tro);
        }
    }
    /**
     * Abbreviates the same way as FeedRankAdapter.withSuffix: 999 stays "999", and 1500 gives exp
     * 1 and "1.5k".
     */
    public static String withSuffix(long count) {
        if (count < 1000) return "" + count;
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%.1f%c",count / Math.pow(1000, exp), "kMGTPE".charAt(exp-1));
    }
    /**
     * Returns true for an active network that is connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
