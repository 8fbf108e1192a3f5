/*
 * Binds the sticker list to grid cells for the picker. Placeholder entries keep their cell
 * invisible. Real stickers take their thumbnail from the bitmap cache by baseName, or else a new
 * thread runs StickerLoadTask. Each holder records the id of the thread loading for it, and the
 * task and StickerLoadCallback compare against that id, so a recycled cell only shows the image of
 * its latest binding. A click stores the sticker's path in StickerCustom.selectedPath and calls
 * onPickerDone on the editor callback.
 */
package sollaro.com.sis.MemeEditor.newEditor.sticker.picker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sollaro.com.sis.R;
import sollaro.com.sis.MemeEditor.newEditor.help.BitmapCache;
import sollaro.com.sis.MemeEditor.newEditor.help.ImageHelper;
import sollaro.com.sis.MemeEditor.newEditor.image.data.StickerCustom;
import sollaro.com.sis.MemeEditor.newEditor.image.data.StickerV3;
import sollaro.com.sis.MemeEditor.newEditor.text.listeners.CaptionSelectListener;

/**
 * Generates sticker elements along with event callbacks.
 *
 * @see StickerPickerDialog
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    private final StickerSelectionListener selectionListener;
    final BitmapCache thumbnailCache;
    CaptionSelectListener editorCallback;
    Activity activity;
    /**
     * The list object is kept as passed, so the caller's later changes appear after
     * notifyDataSetChanged.
     */
    private ArrayList<StickerV3> stickers;

    public StickerAdapter(ArrayList<StickerV3> stickers,
                          Activity activity,
                          CaptionSelectListener editorCallback,
                          StickerSelectionListener selectionListener) {
        this.stickers = stickers;
        this.activity = activity;
        this.selectionListener = selectionListener;
        this.thumbnailCache = BitmapCache.getInstance();
        this.editorCallback = editorCallback;
    }

    // Common logic for binding sticker data to {@link StickerViewHolder}.
    private void bindSticker(final StickerViewHolder view, int position) {

        final StickerV3 item = stickers.get(position);
        final StickerCustom sticker = item.custom;
        // Hidden first so a recycled cell does not keep showing the previous sticker's image while
        // the new one loads.
        view.thumbnail.setVisibility(View.INVISIBLE);
        Bitmap bitmap = thumbnailCache.getBitmap(sticker.baseName);
        if (ImageHelper.isUsable(bitmap)) {
            // Sets bitmap immediately if available in cache to avoid latency.
            view.thumbnail.setImageBitmap(bitmap);
            view.thumbnail.setVisibility(View.VISIBLE);
            // Clearing the id makes any load still running for this holder fail its match check.
            view.threadId = 0; // Default to 0 because Java thread IDs start at 1.
        } else {
            Thread loadThread = new Thread(new StickerLoadTask(this, sticker, view));
            // The id is stored before start, so the task cannot compare against a stale value.
            view.threadId = loadThread.getId();
            loadThread.start();
        }
        view.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!item.isPlaceholder) {
                    Log.d("TAG", "onClick: " + sticker.getFilePath());
                    StickerCustom.selectedPath = sticker.getFilePath();
                    editorCallback.onPickerDone();
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
        Log.d("TAG", "onBindViewHolder: " + holder.threadId);
        StickerV3 item = stickers.get(position);
        // A null entry leaves the cell as it was last bound.
        if (item == null) {
            return;
        }
        if (item.isPlaceholder) {
            holder.container.setVisibility(View.INVISIBLE);
            return;
        }
        holder.container.setVisibility(View.VISIBLE);
        bindSticker(holder, position);
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item, null));
    }

    @Override
    public int getItemCount() {
        // Counts placeholders too, since they are ordinary list entries.
        return stickers.size();
    }

    // Holder class used to bind relevant sticker UI elements.
    class StickerViewHolder extends RecyclerView.ViewHolder {
        /**
         * 0 means no load is pending. Otherwise this is the id of the thread whose result may fill
         * this cell.
         */
        long threadId = 0;
        RelativeLayout container;
        ImageView thumbnail;

        public StickerViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.container);
            thumbnail = (ImageView) view.findViewById(R.id.layer_thumbnail);
        }
    }

    // Listener for sticker selection; it declares no callbacks.
    interface StickerSelectionListener {
    }
}
