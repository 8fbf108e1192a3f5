/*
 * Shows one paged meme feed in a RecyclerView, where newInstance stores the feed name and its
 * "Fresh"/"Hot" group as arguments and onCreateView builds everything through setupViews. The
 * first page is requested once the refresh layout has been laid out, but the "Dank" feed first
 * makes the user accept terms. Scrolling near the end asks for the next page, by a guest POST or a
 * signed-in GET, and both replies go through handleMemesResponse into parseMemes, which appends to
 * feedItems. When scrolling settles, a visible meme is picked and a two-second timer starts; if
 * that meme is still the one in view when it ends, recordView reports it. The fields loading,
 * page, lastMemeId and the three view-tracking ids are state shared by these callbacks.
 */
package sollaro.com.sis.DynamicFragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.dd.morphingbutton.MorphingButton;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AdsCheckListUtil;
import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeDataFeedItem;
import sollaro.com.sis.FeedSectionNSegregated.adapter.FeedAdapter;
import sollaro.com.sis.FeedSectionNSegregated.adapter.CategorySelectAdapter;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.SignUp.TermsAndConditionActivity;

/**
 * initArguments must run before any fetch, because the fetch methods read userId, feedName and
 * feedCategory, and parsing appends to the feedItems list that it creates.
 */
public class DynamicRecycleFragment extends Fragment {
  public FeedAdapter feedAdapter;
  private FloatingActionButton fabPrimary;
  private FloatingActionButton fabSecondary;
  private FloatingActionButton categoryFab;
  private TextView scrollTopView;
  private RecyclerView feedRecycler;
  private ProgressDialog loadingDialog;
  private boolean loading;
  private SwipeRefreshLayout refreshLayout;
  private String userId;
  private String feedName;
  private String feedCategory;
  /**
   * Replaced by the user's "veri" value when the profile reply reaches parseVerified.
   */
  private String verified = "0   ";
  /**
   * Static, so it is shared by every instance of this fragment. The category dialog sets it, and
   * the next handleMemesResponse in any instance clears it and restarts NewNavMainActivity.
   */
  private static boolean launchNavOnLoad;
  private List<HomeDataFeedItem> feedItems;
  private LinearLayoutManager feedLayoutManager;
  /**
   * Set by parseMemes to the "mid" of the tenth meme in a page and sent as "lmid" only for feeds
   * that are neither Fresh nor Hot. A page with fewer than ten memes leaves the old value in
   * place. Refresh and the category dialog clear it.
   */
  private String lastMemeId;
  /**
   * Next page number to ask for on scroll. The first load asks for page 1, so this starts at 2 and
   * is reset to 2 after every reload. It goes up by one each time a scroll fetch is sent.
   */
  private int page = 2;
  /**
   * Scratch item that both parseMemes and parseCategories reuse, one new object per parsed entry.
   */
  private HomeDataFeedItem currentItem;
  private MorphingButton termsAcceptButton;
  private MorphingButton termsButton;
  private TextView termsText;
  private ImageView termsImage;
  private int offset = 0;
  private List<HomeDataFeedItem> dialogItems;
  private CategorySelectAdapter dialogAdapter;
  private RecyclerView dialogRecycler;
  private StaggeredGridLayoutManager dialogLayoutManager;
  private AppCompatButton doneButton;
  private String currentCategory;
  /**
   * Read once when the fragment is constructed. It decides whether each load goes to
   * fetchMemesGuest or to fetchMemesDirect.
   */
  private Boolean isGuest = ISharedPreferenceUtil.getInstance().getBoolean("isGuestLogin");

  /**
   * Holds the raw body of the last view-count reply from inc.php.
   */
  private String incResponse;

  /**
   * View-tracking state. "null" in lastFiredId means no timer is armed for the meme in view.
   * scrolledId is the meme picked on the latest scroll-state change. lastRequestedId is the last
   * meme sent to recordView, which stops the same meme from being reported twice in a row.
   */
  private String lastFiredId = "null";
  private String scrolledId = "null";
  private String lastRequestedId = "0";
  /**
   * Created in initArguments, played when the terms are accepted, and released in onDestroyView.
   */
  private MediaPlayer player;

