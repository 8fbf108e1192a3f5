/*
 * Lists the user's own groups page by page from the groups endpoint, and can switch the list to
 * search results. Paging works through offset, the next page number, and flag_loading, which gates
 * the scroll listener. searchstatus is "1" while search results are showing, which turns
 * pull-to-refresh into a no-op; clearing the text sets it back to "0". Feed rows are shown through
 * a GroupAdapter and search rows through a GroupAdapter2 that parseTagFeed attaches, both reading
 * the same feedItems list. Clearing the text attaches a fresh GroupAdapter again. The empty text
 * view appears when page 1 comes back with no rows.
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

public class TabYourGroups extends Fragment {

    ListView lView;

    private List<FeedItem> feedItems;
    /**
     * Adapter for the feed. When search results arrive, parseTagFeed puts searchAdapter on the
     * list view in its place, over the same feedItems.
     */
    public GroupAdapter lAdapter;
    public GroupAdapter2 searchAdapter;
    MultiAutoCompleteTextView searchInput;
    String enteredString;
    boolean flag_loading;
    SwipeRefreshLayout sas;
    /**
     * Shown when page 1 has no rows, and hidden once rows are parsed or a search starts.
     */
    TextView empty;
/**
 * Next page for scroll paging. It starts at 2 because perform loads page 1.
 */
int offset=2;
/**
 * "1" while search results are showing, "0" in feed mode. onRefresh checks this value.
 */
