/*
 * Makes ViewPager page vertically in two parts. The page transformer cancels the default
 * horizontal slide and offsets each page vertically. swapXY rescales a touch point so that
 * vertical finger movement looks horizontal to the base class.
 */
package sollaro.com.sis.Videos;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that turns its pages by swiping up and down: each page is slid vertically into
 * place and the touch coordinates are swapped before the horizontal pager sees them.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (position < -1 || position > 1) {
                    // Pages more than one page away from the current one are hidden.
                    page.setAlpha(0);
                } else {
                    page.setAlpha(1);
                    // translationX of -width*position cancels the pager's own sideways offset, and
                    // translationY places the page above or below; position 0.5 moves it down half
                    // a page.
                    page.setTranslationX(page.getWidth() * -position);
                    page.setTranslationY(page.getHeight() * position);
                }
            }
        });
        // Turns off edge glow, which would otherwise be drawn for the horizontal axis.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // The event is changed in place, each axis scaled to the other's extent. On a 1000x2000
        // view, (250, 1000) becomes (500, 500).
        ev.setLocation((ev.getY() / height) * width, (ev.getX() / width) * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Applying the swap twice restores the original point, so the event goes on to the
        // children with its real coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
