/*
 * Turns a list of FeedItem objects into RecyclerView rows, using each item's own view type to
 * choose between an inflated feed_rrr row and an empty placeholder. Binding fills the row's text
 * from the item's getters, loads its background image through the shared Volley ImageLoader, and
 * sends the upload, title and view-memes taps to activities that get the item's getIcon() value as
 * "rcid". The private request helpers post form data with Apache HttpClient on AsyncTask threads.
 * They all write the shared responseBody field and read the user id from the SharedPrefs object
 * that binding stores in ss, so a bind must have run before any of them is called.
 */
package sollaro.com.sis.RequestedSection;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpEntity;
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
import sollaro.com.sis.RequestedSection.activity.UploadRCActivity;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;

public class RecycleAdapter1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * Maps a row position to a count; binding disables that row's collec button when its entry
     * exists and is non-zero.
     */
    HashMap<Integer, Integer> hashMapTest = new HashMap<Integer, Integer>();
    /**
     * Holds the reply from whichever request helper finished last; all helpers write it, and only
     * SendReport's onPostExecute reads it back.
     */
    String responseBody;
    /**
     * Binding replaces this with a new SharedPrefs on every row; the request helpers read the user
     * id from it on their background threads.
     */
    SharedPrefs ss;
    boolean tapped;
    private List<FeedItem> feedItemList;
    private Context mContext;

    /**
     * Keeps the caller's list itself, so edits the caller makes are seen on the next count or bind
     * once RecyclerView is notified.
     */
    public RecycleAdapter1(Context context, List<FeedItem> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 gets a row and type 2 an empty holder, which binding skips. Type 0 and any
        // other value fall through to null, which RecyclerView cannot handle.
        switch (viewType) {
            case 0:
                break;
            case 1:

                View rowView = LayoutInflater.from(mContext).inflate(R.layout.feed_rrr, parent, false);
                return new CustomViewHolder(rowView);
            case 2:
                return new RecyclerView.ViewHolder(new View(mContext)) {
                };
        }
        return null;
    }

    /**
     * The item's own getViewType() picks the holder. A null entry falls back to its position, so a
     * null at position 1 gets a full row and a null at position 2 gets the placeholder.
     */
    @Override
    public int getItemViewType(int position) {
        FeedItem curItem = feedItemList.get(position);
        if (curItem != null) {
            return curItem.getViewType();
        }
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final FeedItem feedItem = feedItemList.get(position);
        final FeedItem feedItem1 = feedItemList.get(position);
        // every view type except 2 is bound as a requested item
        if (feedItem.getViewType() != 2) {

            // The helpers read ss, so it must be set here before any of them runs.
            ss = new SharedPrefs(mContext);

            // The button is disabled only when the item has a name and hashMapTest holds a
            // non-zero value for this position. A missing key or 0 leaves the button as it is, and
            // no branch here enables it again on a recycled holder.
            if(feedItem.getName() != null) {
                if (hashMapTest.get(position) != null && hashMapTest.get(position) != 0) {
                    ((CustomViewHolder) holder).collec.setEnabled(false);
                }
            }
            ((CustomViewHolder) holder).title.setText(feedItem.getProfilePic());
            ((CustomViewHolder) holder).timestamp.setText("Required "+feedItem.getGmemb()+" memes");
            ((CustomViewHolder) holder).approvedText.setText("        "+feedItem.getBr()+" approved");
            ((CustomViewHolder) holder).amountText.setText(StringEscapeUtils.unescapeJava(feedItem.getWidth()+"")+ " MC");
            ((CustomViewHolder) holder).amountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(mContext, "Note: 1 MC = 1 INR", Toast.LENGTH_LONG).show();
                }
            });
            ((CustomViewHolder) holder).uploadButton.setVisibility(View.VISIBLE);
            ((CustomViewHolder) holder).uploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getIcon() is passed under the "rcid" key, the same key the view-memes button
                    // uses for ViewMemes2.
                    Intent uploadIntent=new Intent(mContext,UploadRCActivity.class);
                    uploadIntent.putExtra("rcid",feedItem.getIcon());
                    mContext.startActivity(uploadIntent);
                }
            });
            ((CustomViewHolder) holder).viewMemesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent memesIntent=new Intent(mContext,ViewMemes2.class);
                    memesIntent.putExtra("rcid",feedItem.getIcon());
                    mContext.startActivity(memesIntent);
                }
            });

            ((CustomViewHolder) holder).title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Tapping the title does the same thing as uploadButton.
                    Intent uploadIntent=new Intent(mContext,UploadRCActivity.class);
                    uploadIntent.putExtra("rcid",feedItem.getIcon());
                    mContext.startActivity(uploadIntent);
                }
            });

            // The image is shown only when getImge() has no "null" anywhere in it, so a name such
            // as "nullpic.png" is hidden too. The GONE branch also clears the visibility a
            // recycled row may still carry. The file name is added to a fixed base path.
            if (!feedItem.getImge().contains("null")) {
                ((CustomViewHolder) holder).feedImageView.setImageUrl("https://backend.example/bg/" + feedItem.getImge(), imageLoader);

                ((CustomViewHolder) holder).feedImageView.setVisibility(View.VISIBLE);
                ((CustomViewHolder) holder).feedImageView.setResponseObserver(new FeedImageView.ResponseObserver() {
                    // Both callbacks are empty, so a finished or failed image load changes nothing
                    // in the row.
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            } else {
                ((CustomViewHolder) holder).feedImageView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    /**
     * Returns true while the active network is connected or still connecting, and false when there
     * is no active network at all.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {

            return true;
        }
        return false;
    }


    /**
     * Posts a report to report.php on a background thread, then shows the server's reply in a
     * bottom-sheet dialog. senderId is not sent; memeId goes out as "mid" and reportReason as
     * "desc".
     */
    private void SendReport(String senderId, String memeId, String reportReason) {
        // Local task that captures the method's parameters. The strings passed to execute are
        // never read, because doInBackground uses the captured values.
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {


            @Override
            protected String doInBackground(String... params) {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // uname comes from ss, so this needs the SharedPrefs that binding stored.
                nameValuePairs.add(new BasicNameValuePair("uname", ss.GetId()));
                nameValuePairs.add(new BasicNameValuePair("desc", reportReason));
                nameValuePairs.add(new BasicNameValuePair("mid", memeId));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));


                try {

                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost request = new HttpPost("https://backend.example/sis/report.php");
                    // UrlEncodedFormEntity sends the pairs as an application/x-www-form-urlencoded
                    // body.
                    request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(request);


                    // Stored in the shared field so that onPostExecute, on the UI thread, can show
                    // the reply text.
                    responseBody = EntityUtils.toString(response.getEntity());
                    HttpEntity responseEntity = response.getEntity();
                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                }
                // Returns "success" on every path, including after a caught exception. In that
                // case responseBody keeps its earlier value, and that is what the dialog shows.
                return "success";
            }


            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);


                // Cancelable is off, so the dialog closes through its OKAY button, whose handler
                // dismisses it. The message is whatever text responseBody holds at this moment.
                new CFAlertDialog.Builder(mContext)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Meme Chat")
                        .setCancelable(false)
                        .setMessage(responseBody)
                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                (dialog, which) -> {

                                    dialog.dismiss();
                                }).show();
            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        // A new task object is made on each call because an AsyncTask instance can be executed
        // only once.
        sendPostReqAsyncTask.execute(senderId, memeId, reportReason);
    }

    /**
     * Sends an up-vote (type 1) to vote.php for memeId; userName and voteType are
     * ignored.
     */
    private void SendLike(String memeId, String userName, String voteType) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {


            @Override
            protected String doInBackground(String... params) {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("mid", memeId + ""));
                // The type is fixed at "1"; SendDLike posts "0" to the same script.
                nameValuePairs.add(new BasicNameValuePair("type", "1"));
                nameValuePairs.add(new BasicNameValuePair("uname", ss.GetId()));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));


                try {

                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost request = new HttpPost("https://backend.example/sis/vote.php");
                    request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(request);


                    // Overwrites the same shared field that SendReport's dialog reads.
                    responseBody = EntityUtils.toString(response.getEntity());
                    HttpEntity responseEntity = response.getEntity();
                    responseBody.equals("success");


                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                }
                return "success";
            }


            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);


            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(memeId, userName, voteType);
    }

    /**
     * Posts memeId to vote.php with type "0", the counterpart of SendLike's "1". userName and
     * voteType are only handed to execute and are never read.
     */
    private void SendDLike(String memeId, String userName, String voteType) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {


            @Override
            protected String doInBackground(String... params) {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("mid", memeId + ""));
                nameValuePairs.add(new BasicNameValuePair("type", "0"));
                nameValuePairs.add(new BasicNameValuePair("uname", ss.GetId()));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));


                try {

                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost request = new HttpPost("https://backend.example/sis/vote.php");
                    request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(request);


                    responseBody = EntityUtils.toString(response.getEntity());
                    HttpEntity responseEntity = response.getEntity();
                    responseBody.equals("success");


                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                }
                return "success";
            }


            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);


            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(memeId, userName, voteType);
    }

    /**
     * Posts memeId, the stored user id and the Firebase token to add.php. The reply lands in
     * responseBody, and onPostExecute does nothing with it.
     */
    private void AddC(String memeId, String userName) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {


            @Override
            protected String doInBackground(String... params) {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("mid", memeId + ""));
                nameValuePairs.add(new BasicNameValuePair("uname", ss.GetId()));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));


                try {

                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost request = new HttpPost("https://backend.example/sis/add.php");
                    request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(request);


                    responseBody = EntityUtils.toString(response.getEntity());
                    HttpEntity responseEntity = response.getEntity();
                    responseBody.equals("added");
                    responseBody.equals("removed");


                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                }
                return "success";
            }


            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);


            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(memeId, userName);
    }


    /**
     * Views of one feed_rrr row. Only the image, the text views and the two buttons are looked up;
     * like, comm, dlike, rep and collec stay null.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageButton like;
        private ImageButton comm;
        private ImageButton dlike;
        private ImageButton rep;
        private ImageButton collec;
        AppCompatButton uploadButton;
        AppCompatButton viewMemesButton;
        private FeedImageView feedImageView;
        private TextView title;
        private TextView name;
        private TextView timestamp;
        private TextView amountText;
        private TextView approvedText;

        public CustomViewHolder(View view) {
            super(view);
            // Each new holder sets the adapter's imageLoader again to the same singleton loader.
            imageLoader = AppController.getInstance().getImageLoader();
            feedImageView = (FeedImageView) view.findViewById(R.id.feedImage1);


            title = (TextView) view.findViewById(R.id.title);
            name = (TextView) view.findViewById(R.id.name);
            timestamp = (TextView) view.findViewById(R.id.timestamp);
            amountText = (TextView) view.findViewById(R.id.rs);
            approvedText = (TextView) view.findViewById(R.id.appro);

            // button9 is the upload button and button91 is the view-memes button, matching their
            // use in binding.
            uploadButton = (AppCompatButton) view.findViewById(R.id.button9);
            viewMemesButton = (AppCompatButton) view.findViewById(R.id.button91);


        }

        @Override
        public void onClick(View v) {
            if (v.getId() == collec.getId()) {
            }

        }
    }


    /**
     * onDoubleTap sets tapped and clears it right away, so it returns true on every double tap and
     * leaves tapped false.
     */
    public class GestureListener extends
            GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent event) {


            tapped = true;
            if (tapped)
            {
                tapped = false;


                return true;

            }

            return false;
        }
    }


}
