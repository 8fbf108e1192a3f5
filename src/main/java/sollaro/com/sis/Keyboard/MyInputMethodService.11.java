package sollaro.com.sis.Keyboard;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.aghajari.emojiview.search.AXEmojiSearchView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Keyboard.NewKeyboard.database.CombinedDao;
import sollaro.com.sis.Keyboard.NewKeyboard.database.WordCandidate;
import sollaro.com.sis.Keyboard.NewKeyboard.dictionary.DictionaryEntry;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.AudioAndHapticFeedbackManager;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardView;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.LatinKeyboardView;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardHelper;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardLayout2;
import sollaro.com.sis.Keyboard.memes.adapter.MemeAdapter;
import sollaro.com.sis.Keyboard.memes.adapter.MemeGridAdapter;
import sollaro.com.sis.Keyboard.adapter2.FeedAdapter;
import sollaro.com.sis.Keyboard.adapter2.FaceSwapAdapter;
import sollaro.com.sis.Keyboard.adapter2.MemeFeedAdapter;
import sollaro.com.sis.Keyboard.adapter2.TextFeedAdapter;

public class MyInputMethodService extends InputMethodService implements KeyboardView.KeyboardActionListener,
        FeedAdapter.FeedActionListener,
        MemeFeedAdapter.ImageSavedListener,
        MemeFeedAdapter.MemeSelectionListener, LatinKeyboardView.BackspaceListener,
        LatinKeyboardView.NumberListener,
        MemeAdapter.OnMemeSavedListener,
        MemeAdapter.OnMemeSelectListener,
        FaceSwapAdapter.SelfieSavedListener,
        TextFeedAdapter.TextClickListener,
        MemeGridAdapter.OnMemeSavedListener, MemeGridAdapter.OnMemeChosenListener {

    private static final Handler mainHandler = new Handler();

    private LinearLayout pinActionLayout;
    private LinearLayout bottomBar2;

    public String lastCommittedText;
    public String cachedCategory;

    int[] keyboardResIds = {
            2131624224,
            2131624225
    };

    boolean isSearchOpen = false;
    private final BroadcastReceiver ringerModeReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Forwards only ringer mode changes so audio and haptic feedback can follow
                    // the new mode.
                    if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                        AudioAndHapticFeedbackManager.getInstance().onRingerModeChanged();
                    }
                }
            };

    AXEmojiSearchView emojiSearchView;
    View inputRootView;
    private RecyclerView memeRecycler2;

    private KeyboardLayout2 lettersKeyboard;
    private KeyboardLayout2 emojiKeyboardPortrait;
    private KeyboardLayout2 phoneKeyboard;
    private KeyboardLayout2 landscapeLettersKeyboard;
    private KeyboardLayout2 emojiKeyboardLandscape;
    private KeyboardLayout2 dateTimeKeyboard;
    private KeyboardLayout2 portraitEmojiKeyboard;
    private KeyboardLayout2 passwordKeyboard;
    private KeyboardLayout2 landscapeSearchKeyboard;
    private KeyboardLayout2 currentKeyboard;

    private LatinKeyboardView keyboardView;
    private LatinKeyboardView altKeyboardView;

    private StaggeredGridLayoutManager extraLayoutManager;

    private MemeFeedAdapter memeAdapter;
    private FaceSwapAdapter emojiAdapter;
    private KeyboardHelper keyboardHelper;

    private String searchMode = "off";
    private String inputMode = "0";
    private int displayMode = 2;
    private String categoryType = "0";
    private String categoryName;

    private boolean connectionAvailable;
    private boolean hasUpdatedKeys;
    private int keyboardMaxWidth;
    private boolean isBarLocked = false;
    private String lastWord;
    private boolean autoSuggest;
    private boolean isTooltipBlocked;
    private boolean inputFinished;
    private boolean isTimerRunning;
    private boolean autoCommit;
    private boolean isDirty;
    private boolean extractedTextDisabled;
    private ArrayList<WordCandidate> wordCandidates;
    private boolean clipOpen;
    private boolean isExtractView;
    private boolean isAllTooltipsShown;
    private String extractedText;
    private boolean needsInputViewInit;
    private List<String> candidates;
    private TextView bottomLabel;

    private CountDownTimer delayTimer;

    private final List<String> pendingWords = new ArrayList<>();

    private DictionaryEntry dictionary;
    private DictionaryEntry emojiDictionary;

    /**
     * A key counts as part of a word when its character appears in the set of word characters.
     */
    public boolean isWordCharacter(int keyCode) {
       return getWordCharacters().contains(String.valueOf((char) keyCode) );
    }

    boolean capsOnSecondary = true;

    // Primary (typing) mode when true, secondary keyboard otherwise
    private boolean composingEnabled = true;

    @Override
    public void onDestroy() {
        // Pairs with the receiver registration for ringer mode changes; unregistering a receiver
        // that was never registered throws.
        unregisterReceiver(ringerModeReceiver);
        super.onDestroy();
    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        if (composingEnabled) {
            // Completions are ignored unless fullscreen input was enabled for an auto-complete
            // field in onStartInput.
            if (!isFullscreenInput) {
                return;
            }
            if (completions == null) {
                updateCandidates(null);
                return;
            }

            String serializedText = null;
            // Only the text of the last non-null completion is passed on; earlier entries are
            // overwritten.
            for (int i = 0; i < completions.length; i++) {
                CompletionInfo ci = completions[i];

                if (ci != null)
                    serializedText = ci.getText().toString();
            }

            updateCandidates(serializedText);
        }
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        // In typing mode the letters layout matching the current orientation is restored; in
        // secondary mode the emoji layout is restored instead.
        if (composingEnabled) {
            composingText2.setLength(0);
            commitComposingText();

            setCandidatesViewShown(false);

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                currentKeyboard = landscapeLettersKeyboard;
            } else {
                currentKeyboard = lettersKeyboard;
            }

            if (keyboardView != null) {
                keyboardView.closing();
            }
        } else {
            pendingBuffer.setLength(0);

            commitComposingText();
            setCandidatesViewShown(false);

            currentKeyboard = portraitEmojiKeyboard;
            if (keyboardView != null) {
                keyboardView.closing();
            }
        }
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        // Same text cleanup as on start, so vocabulary from the session just ended is queued
        // before the helper below consumes it.
        if (!StringUtils.i(extractedText)) {
            String allText = null;
            try {
                allText = extractedText.replaceAll(android.util.Patterns.WEB_URL.toString(), "");
                allText = allText.replaceAll("[^\\p{L}\\p{Z}\\p{P}]", "");
            } catch (Exception e) {
            }

            if (!StringUtils.i(allText)) {
                String[] vocabulary = StringUtils.r(allText, categoryName);

                if (vocabulary != null && vocabulary.length > 0) {
                    pendingWords.addAll(Arrays.asList(vocabulary));
                }
            }
        }

        resetHeaderHeight();

        // Hands the pending words to the helper; the list is cleared only after the load callback
        // reports completion, so words are not lost if loading runs late.
        keyboardHelper = new KeyboardHelper(new WeakReference<Context>(this), clipDao,pendingWords,2, new KeyboardHelper.LoadListener() {
            @Override
            public void onLoaded(DictionaryEntry dictionary) {
                pendingWords.clear();
            }
        });
        keyboardHelper.execute();


        // Drops adapters, dictionaries and candidates when the view closes, and marks the view for
        // a fresh init on its next start.
        extractedText = null;
        needsInputViewInit = true;
        memeRecycler2.setAdapter(null);
        emojiAdapter = null;
        memeAdapter = null;
        dictionary = null;
        emojiDictionary = null;
        candidates = null;

        // Clearing composing state and logging the stop only happen when the input view closes
        // without input itself finishing.
        if (!finishingInput) {
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                composingText = "";
                commitComposingText();
                ic.finishComposingText();
                closeKeyboardPanels();
            }


            try {
                JSONObject obj = new JSONObject();
                obj.put("type", "Keyboard");
                AttributionService.logEvent("Stop", obj);
            } catch (Exception ex) {
                ex.getCause();
            }
        }
        super.onFinishInputView(finishingInput);
    }

    @Override
    public void onInitializeInterface() {
        // After the first build, the layouts are rebuilt only when the available width changed;
        // otherwise this returns early and keeps the existing keyboards.
        if (lettersKeyboard != null) {
            // Configuration changes can happen after the keyboard gets recreated,
            // so we need to be able to re-build the keyboards if the available
            // space has changed.
            int displayWidth = getMaxWidth();

            if (displayWidth == keyboardMaxWidth) {
                return;
            }
            keyboardMaxWidth = displayWidth;
        }
        isExtractView = false;

        lettersKeyboard = new KeyboardLayout2(this, 2132148234);
        emojiKeyboardPortrait = new KeyboardLayout2(this, 2132148243);
        phoneKeyboard = new KeyboardLayout2(this, 2132148245);
        landscapeLettersKeyboard = new KeyboardLayout2(this, 2132148236);
        emojiKeyboardLandscape = new KeyboardLayout2(this, 2132148244);
        dateTimeKeyboard = new KeyboardLayout2(this, 2132148247);
        portraitEmojiKeyboard = new KeyboardLayout2(this, 2132148235);
        passwordKeyboard = new KeyboardLayout2(this, 2132148242);
        landscapeSearchKeyboard = new KeyboardLayout2(this, 2132148246);
    }
    private boolean afterPeriod;
    private String composingText;
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);

        autoCommit = false;
        extractedTextDisabled = false;

        if (composingEnabled) {
            composingText2.setLength(0);
            isFullscreenInput = false;
            int inputType = attribute.inputType;
            // The class bits choose the keyboard kind, while the variation bits distinguish
            // passwords and URIs within text fields.
            final int variation = inputType & InputType.TYPE_MASK_VARIATION;
            // Number, date/time and phone fields commit directly without composing.
            switch (inputType & InputType.TYPE_MASK_CLASS) {
                case InputType.TYPE_CLASS_NUMBER:
                case InputType.TYPE_CLASS_DATETIME:
                    autoCommit = true;
                    break;

                case InputType.TYPE_CLASS_PHONE:
                    autoCommit = true;
                    break;

                case InputType.TYPE_CLASS_TEXT:
                    // Passwords and URLs are kept out of the extracted text.
                    if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                            || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                            || variation == InputType.TYPE_TEXT_VARIATION_URI) {
                        extractedTextDisabled = true;
                    }

                    // Completions are only used for auto-complete text fields while the editor
                    // runs in fullscreen.
                    if ((inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                        isFullscreenInput = isFullscreenMode();
                    }
                    break;
            }
        } else {
            pendingBuffer.setLength(0);
            isFullscreenInput = false;
            int inputType = attribute.inputType;
            switch (inputType & InputType.TYPE_MASK_CLASS) {

                case InputType.TYPE_CLASS_NUMBER:
                case InputType.TYPE_CLASS_DATETIME:
                    currentKeyboard = emojiKeyboardPortrait;
                    break;

                case InputType.TYPE_CLASS_PHONE:
                    currentKeyboard = emojiKeyboardPortrait;
                    break;

                case InputType.TYPE_CLASS_TEXT:
                    currentKeyboard = portraitEmojiKeyboard;

                    if ((inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                        isFullscreenInput = isFullscreenMode();
                    }

                    break;

                default:
                    currentKeyboard = portraitEmojiKeyboard;
                    updateCapsForInput(attribute);
            }
        }
    }

    private boolean needsRebuild;
    private boolean lastDarkMode;
    private boolean isDarkTheme;

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {


        super.onStartInputView(info, restarting);
        loadPreferences();

        if (isDarkTheme) {
            getWindow().getWindow().setNavigationBarColor(getResources().getColor(2131099881));
        } else {
            getWindow().getWindow().setNavigationBarColor(getResources().getColor(2131099882));
        }

        // Text gathered from the field has web addresses and every character other than letters,
        // separators and punctuation stripped before it is split into words for the pending
        // vocabulary.
        if (!StringUtils.i(extractedText)) {
            String allText = null;
            try {
                allText = extractedText.replaceAll(android.util.Patterns.WEB_URL.toString(), "");
                allText = allText.replaceAll("[^\\p{L}\\p{Z}\\p{P}]", "");
            } catch (Exception e) {
            }

            if (!StringUtils.i(allText)) {
                String[] vocabulary = StringUtils.r(allText, categoryName);

                if (vocabulary != null && vocabulary.length > 0) {
                    pendingWords.addAll(Arrays.asList(vocabulary));
                }
            }

            extractedText = null;
        }


        clipOpen = false;
        isBarLocked = false;
        // Every new input view starts in the primary typing mode, which decides the branch taken
        // below.
        composingEnabled = true;
        isSearchOpen = false;
        afterPeriod = false;
        isExtractView = false;
        connectionAvailable = hasInternetConnection();

        isGuestUser = ISharedPreferenceUtil.getInstance().getBoolean("isGuestLogin");
        if (!isGuestUser) {
            userName = ISharedPreferenceUtil.getInstance().getString("userID");
        } else {
            userName = "7454542";
        }

        // The word dictionary is loaded asynchronously only when not already loaded; the field is
        // cleared when the input view finishes, so each new session reloads it.
        if (dictionary == null) {
            keyboardHelper = new KeyboardHelper(new WeakReference<Context>(this), clipDao, 1, new KeyboardHelper.LoadListener() {
                @Override
                public void onLoaded(DictionaryEntry res) {
                    dictionary = res;
                }
            });
            keyboardHelper.execute();
        }

        candidates = new ArrayList<>();

        isAllTooltipsShown = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("allTooltipsShown", false);
        if (!isAllTooltipsShown) {
            // Once all five individual tooltips have been seen, the combined flag is stored so
            // later starts skip these five reads.
            if (ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isMemebarTooltipShown", false)
                    && ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isClipboardTooltipShown", false)
                    && ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isKeyboardSwitchTooltipShown", false)
                    && ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isBackToTypingKeyTooltipShown", false)
                    && ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isCopyPastaTooltipShown", false)) {
                ISharedPreferenceUtil.getInstance().putBoolean2("allTooltipsShown", true);
                isAllTooltipsShown = true;
            }
        }

        // A running walkthrough blocks tooltips; otherwise, on the first use, the input view is
        // rebuilt once and the flag is cleared so this happens only one time.
        if (ISharedPreferenceUtil.getInstance().getString("checkIsWalkThroughOn").equals("on")) {
            isTooltipBlocked = true;
        } else if (ISharedPreferenceUtil.getInstance().getBooleanWithDefault("firstTimeDifferentKeyboard", true)) {
            isTooltipBlocked = false;
            setInputView(onCreateInputView());
            ISharedPreferenceUtil.getInstance().putBoolean2("firstTimeDifferentKeyboard", false);
        }


        final Configuration conf = getResources().getConfiguration();
        if (composingEnabled) {
            if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!autoCommit) {
                    currentKeyboard = landscapeLettersKeyboard;
                } else {
                    currentKeyboard = emojiKeyboardLandscape;
                }
            } else {
                if (!autoCommit) {
                    currentKeyboard = lettersKeyboard;
                } else {
                    currentKeyboard = emojiKeyboardPortrait;
                }
            }

            if (isNetworkAvailable()) {
                if (needsInputViewInit){
                    checkForUpdate();
                    needsInputViewInit = false;
                }

            }

            loadOfflineCategories();

            try {
                JSONObject obj = new JSONObject();
                obj.put("type", "Keyboard");
                AttributionService.logEvent("Start", obj);
            } catch (Exception ex) {
                ex.getCause();
            }

            emojiSearchView.setVisibility(View.GONE);
            // Recreates the input view once when a rebuild was requested, and records the theme it
            // was built with.
            if (needsRebuild) {
                setInputView(onCreateInputView());
                lastDarkMode = isDarkTheme;
                needsRebuild = false;
            }

            try {
                // Looks at no more than 100 characters before the cursor; a null result becomes
                // the four-character string "null" through String.valueOf.
                String textBeforeCursor = String.valueOf(getCurrentInputConnection().getTextBeforeCursor(100, 0));
                // A field with at most one character before the cursor shows greeting suggestions
                // instead of word candidates.
                if (textBeforeCursor.length() > 1) {
                    if (composingText2.length() > 1) {
                        if (textBeforeCursor.contains(" ")) {
                            textBeforeCursor = StringUtils.t(textBeforeCursor, " ");
                        }

                        if (!StringUtils.i(textBeforeCursor)) {
                            lastWord = textBeforeCursor;
                            updateCandidates(textBeforeCursor);
                        }
                    } else {
                        clipTitle.setText("");
                        clipSubtitle.setText("");
                        bottomLabel.setText("");

                        keyboardView.setShifted(false);
                        hasUpdatedKeys = false;

                        updateShiftIcons();
                    }
                } else {
                    showGreetingSuggestions();
                }
            } catch (Exception ex) {
                ex.getCause();
            }

            isDirty = false;

            applyMainKeyboard(currentKeyboard);
            keyboardView.closing();
            category = "";
            showTooltipSequence();
            // The emoji dictionary follows the same lazy, asynchronous load as the word
            // dictionary.
            if (emojiDictionary == null) {
                keyboardHelper = new KeyboardHelper(new WeakReference<Context>(this), clipDao,0, new KeyboardHelper.LoadListener() {
                    @Override
                    public void onLoaded(DictionaryEntry res) {
                        emojiDictionary = res;

                    }
                });
                keyboardHelper.execute();

            }
        } else {
            currentKeyboard = portraitEmojiKeyboard;
            applySecondaryKeyboard(currentKeyboard);
            altKeyboardView.closing();
            category = "";
            searchMode = "off";
            displayMode = 2;
            inputMode = "0";
            categoryType = "0";

            // Images cannot be inserted into editors that do not accept PNG content, so the user
            // is told right away.
            if (!isMimeTypeSupported(info, "image/png")) {
                Toast.makeText(getApplicationContext(), "Images not supported here!", Toast.LENGTH_SHORT).show();
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userid", ISharedPreferenceUtil.getInstance().getString("userID"));
                AttributionService.logEvent("used_keyboard", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        updateBottomBarVisibility();
    }


    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);

        try {
            // While input is marked finished, each selection change restarts the suggestion timer,
            // cancelling a running one first so only one countdown is ever active.
            if (inputFinished) {
                if (isTimerRunning) {
                    //stop timer
                    delayTimer.cancel();
                }
                //Start timer
                startSuggestionTimer();


            } else {
                updateBottomBarVisibility();
                // Suggestions from surrounding text are only refreshed when nothing is being
                // composed and auto-suggest is off; the check against "null" covers String.valueOf
                // on a null return from getTextBeforeCursor.
                if (composingText2.length() == 0 && !autoSuggest) {
                    String textBeforeCursor = String.valueOf(getCurrentInputConnection().getTextBeforeCursor(100, 0));
                    if (textBeforeCursor.length() > 1 && !textBeforeCursor.equalsIgnoreCase("null")) {
                        if (textBeforeCursor.contains(" ")) {
                            textBeforeCursor = StringUtils.t(textBeforeCursor, " ");
                        }

                        if (!StringUtils.i(textBeforeCursor)) {
                            lastWord = textBeforeCursor;
                            updateCandidates(textBeforeCursor);
                        }
                    }
                }
            }
            // When the cursor moves away from the end of the composing span, the in-progress word
            // is dropped and the editor is told to finish composing, so later keys do not extend a
            // word the user has left.
            if (composingText2.length() > 0 && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
                composingText2.setLength(0);
                InputConnection ic = getCurrentInputConnection();
                if (ic != null) {
                    ic.finishComposingText();
                }
            }
        } catch (Exception ex) {
            ex.getCause();
        }
    }

    @Override
    public void onSwipeRelease() {
    }

    @Override
    public void onKeyCode(int keyCode) {
    }

    @Override
    public void onTextInput(CharSequence text) {
    }

    @Override
    public void onStickyImageSaved() {
    }

    /**
     * Always declines fullscreen mode, so the fullscreen auto-complete path is only reached if the
     * platform calls isFullscreenMode differently.
     */
    @Override
    public boolean onEvaluateFullscreenMode() {
        return false;
    }

    @Override
    public void onKeyboardShow() {
    }

    @Override
    public void onKeyboardHide() {
    }

    private boolean isGuestUser;
    private String userName;
    private CombinedDao clipDao;
    private TextView clipSubtitle;
    private TextView clipTitle;
    private String category;
    private StringBuilder composingText2 = new StringBuilder();
    private final StringBuilder pendingBuffer = new StringBuilder();
    private boolean isFullscreenInput;

    /**
     * Touch listener that clicks once on press, then keeps clicking at a fixed interval until the
     * finger lifts, leaves or the gesture is cancelled.
     */
    public static class AutoRepeatTouchListener implements View.OnTouchListener {
        private final Handler repeatHandler = new Handler();
        private final int initialDelay, repeatInterval;
        private final View.OnClickListener clickListener;
        private View touchedView;
        private final Runnable repeatRunnable = new Runnable() {
            @Override
            public void run() {
                // A release clears touchedView, so a runnable that still fires after ACTION_UP
                // stops here instead of clicking a released view.
                if (touchedView == null) {
                    return;
                }
                // Clears any pending repeat tokened by this view before re-posting, so only one
                // repeat is ever queued per press; the next click fires repeatInterval ms later,
                // e.g. 50 ms after the previous one.
                repeatHandler.removeCallbacksAndMessages(touchedView);
                repeatHandler.postAtTime(this, touchedView, SystemClock.uptimeMillis() + repeatInterval);
                clickListener.onClick(touchedView);
            }
        };

        /**
         * A null listener or a negative delay is rejected up front, so the runnable never has to
         * check either.
         */
        public AutoRepeatTouchListener(int initialDelay, int repeatInterval, View.OnClickListener clickListener) {
            if (clickListener == null)
                throw new IllegalArgumentException("null runnable");
            if (initialDelay < 0 || repeatInterval < 0)
                throw new IllegalArgumentException("negative interval");

            this.initialDelay = initialDelay;
            this.repeatInterval = repeatInterval;
            this.clickListener = clickListener;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchedView = view;
                    repeatHandler.removeCallbacks(repeatRunnable);
                    // Posting with touchedView as the token lets ACTION_UP remove exactly this
                    // press's callbacks; the first repeat waits initialDelay, e.g. 400 ms after
                    // the initial click.
                    repeatHandler.postAtTime(repeatRunnable, touchedView, SystemClock.uptimeMillis() + initialDelay);
                    // The first click fires immediately on touch down; repeats only begin after
                    // initialDelay.
                    clickListener.onClick(view);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    // Removing by token rather than by runnable also drops a repeat that re-posted
                    // itself, since each re-post uses the same view token.
                    repeatHandler.removeCallbacksAndMessages(touchedView);
                    touchedView = null;
                    return true;
            }
            return false;
        }
    }
}
