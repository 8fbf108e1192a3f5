/*
 * Shows the memes for the id stored under "userID" in a three-column grid that loads more pages on
 * scroll and reloads on pull-to-refresh. It also reports a meme as viewed once it has stayed the
 * most visible item for two seconds. setupViews binds memeItems to a MemeProfileAdapter, sets
 * spacing and caching, and requests page 1. loadMemes fetches each page directly over
 * AndroidNetworking and passes the JSON to parseMemes, which appends one FeedProfileItem per row.
 * The scroll listener handles paging and also tracks visibleMemeId and previousMemeId.
 * scheduleViewReport's timer compares these before recordMemeView sends the report through the
 * activity-scoped DynamicViewModel.
 */
package sollaro.com.sis.ProfileSection.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.DynamicFragment.DynamicViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.model.FeedProfileItem;
import sollaro.com.sis.R;
import sollaro.com.sis.feed.adapter.MemeProfileAdapter;

public class TabProfileMemesFragment extends Fragment {

    private String userId;
    private RecyclerView recyclerView;
    private MemeProfileAdapter adapter;
    private ArrayList<FeedProfileItem> memeItems;
    private SwipeRefreshLayout swipeRefresh;
    private boolean loading = false;
    private int page = 2;
    /**
     * Key of the meme whose view is being timed; the timer compares it with visibleMemeId when it
     * ends.
     */
    private String previousMemeId = "null";
    /**
     * Key of the item judged most visible at the latest scroll-state change.
     */
    private String visibleMemeId = "null";
    /**
     * Only the last reported key is kept, so scrolling from A to B and back to A can report A a
     * second time.
     */
    private String reportedMemeId = "0";
    /**
     * Sent as "lmid". It stays empty until a response with at least ten rows has been parsed, and
     * it keeps its earlier value when a later page has fewer rows.
     */
    private String lastMemeId = "";
    private FeedProfileItem memeItem;
    /**
     * Page number of the most recent loadMemes call, stamped onto each parsed item; parseMemes
     * reads it when a response arrives, not when that request was made.
     */
    private String currentPage;
    /**
     * Set in onCreateView, and cast by recordMemeView to a ViewModelStoreOwner and a
     * LifecycleOwner.
     */
    Context context;

