/*
 * Stand-in for AXEmojiView's RecentEmojiManager (com.aghajari.emojiview.shared), which no
 * registry here serves: the recently used emojis, newest first, kept in SharedPreferences.
 * Minified call: k() = reload().
 */
package com.aghajari.emojiview.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.aghajari.emojiview.AXEmojiManager;
import com.aghajari.emojiview.emoji.Emoji;

import java.util.ArrayList;
import java.util.List;

public class RecentEmojiManager {
    private static final String PREFERENCES = "emoji-recent-manager";
    private static final String KEY = "recent";
    private static final String SEPARATOR = "~";

    private final SharedPreferences preferences;
    private final List<Emoji> emojis = new ArrayList<>();

    public RecentEmojiManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        reload();
    }

    public List<Emoji> getRecentEmojis() {
        return emojis;
    }

    /** Puts the emoji first, dropping an earlier use of it and the oldest past the maximum. */
    public void addEmoji(Emoji emoji) {
        emojis.remove(emoji);
        emojis.add(0, emoji);
        while (emojis.size() > AXEmojiManager.getMaxRecentSize()) emojis.remove(emojis.size() - 1);
    }

    public void persist() {
        StringBuilder sb = new StringBuilder();
        for (Emoji e : emojis) {
            if (sb.length() > 0) sb.append(SEPARATOR);
            sb.append(e.getUnicode());
        }
        preferences.edit().putString(KEY, sb.toString()).apply();
    }

    public void reload() {
        emojis.clear();
        String stored = preferences.getString(KEY, "");
        if (stored.isEmpty()) return;
        for (String unicode : stored.split(SEPARATOR)) {
            if (!unicode.isEmpty()) emojis.add(new Emoji(unicode));
        }
    }
}
