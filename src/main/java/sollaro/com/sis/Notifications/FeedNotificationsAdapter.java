/*
 * Builds one row per notification for a ListView: a bold leading name, the rest of the message, a
 * grey time stamp, a round profile picture, a preview image and an optional feed image. When
 * online, a tap on the preview routes by the item's type code to an activity or a bottom-sheet
 * fragment. A tap on the profile picture opens another user's profile, or a settings prompt when
 * offline. Each row view is inflated fresh, and per-row data comes only from its FeedItem. Several
 * instance fields are still overwritten on every getView call.
 */
package sollaro.com.sis.Notifications;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.toolbox.ImageLoader;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppController;
import sollaro.com.sis.ExtendedNotifChat;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.ImageUtil;
import sollaro.com.sis.ProfileSection.activity.Prof_NotActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;
import sollaro.com.sis.FeedSectionNSegregated.activity.SingeMemeActivity;
import sollaro.com.sis.VideoCommentsSection.fragment.VideoCommentBottomSheetFragment;
import sollaro.com.sis.Videos.activity.SingleVideoActivityNew;
import sollaro.com.sis.NotificationComment.ImageNotification.ImageNotificationFragment;
import sollaro.com.sis.NotificationComment.videoNotification.VideoNotificationFragment;

/**
 * Adapter over feedItems, held by reference; it reads the list but never changes it.
 */
public class FeedNotificationsAdapter extends BaseAdapter {
    /**
     * Has to be a FragmentActivity for type 21 and types 23 to 26, because those taps cast it to
     * reach the support fragment manager.
     */
    private Activity activity;
    private LayoutInflater inflater;
    private List<FeedItem> feedItems;
    /**
     * Set once here and fetched again at the start of every getView.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
/**
 * Rewritten by every getView, so it only holds the name of the row bound most recently.
 */
String nameText,final2;
SharedPrefs sp;
SharedPreferences preferences;
    /**
     * Prefix read from default preferences on each getView and joined with getDislikes() to build
     * the preview URL; it is "" when the key is unset.
     */
    String imglink;

