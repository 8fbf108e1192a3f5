/*
 * Shows the signed-in user's profile header from values cached in SharedPrefs, above a paged list
 * of that user's memes fetched with Volley. perform wires the views and click handlers and
 * requests page 1. Later pages come from the scroll listener or the load-more button, both of
 * which read and advance the shared offset counter. parseJsonFeed turns each response into
 * FeedItem objects appended to feedItems, the same list RecycleAdapter displays. Refresh clears
 * that list, resets offset and also calls loadData2, whose parseJsonFeed2 writes the fetched
 * profile fields back into SharedPrefs.
 */
package sollaro.com.sis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Transformation;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import sollaro.com.sis.Settings.Settings_NewUI_Activity;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.ProfileSection.activity.EditProfileActivity;

public class Tab3_Back extends Fragment {
    /**
     * Backing list shared with listAdapter. parseJsonFeed appends to it and refresh clears it, so
     * it must stay the same instance the adapter was built with.
     */
    private List<FeedItem> feedItems;
    private RecyclerView listView;
    private RecycleAdapter listAdapter;
    ProgressDialog progress;
    /**
     * Read by the load-more button before it requests another page.
     */
    boolean hasMoreData = true;
    TextView rankText;

    /**
     * Next page number to request. It starts at 2 because perform requests page 1 directly, and
     * each scroll or button load uses the current value before adding one.
     */
    int offset = 2;
    boolean doubleBackToExitPressedOnce = false;
    ImageButton pointsInfoButton;
    TabLayout tabLayout;
    boolean isPageLoading = false;
    /**
     * Guards the scroll listener so it starts at most one request while one is pending. It is set
     * after a scroll-triggered loadData call and cleared by loadData itself and by every response
     * or error handler.
     */
    boolean flag_loading;
    TextView desc, name;
    ImageButton col;
    Button btnLoadExtra;
    ImageView settingsButton, emptyView, shareButton, refreshButton;
    String pendingName;
    TextView titleText;
    ImageView profilePic;
    TextView pointsText;

    /**
     * Holder for the FeedItem being built, reassigned on each loop pass in both parse methods.
     */
    FeedItem item;
    /**
     * Created in perform before any request is queued, because parseJsonFeed2 writes the fetched
     * profile through it.
     */
    SharedPrefs sharedPrefs;
    String uname;
    /**
     * Already carries a query string, so loadData appends its parameters with '&'.
     */
    private String URL_FEED = BaseUrlFetcher.getBaseUrl() + "sis/profile_memes.php?a=1";
    private String URL_FEED2 = BaseUrlFetcher.getBaseUrl() + "sis/profile.php?a=1";

    public static Tab3_Back newInstance() {
        Tab3_Back fragment = new Tab3_Back();
        return fragment;
    }

    public Tab3_Back() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching; the container supplies layout parameters only, and the
        // fragment returns the view itself.
        View view = inflater.inflate(R.layout.tab3_neww, container, false);

