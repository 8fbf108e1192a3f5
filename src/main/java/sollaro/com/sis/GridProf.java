/*
 * Shows the signed-in user's profile: a header of profile picture, cover picture, handle and a
 * summary line built from values stored in SharedPrefs, above a vertical list of the user's memes
 * fetched page by page with Volley. onCreateView hands the layout to perform, which binds the
 * views, fills the header, attaches a RecycleAdapter to feedItems, loads page 1 and adds a scroll
 * listener that asks for further pages. loadData builds the page URL and parseJsonFeed appends the
 * parsed rows to feedItems. The scroll listener and the Volley callbacks share offset,
 * flag_loading and the progress dialog. Toolbar actions share a profile link, open settings, or
 * reset and reload the whole screen.
 */
package sollaro.com.sis;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import sollaro.com.sis.Settings.Settings_NewUI_Activity;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.ProfileSection.activity.EditProfileActivity;

public class GridProf extends Fragment {
    private static final String TAG = "MainActivity";
    private static final int NUM_COLUMNS = 2;
    /**
     * The base URL already carries a query string, so loadData always takes its "&" branch when
     * adding parameters.
     */
    private String URL_FEED = BaseUrlFetcher.getBaseUrl() + "sis/profile_memes.php?a=1";
    /**
     * Shared with the adapter: parseJsonFeed appends to it and the refresh action clears it, each
     * followed by notifyDataSetChanged.
     */
    private List<FeedItem> feedItems;
    RecyclerView mRecyclerView;
    ImageView coverImage;
    ProgressDialog progress;
    ImageButton filterButton;
    TextView titleText;
    TextView followText;
    RecyclerView listView;
    ImageView profileImage;
    String uname;
    Toolbar mToolbar;
    SharedPrefs prefs;
    String eventId;
    String value;
    /**
     * Reused by parseJsonFeed for the row currently being built.
     */
    FeedItem item;
    ImageView endIndicator;
    ImageView spareImage;
    private Menu menu;
    private RecycleAdapter listAdapter;
    private ArrayList<String> mImageUrls = new ArrayList<>();
    private ArrayList<String> mNames = new ArrayList<>();
    /**
     * Stops the scroll listener from asking for the next page while one is still pending. It is
     * set after a scroll-triggered request and cleared when a response or an error arrives.
     */
    boolean flag_loading;
    boolean isPageLoading = false;
    /**
     * Next page number the scroll listener will request; it starts at 2 because perform already
     * loads page 1, and the refresh action resets it to 2.
     */
    int offset = 2;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so this fragment's onOptionsItemSelected receives the toolbar actions.
        setHasOptionsMenu(true);
    }

    public GridProf() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        // Share action: builds a link from the stored username, puts it on the clipboard, then
        // opens a share chooser whose text contains the same link.
        if(item.getItemId() == R.id.action_filter){

            String url = prefs.GetUName();
            String data = "http://share.example/" + url;
            setClipboard(getActivity(),data);
            Toast.makeText(getActivity(),"Profile Link copied",Toast.LENGTH_LONG).
                    show();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Meme Chat");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out " + url + "'s meme collection on Meme Chat App " + data);
            startActivity(Intent.createChooser(shareIntent, "Share profile"));
            return true;

        }
        if(item.getItemId() == R.id.action_filter2){

            Intent palmsearch = new Intent(getActivity(),Settings_NewUI_Activity.class);
            startActivity(palmsearch);
            return true;

        }

        // Refresh action: reloads both images and the summary from prefs, then clears the list
        // before requesting page 1 so old rows do not stay above the new ones. getComments then
        // updates the stored points and meme count, but the summary was already set from the
        // earlier stored values, so the new numbers appear only when the summary is next built.
        if(item.getItemId() == R.id.action_filter4){
            Picasso.get().load(BaseUrlFetcher.getBaseUrl() + "sdp/"+prefs.getProfilePic()).into(profileImage);
            Picasso.get().load(BaseUrlFetcher.getBaseUrl() + "sdp/"+prefs.getCoverPic()).into(coverImage);
            followText.setText(StringEscapeUtils.unescapeJava(prefs.GetDesc())+ " • " + prefs.getPot() + " points" + " • " + prefs.GetFC() + " memes");
            feedItems.clear();
            listAdapter.notifyDataSetChanged();
            offset = 2;
            loadData(1);
            String comme = new SharedPrefs(getActivity()).GetId();
            getComments(comme);
            return true;

        }



        // Unhandled items return false so other handlers can process them.
        return false;
    }


    /**
     * Fetches the profile record for the given value (callers pass prefs.GetId(), not a username)
     * and hands a non-null response to parseCommentJsonFeed; errors are ignored.
     */
    public void getComments(String uname)  {
        String urlb = BaseUrlFetcher.getBaseUrl() + "sis/profile.php?uname="+uname+"&a=1";
        Log.e("Respon1e", urlb + "");
        JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET,urlb, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            parseCommentJsonFeed(response);


                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }

        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(movieReq);

    }


    /**
     * Stores points and the collection count from each element of array "a" into prefs, so with
     * several elements the last complete one wins. A missing key throws and the exception is
     * swallowed, keeping the values from the elements already stored.
     */
    private void parseCommentJsonFeed(JSONObject response) {

        try {
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null) {
                if (feedArray.length() > 0) {
                    for (int i = 0; i < feedArray.length(); i++) {
                        FeedItem item = new FeedItem();

                       JSONObject feedObj = (JSONObject) feedArray.get(i);
                        JSONObject user = feedObj.getJSONObject("user");
                        JSONObject userRow = user.getJSONObject("row");
                        String pts = userRow.getString("points");

                        JSONObject collObj = feedObj.getJSONObject("coll");
                        JSONObject collRow = collObj.getJSONObject("row");
                        String coll = collRow.getString("count");
                        prefs.setPot(pts);
                        prefs.SaveFC(coll);

                    }
                }
            }
        }
        catch (Exception e){

        }
    }


    /**
     * Below API 11 the legacy android.text.ClipboardManager is used with setText; otherwise the
     * text goes in as a plain-text ClipData on the content ClipboardManager.
     */
    private void setClipboard(Context context, String text) {
        if(Build.VERSION.SDK_INT < 11) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView =  inflater.inflate(R.layout.newprof, container, false);
        perform(rootView);
        return rootView;
    }



    /**
     * Order matters here: prefs must exist before the image URLs and texts are built, and
     * feedItems and the adapter must be in place before loadData(1), because parseJsonFeed writes
     * to both.
     */
    private void perform(View v) {
        prefs = new SharedPrefs(getActivity());
        listView = (RecyclerView) v.findViewById(R.id.listview);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        profileImage = (ImageView)v.findViewById(R.id.ddd);
        Picasso.get().load(BaseUrlFetcher.getBaseUrl() + "sdp/"+prefs.getProfilePic()).into(profileImage);



        titleText = (TextView)v.findViewById(R.id.titledp);
        followText = (TextView)v.findViewById(R.id.follcon);
        feedItems = new ArrayList<FeedItem>();
        coverImage = (ImageView)v.findViewById(R.id.covdp);

        Picasso.get().load(BaseUrlFetcher.getBaseUrl() + "sdp/"+prefs.getCoverPic()).into(coverImage);
        endIndicator = (ImageView)v.findViewById(R.id.gone);

        progress = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);
        mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        // Making the toolbar the support action bar is what puts the options menu items on it.
        if (mToolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='#2d3e50'>Profile </font>"));

        }


        mToolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        titleText.setText("@" + prefs.GetUName());
        String summary = StringEscapeUtils.unescapeJava(prefs.GetDesc())+ " • " + prefs.getPot() + " points" + " • " + prefs.GetFC() + " memes";

        // Long descriptions wrap, so the title needs more bottom padding
        float dpUnitBig = getResources().getDisplayMetrics().density;
        // Converts dp to pixels, adding 0.5 so the cast rounds to nearest instead of truncating.
        int paddingInDPBig = 36;
        // Example: at density 2.0, 36 * 2 + 0.5 = 72.5 gives 72 px, and the small case 25 * 2 +
        // 0.5 = 50.5 gives 50 px.
        int paddingTopBig = (int) (paddingInDPBig * dpUnitBig + 0.5f);

        float dpUnitSmall = getResources().getDisplayMetrics().density;
        int paddingInDPSmall = 25;
        int paddingTopSmall = (int) (paddingInDPSmall * dpUnitSmall + 0.5f);

        // The 60-character test covers the whole summary, including the " • … points • … memes"
        // parts, not only the description.
        if (summary.length() > 60) {
            titleText.setPadding(0, 0, 0, paddingTopBig);
        }
        else{
            titleText.setPadding(0, 0, 0, paddingTopSmall);
        }




        // The profile picture and the cover picture both open EditProfileActivity.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                startActivity(intent);
            }
        });

        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                startActivity(intent);
            }
        });

        followText.setText(summary);

        listAdapter = new RecycleAdapter(getActivity(), feedItems);
        listView.setAdapter(listAdapter);
        listView.setClickable(true);
        listView.setFocusable(true);
        loadData(1);


        // Requests the next page once the last visible row is within 5 of the end. Example: with
        // 20 rows and row 15 visible, 15 + 5 >= 20 triggers it. It also needs a connection and no
        // pending page request.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cast holds because perform installed a LinearLayoutManager.
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());

                int totalItemCount = layoutManager.getItemCount();
                boolean lastItem = layoutManager.findLastVisibleItemPosition() + 5 >= totalItemCount;
                if(totalItemCount > 0 && lastItem && isOnline() && !flag_loading) {
                    progress.setMessage("");
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setIndeterminate(true);
                    progress.show();
                    progress.getWindow().setGravity(Gravity.BOTTOM);
                    progress.setContentView(R.layout.progressdialog);
                    // offset is advanced right after the request is sent, not when it succeeds;
                    // the error handler in loadData can move it back.
                    loadData(offset);
                    offset += 1;
                    Log.e("te", "" + offset);
                    // Blocks further triggers from the same scroll until loadData's callbacks
                    // clear it.
                    flag_loading = true;
                }
            }
        });
    }

    /**
     * True only when there is an active network that is connected or connecting; no active network
     * gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }



   /**
    * The parameter offset is the page to fetch and shadows the field. The "userid" and "eid"
    * extras are copied into value and eventId, which the URL here does not use. Example: page 3
    * gives URL_FEED + "&uname=<id>&e=<id>&page=3".
    */
   private void loadData(int offset) {
        new SharedPrefs(getActivity());
       Bundle extras = getActivity().getIntent().getExtras();
       if (extras != null) {
           value = extras.getString("userid");
           eventId = extras.getString("eid");
       }

       String URL_FEED2 = URL_FEED;







       if (URL_FEED2.contains("?")) {
           URL_FEED2 = URL_FEED + "&uname=" + prefs.GetId() + "&e=" + prefs.GetId() + "&page=" + offset;

       } else {
           URL_FEED2 = URL_FEED + "?page=" + offset + "&uname=" + prefs.GetId() + "&e=" + prefs.GetId();
       }




        JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET,URL_FEED2, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            // {"a":null} means there are no (more) memes to show
                            if(response.toString().equals("{\"a\":null}")){
                                // GridProf.this.offset is the field: above 2 means a scroll page
                                // was already requested, so the end indicator is hidden. At 2 only
                                // page 1 was asked for, meaning the profile has no memes, so the
                                // indicator is shown.
                                if(GridProf.this.offset > 2){
                                    endIndicator.setVisibility(View.INVISIBLE);
                                }
                                else{
                                    endIndicator.setVisibility(View.VISIBLE);

                                }





                                    // Both response branches clear flag_loading so the scroll
                                    // listener can request again; in the other branch
                                    // parseJsonFeed dismisses the dialog.
                                    flag_loading = false;
                                    progress.dismiss();


                            }
                            else {
                                parseJsonFeed(response);
                                flag_loading = false;

                                    }
                    }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The parameter is the page that failed, and the field has already moved past it.
                // Example: page 4 fails while the field is 5, so the field goes back to 4 and the
                // next scroll retries page 4. A failure on page 1 leaves the field unchanged.
                if (offset > 1 && offset < GridProf.this.offset) {
                    GridProf.this.offset = offset;
                }
                flag_loading = false;
                progress.dismiss();
            }

        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(movieReq);
        // Two-minute timeout, up to 2 retries, backoff multiplier 1.0.
        movieReq.setRetryPolicy(new DefaultRetryPolicy(2*60*1000,2,1.0f));

    }



   /**
    * Turns each element of array "a" into a FeedItem of view type 1 and appends it to feedItems.
    * Each nested object carries its data under "row". Some setters receive other fields: setUrl
    * gets the user id, setProfilePic the meme URL, setCoverPic the user's "dp" and setaid the
    * cover. A JSONException stops the loop: rows added so far stay, and the exception text is
    * shown as a toast.
    */
   private void parseJsonFeed(JSONObject response) {

        try {
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null) {
                if (feedArray.length() > 0) {
                    for (int i = 0; i < feedArray.length(); i++) {
                        item = new FeedItem();

                        JSONObject feedObj = (JSONObject) feedArray.get(i);


                        JSONObject memes = feedObj.getJSONObject("memes");
                        JSONObject memeRow = memes.getJSONObject("row");
                        memeRow.has("date_created");

                        String idc = memeRow.getString("mid");
                        String post = memeRow.getString("url");
                        String mem = memeRow.getString("cap");
                        memeRow.getString("uname");

                        String height = memeRow.getString("height");
                        String width = memeRow.getString("width");


                        JSONObject date = feedObj.getJSONObject("date");
                        String timeStamp = date.getString("row");

                        JSONObject votes = feedObj.getJSONObject("votes");
                        String votesvn = votes.getString("row");


                        JSONObject check = feedObj.getJSONObject("check");

                        String ch = check.getString("row");
                        String ty = check.getString("type");


                        JSONObject user = feedObj.getJSONObject("user_info");
                        JSONObject oner = user.getJSONObject("row");


                        String name = oner.getString("uname");
                        String imge = oner.getString("dp");
                        String idme = oner.getString("id");

                        String desc = oner.getString("desc");

                        String pts = oner.getString("points");

                        String coveroo = oner.getString("cover");
                        JSONObject coll = feedObj.getJSONObject("coll");
                        JSONObject collRow = coll.getJSONObject("row");
                        String collCount = collRow.getString("count");



                        item.setGmemb(collCount);
                        item.setHeight(height);
                        item.setWidth(width);
                        item.setaid(coveroo);
                        item.setDesc(desc);
                        item.setPts(pts);
                        item.setUrl(idme);
                        item.setViewType(1);
                        JSONObject adc = feedObj.getJSONObject("adc");
                        JSONObject adcRow = adc.getJSONObject("row");
                        String adcValue = adcRow.getString("adc");
                        // An "adc" of exactly "1" gives check2 "1"; any other value gives "0".
                        if (adcValue.equals("1")) {
                            item.setCheck2("1");
                        } else {
                            item.setCheck2("0");
                        }
                        item.setCheck(ch);
                        item.setType(ty);
                        item.setId(Integer.valueOf(idc));

                        item.setStoryTitle(mem);
                        item.setVotes(votesvn);
                        item.setName("@"+name);
                        item.setProfilePic(post);
                        item.setCoverPic(imge);
                        item.setImge("null");


                        item.setTimeStamp(timeStamp);




                        item.setViewType(1);


                        feedItems.add(item);

                       // The adapter is notified and the dialog dismissed after every row, not
                       // once after the loop.
                       listAdapter.notifyDataSetChanged();
                        progress.dismiss();

                    }

                }
            }

        }
        catch (JSONException e) {
            Toast.makeText(getActivity(), e + "", Toast.LENGTH_LONG).show();
        }
        // After parsing, the dialog is also dismissed when the list is empty or has fewer than 10
        // rows.
        if (listAdapter.getItemCount() == 0) {
            progress.dismiss();
        }
        if (listView.getAdapter().getItemCount() < 10) {
            progress.hide();
            progress.dismiss();
        }




    }

    /**
     * Only writes a debug log line.
     */
    private void initRecyclerView(){
        Log.d(TAG, "initRecyclerView: initializing staggered recyclerview.");
    }




}
