/*
 * Stand-in for AXEmojiView's AXEmojiManager (com.aghajari.emojiview), which no registry here
 * serves: holds the installed emoji set, the panel theme and the recent-emoji store.
 * Minified calls in the keyboard: r(ctx, provider) install, k() getEmojiViewTheme,
 * n() getRecentEmoji, b() enableDefaultRecentManagers, F setFooterEnabled, G setMaxRecentSize.
 */
package com.aghajari.emojiview;

import android.content.Context;

import com.aghajari.emojiview.emoji.EmojiCategory;
import com.aghajari.emojiview.emoji.EmojiProvider;
import com.aghajari.emojiview.shared.RecentEmojiManager;

public class AXEmojiManager {
    private static Context context;
    private static EmojiCategory[] categories = new EmojiCategory[0];
    private static final AXEmojiTheme emojiViewTheme = new AXEmojiTheme();
    private static RecentEmojiManager recentEmoji;
    private static boolean footerEnabled = true;
    private static int maxRecentSize = 48;

    private AXEmojiManager() {
    }

    public static void install(Context ctx, EmojiProvider provider) {
        context = ctx.getApplicationContext();
        categories = provider.getCategories();
        recentEmoji = null;
    }

    public static EmojiCategory[] getCategories() {
        return categories;
    }

    public static AXEmojiTheme getEmojiViewTheme() {
        return emojiViewTheme;
    }

    /** The recent-emoji store; needs install() first. */
    public static RecentEmojiManager getRecentEmoji() {
        if (recentEmoji == null) recentEmoji = new RecentEmojiManager(context);
        return recentEmoji;
    }

    /** Goes back to the default recent-emoji store, read afresh from its preferences. */
    public static void enableDefaultRecentManagers() {
        recentEmoji = null;
    }

    /** Kept only: the stand-in panel has no footer. */
    public static void setFooterEnabled(boolean enabled) {
        footerEnabled = enabled;
    }

    public static void setMaxRecentSize(int size) {
        maxRecentSize = size;
    }

    public static int getMaxRecentSize() {
        return maxRecentSize;
    }
}