  /**
   * Returns 0 if the permission is granted, 1 if it is denied but the platform says a rationale
   * should be shown, and 2 if it is denied with no rationale. Case 2 covers a permission never
   * asked for and one the user has refused for good.
   */
  private int getPermissionState(Activity context, String permission) {
    int result;
    int state = ContextCompat.checkSelfPermission(context, permission);
    if (state != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission))
        result = 1;
      else result = 2;
    } else result = 0;
    return result;
  }

  /**
   * Asks for the user's profile through the DynamicViewModel scoped to the host activity, so other
   * fragments in that activity share that ViewModel. The observed reply goes through
   * handleUserInfo into parseVerified. It needs userId, which setupViews has already loaded by the
   * time onViewCreated calls this.
   */
  private void fetchUserInfo() {
    Map<String, String> params = new HashMap<>();
    params.put("a", "1");
    params.put("user", userId);
    params.put("uname", userId);
    params.put("token", MemeKernel.getInstance().getToken());
    new ViewModelProvider(getActivity()).get(DynamicViewModel.class).loadProfile(params).observe(getActivity(), object -> {
      handleUserInfo(object);
    });
  }

  private void setupViews(View v) {
    // Must come first: the adapter below wraps feedItems, and the listeners read feedName, which
    // are both set here.
    initArguments();
    feedRecycler = v.findViewById(R.id.feed_recycler_view);
    feedAdapter = new FeedAdapter(getActivity(), feedItems, (AppCompatActivity) getActivity(), this);
    categoryFab = v.findViewById(R.id.extended_fab);
    fabPrimary = v.findViewById(R.id.fab);
    fabSecondary = v.findViewById(R.id.fab_secondary);
    // Wrapped in an AppCompat alert-dialog theme. parseMemes dismisses it once items arrive.
    loadingDialog = new ProgressDialog(new ContextThemeWrapper(getActivity(),
            R.style.Theme_AppCompat_Light_Dialog_Alert));
    feedLayoutManager = new LinearLayoutManager(getActivity());
    termsAcceptButton = v.findViewById(R.id.terms_blue);
    termsButton = v.findViewById(R.id.terms_transparent);
    scrollTopView = (TextView) v.findViewById(R.id.scroll_top_text);
    termsImage = (ImageView) v.findViewById(R.id.terms_image);
    termsText = (TextView) v.findViewById(R.id.terms_text);

    // Tapping the scroll-to-top label scrolls the feed back to the first item with smooth
    // scrolling.
    scrollTopView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        feedRecycler.smoothScrollToPosition(0);
      }
    });

    fabSecondary.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showCategoryDialog();
      }
    });

    // Both scroll callbacks below cast the layout manager to LinearLayoutManager, so using a
    // different manager type here would make them throw.
    feedRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
    feedRecycler.setAdapter(feedAdapter);
    // Keeps up to 20 off-screen rows bound, so scrolling back a short way does not rebind media.
    feedRecycler.setItemViewCacheSize(20);
    feedRecycler.setDrawingCacheEnabled(true);
    feedRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    feedRecycler.setClickable(true);
    feedRecycler.setFocusable(true);
    refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_to_refresh);
    feedRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        try {
          // Runs on every scroll-state change, idle included, and picks which meme counts as the
          // one being viewed.
          int firstVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
          int lastVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

          // Position of the meme counted as the one being viewed
          int position;
          // Worked cases: first 4, last 4 gives 4; first 4, last 5 gives 4; first 4, last 6 gives
          // the middle item, 5. When four or more rows are visible it falls back to position 0.
          if ((firstVisible) == lastVisible) {
            position = firstVisible;
          } else if ((firstVisible + 1) == lastVisible) {
            position = firstVisible;
          } else if ((firstVisible + 2) == lastVisible) {
            position = firstVisible + 1;
          } else {
            position = 0;
          }
          // Updated on every state change, so the timer's onFinish can check that the user is
          // still on this meme.
          scrolledId = "" + feedAdapter.getMemeIdAt(position);

          // Settling on a different meme clears the sentinel so a new timer is armed. Settling
          // again on the meme already armed keeps lastFiredId, so no second timer starts for it.
          if (!lastFiredId.equals(scrolledId)) {
            lastFiredId = "null";
          }

          if (lastFiredId.equals("null")) {
            lastFiredId = "" + feedAdapter.getMemeIdAt(position);
            currentCategory = feedAdapter.getCategoryAt(position);
            // lastFiredId is set before the timer starts, because onFinish compares it with
            // scrolledId two seconds later.
            startViewTimer();
          }
        } catch (Exception x) {
          x.getCause();
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) feedRecycler.getLayoutManager());
        int totalItemCount = layoutManager.getItemCount();
        boolean endHasBeenReached;
        // Fires when the last visible row is within five of the end. For example, with 20 items
        // and the last visible at position 15, 15 + 5 >= 20 starts loading.
        endHasBeenReached = (layoutManager.findLastVisibleItemPosition() + 5) >= totalItemCount;

        if (totalItemCount > 0) {
          if (endHasBeenReached) {
            // page never drops below 2 in this class, so the scroll-to-top label shows whenever
            // the end is near.
            if (page > 1) {
              scrollTopView.setVisibility(View.VISIBLE);
            }

            AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (CheckInternet.isConnected(activity)) {
              // loading blocks duplicate page requests while one is in flight. It is cleared in
              // onResponse and in onError.
              if (!loading) {
                if (isGuest) {
                  fetchMemesGuest(offset, page, feedName);
                } else {
                  fetchMemesDirect(offset, page, feedName);
                }

                // page moves on when the request is sent, not when it succeeds. After a failed
                // request, the next trigger asks for the following page.
                page++;
                loading = true;
              }
            }
          }
        }

        // Scrolling up, or a callback with no vertical movement, hides the scroll-to-top label
        // again.
        if (dy <= 0) {
          scrollTopView.setVisibility(View.GONE);
        }
      }
    });

    // A pull-to-refresh empties the list and lastMemeId and asks for page 1 again. The adapter is
    // told at once, so the old rows vanish before the reply comes back.
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();

        if (CheckInternet.isConnected(activity)) {
          feedItems.clear();
          lastMemeId = "";

          if (isGuest) {
            fetchMemesGuest(offset, 1, feedName);
          } else {
            fetchMemesDirect(offset, 1, feedName);
          }

          feedAdapter.notifyDataSetChanged();
          page = 2;
        } else {
          // Offline, the list is kept as it is and a no-internet dialog is shown instead.
          CustomDialogBox.showNoInternetDialog(activity);
        }
      }
    });

    refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light);

    // Posted so it runs after the refresh layout has been laid out; calling setRefreshing(true)
    // earlier may not show the spinner. This is the initial load.
    refreshLayout.post(new Runnable() {
      @Override
      public void run() {
        refreshLayout.setRefreshing(true);

        // The Dank feed stays hidden until the stored "terms" flag is something other than "0".
        // Until then the terms prompt, the accept button and the link button replace the list and
        // the floating buttons.
        if (feedName.equals("Dank")) {
          if (ISharedPreferenceUtil.getInstance().getString("terms").equals("0")) {
            feedRecycler.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            termsAcceptButton.setVisibility(View.VISIBLE);
            termsButton.setVisibility(View.VISIBLE);
            fabPrimary.setVisibility(View.GONE);
            categoryFab.setVisibility(View.GONE);
            termsImage.setVisibility(View.VISIBLE);
            termsText.setVisibility(View.VISIBLE);
            termsText.setText(ISharedPreferenceUtil.getInstance().getString("userDank"));

            termsAcceptButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Accepting sends the terms request, and its reply loads page 1 through
                // onTermsResponse. The prompt is hidden and the list shown straight away.
                fetchTerms();
                player.start();
                termsAcceptButton.setVisibility(View.GONE);
                termsButton.setVisibility(View.GONE);
                termsImage.setVisibility(View.GONE);
                termsText.setVisibility(View.GONE);

                Toast toast = Toast.makeText(getActivity(), "Loading...", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                feedRecycler.setVisibility(View.VISIBLE);
                page = 2;
              }
            });

            termsButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                // Opens the full terms screen without changing the stored flag.
                Intent intent = new Intent(getActivity(), TermsAndConditionActivity.class);
                startActivity(intent);
              }
            });
          } else {
            Toast toast = Toast.makeText(getActivity(), "Loading...", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            if (isGuest) {
              fetchMemesGuest(offset, 1, feedName);
            } else {
              fetchMemesDirect(offset, 1, feedName);
            }

            page = 2;
          }
        } else {
          // All other feeds load page 1 directly, without a toast, and page keeps its current
          // value.
          if (isGuest) {
            fetchMemesGuest(offset, 1, feedName);
          } else {
            fetchMemesDirect(offset, 1, feedName);
          }
        }
      }
    });
  }

  /**
   * Only reached from the Dank accept flow. A null reply loads nothing and leaves the spinner
   * state as it is. The guest path passes "Dank" literally, while the signed-in path passes
   * feedName.
   */
  private void onTermsResponse(JSONObject object) {
    if (object != null) {
      if (isGuest) {
        fetchMemesGuest(offset, 1, "Dank");
      } else {
        fetchMemesDirect(offset, 1, feedName);
      }
    }
  }

  /**
   * Ignores a null profile reply, leaving verified at its current value.
   */
  private void handleUserInfo(JSONObject object) {
    if (object != null) {
      parseVerified(object);
    }
  }

  private void handleCategoryResponse(JSONObject object) {
    if (object != null) {
      parseCategories(object);
    }
  }

  /**
   * Fills the category dialog. parseCategories appends to dialogItems and dialogAdapter, which
   * showCategoryDialog creates before calling this.
   */
  private void fetchCategories() {
    Map<String, String> params = new HashMap<>();
    params.put("a", "1");
    params.put("uname", userId);
    params.put("token", MemeKernel.getInstance().getToken());
    new ViewModelProvider(getActivity()).get(DynamicViewModel.class).loadCategories(params).observe(getActivity(), object -> {
      handleCategoryResponse(object);
    });
  }

  /**
   * Builds the query for memes2.php in one of three shapes. Fresh and Hot send maincat and
   * selectedtab, plus catp for "All"/"Home". Any other feed name group sends category and lmid
   * instead. Every shape carries page, uname and token.
   */
  private void fetchMemesDirect(int offset, int page, String category) {
    Map<String, String> params = new HashMap<>();
    params.put("a", "1");
    params.put("page", String.valueOf(page));
    params.put("uname", userId);
    params.put("token", MemeKernel.getInstance().getToken());

    if (feedCategory.equals("Fresh")) {
      if (category.equals("All") || category.equals("Home")) {
        // Percent-encodes the stored comma-separated category list, leaving commas and the other
        // listed characters as they are. A space, for example, becomes %20.
        String firstLetter = Uri.encode(ISharedPreferenceUtil.getInstance().getString("category"), "@#&=*+-_.,:!?()/~'%");

        // If the encoded list is two characters or fewer, maincat, selectedtab and catp are all
        // left out. Otherwise the first character is dropped; a stored ",Funny,Cats" is sent as
        // "Funny,Cats".
        if (firstLetter.length() > 2) {
          String catWithoutCommas = firstLetter.substring(1);
          params.put("maincat", "Fresh");
          params.put("selectedtab", "All");
          params.put("catp", catWithoutCommas);
        }
      } else {
        params.put("maincat", "Fresh");
        params.put("selectedtab", category);
      }
    } else if (feedCategory.equals("Hot")) {
      if (category.equals("All") || category.equals("Home")) {
        String firstLetter = Uri.encode(ISharedPreferenceUtil.getInstance().getString("category"), "@#&=*+-_.,:!?()/~'%");

        if (firstLetter.length() > 2) {
          String catWithoutCommas = firstLetter.substring(1);
          params.put("maincat", "Hot");
          params.put("selectedtab", "All");
          params.put("catp", catWithoutCommas);
        }
      } else {
        params.put("maincat", "Hot");
        params.put("selectedtab", category);
      }
    } else {
      params.put("category", category);
      params.put("lmid", lastMemeId);
    }

    // The response cache is bypassed, so each page and each refresh comes from the network.
    AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "memes2.php")
            .addQueryParameter(params)
            .setPriority(Priority.LOW)
            .doNotCacheResponse()
            .getResponseOnlyFromNetwork()
            .build()
            .getAsJSONObject(new JSONObjectRequestListener() {
              @Override
              public void onResponse(JSONObject response) {
                // A reply whose "a" is null gives parseMemes nothing to parse, and parseMemes is
                // where the spinner otherwise stops. So the spinner is stopped here.
                if (response.toString().equals("{\"a\":null}")) {
                  loading = false;
                  handleMemesResponse(response);
                  refreshLayout.setRefreshing(false);
                } else {
                  Log.d("memePointsData", response.toString());
                  handleMemesResponse(response);
                  loading = false;
                }
              }

              @Override
              public void onError(ANError anError) {
                // Clearing loading lets the next scroll near the end send a request again.
                loading = false;
                refreshLayout.setRefreshing(false);
              }
            });
  }

  /**
   * Guest counterpart of fetchMemesDirect. It builds the same maincat/selectedtab/catp fields as
   * JSON without uname or token, wraps them as the keyword arguments of a "memes" call, and posts
   * them to the guest API. Unlike the signed-in path, a specific Fresh or Hot tab also sends catp.
   * Even then, all three fields are left out when the encoded list has two characters or fewer.
   */
  private void fetchMemesGuest(int offset, int page, String category) {
    JSONObject jsonObject = new JSONObject();

    try {
      jsonObject.put("a", "1");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    if (feedCategory.equals("Fresh")) {
      if (category.equals("All") || category.equals("Home")) {
        String firstLetter = Uri.encode(ISharedPreferenceUtil.getInstance().getString("category"), "@#&=*+-_.,:!?()/~'%");

        if (firstLetter.length() > 2) {
          String catWithoutCommas = firstLetter.substring(1);

          try {
            jsonObject.put("maincat", "Fresh");
            jsonObject.put("selectedtab", "All");
            jsonObject.put("catp", catWithoutCommas);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      } else {
        String firstLetter = Uri.encode(ISharedPreferenceUtil.getInstance().getString("category"), "@#&=*+-_.,:!?()/~'%");

        if (firstLetter.length() > 2) {
          String catWithoutCommas = firstLetter.substring(1);

          try {
            jsonObject.put("maincat", "Fresh");
            jsonObject.put("selectedtab", category);
            jsonObject.put("catp", catWithoutCommas);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    } else if (feedCategory.equals("Hot")) {
      if (category.equals("All") || category.equals("Home")) {
        String firstLetter = Uri.encode(ISharedPreferenceUtil.getInstance().getString("category"), "@#&=*+-_.,:!?()/~'%");

        if (firstLetter.length() > 2) {
          String catWithoutCommas = firstLetter.substring(1);

          try {
            jsonObject.put("maincat", "Hot");
            jsonObject.put("selectedtab", "All");
            jsonObject.put("catp", catWithoutCommas);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      } else {
        String firstLetter = Uri.encode(ISharedPreferenceUtil.getInstance().getString("category"), "@#&=*+-_.,:!?()/~'%");

        if (firstLetter.length() > 2) {
          String catWithoutCommas = firstLetter.substring(1);

          try {
            jsonObject.put("maincat", "Hot");
            jsonObject.put("selectedtab", category);
            jsonObject.put("catp", catWithoutCommas);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    }

    // The guest endpoint takes a function name plus its keyword arguments in one JSON body.
    JSONObject postObject = new JSONObject();
    try {
      postObject.put("f_name", "memes");
      postObject.put("f_kwargs", jsonObject);
    } catch (Exception e) {
    }

    AndroidNetworking.post(BaseUrlFetcher.getApiUrl() + "guest-apis")
            .addJSONObjectBody(postObject)
            .setPriority(Priority.LOW)
            .doNotCacheResponse()
            .getResponseOnlyFromNetwork()
            .build()
            .getAsJSONObject(new JSONObjectRequestListener() {
              @Override
              public void onResponse(JSONObject response) {
                // As in the signed-in path, a null "a" never reaches the per-item spinner reset in
                // parseMemes, so it is stopped here.
                if (response.toString().equals("{\"a\":null}")) {
                  loading = false;
                  handleMemesResponse(response);
                  refreshLayout.setRefreshing(false);
                } else {
                  handleMemesResponse(response);
                  loading = false;
                }
              }

              @Override
              public void onError(ANError anError) {
                loading = false;
                refreshLayout.setRefreshing(false);
              }
            });
  }

  /**
   * The keys "name" and "cat" are what initArguments reads, with "" as the default when they are
   * absent.
   */
  public static DynamicRecycleFragment newInstance(String name, String category) {
    DynamicRecycleFragment fragmentFirst = new DynamicRecycleFragment();
    Bundle args = new Bundle();
    args.putString("name", name);
    args.putString("cat", category);
    fragmentFirst.setArguments(args);
    return fragmentFirst;
  }

  /**
   * Turns one page of nested JSON into feed items. Any missing key or bad number throws, and the
   * single outer catch then drops the whole page. Items only reach feedItems after the loop, so a
   * page is appended in full or not at all.
   */
  private void parseMemes(JSONArray memeArray, boolean isAdPresent) {
    List<HomeDataFeedItem> newMemes = new ArrayList<>();

    try {
      for (int i = 0; i < memeArray.length(); i++) {
        if (i != memeArray.length()) {
          currentItem = new HomeDataFeedItem();
          JSONObject memeObject = memeArray.getJSONObject(i);

          JSONObject mObject = memeObject.getJSONObject("memes").getJSONObject("row");
          String memeId = mObject.getString("mid");
          String memeUrl = mObject.getString("url");
          String caption = mObject.getString("cap");
          String category = mObject.getString("category");
          String upvotes = mObject.getString("upvotes");
          String downvotes = mObject.getString("downvotes");
          // Only the tenth element, index 9, sets the lmid cursor used by the next signed-in
          // request.
          if (i == 9) {
            lastMemeId = memeId;
          }
          String memeHeight = mObject.getString("height");
          String memeWidth = mObject.getString("width");
          String memeLink = mObject.getString("link");
          String topicId = mObject.getString("tid");
          String memePoints = mObject.getString("meme_points");

          JSONObject dateObject = memeObject.getJSONObject("date");
          String date = dateObject.getString("row");

          JSONObject votesObject = memeObject.getJSONObject("votes");
          String votesRow = votesObject.getString("row");

          JSONObject checkObject = memeObject.getJSONObject("check");
          String checkRow = checkObject.getString("row");
          String checkType = checkObject.getString("type");

          JSONObject userObject = memeObject.getJSONObject("user_info").getJSONObject("row");
          String userName = userObject.getString("uname");
          String userDp = userObject.getString("dp");
          String userId = userObject.getString("id");
          String userDesc = userObject.getString("desc");
          String userVeri = userObject.getString("veri");
          String userPoints = userObject.getString("points");

          JSONObject countObject = memeObject.getJSONObject("coll").getJSONObject("row");
          String collCount = countObject.getString("count");

          JSONObject statsObject = memeObject.getJSONObject("ext");
          String followRow = statsObject.getString("follow");
          String commentCount = statsObject.getString("cc");

          JSONObject seenObject = memeObject.getJSONObject("vs");
          String viewCount = seenObject.getString("views");
          String shareCount = seenObject.getString("shares");

          JSONObject adObject = memeObject.getJSONObject("adc").getJSONObject("row");
          String adCheck = adObject.getString("adc");

          // Values other than "0" and "1" leave the follow label unset.
          if (followRow.equals("0")) {
            currentItem.setFollow("Follow");
          } else if (followRow.equals("1")) {
            currentItem.setFollow("Following");
          }

          currentItem.setTopicId(topicId);
          currentItem.setCategory(category);
          // Values go into the item's general-purpose slots: upvotes into subtitle, downvotes into
          // headline, meme_points into footer and the poster's id into itemId. FeedAdapter has to
          // read them from those slots.
          currentItem.setShares(" " + shareCount + " ");
          currentItem.setViews(viewCount + "");
          currentItem.setCommentCount(commentCount);
          currentItem.setVerified(userVeri);
          currentItem.setCount(collCount);
          // "no" marks a real meme row. Ad placeholders built below use "yes".
          currentItem.setExtraInfo("no");
          currentItem.setFooter(memePoints);
          currentItem.setDescription(userDesc);
          currentItem.setPoints(userPoints);
          currentItem.setHeight(memeHeight);
          currentItem.setWidth(memeWidth);
          currentItem.setLink(memeLink);
          currentItem.setItemId(userId);
          currentItem.setSubtitle(upvotes);
          currentItem.setHeadline(downvotes);

          // rowLayout "1" is chosen only when the ad check field is exactly "1".
          if (adCheck.equals("1")) {
            currentItem.setRowLayout("1");
          } else {
            currentItem.setRowLayout("0");
          }

          currentItem.setAdInfo(checkRow);
          currentItem.setType(checkType);
          // A non-numeric mid throws NumberFormatException here, and the page is dropped.
          currentItem.setRank(Integer.valueOf(memeId));
          currentItem.setCaption(CustomStringEscapeUtils.unescape(caption));
          currentItem.setRowGroup(votesRow);
          currentItem.setUserName("@" + userName);
          currentItem.setUrl(memeUrl);
          currentItem.setDisplayPicture(userDp);
          currentItem.setLabel("null");
          currentItem.setDate(date);

          // Picks the row kind from the URL: 2 for a ".mp4" video, 1 for anything else.
          if (memeUrl.endsWith(".mp4")) {
            currentItem.setPosition(2);
          } else {
            currentItem.setPosition(1);
          }

          JSONObject leaderboardObject = memeObject.getJSONObject("leaderboard_flags");
          String topCommented = leaderboardObject.getString("top_commented");
          String topShared = leaderboardObject.getString("top_shared");
          String topVoted = leaderboardObject.getString("top_voted");
          currentItem.setTopCommented(topCommented);
          currentItem.setTopShared(topShared);
          currentItem.setTopVoted(topVoted);

          newMemes.add(currentItem);
          // Runs once per item, so the spinner and loading dialog close as soon as a page with at
          // least one meme is being parsed.
          refreshLayout.setRefreshing(false);
          loadingDialog.dismiss();
        }
      }

      if (isAdPresent) {
        // Insert an ad placeholder at a random position in the page
        int rand = randomInt(3, 8);
        int relative = rand - 1;
        HomeDataFeedItem adInfo = new HomeDataFeedItem();
        adInfo.setExtraInfo("yes");
        newMemes.add(Math.min(relative, newMemes.size()), adInfo);
      }

      feedItems.addAll(newMemes);
      // The adapter is told where the appended range starts and how many were appended. For
      // example, after adding 10 to an empty list, this passes (0, 10).
      feedAdapter.notifyItemRangeInserted(feedItems.size() - newMemes.size(), newMemes.size());
    } catch (Exception x) {
      x.getCause();
    }
  }

  /**
   * Ignores a missing or empty "a" array. Whether an ad placeholder is added depends on the static
   * AdsCheckListUtil.showAds flag at the time the reply arrives.
   */
  private void handleMemesResponse(JSONObject json) {
    try {
      JSONArray memeArray = json.optJSONArray("a");

      if (memeArray != null) {
        if (memeArray.length() > 0) {
          if (AdsCheckListUtil.showAds) {
            parseMemes(memeArray, true);
          } else {
            parseMemes(memeArray, false);
          }
        }
      }
    } catch (Exception x) {
      x.getCause();
    }

    // Runs even when parsing failed or the page was empty. The two flags start NewNavMainActivity
    // as a fresh task and clear the old back stack.
    if (launchNavOnLoad) {
      launchNavOnLoad = false;

      Intent share = new Intent(getActivity(), NewNavMainActivity.class);
      share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(share);
    }
  }

  /**
   * Adds only entries whose "sel" is "0" to the dialog. The adapter is refreshed once per element,
   * and a bad entry stops the loop, keeping the entries added before it.
   */
  private void parseCategories(JSONObject json) {
    try {
      JSONArray jArray = json.optJSONArray("a");
      if (jArray != null) {
        if (jArray.length() > 0) {
          for (int i = 0; i < jArray.length(); i++) {
            if (i != jArray.length()) {
              currentItem = new HomeDataFeedItem();

              JSONObject boardObject = jArray.getJSONObject(i);
              JSONObject ob = boardObject.getJSONObject("cat").getJSONObject("row");
              String catName = ob.getString("name");
              String catSel = ob.getString("sel");
              String catImg = ob.getString("img");

              if (catSel.equals("0")) {
                currentItem.setUserName(catName);
                currentItem.setPosition(1);
                currentItem.setAdInfo("0");
                currentItem.setUrl(catImg);

                dialogItems.add(currentItem);
              }

              dialogAdapter.notifyDataSetChanged();
            }
          }
        }
      }
    } catch (JSONException e) {
      e.getCause();
    }
  }

  /**
   * Each element overwrites verified, so the last element's "veri" wins.
   */
  private void parseVerified(JSONObject json) {
    try {
      JSONArray jArray = json.optJSONArray("a");

      if (jArray != null) {
        if (jArray.length() > 0) {
          for (int i = 0; i < jArray.length(); i++) {
            JSONObject memeObject = jArray.getJSONObject(i);
            JSONObject userObject = memeObject.getJSONObject("user").getJSONObject("row");
            String userVeri = userObject.getString("veri");
            verified = userVeri;
          }
        }
      }
    } catch (Exception x) {
      x.getCause();
    }
  }

  /**
   * Reports one meme view. The task posts uname, mid and token as a form to inc.php off the main
   * thread, then logs an analytics "View" event on the main thread with currentCategory as it is
   * when the post finishes.
   */
  private void recordView(String memeId) {
    class RecordViewTask extends AsyncTask<String, Void, String> {
      protected String doInBackground(String... arg0) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("uname", userId));
        nameValuePairs.add(new BasicNameValuePair("mid", memeId));
        nameValuePairs.add(new BasicNameValuePair("token", MemeKernel.getInstance().getToken()));

        try {
          HttpClient httpClient = new DefaultHttpClient();
          HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "inc.php");
          httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
          HttpResponse response = httpClient.execute(httpPost);
          incResponse = EntityUtils.toString(response.getEntity());
          // Reset only after a successful post, so the next settled scroll can arm a timer. After
          // an I/O error lastFiredId keeps its value.
          lastFiredId = "null";
        } catch (ClientProtocolException e) {
          e.getCause();
        } catch (IOException e) {
          e.getCause();
        }

        // The result is "success" whether or not the post went through, so onPostExecute logs the
        // event in both cases.
        return "success";
      }

      protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try {
          // An empty or null category skips the analytics event.
          if (!StringUtils.isEmpty(currentCategory)) {
            final JSONObject attributeMap = new JSONObject();
            attributeMap.put("content", "Meme");
            attributeMap.put("category", currentCategory);
            AttributionService.logEvent("View", attributeMap);
          }
        } catch (Exception e) {
          e.getCause();
        }
      }
    }

    new RecordViewTask().execute(memeId, userId);
  }

  /**
   * Each opening builds a fresh list, adapter and three-column grid, then fills them through
   * fetchCategories. The sheet cannot be dismissed by tapping outside it, so the done button is
   * the only way to close it.
   */
  private void showCategoryDialog() {
    final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.bottomsheet_layout_select_category, null);
    dialogItems = new ArrayList<>();
    dialogRecycler = view.findViewById(R.id.dialog_recyclerview);
    doneButton = view.findViewById(R.id.done_button);
    dialogAdapter = new CategorySelectAdapter(getActivity(), dialogItems);
    dialogLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
    dialogRecycler.setLayoutManager(dialogLayoutManager);
    dialogRecycler.setAdapter(dialogAdapter);
    fetchCategories();
    dialog.setCancelable(false);

    doneButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Clears the feed, then counts the stored categories, splitting on commas and removing
        // blanks. For example, ",a,b,,c" gives [a, b, c], which is three, so the toast is shown
        // and the sheet stays open.
        feedItems.clear();
        lastMemeId = "";
        List<String> savedCategories = new ArrayList<>();
        String input = ISharedPreferenceUtil.getInstance().getString("category");
        savedCategories = new ArrayList<>(Arrays.asList(input.split(",")));
        savedCategories.removeAll(Arrays.asList("", ",", " ", null));

        // At five or more categories, page 1 is reloaded and launchNavOnLoad is set. The reply
        // then restarts the main navigation activity.
        if (savedCategories.size() >= 5) {
          launchNavOnLoad = true;
          if (isGuest) {
            fetchMemesGuest(offset, 1, feedName);
          } else {
            fetchMemesDirect(offset, 1, feedName);
          }

          feedAdapter.notifyDataSetChanged();
          page = 2;
          dialog.cancel();
        } else {
          Toast.makeText(getActivity(), "Please choose at least 5 Categories!", Toast.LENGTH_SHORT).show();
        }
      }
    });

    dialog.setContentView(view);
    dialog.show();
  }

  /**
   * Sends term=1 through the shared ViewModel's loadDankMemes. A non-null reply makes
   * onTermsResponse load page 1.
   */
  private void fetchTerms() {
    Map<String, String> params = new HashMap<>();
    params.put("a", "1");
    params.put("term", "1");
    params.put("uname", userId);
    params.put("token", MemeKernel.getInstance().getToken());
    new ViewModelProvider(getActivity()).get(DynamicViewModel.class).loadDankMemes(params).observe(getActivity(), object -> {
      onTermsResponse(object);
    });
  }

  /**
   * getArguments() must be non-null, so the fragment has to be created through newInstance. The
   * userID preference is read here once per view creation.
   */
  private void initArguments() {
    userId = ISharedPreferenceUtil.getInstance().getString("userID");
    feedItems = new ArrayList<>();
    feedName = getArguments().getString("name", "");
    feedCategory = getArguments().getString("cat", "");
    player = MediaPlayer.create(getActivity(), R.raw.ding);
  }

  /**
   * Random.nextInt(max - min) + min returns a value from min up to max - 1; randomInt(3, 8), for
   * example, gives 3 to 7. max must be greater than min, or nextInt throws
   * IllegalArgumentException.
   */
  public int randomInt(int min, int max) {
    Random rand = new Random();
    int randomNum = rand.nextInt((max - min)) + min;
    return randomNum;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflates the shared home layout and wires the list, buttons and first load before returning
    // it.
    View view = inflater.inflate(R.layout.fragment_new_nav_home, container, false);
    setupViews(view);
    return view;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    Log.d("TAG", "onRequestPermissionsResult: here");
    if (requestCode == 3333 && grantResults.length > 0) {
      boolean isPermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
      boolean isPermissionGranted2 = grantResults[1] == PackageManager.PERMISSION_GRANTED;
      if (isPermissionGranted && isPermissionGranted2) {
        feedAdapter.downloadAndShare(Boolean.TRUE);
      } else {
        // Devices on either side of API level R get the same dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          if (getPermissionState(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == 2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final AlertDialog alertDialog;
            builder.setMessage("You Need to enable Storage permission to share this meme");
            builder.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"), new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The settings intent targets this app's own package so the user lands on its
                // permission details.
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 1000);
              }
            });
            builder.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"), new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
              }
            });
            alertDialog = builder.create();
            alertDialog.show();
          }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
          if (getPermissionState(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == 2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final AlertDialog alertDialog;
            builder.setMessage("You Need to enable Storage permission to share this meme");
            builder.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"), new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 1000);
              }
            });
            builder.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"), new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
              }
            });
            alertDialog = builder.create();
            alertDialog.show();
          }
        }
      }
    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    fetchUserInfo();
  }

  @Override
  public void onDestroyView() {
    // Releases the sound player with the view and nulls it, so the next onCreateView creates it
    // again through initArguments.
    super.onDestroyView();
    if (player != null) {
      player.release();
      player = null;
    }
  }

  // Records a view once the same meme has stayed in view for two seconds
  public void startViewTimer() {
    // Only onFinish does work; the one-second ticks are empty. Example: settle on meme 120 and the
    // timer starts; two seconds later, if scrolledId is still 120 and the last id sent was not
    // 120, the view is recorded and 120 becomes lastRequestedId. Settling on 120 again later does
    // nothing until some other meme has been recorded.
    new CountDownTimer(2000, 1000) {
      public void onTick(long millisUntilFinished) {
      }

      public void onFinish() {
        if (lastFiredId.equals(scrolledId)) {
          if (!lastFiredId.equals(lastRequestedId)) {
            recordView(lastFiredId);
            lastRequestedId = lastFiredId;
          }
        }
      }
    }.start();
  }
}
