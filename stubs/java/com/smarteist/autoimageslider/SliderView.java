/*
 * Stand-in for AutoImageSlider's SliderView (com.smarteist.autoimageslider), which no registry
 * here serves: a swipeable pager of the adapter's pages that, with auto cycle on, turns to the
 * next page every scroll-time seconds. Direction 0 goes forward, 1 backward, 2 back and forth.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

public class SliderView extends FrameLayout {

    private final ViewPager viewPager;
    private int direction;
    private int scrollTimeInSec = 2;
    private boolean autoCycle;
    private boolean forward = true;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            turnPage();
            postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        // Only the pager is added here; the library's SliderView also shows a page indicator over
        // it.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        viewPager.setAdapter(adapter);
    }

    public void setAutoCycleDirection(int direction) {
        this.direction = direction;
    }

    public void setScrollTimeInSec(int seconds) {
        this.scrollTimeInSec = Math.max(1, seconds);
        if (autoCycle) restartCycle();
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
        if (autoCycle) restartCycle();
        else removeCallbacks(cycle);
    }

    private void restartCycle() {
        removeCallbacks(cycle);
        postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    private void turnPage() {
        if (viewPager.getAdapter() == null) return;
        int count = viewPager.getAdapter().getCount();
        if (count < 2) return;
        int current = viewPager.getCurrentItem();
        int next;
        if (direction == 2) {
            if (current == count - 1) forward = false;
            if (current == 0) forward = true;
            next = forward ? current + 1 : current - 1;
        } else if (direction == 1) {
            next = (current - 1 + count) % count;
        } else {
            next = (current + 1) % count;
        }
        viewPager.setCurrentItem(next, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoCycle) restartCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}
