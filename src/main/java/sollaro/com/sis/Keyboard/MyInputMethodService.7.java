package sollaro.com.sis.Keyboard;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.aghajari.emojiview.search.AXEmojiSearchView;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONObject;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Keyboard.NewKeyboard.database.WordCandidate;
import sollaro.com.sis.Keyboard.NewKeyboard.dictionary.DictionaryEntry;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.AudioAndHapticFeedbackManager;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardView;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.LatinKeyboardView;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardHelper;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardLayout;
import sollaro.com.sis.Keyboard.adapter2.MemeFeedAdapter;
import sollaro.com.sis.Keyboard.adapter2.FeedAdapter;
import sollaro.com.sis.Keyboard.adapter2.FaceSwapAdapter;
import sollaro.com.sis.Keyboard.adapter2.TextFeedAdapter;
import sollaro.com.sis.Keyboard.memes.adapters.MemeAdapter;
import sollaro.com.sis.Keyboard.memes.adapters.MemeGridAdapter;
import sollaro.com.sis.MemeKernel;

public class MyInputMethodService extends InputMethodService implements KeyboardView.KeyboardActionListener , FeedAdapter.FeedActionListener , MemeFeedAdapter.ImageSavedListener ,  MemeFeedAdapter.MemeSelectionListener , LatinKeyboardView.BackspaceListener , LatinKeyboardView.NumberListener, MemeAdapter.OnMemeSavedListener, MemeAdapter.OnMemeSelectListener, FaceSwapAdapter.SelfieSavedListener,TextFeedAdapter.TextClickListener,MemeGridAdapter.OnMemeSavedListener, MemeGridAdapter.OnMemeChosenListener  {

    private static final Handler mainHandler = new Handler();
    private long lastKeyTime;
    private View candidatesView;
    private long holdStartTime;
    private long lastKeyTime2;
    private ImageView copypastaButton;
    private ImageButton auxButton;
    private int keyboardMode;
    private String selectedCategory;
    private StaggeredGridLayoutManager gridLayoutManager,extraLayoutManager,copypastaGridLayoutManager,gifLayoutManager,emojiGridLayout;
    private ArrayList<FeedItem> categoryItems;
    private ImageButton emojiButton;
    private ArrayList<FeedItem> feedItems;
    private ArrayList<FeedItem> extraItems;
    private MemeFeedAdapter memeFeedAdapter;
    private DictionaryEntry emojiDictionary;
    private TextView clipTitle;
    private TextView clipSearchText;
    private RelativeLayout clipLayout;
    private TextView clipSubtitle;
    private TextView bottomLabel;
    private View clipBody;
    private View clipHeader;
    private boolean isLoading;
    private ImageButton memeBarButton;
    private String userName;
    private LinearLayout bottomBar;
    private ImageButton sendButton;
    private EditText composeEditText;
    private ImageButton categoryButton;
    private KeyboardHelper keyboardHelper;
    public String lastCommittedText ;
    private SimpleTooltip clipTooltip;
    private SimpleTooltip emojiTooltip;
    private SimpleTooltip keyTooltip;
    private SimpleTooltip clipboardTooltip;
    private boolean afterPeriod;
    AXEmojiSearchView emojiSearchView;
    private SimpleTooltip fifthTooltip;
    private boolean autoCapitalize2;
    private boolean isDarkTheme;
    View overlayView;
    private LatinKeyboardView keyboardView;
    View panelView;
    private LatinKeyboardView altKeyboardView;
    private boolean clipVisible;
    private RecyclerView categoryList;
    private RecyclerView memeRecyclerView;
    private boolean hasUpdatedKeys;
    private View emojiLayout;

