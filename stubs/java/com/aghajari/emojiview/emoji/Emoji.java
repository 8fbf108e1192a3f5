/*
 * Stand-in for AXEmojiView's Emoji (com.aghajari.emojiview.emoji), which no registry here
 * serves: one emoji, held as its text. Minified call: e() = getUnicode().
 */
package com.aghajari.emojiview.emoji;

public class Emoji {
    private final String unicode;

    public Emoji(String unicode) {
        this.unicode = unicode;
    }

    public String getUnicode() {
        return unicode;
    }

    /** The emoji's text, so that appending an Emoji to a StringBuilder appends the emoji. */
    @Override
    public String toString() {
        return unicode;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Emoji && ((Emoji) o).unicode.equals(unicode);
    }

    @Override
    public int hashCode() {
        return unicode.hashCode();
    }
}
