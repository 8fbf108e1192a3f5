/*
 * Shows the signed-in user's notifications in a list, loaded page by page from a web API through
 * Volley and parsed into FeedItem objects kept in one shared list. A bottom sheet picks the feed.
 * It is either a typed notification feed (All, Groups, Mentions, Comments, Votes, Follow, Rewards)
 * shown through listAdapter, or announcements shown through announcementAdapter over the same
 * list. Each choice clears the list, sets offset to 2 and requests page 1. Scrolling to the end
 * requests page offset and then increments it, guarded by flag_loading. The fields current, stat,
 * status and offset carry the selected feed between the chooser, the scroll listener, the refresh
 * listener and the network callbacks.
 */
package sollaro.com.sis.Notifications;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import lib.kingja.switchbutton.SwitchMultiButton;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppController;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;

/**
 * All listeners and list state are set up in perform, which runs from onCreateView, so they are
 * rebuilt each time the fragment's view is created.
 */
public class Notifications extends Fragment {

    MultiAutoCompleteTextView commentED;


    private SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Backing list shared by both adapters. The parse methods append to it, and the chooser and
     * refresh handlers clear it, so whichever adapter is attached shows the same items.
     */
    private List<FeedItem> feedItems;

    //Listviews
    ListView commentListView;

    //Adapters
    FeedNotificationsAdapter listAdapter;
    /**
     * Stays null until the announcements option is chosen, and is replaced by a new instance each
     * time that option is picked.
     */
    FeedNotificationsAdapter2 announcementAdapter;

    //Progess dialog
    ProgressDialog progress;
    AppCompatButton notifchoose;
    /**
     * Type name sent as the type query parameter for the typed feed. Scroll and refresh reuse it
     * so later pages stay in the chosen category. It starts as All to match the first load made in
     * perform.
     */
    String current = "All";
    /**
     * Next page number to request when scrolling. Page 1 is always fetched directly by a chooser
     * or a refresh, so offset is reset to 2. For example, the first scroll fetch asks for page 2
     * and leaves offset at 3.
     */
    int offset = 2;


    int userId;
    /**
     * Holds "0" while a typed feed is shown and "1" for announcements. The refresh listener
     * reloads only for "0" and otherwise just stops the spinner.
     */
    String status = "0";

