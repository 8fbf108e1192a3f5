/*
 * Shows FeedItem posts as RecyclerView cards. Each card has an image that Glide loads from a
 * stored base link plus the item's path, the unescaped user email as an @handle, a description and
 * a view count. Tapping a card opens ViewMemes_Group with the whole list and the tapped position.
 * A long press vibrates and offers a report menu, whose bottom sheet collects a preset or typed
 * reason. isOnline gates each send; the report is posted from an AsyncTask to a PHP endpoint, and
 * the server's reply returns through the shared responseBody field to an alert on the UI thread.
 */
package sollaro.com.sis.Groups;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.makeramen.roundedimageview.RoundedImageView;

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

import sollaro.com.sis.FeedItem;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class StaggeredRecyclerViewAdapter extends RecyclerView.Adapter<StaggeredRecyclerViewAdapter.ViewHolder>{

    private static final String TAG = "StaggeredRecyclerViewAd";

    private ArrayList<String> mNames = new ArrayList<>();
    /**
     * Backing list, held as the same object the caller passed in, so the caller's edits show here
     * once the RecyclerView is told to refresh; a tap also hands it whole to the detail screen.
     */
    private ArrayList<FeedItem> feedItems;
    private Context mContext;
    /**
     * Report reason picked in the open bottom sheet. One field serves every item, so it is reset
     * to null whenever a sheet opens. The radio buttons set it to a fixed label, or to "Others"
     * when the typed reason should be sent.
     */
    String checkedvalue;
    /**
     * Raw reply text from the latest request. It is written on the AsyncTask's background thread
     * and read by SendReport's onPostExecute on the UI thread to show the server's message.
     */
    String responseBody;
    SharedPrefs sharedPrefs;
    SharedPreferences preferences;
    /**
     * Base link read from default preferences on every bind and prefixed to each item's image path
     * for Glide.
     */
    String imglink;
    String ta;

    /**
     * The list must be non-null for the RecyclerView, since getItemCount and onBindViewHolder call
     * it directly without a check.
     */
    public StaggeredRecyclerViewAdapter(Context context, ArrayList<FeedItem> res) {
        feedItems = res;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return feedItems.size();
    }

    public int getCount() {
        // Null-tolerant count that returns 0 when no list is set.
        return feedItems != null ? feedItems.size() : 0;
    }
    public FeedItem getItem(int i) {
        // Returns null only when no list is set; an index outside 0..size-1 still throws
        // IndexOutOfBoundsException from ArrayList.
        return feedItems != null ? feedItems.get(i) : null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself; the
        // parent is still passed so the layout's params resolve against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_grid_item,parent,false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    /**
     * Appends without notifying the adapter, so the caller must signal the change, e.g.
     * notifyItemInserted(getItemCount() - 1), before the new card appears.
     */
    public void add(FeedItem item) {
        feedItems.add(item);
    }

    /**
     * Inserts at index 0 and moves every existing item up one index. As with add, no notification
     * is sent here, so the caller sends it, e.g. notifyItemInserted(0).
     */
    public void addTop(FeedItem item) {
        feedItems.add(0,item);

    }


    /**
     * Runs for each card as it is bound. It reloads the image and attaches fresh click and
     * long-click listeners that capture this item and position, replacing those from the holder's
     * previous bind.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);


        final FeedItem item = feedItems.get(position);
        // Integer.parseInt throws NumberFormatException if the width or height string is null or
        // not a whole number, which aborts the bind.
        Integer width = Integer.parseInt(item.getWidth());
        Integer height = Integer.parseInt(item.getHeight());
        String email = "";

        // The placeholder drawable is shown in the ImageView while Glide loads the real image.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.logas);

        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        imglink = preferences.getString("imglink", "");

        // Glide ties the request to mContext and clears any earlier request on the same ImageView,
        // so a recycled holder does not show the previous item's image.
        Glide.with(mContext)
                .load(imglink+item.getMeme())
                .apply(options)
                .into(holder.image);

        StringEscapeUtils.unescapeJava(item.getCap());

        item.getUserEmail();
        // getViewType holds the number shown as the view count below, e.g. 12 displays as "12
        // views".
        final int viewType = item.getViewType();

        // unescapeJava turns Java escape sequences stored in the email into real characters before
        // display, e.g. a stored "a\tb" shows with a real tab.
        email = StringEscapeUtils.unescapeJava(item.getUserEmail());

        // Shown as "@" plus the unescaped email; the description gets a leading bullet separator.
        holder.name.setText("@"+email);
        holder.description.setText(" • "+item.getDesc());
        holder.views.setText(viewType+" views");

       holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the tapped position, the item's image id and page number, and the whole
                // list. putParcelableArrayListExtra requires FeedItem to be Parcelable, and pos
                // indexes the same item within the passed list.
                Intent intent = new Intent(mContext, ViewMemes_Group.class);
                intent.putExtra("pos", position);
                intent.putExtra("id", item.getImge());
                intent.putExtra("pagenumber", item.getPageNumber());
                intent.putParcelableArrayListExtra("Property", feedItems);
                mContext.startActivity(intent);

            }
        });

       holder.image.setOnLongClickListener(new View.OnLongClickListener() {
           @Override
           public boolean onLongClick(View view) {
               // 50 ms of haptic feedback; Vibrator.vibrate needs the VIBRATE permission.
               vibrator.vibrate(50);

               final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
               // Index 0 opens the report sheet and index 1 closes the menu; the switch below
               // relies on this order.
               String[] menuItems = {"REPORT", "CANCEL"};

               alertDialogBuilder.setItems(menuItems, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       switch (which) {

                           case 0:

                               // A new sheet is built each time REPORT is chosen.
                               // bottom_dialog_report is inflated with no parent because the
                               // dialog supplies its own container.
                               final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog (mContext);
                               View sheetView = LayoutInflater.from(mContext).inflate(R.layout.bottom_dialog_report, null);
                               mBottomSheetDialog.setContentView(sheetView);
                               mBottomSheetDialog.show();

                               RadioGroup radioGroup = (RadioGroup) sheetView.findViewById (R.id.groupradio);
                               final Button sendbtn = (Button) sheetView.findViewById(R.id.reportbtn);
                               final EditText others = (EditText) sheetView.findViewById(R.id.customreason);

                               // Clearing the radio group and checkedvalue together stops a reason
                               // chosen in an earlier sheet from being sent for this item.
                               radioGroup.clearCheck();
                               checkedvalue = null;

                               radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                   @Override
                                   public void onCheckedChanged(RadioGroup rg, int i) {
                                       // Each option stores its fixed label. Only "Others" reveals
                                       // the custom reason field, and the other five hide it again
                                       // if it was shown.
                                       switch (i) {
                                           case R.id.radia_id1:
                                               checkedvalue = "Copied/NOC";
                                               others.setVisibility(View.GONE);

                                               break;
                                           case R.id.radia_id2:
                                               checkedvalue = "Inappropriate for the feed";
                                               others.setVisibility(View.GONE);
                                               break;
                                           case R.id.radia_id3:
                                               checkedvalue = "Over the line offensive";
                                               others.setVisibility(View.GONE);
                                               break;
                                           case R.id.radia_id4:
                                               checkedvalue = "Fake News";
                                               others.setVisibility(View.GONE);
                                               break;
                                           case R.id.radia_id5:
                                               checkedvalue = "Spreading hatespeech";
                                               others.setVisibility(View.GONE);
                                               break;
                                           case R.id.radia_id6:
                                               checkedvalue = "Others";
                                               others.setVisibility(View.VISIBLE);
                                               break;
                                       }
                                   }
                               });

                               // keep the parent from stealing scroll gestures while typing a reason
                               others.setOnTouchListener(new View.OnTouchListener() {
                                   // Returning false leaves the event to the EditText itself, so
                                   // typing, cursor moves and its own scrolling still work.
                                   public boolean onTouch(View v, MotionEvent event) {
                                       v.getParent().requestDisallowInterceptTouchEvent(true);
                                       // ACTION_MASK strips the pointer-index bits before
                                       // comparing, and once the finger lifts the parent may
                                       // intercept touches again.
                                       if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                                           v.getParent().requestDisallowInterceptTouchEvent(false);
                                       }
                                       return false;
                                   }
                               });

                               sendbtn.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {

                                       // A preset reason is sent as its label. The else branch
                                       // handles both "Others" and no choice at all, and there the
                                       // typed text decides.
                                       if (checkedvalue != null && !checkedvalue.equals("Others")) {

                                           // When offline, the sheet stays open with the chosen
                                           // reason so the user can retry after connecting.
                                           if (isOnline()) {
                                               // item.getId() + "" turns the id into its string
                                               // form, e.g. 42 is sent as "42".
                                               SendReport(item.getId()+"",checkedvalue);
                                               // The sheet closes as soon as the task is started,
                                               // before any reply; the outcome appears later in a
                                               // separate alert.
                                               mBottomSheetDialog.dismiss();
                                           }
                                           else
                                           {
                                               // Bottom-sheet notice whose OKAY button only
                                               // dismisses it; nothing is queued for later.
                                               new CFAlertDialog.Builder(mContext)
                                                       .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                                       .setTitle("Uh-oh..")
                                                       .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                                                       .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                                           dialog.dismiss();

                                                       })
                                                       .show();
                                           }
                                       } else {
                                           // length() counts the raw text, spaces included, while
                                           // the sent reason is trimmed. "  ab " has length 5 and
                                           // passes, then goes out as "ab"; "abc" has length 3 and
                                           // is refused.
                                           if (others.length() > 3) {
                                               if (isOnline()) {
                                                   SendReport(item.getId()+"",others.getText().toString().trim());
                                                   mBottomSheetDialog.dismiss();
                                               }
                                               else
                                               {
                                                   new CFAlertDialog.Builder(mContext)
                                                           .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                                           .setTitle("Uh-oh..")
                                                           .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                                                           .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                                               dialog.dismiss();

                                                           })
                                                           .show();
                                               }
                                           } else {
                                               // Reached when nothing is chosen, or when "Others"
                                               // has too short a reason; the sheet stays open for
                                               // another try.
                                               Toast.makeText(mContext, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
                                           }
                                       }
                                   }
                               });

                               break;
                           case 1:
                               // CANCEL only closes the menu; no report sheet is created.
                               dialog.dismiss();
                               break;

                       }
                   }
               });

               final AlertDialog alertDialog = alertDialogBuilder.create();
               alertDialog.show();


               // Returning true consumes the long press, so the click listener does not also
               // fire on release.
               return true;
           }
       });
    }
    /**
     * Uploads a report off the UI thread. gid is the reported item's id and type the reason text;
     * the local task class captures both directly, and they are also passed as execute arguments.
     */
    private void SendReport(final String gid, final String type)
    {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {
                String ze=params[0];
                String zr=params[1];
                // The stored user id is read here and sent twice, as uname and as user.
                SharedPrefs prefs=new SharedPrefs(mContext);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("uname", prefs.GetId()));
                nameValuePairs.add(new BasicNameValuePair("desc", type));
                nameValuePairs.add(new BasicNameValuePair("cid", gid));
                nameValuePairs.add(new BasicNameValuePair("user", prefs.GetId()));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));


                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    // Posts a URL-encoded form to report_chat.php under BaseUrlFetcher's base URL;
                    // execute blocks this background thread until the reply arrives.
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "report_chat.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);
                    // The whole reply body is read as text; on success it becomes the alert's
                    // message in onPostExecute.
                    responseBody = EntityUtils.toString(response.getEntity());

                    response.getEntity();

                } catch (ClientProtocolException e) {
                    // ClientProtocolException is a subclass of IOException, so it must be caught
                    // first; both paths return "failure" without reading a reply.
                    return "failure";
                } catch (IOException e) {
                    return "failure";
                }



                // A caught exception returns "failure" instead, so onPostExecute can tell success
                // from failure by this value.
                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // Runs on the UI thread after doInBackground. On success the alert shows the
                // server's text from responseBody; otherwise it shows a fixed retry message.
                new CFAlertDialog.Builder(mContext)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Meme Chat")
                        .setMessage("success".equals(result) ? responseBody : "Report could not be sent. Please try again!")
                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            dialog.dismiss();

                        })
                        .show();

            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        // execute runs tasks one at a time on AsyncTask's default serial executor, so reports sent
        // in quick succession run one after another.
        sendPostReqAsyncTask.execute(gid, type);
    }
    /**
     * Returns false when there is no active network. isConnectedOrConnecting also counts a network
     * that is still connecting, so a send may start before the link is fully up.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting() ;
    }

    /**
     * Posts the item id (passed as email) with type "1", the stored user id and the Firebase token
     * to chat_vote.php on a background task.
     */
    private void SendLike(final String email, final String first, final String second)
    {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {
                String ze=params[0];
                String zr=params[1];
                String fd= params[2];
                sharedPrefs=new SharedPrefs(mContext);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("cid", ""+email));
                nameValuePairs.add(new BasicNameValuePair("type", "1"));
                nameValuePairs.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));


                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "chat_vote.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);
                    responseBody = EntityUtils.toString(response.getEntity());

                    response.getEntity();

                    boolean ty = responseBody.equals("success");


                } catch (ClientProtocolException e) {

                } catch (IOException e) {
                }



                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);


            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(email, first, second);
    }

    /**
     * Same form as SendLike, sent to chat_vote.php, but with type "0".
     */
    private void SendDLike(final String email, final String first, final String second)
    {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {
                String ze=params[0];
                String zr=params[1];
                String fd= params[2];
                sharedPrefs=new SharedPrefs(mContext);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("cid", ""+email));
                nameValuePairs.add(new BasicNameValuePair("type", "0"));
                nameValuePairs.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));


                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "chat_vote.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);
                    responseBody = EntityUtils.toString(response.getEntity());

                    response.getEntity();

                    boolean ty = responseBody.equals("success");


                } catch (ClientProtocolException e) {

                } catch (IOException e) {
                }



                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);


            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(email, first, second);
    }

    /**
     * Posts the item id, the stored user id and the Firebase token to views.php on a background
     * task.
     */
    private void SednView(final String email, final String ext)
    {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {
                String ze=params[0];
                String ph=params[1];

                sharedPrefs=new SharedPrefs(mContext);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("cid", ""+email));
                nameValuePairs.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));


                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "views.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);
                    responseBody = EntityUtils.toString(response.getEntity());

                    response.getEntity();

                    boolean ty = responseBody.equals("success");



                } catch (ClientProtocolException e) {

                } catch (IOException e) {
                }



                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);


            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(email, ext);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so after addTop every existing item's id changes by one.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each position its own view type, so a holder is reused only
        // for the same position. onCreateViewHolder ignores viewType, so every type still inflates
        // layout_grid_item.
        return position;
    }

    /**
     * Caches a card's views once per inflated layout, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        RoundedImageView image;
        TextViewWithImages name;
        TextView uname;
        TextView description;
        TextView text;
        RoundedImageView likeButton;
        RoundedImageView dislik;
        TextView views;

        public ViewHolder(View itemView) {
            super(itemView);

            image = (RoundedImageView) itemView.findViewById(R.id.imageview_widget);
            // name1 holds the @handle, name2 the description and textView13 the view count,
            // matching what onBindViewHolder writes into them.
            name = itemView.findViewById(R.id.name1);
            description = itemView.findViewById(R.id.name2);
            text = itemView.findViewById(R.id.te);
            views = itemView.findViewById(R.id.textView13);

        }


    }
}
