/*
 * Builds list rows for pending memes, each with approve, reject and "Noobie" buttons, and reports
 * each decision to the server as a form POST. getView inflates a fresh row, fills its text and
 * images from the FeedItem, and wires the buttons. Approve offers a category from items, which
 * loadCategory fetches with Volley and parseMenuFeed fills; reject collects a reason through a
 * dialog. After a decision, check3 is set to "1" and the approval bar is hidden, so a rebuilt row
 * stays decided. SendReportTrue and SendReportFalse post from an AsyncTask and, on failure, pass
 * the item's id to FeedApprovalAdapter.restore; like, dlike, noobie, singlePicker, items and
 * responseBody are fields shared by every row.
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

public class FeedApprovalAdapter_PM extends BaseAdapter {
    /**
     * Replaced on each getView call; both send methods read its GetId() for the "uname" form field
     * instead of their uname parameter.
     */
    SharedPrefs sharedPrefs;
    Context context;
    private LayoutInflater inflater;
    public FeedItem item;
    String tag;

    String imglink;
    String dplink;
    /**
     * Written on a background thread by the send tasks and read in their onPostExecute to show the
     * server's reply.
     */
    String responseBody;
    int anon;
    String selectedReason;

    int n = 6;
    /**
     * Category names offered by the approve picker. Created by the first getView call, then
     * cleared and refilled by parseMenuFeed on each non-empty response.
     */
    ArrayList<String> items;

    /**
     * These three hold the buttons of the row built most recently; each click listener is attached
     * at build time, so it stays on its own row's button.
     */
    MorphingButton like;
    MorphingButton dlike;
    MorphingButton noobie;
    MyOptionsPickerView singlePicker;
    int index;
    FragmentManager fm;
    SharedPreferences preferences;
    /**
     * Volley image loader used by FeedImageView; getView reassigns it from the same AppController
     * each time.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    ImageLoaderr img = new ImageLoaderr(context);
    private ImageLoaderr imgLoader;
    private List<FeedItem> feedItems;
    /**
     * Category list endpoint read by loadCategory.
     */
    private String URL_FEED4 = "https://memehub.example/sis/categories.php?a=1";



    /**
     * Keeps the caller's list reference, so later changes to that list show after
     * notifyDataSetChanged; the same list is passed to restore on failed reports.
     */
    public FeedApprovalAdapter_PM(Context context, List<FeedItem> feedItems) {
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
    public void setAnon(int anon) {
        this.anon = anon;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated on every call and convertView is never reused. Each call also starts a
     * category request and replaces the shared picker and the button fields, so these always
     * belong to the row built most recently; the items list is made once and shared by all rows.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // This local shadows the public item field; every listener below captures this local, so
        // each row acts on its own FeedItem.
        FeedItem item = feedItems.get(position);


        // Rows of view type 2 get an empty view.
        if (item.getViewType() == 2) {
            convertView = new View(context);

        } else {

                // The inflater is looked up once and then kept.
                if (inflater == null)
                    inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so the root layout_* attributes of feed_approval_pm
                // are not applied from a parent.
                convertView = inflater.inflate(R.layout.feed_approval_pm, null);
                sharedPrefs = new SharedPrefs(context);
                imageLoader = AppController.getInstance().getImageLoader();

                TextView name = (TextView) convertView
                        .findViewById(R.id.name);

                TextView timestamp = (TextView) convertView
                        .findViewById(R.id.timestamp);


                TextView titleText = (TextView) convertView
                        .findViewById(R.id.title);
                final LinearLayout approvalLayout = convertView.findViewById(R.id.approlx);
                final ImageView meme = (ImageView) convertView.findViewById(R.id.imageView);
                final ImageView dp = (ImageView) convertView.findViewById(R.id.profilePic);
                FeedImageView feedImageView = (FeedImageView) convertView
                        .findViewById(R.id.feedImage1);

                like = convertView.findViewById(R.id.button1);
                dlike = convertView.findViewById(R.id.button2);
                noobie = convertView.findViewById(R.id.button4);
                imgLoader = new ImageLoaderr(context);
                // check3 "1" marks an item already decided: both buttons are disabled and the bar
                // hidden. A null check3 would throw here, so it must always be set.
                if (item.getCheck3().equals("1")){
                    dlike.setEnabled(false);
                    like.setEnabled(false);
                    approvalLayout.setVisibility(View.GONE);
            } else {
                    dlike.setEnabled(true);
                    like.setEnabled(true);

                }
                // Starts an asynchronous fetch that fills items. The approve picker only has
                // categories once this response has been parsed; tapping approve before then (or
                // after the fetch failed) only shows a toast.
                loadCategory(1);

                // Read on every row; a missing key gives an empty prefix, so image paths are then
                // used as they stand.
                preferences = PreferenceManager.getDefaultSharedPreferences(context);
                imglink = preferences.getString("imglink", "");
                dplink = preferences.getString("dplink","");
                name.setText(item.getName());
                titleText.setText(StringEscapeUtils.unescapeJava(item.getStoryTitle()));
                timestamp.setText(item.getTimeStamp());
                // Nine reasons whose indexes match the switch cases in the reject dialog; index 0
                // is preselected when it opens.
                final CharSequence[] values = {"Default Rejection Reason", "It is normie", "It is repeated", "It is copied", "It is badly edited/low quality", "It contains grammatical errors", "Temporary Ban", "The image you uploaded isn't even a meme", "Custom reason"};

                // Noobie skips the picker and the online check: it sends approval type "1" with
                // category "Noobie" and marks the item decided at once.
                noobie.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SendReportTrue(sharedPrefs.GetId(), item.getId()+"", "1","Noobie");
                        item.setCheck3("1");
                        approvalLayout.setVisibility(View.GONE);
                    }
                });

                dlike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reject opens a single-choice dialog whose chosen reason fills the
                        // EditText, which is what gets sent.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle1);

                        final EditText edittext = new EditText(context);
                        edittext.setTextColor(Color.WHITE);


                        builder.setTitle("Reason for rejecting this meme? ");
                        builder.setSingleChoiceItems(values, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only case 8 (custom) leaves the text editable; every other
                                // choice writes a fixed reason and locks the field. Cases 0 and 8
                                // both write "It is ".
                                switch (i) {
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
                                        edittext.setText("It is repeated");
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
                                }
                            }
                        });
                        // The field starts as "It is " and disabled to match the preselected
                        // choice 0, before any choice is tapped.
                        edittext.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                        edittext.setMaxLines(5);
                        edittext.setText("It is ");
                        edittext.setEnabled(false);


                        builder.setView(edittext);
                        // Caps a typed reason at 150 characters.
                        edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});

                        // Not cancelable, so only Reject or Cancel closes it.
                        builder.setCancelable(false);
                        builder.setPositiveButton("Reject", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String res = edittext.getText().toString();


                                // At least three characters are needed. Example: "ban" from case 6
                                // is exactly 3 and passes; the default "It is " is 6 and passes
                                // too.
                                if (res.length() >= 3) {
                                    // When offline, nothing is sent and the item stays undecided,
                                    // so the buttons remain usable.
                                    if (isOnline()) {
                                        // Rejection sends type "0" together with the reason text.
                                        // The item is marked as decided locally without waiting
                                        // for the server to reply (restore undoes it if the
                                        // request fails).
                                        SendReportFalse(sharedPrefs.GetId(), item.getId()+"", "0", res);
                                        item.setCheck3("1");
                                        approvalLayout.setVisibility(View.GONE);
                                    } else {
                                        new CFAlertDialog.Builder(context)
                                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                                .setTitle("Uh-oh..")
                                                .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                                                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog1, which1) -> {
                                                    dialog1.dismiss();
                                                })

                                                .show();

                                    }

                                } else {

                                    // Shorter reasons only toast; the dialog still closes and the
                                    // item stays undecided.
                                    Toast.makeText(context, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
                                }
                            }

                        });
                        // Cancel only closes the dialog.
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    }

                });
                // The picker is a field that each getView call replaces, so a click listener
                // created for an earlier row uses the picker made for the newest row. The items
                // list is made by the first row only.
                singlePicker = new MyOptionsPickerView<String>(context);
                if (items == null) items = new ArrayList<>();

                like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The list shown is kept; while it is empty (categories not loaded, or
                        // their request failed) only a toast shows.
                        final ArrayList<String> shown = items;
                        if (shown.isEmpty()) {
                            Toast.makeText(context, "Categories are not loaded yet, try again", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The picker is reloaded with the current list on every click, so names
                        // loaded after the row was built are included.
                        singlePicker.setPicker(shown);
                        singlePicker.setTitle("Choose");
                        singlePicker.setCyclic(false);
                        // The first category is preselected.
                        singlePicker.setSelectOptions(0);
                        singlePicker.setSubmitButtonText("POST");
                        singlePicker.setCancelButtonText("BACK");
                        singlePicker.setOnoptionsSelectListener(new MyOptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3) {

                                // options1 indexes into the list the picker shows.
                                // selectedReason is stored but this class never reads it.
                                selectedReason = shown.get(options1);

                                // Approval sends type "1" with the chosen category name as
                                // "category".
                                SendReportTrue(sharedPrefs.GetId(), item.getId()+"", "1",shown.get(options1));
                                item.setCheck3("1");
                                approvalLayout.setVisibility(View.GONE);
                            }
                        });

                        // The dismiss listener is set after show and does nothing.
                        singlePicker.show();
                        singlePicker.setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {

                            }
                        });
                    }
                });

                // Any exception while filling images (for example a null getProfilePic or getImge)
                // is caught and ignored, leaving the row's images partly set.
                try {
                    if (item.getName() != null)
                        if (!TextUtils.isEmpty(item.getStatus())) {

                        }

                    // Both branches load the meme from imglink plus getProfilePic; they differ
                    // only in the round avatar, which uses dplink plus getCoverPic, or a fixed
                    // image URL when the profile path starts with "null".
                    if (!item.getProfilePic().startsWith("null")) {
                        Picasso.get().load(imglink + item.getProfilePic()).into(meme);
                        ImageUtil.displayRoundImage(dp, dplink + item.getCoverPic(), null);
                    } else {
                        Picasso.get().load(imglink + item.getProfilePic()).into(meme);
                        ImageUtil.displayRoundImage(dp, "https://s9.postimg.org/3yhhrk0rz/batman.jpg", null);
                    }

                    // A getImge value containing "null" hides the extra image; otherwise its file
                    // name is appended to a fixed base URL.
                    if (!item.getImge().contains("null")) {
                        feedImageView.setImageUrl("https://memehub.example/bg/" + item.getImge(), imageLoader);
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


        // Returns the newly built view; convertView from the caller is never returned as given.
        return convertView;
    }


    /**
     * page is not used. Both branches build the same GET URL; because URL_FEED4 already has a query
     * string, its parameters are appended with "&".
     */
    private void loadCategory(int page) {

        int method;
        String url;

        if (URL_FEED4.contains("?")) {
            method = Request.Method.GET;
            // Adds the user id from SharedPrefs and the Firebase token as query parameters.
            url = URL_FEED4 + "&uname=" + new SharedPrefs(context).GetId() + "&token=" + FirebaseInstanceId.getInstance().getToken();
        } else {
            method = Request.Method.GET;
            url = URL_FEED4 + "&uname=" + new SharedPrefs(context).GetId() + "&token=" + FirebaseInstanceId.getInstance().getToken();
        }

        JsonObjectRequest menuReq = new JsonObjectRequest(
                method,
                url,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // A null response and any Volley error are ignored, so items keeps
                        // whatever it held before.
                        if (response != null) {
                            parseMenuFeed(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });


        // 120-second timeout with up to 2 retries and Volley's default backoff multiplier.
        menuReq.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Uses the app-wide queue; Volley delivers onResponse on the main thread, the same thread
        // as the click handlers that read items.
        AppController.getInstance().addToRequestQueue(menuReq);

    }

    /**
     * True when an active network is connected or connecting; false when there is no active
     * network.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Reads response.a[i].cat.row and adds its name when active is "0" or "1". Every row asks
     * again, so each response first clears the names of the one before.
     */
    private void parseMenuFeed(JSONObject response) {
        try {
            // optJSONArray gives null for a missing or non-array "a", which leaves items
            // unchanged.
            JSONArray feedArray = response.optJSONArray("a");

            if (feedArray != null && feedArray.length() > 0) {
                // Cleared only when the new array has entries, so an empty reply keeps the old
                // names.
                items.clear();

                for (int i = 0; i < feedArray.length(); i++) {

                    if (i == feedArray.length()) break;

                    JSONObject feedObj = feedArray.getJSONObject(i);

                    // getJSONObject and getString throw when a key is missing. Entries added
                    // before the bad one stay: if the third entry lacks "cat", items holds the
                    // first two names only.
                    JSONObject categoryObj = feedObj.getJSONObject("cat");
                    JSONObject categoryRow = categoryObj.getJSONObject("row");

                    String name = categoryRow.getString("name");
                    String status = categoryRow.getString("active");

                    // Rows whose active value is anything other than "0" or "1" are skipped.
                    if (status.equals("0") || (status.equals("1"))) {

                        items.add((name));


                    }


                }
            }

        } catch (JSONException e) {
            // The parse error's text is shown as a toast.
            Toast.makeText(context, e + "", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts a decision with uname, type, mid, category and token. cat is captured from this
     * method's parameter, while uname, gid and type come through execute's params.
     */
    private void SendReportTrue(String uname, String gid, String type, String cat) {
        AsyncTask<String, Void, String> sendPostReqAsyncTask = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {

                // The order here must match the execute(uname, gid, type) call at the end.
                String uname = params[0];
                String gid = params[1];
                String type = params[2];


                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                nameValuePairs.add(new BasicNameValuePair("type", type));
                nameValuePairs.add(new BasicNameValuePair("mid", gid));
                nameValuePairs.add(new BasicNameValuePair("category", cat));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));


                try {
                    // A new DefaultHttpClient is made for each report.
                    HttpClient httpclient = new DefaultHttpClient();

                    HttpPost httppost = new HttpPost("https://memehub.example/sis/action.php");
                    // Sent as a URL-encoded form body.
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpclient.execute(httppost);
                    // responseBody is a shared field, so when two reports overlap, each toast may
                    // show the other report's reply.
                    responseBody = EntityUtils.toString(response.getEntity());
                    response.getEntity();


                } catch (ClientProtocolException e) {
                    // Protocol and I/O failures both end as "error", which onPostExecute turns
                    // into a restore.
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
                // Anything other than "success" hands the list and this method's gid to restore,
                // and no toast is shown.
                if (!"success".equals(result)) {
                    FeedApprovalAdapter.restore(FeedApprovalAdapter_PM.this, context, feedItems, gid);
                    return;
                }
                // Shows the server's reply text as it came back.
                Toast.makeText(context, responseBody, Toast.LENGTH_SHORT).show();
            }
        };
        // Runs on AsyncTask's default executor, so reports sent in a row queue up one after
        // another.
        sendPostReqAsyncTask.execute(uname, gid, type);

    }

    /**
     * Same flow as SendReportTrue, but the form carries "reason" instead of "category"; used only
     * by reject with type "0".
     */
    private void SendReportFalse(String uname, String gid, String type, String res) {
        AsyncTask<String, Void, String> sendPostReqAsyncTask = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {

                String uname = params[0];
                String gid = params[1];
                String type = params[2];


                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                nameValuePairs.add(new BasicNameValuePair("type", type));
                nameValuePairs.add(new BasicNameValuePair("mid", gid));
                // The reason text from the reject dialog, at most 150 characters when typed.
                nameValuePairs.add(new BasicNameValuePair("reason", res));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));


                try {
                    HttpClient httpclient = new DefaultHttpClient();

                    HttpPost httppost = new HttpPost("https://memehub.example/sis/action.php");
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpclient.execute(httppost);
                    // Writes the same shared responseBody field as SendReportTrue.
                    responseBody = EntityUtils.toString(response.getEntity());
                    response.getEntity();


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
                    // A failed rejection goes through the same restore call as a failed approval.
                    FeedApprovalAdapter.restore(FeedApprovalAdapter_PM.this, context, feedItems, gid);
                    return;
                }
                Toast.makeText(context, responseBody, Toast.LENGTH_SHORT).show();
            }
        };
        sendPostReqAsyncTask.execute(uname, gid, type);

    }

}
