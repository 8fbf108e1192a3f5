package sollaro.com.sis.MemeEditor.newEditor.image.storage;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import sollaro.com.sis.MemeEditor.newEditor.help.DirectoryHelper;
import sollaro.com.sis.MemeEditor.newEditor.help.FileHelper;
import sollaro.com.sis.MemeEditor.newEditor.image.data.StickerCustom;
import sollaro.com.sis.MemeEditor.newEditor.image.data.StickerV3;

/**
 * Contains methods for interacting with sticker data in the sticker directory.
 *
 * @see StickerCustom
 */
public class StickerCustomStorageV3 {
    /**
     * Filled once on the first getStickers call and kept for the life of the process; later files
     * on disk are not seen unless addFile is used.
     */
    private static ArrayList<StickerV3> cache; // Cache shared across all class instances.
    private static final Object cacheLock = new Object(); // Used to synchronize cache access.
    /**
     * Same descending order as StickerCustom.newestFirst, applied to the wrapped sticker; a
     * wrapper with a null custom throws here.
     */
    public static Comparator<StickerV3> byNewest = new Comparator<StickerV3>() {
        @Override
        public int compare(StickerV3 left, StickerV3 right) {
            long leftMod = left.custom.lastModified;
            long rightMod = right.custom.lastModified;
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
    private Context context;
    private File storageDir;

    // Initializes context-dependent variables that cannot be shared across class instances.
    public StickerCustomStorageV3(Context context) {
        this.context = context;
        this.storageDir = DirectoryHelper.getPrevImagesDirectory(context);
    }

    // Retrieves a list of existing sticker PNG files.
    private ArrayList<StickerCustom> scanFiles() {
        ArrayList<StickerCustom> stickers = new ArrayList<StickerCustom>();
        // listFiles returns null if the directory is missing or unreadable, and the loop then
        // throws.
        for (File customData : storageDir.listFiles()) {
            StickerCustom sticker = new StickerCustom();
            // The sticker is built before the directory check; directories are simply dropped.
            if (!customData.isDirectory()) {
                sticker.fileName = customData.getName();
                boolean isMatch = false;
                String[] data = FileHelper.splitExtension(sticker.fileName);
                if (data != null) {
                    sticker.baseName = data[0];
                    // Only the lowercase extension "png" matches, so "a.PNG" is skipped.
                    isMatch = data[1].equals("png");
                }
                if (isMatch) {
                    sticker.setFilePath(customData.getAbsolutePath());
                    stickers.add(sticker);
                }
            }
        }
        return stickers;
    }

    /**
     * Adds a sticker file to the cached list.
     */
    public void addFile(File customFile) {
        // Unlike scanFiles, the extension is not checked here, so any file with a split name is
        // added.
        StickerCustom sticker = new StickerCustom();
        sticker.fileName = customFile.getName();
        String[] data = FileHelper.splitExtension(sticker.fileName);
        if (data != null) {
            sticker.baseName = data[0];
            sticker.setFilePath(customFile.getAbsolutePath());

            StickerV3 wrapper = new StickerV3();
            wrapper.custom = sticker;
            // This runs without cacheLock and fails if getStickers has not filled the cache yet.
            cache.add(wrapper);
            // The whole list is re-sorted so that the new file takes its place by timestamp.
            Collections.sort(cache, byNewest);
        }
    }

    /**
     * Retrieves the list of {@link StickerV3}, newest first.
     * <p>The sticker directory is scanned on the first call only; the result is cached
     * and reused afterwards. Scanning reads the disk, so call this off the UI thread.</p>
     *
     * @return User's list of existing sticker {@link StickerV3}.
     */
    public ArrayList<StickerV3> getStickers() {
        // The lock makes only one thread scan the disk; the others wait and then reuse the result.
        synchronized (cacheLock) {
            if (cache == null) {
                ArrayList<StickerV3> stickers = new ArrayList<StickerV3>();
                ArrayList<StickerCustom> data = scanFiles();
                for (int i = 0; i < data.size(); i++) {
                    StickerV3 wrapper = new StickerV3();
                    wrapper.custom = data.get(i);
                    stickers.add(wrapper);
                }
                Collections.sort(stickers, byNewest);
                cache = stickers;
            }
        }
        // Callers get the shared cache list itself, so changing it changes every later result.
        return cache;
    }
}
