/*
 * Describes one sticker image file and produces a bitmap for it. setFilePath records the file's
 * path and reads its modification time, which newestFirst uses to put later files first. getBitmap
 * first decodes a PNG copy stored under fileName in the thumbnails directory, and otherwise
 * decodes the original file downsampled. saveAsync writes that copy on a new thread. The static
 * selectedPath is shared by every instance and holds the path of the last sticker picked.
 */
package sollaro.com.sis.MemeEditor.newEditor.image.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Comparator;

import sollaro.com.sis.MemeEditor.newEditor.help.DirectoryHelper;
import sollaro.com.sis.MemeEditor.newEditor.help.DpiHelper;
import sollaro.com.sis.MemeEditor.newEditor.help.IntentHelper;

/**
 * A custom sticker image file, with a cached PNG copy of its bitmap.
 *
 * @see StickerV3
 */
public class StickerCustom {
    /**
     * Set by the picker's click handler; because it is static, one value holds for the whole
     * process.
     */
    public static String selectedPath;
    public static Comparator<StickerCustom> newestFirst = new Comparator<StickerCustom>() {
        @Override
        public int compare(StickerCustom left, StickerCustom right) {
            long leftMod = left.lastModified;
            long rightMod = right.lastModified;
            // This three-way compare is then inverted so that later times sort first: left 200 and
            // right 100 give cmp 1 and a result of -1, placing left ahead.
            int cmp = (leftMod > rightMod) ? 1 : ((leftMod == rightMod) ? 0 : -1);
            if (cmp < 0) {
                return 1;
            } else if (cmp > 0) {
                return -1;
            } else {
                return 0;
            }
        }
    };
    public String fileName;
    public String baseName;
    public long lastModified = 0;
    public boolean selected = false;
    public boolean locked = false;
    private String filePath;

    /**
     * Synchronized on the sticker, like getBitmap, so writing the copy and reading it never
     * overlap for one instance. A failure is printed and the copy is simply not written.
     */
    private synchronized void saveBitmap(Context context, Bitmap bitmap) {
        try {
            File storageDir = new File(DirectoryHelper.getPrevImagesThumbnailsPath(context));
            if (!storageDir.exists()) {
                storageDir.mkdir();
            }
            File bitmapFile = new File(storageDir, fileName);
            // An existing copy is left as it is, so the first bitmap saved under this fileName
            // stays.
            if (!bitmapFile.exists()) {
                FileOutputStream out = new FileOutputStream(bitmapFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private Bitmap loadBitmap(Context context) {
        // Large screens get a target of 256 and others 128, which is passed to the sampled decode.
        int targetSize = (DpiHelper.isLargeScreen(context)) ? 256 : 128;
        return decodeSampled(context, targetSize);
    }

    private Bitmap decodeSampled(Context context, int reqSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sampleSize = 1;
        options.inJustDecodeBounds = true;
        try {
            // Read the bounds first to calculate inSampleSize
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            // A computed size below 1 is ignored and sampling stays at 1, meaning full resolution.
            int calculatedSize = IntentHelper.calculateInSampleSize(options, reqSize);
            if (calculatedSize >= 1) {
                sampleSize = calculatedSize;
            }
            // The real decode uses a fresh Options object, so only inSampleSize differs from the
            // defaults.
            options = new BitmapFactory.Options();
            if (bitmap != null) {
                bitmap.recycle();
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeFile(filePath, options);
            return bitmap;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private void refreshLastModified() {
        File file = new File(filePath);
        this.lastModified = file.lastModified();
    }

    /**
     * Saves sticker bitmap asynchronously.
     */
    public void saveAsync(final Context context, final Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveBitmap(context, bitmap);
            }
        }).start();
    }

    /**
     * Retrieves the bitmap from the cached copy, or decodes the original file.
     *
     * @return {@link Bitmap} with file loaded or null.
     */
    public synchronized Bitmap getBitmap(Context context) {
        try {
            File storageDir = new File(DirectoryHelper.getPrevImagesThumbnailsPath(context));
            File bitmapFile = new File(storageDir, fileName);
            if (bitmapFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath());
                if (bitmap != null) {
                    return bitmap;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Decode the original file if no cached copy could be loaded.
        return loadBitmap(context);
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * filePath must be set before getBitmap can fall back to the original file. Setting it also
     * refreshes lastModified for sorting, and a missing file yields 0.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
        refreshLastModified();
    }
}
