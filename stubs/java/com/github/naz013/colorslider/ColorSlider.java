/*
 * Stand-in for ColorSlider (com.github.naz013.colorslider.ColorSlider), which no registry here
 * serves: a row of colour swatches, the selected one drawn taller; a touch selects the swatch
 * under the finger. The colours come from the layout attribute cs_colors (an array of colours
 * or of colour strings), else a rainbow of twelve hues.
 */
package com.github.naz013.colorslider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class ColorSlider extends View {

    public interface OnColorSelectedListener {
        void onColorChanged(int position, int color);
    }

    private int[] colors;
    private int selected;
    private OnColorSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorSlider(Context context) {
        this(context, null);
    }

    public ColorSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        border.setColor(Color.WHITE);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                // Only cs_colors is read here, colour strings included; ColorSlider also reads
                // cs_hex_colors, which this stub ignores.
                if ("cs_colors".equals(attrs.getAttributeName(i))) {
                    int res = attrs.getAttributeResourceValue(i, 0);
                    if (res != 0) colors = readColors(res);
                }
            }
        }
        if (colors == null || colors.length == 0) {
            colors = new int[12];
            for (int i = 0; i < colors.length; i++) colors[i] = Color.HSVToColor(new float[]{i * 30f, 1f, 1f});
        }
    }

    private int[] readColors(int arrayRes) {
        TypedArray array = getResources().obtainTypedArray(arrayRes);
        int[] result = new int[array.length()];
        TypedValue value = new TypedValue();
        for (int i = 0; i < result.length; i++) {
            array.getValue(i, value);
            result[i] = value.type == TypedValue.TYPE_STRING
                    ? Color.parseColor(value.string.toString()) : array.getColor(i, Color.BLACK);
        }
        array.recycle();
        return result;
    }

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects the swatch at the index and reports its colour. */
    public void setSelection(int index) {
        if (index < 0 || index >= colors.length) return;
        selected = index;
        invalidate();
        if (listener != null) listener.onColorChanged(index, colors[index]);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = (float) getWidth() / colors.length;
        float inset = getHeight() * 0.2f;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            float top = i == selected ? 0 : inset;
            float bottom = i == selected ? getHeight() : getHeight() - inset;
            canvas.drawRect(i * w, top, (i + 1) * w, bottom, paint);
            if (i == selected) canvas.drawRect(i * w, top, (i + 1) * w, bottom, border);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            int index = (int) (event.getX() / getWidth() * colors.length);
            index = Math.max(0, Math.min(colors.length - 1, index));
            if (index != selected || action == MotionEvent.ACTION_DOWN) setSelection(index);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
