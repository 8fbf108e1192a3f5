/*
 * Backs a ListView with GroupDataFeedItems shown as chat-style rows: a name joined to extra text
 * by a bullet, an unescaped message body, and an optional cover image. getView inflates a new
 * feed_item row on each call, points the adapter's view fields at that row's views and fills them.
 * It then calls setProfileClickListener, which reads nameText and so must run after those fields
 * are set. The signed-in user's id and name are read from preferences once in the constructor.
 * They are used both to right-align the user's own posts and for the check on a profile tap.
 */
package sollaro.com.sis.Groups.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.util.List;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.Constant;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.Groups.activity.GroupProfileActivity;
import sollaro.com.sis.Groups.dataModel.GroupDataFeedItems;
import sollaro.com.sis.R;

public class GroupPostListAdapter extends BaseAdapter{
    private AppCompatActivity activity;
    private LayoutInflater inflater;
    private List<GroupDataFeedItems> items;
    /**
     * Row views are adapter fields rather than per-row holders, so they point only at the views of
     * the row built by the latest getView call.
     */
    private RelativeLayout container;
    private TextViewWithImages nameText;
    private TextView bodyText, linkText;
    private FeedImageView coverImage;
    private String currentUserId, currentUserName;

    public GroupPostListAdapter(AppCompatActivity activity, List<GroupDataFeedItems> items) {
        this.activity = activity;
        this.items = items;
        // Read once here, so a change to these preferences after construction is not seen until a
        // new adapter is made.
        this.currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
        this.currentUserName = ISharedPreferenceUtil.getInstance().getString("userName");
    }

    /**
     * Attaches a profile-opening listener to whatever nameText currently points at, capturing the
     * given item; getView calls it right after looking up that row's views.
     */
    private void setProfileClickListener(GroupDataFeedItems items) {
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no connection, a no-internet sheet is shown instead of the profile.
                if(CheckInternet.isConnected(activity)) {
                    try {
                        String userName, description, userId, dp, cover, points;

                        // The profile opens only for another user's name and only when getOffset
                        // is 0. Unlike the RecyclerView adapters, there is no anonymous-name check
                        // here.
                        if (!currentUserName.equals(items.getName().substring(0)) && (items.getOffset() == 0)) {
                            Intent intent = new Intent(activity, GroupProfileActivity.class);
                            userId = "" + items.getBannerUrl();
                            dp = items.getPrivacy();
                            description = items.getDesc();
                            userName = items.getName();
                            points = items.getOwnerId();
                            String count = items.getLastUpdated();
                            cover = items.getImageUrl();

                            intent.putExtra("userId", userId);
                            intent.putExtra("currentUserId", currentUserId);

                            intent.putExtra("dp", dp);
                            // Counts of 9 or less get two leading spaces, e.g. "7" becomes "  7"
                            // while "12" stays "12". A count that is not an integer throws
                            // NumberFormatException, which is caught below as the error toast.
                            if (Integer.parseInt(count) > 9) {
                                intent.putExtra("count", "" + count);
                            } else {
                                intent.putExtra("count", "  " + count);
                            }
                            intent.putExtra("points", points);
                            intent.putExtra("cover", cover);
                            intent.putExtra("description", description);
                            // The @ prefix is added here, so userName itself holds the bare name.
                            intent.putExtra("userName", "@" + userName);
                            intent.putExtra("value", "0");
                            activity.startActivity(intent);

                        }
                    } catch (Exception ex) {
                        Toast.makeText(activity, "Some error occurred", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    CustomDialogBox.showNoInternetSheet(activity);
                }
            }
        });

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched on first use and then reused.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is replaced by a fresh inflation on every call. No state carries over from
        // an earlier row, so the gravity and background set below need no reset.
        convertView = inflater.inflate(R.layout.feed_item, null);

        nameText = convertView.findViewById(R.id.name);
        bodyText = convertView.findViewById(R.id.txtStatusMsg);
        linkText = convertView.findViewById(R.id.txtUrlHelper);
        coverImage = convertView.findViewById(R.id.cover_image);
        container = convertView.findViewById(R.id.feed_item_container);

        // getting feed data for the row
        GroupDataFeedItems item = items.get(position);

        // Joins the name and getPhotoUrl with a bullet, e.g. "abc" and "x" give "abc • x".
        nameText.setText(item.getName() + " " + "\u2022" + " " + item.getPhotoUrl());

        // Chcek for message
        if (!TextUtils.isEmpty(item.getAdmin())) {
            // The message from getAdmin is unescaped before display.
            bodyText.setText(CustomStringEscapeUtils.unescape(item.getAdmin()));
            bodyText.setVisibility(View.VISIBLE);
        } else {
            // message is null
            bodyText.setVisibility(View.GONE);
        }

        // Rows whose getSourceName equals the current user's id are the user's own; a null source
        // name throws here.
        if (item.getSourceName().equals(currentUserId)) {
            // the current user's own posts are aligned to the right
            nameText.setGravity(Gravity.RIGHT);
            bodyText.setGravity(Gravity.RIGHT);
            container.setGravity(Gravity.RIGHT);
        } else {
            // Other users' rows get the rounded chat background and dark grey text.
            bodyText.setBackgroundResource(R.drawable.chat_bg_rounded);
            bodyText.setTextColor(Color.parseColor("#424242"));
        }

        // Checking for null link
        if (item.getBannerUrl() != null) {
            linkText.setText(Html.fromHtml("<a href=\""
                    + item.getBannerUrl()
                    + "\">"
                    + item.getBannerUrl() + "</a> "));

            // making it link clickable
            linkText.setMovementMethod(LinkMovementMethod.getInstance());
            linkText.setVisibility(View.GONE);
        } else {
            // link is null, remove from the view
            linkText.setVisibility(View.GONE);
        }

        // The cover is shown only when the path from getMemberCountAlt does not start with the
        // text "null".
        if (! item.getMemberCountAlt().startsWith("null")) {
            Glide
                    .with(activity)
                    .load(Constant.IMAGE_BASE_URL + item.getMemberCountAlt())
                    .into(coverImage);
            coverImage.setVisibility(View.VISIBLE);
        } else {
            coverImage.setVisibility(View.GONE);
        }

        // Must follow the findViewById calls above, because the listener attaches to the nameText
        // field just set for this row.
        setProfileClickListener(item);

        return convertView;
    }
}
