package sollaro.com.sis.MemeEditor.oldEditor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout whose last child is a panel that slides up over the content: collapsed it shows only
 * its first child (the panel's header), expanded it shows whole. The scrollable view is the list
 * inside the panel that scrolls once the panel is expanded.
 */
public class SlidingUpPanelLayout extends FrameLayout {

    public enum PanelState {
        EXPANDED,
        COLLAPSED
    }

    private PanelState panelState = PanelState.COLLAPSED;
    private View scrollableView;

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        panelState = state;
        requestLayout();
    }

    public void setScrollableView(View view) {
        scrollableView = view;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() < 2) {
            return;
        }
        View panel = getChildAt(getChildCount() - 1);
        int shown = panel.getMeasuredHeight();
        if (panelState == PanelState.COLLAPSED && panel instanceof android.view.ViewGroup
                && ((android.view.ViewGroup) panel).getChildCount() > 0) {
            shown = ((android.view.ViewGroup) panel).getChildAt(0).getMeasuredHeight();
        }
        panel.setTranslationY(panel.getMeasuredHeight() - shown);
        if (scrollableView != null) {
            scrollableView.setNestedScrollingEnabled(panelState == PanelState.EXPANDED);
        }
    }
}
