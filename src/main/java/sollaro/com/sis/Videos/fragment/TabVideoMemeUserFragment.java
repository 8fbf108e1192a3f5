/*
 * Shows one user's memes in a three-column grid, fetching pages of JSON and appending each parsed
 * entry to a list that the grid's adapter shares. Page 1 is requested when the view is created,
 * and later pages are requested from the scroll listener, with a loading flag keeping one page
 * request outstanding. When scrolling settles, one visible item is picked and a two-second timer
 * checks that it is still the settled item before a background POST records the view and an
 * analytics event is sent. The scroll listener, the timer and that task share currentItemId,
 * scrollItemId and lastViewedId, where the string "null" means no item is pending.
 */
package sollaro.com.sis.Videos.fragment;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeFeedProfileItem;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.Videos.adapter.MemeGridAdapter;

public class TabVideoMemeUserFragment extends Fragment {
    private RecyclerView recyclerView;
    private ArrayList<HomeFeedProfileItem> memes;
    private MemeGridAdapter memeAdapter;
    private HomeFeedProfileItem currentItem;
    /**
     * userId and currentUserId come from the activity's intent extras and stay null without
     * extras; loggedUserId comes from preferences; serverResponse keeps the body of the last view
     * POST.
     */
    private String userId, currentUserId, loggedUserId, serverResponse;
    /**
     * Text of the most recently requested page, copied onto each parsed item as its referral, so
     * items are tagged with whichever request was issued last.
     */
    private String requestPage;
    /**
     * Starts at 2 because page 1 is requested during setup; it holds the next page to ask for.
     */
    private int pageNumber = 2;
    /**
     * True from the moment a next-page request is issued until its response or error arrives.
     */
    private boolean loading;
    private String currentItemId = "null";
    private String scrollItemId = "null";
    /**
     * Id of the last item whose view was sent, so the same item is not sent twice in a row.
     */
    private String lastViewedId = "0";
    /**
     * Sent as lmid; empty on the first request and later taken from the tenth item of a parsed
     * page.
     */
    private String lastMemeId = "";
    private String category;

