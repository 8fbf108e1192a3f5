/*
 * Turns each incoming push message into either a system notification or, for chat messages, an
 * in-app update. onMessageReceived reads the "id", "type" and "text" entries of the data payload
 * into fields, then switches on the type code. Each code other than "8" shows a notification
 * labelled by a fixed kind string. Code "8" hands off to the main thread, where stored visibility
 * and group state decide whether the open screen gets the message or a notification is shown.
 */
package sollaro.com.sis;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.apache.commons.lang3.StringEscapeUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";
    SharedPrefs prefs;
    /**
     * These fields are overwritten on every message, so they only hold the latest payload; code
     * that runs later must copy them first, as the chat case does.
     */
    String messageType;
    String text;
    String groupId;
    String type;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        messageType = remoteMessage.getMessageType();
        groupId = remoteMessage.getData().get("id");
        type = remoteMessage.getData().get("type");
        text = remoteMessage.getData().get("text");
        prefs = new SharedPrefs(this);
        NotificationMsg n;
        Log.d("topActivity", "CURRENT Activity:" +  groupId+"     "+type+"  "+text);
        // The current time in milliseconds is cut to its low 32 bits, so messages received in
        // different milliseconds get different notification ids; the value may be negative.
        int id = (int) System.currentTimeMillis();
        // A message without a "type" entry is treated as an unknown type, since a switch on a
        // null String would throw NullPointerException.
        switch(type == null ? "" : type) {
            // Codes "1" to "7" and "9" differ only in the kind string passed to NotificationMsg;
            // all of them use the same fixed title and show the payload text as received.
            case "1":
                n = new NotificationMsg(this, groupId,"approved");
                n.showNotification("Meme Chat", text, id);
                break;
            case "2":
                n = new NotificationMsg(this, groupId,"comment");
                n.showNotification("Meme Chat", text, id);
                break;
            case "3":
                n = new NotificationMsg(this, groupId,"mention");
                n.showNotification("Meme Chat", text, id);
                break;
            case "4":
                n = new NotificationMsg(this, groupId,"new");
                n.showNotification("Meme Chat", text, id);
                break;
            case "5":
                n = new NotificationMsg(this, groupId,"newrc");
                n.showNotification("Meme Chat", text, id);
                break;
            case "6":
                n = new NotificationMsg(this, groupId,"approvedrc");
                n.showNotification("Meme Chat", text, id);
                break;
            case "7":
                n = new NotificationMsg(this, groupId,"withdrawal");
                n.showNotification("Meme Chat", text, id);
                break;
            case "8":
                // The values are copied into locals before posting because the fields are shared,
                // and a later message could overwrite them before the runnable runs.
                final String chatText = text;
                final String chatGroupId = groupId;
                final int chatId = id;
                // onMessageReceived is called off the main thread, so the preference check and the
                // DoTheTask work are posted to the main looper.
                new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        // Visible and showing this same group gives DoTheTask "true". Visible on
                        // another group gives "false" and no notification. Not visible gives
                        // "false" plus a notification under the saved id.
                        if (prefs.getisVisible().equals("true")) {
                            if (prefs.getGroupId().equals(chatGroupId)) {
                                Log.e("Inside", "u");
                                DoTheTask d = new DoTheTask(MyFirebaseMessagingService.this,"true");
                                d.checkViz("true",chatText, chatGroupId);
                            } else {
                                Log.e("outside", "u");
                                DoTheTask d = new DoTheTask(MyFirebaseMessagingService.this,"false");
                                d.checkViz("false",chatText, chatGroupId);

                            }
                        } else {
                            Log.e("outside", "u");
                            DoTheTask d = new DoTheTask(MyFirebaseMessagingService.this,"false");
                            d.checkViz("false",chatText, chatGroupId);
                            NotificationMsg msg = new NotificationMsg(MyFirebaseMessagingService.this, chatGroupId,"chatn");
                            // The payload text arrives Java-escaped, so it is unescaped just
                            // before display.
                            String shownText = StringEscapeUtils.unescapeJava(chatText);
                            msg.showNotification("Meme Chat", shownText, chatId);
                        }
                    }


                });

                break;
            case "9":
                n = new NotificationMsg(this, groupId,"decline");
                n.showNotification("Meme Chat", text, id);
                break;
            // Any other code falls here with the kind "other", including a missing type, which the
            // switch maps to "".
            default:
                n = new NotificationMsg(this, groupId,"other");
                n.showNotification("Meme Chat", text, id);
        }


    }





}
