/*
 * Stand-in for BubbleSeekBar (com.xw.repo.BubbleSeekBar), which no registry here serves: a
 * slider over [bsb_min, bsb_max] (layout attributes, default 0..100, start bsb_progress) whose
 * value shows in a bubble over the thumb while it is dragged. Minified listener methods:
 * a = onProgressChanged, c = getProgressOnFinally.
 */
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    private float min = 0f;
    private float max = 100f;
    private float progress;
    private boolean dragging;
    private OnProgressChangedListener listener;
    private final float dp;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("bsb_min".equals(name)) min = attrs.getAttributeFloatValue(i, min);
                else if ("bsb_max".equals(name)) max = attrs.getAttributeFloatValue(i, max);
                else if ("bsb_progress".equals(name)) progress = attrs.getAttributeFloatValue(i, progress);
            }
        }
        if (max <= min) max = min + 1;
        progress = Math.max(min, Math.min(max, progress));
        track.setColor(0xFFBDBDBD);
        track.setStrokeWidth(2 * dp);
        fill.setColor(0xFFFF4081);
        fill.setStrokeWidth(3 * dp);
        text.setColor(Color.WHITE);
        text.setTextSize(12 * dp);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float value) {
        progress = Math.max(min, Math.min(max, value));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), progress, false);
            listener.getProgressOnFinally(this, getProgress(), progress, false);
        }
    }

    public int getProgress() {
        return Math.round(progress);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(56 * dp), heightMeasureSpec));
    }

    private float left() {
        return getPaddingLeft() + 14 * dp;
    }

    private float right() {
        return getWidth() - getPaddingRight() - 14 * dp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - 16 * dp;
        float x = left() + (right() - left()) * (progress - min) / (max - min);
        canvas.drawLine(left(), y, right(), y, track);
        canvas.drawLine(left(), y, x, y, fill);
        canvas.drawCircle(x, y, (dragging ? 10 : 7) * dp, fill);
        if (dragging) {
            float r = 14 * dp;
            float cy = y - 26 * dp;
            canvas.drawCircle(x, cy, r, fill);
            canvas.drawText(String.valueOf(getProgress()), x, cy + text.getTextSize() / 3, text);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                // fall through
            case MotionEvent.ACTION_MOVE:
                float f = (event.getX() - left()) / (right() - left());
                float value = min + Math.max(0f, Math.min(1f, f)) * (max - min);
                if (value != progress) {
                    progress = value;
                    if (listener != null) listener.onProgressChanged(this, getProgress(), progress, true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                invalidate();
                if (listener != null) {
                    listener.getProgressOnActionUp(this, getProgress(), progress);
                    listener.getProgressOnFinally(this, getProgress(), progress, true);
                }
                return true;
            default:
                return true;
        }
    }
}
