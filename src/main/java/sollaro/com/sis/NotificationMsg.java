/*
 * Builds and posts Android system notifications whose tap target is chosen by the type string,
 * with nType passed as an extra to the screen that opens. The three-argument constructor queues a
 * Volley request for group data keyed by nType, and parseJsonFeed stores the group fields in
 * SharedPrefs. The "chatn" branch of showNotification reads those fields back to fill the group
 * chat intent. Because the request is asynchronous, showNotification holds a "chatn" notification
 * in pendingTitle and pendingBody until showPending runs on the response or the error. Both show
 * methods create channel "channel-01" on API 26+, start from a LoginActivity intent, let
 * setNotificationIntent replace it for known types, and post under a random id.
 */
package sollaro.com.sis;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import sollaro.com.sis.Login.LoginActivity;
import sollaro.com.sis.Approvals.Approvals;
import sollaro.com.sis.FeedSectionNSegregated.activity.SingeMemeActivity;
import sollaro.com.sis.Groups.activity.GridsActivity;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;

/**
 * Each instance has its own type, nType, group fields, held text and groupLoaded flag. A "chatn"
 * notification held by one instance is shown only when the fetch started by that same instance
 * finishes.
 */
@SuppressLint("NewApi")
@SuppressWarnings("WeakerAccess")
public class NotificationMsg
{

    private static final int NOTIFICATION_ID=1;

    private static final String NOTIFICATION_CHANNEL_ID = "my_notification_channel";

    Context context;
    String nType, type;
    String desc;
    FeedItem item;
    private List<FeedItem> feedItems;
    SharedPrefs sharedPrefs;
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;
    public static final String KEY = "Key";
    String groupName;
    String groupPicture;
    String admin;
    String link;
    /** A "chatn" notification asked for before the group fetch answered, shown once it has. */
    String pendingTitle, pendingBody;
    boolean groupLoaded;

    /**
     * This leaves type and nType null, so showNotification never holds the notification and never
     * swaps in a per-type intent, and a tap opens LoginActivity.
     */
    public NotificationMsg(Context context)
    {
        this.context=context;
    }


    /**
     * This sets only desc and leaves context unset, while both show methods and parseJsonFeed read
     * context.
     */
    public NotificationMsg(String desc){
        this.desc=desc;
    }

    /**
     * The group fetch starts at once for every type, with nType used as the group id. Only a
     * "chatn" type later waits for it.
     */
    public NotificationMsg(Context context,String nType, String type)
    {
        this.context=context;
        this.nType=nType;
        this.type=type;
        loadData(1);
    }

