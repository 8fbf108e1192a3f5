/*
 * Composes a meme on an Android view. The source bitmap is rotated, optionally re-decoded or
 * upscaled for export, and placed on a larger bitmap padded with borders in the meme's border
 * color. Stickers and word-wrapped captions are then drawn onto that bitmap, which is fitted into
 * the view with selection frames and handles on top. onDraw runs the whole render on every frame
 * and sets scale and offsetX/offsetY, which onTouchEvent later uses to turn touches into bitmap
 * coordinates. Touches select, drag, resize, rotate or delete the selected item. Edits are pushed
 * to CaptionPanelHistory through saveHistory, and undo restores the lists, rotation and MemeData
 * from a snapshot.
 */
package sollaro.com.sis.MemeEditor.newEditor.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

import sollaro.com.sis.MemeEditor.newEditor.help.CanvasHelper;
import sollaro.com.sis.MemeEditor.newEditor.help.DpiHelper;
import sollaro.com.sis.MemeEditor.newEditor.help.FontHelper;
import sollaro.com.sis.MemeEditor.newEditor.help.ImageHelper;
import sollaro.com.sis.MemeEditor.newEditor.help.IntentHelper;
import sollaro.com.sis.MemeEditor.newEditor.help.TextHelper;
import sollaro.com.sis.MemeEditor.newEditor.ui.CaptionPanelHelper;
import sollaro.com.sis.R;

public class CaptionPanel extends View {
    /**
     * View-pixel margin around the drawn bitmap. It is static, so every instance shares it, and
     * each constructor sets it to 10dp.
     */
    private static int margin = 10;
    /**
     * Shared typeface table indexed by CaptionData.fontIndex; loadFonts replaces it for all
     * instances.
     */
    public static Typeface[] fonts;
    /**
     * Slots already given out during a relayout; it stays null until resetCaptionPositions first
     * runs.
     */
    private ArrayList<Integer> usedResetPositions;
    /**
     * Size of the bordered bitmap from the last renderBitmap call, in bitmap pixels. New caption
     * and sticker placement reads it.
     */
    private int canvasHeight;
    private int canvasWidth;
    /**
     * Size of the rotated (and possibly upscaled) image inside the borders, from the last render.
     */
    private int imageHeight;
    private int maxDimension;
    private int imageWidth;
    /**
     * Bitmap pixels per view pixel, set by computeDrawRect. Touches are multiplied by it, and
     * toCanvasPoint divides by it.
     */
    private float scale;
    private CaptionPanelHelper.CaptionPanelListener listener;
    private int strokeColor = 0;
    private CaptionPanelHelper.BorderSize borderSize = null;
    private int viewWidth = 0;
    /**
     * Horizontal distance from centerX, in bitmap pixels, within which a drag snaps to the center
     * guide. updateAnchors recomputes it on every layout.
     */
    private float snapThreshold = 5.0F;
    /**
     * Countdown used by saveHistory while historyEnabled is set. At zero the history is replaced
     * with a fresh one.
     */
    private int undoStepsLeft = 1;
    private boolean historyEnabled = false;
    private boolean bitmapScaled = false;
    private String customMemeFilePath = null;
    int textSize = 10;
    private Bitmap closeHandleBitmap = null;
    private boolean needsRedraw = false;
    private boolean snapped = false;
    long lastDrawTime = 0L;
    long lastTouchTime = 0L;
    /**
     * Passed to ImageHelper.transformBitmap when the export path re-decodes the custom meme file;
     * 0 skips the transform.
     */
    private int customMemeType = 0;
    /**
     * renderBitmap divides previewScale by exportScale with integer division to get the export
     * scale factor.
     */
    private int exportScale = 1;
    /**
     * Multiplies the outline stroke width in drawTextLine; renderBitmap sets it to the current
     * scale factor.
     */
    private int strokeScale = 1;
    /**
     * Position of the selected item when it was selected. Drags add the touch delta to this, not
     * to the moving position, so errors don't build up.
     */
    private float anchorX = 0.0F;
    private float anchorY = 0.0F;
    private boolean captionMoved = false;
    /**
     * captionDragPending and sizeChanged record that a move or resize happened since the last
     * history push; clearMoveFlags resets both.
     */
    private boolean captionDragPending = false;
    private boolean sizeChanged = false;
    /**
     * One flag per hint type 0..2, so showHint accepts only those three indices.
     */
    private boolean[] hintShown = {false, false, false};
    /**
     * Set by any drag, resize or rotate; saveHistory(false) pushes a snapshot only when it is set.
     */
    private boolean stateChanged = false;
    /**
     * View margin and centering offset converted to bitmap pixels. Subtracting it from
     * touchX/touchY gives bitmap coordinates.
     */
    private int offsetX = 0;
    long lastActionTime = 0L;
    /**
     * Touch point from the previous event, in the same scaled units as touchX/touchY. Resize and
     * rotate compare it with the current touch.
     */
    private Vector2D lastTouchPoint = new Vector2D(0.0F, 0.0F);
    long touchDuration = 0L;
    private float snapRange = 10.0F;
    /**
     * Current touch multiplied by scale. It still includes offsetX/offsetY until a method
     * subtracts them.
     */
    private float touchX = 0.0F;
    private float touchY = 0.0F;
    private Bitmap sourceBitmap = null;
    private MemeData memeData = null;
    /**
     * Handle hit radius base in view pixels, because handle tests compare raw view touches with
     * corners mapped into view space.
     */
    private int handleSize = 35;
    /**
     * Touch tolerance in bitmap pixels, used for the diagonal line test and as the minimum caption
     * hit height.
     */
    private int lineTolerance = 35;
    private Bitmap scaleHandleBitmap = null;
    private int maxHandleSpacing = 80;
    private int previewScale = 1;
    /**
     * Raw view coordinates of the current touch, used only by handle hit tests.
     */
    private float downX = 0.0F;
    private float downY = 0.0F;
    /**
     * Horizontal space subtracted from a caption's width before wrapping; updateCaptionSpacing
     * scales it with the canvas width.
     */
    private int captionSpacing = 6;
    /**
     * pendingRescale and pendingRelayout are deferred layout requests that the next renderBitmap
     * runs once and then clears.
     */
    private boolean pendingRescale = false;
    private boolean renderHq = false;
    private boolean pendingRelayout = false;
    /**
     * Source image rotation in degrees, always a multiple of 90 when changed by rotate.
     */
    private int rotateAngle = 0;
    private Bitmap rotateHandleBitmap = null;
    /**
     * Set by saveHistory and requestRerender; onDraw ends with flushPendingSave, which runs a
     * forced save when it is set.
     */
    boolean needsHistorySave = false;
    private int dpiScale = 2;
    /**
     * Index into captions, or -1 when no caption is selected. removeCaption and undo reset it,
     * because indices shift.
     */
    private int selectedCaptionIndex = -1;
    /**
     * Timestamp of the selected sticker, or -1 when none. Stickers are found by this id, not by
     * index, because drawStickers re-sorts the list.
     */
    private long selectedStickerId = -1L;
    /**
     * x of the snapping guide in bitmap pixels: the middle of the canvas, or of the image when
     * fitToImage is set.
     */
    private float centerX = 0.0F;
    long drawStartTime = 0L;
    long touchStartTime = 0L;
    CaptionPanel viewRef = null;
    /**
     * Gesture kind fixed on the first move after a press: 0 undecided, 1 drag, 2 resize, 3 delete
     * handle touched, 4 rotate. It resets to 0 on release.
     */
    private int dragMode = 0;
    private int captionHighlightColor = 0;
    private int handleColor = 0;
    private int stickerHighlightColor = 0;
    private boolean watermarkAdded = false;
    private boolean scaleRounding = false;
    private int offsetY = 0;
    private Context context;
    private Paint textPaint;
    private Paint bitmapPaint;
    private ArrayList<CaptionData> captions;
    private ArrayList<StickerData> stickers;
    private ArrayList<CaptionData> defaultCaptions;
    private CaptionPanelHelper.CaptionDrawDoneListener captionDrawListener;
    private CaptionPanelHelper.StickerDrawDoneListener stickerDrawListener;
    private Paint borderPaint;
    private Paint dashPaint;
    private CaptionPanelHistory history;
    private CaptionPanelHelper.ZoomMode zoomMode;

