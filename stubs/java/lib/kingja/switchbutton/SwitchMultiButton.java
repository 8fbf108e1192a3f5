/*
 * Stand-in for SwitchMultiButton (lib.kingja.switchbutton.SwitchMultiButton), which no registry
 * here serves: a row of tabs of which one is selected; a tap on another selects it and tells
 * the listener its position and label. The labels come from the layout attribute switchTabs
 * (a string array). Minified: g = setOnSwitchListener, a_2 = OnSwitchListener with a = onSwitch.
 */
package lib.kingja.switchbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwitchMultiButton extends LinearLayout {

    public interface OnSwitchListener {
        void onSwitch(int position, String tabText);
    }

    private static final int SELECTED_COLOR = 0xFFEB7B00;

    private String[] tabs = {"L", "R"};
    private int selectedTab;
    private OnSwitchListener listener;

    public SwitchMultiButton(Context context) {
        this(context, null);
    }

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Only switchTabs is read. SwitchMultiButton's other attributes, such as selectedColor and
        // selectedTab, are ignored here, so the colour is always the fixed one and the first tab
        // always starts selected.
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("switchTabs".equals(attrs.getAttributeName(i))) {
                    int res = attrs.getAttributeResourceValue(i, 0);
                    if (res != 0) tabs = getResources().getStringArray(res);
                }
            }
        }
        float dp = getResources().getDisplayMetrics().density;
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(Math.round(dp), SELECTED_COLOR);
        frame.setCornerRadius(4 * dp);
        setBackground(frame);
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            TextView tab = new TextView(context);
            tab.setText(tabs[i]);
            tab.setGravity(Gravity.CENTER);
            int pad = Math.round(6 * dp);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(v -> select(position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        paintTabs();
    }

    public SwitchMultiButton setOnSwitchListener(OnSwitchListener listener) {
        this.listener = listener;
        return this;
    }

    private void select(int position) {
        if (position == selectedTab) return;
        selectedTab = position;
        paintTabs();
        if (listener != null) listener.onSwitch(position, tabs[position]);
    }

    private void paintTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean on = i == selectedTab;
            tab.setBackgroundColor(on ? SELECTED_COLOR : Color.TRANSPARENT);
            tab.setTextColor(on ? Color.WHITE : SELECTED_COLOR);
        }
    }
}
