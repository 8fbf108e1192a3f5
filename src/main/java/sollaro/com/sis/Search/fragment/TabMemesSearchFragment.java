/*
 * Searches memes by text and shows the results in a paged list that also counts memes the user
 * lingers on. Each edit or search-key press clears the shared feedItems list and asks the
 * activity-scoped SearchViewModel for page 1. The response goes through handleSearchResponse and
 * handleJsonResult into parseMemes, which builds FeedItem objects, may insert one ad slot, and
 * appends them to the list the adapter displays. Scrolling near the end asks for the next page,
 * and the loading flag keeps at most one page request open at a time. When scrolling stops, the
 * meme judged to be in view starts a two-second timer; if it is still the visible one afterwards,
 * a background task posts a view for it.
 */
package sollaro.com.sis.Search.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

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
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AdsCheckListUtil;
import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.Search.adapter.FeedListAdapter;
import sollaro.com.sis.Search.viewModel.SearchViewModel;

public class TabMemesSearchFragment extends Fragment {
    /**
     * Next page to request when scrolling nears the end; every fresh search asks for page 1 and
     * resets this to 2.
     */
    private int page = 2;
    private TextView emptyText;
    private ImageView emptyIcon;
    private String userId;
    private String category;
    /**
     * Raw body of the last view request, written by ViewMemeTask on its background thread.
     */
    private String response;
    private List<FeedItem> feedItems;
    private MultiAutoCompleteTextView searchBox;
    private RecyclerView recyclerView;
    private FeedListAdapter adapter;
    private FeedItem currentItem;
    private String searchQuery;
    /**
     * True while a search page is outstanding; the scroll listener only fetches when it is false,
     * and handleSearchResponse clears it.
     */
    private boolean loading;
    /**
     * Meme id of the tenth item of the latest parsed page, sent as lmid with every search request.
     */
    private String lastMid = "";
    /**
     * Meme id chosen when scrolling last stopped, or the string "null" when none is being timed;
     * startViewTimer compares it with visibleMid.
     */
    private String currentMid = "null";
    private String visibleMid = "null";
    /**
     * Last meme id a view was posted for, so the same meme is not counted twice in a row.
     */
    private String lastViewedMid = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_fragment_meme_search, container, false);
        initViews(v);
        return v;
    }

    /**
     * Maps the permission state to a code: 0 when granted, 1 when denied but the system suggests
     * showing a rationale, and 2 when denied with no rationale, which the callers treat as the
     * case that needs the settings screen.
     */
    private int checkPermission(Activity activity, String permission) {
        int result = ContextCompat.checkSelfPermission(activity, permission);
        if (result != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return 2;
            } else
                return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("TAG", "onRequestPermissionsResult: heresex");
        // Request code 3333 is the camera-and-storage request; grantResults holds camera first and
        // storage second, and only when both are granted does the adapter go on to save the meme
        // image.
        if (requestCode == 3333) {
            if (grantResults.length > 0) {
                boolean cam = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean storage = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (cam && storage) {

                    adapter.saveMemeImage(true);
                } else {

                    // Both SDK branches do the same thing: when storage is denied with no
                    // rationale, a dialog offers to open this app's details page in system
                    // settings, and Not Now just dismisses it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == 2) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("You Need to enable Storage permission to share this meme");
                            builder.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 1000);
                                }
                            });
                            builder.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();
                        }
                    } else {
                        if (checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == 2) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("You Need to enable Storage permission to share this meme");
                            builder.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 1000);
                                }
                            });
                            builder.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();
                        }
                    }

                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refocusing the search box on every resume sends typing straight into the query.
        searchBox.requestFocus();
    }

    /**
     * A response is used only when it is non-null and a page number was given; clearing loading
     * here lets the scroll listener ask for the next page.
     */
    private void handleSearchResponse(String startPoint, JSONObject response) {
        if (response != null && !startPoint.equals("")) {
            loading = false;
            handleJsonResult(response);
        }
    }

    /**
     * Turns each element of the result array into a FeedItem. Each element must hold the objects
     * memes.row, date, votes, vs, check, user_info.row, coll.row, adc.row and ext. A missing key
     * or a non-numeric mid throws, the catch then drops the whole page, and nothing is appended.
     */
    private void parseMemes(JSONArray response, boolean isThereAd) {
        List<FeedItem> lmemes = new ArrayList<>();
        try {
            for (int i = 0; i < response.length(); i++) {
                if (i != response.length()) {
                    currentItem = new FeedItem();
                    JSONObject obj = response.getJSONObject(i);

                    JSONObject memes = obj.getJSONObject("memes");
                    JSONObject row = memes.getJSONObject("row");
                    String mid = row.getString("mid");//meme id
                    String url = row.getString("url");//meme url
                    String cap = row.getString("cap");//meme caption
                    String cat = row.getString("category");//meme cat
                    String upvotes = row.getString("upvotes");
                    String dnvotes = row.getString("downvotes");
                    String mpoints = row.getString("meme_points");
                    currentItem.setMemePoints(mpoints);
                    currentItem.setUpvotes(upvotes);
                    currentItem.setDownvotes(dnvotes);
                    // Index 9 is the tenth meme; a page shorter than ten leaves lastMid at the
                    // value from an earlier page.
                    if (i == 9) {
                        lastMid = mid;
                    }
                    currentItem.setCategory(cat);
                    String height = row.getString("height");
                    String width = row.getString("width");
                    String link = row.getString("link");
                    JSONObject date = obj.getJSONObject("date");
                    String _date = date.getString("row");

                    JSONObject votes = obj.getJSONObject("votes");
                    String _votes = votes.getString("row");

                    JSONObject vs = obj.getJSONObject("vs");
                    String views = vs.getString("views");//views
                    String shares = vs.getString("shares");//shares
                    currentItem.setShares(shares);
                    currentItem.setViews(views);

                    JSONObject chk = obj.getJSONObject("check");
                    String votedStatus = chk.getString("row");
                    String typeStatus = chk.getString("type");

                    JSONObject user = obj.getJSONObject("user_info");
                    JSONObject info = user.getJSONObject("row");
                    String uname = info.getString("uname");
                    String dp = info.getString("dp");
                    String id = info.getString("id");
                    String desc = info.getString("desc");
                    String cover = info.getString("cover");
                    String veri = info.getString("veri");
                    String points = info.getString("points");

                    JSONObject coll = obj.getJSONObject("coll");
                    JSONObject collect = coll.getJSONObject("row");
                    String gotColletcion = collect.getString("count");

                    currentItem.setVerified(veri);
                    currentItem.setCollectionCount(gotColletcion);
                    currentItem.setCover(cover);
                    currentItem.setDescription(desc);
                    currentItem.setPoints(points);
                    currentItem.setHeight(height);
                    currentItem.setWidth(width);
                    currentItem.setLink(link);
                    currentItem.setUserId(id);

                    JSONObject adc = obj.getJSONObject("adc");
                    JSONObject adc_row = adc.getJSONObject("row");
                    String ad_check = adc_row.getString("adc");
                    // Any value other than "1" is stored as "0".
                    if (ad_check.equals("1")) {
                        currentItem.setAdCheck("1");
                    } else
                        currentItem.setAdCheck("0");

                    //extra check
                    JSONObject ext = obj.getJSONObject("ext");
                    String follow = ext.getString("follow");
                    String countryCode = ext.getString("cc");
                    // A follow flag of "0" shows the Follow label; anything else shows Following.
                    if (follow.equals("0"))
                        currentItem.setFollowStatus("Follow");
                    else
                        currentItem.setFollowStatus("Following");
                    currentItem.setCcStatus(countryCode);
                    currentItem.setVotedStatus(votedStatus);
                    currentItem.setVoteType(typeStatus);
                    currentItem.setMid(Integer.valueOf(mid));
                    currentItem.setTitle(CustomStringEscapeUtils.unescape(cap));
                    currentItem.setVotes(_votes);
                    currentItem.setUsername("@" + uname);
                    currentItem.setImageUrl(url);
                    currentItem.setProfilePic(dp);
                    // Regular memes are marked as non-ads with item type 1; the ad slot added
                    // below carries only isAd "yes".
                    currentItem.setIsAd("no");
                    currentItem.setExtra("null");
                    currentItem.setDate(_date);
                    currentItem.setItemType(1);

                    lmemes.add(currentItem);
                    // The empty-state views are hidden as soon as one meme parses, but the list
                    // itself only grows after the loop.
                    emptyText.setVisibility(View.GONE);
                    emptyIcon.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }

            // One ad slot per page. randomInt(3, 8) gives 3 to 7, so the index is 2 to 6. For
            // example, with 4 memes and a draw of 7, min(6, 4) = 4 puts the ad at the end.
            if (isThereAd) {
                // the ad slot may not lie past the end of a short result page
                int adPosition = Math.min(randomInt(3, 8) - 1, lmemes.size());
                FeedItem adItem = new FeedItem();
                adItem.setIsAd("yes");
                lmemes.add(adPosition, adItem);
            }
            // feedItems is the same list the adapter was built with, so the range to notify starts
            // at the old size: with 11 items already shown and 11 new ones, the insert runs from
            // index 11 for 11 items.
            feedItems.addAll(lmemes);
            adapter.notifyItemRangeInserted(feedItems.size() - lmemes.size(), lmemes.size());

        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Returns a value from min up to max minus one; max must exceed min or nextInt throws. For
     * randomInt(3, 8), nextInt(5) gives 0 to 4, which is shifted to 3 to 7.
     */
    public int randomInt(int min, int max) {
        // nextInt excludes the top value
        Random random = new Random();
        return random.nextInt(max - min) + min;
    }

    /**
     * The memes arrive under key "a"; a missing or empty array leaves the list unchanged, and the
     * global ad flag decides whether parseMemes adds an ad slot.
     */
    private void handleJsonResult(JSONObject response) {
        try {
            JSONArray jsonArray = response.optJSONArray("a");
            if (jsonArray != null && jsonArray.length() > 0) {
                if (AdsCheckListUtil.showAds)
                    parseMemes(jsonArray, true);
                else
                    parseMemes(jsonArray, false);
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Reads the user id, wires the views and installs the listeners. The adapter gets feedItems
     * itself, so later clear and addAll calls on that list change what it shows, which is why they
     * are paired with notify calls.
     */
    private void initViews(View v) {
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        feedItems = new ArrayList<>();
        recyclerView = v.findViewById(R.id.memes_search);
        searchBox = v.findViewById(R.id.account_auto_complete_text);
        emptyText = v.findViewById(R.id.memeerror);
        emptyIcon = v.findViewById(R.id.my_img_thumb);
        searchBox.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so the user can type a query right away.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        adapter = new FeedListAdapter(getActivity(), feedItems, ((AppCompatActivity) getActivity()), this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setClickable(true);
        recyclerView.setFocusable(true);
        emptyText.setVisibility(View.VISIBLE);
        emptyIcon.setVisibility(View.VISIBLE);
        Drawable unwrappedDrawable = emptyIcon.getDrawable();
        Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
        // The icon drawable is wrapped before tinting, which is what DrawableCompat needs to apply
        // a tint across API levels.
        DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(getActivity(), R.color.big_button_text_normal));
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit starts a new search from page 1.
                searchQuery = editable.toString();
                searchQuery = searchQuery.replaceAll(" ", "%20");
                // Spaces are already %20 at this point, so the split finds none and the loop body
                // runs once with the whole encoded query; an empty box gives one empty string.
                String[] queryArray = searchQuery.split(" ");
                for (int i = 0; i < queryArray.length; i++) {
                    adapter.notifyDataSetChanged();
                    feedItems.clear();
                    searchMemes(queryArray[i], "" + 1);
                    // Setting loading blocks scroll paging until the page 1 response arrives, and
                    // page goes back to 2 for the next scroll fetch.
                    loading = true;
                    page = 2;
                    emptyText.setVisibility(View.GONE);
                    emptyIcon.setVisibility(View.GONE);
                    try {
                        JSONObject props = new JSONObject();
                        props.put("type", "Memes");
                        AttributionService.trackEvent("Searched", props);
                    } catch (Exception e) {
                    }
                }

                // For an empty query the list is emptied again and the empty-state views return.
                if (searchQuery.length() == 0) {
                    adapter.notifyDataSetChanged();
                    feedItems.clear();
                    emptyText.setVisibility(View.VISIBLE);
                    emptyIcon.setVisibility(View.VISIBLE);
                    page = 2;
                }
            }
        });


        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key repeats the same reset and page 1 request as typing, without the
                // analytics event; returning false leaves the default editor action handling in
                // place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchQuery = searchBox.getText().toString();
                    searchQuery = searchQuery.replaceAll(" ", "%20");
                    String[] queryArray = searchQuery.split(" ");
                    for (int i = 0; i < queryArray.length; i++) {
                        adapter.notifyDataSetChanged();
                        feedItems.clear();
                        searchMemes(queryArray[i], "" + 1);
                        loading = true;
                        page = 2;
                        emptyText.setVisibility(View.GONE);
                        emptyIcon.setVisibility(View.GONE);
                    }

                    if (searchQuery.length() == 0) {
                        adapter.notifyDataSetChanged();
                        feedItems.clear();
                        emptyText.setVisibility(View.VISIBLE);
                        emptyIcon.setVisibility(View.VISIBLE);
                        page = 2;
                    }
                }
                return false;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount;
                totalItemCount = layoutManager.getItemCount();
                // Fetching starts five items before the end: with 20 items and the last visible at
                // position 15, 15 + 5 >= 20 triggers the next page.
                boolean userEndedScroll = (layoutManager.findLastVisibleItemPosition() + 5) >= totalItemCount;
                if (totalItemCount > 0 && userEndedScroll) {

                    // No request is made while offline or while one is outstanding; page advances
                    // right after the request so that the next fetch asks for the following page.
                    if (CheckInternet.isConnected(((AppCompatActivity) getActivity())))
                        if (!loading) {
                            searchMemes(searchQuery, "" + page);
                            page++;
                            loading = true;
                        }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                try {
                    int firstPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    int lastPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

                    // Picks the meme treated as on screen. With two positions visible the first is
                    // kept, with three the middle one is taken, and with four or more the choice
                    // falls back to position 0.
                    if (firstPos != lastPos) {
                        if (firstPos + 2 == lastPos)
                            firstPos = firstPos + 1;
                        else if (firstPos + 1 != lastPos)
                            firstPos = 0;
                    }
                    // visibleMid records what is on screen now; startViewTimer checks it again
                    // when the two seconds are up.
                    visibleMid = "" + adapter.getMemeIdAt(firstPos);
                    // A different meme resets currentMid to "null", which starts a fresh timer for
                    // it; the same meme keeps its running timer.
                    if (!currentMid.equals(visibleMid))
                        currentMid = "null";
                    if (currentMid.equals("null")) {
                        currentMid = "" + adapter.getMemeIdAt(firstPos);
                        category = adapter.getCategoryAt(firstPos);
                        startViewTimer();
                    }
                } catch (Exception e) {
                    e.getCause();
                }
            }
        });

    }

    /**
     * Builds the form fields of a search request: the fixed a=1, user name, last seen meme id,
     * page number, query text and session token.
     */
    private void searchMemes(final String searchQuery, String start) {
        final String startPoint = start.substring(0);
        Map<String, String> queryString = new HashMap<>();
        queryString.put("a", "1");
        queryString.put("uname", userId);
        queryString.put("lmid", lastMid);
        queryString.put("page", String.valueOf(startPoint));
        queryString.put("search", searchQuery);
        queryString.put("token", MemeKernel.getInstance().getToken());
        // The ViewModel is scoped to the activity, but the observer follows the fragment's view,
        // and responses for a query other than the current one are ignored.
        SearchViewModel viewModel = new ViewModelProvider(getActivity()).get(SearchViewModel.class);
        // Each call adds a new observer on the view lifecycle. The searchQuery parameter shadows
        // the field, so the comparison has to name the field through TabMemesSearchFragment.this.
        viewModel.search(queryString).observe(getViewLifecycleOwner(), response -> {
            if (searchQuery.equals(TabMemesSearchFragment.this.searchQuery))
                handleSearchResponse(startPoint, response);
        });
    }

    /**
     * Posts a view for one meme on a background thread, then reports a View analytics event on the
     * main thread once done.
     */
    class ViewMemeTask extends AsyncTask<String, Void, String> {

        @Override

        protected String doInBackground(String... params) {

            // Only params[0], the meme id, is read; the user name comes from the field.
            List<NameValuePair> searchMemeArray = new ArrayList<>();

            searchMemeArray.add(new BasicNameValuePair("uname", userId));
            searchMemeArray.add(new BasicNameValuePair("mid", params[0]));
            searchMemeArray.add(new BasicNameValuePair("token", MemeKernel.getInstance().getToken()));
            // The task always returns "success"; a failed request only shows in that currentMid is
            // left unchanged.
            String result = "success";

            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "inc.php");
                httppost.setEntity(new UrlEncodedFormEntity(searchMemeArray));
                HttpResponse response = httpclient.execute(httppost);
                TabMemesSearchFragment.this.response = EntityUtils.toString(response.getEntity());
                // Clearing currentMid after a successful post lets the next scroll stop start a
                // new timer, while lastViewedMid still prevents a repeat view for the same meme.
                currentMid = "null";
            } catch (ClientProtocolException e) {
                e.getCause();
            } catch (IOException e) {
                e.getCause();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // category is the field set when the timer began, so it belongs to the timed meme
                // unless another scroll stop changed it in the meantime.
                if (!StringUtils.isEmpty(category)) {
                    JSONObject props = new JSONObject();
                    props.put("content", "Meme");
                    props.put("category", category);
                    AttributionService.trackEvent("View", props);
                }
            } catch (Exception e) {
                e.getCause();
            }
        }
    }

    private void sendViewRequest(String mid) {
        // Each call creates a new task, since an AsyncTask instance can run only once.
        new ViewMemeTask().execute(mid, userId);
    }

    /**
     * Waits two seconds, then posts a view only if the timed meme is still the visible one and
     * differs from the last one counted. Ticks do nothing; only onFinish matters.
     */
    public void startViewTimer() {

        new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (currentMid.equals(visibleMid)) {
                    if (!currentMid.equals(lastViewedMid)) {
                        sendViewRequest(currentMid);
                        lastViewedMid = currentMid;
                    }
                }
            }
        }.start();
    }
}
