/*
 * Shows a vertical list of keyword entries fetched page by page through
 * GroupViewModel.fetchPaidKeywords. onCreateView inflates the layout and calls setupViews, which
 * builds the adapter over feedItems, requests page 1 and installs a scroll listener that requests
 * later pages. Each response goes through handleFeedResponse into parseFeed, which rebuilds
 * feedItems. The page counter and loading flag are shared between the scroll listener and the
 * response handler to allow only one outstanding page request.
 */
package sollaro.com.sis.Templates.fragment;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.Templates.adapters.MemeFeedAdapter;

public class TabFragment1 extends Fragment {

    /**
     * Same list instance the adapter was built with, so changes here show after a notify call.
     */
    private List<FeedItem> feedItems;
    private MemeFeedAdapter adapter;
    private FeedItem currentItem;
    private RecyclerView recyclerView;
    /**
     * Running 1-based number given to each parsed item; reset at the start of every parse.
     */
    private int itemIndex;

    private String userId;
    /**
     * Starts at 2 because setupViews already requests page 1 directly.
     */
    private int page = 2;
    /**
     * Set after a scroll-triggered request and cleared only when a non-null response arrives, so a
     * null response leaves further scroll loads blocked.
     */
    private boolean loading;

    private LinearLayoutManager layoutManager;

    /**
     * A null result changes nothing, so loading keeps its current value.
     */
    private void handleFeedResponse(JSONObject feed){
        if (feed!=null){
            loading = false;
            parseFeed(feed);
        }
    }

    private void loadPage(int i){

        Map<String, String> parms = new HashMap<>();
        parms.put("a", "1");
        parms.put("new", "1");
        parms.put("page", String.valueOf(i));
        parms.put("uname", userId);   //own user id
        parms.put("token", MemeKernel.getInstance().getToken());

        // The ViewModel is scoped to the activity, so every call here gets the same instance.
        GroupViewModel groupViewModel = new ViewModelProvider(getActivity()).get(GroupViewModel.class);
        // Every call adds a new observer on the returned result, with the activity as lifecycle
        // owner.
        groupViewModel.fetchPaidKeywords(parms)
                .observe(getActivity(), jsonObject -> handleFeedResponse(jsonObject));
    }

    private void parseFeed(JSONObject response) {
        // Clearing first means each response replaces the displayed entries rather than adding to
        // them.
        feedItems.clear();
        itemIndex=0;

        try {
            // optJSONArray gives null when "data" is missing, so the loop is skipped and the list
            // stays empty.
            JSONArray memes = response.optJSONArray("data");
            if (memes != null && memes.length() > 0) {
                for (int i = 0; i < memes.length(); i++) {
                    currentItem = new FeedItem();
                    // getString and getJSONArray throw if a key is absent; the catch then ends
                    // parsing, keeping the entries already added.
                    JSONObject obj = memes.getJSONObject(i);
                    String pwid=obj.getString("pwid");
                    String word=obj.getString("word");
                    String tid=obj.getString("about");
                    String type=obj.getString("type");
                    JSONArray imageArray = obj.getJSONArray("srcs");
                    currentItem.setTitle(word);
                    currentItem.setDescription(tid);
                    currentItem.setId(pwid);
                    if(imageArray.length()>0) {
                        // join writes each element in JSON form, quoted and with escaping
                        // backslashes, so ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg" after the quotes
                        // and backslashes are removed.
                        String url = imageArray.join(",").replace("\"", "").replace("\\", "");
                        currentItem.setImageUrls(url);
                    }
                    else{
                        currentItem.setImageUrls(null);
                    }
                    // Only the exact string "0" means Trending; any other type value is labelled
                    // Paid.
                    if(type.equals("0")){
                        currentItem.setCategory("Trending");
                    }
                    else{
                        currentItem.setCategory("Paid");
                    }
                    itemIndex+=1;
                    // The running number is stored as text, for example "1", "2", "3" for the
                    // first three entries.
                    currentItem.setDes(""+itemIndex);
                    feedItems.add(currentItem);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            // The exception is discarded, so malformed data fails silently.
            e.getCause();
        }
    }

    private void setupViews(View view) {
        userId = ISharedPreferenceUtil.getInstance().getString("userID");

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager);

        feedItems = new ArrayList<>();
        adapter = new MemeFeedAdapter(getActivity(), feedItems);
         recyclerView.setAdapter(adapter);
        loadPage(1);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager lm = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = lm.getItemCount();

                // Load the next page once the list is within 5 items of its end
                int pastVisibleItem = lm.findLastVisibleItemPosition() + 5;
                boolean loadMore = pastVisibleItem >= totalItemCount;
                // An empty list never triggers paging here; the first page comes only from
                // setupViews.
                if (totalItemCount > 0 && loadMore && CheckInternet.isConnected((AppCompatActivity)getActivity()) ) {
                    if (!loading) {
                        loadPage(page);
                        // The page number advances right after the request, so the next trigger
                        // asks for the following page.
                        page++;
                        // Blocks further requests from the many onScrolled calls that arrive
                        // before the response.
                        loading = true;
                    }
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.exclusive_fragment, container, false);
        setupViews(view);
        return view;
    }
}
