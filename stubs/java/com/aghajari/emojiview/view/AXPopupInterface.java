/*
 * Stand-in for AXEmojiView's AXPopupInterface (com.aghajari.emojiview.view), which no registry
 * here serves: what an emoji page calls on the panel that holds it. The search view calls
 * reload() and then show() when its back button closes it.
 * Minified in the keyboard: c = reload (the body that closes the search), a = show,
 * b = isShowing, d = onBackPressed.
 */
package com.aghajari.emojiview.view;

public interface AXPopupInterface {
    void reload();

    void show();

    boolean isShowing();

    boolean onBackPressed();
}
