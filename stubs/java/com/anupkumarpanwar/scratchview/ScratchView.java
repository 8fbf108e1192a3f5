/*
 * Stand-in for ScratchView (com.anupkumarpanwar.scratchview.ScratchView), which no registry
 * here serves: a cover laid over the views beneath it that the finger scratches away. After
 * each stroke the listener hears the share scratched off (0..1); once all is gone, or reveal()
 * is called, it hears onRevealed. The cover is the drawable of the layout attribute
 * overlay_image, else a plain silver. Minified: k() = reveal(), g() = mask(), IRevealListener b_2 with
 * a = onRevealPercentChangedListener, b = onRevealed.
 */
package com.anupkumarpanwar.scratchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScratchView extends View {

    public interface IRevealListener {
        void onRevealed(ScratchView scratchView);

        void onRevealPercentChangedListener(ScratchView scratchView, float percent);
    }

    private static final int SAMPLE_STEP = 6;

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Drawable overlay;
    private Bitmap mask;
    private Canvas maskCanvas;
    private IRevealListener revealListener;
    private float lastPercent;
    private boolean revealed;

    public ScratchView(Context context) {
        this(context, null);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeWidth(36 * getResources().getDisplayMetrics().density);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("overlay_image".equals(attrs.getAttributeName(i))) {
                    int res = attrs.getAttributeResourceValue(i, 0);
                    if (res != 0) overlay = context.getResources().getDrawable(res, context.getTheme());
                }
            }
        }
    }

    public void setRevealListener(IRevealListener listener) {
        this.revealListener = listener;
    }

    /** Takes the whole cover away. */
    public void reveal() {
        if (maskCanvas != null) maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
        lastPercent = 1f;
        announceRevealed();
    }

    /** Lays the whole cover on again. */
    public void mask() {
        revealed = false;
        lastPercent = 0f;
        if (maskCanvas != null) drawCover();
        invalidate();
    }

    private void announceRevealed() {
        if (revealed) return;
        revealed = true;
        if (revealListener != null) revealListener.onRevealed(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) return;
        mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(mask);
        if (revealed) return;
        drawCover();
    }

    private void drawCover() {
        if (overlay != null) {
            overlay.setBounds(0, 0, mask.getWidth(), mask.getHeight());
            overlay.draw(maskCanvas);
        } else {
            maskCanvas.drawColor(0xFFC0C0C0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mask != null) canvas.drawBitmap(mask, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (maskCanvas == null || revealed) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                path.reset();
                path.moveTo(x, y);
                path.lineTo(x + 0.1f, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                path.lineTo(x, y);
                break;
            default:
                return true;
        }
        maskCanvas.drawPath(path, erasePaint);
        invalidate();
        reportPercent();
        return true;
    }

    /** Share of the cover scratched off, sampled on a grid. */
    private void reportPercent() {
        int total = 0;
        int clear = 0;
        for (int y = 0; y < mask.getHeight(); y += SAMPLE_STEP) {
            for (int x = 0; x < mask.getWidth(); x += SAMPLE_STEP) {
                total++;
                if (Color.alpha(mask.getPixel(x, y)) == 0) clear++;
            }
        }
        float percent = total == 0 ? 0f : (float) clear / total;
        if (percent != lastPercent) {
            lastPercent = percent;
            if (revealListener != null) revealListener.onRevealPercentChangedListener(this, percent);
        }
        if (percent >= 1f) announceRevealed();
    }
}
