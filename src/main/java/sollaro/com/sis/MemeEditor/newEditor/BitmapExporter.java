/*
 * Saves the caption panel's export bitmap as a JPEG named fileName plus ".jpg" in the memes
 * directory at quality 90 and records its width and height on the activity. It then posts
 * ExportCompleteTask back through runOnUiThread, or ExportFailureTask if any step throws.
 */
package sollaro.com.sis.MemeEditor.newEditor;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import sollaro.com.sis.MemeEditor.newEditor.help.DirectoryHelper;

class BitmapExporter implements Runnable {

    final EditorActivity activity;
    final String fileName;

    BitmapExporter(EditorActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(100);
            Bitmap bmp = activity.captionPanel.getBitmapForExport();

            // The size is stored on the activity so ExportCompleteTask can pass it on as the "h"
            // and "w" extras.
            activity.exportWidth = bmp.getWidth();
            activity.exportHeight = bmp.getHeight();

            String baseDir = DirectoryHelper.getMemesPath(activity.activity);
            // mkdirs also creates any missing parent folders, and its result is ignored. If the
            // folder still can't be made, FileOutputStream throws and control goes to the catch.
            new File(baseDir).mkdirs();

            File file = new File(baseDir, fileName + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            // The bitmap is recycled only after compress has written it out, so it must not be
            // drawn after this line.
            bmp.recycle();

            activity.resetCaptionMoved();
            activity.runOnUiThread(new ExportCompleteTask(this, file));

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception ends here, including a null bitmap or a write error, so the user sees
            // the failure dialog instead of the next screen.
            activity.runOnUiThread(new ExportFailureTask(this));
        }
    }
}
