/*
 * Stand-in for AXEmojiView's AXEmojiTheme (com.aghajari.emojiview), which no registry here
 * serves: the colours and typeface the emoji panel and the search view are drawn with.
 * Minified calls in the keyboard: o setBackgroundColor, p setCategoryColor, q setDividerColor,
 * r setFooterEnabled, s setFooterSelectedItemColor, t setSelectedColor, u setSelectionColor,
 * v setTextColor, w setTitleTypeface, x setVariantDividerEnabled.
 * The stand-in panel has no footer and no variant popup; those two settings are kept only.
 */
package com.aghajari.emojiview;

import android.graphics.Color;
import android.graphics.Typeface;

public class AXEmojiTheme {
    int backgroundColor = 0xffebeff2;
    int categoryColor = 0xffebeff2;
    int dividerColor = Color.LTGRAY;
    boolean footerEnabled = true;
    int footerSelectedItemColor = 0xff0d917c;
    int selectedColor = 0xff4a5358;
    int selectionColor = 0xff0d917c;
    int textColor = Color.BLACK;
    Typeface titleTypeface = Typeface.DEFAULT_BOLD;
    boolean variantDividerEnabled = true;

    public void setBackgroundColor(int color) { backgroundColor = color; }
    public int getBackgroundColor() { return backgroundColor; }

    public void setCategoryColor(int color) { categoryColor = color; }
    public int getCategoryColor() { return categoryColor; }

    public void setDividerColor(int color) { dividerColor = color; }
    public int getDividerColor() { return dividerColor; }

    public void setFooterEnabled(boolean enabled) { footerEnabled = enabled; }

    public void setFooterSelectedItemColor(int color) { footerSelectedItemColor = color; }

    public void setSelectedColor(int color) { selectedColor = color; }
    public int getSelectedColor() { return selectedColor; }

    public void setSelectionColor(int color) { selectionColor = color; }
    public int getSelectionColor() { return selectionColor; }

    public void setTextColor(int color) { textColor = color; }
    public int getTextColor() { return textColor; }

    public void setTitleTypeface(Typeface typeface) { titleTypeface = typeface; }
    public Typeface getTitleTypeface() { return titleTypeface; }

    public void setVariantDividerEnabled(boolean enabled) { variantDividerEnabled = enabled; }
}
