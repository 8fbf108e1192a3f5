/*
 * Turns a list of feed posts into approval rows, each showing the poster's name, title, time and
 * images, with three controls: approve with a chosen category, reject with a reason, or approve as
 * "Noobie". Each decision marks the post decided (check3 "1") and hides its controls at once, then
 * an AsyncTask sends a form POST to action.php; if that POST throws, restore marks the post
 * undecided again and rebuilds the list. Category names for the approve picker come from a Volley
 * GET that every non-empty row starts while it is built, and each response rewrites the one items
 * list that all rows share. Fields such as sharedPrefs, singlePicker, like and dlike are
 * overwritten on every bind, while each row's listeners keep their own item and action bar.
 */
package sollaro.com.sis.Approvals;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bigkoo.pickerview.MyOptionsPickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.dd.morphingbutton.MorphingButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppController;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.ImageLoaderr;
import sollaro.com.sis.ImageUtil;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;

/**
 * Keeps the caller's list reference and never adds or removes entries; it only changes their
 * check3 flag, so the list's size is always the row count.
 */
public class FeedApprovalAdapter extends BaseAdapter {
    int anon;
    int index;
    SharedPreferences preferences;
    String imglink;
    String dplink;
    int n =6;
    MyOptionsPickerView singlePicker;
    /**
     * Category names for the approve picker; created by the first non-empty row and then cleared
     * and refilled by each category response.
     */
    ArrayList<String> items;
    String tag;
    Context context;
    private LayoutInflater inflater;
    public FeedItem item;
    MorphingButton dlike;
    SharedPrefs sharedPrefs;
    /**
     * Volley image loader used by FeedImageView; fetched again from AppController on every bind.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    ImageLoaderr img = new ImageLoaderr(context);
    private List<FeedItem> feedItems;
    FragmentManager fm;
    MorphingButton like;
    MorphingButton noobie;
    String selectedReason;
    private ImageLoaderr imgLoader;
    /**
     * Category endpoint; it already has a query string, so loadCategory appends its parameters
     * with "&".
     */
    private String URL_FEED4 = "https://app-backend.example/sis/categories.php?a=1";

    /**
     * Written on the background thread by both post tasks and read in onPostExecute, so a toast
     * shows whichever reply was stored last.
     */
    String responseBody;

    public FeedApprovalAdapter(Context context, List<FeedItem> feedItems) {
        this.context = context;
        this.feedItems = feedItems;
    }

    @Override
    public int getCount() {
        // Items of view type 2 still count, and they render as empty views.
        return feedItems.size();
    }

    @Override
    public Object getItem(int location) {
        return feedItems.get(location);
    }

    @Override
    public long getItemId(final int position) {
        // The id is the row position, not the post's id.
        return position;
    }

