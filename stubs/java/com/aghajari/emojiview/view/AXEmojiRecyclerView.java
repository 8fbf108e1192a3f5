/* Stand-in for AXEmojiView's AXEmojiRecyclerView (com.aghajari.emojiview.view): one grid page of emojis. */
package com.aghajari.emojiview.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AXEmojiRecyclerView extends RecyclerView {
    public AXEmojiRecyclerView(Context context) {
        super(context);
        setLayoutManager(new GridLayoutManager(context, 8));
        setClipToPadding(false);
    }
}
