/*
 * Shows VideoDataFeedItem entries as chart-style RecyclerView rows, with a name, an avatar, a
 * points label and an optional cover image. onCreateViewHolder inflates video_charts_card_layout
 * into a VideoFeedHolder, and onBindViewHolder passes each holder and position to bindView.
 * bindView fills the row and then calls bindClickListeners, which gives the caption and the avatar
 * separate listeners with the same rules. Either tap opens VideoProfileActivity with profile
 * extras. The avatar prefix and the current user's name and id are read from shared preferences at
 * bind or tap time, and the list reference passed in is read directly.
 */
package sollaro.com.sis.Videos.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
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
import sollaro.com.sis.R;
import sollaro.com.sis.Videos.activity.VideoProfileActivity;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;

public class VideoFeedAdapter3 extends RecyclerView.Adapter<VideoFeedAdapter3.VideoFeedHolder> {
    private Context context;
    private List<VideoDataFeedItem> videoList;
    private String dpLinkPrefix;

    public VideoFeedAdapter3(Context context, List<VideoDataFeedItem> videoList) {
        this.context = context;
        this.videoList = videoList;
    }

    /**
     * Avatar tap: the rules match bindCaptionClick, so any change to navigation needs to be made
     * in both methods.
     */
    private void bindAvatarClick(VideoFeedHolder holder, final VideoDataFeedItem item) {
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Position 1 skips the name checks. For other positions, a null name or any casing
                // of "anonymous" returns here, and an empty name returns at the next test.
                if(item.getPosition() == 1 ){

                } else if(item.getUserName() == null || item.getUserName().toLowerCase().equalsIgnoreCase("anonymous")){
                    return;
                }else if(item.getUserName() == null || item.getUserName().equalsIgnoreCase("")){
                    return;
                }

                String name = ISharedPreferenceUtil.getInstance().getString("userName");
                String uname = item.getUserName();
                String userName = uname.substring(0);

                // No navigation when the item's name equals the stored "userName" exactly.
                if(name.equals(userName)) {

                } else {
                    Intent profileIntent = new Intent(context, VideoProfileActivity.class);
                    // The user id is passed as returned, with no string conversion.
                    String userId = item.getUserId();
                    String avatarUrl = item.getAvatarUrl();
                    String handle = "@" + item.getUserName();
                    String description = item.getDescription();
                    String points = item.getPoints();
                    String count = item.getCount();
                    // Here the "cover" extra is filled from getAvatar(), not from a cover field.
                    String cover = item.getAvatar();

                    profileIntent.putExtra("count", count);
                    profileIntent.putExtra("points", points);
                    profileIntent.putExtra("userId", userId);
                    profileIntent.putExtra("currentUserId", ISharedPreferenceUtil.getInstance().getString("userID"));
                    profileIntent.putExtra("dp", avatarUrl);
                    profileIntent.putExtra("userName", handle);
                    profileIntent.putExtra("description", description);
                    profileIntent.putExtra("cover", cover);
                    profileIntent.putExtra("verify", item.getVeri());
                    context.startActivity(profileIntent);
                }
            }
        });

    }

    private void bindView(VideoFeedHolder holder, int position) {
        dpLinkPrefix = ISharedPreferenceUtil.getInstance().getString("dplink");
        VideoDataFeedItem item = videoList.get(position);

        // The check type is shown as a points label, e.g. "120" becomes "120 MC".
        holder.pointsView.setText(item.getCheckType()+" MC");

        // Even positions get a white background, and odd positions revert to the layout's own
        // background, which also resets recycled holders.
        if(position%2==0){
            holder.rootLayout.setBackgroundResource(R.color.white);
        } else {
            // a recycled holder last bound at an even row goes back to the layout's own background
            holder.rootLayout.setBackgroundResource(0);
        }
        // The verification code picks the marker text given to TextViewWithImages: "1" or "3"
        // gives verify, "4" gives v2, "5" gives v3, and any other code shows the plain name.
        if (item.getVeri().equals("1") || item.getVeri().equals("3")) {
            holder.titleView.setText( item.getUserName() + " [img src=verify/]");
        }else if(item.getVeri().equals("4")) {
            holder.titleView.setText(item.getUserName() + " [img src=v2/]");
        }else if(item.getVeri().equals("5")){
            holder.titleView.setText(item.getUserName() + " [img src=v3/]");
        }else{
            holder.titleView.setText(item.getUserName() );
        }
        // The link text is built only when a user id exists, yet linkView ends up GONE in both
        // branches.
        if(item.getUserId()!=null) {
            String urlString = "<a href=\"" + item.getVideoUrl() + "\">" + item.getVideoUrl() + "</a> ";
            holder.linkView.setText(Html.fromHtml(urlString));
            holder.linkView.setMovementMethod(LinkMovementMethod.getInstance());
            holder.linkView.setVisibility(View.GONE);
        }else{
            holder.linkView.setVisibility(View.GONE);
        }

        // An avatar path starting with "null" skips loading. There is no else branch, so the
        // ImageView is left as it was.
        if (!item.getAvatarUrl().startsWith("null")) {
            Glide.with(context).load(dpLinkPrefix
                    + item.getAvatarUrl()).apply(RequestOptions.circleCropTransform()).circleCrop().into(holder.avatarView);
        }
        // A cover path under Constant.MEDIA_BASE_URL is loaded and shown, or the view is hidden
        // when the path starts with "null".
        if (!item.getStatusText().startsWith("null")) {
            Glide.with(context).load(  Constant.MEDIA_BASE_URL + item.getStatusText() )
                    .into( holder.coverView );
            holder.coverView.setVisibility(View.VISIBLE);
        }else{
            holder.coverView.setVisibility(View.GONE);
        }
        bindClickListeners(holder, item);
    }

    /**
     * Rebinding both listeners on each bind keeps the captured item in step with the holder's
     * current position.
     */
    private void bindClickListeners(VideoFeedHolder holder, VideoDataFeedItem item) {
        bindCaptionClick(holder, item);
        bindAvatarClick(holder, item);
    }

    /**
     * Caption tap uses the same checks, preference lookups and extras as bindAvatarClick.
     */
    private void bindCaptionClick(VideoFeedHolder holder, final VideoDataFeedItem item) {

        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(item.getPosition() == 1 ){

                } else if(item.getUserName() == null || item.getUserName().toLowerCase().equalsIgnoreCase("anonymous")){
                    return;
                }else if(item.getUserName() == null || item.getUserName().equalsIgnoreCase("")){
                    return;
                }

                String name = ISharedPreferenceUtil.getInstance().getString("userName");
                String uname = item.getUserName();
                String userName = uname.substring(0);

                if(name.equals(userName)) {

                } else {
                    Intent profileIntent = new Intent(context, VideoProfileActivity.class);
                    String userId = item.getUserId();
                    String avatarUrl = item.getAvatarUrl();
                    String handle = "@" + item.getUserName();
                    String description = item.getDescription();
                    String points = item.getPoints();
                    String count = item.getCount();
                    String cover = item.getAvatar();

                    profileIntent.putExtra("count", count);
                    profileIntent.putExtra("points", points);
                    profileIntent.putExtra("userId", userId);
                    profileIntent.putExtra("currentUserId", ISharedPreferenceUtil.getInstance().getString("userID"));
                    profileIntent.putExtra("dp", avatarUrl);
                    profileIntent.putExtra("userName", handle);
                    profileIntent.putExtra("description", description);
                    profileIntent.putExtra("cover", cover);
                    profileIntent.putExtra("verify", item.getVeri());
                    context.startActivity(profileIntent);
                }

            }
        });

    }

    @Override
    public void onBindViewHolder(VideoFeedHolder holder, int position) {
        bindView(holder, position);
    }

    @Override
    public VideoFeedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is inflated with attachToRoot false, because RecyclerView adds the view
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.video_charts_card_layout, parent, false);
        return new VideoFeedHolder(view);
    }

    @Override
    public int getItemCount() {
        // Reflects the live list size, so any change to the list must be followed by a notify
        // call.
        return videoList.size();
    }

    @Override
    public long getItemId(int position) {
        // super returns NO_ID, so this adapter provides no stable ids.
        return super.getItemId(position);

    }


    /**
     * Caches the chart row's child views. The ids come from video_charts_card_layout and must
     * match the casts used here.
     */
    protected class VideoFeedHolder extends RecyclerView.ViewHolder {

        TextViewWithImages titleView;
        TextView linkView;
        ImageView avatarView;
        TextView pointsView;
        FeedImageView coverView;
        ConstraintLayout rootLayout;


        public VideoFeedHolder(View view) {
            super(view);
            rootLayout=(ConstraintLayout)view.findViewById(R.id.chart_root_layout);
            titleView = (TextViewWithImages) view.findViewById(R.id.chart_title);
            linkView = (TextView) view.findViewById(R.id.chart_url);
            avatarView = (ImageView) view.findViewById(R.id.chart_icon);
            pointsView=(TextView) view.findViewById(R.id.points_text_view);
            coverView = (FeedImageView) view.findViewById(R.id.chart_vidSection);

        }

    }

}
