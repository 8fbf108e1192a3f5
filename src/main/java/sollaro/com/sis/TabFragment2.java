/*
 * Shows a list of type-1 stickers fetched as JSON with Volley, with search by typed words. perform
 * binds feedItems to FeedStickRAdapter, sets up Stetho, requests page 1 and installs the search
 * and text listeners. There is no scroll listener, so loadData is only ever called with page 1.
 * search sends one loadData4 request per word. Both response paths parse a[].stickers.row into
 * FeedItem objects appended to feedItems, with notifyDataSetChanged after each addition.
 */
package sollaro.com.sis;

import sollaro.com.sis.AppUtils.SpaceTokenizer2;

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
import com.facebook.stetho.Stetho;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class TabFragment2 extends Fragment {
    ListView listView;
    String enteredString;
    Button searchButton;
    private List<FeedItem> feedItems;
    FeedItem item;
    SharedPrefs sharedPrefs;
    ImageView imageView;
    DBHelper dbHelper;
    MultiAutoCompleteTextView searchText;
    private FeedStickRAdapter listAdapter;
    boolean flag_loading;
    private static final String TAG = "MainActivity";


    /**
     * Already holds a query string, so the page and search parameters are joined with '&'.
     */
    private String URL_FEED = BaseUrlFetcher.getBaseUrl() + "app/stickers.php?type=1&a=1";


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
        searchText = (MultiAutoCompleteTextView) view.findViewById(R.id.editText3);
        // The adapter wraps feedItems itself, so clears and additions appear after
        // notifyDataSetChanged.
        listAdapter = new FeedStickRAdapter(getActivity(), feedItems);
        searchButton = (Button) view.findViewById(R.id.button8);
        listView.setAdapter(listAdapter);
        // Runs on every view creation, enabling the dumpapp plugins and the WebKit inspector for
        // this activity.
        Stetho.initialize(
                Stetho.newInitializerBuilder(getActivity())
                        .enableDumpapp(
                                Stetho.defaultDumperPluginsProvider(getActivity()))
                        .enableWebKitInspector(
                                Stetho.defaultInspectorModulesProvider(getActivity()))
                        .build());
        // Only queues the request; the rows are added later in parseJsonFeed.
        loadData(1);


        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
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
                // Set before afterTextChanged runs for the same edit, so every edit stores the
                // current text in enteredString.
                ignoreChange = true;

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ignoreChange) {
                    ignoreChange = false;
                    enteredString = s.toString();
                }
                // Clearing the box empties the list and reloads page 1; this fragment keeps no
                // paging state to reset.
                if (enteredString.equals("")) {
                    feedItems.clear();
                    listAdapter.notifyDataSetChanged();
                    loadData(1);
                }
                ignoreChange = !ignoreChange;
            }
        });
    }
    /** The search that the button and the keyboard's search action run. */
    private void search() {
        enteredString = searchText.getText().toString();
        // Each non-empty space-separated word starts its own search. The results of all
        // the requests are appended together.
        for (String word : enteredString.split(" ")) {
            if (!word.isEmpty()) {
                // loadData4 only queues the request, so the results arrive after both clears and
                // are added to the emptied list.
                feedItems.clear();
                Log.e("Tee",word+"");
                loadData4(word);
                feedItems.clear();
                listAdapter.notifyDataSetChanged();
            }
        }
        // Input of only spaces sends no search request and brings page 1 back.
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
            // Both branches add "&search=", giving stickers.php?type=1&a=1&search=<word> for the
            // current URL_FEED.
            if (sUrl.contains("?")) {
                sUrl = sUrl + "&search=" + encodedWord;
            } else {
                sUrl = sUrl + "&search=" + encodedWord;
            }


            JsonObjectRequest obreq = new JsonObjectRequest(Request.Method.GET, sUrl, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("only@", response + "");
                            if (response != null) {
                                parseTagFeed(response);
                            }

                            // Shown whenever the body text contains "null" anywhere, such as
                            // {"a":null}. getContext is checked because the fragment may be
                            // detached by then.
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
            AppController.getInstance().addToRequestQueue(obreq);

        }catch (Exception ex){

        }

    }

    /**
     * Adds one FeedItem per hit. A missing, null or empty "a" array adds nothing.
     */
    private void parseTagFeed(JSONObject response) {
        try {
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null) {
                if (feedArray.length() > 0) {
                    for (int i = 0; i < feedArray.length(); i++) {
                        item = new FeedItem();
                        JSONObject feedObj = feedArray.getJSONObject(i).getJSONObject("stickers").getJSONObject("row");
                        // getInt accepts psid as a number or as numeric text; any other value
                        // throws JSONException.
                        int id = feedObj.getInt("psid");
                        String status = feedObj.getString("sticker");
                        String date = feedObj.getString("title");
                        // The company field is stored as the item's URL; title fills both name and
                        // description.
                        String url = feedObj.getString("company");
                        item.setUrl(url);
                        item.setDesc(date);
                        item.setName(date);
                        item.setProfilePic(status);
                        item.setId(id);
                        feedItems.add(item);
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (JSONException e) {
            // The JSONException ends the loop; items already added stay in the list.
            Toast.makeText(getActivity(), e+"", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * method make volley network call
     */
    private void loadData(int m) {
        // Builds, for example, stickers.php?type=1&a=1&page=1. The "?page=" branch applies only to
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

                    // Both branches clear the pending flag and parse the body; {"a":null} simply
                    // adds no rows.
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
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AppController.getInstance().addToRequestQueue(obreq);
    }

    /**
     * Parsing json reponse and passing the data to feed view list adapter
     */
    private void parseJsonFeed(JSONObject response) {
        try {
            // Same row parsing as parseTagFeed, used for the page-1 feed.
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null) {
                if (feedArray.length() > 0) {
                    for (int i = 0; i < feedArray.length(); i++) {
                        item = new FeedItem();
                        JSONObject feedObj = feedArray.getJSONObject(i).getJSONObject("stickers").getJSONObject("row");
                        int id = feedObj.getInt("psid");
                        String status = feedObj.getString("sticker");
                        String date = feedObj.getString("title");
                        String url = feedObj.getString("company");
                        item.setUrl(url);
                        item.setDesc(date);
                        item.setName(date);
                        item.setProfilePic(status);
                        item.setId(id);
                        feedItems.add(item);
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (JSONException e) {
            Toast.makeText(getActivity(), e+"", Toast.LENGTH_LONG).show();
        }
        listAdapter.getCount();
    }
}
