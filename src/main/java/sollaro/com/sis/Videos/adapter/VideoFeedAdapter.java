/*
 * Binds video feed items as rows. Each row shows the user name with a badge tag chosen by the
 * verification code, a circle-cropped avatar loaded from the stored deep-link base plus the avatar
 * path, and an optional status image. Tapping the name opens VideoProfileActivity with the
 * poster's profile details, unless the poster is anonymous or is the current user.
 */
package sollaro.com.sis.Videos.adapter;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.utilities.Constant;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.R;
import sollaro.com.sis.Videos.activity.VideoProfileActivity;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;

public class VideoFeedAdapter extends RecyclerView.Adapter<VideoFeedAdapter.VideoFeedHolder> {
    private AppCompatActivity activity;
    private List<VideoDataFeedItem> items;
    private String deepLinkBase;

    public VideoFeedAdapter(AppCompatActivity activity, List<VideoDataFeedItem> feedItems) {
        this.activity = activity;
        items = feedItems;
    }

    private void bindItem(VideoFeedHolder holder, int position) {
        // Read again from preferences on every bind, so a changed "dplink" value applies to rows
        // bound later.
        deepLinkBase = ISharedPreferenceUtil.getInstance().getString("dplink");
        VideoDataFeedItem item = items.get(position);


        // Codes 1 and 3 both get the "verify" tag, 4 gets "v2" and 5 gets "v3"; TextViewWithImages
        // renders the bracketed tag, and other codes show the name alone.
        if (item.getVeri().equals("1") || item.getVeri().equals("3")) {
            holder.titleView.setText(item.getUserName() + " [img src=verify/]");
        } else if (item.getVeri().equals("4")) {
            holder.titleView.setText(item.getUserName() + " [img src=v2/]");
        } else if (item.getVeri().equals("5")) {
            holder.titleView.setText(item.getUserName() + " [img src=v3/]");
        } else {
            holder.titleView.setText(item.getUserName());
        }



        // The link text is set only when a user id is present, but the subtitle is hidden in both
        // branches.
        if(item.getUserId()!=null){

            holder.subtitleView.setText(Html.fromHtml("<a href=\"" + item.getVideoUrl() + "\">" + item.getVideoUrl() + "</a> "));
            holder.subtitleView.setMovementMethod(LinkMovementMethod.getInstance());
            holder.subtitleView.setVisibility(View.GONE);
        }
        else
        {
            holder.subtitleView.setVisibility(View.GONE);
        }

        Glide.with(this.activity).load(deepLinkBase+ item.getAvatarUrl()).centerCrop().apply(RequestOptions.circleCropTransform()).into(holder.thumbnailView);


        // A status text starting with "null" means no image, and the view is hidden; otherwise the
        // image loads from the image base URL plus the status text.
        if (!item.getStatusText().startsWith("null")) {


            Glide.with(activity).load(Constant.IMAGE_BASE_URL + item.getStatusText()).into(holder.imageView);
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }


        bindProfileClick(holder, item);



    }

    private void setProfileClick(VideoFeedHolder holder, VideoDataFeedItem item) {
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            // Because && binds tighter than ||, an item with position 1 passes whatever its name
            // is; any other item needs a non-empty name other than "anonymous" in any case. The
            // own-profile check then compares that name with the stored "userName".
            @Override
            public void onClick(View v) {
                //first sanity check
                if (item.getPosition() == 1 || !TextUtils.isEmpty(item.getUserName()) && !item.getUserName().toLowerCase().equalsIgnoreCase("anonymous")) {

                        //skip the user's own profile
                        if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(item.getUserName().substring(0))) {
                            Intent detailActivity = new Intent(activity, VideoProfileActivity.class);
                            String userId = item.getUserId();
                            String dp = item.getAvatarUrl();
                            // Sent with an "@" prefix, while the comparison above uses the bare
                            // name.
                            String userName = "@" + item.getUserName();
                            String description = item.getDescription();
                            String points = item.getPoints();
                            String count = item.getCount();

                            detailActivity.putExtra("userId", userId);
                            detailActivity.putExtra("currentUserId", ISharedPreferenceUtil.getInstance().getString("userID"));
                            detailActivity.putExtra("dp", dp);
                            detailActivity.putExtra("userName", userName);
                            detailActivity.putExtra("description", description);
                            detailActivity.putExtra("verify", item.getVeri());
                            // The count must be numeric or parseInt throws. Values of 9 or less
                            // get two leading spaces, so "7" becomes "  7" while "12" is sent
                            // unchanged.
                            if (Integer.parseInt(count) > 9) {
                                detailActivity.putExtra("count", "" + count);
                            } else {
                                detailActivity.putExtra("count", "  " + count);
                            }
                            detailActivity.putExtra("points", points);
                            activity.startActivity(detailActivity);

                        }
                }

            }
        });
    }

    private void bindProfileClick(VideoFeedHolder holder, VideoDataFeedItem item) {
        setProfileClick(holder, item);
    }

    @Override
    public void onBindViewHolder(VideoFeedHolder holder, int position) {
        bindItem(holder, position);
    }


    @Override
    public VideoFeedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.videos_feed_item, parent, false);
        return new VideoFeedHolder(view);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public long getItemId(int position) {
        // Uses the default, which returns RecyclerView.NO_ID unless stable ids are turned on.
        return super.getItemId(position);
    }

    /**
     * The title is a TextViewWithImages so that the badge tags set in bindItem can be shown.
     */
    protected class VideoFeedHolder extends RecyclerView.ViewHolder {
        TextViewWithImages titleView;
        TextView subtitleView;
        ImageView thumbnailView;
        FeedImageView imageView;

        public VideoFeedHolder(View view) {
            super(view);
            titleView = (TextViewWithImages) view.findViewById(R.id.title_view);
            subtitleView = (TextView) view.findViewById(R.id.subtitle);
            thumbnailView = (ImageView) view.findViewById(R.id.thumbnails);
            imageView = (FeedImageView) view.findViewById(R.id.thumbnailsAll);


        }



    }



}
