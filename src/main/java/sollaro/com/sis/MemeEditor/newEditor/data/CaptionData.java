/*
 * Holds the editable state of one caption: text, font and colors, width as a percent of the
 * canvas, a horizontal center and top in pixels, rotation, lock flags, display times and measured
 * text bounds. layoutWithin turns width and centerX into left and right pixel edges for a given
 * canvas width. copy and copyFrom clone a caption for snapshots and edits, deep-copying bounds and
 * any CaptionFormat. Locking the text records it, so that checkTextChanged can drop the lock once
 * the text differs.
 */
package sollaro.com.sis.MemeEditor.newEditor.data;

import android.graphics.Color;

import java.util.Comparator;

public class CaptionData {

  /**
   * Sorts captions by ascending zOrder by subtracting the two values, which is exact only while
   * zOrder stays far from the int limits; the default -1 sorts before 0 and above.
   */
  static public Comparator<CaptionData> Z_ORDER = new Comparator<CaptionData>() {

    @Override
    public int compare(CaptionData object1, CaptionData object2) {
      return object1.zOrder - object2.zOrder;
    }
  };

  /**
   * Measured box of the caption's text in pixels; width and height are derived from the four
   * edges, and the center is cached on first request.
   */
  public class TextBounds {
    public float bottom;
    private Vector2D center;
    public float left;
    public float right;
    public float top;

    public TextBounds() {
      this.center = null;
      this.left = 0.0f;
      this.top = 0.0f;
      this.bottom = 0.0f;
      this.right = 0.0f;
    }

    public Vector2D computeCenter() {
      return new Vector2D(this.left + ((this.right - this.left) / 2.0f), this.top + ((this.bottom - this.top) / 2.0f));
    }

    /**
     * Computes the center once and then keeps returning it; setBounds does not clear it, so after
     * the edges move the old center stays until setCenter replaces it.
     */
    public Vector2D getCenter() {
      if (this.center == null) {
        this.center = computeCenter();
      }
      return this.center;
    }

    public float getHeight() {
      return this.bottom - this.top;
    }

    public float getWidth() {
      return this.right - this.left;
    }

    /**
     * The copy gets only the four edges; its center starts null and is recomputed from those edges
     * on first use.
     */
    public TextBounds copy() {
      TextBounds bounds = new TextBounds();
      bounds.left = this.left;
      bounds.top = this.top;
      bounds.bottom = this.bottom;
      bounds.right = this.right;
      return bounds;
    }

    public void setCenter(Vector2D vector2D) {
      this.center = vector2D;
    }

    /**
     * Stores the edges with one pixel of extra room above and five below: setBounds(0, 10, 100,
     * 40) yields top 9 and bottom 45, so getHeight returns 36 rather than 30.
     */
    public void setBounds(float left, float top, float right, float bottom) {
      this.left = left;
      this.right = right;
      this.top = top - 1.0f;
      this.bottom = 5.0f + bottom;
    }
  }
  /**
   * copy and copyFrom write both times into the target's own instance instead of sharing the
   * source's.
   */
  static class CaptionTime {
    public int end = 0;
    public int start = 0;
  }
  public float left = 0.0f;
  public boolean rotationLocked = false;
  public boolean resizeLocked = false;
  public float marginY = 0.0f;
  public int textColor = Color.WHITE;
  public boolean recenterPending = false;
  public CaptionFormat format = null;
  public int fontIndex = 0;
  public CaptionTime time = new CaptionTime();
  public int fontSize = 10;
  public int outlineColor = Color.BLACK;
  public int style = 1;
  public float rawAngle = 0.0f;
  public float angle = 0.0f;
  public boolean snapsAngle = true;
  /**
   * Caption width as a percent of the canvas width passed to layoutWithin; 100 spans the whole
   * canvas.
   */
  public float width = 100.0f;
  /**
   * Unrounded width percent; -1 until a resize sets it.
   */
  public float exactWidth = -1.0f;
  /**
   * Horizontal center in pixels, measured from the canvas's left edge, as layoutWithin uses it.
   */
  public float centerX = 0.0f;
  public float startY = 0.0f;
  public String text = "";
  public boolean wrap = true;
  public int outlineStyle = 1;
  public int maxLines = 4;
  public float padding = 0.0f;
  public boolean underline = false;
  public boolean verticalLocked = false;
  public float marginX = 0.0f;
  public boolean bottomAnchored = false;
  public TextBounds bounds = new TextBounds();
  public boolean visible = true;
  public int zOrder = -1;
  /**
   * Changed through setTextLocked; lastText is the text captured when the lock was last turned on,
   * and checkTextChanged compares against it.
   */
  private boolean textLocked = false;
  private String lastText = null;
  public float right = 0.0f;
  public int placementSlot = -1;

  public CaptionData() {
  }

