/*
 * Loads one sticker's bitmap on its own thread, through the cached copy or a sampled decode, and
 * hands it to the UI thread.
 */
package sollaro.com.sis.MemeEditor.newEditor.sticker.picker;

import android.graphics.Bitmap;

import sollaro.com.sis.MemeEditor.newEditor.image.data.StickerCustom;

class StickerLoadTask implements Runnable {
    final StickerAdapter adapter;
    final StickerCustom sticker;
    final StickerAdapter.StickerViewHolder holder;

    StickerLoadTask(StickerAdapter adapter,
                           StickerCustom sticker,
                           StickerAdapter.StickerViewHolder holder) {
        this.adapter = adapter;
        this.sticker = sticker;
        this.holder = holder;
    }

    @Override
    public void run() {
        long threadId = Thread.currentThread().getId();
        final Bitmap bitmap = sticker.getBitmap(adapter.activity);
        // If the holder was rebound in the meantime, its id differs and the result is dropped
        // without posting.
        boolean matchFound = holder.threadId == threadId;
        if (matchFound) {
            adapter.activity.runOnUiThread(new StickerLoadCallback(this, threadId, bitmap));
        }
    }
}
