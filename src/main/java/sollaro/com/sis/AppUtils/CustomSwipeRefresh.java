/*
 * Decides for each gesture whether the refresh layout may intercept touches. ACTION_DOWN records
 * the start point and clears the flag, and each MOVE compares horizontal with vertical travel.
 * Once a gesture is marked sideways, every later MOVE returns false until UP or CANCEL resets the
 * flag. Gestures never marked sideways fall through to the normal SwipeRefreshLayout handling.
 */
package sollaro.com.sis.AppUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh that leaves sideways swipes to the horizontal lists inside it: a gesture that
 * moves more across than down is not taken as a pull.
 */
public class CustomSwipeRefresh extends SwipeRefreshLayout {

    /**
     * Distance in pixels, scaled for the screen density, that a finger must cover across before a
     * move counts as sideways.
     */
    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean horizontalSwipe;

    public CustomSwipeRefresh(Context context) {
        this(context, null);
    }

    public CustomSwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                horizontalSwipe = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalSwipe) {
                    return false;
                }
                float dx = Math.abs(event.getX() - startX);
                float dy = Math.abs(event.getY() - startY);
                // With a slop of 8: dx 20 and dy 5 marks the gesture sideways, while dx 6 and dy 1
                // is still within the slop and goes on to the superclass.
                if (dx > touchSlop && dx > dy) {
                    horizontalSwipe = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                horizontalSwipe = false;
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
