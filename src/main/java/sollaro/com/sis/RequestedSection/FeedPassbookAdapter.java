/*
 * Binds a list of withdrawal records to the rows of a ListView and lets the user act on each
 * record through a status dialog. getView fills four text views from a FeedItem and colours the
 * status badge by the item's votes code. Tapping the badge opens a dialog chosen by the same code.
 * From the pending dialog, CancelWith posts the user id, withdrawal id and Firebase token on a
 * background AsyncTask and reports the server's answer in a second dialog. The adapter reads the
 * caller's list directly, so the caller must call notifyDataSetChanged after changing that list.
 */
package sollaro.com.sis.RequestedSection;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.android.volley.toolbox.ImageLoader;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;

public class FeedPassbookAdapter extends BaseAdapter {

    public FeedItem item;
    private LayoutInflater inflater;
    Context context;
    /**
     * Held by reference, not copied, so items the activity adds to its own list show up here once
     * notifyDataSetChanged is called.
     */
    private List<FeedItem> feedItems;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    String dplink;
    int anon;
    FragmentManager fragmentManager;
    int index;
    /**
     * Written by the background task in CancelWith, so every cancel request made through this
     * adapter writes to this one field.
     */
    String responseBody;
    SharedPreferences preferences;
    /**
     * Only stores the context and the list; the inflater is created later, on the first getView
     * call.
     */
    public FeedPassbookAdapter(Context context, List<FeedItem> feedItems) {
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
        // Uses the row position as the id, so an id does not stay with its record when items are
        // inserted or removed ahead of it.
        return position;
    }

