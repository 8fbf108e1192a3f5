/*
 * Shows a growing list of sticker entries loaded page by page from a JSON feed. onCreateView
 * inflates the layout and calls perform, which binds FeedStickaRAdapter to the feedItems list,
 * requests page 1 and installs a scroll listener that requests later pages. loadData builds the
 * request URL with page number, stored user id and Firebase token, then queues a Volley GET whose
 * success callback passes the body to parseJsonFeed. parseJsonFeed appends one FeedItem per feed
 * entry to feedItems and refreshes the adapter. The scroll listener and both request callbacks
 * share flag_loading and offset to pace page requests.
 */
package sollaro.com.sis.Templates;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppController;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.DBHelper;
import sollaro.com.sis.People;
import sollaro.com.sis.PeopleAdapter;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;

public class TabFragment1 extends Fragment {

ListView listView;
/**
 * Next page number the scroll listener will request; it starts at 2 because perform already
 * requests page 1.
 */
int offset = 2;
final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
private static final String TAG = "MainActivity";
private List<FeedItem> feedItems;
private List<FeedItem> secondFeed;
DBHelper dbHelper;
protected boolean _taken;
String name,pwid = "0";
    TextView titleView;
    FeedItem item;
    MultiAutoCompleteTextView searchInput;
    People personItem;
    String enteredString;
/**
 * Running counter over every parsed item, kept across pages, so ranks continue: a first page of 10
 * items gives ranks 1 to 10 and the next page starts at 11.
 */
int rank;
Button actionButton;
ImageView imageView;
private List<People> feedPeople;
PeopleAdapter feedP;
protected String selectedImagePath,selectedOutputPath;
protected static final int CAMERA_CODE = 0,GALLERY_INTENT_CALLED = 1,GALLERY_KITKAT_INTENT_CALLED = 2,
        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_GALLERY = 3 ,
        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_CAMERA = 4 ;
private Uri selectedImageUri;
Bitmap bitmap;
private static final int OPEN_DOCUMENT_CODE = 2;
private String URL_FEED = "https://stickers-api.example/sis/stickers.php?new=1&a=1";
    ArrayList<HashMap<String, Object>> searchResults;
    private ArrayList<FeedItem> arraylist;
    SharedPrefs sharedPrefs;
    /**
     * Set by the scroll listener after queueing a page; the first request from perform does not
     * set it.
     */
    boolean flag_loading;
    public FeedStickaRAdapter listAdapter;

    public TabFragment1() {

}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain lvScribee, which perform looks up and binds the adapter to.
        View rootView = inflater.inflate(R.layout.tab_fragment_2, container, false);
        perform(rootView);
        return rootView;

    }

    private void perform(View rootView)
    {
        sharedPrefs = new SharedPrefs(getActivity());
        listView = rootView.findViewById(R.id.lvScribee);
        feedItems = new ArrayList<>();
        secondFeed = new ArrayList<>();

        // The adapter is given the same feedItems list that parseJsonFeed appends to, so
        // notifyDataSetChanged is enough to show new rows.
        listAdapter = new FeedStickaRAdapter(getActivity(), feedItems);
        listView.setAdapter(listAdapter);

        loadData(1);
        feedPeople = new ArrayList<>();
        feedP = new PeopleAdapter(getActivity(),R.layout.activity_main, R.id.name_comment, feedPeople);


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Fires once the last visible row reaches half the list, with integer division:
                // with 21 rows, first visible 6 and 4 visible, 10 >= 10 triggers a load.
                if(firstVisibleItem + visibleItemCount >= totalItemCount/2) {
                    // With an empty list nothing more is requested, so page 2 is only fetched
                    // after page 1 has produced rows.
                    if(listView.getAdapter() == null || listView.getAdapter().getCount() == 0) {
                        return;
                    }
                    else
                    {
                        //do loadmore here
                        if (isOnline()) {
                            // flag_loading allows one page request at a time. onResponse and the
                            // error listener clear it.
                            if(!flag_loading) {
                                loadData(offset);
                                // The offset advances as soon as the request is queued, so a page
                                // whose request fails is not asked for again.
                                offset = offset + 1;
                                flag_loading = true;
                            }
                        }
                    }
                }
            }
        });


    }
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    private void loadData(int offset) {

        String requestUrl;

        // Picks "&" or "?" so the page, uname and token parameters join the URL's query string
        // correctly.
        if (URL_FEED.contains("?")) {

            requestUrl = URL_FEED + "&page=" + offset + "&uname=" + new SharedPrefs(getActivity()).GetId() + "&token=" + FirebaseInstanceId.getInstance().getToken();

        } else {
            requestUrl = URL_FEED + "?page=" + offset + "&uname=" + new SharedPrefs(getActivity()).GetId() + "&token=" + FirebaseInstanceId.getInstance().getToken();
        }
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                requestUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                    // Both branches clear the flag and parse; a body of {"a":null} simply yields
                    // no items, because optJSONArray returns null for it.
                    if(response != null)
                    if( response.toString().equals("{\"a\":null}")) {
                        flag_loading = false;
                        parseJsonFeed(response);
                    }
                    else
                    {
                        flag_loading = false;
                        parseJsonFeed(response);
                    }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing the flag on failure lets the next scroll event request the following
                // page.
                flag_loading = false;
            }
        });


        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    private void parseJsonFeed(JSONObject response) {
        try {

            // optJSONArray gives null when "a" is missing or not an array, in which case nothing
            // is added.
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray!= null && feedArray.length() > 0 ) {

                for (int i = 0; i < feedArray.length(); i++) {
                    item = new FeedItem();
                    JSONObject feedObj = feedArray.getJSONObject(i);

                    // Each entry needs stickers.row with pwid, word, about and type; a missing key
                    // throws, which ends the loop, while items already added stay in the list.
                    JSONObject mainObj = feedObj.getJSONObject("stickers");
                    JSONObject dataObj = mainObj.getJSONObject("row");
                    String pwid = dataObj.getString("pwid");
                    String word = dataObj.getString("word");
                    String desc = dataObj.getString("about");
                    String type = dataObj.getString("type");

                    item.setDesc(word);
                    item.setName(word);
                    item.setDesc(desc);
                    item.setPWID(pwid);
                    // Type "0" is labelled Trending; any other value is labelled Paid.
                    if(type.equals("0"))
                    item.setStoryTitle("Trending");
                    else
                        item.setStoryTitle("Paid");

                    rank++;
                        item.setRank(rank+"");


                    feedItems.add(item);
                    // The adapter is notified after each added item, so rows appear while the loop
                    // is still running.
                    listAdapter.notifyDataSetChanged();

                }

            }
        } catch (JSONException e) {


        }

        listAdapter.getCount();

    }
}
