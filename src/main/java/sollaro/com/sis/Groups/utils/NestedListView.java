package sollaro.com.sis.Groups.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that measures itself tall enough to show its items, so it can sit inside another
 * scrolling parent.
 */
public class NestedListView extends ListView implements View.OnTouchListener, AbsListView.OnScrollListener {

    /** Current scroll state, starts unset */
    private int scrollState = -1;

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Setup the listeners
        setOnScrollListener(this);
        setOnTouchListener(this);
    }

    /**
     * Called by the android framework to ask your view class to measure itself based on the measure specs handed
     * from the parent.
     * Overridden here to size the list to the height of its adapter's items.
     *
     * @param widthMeasureSpec layout width spec
     * @param heightMeasureSpec layout height spec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Initially measure using the super
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Extract the height mode and size
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // If it was exactly, do nothing
        if (heightMode == MeasureSpec.EXACTLY) {
            // With an exact spec the parent's size wins, and the height measured by super is kept.
            heightSize = getMeasuredHeight();
        }
        // Otherwise calculate it manually
        else {
            int totalHeight = 0;
            ListAdapter adapter = getAdapter();

            // Calculate the consumed height of every child
            if (adapter != null && !adapter.isEmpty()) {
                // itemCount ends as the number of items measured, at most 99. The divider total
                // below uses it.
                int itemCount = 0;

                // Iterate the data, up to a maximum of 99 items
                for (; itemCount < adapter.getCount() && itemCount < 99; itemCount++) {
                    // Extract the view and update the ListView.LayoutParams
                    View listItem = adapter.getView(itemCount, null, this);
                    // Item views are given list layout params so their measure below works the
                    // same way it would inside the list.
                    if (listItem instanceof ViewGroup) {
                        listItem.setLayoutParams(new ListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    }

                    // Measure the view to fetch its height
                    listItem.measure(widthMeasureSpec, heightMeasureSpec);
                    totalHeight += listItem.getMeasuredHeight();
                }

                // Add one divider per measured item
                totalHeight += getDividerHeight() * (itemCount);
            }

            // At most
            if (heightMode == MeasureSpec.AT_MOST) {
                // Under AT_MOST the height is clamped to the parent's limit. Example: 156 px
                // against a 120 px limit yields 120.
                heightSize = totalHeight > heightSize && totalHeight > heightSize ? heightSize : totalHeight;
            }
            // Unspecified
            else {
                heightSize = totalHeight;
            }
        }

        // Update the measurement
        setMeasuredDimension(getMeasuredWidth(), heightSize);
    }

    // Scroll state changes are ignored
    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        /* Do Nothing */
    }

    /**
     * Nudges the list up by one pixel while flinging a list with more than 99 items
     */
    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Check if the adapter holds more than 99 items
        ListAdapter adapter = getAdapter();
        // These listeners act only when the adapter holds more than 99 items, which is beyond the
        // rows measured above.
        if ((adapter != null) && (adapter.getCount() > 99)) {
            // Only while flinging
            if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                scrollBy(0, -1);
            }
        }
    }

    /**
     * Nudges the list down by one pixel while flinging a list with more than 99 items
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Check if the adapter holds more than 99 items
        ListAdapter adapter = getAdapter();
        if ((adapter != null) && (adapter.getCount() > 99)) {
            // Only while flinging
            if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                scrollBy(0, 1);
            }
        }

        // Do not consume the touch
        return false;
    }
}
