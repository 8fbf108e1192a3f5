/*
 * Binds a list of FeedItem group entries to list rows and lets the user ask to join a group from
 * any row. getView reuses row views through a ViewHolder and fills in the name, type, badge and
 * unread styling, plus a circular cover image that Glide loads from a base link stored in
 * preferences. It then wires the name and the image to a bottom-sheet confirmation dialog.
 * Confirming calls JoinGr, which posts the request on an AsyncTask background thread and shows the
 * reply in a second dialog. The responseBody field is shared: the background step writes it and
 * the UI-thread completion step reads it.
 */
package sollaro.com.sis.Groups;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
import sollaro.com.sis.AppUtils.BaseUrlFetcher;

/**
 * Row count and items come straight from feedItems, and the item ID is just the position, so an ID
 * follows the slot rather than the entry when the list changes.
 */
public class GroupAdapter2 extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<FeedItem> feedItems;
TextView batttle;
    /**
     * Keeps the caller's list reference rather than a copy, so edits the caller makes to that list
     * appear in the rows once the list view redraws.
     */
    public GroupAdapter2(Activity activity, List<FeedItem> feedItems) {
        this.activity = activity;
        this.feedItems = feedItems;
    }
    /**
     * Reassigned to the default SharedPreferences on every getView call and read there only for
     * the image base link.
     */
    SharedPreferences preferences;
    @Override
    public int getCount() {
        return feedItems.size();
    }

    @Override
    public Object getItem(int location) {
        return feedItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Base prefix for cover image addresses, re-read from preferences in each getView call.
     */
    String imglink;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs onPostExecute on the UI
     * thread after doInBackground returns, so the dialog sees the value just written.
     */
    String responseBody;
    SharedPrefs sp;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        sp=new SharedPrefs(activity);
        final ViewHolder holder;
        // A null convertView means there is no recycled row, so single_item2 is inflated and its
        // child views are cached in a ViewHolder tag; later reuse then skips the findViewById
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.single_item2,
                    parent, false);
            holder = new ViewHolder();
            holder.txtName = (TextView) convertView
                    .findViewById(R.id.aNametxt);
            holder.txtVersion = (TextView) convertView
                    .findViewById(R.id.aVersiontxt);
            holder.icon = (ImageView) convertView.findViewById(R.id.appIconIV);
            holder.icon2 = (ImageView) convertView.findViewById(R.id.appIconV);
            holder.battle=(TextView)convertView.findViewById(R.id.battlecheck);
            convertView.setTag(holder);


        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so that the click listeners below capture the entry for this particular row.
        final FeedItem item = feedItems.get(position);
        // The dark-mode flag is read from the separate "sharedPrefsModes" file, not from the
        // default preferences used for the image link; a missing key counts as off.
        SharedPreferences prefsModes = activity.getSharedPreferences("sharedPrefsModes", Context.MODE_PRIVATE);
        boolean isDarkModeOn = prefsModes.getBoolean("isDarkModeOn", false);

        if (isDarkModeOn) {
            holder.icon2.setColorFilter(activity.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        }
        holder.txtName.setText(org.apache.commons.lang3.StringEscapeUtils.unescapeJava(item.getName()));

        holder.txtVersion.setText(item.getMtype());


        // Reset to GONE first because a recycled row may still show the badge from the item it
        // held before. Only a battle type of "2" turns the badge back on, and a null battle type
        // throws inside the try, so the badge stays hidden.
        holder.battle.setVisibility(View.GONE);
        try{
            if(item.getBattleType().equals("2")){
                holder.battle.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){}
        // A seen value of "0" gives a bold name, a fixed drawable, and a visible icon2 tagged
        // "si". Any other value hides icon2 and restores normal weight, so recycled rows drop the
        // bold style.
        try{
            if (item.getSeen().equals("0")) {
                holder.txtName.setTypeface(null, Typeface.BOLD);
                holder.icon.setImageResource(R.drawable.img);
                holder.icon2.setVisibility(View.VISIBLE);
                holder.icon2.setTag("si");

            }else{
                holder.icon2.setVisibility(View.INVISIBLE);
                holder.txtName.setTypeface(null, Typeface.NORMAL);
            }
        }catch (Exception e){}


        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        imglink = (preferences.getString("imglink", ""));
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .error(R.drawable.close);
        // The address is imglink followed by the cover pic name, e.g. a base ending in covers/
        // plus g1.jpg gives covers/g1.jpg. The image is cropped to a circle and replaces what the
        // icon showed once loaded.
        Glide.with(activity)
                .load(imglink + item.getCoverPic())
                .apply(RequestOptions.circleCropTransform())
                .into(holder.icon);
        // The name tap and the icon tap below open the same confirmation. Only YES calls JoinGr,
        // passing the stored user ID from SharedPrefs and the item's getBr value.
        holder.txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                new CFAlertDialog.Builder(activity)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Join Group")
                        .setMessage("Do you want to join the group "+ org.apache.commons.lang3.StringEscapeUtils.unescapeJava(item.getName()) +"?")
                        .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) ->{

                            JoinGr(sp.GetId(), item.getBr(), item.getName(), item.getLink(), item.getStatus(), item.getCoverPic(), item.getDesc(), item.getBattleType(), item.getBattleType());

                            dialogInterface.dismiss();
                        })
                        .addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> dialogInterface.dismiss())
                        .show();


            }
        });
        // Same dialog as for the name, so either tap target starts a join.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CFAlertDialog.Builder(activity)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Join Group")
                        .setMessage("Do you want to join the group "+ org.apache.commons.lang3.StringEscapeUtils.unescapeJava(item.getName()) +"?")
                        .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) ->{

                            JoinGr(sp.GetId(), item.getBr(), item.getName(), item.getLink(), item.getStatus(), item.getCoverPic(), item.getDesc(), item.getBattleType(), item.getBattleType());

                            dialogInterface.dismiss();
                        })
                        .addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> dialogInterface.dismiss())
                        .show();
            }
        });
        return convertView;


    }
    // Sends the join request for the group and shows the server's reply in a dialog.
    private void JoinGr(String email, String password,String name, String link,String status, String coverPic, String desc, String battleType, String battleType2) {

        // A local class, so doInBackground can read JoinGr's email and password arguments
        // directly; they fill uname and gid.
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(String... params) {
                String id = params[0];
                String br = params[1];
                String name=params[2];
                String link=params[3];
                String status=params[4];
                String coverPic=params[5];
                String desc=params[6];
                String battleType=params[7];
                String battleType2=params[8];
                // Form body: uname carries the user ID passed as email, gid the group value passed
                // as password, and token this device's Firebase instance token.
                List<NameValuePair> paras = new ArrayList<NameValuePair>();
                paras.add(new BasicNameValuePair("uname", email));
                paras.add(new BasicNameValuePair("gid", password));
                paras.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));


                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    // The endpoint is the BaseUrlFetcher base plus api/jp_group.php with a=1 in
                    // the query string, while the fields travel URL-encoded in the POST body.
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "api/jp_group.php?a=1");
                    httpPost.setEntity(new UrlEncodedFormEntity(paras));
                    // A blocking network call, allowed here because doInBackground runs off the UI
                    // thread.
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                     // The reply body is kept as-is and later shown verbatim as the dialog
                     // message.
                     responseBody = EntityUtils.toString(httpResponse.getEntity());
                    HttpEntity httpEntity = httpResponse.getEntity();
                } catch (ClientProtocolException cpe) {
                    // On a protocol or I/O failure, a fixed message replaces the body so the
                    // result dialog still has text to show.
                    responseBody = "Could not join the group. Please try again.";
                } catch (IOException ioe) {
                    responseBody = "Could not join the group. Please try again.";
                }

                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Shows responseBody rather than the result argument, so the user sees the server
                // text or the failure message.
                new CFAlertDialog.Builder(activity)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Join Group")
                        .setMessage(responseBody)
                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> dialogInterface.dismiss())
                        .show();
            }

        }

        // An AsyncTask instance can run only once, so each join creates a new one. execute is
        // called from the dialog button handler on the UI thread, as AsyncTask requires.
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(email, password,name,link,status,coverPic,desc,battleType,battleType2);
    }

    /**
     * Static, so it holds no reference to the adapter; one instance exists per inflated row,
     * stored as that row's tag.
     */
    private static class ViewHolder {
        TextView battle;
        TextView txtName;
        TextView txtVersion;
        ImageView icon;
        ImageView icon2;

    }

}
