/*
 * Turns push data into Android notifications whose tap opens a screen chosen by a type key. Each
 * notification is posted under a random id, so they usually stack. showNotification and
 * showNotification2 read the targetId and type fields set by the three-argument constructor;
 * without them a tap falls back to the login screen. For group chats, loadData fetches the group's
 * details with Volley, and parseJsonFeed caches them in SharedPrefs and then posts. The "chatn"
 * branch of showNotification reads that cache back into its launch extras, so the fetch has to
 * finish first. setNotificationIntent puts every chosen target above the main screen, so back
 * returns there.
 */
package sollaro.com.sis.Notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppController;
import sollaro.com.sis.Approvals.Approvals;
import sollaro.com.sis.Approvals.Approvals2;
import sollaro.com.sis.ExtendedNotifChat;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.JoinGroup;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.Requests;
import sollaro.com.sis.SharedPrefs;
import sollaro.com.sis.FeedSectionNSegregated.activity.SingeMemeActivity;
import sollaro.com.sis.Templates.StickTempActivity;
import sollaro.com.sis.Videos.activity.SingleVideoActivityNew;
import sollaro.com.sis.Videos.activity.VideoMixActivity;
import sollaro.com.sis.Groups.activity.GridsActivity;
import sollaro.com.sis.Groups.activity.GridsBattleActivity;
import sollaro.com.sis.Login.LoginActivity;

/**
 * Builds and posts system notifications from push data; targetId carries the target id and type
 * selects which screen a tap opens.
 */
public class NotificationMsg {

    private static final String NOTIFICATION_CHANNEL_ID = "my_notification_channel";

    private static final int NOTIFICATION_ID = 1;

    /**
     * Created anew in loadData, parseJsonFeed and the chatn branch before use; null until one of
     * those runs.
     */
    SharedPrefs sharedPrefs;

    String groupName;
    String groupPicture;
    String adminName;

    String groupLink;
    String memberType;
    private List<FeedItem> feedItems;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs" ;
    public static final String KEY = "Key";

    String desc;

    /**
     * Set only by the three-argument constructor; with the other constructors both stay null and
     * showNotification skips all type routing.
     */
    String targetId;
    String type;

    /**
     * Filled by the loadData response handler just before parseJsonFeed, which reuses them as text
     * and id for every notification it posts.
     */
    String notifMessage;
    String notifIdText;

    FeedItem item;

    Vibrator vibrate;

    String boom = "";

    MixpanelAPI mixpanel;

    Context context;

    String gname;

    /**
     * targetId stays null here, so showNotification on this instance always opens the login
     * screen.
     */
    public NotificationMsg(Context context) {

        this.context = context;

    }
    /**
     * targetId is a group, post or user id, and type is the action key matched in
     * showNotification; both are needed there.
     */
    public NotificationMsg(Context context, String targetId, String type) {

        this.context = context;
        this.targetId = targetId;
        this.type = type;


    }


    /**
     * Only desc is set; context stays null, and every method here that builds a request or
     * notification needs it.
     */
    public NotificationMsg(String answer) {
        this.desc = answer;
    }


