/*
 * Builds the rows of a comment list from FeedItem objects. Each row shows the commenter's name
 * with a timestamp, the unescaped comment text and an optional image. The row is aligned right
 * when the item's admin id equals the signed-in user's id, and is styled as a grey bubble
 * otherwise. Tapping the name checks connectivity through isOnline and then either opens the Prof
 * screen for the commenter or shows a bottom sheet that leads to system settings.
 * DownloadImageTask fetches and decodes a bitmap off the main thread for an ImageView.
 */
package sollaro.com.sis;

import sollaro.com.sis.AppUtils.TextViewWithImages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;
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

import com.android.volley.toolbox.ImageLoader;
import com.crowdfire.cfalertdialog.CFAlertDialog;

import java.io.InputStream;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import sollaro.com.sis.ProfileSection.Prof;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;

public class FeedCommentsAdapter2 extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<FeedItem> feedItems;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * A prefs helper is created once, with the activity.
     */
    SharedPrefs sp;


    public FeedCommentsAdapter2(Activity activity, List<FeedItem> feedItems) {
        this.activity = activity;
        this.feedItems = feedItems;
        sp = new SharedPrefs(activity);


    }

    @Override
    public int getCount() {
        // The size comes straight from the list given to the constructor.
        return feedItems.size();
    }

    @Override
    public Object getItem(int location) {
        return feedItems.get(location);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }





    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched once on first use and kept.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call, without a parent, so the incoming convertView is
        // not reused.
        convertView = inflater.inflate(R.layout.comments_item2, null);

        // The loader is taken again from AppController on each call, replacing the field.
        imageLoader = AppController.getInstance().getImageLoader();
        TextViewWithImages name = (TextViewWithImages) convertView.findViewById(R.id.name_comment);
        TextView statusMsg = (TextView) convertView.findViewById(R.id.txtStatusMsg_comment);
        TextView url = (TextView) convertView.findViewById(R.id.txtUrl_comment);
        FeedImageView feedImageView = (FeedImageView) convertView.findViewById(R.id.feedImage1_comment);
        RelativeLayout relative = (RelativeLayout) convertView.findViewById(R.id.relative);

        // getting feed data for the row
        final FeedItem item = feedItems.get(position);

        // tapping the name opens the commenter's profile unless it is the user's own or anonymous
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps skip the profile lookup and show the settings prompt instead.
                if(isOnline()) {
                    final SharedPrefs netPrefs=new SharedPrefs(activity);
                    final String iname=netPrefs.GetUName();
                    // substring(0) returns the whole name, so this is a plain equality check:
                    // tapping the user's own name never opens a profile.
                    if(!iname.equals(item.getName().substring(0))) {
                        // Only comments whose anon flag is 0 open a profile; anonymous ones do
                        // nothing.
                        if (item.getAnon() == 0) {
                            Intent intent = new Intent(activity, Prof.class);
                            // The item's url field supplies the user id, and the other getters
                            // fill the profile extras: desc becomes "desc", Gmemb becomes "col"
                            // and aid becomes "cover".
                            String userId = item.getUrl();
                            String userIdText = "" + userId;
                            String thumb = item.getProfilePic();
                            String statusMsg = "" + item.getName();
                            String pic = item.getDesc();
                            String commenterName = item.getName();
                            String points = item.getPts();
                            String col = item.getGmemb();
                            String coverPic = item.getaid();
                            intent.putExtra("userid", userIdText);
                            intent.putExtra("eid", netPrefs.GetId());
                            intent.putExtra("dp", thumb);
                            // col is padded for display: "7" becomes "  7", while "12" stays "12";
                            // parseInt requires col to be numeric text.
                            if (Integer.parseInt(col) > 9) {
                                intent.putExtra("col", col + "");
                            } else {
                                intent.putExtra("col", "  " + col);
                            }
                            intent.putExtra("pts", points);
                            intent.putExtra("cover", coverPic);
                            intent.putExtra("desc", pic);
                            intent.putExtra("name", "@" + commenterName);
                            intent.putExtra("v", "0");
                            activity.startActivity(intent);

                        }
                    }
                } else{
                    // The bottom sheet's single button opens the device Settings screen through
                    // startActivityForResult with request code 0, then dismisses itself.
                    new CFAlertDialog.Builder(activity)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                            .setTitle("Uh-oh..")
                            .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                            .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                                dialog.dismiss();
                            }).show();
                }
            }
        });
        // The name and timestamp share one line in the form "name • time".
        name.setText(item.getName() + " • " + item.getTimeStamp());

        // Check for empty status message

        if (!TextUtils.isEmpty(item.getStatus())) {
            statusMsg.setText(StringEscapeUtils.unescapeJava(item.getStatus()));
            statusMsg.setVisibility(View.VISIBLE);
        } else {
            // status is empty, remove from view
            statusMsg.setVisibility(View.GONE);
        }
        // Matching the admin id with the user's id marks the user's own comments, which are
        // right-aligned and keep the layout's default look; other comments get the my_message2
        // background and dark grey text.
        String id = item.getAdmin();
        SharedPrefs sp = new SharedPrefs(activity);
        if (id.equals(sp.GetId())) {
            name.setGravity(Gravity.RIGHT);
            statusMsg.setGravity(Gravity.RIGHT);
            relative.setGravity(Gravity.RIGHT);
        } else {

            statusMsg.setBackgroundResource(R.drawable.my_message2);
            statusMsg.setTextColor(Color.parseColor("#424242"));
        }
        // Checking for null feed url
        if (item.getUrl() != null) {
            // The url is wrapped as a clickable anchor, but the view ends up hidden in both
            // branches, so no link is shown.
            url.setText(Html.fromHtml("<a href=\"" + item.getUrl() + "\">"
                    + item.getUrl() + "</a> "));

            // Making url clickable
            url.setMovementMethod(LinkMovementMethod.getInstance());
            url.setVisibility(View.GONE);
        } else {
            // url is null, remove from the view
            url.setVisibility(View.GONE);
        }

        // Images sit under the base URL's "bg/" path, and the item supplies only the file name.
        final String profilePicUrl = BaseUrlFetcher.getBaseUrl() + "bg/";
        final String imagelink = item.getImge();

        // A name starting with "null" means the comment has no image, so the view is hidden.
        // Otherwise the full URL goes to FeedImageView with the shared Volley ImageLoader.
        if (!imagelink.startsWith("null")) {
            feedImageView.setImageUrl(profilePicUrl + imagelink, imageLoader);

            feedImageView.setVisibility(View.VISIBLE);
            // Both observer callbacks are empty, so a load that succeeds or fails changes nothing
            // else in the row.
            feedImageView.setResponseObserver(new FeedImageView.ResponseObserver() {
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
    public boolean isOnline() {
        // Returns true when an active network is connected or in the middle of connecting; with no
        // active network it returns false.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    /**
     * Downloads one image URL on a background thread and sets the decoded bitmap on the given
     * ImageView on the main thread.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                // Any failure to open or decode the stream is printed and leaves the result null.
                InputStream in = new java.net.URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mIcon11;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result from a failed download is passed through, which clears the image.
            bmImage.setImageBitmap(result);
        }
    }
}
