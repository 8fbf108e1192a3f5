/*
 * Holds meme-wide settings, such as borders, border and stroke colors, and layout and effect
 * flags, as one shared instance. getInstance creates that instance on first use or on refresh, and
 * setInstance swaps in another. copy backs the undo history. Static helpers map a font-size index
 * to a size and back, and compute a vertical offset as a percent of the width.
 */
package sollaro.com.sis.MemeEditor.newEditor.data;

import android.graphics.Color;

public class MemeData {
  private static MemeData instance = null;
  public int bottomBorder = 0;
  public boolean squareImage = false;
  public int rightBorder = 0;
  public int leftBorder = 0;
  public int strokeColor = Color.BLACK;
  public int topBorder = 0;
  public int borderColor = Color.BLACK;
  public boolean fitToImage = false;
  public boolean squareCanvas = false;
  public boolean shadow = false;
  public boolean outline = false;

  private MemeData() {
    this.topBorder = 0;
    this.bottomBorder = 0;
    this.leftBorder = 0;
    this.rightBorder = 0;
    this.squareImage = false;
    this.fitToImage = false;
    this.squareCanvas = false;
    this.shadow = false;
    this.outline = false;
  }

  /**
   * Returns the first index whose size is strictly greater than size, so an exact match lands one
   * index higher: indexForSize(50) returns 21 (size 55), not 20. Sizes of 95 or more return 30.
   */
  public static int indexForSize(float size) {
    for (int i = 0; i < 31; i++) {
      if (sizeForIndex(i) > size) {
        return i;
      }
    }
    return 30;
  }

  /**
   * Passing refresh as true discards the current settings and starts again from defaults.
   */
  public static MemeData getInstance(boolean refresh) {
    if (instance == null || refresh) {
      instance = new MemeData();
    }
    return instance;
  }

  public static void setInstance(MemeData instance) {
    MemeData.instance = instance;
  }

  /**
   * Copies every setting, shadow included, for the undo history.
   */
  public MemeData copy() {
    MemeData result = new MemeData();
    result.topBorder = this.topBorder;
    result.bottomBorder = this.bottomBorder;
    result.leftBorder = this.leftBorder;
    result.rightBorder = this.rightBorder;
    result.squareImage = this.squareImage;
    result.borderColor = this.borderColor;
    result.strokeColor = this.strokeColor;
    result.fitToImage = this.fitToImage;
    result.squareCanvas = this.squareCanvas;
    result.shadow = this.shadow;
    result.outline = this.outline;
    return result;
  }

  /**
   * Indices 0 to 20 step by 2.5, giving 0 to 50. From 21 upward, each index adds 5, so 21 gives 55
   * and 30 gives 100.
   */
  public static float sizeForIndex(int index) {
    float base;
    float res = 5.0f;
    if (index <= 20) {
      base = index;
      res = 2.5f;
    } else {
      base = index - 10;
    }
    return base * res;
  }

  /**
   * Index 4, and any index outside 0 to 8, gives no shift; indices 0 to 3 shift negative and 5 to
   * 8 positive. The width term always adds 1.35 percent, because 1.35 * maxWidth / 400 * 4 divided
   * by maxWidth is constant. With textSize 100, maxWidth 1000 and index 4: the scaled size is 11,
   * less 11/20 gives 10.45, times 3.45 gives 36.05, plus 13.5 gives 49.55, which is 4.96 percent.
   */
  public static float computeOffsetPercent(int index, float textSize, float maxWidth) {
    float startY = 1.35f * maxWidth;
    float adjustedTextSize = (textSize * 1.1f) / 10.0f;
    float offsetMultiplier;
    switch (index) {
      case 0:
        offsetMultiplier = -12.0f;
        break;
      case 1:
        offsetMultiplier = -10.0f;
        break;
      case 2:
        offsetMultiplier = -8.0f;
        break;
      case 3:
        offsetMultiplier = -4.0f;
        break;
      case 5:
        offsetMultiplier = 4.0f;
        break;
      case 6:
        offsetMultiplier = 8.0f;
        break;
      case 7:
        offsetMultiplier = 10.0f;
        break;
      case 8:
        offsetMultiplier = 12.0f;
        break;
      default:
        offsetMultiplier = 0.0f;
        break;
    }

    return ((((((adjustedTextSize + ((offsetMultiplier * adjustedTextSize) / 20.0f)) - (adjustedTextSize / 20.0f)) * 3.0f)
        * 1.15f) + ((startY / 400.0f) * 4.0f)) / maxWidth) * 100.0f;
  }
}
