/* Stand-in for AXEmojiView's EmojiCategory (com.aghajari.emojiview.emoji): one page of emojis. */
package com.aghajari.emojiview.emoji;

public interface EmojiCategory {
    Emoji[] getEmojis();

    String getTitle();
}
