/*
 * Shows a list of categories with prices that it fetches as JSON, inside a fragment that also
 * serves as full-screen dialog content. onActivityCreated shows a progress dialog that cannot be
 * cancelled, attaches a FeedStonkAdapter to feedItems and calls loadData(1). The Volley response
 * goes to parseJsonFeed, which turns each entry under "a" into a FeedItem, appends it and notifies
 * the adapters. The sort button keeps its state in its own text and moves through three steps:
 * ascending by price, descending by price, then clearing and reloading. Every adapter made here
 * wraps the same feedItems list, so sorting or clearing it shows up in whichever adapter is
 * attached.
 */
package sollaro.com.sis.Stonks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.franmontiel.fullscreendialog.FullScreenDialogContent;
import com.franmontiel.fullscreendialog.FullScreenDialogController;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppController;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;
import sollaro.com.sis.AppUtils.TextViewWithImages;

public class Stonks extends Fragment implements FullScreenDialogContent {


    public static final String RESULT_FULL_NAME = "RESULT_FULL_NAME";
    public static final String EXTRA_NAME = "EXTRA_NAME";
    private EditText surname;
    Button     btnLoadExtra;
    private FullScreenDialogController dialogController;
    String uname, name;
    private List<FeedItem> feedItems;
    private FeedStonkAdapter listAdapter,sortedAdapter;
    private ListView listView;
    SharedPrefs sharedPrefs;
    ProgressDialog progress;
    boolean hasMoreData = true;
    boolean doubleBackToExitPressedOnce = false;
    boolean isPageLoading = false;
    private String URL_FEED = "https://api.example/stonks.php?a=1";
    FloatingActionButton fab;
    SwipeRefreshLayout swipeRefresh;
    FeedItem item;
    TextView statusText;
    boolean flag_loading;
    TextViewWithImages sortButton;
    Toolbar mToolbar;
    TabLayout tabLayout;
    int offset = 2;
    SearchView searchView;
    /**
     * Goes up once for each parsed entry and is never reset here, so ranks keep counting across
     * loads; ten entries and then a reload from the sort button give ranks 11 to 20.
     */
    int rankCounter;
    private int[] tabIcons = {
            R.drawable.rankpp,
            R.drawable.sisis2,
            R.drawable.profd};

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.surname_fragment, container, false);
    }

    @Override
    public void onDialogCreated(FullScreenDialogController dialogController) {
        // Kept for onDiscardClick, which uses this stored controller rather than its own argument.
        this.dialogController = dialogController;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so getView() is non-null for the lookups below.
        super.onActivityCreated(savedInstanceState);

        sharedPrefs = new SharedPrefs(getActivity());
        listView = (ListView) getView().findViewById(R.id.lvScribee);
        feedItems = new ArrayList<FeedItem>();
        // Not cancelable, so it stays until parseJsonFeed receives a response or the request
        // fails.
        progress = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle1);
        progress.setMessage("Wait up!");
        progress.setCancelable(false);
        progress.show();
        statusText = (TextView) getView().findViewById(R.id.textView9);
        fab = (FloatingActionButton) getView().findViewById(R.id.fab);
        // The adapter gets a reference to feedItems, not a copy, so parseJsonFeed fills it by
        // appending to the list.
        listAdapter = new FeedStonkAdapter(getActivity(), feedItems);
        sortButton = (TextViewWithImages) getView().findViewById(R.id.sort);
        // The word "sort" in this text selects the first branch of the click handler; the [img
        // src=.../] part is drawn as an icon by TextViewWithImages.
        sortButton.setText("MC [img src=sort/]");
        listView.setAdapter(listAdapter);
        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.activity_main_swipe_refresh_layoutqaqq);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // When online, the handler only stops the spinner and does not reload; when
                // offline, setRefreshing is not called, so the indicator keeps spinning while the
                // dialog is shown.
                if (isOnline()) {
                    swipeRefresh.setRefreshing(false);
                } else {
                    new CFAlertDialog.Builder(getActivity())
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                            .setTitle("Uh-oh..")
                            .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                            .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                // Opens the system settings screen so the user can turn on a
                                // connection, then closes the sheet.
                                startActivity(new Intent(Settings.ACTION_SETTINGS));
                                dialog.dismiss();
                            })
                            .show();
                }

            }
        });
        // Setting up the refresh control and defining the colors of the spinning dots
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
        // Only page 1 is ever requested here; the progress dialog shown above stays until
        // parseJsonFeed or the error listener closes it.
        loadData(1);
        sortButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The state is read from the button text and checked in order: "sort" means
                // unsorted, "asc" means ascending is shown, and "desc" means descending is shown.
                // None of these words is contained in another, so exactly one branch runs for each
                // label.
                if (sortButton.getText().toString().contains("sort")) {
                    // Sorts in place, so listAdapter, sortedAdapter and the reload path all share
                    // the same list.
                    Collections.sort(feedItems, new CustomComparator());

                    // The new adapter wraps the same list that was just sorted, so it shows the
                    // new order as soon as it is attached.
                    sortedAdapter = new FeedStonkAdapter(getActivity(), feedItems);
                    listView.setAdapter(sortedAdapter);
                    // Renumbers ranks 1 to n in the new order; prices 300, 50 and 120 sort to 50,
                    // 120 and 300 with ranks 1, 2 and 3. The setPts and setName calls write back
                    // the same values.
                    int i = 0;
                    for (FeedItem item : feedItems) {
                        item.setPts(item.getPts());
                        item.setName(item.getName());
                        i++;
                        item.setRank(i + "");
                    }
                    // Goes to the original adapter even though sortedAdapter is now attached; the
                    // new adapter was created after the sort and already sees the reordered list.
                    listAdapter.notifyDataSetChanged();
                    // The next tap reads "asc" and switches to descending order.
                    sortButton.setText(" MC [img src=asc/]");
                } else if (sortButton.getText().toString().contains("asc")) {
                    // Same steps as the ascending branch with the reversed comparator, so 300, 50
                    // and 120 become 300, 120 and 50 with ranks 1, 2 and 3.
                    Collections.sort(feedItems, new CustomComparator2());
                    sortedAdapter = new FeedStonkAdapter(getActivity(), feedItems);
                    listView.setAdapter(sortedAdapter);
                    int i = 0;
                    for (FeedItem item : feedItems) {
                        item.setPts(item.getPts());
                        item.setName(item.getName());
                        i++;
                        item.setRank(i + "");
                    }
                    listAdapter.notifyDataSetChanged();
                    sortButton.setText(" MC [img src=desc/]");
                } else if (sortButton.getText().toString().contains("desc")) {
                    // Empties the shared list before the reload; sortedAdapter was set in an
                    // earlier branch and is still attached, so the list shows empty until the new
                    // entries arrive and are appended to the same list.
                    feedItems.clear();
                    if (sortedAdapter != null)
                        sortedAdapter.notifyDataSetChanged();
                    loadData(1);
                    // Back to the first label, so the cycle starts again with ascending.
                    sortButton.setText(" MC [img src=sort/]");
                }
            }

        });
    }





    /**
     * Ascending by price as a number, so "20" sorts before "100".
     */
    private class CustomComparator implements Comparator<FeedItem> {
        @Override
        public int compare(FeedItem o1, FeedItem o2) {
            // Compares prices as numbers; a price that Double.parseDouble cannot read throws
            // NumberFormatException, which leaves the click handler, since nothing catches it.
            return Double.compare(Double.parseDouble(o1.getPts()), Double.parseDouble(o2.getPts()));
        }
    }

    /**
     * Reverse of CustomComparator, with the same numeric ordering.
     */
    private class CustomComparator2 implements Comparator<FeedItem> {
        @Override
        public int compare(FeedItem o1, FeedItem o2) {
            // The arguments are swapped relative to CustomComparator, which gives descending
            // order.
            return Double.compare(Double.parseDouble(o2.getPts()), Double.parseDouble(o1.getPts()));
        }
    }

    private void loadData(int page){
        String feedUrl;
        // The base URL already holds a query string, so this branch adds the user id, page and
        // push token with "&". The other branch starts the query with "?" instead.
        if (URL_FEED.contains("?"))
            feedUrl = URL_FEED + "&uname=" + sharedPrefs.GetId() + "&page=" + page + "&token=" + FirebaseInstanceId.getInstance().getToken();
        else
            feedUrl = URL_FEED + "?page=" + page + "&uname=" + sharedPrefs.GetId()  + "&token=" + FirebaseInstanceId.getInstance().getToken();

        // Creating volley request obj
        JsonObjectRequest feedReq = new JsonObjectRequest(Request.Method.GET,
                feedUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Both branches clear the loading flag and parse. The {"a":null} body
                        // reaches parseJsonFeed as well, where the null array closes the progress
                        // dialog and returns.
                        if (response != null) {
                            if(response.toString().equals("{\"a\":null}")){
                                flag_loading = false;
                                parseJsonFeed(response);
                            }else{
                                flag_loading = false;
                                parseJsonFeed(response);
                            }}

                    }
                }, new Response.ErrorListener() {

            // On error the progress dialog is closed and a short message is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
                // Closes the dialog so the screen does not stay blocked after a failed request.
                if (progress.isShowing())
                    progress.dismiss();
                // The callback can arrive after the fragment has detached, when getActivity()
                // returns null, so the toast is shown only while attached.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Couldn't load the list. Try again!", Toast.LENGTH_SHORT).show();
            }
        });

        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(feedReq);
    }

    private void parseJsonFeed(JSONObject response) {
        try {

            // optJSONArray returns null instead of throwing when "a" is missing or is not an
            // array.
            JSONArray feedArray = response.optJSONArray("a");
            // The dialog is closed before any parsing, so an empty, null or malformed feed still
            // unblocks the screen.
            if (progress.isShowing())
                progress.dismiss();
            if(feedArray == null)
                return;
            // Each entry must have the shape {"cat":{"row":{"name","price","status"}}}. A missing
            // key throws JSONException, which the empty catch below swallows; this ends the loop
            // and keeps the entries added before it.
            if (feedArray.length() > 0) {
                for (int i = 0; i < feedArray.length(); i++) {
                    // Reassigns the field item each time, so a new FeedItem object goes into the
                    // list for each entry.
                    item = new FeedItem();
                    JSONObject fObj = feedArray.getJSONObject(i);
                    JSONObject categoryObj = fObj.getJSONObject("cat");

                    JSONObject feedObj = categoryObj.getJSONObject("row");
                    if (progress.isShowing())
                        progress.dismiss();

                    String catname = feedObj.getString("name");
                    String pts = feedObj.getString("price");
                    String status = feedObj.getString("status");
                    item.setStatus(status);
                    // The plain name goes into desc, which the adapter encodes for the activity
                    // extra and puts into its toast.
                    item.setDesc(catname);
                    // The counter goes up before the switch, so the first entry ever parsed gets
                    // rank 1.
                    rankCounter++;
                    // Each known category name gets its own icon tag in front of the name, so
                    // "Gaming" is displayed as " [img src=gam/]   Gaming". Matching is exact and
                    // case-sensitive; any other name gets the default tag.
                    switch (catname) {
                        case "Dank":
                            item.setName(" [img src=doge1/]   " + catname);
                            item.setPts(pts);
                            item.setRank(rankCounter + "");
                            feedItems.add(item);
                            break;
                        case "Anime":
                            item.setName(" [img src=an/]   " + catname);
                            item.setPts(pts);
                            item.setRank(rankCounter + "");
                            feedItems.add(item);
                            break;
                        case "NSFW":
                            item.setName(" [img src=nsfw/]   " + catname);
                            item.setPts(pts);
                            item.setRank(rankCounter + "");
                            feedItems.add(item);
                            break;
                        case "News":
                            item.setName(" [img src=newspaper/]   " + catname);
                            item.setPts(pts);
                            item.setRank(rankCounter + "");
                            feedItems.add(item);
                            break;
                        case "Shitpost":
                            item.setName(" [img src=poop/]   " + catname);
                            item.setPts(pts);
                            item.setRank(rankCounter + "");
                            feedItems.add(item);
                            break;
                        case "Education":
                            item.setName(" [img src=edu/]   " + catname);
                            item.setPts(pts);
                            item.setRank(rankCounter + "");
                            feedItems.add(item);
                            break;
                        case "Puns":
                            item.setName(" [img src=smarty/]   " + catname);
                            item.setPts(pts);
                            item.setRank(rankCounter + "");
                            feedItems.add(item);
                            break;
                        case "Gaming":
                            item.setName(" [img src=gam/]   " + catname);
                            item.setPts(pts);
                            item.setRank(rankCounter + "");
                            feedItems.add(item);
                            break;
                        case "Web series":
                            item.setName(" [img src=asd/]   " + catname);
                            item.setPts(pts);
                            item.setRank(rankCounter + "");
                            feedItems.add(item);
                            break;
                        case "Cringe":
                            item.setName(" [img src=crion/]   " + catname);
                            item.setPts(pts);
                            item.setRank(rankCounter + "");
                            feedItems.add(item);
                            break;
                        case "Savage":
                            item.setName(" [img src=sav/]   " + catname);
                            item.setPts(pts);
                            item.setRank(rankCounter + "");
                            feedItems.add(item);
                            break;
                        case "Dark humour":
                            item.setName(" [img src=kok/]   " + catname);
                            item.setPts(pts);
                            item.setRank(rankCounter + "");
                            feedItems.add(item);
                            break;
                        case "WTF":
                            item.setName(" [img src=wtf/]   " + catname);
                            item.setPts(pts);
                            item.setRank(rankCounter + "");
                            feedItems.add(item);
                            break;
                        case "Parody":
                            item.setName(" [img src=pony/]   " + catname);
                            item.setPts(pts);
                            item.setRank(rankCounter + "");
                            feedItems.add(item);
                            break;
                        case "Movies":
                            item.setName(" [img src=cinema/]   " + catname);
                            item.setPts(pts);
                            item.setRank(rankCounter + "");
                            feedItems.add(item);
                            break;
                        case "Sports":
                            item.setName(" [img src=sport/]   " + catname);
                            item.setPts(pts);
                            item.setRank(rankCounter + "");
                            feedItems.add(item);
                            break;
                        case "Celebrity":
                            item.setName(" [img src=celebration/]   " + catname);
                            item.setPts(pts);
                            item.setRank(rankCounter + "");
                            feedItems.add(item);
                            break;
                        case "Politics":
                            item.setName(" [img src=politics/]   " + catname);
                            item.setPts(pts);
                            item.setRank(rankCounter + "");
                            feedItems.add(item);
                            break;
                        case "Nostalgia":
                            item.setName(" [img src=nos/]   " + catname);
                            item.setPts(pts);
                            item.setRank(rankCounter + "");
                            feedItems.add(item);
                            break;
                        case "Wholesome":
                            item.setName(" [img src=hart/]   " + catname);
                            item.setPts(pts);
                            item.setRank(rankCounter + "");
                            feedItems.add(item);
                            break;
                        default:
                            item.setName(" [img src=asdasw/]   " + catname);
                            item.setPts(pts);
                            item.setRank(rankCounter + "");
                            feedItems.add(item);
                            break;
                    }
                    // Called after each appended entry, not once after the loop. Both adapters
                    // wrap the same list, so the one that is attached redraws either way.
                    listAdapter.notifyDataSetChanged();
                    if (sortedAdapter != null)
                        sortedAdapter.notifyDataSetChanged();


                }
            }

        } catch (JSONException e) {
        }
    }
    /**
     * Not called in the shown code. It compares "price" as strings in ascending text order, and an
     * entry without "price" leaves leftPrice null and throws a NullPointerException at compareTo.
     */
    public static JSONArray sortJsonArray(JSONArray array) throws JSONException {
        List<JSONObject> jsons = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            // Copies the objects into a List so that Collections.sort can order them.
            jsons.add(array.getJSONObject(i));
        }
        Collections.sort(jsons, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject lhs, JSONObject rhs) {
                String leftPrice = null, rightPrice = null;
                try {
                    leftPrice = lhs.getString("price");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    rightPrice = rhs.getString("price");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return leftPrice.compareTo(rightPrice);
            }
        });
        // Builds a new array in the sorted order; the input array keeps its original order.
        return new JSONArray(jsons);
    }

    public boolean isOnline() {
        // Uses getActivity(), so this must only run while the fragment is attached, as it does
        // from the refresh listener.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    @Override
    public boolean onDiscardClick(FullScreenDialogController controller) {
        // Discards through the controller stored in onDialogCreated and reports the click as
        // handled.
        dialogController.discard();
        return true;
    }

    @Override
    public boolean onConfirmClick(FullScreenDialogController controller) {
        // Confirms without reading any input or setting a result.
        return true;
    }
}
