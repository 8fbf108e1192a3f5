/*
 * Stand-in for AXEmojiView's OnEmojiActions (com.aghajari.emojiview.listener), which no
 * registry here serves. Minified calls: b = onClick, a = onLongClick.
 */
package com.aghajari.emojiview.listener;

import android.view.View;

import com.aghajari.emojiview.emoji.Emoji;

public interface OnEmojiActions {
    void onClick(View view, Emoji emoji, boolean fromRecent, boolean fromVariant);

    boolean onLongClick(View view, Emoji emoji, boolean fromRecent, boolean fromVariant);
}
