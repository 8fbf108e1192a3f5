/*
 * Fills a ListView with comment rows from a list of FeedItem objects, inflating one comments_item
 * layout per getView call. Each row shows the commenter's name, timestamp and unescaped status
 * text, and loads a round profile picture and an optional attached image from paths under the base
 * URL that BaseUrlFetcher returns. Tapping the name calls isOnline at that moment. When online, it
 * opens the Prof activity with the commenter's details in Intent extras. When offline, it shows a
 * dialog that leads to the system settings screen. The activity given to the constructor is used
 * for inflation, SharedPrefs, connectivity checks and starting activities.
 */
package sollaro.com.sis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;

/**
 * The adapter keeps the caller's list reference rather than a copy. Changes to that list appear
 * once the ListView refreshes, for example after notifyDataSetChanged.
 */
public class FeedCommentsAdapter extends BaseAdapter{
    private Activity activity;
    private LayoutInflater inflater;
    private List<FeedItem> feedItems;

    /**
     * Assigned at construction and assigned again at the start of each getView call, so rows use
     * whatever loader AppController holds at draw time.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    SharedPrefs sp;


    /**
     * The activity must not be null, because getView, isOnline and the click handlers all call
     * system services or startActivity on it.
     */
    public FeedCommentsAdapter(Activity activity, List<FeedItem> feedItems) {
        this.activity = activity;
        this.feedItems = feedItems;
        sp = new SharedPrefs(activity);

    }



    @Override
    public int getCount() {
        return feedItems.size();
    }

    @Override
    public Object getItem(int location) {
        return feedItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only stays tied to the same item while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused, so scrolling rebuilds
        // each row and restarts its image loads. The null root means the ListView does not apply
        // the layout's root layout parameters.
        convertView = inflater.inflate(R.layout.comments_item, null);

        imageLoader = AppController.getInstance().getImageLoader();

        TextView name = (TextView) convertView.findViewById(R.id.name_comment);
        TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp_comment);
        TextView statusMsg = (TextView) convertView
                .findViewById(R.id.txtStatusMsg_comment);
        TextView url = (TextView) convertView.findViewById(R.id.txtUrl_comment);
        ImageView profilePic = (ImageView) convertView.findViewById(R.id.profilePic_comment);

        FeedImageView feedImageView = (FeedImageView) convertView
                .findViewById(R.id.feedImage1_comment);

        final FeedItem item = feedItems.get(position);

        name.setText(item.getName());

        // Calling toString means a null timestamp throws here rather than showing empty text.
        timestamp.setText(item.getTimeStamp().toString());


        name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isOnline()){
                    SharedPrefs sPrefs = new SharedPrefs(activity);
                    String myUserName = sPrefs.GetUName();
                    // substring(0) returns the same characters, so this is a plain equality test
                    // between the stored user name and the commenter's name. When they match, the
                    // tap has no effect.
                    String commenterName = item.getName().substring(0);
                    if (myUserName.equals(commenterName)){
                    }
                    else {
                        // The commenter's details travel as string extras. userid is the item's
                        // url converted to text, so a null url arrives as the text null. cover is
                        // taken from getaid.
                        Intent intent = new Intent(activity, Prof.class);
                        String userid = item.getUrl()+"";
                        String dp = item.getProfilePic();
                        String name = item.getName();
                        String desc = item.getDesc();
                        String username = item.getName();
                        String id = sPrefs.GetId();
                        String pts = item.getPts();
                        String col = item.getGmemb();
                        String cover = item.getaid();

                        intent.putExtra("userid", userid);
                        intent.putExtra("eid", id);
                        intent.putExtra("dp", dp);

                        // single-digit values are padded with two spaces
                        if (Integer.parseInt(col) > 9) {
                            // For example, col "12" is sent as "12" and col "7" is sent as "  7".
                            // A col value that is not a whole number makes parseInt throw
                            // NumberFormatException inside this click handler.
                            intent.putExtra("col", "" + col);
                        } else {
                            intent.putExtra("col", "  " + col);
                        }

                        intent.putExtra("pts", pts);
                        intent.putExtra("cover", cover);
                        intent.putExtra("desc", desc);
                        // The profile screen receives the name with an @ prefix, so user1 arrives
                        // as @user1.
                        intent.putExtra("name", "@" + username);
                        activity.startActivity(intent);
                    }

                }else {
                    // The dialog cannot be closed by back or an outside tap. Its button starts the
                    // system Settings screen.
                    new LovelyStandardDialog(activity)
                            .setTopColorRes(R.color.colorPrimary)
                            .setIcon(R.drawable.inf)
                            .setButtonsColorRes(R.color.colorPrimary)
                            .setTitle("Uh-oh..")
                            .setCancelable(false)
                            .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                            .setPositiveButton("OKAY", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                                }
                            })
                            .show();

                }
            }
        });

        // Chcek for empty status message
        if (!TextUtils.isEmpty(item.getStatus())) {
            // unescapeJava turns escape sequences stored in the text, such as a backslash followed
            // by n, into the real characters before display.
            statusMsg.setText(StringEscapeUtils.unescapeJava(item.getStatus()));
            statusMsg.setVisibility(View.VISIBLE);
        } else {
            // status is empty, remove from view
            statusMsg.setVisibility(View.GONE);
        }

        // Checking for null feed url
        if (item.getUrl() != null) {
            url.setText(Html.fromHtml("<a href=\"" + item.getUrl() + "\">"
                    + item.getUrl() + "</a> "));

            // Making url clickable
            url.setMovementMethod(LinkMovementMethod.getInstance());
            url.setVisibility(View.GONE);
            
        } else {
            // url is null, remove from the view
            url.setVisibility(View.GONE);
        }

        // user profile pic
        if (!item.getProfilePic().startsWith("null"))

        {
            // A profile picture value that starts with the text null selects a fixed external
            // placeholder image. Any other value is treated as a file name under sdp/ of the base
            // URL, so abc.jpg loads from the base URL followed by sdp/abc.jpg. A null reference
            // throws at the startsWith check.
            ImageUtil.displayRoundImage(profilePic, BaseUrlFetcher.getBaseUrl() + "sdp/" + item.getProfilePic(), null);
        }
        else
            {
                ImageUtil.displayRoundImage(profilePic, "https://s9.postimg.org/3yhhrk0rz/batman.jpg", null);
            }

        // Feed image
        if (!item.getImge().startsWith("null")) {
            // Attached images resolve under bg/ of the base URL and load through the Volley
            // ImageLoader inside FeedImageView. A value starting with null hides the image view
            // instead.
            feedImageView.setImageUrl(BaseUrlFetcher.getBaseUrl() + "bg/" + item.getImge(), imageLoader);
            feedImageView.setVisibility(View.VISIBLE);
            feedImageView
                    .setResponseObserver(new FeedImageView.ResponseObserver() {
                        @Override
                        public void onError() {
                        }

                        @Override
                        public void onSuccess() {
                        }
                    });


        } else {
            feedImageView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Opens the URL stream on a background thread, decodes it into a Bitmap, and sets the result
     * on the given ImageView on the UI thread. If any exception occurs, the result is null and the
     * ImageView is cleared.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            // Only the first URL passed to execute is used.
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }

    /**
     * Returns true while a network is connected or still connecting, so a tap can proceed before
     * the link is usable. No active network gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

}