    /**
     * Loads group data for the id in targetId, caches it in SharedPrefs, then posts a notification.
     * Requires the two-string constructor so context and targetId are set.
     */
    public void loadData(int aid, String type, int idx) {
        sharedPrefs = new SharedPrefs(context);

        // The query carries targetId as gid, aid as the page, the user id twice as uname and the
        // current Firebase token; targetId is appended as is, without encoding.
        String url = BaseUrlFetcher.getBaseUrl() + "group_data.php?a=1&b=1&gid=" + targetId+
                "&page=" + aid+"&uname="+ sharedPrefs.GetId()+
                "&uname="+new SharedPrefs(context).GetId()+
                "&token="+ FirebaseInstanceId.getInstance().getToken();

        // The request runs asynchronously on the shared Volley queue; loadData returns at once and
        // the notification appears later from the listener.
        JsonObjectRequest jsonReq = new JsonObjectRequest(JsonRequest.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Parsing json
                if (response != null) {

                  // This type is loadData's parameter, not the field, so it becomes the
                  // notification text; for example, loadData(1, "New message", 7) posts "New
                  // message" with idx 7 after the text round trip below.
                  notifMessage = type;
                  notifIdText = ""+idx;

                    parseJsonFeed(response);
                }
            }
        }, new Response.ErrorListener() {
            // Errors are dropped, so a failed fetch posts no notification.
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonReq);

    }

    /**
     * Expects {"a":[{"id":{"row":{...}}}]} with name, desc, dp, admin, link, mtype, type and
     * battle keys; a missing or empty "a" posts nothing.
     */
    private void parseJsonFeed(JSONObject response) {

        try {

            sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

            sharedPrefs = new SharedPrefs(context);

            JSONArray feedArray = response.optJSONArray("a");

            if (feedArray != null) {
                if (feedArray != null && feedArray.length() > 0) {
                    // Each row overwrites the cached group details and posts its own notification,
                    // so three rows give three notifications and SharedPrefs ends with the last
                    // row.
                    for (int i = 0; i < feedArray.length(); i++) {
                        JSONObject feedObj = feedArray.getJSONObject(i);
                        JSONObject id_obj = feedObj.getJSONObject("id");
                        JSONObject row_obj = id_obj.getJSONObject("row");


                        // getString throws JSONException on a missing key, which stops the loop at
                        // that row; rows before it were already posted.
                        groupName = row_obj.getString("name");
                        desc = row_obj.getString("desc");
                        groupPicture = row_obj.getString("dp");
                        adminName = row_obj.getString("admin");
                        groupLink = row_obj.getString("link");
                        memberType = row_obj.getString("mtype");
                        String gtype = row_obj.getString("type");
                        String battleStatus = row_obj.getString("battle");

                        // The group type and battle state are kept in the name and password slots,
                        // which the chatn branch reads back with GetName and GetPassword.
                        sharedPrefs.SaveName(gtype);
                        sharedPrefs.SavePassword(battleStatus);

                        sharedPrefs.SaveGDesc(desc);
                        sharedPrefs.SaveAdmin(adminName);
                        sharedPrefs.SaveFAC(groupName);
                        sharedPrefs.SaveLink(groupLink);
                        sharedPrefs.SaveGDp(groupPicture);
                        sharedPrefs.setMType(memberType);


                        // Only the title is fixed; text and id come from loadData's arguments, not
                        // the row.
                        showNotification("Meme Chat", notifMessage, Integer.parseInt(notifIdText));



                    }
                }
            }
        } catch (JSONException e) {
            Toast.makeText(context, ""+e,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Joins the five group fields with single spaces; a field never set appears as "null".
     */
    private String SaveValues() {
        return  groupName + " " +
                desc + " " +
                groupPicture + " " +
                adminName + " " +
                groupLink;
    }

    /**
     * Replaces the builder's content intent with a two-activity stack, main screen below
     * activityClassName, so leaving the target returns to NewNavMainActivity.
     */
    void setNotificationIntent(NotificationCompat.Builder mbuilder, Class activityClassName, Bundle bundle) {
        SharedPreferences mPrefs = context.getSharedPreferences("sharedPrefsModes", 0);

        Intent intentParent = new Intent(context, NewNavMainActivity.class);
        // NEW_TASK lets this stack start from a context that is not an activity.
        intentParent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent intent = new Intent(context, activityClassName);
        intent.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
        intent.putExtras(bundle);
        // A random request code up to 99,999,999 (the cast drops the fraction) makes it unlikely
        // that two notifications share a PendingIntent and its extras; FLAG_ONE_SHOT allows one
        // use.
        double requestCode = Math.random() * 100000000;




        PendingIntent pendingIntent = PendingIntent.getActivities(context, (int)requestCode, new Intent[]{intentParent, intent}, PendingIntent.FLAG_ONE_SHOT);
        mbuilder.setContentIntent(pendingIntent);
    }



    /**
     * Chooses the tap target from type. Without a match, or when targetId is null, tapping opens the
     * login screen. idx is not used.
     */
    public void showNotification(String title, String message, int idx) {

        // Default tap target, kept when targetId is null or no type matches; all such
        // notifications share request code 0.
        Intent intent = new Intent(context, LoginActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                0);


        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/R.raw.notification_sound");
        // Vibration timings in ms, alternating off and on: five repeats of 100, 200 and 500 ms on
        // with zero gaps, 4000 ms in all; only modbro uses them.
        long[] pattern = { 0, 100, 0, 200, 0, 500, 0, 100, 0, 200, 0, 500, 0, 100, 0, 200, 0, 500, 0, 100, 0, 200, 0, 500, 0, 100, 0, 200, 0, 500  };
        // Channels exist from Android O; creating the existing "channel-01" again does not change
        // its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("channel-01", "Meme Chat", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);

        }


        // Must use the channel id created above, or on Android O and later the notification is not
        // shown.
        NotificationCompat.Builder mbuilder = new NotificationCompat.Builder(context, "channel-01")
                .setSmallIcon(R.drawable.ic_stat_log) // notification icon
                .setContentTitle(title) // title for notification
                .setContentText(message)// message for notification
                .setStyle(new NotificationCompat.BigTextStyle())
                .setContentIntent(pendingIntent);
        mbuilder.setAutoCancel(true);


        /*
         *Type 1 = Approved
         *Type 2 = Commented on your post
         *Type 50 = Other
         *Type 3 = Mention
         *Type 4 = Pending approval
         *Type 5 = Pending Approval for RC
         *Type 6 = Approved RC
         *Type 7 = Withdrawal
         *Type 17 = Stonks Notif
         *Type 18 = Join Group*/
         if(targetId != null){

        // type is dereferenced directly, so a non-null targetId with a null type throws. The branches
        // are independent ifs, and each one replaces the content intent set before it.
        if(type.equals("approved") )
         {
             Bundle bundle = new Bundle();
             // Branches using getInt need targetId to be numeric; a non-numeric id throws
             // NumberFormatException before anything is posted.
             bundle.putInt("gid", Integer.parseInt(targetId));
             bundle.putString("fromNotif", "1");
             bundle.putString("fromNotifType", "1");

             setNotificationIntent(mbuilder, SingeMemeActivity.class, bundle);

         }
            // targetId goes in as the string "userid", so this branch accepts non-numeric ids.
            if(type.equals("openvideo") )
            {
                Bundle bundle = new Bundle();
                bundle.putString("userid", targetId);
                bundle.putString("fromNotif", "1");
                bundle.putString("fromNotifType", "19");

                setNotificationIntent(mbuilder, VideoMixActivity.class, bundle);

            }

            // mention and comment open the same screen with int "mid" and fromOneMeme 0, differing
            // only in fromNotifType, "3" versus "2".
            if(type.equals("mention") )
         {
             Bundle bundle = new Bundle();
             bundle.putInt("mid", Integer.parseInt(targetId));
             bundle.putInt("fromOneMeme", 0);
             bundle.putString("fromNotif", "1");
             bundle.putString("fromNotifType", "3");

             setNotificationIntent(mbuilder, SingeMemeActivity.class, bundle);

         }

            if(type.equals("openvideocomment") )
            {
                Bundle bundle = new Bundle();
                bundle.putInt("mid", Integer.parseInt(targetId));
                bundle.putInt("fromOneVideo", 0);
                bundle.putString("fromNotif", "1");
                bundle.putString("fromNotifType", "20");

                setNotificationIntent(mbuilder, SingleVideoActivityNew.class, bundle);

            }
         // new and newrc both open an approvals screen for the group id: Approvals with type "4",
         // Approvals2 with "5".
         if (type.equals("new"))
         {
             Bundle bundle = new Bundle();
             bundle.putInt("gid", Integer.parseInt(targetId));
             bundle.putString("fromNotif", "1");
             bundle.putString("fromNotifType", "4");

             setNotificationIntent(mbuilder, Approvals.class, bundle);
          }
            // other, stonks, withdrawal and approvedrc ignore targetId, though it must still be
            // non-null to reach these checks.
            if (type.equals("other"))
            {
                Bundle bundle = new Bundle();
                bundle.putString("fromNotif", "1");
                bundle.putString("fromNotifType", "50");

                setNotificationIntent(mbuilder, NewNavMainActivity.class, bundle);
            }
         if (type.equals("stonks"))
         {
             Bundle bundle = new Bundle();
             bundle.putString("mid", "0");
             bundle.putString("stonks", "1");
             bundle.putString("fromNotif", "1");
             bundle.putString("fromNotifType", "17");

             setNotificationIntent(mbuilder, StickTempActivity.class, bundle);

         }
         if (type.equals("chatn"))
         {
             // Relies on details cached by parseJsonFeed: a cached group type of "0" or "1" opens
             // GridsActivity, any other value GridsBattleActivity with the battle state added; gid
             // is a string here, unlike the int of most branches.
             sharedPrefs = new SharedPrefs(context);

             Bundle bundle = new Bundle();
             bundle.putString("fromNotif", "1");
             if (sharedPrefs.GetName().equals("0") || sharedPrefs.GetName().equals("1")) {
                 bundle.putString("gid", targetId);
                 bundle.putString("ada", sharedPrefs.GetGAdmin());
                 bundle.putString("des", sharedPrefs.GetGDesc());
                 bundle.putString("dp", sharedPrefs.GetGDp());
                 bundle.putString("nam", sharedPrefs.GetFAC());
                 bundle.putString("link", sharedPrefs.GetLink());
                 bundle.putString("memtype", sharedPrefs.GetMtyp());
                 bundle.putString("gtype", sharedPrefs.GetName());

                 setNotificationIntent(mbuilder, GridsActivity.class, bundle);
             } else {
                 bundle.putString("gid", targetId);
                 bundle.putString("ada", sharedPrefs.GetGAdmin());
                 bundle.putString("des", sharedPrefs.GetGDesc());
                 bundle.putString("dp", sharedPrefs.GetGDp());
                 bundle.putString("nam", sharedPrefs.GetFAC());
                 bundle.putString("link", sharedPrefs.GetLink());
                 bundle.putString("memtype", sharedPrefs.GetMtyp());
                 bundle.putString("gtype", sharedPrefs.GetName());
                 bundle.putString("battlestatus", sharedPrefs.GetPassword());

                 setNotificationIntent(mbuilder, GridsBattleActivity.class, bundle);

             }
         }

         if (type.equals("comment"))
         {
             Bundle bundle = new Bundle();
             bundle.putInt("mid", Integer.parseInt(targetId));
             bundle.putInt("fromOneMeme", 0);
             bundle.putString("fromNotif", "1");
             bundle.putString("fromNotifType", "2");

             setNotificationIntent(mbuilder, SingeMemeActivity.class, bundle);
        }
            if (type.equals("chatcomment"))
            {
                Bundle bundle = new Bundle();
                bundle.putInt("gid", Integer.parseInt(targetId));
                bundle.putString("fromNotif", "1");

                setNotificationIntent(mbuilder,  ExtendedNotifChat.class, bundle);

            }
         if (type.equals("newrc"))
         {
             Bundle bundle = new Bundle();
             bundle.putInt("gid", Integer.parseInt(targetId));
             bundle.putString("fromNotif", "1");
             bundle.putString("fromNotifType", "5");

             setNotificationIntent(mbuilder, Approvals2.class, bundle);
         }
         if (type.equals("withdrawal"))
         {
             Bundle bundle = new Bundle();
             bundle.putString("fromNotif", "1");
             bundle.putString("fromNotifType", "7");

             setNotificationIntent(mbuilder, Requests.class, bundle);
         }
         if (type.equals("approvedrc"))
         {
             Bundle bundle = new Bundle();
             bundle.putString("fromNotif", "1");
             bundle.putString("fromNotifType", "6");

             setNotificationIntent(mbuilder, Requests.class, bundle);

         }
            if (type.equals("joingroup"))
            {
                Bundle bundle = new Bundle();
                bundle.putString("gid", targetId);
                bundle.putString("act", "18");
                bundle.putString("fromNotif", "1");
                bundle.putString("fromNotifType", "18");

                setNotificationIntent(mbuilder, JoinGroup.class, bundle);


            }
            // Acts at post time, not tap time: the pattern above vibrates once (repeat index -1)
            // and the horn plays; tapping opens the main screen with empty extras.
            if(type.equals("modbro") )
            {
                Bundle bundle = new Bundle();
                boom = "1";

                vibrate = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrate.vibrate(VibrationEffect.createWaveform(pattern, -1));
                } else {
                    vibrate.vibrate(pattern, -1);
                }
                MediaPlayer.create(context, R.raw.horn).start();

                setNotificationIntent(mbuilder, NewNavMainActivity.class, bundle);

            }
            // getOneMeme and getOneVideo send the id to the main screen with fromOneMeme or
            // fromOneVideo 1, where mention and openvideocomment use 0 and a detail screen.
            if (type.equals("getOneMeme")) {
                Bundle bundle = new Bundle();
                bundle.putInt("mid", Integer.parseInt(targetId));
                bundle.putInt("fromOneMeme", 1);
                bundle.putString("fromNotif", "1");
                bundle.putString("fromNotifType", "21");

                setNotificationIntent(mbuilder, NewNavMainActivity.class, bundle);

            }
            if (type.equals("getOneVideo")) {
                Bundle bundle = new Bundle();
                bundle.putInt("mid", Integer.parseInt(targetId));
                bundle.putInt("fromOneVideo", 1);
                bundle.putString("fromNotif", "1");
                bundle.putString("fromNotifType", "22");

                setNotificationIntent(mbuilder, NewNavMainActivity.class, bundle);

            }

     }


        // On Android O and later the channel's sound takes precedence over this setting.
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mbuilder.setSound(defaultSoundUri);

        // Ids are random in 0..10000 inclusive, so notifications usually accumulate, but two
        // drawing the same id replace each other.
        notificationManager.notify(ThreadLocalRandom.current().nextInt(0, 10000 + 1) /* ID of notification */, mbuilder.build());

    }
    /**
     * Big-picture variant that always shows the same server image and routes only "imagememe" to
     * the single-post screen; it downloads on the calling thread, so call it off the main thread.
     */
    public void showNotification2(String title, String message, int idx) {

        Intent intent = new Intent(context, LoginActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                0);


        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/R.raw.notification_sound");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("channel-01", "Meme Chat", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);

        }
        // Null on an IO error, so the style is then built with a null picture.
        Bitmap picture = getBitmapFromURL(BaseUrlFetcher.getImageServerUrl() + "Untitled-1.jpg");

        NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(picture);


        NotificationCompat.Builder mbuilder = new NotificationCompat.Builder(context, "channel-01")
                .setSmallIcon(R.drawable.ic_stat_log) // notification icon
                .setContentTitle(title) // title for notification
                .setContentText(message)// message for notification
                .setStyle(pictureStyle)
                .setContentIntent(pendingIntent);
        mbuilder.setAutoCancel(true);


        if(targetId != null){

            // Only gid is passed, without the fromNotif extras the other branches add.
            if (type.equals("imagememe")) {
                Bundle bundle = new Bundle();
                bundle.putInt("gid", Integer.parseInt(targetId));

                setNotificationIntent(mbuilder, SingeMemeActivity.class, bundle);
            }

        }


        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mbuilder.setSound(defaultSoundUri);

        notificationManager.notify(ThreadLocalRandom.current().nextInt(0, 10000 + 1) /* ID of notification */, mbuilder.build());

    }



    /**
     * Opens a connection and decodes the whole response; a malformed url or any IOException
     * returns null, and decodeStream returns null for data that is not an image.
     */
    public Bitmap getBitmapFromURL(String urlString) {
        try {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }




}
