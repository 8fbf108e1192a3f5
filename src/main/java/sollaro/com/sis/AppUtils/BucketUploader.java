/*
 * Uploads a local file to a bucket through the AWS TransferUtility, building a new S3 client with
 * anonymous credentials on every call, and relays the transfer's outcome to the caller's callback.
 * The four-argument form delegates with the flag set to false. Only the COMPLETED and FAILED
 * states reach the callback. Other states, progress updates and onError calls do nothing here, so
 * a transfer that ends any other way reports nothing.
 */
package sollaro.com.sis.AppUtils;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;

import sollaro.com.sis.AppController;

/**
 * Puts a picture into one of the app's buckets (memes, profile pictures, selfies) under the given
 * key; the caller then tells the server that key. The callback hears whether it was stored.
 */
public class BucketUploader {

    public interface UploadCallback {
        void onSuccess();

        void onFailure();
    }

    public static void upload(String filePath, String bucket, String key, UploadCallback callback) {
        upload(filePath, bucket, key, callback, false);
    }

    /**
     * @param unusedFlag every caller passes false; what true would change is not known from them
     */
    public static void upload(String filePath, String bucket, String key, final UploadCallback callback,
                              boolean unusedFlag) {
        // The context comes from AppController's application instance, so callers never pass one
        // in.
        TransferUtility transferUtility = new TransferUtility(
                new AmazonS3Client(new StaticCredentialsProvider(new AnonymousAWSCredentials())),
                AppController.getInstance().getApplicationContext());
        transferUtility.upload(bucket, key, new File(filePath)).setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // The callback runs from the transfer library's state listener, which may be well
                // after upload() has returned.
                if (state == TransferState.COMPLETED) {
                    callback.onSuccess();
                } else if (state == TransferState.FAILED) {
                    callback.onFailure();
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
            }
        });
    }
}