    public FeedNotificationsAdapter(Activity activity, List<FeedItem> feedItems) {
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
        // Ids are positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on every call and convertView is never reused, so nothing from an
        // earlier row carries over. With a null parent, the row root's layout params from XML are
        // not applied.
        convertView = inflater.inflate(R.layout.notifications_item, null);

        imageLoader = AppController.getInstance().getImageLoader();
        TextView name = (TextView) convertView.findViewById(R.id.name_comment);
        TextView txtUrl = (TextView) convertView.findViewById(R.id.txtUrl_comment);
        ImageView profilePic = (ImageView) convertView.findViewById(R.id.profilePic_comment);

        ImageView coverpic = (ImageView) convertView.findViewById(R.id.seconddp);

        FeedImageView feedImageView = (FeedImageView) convertView
                .findViewById(R.id.feedImage1_comment);

        // Read on each call, so a change to "imglink" or "dplink" shows on the next rows bound.
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        imglink = preferences.getString("imglink", "");
        // getting feed data for the row
        final FeedItem item = feedItems.get(position);


        nameText = item.getName();

        // The name must contain a space: with none, indexOf gives -1 and substring(0, -1) throws.
        // Example: "sam commented here" gives firstName "sam" and messageText " commented here",
        // which keeps its leading space.
        int first=nameText.indexOf(" ");


        String firstName = nameText.substring(0, first);

        String messageText = nameText.substring(first, nameText.length());
        messageText = StringEscapeUtils.unescapeJava(messageText);


        name.setText(Html.fromHtml("<b>" + firstName + "</b> " + messageText + " <font color='#9E9E9E'>" + item.getTimeStamp() + "</font>"));


        // Splits at the first space into at most two parts, so arr[0] is the same token as
        // firstName; the profile tap compares it with the signed-in user name.
        final String[] arr = item.getName().split(" ", 2);


        coverpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Offline taps on the preview do nothing; only the profile picture shows the
                // offline dialog.
                if (isOnline()) {

                    // Type codes are compared as strings; any code not matched by a branch below
                    // falls through to SingeMemeActivity.
                    if (item.getType().equals("8") || item.getType().equals("15")) {


                        SharedPrefs sp = new SharedPrefs(activity);


                        Intent intent = new Intent(activity, ExtendedNotifChat.class);
                        // aid must be a decimal integer or parseInt throws NumberFormatException;
                        // an aid of 0 builds the intent but starts nothing.
                        int mid = Integer.parseInt(item.getaid());
                        intent.putExtra("gid", mid);

                        if (mid != 0) {
                            activity.startActivity(intent);
                        }
                    }
                    else if (item.getType().equals("19")||item.getType().equals("20")||item.getType().equals("22")) {

                        SharedPrefs sp = new SharedPrefs(activity);


                        Intent intent = new Intent(activity, SingleVideoActivityNew.class);
                        int mid = Integer.parseInt(item.getaid());
                        intent.putExtra("gid", mid);

                        if (mid != 0) {
                            activity.startActivity(intent);
                        }
                    }
                    else if (item.getType().equals("21")) {


                        //Start Bottom Sheet Comments Fragment*****************************************************

                        int mid = Integer.parseInt(item.getaid());
                        if(mid!=0) {
                            Bundle fragmentBundle = new Bundle();
                            // mid goes in as a string and fromOneVideo as "0". No activity starts:
                            // the comments open in a bottom sheet over the current screen.
                            fragmentBundle.putString("mid", String.valueOf(mid));
                            fragmentBundle.putString("fromOneVideo","0");
                            VideoCommentBottomSheetFragment videoCommentBottomSheetFragment = new VideoCommentBottomSheetFragment();
                            videoCommentBottomSheetFragment.setArguments(fragmentBundle);
                            videoCommentBottomSheetFragment.show(((FragmentActivity)activity).getSupportFragmentManager(), videoCommentBottomSheetFragment.getTag());

                        }
                        //End Bottom Sheet Comments Fragment*******************************************************


                    }
                    else if(item.getType().equals("23")){

                        // Types 23 and 25 pass only the comment id to the image fragment, and 24
                        // and 26 to the video fragment. aid is not parsed on these paths, so a
                        // non-numeric aid does not matter here.
                        Bundle fragmentBundle = new Bundle();

                        fragmentBundle.putString("commentID", item.getCommentID());

                        ImageNotificationFragment imageNotificationFragment = new ImageNotificationFragment();
                        imageNotificationFragment.setArguments(fragmentBundle);
                        imageNotificationFragment.show(((FragmentActivity)activity).getSupportFragmentManager(), imageNotificationFragment.getTag());


                    }
                    else if(item.getType().equals("24")){

                        Bundle fragmentBundle = new Bundle();

                        fragmentBundle.putString("commentID", item.getCommentID());

                        VideoNotificationFragment imageNotificationFragment = new VideoNotificationFragment();
                        imageNotificationFragment.setArguments(fragmentBundle);
                        imageNotificationFragment.show(((FragmentActivity)activity).getSupportFragmentManager(), imageNotificationFragment.getTag());


                    }
                    else if(item.getType().equals("25")){

                        Bundle fragmentBundle = new Bundle();

                        fragmentBundle.putString("commentID", item.getCommentID());
                        ImageNotificationFragment imageNotificationFragment = new ImageNotificationFragment();
                        imageNotificationFragment.setArguments(fragmentBundle);
                        imageNotificationFragment.show(((FragmentActivity)activity).getSupportFragmentManager(), imageNotificationFragment.getTag());


                    }
                    else if(item.getType().equals("26")){

                        Bundle fragmentBundle = new Bundle();

                        fragmentBundle.putString("commentID", item.getCommentID());

                        VideoNotificationFragment imageNotificationFragment = new VideoNotificationFragment();
                        imageNotificationFragment.setArguments(fragmentBundle);
                        imageNotificationFragment.show(((FragmentActivity)activity).getSupportFragmentManager(), imageNotificationFragment.getTag());


                    }

                    else {

                        SharedPrefs sp = new SharedPrefs(activity);


                        Intent intent = new Intent(activity, SingeMemeActivity.class);
                        int mid = Integer.parseInt(item.getaid());
                        intent.putExtra("gid", mid);

                        if (mid != 0) {
                            activity.startActivity(intent);
                        }

                    }


                }
            }
        });
        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline()) {
                    SharedPrefs sp = new SharedPrefs(activity);


                    // the own profile opens nothing here
                    if (!sp.GetUName().equals(arr[0])) {

                        // Type 7 rows open nothing, even for other users.
                        if(!item.getType().equals("7")) {
                            Intent intent = new Intent(activity, Prof_NotActivity.class);
                            // Concatenating "" turns getUrl() into a String, so a null reaches the
                            // intent as "null".
                            String name = item.getUrl() + "";
                            String username = item.getName();
                            // Recomputes the first token and prefixes "@", so "sam commented here"
                            // gives "@sam"; like the display code, it needs a space in the name.
                            String un = "@" + username.substring(0, username.indexOf(" "));
                            intent.putExtra("userid", name);
                            intent.putExtra("eid", sp.GetId());
                            intent.putExtra("name", un);
                            activity.startActivity(intent);
                        }
                    }
                }
                else {
                    new CFAlertDialog.Builder(activity)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                            .setTitle("Uh-oh..")
                            .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                            .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) ->  {
                                // Opens the system Settings screen with request code 0 before
                                // dismissing the sheet.
                                activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);

                                dialog.dismiss();
                            }).show();


                }
            }
        });

        TextUtils.isEmpty(item.getStatus());

        // user profile pic

        if(!item.getProfilePic().startsWith("null")) {

            ImageUtil.displayRoundImage(profilePic, preferences.getString("dplink","")+item.getProfilePic(), null);


            // A preview whose file name ends in .mp4 shows a fixed play icon from the image server
            // instead of the file. Other names load from imglink plus the name, with the logas
            // drawable shown until Picasso finishes.
            if(item.getDislikes().endsWith(".mp4")){
                final String uri = BaseUrlFetcher.getImageServerUrl() + "play.png";
                Picasso.get().load(uri).placeholder(R.drawable.logas).into(coverpic);
            }
            else {
                Picasso.get()
                        .load(imglink + item.getDislikes())
                        .placeholder(R.drawable.logas)
                        .into(coverpic);

            }

        }
        else{
            // Fixed default avatar from the image server.
            ImageUtil.displayRoundImage(profilePic, BaseUrlFetcher.getImageServerUrl() + "batman.jpg", null);
        }


        // Feed image
        if (!item.getImge().startsWith("null")) {
            feedImageView.setImageUrl(BaseUrlFetcher.getImageServerUrl() + "bg/" + item.getImge(), imageLoader);
            feedImageView.setVisibility(View.VISIBLE);

            feedImageView.setResponseObserver(new FeedImageView.ResponseObserver() {
                @Override
                public void onError() {
                }

                @Override
                public void onSuccess() {

                }
            });
        }

        return convertView;
    }

    /**
     * Counts a connecting network as online; a null from getActiveNetworkInfo, meaning no default
     * network, gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }


    // FOR DOWNLOADING THE IMAGE


    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String...urls) {
            // Only urls[0] is read; execute with no arguments throws
            // ArrayIndexOutOfBoundsException here.
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                // decodeStream returns null when the bytes are not a decodable image, and that
                // null is what gets returned.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread, so touching the view is allowed; a null result clears the
            // view's image.
            bmImage.setImageBitmap(result);
        }
    }


}
