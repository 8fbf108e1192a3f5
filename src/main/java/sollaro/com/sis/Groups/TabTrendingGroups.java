/*
 * Shows a paged list of trending groups and lets the user swap it for search results. perform
 * wires up the list, the pull-to-refresh layout and the search box, then loads page 1. Scrolling
 * to the bottom fetches later pages through getComments2: offset holds the next page number, and
 * flag_loading blocks another fetch until a response arrives. Both parsers append FeedItem rows to
 * the single feedItems list behind the GroupAdapter2, so callers clear that list first when they
 * want to replace rows rather than add to them. Searches go through loadString, which keeps only
 * the newest search request alive.
 */
package sollaro.com.sis.Groups;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppController;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class TabTrendingGroups extends Fragment {

    ListView lView;
    /**
     * Backing list shared by the adapter and both parsers. Rows are only ever appended to it, so
     * it is cleared before any load that should start the list over.
     */
    private List<FeedItem> feedItems;
    public GroupAdapter2 lAdapter;
    MultiAutoCompleteTextView searchInput;
    /**
     * Latest search text, with spaces already replaced by %20.
     */
    String enteredString;
    /**
     * True while a page or search request is outstanding, and the scroll listener requests no page
     * while it is set. Only getComments2 responses clear it.
     */
    boolean flag_loading;
    SwipeRefreshLayout sas;
    /**
     * Next page the scroll listener will request. It starts at 2 because perform loads page 1
     * itself, and it is reset to 2 whenever the list restarts from page 1.
     */
    int offset=2;
    /**
     * Last search request sent. It is cancelled when a newer search goes out.
     */
    private JsonObjectRequest searchReq;
    /**
     * The query string is already started here, so loadString can append parameters with "&".
     */
    private String URL_FEED = BaseUrlFetcher.getBaseUrl() + "sis/search_groups.php?a=1" ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.tab_groups_page, container, false);
        perform(rootView);
        return rootView;
    }
/**
 * Runs once per inflated view. The adapter must be attached to feedItems before the first
 * getComments2 call, because that response appends to feedItems and notifies lAdapter.
 */
