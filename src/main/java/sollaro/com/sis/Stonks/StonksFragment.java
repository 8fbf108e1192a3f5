/*
 * Shows a ranked list of meme categories with their market price, loaded from the server through a
 * shared StonksViewModel and displayed in a RecyclerView. onActivityCreated wires up the views,
 * shows a blocking progress dialog, requests page 1 and installs the sort button. Each response
 * goes to handleResponse, which hands it to parseItems to build FeedItem rows in the items list
 * that the adapter shows. The sort button cycles through three states read back from its own
 * label: ascending by price, descending by price, then a reload in server order. The fragment also
 * acts as the content of a full screen dialog and keeps that dialog's controller so it can discard
 * it.
 */
package sollaro.com.sis.Stonks;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.franmontiel.fullscreendialog.FullScreenDialogContent;
import com.franmontiel.fullscreendialog.FullScreenDialogController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.Stonks.viewModel.StonksViewModel;

/**
 * Implements FullScreenDialogContent so it can be hosted in a full screen dialog; the controller
 * arrives through onDialogCreated.
 */
public class StonksFragment extends Fragment implements FullScreenDialogContent {

    private RecyclerView recyclerView;
    /**
     * One list is shared by both adapters, so sorting or clearing it changes what either adapter
     * shows.
     */
    private List<FeedItem> items;
    private FeedItem currentItem;
    private SwipeRefreshLayout swipeRefresh;
    private StonksAdapter adapter;
    private TextViewWithImages sortButton;
    /**
     * A new adapter is created on every sort over the same items list; the original adapter is put
     * back when the order returns to the server's.
     */
    private StonksAdapter sortedAdapter;

    /**
     * Shown in onActivityCreated and dismissed by parseItems.
     */
    private ProgressDialog loadingDialog;
    /**
     * Running rank counter for parsed entries; as a field it keeps counting across responses
     * instead of restarting at 1 for each one.
     */
    private int rank = 0;

    // Controller of the hosting full screen dialog
    private FullScreenDialogController fullscreenDialog;

