/*
 * Binds a list of menu entries, each a title and an icon button, and starts a screen chosen by the
 * entry's getWhat() code when either view is tapped. Binding any row also sends a GET request to
 * the profile endpoint for the signed-in user. The response handler writes that user's
 * verification level into the shared veriLevel field. The video entry (code 3) reads that field at
 * click time, so what it does depends on whether a response has arrived by then. Until one arrives
 * the field keeps its initial "0" and the not-eligible dialog is shown.
 */
package sollaro.com.sis.NewNavMainActivity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sollaro.com.sis.AppController;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.Keyboard.activity.KeyboardOnBoardingActivity;
import sollaro.com.sis.LeaderBoard.LeaderBoardActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.Requests;
import sollaro.com.sis.Requests_Influencer;
import sollaro.com.sis.SharedPrefs;
import sollaro.com.sis.Settings.SpecialFeatureActivity;
import sollaro.com.sis.SwitchModes;
import sollaro.com.sis.Templates.StickTempActivity;
import sollaro.com.sis.Videos.activity.VideoCapActivity;

/**
 * RecyclerView adapter whose rows come from menuList in list order; it only reads the list with
 * get and size and never changes it.
 */
public class NavPopUpMenuAdapter extends RecyclerView.Adapter<NavPopUpMenuAdapter.MyViewHolder> {

    /**
     * Used for SharedPrefs, the connectivity service and every startActivity call, so it needs to
     * be a context that can start activities, normally an Activity.
     */
    private Context context;
    private List<PopUpMenuItem> menuList;
    AppCompatButton save;
    StaggeredGridLayoutManager staggeredGridLayoutManager;
    RecyclerView recyclerView;
    private List<FeedItem> feedCategories;
    FeedItem item;
    /**
     * Verification level from the last profile response, kept as a string. Values "0" and "2" show
     * the apply dialog and any other value opens video capture. One field serves every row and
     * both listeners, and each response overwrites it.
     */
    String veriLevel = "0";

