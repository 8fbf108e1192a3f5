/*
 * Shows a list of group entries, each with a name, a type line, a circular cover image, a battle
 * badge and an indicator icon. Tapping the name or the image opens a confirmation sheet. On "YES",
 * a background task posts a join request and then shows the server's reply text in a dialog. Cover
 * URLs are built by putting the "imglink" string from default shared preferences in front of each
 * item's cover path. The join task writes `responseBody` on its worker thread, and `onPostExecute`
 * reads it afterwards on the main thread.
 */
package sollaro.com.sis.ProfileSection;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import sollaro.com.sis.FeedItem;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;

public class GroupAdapter_Recycle extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Counter shared by every holder this adapter creates. Each `CustomViewHolder` constructor
     * tags its row with the current value and then increments it, so rows are tagged 0, 1, 2 and
     * so on in creation order.
     */
    private int identifier = 0;
    private Context mContext;
    /**
     * Holds only the most recently inflated row; every `onCreateViewHolder` call overwrites it.
     */
    private View view;
    private ArrayList<FeedItem> feedItemList;
    /**
     * `imglink` is reread from preferences on every bind. `responseBody` is filled by the join
     * task and shown by its `onPostExecute`.
     */
    String imglink,responseBody;
    private SharedPreferences preferences;

    public GroupAdapter_Recycle(Context context, ArrayList<FeedItem> feedItems) {
        feedItemList = feedItems;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        // Only view type 1 inflates the `single_item2` layout. `getItemViewType` passes through
        // the item's own view type, so items must report 1 for a row to be built.
        switch(viewType) {
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.single_item2,parent,false);
                viewHolder = new CustomViewHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        FeedItem feedItem = feedItemList.get(position);
        if(feedItem != null){
            viewType = feedItem.getViewType();
        } else {
            // A null item falls back to its position as the view type. For example, a null entry
            // at position 3 reports type 3.
            viewType = position;
        }
        return viewType;
    }

    /**
     * Uses the same fallback as `getItemViewType`: it returns the item's id, or the position when
     * the item is null.
     */
    public int getMid(int position) {
        int viewType = 0;
        FeedItem feedItem = feedItemList.get(position);
        if(feedItem != null){
            viewType = feedItem.getId();
        } else {
            viewType = position;
        }
        return viewType;
    }

    /**
     * Same count as `getItemCount`, and 0 when the list is null.
     */
    public int getCount() {
        return feedItemList != null ? feedItemList.size() : 0;
    }

    /**
     * Delegates to `ArrayList.get`, so a position past the end throws instead of returning null.
     */
    public FeedItem getItem(int position) {
        return feedItemList != null ? feedItemList.get(position) : null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final FeedItem feedItem = feedItemList.get(position);

        // Type 2 items bind nothing. Every other type casts the holder to `CustomViewHolder`, so
        // these items must have been created with that holder class.
        switch(feedItem.getViewType()) {
            case 2: // nothing to bind for this view type

                break;
            default:
                preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                final CustomViewHolder holder = (CustomViewHolder) viewHolder;
                // Names may be stored with Java escape sequences. They are unescaped before
                // display here and again in the dialog message.
                holder.txtName.setText(StringEscapeUtils.unescapeJava(feedItem.getName()));
                holder.txtVersion.setText(feedItem.getMtype());
                preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                imglink = preferences.getString("imglink", "");
                // The cover path is simply appended to the saved prefix. For example, "img/" +
                // "g7.jpg" gives "img/g7.jpg". When no prefix is saved, the cover path is loaded
                // as it is.
                String coverUrl = imglink + feedItem.getCoverPic();
                RequestOptions requestOptions = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.drawable.close);
                // Glide loads the cover asynchronously into the icon with a circular crop.
                Glide.with(mContext)
                        .load(coverUrl)
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.icon);
                // The listener captures the `feedItem` from this bind. Rebinding a recycled row
                // replaces the listener, so a tap always refers to the item currently shown.
                holder.txtName.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        new CFAlertDialog.Builder(mContext)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                .setTitle("Join Group")
                                .setMessage("Do you want to join the group " + StringEscapeUtils.unescapeJava(feedItem.getName()) + "?")
                                .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {

                                    // Only two of these arguments reach the server: the user id
                                    // from `SharedPrefs` becomes the `uname` field and the item's
                                    // `getBr` value becomes the `gid` field.
                                    JoinGr(new SharedPrefs(mContext).GetId(), feedItem.getBr(), feedItem.getName(), feedItem.getLink(), feedItem.getStatus(), feedItem.getCoverPic(), feedItem.getDesc(), feedItem.getBattleType(), feedItem.getBattleType());

                                    dialog.dismiss();
                                })
                                .addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {

                                    dialog.dismiss();
                                })
                                .show();
                    }
                });
                // The badge is hidden first and shown only for a battle group. A null battle type
                // throws and is ignored, leaving the badge hidden.
                ((CustomViewHolder)viewHolder).battle.setVisibility(View.GONE);
                try {if (feedItem.getBattleType().equals("2")) {
                    ((CustomViewHolder)viewHolder).battle.setVisibility(View.VISIBLE);
                }}catch (Exception e){}
                // `icon3` is hidden when the count text equals "self" and shown otherwise. If the
                // count is null, the exception is swallowed and `icon3` keeps whatever visibility
                // the recycled row last had.
                try {if (feedItem.getCommCount().equals("self")) {
                    ((CustomViewHolder)viewHolder).icon3.setVisibility(View.GONE);
                }else{
                    ((CustomViewHolder)viewHolder).icon3.setVisibility(View.VISIBLE);}}catch (Exception e){}

                // Tapping the cover image opens the same join confirmation as tapping the name.
                holder.icon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        new CFAlertDialog.Builder(mContext)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                .setTitle("Join Group")
                                .setMessage("Do you want to join the group " + StringEscapeUtils.unescapeJava(feedItem.getName()) + "?")
                                .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {

                                    JoinGr(new SharedPrefs(mContext).GetId(), feedItem.getBr(), feedItem.getName(), feedItem.getLink(), feedItem.getStatus(), feedItem.getCoverPic(), feedItem.getDesc(), feedItem.getBattleType(), feedItem.getBattleType());

                                    dialog.dismiss();
                                })
                                .addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {

                                    dialog.dismiss();
                                })
                                .show();
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    /**
     * Declares a local `AsyncTask` and starts it at once. The HTTP post runs off the main thread,
     * while the result dialog runs on it.
     */
    private void JoinGr(String email, String password, String name, String link, String status, String coverPic, String desc, String battleType, String battleType2) {

        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... params) {

                String paramUname = params[0];
                String paramPassword = params[1];
                String paramName = params[2];
                String paramLink = params[3];
                String paramStatus = params[4];
                String paramCoverPic = params[5];
                String paramDesc = params[6];
                String paramBattleType = params[7];
                String paramBattleType2 = params[8];

                // The form carries three fields: the user id, the group id and the Firebase
                // instance token, which is fetched at the moment of sending.
                List<NameValuePair> SendGInfo = new ArrayList<NameValuePair>();
                SendGInfo.add(new BasicNameValuePair("uname", email));
                SendGInfo.add(new BasicNameValuePair("gid", password));
                SendGInfo.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                try {

                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost("https://backend.example/sis/jp_group.php?a=1");
                    post.setEntity(new UrlEncodedFormEntity(SendGInfo));
                    HttpResponse response = client.execute(post);
                    // The whole response body is read into a string; that text is what the user
                    // later sees.
                    responseBody = EntityUtils.toString(response.getEntity());
                    HttpEntity responseEntity = response.getEntity();

                } catch (ClientProtocolException cpe) {
                    responseBody = "Could not join the group. Please try again.";
                    return "failure";
                } catch (IOException ioe) {
                    responseBody = "Could not join the group. Please try again.";
                    return "failure";
                }
                // On a network failure the catch blocks above store an error message in
                // responseBody, which onPostExecute then shows.
                return "success";
            }

            /**
             * Whatever the result string is, the dialog shows `responseBody`, which holds either
             * the server's text or the fixed failure message.
             */
            @Override
            protected void onPostExecute(String result1) {
                super.onPostExecute(result1);

                new CFAlertDialog.Builder(mContext)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Join Group")
                        .setMessage(responseBody)
                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {

                            dialog.dismiss();
                        })
                        .show();

            }

        } SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        // The argument order here matches `params[0]` through `params[8]` in `doInBackground`.
        sendPostReqAsyncTask.execute(email, password, name, link, status, coverPic, desc, battleType, battleType2);
    }


    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    /**
     * Looks up each child view of the `single_item2` row once so that binding does not repeat the
     * `findViewById` calls.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        TextView txtVersion;
        ImageView icon;
        ImageView icon2;
        ImageView icon3;
        TextView battle;

        public CustomViewHolder(View view) {
            super(view);
            view.setTag(identifier++);
            txtName = (TextView) view.findViewById(R.id.aNametxt);
            txtVersion = (TextView) view.findViewById(R.id.aVersiontxt);
            icon = (ImageView) view.findViewById(R.id.appIconIV);
            icon2 = (ImageView) view.findViewById(R.id.appIconIVx);
            icon3 = (ImageView) view.findViewById(R.id.appIconV);
            battle = (TextView) view.findViewById(R.id.battlecheck);
        }
    }
}
