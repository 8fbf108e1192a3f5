/*
 * Shows one profile's activity log as a list that loads more pages as it scrolls. onCreateView
 * inflates the layout and calls setupViews, which reads the profile fields from the host
 * activity's intent, builds a FeedAdapter over feedItems, requests page 1 and installs a scroll
 * listener for later pages. Each request goes through NotificationViewModel; onNotificationsLoaded
 * turns a reply into FeedItem rows appended to feedItems, or steps page back when the reply is
 * null. The page counter and the loading flag are shared between the scroll listener and the reply
 * handler.
 */
package sollaro.com.sis.Videos.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.Notifications.viewModel.NotificationViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.feed.adapter.FeedAdapter;

public class TabVideoActivityUserFragment extends Fragment  {
    private RecyclerView recyclerView;
    private FeedAdapter adapter;
    // page 1 is loaded when the view is set up, scrolling continues with page 2
    private int page =2;
    private boolean loading;
    private String profileUserId;
    private String currentUserId;
    private String myUserId;
    private String dp;
    private String points;
    private String description;
    private String cover;
    private String count;
    private String value;


    private void onNotificationsLoaded(JSONObject response) {
        Log.d("TAG", "getNotifications: " + response);
        if (response != null) {

            parseNotifications(response);

        } else {
            // A failed request answers null: the same page is asked for again on the next scroll.
            page--;
        }
        // Cleared after either outcome so that the next scroll near the end may start another
        // request.
        loading = false;
    }


    /**
     * Expects an array under "a" whose entries each hold "not", "date" and "tit" objects, each
     * wrapping a "row". A missing key throws, and the catch below ends the loop, so entries before
     * the bad one stay in the list and the rest of the page is dropped.
     */
    private void parseNotifications(JSONObject obj) {
        try {
            JSONArray dataobj = obj.optJSONArray("a");


            // A missing or empty array adds nothing, and the list stays as it was.
            if (dataobj !=null && dataobj.length() > 0) {
                //parse
                for (int i = 0; i < dataobj.length(); i++) {
                    FeedItem item = new FeedItem();

                    JSONObject res = dataobj.getJSONObject(i);

                    JSONObject not = res.getJSONObject("not");
                    JSONObject notRow = not.getJSONObject("row");
                    String type = notRow.getString("type");
                    String mediaId = notRow.getString("conid");
                    String userId = notRow.getString("user");
                    item.setContentId(mediaId);

                    JSONObject date = res.getJSONObject("date");

                    String dateSet = date.getString("row");
                    JSONObject tit = res.getJSONObject("tit");

                    JSONObject row = tit.getJSONObject("row");
                    String title = row.getString("tit");
                    String dp1 = row.getString("dp1");
                    String dp2 = row.getString("dp2");
                    String itemId = row.getString("id");

                    item.setId(itemId);
                    item.setNotificationType(type);
                    item.setDescription(title);
                    item.setDp2(dp2);
                    // The title text fills both the description and the name of the row.
                    item.setName(title);
                    item.setDp1(dp1);
                    // The literal text "null" is stored here, not a null reference.
                    item.setImageUrl("null");
                    item.setUser(userId);
                    // Status holds the content id after unescaping, while the content id field
                    // keeps the raw value.
                    item.setStatus(CustomStringEscapeUtils.unescape(mediaId));
                    item.setTimeStamp(dateSet);
                    feedItems.add(item);
                    adapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {

            // Parsing stops at the failing entry; the error is printed and nothing is passed back
            // to the caller.
            e.printStackTrace();
            e.getCause();
        }
    }

    /**
     * Created in setupViews and handed to the adapter, which reads this same list, so new rows
     * show once notifyDataSetChanged runs.
     */
    private List<FeedItem> feedItems;
    private void setupViews(View parentView) {
        Bundle extras = getActivity().getIntent().getExtras();
        // Without extras nothing is built: there is no adapter, no first request and no scroll
        // listener.
        if (extras != null) {
            // Obtain data from intent
            profileUserId = extras.getString("userId");
            currentUserId = extras.getString("currentUserId");
            dp  = extras.getString("dp");
            description  = extras.getString("description");
            points  = extras.getString("points");
            cover  = extras.getString("cover");
            value  = extras.getString("value");
            count  = extras.getString("count");

            try {
                // Only a count of exactly "0" is padded to "   0" (three leading spaces); any
                // other value is kept as is.
                if (!StringUtils.isEmpty(count) && count.equals("0")) {
                    count = "   0";
                }
            }catch(Exception e){
                e.getCause();
            }
            myUserId = ISharedPreferenceUtil.getInstance().getString("userID");

            recyclerView = (RecyclerView) parentView.findViewById(R.id.list_viewxx);
            feedItems = new ArrayList<>();
            adapter = new FeedAdapter((AppCompatActivity) getActivity(), feedItems);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
            recyclerView.setClickable(true);
            recyclerView.setFocusable(true);
            // Page 1 is requested directly and loading is not set for it.
            loadPage(1);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener (){

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {


                    LinearLayoutManager layoutManager = (LinearLayoutManager)
                            LinearLayoutManager.class.cast(recyclerView.getLayoutManager());


                    int totalItemCount = layoutManager.getItemCount();

                    // start loading the next page five items before the end
                    int currentLastItem = layoutManager.findLastVisibleItemPosition() + 5;

                    // Example: with 20 rows and the last visible index at 15, 15 + 5 = 20 ≥ 20, so
                    // the next page loads; with the last visible index at 9, 14 < 20 and nothing
                    // happens.
                    boolean loadMore = currentLastItem >= totalItemCount;


                    // With no network nothing is requested and page is not advanced, so the same
                    // page is tried on a later scroll.
                    if (totalItemCount > 0 && loadMore && CheckInternet.isNetworkAvailable((AppCompatActivity) getActivity())) {
                        // page advances before the reply arrives; a failed request steps it back.
                        if(!loading){
                            loadPage(page);
                            page++;
                            loading = true;
                        }


                    }
                }



            });
        }
    }


    /**
     * Sends "a" = "1", the page number and the profile's user id as "uname".
     */
    public void loadPage(int item) {
        Map<String, String> data = new HashMap<> ();

        data.put("a", "1");
        data.put("page", String.valueOf(item));
        data.put("uname", profileUserId);

        // The view model is scoped to the activity and observed with the activity as lifecycle
        // owner, so replies follow the activity's lifetime rather than this fragment's view; each
        // call registers a new observer.
        new ViewModelProvider(getActivity ()).get(NotificationViewModel.class).loadActivityLog(data).observe(getActivity (), response -> {
            onNotificationsLoaded(response);

        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_feed_user, container, false);

        setupViews(root);
        return root;

    }

}