    public void setAnon(int anon){
        this.anon = anon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // Final so the click listeners below act on this row's post.
        final FeedItem item = feedItems.get(position);

        // Rows of view type 2 get an empty view, with nothing bound to it.
        if (item.getViewType()==2) {
            convertView = new View(context);
        } else {

            if (inflater == null)
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.feed_approval, null);

            // Recreated on every bind; the post tasks call GetId on it when they run, so they use
            // whichever instance was bound last.
            sharedPrefs = new SharedPrefs(context);


            imageLoader = AppController.getInstance().getImageLoader();

            TextView name = (TextView) convertView.findViewById(R.id.name);



            TextView timestamp = (TextView) convertView
                    .findViewById(R.id.timestamp);

            final TextView statusMsg = (TextView) convertView
                    .findViewById(R.id.title);


            LinearLayout approvlx = (LinearLayout) convertView.findViewById(R.id.approlx);

            final ImageView meme = (ImageView) convertView.findViewById(R.id.imageView);

            ImageView profilePic = (ImageView) convertView.findViewById(R.id.profilePic);

            FeedImageView feedImageView = (FeedImageView) convertView
                    .findViewById(R.id.feedImage1);

            like = (MorphingButton) convertView
                    .findViewById(R.id.button1);

            dlike = (MorphingButton) convertView
                    .findViewById(R.id.button2);
            noobie =(MorphingButton) convertView
                    .findViewById(R.id.button4);

            imgLoader = new ImageLoaderr(context);

            // "1" means the post was already decided: both decision buttons are disabled and the
            // action bar is hidden. A freshly inflated bar keeps its layout visibility, so only
            // this case touches it.
            if(item.getCheck3().equals("1")){
                dlike.setEnabled(false);
                like.setEnabled(false);
                approvlx.setVisibility(View.GONE);
            }else{
                dlike.setEnabled(true);
                like.setEnabled(true);
            }

            // The request runs asynchronously. Its response replaces the names in the items list,
            // which the first row makes and every later row shares.
            loadCategory(1);

            preferences = PreferenceManager.getDefaultSharedPreferences(context);

            // Base links joined with the item's file names when the images load below.
            imglink = preferences.getString("imglink", "");
            dplink = preferences.getString("dplink","");

            name.setText(item.getName());

            statusMsg.setText(StringEscapeUtils.unescapeJava(item.getStoryTitle()));

            timestamp.setText(item.getTimeStamp());


            // Index-matched to the switch in the reject dialog; index 8 ("Custom reason") is the
            // only choice that lets the user type.
            final CharSequence[] values = {"Default Rejection Reason", "It is normie", "It is a repeated idea", "It is copied", "It is badly edited/low quality", "It contains grammatical errors", "Temporary Ban", "The image you uploaded isn't even a meme", "Custom reason","We do not appreciate spamming Normal Memes on Paid Templates. This can result in a 6 hour ban!"};


            // Approves with type "1" and category "Noobie" without a picker or online check; if
            // the POST throws, restore undoes the hidden state.
            noobie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {



                    SendReportTrue(sharedPrefs.GetId(),item.getId()+"","1","Noobie");
                    item.setCheck3("1");
                    approvlx.setVisibility(View.GONE);

                }
            });

            dlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // The EditText holds the reason that is finally sent, whichever choice filled
                    // it.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context,R.style.AppCompatAlertDialogStyle1);
                    final EditText edittext = new EditText(context);
                    alertDialog.setTitle("Reason for rejecting this meme? ");


                    // Choice 0 is checked at first; picking any choice overwrites the text, and
                    // only choice 8 enables editing, starting from "It is ".
                    alertDialog.setSingleChoiceItems(values, 0, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            switch (item) {
                                case 0:
                                    edittext.setEnabled(false);
                                    edittext.setText("It is ");
                                    break;
                                case 1:
                                    edittext.setEnabled(false);
                                    edittext.setText("It is normie");
                                    break;
                                case 2:
                                    edittext.setEnabled(false);
                                    edittext.setText("It is a repeated idea");
                                    break;
                                case 3:
                                    edittext.setEnabled(false);
                                    edittext.setText("It is copied");
                                    break;
                                case 4:
                                    edittext.setEnabled(false);
                                    edittext.setText("It is badly edited/low quality");
                                    break;
                                case 5:
                                    edittext.setEnabled(false);
                                    edittext.setText("It contains grammatical errors");
                                    break;
                                case 6:
                                    edittext.setEnabled(false);

                                    edittext.setText("ban");

                                    break;
                                case 7:
                                    edittext.setEnabled(false);

                                    edittext.setText("The image you uploaded isn't even a meme!");

                                    break;
                                case 8:
                                    edittext.setEnabled(true);
                                    edittext.setText("It is ");
                                    break;
                                case 9:
                                    edittext.setEnabled(false);
                                    edittext.setText("We do not appreciate spamming Normal Memes on Paid Templates. This can result in a 6 hour ban!");
                                    break;
                                default:
                                    break;
                            }

                        }
                    });
                    // These defaults match choice 0, so the dialog opens consistent with its
                    // checked item.
                    edittext.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                    edittext.setMaxLines(5);
                    edittext.setText("It is ");
                    edittext.setEnabled(false);
                    alertDialog.setView(edittext);
                    // Reasons are capped at 150 characters, including prefilled text.
                    edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});

                    // Not cancelable, so only Reject or Cancel closes it.
                    alertDialog.setCancelable(false);

                    alertDialog.setPositiveButton("Reject",
                            new DialogInterface.OnClickListener() {


                                public void onClick(DialogInterface dialog, int which) {
                                    String reason = edittext.getText().toString();

                                    // Prefilled texts all pass this check; it catches a custom
                                    // reason cut down to fewer than 3 characters, e.g. "ok", in
                                    // which case nothing is sent and the post stays undecided.
                                    if (reason.length()<3){
                                        Toast.makeText(context,"Please enter a valid reason",Toast.LENGTH_SHORT).show();
                                    }else{
                                        // The item is marked handled only when a network looks
                                        // available. If the POST then fails, restore brings the
                                        // row back.
                                        if(isOnline()){
                                            // Type "0" marks a rejection; the reason travels in
                                            // the "reason" field.
                                            SendReportFalse(sharedPrefs.GetId(),item.getId()+"","0",reason);
                                            item.setCheck3("1");
                                            approvlx.setVisibility(View.GONE);
                                        }else{
                                            // Offline: the post stays undecided and its controls
                                            // remain, so the user can try again.
                                            new CFAlertDialog.Builder(context)
                                                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                                    .setTitle("Uh-oh..")
                                                    .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                                                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog1, which1) -> {
                                                        dialog1.dismiss();

                                                    })

                                                    .show();
                                        }
                                    }

                                }
                            });

                    alertDialog.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

