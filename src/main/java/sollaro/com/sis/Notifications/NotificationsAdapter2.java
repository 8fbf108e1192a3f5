/*
 * Shows a list of notification rows, each a FeedItem with a title, a description and an optional
 * image. Binding sets the text and image, then attaches click listeners. A description tap opens a
 * group chat or a single post, by item type, and only when a connection is available. A title tap
 * opens the item's link, either in an external app or in the in-app web view. Because rows are
 * recycled, each bind replaces or clears the listeners set by the previous one.
 */
package sollaro.com.sis.Notifications;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.Constant;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedSectionNSegregated.activity.SingeMemeActivity;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.Groups.activity.ExtendedNotificationChatActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.Settings.AppWebViewActivity;

public class NotificationsAdapter2 extends RecyclerView.Adapter<NotificationsAdapter2.NotificationViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes show up only after
     * the adapter is notified.
     */
    private List<FeedItem> items;
    private AppCompatActivity activity;

    public NotificationsAdapter2(AppCompatActivity activity, List<FeedItem> feedItems) {
        this.activity = activity;
        this.items = feedItems;
    }

    @Override
    public void onBindViewHolder(final NotificationViewHolder notificationViewHolder, int i) {
        bindData(notificationViewHolder, i);
    }

    private void bindData(final NotificationViewHolder notificationViewHolder, int i) {
        final FeedItem item = items.get(i);
        String title = item.getTitle();

        // Both branches set the full title, so length makes no difference to what is shown.
        if (title.length() > 38) {

            notificationViewHolder.titleView.setText(title);

        } else {

            notificationViewHolder.titleView.setText(title);
        }

        notificationViewHolder.descView.setText(item.getDescription());

        bindActions(notificationViewHolder, item);

        // The link is rendered as a clickable HTML anchor, but linkView ends up GONE in both
        // branches.
        if (item.getUrl() != null) {
            notificationViewHolder.linkView.setText(Html.fromHtml("<a href=\"" + item.getUrl() + "\">" + item.getUrl() + "</a> "));
            notificationViewHolder.linkView.setMovementMethod(LinkMovementMethod.getInstance());

            notificationViewHolder.linkView.setVisibility(View.GONE);
        } else {
            notificationViewHolder.linkView.setVisibility(View.GONE);
        }

        // The image field arrives as text; values starting with "null" mean no image and hide the
        // view. getFeedImage() itself must not be null.
        if(!item.getFeedImage().startsWith("null")) {
            // The stored value is a path appended to Constant.IMAGE_URL. For example, "a.jpg"
            // loads the prefix followed by "a.jpg".
            com.bumptech.glide.Glide.with(activity).
                load(Constant.IMAGE_URL + item.getFeedImage()).
                into(notificationViewHolder.mediaView);

            notificationViewHolder.mediaView.setVisibility(View.VISIBLE);
        }
        else
            notificationViewHolder.mediaView.setVisibility(View.GONE);
    }

    /**
     * The two listeners go on different views, description and title, so their order does not
     * matter.
     */
    private void bindActions(NotificationViewHolder vh, FeedItem item) {
        setOpenClick(vh, item);
        setLinkClick(vh, item);
    }

    private void setLinkClick(NotificationViewHolder vh, final FeedItem item) {
        // Clearing first stops a recycled row from keeping the previous item's title listener. If
        // getLink() is null or lacks "http", the catch or the if leaves the title inert.
        vh.titleView.setOnClickListener(null);
        try {
            if (item.getLink().contains("http")) {
                // A listener from an earlier bind is cleared above. For rows whose link lacks
                // "http", the title is left without a listener.
                vh.titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.getLink().contains("http")) {
                            // Own links open externally, all others in the in-app web view
                            if (item.getLink().contains("http://portal.example") || item.getLink().contains("https://portal.example")) {

                                // ACTION_VIEW hands the URL to whichever installed app handles it,
                                // usually a browser.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));

                            } else {
                                Toast toast = Toast.makeText(activity, "Loading...", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                // Non-matching links are passed as the "link" extra to the in-app
                                // web view, after a short centred toast.
                                Intent notifViewIntent = new Intent(activity, AppWebViewActivity.class);
                                notifViewIntent.putExtra("link", item.getLink());
                                activity.startActivity(notifViewIntent);
                            }
                        }
                    }
                });
            }

        } catch (Exception e) {

        }
    }

    /**
     * Replaced on every bind, so a recycled row never opens the previous item. Offline taps do
     * nothing. Type "8" opens the chat screen, and any other type opens the single-meme screen.
     * Both read getGid() into the "gid" extra, and a value of 0 starts nothing.
     */
    private void setOpenClick(final NotificationViewHolder vh, final FeedItem item) {
        vh.descView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CheckInternet.isConnected(activity)) {


                    Intent intent;

                    if (item.getType().equals("8")) {
                        intent = new Intent(activity, ExtendedNotificationChatActivity.class);
                        int gId = item.getGid();

                        if (gId != 0) {
                            intent.putExtra("gid", gId);
                            activity.startActivity(intent);
                        }
                    } else {
                        intent = new Intent(activity, SingeMemeActivity.class);
                        int mid = item.getGid();

                        if (mid != 0) {
                            intent.putExtra("gid", mid);
                            activity.startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // Inflated with attachToRoot false, as RecyclerView adds the row view itself.
        View view = layoutInflater.inflate(R.layout.book_list_row_notif, viewGroup, false);

        return new NotificationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Looks up each row's views once when the row is inflated, so bindData can reuse them on every
     * rebind.
     */
    protected class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView linkView;
        ImageView iconView;
        TextView descView;
        FeedImageView mediaView;

        public NotificationViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.xyz);
            linkView = (TextView) v.findViewById(R.id.linkView);
            iconView = (ImageView) v.findViewById(R.id.meme_header);
            descView = (TextView) v.findViewById(R.id.xyz2);
            mediaView = (FeedImageView) v.findViewById(R.id.media);
        }
    }
}