    /**
     * Keeps the list and context by reference, so rows show whatever the list holds when they are
     * bound.
     */
    public NavPopUpMenuAdapter(List<PopUpMenuItem> menuList, Context context) {
        this.menuList = menuList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row root's layout params take effect.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.movie_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        //VideoUpload Permission

        SharedPrefs sp = new SharedPrefs(context);
        // Each bind of any row queues a fresh request for the same user, so binding six rows sends
        // six requests, and each reply overwrites veriLevel.
        String userId = sp.GetId();
        getVideoPermission(userId);


        // Final so the listeners created below capture this row's entry; both listeners are
        // replaced on every rebind, so a recycled holder always acts on its newest entry.
        final PopUpMenuItem menu = menuList.get(position);
        holder.title.setText(menu.getTitle());

        holder.icon.setBackgroundResource(menu.getDrawable());
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Codes with no case here, such as 1, match nothing and the tap does nothing.
                switch (menu.getWhat()) {
                    case 0:
                        SharedPrefs sp = new SharedPrefs(context);
                        // Only the exact, case-sensitive string "true" opens the influencer
                        // screen; any other value, including "false", opens Requests.
                        String infcheck = sp.getInfluencer();
                        if (infcheck.equals("true")) {
                            Intent intent = new Intent(context, Requests_Influencer.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, Requests.class);
                            context.startActivity(intent);
                        }
                        break;

                    case 2:




                            Intent templatesIntent = new Intent(context, StickTempActivity.class);
                            // mid is put as the String "0", not an int, so the receiving screen
                            // has to read it with getStringExtra.
                            templatesIntent.putExtra("mid", "0");
                            context.startActivity(templatesIntent);

                        break;
                    case 3:
                        // When offline the tap does nothing and shows no message.
                        if (isOnline()) {
                            // Read at click time, so a reply with veri "1" opens the recorder,
                            // while "2", or no reply yet, shows the dialog.
                            if (veriLevel.equals("0")||veriLevel.equals("2")) {
                                // Bottom-sheet dialog: APPLY opens SpecialFeatureActivity, and
                                // CANCEL only dismisses.
                                new CFAlertDialog.Builder(context)
                                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                        .setTitle("Upload Videos")
                                        .setMessage("You are not eligible to use MemeChat Videos feature yet! You can apply for it by filling the form below:")
                                        .addButton("APPLY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) ->  {
                                            Intent applyIntent = new Intent(context, SpecialFeatureActivity.class);
                                            context.startActivity(applyIntent);
                                        }).addButton("CANCEL", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) ->  {
                                    dialog.dismiss();

                                }).show();
                            } else {
                                Intent recorderIntent = new Intent(context, VideoCapActivity.class);
                                context.startActivity(recorderIntent);
                            }
                        }
                        break;
                    case 4:
                        Intent keyboardIntent = new Intent(context, KeyboardOnBoardingActivity.class);
                        context.startActivity(keyboardIntent);
                        break;
                    case 5:
                        Intent switchModeIntent = new Intent(context, SwitchModes.class);
                        context.startActivity(switchModeIntent);
                        break;
                    // Code 6 is the Leaders entry; the title listener below opens the same screen.
                    case 6:
                        Intent leaderBoardIntent = new Intent(context, LeaderBoardActivity.class);
                        context.startActivity(leaderBoardIntent);
                        break;
                }
            }
        });
        // Mirrors the icon listener case for case.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (menu.getWhat()) {
                    case 0:
                        SharedPrefs sp = new SharedPrefs(context);
                        String infcheck = sp.getInfluencer();
                        if (infcheck.equals("true")) {
                            Intent intent = new Intent(context, Requests_Influencer.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, Requests.class);
                            context.startActivity(intent);
                        }
                        break;

                    case 2:



                            Intent templatesIntent = new Intent(context, StickTempActivity.class);
                            templatesIntent.putExtra("mid", "0");
                            context.startActivity(templatesIntent);



                        break;
                    case 3:
                        // Same gating as the icon listener; any change to one switch must be
                        // copied to the other, or taps on the title and on the icon will behave
                        // differently.
                        if (isOnline()) {
                            if (veriLevel.equals("0")||veriLevel.equals("2")) {
                                new CFAlertDialog.Builder(context)
                                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                        .setTitle("Upload Videos")
                                        .setMessage("You are not eligible to use MemeChat Videos feature yet! You can apply for it by filling the form below:")
                                        .addButton("APPLY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) ->  {
                                            Intent applyIntent = new Intent(context, SpecialFeatureActivity.class);
                                            context.startActivity(applyIntent);
                                        }).addButton("CANCEL", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) ->  {
                                    dialog.dismiss();

                                }).show();
                            } else {
                                Intent recorderIntent = new Intent(context, VideoCapActivity.class);
                                context.startActivity(recorderIntent);
                            }
                        }
                        break;
                    case 4:
                        Intent keyboardIntent = new Intent(context, KeyboardOnBoardingActivity.class);
                        context.startActivity(keyboardIntent);
                        break;
                    case 5:
                        Intent switchModeIntent = new Intent(context, SwitchModes.class);
                        context.startActivity(switchModeIntent);
                        break;
                    case 6:
                        Intent leaderBoardIntent = new Intent(context, LeaderBoardActivity.class);
                        context.startActivity(leaderBoardIntent);
                        break;
                }
            }
        });
    }

    /**
     * Counts a network that is still connecting as online; getActiveNetworkInfo returns null when
     * there is no default network, which gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // Row count follows menuList.size(), so changes to the list only show after the adapter is
        // notified.
        return menuList.size();
    }

    /**
     * Both ids must exist in R.layout.movie_list; otherwise findViewById returns null and
     * onBindViewHolder throws on the first setText or setBackgroundResource.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageButton icon;

        MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.menuitem);
            icon = view.findViewById(R.id.menuicon);
        }
    }

    /**
     * Expects a body shaped like {"a":[{"user":{"row":{"veri":...}}}]}. Each element in turn
     * overwrites veriLevel, so the last one wins. A missing or empty "a" leaves the field
     * unchanged.
     */
    private void parseVideoPermission(JSONObject response) {

            // A missing key or a non-object value throws a JSONException that this catch swallows.
            // veriLevel then keeps whatever the earlier elements set.
            try {


                JSONArray array = response.optJSONArray("a");

            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {


                    new FeedItem();


                    JSONObject user = array.getJSONObject(i);
                  JSONObject profile = user.getJSONObject("user");
                    JSONObject row=profile.getJSONObject("row");
                      // Android's org.json getString turns a numeric veri into its string form, so
                      // 2 becomes "2" and still matches the string comparisons in the listeners.
                      veriLevel = row.getString("veri");
                }


            }


        } catch (Exception e) {
        }
    }
    /**
     * Builds the URL from the base URL, the given user name, the stored id and the current push
     * token, then hands the request to the app-wide Volley queue. The method returns at once, and
     * the listener runs later on the main thread.
     */
    public void getVideoPermission(String uname) {


        String endpoint = BaseUrlFetcher.getBaseUrl() + "sis/profile.php?uname=" + uname + "&a=" + 1 + "&user=" + new SharedPrefs(context).GetId() + "&token=" + FirebaseInstanceId.getInstance().getToken();

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, endpoint, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        // Only a non-null body is parsed; network or HTTP errors reach the empty
                        // error listener below, so veriLevel keeps its previous value.
                        if (response != null) {

                            parseVideoPermission(response);

                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(req);
    }

}
