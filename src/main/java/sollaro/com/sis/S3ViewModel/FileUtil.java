/*
 * Two stateless static helpers: one builds a 150-character string from a fixed alphabet with
 * SecureRandom, and one reads an InputStream to its end into a byte array.
 */
package sollaro.com.sis.S3ViewModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Random;

public class FileUtil {

    /*
    Is used for generating random string for Local Token Generator
     */
    public static String generateRandomString() {
        final String CHAR_SET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz!@#$%&";
        final int STRING_LENGTH = 150;
        Random rand = new SecureRandom();
        StringBuilder sb = new StringBuilder(STRING_LENGTH);
        for (int i = 0; i < STRING_LENGTH; i++) {
            // CHAR_SET holds 68 characters, so each of the 150 draws picks an index in [0, 68)
            // with equal chance.
            sb.append(CHAR_SET.charAt(rand.nextInt(CHAR_SET.length())));
        }
        return sb.toString();
    }
    /*
    Function for reading all Bytes from an InputSteam
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int nRead;
        // read may fill fewer than 1024 bytes, so only nRead bytes are copied; -1 ends the loop,
        // and the stream is left open.
        while ((nRead = inputStream.read(data)) != -1) {
            buffer.write(data, 0, nRead);
        }
        return buffer.toByteArray();
    }
}