    private LinearLayoutManager layoutManager;
    private boolean loading;
    private String userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_stonks, container, false);
    }

    /**
     * Handles the response of a Stonks request.
     * @param response The response body from a request to the server.
     */
    private void handleResponse(JSONObject response){
        // A null response is ignored, leaving the list and the loading dialog as they were.
        if (response != null){
            loading = false;

            // Parse items returned in JSONObject
            parseItems(response);
        }
    }

    /**
     * This method returns a response from the server for a request for Stonks.
     * If no response is returned then no operation is performed
     * If null is returned by our server then also no body is added to the
     * recycler view
     * @param nextPage fetch the next page
     */
    private void loadPage(int nextPage){
        // Parameters for the request
        Map<String, String> params = new HashMap<>();
        // All four values go to StonksViewModel.loadStonks as strings; page 1 is sent as "1", and
        // the token is read from the MemeKernel singleton at call time.
        params.put("a", "1");
        params.put("page", String.valueOf(nextPage));
        params.put("uname",userId);
        params.put("token", MemeKernel.getInstance().getToken());

        // The view model is scoped to the activity, so calls reuse one StonksViewModel instance;
        // the LiveData is observed with the activity as lifecycle owner, so responses are
        // delivered only while the activity is at least started.
        new ViewModelProvider(getActivity()).get(StonksViewModel.class)
                .loadStonks(params)
                .observe(getActivity(), response -> {
                    handleResponse(response);
                });
    }

    //Comparator that compares to objects to determine which one should be placed first.
    private class AscendingComparator implements Comparator<FeedItem> {
        /**
         * Both point strings are parsed as doubles, so a value that is not a number throws
         * NumberFormatException and aborts Collections.sort.
         */
        @Override
        public int compare(FeedItem object1, FeedItem object2) {


            // Points are compared as numbers, so "9" sorts before "100".
            return Double.compare(Double.parseDouble(object1.getPoints()),
                    Double.parseDouble(object2.getPoints()));

        }
    }

    //Comparator that compares to objects to determine which one should be placed first.
    private class DescendingComparator implements Comparator<FeedItem> {
        @Override
        public int compare(FeedItem object1, FeedItem object2) {


            // The arguments are swapped relative to AscendingComparator, so the highest price
            // comes first: "100" before "9".
            return  Double.compare(Double.parseDouble(object2.getPoints()),
                    Double.parseDouble(object1.getPoints()));

        }
    }

    /**
     * Sets up onClickListeners and listeners for different actions
     */
    private void setupSortButton(){
        // The label's image tag holds the state: "sort" means server order, "asc" means sorted
        // ascending, "desc" means sorted descending. Each click moves one step and rewrites the
        // label so that the next click takes the next branch.
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /*
              Sort Button listener
             */
                if (sortButton.getText().toString().contains("sort")) {
                    // Sorts the shared list in place, so the original adapter sees the same order
                    // if it is reattached.
                    Collections.sort(items,new AscendingComparator());
                    sortedAdapter = new StonksAdapter(getActivity(), items);
                    recyclerView.setAdapter(sortedAdapter);

                    // Ranks are renumbered from 1 after sorting, so the top row always shows rank
                    // 1; for items priced 5, 2 and 9, ascending order gives 2 rank 1, 5 rank 2 and
                    // 9 rank 3.
                    int i = 0;
                    for(FeedItem item : items){
                        item.setPoints(item.getPoints());  // Reset mc on every sort
                        item.setDisplayName(item.getDisplayName());
                        i++;
                        item.setRank(""+i); //Rewrite rank each time.
                    }
                    adapter.notifyDataSetChanged();

                    // The asc tag makes the next click take the descending branch.
                    sortButton.setText(" MC [img src=asc/]");
                } else if (sortButton.getText().toString().contains("asc")) {
                    Collections.sort(items,new DescendingComparator());
                    sortedAdapter = new StonksAdapter(getActivity(), items);
                    recyclerView.setAdapter(sortedAdapter);
                    int i = 0;
                    for(FeedItem  item : items){
                        item.setPoints(item.getPoints());
                        item.setDisplayName(item.getDisplayName());
                        i++;
                        item.setRank(""+i);
                    }
                    adapter.notifyDataSetChanged();
                    sortButton.setText(" MC [img src=desc/]");
                } else if (sortButton.getText().toString().contains("desc")) {
                    // Clearing before the reload stops the server's page 1 from being appended to
                    // the sorted entries; rows come back through handleResponse and parseItems.
                    items.clear();
                    recyclerView.setAdapter(adapter);
                    loadPage(1); //Load items from server again .

                    sortButton.setText(" MC [img src=sort/]");

                }
            }
        });
    }

    /**
     * Sets up onClickListeners and listeners for different actions
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before loadPage because it is sent as the uname parameter.
        userId = ISharedPreferenceUtil.getInstance().getString("userID");

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = (RecyclerView)getView().findViewById(R.id.stonksRecyclerView);
        items = new ArrayList<>();


        // Loading bar setup
        loadingDialog = new ProgressDialog(new ContextThemeWrapper(getActivity(),R.style.FailureDialog));
        loadingDialog.setMessage("Wait up!");
        // Not cancelable, so it stays up until parseItems dismisses it once a response is parsed.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // The adapter wraps the same items list that parseItems fills, so notifyDataSetChanged is
        // enough to show new rows.
        adapter = new StonksAdapter(getActivity(), items);
        sortButton = getView().findViewById(R.id.sortButton);
        // The starting label contains "sort", so the first click sorts ascending.
        sortButton.setText("MC [img src=sort/]");

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefresh);

        // Pulling down does not reload anything: when online it only hides the refresh spinner,
        // and when offline it shows the no-internet dialog.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

            @Override
            public void onRefresh() {
                if (CheckInternet.isConnected((AppCompatActivity) getActivity()))
                    swipeRefresh.setRefreshing(false);
                else
                    CustomDialogBox.showNoInternetDialog((AppCompatActivity) getActivity());
            }
        });

        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Requested before setupSortButton; the list starts empty and fills once the response is
        // parsed.
        loadPage(1);
        setupSortButton();
    }
    //Make the items and submit them to the adapter.
    private void parseItems(JSONObject jsonObject) {

            // optJSONArray returns null when "a" is absent or is not an array, including JSON
            // null, so none of these cases adds a row.
            JSONArray coinArray = jsonObject.optJSONArray("a");

            // A missing or empty "a" array adds nothing.
            if (coinArray != null && coinArray.length() > 0) {
                for (int j = 0; j < coinArray.length(); j++) {
                    // The try sits inside the loop, so an entry missing "cat", "row", "name",
                    // "price" or "status" is skipped and the later entries are still parsed.
                    try {

                    currentItem = new FeedItem();

                    JSONObject coinObj = coinArray.getJSONObject(j);
                    JSONObject categoryObj = coinObj.getJSONObject("cat");
                    JSONObject cat = categoryObj.getJSONObject("row");
                    // Dismissed as soon as an entry has its "cat" and "row" objects present;
                    // otherwise it closes after the loop.
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();

                    // Market price status and name
                    String name = cat.getString("name");
                    String mc = cat.getString("price");
                    String status = cat.getString("status");


                    currentItem.setStatus(status);

                    currentItem.setCategory(name);
                    // Incremented only after the three fields are read, so a skipped entry takes
                    // no rank; for example, the third entry parsed since the fragment was created
                    // gets "3".
                    rank++;
                    // Each known category name picks an image tag that is placed before the name
                    // in the display label. Every branch stores the price as points, sets the rank
                    // and adds the item; names not listed fall to default, which has its own tag.
                    switch (name) {

                        case "Anime":
                            currentItem.setDisplayName(" [img src=avatar/]   "+name);
                            currentItem.setPoints(mc);
                            currentItem.setRank(""+rank);
                            items.add(currentItem);
                            break;

                        case "Cringe":
                            currentItem.setDisplayName(" [img src=crion/]   "+name);
                            currentItem.setPoints(mc);
                            currentItem.setRank(""+rank);

                            items.add(currentItem);
                            break;
                        case "Savage":
                            currentItem.setDisplayName(" [img src=sav/]   "+name);
                            currentItem.setPoints(mc);
                            currentItem.setRank(""+rank);

                            items.add(currentItem);
                            break;
                        case "Dank":
                            currentItem.setDisplayName(" [img src=doge1/]   "+name);
                            currentItem.setPoints(mc);
                            currentItem.setRank(""+rank);
                            items.add(currentItem);
                            break;
                        case "Gaming":
                            currentItem.setDisplayName(" [img src=gam/]   "+name);
                            currentItem.setPoints(mc);
                            currentItem.setRank(""+rank);
                            items.add(currentItem);
                            break;
                        case "Education":
                            currentItem.setDisplayName(" [img src=edu/]   "+name);
                            currentItem.setPoints(mc);
                            currentItem.setRank(""+rank);
                            items.add(currentItem);
                            break;
                        case "Puns":
                            currentItem.setDisplayName(" [img src=smarty/]   "+name);
                            currentItem.setPoints(mc);
                            currentItem.setRank(""+rank);
                            items.add(currentItem);
                            break;
                        case "Shitpost":
                            currentItem.setDisplayName(" [img src=poop/]   "+name);
                            currentItem.setPoints(mc);
                            currentItem.setRank(""+rank);
                            items.add(currentItem);
                            break;
                        case "News":
                            currentItem.setDisplayName(" [img src=newspaper/]   "+name);
                            currentItem.setPoints(mc);
                            currentItem.setRank(""+rank);
                            items.add(currentItem);
                            break;
                        case "NSFW":
                            currentItem.setDisplayName(" [img src=nsfw/]   "+name);
                            currentItem.setPoints(mc);
                            currentItem.setRank(""+rank);
                            items.add(currentItem);
                            break;
                        case "WTF":
                            currentItem.setDisplayName(" [img src=wtf/]   "+name);
                            currentItem.setPoints(mc);
                            currentItem.setRank(""+rank);
                            items.add(currentItem);
                            break;
                        case "Dark humour":
                            currentItem.setDisplayName(" [img src=kok/]   "+name);
                            currentItem.setPoints(mc);
                            currentItem.setRank(""+rank);
                            items.add(currentItem);
                            break;
                        case "Parody":
                            currentItem.setDisplayName(" [img src=pony/]   "+name);
                            currentItem.setPoints(mc);
                            currentItem.setRank(""+rank);
                            items.add(currentItem);
                            break;
                        case "Movies":
                            currentItem.setDisplayName(" [img src=cinema/]   "+name);
                            currentItem.setPoints(mc);
                            currentItem.setRank(""+rank);
                            items.add(currentItem);
                            break;
                        case "Sports":
                            currentItem.setDisplayName(" [img src=sport/]   "+name);
                            currentItem.setPoints(mc);
                            currentItem.setRank(""+rank);
                            items.add(currentItem);
                            break;
                        case "Celebrity":
                            currentItem.setDisplayName(" [img src=celebration/]   "+name);
                            currentItem.setPoints(mc);
                            currentItem.setRank(""+rank);
                            items.add(currentItem);
                            break;
                        case "Politics":
                            currentItem.setDisplayName(" [img src=politics/]   "+name);
                            currentItem.setPoints(mc);
                            currentItem.setRank(""+rank);
                            items.add(currentItem);
                            break;
                        case "Web series":
                            currentItem.setDisplayName(" [img src=asd/]   "+name);
                            currentItem.setPoints(mc);
                            currentItem.setRank(""+rank);
                            items.add(currentItem);
                            break;
                        case "Nostalgia":
                            currentItem.setDisplayName(" [img src=nos/]   "+name);
                            currentItem.setPoints(mc);
                            currentItem.setRank(""+rank);
                            items.add(currentItem);
                            break;
                        case "Wholesome":
                            currentItem.setDisplayName(" [img src=hart/]   "+name);
                            currentItem.setPoints(mc);
                            currentItem.setRank(""+rank);
                            items.add(currentItem);
                            break;
                        default:
                            currentItem.setDisplayName(" [img src=asdasw/]   "+name);
                            currentItem.setPoints(mc);
                            currentItem.setRank(""+rank);
                            items.add(currentItem);
                            adapter.notifyDataSetChanged();
                            break;

                    }
                    // Notified after each entry so rows appear while the loop runs.
                    adapter.notifyDataSetChanged();
                    } catch (JSONException e) {e.printStackTrace();}
                }
            }
            // Covers a response with no entries, or one where every entry failed, so the blocking
            // dialog does not stay up after a response is parsed.
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();

    }

    @Override
    public void onDialogCreated(FullScreenDialogController dialog) {
        // Stored so onDiscardClick can close the dialog.
        this.fullscreenDialog = dialog;
    }

    @Override
    public boolean onConfirmClick(FullScreenDialogController dialog) {
        // Confirm takes no other action; true is returned unconditionally.
        return true;
    }

    @Override
    public boolean onDiscardClick(FullScreenDialogController dialog) {
        // Relies on onDialogCreated having been called first; otherwise the controller field is still null.
        fullscreenDialog.discard();
        return true;
    }
}