        perform(view);
        return view;
    }

    /**
     * Finds every view, attaches click handlers, builds the adapter around feedItems, requests
     * page 1 and fills the header from cached SharedPrefs values. It must run before any listener
     * or response handler touches these fields.
     */
    private void perform(View view) {
        settingsButton = (ImageView) view.findViewById(R.id.ddd3);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Settings_NewUI_Activity.class);
                startActivity(intent);
            }
        });
        profilePic = (ImageView) view.findViewById(R.id.ddd);
        desc = (TextView) view.findViewById(R.id.follcon);
        col = (ImageButton) view.findViewById(R.id.button5);
        pointsInfoButton = (ImageButton) view.findViewById(R.id.button1);
        // Both info dialogs are non-cancelable, so back and outside taps do not close them. Their
        // OKAY listeners add no action of their own.
        col.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new LovelyStandardDialog(getActivity())
                        .setTopColorRes(R.color.colorPrimary)
                        .setIcon(R.drawable.inf)
                        .setButtonsColorRes(R.color.colorPrimary)
                        .setTitle("Collection")
                        .setCancelable(false)
                        .setMessage("This number showcases the memes which are in your collection. It includes the memes you which you upload & the memes which you add to your collection.")
                        .setPositiveButton("OKAY", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
        });
        pointsInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new LovelyStandardDialog(getActivity())
                        .setTopColorRes(R.color.colorPrimary)
                        .setIcon(R.drawable.inf)
                        .setButtonsColorRes(R.color.colorPrimary)
                        .setTitle("Points")
                        .setCancelable(false)
                        .setMessage("This number showcases the total points you have earned so far. Head over to Settings to check out the Points cheat-sheet.")
                        .setPositiveButton("OKAY", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
        });
        pointsText = (TextView) view.findViewById(R.id.points);
        rankText = (TextView) view.findViewById(R.id.rank);
        shareButton = (ImageView) view.findViewById(R.id.ddd6);
        sharedPrefs = new SharedPrefs(getActivity());
        // One dialog is shared by the scroll loads and all response paths. parseJsonFeed,
        // loadData's handlers and the empty-list check each dismiss it.
        progress = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);
        // Tapping either the picture or the description opens EditProfileActivity.
        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                startActivity(intent);

            }
        });
        desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                startActivity(intent);

            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is built from the stored user name. It is copied to the clipboard and
                // also offered through a share chooser.
                String shareText = "http://share.example/" + new SharedPrefs(getActivity()).GetUName() + "/";
                setClipboard(getActivity(), shareText);
                Toast.makeText(getActivity(), "Profile Link copied", Toast.LENGTH_LONG).show();
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Meme Chat");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out my memes on the Meme Chat App " + shareText);
                startActivity(Intent.createChooser(shareIntent, "Share your profile with friends"));
            }
        });
        emptyView = (ImageView) view.findViewById(R.id.gone);
        refreshButton = (ImageView) view.findViewById(R.id.ddd5);
        listView = (RecyclerView) view.findViewById(R.id.listview);
        // Must stay a LinearLayoutManager, because the scroll listener casts to that class and
        // would throw ClassCastException otherwise.
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        feedItems = new ArrayList<FeedItem>();
        // The adapter holds the same list object, so appending to feedItems and then calling
        // notifyDataSetChanged is enough to show new rows.
        listAdapter = new RecycleAdapter(getActivity(), feedItems);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorHeight(0);
        listView.setAdapter(listAdapter);
        listView.setClickable(true);
        listView.setFocusable(true);
        // Requests page 1; offset already points at page 2.
        loadData(1);
        // Built in code with the MyButton style applied through a ContextThemeWrapper. The height
        // and padding values below are in pixels.
        btnLoadExtra = new Button(new ContextThemeWrapper(getActivity(), R.style.MyButton), null, 0);
        btnLoadExtra.setText("Load More Memes..");
        btnLoadExtra.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        btnLoadExtra.setBackgroundResource(R.drawable.round51);

        btnLoadExtra.setHeight(110);

        btnLoadExtra.setTextColor(Color.WHITE);
        btnLoadExtra.setPadding(10, 5, 5, 10);

        // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size. The
        // cache keeps up to 20 off-screen item views before recycling them.
        listView.setHasFixedSize(true);
        listView.setItemViewCacheSize(20);
        listView.setDrawingCacheEnabled(true);
        listView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // Loads start within five rows of the end. With 20 items, lastVisible 15 gives 15
                // + 5 >= 20, which is true; lastVisible 14 gives 19, which is false.
                boolean endHasBeenReached = lastVisible + 5 >= totalItemCount;
                // The count check stops a load from firing before page 1 has put any rows in the
                // list.
                if (totalItemCount > 0 && endHasBeenReached) {
                    if (isOnline()) {
                        if (!flag_loading) {

                            // The spinner dialog is shown first and then moved to the bottom.
                            // setContentView runs after show(), replacing the dialog's content
                            // with the progressdialog layout.
                            progress.setMessage("");
                            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progress.setIndeterminate(true);
                            progress.show();
                            progress.setCancelable(false);
                            progress.getWindow().setGravity(Gravity.BOTTOM);
                            progress.setContentView(R.layout.progressdialog);
                            // Order matters here. loadData clears flag_loading on entry, so the
                            // flag is set only after the call; reversed, it would be reset and
                            // every further scroll event would queue a duplicate request. With
                            // offset 2, page 2 is requested and offset becomes 3.
                            loadData(offset);
                            offset = offset + 1;
                            flag_loading = true;
                        }
                    }
                }
            }
        });


        btnLoadExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the scroll path, the button does not check flag_loading. When offline, it
                // shows a dialog whose OKAY opens the system settings screen, with request code 0.
                if (isOnline()) {
                    if (hasMoreData) {
                        isPageLoading = true;
                        btnLoadExtra.setText("Loading..");
                        loadData(offset);
                        offset = offset + 1;
                    }
                } else {
                    new LovelyStandardDialog(getActivity())
                            .setTopColorRes(R.color.colorPrimary)
                            .setIcon(R.drawable.inf)
                            .setButtonsColorRes(R.color.colorPrimary)
                            .setTitle("Uh-oh..")
                            .setCancelable(false)
                            .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                            .setPositiveButton("OKAY", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
                                }
                            })
                            .show();
                }
            }
        });
        // Tapping the user name opens ChangeUsername.
        name = (TextView) view.findViewById(R.id.titledp);
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ChangeUsername.class);
                startActivity(intent);

            }
        });
        // Holds the cached profile values. Refresh reads them right after loadData2 is only
        // queued, so values written by that request's response appear on a later refresh or view
        // creation.
        final SharedPrefs ss = new SharedPrefs(getActivity());
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listAdapter.notifyDataSetChanged();
                feedItems.clear();
                btnLoadExtra.setVisibility(View.VISIBLE);
                // A refresh reloads page 1 and resets offset, so later scroll loads start again
                // from page 2.
                offset = 2;
                loadData(1);
                loadData2(1);
                // The picture URL is the base URL plus "sdp/" plus the stored picture name.
                ImageUtil.displayRoundImage(profilePic, BaseUrlFetcher.getBaseUrl() + "sdp/" + ss.getProfilePic(), null);
                desc.setText(StringEscapeUtils.unescapeJava(ss.GetDesc()));
                name.setText("@" + ss.GetUName());
                // getPot must be decimal integer text, or Integer.parseInt throws
                // NumberFormatException. The thresholds change only trailing padding: 50 gives "50
                // pts" plus four spaces, 500 gives two spaces, and 1500 gives none. Values of 1 or
                // less show as "  1 pt" with trailing spaces, and rankText shows the value stored
                // by setisVisible.
                if (Integer.parseInt(ss.getPot()) > 1) {
                    pointsText.setText(ss.getPot() + " pts");
                    rankText.setText("" + new SharedPrefs(getActivity()).getisVisible());
                    if (Integer.parseInt(ss.getPot()) > 10) {
                        pointsText.setText(ss.getPot() + " pts    ");
                        rankText.setText("" + new SharedPrefs(getActivity()).getisVisible());
                    }
                    if (Integer.parseInt(ss.getPot()) > 100) {
                        pointsText.setText(ss.getPot() + " pts  ");
                        rankText.setText("" + new SharedPrefs(getActivity()).getisVisible());
                    }
                    if (Integer.parseInt(ss.getPot()) > 1000) {
                        pointsText.setText(ss.getPot() + " pts");
                        rankText.setText("" + new SharedPrefs(getActivity()).getisVisible());
                    }
                } else {
                    pointsText.setText("  " + ss.getPot() + " pt      ");
                    rankText.setText(" " + new SharedPrefs(getActivity()).getisVisible());
                }
            }
        });

        // Same header formatting as refresh, applied once when the view is created.
        desc.setText(StringEscapeUtils.unescapeJava(ss.GetDesc()));
        if (Integer.parseInt(ss.getPot()) > 1) {
            pointsText.setText(ss.getPot() + " pts");
            rankText.setText("" + new SharedPrefs(getActivity()).getisVisible());
            if (Integer.parseInt(ss.getPot()) > 10) {
                pointsText.setText(ss.getPot() + " pts    ");
                rankText.setText("" + new SharedPrefs(getActivity()).getisVisible());
            }
            if (Integer.parseInt(ss.getPot()) > 100) {
                pointsText.setText(ss.getPot() + " pts  ");
                rankText.setText("" + new SharedPrefs(getActivity()).getisVisible());
            }
            if (Integer.parseInt(ss.getPot()) > 1000) {
                pointsText.setText(ss.getPot() + " pts");
                rankText.setText("" + new SharedPrefs(getActivity()).getisVisible());
            }
        } else {
            pointsText.setText("  " + ss.getPot() + " pt      ");
            rankText.setText(" " + new SharedPrefs(getActivity()).getisVisible());
        }
        Integer.parseInt(ss.getisVisible());
        int points = Integer.parseInt(ss.getPot());
        if (points >= 0 && points <= 9) {
            String pot = "  " + points;
        } else {
            String pot = "" + points;
        }
        name.setText("@" + ss.GetUName());
        // Loads the stored picture into profilePic through ImageUtil.displayRoundImage.
        ImageUtil.displayRoundImage(profilePic, BaseUrlFetcher.getBaseUrl() + "sdp/" + ss.getProfilePic(), null);
    }

    /**
     * API levels below HONEYCOMB use the older text ClipboardManager with setText. Newer levels
     * set a plain-text ClipData labelled "Copied Text" as the primary clip.
     */
    @SuppressWarnings("deprecation")
    private void setClipboard(Context context, String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Returns false when there is no active network and true while the active one is connected or
     * connecting. getActivity must be non-null, so it only works while the fragment is attached.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    /**
     * Sets an icon on tab 0 only, using the first array entry. tabLayout must already hold at
     * least one tab, or getTabAt returns null.
     */
    private void setupTabIcons() {
        int[] tabIcons = {R.drawable.rankp, R.drawable.sisis2, R.drawable.profd};
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
    }

    /**
     * Picasso transformation that crops the bitmap to a centred square and draws it inside a
     * circle of that square's size. Pixels outside the circle are left undrawn.
     */
    public class CircleTransform implements Transformation {

        @Override
        public Bitmap transform(android.graphics.Bitmap source) {
            // For a 300x200 source, size is 200, x is 50 and y is 0, so 50 columns are trimmed
            // from each side.
            int size = Math.min(source.getWidth(), source.getHeight());

            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squaredBitmap = android.graphics.Bitmap.createBitmap(source, x, y, size, size);
            // createBitmap can return the source itself when the crop covers the whole image.
            // Source is recycled only when a new bitmap was made, so squaredBitmap stays usable.
            if (squaredBitmap != source) {
                source.recycle();
            }

            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(size, size, source.getConfig());

            android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
            android.graphics.Paint paint = new android.graphics.Paint();
            android.graphics.BitmapShader shader = new android.graphics.BitmapShader(squaredBitmap,
                    android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);

            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            // The circle has already been drawn into bitmap, so the cropped copy is no longer
            // needed and is freed.
            squaredBitmap.recycle();
            return bitmap;
        }

        @Override
        public String key() {
            // Picasso uses this string in its cache keys, so all instances of this transformation
            // share cached results.
            return "circle";
        }
    }

    /**
     * Requests the profile record for the stored id and passes any non-null response to
     * parseJsonFeed2. Errors are dropped, which leaves flag_loading and the stored profile
     * unchanged.
     */
    private void loadData2(int page2) {
        final SharedPrefs prefs = new SharedPrefs(getActivity());
        String uri;
        if (URL_FEED2.contains("?")) {
            uri = URL_FEED2 + "&uname=" + prefs.GetId();
        } else {
            uri = URL_FEED2 + "&uname=" + prefs.GetId();
        }
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                uri, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // The serialized form {"a":null} means the server returned no record. Only in
                    // that case is emptyView left as it was.
                    if (response.toString().equals("{\"a\":null}")) {
                        parseJsonFeed2(response);
                        flag_loading = false;
                    } else {
                        parseJsonFeed2(response);
                        emptyView.setVisibility(View.GONE);
                        flag_loading = false;
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // The request runs on Volley's queue and its listeners are called on the main thread,
        // which is why they can update views directly.
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Requests one page of the user's memes and appends it to feedItems. The id from SharedPrefs
     * fills both uname and e. On failure the error listener dismisses the progress dialog and
     * clears flag_loading.
     */
    private void loadData(int page) {
        // Clearing the flag here is why the scroll listener sets it only after this call returns.
        flag_loading = false;
        final SharedPrefs prefs = new SharedPrefs(getActivity());
        String uri;
        if (URL_FEED.contains("?")) {
            // URL_FEED contains "?", so this branch is taken. For id 42 and page 3, the URI ends
            // with "&uname=42&e=42&page=3", and it is logged at error level.
            uri = URL_FEED + "&uname=" + prefs.GetId() + "&e=" + prefs.GetId() + "&page=" + page;
            Log.e("Responseeee", "" + uri);
        } else {
            uri = URL_FEED + "?page=" + page + "&uname=" + prefs.GetId() + "&e=" + prefs.GetId();
            Log.e("Responseeee", "" + uri);
        }
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                uri, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // {"a":null} marks the end of the pages. The load-more button is hidden and
                    // the dialog closed, then parseJsonFeed finds no array and shows the empty
                    // image only if the list holds no rows.
                    if (response.toString().equals("{\"a\":null}")) {
                        progress.dismiss();
                        flag_loading = false;
                        btnLoadExtra.setVisibility(View.GONE);
                        parseJsonFeed(response);
                    } else {
                        parseJsonFeed(response);
                        emptyView.setVisibility(View.GONE);
                        flag_loading = false;
                        progress.dismiss();
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing the flag lets the next scroll event try again, and the dismiss stops
                // the spinner from staying on screen.
                progress.dismiss();
                flag_loading = false;
            }
        });
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Each element of "a" holds objects whose values sit under "row". Any missing key throws
     * JSONException, which stops the loop, keeps the items already added and toasts the exception
     * text. Note the mapping: setUrl receives the user id, setProfilePic the meme url and
     * setCoverPic the user's dp.
     */
    private void parseJsonFeed(JSONObject response) {
        try {
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null) {
                if (feedArray.length() > 0) {
                    for (int i = 0; i < feedArray.length(); i++) {
                        item = new FeedItem();
                        JSONObject feedObj = feedArray.getJSONObject(i);
                        JSONObject memes = feedObj.getJSONObject("memes");
                        JSONObject memeRow = memes.getJSONObject("row");
                        memeRow.has("date_created");
                        String mid = memeRow.getString("mid");
                        String url = memeRow.getString("url");
                        String cap = memeRow.getString("cap");
                        memeRow.getString("uname");
                        String width = memeRow.getString("width");
                        String height = memeRow.getString("height");
                        item.setWidth(width);
                        item.setHeight(height);
                        JSONObject date = feedObj.getJSONObject("date");
                        String timeStamp = date.getString("row");
                        JSONObject votes = feedObj.getJSONObject("votes");
                        String voteCount = votes.getString("row");
                        JSONObject adcObj = feedObj.getJSONObject("adc");
                        JSONObject adcRow = adcObj.getJSONObject("row");
                        String adc = adcRow.getString("adc");
                        JSONObject coll = feedObj.getJSONObject("coll");
                        JSONObject collRow = coll.getJSONObject("row");
                        String cnt = collRow.getString("count");
                        item.setGmemb(cnt);
                        JSONObject check = feedObj.getJSONObject("check");
                        String checkRow = check.getString("row");
                        String checkType = check.getString("type");
                        JSONObject userInfo = feedObj.getJSONObject("user_info");
                        JSONObject userRow = userInfo.getJSONObject("row");
                        String uname = userRow.getString("uname");
                        String dp = userRow.getString("dp");
                        String userId = userRow.getString("id");
                        String userDesc = userRow.getString("desc");
                        String points = userRow.getString("points");
                        item.setUrl(userId);
                        item.setDesc(userDesc);
                        item.setPts(points);
                        // An adc of exactly "1" sets check2 to "1"; any other value sets "0".
                        if (adc.equals("1")) {
                            item.setCheck2("1");
                        } else {
                            item.setCheck2("0");
                        }
                        item.setCheck(checkRow);
                        item.setType(checkType);
                        // mid must be decimal integer text. Otherwise Integer.valueOf throws
                        // NumberFormatException, which the JSONException catch below does not
                        // handle.
                        item.setId(Integer.valueOf(mid));
                        item.setStoryTitle(cap);
                        item.setVotes(voteCount);
                        item.setName("@" + uname);
                        item.setProfilePic(url);
                        item.setCoverPic(dp);
                        item.setImge("null");
                        item.setTimeStamp(timeStamp);
                        item.setViewType(1);
                        feedItems.add(item);
                        // The adapter is notified and the dialog dismissed on every pass, so rows
                        // appear as each one is parsed.
                        listAdapter.notifyDataSetChanged();
                        btnLoadExtra.setText("Load More Memes..");
                        progress.dismiss();
                    }
                }
            }
        } catch (JSONException e) {
            Toast.makeText(getActivity(), "" + e, Toast.LENGTH_LONG).show();
        }
        // Runs after a normal parse and after a caught exception alike. An empty list hides the
        // button and shows the empty image.
        if (listAdapter.getItemCount() == 0) {
            btnLoadExtra.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setImageResource(R.drawable.emptyp);
            progress.dismiss();
        }
    }

    /**
     * Copies each element's user fields and collection count into SharedPrefs. If several elements
     * arrive, the last one's values remain. The email is saved through both SaveEmail and setEm,
     * and the count goes through setisVisible, which the header shows in rankText.
     */
    private void parseJsonFeed2(JSONObject response) {
        try {
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null) {
                if (feedArray.length() > 0) {
                    for (int i = 0; i < feedArray.length(); i++) {
                        item = new FeedItem();
                        JSONObject feedObj = feedArray.getJSONObject(i);
                        JSONObject users = feedObj.getJSONObject("user");
                        JSONObject user = users.getJSONObject("row");
                        String id = user.getString("id");
                        String email = user.getString("email");
                        String uname = user.getString("uname");
                        String dp = user.getString("dp");
                        String desc = user.getString("desc");
                        String pot = user.getString("points");
                        JSONObject coll = feedObj.getJSONObject("coll");
                        JSONObject collRow = coll.getJSONObject("row");
                        String count = collRow.getString("count");
                        sharedPrefs.setisVisible(count);
                        sharedPrefs.SaveEmail(email);
                        sharedPrefs.setEm(email);
                        sharedPrefs.SaveId(id);
                        sharedPrefs.SaveUName(uname);
                        sharedPrefs.setProfilePic(dp);
                        sharedPrefs.setDesc(desc);
                        sharedPrefs.setPot(pot);
                    }
                }
            }
        } catch (JSONException e) {
            Toast.makeText(getActivity(), "" + e, Toast.LENGTH_LONG).show();
        }
        // Same empty-list check as parseJsonFeed, without dismissing the progress dialog.
        if (listAdapter.getItemCount() == 0) {
            btnLoadExtra.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setImageResource(R.drawable.emptyp);
        }
    }

    /**
     * Converts the EXIF orientation tag of the file into clockwise degrees: 90, 180 or 270. An
     * unreadable file (its IOException is printed), a missing tag, or any other orientation value
     * such as a flip gives 0.
     */
    public static int getExifOrientation(String filepath) {
        int degree = 0;
        android.media.ExifInterface exif = null;
        try {
            exif = new android.media.ExifInterface(filepath);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;

                    case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;

                    case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
        }
        return degree;
    }
}
