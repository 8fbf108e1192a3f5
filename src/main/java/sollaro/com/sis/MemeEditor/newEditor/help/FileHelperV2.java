/*
 * Copies content into files, optionally stopping at a byte limit. copyUriToFile and
 * copyUriToFileWithLimit open a ContentResolver stream for a Uri and pass it to copyStream, which
 * writes 1 KB chunks and deletes the partial file when the limit is passed. Only an exceeded limit
 * is reported as an exception; every other failure becomes a false result.
 */
package sollaro.com.sis.MemeEditor.newEditor.help;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelperV2
{
    public static class SizeExceededException extends Exception{}

    /**
     * A null maxSize means no limit.
     */
    public static void copyStream(InputStream inputStream, File file, Long maxSize) throws Exception
    {
        OutputStream output = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        long totalBytesRead = 0;
        int bytesRead;

        while ((bytesRead = inputStream.read(buffer)) > 0)
        {
            output.write(buffer, 0, bytesRead);
            totalBytesRead += bytesRead;
            // The check runs after each chunk is written, so the file may briefly hold up to 1023
            // bytes over the limit before it is deleted. The limit itself passes: with maxSize
            // 2048, exactly 2048 bytes succeeds.
            if (maxSize != null && totalBytesRead > maxSize)
            {
                output.flush();
                output.close();
                // delete current file
                file.delete();
                // throw exception
                throw new SizeExceededException();
            }
        }
        output.flush();
        output.close();
    }

    public static boolean copyUriToFile(Uri uri, File destFile, Context context)
    {
        try
        {
            // With a null limit the size exception cannot arise, so this variant returns only true
            // or false.
            return copyUriToFileWithLimit(uri, destFile, context, null);
        }
        catch (SizeExceededException e)
        {
            e.printStackTrace();
            return false;
        }
    }


    public static boolean copyUriToFileWithLimit(Uri uri, File destFile, Context context, Long maxSize) throws SizeExceededException
    {
        boolean success = false;
        boolean exceeds = false;
        InputStream inputStream = null;
        try
        {
            // A null stream fails on the first read inside copyStream and ends as false like other
            // errors.
            inputStream = context.getContentResolver().openInputStream(uri);
            copyStream(inputStream, destFile, maxSize);
            success = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (e instanceof SizeExceededException) exceeds = true;
        }
        finally
        {
            try{if (inputStream != null) inputStream.close();}
            catch (Exception e){e.printStackTrace();}
        }
        // The exception is rethrown only after the input stream has been closed in the finally
        // block.
        if (exceeds) throw new SizeExceededException();
        return success;
    }

    public static File createDirectory(String dirPath)
    {
        File dir = new File(dirPath);
        // The mkdirs result is ignored; a directory that already exists is returned as is.
        dir.mkdirs();
        return dir;
    }
}
