/*
 * Shows a paged activity log for the user whose id comes in the hosting activity's intent extras.
 * setupViews reads those extras, builds a vertical list backed by feedItems and a FeedAdapter,
 * requests page 1, and installs a scroll listener that asks for the next page when the device is
 * connected and the last visible row is within five of the end. Each request goes through the
 * activity-scoped NotificationViewModel. Its JSON answer is turned into FeedItem rows that are
 * appended to the shared list, and then loading is cleared. If the intent has no extras, none of
 * this runs and the view stays empty.
 */
package sollaro.com.sis.FeedSectionNSegregated.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class TabFeedActivityFragment extends Fragment {

    /**
     * These are copied from the intent extras in setupViews; of them, userId is the value sent
     * with each page request.
     */
    private String cover, points, description, dp, userId, currentUserId, count;
    private String loggedInUserId, value;
    private RecyclerView recyclerView;
    /**
     * The adapter is given this same list instance, so the rows that parseFeed appends show up
     * after notifyDataSetChanged.
     */
    private List<FeedItem> feedItems;
    private FeedAdapter adapter;
    /**
     * Next page to request. Page 1 is requested at setup and this is advanced past it, so the
     * first scroll-triggered load asks for page 2 and later loads follow on from there.
     */
    private int page =1;
    /**
     * Set when a page request goes out and cleared when its response arrives, null or not.
     */
    private boolean loading;

    public TabFeedActivityFragment() {
    }

    /**
     * The inflated view is handed to setupViews, so findViewById looks up rv inside this
     * fragment's own layout.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_tab_layout, container, false);
        setupViews(view);
        return view;
    }

    /**
     * This runs for each value emitted by the LiveData that loadFeed observes.
     */
    private void onFeedLoaded(JSONObject response) {

        // A null response adds nothing but still clears loading, so scrolling can request more.
        if(response!=null){
            parseFeed(response);
        }
        this.loading = false;

    }

    private void setupViews(View view) {
        // The extras come from the activity's intent, not from fragment arguments, so this
        // fragment sees whatever the hosting activity was started with.
        Bundle b = getActivity().getIntent().getExtras();

        if(b != null){
            userId = b.getString("userId");
            currentUserId = b.getString("currentUserId");
            dp =  b.getString("dp");
            description = b.getString("description");
            points = b.getString("points");
            cover = b.getString("cover");
            value = b.getString("value");
            count = b.getString("count");

            try{
                // Only the exact value "0" is padded, to "   0"; null, empty and any other count
                // stay as they are, and isEmpty keeps equals from running on null.
                if(!StringUtils.isEmpty(count) && count.equals("0")){
                    count = "   0";
                }
            }catch (Exception e){
                e.getCause();
            }


            this.loggedInUserId = ISharedPreferenceUtil.getInstance().getString("userID");

            this.recyclerView = view.findViewById(R.id.rv);
            this.feedItems = new ArrayList<>();
            // The cast requires the hosting activity to be an AppCompatActivity.
            this.adapter = new FeedAdapter((AppCompatActivity) getActivity(), this.feedItems);

            this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


            this.recyclerView.setAdapter(this.adapter);
            this.recyclerView.setClickable(true);
            this.recyclerView.setFocusable(true);

            loadFeed(this.page);
            this.page++;


            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


                    LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisible = layoutManager.findLastVisibleItemPosition();

                    // With 20 items, a last visible position of 15 gives 15 + 5 = 20 >= 20, so a
                    // page is requested; position 14 gives 19, and nothing happens.
                    boolean endHasBeenReached = lastVisible + 5 >= totalItemCount;

                    // An empty list never triggers a request here; the first page comes from
                    // setupViews instead.
                    if (totalItemCount > 0 && endHasBeenReached) {
                        //you have reached to the bottom of your recycler view
                        if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {
                            //Internet present

                            if(!loading){
                                loadFeed(page);
                                page++;
                                loading=true;

                            }

                        }
                    }
                }
            });
        }
    }

    /**
     * This builds the query (a=1, the page number, uname=userId) and hands it to the view model.
     * It does not touch the fields page or loading, so callers must advance the page themselves.
     */
    public void loadFeed(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("page", String.valueOf(page));
        params.put("uname", userId);


        // The view model is scoped to the activity, so each call gets the same instance; the
        // observer follows the fragment's view and goes when the view is destroyed.
        ViewModelProvider viewModelProvider = new ViewModelProvider(getActivity());
        NotificationViewModel notificationViewModel = viewModelProvider.get(NotificationViewModel.class);

        // Each call registers a new observer on the LiveData returned for these params.
        // getViewLifecycleOwner throws IllegalStateException if the fragment has no view, so this
        // must run between onCreateView and the view's destruction.
        notificationViewModel.loadActivityLog(params).observe(getViewLifecycleOwner(), response -> onFeedLoaded(response));

    }

    /**
     * Each element of array "a" needs not.row (type, conid, user), date.row, and tit.row (tit,
     * dp1, dp2, id).
     */
    private void parseFeed(JSONObject response) {

        try {
            JSONArray mItems = response.optJSONArray("a");


            // A missing or empty "a" array adds no rows.
            if (mItems != null && mItems.length() > 0) {
                for (int i = 0; i < mItems.length(); i++) {
                    FeedItem feedItem = new FeedItem();

                    // A missing key throws JSONException, which ends the loop at the catch below;
                    // rows added before the bad element stay in the list.
                    JSONObject mFeedObj = mItems.getJSONObject(i);

                    JSONObject mNotObj = mFeedObj.getJSONObject("not");

                    JSONObject mRowObj = mNotObj.getJSONObject("row");
                    String type = mRowObj.getString("type");
                    String conid = mRowObj.getString("conid");
                    String user = mRowObj.getString("user");

                    feedItem.setContentId(conid);


                    JSONObject mDateObj = mFeedObj.getJSONObject("date");
                    String date = mDateObj.getString("row");


                    JSONObject mTitObj = mFeedObj.getJSONObject("tit");


                    JSONObject mRowTitObj = mTitObj.getJSONObject("row");
                    String name = mRowTitObj.getString("tit");
                    String dp1 = mRowTitObj.getString("dp1");
                    String dp2 = mRowTitObj.getString("dp2");
                    String id = mRowTitObj.getString("id");

                    feedItem.setId(id);
                    feedItem.setType(type);
                    // The same "tit" value fills both the description and the name.
                    feedItem.setDescription(name);

                    feedItem.setDp2(dp2);
                    feedItem.setName(name);
                    feedItem.setDp1(dp1);

                    feedItem.setAttachment("null");
                    feedItem.setUser(user);
                    // The subtitle is conid passed through CustomStringEscapeUtils.unescape, while
                    // setContentId keeps the raw value.
                    feedItem.setSubtitle(CustomStringEscapeUtils.unescape(conid));
                    feedItem.setDate(date);


                    feedItems.add(feedItem);
                    adapter.notifyDataSetChanged();


                }
            }

        } catch (Exception e) {
            e.getCause();
        }


    }

}
