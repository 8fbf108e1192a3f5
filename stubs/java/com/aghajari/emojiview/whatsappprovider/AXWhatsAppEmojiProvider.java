/*
 * Stand-in for AXEmojiView's WhatsApp provider (com.aghajari.emojiview.whatsappprovider), which
 * no registry here serves. The real one ships its own emoji pictures; this one lists the emojis
 * of the Unicode blocks below, by category, and they are drawn with the system emoji font.
 */
package com.aghajari.emojiview.whatsappprovider;

import android.content.Context;

import com.aghajari.emojiview.emoji.Emoji;
import com.aghajari.emojiview.emoji.EmojiCategory;
import com.aghajari.emojiview.emoji.EmojiProvider;

import java.util.ArrayList;
import java.util.List;

public class AXWhatsAppEmojiProvider implements EmojiProvider {

    private final EmojiCategory[] categories;

    public AXWhatsAppEmojiProvider(Context context) {
        categories = new EmojiCategory[]{
                category("Smileys & People", 0x1F600, 0x1F64F, 0x1F910, 0x1F92F, 0x1F442, 0x1F450),
                category("Animals & Nature", 0x1F400, 0x1F43F, 0x1F330, 0x1F344),
                category("Food & Drink", 0x1F345, 0x1F37F),
                category("Activities", 0x1F380, 0x1F3CA),
                category("Travel & Places", 0x1F680, 0x1F6C5, 0x1F3E0, 0x1F3F0),
                category("Objects", 0x1F4A0, 0x1F4FC),
                category("Symbols", 0x1F493, 0x1F49F),
        };
    }

    @Override
    public EmojiCategory[] getCategories() {
        return categories;
    }

    /** The assigned code points of each inclusive range pair. */
    private static EmojiCategory category(final String title, int... ranges) {
        List<Emoji> list = new ArrayList<>();
        for (int r = 0; r + 1 < ranges.length; r += 2) {
            for (int cp = ranges[r]; cp <= ranges[r + 1]; cp++) {
                if (Character.isDefined(cp) && Character.getName(cp) != null) {
                    list.add(new Emoji(new String(Character.toChars(cp))));
                }
            }
        }
        final Emoji[] emojis = list.toArray(new Emoji[0]);
        return new EmojiCategory() {
            @Override
            public Emoji[] getEmojis() {
                return emojis;
            }

            @Override
            public String getTitle() {
                return title;
            }
        };
    }
}
