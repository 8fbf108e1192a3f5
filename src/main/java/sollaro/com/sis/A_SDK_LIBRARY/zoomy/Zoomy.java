/*
 * Attaches gesture handling to one view through a builder. register feeds every touch to a pinch
 * detector and, while no pinch is running, to a gesture detector for tap, double tap and long
 * press. The pinch scales the view about the point between the fingers and animates it back to
 * normal size when the pinch ends. The parent is kept from taking the touch while the pinch runs.
 * Several builder methods are other names that set the same target and three listeners.
 */
package sollaro.com.sis.A_SDK_LIBRARY.zoomy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Pinch-to-zoom on an image in a list: while two fingers pinch, the image grows (up to 5x) from
 * the point between them and springs back when they lift. A tap, a double tap and a long press on
 * the image go to the listeners.
 */
public class Zoomy {

    private static final float MAX_SCALE = 5f;
    /**
     * How long, in milliseconds, the view takes to spring back to normal size.
     */
    private static final long RESET_DURATION_MS = 200;

    public static class Builder {

        private final Activity activity;
        private View target;
        private TapListener tapListener;
        private LongPressListener longPressListener;
        private DoubleTapListener doubleTapListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder target(View target) {
            this.target = target;
            return this;
        }

        /**
         * setTargetView and setView are other names for target.
         */
        public Builder setTargetView(View target) {
            return target(target);
        }

        public Builder setView(View target) {
            return target(target);
        }

        public Builder tapListener(TapListener listener) {
            this.tapListener = listener;
            return this;
        }

        /**
         * A click listener is stored as the tap listener, and its onTap forwards to onClick.
         */
        public Builder clickListener(ZoomyClickListener listener) {
            return tapListener(listener);
        }

        public Builder setClickListener(ZoomyClickListener listener) {
            return tapListener(listener);
        }

        public Builder longPressListener(LongPressListener listener) {
            this.longPressListener = listener;
            return this;
        }

        public Builder doubleTapListener(DoubleTapListener listener) {
            this.doubleTapListener = listener;
            return this;
        }

        public Builder longClickListener(ZoomyLongClickListener listener) {
            return longPressListener(listener);
        }

        public Builder setLongClickListener(ZoomyLongClickListener listener) {
            return longPressListener(listener);
        }

        public Builder setListener(ZoomyLongClickListener listener) {
            return longPressListener(listener);
        }

        /** Starts listening for gestures on the target. */
        @SuppressLint("ClickableViewAccessibility")
        public void register() {
            // The builder's fields are copied into finals, so later calls on the builder do not
            // change a view already registered.
            final View view = target;
            final TapListener tap = tapListener;
            final LongPressListener longPress = longPressListener;
            final DoubleTapListener doubleTap = doubleTapListener;

            final GestureDetector gestures = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true from onDown lets the detector go on to report taps and long
                    // presses for this gesture.
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (tap != null) {
                        tap.onTap(view);
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (doubleTap != null) {
                        doubleTap.onDoubleTap(view);
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (longPress != null) {
                        longPress.onLongPress(view);
                    }
                }
            });

            final ScaleGestureDetector pinch = new ScaleGestureDetector(activity,
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        private float scale = 1f;

                        @Override
                        public boolean onScaleBegin(ScaleGestureDetector detector) {
                            // Each pinch starts again from 1 because the view springs back to 1
                            // after every pinch.
                            scale = 1f;
                            // Focus coordinates are relative to the touched view, so the view
                            // grows from the spot between the fingers.
                            view.setPivotX(detector.getFocusX());
                            view.setPivotY(detector.getFocusY());
                            // This keeps the parent, such as a scrolling list, from taking the
                            // touch mid-pinch; onScaleEnd releases it.
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                            return true;
                        }

                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {
                            // Clamped to 1–5, so a pinch can only enlarge. Factors 1.5 then 4 give
                            // 1.5 and then 6, which is capped to 5.
                            scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                            return true;
                        }

                        @Override
                        public void onScaleEnd(ScaleGestureDetector detector) {
                            // The reset is animated; the local scale is reset at the next
                            // onScaleBegin.
                            view.animate().scaleX(1f).scaleY(1f).setDuration(RESET_DURATION_MS).start();
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    });

            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    pinch.onTouchEvent(event);
                    // Gestures are held back during a pinch, so moving two fingers is not read as
                    // a tap or long press.
                    if (!pinch.isInProgress()) {
                        gestures.onTouchEvent(event);
                    }
                    // Consuming every event keeps the gesture coming to this view from touch-down
                    // on.
                    return true;
                }
            });
        }

        /**
         * build is register under another name and returns nothing.
         */
        public void build() {
            register();
        }
    }

    /** The same builder under the name some screens use. */
    public static class ZoomyBuilder extends Builder {

        public ZoomyBuilder(Activity activity) {
            super(activity);
        }
    }
}
