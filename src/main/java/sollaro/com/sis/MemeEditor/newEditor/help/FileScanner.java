/*
 * Asks the system media scanner to index one file. The constructor connects, and the connection
 * callback starts the scan. The completion callback disconnects, so each instance handles exactly
 * one file.
 */
package sollaro.com.sis.MemeEditor.newEditor.help;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class FileScanner implements MediaScannerConnection.MediaScannerConnectionClient
{
    private MediaScannerConnection scanner;
    private File file;

    public FileScanner(Context context, File file)
    {
        this.file = file;
        scanner = new MediaScannerConnection(context, this);
        scanner.connect();
    }

    @Override
    public void onMediaScannerConnected()
    {
        // A null MIME type lets the scanner infer the type from the file extension.
        scanner.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri)
    {
        scanner.disconnect();
    }
}