    public void setAnon(int ano){
        this.anon = ano;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Created once, on the first call, and kept for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a new row on every call and replaces the recycled convertView, so no state from
        // a previous row carries over.
        convertView = inflater.inflate(R.layout.feed_pass, null);

        imageLoader = AppController.getInstance().getImageLoader();

        // Wallet details
        TextView transamt = (TextView) convertView.findViewById(R.id.iname);
        TextView pts = (TextView) convertView.findViewById(R.id.pts);
        TextView ss = (TextView) convertView.findViewById(R.id.ss);
        LinearLayout ll3 = (LinearLayout) convertView.findViewById(R.id.ll3);
        TextView transno = (TextView) convertView.findViewById(R.id.rank);

        //getting data for transaction
        FeedItem item = feedItems.get(position);

        // Any exception while binding, such as a null votes code, is caught and ignored, and the
        // row is returned with whichever fields were already set.
        try {
            // The rank goes to the iname view, the amount to pts, getDat to the view with id rank,
            // and the status text to ss, so the view ids do not match the fields they show.
            transamt.setText(item.getRank());
            pts.setText(item.getAmount());
            transno.setText(item.getDat());
            ss.setText(item.getStat());

            // votes holds the withdrawal status code: "1" is completed (green), "2" is in review
            // (yellow) and "0" is pending (red); any other value gets the neutral badge.
            if(item.getVotes().equals("1")) {
                ss.setBackgroundResource(R.drawable.circ_cat_stonk_green);
                ss.setTextColor(Color.parseColor("#FFFFFF"));
            } else if(item.getVotes().equals("2")) {
                ss.setBackgroundResource(R.drawable.circ_cat_stonk_yellow);
                ss.setTextColor(Color.parseColor("#FFFFFF"));
            } else if(item.getVotes().equals("0")) {
                ss.setBackgroundResource(R.drawable.circ_cat_stonk_red);
                ss.setTextColor(Color.parseColor("#FFFFFF"));
            } else{
                ss.setBackgroundResource(R.drawable.circ_cat_stonk_other);
                ss.setTextColor(Color.parseColor("#FFFFFF"));
            }

            //Details Dialog
            ss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses the same codes as the badge, so tapping a badge with any other code
                    // opens no dialog.
                    if(item.getVotes().equals("1")) {

                        new CFAlertDialog.Builder(context)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                                .setTitle("Wohoo!")
                                .setTextGravity(Gravity.CENTER_HORIZONTAL)
                                .setMessage("MemeChat Withdrawal of "+ item.getAmount() +" has been successfully sent to your payment method!")
                                .setCancelable(false)
                                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                        (dialog, which) -> dialog.dismiss())
                                .show();

                    } else if(item.getVotes().equals("0")) {

                        new CFAlertDialog.Builder(context)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                                .setTitle("Pending Withdrawal")
                                .setTextGravity(Gravity.CENTER_HORIZONTAL)
                                .setMessage("MemeChat Withdrawal of "+ item.getAmount() +" is currently in Pending state and will be processed within 4-12 business working days! You can cancel it if you want to by clicking the Cancel button below, MC amount will be refunded back to your wallet!")
                                .setCancelable(false)
                                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                        (dialog, which) -> dialog.dismiss())
                                .addButton("CANCEL WITHDRAWAL", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                        (dialog, which) -> {
                                            // The user id is read from SharedPrefs when the button
                                            // is tapped and handed to CancelWith, which runs the
                                            // request off the UI thread and shows its own result
                                            // dialog; this dialog closes at once without waiting
                                            // for that result.
                                            SharedPrefs sharedPrefs = new SharedPrefs(context);
                                            String userName = sharedPrefs.GetId();
                                            CancelWith(userName, item.getPWID());
                                            dialog.dismiss();
                                        })
                                .show();

                    } else if(item.getVotes().equals("2")) {

                        new CFAlertDialog.Builder(context)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                                .setTitle("MemeChat Withdrawal")
                                .setTextGravity(Gravity.CENTER_HORIZONTAL)
                                .setMessage("MemeChat Withdrawal of "+ item.getAmount() +" is currently In Review! It'll be processed as soon as our Accounts Team verifies it. For further help and information please feel free to mail us!")
                                .setCancelable(false)
                                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                        (dialog, which) -> dialog.dismiss())
                                .addButton("MAIL US", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                        (dialog, which) -> {
                                            // ACTION_SENDTO with a mailto URI limits the chooser
                                            // to email apps, and both the subject and the chooser
                                            // title carry the user name from SharedPrefs.
                                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                            String uriText = "mailto: support@app.example";
                                            Uri uri = Uri.parse(uriText);
                                            emailIntent.setData(uri);
                                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Withdrawal Help for " + new SharedPrefs(context).GetUName());
                                            context.startActivity(Intent.createChooser(emailIntent, "Withdrawal Help for " + new SharedPrefs(context).GetUName()));

                                        })
                                .show();

                    }
                }
            });

        } catch (Exception e) {
        }

        return convertView;
    }

    /**
     * Runs the cancel request on an AsyncTask so the network call stays off the UI thread; uname
     * and wid travel as params[0] and params[1] and must be passed in that order.
     */
    private void CancelWith(String uname, String wid) {

        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

                @Override
                protected String doInBackground(String... params) {
                    String userId = params[0];
                    String withdrawalId = params[1];
                    SharedPrefs sharedPrefs = new SharedPrefs(context);
                    // Read on the background thread and sent with the two ids, so the server
                    // receives three form fields.
                    String token = FirebaseInstanceId.getInstance().getToken();

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                    nameValuePairs.add(new BasicNameValuePair("uname", userId));
                    nameValuePairs.add(new BasicNameValuePair("wid", withdrawalId));
                    nameValuePairs.add(new BasicNameValuePair("token", token));

                    try {
                        HttpClient httpClient = new DefaultHttpClient();
                        HttpPost httpPost = new HttpPost("https://api.example/cancel_wid.php");

                        // Sends the three pairs as an application/x-www-form-urlencoded body.
                        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                        HttpResponse response = httpClient.execute(httpPost);

                        // The result goes into the shared field responseBody; a failed request
                        // returns null.
                        responseBody = EntityUtils.toString(response.getEntity());

                        HttpEntity responseEntity = response.getEntity();

                        if(responseBody.equals("success")){

                        } else {

                        }


                } catch (ClientProtocolException cpe) {
                    // A protocol or I/O failure returns null, which onPostExecute treats as an
                    // error.
                    return null;
                } catch (IOException ioe) {
                    return null;
                }

                return responseBody;
            }

                @Override
                protected void onPostExecute(String responseBody) {

                    super.onPostExecute(responseBody);

                    // Only the exact body "done" counts as success; any other text, and null from
                    // a failed request, leads to the error dialog. Calling equals on the literal
                    // keeps a null reply from throwing.
                    if("done".equals(responseBody)){

                        new CFAlertDialog.Builder(context)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                                .setTitle("Wohoo!")
                                .setTextGravity(Gravity.CENTER_HORIZONTAL)
                                .setMessage("Your withdrawal has been cancelled successfully and your MC amount has been refunded back to your wallet!")
                                .setCancelable(false)
                                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                        (dialog, which) -> dialog.dismiss())
                                .show();

                    } else {

                        new CFAlertDialog.Builder(context)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                                .setTextGravity(Gravity.CENTER_HORIZONTAL)
                                .setMessage("Oops! Some error occured. Please try again!")
                                .setCancelable(false)
                                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                        (dialog, which) -> dialog.dismiss())
                                .show();

                    }
                }
            }

            // A new task is created on each call because an AsyncTask instance can be executed
            // only once.
            SendPostReqAsyncTask sendPostReqAsncTask = new SendPostReqAsyncTask();
            sendPostReqAsncTask.execute(uname, wid);
    }


    /**
     * Returns true when there is an active network that is connected or connecting, and false when
     * no network is active.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
