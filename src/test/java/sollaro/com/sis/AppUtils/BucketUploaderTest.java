package sollaro.com.sis.AppUtils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BucketUploaderTest {

    @After
    public void clearSetting() {
        System.clearProperty("sis.server.url");
    }

    @Test
    public void anUploadThatCannotReachTheStoreReportsFailure() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // nothing listens there any more
        System.setProperty("sis.server.url", "http://127.0.0.1:" + port + "/");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "meme.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }

        final StringBuilder heard = new StringBuilder();
        BucketUploader.upload(picture.getAbsolutePath(), "memes", "k/meme.jpg", new BucketUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                heard.append("success");
            }

            @Override
            public void onFailure() {
                heard.append("failure");
            }
        }, false);

        long deadline = System.currentTimeMillis() + 10000;
        while (heard.length() == 0 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("failure", heard.toString());
    }
}
