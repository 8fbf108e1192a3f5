/*
 * Adapter that turns a list of FeedItem records into rows of a follow list. getView inflates a
 * followsingle row for each position and shows the name with a verification marker, a round
 * profile picture and an optional background image. A tap on the name opens a Prof screen with the
 * item's details in Intent extras. Image URLs are built on each getView call from prefixes read
 * from default SharedPreferences and from BaseUrlFetcher. A private helper posts a block request
 * in the background and shows the reply in a bottom-sheet dialog, and a nested task downloads a
 * bitmap into an ImageView.
 */
package sollaro.com.sis;

import sollaro.com.sis.AppUtils.TextViewWithImages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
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

import com.android.volley.toolbox.ImageLoader;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import sollaro.com.sis.ProfileSection.Prof;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;

public class FeedFollowList extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The caller's list is held by reference, so later changes the caller makes to it show up in
     * getCount and getView.
     */
    private List<FeedItem> feedItems;
    /**
     * Fetched once at construction and fetched again at the start of every getView, so each row
     * uses the loader AppController returns at bind time.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    SharedPreferences preferences;
    /**
     * Path prefixes re-read from preferences on every getView; dplink is put in front of profile
     * picture names.
     */
    String imglink,dplink;
    SharedPrefs sp;
    /**
     * Written by the background block request and read by its onPostExecute; it keeps the last
     * body received, so a request that throws shows the previous reply, or null if none has
     * arrived yet.
     */
    String responseBody;
    public FeedFollowList(Activity activity, List<FeedItem> feedItems) {
        this.activity = activity;
        this.feedItems = feedItems;
        this.sp = new SharedPrefs(activity);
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
        // Returns the position as the id, so ids follow list order rather than the item.
        return position;
    }
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is looked up from the activity on the first row and reused for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call instead of reusing convertView, and it is inflated
        // without a parent.
        View convertView1 = inflater.inflate(R.layout.followsingle, null);
        imageLoader = AppController.getInstance().getImageLoader();
        TextViewWithImages name = convertView1.findViewById(R.id.name_comment);
        TextView url = convertView1.findViewById(R.id.txtUrl_comment);
        ImageView profilePic = convertView1.findViewById(R.id.profilePic_comment);
        Button bb = convertView1.findViewById(R.id.typei);
        FeedImageView feedImageView = convertView1.findViewById(R.id.feedImage1_comment);
        final FeedItem item = feedItems.get(position);
        // The verification code picks a marker that is appended to the name and drawn as an image
        // by TextViewWithImages: "1" or "3" gives verify, "4" gives v2, "5" gives v3, and anything
        // else shows the bare name. getVerify must not return null, since equals is called on its
        // result.
        if(item.getVerify().equals("1") || item.getVerify().equals("3")){
            name.setText(item.getName()+" [img src=verify/]");

        }else if(item.getVerify().equals("4")){
            name.setText(item.getName()+" [img src=v2/]");

        } else if(item.getVerify().equals("5")){
            name.setText(item.getName()+" [img src=v3/]");

        } else{
            name.setText(item.getName());
        }

        // Reads the name and email only when anon is not 1, the name is not "anonymous" in any
        // letter case, and the name is not empty.
        name.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(item.getAnon() != 1) {
                    if (!item.getName().toLowerCase().equalsIgnoreCase("anonymous")) {
                        if (!TextUtils.isEmpty(item.getName())) {
                            String name = item.getName();
                            String email = item.getUserEmail();
                        }
                    }
                }
            }
        });

        // Missing keys yield empty strings, so profile picture names are then used without any
        // prefix.
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        imglink = preferences.getString("imglink", "");
        dplink = preferences.getString("dplink", "");
        // Tapping the name opens the Prof screen unless the name equals the user name stored in
        // SharedPrefs; substring(0) yields the same text, so the check is plain equality on the
        // whole name.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SharedPrefs sp = new SharedPrefs(activity);
                if (!sp.GetUName().equals(item.getName().substring(0))) {
                    Intent profileIntent = new Intent(activity, Prof.class);
                    // Concatenating with an empty string turns a null url into the text "null"
                    // instead of passing null on.
                    String userid = item.getUrl()+"";
                    String dp = item.getProfilePic();
                    String name  = item.getName();
                    String desc =  item.getDesc();
                    String pts =  item.getPts();
                    String col = item.getGmemb();
                    String cover = item.getCoverPic();;
                    profileIntent.putExtra("userid",userid);
                    profileIntent.putExtra("eid",sp.GetId());
                    profileIntent.putExtra("dp",dp);
                    profileIntent.putExtra("name",name);
                    profileIntent.putExtra("desc",desc);
                    profileIntent.putExtra("v",item.getVerify());
                    // The member count is padded by a prefix: "12" is passed as "12", while "7"
                    // becomes "  7" with two leading spaces. A null or non-integer value makes
                    // parseInt throw NumberFormatException before the screen starts.
                    if(Integer.parseInt(col)>9){
                        profileIntent.putExtra("col",""+col);
                    }else{
                        profileIntent.putExtra("col","  "+col);
                    }

                    profileIntent.putExtra("pts",pts);
                    activity.startActivity(profileIntent);
                }

            }
        });

        // When a url exists, the view gets an HTML anchor and a link movement method, but it is
        // set to GONE in both branches, so it never shows in this row.
        if (item.getUrl() != null) {
            url.setText(Html.fromHtml("<a href=\"" + item.getUrl() + "\">" + item.getUrl() + "</a> "));

            url.setMovementMethod(LinkMovementMethod.getInstance());
            url.setVisibility(View.GONE);
        } else {
            url.setVisibility(View.GONE);
        }

        // Any value beginning with "null", including the literal text "null", falls back to a
        // fixed remote image. Otherwise the name is appended to the dplink prefix, so a prefix
        // "p/" and "a.jpg" give "p/a.jpg".
        if (!item.getProfilePic().startsWith("null")) {
            ImageUtil.displayRoundImage(profilePic, dplink + item.getProfilePic(), null);

        } else {
            ImageUtil.displayRoundImage(profilePic, "https://s9.postimg.org/3yhhrk0rz/batman.jpg", null);

        }

        // Feed image
        if (!item.getImge().startsWith("null") ) {
            // Background images come from the "bg/" path under the base URL. The observer's
            // callbacks are empty, so a load that succeeds or fails changes nothing else in the
            // row.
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

        return convertView1;
    }
    /**
     * Sends a block request for the given email and id on a background thread and shows the reply
     * in a dialog on the UI thread.
     */
    private void SendBlock(String email,String id)
    {
        // The form fields come from the captured email and id; the execute arguments carry the
        // same two values.
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {
                String name = params[0];
                String gid = params[1];
                List<NameValuePair> parameters = new ArrayList<NameValuePair>();

                parameters.add(new BasicNameValuePair("uname", email));
                parameters.add(new BasicNameValuePair("id", id));
                // The device's Firebase instance token is sent with every block request, together
                // with the email as uname.
                parameters.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));


                try {
                    //instantiates httpclient to make request
                    HttpClient httpClient = new DefaultHttpClient();

                    //url with the post data
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "sis/block.php");

                    //passes the parameters as a form-encoded entity
                    StringEntity se = new UrlEncodedFormEntity(parameters);
                    httpPost.setEntity(se);

                    //Handles what is returned from the page

                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity responseEntity = response.getEntity();
                    responseBody = EntityUtils.toString(responseEntity);

                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                }
                // Protocol and I/O failures are swallowed, and "success" is returned in every
                // case, so onPostExecute cannot tell a failed request from a good one.
                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // The dialog body is the shared responseBody field, shown as a bottom sheet with
                // one OKAY button that only dismisses it.
                new CFAlertDialog.Builder(activity)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Meme Chat")
                        .setMessage(responseBody)

                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            dialog.dismiss();
                        })

                        .show();

            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute( email , id );
    }
    /**
     * Opens the stream of the first URL argument on a background thread, decodes it, and sets the
     * result on the ImageView given at construction.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            // Stays null if opening or decoding throws; decodeStream also returns null for data it
            // cannot decode, and setImageBitmap with null then clears the view.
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
}