  /**
   * Deep copy of bounds and format; text and lastText strings are shared, as strings are
   * immutable. rawAngle takes the source's angle, not its rawAngle.
   */
  public static CaptionData copy(CaptionData original) {
    CaptionData captionData = new CaptionData();
    captionData.left = original.left;
    captionData.centerX = original.centerX;
    captionData.startY = original.startY;
    captionData.marginX = original.marginX;
    captionData.marginY = original.marginY;
    captionData.right = original.right;
    captionData.fontIndex = original.fontIndex;
    captionData.text = original.text;
    captionData.maxLines = original.maxLines;
    captionData.outlineStyle = original.outlineStyle;
    captionData.textColor = original.textColor;
    captionData.outlineColor = original.outlineColor;
    captionData.wrap = original.wrap;
    captionData.width = original.width;
    captionData.padding = original.padding;
    captionData.bottomAnchored = original.bottomAnchored;
    captionData.recenterPending = original.recenterPending;
    captionData.underline = original.underline;
    captionData.verticalLocked = original.verticalLocked;
    captionData.textLocked = original.textLocked;
    captionData.lastText = original.lastText;
    captionData.style = original.style;
    captionData.angle = original.angle;
    captionData.rawAngle = original.angle;
    captionData.bounds = original.bounds.copy();
    captionData.rotationLocked = original.rotationLocked;
    captionData.resizeLocked = original.resizeLocked;
    captionData.snapsAngle = original.snapsAngle;
    captionData.visible = original.visible;
    captionData.placementSlot = original.placementSlot;
    if (original.format != null) {
      captionData.format = original.format.copy();
    }
    captionData.zOrder = original.zOrder;
    captionData.fontSize = original.fontSize;
    captionData.time.end = original.time.end;
    captionData.time.start = original.time.start;
    return captionData;
  }

  /**
   * Computes left and right in pixels from the width percent and centerX. With totalWidth 800,
   * width 50 and centerX 500: scaledWidth 400, offset 100, half 400, so left is 300 and right is
   * 700, centered on centerX.
   */
  public void layoutWithin(int totalWidth) {
    float scaledWidth = (this.width / 100.0f) * totalWidth;
    float offset = this.centerX - (totalWidth / 2.0f);
    // Integer division: for an odd totalWidth such as 801, half is 400 while offset used 400.5, so
    // both edges land half a pixel left of centerX.
    float half = totalWidth / 2;
    this.left = (half - (scaledWidth / 2.0f)) + offset;
    this.right = half + (scaledWidth / 2.0f) + offset;
  }

  /**
   * Clears the lock only when both strings are non-null and differ; if either is null, or the text
   * matches, the lock stays as it is.
   */
  public void checkTextChanged() {
    if (this.lastText != null && this.text != null) {
      if (!this.lastText.equals(this.text)) {
        this.textLocked = false;
      }
    }
  }

  /**
   * Overwrites this caption with the source's values in the same way as copy: bounds and format
   * are deep-copied, strings are shared and rawAngle takes the source's angle. The existing time
   * object is kept and only its fields are overwritten.
   */
  public void copyFrom(CaptionData original) {
    this.left = original.left;
    this.centerX = original.centerX;
    this.startY = original.startY;
    this.marginX = original.marginX;
    this.marginY = original.marginY;
    this.right = original.right;
    this.fontIndex = original.fontIndex;
    this.text = original.text;
    this.maxLines = original.maxLines;
    this.outlineStyle = original.outlineStyle;
    this.textColor = original.textColor;
    this.outlineColor = original.outlineColor;
    this.wrap = original.wrap;
    this.width = original.width;
    this.padding = original.padding;
    this.bottomAnchored = original.bottomAnchored;
    this.recenterPending = original.recenterPending;
    this.underline = original.underline;
    this.verticalLocked = original.verticalLocked;
    this.textLocked = original.textLocked;
    this.lastText = original.lastText;
    this.style = original.style;
    this.angle = original.angle;
    this.rawAngle = original.angle;
    this.bounds = original.bounds.copy();
    this.rotationLocked = original.rotationLocked;
    this.resizeLocked = original.resizeLocked;
    this.snapsAngle = original.snapsAngle;
    this.visible = original.visible;
    this.placementSlot = original.placementSlot;
    // If the source has no format, this caption keeps the format it already had rather than being
    // set to null.
    if (original.format != null) {
      this.format = original.format.copy();
    }
    this.zOrder = original.zOrder;
    this.fontSize = original.fontSize;
    this.time.end = original.time.end;
    this.time.start = original.time.start;
  }

  /**
   * Folds bottom anchoring into startY. With startY 300 and padding 20, a bottom-anchored caption
   * ends up at startY 280 and unanchored. The effective value must be read before the flag is
   * cleared, because getEffectiveStartY depends on the flag.
   */
  public void commitHeight() {
    if (this.bottomAnchored) {
      float effectiveStartY = getEffectiveStartY();
      this.bottomAnchored = false;
      this.startY = effectiveStartY;
    }
  }

  public float getEffectiveStartY() {
    return this.bottomAnchored ? this.startY - this.padding : this.startY;
  }

  public boolean isTextLocked() {
    return this.textLocked;
  }

  /**
   * Locking snapshots the current text into lastText. Unlocking leaves lastText as it was.
   */
  public void setTextLocked(boolean textLocked) {
    this.textLocked = textLocked;
    if (textLocked) {
      this.lastText = this.text;
    }
  }

  @Override
  public String toString() {
    return "left: " + this.left + " startY: " + this.startY + " right: " + this.right + " width: " + this.width;
  }
}
