/*
 * Records finger strokes as paths and redraws them all on every frame. While drawing mode is on, a
 * touch-down starts a stroke whose Paint takes the current colour and a fixed width, each move
 * extends that stroke, and a lift or cancel ends it. Strokes are kept in the order they were
 * drawn, so undoStroke drops the newest and clearAll drops every one. The controller sets the mode
 * and colour and calls undo and clear.
 */
package sollaro.com.sis.A_SDK_LIBRARY.ImageEditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer the finger draws on while brush mode is on; each stroke keeps the colour it was drawn
 * with.
 */
public class BrushDrawingView extends View {

    /**
     * Each stroke owns its Paint, so changing brushColor later leaves strokes already drawn in
     * their own colour.
     */
    private static final class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * The stroke the finger is drawing now; it is null between gestures, so a move with no stroke
     * started is ignored.
     */
    private Stroke current;
    private boolean drawingMode;
    private int brushColor = Color.BLACK;
    private final float brushSize;

    public BrushDrawingView(Context context) {
        this(context, null);
    }

    public BrushDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The width is 6 dp in pixels: at density 2 the brush is 12 px wide.
        brushSize = 6 * getResources().getDisplayMetrics().density;
    }

    void setBrushDrawingMode(boolean drawingMode) {
        this.drawingMode = drawingMode;
    }

    void setBrushColor(int color) {
        brushColor = color;
    }

    void clearAll() {
        strokes.clear();
        invalidate();
    }

    boolean undoStroke() {
        if (strokes.isEmpty()) {
            return false;
        }
        strokes.remove(strokes.size() - 1);
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawingMode) {
            // Not consuming the down event means this view gets no more events of the gesture, so
            // touches pass on to what lies below.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(brushColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(brushSize);
                current = new Stroke(paint);
                current.path.moveTo(x, y);
                // The stroke is added at touch-down, so it shows while it is still being drawn.
                strokes.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = null;
                break;
        }
        // Every event redraws, so the line follows the finger.
        invalidate();
        return true;
    }
}
