/*
 * Builds and posts a system notification whose tap target depends on the notification type and id
 * given to the constructor. The type and id chosen at construction decide where a tap leads.
 * showNotification starts with a default tap intent to the login screen. When groupId is non-null
 * it matches notifType against a fixed set of strings, and a match replaces that intent with a
 * two-screen stack built by attachPendingIntent. For group chats, fetchGroupData first asks the
 * server for the group's details, then saveGroupData stores them in shared preferences and posts
 * the notification. The "chatn" case later reads those stored values back into the tap intent's
 * extras.
 */
package sollaro.com.sis.Notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.ApprovalsSection.activity.Approvals;
import sollaro.com.sis.ApprovalsSection.activity.Approvals2;
import sollaro.com.sis.FeedSectionNSegregated.activity.SingeMemeActivity;
import sollaro.com.sis.Groups.activity.ExtendedNotificationChatActivity;
import sollaro.com.sis.Groups.activity.GridsActivity;
import sollaro.com.sis.Groups.activity.GridsBattleActivity;
import sollaro.com.sis.Groups.activity.JoinGroupActivity;
import sollaro.com.sis.Keyboard.activity.KeyboardOnBoardingActivity;
import sollaro.com.sis.Login.LoginActivity;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.NewRewardsSection.activity.UserBalanceActivity;
import sollaro.com.sis.ProfileSection.activity.Prof_NotActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.Templates.StickTempActivity;
import sollaro.com.sis.Videos.activity.SingleVideoActivityNew;

public class NotificationHelper {
    /**
     * Used for building intents, reaching system services and resolving raw resources.
     */
    private Context context;
    /**
     * Compared with equals inside showNotification, so it must be non-null whenever groupId is
     * non-null, or a NullPointerException is thrown.
     */
    private String notifType;
    private String userId;
    /**
     * Holds a group id, post id or user id, depending on notifType. Most branches run it through
     * Integer.parseInt, so for those types it must be a decimal integer or a NumberFormatException
     * ends showNotification before anything is posted.
     */
    private String groupId;
    /**
     * These group fields are overwritten by each entry saveGroupData reads, so after a multi-entry
     * response they hold the last entry's values.
     */
    private String groupName;
    private String groupDesc;
    private String groupDp;
    private String groupAdmin;
    private String groupLink;
    private String groupMType;
    /**
     * Set in fetchGroupData's response callback just before saveGroupData runs, which reads them
     * for the text and id it passes to showNotification.
     */
    private String notifText;
    private String notifGid;

    private Vibrator vibrator;

    private String alertFlag = "";

    /**
     * userId is read from shared preferences once, here, and reused as the "uname" query
     * parameter. A null gId makes showNotification skip every type-specific tap target.
     */
    public NotificationHelper(Context context, String gId, String notifType) {
        this.context = context;
        groupId = gId;
        this.notifType = notifType;

        userId = ISharedPreferenceUtil.getInstance().getString("userID");
    }

    /**
     * Walks array "a" of the response, reading id.row of each entry. getString throws for any
     * missing key, and the catch below then stops the loop, so later entries are skipped. Each
     * entry overwrites the fields and preferences and posts its own notification. For example, a
     * two-entry response posts two notifications, and the preferences end up holding the second
     * entry's values.
     */
    private void saveGroupData(JSONObject jsonObject) {
        try {
            JSONArray itemJArray = null;

            itemJArray = jsonObject.optJSONArray("a");

            // A missing or empty array posts nothing.
            if (itemJArray != null && itemJArray.length() > 0) {
                for (int j = 0; j < itemJArray.length(); j++) {
                    JSONObject groupEntry = itemJArray.getJSONObject(j);
                    JSONObject groupIdObj = groupEntry.getJSONObject("id");
                    JSONObject groupRowObj = groupIdObj.getJSONObject("row");
                    groupName = groupRowObj.getString("name");
                    groupDesc = groupRowObj.getString("desc");
                    groupDp = groupRowObj.getString("dp");
                    groupAdmin = groupRowObj.getString("admin");
                    groupLink = groupRowObj.getString("link");
                    groupMType = groupRowObj.getString("mtype");
                    String type = groupRowObj.getString("type");
                    String battle = groupRowObj.getString("battle");

                    ISharedPreferenceUtil.getInstance().putString2("name", groupName);
                    ISharedPreferenceUtil.getInstance().putString2("description", groupDesc);
                    ISharedPreferenceUtil.getInstance().putString2("dp", groupDp);
                    ISharedPreferenceUtil.getInstance().putString2("admin", groupAdmin);
                    ISharedPreferenceUtil.getInstance().putString2("link", groupLink);
                    ISharedPreferenceUtil.getInstance().putString2("mType", groupMType);
                    ISharedPreferenceUtil.getInstance().putString2("type", type);
                    ISharedPreferenceUtil.getInstance().putString2("battle", battle);

                    // notifGid came from an int in fetchGroupData, so parsing it back cannot fail.
                    showNotification("Meme Chat", notifText, Integer.parseInt(notifGid));
                }
            }}
        catch (JSONException e) {
                // The exception is swallowed, and notifications already posted for earlier entries
                // stay up.
                e.getCause();
            }
        }