private void perform(View v){
    lView=(ListView)v.findViewById(R.id.androidList);
    feedItems = new ArrayList<FeedItem>();
    lView.setDivider(null);

    sas=(SwipeRefreshLayout)v.findViewById(R.id.coomenssla);
    lAdapter=new GroupAdapter2(getActivity(),feedItems);
    lView.setAdapter(lAdapter);

    searchInput=(MultiAutoCompleteTextView)v.findViewById(R.id.editText3);

    // GetId is parsed as an int, so a non-numeric id makes Integer.parseInt throw here.
    getComments2(Integer.parseInt(new SharedPrefs(getActivity()).GetId()),1);

    sas.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (isOnline()) {
                // The list is cleared and the adapter is told of it. The new rows reach
                // the adapter only when the response is parsed.
                feedItems.clear();
                lAdapter .notifyDataSetChanged();
                // After page 1 is fetched again, the next scroll fetch asks for page 2.
                offset=2;
                getComments2(Integer.parseInt(new SharedPrefs(getActivity()).GetId()),1);
            } else {
                // No request goes out when offline, so nothing else would stop the spinner.
                sas.setRefreshing(false);
            }
        }
    });
    sas.setColorSchemeResources(android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light);



    lView.setOnScrollListener(new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // Fires when the last visible row is the last row. For example, first 5 plus 6 visible
            // reaches a total of 11. The callback runs on every scroll event, so the checks below
            // keep it from sending repeat requests.
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {


                if (lView.getAdapter() == null) {
                    return;
                }

                // An empty list means nothing has loaded yet, or a search has just cleared it, so
                // paging does not start from that state.
                if(lView.getAdapter().getCount() == 0) {
                    return;
                }

                if (isOnline())

                    if (flag_loading == false) {

                        // With offset 2, this requests page 2 and leaves offset at 3 for the next
                        // fetch.
                        getComments2(Integer.parseInt(new SharedPrefs(getActivity()).GetId()),offset);
                        offset=offset+1;
                        flag_loading = true;
                    }

            }
        }
    });

    searchInput.addTextChangedListener(new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // afterTextChanged runs on every edit, so each keystroke starts a new search.
            enteredString= s.toString();

            // After this replacement no spaces remain, so the split below returns one element and
            // the loop runs once with the whole text. For example, "top groups" becomes
            // "top%20groups".
            enteredString = enteredString.replaceAll(" ", "%20");

                String[] words = enteredString.split(" ");

                for (int i = 0; i < words.length; i++) {

                    // The list is cleared before the search is sent, so the search rows replace
                    // the feed instead of being added below it.
                    feedItems.clear();
                    lAdapter .notifyDataSetChanged();
                    loadString(words[i]);
                    // Setting the flag stops scroll paging from mixing feed pages into the search
                    // results. The search response path never clears it.
                    flag_loading = true;
                    offset=2;
                }


                // For empty text, "".split(" ") yields one empty element, so the loop has already
                // cleared the list and sent a search for "". That search's response is ignored.
                // This branch then attaches a fresh adapter over the same list and reloads page 1.
                if(enteredString.length() == 0) {
                    lAdapter=new GroupAdapter2(getActivity(),feedItems);
                    lView.setAdapter(lAdapter);
                    getComments2(Integer.parseInt(new SharedPrefs(getActivity()).GetId()),1);
                    offset=2;
                }
            }




        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    });
    searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search key is handled. Returning false leaves the event unconsumed, so the
            // default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                enteredString = searchInput.getText().toString();

                enteredString = enteredString.replaceAll(" ", "%20");

                String[] words = enteredString.split(" ");

                for (int i = 0; i < words.length; i++) {

                    feedItems.clear();
                    lAdapter .notifyDataSetChanged();
                    loadString(words[i]);
                    flag_loading = true;
                    offset=2;
                }



                // Unlike clearing the text by typing, submitting an empty search only empties the
                // list and does not reload page 1.
                if(enteredString.length() == 0) {

                    feedItems.clear();
                    lAdapter .notifyDataSetChanged();
                    offset=2;
                }

            }
            return false;
        }
    });

}
    /**
     * Returns false when there is no active network, since getActiveNetworkInfo then returns null.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Fetches page pg of the trending feed, sending battle_id as uname along with the stored user
     * id and the Firebase instance token. An "a" field that is null marks a page with no rows; any
     * other body is parsed and appended.
     */
    public void getComments2(int battle_id,final int pg) {

        String URL_FEEDd=BaseUrlFetcher.getBaseUrl() + "sis/tgroups.php?uname="  +battle_id + "&a=1&page=" +pg+ "&b=1&user=" +new SharedPrefs(getActivity()).GetId()+"&token="+FirebaseInstanceId.getInstance().getToken();

        final JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET,
                URL_FEEDd,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Check for empty data in the response
                        if (response != null) {


                            // The server reports a page with no rows by setting "a" to null, and
                            // this test matches that form in the serialized response.
                            if (response.toString().contains("{\"a\":null}")) {
                                // With the flag cleared, a later scroll event at the bottom can
                                // request again, using an offset that has already moved past this
                                // page.
                                flag_loading = false;
                                if (offset>2)
                                    flag_loading = false;

                                // The spinner is stopped here too, so a refresh that returns no
                                // rows does not leave it showing.
                                sas.setRefreshing(false);
                                if (pg==1) {





                                }



                            } else {

                                parseCommentJsonFeed2(response);

                                // The spinner is stopped only after parsing, so it stays visible
                                // while the rows are being appended.
                                sas.setRefreshing(false);
                                flag_loading = false;
                            }

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                sas.setRefreshing(false);

            }

        });
        // The request goes on the app-wide Volley queue. Volley delivers both callbacks on the
        // main thread, which lets them touch views directly.
        AppController.getInstance().addToRequestQueue(movieReq);
    }






    /**
     * Appends each group under "a" to feedItems. The adapter is told after every row. A missing
     * field in any row throws, the exception is swallowed, and the rows before it stay in the
     * list.
     */
    private void parseCommentJsonFeed2(JSONObject response) {




        try {



            // optJSONArray returns null when "a" is missing or is not an array, as in the null
            // case, and the check below skips such responses.
            JSONArray feedArray = response.optJSONArray("a");


            if (feedArray != null && feedArray.length() > 0) {

                for (int i = 0; i<feedArray.length();i++) {
                    FeedItem item = new FeedItem();
                    JSONObject id = feedArray.getJSONObject(i);


                    // Each entry nests the group fields under id.row and the member count under
                    // members.row.
                    JSONObject sid=id.getJSONObject("id");


                    JSONObject row=sid.getJSONObject("row");

                    row.getString("gid");

                    String gid = row.getString("gid");
                    String name= row.getString("name");
                    String desc = row.getString("desc");
                    String admin = row.getString("admin");
                    String dp= row.getString("dp");
                    String link = row.getString("link");

                    JSONObject membersObject=id.getJSONObject("members");
                    JSONObject membersRow=membersObject.getJSONObject("row");

                    // For example, a count of "12" is shown as "12 members".
                    String member_status=membersRow.getString("members") + " members";


                    item.setMType(member_status);
                   item.setName(name);

                    item.setCoverPic(dp);

                    item.setDesc(desc);
                    item.setBr(gid);
                    item.setStatus(admin);
                    item.setLink(link);
                    item.setMember("0");

                    feedItems.add(item);
                    lAdapter.notifyDataSetChanged();
                }

            }

        } catch (Exception e) {

        }
    }
    /**
     * Builds the search URL from the text, the stored user id and the token. The text goes into
     * the URL as given, which is already in %20 form from the listeners.
     */
    private void loadString(String text) {

        try {
            final String text1= text.substring(0);

            String feedUrl;
            if (URL_FEED.contains("?"))
                feedUrl = URL_FEED +"&text="+text1+ "&uname=" +new SharedPrefs(getActivity()).GetId()+ "&token="+FirebaseInstanceId.getInstance().getToken();
            else
                feedUrl = URL_FEED  +"&text="+text1+ "&uname=" +new SharedPrefs(getActivity()).GetId()+ "&token="+FirebaseInstanceId.getInstance().getToken();
            final JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET,
                    feedUrl,null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // Check for empty data in the response
                            if (response != null && !text1.equals("")) {
                                parseTagFeed(response);


                            }


                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }

            });
            // Cancelling the previous search means Volley will not deliver its response. A slower,
            // older reply therefore cannot append stale rows after a newer search.
            if (searchReq != null)
                searchReq.cancel();
            searchReq = movieReq;
            AppController.getInstance().addToRequestQueue(movieReq);
        } catch (Exception e) {

        }
    }





    /**
     * Reads the same id.row group fields as the feed parser, with no member count, and appends
     * each row. A JSONException shows its message in a toast, and the rows added before it stay in
     * the list.
     */
    private void parseTagFeed(JSONObject response) {


        try {
            JSONArray feedArray = response.optJSONArray("a");


            if (feedArray != null && feedArray.length() > 0) {

                for (int i = 0; i < feedArray.length(); i++) {
                    FeedItem item = new FeedItem();
                    JSONObject feedObjName = feedArray.getJSONObject(i);
                    JSONObject member_id = feedObjName.getJSONObject("id");
                    JSONObject groupRow = member_id.getJSONObject("row");

                    groupRow.getString("gid");


                    String gid = groupRow.getString("gid");
                    String name= groupRow.getString("name");
                    String desc = groupRow.getString("desc");
                    String admin = groupRow.getString("admin");
                    String dp= groupRow.getString("dp");
                    String link = groupRow.getString("link");


                    item.setName(name);
                    item.setCoverPic(dp);

                    item.setDesc(desc);
                    item.setBr(gid);
                    item.setStatus(admin);
                    item.setLink(link);


                    feedItems.add(item);
                    lAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            Toast.makeText(getActivity(),""+e,Toast.LENGTH_LONG).show();
        }
        lAdapter.getCount();
    }
}
