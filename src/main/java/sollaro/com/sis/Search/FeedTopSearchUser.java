/*
 * Binds a list of user FeedItems into RecyclerView rows showing a name and a picture loaded with
 * Picasso. The adapter keeps the list reference it is given and reads each item at bind time.
 * Tapping either the picture or the name opens the Prof screen with that user's stored fields as
 * intent extras, unless the tapped name matches the signed-in user name, in which case nothing
 * happens.
 */
package sollaro.com.sis.Search;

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

import sollaro.com.sis.AppController;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.FeedTrendsAdapter;
import sollaro.com.sis.ImageLoaderr;
import sollaro.com.sis.ProfileSection.Prof;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;

public class FeedTopSearchUser extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<FeedItem> feedItemList;
    String tag;
    GestureDetector gestureDetector;
    boolean tapped;
    View target;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    OutputStream fOut = null;
    FeedItem item;
    private ImageLoaderr imgLoader;
    FlexboxLayout container;
    String responseBody;
    Random r=new Random();
    String cats="";
    SharedPreferences preferences;
    String dplink;
    SharedPrefs ss;
    Uri outputFileUri;
    EditText t;
    ProgressDialog progress;
    String anim;
    FeedTrendsAdapter.CustomViewHolder viewHolder;


    Double da;
    public FeedTopSearchUser(Context context, List<FeedItem> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        view = inflater.inflate(R.layout.feed_trends_item, parent, false);

        // Every view type gets the same feed_trends_item layout; the type from getItemViewType
        // does not change what is inflated here.
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        FeedItem item = feedItemList.get(position);

        if (item != null) {
            return item.getViewType();
        }

        // A null entry reports its position as the view type; onCreateViewHolder treats all types
        // alike.
        return position;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The click listeners below capture this local item, so each row opens the user it was
        // bound with even after the holder is recycled.
        FeedItem item = feedItemList.get(i);
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The prefix is re-read from default SharedPreferences on every bind; when the key is
        // missing the default is used and the stored picture value is loaded as it stands.
        dplink = preferences.getString("dplink", "");


        CustomViewHolder holder = (CustomViewHolder) viewHolder;

        holder.name.setText(item.getName());

        // Picasso shows the logas drawable until the image arrives and fit() scales it to the
        // ImageView's measured size.
        Picasso.get().load(dplink+item.getProfilePic()).placeholder(R.drawable.logas).fit().into(holder.img);


        // Open the user's profile unless it is the signed-in user
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefs sharedPrefs=new SharedPrefs(mContext);
                // Drops the leading "@": "@abc" becomes "abc". The name must have at least one
                // character, or substring(1) throws.
                String name = item.getName().substring(1);
                if (sharedPrefs.GetUName().equals(name)) {


                } else{
                    Intent intent = new Intent(mContext,Prof.class);
                    // url holds the user id and coverPic holds the user's picture, matching how
                    // ViewMemes2 fills these FeedItem fields.
                    String userid = "" + item.getUrl();
                    String dp = item.getCoverPic();
                    String desc = item.getDesc();
                    String displayName = item.getName();
                    String pts = item.getPts();
                    String col = item.getGmemb();
                    String cover = item.getaid();
                    String verify = item.getVerify();
                    intent.putExtra("userid", userid);
                    // eid carries the signed-in user's id from SharedPrefs, alongside the viewed
                    // user's id in "userid".
                    intent.putExtra("eid", sharedPrefs.GetId());
                    intent.putExtra("dp", dp);
                    intent.putExtra("col", col);
                    intent.putExtra("pts", pts);
                    intent.putExtra("cover", cover);
                    intent.putExtra("desc", desc);
                    intent.putExtra("name", displayName);
                    intent.putExtra("v", verify);
                    mContext.startActivity(intent);

                }

            }
        });
        // The name label repeats the picture's behaviour, so a tap on either part of the row opens
        // the same profile.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefs sharedPrefs=new SharedPrefs(mContext);
                String name = item.getName().substring(1);
                if (sharedPrefs.GetUName().equals(name)) {


                } else{
                    Intent intent = new Intent(mContext,Prof.class);
                    String userid = "" + item.getUrl();
                    String dp = item.getCoverPic();
                    String desc = item.getDesc();
                    String displayName = item.getName();
                    String pts = item.getPts();
                    String col = item.getGmemb();
                    String cover = item.getaid();
                    String verify = item.getVerify();
                    intent.putExtra("userid", userid);
                    intent.putExtra("eid", sharedPrefs.GetId());
                    intent.putExtra("dp", dp);
                    intent.putExtra("col", col);
                    intent.putExtra("pts", pts);
                    intent.putExtra("cover", cover);
                    intent.putExtra("desc", desc);
                    intent.putExtra("name", displayName);
                    intent.putExtra("v", verify);
                    mContext.startActivity(intent);

                }

            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving 0 rows.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        private ImageView meme,xx;
        TextView name;
        private ImageView profilePic;
        ImageView img ;

        /**
         * Looks up the tee1 label and dp image once per holder; onBindViewHolder then only sets
         * their content and listeners.
         */
        public CustomViewHolder(View convertView) {
            super(convertView);
            name = (TextView) convertView.findViewById(R.id. tee1);
            img = (ImageView) convertView.findViewById(R.id. dp);




        }
    }


}
