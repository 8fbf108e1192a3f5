/*
 * Plain holder of one caption's styling values: font name and flags, colors, stroke, shadow, line
 * spacing, offsets and padding. fillColor and fontSize can only be read, through their getters.
 */
package sollaro.com.sis.MemeEditor.newEditor.data;

public class CaptionStyle {
  public int backgroundColor;
  private int fillColor;
  public String fontName;
  private int fontSize;
  public boolean bold;
  public boolean italic;
  public float lineSpacing;
  public int offsetX;
  public int offsetY;
  public int paddingX;
  public int paddingY;
  public int strokeColor;
  public int strokeWidth;
  public int shadowRadius;

  public int getFillColor() {
    return this.fillColor;
  }

  public int getFontSize() {
    return this.fontSize;
  }
}
