/*
 * Fills a ListView with users, each row showing the name, a circle-cropped profile picture, an
 * optional cover image and a block button. Tapping the name opens that user's profile screen
 * unless the name matches the signed-in user's stored name. Tapping block sends a block request
 * through the activity-scoped FeedViewModel and shows the server's reply in a dialog. The profile
 * picture base link is read from preferences once, in the constructor.
 */
package sollaro.com.sis.FeedSectionNSegregated.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.Constant;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedSectionNSegregated.activity.FeedProfileActivity;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.FeedSectionNSegregated.viewModel.FeedViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

public class LikeFeedAdapter extends BaseAdapter {
    private AppCompatActivity activity;
    private LayoutInflater inflater;
    private List<FeedItem> items;
    /**
     * Base link for profile pictures; each row appends the item's picture path to it.
     */
    private String dpLink;

    public LikeFeedAdapter(AppCompatActivity activity, List<FeedItem> items) {
        this.activity = activity;
        this.items = items;
        dpLink = ISharedPreferenceUtil.getInstance().getString("dplink");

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and convertView is not reused.
        @SuppressLint("InflateParams") View convertViewLocal = inflater.inflate(R.layout.like_feed_item, null);

        TextView name = (TextView) convertViewLocal.findViewById(R.id.emailIdTV);
        TextView userId = (TextView) convertViewLocal.findViewById(R.id.mobileno);
        ImageView dpDrawee = (ImageView) convertViewLocal.findViewById(R.id.dp);
        Button blockBtn = (Button) convertViewLocal.findViewById(R.id.blockBtn);
        FeedImageView coverDrawee = (FeedImageView) convertViewLocal
                .findViewById(R.id.coverDrawee);


        final FeedItem item = items.get(position);


        name.setText(item.getName());


        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getUserType() != 1 && (!(item.getName().toLowerCase().equalsIgnoreCase("anonymous")) && TextUtils.isEmpty(item.getName()))) {
                }
            }
        });
        blockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends its own request, and the reply is handled by showDialog.
                submitRequest(item.getUserId() + "");

            }
        });
        // replaces the listener set above
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The profile opens for any user type as long as the name differs from the
                    // stored user name; any exception, such as from a null name or a count that is
                    // not a number, ends in the error toast.
                    if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(item.getName().substring(0))) {


                        Intent intent = new Intent(activity, FeedProfileActivity.class);

                        String profileUserId = item.getUserId() + "";
                        String profileName = item.getName();
                        String profileDesc = item.getDescription();
                        String profilePoints = item.getPoints();
                        String profileCount = item.getCount();


                        intent.putExtra("userId", profileUserId);
                        intent.putExtra("currentUserId", ISharedPreferenceUtil.getInstance().getString("userID"));
                        intent.putExtra("description", profileDesc);
                        intent.putExtra("verify", "0");
                        // The name is passed without an "@" prefix, and no picture or cover extras
                        // are sent.
                        intent.putExtra("userName", profileName);

                        intent.putExtra("description", profileDesc);
                        // Counts of 9 or less get two leading spaces, so "3" becomes "  3"; larger
                        // counts are sent unchanged.
                        if (Integer.parseInt(profileCount) > 9) {

                            intent.putExtra("count", profileCount + "");
                        } else {
                            intent.putExtra("count", "  " + profileCount);
                        }
                        intent.putExtra("points", profilePoints);


                        activity.startActivity(intent);

                    }
                } catch (Exception e) {
                    Toast.makeText(activity, "Some error occurred", Toast.LENGTH_SHORT).show();
                }

            }
        });


        // The user id is set as a link, but the view is hidden in both branches.
        if (item.getUserId()
                != null) {


            userId.setText(Html.fromHtml("<a href=\""
                    + item.getUserId() + "\">" + item.getUserId()
                    + "</a> "));

            // Making url clickable
            userId.setMovementMethod(LinkMovementMethod.getInstance());
            userId.setVisibility(View.GONE);
        } else {
            // url is null, remove from the view
            userId.setVisibility(View.GONE);
        }
        // Glide crops the picture to a circle and skips its fade-in animation.
        Glide.with(activity).load(dpLink + item.getProfilePic()).apply(RequestOptions.circleCropTransform()).dontAnimate().into(dpDrawee);


        // An image value that begins with "null" hides the cover; otherwise the path is appended
        // to the feed image base URL.
        if (!item.getImage().startsWith("null")) {
            Glide.with(activity).load(Constant.FEED_IMAGE_URL + item.getImage()).into(coverDrawee);

            // Feed image
            coverDrawee.setVisibility(View.VISIBLE);
        } else {
            coverDrawee.setVisibility(View.GONE);
        }
        return convertViewLocal;
    }


    // Sends a block request for the given user and shows the server's reply
    private void submitRequest(String blockedUserId) {
        // The request holds the target id, the signed-in user's id under "uname", and the session
        // token from MemeKernel.
        Map<String, String> map = new HashMap<>();
        map.put("id", blockedUserId);
        map.put("uname", ISharedPreferenceUtil.getInstance().getString("userID"));
        map.put("token", MemeKernel.getInstance().getToken());
        // ViewModelProvider(activity) returns the activity's FeedViewModel, and observing with the
        // activity as owner ties the reply callback to the activity's lifecycle.
        new ViewModelProvider(activity).get(FeedViewModel.class).blockUser(map).observe(activity, reply -> showDialog(reply));
    }

    /**
     * A null reply shows nothing; otherwise the reply text becomes the dialog's message.
     */
    private void showDialog(String reply) {
        if (reply != null) {
            new LovelyStandardDialog(activity)
                    .setTopColorRes(R.color.background_circles)
                    .setIcon(R.drawable.link_icon)
                    .setButtonsColorRes(R.color.background_circles)
                    .setTitle("Meme Chat")
                    .setMessage(reply)
                    .setPositiveButton("OKAY", new View.OnClickListener() {
                        // The OKAY handler does no work of its own.
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        }
    }

}
