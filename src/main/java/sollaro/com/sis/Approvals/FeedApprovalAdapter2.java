/*
 * Shows feed items in a list with approve, reject and ban controls, and sends each choice to a
 * backend endpoint. getView builds a fresh row for each item and wires three buttons. Each click
 * marks the FeedItem as handled with setCheck3("1"), hides the row's controls and calls
 * SendReportTrue with type "1", "0" or "2". The flag lives on the items in the shared list, so a
 * redrawn row stays hidden. Items whose check2 is "1" turn the approve button into a save button
 * that passes the image URL to downloadFile. Network calls run on AsyncTasks, and a failed report
 * goes to FeedApprovalAdapter.restore on the UI thread.
 */
package sollaro.com.sis.Approvals;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.android.volley.toolbox.ImageLoader;
import com.dd.morphingbutton.MorphingButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import sollaro.com.sis.AppController;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.ImageLoaderr;
import sollaro.com.sis.ImageUtil;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;

public class FeedApprovalAdapter2 extends BaseAdapter {
    public FeedItem item;
    int anon;
    int n = 6;
    /**
     * Volley image loader used by feedImageView; getView fetches it again from AppController on
     * every call.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private LayoutInflater inflater;
    Context context;
    private List<FeedItem> feedItems;
    ImageLoaderr img = new ImageLoaderr(context);
    /**
     * Carries the server reply from a task's background thread to its onPostExecute toast, and is
     * shared by every task this adapter starts.
     */
    String responseBody;
    FragmentManager fm;
    /**
     * getView replaces this with a new SharedPrefs on each non-empty row, and the click listeners
     * and background tasks read the field only when they run.
     */
    SharedPrefs sharedPrefs;
    private ImageLoaderr imgLoader;
    int index;
    /**
     * imglink and dplink are read from the default preferences in each getView, with "" when
     * absent, and are put in front of picture names to form image URLs.
     */
    String imglink, dplink, tag;
    SharedPreferences preferences;


    /**
     * Keeps the caller's list itself rather than a copy, so getCount, getItem and the setCheck3
     * flags all work on that same list.
     */
    public FeedApprovalAdapter2(Context context, List<FeedItem> feedItems) {
        this.context = context;
        this.feedItems = feedItems;
    }

    @Override
    public int getCount() {
        return feedItems.size();
    }

    @Override
    public Object getItem(int i) {
        return feedItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids do not follow an item when the list is reordered.
        return i;
    }

    public void setAnon(int anon){
        this.anon = anon;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {

        final FeedItem item = feedItems.get(i);

        // View type 2 rows get no layout of their own, only an empty view.
        if (item.getViewType() == 2) {
            return new View(context);
        } else {
            if (inflater == null)
                inflater = (LayoutInflater) context                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and convertView is ignored, so no visibility or
            // enabled state from an earlier item can carry over. For example, a reject button
            // hidden for a check2 item does not stay hidden on the next row.
            convertView = inflater.inflate(R.layout.feed_approval, null);

            sharedPrefs = new SharedPrefs(context);


            imageLoader = AppController.getInstance().getImageLoader();

            TextView name = (TextView) convertView.findViewById(R.id.name);

            TextView timestamp = (TextView) convertView
                    .findViewById(R.id.timestamp);

            TextView statusMsg = (TextView) convertView
                    .findViewById(R.id.title);

            final LinearLayout approvalLayout = (LinearLayout) convertView.findViewById(R.id.approlx);

            ImageView profilePic = (ImageView) convertView.findViewById(R.id.imageView);

            ImageView profileImg = (ImageView) convertView.findViewById(R.id.profilePic);

            FeedImageView feedImageView = (FeedImageView) convertView
                    .findViewById(R.id.feedImage1);

            final MorphingButton like = (MorphingButton) convertView.findViewById(R.id.button1);

            final MorphingButton dlike = (MorphingButton) convertView.findViewById(R.id.button2);
            final MorphingButton banButton = (MorphingButton) convertView.findViewById(R.id.button4);
            banButton.setText("Ban");
            banButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is set on the item before the request is sent, so the row stays
                    // hidden even while the request is still running.
                    item.setCheck3("1");

                    dlike.setEnabled(false);
                    like.setEnabled(false);
                    approvalLayout.setVisibility(View.GONE);
                    // The listener passes sharedPrefs, which is reassigned on every getView call, so
                    // the value read here is whichever SharedPrefs was created last.
                    SendReportTrue(sharedPrefs.GetId(), ""+item.getId(), "2");
                }
            });

            imgLoader = new ImageLoaderr(context);

            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            imglink = preferences.getString("imglink", "");
            dplink = preferences.getString("dplink", "");

            // Rebuilds a row's state from the item's flag, so an item that was already handled
            // shows no controls when it scrolls back into view.
            if (item.getCheck3().equals("1")) {
                dlike.setEnabled(false);
                like.setEnabled(false);
                approvalLayout.setVisibility(View.GONE);
            }else{
                dlike.setEnabled(true);
                like.setEnabled(true);
            }

            name.setText(item.getName());

            // unescapeJava turns escape sequences in the stored title into real characters. For
            // example, the text Hi\nthere becomes two lines.
            statusMsg.setText(StringEscapeUtils.unescapeJava(item.getStoryTitle()));

            timestamp.setText(item.getTimeStamp());

            dlike.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    item.setCheck3("1");

