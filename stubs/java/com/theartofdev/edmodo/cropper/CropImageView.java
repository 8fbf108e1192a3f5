/*
 * Stand-in for Android Image Cropper's CropImageView (com.theartofdev.edmodo.cropper), which no
 * registry here serves: shows a picture under a crop window that one finger moves (inside) or
 * resizes (by a corner), two fingers zoom the picture when allowed, and getCroppedImage() cuts
 * the window's part out of the picture.
 */
package com.theartofdev.edmodo.cropper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class CropImageView extends View {

    public enum Guidelines { OFF, ON_TOUCH, ON }

    public enum CropShape { RECTANGLE, OVAL }

    public enum ScaleType { FIT_CENTER, CENTER, CENTER_CROP, CENTER_INSIDE }

    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private CropShape cropShape = CropShape.RECTANGLE;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private float maxZoom = 4f;
    private boolean multiTouch;
    private boolean showCropOverlay = true;

    private final Matrix matrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchSlop;
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private int dragCorner = -1;   // 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, 4 move
    private float lastX, lastY;
    private boolean touching;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        touchSlop = 24 * dp;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * dp);
        borderPaint.setColor(0xAAFFFFFF);
        dimPaint.setColor(0xB0000000);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp);
        linePaint.setColor(0x88FFFFFF);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor()));
                layoutImage(false);
                return true;
            }
        });
    }

    void setOptions(Guidelines guidelines, CropShape shape, ScaleType scaleType, int maxZoom,
                    boolean multiTouch, boolean showCropOverlay) {
        this.guidelines = guidelines;
        this.cropShape = shape;
        this.scaleType = scaleType;
        this.maxZoom = Math.max(1, maxZoom);
        this.multiTouch = multiTouch;
        this.showCropOverlay = showCropOverlay;
        layoutImage(true);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        zoom = 1f;
        layoutImage(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage(true);
    }

    /** Places the picture by the scale type and zoom; a new window covers most of it. */
    private void layoutImage(boolean resetWindow) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float vw = getWidth(), vh = getHeight(), bw = bitmap.getWidth(), bh = bitmap.getHeight();
        float fit = Math.min(vw / bw, vh / bh);
        float scale;
        switch (scaleType) {
            case CENTER: scale = 1f; break;
            case CENTER_CROP: scale = Math.max(vw / bw, vh / bh); break;
            case CENTER_INSIDE: scale = Math.min(1f, fit); break;
            default: scale = fit;
        }
        scale *= zoom;
        matrix.setScale(scale, scale);
        matrix.postTranslate((vw - bw * scale) / 2f, (vh - bh * scale) / 2f);
        imageRect.set(0, 0, bw, bh);
        matrix.mapRect(imageRect);
        imageRect.intersect(0, 0, vw, vh);
        if (resetWindow || cropRect.isEmpty()) {
            cropRect.set(imageRect);
            cropRect.inset(imageRect.width() * 0.1f, imageRect.height() * 0.1f);
        } else {
            cropRect.intersect(imageRect);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, null);
        if (!showCropOverlay) return;
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(imageRect, Path.Direction.CW);
        if (cropShape == CropShape.OVAL) outside.addOval(cropRect, Path.Direction.CW);
        else outside.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        if (cropShape == CropShape.OVAL) canvas.drawOval(cropRect, borderPaint);
        else canvas.drawRect(cropRect, borderPaint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touching)) {
            for (int i = 1; i < 3; i++) {
                float x = cropRect.left + cropRect.width() * i / 3f;
                float y = cropRect.top + cropRect.height() * i / 3f;
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, linePaint);
                canvas.drawLine(cropRect.left, y, cropRect.right, y, linePaint);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null) return false;
        if (multiTouch) scaleDetector.onTouchEvent(e);
        if (e.getPointerCount() > 1) return true;
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                dragCorner = cornerAt(x, y);
                touching = dragCorner >= 0;
                lastX = x;
                lastY = y;
                invalidate();
                return touching;
            case MotionEvent.ACTION_MOVE:
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragCorner = -1;
                touching = false;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private int cornerAt(float x, float y) {
        float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - corners[i][0]) < touchSlop && Math.abs(y - corners[i][1]) < touchSlop) return i;
        }
        return cropRect.contains(x, y) ? 4 : -1;
    }

    private void drag(float dx, float dy) {
        float min = touchSlop * 2;
        RectF r = cropRect;
        switch (dragCorner) {
            case 0: r.left = clamp(r.left + dx, imageRect.left, r.right - min); r.top = clamp(r.top + dy, imageRect.top, r.bottom - min); break;
            case 1: r.right = clamp(r.right + dx, r.left + min, imageRect.right); r.top = clamp(r.top + dy, imageRect.top, r.bottom - min); break;
            case 2: r.right = clamp(r.right + dx, r.left + min, imageRect.right); r.bottom = clamp(r.bottom + dy, r.top + min, imageRect.bottom); break;
            case 3: r.left = clamp(r.left + dx, imageRect.left, r.right - min); r.bottom = clamp(r.bottom + dy, r.top + min, imageRect.bottom); break;
            case 4:
                dx = clamp(dx, imageRect.left - r.left, imageRect.right - r.right);
                dy = clamp(dy, imageRect.top - r.top, imageRect.bottom - r.bottom);
                r.offset(dx, dy);
                break;
            default:
        }
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    /** The part of the picture under the crop window, in the picture's own pixels. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF src = new RectF(cropRect);
        inverse.mapRect(src);
        int left = Math.max(0, Math.round(src.left));
        int top = Math.max(0, Math.round(src.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(src.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(src.height()));
        if (width <= 0 || height <= 0) return null;
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }
}
