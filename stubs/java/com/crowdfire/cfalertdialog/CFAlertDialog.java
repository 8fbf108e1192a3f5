// Stand-in for CFAlertDialog (com.crowdfire.cfalertdialog), which no registry here serves: a plain
// Dialog, centred (ALERT) or at the bottom (BOTTOM_SHEET), showing the given header, icon, title,
// message, image and buttons; a button's listener gets the dialog and the button's index.
package com.crowdfire.cfalertdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CFAlertDialog extends Dialog {

    public enum CFAlertStyle {
        ALERT,
        BOTTOM_SHEET
    }

    public enum CFAlertActionStyle {
        DEFAULT,
        NEGATIVE,
        POSITIVE
    }

    public enum CFAlertActionAlignment {
        JUSTIFIED
    }

    private CFAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private static final class Action {
        final String text;
        final int textColor;
        final int backgroundColor;
        final CFAlertActionStyle style;
        final CFAlertActionAlignment alignment;
        final DialogInterface.OnClickListener listener;

        Action(String text, int textColor, int backgroundColor, CFAlertActionStyle style,
               CFAlertActionAlignment alignment, DialogInterface.OnClickListener listener) {
            this.text = text;
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
            this.style = style;
            this.alignment = alignment;
            this.listener = listener;
        }
    }

    public static class Builder {
        private final Context context;
        private CFAlertStyle dialogStyle = CFAlertStyle.ALERT;
        private CharSequence title;
        private CharSequence message;
        private boolean cancelable = true;
        private int textGravity = Gravity.START;
        private int iconRes;
        private int contentImageRes;
        private int headerLayoutRes;
        private final List<Action> actions = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDialogStyle(CFAlertStyle dialogStyle) {
            this.dialogStyle = dialogStyle;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTextGravity(int gravity) {
            this.textGravity = gravity;
            return this;
        }

        public Builder setIcon(int iconDrawableRes) {
            this.iconRes = iconDrawableRes;
            return this;
        }

        public Builder setContentImageDrawable(int drawableRes) {
            this.contentImageRes = drawableRes;
            return this;
        }

        public Builder setHeaderView(int layoutRes) {
            this.headerLayoutRes = layoutRes;
            return this;
        }

        /** textColor / backgroundColor: a colour int, or -1 for the colours of the action style. */
        public Builder addButton(String buttonText, int textColor, int backgroundColor, CFAlertActionStyle style,
                                 CFAlertActionAlignment alignment, DialogInterface.OnClickListener onClickListener) {
            actions.add(new Action(buttonText, textColor, backgroundColor, style, alignment, onClickListener));
            return this;
        }

        public CFAlertDialog show() {
            CFAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private CFAlertDialog create() {
            final CFAlertDialog dialog = new CFAlertDialog(context);
            int pad = dp(20);
            LinearLayout body = new LinearLayout(context);
            body.setOrientation(LinearLayout.VERTICAL);
            body.setPadding(pad, pad, pad, pad);

            if (headerLayoutRes != 0) {
                body.addView(LayoutInflater.from(context).inflate(headerLayoutRes, body, false));
            }
            if (iconRes != 0) {
                body.addView(image(iconRes, dp(48)));
            }
            if (title != null) {
                TextView titleView = text(title, 20);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                body.addView(titleView);
            }
            if (message != null) {
                body.addView(text(message, 16));
            }
            if (contentImageRes != 0) {
                body.addView(image(contentImageRes, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            for (int i = 0; i < actions.size(); i++) {
                body.addView(button(dialog, actions.get(i), i));
            }

            ScrollView root = new ScrollView(context);
            root.addView(body);
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);

            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(dp(8));
            root.setBackground(background);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (dialogStyle == CFAlertStyle.BOTTOM_SHEET) {
                    window.setGravity(Gravity.BOTTOM);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
            return dialog;
        }

        private TextView text(CharSequence value, int sizeSp) {
            TextView view = new TextView(context);
            view.setText(value);
            view.setTextSize(sizeSp);
            view.setTextColor(Color.DKGRAY);
            view.setGravity(textGravity);
            view.setPadding(0, 0, 0, dp(12));
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return view;
        }

        private ImageView image(int drawableRes, int size) {
            ImageView view = new ImageView(context);
            view.setImageResource(drawableRes);
            view.setAdjustViewBounds(true);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = dp(12);
            view.setLayoutParams(params);
            return view;
        }

        private Button button(final CFAlertDialog dialog, final Action action, final int index) {
            Button button = new Button(context);
            button.setText(action.text);
            int textColor;
            int backgroundColor;
            switch (action.style) {
                case POSITIVE:
                    textColor = Color.WHITE;
                    backgroundColor = Color.rgb(0x2E, 0x7D, 0x32);
                    break;
                case NEGATIVE:
                    textColor = Color.rgb(0xC6, 0x28, 0x28);
                    backgroundColor = Color.rgb(0xF2, 0xF2, 0xF2);
                    break;
                default:
                    textColor = Color.rgb(0x21, 0x21, 0x21);
                    backgroundColor = Color.rgb(0xE0, 0xE0, 0xE0);
                    break;
            }
            button.setTextColor(action.textColor != -1 ? action.textColor : textColor);
            button.setBackgroundColor(action.backgroundColor != -1 ? action.backgroundColor : backgroundColor);
            // JUSTIFIED: the button spans the dialog's width
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = dp(8);
            button.setLayoutParams(params);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (action.listener != null) {
                        action.listener.onClick(dialog, index);
                    }
                }
            });
            return button;
        }

        private int dp(int value) {
            return Math.round(value * context.getResources().getDisplayMetrics().density);
        }
    }
}