    private final BroadcastReceiver ringerModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                AudioAndHapticFeedbackManager.getInstance().onRingerModeChanged();
            }
        }
    };
    boolean autoCapitalize = true;
    boolean capsOnSecondary = true;
    boolean isSearchOpen = false;
    boolean backspaceMode = false;
    private String currentPageKey = "0";
    private String lastCategory = "null";
    private String currentVisibleItem = "null";
    private String searchMode = "off";
    private String inputMode = "0";
    private boolean capitalizeNext = false;
    private boolean isBarLocked = false;
    private boolean isLongPress;
    private boolean isBottomRepeating;
    private boolean endsWithSentence;
    private boolean endsWithPeriod;
    private boolean isTooltipBlocked;
    private boolean shiftTappedOnce;
    private boolean extractedTextDisabled;
    private ArrayList<WordCandidate> allClips;
    private boolean isAllTooltipsShown;
    Runnable commitRunnable;

    /**
     * Starts a one-shot 1 s timer and reports meme usage only if, when it fires, the category that
     * was last chosen is still the visible one and has not already been reported. Each call makes
     * a new timer and earlier ones are not cancelled, so rapid calls can each fire.
     */
    private void startTextStabilityTimer() {
         CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {

                // Both checks are needed: the first drops categories the user only scrolled past
                // within the second, and the second stops repeat uploads for the same page.
                if (lastCategory.equals(currentVisibleItem) && !lastCategory.equals(currentPageKey)) {


                    // The page key is set before uploading, so a later timer for the same category
                    // sees it as already reported.
                    currentPageKey = lastCategory; // Update the page key
                    uploadMemeUsage(lastCategory);


                }

            }
        };
         countDownTimer.start();
    }


    /**
     * Only runs when autoCapitalize2 is set. afterPeriod takes the inverse of the stored
     * "isAutoCapitalizationForUri" flag.
     */
    private void refreshAutoCapitalization() {
        if(autoCapitalize2) {
            afterPeriod = !ISharedPreferenceUtil.getInstance().getBoolean("isAutoCapitalizationForUri");
        }
    }

    /**
     * Arms capitalization after a '.' key only when autoCapitalize2 is on. Any other key clears
     * it, so only a period typed directly before the next key counts.
     */
    private void updateCapsAfterKey(int primaryCode) {
        // 46 is the '.' key
        if (primaryCode == 46) {
                afterPeriod =autoCapitalize2;
        }else{
         afterPeriod = false;
        }
    }



    /**
     * Sends a full down and up pair so the target field sees a complete key press. Both go to the
     * host app's current input connection.
     */
    private void sendKeyPress(int keyCode) {
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));

    }

    /**
     * keyboardMode is 0 for the dark theme and 1 for the light theme.
     */
    private void updateKeyboardMode() {
        if (isDarkTheme) {
            keyboardMode = 0;
        } else {
            keyboardMode = 1;
        }
    }


    /**
     * Sends the key to the keyboard's own compose field rather than to the host app. A fresh
     * connection with a blank EditorInfo is made on each call.
     */
    private void sendKeyPressViaEditor(int keyCode) {

        // Send key to EditText
        InputConnection ic = composeEditText.onCreateInputConnection(new EditorInfo());
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }



    /**
     * Shows at most one of two first-run tooltips: copy-pasta first, then the back-to-typing one.
     * A tooltip's flag is saved only when it is dismissed, so closing the keyboard while it shows
     * brings it back next time.
     */
    private void showPastaTooltip(){
        // Blocked or finished tooltips skip the preference reads entirely.
        if (isTooltipBlocked || isAllTooltipsShown) {
            return;
        }
        boolean isCopyPastaTooltipShown = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isCopyPastaTooltipShown", false);
        boolean isBackToTypingKeyTooltipShown = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isBackToTypingKeyTooltipShown", false);

        int stateFlag = 0;
        if (!isCopyPastaTooltipShown) {
            stateFlag = 0; // State 1: Show Copy Pasta Tooltip
        } else if (!isBackToTypingKeyTooltipShown) {
            stateFlag = 1; // State 2: Show Back To Typing Tooltip
        } else {
            stateFlag = -1; // Final state: No more tooltips
        }

        if (stateFlag == -1) {
            return;
        } else {
            switch (stateFlag) {
                case 0:
                    clipTooltip = new SimpleTooltip.Builder(this)
                            .anchorView(copypastaButton)
                            .text("Send funny texts to your homies 🐵")
                            .M(Gravity.BOTTOM)
                            .N(true)
                            .G(true)
                            .R(Color.parseColor("#ffffff"))
                            .I(Color.parseColor("#289efe"))
                            .S(true)
                            .H(Color.parseColor("#289efe"))
                            .K(true)
                            .L(true)
                            .O(new SimpleTooltip.k() {
                                // Runs on dismissal: it saves the flag, then chains the second
                                // tooltip.
                                @Override
                                public void a(SimpleTooltip tooltip) {
                                    ISharedPreferenceUtil.getInstance().putBoolean2("isCopyPastaTooltipShown", true);

                                    // The 200 ms delay lets the first tooltip finish closing
                                    // before the next one is anchored.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Show the next tooltip after the current one is dismissed
                                            boolean isSwitchTooltipShown = ISharedPreferenceUtil.getInstance()
                                                    .getBooleanWithDefault("isBackToTypingKeyTooltipShown", false);

                                            // The chained tooltip shows only if its anchor is on
                                            // screen, the alternate keyboard is hidden, and it was
                                            // not already marked as shown, because the anchor can
                                            // have changed during the delay.
                                            if (sendButton.isShown() && !altKeyboardView.isShown()  && !isSwitchTooltipShown) {
                                                fifthTooltip = new SimpleTooltip.Builder(MyInputMethodService.this)
                                                        .anchorView(sendButton)
                                                        .text("Switch to Typing Keyboard anytime by tapping here!")
                                                        .M(Gravity.TOP)
                                                        .N(true)
                                                        .G(true)
                                                        .R(Color.parseColor("#ffffff"))
                                                        .I(Color.parseColor("#289efe"))
                                                        .S(true)
                                                        .H(Color.parseColor("#289efe"))
                                                        .K(true)
                                                        .L(true)
                                                        .O(new SimpleTooltip.k() {
                                                            @Override
                                                            public void a(SimpleTooltip tooltip) {
                                                                ISharedPreferenceUtil.getInstance().putBoolean2("isBackToTypingKeyTooltipShown", true);
                                                            }
                                                        })
                                                        .build();
                                                fifthTooltip.P();
                                            }
                                        }
                                    }, 200);
                                }
                            }).build();
                    clipTooltip.P();

                    break;
                case 1:
                    fifthTooltip = new SimpleTooltip.Builder(this)
                            .anchorView(sendButton)
                            .text("Switch to Typing Keyboard anytime by tapping here!")
                            .M(Gravity.TOP)
                            .N(true)
                            .G(true)
                            .R(Color.parseColor("#ffffff"))
                            .I(Color.parseColor("#289efe"))
                            .S(true)
                            .H(Color.parseColor("#289efe"))
                            .K(true)
                            .L(true)
                            .O(new SimpleTooltip.k() {
                                @Override
                                public void a(SimpleTooltip tooltip) {
                                    ISharedPreferenceUtil.getInstance().putBoolean2("isBackToTypingKeyTooltipShown", true);
                                }
                            })
                            .build();

                    fifthTooltip.P();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Inserts the clip text followed by one space, then resets the clip view.
     */
    private void commitSuggestionClick(View view) {
         getCurrentInputConnection().commitText(clipSearchText.getText(), 1);
        getCurrentInputConnection().commitText(" ", 1);
        resetClipboardView();
    }

    /**
     * Walks three first-run tooltips in order: meme bar, clipboard, keyboard switch. It starts at
     * the first one whose flag is unset. Each flag is saved on dismissal, and each dismissal
     * chains the next tooltip after 200 ms.
     */
    private void showTooltipSequence() {
        if (isTooltipBlocked ||  isAllTooltipsShown) {
            return;
        }
        boolean isMemebarTooltipShown = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isMemebarTooltipShown", false);
        boolean isClipboardTooltipShown = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isClipboardTooltipShown", false);
        boolean isSwitchTooltipShown = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isKeyboardSwitchTooltipShown", false);


        int stateFlag = 0;
        if (!isMemebarTooltipShown) {
            stateFlag = 0; // State 1: Show Memebar Tooltip
        } else if (!isClipboardTooltipShown) {
            stateFlag = 1; // State 2: Show Clipboard Tooltip
        } else if (!isSwitchTooltipShown) {
            stateFlag = 2; // State 3: Show Key Switch Tooltip
        } else {
            stateFlag = -1; // Final state: No more tooltips
        }

        if (stateFlag == -1) {
            return;
        }

        switch (stateFlag) {
            case 0:
                emojiTooltip = new SimpleTooltip.Builder(this)
                        .anchorView(memeBarButton)
                        .text("Get memes instantly while you chat by tapping here!")
                        .M(Gravity.BOTTOM)
                        .N(true)
                        .G(true)
                        .R(Color.parseColor("#ffffff"))
                        .I(Color.parseColor("#289efe"))
                        .S(true)
                        .H(Color.parseColor("#289efe"))
                        .K(true)
                        .L(true)
                        .O(new SimpleTooltip.k() {
                            @Override
                            public void a(SimpleTooltip tooltip) {
                                ISharedPreferenceUtil.getInstance().putBoolean2("isMemebarTooltipShown", true);

                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Re-checked after the delay: the clipboard tooltip
                                        // appears only while the main keyboard shows with no
                                        // candidates or emoji search over it, and only if it was
                                        // not already marked as shown.
                                        if (keyboardView.isShown() && !candidatesView.isShown() && !emojiSearchView.isShown()
                                                && !ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isClipboardTooltipShown", false)) {
                                            clipboardTooltip = new SimpleTooltip.Builder(MyInputMethodService.this)
                                                    .anchorView(categoryButton)
                                                    .text("Access your copied text here!")
                                                    .M(Gravity.BOTTOM)
                                                    .N(true)
                                                    .G(true)
                                                    .R(Color.parseColor("#ffffff"))
                                                    .I(Color.parseColor("#289efe"))
                                                    .S(true)
                                                    .H(Color.parseColor("#289efe"))
                                                    .K(true)
                                                    .L(true)
                                                    .O(new SimpleTooltip.k() {
                                                        @Override
                                                        public void a(SimpleTooltip tooltip) {
                                                            ISharedPreferenceUtil.getInstance().putBoolean2("isClipboardTooltipShown", true);

                                                            // Show the next tooltip after the current one is dismissed
                                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // The same visibility checks guard the last tooltip,
                                                                    // with its own flag, so a keyboard change during the
                                                                    // delay skips it until the next sequence.
                                                                    if (keyboardView.isShown() && !candidatesView.isShown() && !emojiSearchView.isShown()
                                                                            && !ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isKeyboardSwitchTooltipShown", false)) {
                                                                        keyTooltip = new SimpleTooltip.Builder(MyInputMethodService.this)
                                                                                .anchorView(emojiButton)
                                                                                .text("Switch to Meme Keyboard anytime by tapping here!")
                                                                                .M(Gravity.BOTTOM)
                                                                                .N(true)
                                                                                .G(true)
                                                                                .R(Color.parseColor("#ffffff"))
                                                                                .I(Color.parseColor("#289efe"))
                                                                                .S(true)
                                                                                .H(Color.parseColor("#289efe"))
                                                                                .K(true)
                                                                                .L(true)
                                                                                .O(new SimpleTooltip.k() {
                                                                                    @Override
                                                                                    public void a(SimpleTooltip tooltip) {
                                                                                        ISharedPreferenceUtil.getInstance().putBoolean2("isKeyboardSwitchTooltipShown", true);
                                                                                    }
                                                                                })
                                                                                .build();
                                                                        keyTooltip.P();
                                                                    }
                                                                }
                                                            }, 200);
                                                        }
                                                    }).build();
                                            clipboardTooltip.P();
                                        }
                                    }
                                }, 200);
                            }
                        }).build();

                emojiTooltip.P();
                break;

            // Reached when only the meme bar tooltip was already seen, so the sequence resumes at
            // the clipboard step.
            case 1:
                clipboardTooltip = new SimpleTooltip.Builder(this)
                        .anchorView(categoryButton)
                        .text("Access your copied text here!")
                        .M(Gravity.BOTTOM)
                        .N(true)
                        .G(true)
                        .R(Color.parseColor("#ffffff"))
                        .I(Color.parseColor("#289efe"))
                        .S(true)
                        .H(Color.parseColor("#289efe"))
                        .K(true)
                        .L(true)
                        .O(new SimpleTooltip.k() {
                            @Override
                            public void a(SimpleTooltip tooltip) {
                                ISharedPreferenceUtil.getInstance().putBoolean2("isClipboardTooltipShown", true);

                                // Show the next tooltip after the current one is dismissed
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (keyboardView.isShown() && !candidatesView.isShown() && !emojiSearchView.isShown()
                                                && !ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isKeyboardSwitchTooltipShown", false)) {
                                            keyTooltip = new SimpleTooltip.Builder(MyInputMethodService.this)
                                                    .anchorView(emojiButton)
                                                    .text("Switch to Meme Keyboard anytime by tapping here!")
                                                    .M(Gravity.BOTTOM)
                                                    .N(true)
                                                    .G(true)
                                                    .R(Color.parseColor("#ffffff"))
                                                    .I(Color.parseColor("#289efe"))
                                                    .S(true)
                                                    .H(Color.parseColor("#289efe"))
                                                    .K(true)
                                                    .L(true)
                                                    .O(new SimpleTooltip.k() {
                                                        @Override
                                                        public void a(SimpleTooltip tooltip) {
                                                            ISharedPreferenceUtil.getInstance().putBoolean2("isKeyboardSwitchTooltipShown", true);
                                                        }
                                                    })
                                                    .build();
                                            keyTooltip.P();
                                        }
                                    }
                                }, 200);
                            }
                        }).build();

                clipboardTooltip.P();
                break;

            // Last stage: dismissing it ends the sequence for good, because all three flags are
            // then set.
            case 2:
                keyTooltip = new SimpleTooltip.Builder(this)
                        .anchorView(emojiButton)
                        .text("Switch to Meme Keyboard anytime by tapping here!")
                        .M(Gravity.BOTTOM)
                        .N(true)
                        .G(true)
                        .R(Color.parseColor("#ffffff"))
                        .I(Color.parseColor("#289efe"))
                        .S(true)
                        .H(Color.parseColor("#289efe"))
                        .K(true)
                        .L(true)
                        .O(new SimpleTooltip.k() {
                            @Override
                            public void a(SimpleTooltip tooltip) {
                                ISharedPreferenceUtil.getInstance().putBoolean2("isKeyboardSwitchTooltipShown", true);

                            }
                        })
                        .build();

                keyTooltip.P();
                break;
            default:
                break;
        }
    }


    /**
     * Does nothing while the clip view is hidden. Text longer than one character shows the full
     * clip panel; an empty or one-character string shows only the newest clip.
     */
    private void updateSuggestionBar(String text) {
        if (!clipVisible) {
            return;
        }

            if (text.length() > 1) {
                clipLayout.setVisibility(View.GONE);
                clipTitle.setVisibility(View.VISIBLE);
                clipSubtitle.setVisibility(View.VISIBLE);
                clipHeader.setVisibility(View.VISIBLE);
                bottomLabel.setVisibility(View.VISIBLE);
                clipBody.setVisibility(View.VISIBLE);
            } else {
                // Otherwise show the latest clip
                clipTitle.setVisibility(View.GONE);
                clipSubtitle.setVisibility(View.GONE);
                clipHeader.setVisibility(View.GONE);
                bottomLabel.setVisibility(View.GONE);
                clipBody.setVisibility(View.GONE);
                clipLayout.setVisibility(View.VISIBLE);
                // The newest clip is the last list entry. With no clips the previous text stays.
                if (allClips.size() > 0) {
                    clipSearchText.setText(allClips.get(allClips.size() - 1).text);
                }

                // The listener is set again on every call, so only the latest one is active.
                clipLayout.setOnClickListener(v -> commitSuggestionClick(v));
            }
        }

        /**
         * Same effect as commitSuggestionClick: the clip text, one space, then a reset.
         */
        private void commitSuggestion(View view) {
         getCurrentInputConnection().commitText(clipSearchText.getText() , 1);
        getCurrentInputConnection().commitText(" ", 1);
        resetClipboardView();
    }


    /**
     * A locked bar keeps whatever visibility it had. INVISIBLE, not GONE, keeps the bar's space in
     * the layout so the keys do not shift.
     */
    private void updateBottomBarVisibility() {
        // If the bar is locked, do NOT change its visibility
        if (isBarLocked) {
            return;
        }
        if (!extractedTextDisabled) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handles a shift-style key on the main keyboard. A press more than 800 ms after both the last
     * hold and the last key acts as a single tap. Any quicker press toggles hasUpdatedKeys, turns
     * off auto-capitalization and swaps the key icon.
     */
    private void handleTopKeyRepeat(int primaryCode) {
        KeyboardLayout keyboard = keyboardView.getKeyboard();
        long currentTime = System.currentTimeMillis();
        long previousHoldTime = holdStartTime;

        // Presses more than 800 ms apart count as a single press
        if (previousHoldTime + 800 <= currentTime && lastKeyTime + 800 <= currentTime) {
            lastKeyTime = currentTime;
            holdStartTime = currentTime;
            isLongPress = false;
            // lastKeyTime was just set to currentTime, so this time check always passes and only
            // isShifted() decides the branch.
            if (keyboardView.isShifted() && lastKeyTime + 800 > currentTime) {
                hasUpdatedKeys = !hasUpdatedKeys;
                shiftTappedOnce = false;
                lastKeyTime = 0;
            } else {
                shiftTappedOnce = true;
                isLongPress = false;
                lastKeyTime = currentTime;
            }
            // The keyboard is unshifted only when it is shifted and hasUpdatedKeys is false. Every
            // other case leaves it shifted.
            keyboardView.setShifted(!hasUpdatedKeys && keyboardView.isShifted() ? false : true);
            return;
        }
        hasUpdatedKeys = !hasUpdatedKeys;
        autoCapitalize = false;
        isLongPress = true;
        shiftTappedOnce = false;
        lastKeyTime = 0;
        // Only a hold start later than now picks the first icon pair. A reset start of 0 always
        // picks the second. Dark and light themes each use their own drawable.
        if (previousHoldTime > currentTime) {
            for (KeyboardLayout.Key key : keyboard.getKeys()) {
                if (key.codes[0] == primaryCode) {
                    if(!isDarkTheme){
                        key.icon = getResources().getDrawable(2131231547);
                    }else{
                        key.icon = getResources().getDrawable(2131231546);
                    }
                }
            }
        } else {
            for (KeyboardLayout.Key key : keyboard.getKeys()) {
                if (key.codes[0] == primaryCode) {
                    if(!isDarkTheme){
                        key.icon = getResources().getDrawable(2131231522);
                    }else{
                        key.icon = getResources().getDrawable(2131231521);
                    }
                }
            }
        }
        // Clearing the hold start means the next press compares against 0, so timing falls to
        // lastKeyTime, which was also zeroed.
        holdStartTime = 0;
    }

    /**
     * Same handling for the alternate keyboard view, timed with lastKeyTime2. It shares
     * lastKeyTime and hasUpdatedKeys with the main keyboard, so presses on one affect timing and
     * state on the other. It clears capsOnSecondary instead of autoCapitalize.
     */
    private void handleBottomKeyRepeat(int primaryCode) {
        KeyboardLayout keyboard = altKeyboardView.getKeyboard();
        long currentTime = System.currentTimeMillis();
        long previousKeyTime = lastKeyTime2;

        // Presses more than 800 ms apart count as a single press
        if (previousKeyTime + 800 <= currentTime && lastKeyTime + 800 <= currentTime) {
            lastKeyTime = currentTime;
            lastKeyTime2 = currentTime;
            isBottomRepeating = false;
            // As in the main handler, lastKeyTime equals currentTime here, so only isShifted()
            // decides the branch.
            if (altKeyboardView.isShifted() && lastKeyTime + 800 > currentTime) {
                hasUpdatedKeys = !hasUpdatedKeys;
                lastKeyTime = 0;
            } else {
                lastKeyTime = currentTime;
            }
            altKeyboardView.setShifted(!hasUpdatedKeys && altKeyboardView.isShifted() ? false : true);
            return;
        }
        hasUpdatedKeys = !hasUpdatedKeys;
        capsOnSecondary = false;
        lastKeyTime = 0;
        isBottomRepeating = true;
        if (previousKeyTime > currentTime) {
            for (KeyboardLayout.Key key : keyboard.getKeys()) {
                if (key.codes[0] == primaryCode) {
                    if(!isDarkTheme){
                        key.icon = getResources().getDrawable(2131231547);
                    }else{
                        key.icon = getResources().getDrawable(2131231546);
                    }
                }
            }
        } else {
            for (KeyboardLayout.Key key : keyboard.getKeys()) {
                if (key.codes[0] == primaryCode) {
                    if(!isDarkTheme){
                        key.icon = getResources().getDrawable(2131231522);
                    }else{
                        key.icon = getResources().getDrawable(2131231521);
                    }
                }
            }
        }
        lastKeyTime2 = 0;
    }

    /**
     * Requests the category list for the current user at low priority. A null response is ignored
     * and errors only reach anError.a(). If building the JSON throws, the request still goes out
     * with whatever sendObj holds.
     */
    private void fetchKeycatData() {
        JSONObject sendObj = null;
        try {
             sendObj = new JSONObject();
            sendObj.put("a", "1");
            sendObj.put("uname", userName);
        } catch (Exception e) {
            e.getCause();
        }

        AndroidNetworking.c(BaseUrlFetcher.getApiUrl() + "Keycat").s(sendObj)
                .w(Priority.LOW).u().v()
                .t().r(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                if (response != null) {
                    saveCategoryList(response);
                }
            }

            @Override
            public void onError(ANError anError) {
                anError.a();
            }
        });
    }

    /**
     * Requests one page of memes for a category. isLoading clears only on a non-null response, so
     * after an error or a null result it stays as it was.
     */
    private void fetchMemePage(int page,String category) {
        Map<String, String> sendObj = new HashMap<>();
        sendObj.put("a", "1");
        sendObj.put("b", "1");
        sendObj.put("c", "1");
        sendObj.put("uname", userName);
        sendObj.put("page", String.valueOf(page));
        sendObj.put("cat", category);
        // The token comes from MemeKernel at call time, so each page uses whatever token it holds
        // then.
        sendObj.put("token", MemeKernel.getInstance().getToken());


        AndroidNetworking.a(BaseUrlFetcher.getBaseUrl() + "keymeme_3.php")
                .q(sendObj).B(Priority.LOW)
                .s()
                .t().r().s(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    parseFavMemes(response);
                    isLoading = false; // Mark loading complete
                }
            }

            @Override
            public void onError(ANError anError) {
            }
        });

    }

    /**
     * Builds the token by passing the loaded private key and the given claims map to buildJwt.
     * Failures from either propagate as exceptions.
     */
    public String generateToken(Map<String, String> map) throws Exception {
        PrivateKey loadPrivateKey=loadPrivateKey();;
        String jti = UUID.randomUUID().toString();
        String token = buildJwt(loadPrivateKey,map);

        return token;
    }

    /**
     * Updates endsWithPeriod and endsWithSentence from up to 100 characters before the cursor, and
     * always returns the string "null". With no input connection, neither field changes.
     */
    public String detectSentenceEnd() {
        if (getCurrentInputConnection() != null) {
            InputConnection ic = getCurrentInputConnection();
            CharSequence textBefore = ic.getTextBeforeCursor(100, 0);

            // Short text throws inside the try. With one character, endsWithPeriod is set but
            // endsWithSentence keeps its old value. With empty or null text, neither changes.
            try {
                endsWithPeriod = textBefore.charAt(textBefore.length() - 1) == '.';

                // True only for ". " at the very end of the text, for example "Hi. " but not "Hi."
                // or "Hi.  ".
                endsWithSentence = (textBefore.charAt(textBefore.length() - 2) == '.') && (textBefore.charAt(textBefore.length() - 1) == ' ');

            } catch (Exception e) {
                e.getCause();
            }
        }
        return "null";
    }


    /**
     * Returns up to three exact matches. For words of three or more letters, related matches are
     * mixed in. Returns null when there is no dictionary or nothing matched, never an empty list.
     */
    public List<String> getSuggestions(String word) {
        if (emojiDictionary != null) {
            // Words of two letters or fewer skip the similar-word lookup, so they get exact
            // matches only.
            boolean isMoreThanTwoLetters = word.length() > 2;

            List<String> exactMatches = new ArrayList<>(Arrays.asList(emojiDictionary.lookupWords(word.toLowerCase(Locale.ROOT), 3)));
            List<String> relatedMatches = isMoreThanTwoLetters
                    ? new ArrayList<>(Arrays.asList(emojiDictionary.lookupSimilarWords(word.toLowerCase(Locale.ROOT), 1, 2)))
                    : null;

            int exactCount = exactMatches.size();
            int relatedCount = (relatedMatches == null ? 0 : relatedMatches.size());

            // Example: three exact matches plus a related one gives the first two exact matches
            // and the related one. Two exact matches get the first related one appended. Zero or
            // one exact match gets every related match appended.
            if (relatedCount > 0) {
                if (exactCount == 3) {
                    exactMatches.set(2, relatedMatches.get(0)); // Replace last word
                } else if (exactCount == 2) {
                    exactMatches.add(relatedMatches.get(0)); // Add to make it 3
                } else {
                    exactMatches.addAll(relatedMatches); // Add related matches otherwise
                }
            }

            if (!exactMatches.isEmpty()) {
                return exactMatches;
            }
        }
        return null;
    }
}