    /**
     * Wraps two intents in one PendingIntent: the target screen c with the bundle as extras, above
     * the main navigation screen. Overwrites the content intent set earlier on the builder.
     */
    private void attachPendingIntent(NotificationCompat.Builder notificationBuilder,Class c,  Bundle bundle) {
        // The main screen sits below the target activity in the back stack
        Intent navIntent = new Intent(context, NewNavMainActivity.class);
        // The first intent of getActivities is started outside any activity, so it carries
        // FLAG_ACTIVITY_NEW_TASK.
        navIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent intent = new Intent(context, c);
        intent.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
        intent.putExtras(bundle);
        // A random request code, from 0 up to but not including 100000000, keeps each
        // notification's PendingIntent separate. Extras are not part of PendingIntent matching, so
        // with one shared code a later notification could reuse an earlier one's intents.
        PendingIntent pendingIntent =
                PendingIntent.getActivities(context, (int) (Math.random() * 100000000),
                        new Intent[]{navIntent,intent}, PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(pendingIntent);
    }

    /**
     * Runs asynchronously and returns at once. The notification is posted later, from the response
     * callback. The gid query uses the constructor's groupId, while the gId argument only becomes
     * notifGid. membersOffset is sent as "page".
     */
    public void fetchGroupData(int membersOffset, String text, int gId) {

        Map<String, String> json = new HashMap<>();

        json.put("a", "1");
        json.put("b", "1");
        json.put("page", String.valueOf(membersOffset));
        json.put("gid", groupId);
        json.put("uname", userId);
        json.put("token", MemeKernel.getInstance().getToken());

        // Caching is turned off and the response is taken only from the network, so each call
        // fetches current group data.
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "group_data.php")
            .addQueryParameter(json)
            .setPriority(Priority.LOW)
            .doNotCacheResponse()
            .getResponseOnlyFromNetwork()
            .build()
            .getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    // A null response posts nothing.
                    if (response != null) {
                        notifText = text;
                        notifGid = "" + gId;

                        saveGroupData(response);
                    }
                }

