/*
 * Builds one list row per FeedItem for a notifications list, binding the item's title, timestamp
 * and optional background image to a newly inflated row on every getView call. Each row gets its
 * own tap handlers. Tapping the timestamp opens a chat or single-post screen for the item's
 * numeric id, but only while a network is available. Tapping the title opens the item's link,
 * either through the system or in the in-app web view. The adapter reads the caller's list
 * directly, so the ListView sees whatever that list holds when it next asks.
 */
package sollaro.com.sis.Notifications;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;

import java.io.InputStream;
import java.util.List;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppController;
import sollaro.com.sis.AppWebview;
import sollaro.com.sis.ExtendedNotifChat;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;
import sollaro.com.sis.FeedSectionNSegregated.activity.SingeMemeActivity;

public class FeedNotificationsAdapter2 extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Held by reference, so callers who change this list must call notifyDataSetChanged to keep
     * getCount and getView in step.
     */
    private List<FeedItem> feedItems;
    /**
     * Fetched here and again in every getView, so each row uses whatever loader AppController
     * returns at bind time.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    SharedPrefs sharedPrefs;

    public FeedNotificationsAdapter2(Activity activity, List<FeedItem> feedItems) {
        this.activity = activity;
        this.feedItems = feedItems;
        sharedPrefs = new SharedPrefs(activity);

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
        // Ids are positions, so an item's id shifts when items are inserted or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is never reused; a new row is inflated each time, so per-row changes such as
        // the narrowed title below cannot leak into another row.
        convertView = inflater.inflate(R.layout.notifications_item2, null);

        imageLoader = AppController.getInstance().getImageLoader();

        TextView name =  convertView.findViewById(R.id.name_comment);
        TextView url =  convertView.findViewById(R.id.txtUrl_comment);

        ImageView profilePic =  convertView.findViewById(R.id.profilePic_comment);

        TextView timeView = convertView.findViewById(R.id.seconddp);


        FeedImageView feedImageView =  convertView.findViewById(R.id.feedImage1_comment);

        final FeedItem item = feedItems.get(position);

        String notification_title = item.getName();

        // Titles over 38 characters get a fixed width from R.dimen.example_dimen, weight 0.90 and
        // a 10 px top margin so they wrap; a 40-character title takes this branch, a 38-character
        // one keeps the layout's own params.
        if(notification_title.length()>38){
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    activity.getResources().getDimensionPixelSize(R.dimen.example_dimen),
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    0.90f
            );
            textParams.setMargins(0,10,0,0);

            name.setLayoutParams(textParams);
            name.setText(notification_title);
        }else {
            name.setText(notification_title);
        }

        item.getName().split(" ",2);

      timeView.setText(item.getTimeStamp());

        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Offline taps do nothing; type "8" opens the chat screen, any other type the
                // single-post screen, both with the int extra "gid".
                if(isOnline()){
                    if(item.getType().equals("8")){

                        new SharedPrefs(activity);

                        Intent chatIntent = new Intent(activity, ExtendedNotifChat.class);
                        // getaid must be a decimal integer or parseInt throws inside the click
                        // handler; a gid of 0 builds the intent but starts nothing.
                        int gid = Integer.parseInt(item.getaid());
                        chatIntent.putExtra("gid", gid);

                        if (gid != 0) {
                            activity.startActivity(chatIntent);
                        }

                    }else{  new SharedPrefs(activity);
                        Intent memeIntent = new Intent(activity, SingeMemeActivity.class);
                        int gid = Integer.parseInt(item.getaid());
                        memeIntent.putExtra("gid", gid);

                        if (gid != 0) {
                            activity.startActivity(memeIntent);
                        }


                    }
                }

            }
        });
        // Only the check and listener setup are inside this try: a null link throws at contains
        // and is swallowed, leaving the title unclickable.
        try {

            if(item.getLink().contains("http")){
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if(item.getLink().contains("http")){
                            // Links with either listed app prefix go to the system through
                            // ACTION_VIEW; any other http link opens in AppWebview under the
                            // "link" extra after a short centered toast.
                            if (item.getLink().contains("http://app.example") || item.getLink().contains("https://app.example")) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
                            }else{

                                Toast toast = Toast.makeText( activity,"Loading..", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();

                                Intent intent = new Intent(activity, AppWebview.class);
                                intent.putExtra("link",item.getLink());
                                activity.startActivity(intent);

                            }
                        } }
                });

            }
        }catch (Exception e){

        }


        String mBattleStatus = item.getStatus();
        if(TextUtils.isEmpty(mBattleStatus)){
        } else {
        }


        // Checking for null feed url
        if (item.getUrl() != null) {
            url.setText(Html.fromHtml("<a href=\"" + item.getUrl() + "\">"
                    + item.getUrl() + "</a> "));

            // Making url clickable
            url.setMovementMethod(LinkMovementMethod.getInstance());
            // Both branches hide the view, so the clickable link text is set but not shown.
            url.setVisibility(View.GONE);

        } else {
            // url is null, remove from the view
            url.setVisibility(View.GONE);
        }

        // Feed image
        if(!item.getImge().startsWith("null")){
            // The name is appended to the image server's bg/ path, so "a.jpg" loads the server url
            // plus "bg/a.jpg"; a name starting with the text "null" hides the view instead.
            feedImageView.setImageUrl(BaseUrlFetcher.getImageServerUrl() + "bg/" + item.getImge(), imageLoader);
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
        }
        else {
            feedImageView.setVisibility(View.GONE);
        }



        return convertView;
    }
    /**
     * Downloads one bitmap off the UI thread and sets it on the ImageView given at construction.
     */
    private class DownloadImageTask extends AsyncTask<String,Void,Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                // Any failure is printed and yields a null bitmap, which onPostExecute then sets,
                // clearing the image.
                InputStream in = new java.net.URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }

    /**
     * True only when an active network exists and is connected or connecting; with no active
     * network it returns false.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }









}
