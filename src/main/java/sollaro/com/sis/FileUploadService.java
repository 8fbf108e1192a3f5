/*
 * Runs the upload as a started foreground service. onStartCommand shows a progress notification
 * and sends the file to the bucket under a generated key; only after that succeeds does it post
 * the key with the caption and size. A failed step, or the post finishing, leads to finish, which
 * removes the foreground notification, shows the outcome in a separate notification and stops this
 * start request. Nothing binds to the service.
 */
package sollaro.com.sis;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.BucketUploader;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;

/**
 * Uploads a video picked in VideoCapActivity (extras file, height, width, cap) in the foreground:
 * the file goes to the meme bucket, then its key is posted with the caption and size to
 * post2.php. The user is told the outcome in a notification.
 */
public class FileUploadService extends Service {

    private static final String CHANNEL_ID = "channel-01";
    private static final int NOTIFICATION_ID = 7001;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startForeground runs first, so the service is already in the foreground before any
        // upload work begins.
        startForeground(NOTIFICATION_ID, notification("Uploading your video..."));
        String path = intent.getStringExtra("file");
        String userId = ISharedPreferenceUtil.getInstance().getString("userID");
        // The extension runs from the last dot on, e.g. "/a/b.mp4" gives ".mp4"; a path with no
        // dot makes lastIndexOf return -1, and substring then throws.
        String extension = path.substring(path.lastIndexOf('.'));
        // The key is the time in milliseconds, then the user id, then the extension, e.g. time
        // 123, user "7" and ".mp4" give "1237.mp4".
        final String key = System.currentTimeMillis() + userId + extension;
        BucketUploader.upload(path, ISharedPreferenceUtil.getInstance().getString("meme_bucket"), key, new BucketUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                // The post to post2.php starts only after the bucket upload succeeds, so the
                // server never receives a key for a file that was not stored.
                postVideo(intent, key, userId, startId);
            }

            @Override
            public void onFailure() {
                finish("Your video could not be uploaded. Please try again", startId);
            }
        });
        // START_NOT_STICKY means the system does not restart the service after its process is
        // killed, so an interrupted upload is not retried.
        return START_NOT_STICKY;
    }

    private void postVideo(Intent intent, String key, String userId, int startId) {
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "post2.php")
                .addBodyParameter("caption", intent.getStringExtra("cap"))
                .addBodyParameter("height", intent.getStringExtra("height"))
                .addBodyParameter("width", intent.getStringExtra("width"))
                .addBodyParameter("uname", userId)
                .addBodyParameter("token", MemeKernel.getInstance().getToken())
                .addBodyParameter("newfile", key)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Any reply from post2.php counts as success; its content is never read.
                        finish("Your video is uploaded!", startId);
                    }

                    @Override
                    public void onError(ANError anError) {
                        finish("Your video could not be uploaded. Please try again", startId);
                    }
                });
    }

    private void finish(String message, int startId) {
        // true removes the progress notification along with the foreground state.
        stopForeground(true);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID + 1, notification(message));
        // stopSelf(startId) stops the service only when no later start request has arrived, so an
        // upload started in the meantime keeps running.
        stopSelf(startId);
    }

    private Notification notification(String text) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; creating the same channel again on each call
        // leaves the existing one in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Meme Chat", NotificationManager.IMPORTANCE_HIGH));
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Video upload")
                .setContentText(text)
                .build();
    }
}
