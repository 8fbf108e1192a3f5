/*
 * Adds long-press popups on top of the base KeyboardView: a digit preview for the top letter row,
 * a six-symbol picker on the period key and a settings/share bar on the comma key. A long press
 * builds a PopupWindow placed above the key and, for the period and comma keys, records that key
 * as the anchor. onTouchEvent then measures the finger's offset from the anchor to highlight and
 * choose an entry. On ACTION_UP it sends the choice to the keyboard action listener or opens
 * settings, and dismisses the popups. The hosting context must implement both listener interfaces,
 * and a shared-preference flag read at construction picks dark or light layouts and colours.
 */
package sollaro.com.sis.Keyboard.NewKeyboard.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import sollaro.com.sis.AppController;
import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Keyboard.NewKeyboard.Settings.KeyboardSettingsActivity;
import sollaro.com.sis.R;

/**
 * Relies on the base view for the key action listener, long-press handling and touch handling, and
 * calls into each after doing its own popup work.
 */
public class LatinKeyboardView extends KeyboardView {
    /**
     * Set true when the symbol picker opens and false when the action bar's own touch listener
     * fires; being a boxed Boolean, it stays null until one of those runs.
     */
    private Boolean popupActive;
    private boolean memeBarOpened;
    private boolean darkMode;
    private ImageView settingsIcon,shareIcon;
    /**
     * A space means nothing is chosen; onTouchEvent sends this character on ACTION_UP only when it
     * is not a space.
     */
    private char selectedSymbol;
    private  TextView symbolText1, symbolText2, symbolText3, symbolText4, symbolText5, symbolText6;
    private NumberListener numberListener;
    private BackspaceListener backspaceListener;
    /**
     * Left and top of the last period or comma key that was long-pressed, in keyboard coordinates;
     * every drag zone in onTouchEvent is measured from this point.
     */
    private int anchorX=0,anchorY=0;
    /**
     * Set true together with popupActive each time the symbol picker opens.
     */
    private Boolean popupFlag = false;
    /**
     * Holds the character code of the last digit offered by a long press, for example 50 after the
     * key that maps to "2".
     */
    private int lastDigitCode;
    /**
     * Context given to the two-argument constructor, used to create the PopupWindows; the layouts
     * themselves are inflated from the application context.
     */
    private Context appContext;


    /**
     * Receives the character code of the digit, not its value: 49 for '1', 48 for '0'.
     */
    public interface NumberListener {
        void onNumberSelected(int number);
    }
    /**
     * Receives the code of the long-pressed key, which in this view is always -5.
     */
    public interface BackspaceListener {
        void onBackspace(int code);
    }

