/*
 * Fills a ListView of group members from FeedItem objects, inflating the feed_mem layout for each
 * row. A row shows the member's name and round profile picture. Tapping the picture or the name
 * opens the Prof activity with that member's details, or shows a settings dialog when offline.
 * When the item's follow-count value equals the viewer's id from SharedPrefs, a second image
 * appears. Tapping it sends a leave request through LeaveGroup, unless the viewer's id equals the
 * item's status value. The request runs in an AsyncTask that shares the pd and responseBody fields
 * with the UI thread.
 */
package sollaro.com.sis;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;

/**
 * InflateParams is suppressed because rows are inflated with a null root.
 */
@SuppressLint("InflateParams")
public class FeedMembAdap extends BaseAdapter {
    Context context;
    private List<FeedItem> feedItems;
    
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    /**
     * Created in LeaveGroup's onPreExecute and dismissed in its onPostExecute.
     */
    ProgressDialog pd;
    /**
     * Written on the background thread and read in onPostExecute. It keeps the last reply or fail
     * until the next request overwrites it.
     */
    String responseBody;
    FragmentManager fm;
    int anon;
    private LayoutInflater inflater;
    int index;
    /**
     * getView declares its own local item, so that method never writes this field.
     */
    public FeedItem item;
    

    public void setAnon(int yy){
        anon = yy;
    }

    /**
     * The context is used to start activities, show dialogs and toasts, and read system services,
     * so it must stay valid while rows and requests are alive.
     */
    public FeedMembAdap(Context context, List<FeedItem> feedItems) {
        this.context = context;
        this.feedItems = feedItems;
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
        // The position doubles as the id, so an id is only stable while the list order is
        // unchanged.
        return position;
    }

