/*
 * Groups caption settings for a meme: top and bottom text, a list of CaptionStyle entries, and
 * layout values for scale, offset and padding. The layout values can only be read, through
 * getters. The constructor sets both scales to 1, offsets to 0 and padding to 2, and leaves
 * captions, topText and bottomText null.
 */
package sollaro.com.sis.MemeEditor.newEditor.data;

import java.util.ArrayList;

public class MemeCaption {
  private int offsetX;
  private int offsetY;
  private int paddingX;
  private int paddingY;
  private int heightScale;
  private int widthScale;
  public ArrayList<CaptionStyle> captions;
  public String topText;
  public String bottomText;
  public MemeCaption() {
    this.widthScale = 1;
    this.heightScale = 1;
    this.captions = null;
    this.offsetX = 0;
    this.offsetY = 0;
    this.paddingX = 2;
    this.paddingY = 2;
    this.topText = null;
    this.bottomText = null;
  }

  public int getWidthScale() {
    return this.widthScale;
  }

  public int getHeightScale() {
    return this.heightScale;
  }

  public int getOffsetX() {
    return this.offsetX;
  }

  public int getOffsetY() {
    return this.offsetY;
  }

  public int getPaddingX() {
    return this.paddingX;
  }

  public int getPaddingY() {
    return this.paddingY;
  }
}
