/*
 * Stand-in for FancyButtons (mehdi.sakout.fancybuttons.FancyButton), which no registry here
 * serves. Only what the app calls: a rounded button of an optional font-icon glyph and a label.
 * In a layout the label comes from android:text.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FancyButton extends LinearLayout {

    private final TextView iconView;
    private final TextView textView;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        float dp = getResources().getDisplayMetrics().density;
        int pad = Math.round(10 * dp);
        setPadding(pad, pad, pad, pad);
        if (getBackground() == null) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xFF5577BD);
            bg.setCornerRadius(6 * dp);
            setBackground(bg);
        }

        iconView = new TextView(context);
        iconView.setTextColor(Color.WHITE);
        iconView.setVisibility(View.GONE);
        iconView.setPadding(0, 0, pad / 2, 0);
        addView(iconView);

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        addView(textView);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence text = a.getText(0);
            a.recycle();
            if (text != null) textView.setText(text);
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /** Sets the icon as a glyph of an icon font (for example "\uf058"). */
    public void setIconResource(String icon) {
        // The glyph uses the default typeface, not FancyButton's bundled icon font, so an
        // icon-font code point may show blank here.
        iconView.setText(icon);
        iconView.setVisibility(icon == null || icon.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling only halves the opacity, whereas FancyButton switches to its disabled colours.
        setAlpha(enabled ? 1f : 0.5f);
    }
}
