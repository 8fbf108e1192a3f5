// Stand-in for LovelyDialog's shared dialog base (com.yarolegovich:lovely-dialog), which no registry
// here serves: a Dialog with a coloured top bar holding the icon, then the title, the message, the
// content of the subclass and a row of buttons. A button click runs its listener, then dismisses.
package com.yarolegovich.lovelydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class AbsLovelyDialog<T extends AbsLovelyDialog<T>> {

    protected final Context context;
    protected final Dialog dialog;
    private final FrameLayout topBar;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView messageView;
    protected final LinearLayout content;
    protected final LinearLayout buttons;

    protected AbsLovelyDialog(Context context) {
        this(context, 0);
    }

    protected AbsLovelyDialog(Context context, int theme) {
        this.context = context;
        dialog = theme != 0 ? new Dialog(context, theme) : new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        topBar = new FrameLayout(context);
        topBar.setBackgroundColor(Color.DKGRAY);
        topBar.setPadding(0, dp(16), 0, dp(16));
        iconView = new ImageView(context);
        iconView.setVisibility(View.GONE);
        topBar.addView(iconView, new FrameLayout.LayoutParams(dp(48), dp(48), Gravity.CENTER));
        root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(dp(20), dp(16), dp(20), dp(8));
        titleView = text(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        messageView = text(15);
        content.addView(titleView);
        content.addView(messageView);
        root.addView(content);

        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(dp(12), 0, dp(12), dp(8));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T setTopColorRes(int colorRes) {
        topBar.setBackgroundColor(context.getResources().getColor(colorRes, context.getTheme()));
        return self();
    }

    public T setIcon(int iconRes) {
        iconView.setImageResource(iconRes);
        iconView.setVisibility(View.VISIBLE);
        return self();
    }

    public T setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return self();
    }

    public T setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        return self();
    }

    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return self();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    /**
     * A button in the bottom row (a negative one goes first): runs the listener (may be null), then
     * closes the dialog.
     */
    protected Button addButton(String text, final View.OnClickListener listener, boolean negative) {
        Button button = new Button(context);
        button.setText(text);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        buttons.addView(button, negative ? 0 : buttons.getChildCount());
        return button;
    }

    private TextView text(int sizeSp) {
        TextView view = new TextView(context);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.DKGRAY);
        view.setPadding(0, 0, 0, dp(8));
        view.setVisibility(View.GONE);
        return view;
    }

    protected int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
