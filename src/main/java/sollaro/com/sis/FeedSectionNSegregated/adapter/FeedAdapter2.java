/*
 * Fills a ListView with feed posts, each row showing the poster's name and time, the status text
 * and an optional image, aligned right when the sender is the signed-in user. Tapping the name
 * line opens that poster's profile screen with their details passed as extras. This happens only
 * when the device is online, the poster's name differs from the current user's and the poster's
 * user type is 0. The current user's id and name are read from preferences once, in the
 * constructor, and are used both for the alignment test and for the profile check.
 */
package sollaro.com.sis.FeedSectionNSegregated.adapter;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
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
import sollaro.com.sis.FeedSectionNSegregated.activity.FeedProfileActivity;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.R;

public class FeedAdapter2 extends BaseAdapter {
    private AppCompatActivity activity;
    /**
     * Read once when the adapter is built, so later changes to the stored values are not seen by
     * this adapter.
     */
    private String currentUserId, currentUserName;
    private LayoutInflater inflater;
    private List<FeedItem> items;

    public FeedAdapter2(AppCompatActivity activity, List<FeedItem> feedItems) {
        this.activity = activity;
        this.items = feedItems;
        currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
        currentUserName = ISharedPreferenceUtil.getInstance().getString("userName");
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

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched once and kept, but every call still inflates a fresh row and
        // ignores convertView, so rows are not recycled.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View convertViewLocal = inflater.inflate(R.layout.feed_item, null);


        TextViewWithImages headline = (TextViewWithImages) convertViewLocal.findViewById(R.id.timestamp);
        TextView textContent = (TextView) convertViewLocal
                .findViewById(R.id.txtStatusMsg);
        TextView url = (TextView) convertViewLocal.findViewById(R.id.txtUrl);
        FeedImageView feedImageContent = (FeedImageView) convertViewLocal
                .findViewById(R.id.feedImage2);
        RelativeLayout feedItemMainBody = (RelativeLayout) convertViewLocal
                .findViewById(R.id.msg_time_layout);

        final FeedItem item = items.get(position);

        headline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When there is no connection, the tap shows the no-internet sheet instead of
                // opening a profile.
                boolean network = CheckInternet.isConnected(activity);
                if (network) {
                    try {
                        // Any exception in this block, such as from a null name or a count that is
                        // not a number, ends in the short error toast rather than a crash.
                        if (!currentUserName.equals(item.getName().substring(0))) {
                            if (item.getUserType() ==0) {

                                Intent intent = new Intent(activity, FeedProfileActivity.class);

                                String profileUserId = item.getUserId() + "";
                                String profileDp = item.getProfilePic();
                                String profileDesc = item.getDescription();
                                String profileName = item.getName();
                                String profilePoints = item.getPoints();
                                String profileCount = item.getCount();
                                String coverPic = item.getCoverPic();

                                intent.putExtra("userId", profileUserId);
                                intent.putExtra("currentUserID", currentUserId);
                                intent.putExtra("dp", profileDp);

                                // Counts of 9 or less get two leading spaces, so "7" is sent as "
                                // 7" while "12" is sent unchanged; a count that is not a number
                                // throws and reaches the toast below.
                                if (Integer.parseInt(profileCount) > 9) {

                                    intent.putExtra("count", profileCount + "");
                                } else {
                                    intent.putExtra("count", "  " + profileCount);
                                }
                                intent.putExtra("points", profilePoints);
                                intent.putExtra("cover", coverPic);
                                intent.putExtra("description", profileDesc);
                                // The profile screen receives the name with an "@" prefix, and
                                // verify is sent as "0".
                                intent.putExtra("userName", "@" + profileName);
                                intent.putExtra("verify", "0");

                                activity.startActivity(intent);

                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(activity, "Some error occurred", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    CustomDialogBox.showNoInternetSheet(activity);

                }
            }
        });

        // The header reads name, a bullet, then the timestamp, for example "name • time".
        headline.setText(item.getName() + " \u2022 " + item.getTimeStamp());


        if (!TextUtils.isEmpty(item.getStatus())) {
            textContent.setText(CustomStringEscapeUtils.unescape(item.getStatus()));
            textContent.setVisibility(View.VISIBLE);
        } else {
            // status is empty, remove from view
            textContent.setVisibility(View.GONE);
        }


        // Own posts are pushed to the right; other posts keep the default alignment but get the
        // white rounded background and dark grey text.
        if (item.getSenderId().equals(currentUserId)) {
            headline.setGravity(Gravity.RIGHT);
            textContent.setGravity(Gravity.RIGHT);
            feedItemMainBody.setGravity(Gravity.RIGHT);
        } else {
            textContent.setBackgroundResource(R.drawable.white_border_radius);
            textContent.setTextColor(Color.parseColor("#424242"));

        }

        // A link to the user id is set up here, but the url view is hidden in both branches, so it
        // does not show in the row.
        if (item.getUserId()
                != null) {

            // Making url clickable
            url.setText(Html.fromHtml("<a href=\""
                    + item.getUserId() + "\">" + item.getUserId()
                    + "</a> "));
            url.setMovementMethod(LinkMovementMethod.getInstance());
            url.setVisibility(View.GONE);
        } else {
            // url is null, remove from the view
            url.setVisibility(View.GONE);
        }


        // Checking for null feed url
        if (!item.getImage().startsWith("null")) {

            Glide.with(activity).load(Constant.FEED_IMAGE_URL + item.getImage()).into(feedImageContent);

            // Feed image
            feedImageContent.setVisibility(View.VISIBLE);
        } else {
            feedImageContent.setVisibility(View.GONE);

        }
        return convertViewLocal;
    }
}
