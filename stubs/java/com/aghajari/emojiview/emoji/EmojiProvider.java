/* Stand-in for AXEmojiView's EmojiProvider (com.aghajari.emojiview.emoji): the emoji set installed. */
package com.aghajari.emojiview.emoji;

public interface EmojiProvider {
    EmojiCategory[] getCategories();
}
