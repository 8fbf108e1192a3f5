/*
 * Splits file names into base and extension, and makes timestamped camera output files in the
 * memes directory. Before creating a new file, it removes memes older than a day.
 */
package sollaro.com.sis.MemeEditor.newEditor.help;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileHelper
{
    private final static String[] imageExtensions = new String[] { "jpg", "jpeg", "png", "gif", "webp" };

    public static final String[] splitExtension(String pathFile)
    {
        // determine extension part, if exists
        int lastDot = pathFile.lastIndexOf(".");
        // The split uses the last dot anywhere in the string. For example, "a/b.c.png" gives
        // {"a/b.c", "png"}, and "dir.x/file" gives {"dir", "x/file"}. A string with no dot returns
        // null.
        if (lastDot > -1)
            return new String[] { pathFile.substring(0, lastDot), pathFile.substring(lastDot + 1) };
        else  // doesn't have extension
            return null;
    }

    public static File createCameraFile(Context context) throws IOException
    {
        String memesPath = DirectoryHelper.getMemesPath(context);
        // Failures while cleaning up are logged so that creating the file can still proceed.
        try{deleteOldFiles(new File(memesPath));}catch(Exception ex){ex.printStackTrace();}
        new File(memesPath).mkdirs();
        // Create an file name
        @SuppressLint("SimpleDateFormat")
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name has one-second resolution, so two calls within the same second return the same
        // path. The returned File is not created on disk here.
        String fileName = "Camera_" + timeStamp + ".jpg";
        return new File(memesPath, fileName);
    }
    public static void deleteOldFiles(File dir)
    {
        // 86400000 ms is 24 hours, measured against each entry's last-modified time.
        long LOG_FILE_AGE = 86400000L;
        long now = System.currentTimeMillis();
        // Returning early also keeps dir.list() from returning null for a non-directory.
        if (!dir.isDirectory()) return;
        String[] oldFiles = dir.list();
        for (int i = 0; i < oldFiles.length; i++) {
            try
            {
                File oldFile = new File(dir, oldFiles[i]);
                // File.delete only removes a subdirectory if it is empty.
                if (now - oldFile.lastModified() > LOG_FILE_AGE)
                    oldFile.delete();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

}
