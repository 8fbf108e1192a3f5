// Stand-in for Alerter (com.tapadoo.android:alerter), which no registry here serves: a coloured banner
// with icon, title and text laid over the top of the activity. It hides after its duration, or when
// swiped sideways if swipe-to-dismiss is on; a new alert replaces the one on screen.
package com.tapadoo.alerter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Alerter {

    private static final String TAG = "com.tapadoo.alerter.Alerter";
    private static final long DEFAULT_DURATION = 3000L;

    private final Activity activity;
    private final LinearLayout alert;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView textView;
    private long duration = DEFAULT_DURATION;
    private boolean swipeToDismiss;
    private OnHideAlertListener onHideListener;
    private View.OnClickListener onClickListener;
    private boolean hidden;

    private Alerter(Activity activity) {
        this.activity = activity;
        int pad = dp(16);
        alert = new LinearLayout(activity);
        alert.setTag(TAG);
        alert.setOrientation(LinearLayout.HORIZONTAL);
        alert.setGravity(Gravity.CENTER_VERTICAL);
        alert.setPadding(pad, dp(32), pad, pad);
        alert.setBackgroundColor(Color.rgb(0x30, 0x3F, 0x9F));
        iconView = new ImageView(activity);
        iconView.setVisibility(View.GONE);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(36), dp(36));
        iconParams.rightMargin = pad;
        alert.addView(iconView, iconParams);
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(activity);
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSize(16);
        textView = new TextView(activity);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        texts.addView(titleView);
        texts.addView(textView);
        alert.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public Alerter setText(CharSequence text) {
        textView.setText(text);
        return this;
    }

    public Alerter setBackgroundColorInt(int color) {
        alert.setBackgroundColor(color);
        return this;
    }

    public Alerter setIcon(int iconRes) {
        iconView.setImageResource(iconRes);
        iconView.setVisibility(View.VISIBLE);
        return this;
    }

    public Alerter enableSwipeToDismiss() {
        swipeToDismiss = true;
        return this;
    }

    public Alerter setDuration(long milliseconds) {
        duration = milliseconds;
        return this;
    }

    public Alerter setOnHideListener(OnHideAlertListener listener) {
        onHideListener = listener;
        return this;
    }

    public Alerter setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
        return this;
    }

    @SuppressLint("ClickableViewAccessibility")
    public Alerter show() {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View previous = decor.findViewWithTag(TAG);
        if (previous != null) {
            decor.removeView(previous);
        }
        alert.setOnTouchListener(new View.OnTouchListener() {
            private float downX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (swipeToDismiss && Math.abs(event.getRawX() - downX) > v.getWidth() / 3f) {
                        hide();
                    } else if (onClickListener != null) {
                        // A tap only runs the click listener here; in Alerter a tap also hides the
                        // banner unless dismissing has been turned off.
                        onClickListener.onClick(v);
                    }
                }
                return true;
            }
        });
        // The banner appears, and later vanishes, at once here; Alerter slides it in from the top
        // and animates it out.
        decor.addView(alert, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        alert.postDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, duration);
        return this;
    }

    private void hide() {
        if (hidden || alert.getParent() == null) {
            return;
        }
        hidden = true;
        ((ViewGroup) alert.getParent()).removeView(alert);
        if (onHideListener != null) {
            onHideListener.onHide();
        }
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }
}
