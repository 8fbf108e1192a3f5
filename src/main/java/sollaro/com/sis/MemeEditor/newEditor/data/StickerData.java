/*
 * Holds one placed image: position, scale, rotation, opacity, lock flags, display times and z
 * order, plus the source Bitmap and a lazily built scaled version of it. copy duplicates each
 * setting but shares the source Bitmap object and leaves the scaled cache empty, so each copy
 * builds its own. releaseBitmaps passes both bitmaps to ImageHelper and clears them. Because
 * copies share the source object, this reaches every copy made from it.
 */
package sollaro.com.sis.MemeEditor.newEditor.data;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Comparator;

import sollaro.com.sis.MemeEditor.newEditor.help.ImageHelper;

public class StickerData {

  static class CaptionTime {
    public int end = 0;
    public int start = 0;

    public CaptionTime() {
    }
  }

  /**
   * Sorts stickers by descending zOrder, highest first, using subtraction, which is exact only
   * while values stay far from the int limits.
   */
  public static Comparator<StickerData> REVERSE_Z_ORDER = new Comparator<StickerData>() {

    @Override
    public int compare(StickerData object1, StickerData object2) {
      return object2.zOrder - object1.zOrder;
    }
  };
  public int zOrder = -1;
  public float scaleY = -1.0f;
  public float posY = 0.0f;
  public float aspectRatio = -1.0f;
  public Vector2D position = new Vector2D();
  private Bitmap cachedBitmap = null;
  public boolean scaled = false;
  public float angle = 0.0f;
  public boolean rotationLocked = false;
  public float bitmapWidth = -1.0f;
  public boolean snapsAngle = true;
  public CaptionTime time = new CaptionTime();
  /**
   * Percent from 0 to 100; getAlpha turns it into a 0 to 255 alpha.
   */
  public int opacity = 100;
  public boolean uniformScale = true;
  private Bitmap bitmap = null;
  public float scaleX = -1.0f;
  public long timestamp = 0;
  public boolean visible = true;
  public boolean watermark = false;
  public float posX = 0.0f;
  public float rawAngle = 0.0f;
  public float bitmapHeight = -1.0f;
  public boolean verticalLocked = false;
  public boolean horizontalLocked = false;
  public boolean highlighted = false;

  public StickerData() {
  }

  public static StickerData copy(StickerData original) {
    StickerData stickerData = new StickerData();
    stickerData.timestamp = original.timestamp;
    stickerData.posX = original.posX;
    stickerData.posY = original.posY;
    stickerData.bitmap = original.bitmap;
    stickerData.position = original.position.copy();
    stickerData.bitmapWidth = original.bitmapWidth;
    stickerData.bitmapHeight = original.bitmapHeight;
    stickerData.scaleX = original.scaleX;
    stickerData.scaleY = original.scaleY;
    stickerData.aspectRatio = original.aspectRatio;
    stickerData.zOrder = original.zOrder;
    stickerData.angle = original.angle;
    stickerData.rawAngle = original.rawAngle;
    stickerData.rotationLocked = original.rotationLocked;
    stickerData.watermark = original.watermark;
    stickerData.highlighted = original.highlighted;
    stickerData.horizontalLocked = original.horizontalLocked;
    stickerData.verticalLocked = original.verticalLocked;
    stickerData.snapsAngle = original.snapsAngle;
    stickerData.scaled = original.scaled;
    stickerData.opacity = original.opacity;
    stickerData.visible = original.visible;
    stickerData.uniformScale = original.uniformScale;
    stickerData.time.end = original.time.end;
    stickerData.time.start = original.time.start;
    return stickerData;
  }

  public void releaseBitmaps() {
    ImageHelper.recycleBitmap(this.cachedBitmap);
    this.cachedBitmap = null;
    ImageHelper.recycleBitmap(this.bitmap);
    this.bitmap = null;
  }

  public int getAlpha() {
    // Rounds the scaled value: opacity 50 gives 127.5, which rounds to 128.
    return Math.round((this.opacity / 100.0f) * 255.0f);
  }

  /**
   * Unscaled stickers return the source directly. Scaled ones build the ImageHelper-scaled version
   * once and then reuse it until releaseBitmaps clears it.
   */
  public Bitmap getBitmap() {
    if (!this.scaled) {
      return this.bitmap;
    }
    if (this.cachedBitmap == null) {
      this.cachedBitmap = ImageHelper.scaleBitmap(this.bitmap);
    }
    return this.cachedBitmap;
  }

  /**
   * Sets this sticker's zOrder one above the highest in the list, skipping null entries: with
   * zOrders 0, 3 and 1 it becomes 4, and an empty list gives 0. If this sticker is in the list,
   * its own current value counts too.
   */
  public void assignTopZOrder(ArrayList<StickerData> stickers) {
    int top = 0;
    for (int i = 0; i < stickers.size(); i++) {
      StickerData sticker = stickers.get(i);
      if (sticker != null && top <= sticker.zOrder) {
        top = sticker.zOrder + 1;
      }
    }
    this.zOrder = top;
  }

  public void setScale(float scale) {
    this.scaleY = scale;
    this.scaleX = scale;
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }
}
