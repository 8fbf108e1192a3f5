/*
 * Renders user rows, each with the name, an optional verification image tag, a points label, an
 * avatar, an optional cover image and a background that alternates by row. Tapping the name opens
 * FeedProfileActivity with that user's details as Intent extras. This is skipped for the current
 * user, and for anonymous or empty names unless the item's weight is 1. Avatar URLs use the
 * "dplink" prefix read once in the constructor. Cover URLs use Constant.COVER_URL.
 */
package sollaro.com.sis.FeedSectionNSegregated.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.utilities.Constant;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedSectionNSegregated.activity.FeedProfileActivity;
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeDataFeedItem;
import sollaro.com.sis.R;

public class HomeDataFeedAdapter extends RecyclerView.Adapter<HomeDataFeedAdapter.FeedViewHolder> {

    private Context context;
    private List<HomeDataFeedItem> homeItems;
    private String imageLink;


    //Constructor of this class
    public HomeDataFeedAdapter(Context context, List<HomeDataFeedItem> feedItems) {
        this.context = context;
        this.homeItems = feedItems;


        //getting the user dplink

        imageLink = ISharedPreferenceUtil.getInstance().getString("dplink");

    }


    private void bindFeedItem(final FeedViewHolder holder, final int position) {

        HomeDataFeedItem feedItem = homeItems.get(position);
        //setting the points to user
        holder.pointsView.setText(feedItem.getType() + " MC");


        //background for even rows
        if (position % 2 == 0) {
            holder.rootLayout.setBackgroundResource(R.color.fb_bg_color_less_transparent);
        } else {
            // a recycled holder last bound at an even row goes back to the layout's own background
            holder.rootLayout.setBackgroundResource(0);
        }

        // Puts the image tag text that TextViewWithImages is given into the name. "1" or "3" adds
        // verify, "4" adds v2, "5" adds v3, and any other code shows the bare name. Example: "Ann"
        // with code "4" becomes "Ann [img src=v2/]". getVerified() must not be null.
        if (feedItem.getVerified().equals("1") || feedItem.getVerified().equals("3")) {
            holder.contentView.setText(feedItem.getUserName() + " [img src=verify/]");
        } else if (feedItem.getVerified().equals("4")) {
            // assign v2
            holder.contentView.setText(feedItem.getUserName() + " [img src=v2/]");
        }else if(feedItem.getVerified().equals("5")){
            //assign v3
            holder.contentView.setText(feedItem.getUserName() + " [img src=v3/]");
        }else {
            holder.contentView.setText(feedItem.getUserName());
        }

        // Both branches leave the link view GONE. When getDone() is non-null, the anchor text and
        // link handling are still set on it.
        if (feedItem.getDone() != null) {
            holder.linkView.setText(Html.fromHtml("<a href=\"" + feedItem.getDone() + "\">" + feedItem.getDone() + "</a> "));
            holder.linkView.setMovementMethod(LinkMovementMethod.getInstance());
            holder.linkView.setVisibility(View.GONE);
        } else {
            holder.linkView.setVisibility(View.GONE);
        }

        // dontAnimate stops a fade-in on recycled rows.
        Glide.with(context).load(imageLink + feedItem.getUrl()).apply(RequestOptions.circleCropTransform())
                .dontAnimate().
                into(holder.avatarView);


        //Cover image

        if (!feedItem.getLabel().startsWith("null")) {
            Glide.with(context).load(Constant.COVER_URL + feedItem.getLabel())
                    .into(holder.coverImageView);
            holder.coverImageView.setVisibility(View.VISIBLE);
        } else {
            holder.coverImageView.setVisibility(View.GONE);

        }

        bindActions(holder, feedItem);
    }


    /**
     * Binds the click actions of an item.
     */
    private void bindActions(final FeedViewHolder holder, final HomeDataFeedItem feedItem) {


        setClickListeners(holder, feedItem);
    }





    private void setClickListeners(final FeedViewHolder holder, final HomeDataFeedItem feedItem) {

        // This listener is replaced right away by the one set next, which repeats its anonymous
        // and empty-name check.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (feedItem.getWeight() != 1) {

                    if (feedItem.getUserName().toLowerCase().equalsIgnoreCase("anonymous")) {
                        //Do Nothing
                    } else if (TextUtils.isEmpty(feedItem.getUserName())) {
                        // Not implemented
                    } else {

                    }

                }
            }
        });
        holder.contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // When the weight is 1 this check is skipped, so even an anonymous or empty name
                // goes on to the profile step. Because isEmpty is tested first, a null name with
                // any other weight returns before toLowerCase is called.
                if (feedItem.getWeight() != 1
                        && (TextUtils.isEmpty(feedItem.getUserName()) || feedItem.getUserName().toLowerCase().equalsIgnoreCase("anonymous"))) {
                    return;
                }
                final String currentUserName = ISharedPreferenceUtil.getInstance().getString("userName");


                // substring(0) gives back the same text, so the profile opens only when the item's
                // name differs from the stored "userName".
                if (!currentUserName.equals(feedItem.getUserName().substring(0))) {
                    Intent navigate = new Intent(context, FeedProfileActivity.class);


                    // Concatenating with "" turns the id into a String whatever its type.
                    String userId = "" + feedItem.getItemId();
                    String dpLink = feedItem.getUrl();
                    // Example: "ann" is sent as "@ann".
                    String userName = "@" + feedItem.getUserName();

                    String description = feedItem.getDescription();
                    String points = feedItem.getPoints();
                    String count = feedItem.getCount();
                    String cover = feedItem.getCover();

                    // The receiver finds these values under these string keys, so renaming a key
                    // here changes what it can read.
                    navigate.putExtra("count", count);
                    navigate.putExtra("points", points);
                    navigate.putExtra("userId", userId);
                    navigate.putExtra("currentUserId", ISharedPreferenceUtil.getInstance().getString("userID"));
                    navigate.putExtra("dp", dpLink);
                    navigate.putExtra("userName", userName);
                    navigate.putExtra("description", description);
                    navigate.putExtra("cover", cover);
                    navigate.putExtra("verify", feedItem.getVerified());


                    // No FLAG_ACTIVITY_NEW_TASK is set, so this needs an Activity context.
                    context.startActivity(navigate);
                }
            }
        });
    }



    @Override
    public void onBindViewHolder(FeedViewHolder holder, int position) {
        bindFeedItem(holder, position);
    }

    @Override
    public HomeDataFeedAdapter.FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.cardview_feed_item, parent, false);
        return new FeedViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return homeItems.size();
    }


    @Override
    public long getItemId(int position) {
        // The base adapter returns RecyclerView.NO_ID here.
        return super.getItemId(position);
    }

    protected class FeedViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout rootLayout;
        private ImageView avatarView;
        private TextViewWithImages contentView;
        private TextView linkView;
        private TextView pointsView;
        private TextView captionView;
        private FeedImageView coverImageView;


        public FeedViewHolder(View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.fb_item_root);
            contentView = itemView.findViewById(R.id.fb_item_content);
            linkView = itemView.findViewById(R.id.fb_item_txt_link);
            avatarView = itemView.findViewById(R.id.fb_item_avatar);
            pointsView = itemView.findViewById(R.id.txt_item_points);
            coverImageView = itemView.findViewById(R.id.fb_item_img_cover);
            captionView = itemView.findViewById(R.id.fb_item_txt_caption);

        }
    }


}
