/*
 * Draws four boxes in place of the usual edit text and puts each typed digit centred in its own
 * box. Input stays a single numeric text capped at four characters. When focused, the box to be
 * filled next is outlined in the text colour and the rest in the hint colour.
 */
package sollaro.com.sis.A_SDK_LIBRARY.Pinview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The box for a one-time code: four digits, each drawn in its own box, typed as one text.
 */
public class PinView extends AppCompatEditText {

    private static final int ITEM_COUNT = 4;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(ITEM_COUNT)});
        setCursorVisible(false);
        // The cursor and default background are hidden because the drawn boxes take their place.
        setBackground(null);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the text appears only as drawn box by box here.
        CharSequence text = getText();
        int length = text == null ? 0 : text.length();
        float gap = 8 * getResources().getDisplayMetrics().density;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The width inside the padding is split into four boxes and three 8 dp gaps. 300 px at
        // density 2 gives gaps of 16 px and boxes of (300-48)/4 = 63 px.
        float itemWidth = (width - gap * (ITEM_COUNT - 1)) / ITEM_COUNT;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();

        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative, so this baseline puts the middle of the glyphs on the box's vertical
        // centre.
        float baseline = (top + bottom) / 2 - (textPaint.descent() + textPaint.ascent()) / 2;

        for (int i = 0; i < ITEM_COUNT; i++) {
            float left = getPaddingLeft() + i * (itemWidth + gap);
            box.set(left, top, left + itemWidth, bottom);
            // Only the box at index length is highlighted; once all four digits are typed, no box
            // is.
            boxPaint.setColor(i == length && isFocused() ? getCurrentTextColor() : getCurrentHintTextColor());
            canvas.drawRoundRect(box, gap / 2, gap / 2, boxPaint);
            if (i < length) {
                canvas.drawText(text, i, i + 1, box.centerX(), baseline, textPaint);
            }
        }
    }
}