    Toolbar mToolbar;
SwitchMultiButton switchButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Lets this fragment add items to the host activity's options menu.
        setHasOptionsMenu(true);
        super.onViewCreated(view, savedInstanceState);
    }

    ImageView imageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Apart from the toolbar, the views perform looks up and uses (chooser button, list, swipe
        // layout) are dereferenced without null checks, so this layout must contain those ids.
        View rootView = inflater.inflate(R.layout.activity_notifications_new_ui, container, false);

        perform(rootView);
        return rootView;
    }

    private void perform(View view) {
        // Reads the flag stored under isDarkModeOn in the mode preferences. It defaults to false
        // when unset.
        SharedPreferences prefs = getActivity().getSharedPreferences("sharedPrefsModes", Context.MODE_PRIVATE);
        boolean darkMode = prefs.getBoolean("isDarkModeOn", false);



        // The toolbar is optional in the layout. When present it becomes the support action bar
        // with an empty title, which requires the host to be an AppCompatActivity for the casts to
        // succeed.
        Toolbar toolbar = (Toolbar)view. findViewById(R.id.toolbar);
        if (toolbar != null) {


            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            if(darkMode) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");

            }
            else{
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");

            }
        }
        if (toolbar != null) {


            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            if(darkMode) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");

            }
            else{
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");

            }
        }
        imageView = (ImageView)view. findViewById(R.id.imageviewdd);
        commentED = (MultiAutoCompleteTextView) view.findViewById(R.id.commentEdTxt);
        notifchoose=view.findViewById(R.id.notif_chooser);

        // A new list is created on each view creation, so items from an earlier view are not
        // carried into this one.
        feedItems = new ArrayList<FeedItem>();

        commentListView = (ListView) view.findViewById(R.id.commentsList);


        // listAdapter is attached first, so the initial All feed renders through it.
        listAdapter = new FeedNotificationsAdapter(getActivity(), feedItems);
        progress = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);

        commentListView.setAdapter(listAdapter);


           // Initial load: page 1 of the All feed is requested here, matching current's starting
           // value, so scroll paging continues from page 2.
           offset = 2;
            getComments(userId, 1,"All");


        SharedPrefs sharedPref = new SharedPrefs(getActivity());
        // The stored id is parsed as a decimal integer. Integer.parseInt throws
        // NumberFormatException if the stored value is not one.
        userId = Integer.parseInt(sharedPref.GetId());
         // Opens a bottom sheet with one row per feed. Each typed-feed row follows the same steps:
         // set the button label, reattach listAdapter, clear and notify, reset offset to 2, store
         // current, request page 1 of that type, then close the sheet.
         notifchoose.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // A new dialog and sheet view are inflated on every tap, so the row listeners
                 // below belong to this sheet only.
                 BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
                 View sheetView = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_dialog_notifications, null);

                 mBottomSheetDialog.setContentView(sheetView);


                 mBottomSheetDialog.show();

                 LinearLayout allRow=sheetView.findViewById(R.id.all_notif);
                 LinearLayout groupRow=sheetView.findViewById(R.id.group_notif);
                 LinearLayout mentionRow=sheetView.findViewById(R.id.mention_notif);
                 LinearLayout commentRow=sheetView.findViewById(R.id.comment_notif);
                 LinearLayout voteRow=sheetView.findViewById(R.id.vote_notif);
                 LinearLayout followRow=sheetView.findViewById(R.id.follow_notif);
                 LinearLayout rewardRow=sheetView.findViewById(R.id.reward_notif);
                 LinearLayout announcementRow=sheetView.findViewById(R.id.reward_announcement);

                 allRow.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {


                         // Reattaching listAdapter switches the view back from the announcements
                         // adapter. The list is cleared and the adapter notified before the new
                         // page is requested.
                         commentListView.setAdapter(listAdapter);

                         feedItems.clear();
                         listAdapter.notifyDataSetChanged();


                         offset=2;
                         getComments( userId, 1,"All");

                             notifchoose.setText("ALL ACTIVTIES  ⬇️");
                         current="All";

                        mBottomSheetDialog.cancel();
                     }
                 });

                 groupRow.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         notifchoose.setText("GROUPS  ⬇️");

                         commentListView.setAdapter(listAdapter);

                         feedItems.clear();
                         listAdapter.notifyDataSetChanged();
                         offset=2;
                         // The string stored in current is exactly the type value sent to the
                         // server by this and every later scroll or refresh request.
                         current="Groups";
                         getComments( userId, 1,"Groups");

                                 mBottomSheetDialog.cancel();

                     }
                 });
                 mentionRow.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         notifchoose.setText("MENTIONS  ⬇️");
                         commentListView.setAdapter(listAdapter);

                         feedItems.clear();
                         listAdapter.notifyDataSetChanged();
                         offset=2;
                         current="Mentions";
                         getComments(userId, 1,"Mentions");
                                 mBottomSheetDialog.cancel();


                     }
                 });
                 commentRow.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         notifchoose.setText("COMMENTS  ⬇️");
                         commentListView.setAdapter(listAdapter);

                         feedItems.clear();
                         listAdapter.notifyDataSetChanged();
                         offset=2;
                         current="Comments";
                         getComments( userId, 1,"Comments");
                                 mBottomSheetDialog.cancel();


                     }
                 });
                 voteRow.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         notifchoose.setText("VOTES  ⬇️");
                         commentListView.setAdapter(listAdapter);

                         feedItems.clear();
                         listAdapter.notifyDataSetChanged();
                         current="Votes";
                         offset=2;
                         getComments( userId, 1,"Votes");

                                 mBottomSheetDialog.cancel();


                     }
                 });
                 followRow.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         notifchoose.setText("FOLLOWS  ⬇️");

                         commentListView.setAdapter(listAdapter);

                         feedItems.clear();
                         listAdapter.notifyDataSetChanged();

                         // The label reads FOLLOWS, but the type sent is Follow. Requests use
                         // current's value, not the label text.
                         current="Follow";
                         offset=2;
                         getComments( userId, 1,"Follow");


                                 mBottomSheetDialog.cancel();


                     }
                 });
                 rewardRow.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         notifchoose.setText("REWARDS  ⬇️");

                         commentListView.setAdapter(listAdapter);

                         feedItems.clear();
                         listAdapter.notifyDataSetChanged();
                         offset=2;
                         current="Rewards";
                         // Of the typed rows, only Rewards shows a short Loading toast before
                         // requesting its first page.
                         Toast.makeText(getActivity(),"Loading..",Toast.LENGTH_SHORT).show();

                         getComments( userId, 1,"Rewards");


                                 mBottomSheetDialog.cancel();


                     }
                 });
                 announcementRow.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         notifchoose.setText("ANNOUNCEMENTS  ⬇️");
                         // The list is emptied before the new adapter is created, so that adapter
                         // starts over an empty list.
                         feedItems.clear();

                         // A new adapter is built over the same feedItems list every time this
                         // option is chosen. Other options switch the view back to listAdapter,
                         // and getComments sets status back to "0" and stat to 0.
                         announcementAdapter = new FeedNotificationsAdapter2(getActivity(), feedItems);
                         commentListView.setAdapter(announcementAdapter);
                         getAnnouncements( userId, 1);
                         // These flags are set only after getAnnouncements has been queued. The
                         // response arrives later on the main thread, so the order does not affect
                         // which page is fetched.
                         status="1";
                         offset=2;
                         stat=1;
                         mBottomSheetDialog.cancel();
                     }
                 });
             }
         });





        // Endless-scroll trigger: a page is requested when the last visible row reaches the list's
        // end. For example, firstVisibleItem 10 and visibleItemCount 8 give lastInScreen 18, and
        // with totalItemCount 18 a load is attempted.
        commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // What is the bottom item that is visible
                int lastInScreen = firstVisibleItem + visibleItemCount;

                // Is the bottom item visible & not loading more already ? Load more !
                if ((lastInScreen >= totalItemCount)) {

                    // With no adapter attached there is nothing to page, so no request is made.
                    if (commentListView.getAdapter() == null) {
                        return;

                    }

                    // An empty list also stops here, for instance right after a chooser has
                    // cleared it while page 1 is still loading. Paging therefore waits until the
                    // first page has added items.
                    if (commentListView.getAdapter().getCount() == 0) {
                        return;

                    }
                    // flag_loading is the only guard against duplicate page requests while
                    // scrolling. It is set once a request is queued and cleared when the
                    // request answers or fails.
                    if (isOnline() == true && !flag_loading) {
                        // stat picks the feed to page through: 0 is the typed notification feed
                        // and 1 is announcements. The announcements option sets it to 1, and
                        // getComments sets it back to 0.
                        if(stat==0) {
                            // offset is passed before it is incremented, so successive scrolls ask
                            // for pages 2, 3, 4 and so on of the current type.
                            getComments(1, offset,current);
                            offset++;
                            flag_loading = true;
                        }
                        if(stat==1) {


                            // Announcement paging shares the same offset counter and flag_loading
                            // guard as the typed feed.
                            getAnnouncements(1, offset);
                            offset++;
                            flag_loading = true;
                        }

                    }


                }
            }
        });
        // The swipe layout is looked up here because both network callbacks stop its spinner.
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.coomenssla);
        // Set on refresh listener for swipe refresh
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                // Refresh acts only while online. Offline, a bottom-sheet alert offers to open the
                // system settings.
                if (isOnline()) {
                // For a typed feed, page 1 of current is reloaded. Setting offset to 2 after the
                // call is harmless because the response arrives later.
                if(status.equals("0")) {


                    // The list is cleared and the adapter notified before the first page is
                    // reloaded.
                    feedItems.clear();
                    listAdapter.notifyDataSetChanged();
                    getComments(userId, 1,current);
                    offset=2;
                }
                        // Announcements are not reloaded by a pull. The spinner is simply stopped
                        // so it does not keep spinning.
                        if(status.equals("1")){
                            swipeRefreshLayout.setRefreshing (false);

                        }


                } else {
                    CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getActivity())
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                            .setTitle("Uh-oh..")
                            .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                            .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {

                                // Opens the device's settings screen so the user can turn on a
                                // connection.
                                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);

                                dialog.dismiss();
                            });
                    builder.show();
                }

            }
        });

        // Scheme colors for animation
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
    }

    /**
     * Set to true when a scroll request is queued, and cleared when any request answers or fails.
     * Chooser and refresh loads do not set it, but their responses still clear it.
     */
    boolean flag_loading;

    // check network connection
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online, so a request may be queued before
        // the connection is fully up.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * 0 while a typed feed is paged and 1 for announcements. The scroll listener reads it to
     * decide which request to make.
     */
    int stat;

    /**
     * Requests one page of announcements as a GET, with the stored user id and the Firebase
     * instance token in the query string. Items are appended to feedItems through
     * parseAnnouncementJsonFeed. Unlike getComments, it does not change status or stat, so the
     * announcements option sets them itself.
     */
    public void getAnnouncements(int uname, final int page) {

        String url;


        SharedPrefs sharedPref = new SharedPrefs(getActivity());
        String GroupId = sharedPref.GetId();
        // page is 1-based. Page 1 comes from the announcements option, and later pages come from
        // offset in the scroll listener.
        url = BaseUrlFetcher.getApiBaseUrl() + "announcements.php?uname=" + GroupId + "&a=1&page=" + page + "&token=" + FirebaseInstanceId.getInstance().getToken();

        JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Parsing json object response
                // response will be a json object
                if (response != null) {
                    // The end of the data is detected by the literal text {"a":null} in the
                    // serialized response rather than by parsing. Any other body, even one with no
                    // a array, goes to the parser.
                    if (response.toString().contains("{\"a\":null}")) {
                        int currentOffset = offset;

                        flag_loading = false;
                        swipeRefreshLayout.setRefreshing (false);


                    }

                    else {
                        parseAnnouncementJsonFeed(response);
                        // The spinner is stopped and the loading flag cleared whether or not the
                        // page yielded any items.
                        swipeRefreshLayout.setRefreshing(false);
                        flag_loading = false;
                    }
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                flag_loading = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(movieReq);


    }

    /**
     * Requests one page of the typed notification feed for the given type. It first sets status to
     * "0" and stat to 0, which switches refresh and scroll handling back to the typed feed,
     * whichever caller made the request.
     */
    public void getComments(int uname, final int page,String type) {

        String url;
        status = "0";
        stat = 0;


        SharedPrefs sharedPref = new SharedPrefs(getActivity());
        String GroupId = sharedPref.GetId();
        // type is inserted as given. For example, Groups on the first page yields the query part
        // type=Groups&a=1&page=1 before the token.
        url = BaseUrlFetcher.getApiBaseUrl() + "notifications.php?uname=" + GroupId + "&type=" + type + "&a=1&page=" + page + "&token=" + FirebaseInstanceId.getInstance().getToken();

        JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Parsing json object response
                // response will be a json object
                if (response != null) {
                    // This check works the same way as the one in getAnnouncements. Reaching the end
                    // only clears the loading flag; later scrolls keep requesting higher pages,
                    // and each gets back the same empty marker.
                    if (response.toString().contains("{\"a\":null}")) {
                        int currentOffset = offset;

                        flag_loading = false;
                        swipeRefreshLayout.setRefreshing (false);


                    }

                    else {
                        parseCommentJsonFeed(response);
                        swipeRefreshLayout.setRefreshing(false);
                        flag_loading = false;
                    }
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only clears the loading flag and spinner, leaving the current
                // list unchanged.
                flag_loading = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(movieReq);


    }


    /**
     * Parsing json reponse and passing the data to feed view list adapter
     */
    private void parseAnnouncementJsonFeed(JSONObject response) {
        try {

            // optJSONArray returns null when a is absent or is not an array, so such a response
            // adds nothing.
            JSONArray entries = response.optJSONArray("a");


            if (entries != null) {
                if (entries.length() > 0) {
                    for (int i = 0; i < entries.length(); i++) {
                        FeedItem item = new FeedItem();
                        JSONObject entryObj = entries.getJSONObject(i);
                        // Each entry must hold mem.row with string fields anid, date,
                        // announcement, link and active. getJSONObject and getString throw
                        // JSONException when one is missing, which ends the loop but keeps the
                        // items added so far.
                        JSONObject mem = entryObj.getJSONObject("mem");

                        JSONObject memRow = mem.getJSONObject("row");

                        String conid = memRow.getString("anid");


                        String datee = memRow.getString("date");

                        String comtxt = memRow.getString("announcement");
                        String link = memRow.getString("link");

                        // required field; a missing value aborts parsing
                        memRow.getString("active");


                        item.setType("");


                        item.setDesc(comtxt);

                        item.setDislikes("");
                        item.setLink(link);
                        // anid must parse as an integer. Otherwise NumberFormatException stops
                        // parsing at this entry, before the item is added.
                        item.setId(Integer.valueOf(conid));
                        item.setName(comtxt);
                        item.setProfilePic("");
                        // The image field is set to the text null, and the announcement text fills
                        // both the name and the description.
                        item.setImge("null");
                        item.setUrl("");
                        item.setStatus("");

                        item.setTimeStamp(datee);


                        feedItems.add(item);

                        // The notify call is made on announcementAdapter, which exists only after the
                        // announcements option has created it. If it is null, the resulting
                        // exception is caught above and parsing stops.
                        announcementAdapter.notifyDataSetChanged();
                    }
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Parsing json reponse and passing the data to feed view list adapter
     */
    private void parseCommentJsonFeed(JSONObject response) {
        try {

            JSONArray entries = response.optJSONArray("a");


            if (entries != null) {
                if (entries.length() > 0) {
                    for (int i = 0; i < entries.length(); i++) {
                        FeedItem item = new FeedItem();
                        JSONObject entryObj = entries.getJSONObject(i);
                        // Each entry combines three objects. not.row supplies the id, type, conid
                        // and by; date.row is the timestamp string itself; and tit.row supplies
                        // the title and two picture values.
                        JSONObject not = entryObj.getJSONObject("not");
                        JSONObject notRow = not.getJSONObject("row");

                        String nid = notRow.getString("nid");
                        String type = notRow.getString("type");

                        String conid = notRow.getString("conid");

                        String by = notRow.getString("by");
                        // setaid runs before the later lookups, but the item is added to the list
                        // only after every lookup succeeds, so an entry that fails partway adds
                        // nothing.
                        item.setaid(conid);


                        String date = entryObj.getJSONObject("date").getString("row");

                        JSONObject tit=entryObj.getJSONObject("tit");
                        JSONObject titRow=tit.getJSONObject("row");

                        String comtxt = titRow.getString("tit");
                        String dp1 = titRow.getString("dp1");
                        String dp2 = titRow.getString("dp2");


                        item.setType(type);


                        item.setDesc(comtxt);

                        // dp2 is stored in the dislikes field and by in the url field, while dp1
                        // becomes the profile picture.
                        item.setDislikes(dp2);

                        item.setId(Integer.valueOf(nid));
                        item.setName(comtxt);
                        item.setProfilePic(dp1);
                        item.setImge("null");
                        item.setUrl(by);
                        // conid is stored raw by setaid above, but here Java escape sequences are
                        // unescaped before it is stored as the status; for example, a backslash
                        // followed by n becomes a newline.
                        item.setStatus(StringEscapeUtils.unescapeJava(conid));

                        item.setTimeStamp(date);


                        feedItems.add(item);

                        // notifyDataSetChanged runs once per added entry, so the list refreshes as
                        // each item arrives rather than once per page.
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }

        } catch (Exception e) {

        }
    }


}