String searchstatus="0";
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
    private void perform(View v){
        lView=(ListView)v.findViewById(R.id.androidList);
        sas=(SwipeRefreshLayout)v.findViewById(R.id.coomenssla);

        empty=(TextView)v.findViewById(R.id.emptytext);

        feedItems = new ArrayList<FeedItem>();
        lView.setDivider(null);
        lAdapter=new GroupAdapter(getActivity(),feedItems);
        lView.setAdapter(lAdapter);

        searchInput=(MultiAutoCompleteTextView)v.findViewById(R.id.editText3);

        // GetId must be numeric, or Integer.parseInt throws NumberFormatException.
        getComments(Integer.parseInt(new SharedPrefs(getActivity()).GetId()),1);

        sas.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isOnline()) {
                    // Refresh reloads only the feed. In search mode the spinner is just stopped,
                    // so feed rows never mix into the search results.
                    if (searchstatus.equals("0")) {

                        feedItems.clear();
                        lAdapter .notifyDataSetChanged();
                        getComments(Integer.parseInt(new SharedPrefs(getActivity()).GetId()), 1);
                        // The next scroll fetch after a refresh asks for page 2.
                        offset=2;
                    }
                    else {
                        sas.setRefreshing(false);

                    }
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

                // Fires when the last visible row is the last row. For example, first 3 plus 7
                // visible reaches a total of 10. The checks below keep repeat scroll events from
                // sending duplicate requests.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {


                    if (lView.getAdapter() == null) {
                        return;
                    }

                    if(lView.getAdapter().getCount() == 0) {
                        return;
                    }

                    if (isOnline())

                        if (flag_loading == false) {

                            // With offset 2, this requests page 2 and moves offset to 3.
                            getComments(Integer.parseInt(new SharedPrefs(getActivity()).GetId()),offset);
                            offset=offset+1;
                            flag_loading = true;
                        }

                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                enteredString= s.toString();

                // After this replacement the text has no spaces, so the split returns one element
                // and the loop runs once. For example, "my club" becomes "my%20club".
                enteredString = enteredString.replaceAll(" ", "%20");

                String[] words = enteredString.split(" ");

                for (int i = 0; i < words.length; i++) {

                    lAdapter .notifyDataSetChanged();
                    feedItems.clear();
                    loadString(words[i]);
                    // While searching, the flag stays set because only getComments responses clear
                    // it, so scrolling does not append feed pages.
                    flag_loading = true;
                    offset=2;
                    searchstatus="1";
                    // Hidden so a "no groups" message from the feed does not show over the search
                    // results.
                    empty.setVisibility(View.GONE);
                }


                // For empty text, the loop has already sent a search for "", and that response is
                // dropped because text1 is empty. This branch puts a fresh GroupAdapter back on
                // the list in place of the search adapter, empties the list and reloads page 1 in
                // feed mode.
                if(enteredString.length() == 0) {
                    lAdapter=new GroupAdapter(getActivity(),feedItems);
                    lView.setAdapter(lAdapter);
                    feedItems.clear();
                    getComments(Integer.parseInt(new SharedPrefs(getActivity()).GetId()),1);
                    searchstatus="0";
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
                // Only the search key is handled, and returning false leaves the event unconsumed.
                // An empty submit empties the list and leaves feed mode without reloading any
                // page.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    enteredString = searchInput.getText().toString();

                    enteredString = enteredString.replaceAll(" ", "%20");

                    String[] words = enteredString.split(" ");

                    for (int i = 0; i < words.length; i++) {

                        lAdapter .notifyDataSetChanged();
                        feedItems.clear();
                        loadString(words[i]);
                        flag_loading = true;
                        offset=2;
                        searchstatus="1";
                    }



                    if(enteredString.length() == 0) {

                        lAdapter .notifyDataSetChanged();
                        feedItems.clear();
                        searchstatus="0";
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
     * Fetches page pg of the user's groups, sending battle_id as uname plus the Firebase instance
     * token. A null "a" marks a page with no rows; any other body is parsed and appended.
     */
    public void getComments(int battle_id,final int pg) {

        String URL_FEEDd=BaseUrlFetcher.getBaseUrl() + "sis/groups.php?uname="  +battle_id + "&a=1&page=" +pg + "&b=1&token="+FirebaseInstanceId.getInstance().getToken();

        final JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET,
                URL_FEEDd,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Check for empty data in the response
                        if (response != null) {


                            // The server reports no rows by setting "a" to null, and this test
                            // matches that form in the serialized response.
                            if (response.toString().contains("{\"a\":null}")) {
                                flag_loading = false;
                                if (offset>2)
                                    flag_loading = false;

                                // Only an empty page 1 means the user has no groups at all, so
                                // only then is the spinner stopped and the empty text shown. An
                                // empty later page just ends that paging attempt.
                                if (pg==1) {
                                    sas.setRefreshing(false);
                                    empty.setVisibility(View.VISIBLE);




                                }

                            } else {

                                parseCommentJsonFeed(response);
                                flag_loading = false;
                                sas.setRefreshing(false);
                                // Hidden because at least one page has produced a response with
                                // rows.
                                empty.setVisibility(View.GONE);
                            }

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing the flag lets a later scroll event try the same paging again.
                flag_loading = false;
                sas.setRefreshing(false);



            }

        });
        // Volley runs this request off the main thread and delivers the callbacks on the main
        // thread.
        AppController.getInstance().addToRequestQueue(movieReq);
    }






    /**
     * Each entry carries id.text, group_info.row, members.row and seen.row. If any field is
     * missing, getJSONObject or getString throws, the exception is swallowed, and the rows
     * appended before it stay in the list.
     */
    private void parseCommentJsonFeed(JSONObject response) {




        try {


            // optJSONArray returns null when "a" is missing or not an array, which the check below
            // skips.
            JSONArray feedArray = response.optJSONArray("a");


            if (feedArray != null && feedArray.length() > 0) {

                for (int i = 0; i < feedArray.length(); i++) {
                    FeedItem item = new FeedItem();

                    JSONObject member = feedArray.getJSONObject(i);
                    JSONObject idObject = member.getJSONObject("id");
                    final String battle_text = "" + idObject.getString("text");
                    JSONObject groupInfo = member.getJSONObject("group_info");
                    JSONObject groupRow = groupInfo.getJSONObject("row");


                    String gid = groupRow.getString("gid");
                    String name= groupRow.getString("name");
                    String desc = groupRow.getString("desc");
                    String admin = groupRow.getString("admin");
                    String dp= groupRow.getString("dp");
                    String link = groupRow.getString("link");
                    String type = groupRow.getString("type");

                    JSONObject membersObject = member.getJSONObject("members");
                    JSONObject membersRow = membersObject.getJSONObject("row");
                    String living = membersRow.getString("members");

                    // The seen row's type and battle values go into setMember and setBattle,
                    // alongside setSeen.
                    JSONObject seen_info = member.getJSONObject("seen");
                    JSONObject seenRow = seen_info.getJSONObject("row");

                    String seen = seenRow.getString("seen");
                    String seen_type= seenRow.getString("type");
                    String battle_nbr = seenRow.getString("battle");


                    item.setBattleType(type);
                    item.setName(name);

                    item.setCoverPic(dp);

                    item.setDesc(desc);
                    item.setBr(gid);
                    item.setStatus(admin);
                    item.setLink(link);


                    item.setMeme(battle_text);


                    item.setBattle(battle_nbr);
                    item.setMember(seen_type);
                    item.setSeen(seen);

                    feedItems.add(item);
                    lAdapter.notifyDataSetChanged();
                }

            }

        } catch (Exception e) {

        }
    }
    private void loadString(String text) {

        try {
            // substring(0) returns the same text. text1 is final so the response listener can read
            // it.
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
                            if (response != null && !text1.equals("") && text1.equals(enteredString)) {
                                parseTagFeed(response);


                            }


                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }

            });
            AppController.getInstance().addToRequestQueue(movieReq);
        } catch (Exception e) {

        }
    }





    /**
     * Reads the group fields from id.row and appends one row per entry. It also puts a
     * GroupAdapter2 over feedItems on the list view, so search rows use that adapter until the
     * text is cleared.
     */
    private void parseTagFeed(JSONObject response) {


        try {
            JSONArray feedArray = response.optJSONArray("a");


            if (feedArray != null && feedArray.length() > 0) {

                for (int i = 0; i < feedArray.length(); i++) {
                    FeedItem item = new FeedItem();
                    // A new GroupAdapter2 is built and attached for each row, so the list view
                    // ends up showing the one made for the last row.
                    searchAdapter=new GroupAdapter2(getActivity(),feedItems);
                    lView.setAdapter(searchAdapter);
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

                    String type = groupRow.getString("type");


                    item.setBattleType(type);
                    item.setName(name);

                    item.setCoverPic(dp);

                    item.setDesc(desc);
                    item.setBr(gid);
                    item.setStatus(admin);
                    item.setLink(link);

                    // The search response has no seen data, so battle is fixed to "0" for every
                    // search row.
                    item.setBattle("0");


                    feedItems.add(item);
                    searchAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            // A JSONException is shown as a toast with its message, and the rows added before the
            // failing entry stay in the list.
            Toast.makeText(getActivity(),""+e,Toast.LENGTH_LONG).show();
        }
        lAdapter.getCount();
    }

}
