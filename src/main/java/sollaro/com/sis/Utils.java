/*
 * Static helpers that move bytes between streams and convert Bitmaps to and from PNG byte arrays,
 * buffering everything in memory.
 */
package sollaro.com.sis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {


    /**
     * Copies in 1024-byte chunks until read returns -1. Any exception ends the copy early with no
     * signal to the caller, and neither stream is closed here.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        try {
            final int buffer_size = 1024;
            byte[] bytes = new byte[buffer_size];

            while (true) {

                int count = is.read(bytes, 0, buffer_size);
                if (count == -1) break;

                os.write(bytes, 0, count);

            }
        } catch (Exception ex) {}

    }


    public static byte[] getImageBytes(Bitmap photo) {

        ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so the 100 here and the 0 in getVBytes
        // produce the same encoding.
        photo.compress(Bitmap.CompressFormat.PNG, 100, mByteArrayOutputStream);
        byte[] imageBytes = mByteArrayOutputStream.toByteArray();

        return imageBytes;
    }

    public static Bitmap getImage(byte[] image) {
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /**
     * Unlike CopyStream, read failures propagate as IOException. The whole stream is held in
     * memory before returning.
     */
    public static byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    public static byte[] getVBytes(Bitmap bitmap) {
        Bitmap.CompressFormat format=Bitmap.CompressFormat.PNG;
        ByteArrayOutputStream stream=new ByteArrayOutputStream();
        bitmap.compress(format,0,stream);
        return stream.toByteArray();
    }

}
