/*
 * Provides file sorting and filtering helpers and turns content Uris into local paths. getFilePath
 * first asks the MediaStore DATA column for a path. If that gives nothing, copyFileFromUri copies
 * image content into the bitmap cache directory, which also relies on getFileName and
 * copyUriContent.
 */
package sollaro.com.sis.MemeEditor.newEditor.help;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.amazonaws.util.IOUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class FileUtilsV2
{
    private FileUtilsV2()
    {
    }

    public static Comparator<File> nameComparator = new Comparator<File>()
    {
        @Override
        public int compare(File f1, File f2)
        {
            // Compares names case-insensitively by lowercasing both names in the default locale.
            return f1.getName().toLowerCase().compareTo(f2.getName().toLowerCase());
        }
    };

    public static FileFilter fileFilter = new FileFilter()
    {
        @Override
        public boolean accept(File f)
        {
            String name = f.getName();
            // Accepts regular files only and rejects hidden names that start with a dot.
            return f.isFile() && !name.startsWith(".");
        }
    };

    public static FileFilter directoryFilter = new FileFilter()
    {
        @Override
        public boolean accept(File f)
        {
            String name = f.getName();
            // Accepts directories only and rejects hidden names that start with a dot.
            return f.isDirectory() && !name.startsWith(".");
        }
    };

    public static void copyUriContent(Context context, Uri uri, File dstFile)
    {
        try
        {
            InputStream in = context.getContentResolver().openInputStream(uri);
            // A null stream returns without creating the destination file.
            if (in == null)
                return;
            OutputStream out = new FileOutputStream(dstFile);
            IOUtils.copy(in, out);
            in.close();
            out.close();
        }
        catch (IOException e)
        {
            // Errors are only logged, so callers cannot tell a failed copy from a successful one.
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public static String getFileName(Uri uri)
    {
        if (uri == null) return null;
        String fileName = null;
        String path = uri.getPath();
        // Takes the text after the last slash. A path without a slash returns null, and a path
        // ending in a slash returns an empty string.
        int cut = path.lastIndexOf('/');
        if (cut != -1)
        {
            fileName = path.substring(cut + 1);
        }
        return fileName;
    }

    public static String getDataPath(Context context, Uri uri, boolean isImage)
    {
        try
        {
            String column = MediaStore.Images.ImageColumns.DATA;
            String[] projection = new String[]{column};
            String dataPath;
            if (isImage)
            {
                projection = new String[]{column};
            }
            // Any failure in the lookup returns null through the catch-all. This covers a null
            // cursor, an empty result where getString fails after moveToFirst, and a missing
            // column.
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(projection[0]);
            dataPath = cursor.getString(columnIndex);
            cursor.close();
            return dataPath;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static String copyFileFromUri(Context context, Uri uri, boolean isImage)
    {
        String fileName = getFileName(uri);
        String dstFilePath;
        // The name acts only as a gate; the destination file is named independently.
        if (TextUtils.isEmpty(fileName))
            return null;
        if (isImage)
        {
            File bitmapDir = DirectoryHelper.getBitmapDirectory(context);
            // The file is named with the millisecond timestamp and a .png suffix whatever the
            // source format is.
            String dstFileName = TextHelper.getTimestampMillis() + ".png";
            File dstFile = new File(bitmapDir, dstFileName);
            FileUtilsV2.copyUriContent(context, uri, dstFile);
            // The path is returned even if the copy failed, because copyUriContent does not report
            // errors.
            dstFilePath = dstFile.getAbsolutePath();
        }
        else
        {
            // Non-image content is not copied; callers receive this fixed marker string in place
            // of a path.
            dstFilePath = "performVideoCopy";
        }
        return dstFilePath;
    }

    public static String getFilePath(Context context, Uri contentUri, boolean isImage)
    {
        String dataPath = FileUtilsV2.getDataPath(context, contentUri, isImage);
        // isBlank treats null, an empty string and whitespace alike, so each of these triggers the
        // copy fallback.
        if (StringUtils.isBlank(dataPath))
            dataPath = FileUtilsV2.copyFileFromUri(context, contentUri, isImage);
        return dataPath;
    }
}