    /**
     * Precondition: the context must implement both NumberListener and BackspaceListener, or the
     * casts below throw ClassCastException. initState runs first so darkMode is known before any
     * popup is built.
     */
    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState(context);
        numberListener = (NumberListener) context;
        backspaceListener = (BackspaceListener) context;
        appContext = context;

    }

    public LatinKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Shift flags written by initState, setCap and setCapLock.
     */
    private boolean capOn;
    private boolean capLockOn;

    /**
     * darkMode is read once here; a later change to the preference is only picked up by a newly
     * built view.
     */
    private void initState(Context context) {
        capOn = false;
        capLockOn = false;
        darkMode = ISharedPreferenceUtil.getInstance().getBoolean("keyboardDarkMode");
    }

    /**
     * Dispatches on the key's first code and returns true when the long press is handled here. -3
     * and -5 match Keyboard.KEYCODE_CANCEL and Keyboard.KEYCODE_DELETE; the top-row letters show a
     * digit, and period and comma open their popups.
     */
    @Override
    protected boolean onLongPress(final Keyboard.Key key) {
        // A long press on the cancel key is turned into a -100 key event for the action listener.
        if (key.codes[0] == -3) {
            getOnKeyboardActionListener().onKey(-100, null);
            return true;
        } else if (key.codes[0] == -5) {
            backspaceListener.onBackspace(key.codes[0]);
            return false;
        }else if(key.codes[0] == 113) {
            showNumberPopup("1", key);
            lastDigitCode = 49;
            numberListener.onNumberSelected(49);
            return true;
        }else if(key.codes[0] == 119) {
            showNumberPopup("2", key);
            lastDigitCode = 50;
            numberListener.onNumberSelected(50);
            return true;
        }else if(key.codes[0] == 101) {
            showNumberPopup("3", key);
            lastDigitCode = 51;
            numberListener.onNumberSelected(51);
            return true;

        }else if(key.codes[0] == 114) {
            showNumberPopup("4", key);
            lastDigitCode = 52;
            numberListener.onNumberSelected(52);
            return true;

        }else if(key.codes[0] == 116) {
            showNumberPopup("5", key);
            lastDigitCode = 53;
            numberListener.onNumberSelected(53);
            return true;

        }else if(key.codes[0] == 121) {
            showNumberPopup("6", key);
            lastDigitCode = 54;
            numberListener.onNumberSelected(54);
            return true;

        }else if(key.codes[0] == 117) {
            showNumberPopup("7", key);
            lastDigitCode = 55;
            numberListener.onNumberSelected(55);
            return true;

        }else if(key.codes[0] == 105) {
            showNumberPopup("8", key);
            lastDigitCode = 56;
            numberListener.onNumberSelected(56);
            return true;

        }else if(key.codes[0] == 111) {
            showNumberPopup("9", key);
            lastDigitCode = 57;
            numberListener.onNumberSelected(57);
            return true;

        }else if(key.codes[0] == 112) {
            showNumberPopup("0", key);
            lastDigitCode = 48;
            numberListener.onNumberSelected(48);
            return true;

        }else if(key.codes[0] == 46) {
            anchorX = key.x;
            anchorY = key.y;
            showSymbolPopup("0", key);
            return true;
        }else if(key.codes[0] == 44) {
            anchorX = key.x;
            anchorY = key.y;
            showActionPopup("0", key);
            return true;

        }
        else {

            // Any other key falls back to the base view's long-press behaviour.
            return super.onLongPress(key);
        }
    }

    /**
     * Each symbol handler sends the character code of its symbol (45 '-', 63 '?', 47 '/', 43 '+',
     * 59 ';', 33 '!') when its cell is tapped, then closes the picker.
     */
    private void onDashClicked(View view) {
        getOnKeyboardActionListener().onKey(45,null);
        symbolPopup.dismiss();
    }

    private void onQuestionClicked(View view) {
        getOnKeyboardActionListener().onKey(63,null);
        symbolPopup.dismiss();
    }
    private void onSlashClicked(View view) {
        getOnKeyboardActionListener().onKey(47,null);
        symbolPopup.dismiss();
    }
    private void onPlusClicked(View view) {
        getOnKeyboardActionListener().onKey(43,null);
        symbolPopup.dismiss();
    }
    private void onSemicolonClicked(View view) {
        getOnKeyboardActionListener().onKey(59,null);
        symbolPopup.dismiss();
    }
    private void onExclamationClicked(View view) {
        getOnKeyboardActionListener().onKey(33,null);
        symbolPopup.dismiss();
    }
    /**
     * Tapping either icon only closes the bar; the settings screen and the share event come from
     * the lift position in onTouchEvent.
     */
    private void onSettingsIconClicked(View view) {
        actionPopup.dismiss();
    }
    private void onShareIconClicked(View view) {


        actionPopup.dismiss();

    }


    /**
     * Builds the six-symbol picker and places it so its right edge lines up with the right edge of
     * the period key. This resets selectedSymbol, so a lift with no drag sends nothing.
     */
    private void showSymbolPopup(String text, Keyboard.Key key) {
        popupFlag = popupActive= true;
        selectedSymbol = ' ';
        memeBarOpened = ISharedPreferenceUtil.getInstance().getBoolean("isMemeBarOpened");
            // A fresh window replaces the field on every call; onTouchEvent reads this field to
            // decide whether picker zones apply.
            symbolPopup = new PopupWindow(appContext);
        String textColor;
        View symbolPopupLayout;
        // Dark mode uses the dark layout with white text, and light mode uses the light layout
        // with black text.
        if (darkMode) {
            symbolPopupLayout = LayoutInflater.from(AppController.getInstance().getApplicationContext()).inflate(R.layout.keyboard_symbol_selection_dark, null);
            textColor="#ffffff";
        } else {
            symbolPopupLayout = LayoutInflater.from(AppController.getInstance().getApplicationContext()).inflate(R.layout.keyboard_symbol_selection_light, null);
            textColor="#000000";
        }
        symbolPopup.setContentView(symbolPopupLayout);
        symbolText1 = symbolPopupLayout.findViewById(R.id.sym1);
        symbolText1.setTextColor(Color.parseColor(textColor));
        symbolText2 = symbolPopupLayout.findViewById(R.id.sym2);
        symbolText2.setTextColor(Color.parseColor(textColor));
        symbolText3 = symbolPopupLayout.findViewById(R.id.sym3);
        symbolText3.setTextColor(Color.parseColor(textColor));
        symbolText4 = symbolPopupLayout.findViewById(R.id.sym4);
        symbolText4.setTextColor(Color.parseColor(textColor));
        symbolText5 = symbolPopupLayout.findViewById(R.id.sym5);
        symbolText5.setTextColor(Color.parseColor(textColor));
        symbolText6 = symbolPopupLayout.findViewById(R.id.sym6);
        symbolText6.setTextColor(Color.parseColor(textColor));
        // Symbol cells in order: sym1 '-', sym2 '?', sym3 '/', sym4 '+', sym5 ';', sym6 '!'. The
        // drag zones in onTouchEvent highlight the same cells.
        symbolText1.setOnClickListener(this::onDashClicked);
        symbolText2.setOnClickListener(this::onQuestionClicked);
        symbolText3.setOnClickListener(this::onSlashClicked);
        symbolText4.setOnClickListener(this::onPlusClicked);
        symbolText5.setOnClickListener(this::onSemicolonClicked);
        symbolText6.setOnClickListener(this::onExclamationClicked);

        // A non-null background together with outside-touchable lets a touch outside the popup
        // dismiss it.
        symbolPopup.setBackgroundDrawable(new BitmapDrawable());
        symbolPopup.setOutsideTouchable(true);
        // Not focusable, so the popup does not take input focus away from the keyboard while the
        // finger keeps dragging.
        symbolPopup.setFocusable(false);
        final PopupWindow popup = symbolPopup;



        // Measure the size of the popup based on its content
        symbolPopupLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Width is at least the key width plus the layout's horizontal padding. Example: measured
        // 300, key width 100, padding 10+10 gives max(300, 120) = 300.
        int popupWidth = Math.max(symbolPopupLayout.getMeasuredWidth(),
                key.width + symbolPopupLayout.getPaddingLeft() + symbolPopupLayout.getPaddingRight());
        int popupHeight = symbolPopupLayout.getMeasuredHeight();
        // Only applies when the inflated root carries layout params; the window size itself is set
        // through setWidth/setHeight or update below.
        ViewGroup.LayoutParams lp = symbolPopupLayout.getLayoutParams();
        if (lp != null) {
            lp.width = popupWidth;
            lp.height = popupHeight;
        }

        // Compute top-left anchor point (before moving the popup above the touch point)
        int popupPreviewY = (int) getResources().getDimension(R.dimen.keyboardPopupPreviewOffset);
        // Right-aligns the popup with the key. Example: key.x 800, key.width 100, measured width
        // 600 gives x = 300, so the popup spans 300..900 and the key spans 800..900.
        int mPopupPreviewX = key.x - symbolPopupLayout.getMeasuredWidth() + key.width;
        // The popup's bottom sits on the key's top edge, shifted down by the preview-offset
        // dimension.
        int mPopupPreviewY = key.y - popupHeight + popupPreviewY;

        // Adjust the position if the popup goes out of bounds
        int[] windowLocation = new int[2];
        // Converts the view-relative position into window coordinates, which showAtLocation
        // expects.
        getLocationInWindow(windowLocation);
        int x = mPopupPreviewX + windowLocation[0];
        int y = mPopupPreviewY + windowLocation[1];
        // The array is overwritten with the view's screen position, which is used only for the
        // top-of-screen check below.
        getLocationOnScreen(windowLocation);
        // If the popup would start above the screen top, it is pushed 2.5 key widths toward the
        // middle and dropped by its own height. Example: key width 100 on the left half gives x +=
        // 250.
        if (windowLocation[1] + y < 0) {
            if (key.x + key.width <= getWidth() / 2) {
                x += (int) (key.width  * 2.5);
            } else {
                x -= (int) (key.width * 2.5);
            }
            y += popupHeight;
        }


        // A window that is already showing is moved and resized in place; otherwise the size is
        // set first and the window is shown at x, y.
        if (popup.isShowing()) {
            popup.update(x, y, popupWidth, popupHeight);
        } else {
            popup.setWidth(popupWidth);
            popup.setHeight(popupHeight);
            popup.showAtLocation(this, Gravity.NO_GRAVITY, x, y);

        }
    }

    /**
     * Builds the settings/share bar centred over the comma key. It uses the same sizing and
     * top-edge fallback as the symbol picker, but has no dark-mode variant.
     */
    private void showActionPopup(String text, Keyboard.Key key) {
            actionPopup = new PopupWindow(appContext);
        View actionPopupLayout;
        actionPopupLayout = LayoutInflater.from(AppController.getInstance().getApplicationContext()).inflate(R.layout.keyboard_action_popup_layout, null);
        actionPopup.setContentView(actionPopupLayout);
        actionPopup.setBackgroundDrawable(new BitmapDrawable());
        actionPopup.setOutsideTouchable(true);
        actionPopup.setFocusable(false);
        final PopupWindow popup = actionPopup;



        // Measure the size of the popup based on its content
        actionPopupLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = Math.max(actionPopupLayout.getMeasuredWidth(),
                key.width + actionPopupLayout.getPaddingLeft() + actionPopupLayout.getPaddingRight());
        int popupHeight = actionPopupLayout.getMeasuredHeight();
        ViewGroup.LayoutParams lp = actionPopupLayout.getLayoutParams();
        if (lp != null) {
            lp.width = popupWidth;
            lp.height = popupHeight;
        }

        // Compute top-left anchor point (before moving the popup above the touch point)
        int popupPreviewY = (int) getResources().getDimension(R.dimen.keyboardPopupPreviewOffset);
        // Centres the bar on the key. Example: key.x 200, key.width 100, measured width 400 gives
        // 250 - 200 = 50.
        int mPopupPreviewX = key.x + key.width/2 - actionPopupLayout.getMeasuredWidth()/2;
        int mPopupPreviewY = key.y - popupHeight + popupPreviewY;

        // Adjust the position if the popup goes out of bounds
        int[] windowLocation = new int[2];
        getLocationInWindow(windowLocation);
        int x = mPopupPreviewX + windowLocation[0];
        int y = mPopupPreviewY + windowLocation[1];
        getLocationOnScreen(windowLocation);
        if (windowLocation[1] + y < 0) {
            if (key.x + key.width <= getWidth() / 2) {
                x += (int) (key.width  * 2.5);
            } else {
                x -= (int) (key.width * 2.5);
            }
            y += popupHeight;
        }

        if (popup.isShowing()) {
            popup.update(x, y, popupWidth, popupHeight);
        } else {
            popup.setWidth(popupWidth);
            popup.setHeight(popupHeight);
            popup.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
        }

        // The icons are looked up here; onTouchEvent dereferences them whenever actionPopup is
        // non-null, which only happens after this method has assigned them.
        actionPopupLayout.setVisibility(View.VISIBLE);
            settingsIcon = actionPopupLayout.findViewById(R.id.settingsIcon);
            shareIcon = actionPopupLayout.findViewById(R.id.shareIcon);

            settingsIcon.setOnClickListener(this::onSettingsIconClicked);
            shareIcon.setOnClickListener(this::onShareIconClicked);

            // Any touch that lands on the bar itself clears popupActive and closes it; returning
            // true keeps that touch from reaching the bar's children.
            actionPopupLayout.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(final View v, MotionEvent event) {
                        popupActive = false;
                        actionPopup.dismiss();

                    return true;
                }
            });

    }

    /**
     * Shows the digit for a top-row long press in a preview bubble over the key. Each call builds
     * a new window, and ACTION_UP dismisses it.
     */
    private void showNumberPopup(String text, Keyboard.Key key) {
        memeBarOpened = ISharedPreferenceUtil.getInstance().getBoolean("isMemeBarOpened");
            numberPopup = new PopupWindow(appContext);
        View numberPopupView;
        if (darkMode) {
            numberPopupView = LayoutInflater.from(AppController.getInstance().getApplicationContext()).inflate(R.layout.keyboard_key_preview_popup_dark_text, null);
        } else {
            numberPopupView = LayoutInflater.from(AppController.getInstance().getApplicationContext()).inflate(R.layout.keyboard_key_preview_popup_light_text, null);
        }
        numberPopup.setContentView(numberPopupView);
        numberPopup.setBackgroundDrawable(new BitmapDrawable());
        numberPopup.setOutsideTouchable(true);
        numberPopup.setFocusable(false);
        final PopupWindow popup = numberPopup;


        // Show the given text in the preview
        TextView textView = (TextView) numberPopupView;
        textView.setText(text);
        textView.setTypeface(Typeface.DEFAULT);

        // Measure the size of the popup based on its content
        numberPopupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = Math.max(numberPopupView.getMeasuredWidth(),
                key.width + numberPopupView.getPaddingLeft() + numberPopupView.getPaddingRight());
        // The height comes from a fixed dimension instead of the measured height, so every digit
        // preview has the same height.
        int popupHeight = (int) getResources().getDimension(R.dimen.popupHeight);
        ViewGroup.LayoutParams lp = numberPopupView.getLayoutParams();
        if (lp != null) {
            lp.width = popupWidth;
            lp.height = popupHeight;
        }

        // Compute top-left anchor point (before moving the popup above the touch point)
        int popupPreviewY = (int) getResources().getDimension(R.dimen.keyboardPopupPreviewOffset);
        // Shifts left by the preview's own left padding and right by this view's left padding, so
        // the content starts at the key's left edge.
        int mPopupPreviewX = key.x - numberPopupView.getPaddingLeft() + getPaddingLeft();
        int mPopupPreviewY = key.y - popupHeight + popupPreviewY;

        // Adjust the position if the popup goes out of bounds
        int[] windowLocation = new int[2];
        getLocationInWindow(windowLocation);
        int x = mPopupPreviewX + windowLocation[0];
        int y = mPopupPreviewY + windowLocation[1];
        getLocationOnScreen(windowLocation);
        if (windowLocation[1] + y < 0) {
            if (key.x + key.width <= getWidth() / 2) {
                x += (int) (key.width  * 2.5);
            } else {
                x -= (int) (key.width * 2.5);
            }
            y += popupHeight;
        }


        // Placement follows the same rule as the other popups: a showing window is updated in
        // place, otherwise it is sized and then shown.
        if (popup.isShowing()) {
            popup.update(x, y, popupWidth, popupHeight);
        } else {
            popup.setWidth(popupWidth);
            popup.setHeight(popupHeight);
            popup.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
        }

    }

    /**
     * Runs popup selection for each touch event before handing the event to the base view.
     * Highlight and choice are recomputed from the current finger position each time, and
     * ACTION_UP acts on the popups still open.
     */
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Recomputed from scratch for each event, so on ACTION_UP the action taken depends only on
        // where the finger lifts.
        String settingsSelection = "";
            // Zones for the action bar, measured in pixels from anchorX.
            if (actionPopup != null) {//settings bar

            // Example with anchorX 500: x = 450 picks settings, and x = 600 picks share. At x =
            // 540 no branch matches, so highlights stay as they were and nothing is picked; x =
            // 900 or x = 300 clears both highlights.
            if (me.getX() < anchorX && me.getX() > anchorX - 80) {
                settingsIcon.setBackgroundResource(R.drawable.action_popup_icon_tap);
                shareIcon.setBackgroundResource(R.drawable.action_popup_icon_bg);
                settingsSelection = "settings";

            } else if (me.getX() > anchorX && me.getX() > anchorX + 300) {
                shareIcon.setBackgroundResource(R.drawable.action_popup_icon_bg);
                settingsIcon.setBackgroundResource(R.drawable.action_popup_icon_bg);

            } else if (me.getX() < anchorX && me.getX() > anchorX - 300) {
                shareIcon.setBackgroundResource(R.drawable.action_popup_icon_bg);
                settingsIcon.setBackgroundResource(R.drawable.action_popup_icon_bg);

            } else if (me.getX() > anchorX && me.getX() > anchorX + 80) {
                settingsIcon.setBackgroundResource(R.drawable.action_popup_icon_bg);
                shareIcon.setBackgroundResource(R.drawable.action_popup_icon_tap);
                settingsSelection = "shareIntent";

            }
            // Dragging more than 300 px above the anchor cancels any choice. Example: anchorY 600
            // and y 250 clears the selection even inside the settings band.
            if (me.getY() < anchorY - 300) {
                shareIcon.setBackgroundResource(R.drawable.action_popup_icon_bg);
                settingsIcon.setBackgroundResource(R.drawable.action_popup_icon_bg);
                settingsSelection = "";

            }



            }

            // The picker zones are checked only while symbolPopup is non-null, so after a cancel
            // below, the rest of the drag is ignored here.
            if (symbolPopup != null){
                if (darkMode) {
                    // Lower symbol row in dark mode: 0..100 px left of the anchor is ';' (sym5),
                    // 100..200 px left is '+' (sym4), and 0..100 px right is '!' (sym6).
                    // selectedSymbol keeps its last value when the finger is outside every zone.
                    if (me.getX() < anchorX && me.getX() > anchorX - 100) {
                        symbolText1.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                        symbolText2.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                        symbolText3.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                        symbolText4.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                        symbolText5.setBackgroundColor(getContext().getResources().getColor(R.color.keySelectDark));
                        symbolText6.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                        selectedSymbol = ';';


                    } else if (me.getX() < anchorX - 100 && me.getX() > anchorX - 200) {
                        symbolText1.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                        symbolText2.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                        symbolText3.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                        symbolText4.setBackgroundColor(getContext().getResources().getColor(R.color.keySelectDark));
                        symbolText5.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                        symbolText6.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                        selectedSymbol = '+';


                    } else if (me.getX() > anchorX && me.getX() < anchorX + 100) {
                        symbolText1.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                        symbolText2.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                        symbolText3.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                        symbolText4.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                        symbolText5.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                        symbolText6.setBackgroundColor(getContext().getResources().getColor(R.color.keySelectDark));
                        selectedSymbol = '!';


                    }
                    // More than 100 px above the anchor the upper row wins, overriding the
                    // lower-row choice: '?' (sym2), '-' (sym1) and '/' (sym3) over the same
                    // horizontal bands.
                    if (me.getY() < anchorY - 100) {
                        if (me.getX() < anchorX && me.getX() > anchorX - 100) {
                            symbolText1.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                            symbolText2.setBackgroundColor(getContext().getResources().getColor(R.color.keySelectDark));
                            symbolText3.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                            symbolText4.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                            symbolText5.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                            symbolText6.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                            selectedSymbol = '?';


                        } else if (me.getX() < anchorX - 100 && me.getX() > anchorX - 200) {
                            symbolText1.setBackgroundColor(getContext().getResources().getColor(R.color.keySelectDark));
                            symbolText2.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                            symbolText3.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                            symbolText4.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                            symbolText5.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                            symbolText6.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                            selectedSymbol = '-';


                        } else if (me.getX() > anchorX && me.getX() < anchorX + 100) {
                            symbolText1.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                            symbolText2.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                            symbolText3.setBackgroundColor(getContext().getResources().getColor(R.color.keySelectDark));
                            symbolText4.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                            symbolText5.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                            symbolText6.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectDark));
                            selectedSymbol = '/';


                        }
                    }

                    // Dragging more than 400 px up or left of the anchor clears the choice and
                    // closes the picker. Example: anchorY 600 and y 150 closes it, so the later
                    // ACTION_UP sends nothing.
                    if (me.getY() < anchorY - 400) {

                        selectedSymbol = ' ';
                            if (symbolPopup != null) {
                                symbolPopup.dismiss();
                                symbolPopup = null;
                            }

                    }
                    if (me.getX() < anchorX - 400) {

                        selectedSymbol = ' ';
                            if (symbolPopup != null) {
                                symbolPopup.dismiss();
                                symbolPopup = null;
                            }

                    }
                } else {
                    // Light mode uses the same zones: the lower-right band sets '!' and the
                    // upper-left band sets '?', as in the dark branch.
                    if (me.getX() < anchorX && me.getX() > anchorX - 100) {
                        symbolText1.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                        symbolText2.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                        symbolText3.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                        symbolText4.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                        symbolText5.setBackgroundColor(getContext().getResources().getColor(R.color.keySelectLight));
                        symbolText6.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                        selectedSymbol = ';';



                    } else if (me.getX() < anchorX - 100 && me.getX() > anchorX - 200) {
                        symbolText1.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                        symbolText2.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                        symbolText3.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                        symbolText4.setBackgroundColor(getContext().getResources().getColor(R.color.keySelectLight));
                        symbolText5.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                        symbolText6.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                        selectedSymbol = '+';


                    } else if (me.getX() > anchorX && me.getX() < anchorX + 100) {
                        symbolText1.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                        symbolText2.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                        symbolText3.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                        symbolText4.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                        symbolText5.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                        symbolText6.setBackgroundColor(getContext().getResources().getColor(R.color.keySelectLight));
                        selectedSymbol = '!';

                        symbolText1.setOnClickListener(v -> {

                        });

                    }
                    if (me.getY() < anchorY - 100) {
                        if (me.getX() < anchorX && me.getX() > anchorX - 100) {
                            symbolText1.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                            symbolText2.setBackgroundColor(getContext().getResources().getColor(R.color.keySelectLight));
                            symbolText3.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                            symbolText4.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                            symbolText5.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                            symbolText6.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                            selectedSymbol = '?';


                        } else if (me.getX() < anchorX - 100 && me.getX() > anchorX - 200) {
                            symbolText1.setBackgroundColor(getContext().getResources().getColor(R.color.keySelectLight));
                            symbolText2.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                            symbolText3.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                            symbolText4.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                            symbolText5.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                            symbolText6.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                            selectedSymbol = '-';


                        } else if (me.getX() > anchorX && me.getX() < anchorX + 100) {
                            symbolText1.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                            symbolText2.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                            symbolText3.setBackgroundColor(getContext().getResources().getColor(R.color.keySelectLight));
                            symbolText4.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                            symbolText5.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                            symbolText6.setBackgroundColor(getContext().getResources().getColor(R.color.symSelectLight));
                            selectedSymbol = '/';


                        }
                    }

                    // Same 400 px cut-offs as the dark branch; nulling the field also stops
                    // further zone checks for this drag.
                    if (me.getY() < anchorY - 400) {

                        selectedSymbol = ' ';
                        if (symbolPopup != null) {
                            symbolPopup.dismiss();
                            symbolPopup = null;
                        }

                    }
                    if (me.getX() < anchorX - 400) {

                        selectedSymbol = ' ';
                        if (symbolPopup != null) {
                            symbolPopup.dismiss();
                            symbolPopup = null;
                        }

                    }
                }

            }
        // On lift, each open popup is resolved. Action and symbol popups are dismissed and nulled,
        // so the next gesture starts without them.
        if (me.getAction() == MotionEvent.ACTION_UP){
            if(actionPopup !=null) {
                // A share choice logs an event and sends key code 0 to the action listener.
                if (settingsSelection.equals("shareIntent")) {
                    AttributionService.logEvent("KeyboardShared",null);
                    getOnKeyboardActionListener().onKey(0, null);
                }else if(settingsSelection.equals("settings")){
                    AttributionService.logEvent("KeyboardSettings",null);
                    // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a context that is
                    // not an Activity.
                    Intent intent = new Intent(getContext(),KeyboardSettingsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
                actionPopup.dismiss();
                actionPopup = null;
            }
            // The char is widened to its code, so '?' is sent as 63; a space means nothing was
            // chosen and no key is sent.
            if(symbolPopup !=null) {
                if (selectedSymbol != ' ') {
                    getOnKeyboardActionListener().onKey(selectedSymbol, null);
                }
                symbolPopup.dismiss();
                symbolPopup = null;
            }
            // Only dismissed, not nulled; the next digit long press builds a new window anyway.
            if(numberPopup !=null) {
                numberPopup.dismiss();
            }

        }


        // Always delegates, so the base view still sees every event, including the ones that chose
        // a popup entry.
        return super.onTouchEvent(me);
    }

    /**
     * Created by the show methods and read, dismissed and, for the action and symbol popups,
     * nulled in onTouchEvent; null means that popup is not open.
     */
    private PopupWindow actionPopup,numberPopup,symbolPopup;

    /**
     * Stores the shift state given by the caller; initState sets it to false at construction.
     */
    public void setCap(boolean cap) {
        capOn = cap;
    }

    /**
     * Stores the caps-lock state given by the caller; initState sets it to false at construction.
     */
    public void setCapLock(boolean capLock) {
        capLockOn = capLock;
    }
}
