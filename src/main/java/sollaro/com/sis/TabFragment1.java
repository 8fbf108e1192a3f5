/*
 * Shows a paged list of stickers fetched as JSON with Volley and lets the user filter it by typed
 * words. onCreateView hands the inflated view to perform, which binds feedItems to
 * FeedStickaRAdapter, requests page 1 and installs the scroll, search and text listeners.
 * Scrolling past half of the list requests the next page through loadData, unless a search is
 * active or a request is pending. search sends one loadData4 request per word. Both response paths
 * parse the same a[].stickers.row shape and append to feedItems, the one list the adapter shows,
 * with notifyDataSetChanged after each addition.
 */
package sollaro.com.sis;

import sollaro.com.sis.AppUtils.SpaceTokenizer2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class TabFragment1 extends Fragment {
    ImageView imageView;
    String name,enteredString;
    Button searchButton;
    ListView listView;
    SharedPrefs sharedPrefs;
    MultiAutoCompleteTextView searchText;
    private List<FeedItem> feedItems;
    private List<FeedItem> feed2;
    private List<People> feedPeople;
    private FeedStickaRAdapter listAdapter;
    PeopleAdapter feedP;
    DBHelper dbHelper;
    People item2;
    FeedItem item;
    ArrayList<HashMap<String,Object>> searchResults;
    private ArrayList<FeedItem> arraylist;
    /**
     * Next page number for scroll loading. perform requests page 1 itself, so paging starts at 2
     * and each scroll-triggered request moves it up by one.
     */
    int offset = 2;
    /**
     * True while a scroll-triggered page request is in flight, so scrolling does not queue the
     * same page twice. It is cleared when a response or an error arrives.
     */
    boolean flag_loading;
    /**
     * True while the list shows search results, so scrolling does not append the unfiltered feed.
     */
    boolean searching;
    private static final String TAG = "MainActivity";


    /**
     * Already holds a query string, so loadData and loadData4 join their extra parameters with
     * '&'.
     */
    private String URL_FEED = BaseUrlFetcher.getBaseUrl() + "app/stickers.php?type=0&a=1";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment_2, container, false);
        perform(view);
        return view;
    }

    private void perform(View view) {
        sharedPrefs = new SharedPrefs(getActivity());
        listView = (ListView) view.findViewById(R.id.lvScribee);
        feedItems = new ArrayList<>();
        feed2 = new ArrayList<FeedItem>();
        searchButton = (Button) view.findViewById(R.id.button8);
        // The adapter wraps feedItems itself, so later adds and clears on that list show up after
        // notifyDataSetChanged without a new adapter.
        listAdapter = new FeedStickaRAdapter(getActivity(), feedItems);
        searchText = (MultiAutoCompleteTextView) view.findViewById(R.id.editText3);
        listView.setAdapter(listAdapter);
        // Only queues the request; the rows arrive asynchronously, after the listeners below are
        // in place.
        loadData(1);
        searchText.setDropDownHeight(500);
        searchText.setSingleLine();
        feedPeople = new ArrayList<People>();
        feedP = new PeopleAdapter(getActivity(),R.layout.activity_main,R.id.name_comment,feedPeople);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last visible row reaches half of the loaded rows. For example,
                // with 20 rows, first visible 6 and 4 visible, 6 + 4 = 10 >= 20 / 2, so the next
                // page is requested well before the end.
                if (firstVisibleItem + visibleItemCount >= totalItemCount/2) {
                    if (listView.getAdapter() == null) {
                        return;
                    }
                    if (searching) {
                        return;
                    }
                    // An empty list means nothing has been loaded yet, so no later page is
                    // requested.
                    if (listView.getAdapter().getCount() == 0) {
                        return;
                    }
                    // When offline, neither offset nor flag_loading changes, so the same page is
                    // tried again on a later scroll.
                    if(isOnline()){
                        if (flag_loading == false) {
                            loadData(offset);
                            Log.e("value",offset+"");
                            // offset moves on as soon as the request is queued. With offset 2,
                            // this scroll asks for page 2 and the next one asks for page 3.
                            offset = offset + 1;
                            flag_loading = true;
                        }
                    }

                }
            }
        });

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });

        searchText.setTokenizer(new SpaceTokenizer2());
        searchText.addTextChangedListener(new TextWatcher() {
            boolean ignoreChange = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged runs before afterTextChanged for the same edit, so the flag is
                // true there and the current text is stored into enteredString on every edit.
                ignoreChange = true;

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ignoreChange) {
                    ignoreChange = false;
                    enteredString = s.toString();
                }
                // Clearing the box restores the unfiltered first page and resets paging, so later
                // scrolls continue from page 2.
                if (enteredString.equals("")) {
                    searching = false;
                    offset = 2;
                    flag_loading = false;
                    feedItems.clear();
                    listAdapter.notifyDataSetChanged();
                    loadData(1);
                }
                ignoreChange = !ignoreChange;
            }
        });
    }
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, which counts as
        // offline. A network that is still connecting counts as online.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /** The search that the button and the keyboard's search action run. */
    private void search() {
        enteredString = searchText.getText().toString();
        // Splits on single spaces only. Two spaces in a row yield an empty word, which is
        // skipped.
        for (String word : enteredString.split(" ")) {
            // Every non-empty word issues a separate search request. The results of each
            // request are appended to the list.
            if (!word.isEmpty()) {
                // loadData4 only queues a request, so its results arrive after both clears and
                // land in the emptied list. With several words, the results of every request build
                // up together.
                feedItems.clear();
                Log.e("Tee",word+"");
                loadData4(word);
                feedItems.clear();
                listAdapter.notifyDataSetChanged();
            }
        }
        // Whitespace-only input such as "   " splits into empty words only, so no search is sent.
        // searching becomes false and page 1 is shown again.
        searching = !enteredString.trim().equals("");
        // Unlike clearing the text box, this path leaves offset and flag_loading as they were.
        if(enteredString.trim().equals("")){
            feedItems.clear();
            listAdapter.notifyDataSetChanged();
            loadData(1);
        }
    }

    private void loadData4(String word) {

        try {
            // Percent-encodes the word for the query string; for example "a&b" becomes "a%26b".
            String encodedWord = URLEncoder.encode(word, "UTF-8");
            String sUrl = URL_FEED;
             // Both branches add "&search=". With URL_FEED as it stands, the request asks for
             // stickers.php?type=0&a=1&search=<word>.
             if (sUrl.contains("?")) {
                sUrl = sUrl + "&search=" + encodedWord;
            } else {
                sUrl = sUrl +"&search="+ encodedWord ;
            }


            JsonObjectRequest obreq = new JsonObjectRequest(Request.Method.GET, sUrl, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("only@", response + "");
                            if (response != null) {
                                parseTagFeed(response);
                            }

                            // The toast is shown when the body text contains "null" anywhere, for
                            // example {"a":null}, for which parseTagFeed adds nothing. getContext
                            // is checked because the fragment may already be detached when the
                            // response arrives.
                            if (response.toString().contains("null") && getContext() != null) {
                                Toast.makeText(getContext(), "Ehrm, coudn't find what you're looking for.. Try again!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
            // Goes on the app-wide Volley queue, which delivers the listener callbacks on the main
            // thread, so they can touch feedItems and the adapter directly.
            AppController.getInstance().addToRequestQueue(obreq);

        }catch (Exception ex){

        }

    }

    /**
     * Appends one FeedItem per search hit. A missing or null "a" array, or an empty one, adds
     * nothing.
     */
    private void parseTagFeed(JSONObject response) {
        try {
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null) {
                if (feedArray.length() > 0) {
                    for (int i = 0; i < feedArray.length(); i++) {
                        item = new FeedItem();
                        // Each entry must nest its data as stickers.row; a missing level throws
                        // JSONException.
                        JSONObject feedObj = feedArray.getJSONObject(i).getJSONObject("stickers").getJSONObject("row");
                        String id = feedObj.getString("sid");
                        String status = feedObj.getString("sticker");
                        String date = feedObj.getString("title");
                        item.setDesc(date);
                        // The title fills both the name and the description; the sticker value
                        // becomes the picture.
                        item.setName(date);
                        // sid is read as text and parsed to int.
                        item.setId(Integer.parseInt(id));
                        item.setProfilePic(status);
                        feedItems.add(item);
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (JSONException e) {
            // The JSONException ends the loop, but items added before the bad entry stay in the
            // list.
            Toast.makeText(getActivity(), e + "", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * method make volley network call
     */
    private void loadData(int m) {
        // Builds, for example, stickers.php?type=0&a=1&page=2. The "?page=" branch applies only to
        // a base without a query string.
        String sUrl = URL_FEED;
        if (sUrl.contains("?")) {
            sUrl = sUrl + "&page=" + m;
        } else {
            sUrl = sUrl + "?page=" + m;
        }

        JsonObjectRequest obreq = new JsonObjectRequest(Request.Method.GET, sUrl,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {

                    // A body of exactly {"a":null} and any other body are handled the same way:
                    // the pending flag is cleared first, then the body is parsed, which adds
                    // nothing for a null array.
                    if(response.toString().equals("{\"a\":null}")){
                        flag_loading = false;
                        parseJsonFeed(response);
                    }
                    else {
                        flag_loading = false;
                        parseJsonFeed(response);
                    }
                }
            }
        }, new Response.ErrorListener() {
            // On error, flag_loading is cleared so a later scroll can request again.
            @Override
            public void onErrorResponse(VolleyError error) {
                // The toast is skipped when the fragment is no longer attached to an activity.
                flag_loading = false;
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Couldn't load stickers. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        AppController.getInstance().addToRequestQueue(obreq);
    }

    /**
     * Parsing json reponse and passing the data to feed view list adapter
     */
    private void parseJsonFeed(JSONObject response) {
        try {
            // Same parsing as parseTagFeed. A page with a null or empty array leaves the list
            // unchanged, while offset still grows on later scrolls.
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null) {
                if (feedArray.length() > 0) {
                    for (int i = 0; i < feedArray.length(); i++) {
                        item = new FeedItem();
                        JSONObject feedObj = feedArray.getJSONObject(i).getJSONObject("stickers").getJSONObject("row");
                        String id = feedObj.getString("sid");
                        String status = feedObj.getString("sticker");
                        String date = feedObj.getString("title");
                        item.setDesc(date);
                        item.setName(date);
                        item.setId(Integer.parseInt(id));
                        item.setProfilePic(status);
                        feedItems.add(item);
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (JSONException e) {
            Toast.makeText(getActivity(), e + "", Toast.LENGTH_LONG).show();
        }
        listAdapter.getCount();
    }
}
