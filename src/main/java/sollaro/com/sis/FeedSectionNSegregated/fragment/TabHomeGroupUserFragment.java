/*
 * Lists groups, page by page, for the user id taken from the activity's intent extras. setupViews
 * builds the list with a FeedItemAdapter, disables swipe refresh, installs a scroll listener and
 * then requests page 1; scroll-triggered loads start at page 2. Each request goes through the
 * activity-scoped GroupViewModel with the session token. onGroupsLoaded turns the answer into
 * FeedItem rows and clears loading. On a null answer it steps page back by one, so the same page
 * is asked for again.
 */
package sollaro.com.sis.FeedSectionNSegregated.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.FeedSectionNSegregated.adapter.FeedItemAdapter;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

public class TabHomeGroupUserFragment extends Fragment {

    /**
     * The adapter is given this same list, so rows appended in parseGroups appear after
     * notifyDataSetChanged.
     */
    private ArrayList<FeedItem> feedItems;
    private FeedItemAdapter adapter;
    /**
     * The scroll listener sets this after it sends a request, and onGroupsLoaded clears it, so
     * only one scroll-triggered page is in flight at a time.
     */
    private boolean loading;
    private RecyclerView recyclerView;
    private String loggedInUserId, userId;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * This starts at 2 because setupViews requests page 1 with a literal argument that never
     * advances this field.
     */
    private int page =2;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.groups_fragment_all_results, container, false);
        setupViews(view);
        return view;
    }

    private void setupViews(View view) {
        this.loggedInUserId = ISharedPreferenceUtil.getInstance().getString("userID");

        Bundle b = getActivity().getIntent().getExtras();

        // Unlike the activity-log tab, setup continues without extras; userId then stays null, and
        // null is sent as the uname value (HashMap accepts null values).
        if(b != null){
            userId = b.getString("userId");
        }

        this.recyclerView = view.findViewById(R.id.rv);
        this.swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        this.feedItems = new ArrayList<>();
        this.adapter = new FeedItemAdapter(getActivity(), feedItems);

        // Swipe refresh is disabled, so the pull gesture does nothing here.
        swipeRefreshLayout.setEnabled(false);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setClickable(true);
        this.recyclerView.setFocusable(true);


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

                // With 20 items, a last visible position of 15 gives 20 >= 20 and triggers a load;
                // position 14 gives 19 and does not.
                boolean endHasBeenReached = lastVisible + 5 >= totalItemCount;

                if (totalItemCount > 0 && endHasBeenReached) {
                    //you have reached to the bottom of your recycler view
                    if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {
                        //Internet present

                        if(!loading){
                            // The request goes out before page advances. If page 3 is requested,
                            // the field becomes 4, and a null answer sets it back to 3.
                            loadGroups(page);
                            page++;
                            loading=true;

                        }

                    }
                }
            }
        });



        // Page 1 is requested after the listener is installed and without setting loading.
        loadGroups(1);
    }


    /**
     * The query carries a=1, b=1, the page number, uname=userId and the token from MemeKernel.
     */
    public void loadGroups(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("b", "1");
        params.put("page", String.valueOf(page));
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());

        ViewModelProvider viewModelProvider = new ViewModelProvider(getActivity());
        GroupViewModel groupViewModel = viewModelProvider.get(GroupViewModel.class);
        // The activity is the lifecycle owner here, so each observer lasts as long as the activity
        // rather than this fragment's view. Each call adds another observer.
        groupViewModel.fetchGroups(params).observe(getActivity(), response -> onGroupsLoaded(response));

   }

    private void onGroupsLoaded(JSONObject response) {

        if(response!=null){
            parseGroups(response);

        } else {
            // A failed request answers null: the same page is asked for again on the next scroll.
            page--;
        }
        // loading is cleared on both the null and the non-null path.
        this.loading = false;

    }

    public void onResume(){
        super.onResume();

        Log.i("", "");

    }

    /**
     * A GroupsView event with type "My Groups" is sent each time a response is parsed. Any
     * exception from it is swallowed, so parsing still runs.
     */
    private void parseGroups(JSONObject response) {


        try{

            JSONObject attributes= new JSONObject();

            attributes.put("type", "My Groups");

            AttributionService.trackEvent("GroupsView", attributes);

        }catch (Exception e){}


        try {
            // Each element needs id.text, group_info.row (gid, name, desc, admin, dp, link, type),
            // members.row.members and seen.row (seen, type, battle).
            JSONArray mItems = response.optJSONArray("a");


            if (mItems != null && mItems.length() > 0) {
                for (int i = 0; i < mItems.length(); i++) {

                    FeedItem feedItem = new FeedItem();

                    // A missing key throws JSONException and ends the loop at the catch below;
                    // rows added before that element stay in the list.
                    JSONObject mFeedObj = mItems.getJSONObject(i);

                    JSONObject mIdObj = mFeedObj.getJSONObject("id");

                    String msg = "" + mIdObj.getString("text");

                    JSONObject mGrpObj = mFeedObj.getJSONObject("group_info");


                    JSONObject mRowObj = mGrpObj.getJSONObject("row");

                    String gid = mRowObj.getString("gid");
                    String name = mRowObj.getString("name");
                    String desc = mRowObj.getString("desc");
                    String admin = mRowObj.getString("admin");
                    String dp = mRowObj.getString("dp");
                    String link = mRowObj.getString("link");
                    String type = mRowObj.getString("type");


                    feedItem.setGroupType(type);
                    feedItem.setName(name);
                    feedItem.setGroupName(name);
                    feedItem.setDp(dp);
                    feedItem.setImage(dp);
                    feedItem.setDescription(desc);
                    feedItem.setGroupId(gid);
                    // The admin value is shown as the row's subtitle.
                    feedItem.setSubtitle(admin);
                    feedItem.setLink(link);


                    JSONObject mMemObj = mFeedObj.getJSONObject("members");
                    JSONObject mRowMemObj = mMemObj.getJSONObject("row");
                    // The count gets a suffix, so "12" becomes "12 members".
                    String membs = mRowMemObj.getString("members") + " members";


                    feedItem.setMembers(membs);
                    feedItem.setMessage(msg);


                    JSONObject mSeenObj = mFeedObj.getJSONObject("seen");
                    JSONObject mRowSeenObj = mSeenObj.getJSONObject("row");
                    String seen = mRowSeenObj.getString("seen");
                    String sType = mRowSeenObj.getString("type");
                    String battle = mRowSeenObj.getString("battle");


                    feedItem.setBattle(battle);
                    feedItem.setSeenType(sType);
                    feedItem.setSeen(seen);

                    // Every row parsed here gets view type 1 and origin "user".
                    feedItem.setViewType(1);

                    feedItem.setOrigin("user");




                    feedItems.add(feedItem);
                    adapter.notifyDataSetChanged();


                }
            }

        } catch (Exception e) {
            e.getCause();
        }

    }



}
