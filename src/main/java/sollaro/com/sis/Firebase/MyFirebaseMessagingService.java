/*
 * Handles incoming push messages and turns each one into either a system notification or an in-app
 * chat update. On each message it creates the notification channel, refreshes the stored
 * group-visibility flag, group ID and user ID from shared preferences, and reads id, type, text
 * and title from the payload. It then picks a NotificationHelper tag from the type string, or for
 * type "8" posts the chat to GridsActivityNotifier on the main thread. The fields are overwritten
 * by every message, so the chat branch copies them first. The constructor separately stores the
 * Firebase installation ID under "fireBaseToken".
 */
package sollaro.com.sis.Firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.apache.commons.lang3.StringUtils;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.Groups.utils.GridsActivityNotifier;
import sollaro.com.sis.Notifications.NotificationHelper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * These hold only the values of the message currently being handled; each call to
     * onMessageReceived overwrites them before use.
     */
    private String messageId, messageText, title, groupId, userId, messageType;

    private String currentActivity;
    /**
     * Refreshed from the "isGroupVisible" preference at the start of every message, so it reflects
     * whatever the UI last wrote there.
     */
    private boolean isGroupVisible = false;

    /**
     * The installation ID arrives asynchronously, so the preference is written some time after
     * construction; on failure nothing is written and any earlier value stays.
     */
    public MyFirebaseMessagingService() {
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                String token = task.getResult();
                Log.i("token ---->>", token);
                ISharedPreferenceUtil.getInstance().putString2("fireBaseToken", token);
            }
        });
    }

    /**
     * Runs on every message. On API 26 and up, creating a channel whose ID already exists does not
     * reset the importance the user may have changed, so repeating the call is harmless; older
     * versions skip it.
     */
    private void createNotificationChannel2() {
        //1.1. CREATE A NOTIFICATION CHANNEL (ONLY REQUIRED FOR ANDROID 8 AND UP)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("channel-01", "Meme Chat", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        createNotificationChannel2();
        isGroupVisible = ISharedPreferenceUtil.getInstance().getBoolean("isGroupVisible");
        groupId = ISharedPreferenceUtil.getInstance().getString("groupID");
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        messageId = remoteMessage.getData().get("id");
        messageType = remoteMessage.getData().get("type");
        messageText = remoteMessage.getData().get("text");
        // A title in the notification payload wins over the data "title"; for example a data-only
        // message without "title" ends up titled "MemeChat" after the next line.
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
        } else {
            title = remoteMessage.getData().get("title");
        }
        title = StringUtils.isEmpty(title) ? "MemeChat" : title;
        // Unescaping happens once here, before logging and before any branch uses the text.
        messageText = CustomStringEscapeUtils.unescape(messageText);
        Log.d("topActivity", "CURRENT Activity:" + messageId + "     " + messageType + "  " + messageText + currentActivity);
        // The cast keeps only the low 32 bits of the millisecond clock, so the value wraps and can
        // be negative; it serves as the per-notification id passed to NotificationHelper.
        final int intentId = (int) System.currentTimeMillis();
        if (!userId.isEmpty()) {
            // A missing "type" is treated as an empty string. Unknown
            // types fall through to "other".
            switch (messageType == null ? "" : messageType) {
                // Types "1" and "11" both map to the same "approved" tag.
                case "1":
                    new NotificationHelper(this, messageId, "approved").showNotification(title, messageText, intentId);
                    break;
                case "2":
                    new NotificationHelper(this, messageId, "comment").showNotification(title, messageText, intentId);
                    break;
                case "3":
                    new NotificationHelper(this, messageId, "mention").showNotification(title, messageText, intentId);
                    break;
                case "4":
                    new NotificationHelper(this, messageId, "new").showNotification(title, messageText, intentId);
                    break;
                case "5":
                    new NotificationHelper(this, messageId, "newrc").showNotification(title, messageText, intentId);
                    break;
                case "6":
                    new NotificationHelper(this, messageId, "approvedrc").showNotification(title, messageText, intentId);
                    break;
                case "7":
                    new NotificationHelper(this, messageId, "withdrawal").showNotification(title, messageText, intentId);
                    break;
                case "8":
                    // The chat branch is posted to the main looper because GridsActivityNotifier
                    // works against UI-side state. The values are captured when the message
                    // arrived, not read from fields when the runnable runs.
                    final String chatId = messageId, chatText = messageText, openGroupId = groupId;
                    final boolean groupVisible = isGroupVisible;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // A visible group screen showing the same group as the message gets
                            // "true"; any other visible group gets "false".
                            if (groupVisible) {
                                if (openGroupId.equals(chatId)) {
                                    new GridsActivityNotifier(MyFirebaseMessagingService.this, "true").notifyGridsActivity("true", chatText, chatId);
                                } else {
                                    new GridsActivityNotifier(MyFirebaseMessagingService.this, "false").notifyGridsActivity("false", chatText, chatId);
                                }
                            } else {
                                new GridsActivityNotifier(MyFirebaseMessagingService.this, "false").notifyGridsActivity("false", chatText, chatId);
                                // A system chat notification is shown only when no group screen is
                                // visible. The text is unescaped a second time here.
                                new NotificationHelper(MyFirebaseMessagingService.this, chatId, "chatn").fetchGroupData(1, CustomStringEscapeUtils.unescape(chatText), intentId);
                            }
                        }
                    });
                    break;
                case "9":
                    new NotificationHelper(this, messageId, "decline").showNotification(title, messageText, intentId);
                    break;
                case "11":
                    new NotificationHelper(this, messageId, "approved").showNotification(title, messageText, intentId);
                    break;
                case "15":
                    new NotificationHelper(this, messageId, "modbro").showNotification(title, messageText, intentId);
                    break;
                case "16":
                    new NotificationHelper(this, messageId, "chatcomment").showNotification(title, messageText, intentId);
                    break;
                case "17":
                    new NotificationHelper(this, messageId, "stonks").showNotification(title, messageText, intentId);
                    break;
                case "18":
                    new NotificationHelper(this, messageId, "joingroup").showNotification(title, messageText, intentId);
                    break;
                case "19":
                    new NotificationHelper(this, messageId, "openvideo").showNotification(title, messageText, intentId);
                    break;
                case "20":
                    new NotificationHelper(this, messageId, "openvideocomment").showNotification(title, messageText, intentId);
                    break;
                case "21":
                    new NotificationHelper(this, messageId, "getOneMeme").showNotification(title, messageText, intentId);
                    break;
                case "22":
                    new NotificationHelper(this, messageId, "getOneVideo").showNotification(title, messageText, intentId);
                    break;
                case "60":
                    new NotificationHelper(this, messageId, "openKey").showNotification(title, messageText, intentId);
                    break;
                case "61":
                    new NotificationHelper(this, messageId, "openProfile").showNotification(title, messageText, intentId);
                    break;
                default:
                    new NotificationHelper(this, messageId, "other").showNotification(title, messageText, intentId);
                    break;
            }
        }
    }

    /**
     * Only delegates; the stored "fireBaseToken" comes from the constructor's installation ID, not
     * from this token.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }
}