                @Override
                public void onError(ANError anError) {

                }
            });
    }

    /**
     * notificationId is not used for the posted id, which is drawn at random below. If notifType
     * matches none of the cases, or groupId is null, a tap opens LoginActivity.
     */
    public void showNotification(String title, String message, int notificationId) {

        Intent intent = new Intent(context, LoginActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
            PendingIntent.FLAG_IMMUTABLE);

        Uri alarmSound = Uri.parse("android.resource://"
            + context.getPackageName() + "/" + R.raw.emailalert);

        // Even indexes are pauses and odd indexes are vibration times, in milliseconds. All pauses
        // are 0, so this is five rounds of 100, 200 and 500 ms run back to back: 5 × 800 = 4000 ms
        // of vibration. Used only by "modbro".
        long[] pattern = {0, 100, 0, 200, 0, 500, 0, 100, 0, 200, 0, 500, 0, 100, 0, 200, 0, 500, 0, 100, 0, 200, 0, 500, 0, 100, 0, 200, 0, 500};

        NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // On Android 8 and later the notification only appears if a channel with id "channel-01"
        // has been registered.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "channel-01")
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(new NotificationCompat.BigTextStyle())
            .setContentIntent(pendingIntent);

        // Dismisses the notification when it is tapped.
        notificationBuilder.setAutoCancel(true);

        if (groupId != null) {
            // The type cases are separate ifs, but the strings are all distinct, so at most one of
            // them attaches a tap intent.
            if (notifType.equals("approved")) {
                Bundle bundle = new Bundle();
                bundle.putInt("gid", Integer.parseInt(groupId));
                bundle.putString("fromNotif", "1");
                bundle.putString("fromNotifType", "1");

                attachPendingIntent(notificationBuilder, SingeMemeActivity.class, bundle);
            }

            // Here groupId is passed as a string under "userId", not parsed, so a non-numeric
            // value works.
            if (notifType.equals("openvideo")) {

                Bundle bundle = new Bundle();
                bundle.putString("userId", groupId);
                bundle.putString("fromNotif", "1");
                bundle.putString("fromNotifType", "19");

                attachPendingIntent(notificationBuilder, SingleVideoActivityNew.class, bundle);

            }

            if (notifType.equals("mention")) {
                Bundle bundle = new Bundle();
                bundle.putInt("mid", Integer.parseInt(groupId));
                bundle.putInt("fromOneMeme", 0);
                bundle.putString("fromNotif", "1");
                bundle.putString("fromNotifType", "3");

                attachPendingIntent(notificationBuilder, SingeMemeActivity.class, bundle);
            }

            if (notifType.equals("openvideocomment")) {

                Bundle bundle = new Bundle();
                bundle.putInt("mid", Integer.parseInt(groupId));
                bundle.putInt("fromOneVideo", 0);
                bundle.putString("fromNotif", "1");
                bundle.putString("fromNotifType", "20");

                attachPendingIntent(notificationBuilder, SingleVideoActivityNew.class, bundle);
            }

            if (notifType.equals("new")) {

                Bundle bundle = new Bundle();
                bundle.putInt("gid", Integer.parseInt(groupId));
                bundle.putString("fromNotif", "1");
                bundle.putString("fromNotifType", "4");

                attachPendingIntent(notificationBuilder, Approvals.class, bundle);
            }

            if (notifType.equals("other")) {
                Bundle bundle = new Bundle();
                bundle.putString("fromNotif", "1");
                bundle.putString("fromNotifType", "50");

                attachPendingIntent(notificationBuilder, NewNavMainActivity.class, bundle);
            }

            if (notifType.equals("stonks")) {
                Bundle bundle = new Bundle();
                bundle.putString("mid", "0");
                bundle.putString("stonks", "1");
                bundle.putString("fromNotif", "1");
                bundle.putString("fromNotifType", "17");

                attachPendingIntent(notificationBuilder, StickTempActivity.class, bundle);
            }

            // Chat notifications pick their screen from the group "type" saved in preferences,
            // which saveGroupData normally fills first. For example, type "2" opens the battle
            // grid with battleStatus, while "0" or "1" opens the plain grid without it.
            if (notifType.equals("chatn")) {
                Bundle bundle = new Bundle();
                bundle.putString("fromNotif", "1");

                if (!ISharedPreferenceUtil.getInstance().getString("type").equals("0")
                    && !ISharedPreferenceUtil.getInstance().getString("type").equals("1")
                ) {

                    bundle.putString("gId", groupId);
                    bundle.putString("status", ISharedPreferenceUtil.getInstance().getString("admin"));
                    bundle.putString("description", ISharedPreferenceUtil.getInstance().getString("description"));
                    // The dp extra is read from the "dp" key that saveGroupData writes.
                    bundle.putString("dp", ISharedPreferenceUtil.getInstance().getString("dp"));
                    bundle.putString("name", ISharedPreferenceUtil.getInstance().getString("name"));
                    bundle.putString("link", ISharedPreferenceUtil.getInstance().getString("link"));
                    bundle.putString("memeType", ISharedPreferenceUtil.getInstance().getString("mType"));
                    bundle.putString("gType", ISharedPreferenceUtil.getInstance().getString("type"));
                    bundle.putString("battleStatus", ISharedPreferenceUtil.getInstance().getString("battle"));

                    attachPendingIntent(notificationBuilder, GridsBattleActivity.class, bundle);

                } else {
                    // Same extras as the battle branch except battleStatus.
                    bundle.putString("gId", groupId);
                    bundle.putString("status", ISharedPreferenceUtil.getInstance().getString("admin"));
                    bundle.putString("description", ISharedPreferenceUtil.getInstance().getString("description"));
                    bundle.putString("dp", ISharedPreferenceUtil.getInstance().getString("dp"));
                    bundle.putString("name", ISharedPreferenceUtil.getInstance().getString("name"));
                    bundle.putString("link", ISharedPreferenceUtil.getInstance().getString("link"));
                    bundle.putString("memeType", ISharedPreferenceUtil.getInstance().getString("mType"));
                    bundle.putString("gType", ISharedPreferenceUtil.getInstance().getString("type"));

                    attachPendingIntent(notificationBuilder, GridsActivity.class, bundle);
                }
            }

            if (notifType.equals("comment")) {
                Bundle bundle = new Bundle();
                bundle.putInt("mid", Integer.parseInt(groupId));
                bundle.putInt("fromOneMeme", 0);
                bundle.putString("fromNotif", "1");
                bundle.putString("fromNotifType", "2");

                attachPendingIntent(notificationBuilder, SingeMemeActivity.class, bundle);
            }

            // Unlike most cases, this one sets no fromNotifType.
            if (notifType.equals("chatcomment")) {

                Bundle bundle = new Bundle();
                bundle.putInt("gid", Integer.parseInt(groupId));
                bundle.putString("fromNotif", "1");

                attachPendingIntent(notificationBuilder, ExtendedNotificationChatActivity.class, bundle);
            }

            if (notifType.equals("newrc")) {

                Bundle bundle = new Bundle();
                bundle.putInt("gid", Integer.parseInt(groupId));
                bundle.putString("fromNotif", "1");
                bundle.putString("fromNotifType", "5");

                attachPendingIntent(notificationBuilder, Approvals2.class, bundle);
            }

            if (notifType.equals("withdrawal")) {
                Bundle bundle = new Bundle();
                bundle.putString("fromNotif", "1");
                bundle.putString("fromNotifType", "7");

                attachPendingIntent(notificationBuilder, UserBalanceActivity.class, bundle);
            }

            // "link" is the literal four-letter text "null", not a null value.
            if (notifType.equals("approvedrc")) {

                Bundle bundle = new Bundle();
                bundle.putString("fromNotif", "1");
                bundle.putString("fromNotifType", "6");
                bundle.putString("act", "6");
                bundle.putString("link", "null");

                attachPendingIntent(notificationBuilder, NewNavMainActivity.class, bundle);
            }

            if (notifType.equals("joingroup")) {

                Bundle bundle = new Bundle();
                // gid is passed as a string here, while "approved" and "chatcomment" pass it as an
                // int.
                bundle.putString("gid", groupId);
                bundle.putString("act", "18");
                bundle.putString("fromNotif", "1");
                bundle.putString("fromNotifType", "18");

                attachPendingIntent(notificationBuilder, JoinGroupActivity.class, bundle);
            }

            // Vibration and sound start as soon as the notification is built, not when it is
            // tapped. The tap opens the main screen with an empty bundle.
            if (notifType.equals("modbro")) {
                Bundle bundle = new Bundle();
                alertFlag = "1";
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                // VibrationEffect needs API 26. Older devices use the deprecated long[] overload
                // with the same pattern, and -1 means play it once without repeating.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
                } else {
                    vibrator.vibrate(pattern, -1);
                }
                MediaPlayer.create(context, R.raw.emailalert).start();

                attachPendingIntent(notificationBuilder, NewNavMainActivity.class, bundle);
            }

            // Opens the main screen, not the single-meme screen, with fromOneMeme set to 1.
            // "getOneVideo" below works the same way with fromOneVideo.
            if (notifType.equals("getOneMeme")) {
                Bundle bundle = new Bundle();
                bundle.putInt("mid", Integer.parseInt(groupId));
                bundle.putInt("fromOneMeme", 1);
                bundle.putString("fromNotif", "1");
                bundle.putString("fromNotifType", "21");

                attachPendingIntent(notificationBuilder, NewNavMainActivity.class, bundle);
            }

            if (notifType.equals("openKey")) {

                Bundle bundle = new Bundle();
                bundle.putString("fromNotif", "1");
                bundle.putString("fromNotifType", "60");

                attachPendingIntent(notificationBuilder, KeyboardOnBoardingActivity.class, bundle);
            }

            if (notifType.equals("getOneVideo")) {
                Bundle bundle = new Bundle();
                bundle.putInt("mid", Integer.parseInt(groupId));
                bundle.putInt("fromOneVideo", 1);
                bundle.putString("fromNotif", "1");
                bundle.putString("fromNotifType", "22");

                attachPendingIntent(notificationBuilder, NewNavMainActivity.class, bundle);
            }

            // Sets no fromNotif or fromNotifType extras.
            if (notifType.equals("openProfile")) {

                Bundle bundle = new Bundle();
                bundle.putString("userId", groupId);

                attachPendingIntent(notificationBuilder, Prof_NotActivity.class, bundle);

            }

        }

        notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // Draws an id from 0 to 10000 inclusive, so separate notifications usually stack. If two
        // draws collide, the later notification replaces the earlier one.
        notificationManager.notify(ThreadLocalRandom.current().nextInt(0, 10000 + 1), notificationBuilder.build());

    }
}