    /**
     * The ids must be read before loadMemes(1), because the request sends them as query
     * parameters.
     */
    private void setupRecycler(View rootView) {

        loggedUserId = ISharedPreferenceUtil.getInstance().getString("userID");

        Bundle data = getActivity().getIntent().getExtras();
        if (data != null) {
            userId = data.getString("userId");
            currentUserId = data.getString("currentUserId");

        }

        memes = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.recyclerViewProfile);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        memeAdapter = new MemeGridAdapter(getActivity(), memes);
        recyclerView.setAdapter(memeAdapter);
        // Half the dimension is used both as list padding and as the offset around every item, so
        // every gap comes to twice this value: a 16px dimension gives 8px here and 16px between
        // items and at the edges.
        int padding = getResources().getDimensionPixelSize(R.dimen.feed_item_radius) / 2;
        recyclerView.setPadding(padding, padding, padding, padding);
        // Clipping is turned off so items and their offsets can draw into the padded border.
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(padding, padding, padding, padding);
            }
        });
        recyclerView.setClickable(true);
        recyclerView.setFocusable(true);
        loadMemes(1);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    // The casts work because GridLayoutManager extends LinearLayoutManager; any
                    // exception in this block is swallowed and leaves the pending state as it was.
                    int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

                    // With three positions spanned the middle one counts as viewed; wider spans fall back to 0
                    if (firstVisibleItemPosition != lastVisibleItemPosition && firstVisibleItemPosition + 1 != lastVisibleItemPosition) {
                        // Example: first 3 and last 5 gives position 4; first 3 and last 8 gives
                        // position 0; first 3 and last 4 keeps 3.
                        firstVisibleItemPosition = firstVisibleItemPosition + 2 == lastVisibleItemPosition ?
                                                    firstVisibleItemPosition + 1 : 0;
                    }

                    scrollItemId = "" + memeAdapter.getItemIdAt(firstVisibleItemPosition);

                    // Settling on a different item drops the pending one; settling again on the
                    // pending item keeps it, so no second timer starts for it.
                    if (!currentItemId.equals(scrollItemId)) {
                        currentItemId = "null";
                    }

                    if (currentItemId.equals("null")) {

                        currentItemId = "" + memeAdapter.getItemIdAt(firstVisibleItemPosition);
                        // The title is kept for the analytics event sent after the view POST.
                        category = memeAdapter.getItemTitle(firstVisibleItemPosition);
                        scheduleView();
                    }
                } catch (Exception e) {
                    e.getCause();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager linearLayoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = linearLayoutManager.getItemCount();
                // Example: with 30 items and last visible position 22, 22 + 8 >= 30 triggers the
                // next page.
                boolean loadMore = linearLayoutManager.findLastVisibleItemPosition() + 8 >= totalItemCount;

                if (totalItemCount > 0 && loadMore && CheckInternet.isConnected((AppCompatActivity) getActivity()) && !loading) {

                    loadMemes(pageNumber);
                    // The counter advances before the response arrives; the error handler moves it
                    // back.
                    pageNumber = pageNumber + 1;
                    loading = true;
                }

            }

        });
    }

    /**
     * Posts one page request. A response is parsed into the shared list; an error clears the
     * loading flag and moves the page counter back to the failed page.
     */
    private void loadMemes(int pageNumber) {

        // Kept in a field so parseMemes can tag items with the page number.
        requestPage = ""+pageNumber;

        Map<String, String> data = new HashMap<>();
        data.put("a", "1");
        data.put("e", currentUserId);
        data.put("uname", userId);
        data.put("lmid", lastMemeId);
        data.put("page", String.valueOf(pageNumber));
        data.put("token", MemeKernel.getInstance().getToken());

        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "profile_memes.php")
                .addQueryParameter(data)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (response != null) {

                            parseMemes(response);
                            // The flag is cleared after a non-null response has been parsed, or on
                            // an error, which allows the next page request.
                            loading = false;
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // The parameter shadows the field, hence the qualified name; if the
                        // request for page 3 fails after the counter reached 4, it is reset to 3
                        // so the next scroll asks for page 3 again.
                        TabVideoMemeUserFragment.this.pageNumber = pageNumber;
                        loading = false;
                    }
                });
    }

    /**
     * Reads array "a", where each entry holds nested objects such as memes.row, user_info.row,
     * coll.row and adc.row, and copies their strings into item setters whose names do not match
     * the data they get. A JSONException from any entry ends the loop, but entries already added
     * stay in the list. Each item is appended to the list the adapter was built with.
     */
    private void parseMemes(JSONObject response) {

        try {

            JSONArray data = response.optJSONArray("a");


            if (data != null && data.length() > 0) {

                for (int i = 0; i < data.length(); i++) {

                    final String memeId;
                    String memeUrl;

                    currentItem = new HomeFeedProfileItem();

                    JSONObject jsonArrayItem = data.getJSONObject(i);

                    JSONObject memes_parent = jsonArrayItem.getJSONObject("memes");
                    JSONObject memes_child = memes_parent.getJSONObject("row");

                    memeId = memes_child.getString("mid");

                    // Only the tenth entry sets lastMemeId; a page with fewer than ten entries
                    // leaves the previous value.
                    if (i == 9){
                        lastMemeId = memeId;
                    }

                    memeUrl = memes_child.getString("url");

                    currentItem.setMotto(memes_child.getString("cap"));
                    currentItem.setTwitter(memes_child.getString("height"));
                    currentItem.setPhone(memes_child.getString("width"));
                    currentItem.setAvatar(memes_child.getString("category"));
                    currentItem.setName(memes_child.getString("link"));
                    currentItem.setScore("0");
                    currentItem.setSignature(userId);

                    String upVotes = memes_child.getString("upvotes");
                    String downVotes = memes_child.getString("downvotes");
                    String points = memes_child.getString("meme_points");

                    currentItem.setNotes(points);
                    currentItem.setUrl(upVotes);
                    currentItem.setAccountType(downVotes);

                    JSONObject date = jsonArrayItem.getJSONObject("date");
                    currentItem.setStatus(date.getString("row"));

                    JSONObject votes = jsonArrayItem.getJSONObject("votes");
                    currentItem.setTheme(votes.getString("row"));

                    JSONObject check = jsonArrayItem.getJSONObject("check");
                    currentItem.setRank(check.getString("row"));
                    currentItem.setCoverPhoto(check.getString("type"));

                    JSONObject vs = jsonArrayItem.getJSONObject("vs");
                    // Views and shares are stored padded with one space on each side.
                    currentItem.setGender(" " + vs.getString("views") + " ");
                    currentItem.setBio(" " + vs.getString("shares") + " ");


                    //userInfo
                    JSONObject user_info_parent = jsonArrayItem.getJSONObject("user_info");
                    JSONObject user_info_child = user_info_parent.getJSONObject("row");

                    currentItem.setFollowers("@" + user_info_child.getString("uname"));
                    currentItem.setProfileImage(user_info_child.getString("dp"));
                    currentItem.setBadge(user_info_child.getString("id"));
                    currentItem.setLastSeen(user_info_child.getString("desc"));
                    currentItem.setHometown((user_info_child.getString("points")));
                    currentItem.setInstagram(user_info_child.getString("cover"));
                    currentItem.setLocation(user_info_child.getString("veri"));

                    //collection
                    JSONObject coll_parent = jsonArrayItem.getJSONObject("coll");
                    JSONObject coll_child = coll_parent.getJSONObject("row");
                    currentItem.setCompany(coll_child.getString("count"));


                    //ext

                    JSONObject ext = jsonArrayItem.getJSONObject("ext");

                    String follow = ext.getString("follow");
                    currentItem.setOccupation(ext.getString("cc"));

                    // "0" maps to "Follow"; any other value, including an empty string, maps to
                    // "Following".
                    if (follow.equals("0")) {
                        currentItem.setWebsite("Follow");
                    } else {
                        currentItem.setWebsite("Following");
                    }

                   /*adc*/
                    JSONObject adc = jsonArrayItem.getJSONObject("adc");
                    JSONObject adc_child = adc.getJSONObject("row");


                    String is_my_ad = adc_child.getString("adc");
                    // Only the exact string "1" stores "1"; anything else stores "0".
                    if (is_my_ad.equals("1")) {

                        currentItem.setFollowing("1");
                    } else {

                        currentItem.setFollowing("0");
                    }

                    // The meme id is stored as a parsed int.
                    currentItem.setAge(Integer.valueOf(memeId));
                    currentItem.setReferral(requestPage);

                    // The stored url is relative and is prefixed with the "imglink" value from
                    // preferences.
                    String imageUrl = ISharedPreferenceUtil.getInstance().getString("imglink") + memeUrl;

                    currentItem.setLanguage(imageUrl);
                    currentItem.setRating("null");

                    // Example: "clip.mp4" gives level 2, "pic.jpg" gives level 1; the check is
                    // case-sensitive.
                    if (!memeUrl.endsWith(".mp4")) {
                        currentItem.setLevel(1);
                    } else {
                        currentItem.setLevel(2);
                    }

                    memes.add(currentItem);
                    // The adapter is refreshed after every appended item, not once per page.
                    memeAdapter.notifyDataSetChanged();

                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }

    /**
     * The POST runs on a background thread with the logged-in user, the meme id and the token, and
     * doInBackground returns "success" even when the request throws. onPostExecute then runs on
     * the main thread and sends the analytics event whatever the POST outcome.
     */
    private void sendView(final String mid) {
        class SendViewTask extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {
                List<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("uname", loggedUserId));
                pairs.add(new BasicNameValuePair("mid", mid));
                pairs.add(new BasicNameValuePair("token", MemeKernel.getInstance().getToken()));

                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost(BaseUrlFetcher.getBaseUrl() + "inc.php");
                    post.setEntity(new UrlEncodedFormEntity(pairs));
                    HttpResponse response = client.execute(post);
                    serverResponse = EntityUtils.toString(response.getEntity());
                    // Resetting only after the body is read lets a later settle start a new
                    // pending item; lastViewedId still blocks sending the same id again straight
                    // away.
                    currentItemId = "null";

                } catch (ClientProtocolException e) {
                    e.getCause();
                } catch (IOException e) {
                    e.getCause();
                }
                return "success";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    // StringUtils.isEmpty is true for both null and "", so no event is sent
                    // without a title.
                    if (!StringUtils.isEmpty(category)) {
                        JSONObject properties = new JSONObject();
                        properties.put("content", "Meme");
                        properties.put("category", category);

                        AttributionService.trackEvent("View", properties);
                    }

                } catch (Exception e) {
                    e.getCause();
                }

            }

        }

        SendViewTask sendViewTask = new SendViewTask();
        // Only mid, captured from the enclosing method, is used in the request.
        sendViewTask.execute(mid, loggedUserId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is built as soon as the view is inflated, so the first page request starts
        // here.
        final View rootView = inflater.inflate(R.layout.fragment_profile_all, container, false);
        setupRecycler(rootView);

        return rootView;
    }

    /**
     * Each call starts its own 2000 ms timer whose ticks do nothing, so several timers can run at
     * once. On finish, a view is sent only if the pending item is still the last settled one and
     * differs from the last sent id: settling on item 12 and then on 15 within two seconds means
     * the timer started for 12 sends 15, if 15 differs from lastViewedId.
     */
    public void scheduleView() {
        new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (currentItemId.equals(scrollItemId) && !currentItemId.equals(lastViewedId)) {
                    sendView(currentItemId);
                    lastViewedId = currentItemId;
                }
            }
        }.start();
    }
}
