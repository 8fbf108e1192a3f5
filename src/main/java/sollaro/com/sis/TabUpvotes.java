/*
 * Lists the voters on one item in a paged ListView and shows running totals of the two vote types.
 * onCreateView resets the paging state, attaches a FeedVoteList adapter and requests page 1. Later
 * pages come from the scroll listener or a load-more button through getComments, which sends a
 * Volley GET and hands a non-empty reply to parseCommentJsonFeed. The fields offset, hasMoreData
 * and flag_loading are shared between the request callbacks and the scroll listener, and all of
 * these run on the main thread. Parsed rows are appended to feedItems, the list behind the
 * adapter, and counted into upv and dv.
 */
package sollaro.com.sis;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class TabUpvotes extends Fragment {
    private List<FeedItem> feedItems;
    private List<People> feedPeople;
    Button btnLoadExtra;
    ListView commentListView;
    boolean hasMoreData = true;
    boolean doubleBackToExitPressedOnce = false;
    FeedVoteList listAdapter;
    PeopleAdapter feedP;
    boolean isPageLoading = false;
    FeedItem item;
    /**
     * Next page number to request. Page 1 is fetched directly by onCreateView, so paging continues
     * from 2.
     */
    int offset = 2;
    int idd;
    TextView likesText, dislikesText;
    ImageView emptyImage;
    /**
     * Running totals across every page loaded into the current view.
     */
    int upv = 0, dv = 0;
    /**
     * True while a scroll-triggered request is in flight.
     */
    boolean flag_loading;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.tab_upvotes, container, false);
        emptyImage = v.findViewById(R.id.gone);
        // A Fragment instance can outlive its view, so the counters and paging state are reset
        // each time the view is inflated again. Otherwise the totals and page number would carry
        // over from the previous view.
        upv = 0;
        dv = 0;
        offset = 2;
        hasMoreData = true;
        flag_loading = false;

        feedItems = new ArrayList<FeedItem>();
        commentListView = (ListView) v.findViewById(R.id.commentsList);
        listAdapter = new FeedVoteList(getActivity(), feedItems);
        likesText = v.findViewById(R.id.liked);
        dislikesText = v.findViewById(R.id.disliked);

        // Load more button
        btnLoadExtra = new Button(new ContextThemeWrapper(getActivity(), R.style.MyButton), null, 0);
        btnLoadExtra.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        btnLoadExtra.setBackgroundResource(R.drawable.round51);
        btnLoadExtra.setHeight(80);
        btnLoadExtra.setTextColor(Color.BLACK);
        btnLoadExtra.setPadding(10, 5, 5, 10);

        // Sent as the mid parameter of every request in this fragment.
        idd = 200030;
        btnLoadExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasMoreData) {
                    isPageLoading = true;
                    btnLoadExtra.setText("Loading..");
                    // The page number is advanced before the response arrives; a failed request
                    // rewinds it.
                    getComments("" + idd, offset);
                    offset++;
                }
            }
        });



        commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Integer division makes this fire early. With 30 rows, 30 / 5 = 6, so it is true
                // once firstVisibleItem + visibleItemCount reaches 6, for example with rows 3 to 5
                // on screen. With fewer than 5 rows the right side is 0 and the test is always
                // true.
                if ((visibleItemCount + firstVisibleItem >= totalItemCount / 5)) {

                    if (commentListView.getAdapter() == null) {
                        return;
                    }

                    // Keeps scrolling from starting paging before page 1 has produced any rows.
                    if (commentListView.getAdapter().getCount() == 0) {
                        return;
                    }
                    if (isOnline()) {
                        // flag_loading keeps scroll events from issuing another request until the
                        // current one answers; it is cleared in onResponse and onErrorResponse.
                        if (!flag_loading && hasMoreData) {
                            getComments("" + idd, offset);
                            offset++;
                            flag_loading = true;
                        } else {
                            // While a request is pending or paging has ended, scrolling only
                            // refreshes the counter labels.
                            likesText.setText("" + upv);
                            dislikesText.setText("" + dv);
                        }

                    }
                }
            }

        });


        commentListView.setAdapter(listAdapter);
        getComments("" + idd, 1);

        return v;


    }

    public void getComments(String catName, int off) {
        // The query carries the item id, the page, the stored user id and the Firebase instance
        // token.
        String urll = BaseUrlFetcher.getBaseUrl() + "sis/vote_list.php?mid=" + catName + "&a=1&page=" + off + "&uname=" + new SharedPrefs(getActivity()).GetId() + "&token=" + FirebaseInstanceId.getInstance().getToken();


        JsonObjectRequest obreq = new JsonObjectRequest(Request.Method.GET,
                urll, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                if (response != null) {

                    // A page with no rows arrives as {"a":null}, detected on the serialized text.
                    // The caller has already advanced offset when this runs, so offset > 2 means a
                    // page after the first came back empty. For example, the first scroll request
                    // asks for page 2, offset becomes 3, and an empty reply ends paging. An empty
                    // reply to page 1 arrives with offset still 2 and shows the empty image
                    // instead.
                    if (response.toString().contains("{\"a\":null}")) {
                        // No more data available to load!
                        if (offset > 2) {
                            hasMoreData = false;
                            flag_loading = false;

                        } else {
                            emptyImage.setVisibility(View.VISIBLE);
                            flag_loading = false;
                        }

                    } else {
                        // Parsing json object response
                        parseCommentJsonFeed(response);
                        flag_loading = false;

                    }

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Rewinds only for pages after the first. If page 3 fails, offset has already
                // moved to 4 and goes back to 3, so the next trigger retries that page. A failed
                // page 1 leaves offset at 2, so page 1 is not requested again.
                if (off > 1) {
                    offset = off;
                }
                flag_loading = false;
            }
        });

        // The request goes on the app-wide Volley queue. Its callbacks run later on the main
        // thread, after the caller has already advanced offset.
        AppController.getInstance().addToRequestQueue(obreq);
    }

    private void parseCommentJsonFeed(JSONObject response) {

        try {
            // optJSONArray returns null when "a" is missing or is not an array; this skips the
            // loop and leaves the labels unchanged.
            JSONArray feedArray = response.optJSONArray("a");

            if (feedArray != null && feedArray.length() > 0) {

                for (int i = 0; i < feedArray.length(); i++) {
                    item = new FeedItem();

                    JSONObject rel = feedArray.getJSONObject(i);
                    JSONObject details = rel.getJSONObject("details");
                    JSONObject detailsRow = details.getJSONObject("row");

                    // Every key read below is required. A missing key, or an id that
                    // Integer.parseInt cannot read, throws and ends the loop inside the catch.
                    // Rows already added are kept, but the label update after the loop is skipped.
                    String meme_id = detailsRow.getString("uname");
                    String type = detailsRow.getString("type");

                    JSONObject userInfo = rel.getJSONObject("user_info");
                    JSONObject userRow = userInfo.getJSONObject("row");
                    String name = userRow.getString("uname");
                    String image = userRow.getString("dp");
                    String url = userRow.getString("id");
                    String desc = userRow.getString("desc");
                    String cpic = userRow.getString("cover");
                    String isVerified = userRow.getString("veri");
                    String pts = userRow.getString("points");


                    item.setPts(pts);
                    item.setVerify(isVerified);

                    item.setDesc(desc);
                    item.setCoverPic(cpic);

                    item.setName(name);


                    item.setId(Integer.parseInt(meme_id));
                    item.setLDType(type);
                    item.setProfilePic(image);
                    item.setImge("null");
                    item.setUrl(url);


                    // Type "0" counts as a downvote; any other value counts as an upvote. Totals
                    // accumulate across pages and are reset when the view is recreated.
                    if (type.equals("0")) {
                        dv++;
                    } else {
                        upv++;
                    }


                    JSONObject votenest = rel.getJSONObject("coll");
                    JSONObject voteinfo = votenest.getJSONObject("row");
                    String gmembers = voteinfo.getString("count");
                    item.setGmemb(gmembers);


                    feedItems.add(item);
                    listAdapter.notifyDataSetChanged();
                }
                likesText.setText("" + upv);
                dislikesText.setText("" + dv);
            }

        } catch (Exception e) {

        }

    }


    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline. A network that is still connecting counts as online.
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }


}
