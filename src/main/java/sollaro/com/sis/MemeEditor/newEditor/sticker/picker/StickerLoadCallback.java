/*
 * Applies a loaded thumbnail on the UI thread, then starts saving its PNG copy and stores it in
 * the bitmap cache under baseName.
 */
package sollaro.com.sis.MemeEditor.newEditor.sticker.picker;

import android.graphics.Bitmap;
import android.view.View;

class StickerLoadCallback implements Runnable {
    final StickerLoadTask task;
    final long threadId;
    final Bitmap bitmap;

    StickerLoadCallback(StickerLoadTask task,
                               long threadId,
                               Bitmap bitmap) {
        this.task = task;
        this.threadId = threadId;
        this.bitmap = bitmap;
    }
    @Override
    public void run() {
        // Checked again here because the holder may have been rebound after the task posted this.
        boolean matchFound = task.holder.threadId == threadId;
        if (matchFound) {
            task.holder.thumbnail.setImageBitmap(bitmap);
            task.holder.thumbnail.setVisibility(View.VISIBLE);
            task.sticker.saveAsync(task.adapter.activity, bitmap);
            task.adapter.thumbnailCache.putBitmap(task.sticker.baseName, bitmap);
        }
    }
}