    private void setupViews(View itemView) {
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_memes);
        swipeRefresh = itemView.findViewById(R.id.swipeContainer);
        memeItems = new ArrayList<>();
        adapter = new MemeProfileAdapter(getActivity(), memeItems);
        // GridLayoutManager extends LinearLayoutManager, so the LinearLayoutManager casts in the
        // scroll listener succeed.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(adapter);
        // Half the card margin serves as both the grid padding and every side of each item's
        // offset. Neighbouring items therefore end up one full margin apart, and edge items sit
        // the same distance from the border.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.card_material_margin) / 2;
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {
                            adapter.notifyDataSetChanged();
                            memeItems.<FeedProfileItem>clear();
                            loadMemes(1);
                            page = 2;
                        } else {
                            CustomDialogBox.showNoInternetSheet((AppCompatActivity) getActivity());
                        }
                    }
                }
        );
        // Configure the refreshing colors
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        recyclerView.setPadding(spacingInPixels, spacingInPixels, spacingInPixels, spacingInPixels);
        // With clipping off, items can draw into the padding area while scrolling.
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                outRect.set(spacingInPixels, spacingInPixels, spacingInPixels, spacingInPixels);
            }
        });
        recyclerView.setClickable(true);
        recyclerView.setFocusable(true);
        // Keeps up to 20 off-screen item views ready without rebinding them.
        recyclerView.setItemViewCacheSize(20);             //set offscreen space to 20
        recyclerView.setDrawingCacheEnabled(true);          // enable cache
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);  // set cache quality
        // Page 1 is requested here, which is why page starts at 2.
        loadMemes(1);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findFirstVisibleItemPosition();
                    int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findLastVisibleItemPosition();

                    int mostVisibleItem;
                    // With one or two visible positions, the first one is used. With exactly
                    // three, the middle one is used. With more than three, the middle of the
                    // visible range is used.
                    if (firstPosition != lastPosition) { //see how many items on screen
                        if (firstPosition + 1 != lastPosition) {
                            // For example, first=3 and last=5 gives 4, while first=3 and last=7
                            // gives 5.
                            mostVisibleItem = firstPosition + 2 == lastPosition ? firstPosition + 1 : firstPosition + (lastPosition - firstPosition) / 2;
                        } else mostVisibleItem = firstPosition;
                    } else mostVisibleItem = firstPosition;

                    // Keys come from the adapter by position and are compared as strings.
                    visibleMemeId = "" + adapter.getItemKey(mostVisibleItem);

                    // When the most visible item has changed, the pending key is reset so that the
                    // next block starts a new two-second wait. For the same item, nothing new is
                    // scheduled.
                    if (!previousMemeId.equals(visibleMemeId)) previousMemeId = "null";

                    if (previousMemeId.equals("null")) {
                        previousMemeId = "" + adapter.getItemKey(mostVisibleItem);
                        scheduleViewReport();
                    }

                } catch (Exception e) {
                    // Any exception here is discarded, and no report is scheduled for this state
                    // change.
                    e.getCause();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager linearLayoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = linearLayoutManager.getItemCount();
                int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                // The threshold here is eight items: with 30 items, last visible position 22 gives
                // 30 >= 30 and triggers loading, while 21 does not.
                boolean endHasBeenReached = lastVisible + 8 >= totalItemCount;
                // The count check keeps an empty grid from paging on position -1.
                if (totalItemCount > 0 && endHasBeenReached) {
                    if (CheckInternet.isConnected((AppCompatActivity) getActivity()) && !loading) {
                        loadMemes(page);
                        page = page + 1;
                        loading = true;
                    }
                }
            }
        });
    }

    private void loadMemes(int pageNo) {
        // Recorded before the request so that parseMemes can stamp the page onto each item.
        currentPage = "" + pageNo;

        Map<String, String> query = new HashMap<>();

        query.put("a", "1");
        // The same id is sent as both "e" and "uname".
        query.put("e", userId);
        query.put("uname", userId);
        // Carries the id of the tenth meme from the last page parsed.
        query.put("lmid", lastMemeId);
        query.put("page", String.valueOf(pageNo));
        query.put("token", MemeKernel.getInstance().getToken());

        // A failed request clears loading and the refresh spinner, so scroll paging can continue.
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "profile_memes.php").addQueryParameter(query).setPriority(Priority.LOW).doNotCacheResponse().getResponseOnlyFromNetwork().build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    parseMemes(response);
                    loading = false;
                    swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onError(ANError error) {
                loading = false;
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    private void parseMemes(JSONObject response) {
        try {
            // A missing or empty array adds nothing. A JSONException in any row ends parsing, and
            // rows added before it stay.
            JSONArray array = response.optJSONArray("a");
            if (array != null && array.length() > 0) { // Check if array is null

                for (int i = 0; i < array.length(); i++) {

                    // This field is reassigned for every row, so after parsing it refers to the
                    // last item added.
                    memeItem = new FeedProfileItem();
                    JSONObject dataObj = array.getJSONObject(i);

                    String mid;
                    String url;
                    String caption;
                    String height;
                    String width;
                    String category;
                    String link;
                    String upvotes;
                    String downvotes;
                    String meme_points;

                    JSONObject memeInfoObj = dataObj.getJSONObject("memes");
                    JSONObject memeInfoRowObj = memeInfoObj.getJSONObject("row");

                    mid = memeInfoRowObj.getString("mid");
                    url = memeInfoRowObj.getString("url");
                    caption = memeInfoRowObj.getString("cap");
                    height = memeInfoRowObj.getString("height");
                    width = memeInfoRowObj.getString("width");
                    category = memeInfoRowObj.getString("category");
                    link = memeInfoRowObj.getString("link");
                    upvotes = memeInfoRowObj.getString("upvotes");
                    downvotes = memeInfoRowObj.getString("downvotes");
                    meme_points = memeInfoRowObj.getString("meme_points");

                    memeItem.setMemePoints(meme_points);
                    memeItem.setUpvotes(upvotes);
                    memeItem.setDownvotes(downvotes);
                    memeItem.setFlag("0");
                    memeItem.setLink(link);
                    memeItem.setCategory(category);

                    // the tenth meme's id is sent as "lmid" with the next request
                    if (i == 9) {
                        lastMemeId = mid;
                    }

                    // hard-coded
                    memeItem.setProfileUser("null");


                    JSONObject dateObj = dataObj.getJSONObject("date");
                    String date = dateObj.getString("row");

                    JSONObject likesObj = dataObj.getJSONObject("votes");
                    String likes = likesObj.getString("row");

                    JSONObject checkObj = dataObj.getJSONObject("check");
                    String check = checkObj.getString("row");
                    String type = checkObj.getString("type");

                    JSONObject viewsAndShareObj = dataObj.getJSONObject("vs");
                    String view = viewsAndShareObj.getString("views");
                    String shares = viewsAndShareObj.getString("shares");

                    // Shares and views are padded with a space on each side for display, so 4
                    // becomes " 4 ".
                    memeItem.setShares(" " + shares + " ");

                    memeItem.setViews(" " + view + " ");

                    JSONObject userInfoObj = dataObj.getJSONObject("user_info");
                    JSONObject userInfoRowObj = userInfoObj.getJSONObject("row");

                    String uname = userInfoRowObj.getString("uname");
                    String dp = userInfoRowObj.getString("dp");
                    String id = userInfoRowObj.getString("id");
                    String desc = userInfoRowObj.getString("desc");
                    String points = userInfoRowObj.getString("points");
                    String cover = userInfoRowObj.getString("cover");
                    String veri = userInfoRowObj.getString("veri");

                    memeItem.setVeri(veri); // uname verified

                    JSONObject collObj = dataObj.getJSONObject("coll");
                    JSONObject collRowObj = collObj.getJSONObject("row");

                    String collCount = collRowObj.getString("count");

                    JSONObject extObj = dataObj.getJSONObject("ext");
                    String follow = extObj.getString("follow");
                    String cc = extObj.getString("cc");

                    // Any follow value other than "0" shows as "Following".
                    if (follow.equals("0")) memeItem.setFollow("Follow");
                    else memeItem.setFollow("Following");

                    memeItem.setCc(cc);
                    memeItem.setCount(collCount);
                    memeItem.setHeight(height);
                    memeItem.setWidth(width);
                    memeItem.setCover(cover);
                    memeItem.setDesc(desc); // user description
                    memeItem.setPoints(points);
                    memeItem.setUserId(id); // user id
                    JSONObject ad = dataObj.getJSONObject("adc");
                    JSONObject adrow = ad.getJSONObject("row");
                    String isAd = adrow.getString("adc");

                    // Only "1" marks the item as an ad; any other value is stored as "0".
                    if (isAd.equals("1")) memeItem.setAdc("1");
                    else memeItem.setAdc("0");

                    memeItem.setCheck(check);
                    memeItem.setType(type);
                    // The id is stored as an int, so the "mid" value must be numeric.
                    memeItem.setMid(Integer.valueOf(mid));
                    memeItem.setCaption(caption);
                    memeItem.setVotes(likes);
                    memeItem.setPage(currentPage);
                    memeItem.setUname("@" + uname);
                    // The image address is the "imglink" preference value followed by the row's
                    // url.
                    memeItem.setImageUrl(ISharedPreferenceUtil.getInstance().getString("imglink") + url);
                    memeItem.setAvatar(dp);
                    memeItem.setExtraInfo("null");
                    memeItem.setDate(date);

                    // Urls ending in ".mp4" get media type 2 and all others get 1, so "a/b.mp4" is
                    // 2 and "a/b.jpg" is 1.
                    if (!url.endsWith(".mp4")) {
                        memeItem.setMediaType(1);
                    } else {
                        memeItem.setMediaType(2);
                    }

                    // add meme to list
                    memeItems.add(memeItem);
                    // The adapter is notified after every appended row, not once per page.
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }


    // record a meme view request
    private void recordMemeView(String memeId, String userId) {

        Map<String, String> query = new HashMap<>();
        query.put("mid", memeId);
        query.put("uname", userId);
        query.put("token", MemeKernel.getInstance().getToken());

        // The context must be both a ViewModelStoreOwner and a LifecycleOwner, or these casts
        // throw ClassCastException. The ViewModel is shared at that owner's scope.
        DynamicViewModel viewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(DynamicViewModel.class);
        LiveData<String> response = viewModel.recordView(query);
        // The result is observed but ignored.
        response.observe((LifecycleOwner) context, s -> {
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View itemView = inflater.inflate(R.layout.fragment_meme_list, container, false);
        // context is set before setupViews because the scroll listener installed there can lead to
        // recordMemeView, which needs it.
        context = getContext();
        setupViews(itemView);
        return itemView;

    }

    // schedule a meme view report after 2 sec
    // a meme view report can only be sent if user is focused same meme for 2 sec
    // or else the meme view will not be reported
    public void scheduleViewReport() {
        // The timer acts only in onFinish, after two seconds; each tick is ignored.
        new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                // Both fields are read when the timer ends, so a pending timer compares the latest
                // previousMemeId and visibleMemeId, not the values from when it was scheduled.
                if (previousMemeId.equals(visibleMemeId)) {
                    // A meme that matches the last reported key is not reported again.
                    if (!previousMemeId.equals(reportedMemeId)) {
                        recordMemeView("" + previousMemeId, userId);
                        reportedMemeId = previousMemeId;
                    }
                }
            }
        }.start();
    }
}