// Showing Alert Message
                    alertDialog.show();
                }
            });


            // Recreated on every bind; the approve listener reads this field at click time, so it
            // shows the picker from the latest bind.
            singlePicker = new MyOptionsPickerView(context);

                    // parseMenuFeed clears and fills this list, so it must exist before a category
                    // response is parsed.
                    if (items == null) items = new ArrayList<String>();



            like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {




                    // The picker shows the items list as it is at click time, kept in shown.
                    // While it is empty (categories not loaded, or their request failed) only a
                    // toast shows.
                    final ArrayList<String> shown = items;
                    if (shown.isEmpty()) {
                        Toast.makeText(context, "Categories are not loaded yet, try again", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    singlePicker.setPicker(shown);
                    singlePicker.setTitle("Choose");
                    singlePicker.setCyclic(false);
                    // The picker opens on the first category.
                    singlePicker.setSelectOptions(0);
                    singlePicker.setSubmitButtonText("POST");
                    singlePicker.setCancelButtonText("BACK");
                    //设置选择监听
                    singlePicker.setOnoptionsSelectListener(new MyOptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int option1, int option2, int option3) {
                            // selectedReason keeps the last category chosen through the picker.
                            selectedReason = shown.get(option1);

                            // option1 indexes the same list that was given to setPicker.
                            SendReportTrue(sharedPrefs.GetId(),item.getId()+"","1",shown.get(option1));
                            // Marks the post decided before the POST finishes; restore reverts it
                            // if the request throws.
                            item.setCheck3("1");
                            approvlx.setVisibility(View.GONE);
                        }
                    });
                    // The dismiss listener is empty, so closing with BACK leaves the post
                    // undecided.
                    singlePicker.show();
                    singlePicker.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(Object o) {

                        }
                    });

                }
            });







            // Any exception while loading images, such as a null picture name, is caught here and
            // leaves the row showing its text only.
            try {

                if(item.getName() != null){
                    TextUtils.isEmpty(item.getStatus());
                }


                // getProfilePic is joined with imglink for the main image in both branches; only
                // the round avatar differs, using getCoverPic with dplink unless the picture value
                // starts with "null".
                if(!item.getProfilePic().startsWith("null")){
                    Picasso.get()
                            .load(imglink+item.getProfilePic())
                            .into(meme);
                    ImageUtil.displayRoundImage(profilePic,dplink+item.getCoverPic(),null);


                }else{
                    Picasso.get()
                            .load(imglink+item.getProfilePic())
                            .into(meme);
                    ImageUtil.displayRoundImage(profilePic,"https://s9.postimg.org/3yhhrk0rz/batman.jpg",null);

                }

                // The extra image loads through Volley from a fixed bg path; a value containing
                // "null" hides the view instead.
                if (!item.getImge().contains("null")) {
                    feedImageView.setImageUrl("https://app-backend.example/bg/"+item.getImge(), imageLoader);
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

            }catch (Exception e){

            }




        }

        // Either the empty view for type 2 or the freshly bound row.
        return convertView;



    }

    /**
     * Fetches the category list used by the approve picker. The argument page is not read.
     */
    private void loadCategory(int page){
        // URL_FEED4 contains "?", so the first branch runs, giving
        // "...categories.php?a=1&uname=<id>&token=<token>".
        String url = URL_FEED4;

        if (url.contains("?")){
            url = url+ "&uname="+new SharedPrefs(context).GetId()+"&token="+ FirebaseInstanceId.getInstance().getToken();
        }else{
            url = url+ "&uname="+new SharedPrefs(context).GetId()+"&token="+ FirebaseInstanceId.getInstance().getToken();
        }

        JsonObjectRequest catReq = new JsonObjectRequest(Request.Method.GET,

                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // A null response is ignored, and the error listener does nothing, so items keeps
                // its earlier names or stays empty and the approve button shows its toast.
                if (response != null) {
                    parseMenuFeed(response);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });


        // 120000 ms timeout, 2 retries and backoff 1f: Volley adds timeout × 1 on each retry, so
        // attempts wait 120, 240 and 480 seconds, up to 840 seconds in all.
        catReq.setRetryPolicy(new DefaultRetryPolicy(120000, 2, 1f));

        // Queued on the app-wide Volley queue held by AppController.
        AppController.getInstance().addToRequestQueue(catReq);



    }


    /**
     * True when the active network is connected or still connecting; false when there is no active
     * network. A connecting network can still make the POST fail, which restore then handles.
     */
    public boolean isOnline () {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }



    /**
     * Expects {"a":[{"cat":{"row":{"name":...,"active":...}}},...]} and keeps names whose active
     * is "0" or "1". For rows (A, "1") and (B, "2") the list becomes just ["A"]. A response
     * without "a" leaves the list as it was.
     */
    private void parseMenuFeed(JSONObject response) {
        try {
            JSONArray feedArray = response.optJSONArray("a");

            if(feedArray != null){
                // Every row asks again, so each answer replaces the names of the one before.
                items.clear();

                if(feedArray.length()>0){
                    for(int i = 0;i<feedArray.length();i++){

                        if(i!=feedArray.length()){
                            // A missing cat, row, name or active key throws JSONException, which
                            // stops the loop and leaves the names added so far.
                            JSONObject catObj = (feedArray.getJSONObject(i)).getJSONObject("cat");
                            JSONObject catRow = catObj.getJSONObject("row");

                            String name = catRow.getString("name");
                            String act = catRow.getString("active");

                            if(act.equals("0") || act.equals("1")){
                                items.add(name);
                            }



                        }

                    }
                }

            }

        } catch (JSONException e) {
            // The exception text is shown as a long toast; the list keeps what was added before
            // the failure.
            Toast.makeText(context,e+"",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts an approval to action.php with type and category. The uname field comes from
     * sharedPrefs.GetId(), not from the uname argument.
     */
    private void SendReportTrue(String uname, String gid, String type, String cat){

        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {

                String userid = params[0];
                String mid = params[1];

                String type = params[2];

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                // The form carries uname, type, mid, category and the Firebase token; the dropped
                // userid and the shadowing type come from params.
                nameValuePairs.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                nameValuePairs.add(new BasicNameValuePair("type", type));
                nameValuePairs.add(new BasicNameValuePair("mid", mid));
                // cat is read directly from the enclosing method, not from params.
                nameValuePairs.add(new BasicNameValuePair("category", cat));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                try {
                    HttpClient httpClient = new DefaultHttpClient();

                    HttpPost httpPost = new HttpPost("https://app-backend.example/sis/action.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Any HTTP reply, whatever its status, counts as success; only protocol or I/O
                    // exceptions return "error".
                    HttpResponse response = httpClient.execute(httpPost);

                    // The body is stored in the shared responseBody field.
                    responseBody = EntityUtils.toString(response.getEntity());

                    HttpEntity httpEntity = response.getEntity();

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
                // onPostExecute runs on the UI thread, so restore may update the adapter and show
                // toasts here.
                super.onPostExecute(result);

                if (!"success".equals(result)) {
                    restore(FeedApprovalAdapter.this, context, feedItems, gid);
                    return;
                }

                // Shows the server's reply body as the confirmation.
                Toast.makeText(context,responseBody,Toast.LENGTH_SHORT).show();
            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        // Order matters: params[0], [1] and [2] read uname, gid and type.
        sendPostReqAsyncTask.execute(uname, gid, type);

    }

    /**
     * Works like SendReportTrue but sends the rejection reason in a "reason" field instead of a
     * category; the reject dialog calls it with type "0".
     */
    private void SendReportFalse(String uname, String gid, String type, String res){

        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {

                String userid = params[0];
                String mid = params[1];

                String type = params[2];

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                nameValuePairs.add(new BasicNameValuePair("type", type));
                nameValuePairs.add(new BasicNameValuePair("mid", mid));
                // res is read directly from the enclosing method, not from params.
                nameValuePairs.add(new BasicNameValuePair("reason", res));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                try {
                    HttpClient httpClient = new DefaultHttpClient();

                    HttpPost httpPost = new HttpPost("https://app-backend.example/sis/action.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    HttpResponse response = httpClient.execute(httpPost);

                    // Same shared field as SendReportTrue, so replies of concurrent posts
                    // overwrite each other.
                    responseBody = EntityUtils.toString(response.getEntity());

                    HttpEntity httpEntity = response.getEntity();

                } catch (ClientProtocolException e) {
                    return "error";
                } catch (IOException e) {
                    return "error";
                }
                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (!"success".equals(result)) {
                    // A request that threw makes the rejected post undecided again.
                    restore(FeedApprovalAdapter.this, context, feedItems, gid);
                    return;
                }

                Toast.makeText(context,responseBody,Toast.LENGTH_SHORT).show();
            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        // Same parameter order as in SendReportTrue: uname, gid, type.
        sendPostReqAsyncTask.execute(uname, gid, type);

    }

    /**
     * A decision whose request did not go through: the post with this id is undecided again
     * (check3 "0"), so its rebuilt row shows its controls once more, and the user is told. The
     * approval adapters FeedApprovalAdapter_PM and FeedApprovalAdapter2 use it too.
     */
    static void restore(BaseAdapter adapter, Context context, List<FeedItem> feedItems, String gid) {
        // Ids are compared as strings, e.g. gid "42" matches an item whose id prints as "42";
        // every matching item is reset, not just the first.
        for (FeedItem f : feedItems) if (gid.equals(f.getId() + "")) f.setCheck3("0");
        // Rebuilding the rows lets getView enable the buttons again for items now at "0".
        adapter.notifyDataSetChanged();
        Toast.makeText(context, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
    }

}
