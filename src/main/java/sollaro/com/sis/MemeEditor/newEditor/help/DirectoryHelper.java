/*
 * Builds absolute paths under the app's private files and cache directories. The methods that
 * return a File also create the directory. Paths from getPrevImagesPath and getMemesPath end with
 * a slash, while the crop and thumbnail paths do not, so callers appending a name must account for
 * the difference.
 */
package sollaro.com.sis.MemeEditor.newEditor.help;

import android.content.Context;

import java.io.File;

public class DirectoryHelper
{
    public static String getCropPath(Context context)
    {
        // Only builds the path string; the directory is not created here.
        return context.getCacheDir().getAbsolutePath() + "/crop";
    }

    public static File getPrevImagesDirectory(Context context)
    {
        // Creates the directory if needed and returns it whether or not creation succeeded.
        return FileHelperV2.createDirectory(getPrevImagesPath(context));
    }

    public static String getPrevImagesPath(Context context)
    {
        return context.getFilesDir().getAbsolutePath() + "/prevImages/";
    }

    public static String getPrevImagesThumbnailsPath(Context context)
    {
        return context.getCacheDir().getAbsolutePath() + "/prevImagesThumbnails";
    }

    public static String getMemesPath(Context context)
    {
        return context.getFilesDir().getAbsolutePath() + "/memes/";
    }

    public static File getBitmapDirectory(Context context)
    {
        // Lives under the cache directory, which Android may clear when storage runs low.
        return FileHelperV2.createDirectory(context.getCacheDir().getAbsolutePath() + "/bitmap");
    }

    public static File getVideoDirectory(Context context)
    {
        return FileHelperV2.createDirectory(context.getCacheDir().getAbsolutePath() + "/video");
    }
}
