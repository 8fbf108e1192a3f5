/*
 * Stand-in for Zoomy (com.ablanco.zoomy.Zoomy), which no registry here serves: pinch-to-zoom
 * on a view, which springs back to its size when the fingers lift, plus tap, double-tap and
 * long-press callbacks on the same view. The view is scaled where it stands (the real library
 * draws a copy over the whole window).
 */
package com.ablanco.zoomy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class Zoomy {

    public static class Builder {
        private final Activity activity;
        private View target;
        private TapListener tapListener;
        private LongPressListener longPressListener;
        private DoubleTapListener doubleTapListener;
        private ZoomListener zoomListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder target(View target) {
            this.target = target;
            return this;
        }

        public Builder tapListener(TapListener listener) {
            this.tapListener = listener;
            return this;
        }

        public Builder longPressListener(LongPressListener listener) {
            this.longPressListener = listener;
            return this;
        }

        public Builder doubleTapListener(DoubleTapListener listener) {
            this.doubleTapListener = listener;
            return this;
        }

        public Builder zoomListener(ZoomListener listener) {
            this.zoomListener = listener;
            return this;
        }

        /** Starts listening to the target's touches. */
        @SuppressLint("ClickableViewAccessibility")
        public void register() {
            if (target == null) throw new IllegalStateException("Target view must not be null");
            final View view = target;
            final GestureDetector gestures = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (tapListener != null) tapListener.onTap(view);
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (doubleTapListener != null) doubleTapListener.onDoubleTap(view);
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (longPressListener != null) longPressListener.onLongPress(view);
                }
            });
            final boolean[] zooming = {false};
            final ScaleGestureDetector scale = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    zooming[0] = true;
                    view.setPivotX(detector.getFocusX());
                    view.setPivotY(detector.getFocusY());
                    if (view.getParent() != null) view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (zoomListener != null) zoomListener.onViewStartedZooming(view);
                    return true;
                }

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float s = Math.max(1f, Math.min(5f, view.getScaleX() * detector.getScaleFactor()));
                    view.setScaleX(s);
                    view.setScaleY(s);
                    return true;
                }
            });
            view.setOnTouchListener((v, event) -> {
                scale.onTouchEvent(event);
                if (!zooming[0]) gestures.onTouchEvent(event);
                int action = event.getActionMasked();
                if (zooming[0] && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                    zooming[0] = false;
                    view.animate().scaleX(1f).scaleY(1f).setDuration(200).withEndAction(() -> {
                        if (zoomListener != null) zoomListener.onViewEndedZooming(view);
                    }).start();
                }
                return true;
            });
        }
    }
}