    /**
     * In the layout editor, isInEditMode is true and no field is set up, so the paints, lists and
     * handle bitmaps stay null there.
     */
    public CaptionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            this.context = context;
            viewRef = this;
            this.textPaint = new Paint();
            this.bitmapPaint = new Paint();
            this.bitmapPaint.setStyle(android.graphics.Paint.Style.FILL);
            this.bitmapPaint.setColor(Color.GREEN);
            // Text size for bitmapPaint in pixels; bitmapPaint is used only to draw the handle
            // bitmaps.
            this.textSize = DpiHelper.dpToPx(context, 10);
            this.bitmapPaint.setTextSize(this.textSize);
            loadFonts();
            this.captions = new ArrayList<>();
            this.stickers = new ArrayList<>();
            this.defaultCaptions = null;
            this.needsRedraw = false;
            this.memeData = MemeData.getInstance(false);
            this.pendingRelayout = false;
            this.rotateAngle = 0;
            this.captionDrawListener = null;
            this.stickerDrawListener = null;
            this.selectedStickerId = -1L;
            this.stickerHighlightColor = context.getResources().getColor(R.color.sticker_highlight);
            this.captionHighlightColor = context.getResources().getColor(R.color.caption_highlight);
            this.handleColor = context.getResources().getColor(R.color.caption_handle);
            this.strokeColor = Color.parseColor("#ffffff");
            // Density bucket used by computeDrawRect, which limits enlargement on screens of 3 or
            // more.
            this.dpiScale = DpiHelper.getDensityScale(context);
            this.captionMoved = false;
            this.borderSize = new CaptionPanelHelper.BorderSize();
            this.pendingRescale = false;
            this.bitmapScaled = false;
            this.renderHq = false;
            this.historyEnabled = false;
            this.snapped = false;
            this.scaleHandleBitmap = ImageHelper.decodeResource(context, R.drawable.ic_img_431, 2);
            this.closeHandleBitmap = ImageHelper.decodeDrawable(context, R.drawable.ic_img_206, 2);
            this.rotateHandleBitmap = ImageHelper.decodeResource(context, R.drawable.ic_img_3f3, 2);
            this.borderPaint = new Paint();
            this.borderPaint.setStyle(Paint.Style.STROKE);
            this.borderPaint.setColor(this.strokeColor);
            this.borderPaint.setStrokeWidth(DpiHelper.dpToPxFloat(context, 0.5F));
            // snapRange is 10dp in pixels and is also the dash and gap length of the center guide.
            this.snapRange = DpiHelper.dpToPxFloat(context, 10.0F);
            float size = DpiHelper.dpToPxFloat(context, 1.0F);
            this.dashPaint = new Paint();
            this.dashPaint.setPathEffect(new DashPathEffect(new float[]{this.snapRange, this.snapRange}, 0.0F));
            this.dashPaint.setStyle(Paint.Style.STROKE);
            this.dashPaint.setColor(Color.parseColor("#03A9F4"));
            this.dashPaint.setStrokeWidth(size);
            // Rewrites the shared static margin in pixels for this screen's density.
            margin = DpiHelper.dpToPx(context, 10);
            this.history = new CaptionPanelHistory();
            this.zoomMode = CaptionPanelHelper.ZoomMode.MEME_EDIT;
        }
    }

    /**
     * Straight-line distance between two points; from (0,0) to (3,4) it is 5.
     */
    private float distance(float sx, float sy, float tx, float ty) {
        float dx = tx - sx;
        float dy = ty - sy;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    int computeCenterX(CaptionData caption, String line, float textSize) {
        float lineWidth = (int) this.textPaint.measureText(line);
        return (int) (caption.left + (caption.right - caption.left - lineWidth) / 2.0F);
    }

    /**
     * Right-aligns the line with a small inset: 1px below text size 15, else 2px. With left 100,
     * right 500, width 200 and size 40, x is 100 + 200 - 2 = 298.
     */
    int computeRightX(CaptionData caption, String line, float textSize) {
        float lineWidth = (int) this.textPaint.measureText(line);
        return (int) (caption.left + (caption.right - caption.left - lineWidth) - (textSize < 15.0F ? 1.0F : 2.0F));
    }

    /**
     * Maps centerX from bitmap to view coordinates and draws a dashed vertical line over the full
     * height of the drawn bitmap rectangle.
     */
    private void drawCenterGuide(Canvas canvas, Rect drawRect) {
        Vector2D top = this.toCanvasPoint(new Vector2D(this.centerX, 0.0F));
        Vector2D lineStart = new Vector2D(top.getX(), drawRect.top);
        Vector2D lineEnd = new Vector2D(top.getX(), drawRect.bottom);
        canvas.drawLine(lineStart.getX(), lineStart.getY(), lineEnd.getX(), lineEnd.getY(), this.dashPaint);
    }

    /**
     * Runs after the text and inside the caption's rotation, so the translucent fill covers the
     * text and turns with it. Unselected captions draw nothing.
     */
    private void drawCaptionHighlight(Canvas canvas, CaptionData caption, boolean isSelected) {
        CaptionData.TextBounds bounds = caption.bounds;
        if (isSelected) {
            this.textPaint.setStyle(Paint.Style.FILL);
            this.textPaint.setColor(this.captionHighlightColor);
            canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, this.textPaint);
            this.textPaint.setAlpha(255);
        }
    }

    /**
     * Only outline style 5 gets a rounded backing box in the outline color. Padding is 10% of
     * the text size, with 3.5 times that below so descenders stay inside; the corner radius is
     * 20%. At size 40: padding 4, 14 below, radius 8.
     */
    private void drawCaptionBackground(Canvas canvas, CaptionData caption, float textSize) {
        if (caption.outlineStyle == 5) {
            float cornerRadius = textSize * 0.2F;
            float padding = textSize * 0.1F;
            CaptionData.TextBounds bounds = caption.bounds;
            this.textPaint.setStyle(Paint.Style.FILL);
            this.textPaint.setColor(caption.outlineColor);
            RectF rect = new RectF(bounds.left - padding, bounds.top - padding, bounds.right + padding, bounds.bottom + padding * 3.5F);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, this.textPaint);
            this.textPaint.setAlpha(255);
        }
    }

    /**
     * Draws the rotated selection frame and the scale (bottom-right), rotate (top-right) and close
     * (top-left) handles in view coordinates; caption.angle is the rotation in radians.
     */
    private void drawCaptionHandles(Canvas canvas, CaptionData caption) {
        // Corners come from the unrotated bounds turned by caption.angle about their center, in
        // bitmap pixels, and are then mapped into view pixels for drawing on the view canvas.
        CaptionData.TextBounds bounds = caption.bounds;
        Vector2D center = bounds.computeCenter();
        Vector2D[] corners = Vector2D.rectangleCorners(center, bounds.getWidth(), bounds.getHeight(), 1.0F, 1.0F, caption.angle);
        Vector2D topLeft = this.toCanvasPoint(corners[0]);
        Vector2D topRight = this.toCanvasPoint(corners[1]);
        Vector2D bottomRight = this.toCanvasPoint(corners[2]);
        Vector2D bottomLeft = this.toCanvasPoint(corners[3]);
        CanvasHelper.drawLine(canvas, topLeft.getX(), topLeft.getY(), topRight.getX(), topRight.getY(), this.borderPaint);
        CanvasHelper.drawLine(canvas, topRight.getX(), topRight.getY(), bottomRight.getX(), bottomRight.getY(), this.borderPaint);
        CanvasHelper.drawLine(canvas, bottomRight.getX(), bottomRight.getY(), bottomLeft.getX(), bottomLeft.getY(), this.borderPaint);
        CanvasHelper.drawLine(canvas, bottomLeft.getX(), bottomLeft.getY(), topLeft.getX(), topLeft.getY(), this.borderPaint);
        // Handle diameter is 35dp times 0.56. At density 2 that is 70 × 0.56 = 39.2 view pixels.
        float handleSize = DpiHelper.dpToPxFloat(this.context, 35.0F) * 0.7F * 0.8F;
        Vector2D rightEdge = Vector2D.subtract(bottomRight, topRight);
        Vector2D bottomEdge = Vector2D.subtract(bottomRight, bottomLeft);
        Vector2D rightDirection = Vector2D.normalize(rightEdge);
        Vector2D bottomDirection = Vector2D.normalize(bottomEdge);
        float edgeLength = rightEdge.length();
        // The handle radius is capped at half the frame's right edge length, so on a very short
        // caption the handles are no taller than the frame.
        float halfHandle = (handleSize > edgeLength ? edgeLength : handleSize) / 2.0F;
        Vector2D.add(bottomRight, Vector2D.add(new Vector2D(-rightDirection.getX() * halfHandle, -rightDirection.getY() * halfHandle),
                new Vector2D(-bottomDirection.getX() * halfHandle, -bottomDirection.getY() * halfHandle)));
        // Factor that shrinks the handle bitmap to the computed diameter. The same factor is
        // applied to all three handle bitmaps.
        float scale = halfHandle * 2.0F / scaleHandleBitmap.getWidth();
        float degrees = Vector2D.toDegrees(caption.angle);
        Matrix matrix = new Matrix();
        // Each matrix first moves the bitmap center to the origin, then rotates and scales about
        // it, then moves it onto the corner, so the handle is centered on that corner.
        matrix.postTranslate(-scaleHandleBitmap.getWidth() / 2.0F, -scaleHandleBitmap.getHeight() / 2.0F);
        // The scale handle is turned 45 degrees less than the caption; the other two turn with the
        // caption as is.
        matrix.postRotate(degrees - 45.0F);
        matrix.postScale(scale, scale);
        matrix.postTranslate(bottomRight.getX(), bottomRight.getY());
        canvas.drawBitmap(scaleHandleBitmap, matrix, bitmapPaint);
        matrix = new Matrix();
        matrix.postTranslate(-rotateHandleBitmap.getWidth() / 2.0F, -rotateHandleBitmap.getHeight() / 2.0F);
        matrix.postRotate(degrees);
        matrix.postScale(scale, scale);
        matrix.postTranslate(topRight.getX(), topRight.getY());
        canvas.drawBitmap(rotateHandleBitmap, matrix, bitmapPaint);
        matrix = new Matrix();
        matrix.postTranslate(-closeHandleBitmap.getWidth() / 2.0F, -closeHandleBitmap.getHeight() / 2.0F);
        matrix.postRotate(degrees);
        matrix.postScale(scale, scale);
        matrix.postTranslate(topLeft.getX(), topLeft.getY());
        canvas.drawBitmap(closeHandleBitmap, matrix, bitmapPaint);
    }

    /**
     * Sticker version of drawCaptionHandles; the sticker's angle is in radians.
     */
    private void drawStickerHandles(Canvas canvas, StickerData sticker) {
        Log.d("TAG", "drawSelectedStickerUI: " + sticker.timestamp + ":" + sticker.watermark);
        // Corners use the bitmap size times the sticker's scale, centered on its position and
        // turned by its angle.
        Vector2D[] corners = Vector2D.rectangleCorners(sticker.position, sticker.bitmapWidth, sticker.bitmapHeight, sticker.scaleX, sticker.scaleY, sticker.angle);
        Vector2D topLeft = this.toCanvasPoint(corners[0]);
        Vector2D topRight = this.toCanvasPoint(corners[1]);
        Vector2D bottomRight = this.toCanvasPoint(corners[2]);
        Vector2D bottomLeft = this.toCanvasPoint(corners[3]);
        CanvasHelper.drawLine(canvas, topLeft.getX(), topLeft.getY(), topRight.getX(), topRight.getY(), this.borderPaint);
        CanvasHelper.drawLine(canvas, topRight.getX(), topRight.getY(), bottomRight.getX(), bottomRight.getY(), this.borderPaint);
        CanvasHelper.drawLine(canvas, bottomRight.getX(), bottomRight.getY(), bottomLeft.getX(), bottomLeft.getY(), this.borderPaint);
        CanvasHelper.drawLine(canvas, bottomLeft.getX(), bottomLeft.getY(), topLeft.getX(), topLeft.getY(), this.borderPaint);
        float handleSize = DpiHelper.dpToPxFloat(this.context, 35.0F) * 0.7F * 0.8F;
        float width = Vector2D.subtract(bottomRight, topRight).length();
        if (handleSize > width) {
            handleSize = width;
        }
        // The halving and doubling cancel, leaving the factor that fits the handle bitmap width
        // into the capped handle size.
        handleSize = handleSize / 2.0F * 2.0F / scaleHandleBitmap.getWidth();
        float degrees = Vector2D.toDegrees(sticker.angle);
        Matrix matrix = new Matrix();
        matrix.postTranslate(-scaleHandleBitmap.getWidth() / 2.0F, -scaleHandleBitmap.getHeight() / 2.0F);
        // Unlike the caption version, the scale handle here gets no extra 45 degree turn.
        matrix.postRotate(degrees);
        matrix.postScale(handleSize, handleSize);
        matrix.postTranslate(bottomRight.getX(), bottomRight.getY());
        canvas.drawBitmap(scaleHandleBitmap, matrix, bitmapPaint);
        matrix = new Matrix();
        matrix.postTranslate(-rotateHandleBitmap.getWidth() / 2.0F, -rotateHandleBitmap.getHeight() / 2.0F);
        matrix.postRotate(degrees);
        matrix.postScale(handleSize, handleSize);
        matrix.postTranslate(topRight.getX(), topRight.getY());
        canvas.drawBitmap(rotateHandleBitmap, matrix, bitmapPaint);
        matrix = new Matrix();
        matrix.postTranslate(-closeHandleBitmap.getWidth() / 2.0F, -closeHandleBitmap.getHeight() / 2.0F);
        matrix.postRotate(degrees);
        matrix.postScale(handleSize, handleSize);
        matrix.postTranslate(topLeft.getX(), topLeft.getY());
        canvas.drawBitmap(closeHandleBitmap, matrix, bitmapPaint);
    }

    /**
     * scaleFactor greater than 1 is used for export on an upscaled bitmap. Both the sticker's
     * scale and its position are multiplied, so it keeps its place relative to the larger image.
     */
    private void drawStickers(Canvas canvas, int scaleFactor) {
        // Sorts the live list in place, so sticker indices change after every render. That is why
        // stickers are tracked by timestamp.
        Collections.sort(this.stickers, StickerData.REVERSE_Z_ORDER);
        // Draws from the end of the sorted list down to index 0, so the sticker at index 0 is
        // painted last and ends up on top.
        for (int index = this.stickers.size() - 1; index >= 0; --index) {
            StickerData sticker = this.stickers.get(index);
            if (sticker != null && sticker.getBitmap() != null) {
                Matrix matrix = new Matrix();
                matrix.reset();
                if (scaleFactor > 1) {
                    float factor = scaleFactor;
                    // Transform order: center the bitmap on the origin, scale, rotate by the angle
                    // in degrees, then move to the sticker's position.
                    matrix.postTranslate(-sticker.bitmapWidth / 2.0F, -sticker.bitmapHeight / 2.0F);
                    matrix.postScale(sticker.scaleX * factor, sticker.scaleY * factor);
                    matrix.postRotate(Vector2D.toDegrees(sticker.angle));
                    matrix.postTranslate(sticker.position.getX() * factor, sticker.position.getY() * factor);
                } else {
                    matrix.postTranslate(-sticker.bitmapWidth / 2.0F, -sticker.bitmapHeight / 2.0F);
                    matrix.postScale(sticker.scaleX, sticker.scaleY);
                    matrix.postRotate(Vector2D.toDegrees(sticker.angle));
                    matrix.postTranslate(sticker.position.getX(), sticker.position.getY());
                }
                // A highlighted sticker is drawn at full opacity, with a full-size rectangle in the
                // sticker highlight color over it. The overlay is a solid fill, not masked to the
                // sticker shape.
                if (sticker.highlighted) {
                    canvas.drawBitmap(sticker.getBitmap(), matrix, this.textPaint);
                    // The overlay bitmap is allocated on every draw of a highlighted or selected
                    // sticker. It has the sticker bitmap's size and config and is drawn with the
                    // same matrix.
                    Bitmap overlay = Bitmap.createBitmap(sticker.getBitmap().getWidth(), sticker.getBitmap().getHeight(), sticker.getBitmap().getConfig());
                    Canvas overlayCanvas = new Canvas(overlay);
                    overlayCanvas.drawColor(this.stickerHighlightColor);
                    canvas.drawBitmap(overlay, matrix, this.textPaint);
                } else if (this.selectedStickerId == sticker.timestamp) {
                    this.textPaint.setAlpha(sticker.getAlpha());
                    canvas.drawBitmap(sticker.getBitmap(), matrix, this.textPaint);
                    this.textPaint.setAlpha(255);
                    Bitmap overlay = Bitmap.createBitmap(sticker.getBitmap().getWidth(), sticker.getBitmap().getHeight(), sticker.getBitmap().getConfig());
                    Canvas overlayCanvas = new Canvas(overlay);
                    overlayCanvas.drawColor(this.captionHighlightColor);
                    canvas.drawBitmap(overlay, matrix, this.textPaint);
                } else {
                    // Alpha is reset to 255 after each sticker because textPaint is shared with
                    // the caption drawing.
                    this.textPaint.setAlpha(sticker.getAlpha());
                    canvas.drawBitmap(sticker.getBitmap(), matrix, this.textPaint);
                    this.textPaint.setAlpha(255);
                }
            }
        }
    }

    /**
     * Draws one line: optionally a black stroke pass first, then the fill in fillColor.
     * outlineColor is set on the paint first but the fill color replaces it.
     */
    private void drawTextLine(Canvas canvas, String line, float lineX, float lineY, int outlineStyle, int fillColor, int outlineColor, boolean isMuted) {
        // textSize is whatever drawCaption or drawCaptionScaled set on textPaint before calling.
        float textSize = this.textPaint.getTextSize();
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(outlineColor);
        float strokeF = (textSize * outlineStyle / 20.0F);
        float strokePx = Math.round(strokeF <= 2.0F ? strokeF / 1.0F : strokeF / 2.0F);

        if (!isMuted && outlineStyle != 0) {
            Paint strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setTypeface(this.textPaint.getTypeface());
            // Stroke width is 0.7% of the unrotated source bitmap width, times strokeScale. A
            // 1000px wide source gives 7px, or 14px when the export is upscaled by 2.
            float strokeWidth = getBitmapDimensions().getX() * 0.007F * this.strokeScale;
            Log.d("TAG", "drawTextSEX: " + strokeWidth);
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setTextSize(this.textPaint.getTextSize());
            strokePaint.setStyle(android.graphics.Paint.Style.STROKE);
            strokePaint.setColor(Color.BLACK);
            canvas.drawText(line, lineX, lineY, strokePaint);
        }

        // The fill pass comes after the stroke pass, so the fill covers the inner half of the
        // stroke and only the outer part shows as outline.
        this.textPaint.setColor(fillColor);
        if (isMuted) {
            // Muted text uses alpha 157 out of 255. Alpha is reset to 255 right after drawing.
            this.textPaint.setAlpha(157);
        }
        canvas.drawText(line, lineX, lineY, this.textPaint);
        this.textPaint.setAlpha(255);
    }


    /**
     * Wraps and sizes the caption's text, draws it into caption.bounds, and stores the result in
     * caption.format. drawCaptionScaled later reuses that format for export.
     */
    private void drawCaption(Canvas canvas, CaptionData caption, boolean isCaptionHighlighted) {
        Log.d("TAG", "drawTextInRect: here");
        String captionText = caption.text;
        // caption.fontIndex indexes the font table; an index beyond fonts throws.
        Typeface fontType = CaptionPanel.fonts[caption.fontIndex];
        int maxLines = caption.maxLines;
        int fontSize = caption.fontSize;
        int outlineStyle = caption.outlineStyle;

        // Styles 5 and above get no stroke pass here; style 5 is shown as the rounded box in
        // drawCaptionBackground, which reads caption.outlineStyle directly.
        if (outlineStyle >= 5) {
            outlineStyle = 0;
        }
        // Text in opaque black gets no outline stroke.
        if (caption.textColor == Color.parseColor("#000000")) {
            outlineStyle = 0;
        }

        int textColor = caption.textColor;
        int outlineColor = caption.outlineColor;
        float left = caption.left;
        float topY = caption.startY;
        float right = caption.right;
        // Wrap width is the caption's width minus captionSpacing. With left 100, right 500 and
        // spacing 6, text wraps at 394px.
        int availableTextWidth = (int) (right - left) - captionSpacing;

        // Base size is a tenth of the image width (when fitToImage is set) or of the whole
        // canvas width. A 1080 wide canvas gives 108 before the per-size adjustment.
        float baseTextSize = (memeData.fitToImage ? imageWidth : canvasWidth) / 10.0F;

        // Font index 0 is drawn as a bold variant of its typeface.
        if (caption.fontIndex == 0) {
            this.textPaint.setTypeface(Typeface.create(fontType, Typeface.BOLD));
        } else {
            this.textPaint.setTypeface(fontType);
        }

        CaptionFormat format;
        // maxLines 0..8 chooses the adjustment value, -12 to +12, passed to CaptionFormat with the
        // base size. format.fit(fontSize) then settles the final textSize and lines.
        switch (maxLines) {
            case 0:
                format = new CaptionFormat(captionText, baseTextSize, -12, availableTextWidth, this.textPaint);
                break;
            case 1:
                format = new CaptionFormat(captionText, baseTextSize, -10, availableTextWidth, this.textPaint);
                break;
            case 2:
                format = new CaptionFormat(captionText, baseTextSize, -8, availableTextWidth, this.textPaint);
                break;
            case 3:
                format = new CaptionFormat(captionText, baseTextSize, -4, availableTextWidth, this.textPaint);
                break;
            case 4:
                format = new CaptionFormat(captionText, baseTextSize, 0, availableTextWidth, this.textPaint);
                break;
            case 5:
                format = new CaptionFormat(captionText, baseTextSize, +4, availableTextWidth, this.textPaint);
                break;
            case 6:
                format = new CaptionFormat(captionText, baseTextSize, +8, availableTextWidth, this.textPaint);
                break;
            case 7:
                format = new CaptionFormat(captionText, baseTextSize, +10, availableTextWidth, this.textPaint);
                break;
            case 8:
                format = new CaptionFormat(captionText, baseTextSize, +12, availableTextWidth, this.textPaint);
                break;
            default:
                format = null;
                break;
        }

        format.fit(fontSize);
        this.textPaint.setTextSize(format.textSize);
        // Stored on the caption so the export path can redraw it scaled without wrapping again.
        caption.format = format;

        Log.i("drawText", "---NEW---");
        Log.i("drawText", "fontSize: " + format.textSize);
        // bottomAnchored captions are anchored at their bottom: startY is the last baseline and the
        // lines stack upward. Otherwise startY is the top and the first baseline sits one text
        // size below it.
        if (caption.bottomAnchored) {
            int lineCount = format.lines.size();
            // With text size 50, 3 lines and startY 900, the bounds run from 750 to 900 and the
            // baselines are 800, 850 and 900.
            float boundsTop = topY - format.textSize * lineCount;
            caption.bounds.setBounds(left, boundsTop, right, topY);

            // Bounds must be set before this call, because the canvas rotates about their center.
            applyRotation(canvas, caption);

            float[] lineXs = new float[lineCount];
            float[] lineYs = new float[lineCount];

            for (int i = 0; i < lineCount; ++i) {
                lineYs[i] = topY - format.textSize * (format.lines.size() - 1 - i);
                lineXs[i] = computeLineX(caption, format.lines.get(i), format.textSize);
            }

            // Background first, then text, then highlight, so the box sits behind the glyphs and
            // the highlight covers both.
            drawCaptionBackground(canvas, caption, format.textSize);

            for (int i = 0; i < lineCount; ++i) {
                drawTextLine(canvas, format.lines.get(i), lineXs[i], lineYs[i], outlineStyle, textColor, outlineColor, false);
            }

            drawCaptionHighlight(canvas, caption, isCaptionHighlighted);
            // Total block height; the recentering below uses half of it.
            caption.padding = format.textSize * lineCount;
            restoreRotation(canvas, caption);
        } else {
            int lineCount = format.lines.size();
            // With startY 100, text size 50 and 3 lines, the bounds run from 100 to 250 and the
            // baselines are 150, 200 and 250.
            float boundsBottom = topY + format.textSize * lineCount;
            caption.bounds.setBounds(left, topY, right, boundsBottom);

            applyRotation(canvas, caption);

            float[] lineXs = new float[lineCount];
            float[] lineYs = new float[lineCount];

            for (int i = 0; i < lineCount; ++i) {
                lineYs[i] = topY + format.textSize * (i + 1);
                lineXs[i] = computeLineX(caption, format.lines.get(i), format.textSize);
            }

            drawCaptionBackground(canvas, caption, format.textSize);

            for (int i = 0; i < lineCount; ++i) {
                drawTextLine(canvas, format.lines.get(i), lineXs[i], lineYs[i], outlineStyle, textColor, outlineColor, false);
            }

            drawCaptionHighlight(canvas, caption, isCaptionHighlighted);
            caption.padding = format.textSize * lineCount;
            restoreRotation(canvas, caption);
        }


        // Captions placed at slots other than 0 and 1 start with startY on their placement point.
        // After the first draw gives their height, they shift by half of it so they are centered
        // on that point. A 150px block shifts 75px, upward when top-anchored and downward when
        // bottom-anchored. needsRedraw makes onDraw render again with the new position.
        if (caption.recenterPending) {
            float padding = caption.padding / 2.0F;
            caption.recenterPending = false;

            if (caption.bottomAnchored) {
                caption.startY += padding;
            } else {
                caption.startY -= padding;
            }

            this.needsRedraw = true;
        }
    }

    /**
     * Draws a copy of the caption for export at an integer scale. Its stored format's text size
     * and its left, startY and right are multiplied in place, but the lines from the last preview
     * layout are kept. renderBitmap passes a copy, so the live caption keeps its preview geometry.
     */
    private void drawCaptionScaled(Canvas canvas, CaptionData caption, int scaleFactor) {
        float factor = scaleFactor;
        CaptionFormat format = caption.format;
        format.textSize *= factor;
        caption.left *= factor;
        caption.startY *= factor;
        caption.right *= factor;
        Typeface fontType = CaptionPanel.fonts[caption.fontIndex];
        int outlineStyle = caption.outlineStyle;
        if (outlineStyle >= 5) {
            outlineStyle = 0;
        }
        if (caption.textColor == Color.parseColor("#000000")) {
            outlineStyle = 0;
        }

        int textColor = caption.textColor;
        int outlineColor = caption.outlineColor;
        float left = caption.left;
        float topY = caption.startY;
        float right = caption.right;
        if (caption.fontIndex == 0) {
            this.textPaint.setTypeface(Typeface.create(fontType, Typeface.BOLD));
        } else {
            this.textPaint.setTypeface(fontType);
        }

        this.textPaint.setTextSize(format.textSize);

        float boundsTop;
        if (caption.bottomAnchored) {
            int lineCount = format.lines.size();
            float scaledTop = topY - format.textSize * lineCount;
            caption.bounds.setBounds(left, scaledTop, right, topY);

            applyRotation(canvas, caption);

            float[] lineXs = new float[lineCount];
            float[] lineYs = new float[lineCount];

            for (int i = 0; i < lineCount; ++i) {
                lineYs[i] = topY - format.textSize * (format.lines.size() - 1 - i);
                lineXs[i] = computeLineX(caption, format.lines.get(i), format.textSize);
            }

            drawCaptionBackground(canvas, caption, format.textSize);

            for (int i = 0; i < lineCount; ++i) {
                drawTextLine(canvas, format.lines.get(i), lineXs[i], lineYs[i], outlineStyle, textColor, outlineColor, false);
            }

            // Export output never shows the selection highlight.
            drawCaptionHighlight(canvas, caption, false);
            caption.padding = format.textSize * lineCount;
            restoreRotation(canvas, caption);
        } else {
            int lineCount = format.lines.size();
            boundsTop = topY + format.textSize * lineCount;
            caption.bounds.setBounds(left, topY, right, boundsTop);

            applyRotation(canvas, caption);

            float[] lineXs = new float[lineCount];
            float[] lineYs = new float[lineCount];

            for (int i = 0; i < lineCount; ++i) {
                lineYs[i] = topY + format.textSize * (i + 1);
                lineXs[i] = computeLineX(caption, format.lines.get(i), format.textSize);
            }

            drawCaptionBackground(canvas, caption, format.textSize);

            for (int i = 0; i < lineCount; ++i) {
                drawTextLine(canvas, format.lines.get(i), lineXs[i], lineYs[i], outlineStyle, textColor, outlineColor, false);
            }

            drawCaptionHighlight(canvas, caption, false);
            caption.padding = format.textSize * lineCount;
            restoreRotation(canvas, caption);
        }
    }


    /**
     * Draws in view coordinates on the view canvas, after the bitmap, so the frames and handles
     * keep a fixed on-screen size at any scale.
     */
    private void drawSelectionOverlays(Canvas canvas, Rect drawRect) {
        CaptionData cap;
        if (this.captions != null) {
            for (int i = 0; i < this.captions.size(); i++) {
                cap = this.captions.get(i);
                if (cap != null && this.selectedCaptionIndex == i) {
                    this.drawCaptionHandles(canvas, cap);
                    // The center guide appears only while a drag has snapped the selected item to
                    // centerX.
                    if (cap.visible && this.snapped) {
                        this.drawCenterGuide(canvas, drawRect);
                    }
                }
            }
        }
        if (this.stickers != null) {
            // Checks every sticker against the selected id, so stickers sharing a timestamp all
            // get frames.
            for (int i = this.stickers.size() - 1; i >= 0; i--) {
                StickerData st = this.stickers.get(i);
                if (st.timestamp == this.selectedStickerId) {
                    this.drawStickerHandles(canvas, st);
                    if (st.visible && this.snapped) {
                        this.drawCenterGuide(canvas, drawRect);
                    }
                }
            }
        }
    }

    /**
     * The whole composite is rebuilt on each call: rotation, borders, stickers and captions. It
     * holds this instance's lock, so setBitmap cannot swap or recycle the source bitmap
     * mid-render. It returns null when no bitmap is set or when the export re-decode throws.
     */
    private Bitmap renderBitmap(boolean forExport, boolean bitmapForCrop) {
        synchronized (this) {
            CaptionData captionData;
            boolean shouldScale = forExport && this.renderHq;
            int scaleFactor;
            // For export from a downsampled preview, the factor is previewScale / exportScale with
            // integer division: 4 / 2 gives 2, but 3 / 2 gives 1, which disables scaled drawing.
            if (this.bitmapScaled && forExport) {
                scaleFactor = this.previewScale / this.exportScale;
            } else {
                scaleFactor = 1;
            }

            if (this.sourceBitmap == null) {
                return null;
            }

            // Rotation and the optional 2x upscale for high quality export
            Matrix rotationMatrix = new Matrix();
            if (rotateAngle != 0) {
                rotationMatrix.postRotate(rotateAngle);
            }
            // For high quality export of a bitmap that was not downsampled, the image is drawn at
            // twice its size, and stickers and captions are scaled by 2 to match.
            if (!this.bitmapScaled && shouldScale) {
                rotationMatrix.postScale(2.0f, 2.0f);
                scaleFactor = 2;
            }

            Bitmap rotated = null;
            // When the preview was downsampled, export decodes the file again at exportScale
            // sampling and applies the same transform and filter as the preview before rotating.
            // No extra 2x scale applies in this branch, since it needs bitmapScaled set.
            if (this.bitmapScaled && scaleFactor > 1) {
                try {
                    Bitmap customBitmap = IntentHelper.decodeSampledBitmap(this.customMemeFilePath, exportScale);
                    if (customMemeType != 0) {
                        Bitmap tmp = ImageHelper.transformBitmap(customBitmap, customMemeType);
                        customBitmap.recycle();
                        customBitmap = tmp;
                    }
                    if (memeData.outline) {
                        Bitmap tmp = ImageHelper.applyFilter(customBitmap, 5);
                        customBitmap.recycle();
                        customBitmap = tmp;
                    }
                    rotated = Bitmap.createBitmap(customBitmap, 0, 0, customBitmap.getWidth(), customBitmap.getHeight(), rotationMatrix, true);
                } catch (Exception e) {
                    return null;
                }
            } else {
                rotated = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), rotationMatrix, true);
            }

            // Border sizes in pixels around the rotated image, worked out below and stored in
            // borderSize.
            int left = 0, top = 0, right = 0, bottom = 0;

            imageWidth = rotated.getWidth();
            imageHeight = rotated.getHeight();

            // With squareImage, the shorter side is padded equally on both sides to make a
            // square: 800x600 gets 100px top and bottom.
            if (memeData.squareImage) {
                if (imageWidth > imageHeight) {
                    // Integer division drops an odd pixel: 801x600 gets 100 on each side, giving
                    // 801x800.
                    top = bottom = (imageWidth - imageHeight) / 2;
                } else if (imageHeight > imageWidth) {
                    left = right = (imageHeight - imageWidth) / 2;
                }
            } else {
                Log.d("TAG", "getBitmapp: " + memeData.topBorder + ":" + memeData.bottomBorder);

                // Otherwise each side's border is a percentage of the image dimension picked by an
                // index, and index 0 means no border.
                top = memeData.topBorder > 0 ? (int) (imageHeight * (MemeData.sizeForIndex(memeData.topBorder) / 100.0f)) : 0;
                bottom = memeData.bottomBorder > 0 ? (int) (imageHeight * (MemeData.sizeForIndex(memeData.bottomBorder) / 100.0f)) : 0;
                left = memeData.leftBorder > 0 ? (int) (imageWidth * (MemeData.sizeForIndex(memeData.leftBorder) / 100.0f)) : 0;
                right = memeData.rightBorder > 0 ? (int) (imageWidth * (MemeData.sizeForIndex(memeData.rightBorder) / 100.0f)) : 0;

                // With squareCanvas, the bordered result is padded further into a square, the same
                // way as above.
                if (memeData.squareCanvas) {
                    // For an 800x600 image with a 60px top border, the total is 800x660, so 70px
                    // is added above and below to reach 800x800.
                    int totalWidth = imageWidth + left + right;
                    int totalHeight = imageHeight + top + bottom;

                    int extraTop = 0, extraBottom = 0, extraLeft = 0, extraRight = 0;
                    if (totalWidth > totalHeight) {
                        extraTop = extraBottom = (totalWidth - totalHeight) / 2;
                    } else if (totalHeight > totalWidth) {
                        extraLeft = extraRight = (totalHeight - totalWidth) / 2;
                    }

                    top += extraTop;
                    bottom += extraBottom;
                    left += extraLeft;
                    right += extraRight;
                }
            }

            // The previous borders are kept so a pending rescale can shift captions and stickers
            // by the change in the left and top borders.
            CaptionPanelHelper.BorderSize previousBorder = this.borderSize;
            CaptionPanelHelper.BorderSize newBorder = new CaptionPanelHelper.BorderSize();
            this.borderSize = newBorder;
            newBorder.left = left;
            newBorder.top = top;
            newBorder.right = right;
            newBorder.bottom = bottom;

            Bitmap finalBitmap = Bitmap.createBitmap(left + imageWidth + right, top + imageHeight + bottom, Bitmap.Config.ARGB_8888);
            Log.d("TAG", "getBitmap: " + borderSize.top + ":" + borderSize.bottom + memeData.borderColor);
            Canvas mergeCanvas = new Canvas(finalBitmap);

            // The whole canvas is filled with memeData.borderColor, which is the border color seen
            // around the image.
            mergeCanvas.drawColor(memeData.borderColor);

            mergeCanvas.drawBitmap(rotated, left, top, null);

            // The canvas size must be updated before the relayout below, because placement reads
            // canvasWidth and canvasHeight.
            canvasHeight = mergeCanvas.getHeight();
            canvasWidth = mergeCanvas.getWidth();
            this.maxDimension = canvasWidth > canvasHeight ? canvasWidth : canvasHeight;

            // A full relayout takes precedence; a pending rescale is only applied when no relayout
            // is pending.
            if (pendingRelayout) {
                this.pendingRelayout = false;
                this.resetCaptionPositions();
            } else if (pendingRescale) {
                this.pendingRescale = false;
                this.shiftCaptions(previousBorder);
                shiftStickers(previousBorder);
            }

            // For cropping, only the bordered image is returned, with no stickers or captions.
            if (!bitmapForCrop) {
                // stickers
                this.drawStickers(mergeCanvas, scaleFactor);
                // Wrap width is the full canvas width, or only the image width when fitToImage is
                // set (captions stay inside the image).
                viewWidth = mergeCanvas.getWidth();
                if (memeData.fitToImage) {
                    viewWidth -= (left + right);
                }
                // Caption spacing follows the wrap width, so wider images leave more room at the
                // caption edges.
                updateCaptionSpacing(viewWidth);
                this.strokeScale = scaleFactor;
                if (captions != null) {
                    // Captions are drawn from a sorted copy, so the live list keeps its order and
                    // selectedCaptionIndex stays valid.
                    ArrayList<CaptionData> captionList = new ArrayList<CaptionData>(captions);
                    Collections.sort(captionList, CaptionData.Z_ORDER);

                    for (int idx = 0; idx < captionList.size(); idx++) {
                        captionData = captionList.get(idx);
                        if (captionData != null) {
                            if (scaleFactor > 1) {
                                // On the scaled export path, text-locked captions are left out.
                                if (!captionData.isTextLocked()) {
                                    drawCaptionScaled(mergeCanvas, CaptionData.copy(captionData), scaleFactor);
                                }
                            } else {
                                // The unscaled path lays the caption out against the wrap width
                                // before drawing. The preview draws every caption and highlights
                                // the selected one; export leaves out text-locked captions.
                                captionData.layoutWithin(viewWidth);
                                if (!forExport) {
                                    drawCaption(mergeCanvas, captionData, isCaptionSelected(captionData));
                                } else if (!captionData.isTextLocked()) {
                                    drawCaption(mergeCanvas, captionData, false);
                                }
                            }
                        }
                    }
                }
            }

            finalBitmap.prepareToDraw();
            return finalBitmap;
        }
    }

    /**
     * Moves every caption by the current left and top borders, turning positions measured from the
     * image corner into canvas coordinates. Each call adds the offset again.
     */
    private void applyBorderOffset() {
        for (int i = 0; i < this.captions.size(); i++) {
            CaptionData t = this.captions.get(i);
            t.centerX += this.borderSize.left;
            t.startY += this.borderSize.top;
        }
    }

    /**
     * Sets the caption's zOrder one above the highest zOrder in the list, and never below 2. With
     * zOrders 1 and 3 present, the caption gets 4.
     */
    private void assignCaptionPosition(CaptionData caption) {
        int maxZOrder = 1;
        if (this.captions != null) {
            for (int i = 0; i < this.captions.size(); i++) {
                CaptionData t = this.captions.get(i);
                if (t.zOrder > maxZOrder) {
                    maxZOrder = t.zOrder;
                }
            }
        }
        caption.zOrder = maxZOrder + 1;
    }

    /**
     * Called after each history push, so move and resize flags only cover changes since the last
     * snapshot.
     */
    private void clearMoveFlags() {
        if (this.captionDragPending) {
            this.captionDragPending = false;
        }
        if (this.sizeChanged) {
            this.sizeChanged = false;
        }
    }

    /**
     * Turns bitmap coordinates into view coordinates by adding the offset and dividing by scale.
     * With scale 2 and offsetX 20, bitmap x 100 maps to view x 60.
     */
    private Vector2D toCanvasPoint(Vector2D point) {
        float actualX = point.getX();
        float actualY = point.getY();
        float shiftedX = actualX + this.offsetX;
        float denom = this.scale;
        float shiftedY = actualY + this.offsetY;
        return new Vector2D(shiftedX / denom, shiftedY / denom);
    }

    /**
     * Returns the placement for a slot: the default caption's template object itself when one
     * exists, or a new caption laid out for the slot. A shadowed meme with a non-zero rotation
     * always gets a computed layout.
     */
    private CaptionData getOrCreateCaption(int position) {
        CaptionData caption = null;
        boolean exists = false;
        if (this.defaultCaptions != null && position < this.defaultCaptions.size()) {
            caption = this.defaultCaptions.get(position);
            if (caption != null) {
                exists = true;
            }
        }
        boolean forceRecreate = false;
        if (this.memeData.shadow && this.rotateAngle != 0) {
            forceRecreate = true;
        }
        if (!exists || forceRecreate) {
            caption = new CaptionData();
            int viewHeight = this.canvasHeight;
            if (this.memeData.fitToImage) {
                viewHeight = this.imageHeight;
            }
            float height = viewHeight;
            // Padding grows with height relative to 400px, with 4px and 14px as minimums. At
            // height 800: top padding 8, bottom 28. Slot 0 gets startY 8, slot 1 gets 772
            // bottom-anchored, slot 3 gets 208, slot 4 gets 572, and other slots get 400.
            float scale = height / 400.0F;
            float topPadding = 4.0F * scale;
            topPadding = topPadding < 4.0F ? 4.0F : topPadding;
            float bottomPadding = 14.0F * scale;
            bottomPadding = bottomPadding < 14.0F ? 14.0F : bottomPadding;
            if (position == 0) {
                caption.startY = topPadding;
                caption.bottomAnchored = false;
                caption.recenterPending = false;
            } else if (position == 1) {
                caption.startY = height - bottomPadding;
                caption.bottomAnchored = true;
                caption.recenterPending = false;
            } else if (position == 3) {
                caption.startY = viewHeight / 4 + topPadding;
                caption.bottomAnchored = false;
                caption.recenterPending = true;
            } else if (position == 4) {
                caption.startY = viewHeight - viewHeight / 4 - bottomPadding;
                caption.bottomAnchored = true;
                caption.recenterPending = true;
            } else {
                caption.startY = viewHeight / 2;
                caption.bottomAnchored = false;
                caption.recenterPending = true;
            }

            caption.centerX = this.canvasWidth / 2.0F;
            // With fitToImage, positions are relative to the image and are moved past the left and
            // top borders.
            if (this.memeData.fitToImage) {
                caption.startY += this.borderSize.top;
                caption.centerX = this.borderSize.left + this.imageWidth / 2.0F;
            }
        }
        return caption;
    }

    /**
     * Compares with equals against the caption at the selected index; an index past the list end
     * counts as not selected.
     */
    private boolean isCaptionSelected(CaptionData caption) {
        boolean res = false;
        if (this.selectedCaptionIndex > -1 && this.captions != null && this.captions.size() > this.selectedCaptionIndex) {
            res = this.captions.get(this.selectedCaptionIndex).equals(caption);
        }
        return res;
    }

    /**
     * Strict comparison, so a position exactly snapThreshold away does not snap.
     */
    private boolean isNearCenter(float posX) {
        return Math.abs(this.centerX - posX) < this.snapThreshold;
    }

    /**
     * Tests whether p lies in the triangle top, right, down by checking that p is on the same side
     * of all three edges. Callers split the rectangle into two triangles.
     */
    private boolean isPointInQuad(Vector2D top, Vector2D right, Vector2D down, Vector2D p) {
        boolean d1 = crossProduct(p, top, right) < 0.0F;
        boolean d2 = crossProduct(p, right, down) < 0.0F;
        boolean d3 = crossProduct(p, down, top) < 0.0F;
        return d1 == d2 && d2 == d3;
    }

    /**
     * True when p is inside the box spanned by t and r and is vertically within lineTolerance of
     * the line through them. When t and r share an x, the slope is infinite and the comparison is
     * false.
     */
    private boolean isPointNearLine(Vector2D t, Vector2D r, Vector2D b) {
        boolean inXRange = isBetween(t.getX(), r.getX(), b.getX());
        boolean inYRange = isBetween(t.getY(), r.getY(), b.getY());
        if (inXRange && inYRange) {
            float m = (t.getY() - r.getY()) / (t.getX() - r.getX());
            float yAtX = b.getX() * m + (t.getY() - t.getX() * m);
            if (Math.abs(yAtX - b.getY()) <= this.lineTolerance) {
                return true;
            }
        }
        return false;
    }

    /**
     * lineTolerance and maxHandleSpacing convert dp to bitmap pixels through scale, while
     * handleSize stays in view pixels. At density 2 and scale 1.5, lineTolerance is 70 × 1.5 =
     * 105.
     */
    private void updateScaleDimensions() {
        this.lineTolerance = (int) Math
                .round((double) DpiHelper.dpToPx(this.context, 35) * scale);
        this.handleSize = DpiHelper.dpToPx(this.context, 35);
        this.maxHandleSpacing = (int) Math.round((double) DpiHelper.dpToPx(this.context, 80) * scale);
    }

    /**
     * Snapping uses the middle of the image when captions are kept inside it, else the middle of
     * the whole canvas.
     */
    private void updateAnchors() {
        if (this.memeData.fitToImage) {
            this.centerX = borderSize.left + imageWidth / 2.0F;
        } else {
            this.centerX = this.canvasWidth / 2.0F;
        }
        this.snapThreshold = DpiHelper.dpToPxFloat(this.context, 5.0F) * this.scale; // Snapping with center guide line.
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawStartTime = System.currentTimeMillis();
        // The background is filled first, so the margin around the fitted bitmap shows this color.
        canvas.drawColor(getContext().getResources().getColor(R.color.caption_canvas_bg));
        updateScaleDimensions();
        // The preview render runs on every draw, so the on-screen image always reflects the
        // current captions, stickers and MemeData.
        Bitmap tempBitmap = renderBitmap(false, false);
        if (tempBitmap != null) {
            // Sets scale and offsets before the overlays are drawn, because they map corners
            // through toCanvasPoint.
            Rect rect = computeDrawRect(tempBitmap);
            canvas.drawBitmap(tempBitmap, null, rect, this.textPaint);
            drawSelectionOverlays(canvas, rect);
            // Called again so the tolerances use the scale just computed; the first call used the
            // previous frame's scale.
            updateScaleDimensions();
        }
        // A pending recenter asks for another frame, and the done listeners are only called on a
        // frame that needs no redraw.
        if (this.needsRedraw) {
            this.needsRedraw = false;
            this.invalidate();
        } else {
            if (this.captionDrawListener != null) {
                this.captionDrawListener.onDrawDone(0);
            }
            if (this.stickerDrawListener != null) {
                this.stickerDrawListener.onDrawDone(0);
            }
        }
        flushPendingSave();
        this.lastDrawTime = System.currentTimeMillis();
    }

    /**
     * Fits the bitmap into the view minus the margin, top-aligned, and records scale and offsets
     * for touch mapping.
     */
    private Rect computeDrawRect(Bitmap canvasBitmap) {
        this.scale = 1.0F;
        int bitmapWidth = canvasBitmap.getWidth();
        int bitmapHeight = canvasBitmap.getHeight();
        int verticalOffset = margin;
        int widthAvailable = getWidth() - margin * 2;
        int heightAvailable = getHeight() - margin * 2;
        int horizontalOffset = margin;
        Rect centeredRect;
        // A bitmap that fits is enlarged. With 400x300 in 800x900 available, the ratios are 0.5
        // and 0.33, so scale is 0.5 and the bitmap is drawn 800x600, centered horizontally.
        if (bitmapWidth <= widthAvailable && bitmapHeight <= heightAvailable) {
            float scaleX = (float) bitmapWidth / (float) widthAvailable;
            float scaleY = (float) bitmapHeight / (float) heightAvailable;
            this.scale = scaleX;
            if (scaleY > scaleX) {
                this.scale = scaleY;
            }
            // On dense screens the enlargement is limited to 2x by keeping scale at 0.5 or more.
            if (dpiScale >= 3 && this.scale < 0.5F) {
                this.scale = 0.5F;
            }
            int finalWidth = (int) (bitmapWidth / this.scale);
            int finalHeight = (int) (bitmapHeight / this.scale);
            horizontalOffset = horizontalOffset + (widthAvailable - finalWidth) / 2;
            centeredRect = new Rect(horizontalOffset, verticalOffset, horizontalOffset + finalWidth, verticalOffset + finalHeight);
        } else if (bitmapHeight > heightAvailable) {
            this.scale = (float) bitmapHeight / (float) heightAvailable;
            int scaledWidth = (int) ((double) bitmapWidth / (double) this.scale);
            int centeredOffset = (widthAvailable - scaledWidth) / 2 + horizontalOffset;
            if (scaledWidth <= widthAvailable) {
                centeredRect = new Rect(centeredOffset, verticalOffset, centeredOffset + scaledWidth, verticalOffset + heightAvailable);
                horizontalOffset = centeredOffset;
            } else {
                this.scale = (float) bitmapWidth / (float) widthAvailable;
                int scaledHeight = (int) ((double) bitmapHeight / (double) this.scale);
                centeredRect = new Rect(horizontalOffset, verticalOffset, horizontalOffset + widthAvailable, verticalOffset + scaledHeight);
            }
        } else {
            this.scale = (float) bitmapWidth / (float) widthAvailable;
            int scaledHeight = (int) ((double) bitmapHeight / (double) this.scale);
            centeredRect = new Rect(horizontalOffset, verticalOffset, horizontalOffset + widthAvailable, verticalOffset + scaledHeight);
        }
        // The view-pixel offsets are converted to bitmap pixels, so a 10px margin at scale 2
        // becomes 20.
        this.offsetX = Math.round(horizontalOffset * this.scale);
        this.offsetY = Math.round(verticalOffset * this.scale);
        updateAnchors();
        return centeredRect;
    }

    /**
     * Selecting records the current touch as the caption's drag origin and its position as the
     * anchor, then raises its zOrder and tells the listener. The listener must be set, and the
     * index must be in range. Passing -1 instead removes the first blank caption.
     */
    public void setSelectedCaptionIndex(int index) {
        this.selectedCaptionIndex = index;
        if (index > -1) {
            CaptionData caption = this.captions.get(index);
            caption.marginX = touchX;
            caption.marginY = touchY;
            this.anchorX = caption.centerX;
            this.anchorY = caption.startY;
            this.assignCaptionPosition(caption);
            this.listener.onCaptionSelected(selectedCaptionIndex, caption.isTextLocked());
        } else {
            this.selectFirstEmptyCaption();
        }
        this.scaleRounding = false;
    }

    /**
     * Removes only the first caption whose text, after collapseSpaces, is empty or a single space,
     * and saves history.
     */
    private void selectFirstEmptyCaption() {
        int emptyIndex = -1;
        for (int i = 0; i < this.captions.size(); i++) {
            CaptionData t = this.captions.get(i);
            String text = TextHelper.collapseSpaces(t.text);
            if (text.equals("") || text.equals(" ")) {
                emptyIndex = i;
                break;
            }
        }
        if (emptyIndex >= 0) {
            this.removeCaption(emptyIndex, true);
        }
    }

    /**
     * Left alignment only adds an inset of 1px below text size 15, else 2px.
     */
    int computeLeftX(CaptionData caption, String line, float textSize) {
        return (int) (caption.left + (textSize < 15.0F ? 1.0F : 2.0F));
    }

    /**
     * Caption style 0 aligns left, 1 centers and 2 aligns right; any other value puts the line at
     * x 0.
     */
    int computeLineX(CaptionData caption, String line, float textSize) {
        int alignment = caption.style;
        if (alignment == 0) {
            return computeLeftX(caption, line, textSize);
        }
        if (alignment == 1) {
            return computeCenterX(caption, line, textSize);
        }
        if (alignment == 2) {
            return computeRightX(caption, line, textSize);
        }
        return 0;
    }

    /**
     * Same as setSelectedCaptionIndex for stickers: the touch becomes the drag origin and the
     * position the anchor. Any id above -1 must match a sticker in the list.
     */
    public void setSelectedStickerId(long id) {
        this.selectedStickerId = id;
        if (id > -1L) {
            StickerData sticker = findSticker(id);
            sticker.posX = touchX;
            sticker.posY = touchY;
            anchorX = sticker.position.getX();
            anchorY = sticker.position.getY();
            sticker.assignTopZOrder(this.stickers);
        }
    }

    /**
     * Inclusive on both ends, whichever of start and end is larger.
     */
    private boolean isBetween(float start, float end, float p) {
        if (end > start) {
            return end >= p && p >= start;
        } else {
            return start >= p && p >= end;
        }
    }

    /**
     * Cross product of p and b relative to c; its sign tells which side of the line through b and
     * c the point p is on.
     */
    private float crossProduct(Vector2D p, Vector2D b, Vector2D c) {
        return (p.getX() - c.getX()) * (b.getY() - c.getY()) - (b.getX() - c.getX()) * (p.getY() - c.getY());
    }

    private boolean isCaptionHit(int caption_id) { // Testing hit box of text, no handles.
        // Touch in bitmap coordinates, comparable with caption bounds.
        Vector2D position = new Vector2D(this.touchX - this.offsetX, this.touchY - this.offsetY);
        try {
            CaptionData caption = this.captions.get(caption_id);
            if (caption == null) {
                return false;
            }
            Vector2D center = caption.bounds.computeCenter();
            float height = caption.bounds.getHeight();
            float tolerance = this.lineTolerance;
            // Captions thinner than lineTolerance get a taller hit box: a 20px high caption with
            // tolerance 70 is tested as 70 high.
            float size = height < tolerance ? tolerance : height;
            Vector2D[] points = Vector2D.rectangleCorners(center, caption.bounds.getWidth(), size, 1.0F,
                    1.0F, caption.angle);
            // Hits on the diagonal from top-right to bottom-left, or inside either triangle of the
            // rotated box.
            return this.isPointNearLine(points[1], points[3], position)
                    || this.isPointInQuad(points[0], points[1], points[2], position)
                    || this.isPointInQuad(points[0], points[2], points[3], position);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // mode 0: scale handle, 1: delete handle, 2: rotate handle
    private boolean isCaptionHandleHit(CaptionData caption, int mode) {
        // The radius is half of 35dp in view pixels: 35px at density 2. The touch must lie within
        // it of the mapped corner.
        float radius = this.handleSize * 0.5F;
        Vector2D center = caption.bounds.computeCenter();
        float width = caption.bounds.getWidth();
        float height = caption.bounds.getHeight();
        Vector2D[] points = Vector2D.rectangleCorners(center, width, height, 1.0F, 1.0F, caption.angle);
        Vector2D handle;
        if (mode == 0) {
            // Corner 2 is bottom-right (scale), 0 is top-left (delete) and 1 is top-right
            // (rotate), matching where drawCaptionHandles puts them.
            handle = this.toCanvasPoint(points[2]);
        } else if (mode == 1) {
            handle = this.toCanvasPoint(points[0]);
        } else if (mode == 2) {
            handle = this.toCanvasPoint(points[1]);
        } else {
            handle = null;
        }
        return this.distance(this.downX, this.downY, handle.getX(), handle.getY()) <= radius;
    }

    // mode 0: scale handle, 1: delete handle, 2: rotate handle
    private boolean isStickerHandleHit(StickerData sticker, int mode) {
        // Same handle geometry as for captions, built from the sticker's scaled and rotated
        // rectangle.
        float radius = this.handleSize * 0.5F;
        Vector2D[] points = Vector2D.rectangleCorners(
                sticker.position,
                sticker.bitmapWidth,
                sticker.bitmapHeight,
                sticker.scaleX,
                sticker.scaleY,
                sticker.angle
        );
        Vector2D handle;
        if (mode == 0) {
            handle = this.toCanvasPoint(points[2]);
        } else if (mode == 1) {
            handle = this.toCanvasPoint(points[0]);
        } else if (mode == 2) {
            handle = this.toCanvasPoint(points[1]);
        } else {
            handle = null;
        }
        return this.distance(this.downX, this.downY, handle.getX(), handle.getY()) <= radius;
    }

    /**
     * mode 0 is the press and mode 1 the release. The first caption in list order hit by its body
     * or its scale or rotate handle is the candidate; a failure during hit testing leaves the
     * selection unchanged.
     */
    private void selectCaption(int mode) { // Update selected.
        boolean anyHit = false;
        int captionToSelect = -1;

        try {
            for (int i = 0; i < this.captions.size(); i++) {
                CaptionData caption = this.captions.get(i);
                if (caption != null) {
                    boolean hit = isCaptionHit(i);
                    boolean onScaleHandle = this.isCaptionHandleHit(caption, 0);
                    boolean onRotateHandle = this.isCaptionHandleHit(caption, 2);
                    if (hit || onScaleHandle || onRotateHandle) {
                        captionToSelect = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // On release, an existing selection is selected again, which refreshes its anchors and
        // zOrder; otherwise the candidate is selected.
        if (mode == 1) {
            if (this.selectedCaptionIndex > -1) {
                this.setSelectedCaptionIndex(this.selectedCaptionIndex);
                invalidate();
            } else if (captionToSelect > -1) {
                this.setSelectedCaptionIndex(captionToSelect);
                invalidate();
            }
        } else if (this.selectedCaptionIndex > -1) {
            if (this.selectedCaptionIndex != captionToSelect) {
                CaptionData caption = this.captions.get(this.selectedCaptionIndex);
                boolean onScaleHandle = this.isCaptionHandleHit(caption, 0);
                boolean onDeleteHandle = this.isCaptionHandleHit(caption, 1);
                boolean onRotateHandle = this.isCaptionHandleHit(caption, 2);
                if (onScaleHandle || onDeleteHandle || onRotateHandle) {
                    anyHit = true;
                }
                if (!anyHit) {
                    this.selectedCaptionIndex = -1;
                    this.listener.onCaptionSelected(-1, false);
                    invalidate();
                }
            } else {
                CaptionData caption = this.captions.get(this.selectedCaptionIndex);
                // Pressing the selected caption again resets the drag origin, so the next drag
                // starts from this touch.
                caption.marginX = touchX;
                caption.marginY = touchY;
            }
        }
    }

    /**
     * mode 0 is the press and mode 1 the release, as in selectCaption. A body hit ends the search,
     * while a handle hit keeps scanning, so a later sticker hit by its body or a handle replaces
     * it.
     */
    private void selectSticker(int mode) { // uses ACTION_UP and DOWN to update selection.
        boolean anyHit = false;
        Vector2D position = new Vector2D(this.touchX - this.offsetX,
                this.touchY - this.offsetY); // Accounts for padding
        long hitStickerId = -1L;
        for (int i = 0; i < this.stickers.size(); i++) {
            StickerData sticker = this.stickers.get(i);
            if (sticker != null && sticker.getBitmap() != null) {
                Vector2D[] points = Vector2D.rectangleCorners(
                        sticker.position,
                        sticker.bitmapWidth,
                        sticker.bitmapHeight,
                        sticker.scaleX,
                        sticker.scaleY,
                        sticker.angle
                );

                if (this.isPointNearLine(points[1], points[3], position)) {
                    hitStickerId = sticker.timestamp;
                    break;
                } else if (this.isPointInQuad(points[0], points[1], points[2], position)) {
                    hitStickerId = sticker.timestamp;
                    break;
                } else if (this.isPointInQuad(points[0], points[2], points[3], position)) {
                    hitStickerId = sticker.timestamp;
                    break;
                } else if (this.isStickerHandleHit(sticker, 0)) {
                    hitStickerId = sticker.timestamp;
                } else if (this.isStickerHandleHit(sticker, 2)) {
                    hitStickerId = sticker.timestamp;
                }
            }
        }

        // On release the listener also hears of the selection.
        if (mode == 1) {
            if (this.selectedStickerId > -1L) {
                this.setSelectedStickerId(this.selectedStickerId);
                this.listener.onStickerSelected(selectedStickerId);
                invalidate();
            } else if (hitStickerId > -1L) {
                this.setSelectedStickerId(hitStickerId);
                this.listener.onStickerSelected(hitStickerId);
                invalidate();
            }
        } else if (this.selectedStickerId > -1L) {
            if (this.selectedStickerId != hitStickerId) {
                StickerData sticker = this.findSticker(selectedStickerId);
                boolean onScaleHandle = this.isStickerHandleHit(sticker, 0);
                boolean onDeleteHandle = this.isStickerHandleHit(sticker, 1);
                boolean onRotateHandle = this.isStickerHandleHit(sticker, 2);
                if (onScaleHandle || onDeleteHandle || onRotateHandle) {
                    anyHit = true;
                }
                if (!anyHit) {
                    this.selectedStickerId = -1L;
                    this.listener.onStickerSelected(-1L);
                    this.invalidate();
                }
            } else {
                StickerData sticker = this.findSticker(this.selectedStickerId);
                sticker.posX = touchX;
                sticker.posY = touchY;
            }
        }
    }

    /**
     * Tells the listener about the selected caption, if any, after each history push.
     */
    private void notifyCaptionChanged() {
        if (this.selectedCaptionIndex > -1 && this.selectedCaptionIndex < this.captions.size()) {
            this.listener.onCaptionChanged(this.captions.get(this.selectedCaptionIndex));
        }
    }

    /**
     * Must mirror applyRotation exactly; both test angle, so save/restore stay balanced.
     */
    private void restoreRotation(Canvas canvas, CaptionData caption) {
        if (caption.angle != 0.0F) {
            canvas.restore();
        }
    }

    /**
     * Rotates about the bounds center in degrees; restoreRotation must follow with the same
     * caption angle.
     */
    private void applyRotation(Canvas canvas, CaptionData caption) { // Rotate canvas if the caption has an angle
        if (caption.angle != 0.0F) {
            canvas.save();
            Vector2D mid = caption.bounds.computeCenter();
            canvas.rotate(Vector2D.toDegrees(caption.angle), mid.getX(), mid.getY());
        }
    }

    /**
     * Lowest slot from 0 to 29 not in usedResetPositions, or 30 when all are used.
     */
    private int getNextFreeResetPosition() {
        for (int position = 0; position < 30; position++) {
            if (!this.usedResetPositions.contains(position)) {
                return position;
            }
        }
        return 30;
    }

    /**
     * Caption positions are measured from the canvas top-left, so only changes in the left and top
     * borders move them. If the top border grows from 60 to 80, every caption moves down 20.
     */
    private void shiftCaptions(CaptionPanelHelper.BorderSize prevBorder) {
        int deltaTop = this.borderSize.top - prevBorder.top;
        int deltaLeft = this.borderSize.left - prevBorder.left;

        for (int i = 0; i < this.captions.size(); i++) {
            CaptionData caption = this.captions.get(i);
            caption.centerX += deltaLeft;
            caption.startY += deltaTop;
        }
    }

    /**
     * Stickers move by the same left and top border change as captions.
     */
    private void shiftStickers(CaptionPanelHelper.BorderSize previousBorderSize) {
        int deltaTop = this.borderSize.top - previousBorderSize.top;
        int deltaLeft = this.borderSize.left - previousBorderSize.left;

        for (int i = 0; i < stickers.size(); i++) {
            StickerData sticker = stickers.get(i);
            sticker.position.set(sticker.position.getX() + deltaLeft, sticker.position.getY() + deltaTop);
        }
    }

    /**
     * Scaling by drag: the change in twice the distance from the center, as a percent of the view
     * width, adjusts caption.exactWidth (the unrounded width percent). The result is
     * clamped to 10..150. Past 150, the next move snaps to the rounded absolute percent.
     */
    private void resizeCaption(CaptionData caption) {
        // Touch points in bitmap coordinates, measured against the caption center below.
        Vector2D adjustedCurrVect = new Vector2D(touchX - this.offsetX, touchY - this.offsetY);
        Vector2D adjustedLastVect = new Vector2D(lastTouchPoint.getX() - this.offsetX,
                lastTouchPoint.getY() - this.offsetY);
        Vector2D center = caption.bounds.getCenter();
        Vector2D currVect = Vector2D.subtract(adjustedCurrVect, center);
        Vector2D lastVect = Vector2D.subtract(adjustedLastVect, center);
        if (!caption.resizeLocked) {
            float currLen = 2.0F * currVect.length();
            float lastLen = 2.0F * lastVect.length();
            if (lastLen != 0.0F) {
                // With viewWidth 1000, a last distance of 100 gives 20% and a current distance of
                // 120 gives 24%. A width of 50 then grows to 54.
                float newPercent = currLen / this.viewWidth * 100.0F;
                float percentDiff = newPercent - lastLen / this.viewWidth * 100.0F;

                // A negative exactWidth means no unrounded width exists yet, so it starts from the
                // rounded width.
                if (caption.exactWidth < 0.0F) {
                    caption.exactWidth = caption.width;
                }
                float newWidth = caption.exactWidth + percentDiff;

                if (this.scaleRounding) {
                    newWidth = Math.round(newPercent);
                }

                if (newWidth > 150.0F) {
                    this.scaleRounding = true;
                    newWidth = 150.0F;
                } else {
                    this.scaleRounding = false;
                }

                if (newWidth < 10.0F) {
                    newWidth = 10.0F;
                }
                caption.exactWidth = newWidth;
                caption.width = Math.round(newWidth);
                this.stateChanged = true;
                this.sizeChanged = true;
            }
        } else {
            this.showHint(2);
        }
        this.invalidate();
    }

    /**
     * Watermark stickers scale uniformly but never past scale 1. uniformScale stickers
     * scale uniformly without limit. Others scale each axis separately in the sticker's own
     * rotated frame.
     */
    private void resizeSticker(StickerData sticker) {
        Vector2D adjustedCurrPoint = new Vector2D(this
                .touchX - this.offsetX, this.touchY -
                this.offsetY);
        Vector2D adjustedLastPoint = new Vector2D(this
                .lastTouchPoint.getX() -
                this.offsetX, this.lastTouchPoint.getY() -
                this.offsetY);
        boolean changed = false;
        Vector2D currVect = Vector2D.subtract(adjustedCurrPoint, sticker.position);
        Vector2D lastVect = Vector2D.subtract(adjustedLastPoint, sticker.position);
        // A move that would push either scale above 1 is ignored rather than clamped. At scale
        // 0.8, a ratio of 1.5 gives 1.2, so nothing changes.
        if (sticker.watermark) {
            float currLength = currVect.length();
            float lastLength = lastVect.length();
            if (lastLength != 0.0F) {
                float newWidth = sticker.scaleX * (currLength / lastLength);
                float newHeight = sticker.scaleY * (currLength / lastLength);
                if (newWidth <= 1.0F && newHeight <= 1.0F) {
                    sticker.scaleX = newWidth;
                    sticker.scaleY = newHeight;
                    this.stateChanged = true;
                    changed = true;
                }
            }
        } else {
            if (sticker.uniformScale) {
                float currLength = currVect.length();
                float lastLength = lastVect.length();
                if (lastLength != 0.0F) {
                    float ratio = currLength / lastLength;
                    sticker.scaleX *= ratio;
                    sticker.scaleY *= ratio;
                    stateChanged = true;
                }
                changed = true;

            } else {
                Log.d("TAG", "resizeSticker: here");
                // Both vectors are turned into the sticker's own frame, so dragging along its
                // local x changes only scaleX even when it is rotated.
                currVect = Vector2D.rotate(currVect, -sticker.angle);
                lastVect = Vector2D.rotate(lastVect, -sticker.angle);
                // An axis with zero extent in the last vector is left unchanged, avoiding a
                // division by zero.
                if (lastVect.getX() != 0.0F) {
                    float ratio = currVect.getX() / lastVect.getX();
                    sticker.scaleX *= ratio;
                    stateChanged = true;
                }
                if (lastVect.getY() != 0.0F) {
                    float ratio = currVect.getY() / lastVect.getY();
                    sticker.scaleY *= ratio;
                    stateChanged = true;
                }
                changed = true;
            }

        }

        if (changed) {
            invalidate();
        }
    }

    /**
     * The new angle is rawAngle minus the swept angle. rawAngle keeps the unsnapped angle so
     * snapping does not fight the drag; angle is what gets drawn.
     */
    private void rotateCaption(CaptionData caption) {
        Vector2D adjustedCurrVect = new Vector2D(touchX - this.offsetX, touchY - this.offsetY);
        Vector2D adjustedLastVect = new Vector2D(lastTouchPoint.getX() - this.offsetX,
                lastTouchPoint.getY() - this.offsetY);
        Vector2D center = caption.bounds.getCenter();

        Vector2D currVect = Vector2D.subtract(adjustedCurrVect, center);
        Vector2D lastVect = Vector2D.subtract(adjustedLastVect, center);

        if (!caption.rotationLocked) {
            // Subtracting the angle swept between the last and current touch, measured around the
            // caption center, keeps the caption turning with the finger.
            float newAngle = caption.rawAngle - Vector2D.angleBetween(currVect, lastVect);

            SnapableAngle one = snapAngle(newAngle);
            if (one.snapped) {
                // Captions whose snapsAngle is false ignore the snap and use the raw angle.
                if (caption.snapsAngle) {
                    caption.angle = one.angle;
                } else {
                    caption.angle = newAngle;
                }
                caption.rawAngle = newAngle;
            } else {
                caption.angle = newAngle;
                caption.rawAngle = newAngle;
            }
            this.stateChanged = true;
            this.sizeChanged = true;
        } else {
            this.showHint(1);
        }
        invalidate();
    }

    private void rotateSticker(StickerData sticker) {
        Vector2D adjustedCurrPoint = new Vector2D(touchX - offsetX, touchY - offsetY);
        Vector2D adjustedLastPoint = new Vector2D(lastTouchPoint.getX() - offsetX,
                lastTouchPoint.getY() - offsetY);

        Vector2D currentVector = Vector2D.subtract(adjustedCurrPoint, sticker.position);
        Vector2D lastVector = Vector2D.subtract(adjustedLastPoint, sticker.position);

        // Snapping applies only when the sticker's snapsAngle is set; rawAngle always keeps the
        // unsnapped value.
        boolean rotatable = sticker.snapsAngle;

        if (!sticker.rotationLocked) {
            float newAngle = sticker.rawAngle - Vector2D.angleBetween(currentVector, lastVector);

            SnapableAngle snappedAngle = snapAngle(newAngle);

            if (snappedAngle.snapped && rotatable) {
                sticker.angle = snappedAngle.angle;
                sticker.rawAngle = newAngle;
            } else {
                sticker.angle = newAngle;
                sticker.rawAngle = newAngle;
            }

            this.stateChanged = true;
        } else {
            showHint(1);
        }
        invalidate();
    }


    /**
     * Rounds to whole degrees and wraps into 0..359, then snaps within 3 degrees of each quarter
     * turn. 88.6 degrees rounds to 89 and snaps to 90; -2 degrees wraps to 358 and snaps to 0.
     */
    private SnapableAngle snapAngle(float angle) {
        SnapableAngle result = new SnapableAngle();
        int degrees = Math.round(Vector2D.toDegrees(angle)) % 360;

        if (degrees < 0) {
            degrees += 360;
        }

        if (degrees <= 3) {
            result.snapped = true;
            result.angle = Vector2D.toRadians(0.0F);
        } else if (degrees >= 87 && degrees <= 93) {
            result.snapped = true;
            result.angle = Vector2D.toRadians(90.0F);
        } else if (degrees >= 177 && degrees <= 183) {
            result.snapped = true;
            result.angle = Vector2D.toRadians(180.0F);
        } else if (degrees >= 267 && degrees <= 273) {
            result.snapped = true;
            result.angle = Vector2D.toRadians(270.0F);
        } else if (degrees >= 357 && degrees <= 363) {
            result.snapped = true;
            result.angle = Vector2D.toRadians(0.0F);
        }

        return result;
    }


    /**
     * Moves the selected sticker by the touch delta from the anchor. horizontalLocked and
     * verticalLocked lock each axis, and a visible sticker snaps to the center guide.
     */
    private void dragSticker() {
        StickerData sticker = findSticker(selectedStickerId);
        try {
            // The delta from the touch at selection is added to the anchor from that moment, so
            // the sticker follows the finger.
            float deltaX = touchX - sticker.posX;
            float deltaY = touchY - sticker.posY;

            float newCenterX = sticker.position.getX();
            float newCenterY = sticker.position.getY();

            if (!sticker.horizontalLocked) {
                // Only the x axis snaps to the center guide, and only for visible stickers.
                newCenterX = anchorX + deltaX;
                if (sticker.visible) {
                    if (this.isNearCenter(newCenterX)) {
                        this.snapped = true;
                        newCenterX = this.centerX;
                    } else {
                        this.snapped = false;
                    }
                }
            }
            if (!sticker.verticalLocked) {
                newCenterY = anchorY + deltaY;
            }

            sticker.position.set(newCenterX, newCenterY);
            // When both axes are locked, a drag shows the tap hint instead of moving.
            if (sticker.horizontalLocked && sticker.verticalLocked) {
                showHint(0);
            }
            this.stateChanged = true;
            this.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the selected caption by the touch delta from its anchor. textLocked fixes x,
     * verticalLocked fixes y. A bottom-anchored caption is first converted to top-anchored and the
     * anchor is re-read.
     */
    private void dragCaption() {
        this.captionMoved = true;
        try {
            CaptionData caption = this.captions.get(this.selectedCaptionIndex);
            // commitHeight runs first, and the anchor is read again from startY, so the drag
            // continues from the caption's new startY.
            if (caption.bottomAnchored) {
                caption.commitHeight();
                this.anchorY = caption.startY;
            }
            float deltaX = touchX - caption.marginX;
            float deltaY = touchY - caption.marginY;
            float newCenterX = this.anchorX + deltaX;
            if (!caption.isTextLocked()) {
                // Invisible captions move freely and never snap, and the snapped flag stays as it
                // was.
                if (!caption.visible) {
                    caption.centerX = newCenterX;
                } else if (this.isNearCenter(newCenterX)) {
                    this.snapped = true;
                    caption.centerX = this.centerX;
                } else {
                    this.snapped = false;
                    caption.centerX = newCenterX;
                }
            }
            if (!caption.verticalLocked) {
                caption.startY = this.anchorY + deltaY;
            }
            if (caption.isTextLocked() && caption.verticalLocked) {
                showHint(0);
            }
            this.stateChanged = true;
            this.captionDragPending = true;
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spacing is 6px per started 1024px of width: 1000 gives 6, 2048 gives 18.
     */
    private void updateCaptionSpacing(int width) {
        int multStep = width / 1024 + 1;
        if (multStep < 1) {
            multStep = 1;
        }
        this.captionSpacing = 6 * multStep;
    }

    // Shows a hint toast at most once every five seconds per hint type.
    private void showHint(int hint) {
        boolean[] shown = this.hintShown;
        if (!shown[hint]) {
            shown[hint] = true;
            String message = hint == 0 ? getContext().getString(R.string.caption_hint_tap)
                    : hint != 1 ? hint != 2 ? "" : getContext().getString(R.string.caption_hint_sticker) : getContext().getString(R.string.caption_hint_locked);
            Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // A background thread clears the flag after five seconds, so the same hint can show
            // again.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5000L);
                        CaptionPanel.this.hintShown[hint] = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    // --- Motion events
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside MEME_EDIT every touch is consumed without effect, so zoom gestures never edit
        // the meme.
        if (this.zoomMode == CaptionPanelHelper.ZoomMode.MEME_EDIT) {
            touchStartTime = System.currentTimeMillis();
            // Touches are scaled into bitmap units but keep the offset; methods subtract
            // offsetX/offsetY when they need bitmap coordinates.
            touchX = event.getX(0) * scale;
            touchY = event.getY(0) * scale;
            downX = event.getX(0);
            downY = event.getY(0);
            int action = event.getAction();
            // A press selects a caption first and looks at stickers only when no caption ends up
            // selected.
            if (action == 0) { // MotionEvent.ACTION_DOWN:
                snapped = false;
                scaleRounding = false;
                selectCaption(0);
                if (selectedCaptionIndex < 0) {
                    selectSticker(0);
                }
            } else if (action == 1) { // MotionEvent.ACTION_UP:
                snapped = false;
                scaleRounding = false;

                // Delete handle of the selected sticker
                if (selectedStickerId > -1L) {
                    StickerData sticker = findSticker(selectedStickerId);
                    boolean onDeleteHandle = isStickerHandleHit(sticker, 1);
                    // A press on the delete handle deletes the sticker on release, unless the
                    // gesture was a resize.
                    if (onDeleteHandle && dragMode != 2) {
                        removeSticker(selectedStickerId);
                    }
                }

                if (selectedCaptionIndex > -1) {
                    CaptionData caption = getCaption(selectedCaptionIndex);
                    // The caption's center is cleared on release, so later center reads start from
                    // its current bounds.
                    caption.bounds.setCenter(null);

                    boolean touchingDelete = this.isCaptionHandleHit(caption, 1);
                    if (touchingDelete) {
                        // removeCaption sets the index to -1 before the listener call, so the
                        // listener hears -1.
                        removeCaption(selectedCaptionIndex, true);
                        listener.onCaptionSelected(selectedCaptionIndex, false);
                        invalidate();
                    }
                }

                if (selectedStickerId < 0L) {
                    selectCaption(1);
                }
                if (selectedCaptionIndex < 0) {
                    selectSticker(1);
                }
                dragMode = 0;
                // Records one snapshot per gesture, and only when the gesture changed something.
                saveHistory(false);
            } else if (action != 2) {
                snapped = false;
            } else { // MotionEvent.ACTION_MOVE:
                if (selectedStickerId < 0L) {
                    if (selectedCaptionIndex > -1) {
                        CaptionData caption = getCaption(selectedCaptionIndex);
                        if (dragMode == 1) {
                            dragCaption();
                        } else if (dragMode == 2) { // Scaling text
                            resizeCaption(caption);
                        } else if (dragMode == 4) { // Rotate Text
                            rotateCaption(caption);
                        } else {
                            // With both rotation and resize locked, touching the scale handle
                            // shows both lock hints, and the gesture falls through to a plain
                            // drag.
                            if (caption.rotationLocked && caption.resizeLocked) {
                                if (this.isCaptionHandleHit(caption, 0)) {
                                    this.showHint(1);
                                    this.showHint(2);
                                }
                            } else if (this.isCaptionHandleHit(caption, 0)) {
                                dragMode = 2;
                                resizeCaption(caption);
                            } else if (this.isCaptionHandleHit(caption, 2)) {
                                dragMode = 4;
                                rotateCaption(caption);
                            }
                            // Touching the delete handle sets mode 3, so the rest of the gesture
                            // does nothing and release can delete.
                            if (this.isCaptionHandleHit(caption, 1)) {
                                dragMode = 3;
                            }
                            // Modes 0 and 1 mean no handle took the gesture, so it becomes a drag.
                            if (dragMode < 2) { // Caption is being dragged.
                                dragMode = 1;
                                dragCaption();
                            }
                        }
                    }
                } else if (selectedStickerId > -1L) {
                    StickerData sticker = findSticker(selectedStickerId);
                    if (dragMode == 1) {
                        dragSticker();
                    } else if (dragMode == 2) { // Scaling sticker
                        resizeSticker(sticker);
                    } else if (dragMode == 4) { // Rotate sticker
                        rotateSticker(sticker);
                    } else {
                        // For stickers, the lock hints show only for a rotation-locked watermark;
                        // other stickers can still resize.
                        if (sticker.rotationLocked && sticker.watermark) {
                            if (isStickerHandleHit(sticker, 0)) {
                                showHint(1);
                                showHint(2);
                            }
                        } else if (isStickerHandleHit(sticker, 0)) {
                            dragMode = 2;
                            resizeSticker(sticker);
                        } else if (isStickerHandleHit(sticker, 2)) {
                            dragMode = 4;
                            rotateSticker(sticker);
                        }
                        if (isStickerHandleHit(sticker, 1)) {
                            dragMode = 3;
                        }
                        if (dragMode < 2) { // Sticker is being dragged.
                            dragMode = 1;
                            dragSticker();
                        }
                    }
                }
            }
            // Stored for the next move, whose resize or rotate step compares against it.
            lastTouchPoint = new Vector2D(touchX, touchY);
            touchDuration = (lastTouchTime = System.currentTimeMillis()) - touchStartTime;
        }
        return true;
    }

    public void setCaptionBeenMoved(boolean captionBeenMoved) {
        this.captionMoved = captionBeenMoved;
    }

    public void setCaptionPanelListener(CaptionPanelHelper.CaptionPanelListener listener) {
        this.listener = listener;
    }

    /**
     * Size of the unrotated source bitmap, or null when none is set. drawTextLine uses it for
     * stroke width and rotate for new borders.
     */
    public synchronized Vector2D getBitmapDimensions() {
        return this.sourceBitmap != null ? new Vector2D(this.sourceBitmap.getWidth(),
                this.sourceBitmap.getHeight()) : null;
    }

    /**
     * Export render without stickers or captions.
     */
    public Bitmap getBitmapForCrop() {
        return renderBitmap(true, true);
    }

    public Bitmap getBitmapForExport() {
        return renderBitmap(true, false);
    }

    /**
     * Returns the live list; changes made through it show at the next draw.
     */
    public ArrayList<CaptionData> getCaptionArray() {
        return this.captions;
    }

    public boolean getHasCaptionBeenMoved() {
        return this.captionMoved;
    }

    public int getRotateAngle() {
        return this.rotateAngle;
    }

    public int getSelectedCaptionIndex() {
        return this.selectedCaptionIndex;
    }

    public long getSelectedStickerId() {
        return this.selectedStickerId;
    }

    /**
     * Lowest placement slot 0..19 not used by any caption (placementSlot holds it); 0 if all are
     * taken.
     */
    public int getCaptionPosition() {
        // With slots 0, 1 and 3 taken, the result is 2.
        for (int position = 0; position < 20; position++) {
            boolean found = false;
            for (int i = 0; i < this.captions.size(); i++) {
                CaptionData t = this.captions.get(i);
                if (t.placementSlot == position) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return position;
            }
        }
        return 0;
    }

    public CaptionPanelHelper.ZoomMode getZoomMode() {
        return this.zoomMode;
    }

    /**
     * An out-of-range index logs the exception and returns null.
     */
    public CaptionData getCaption(int index) {
        CaptionData returnedCaption = null;
        try {
            returnedCaption = this.captions.get(index);
        } catch (Exception e) {
            e.printStackTrace();
            returnedCaption = null;
        }
        return returnedCaption;
    }

    /**
     * Returns the first sticker with the timestamp, or null when none has it.
     */
    public StickerData findSticker(long timestamp) {
        int i;
        for (i = 0; i < stickers.size(); i++) {
            StickerData sticker = stickers.get(i);
            if (sticker.timestamp != timestamp) {
                continue;
            }
            return sticker;
        }
        return null;
    }

    public ArrayList<StickerData> getStickerArray() {
        return this.stickers;
    }

    /**
     * Clears the caption selection and puts every caption back at the placement of its slot, or of
     * its index when it has no slot. rawAngle is set to the reset angle so the next rotation
     * starts from it.
     */
    public void resetCaptionPositions() {
        this.selectedCaptionIndex = -1;
        this.usedResetPositions = new ArrayList<>();
        for (int i = 0; i < this.captions.size(); i++) {
            CaptionData caption = this.captions.get(i);
            int position = caption.placementSlot;
            if (position < 0) {
                position = i;
            }
            if (this.usedResetPositions.contains(position)) {
                position = getNextFreeResetPosition();
            }
            CaptionData reset = getOrCreateCaption(position);
            caption.centerX = reset.centerX;
            caption.startY = reset.startY;
            caption.bottomAnchored = reset.bottomAnchored;
            caption.angle = reset.angle;
            caption.rawAngle = reset.angle;
        }
    }

    /**
     * Places and appends the caption and returns its index. A null position takes the lowest free
     * slot. With a template for the slot, the caption copies its center, start, width, line limit
     * and angle; otherwise it is laid out by height like getOrCreateCaption.
     */
    public int addCaption(CaptionData caption, boolean isDefault, Integer position) {
        int index = this.captions.size();
        if (position == null) {
            position = this.getCaptionPosition();
        }

        boolean exists = false;
        CaptionData templateCaption;

        if (this.defaultCaptions != null && position < this.defaultCaptions.size()) {
            templateCaption = this.defaultCaptions.get(position);
            if (templateCaption != null) {
                caption.centerX = templateCaption.centerX;
                caption.startY = templateCaption.startY;
                caption.width = templateCaption.width;
                caption.maxLines = templateCaption.maxLines;
                caption.angle = templateCaption.angle;
                exists = true;
                if (this.memeData.fitToImage) {
                    // The template's coordinates are relative to the image, so with fitToImage
                    // they are moved past the borders.
                    caption.centerX = templateCaption.centerX + this.borderSize.left;
                    caption.startY = templateCaption.startY + this.borderSize.top;
                }
            }
        }

        if (!exists) {
            float targetHeight = this.canvasHeight;

            if (this.memeData.fitToImage) {
                targetHeight = this.imageHeight;
            }

            // At height 800 the padding is 8 and 28: slot 0 starts at 8, slot 1 at 772, slot 3 at
            // 208, slot 4 at 572, and others at 400.
            float scaleFactor = targetHeight / 400.0F;
            float padding = 4.0F * scaleFactor;
            if (padding < 4.0F) {
                padding = 4.0F;
            }

            float largePadding = 14.0F * scaleFactor;
            if (largePadding < 14.0F) {
                largePadding = 14.0F;
            }

            if (position == 0) {
                caption.startY = padding;
                caption.bottomAnchored = false;
                caption.recenterPending = false;
            } else if (position == 1) {
                caption.startY = targetHeight - largePadding;
                caption.bottomAnchored = true;
                caption.recenterPending = false;
            } else if (position == 3) {
                caption.startY = ((int) targetHeight / 4) + padding;
                caption.bottomAnchored = false;
                caption.recenterPending = true;
            } else if (position == 4) {
                caption.startY = ((int) targetHeight - ((int) targetHeight / 4)) - largePadding;
                caption.bottomAnchored = true;
                caption.recenterPending = true;
            } else {
                caption.startY = (int) targetHeight / 2;
                caption.bottomAnchored = false;
                caption.recenterPending = true;
            }

            caption.centerX = this.canvasWidth / 2.0F;
            if (this.memeData.fitToImage) {
                caption.startY += this.borderSize.top;
                caption.centerX = this.borderSize.left + this.imageWidth / 2.0F;
            }
        }

        // The slot also becomes the zOrder, so a new caption in a high slot draws by that value
        // until it is selected.
        caption.placementSlot = position;
        caption.zOrder = position;
        this.captions.add(caption);
        // Default captions are added without selection; otherwise the new caption is selected, and
        // its own position serves as both drag origin and anchor.
        if (isDefault) {
            this.selectedCaptionIndex = -1;
        } else {
            this.selectedCaptionIndex = index;
            this.anchorX = caption.marginX = caption.centerX;
            this.anchorY = caption.marginY = caption.startY;
        }

        return index;
    }

    /**
     * The file is decoded again for export when the preview bitmap was downsampled; the second
     * value is stored as customMemeType.
     */
    public void setCustomMemeFilePath(String imagePath, int width) {
        this.customMemeFilePath = imagePath;
        this.customMemeType = width;
    }

    /**
     * Called at the end of each onDraw, so deferred saves run after the frame that shows the
     * change.
     */
    public void flushPendingSave() {
        if (this.needsHistorySave) {
            this.needsHistorySave = false;
            this.saveHistory(true);
        }
    }

    /**
     * Replaces the shared static table; drawing looks up caption.fontIndex in it.
     */
    public void loadFonts() {
        fonts = FontHelper.getTypefaces(getContext());
    }

    /**
     * Out-of-range indices are ignored. Later captions move down one index, which is why the
     * selection is cleared.
     */
    public void removeCaption(int index, boolean saveState) {
        if (index >= 0 && index < this.captions.size()) {
            this.captions.remove(index);
            this.selectedCaptionIndex = -1;
            if (saveState) {
                saveHistory(true);
            }
        }
    }

    /**
     * Adds a sticker centered on the canvas (or on the image when fitToImage is set) and
     * selects it. Watermark stickers are limited to one, keep scale 1, and are marked with
     * watermark. The id is the current time in milliseconds, so two stickers added in the same
     * millisecond share an id.
     */
    public long addSticker(Bitmap bitmap, boolean saveState, boolean watermark) {
        if (watermark) {
            if (watermarkAdded) {
                Toast.makeText(context, "Watermark already present", Toast.LENGTH_SHORT).show();
                return -1L;
            } else {
                watermarkAdded = true;
                StickerData sticker = new StickerData();
                sticker.setBitmap(bitmap);
                sticker.watermark = true;
                sticker.timestamp = System.currentTimeMillis();
                sticker.bitmapHeight = (sticker.getBitmap().getHeight());
                sticker.bitmapWidth = (sticker.getBitmap().getWidth());
                sticker.aspectRatio = (sticker.bitmapWidth / sticker.bitmapHeight);
                // Position is the middle of the canvas, or of the image with fitToImage, in canvas
                // coordinates without a border offset.
                float halfWidth = canvasWidth;
                float halfHeight = canvasHeight;
                if (memeData.fitToImage) {
                    halfWidth = imageWidth;
                    halfHeight = imageHeight;
                }
                halfHeight = halfHeight / 2.0F;
                halfWidth = halfWidth / 2.0F;
                sticker.scaleX = 1F;
                sticker.scaleY = 1F;

                sticker.position.set(halfWidth, halfHeight);
                this.stickers.add(sticker);
                setSelectedStickerId(sticker.timestamp);

                if (saveState) {
                    saveHistory(true);
                }

                return sticker.timestamp;
            }
        } else {
            StickerData sticker = new StickerData();
            sticker.setBitmap(bitmap);
            sticker.timestamp = System.currentTimeMillis();
            sticker.bitmapHeight = (sticker.getBitmap().getHeight());
            float bitmapWidth = sticker.getBitmap().getWidth();
            sticker.bitmapWidth = bitmapWidth;
            float bitmapHeight = sticker.bitmapHeight;
            sticker.aspectRatio = (bitmapWidth / bitmapHeight);
            float halfWidth = canvasWidth;
            float halfHeight = canvasHeight;
            if (memeData.fitToImage) {
                halfWidth = imageWidth;
                halfHeight = imageHeight;
            }
            halfHeight = halfHeight / 2.0F;
            halfWidth = halfWidth / 2.0F;
            sticker.scaleX = 1F;
            sticker.scaleY = 1F;
            // Scale is the smaller of half the height over the bitmap width and half the width
            // over the bitmap height. On a 1000x800 canvas a 200x100 bitmap gets min(400/200,
            // 500/100) = 2.
            float content = halfWidth / bitmapHeight;
            sticker.setScale(halfHeight / bitmapWidth);
            if (content < sticker.scaleX) {
                sticker.setScale(content);
            }

            sticker.position.set(halfWidth, halfHeight);
            this.stickers.add(sticker);
            setSelectedStickerId(sticker.timestamp);
            if (saveState) {
                saveHistory(true);
            }

            return sticker.timestamp;
        }
    }

    /**
     * Deselects, saves history and tells the listener even when no sticker has the id. Removing
     * the watermark allows a new one to be added.
     */
    public void removeSticker(long id) {
        int index = -1;
        for (int i = 0; i < stickers.size(); i++) {
            StickerData sticker = stickers.get(i);
            if (sticker.timestamp != id) {
                continue;
            }
            index = i;
            break;
        }
        if (index > -1) {
            StickerData sticker = stickers.get(index);
            if (sticker.watermark) {
                watermarkAdded = false;
            }
            stickers.remove(index);
        }
        selectedStickerId = -1L;
        saveHistory(true);
        listener.onStickerSelected(selectedStickerId);
        invalidate();
    }

    /**
     * Defers a layout change to the next render: rescale (shift by border change) when fitToImage
     * is set, else a full relayout. It also queues a history save.
     */
    public void requestRerender(boolean withHistorySave) {
        if (this.memeData.fitToImage) {
            this.pendingRescale = true;
        } else {
            this.pendingRelayout = true;
        }
        this.needsHistorySave = true;
        this.historyEnabled = withHistorySave;
    }

    /**
     * Rotates 90 degrees clockwise. With resetBorders, the borders reset to index 1 and a top
     * border is derived for the rotated size. It throws when no bitmap is set.
     */
    public void rotate(boolean resetBorders) {
        // Adding 90 modulo 360 steps through 0, 90, 180, 270; from 270 it goes back to 0.
        this.rotateAngle = (this.rotateAngle + 90) % 360;
        if (resetBorders) {
            Vector2D bmp = this.getBitmapDimensions();
            // After a quarter turn the image's width and height swap, so the border is worked out
            // from the rotated size.
            if (this.rotateAngle % 180 != 0) {
                bmp = new Vector2D(bmp.getY(), bmp.getX());
            }

            int topBorder = MemeData.indexForSize(MemeData.computeOffsetPercent(3, bmp.getX(), bmp.getY()));
            memeData.bottomBorder = 1;
            memeData.leftBorder = 1;
            memeData.rightBorder = 1;
            memeData.topBorder = topBorder;
        }
        // requestRerender does not redraw on its own, so invalidate follows.
        this.requestRerender(false);
        invalidate();
    }

    /**
     * Pushes a snapshot when something changed or when forced, then tells the listener the new
     * count. After requestRerender(true), the first forced save counts down and queues another.
     * The second replaces the history with a fresh one before pushing, so undo starts from the
     * state after the rerender.
     */
    public void saveHistory(boolean force) {
        if (this.stateChanged || force) {
            this.stateChanged = false;
            if (this.historyEnabled) {
                int stepsLeft = this.undoStepsLeft;
                if (stepsLeft > 0) {
                    this.undoStepsLeft = stepsLeft - 1;
                    this.needsHistorySave = true;
                } else {
                    this.historyEnabled = false;
                    this.undoStepsLeft = 1;
                    this.historyEnabled = false;
                    this.history = new CaptionPanelHistory();
                }
            }
            this.history.push(this.captions, this.stickers, this.rotateAngle, this.memeData);
            this.listener.onHistoryChanged(this.history.snapshotCount());
            clearMoveFlags();
            notifyCaptionChanged();
        }
    }

    public boolean undo() {
        Log.d("TAG", "undo: " + history.snapshotCount());
        // Undo swaps in the snapshot's lists and MemeData and makes that MemeData the shared
        // instance. It clears both selections first, because indices and ids may not exist in the
        // restored state.
        EditorSnapshot state = this.history.pop();
        if (state != null) {
            boolean oldOutline = this.memeData.outline;
            this.selectedCaptionIndex = -1;
            this.selectedStickerId = -1L;
            this.listener.onCaptionSelected(-1, false);
            this.listener.onStickerSelected(this.selectedStickerId);
            this.captions = state.captions;
            this.stickers = state.stickers;
            MemeData oldData = state.meme;
            Log.d("TAG", "undo: " + oldData.borderColor + ": " + oldData.topBorder + ":" + oldData.bottomBorder);
            this.memeData = oldData;
            Log.d("TAG", "undo: " + this.memeData.topBorder + ":" + this.memeData.bottomBorder);
            MemeData.setInstance(oldData);
            this.rotateAngle = state.selection;
            this.listener.onHistoryChanged(this.history.snapshotCount());
            this.invalidate();
            // Returns true only when the restored outline flag differs from the current one.
            if (this.memeData.outline != oldOutline) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recycles the previous bitmap after the swap, so callers must not use it afterwards. Holding
     * the lock keeps a render from seeing it mid-recycle.
     */
    public synchronized void setBitmap(Bitmap bitmap, boolean isSizeScaled) {
        Bitmap oldBitmap = this.sourceBitmap;
        this.bitmapScaled = isSizeScaled;
        this.sourceBitmap = bitmap;
        if (oldBitmap != null) {
            try {
                oldBitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the given list, not a copy. With shadow and a rotation the next render lays the
     * captions out again; otherwise with fitToImage they are moved by the current borders at once.
     */
    public void setCaptions(ArrayList<CaptionData> captions) {
        this.captions = captions;
        this.selectedCaptionIndex = -1;
        if (this.memeData.shadow && this.rotateAngle != 0) {
            this.pendingRelayout = true;
        } else if (this.memeData.fitToImage) {
            this.applyBorderOffset();
        }
    }

    /**
     * Takes captions as given, with no relayout or border offset.
     */
    public void setCaptionsForEditableMemes(ArrayList<CaptionData> captions) {
        this.captions = captions;
        this.selectedCaptionIndex = -1;
    }

    public void setDrawDoneListenerCaptions(CaptionPanelHelper.CaptionDrawDoneListener listener) {
        this.captionDrawListener = listener;
    }

    public void setDrawDoneListenerSticker(CaptionPanelHelper.StickerDrawDoneListener listener) {
        this.stickerDrawListener = listener;
    }

    public void setExportScale(int scale) {
        this.exportScale = scale;
    }

    public void setPreviewScale(int scale) {
        this.previewScale = scale;
    }

    public void setDefaultCaptions(ArrayList<CaptionData> captions) {
        this.defaultCaptions = captions;
    }

    public void setRenderHq(boolean renderHq) {
        this.renderHq = renderHq;
    }

    public void setRotateAngle(int value) {
        this.rotateAngle = value;
    }

    /**
     * Entering ZOOM clears both selections and tells the listener, so no handles show while
     * zooming.
     */
    public void setZoomMode(CaptionPanelHelper.ZoomMode newMode) {
        this.zoomMode = newMode;
        if (newMode == CaptionPanelHelper.ZoomMode.ZOOM) {
            this.selectedCaptionIndex = -1;
            this.selectedStickerId = -1L;
            this.listener.onCaptionSelected(-1, false);
            listener.onStickerSelected(selectedStickerId);
        }
        invalidate();
    }

    public void releaseBitmaps() {
        // After a 100ms delay a background thread drops the source bitmap, recycles the handle
        // bitmaps, releases the sticker bitmaps and drops the stickers list. A render after this
        // returns nothing, since sourceBitmap is null.
        Thread stubThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                sourceBitmap = null;
                ImageHelper.recycleBitmap(closeHandleBitmap);
                closeHandleBitmap = null;
                ImageHelper.recycleBitmap(scaleHandleBitmap);
                scaleHandleBitmap = null;
                ImageHelper.recycleBitmap(rotateHandleBitmap);
                rotateHandleBitmap = null;
                if (stickers != null) {
                    for (int i = 0; i < stickers.size(); i++) {
                        StickerData t = stickers.get(i);
                        t.releaseBitmaps();
                    }
                    stickers = null;
                }
                viewRef = null;
            }
        });
        stubThread.start();
    }
}
