/*
 * Pairs a font name with its Typeface and a style value, ordered alphabetically by name for
 * sorting. If either name is null, compareTo treats the two entries as equal.
 */
package sollaro.com.sis.MemeEditor.newEditor.data;

import android.graphics.Typeface;

public class FontEntry implements Comparable<FontEntry> {
  private String name = null;
  private int style = -1;
  private Typeface typeface = null;

  public FontEntry(String name, Typeface typeface, int style) {
    this.name = name;
    this.typeface = typeface;
    this.style = style;
  }

  @Override
  public int compareTo(FontEntry fontEntry) {
    return (this.name == null || fontEntry.name == null) ? 0 : this.name.compareTo(fontEntry.name);
  }

  public String getName() {
    return this.name;
  }

  public int getStyle() {
    return this.style;
  }

  public Typeface getTypeface() {
    return this.typeface;
  }
}