                    dlike.setEnabled(false);
                    like.setEnabled(false);
                    approvalLayout.setVisibility(View.GONE);
                    SendReportTrue(sharedPrefs.GetId(), ""+item.getId(), "0");
                }
            });
            like.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // In save mode the click only downloads the image; it sets no flag and sends
                    // no report, so it can be repeated.
                    if (item.getCheck2().equals("1")) {

                        downloadFile(imglink + item.getProfilePic());
                    } else {
                        item.setCheck3("1");

                        dlike.setEnabled(false);
                        like.setEnabled(false);
                        approvalLayout.setVisibility(View.GONE);
                        SendReportTrue(sharedPrefs.GetId(), ""+item.getId(), "1");
                    }
                }
            });

            // Save mode hides the reject button with INVISIBLE rather than GONE, so the row keeps
            // its layout spacing.
            if (item.getCheck2().equals("1")){
                dlike.setVisibility(View.INVISIBLE);
                like.setText("SAVE");
            }

            // Checking for null feed url
            try {
                if (item.getName() != null) {

                    if (!TextUtils.isEmpty(item.getStatus())) {

                    }
                }

                // When the picture name starts with "null", the main picture still loads from
                // imglink plus that name, but the round avatar uses a fixed fallback URL instead
                // of dplink plus the cover name.
                if (!item.getProfilePic().startsWith("null")) {
                    Picasso.get().load(imglink + item.getProfilePic()).into(profilePic);
                    ImageUtil.displayRoundImage(profileImg, dplink + item.getCoverPic(), null);
                }else {
                    Picasso.get().load(imglink + item.getProfilePic()).into(profilePic);
                    ImageUtil.displayRoundImage(profileImg, "https://s9.postimg.org/3yhhrk0rz/batman.jpg", null);
                }



                // A name that contains "null" anywhere hides the feed image; any other name is
                // loaded from a fixed base URL through the Volley loader.
                if (!item.getImge().contains("null")) {
                    feedImageView.setImageUrl("https://backend.example/bg/" + item.getImge(), imageLoader);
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
            } catch (Exception e) {

            }

        }

        return convertView;
    }
    /**
     * Saves the file through the system DownloadManager into the public "/SIS" folder (Pictures/SIS
     * from Android 10 on); the toast appears on enqueue, before the download finishes or fails.
     */
    public void downloadFile(String url) {
        // The folder is created directly under external storage, while the DownloadManager
        // destination below picks its own public folder.
        File saveDir = new File(Environment.getExternalStorageDirectory() + "/SIS");

        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }

        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(
                downloadUri);
        request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("MemeChat-Temp-" + Long.toHexString(Double.doubleToLongBits(Math.random())) + ".jpg")
                .setDescription("MemeChat Template");
        // The name comes from the bit pattern of a random double in hex. For example,
        // Math.random() giving 0.5 has bits 0x3FE0000000000000, which gives
        // Memes3fe0000000000000.jpg.
        String fileName = "Memes" + Long.toHexString(Double.doubleToLongBits(Math.random())) + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "SIS/" + fileName);
        else
            request.setDestinationInExternalPublicDir("/SIS", fileName);

        mgr.enqueue(request);
        Toast.makeText(context, "Meme Saved!", Toast.LENGTH_LONG).show();

    }

    /**
     * Posts the moderation action for one item. The id argument is not used for the request: uname
     * is read again from sharedPrefs inside the background thread.
     */
    private void SendReportTrue(final String id, final String gid, final String type) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {


            @Override
            protected String doInBackground(String... params) {

                String userEmail = params[0];
                String fid = params[1];
                String ad = params[2];


                List<NameValuePair> nameValuePairs = new ArrayList<>();
                // The form sends the captured gid as rid and the captured type, and reads uname
                // from sharedPrefs on this thread; the unpacked params are not placed in the form.
                nameValuePairs.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                nameValuePairs.add(new BasicNameValuePair("type", type));
                nameValuePairs.add(new BasicNameValuePair("rid", gid));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                String paymentUrl = "https://backend.example/sis/rcaction.php";

                try {

                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(paymentUrl);
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    HttpResponse response = httpClient.execute(httpPost);
                    // The body is stored whatever the HTTP status, so any reply that is fully
                    // read, an error page included, counts as success.
                    responseBody = EntityUtils.toString(response.getEntity());

                    response.getEntity();
                } catch (ClientProtocolException e) {
                    return "error";
                } catch (IOException e) {
                    return "error";
                }
                // A request that did not go through returned "error" above.
                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // Runs on the UI thread; a failed request brings the row's buttons back instead.
                if (!"success".equals(result)) {
                    // Passes the item id back so the matching list entry can be found; the adapter
                    // and context are passed as they are.
                    FeedApprovalAdapter.restore(FeedApprovalAdapter2.this, context, feedItems, gid);
                    return;
                }
                // Shows the raw server reply as the toast text.
                Toast.makeText(context, responseBody, Toast.LENGTH_LONG).show();
            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(id, gid, type);
    }

    /**
     * Posts the given id as mid with the stored user and push token to a second endpoint, and runs
     * in the background like SendReportTrue.
     */
    private void AddC(final String id, final String gid) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {


            @Override
            protected String doInBackground(String... params) {

                String userEmail = params[0];
                String msg = params[1];


                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("mid", "" + id));
                nameValuePairs.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                String paymentUrl = "https://backend.example/sis/add.php";

                try {

                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(paymentUrl);
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    HttpResponse response = httpClient.execute(httpPost);
                    responseBody = EntityUtils.toString(response.getEntity());

                    response.getEntity();

                    // Both possible replies lead to empty branches, so the reply changes nothing
                    // here.
                    if (responseBody.equals("added")) {

                    } else if (responseBody.equals("removed")) {

                    }

                } catch (ClientProtocolException e) {

                } catch (IOException e) {

                }
                // Returns "success" even when a request exception was caught, and onPostExecute
                // does nothing with the result.
                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(id, gid);
    }


}