    /**
     * ViewHolder lint is suppressed because each call inflates a fresh row instead of reusing
     * convertView.
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          convertView = inflater.inflate(R.layout.feed_mem, null);


        imageLoader = AppController.getInstance().getImageLoader();

        final TextView name = (TextView) convertView.findViewById(R.id.iname);
        LinearLayout linek = (LinearLayout) convertView.findViewById(R.id.llo);
        ImageView profilePic = (ImageView) convertView.findViewById(R.id.dp);
        final ImageView profileBlock = (ImageView) convertView.findViewById(R.id.dp2);

        final FeedItem item = feedItems.get(position);
        SharedPrefs sPrefs = new SharedPrefs(context);
        String myId = sPrefs.GetId();
        // dp2 is only ever switched to visible here. For other items it keeps the visibility
        // declared in the layout. getFollowCount must not return null at this point.
        if (item.getFollowCount().equals(myId)){
            profileBlock.setVisibility(View.VISIBLE);
        }

        profileBlock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    SharedPrefs sPrefs = new SharedPrefs(context);
                    String myId = sPrefs.GetId();
                    // The item's status value serves as the admin id. When it equals the viewer's
                    // id, the leave request is refused with a toast.
                    String adminId = item.getStatus();
                    if (myId.equals(adminId)){
                        Toast.makeText(context, "Admin cannot leave the group!",Toast.LENGTH_SHORT).show();
                    }else {
                        // Sends the member's id as uname, the group id as gid, and the viewer's id
                        // as admin. The row changes at once, before the server replies: the image
                        // is hidden and the name reads removed. A later failure only shows a toast
                        // and does not restore the row.
                        LeaveGroup(item.getId()+"", item.getGid(), sPrefs.GetId());
                        profileBlock.setVisibility(View.GONE);
                        name.setText("removed");
                    }


            }
        });

        // A tap on the viewer's own user name does nothing. Otherwise the extras are built first,
        // and the activity starts only if isOnline returns true at that moment.
        profilePic.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                SharedPrefs sPrefs = new SharedPrefs(context);
                String myUserName = sPrefs.GetUName();
                String memberName = item.getName().substring(0);
                if (myUserName.equals(memberName)) {
                } else {
                    Intent intent = new Intent(context, Prof.class);
                    // userid is the item's url converted to text, so a null url becomes the text
                    // null. col is passed unchanged, and cover comes from getCoverPic.
                    String userid = item.getUrl() + "";
                    String dp = item.getProfilePic();
                    String username = item.getName();
                    String desc = item.getDesc();
                    String name = item.getName();
                    String pts = item.getPts();
                    String col = item.getGmemb();
                    String cover = item.getCoverPic();

                    intent.putExtra("userid", userid);
                    intent.putExtra("eid", sPrefs.GetId());
                    intent.putExtra("dp", dp);
                    intent.putExtra("col", col);
                    intent.putExtra("pts", pts);
                    intent.putExtra("cover", cover);
                    intent.putExtra("desc", desc);
                    // The name is prefixed with @, so user1 arrives as @user1.
                    intent.putExtra("name", "@" + name);
                    if (isOnline()){
                        context.startActivity(intent);
                    }else {
                        // The dialog cannot be closed by back or an outside tap. Its button starts
                        // the system Settings screen.
                        new LovelyStandardDialog(context)
                                .setTopColorRes(R.color.colorPrimary)
                                .setIcon(R.drawable.inf)
                                .setButtonsColorRes(R.color.colorPrimary)
                                .setTitle("Uh-oh..")
                                .setCancelable(false)
                                .setMessage("Looks like you aren't connected to the internet! Connect & try again!")

                                .setPositiveButton("OKAY", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                                    }
                                })

                                .show();
                    }

                }
            }
        });


        // Runs the same steps as the profile picture handler, so the two handlers must be edited
        // together to keep behaviour matching.
        name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                SharedPrefs sPrefs = new SharedPrefs(context);
                String myUserName = sPrefs.GetUName();
                String memberName = item.getName().substring(0);
                if (myUserName.equals(memberName)) {
                } else {
                    Intent intent = new Intent(context, Prof.class);
                    String userid = item.getUrl() + "";
                    String dp = item.getProfilePic();
                    String username = item.getName();
                    String desc = item.getDesc();
                    String name = item.getName();
                    String pts = item.getPts();
                    String col = item.getGmemb();
                    String cover = item.getCoverPic();

                    intent.putExtra("userid", userid);
                    intent.putExtra("eid", sPrefs.GetId());
                    intent.putExtra("dp", dp);
                    intent.putExtra("col", col);
                    intent.putExtra("pts", pts);
                    intent.putExtra("cover", cover);
                    intent.putExtra("desc", desc);
                    intent.putExtra("name", "@" + name);
                    if (isOnline()){
                        context.startActivity(intent);
                    }else {
                        new LovelyStandardDialog(context)
                                .setTopColorRes(R.color.colorPrimary)
                                .setIcon(R.drawable.inf)
                                .setButtonsColorRes(R.color.colorPrimary)
                                .setTitle("Uh-oh..")
                                .setCancelable(false)
                                .setMessage("Looks like you aren't connected to the internet! Connect & try again!")

                                .setPositiveButton("OKAY", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                                    }
                                })

                                .show();
                    }

                }
            }
        });




        // Any exception from here to the end of the block, such as a null profile picture value,
        // is caught and ignored. The row is then returned with whatever was set before the
        // exception.
        try {
            if (item.getName() != null) {
                name.setText(item.getName());
            }

            // Chcek for empty status message
            if (!TextUtils.isEmpty(item.getStatus())) {

            } else {

            }


            // user profile pic
            if (!item.getProfilePic().startsWith("null")) {
                // The picture file name is appended under sdp/ of the base URL, so abc.jpg loads
                // from the base URL followed by sdp/abc.jpg. Values starting with the text null
                // use a fixed external placeholder instead.
                ImageUtil.displayRoundImage(profilePic, BaseUrlFetcher.getBaseUrl() + "sdp/" + item.getProfilePic(), null);
            } else {
                 ImageUtil.displayRoundImage(profilePic, "https://s9.postimg.org/3yhhrk0rz/batman.jpg", null);
                
            }

            // Feed image
            if (!item.getImge().contains("null")) {




            } else {
            }

        }catch (Exception e){}

        return convertView;
    }


    /**
     * uname, gid and admin are final so the local task class can capture them. The same three
     * values are also passed to execute and read back from params.
     */
    private void LeaveGroup (final String uname, final String gid, final String admin){
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {


            @Override
            protected void onPreExecute() {
                // The dialog uses the adapter's context and cannot be cancelled, so it stays on
                // screen until onPostExecute dismisses it.
                pd = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle1);
                pd.setMessage("Please wait");
                pd.setCancelable(false);
                pd.show();

            }

            @Override
            protected String doInBackground(String... params) {


                String AC = params[0];
                String pw = params[1];
                String name = params[2];

                List<BasicNameValuePair> parametres = new ArrayList<>();
                parametres.add(new BasicNameValuePair("uname", uname));
                parametres.add(new BasicNameValuePair("gid", gid));
                parametres.add(new BasicNameValuePair("admin", admin));

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    // uname, gid and admin are URL-encoded into the POST body, while a=1 rides in
                    // the query string.
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "sis/leave_group.php?a="+1);
                    httpPost.setEntity(new UrlEncodedFormEntity(parametres));
                    HttpResponse httpResponse = httpClient.execute(httpPost);

                    // The reply is stored in a shared field and read later on the UI thread. On a
                    // network error it is set to "fail".
                    responseBody = EntityUtils.toString(httpResponse.getEntity());
                    httpResponse.getEntity();

                    // The raw reply is logged at error level under the tag CommonMethod.
                    Log.e("CommonMethod", "" + responseBody);

                } catch (ClientProtocolException e) {
                    responseBody = "fail";
                } catch (IOException e) {
                    responseBody = "fail";
                }
                // The return value is always success, so onPostExecute judges the outcome from
                // responseBody instead.
                return "success";
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The isShowing check avoids dismissing a dialog that is already closed.
                if (pd.isShowing()) {
                    pd.dismiss();

                }
                // toasts must be shown on the UI thread
                if ("fail".equals(responseBody)){
                    Toast.makeText(context, "Something went wrong, try again.",Toast.LENGTH_SHORT).show();
                }

            }
        }

        // A new task instance is created for each request because an AsyncTask can be executed
        // only once.
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();

        sendPostReqAsyncTask.execute(uname, gid, admin );
    }
    /**
     * Returns true while a network is connected or still connecting. No active network gives
     * false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
}
