/*
 * Keeps the parent from taking touch gestures away from the report text field while a finger is
 * down, and releases that hold on ACTION_UP.
 */
package sollaro.com.sis.Groups.adapter;

import android.view.MotionEvent;
import android.view.View;

class ScrollLockTouchListener implements View.OnTouchListener {

    final ReportOptionListener optionListener;

    ScrollLockTouchListener(ReportOptionListener optionListener){
        this.optionListener = optionListener;
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Disallow the touch request for parent scroll on touch of child view
        view.getParent().requestDisallowInterceptTouchEvent(true);
        // ACTION_MASK strips the pointer index bits, so multi-touch action codes still compare
        // equal to ACTION_UP.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            view.getParent().requestDisallowInterceptTouchEvent(false);
        }
        // Returning false lets the EditText handle the event itself, so focus, cursor placement
        // and scrolling keep working.
        return false;
    }

}
