/*
 * Shows the signed-in user's notifications as a list that pages from the backend through Volley.
 * perform wires the views and loads page 1, the scroll listener loads the page held in offset when
 * the last row comes into view, and pull-to-refresh clears the list and starts again from page 1.
 * getComments sends each request, and parseCommentJsonFeed turns each returned row into a FeedItem
 * appended to the list. flag_loading, progress and swipeRefresh are shared across these callbacks
 * and reset on every response and error.
 */
package sollaro.com.sis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Notifications extends Fragment {

    private RequestQueue requestQueue;

    private Gson gson;
    FeedNotificationsAdapter listAdapter;
    People item;
    private List<FeedItem> feedItems;
    private List<People> feedPeople;
    ListView commentListView;
    MultiAutoCompleteTextView commentED;
    /**
     * This is true while a scroll-triggered page request is in flight. getComments clears it on
     * success, on an end-of-list reply and on error.
     */
    boolean flag_loading;
    Button btnLoadExtra;

    ImageView imageView;
    ImageButton imageButton;
    int userId;
    PeopleAdapter feedP;
    boolean hasMoreData = true;

    Toolbar mToolbar;
      SwipeRefreshLayout swipeRefresh;
    boolean doubleBackToExitPressedOnce = false;

    ProgressDialog progress;
    String toServerUnicodeEncoded;
    /**
     * This is the next page to request by scrolling. Page 1 is always loaded directly by creation
     * or refresh.
     */
    int offset = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onPrepareOptionsMenu below is not invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // This fragment does not inflate these items. If the host menu lacked any of them,
        // findItem would return null and setVisible would throw.
        menu.findItem(R.id.action_filter).setVisible(false);
        menu.findItem(R.id.action_filter2).setVisible(false);
        menu.findItem(R.id.action_filter4).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_notifications, container, false);

        perform(view);

        return view;
    }

    boolean isPageLoading = false;

    String URL_FEED = "https://backend.example/sis/notifications.php?a=1";

    private void perform(View view)
    {


        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gsonBuilder.create();
        requestQueue = Volley.newRequestQueue(getActivity());

        imageView = (ImageView) view.findViewById(R.id.imageviewdd);

        commentED = (MultiAutoCompleteTextView) view.findViewById(R.id.commentEdTxt);
        feedItems = new ArrayList<>();
        commentListView = (ListView) view.findViewById(R.id.commentsList);
        SharedPrefs sharedPrefs = new SharedPrefs(getActivity());
        listAdapter = new FeedNotificationsAdapter(getActivity(), feedItems);
        progress = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);

        commentListView.setAdapter(listAdapter);
        SharedPrefs sharedPrefs2 = new SharedPrefs(getActivity());
        // GetId must return a decimal integer string, or parseInt throws and view creation fails.
        userId = Integer.parseInt(sharedPrefs2.GetId());

        // The first page is requested immediately, and scrolling continues from offset 2.
        getComments(userId, 1);
        sharedPrefs.GetId();

        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);

        if (mToolbar != null) {
            // Set a Toolbar to replace the ActionBar.
            ((AppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='#2d3e50'>Notifications </font>"));
           }
        // This call sits outside the null check, so the layout must contain R.id.toolbar.
        mToolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));

        commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible row 10 with 5 rows visible out of 15 gives lastInScreen
                // 15, which is at least 15, so the last row is visible.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                //is the bottom item visible & not loading more already ? Load more !

                if ((lastInScreen) >= (totalItemCount)) {

                    if (commentListView.getAdapter() == null) //---there is no adapter
                        return;

                    if (commentListView.getAdapter().getCount() == 0) //---adapter is empty
                        return;

                    Log.e("value", flag_loading + "");

                    // onScroll fires many times while the last row is visible. flag_loading lets
                    // only one page request start until its response or error clears it.
                    if (isOnline() && flag_loading == false) {


                        progress.setMessage("");
                        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progress.setIndeterminate(true);
                        progress.show();

                        //down Center
                        progress.getWindow().setGravity(Gravity.BOTTOM);

                        progress.setContentView(R.layout.progressdialog);

                        // The first argument never reaches the URL. After creation, the first
                        // bottom hit requests page 2 and leaves offset at 3, and the next requests
                        // page 3.
                        getComments(1, offset);
                        offset += 1;
                        flag_loading = true;

                    }
                }
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.coomenssla);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (isOnline()) {

                    // The list is emptied first so that page 1 is not appended after the old rows.
                    // offset returns to 2 for later scrolling.
                    feedItems.clear();
                    listAdapter.notifyDataSetChanged();

                    getComments(userId, 1);
                    offset = 2;

                } else {
                    LovelyStandardDialog dialog = new LovelyStandardDialog(getActivity());
                    dialog
                            .setTopColorRes(R.color.colorPrimary)
                            .setIcon(R.drawable.inf)
                            .setButtonsColorRes(R.color.colorPrimary)
                            .setTitle("Uh-oh..")
                            .setCancelable(false)
                            .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                            .setPositiveButton("OKAY", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the system settings screen. The spinner and loading
                                    // flag are reset so the user can pull again on return.
                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                                    swipeRefresh.setRefreshing(false);
                                    flag_loading = false;


                                }
                            })
                            .show();
                }

            }
        });

        // Scheme colors for animation
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting also counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public void getComments(int id, int pageNum) {

        SharedPrefs sharedPrefs = new SharedPrefs(getActivity());

        // The id argument is not used. The user comes from SharedPrefs.GetId(), and pageNum picks
        // the page.
        String URL = "https://backend.example/sis/notifications.php?uname="+sharedPrefs.GetId()+"&a=1&page=" + pageNum;
        Log.e("Respon1e", "" + URL);
        JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.GET, URL,

                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        if (response != null) {

                            // A body containing {"a":null} marks the end of the list, so nothing
                            // is added and all indicators stop. offset has already advanced, so a
                            // later scroll asks for the page after it.
                            if (response.toString().contains("{\"a\":null}"))
                            {
                                int x = offset;
                                flag_loading = false;
                                progress.dismiss();
                                swipeRefresh.setRefreshing(false);
                            }
                            else
                            {
                                // parseCommentJsonFeed appends the rows and dismisses the bottom
                                // progress dialog as it goes.
                                parseCommentJsonFeed(response);
                                swipeRefresh.setRefreshing(false);
                                flag_loading = false;
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure nothing is appended and offset keeps its advanced value. All three
                // indicators are reset so that scrolling and refresh can try again.
                flag_loading = false;
                progress.dismiss();
                swipeRefresh.setRefreshing(false);
            }
        });
        AppController.getInstance().addToRequestQueue(mRequest);

    }

    private void parseCommentJsonFeed(JSONObject response)
    {
        try {
            // Each entry of "a" must hold not.row with nid, type, conid, user, date and seen,
            // date.row as a string, and tit.row with tit, dp1, dp2 and id.
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null) {
                if (feedArray.length() > 0) {

                    for (int i = 0; i < feedArray.length(); i++) {
                        FeedItem item2 = new FeedItem();
                        JSONObject rows = feedArray.getJSONObject(i);
                        JSONObject rows2 = rows.getJSONObject("not");
                        JSONObject rows3 = rows2.getJSONObject("row");

                        String nid = rows3.getString("nid");
                        String type = rows3.getString("type");
                        String conid = rows3.getString("conid");
                        String user = rows3.getString("user");
                        String date = rows3.getString("date");
                        String seen = rows3.getString("seen");

                        item2.setaid(conid);

                        JSONObject rows4 = rows.getJSONObject("date");
                        String date2 = rows4.getString("row");

                        JSONObject rows6 = rows.getJSONObject("tit");
                        JSONObject rows7 = rows6.getJSONObject("row");
                        String tit = rows7.getString("tit");
                        String dp1 = rows7.getString("dp1");
                        String dp2 = rows7.getString("dp2");

                        String id = rows7.getString("id");

                        item2.setType(type);
                        item2.setCoverPic(dp2);
                        item2.setDesc(tit);
                        // nid must be a decimal integer. A NumberFormatException is caught by the
                        // same handler as a JSON error.
                        item2.setId(Integer.valueOf(nid));
                        // tit fills both the name and the description, and dp2 fills both the
                        // cover picture and the url.
                        item2.setName(tit);
                        item2.setProfilePic(dp1);
                        item2.setImge("null");
                        item2.setUrl(dp2);
                        item2.setStatus(StringEscapeUtils.unescapeJava(conid));
                        item2.setTimeStamp(date2);

                        feedItems.add(item2);

                        // Notifying once per row refreshes the list as each item arrives. The
                        // dismiss call below also repeats for each row.
                        listAdapter.notifyDataSetChanged();

                        progress.dismiss();
                    }

                }
            }
        } catch (Exception e) {
            // A bad row ends parsing at that point, and rows already added stay in the list.
            Log.e("Error comments1",""+e);
                   }

    }

    private void parseGFeed(String response)
    {


    }
}