    private void loadData(int i)
    {
        String URL = BaseUrlFetcher.getBaseUrl() + "sis/group_data.php?a=1&b=1";

        String url = null;

        // From the constructor i is 1, which gives group_data.php?a=1&b=1&gid=<nType>&page=1.
        // offset equals i for every input.
        int offset = i == 0 ? 0 : i;

        // The base path already carries a query string, so this branch appends with '&'. The else
        // branch would start a query with '?'.
        if (URL.contains("?")) {
            url = URL + "&gid="+nType+"&page=" + offset;
        } else {
            url = URL + "?gid="+nType+"&page=" + offset;
        }

        JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.GET, url,

                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("Responseeee", "" + response);

                        // A null body skips parsing, but showPending still runs so that a held
                        // notification is not lost.
                        if (response != null) {
                            parseJsonFeed(response);
                        }
                        showPending();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On any Volley error the prefs keep whatever an earlier fetch saved, and the held
                // notification is shown with those values.
                showPending();
            }
        });
        // Only queues the request. Fields filled by parseJsonFeed are unset until the response
        // comes back, so a "chatn" notification waits for it (showPending).
        AppController.getInstance().addToRequestQueue(mRequest);

    }

    /** Shows the "chatn" notification that waited for the group fetch; a failed fetch shows it too. */
    private void showPending()
    {
        // The flag is set before the call below so that the nested showNotification call gets past
        // the "chatn" wait instead of holding the text again.
        groupLoaded = true;
        if (pendingTitle != null) {
            showNotification(pendingTitle, pendingBody, 0);
        }
    }

    private void parseJsonFeed(JSONObject response)
    {
        try {
            sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            // These values are written through SharedPrefs, and a new SharedPrefs in
            // showNotification reads them back.
            sharedPrefs=new SharedPrefs(context);
            // The expected shape is {"a":[{"id":{"row":{"name","desc","dp","admin","link"}}}]}. A
            // missing or null "a" leaves the fields and prefs unchanged.
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null) {
                if (feedArray.length() > 0) {

                    // Each entry overwrites the fields and the pref slots, so the last entry wins.
                    // For example, rows named A then B leave B stored.
                    for (int i = 0; i < feedArray.length(); i++) {
                        JSONObject entry = feedArray.getJSONObject(i);
                        JSONObject idObj = entry.getJSONObject("id");
                        JSONObject groupRow = idObj.getJSONObject("row");
                        groupName = groupRow.getString("name");
                        desc = groupRow.getString("desc");
                        groupPicture = groupRow.getString("dp");
                        admin = groupRow.getString("admin");
                        link = groupRow.getString("link");

                        sharedPrefs.SaveGDesc(desc);
                        sharedPrefs.SaveAdmin(admin);
                        sharedPrefs.SaveFAC(groupName);
                        sharedPrefs.SaveLink(link);
                        // The picture has a slot of its own, which the "chatn" branch of
                        // showNotification reads back.
                        sharedPrefs.SaveGDp(groupPicture);
                    }

                }
            }

        } catch (JSONException e) {
            // A missing key stops the loop, and rows already written stay saved. Volley calls this
            // on the main thread, so the toast can be shown directly.
            Toast.makeText(context,""+e,Toast.LENGTH_LONG).show();
        }

    }

    private String SaveValues()
    {
        return groupName + " " + desc + " " + groupPicture + " " + admin + " " + link ;
    }

    void setNotificationIntent(NotificationCompat.Builder mBuilder,
                                      Class activity,Bundle b)
    {
        Intent resultIntent = new Intent(context, activity);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        // The bundle's entries are added as extras. Callers pass an empty bundle when the target
        // screen takes no arguments.
        resultIntent.putExtras(b);

        // a random request code keeps each notification's pending intent distinct
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        (int)(Math.random() * 100000000),
                        resultIntent,
                        0);

        // This replaces the LoginActivity content intent set earlier, so only types with a branch
        // open a specific screen.
        mBuilder.setContentIntent(resultPendingIntent);
    }

        /**
         * Posts one notification, or holds it when the group data it needs has not arrived yet.
         * The id argument is not used, because it is overwritten with a random value before
         * posting.
         */
        public void showNotification(String title, String body,int id)
        {
            // The group chat's intent carries the fetched group data, so it waits for the fetch.
            if ("chatn".equals(type) && !groupLoaded) {
                // Only the latest title and body are kept, so a second call before the fetch
                // returns replaces the first.
                pendingTitle = title;
                pendingBody = body;
                return;
            }
            Intent intent = new Intent(context, LoginActivity.class);
            // This is the default tap target. It stays in place when nType is null or when type
            // matches no branch below.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);


            // Creating a channel whose id already exists does not make a duplicate, so this runs
            // safely on every post. Below API 26 the builder ignores the channel id.
            if(Build.VERSION.SDK_INT>=26){
                NotificationChannel channel = new NotificationChannel("channel-01", "Meme Chat", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }


            NotificationCompat.Builder mBuilder;

            mBuilder = new NotificationCompat.Builder(context, "channel-01")
                    .setSmallIcon(R.drawable.ic_stat_log).setContentTitle(title)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle())
                    .setContentIntent(pIntent);


            mBuilder.setAutoCancel(true);

            // With nType set, type is compared with equals, so it must be non-null. The ifs are
            // independent, but the type strings all differ, so at most one branch runs.
            if(nType!=null)
            {
                Log.e("search2" , type + "  " + nType + "  " + title);

                if(type.equals("approved"))
                {

                    Bundle b = new Bundle();
                    // For the int-valued branches nType must be a decimal integer. Otherwise
                    // parseInt throws and nothing is posted.
                    b.putInt("gid", Integer.parseInt(nType));

                    setNotificationIntent(mBuilder,SingeMemeActivity.class,b);
                }

                if(type.equals("mention"))
                {
                    Bundle b = new Bundle();
                    b.putInt("mid", Integer.parseInt(nType));
                    b.putInt("comp", 1);
                    setNotificationIntent(mBuilder,SingeMemeActivity.class,b);
                }

                if(type.equals("new"))
                {
                    Bundle b = new Bundle();
                    b.putInt("gid", Integer.parseInt(nType));
                    setNotificationIntent(mBuilder,Approvals.class,b);
                }

                if(type.equals("other"))
                {
                    Bundle b = new Bundle();
                    // The "other" type opens NavMainActivity with no extras and does not read
                    // nType.
                    setNotificationIntent(mBuilder,NavMainActivity.class,b);
                }

                // These values are read from prefs when the notification is built, which waits
                // until the fetch started by the constructor has stored them.
                if(type.equals("chatn"))
                {
                    sharedPrefs = new SharedPrefs(context);

                        Bundle b = new Bundle();
                        // Here gid is stored as a String, not as the int used by the approved and
                        // new branches, so a reader must use getString.
                        b.putString("gid", nType);
                        b.putString("ada",sharedPrefs.GetGAdmin());
                        b.putString("des",sharedPrefs.GetGDesc());
                        b.putString("dp",sharedPrefs.GetGDp());
                        b.putString("nam",sharedPrefs.GetFAC());
                        b.putString("link",sharedPrefs.GetLink());
                        setNotificationIntent(mBuilder,GridsActivity.class,b);

                }

                if(type.equals("comment"))
                {
                    Bundle b = new Bundle();
                    b.putInt("mid", Integer.parseInt(nType));
                    b.putInt("comp", 1);
                    setNotificationIntent(mBuilder,SingeMemeActivity.class,b);

                }

                if(type.equals("newrc"))
                {
                    Bundle b = new Bundle();
                    b.putInt("gid", Integer.parseInt(nType));
                    setNotificationIntent(mBuilder,Approvals2.class,b);
                }

                if(type.equals("withdrawal"))
                {
                    Bundle b = new Bundle();
                    // The "withdrawal" and "approvedrc" types both open Requests with an empty
                    // bundle.
                    setNotificationIntent(mBuilder,Requests.class,b);
                }

                if(type.equals("approvedrc"))
                {
                    Bundle b = new Bundle();
                    setNotificationIntent(mBuilder,Requests.class,b);
                }
            }

            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // nextInt(0, 10001) yields 0 to 10000 inclusive. Distinct ids make notifications
            // stack, while a repeated id replaces the one already shown.
            id = ThreadLocalRandom.current().nextInt(0, 10001);
            notificationManager.notify(id,mBuilder.build());
            Log.e("id", id +"");

        }

    /**
     * Uses the same posting path as showNotification, adding an accent color and the text as
     * expanded big text. It never holds a notification and has branches only for approved,
     * mention, new, comment, newrc and approvedrc, so any other type keeps the LoginActivity
     * target.
     */
    public void showNotification2(String title, String text,int id)
    {
        Intent resultIntent = new Intent(context, LoginActivity.class);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);

          // Posts to the same channel as showNotification, created below on API 26+.
          NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel-01")
                    .setContentTitle(title)
                  .setContentText(text)
                .setColor(Color.parseColor("#2d3e50"))
                    .setSmallIcon(R.drawable.ic_stat_log)
                  .setContentIntent(resultPendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text))

          ;


     NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if(Build.VERSION.SDK_INT>=26){
            NotificationChannel channel = new NotificationChannel("channel-01", "Meme Chat", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);
        }

      mBuilder.setAutoCancel(true);

        if(nType!=null)
        {

            if(type.equals("approved"))
            {

                Bundle b = new Bundle();
                b.putInt("gid", Integer.parseInt(nType));

                setNotificationIntent(mBuilder,SingeMemeActivity.class,b);
            }

            if(type.equals("mention"))
            {
                Bundle b = new Bundle();
                b.putInt("mid", Integer.parseInt(nType));
                b.putInt("comp", 1);
                setNotificationIntent(mBuilder,SingeMemeActivity.class,b);
            }

            if(type.equals("new"))
            {
                Bundle b = new Bundle();
                b.putInt("gid", Integer.parseInt(nType));
                setNotificationIntent(mBuilder,Approvals.class,b);

            }

            if(type.equals("comment"))
            {
                Bundle b = new Bundle();
                b.putInt("mid", Integer.parseInt(nType));
                b.putInt("comp", 1);
                setNotificationIntent(mBuilder,SingeMemeActivity.class,b);

            }

            if(type.equals("newrc"))
            {
                Bundle b = new Bundle();
                b.putInt("gid", Integer.parseInt(nType));
                setNotificationIntent(mBuilder,Approvals2.class,b);

            }

            if(type.equals("approvedrc"))
            {
                Bundle b = new Bundle();
                setNotificationIntent(mBuilder,Requests.class,b);

            }}

        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));


        // As in showNotification, the caller's id is replaced by a random value from 0 to 10000.
        id = ThreadLocalRandom.current().nextInt(0, 10001);
        mNotificationManager.notify(id, mBuilder.build());

        Log.e("id", id +"");
    }

}
