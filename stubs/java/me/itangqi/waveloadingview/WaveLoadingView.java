/*
 * Stand-in for WaveLoadingView (me.itangqi.waveloadingview.WaveLoadingView), which no registry
 * here serves: a circle filled with water up to the progress value (0..100) and a title in its
 * centre; while the animation runs the water's surface waves. Minified: k() = startAnimation(),
 * b() = cancelAnimation().
 */
package me.itangqi.waveloadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaveLoadingView extends View {

    private int progressValue = 50;
    private String centerTitle = "";
    private float phase;
    private ValueAnimator animator;
    private final Paint water = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint title = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wave = new Path();
    private final Path circle = new Path();

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        // The attributes go only to View. WaveLoadingView's own wlv_ attributes (progress, title,
        // colours, shape) are never read, so a view set up in XML shows the fixed colour, progress
        // 50 and no title until the setters are called.
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        water.setColor(0xFF3F51B5);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(2 * dp);
        ring.setColor(0xFF3F51B5);
        title.setColor(Color.BLACK);
        title.setTextSize(16 * dp);
        title.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgressValue(int progress) {
        progressValue = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setCenterTitle(String text) {
        centerTitle = text == null ? "" : text;
        invalidate();
    }

    public void startAnimation() {
        if (animator != null) return;
        animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2f - ring.getStrokeWidth();
        if (r <= 0) return;
        circle.reset();
        circle.addCircle(cx, cy, r, Path.Direction.CW);
        float level = cy + r - 2 * r * progressValue / 100f;
        float amplitude = r * 0.06f;
        wave.reset();
        wave.moveTo(cx - r, cy + r);
        for (float x = cx - r; x <= cx + r; x += 4) {
            float y = level + amplitude * (float) Math.sin(phase + (x - cx) / r * Math.PI * 2);
            wave.lineTo(x, y);
        }
        wave.lineTo(cx + r, cy + r);
        wave.close();
        canvas.save();
        canvas.clipPath(circle);
        canvas.drawPath(wave, water);
        canvas.restore();
        canvas.drawCircle(cx, cy, r, ring);
        canvas.drawText(centerTitle, cx, cy + title.getTextSize() / 3, title);
    }
}
