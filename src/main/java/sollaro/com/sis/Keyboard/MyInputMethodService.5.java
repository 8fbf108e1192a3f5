package sollaro.com.sis.Keyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.aghajari.emojiview.search.AXEmojiSearchView;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.o;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Keyboard.NewKeyboard.database.WordCandidate;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.AudioAndHapticFeedbackManager;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardView;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.LatinKeyboardView;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardHelper;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardLayout;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardLayout2;
import sollaro.com.sis.Keyboard.adapter2.FaceSwapAdapter;
import sollaro.com.sis.Keyboard.adapter2.FeedAdapter;
import sollaro.com.sis.Keyboard.adapter2.MemeFeedAdapter;
import sollaro.com.sis.Keyboard.adapter2.TextFeedAdapter;
import sollaro.com.sis.Keyboard.memes.adapter.MemeAdapter;
import sollaro.com.sis.Keyboard.memes.adapter.MemeGridAdapter;

public class MyInputMethodService extends InputMethodService implements KeyboardView.KeyboardActionListener, FeedAdapter.ItemClickListener, MemeFeedAdapter.ImageSavedListener, MemeFeedAdapter.MemeSelectionListener, LatinKeyboardView.BackspaceListener, LatinKeyboardView.NumberListener,
        MemeAdapter.OnMemeSavedListener, MemeAdapter.OnMemeSelectListener, FaceSwapAdapter.SelfieSavedListener, TextFeedAdapter.TextClickListener, MemeGridAdapter.OnMemeSavedListener, MemeGridAdapter.OnMemeChosenListener {

    private LatinKeyboardView keyboardView;
    private InputConnection inputConnection;
    private KeyboardLayout2 lettersKeyboard, symbolsKeyboard;
    private KeyboardLayout2 emojiKeyboardPortrait, emojiKeyboardLandscape, dateTimeKeyboard, phoneKeyboard;
    private boolean isDarkTheme;
    private boolean autoCapitalize2, capsEnabled;
    private long holdStartTime;
    private boolean isTimerRunning;
    private boolean hasUpdatedKeys;


    private static final Handler mainHandler = new Handler();

    private final BroadcastReceiver ringerModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                AudioAndHapticFeedbackManager.getInstance().onRingerModeChanged();
            }
        }
    };


    private boolean extractedTextDisabled;
    private CardView closeMemeBarCard;
    AXEmojiSearchView emojiSearchView;
    View keyboardRootView;
    private View emojiLayout;
    private RecyclerView memeRecycler, memeRecycler2;
    boolean autoCapitalize = true;
    String lastClipText = "";
    boolean isSearchOpen = false;

    private String searchMode = "off";
    private String inputMode2 = "off";


    private int nextMemePage = 2;
    private String category;

    private KeyboardHelper keyboardHelper;
    private LinearLayout bottomBar;
    private List<String> searchHistory;
    private RelativeLayout clipLayout;
    private CountDownTimer delayTimer;
    private String currentInputText;
    private boolean hasEmojiSelected, autoCorrectEnabled, autoSuggest;
    private FeedAdapter keyboardSwitcher;
    private MemeAdapter catAdapter;

    private MemeGridAdapter catRecyclerAdapter;
    private ArrayList<FeedItem> catItems;

    private String pendingQuery;
    private int keyboardHeight, minHeight, headerHeight;
    private LinearLayout bottomContainer;

    private StringBuilder composingText2 = new StringBuilder();
    private boolean composing;
    private String lastWord;
    private View candidatesView;
    private View clipBody;
    private TextView clipTitle, clipSubtitle;
    private View clipHeader;
    private TextView bottomLabel;
    private boolean clipOpen;

    private boolean isBarLocked = false;

    private CountDownTimer longPressTimer;
    public String lastCommittedText;
    public String lastSuggestionText;

    private ArrayList<WordCandidate> clipItems;
    private boolean inputFinished;


    /**
     * Fills the three suggestion slots (clipTitle, clipSubtitle, bottomLabel) from the candidate
     * list, or hides them when the list is null. The list passed in is changed in place and also
     * kept as searchHistory, so the caller sees the padding and reordering.
     */
    private void updateSuggestions(List<String> clicked) {
        try {
            if (clicked != null) {

                searchHistory = clicked;
                clipTitle.setText("");
                clipSubtitle.setText("");
                bottomLabel.setText("");
                clipTitle.setOnClickListener(null);
                clipSubtitle.setOnClickListener(null);
                bottomLabel.setOnClickListener(null);

                // With a single candidate, slot 0 gets the word being composed and the candidate
                // moves to slot 1. For example ["hello"] while "helo" is being composed becomes
                // ["helo", "hello"]. When nothing is being composed, slot 0 gets the " "
                // placeholder instead.
                if (clicked.size() == 1) {
                    String temp = clicked.get(0);
                    if (composingText2 != null && composingText2.length() > 0) {
                        clicked.set(0, composingText2.toString());
                    } else {
                        clicked.set(0, " ");
                    }
                    clicked.add(temp);
                }

                // Pads the list to at least three entries with " " placeholders. A slot holding "
                // " is made visible but gets no text and no click listener.
                while (clicked.size() < 3) {
                    clicked.add(" ");
                }

                // Only indexes 0 to 2 do anything. Any candidates past the third are ignored by
                // the loop.
                for (int j = 0; j < searchHistory.size(); j++) {

                    if (j == 0) {
                        clipTitle.setVisibility(View.VISIBLE);
                        if (!clicked.get(j).equals(" ")) {
                            clipTitle.setText(capitalizeWord(clicked.get(j)));
                            clipTitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    composing = true;
                                    try {
                                        JSONObject p = new JSONObject();
                                        p.put("word", clipTitle.getText());
                                        AttributionService.trackEvent("SuggestionTap", p);
                                    } catch (Exception e) {
                                    }
                                    String uWord = "";
                                    // While a word is being composed, the tap replaces only the
                                    // text before the cursor that getWordBeforeCursor2 returns. It
                                    // does this only when auto-correct is on; otherwise the tap
                                    // commits nothing.
                                    if (composingText2.length() > 0) {
                                        isSpaceAfterCursor();
                                        if (autoCorrectEnabled) {
                                            String v = getWordBeforeCursor2();
                                            // Only this first slot clears composingText2 before
                                            // committing. The other two slots leave it as it is.
                                            composingText2.setLength(0);
                                            if (v != null) {
                                                getCurrentInputConnection().deleteSurroundingText(v.length(), 0);
                                            }
                                            getCurrentInputConnection().commitText(clipTitle.getText(), 1);
                                            getCurrentInputConnection().commitText(" ", 1);
                                        }
                                    } else {
                                        uWord = getWordBeforeCursor();
                                        String dw1 = getWordAfterCursor();
                                        if (!autoSuggest) {
                                            // getWordBeforeCursor and getWordAfterCursor must not
                                            // return null here, because their lengths are taken
                                            // directly. Any exception is caught only by the outer
                                            // try around updateSuggestions, not inside this
                                            // listener.
                                            getCurrentInputConnection().deleteSurroundingText(uWord.length(), 0);
                                            getCurrentInputConnection().deleteSurroundingText(0, dw1.length());
                                            getCurrentInputConnection().commitText(clipTitle.getText(), 1);
                                            getCurrentInputConnection().commitText(" ", 1);

                                        }
                                    }
                                    clipTitle.setText("");
                                    clipSubtitle.setText("");
                                    bottomLabel.setText("");
                                }
                            });
                        }
                    }

                    if (j == 1) {
                        // Showing a second or third suggestion hides clipLayout, so the suggestion
                        // row takes the place of that layout.
                        clipLayout.setVisibility(View.GONE);
                        clipSubtitle.setVisibility(View.VISIBLE);
                        clipBody.setVisibility(View.VISIBLE);
                        if (!clicked.get(j).equals(" ")) {
                            clipSubtitle.setText(capitalizeWord(clicked.get(j)));
                            clipSubtitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    composing = true;
                                    try {
                                        JSONObject p = new JSONObject();
                                        p.put("word", clipSubtitle.getText());
                                        AttributionService.trackEvent("SuggestionTap", p);
                                    } catch (Exception e) {
                                    }
                                    String uWord = "";
                                    if (composingText2.length() > 0) {
                                        isSpaceAfterCursor();
                                        if (autoCorrectEnabled) {
                                            String v = getWordBeforeCursor2();
                                            if (v != null) {
                                                getCurrentInputConnection().deleteSurroundingText(v.length(), 0);
                                            }
                                            getCurrentInputConnection().commitText(clipSubtitle.getText(), 1);
                                            getCurrentInputConnection().commitText(" ", 1);
                                        }
                                    } else {
                                        uWord = getWordBeforeCursor();
                                        String dw1 = getWordAfterCursor();
                                        if (!autoSuggest) {
                                            getCurrentInputConnection().deleteSurroundingText(uWord.length(), 0);
                                            getCurrentInputConnection().deleteSurroundingText(0, dw1.length());
                                            getCurrentInputConnection().commitText(clipSubtitle.getText(), 1);
                                            getCurrentInputConnection().commitText(" ", 1);
                                        }
                                    }
                                    clipTitle.setText("");
                                    clipSubtitle.setText("");
                                    bottomLabel.setText("");
                                }
                            });
                        }
                    }

                    if (j == 2) {
                        clipLayout.setVisibility(View.GONE);
                        bottomLabel.setVisibility(View.VISIBLE);
                        clipHeader.setVisibility(View.VISIBLE);
                        if (!clicked.get(j).equals(" ")) {
                            bottomLabel.setText(capitalizeWord(clicked.get(j)));
                            bottomLabel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    composing = true;
                                    try {
                                        JSONObject p = new JSONObject();
                                        p.put("word", bottomLabel.getText());
                                        AttributionService.trackEvent("SuggestionTap", p);
                                    } catch (Exception e) {
                                    }
                                    String uWord = "";
                                    if (composingText2.length() > 0) {
                                        isSpaceAfterCursor();
                                        if (autoCorrectEnabled) {
                                            String v = getWordBeforeCursor2();
                                            if (v != null) {
                                                getCurrentInputConnection().deleteSurroundingText(v.length(), 0);
                                            }
                                            getCurrentInputConnection().commitText(bottomLabel.getText(), 1);
                                            getCurrentInputConnection().commitText(" ", 1);
                                        }
                                    } else {
                                        uWord = getWordBeforeCursor();
                                        String dw1 = getWordAfterCursor();
                                        if (!autoSuggest) {
                                            getCurrentInputConnection().deleteSurroundingText(uWord.length(), 0);
                                            getCurrentInputConnection().deleteSurroundingText(0, dw1.length());
                                            getCurrentInputConnection().commitText(bottomLabel.getText(), 1);
                                            getCurrentInputConnection().commitText(" ", 1);
                                        }
                                    }
                                    clipTitle.setText("");
                                    clipSubtitle.setText("");
                                    bottomLabel.setText("");
                                }
                            });
                        }
                    }
                }

            } else {
                // Null list: the composed text, if any, stays visible in the middle slot and every
                // other slot is hidden. When nothing is being composed, all three slots are
                // cleared and the middle and right ones are set to GONE.
                if (StringUtils.g(composingText2.toString())) {
                    clipSubtitle.setText(composingText2.toString());
                } else {
                    clipSubtitle.setVisibility(View.INVISIBLE);
                    clipSubtitle.setText("");
                }
                clipTitle.setVisibility(View.INVISIBLE);
                clipBody.setVisibility(View.INVISIBLE);
                clipHeader.setVisibility(View.INVISIBLE);
                bottomLabel.setVisibility(View.INVISIBLE);
                clipTitle.setText("");
                bottomLabel.setText("");
                if (composingText2.length() == 0) {
                    clipSubtitle.setVisibility(View.GONE);
                    bottomLabel.setVisibility(View.GONE);
                    clipTitle.setText("");
                    clipSubtitle.setText("");
                    bottomLabel.setText("");
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Backspace while composing. With two or more composed characters, the last one is dropped and
     * the composing span is redrawn. With exactly one, the composing text is cleared and an empty
     * commit removes the span. With none, a real delete key event is sent to the editor instead.
     */
    private void handleBackspace2() {
        try {
            int length = composingText2.length();
            if (length > 1) {
                composingText2 = composingText2.delete(length - 1, length);
                getCurrentInputConnection().setComposingText(composingText2, 1);
            } else if (length > 0) {
                composingText2.setLength(0);
                getCurrentInputConnection().commitText("", 0);
            } else {
                sendKeyPress(KeyEvent.KEYCODE_DEL);
            }
        } catch (Exception e) {
            e.getCause();
        }

    }

    /**
     * Sets the icon of every key whose first code is -1, choosing the shifted or unshifted icon
     * for the current theme. Both branches reset capsEnabled to false, so caps lock is cleared
     * whenever this runs.
     */
    private void updateShiftKeyIcons(KeyboardLayout keyboard) {
        if (keyboardView.isShifted()) {

            for (KeyboardLayout.Key key : keyboard.getKeys()) {
                if (key.codes[0] == -1) {
                    hasUpdatedKeys = true;
                    capsEnabled = false;
                    if (!isDarkTheme) {
                        key.icon = getResources().getDrawable(2131231519);
                    } else {
                        key.icon = getResources().getDrawable(2131231518);
                    }
                }
            }
        } else {
            for (KeyboardLayout.Key key : keyboard.getKeys()) {
                if (key.codes[0] == -1) {
                    capsEnabled = false;
                    if (!isDarkTheme) {
                        key.icon = getResources().getDrawable(2131231547);
                    } else {
                        key.icon = getResources().getDrawable(2131231546);

                    }
                }
            }
        }
    }

    /**
     * Waits 200 ms in a single tick, then reads up to 100 characters before the cursor and
     * refreshes the candidates from that text. Typing faster than this delay starts a new timer;
     * this code never cancels the previous one.
     */
    private void startSuggestionTimer() {
        isTimerRunning = true;
        delayTimer = new CountDownTimer(200, 200) {

            public void onTick(long millisUntilFinished) {
            }

            public final void onFinish() {
                try {
                    getWordBeforeCursor();
                    isSpaceAfterCursor();
                } catch (Exception e) {
                    e.getCause();
                }
                try {
                    if (autoSuggest || autoCorrectEnabled) {
                        // String.valueOf turns a null result into the text "null", so that literal
                        // is rejected on the next line. Text of one character or less gives no
                        // candidates.
                        String text = String.valueOf(getCurrentInputConnection().getTextBeforeCursor(100, 0));
                        if (text.length() > 1 && !text.equalsIgnoreCase("null")) {
                            // Only the text after the last space is kept as the current word
                            // before it is passed to updateCandidates.
                            if (text.contains(" ")) {
                                text = StringUtils.t(text, " ");
                            }
                            if (!StringUtils.i(text)) {
                                lastWord = text;
                                updateCandidates(lastWord);
                                inputFinished = false;
                                // isTimerRunning is reset only when candidates were actually
                                // requested. On the other paths it stays true after the timer
                                // finishes.
                                isTimerRunning = false;
                            }
                        }
                    } else {
                        clipTitle.setText("");
                        clipSubtitle.setText("");
                        bottomLabel.setText("");
                    }
                } catch (Exception e) {
                    e.getCause();
                }
                // These view and shift-state refreshes run on every timer finish, even when
                // building the candidates failed.
                clearTextViews();
                readExtractedText();
                toggleKeyboardView();
                refreshShiftKeyIcons();

            }
        };
        delayTimer.start();

    }

    /**
     * Opens the meme bar only when the network is available and extracted text is not disabled.
     * Landscape undoes the opening straight away and shows a toast. An empty field loads the
     * "Memebar" category from page 1. Any other text starts a keyword search on that text.
     */
    private void openMemeBar() {
        if (isNetworkAvailable()) {
            if (!extractedTextDisabled) {
                try {
                    JSONObject p = new JSONObject();
                    p.put("type", "open");
                    AttributionService.trackEvent("MemeBar", p);
                } catch (Exception e) {
                    e.getCause();
                }

                try {
                    inputConnection = getCurrentInputConnection();
                    // getExtractedText may return null, for example in fields that do not support
                    // it. The NullPointerException that follows is caught below, and the bar then
                    // stays in whatever state it had reached.
                    currentInputText = String.valueOf(inputConnection.getExtractedText(new ExtractedTextRequest(), 0).text);
                    candidatesView.setVisibility(View.VISIBLE);
                    if (candidatesView.getVisibility() == View.VISIBLE) {
                        clipOpen = true;
                        closeMemeBarCard.setVisibility(View.VISIBLE);
                        emojiLayout.setVisibility(View.GONE);
                        keyboardSwitcher.selectedPosition = -1;
                        memeRecycler.setVisibility(View.VISIBLE);
                        emojiSearchView.setVisibility(View.GONE);
                        isSearchOpen = false;
                        ISharedPreferenceUtil.getInstance().putBoolean("isMemeBarOpened", true);
                    }
                    // The views were already made visible above, so in landscape the candidates
                    // view is hidden again and the emoji layout is shown instead.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        isBarLocked = false;
                        clipOpen = false;
                        Toast.makeText(this, "Sorry..! You cannot view memes in landscape mode change to protrait mode", Toast.LENGTH_SHORT).show();
                        candidatesView.setVisibility(View.GONE);
                        emojiLayout.setVisibility(View.VISIBLE);
                        bottomBar.setVisibility(View.INVISIBLE);

                    } else if (currentInputText.isEmpty()) {
                        clipOpen = true;
                        candidatesView.setVisibility(View.VISIBLE);
                        memeRecycler.setVisibility(View.VISIBLE);
                        catItems.clear();
                        category = "Memebar";
                        loadMemeCategory(1, "Memebar");
                        // The first page has just been requested, so the next page for pagination
                        // starts at 2.
                        nextMemePage = 2;
                        searchMode = "off";
                        isBarLocked = true;
                        memeRecycler.setVisibility(View.VISIBLE);
                        bottomBar.setVisibility(View.INVISIBLE);
                        emojiSearchView.setVisibility(View.GONE);
                        isSearchOpen = false;
                        ISharedPreferenceUtil.getInstance().putBoolean("isMemeBarOpened", true);
                    } else {
                        // Example: "a b c d e f g" becomes "c d e f g", which is sent as
                        // "c%20d%20e%20f%20g". Split on a single space means repeated spaces
                        // produce empty words, which still count toward the five.
                        String query = currentInputText.trim();
                        currentInputText = query;
                        String[] words = query.split(" ");
                        int arrayLength = words.length;
                        // Only the last five typed words are used as the search term
                        if (arrayLength > 5) {
                            query = words[arrayLength - 5] + " " + words[arrayLength - 4] + " " + words[arrayLength - 3] + " " + words[arrayLength - 2] + " " + words[arrayLength - 1];
                        }
                        pendingQuery = query;
                        // Spaces are encoded by hand for use in the URL. No other characters are
                        // escaped.
                        pendingQuery = query.replaceAll(" ", "%20");
                        // In a single 500 ms tick, the old results are cleared on the first tick,
                        // then the search runs when the timer finishes. A second open within that
                        // window starts another timer, and both searches run.
                        longPressTimer = new CountDownTimer(500, 500) {
                            public void onTick(long millisUntilFinished) {
                                catItems.clear();
                                catAdapter.selectedPosition = -1;
                                catAdapter.notifyDataSetChanged();
                                catRecyclerAdapter.notifyDataSetChanged();

                            }

                            public void onFinish() {
                                try {
                                    JSONObject p = new JSONObject();
                                    p.put("type", "TypingKeyboard");
                                    p.put("term", pendingQuery);
                                    AttributionService.trackEvent("KeySearch", p);
                                } catch (Exception e) {
                                    e.getCause();
                                }
                                searchMemesForKeyboard(1, pendingQuery);
                            }
                        }.start();
                        searchMode = "on";
                        inputMode2 = "off";
                        nextMemePage = 2;
                        candidatesView.setVisibility(View.VISIBLE);
                        isBarLocked = true;
                        bottomBar.setVisibility(View.INVISIBLE);
                    }
                    keyboardSwitcher.selectedPosition = -1;
                    keyboardSwitcher.notifyDataSetChanged();
                } catch (Exception e) {
                    e.getCause();
                }
            }
        } else {
            Toast.makeText(this, "Looks like your internet betrayed you. Try again please?", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Redraws the icon of the key with code -1 from the current state. Caps lock has priority over
     * shift, and shift has priority over the normal icon. In a field that is empty or holds one
     * character, shift is turned off unless auto-capitalize or caps lock keeps it on.
     */
    private void refreshShiftKeyIcons() {
        KeyboardLayout keyboard = keyboardView.getKeyboard();

        if (keyboardView.isShifted()) {
            // currentInputText is set in openMemeBar. If that has never run, it is null and this
            // line throws.
            if ((currentInputText.length() == 1) || currentInputText.isEmpty()) {
                hasUpdatedKeys = true;
                if (!autoCapitalize2 && !capsEnabled) {
                    keyboardView.setShifted(false);
                    hasUpdatedKeys = false;
                }
            }
            for (KeyboardLayout.Key key : keyboard.getKeys()) {
                if(key.codes[0] == -1) {
                if (capsEnabled) {
                    if (!isDarkTheme) {
                        key.icon = getResources().getDrawable(2131231522);
                    } else {
                        key.icon = getResources().getDrawable(2131231521);
                    }
                } else if (keyboardView.isShifted()) {
                    if (!isDarkTheme) {
                        key.icon = getResources().getDrawable(2131231519);
                    } else {
                        key.icon = getResources().getDrawable(2131231518);
                    }
                } else if (!isDarkTheme) {
                    key.icon = getResources().getDrawable(2131231547);
                } else {
                    key.icon = getResources().getDrawable(2131231546);
                }
                }
            }
        } else {
            for (KeyboardLayout.Key key : keyboard.getKeys()) {
                if (key.codes[0] == -1) {
                    if (!isDarkTheme) {
                        key.icon = getResources().getDrawable(2131231547);
                    } else {
                        key.icon = getResources().getDrawable(2131231546);

                    }
                }
            }
        }
    }

    private void resetHeaderHeight() {
        bottomContainer.getLayoutParams().height = headerHeight;
        bottomContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
    }

    /**
     * Measures the header, emoji layout and keyboard with unspecified size so their natural
     * heights are known before updateLayoutHeights uses them. The keyboard height is also saved to
     * preferences under "onStartKeyboardKeypadHeight".
     */
    private void measureViewHeights() {
        bottomContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        headerHeight = bottomContainer.getMeasuredHeight();

        emojiLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        minHeight = emojiLayout.getMeasuredHeight();

        keyboardView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        keyboardHeight = keyboardView.getMeasuredHeight();
        ISharedPreferenceUtil.getInstance().putString("onStartKeyboardKeypadHeight", String.valueOf(keyboardHeight));
        updateLayoutHeights();
    }

    /**
     * Handles a shift-type key press, and the result depends on the active layout. On letters or
     * symbols, only the matching key's icon is updated. On an emoji layout, it switches to the
     * phone layout in portrait or the date-time layout in landscape. On the phone or date-time
     * layout, it switches back to the emoji layout for the current orientation.
     */
    private void updateKeyStateIcon(int key) {
        if (keyboardView == null) {
            return;
        }
        KeyboardLayout currentKeyboard = keyboardView.getKeyboard();
        if (lettersKeyboard == currentKeyboard || symbolsKeyboard == currentKeyboard) {
            handleTopKeyRepeat(key);
            if (keyboardView.isShifted() == true && capsEnabled == false) {
                for (KeyboardLayout.Key k : currentKeyboard.getKeys()) {
                    if(k.codes[0] == key) {
                        // Every matching key adds 19000 to holdStartTime while shift is on without
                        // caps lock. The unlocked branch below resets it to 0.
                        holdStartTime = 19000 + holdStartTime;
                        if (!isDarkTheme) {
                            k.icon = getResources().getDrawable(2131231519);
                            continue;
                        } else {
                            k.icon = getResources().getDrawable(2131231518);
                        }
                    }
                }
            } else {
                        for (KeyboardLayout.Key k : currentKeyboard.getKeys()) {
                            if (capsEnabled == true) {
                                if (k.codes[0] == key) {
                                    if (!isDarkTheme) {
                                        k.icon = getResources().getDrawable(2131231522);
                                    } else {
                                        k.icon = getResources().getDrawable(2131231521);
                                    }
                                    hasEmojiSelected = true;
                                }
                                continue;
                            } else {
                                if (k.codes[0] == key) {
                                    if (!isDarkTheme) {
                                        k.icon = getResources().getDrawable(2131231547);
                                    } else{
                                        k.icon = getResources().getDrawable(2131231546);
                                    }
                                    holdStartTime = 0;

                                }
                            }
                        }
                    }
                } else if (emojiKeyboardPortrait == currentKeyboard || emojiKeyboardLandscape == currentKeyboard) {
                        // The layout that gets shown is chosen by the current orientation, not by
                        // which emoji layout was active. After a rotation the pair can therefore
                        // change.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            emojiKeyboardLandscape.setShifted(true);
                            applyMainKeyboard(dateTimeKeyboard);
                            dateTimeKeyboard.setShifted(false);
                        } else {
                            emojiKeyboardPortrait.setShifted(true);
                            applyMainKeyboard(phoneKeyboard);
                            phoneKeyboard.setShifted(false);
                        }
                } else if (phoneKeyboard == currentKeyboard || dateTimeKeyboard == currentKeyboard) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        dateTimeKeyboard.setShifted(false);
                        applyMainKeyboard(emojiKeyboardLandscape);
                        emojiKeyboardLandscape.setShifted(false);
                    } else {
                        phoneKeyboard.setShifted(false);
                        applyMainKeyboard(emojiKeyboardPortrait);
                        emojiKeyboardPortrait.setShifted(false);
                    }
                }
    }

    /**
     * First sets the header to the measured height, then after 300 ms switches it to WRAP_CONTENT.
     * Neither change calls requestLayout, so the new size only takes effect on the next layout
     * pass.
     */
    private void expandHeaderHeight() {
        bottomContainer.getLayoutParams().height = headerHeight;
        bottomContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomContainer.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                bottomContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            }
        }, 300);
    }

    /**
     * Posts the token as JSON to the "CopyPasta-Send" endpoint with LOW priority. Both the success
     * and the error callbacks are empty, so the result is never observed. If building the JSON
     * fails, the request is still sent without the token.
     */
    private void sendCopyPasta(String token) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.c(BaseUrlFetcher.getBaseUrl() + "CopyPasta-Send")
                .w(com.androidnetworking.common.d.LOW)
                .s(requestJson)
                .u()
                .v()
                .t()
                .t(new o() {
                    @Override
                    public void b(String res) {}

                    @Override
                    public void a(ANError anError) {}
                });
    }
}
