/*
 * Shows the user's groups in a paged RecyclerView, with swipe-to-refresh and loading of further
 * pages on scroll. Page 1 is requested when the view is built. Swipe-to-refresh clears the list
 * and asks for page 1 again, resetting offset to 2. Scrolling close to the end asks for page
 * offset and then increments offset. Each Volley response is parsed into FeedItem rows appended to
 * feedItems, the list the adapter displays. offset and flag_loading are shared between the scroll
 * listener and the response and error handlers, all of which run on the main thread.
 */
package sollaro.com.sis.ProfileSection;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import sollaro.com.sis.AppController;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;

public class TabProfileGroups extends Fragment {

    RecyclerView lView;
    public GroupAdapter_Recycle lAdapter;
    SwipeRefreshLayout swipeRefresh;
    /**
     * flag_loading is set when a scroll-triggered page request is sent and cleared in every
     * response and error path.
     */
    boolean flag_loading;


    /**
     * feedItems is the same list instance given to the adapter, so every change to it must be
     * followed by a notify call.
     */
    private ArrayList<FeedItem> feedItems;
    /**
     * offset is the next page the scroll listener will request. It starts at 2 because perform
     * already loads page 1.
     */
    int offset = 2;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.tab_groups_page_2,viewGroup,false);
        perform(view);
        return view;
    }

    private void perform(View view) {
        lView = (RecyclerView) view.findViewById(R.id.androidList);
        feedItems = new ArrayList<>();
        lAdapter = new GroupAdapter_Recycle(getActivity(), feedItems);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        lView.setLayoutManager(mLayoutManager);
        lView.setAdapter(lAdapter);
        lView.setClickable(true);
        lView.setFocusable(true);

        SharedPrefs sharedPrefs = new SharedPrefs(getActivity());
        // Integer.parseInt throws NumberFormatException if the stored id is not a plain integer.
        getGroups(Integer.parseInt(sharedPrefs.GetId()), 1);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.coomenssla);

        swipeRefresh.setOnRefreshListener(() ->
        {
            if(isOnline())
            {
                // Clearing before the reload keeps the fresh page 1 from being appended after the
                // old rows.
                feedItems.clear();
                lAdapter.notifyDataSetChanged();

                SharedPrefs sharedPrefs1 = new SharedPrefs(getActivity());
                getGroups(Integer.parseInt(sharedPrefs1.GetId()), 1);
                // Resetting here makes the next scroll-triggered load ask for page 2 again.
                offset = 2;
            }
            else
            {
                new CFAlertDialog.Builder(getActivity())
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Uh-oh..")
                        .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                (dialog, which) -> {
                                    // OKAY opens the system Settings screen so the user can turn
                                    // on a connection.
                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                                    dialog.dismiss();
                                })
                        .show();
            }


        });

        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        lView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            public void onScrollStateChanged(RecyclerView a, int state)
            {
                super.onScrollStateChanged(a, state);

            }

            public void onScrolled(RecyclerView list, int dx, int dy)
            {
                // Paging starts five rows before the true end. For example, with 20 items and last
                // visible index 15, 15 + 5 = 20 ≥ 20 triggers a load; at index 14, 19 < 20 does
                // not.
                LinearLayoutManager llm = LinearLayoutManager.class.cast(list.getLayoutManager());
                int totalItemCount = llm.getItemCount();
                int lastVisible = llm.findLastVisibleItemPosition() + 5;
                boolean endHasBeenReached = lastVisible >= totalItemCount;

                // totalItemCount > 0 stops paging before the first page has arrived.
                if (totalItemCount > 0 && endHasBeenReached && isOnline())
                {

                    // flag_loading keeps more than one page request from running at once; the
                    // response and error handlers clear it.
                    if(!flag_loading)
                    {
                        SharedPrefs sharedPrefs1 = new SharedPrefs(getActivity());
                        getGroups(Integer.parseInt(sharedPrefs1.GetId()), offset);
                        // offset moves on as soon as the request is queued. For example, page 2 is
                        // requested and offset becomes 3.
                        offset++;
                        flag_loading = true;
                    }


                }
            }
        });
    }

    public boolean isOnline()
    {
        ConnectivityManager connectivityManager= (ConnectivityManager)getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Requests one page of groups and handles the reply on the main thread through Volley's
     * callbacks. page is the value the error handler uses to roll offset back.
     */
    public void getGroups(int userId, int page)
    {
        // The user id is passed in as "uname".
        String url = "https://backend.example/sis/groups.php?uname="+userId+"&a=1&page="+page+"&b=1&token="+ FirebaseInstanceId.getInstance().getToken();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                response ->
                {
                    if (response != null)
                    {
                        String responseText = response.toString();
                        // contains is used, so a body that contains {"a":null} anywhere is treated
                        // as having no rows. Only the spinner and the flag are reset, and offset
                        // is left as is.
                        if(responseText.contains("{\"a\":null}"))
                        {
                            swipeRefresh.setRefreshing(false);
                            flag_loading=false;
                            if (offset > 2)
                            {
                                flag_loading = false;
                            }
                        }
                        else
                        {

                            // Rows are appended, not replaced. The refresh path has already
                            // emptied the list before asking for page 1.
                            parseGroupsJsonFeed(response);
                            swipeRefresh.setRefreshing(false);
                            flag_loading = false;

                        }
                    }

                }, error -> {
                    // After a failed page above 1, offset is set back to that page so the next
                    // scroll asks for it again. For example, page 3 fails after offset became 4,
                    // so offset returns to 3.
                    Log.e("Error in Comments", ""+ error);
                    swipeRefresh.setRefreshing(false);
                    flag_loading = false;
                    if (page > 1) {
                        offset = page;
                    }
                });

        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Each element must have "id", "group_info.row", "members.row" and "seen.row". A missing key
     * throws inside the loop, which ends parsing and keeps the rows already added.
     */
    private void parseGroupsJsonFeed(JSONObject response)
    {
        FeedItem item;
        try
        {
            JSONArray jsonArray = response.optJSONArray("a");

            if(jsonArray!=null && jsonArray.length()>0)
                for(int i=0;i<jsonArray.length();i++)
                {
                    item = new FeedItem();
                    JSONObject groupJson = jsonArray.getJSONObject(i);
                    // id comes from the element's "id.text" value.
                    String id = "" +groupJson.getJSONObject("id").getString("text");
                    JSONObject groupRow = groupJson.getJSONObject("group_info").getJSONObject("row");

                    String br = groupRow.getString("gid");
                    String name = groupRow.getString("name");
                    String desc = groupRow.getString("desc");
                    String admin = groupRow.getString("admin");
                    String profPic = groupRow.getString("dp");
                    String link = groupRow.getString("link");
                    String type = groupRow.getString("type");

                    // The server's fields map onto FeedItem setters with different names: type to
                    // BattleType, dp to CoverPic, gid to Br, admin to Status, and id to Meme.
                    item.setBattleType(type);
                    item.setName(name);
                    item.setCoverPic(profPic);
                    item.setDesc(desc);
                    item.setBr(br);
                    item.setStatus(admin);
                    item.setLink(link);
                    JSONObject membersRow = groupJson.getJSONObject("members").getJSONObject("row");
                    String membs = membersRow.getString("members");
                    // The member count is shown with a suffix, for example "12" becomes "12
                    // members".
                    item.setMType(membs + " members");
                    item.setMeme(id);


                    JSONObject seenRow = groupJson.getJSONObject("seen").getJSONObject("row");
                    String seen = seenRow.getString("seen");
                    // The "type" from the seen row is a separate value from the group's own "type"
                    // above, and it goes to setMember.
                    String memberType = seenRow.getString("type");
                    item.setMember(memberType);
                    item.setViewType(1);
                    item.setSeen(seen);


                    item.setCommCount("self");

                    feedItems.add(item);
                    // The adapter is notified after each append, so rows parsed before a failing
                    // element still appear.
                    lAdapter.notifyDataSetChanged();
                }
        }
        catch (Exception e)
        {
        }

    }
}
