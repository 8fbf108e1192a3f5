package sollaro.com.sis.Keyboard;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.aghajari.emojiview.AXEmojiManager;
import com.aghajari.emojiview.search.AXEmojiSearchView;
import com.aghajari.emojiview.view.AXEmojiView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.Keyboard.NewKeyboard.database.AppDatabase;
import sollaro.com.sis.Keyboard.NewKeyboard.database.CombinedDao;
import sollaro.com.sis.Keyboard.NewKeyboard.database.WordCandidate;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.AudioAndHapticFeedbackManager;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardView;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.LatinKeyboardView;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardHelper;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardLayout;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardLayout2;
import sollaro.com.sis.Keyboard.adapter.CopyPastaAdapter;
import sollaro.com.sis.Keyboard.adapter.FeedAdapter;
import sollaro.com.sis.Keyboard.adapter.MemeAdapter;
import sollaro.com.sis.Keyboard.adapter.StickerAdapter;
import sollaro.com.sis.Keyboard.creator.adapter.FaceSwapAdapter;
import sollaro.com.sis.Keyboard.creator.adapter.TemplateAdapter;

public class MyInputMethodService extends InputMethodService implements KeyboardView.KeyboardActionListener,
        FeedAdapter.FeedActionListener, MemeAdapter.ImageSavedListener, MemeAdapter.MemeSelectionListener,
        LatinKeyboardView.BackspaceListener, LatinKeyboardView.NumberKeyListener,
        TemplateAdapter.OnTemplateSavedListener, TemplateAdapter.OnTemplateClickListener,
        CopyPastaAdapter.OnCopyPastaClickListener, StickerAdapter.OnStickerClickListener,
        FaceSwapAdapter.SelfieSavedListener, FaceSwapAdapter.SelfieClickListener {
    private static final Handler mainHandler = new Handler();
    private Context appContext;
    private KeyboardLayout2 emojiKeyboardPortrait;
    private ImageView copypastaButton;
    private KeyboardLayout2 emojiKeyboardLandscape;
    private ImageButton backButton2;
    private String category;
    private KeyboardLayout2 phoneKeyboard;
    private KeyboardLayout2 dateTimeKeyboard;
    private KeyboardLayout2 lettersKeyboard;
    private KeyboardLayout2 symbolsKeyboard;
    private EditText searchEditText;
    private StaggeredGridLayoutManager gridLayoutManager;
    private KeyboardLayout2 portraitEmojiKeyboard;
    private KeyboardLayout2 passwordKeyboard;
    private KeyboardLayout2 landscapeSearchKeyboard;
    private String categoryName;
    private int savedHeight;
    private int pendingPosition;
    private ArrayList<FeedItem> feedItems;
    private String composingText;
    private View emojiPanel;
    private MemeAdapter memeAdapter;
    private FeedAdapter keyboardSwitcher;
    private TextView clipTitle;
    private CombinedDao clipDao;
    private SharedPreferences preferences;
    private ClipboardManager clipboardManager;
    private String activeCategory;
    private TextView clipSubtitle;
    private SharedPreferences.Editor clipPrefsEditor;
    private TextView bottomLabel;
    private ImageButton clearButton;
    private AXEmojiView emojiView;
    private ImageButton sendButton;
    private EditText composeEditText;
    private ImageButton clearButton2;
    private KeyboardHelper keyboardHelper;
    private RecyclerView suggestionList2;
    public String lastCommittedText;
    public String lastSentText;
    private LinearLayout bottomBar;
    private CountDownTimer longPressTimer;
    private CountDownTimer debounceTimer;
    private boolean keyPressPopup;
    private boolean afterPeriod;
    AXEmojiSearchView emojiSearchView;
    private boolean hasEmojiSelected;
    private EditText keyEditText;
    private boolean connectionAvailable;
    private boolean isDarkTheme;
    View overlayView;
    private LatinKeyboardView keyboardView;
    private LatinKeyboardView altKeyboardView;
    private RecyclerView memeRecycler2;
    private RecyclerView categoryList;
    private RecyclerView gifGridRecycler;
    private View emojiPanel2;
    private RecyclerView categoryRecycler;
    private View emojiLayout;

    private final BroadcastReceiver ringerModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                // When the registered Broadcast Receiver notifies us of a change to
                // the system, notify the AudioAndHapticFeedbackManager.
                AudioAndHapticFeedbackManager.getInstance().onRingerModeChanged();
            }
        }
    };
    boolean autoCapitalize = true;
    String lastClipText = "";
    boolean isSearchOpen = false;
    boolean backspaceMode = false;
    private String currentPageKey = "0";
    private String lastCategory = "null";
    private String searchMode = "off";
    private String inputMode = "0";
    private boolean capitalizeNext = false;
    private int displayMode = 2;
    private String inputMode2 = "off";
    private String categoryType = "0";
    private StringBuilder composingText2 = new StringBuilder();
    private final StringBuilder pendingBuffer = new StringBuilder();
    private boolean composingEnabled = true;
    private boolean isFeedReady;
    private boolean deleteTimerRunning;
    private boolean capsLock;
    private boolean capsEnabled;
    private int spaceCount;
    private boolean composing;
    private boolean isLongPress;
    private boolean modeSwitched;
    private boolean extractedTextDisabled;
    private ArrayList<WordCandidate> allClips;
    private ArrayList<WordCandidate> clipItems;
    private boolean isMemeTabSelected;
    private boolean deleteBlocked;
    private int pendingCode;
    private String extractedText;
    Runnable commitRunnable;

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // composingEnabled picks the target. When true, keys go to the host app's input
        // connection. When false, they go either straight to the host app (inputMode2 "off") or to
        // the in-keyboard compose field.
        if (composingEnabled) {

            composingText = "";

            InputConnection ic = getCurrentInputConnection();
            // Only the last five characters before the cursor are read. They drive the suggestion
            // bar and the check on the last typed character below.
            String currentInput = String.valueOf(ic.getTextBeforeCursor(5, 0));

            updateSuggestionBar(currentInput);

            // Code 0 commits a fixed share message rather than a character.
            if (primaryCode == 0) {
                ic.commitText("Use Zappy Keyboard to make your chats lit and win upto ₹10,000 just by sharing memes \uD83D\uDE0D Download here: http://download.example/keyboard", 1);
            } else if (isWordCharacter(primaryCode)) {

                // Space (32) is the only word character that runs the layout-restore, caps-icon
                // and shift-release steps.
                if (primaryCode == 32) {

                    // The full field text is captured on each space unless extraction has been
                    // turned off. Any failure, including a null extracted text, is swallowed so
                    // that typing continues.
                    if (!extractedTextDisabled) {
                        try {
                            extractedText = String.valueOf(ic.getExtractedText(new ExtractedTextRequest(), 0).text);
                        } catch (Exception e) {
                        }
                    }

                    composing = true;

                    // For "hello!" the last character is "!", which is neither a letter nor a
                    // space. If a secondary layout is showing, the keyboard returns to the main
                    // layout for the current orientation.
                    if (!currentInput.isEmpty()) {
                        StringBuilder builder = new StringBuilder(currentInput);
                        String lastCharacter = builder.substring(builder.length() - 1);
                        // The range A-z also covers the six ASCII punctuation characters between
                        // 'Z' and 'a', so those count as letters here.
                        Pattern pattern = Pattern.compile("[a-zA-z]");
                        Matcher matcher = pattern.matcher(lastCharacter);
                        boolean isAlpha = matcher.matches();

                        if (!isAlpha && !lastCharacter.equals(" ") &&
                                (keyboardView.getKeyboard() == emojiKeyboardPortrait ||
                                        keyboardView.getKeyboard() == phoneKeyboard ||
                                        keyboardView.getKeyboard() == emojiKeyboardLandscape ||
                                        keyboardView.getKeyboard() == dateTimeKeyboard)) {

                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                applyMainKeyboard(symbolsKeyboard);
                            } else {
                                applyMainKeyboard(lettersKeyboard);
                            }
                        }

                    }

                    // While the backspace-mode or emoji search field is open, a space is mirrored
                    // into that field as well as being sent to the app.
                    if (backspaceMode) {
                        keyEditText.append("" + (char) primaryCode);
                    } else if (isSearchOpen) {
                        searchEditText.append("" + (char) primaryCode);
                    }

                    updateKeyIcons();

                    releaseShiftState();
                } else if (primaryCode == '.') {
                    refreshAutoCapitalization();
                }

                // Text built up from tapped copypasta is committed before the key itself. This
                // keeps the pasted text ahead of the new character, and the clipboard labels are
                // blanked because the buffer is now empty.
                if (composingText2.length() > 0) {
                    clipTitle.setText("");
                    clipSubtitle.setText("");
                    bottomLabel.setText("");
                    composingText = composingText2.toString();
                    if (composingText2.length() > 0) {
                        composingText = composingText2.toString().trim();
                        ic.commitText(composingText2, 1);
                        composingText2.setLength(0);
                        clipTitle.setText("");
                        clipSubtitle.setText("");
                        bottomLabel.setText("");
                    }
                }

                handleKeyCode(primaryCode);
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // Cancelling the debounce timer first keeps a pending delayed action from running
                // after this delete.
                if (deleteTimerRunning) {
                    debounceTimer.cancel();
                }
                handleBackspace();

            } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
                // spaceCount is incremented on shift, not on space.
                spaceCount++;
                updateKeyStateIcon(primaryCode);

            } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                closeKeyboardPanels();

            } else if (primaryCode == -101) {
                // In backspace mode the emoji panel is refused with a toast.
                if (backspaceMode) {
                    Toast.makeText(appContext, "Sorry..! You cannot use emojis here", Toast.LENGTH_SHORT).show();
                } else {
                    AttributionService.logEvent("Emoji", null);
                    try {
                        // This refreshes the first emoji page when it is the current one. Library
                        // failures are caught so the panel still opens.
                        if (emojiView.getViewPager().getCurrentItem() == 0) {
                            com.aghajari.emojiview.g.c emojiManager = (com.aghajari.emojiview.g.c) AXEmojiManager.n();
                            emojiManager.k();
                            ((com.aghajari.emojiview.f.f) emojiView.getViewPager().getAdapter()).e.get(0).getAdapter().m();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Closing the search view restores the panel size saved in savedHeight and
                    // pendingPosition. Otherwise the panel takes the keyboard area's height and
                    // the full width.
                    if (isSearchOpen) {
                        emojiPanel.getLayoutParams().height = savedHeight;
                        emojiPanel.getLayoutParams().width = pendingPosition;
                        emojiPanel.requestLayout();
                        emojiPanel.setVisibility(View.VISIBLE);
                        overlayView.setVisibility(View.GONE);
                        emojiSearchView.setVisibility(View.GONE);
                        isSearchOpen = false;
                    } else {
                        emojiPanel.getLayoutParams().height = emojiPanel2.getHeight();
                        emojiPanel.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        emojiPanel.requestLayout();
                        emojiPanel.setVisibility(View.VISIBLE);
                        emojiSearchView.setVisibility(View.GONE);
                        isSearchOpen = false;
                    }

                }
            } else if (primaryCode == -2 && keyboardView != null) {
                KeyboardLayout keys = keyboardView.getKeyboard();
                modeSwitched = true;
                // From any secondary layout, -2 goes back to the main layout for the orientation.
                // From a main layout, it goes to the emoji layout for the orientation.
                if (keys == emojiKeyboardPortrait || keys == phoneKeyboard || keys == emojiKeyboardLandscape || keys == dateTimeKeyboard) {
                    if (keyboardView.getKeyboard() == emojiKeyboardPortrait || keyboardView.getKeyboard() == phoneKeyboard || keyboardView.getKeyboard() == emojiKeyboardLandscape || keyboardView.getKeyboard() == dateTimeKeyboard) {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            applyMainKeyboard(symbolsKeyboard);
                        } else {
                            applyMainKeyboard(lettersKeyboard);
                        }


                    }
                    // After switching back, the shift key's icon (code -1) is set to show caps
                    // lock or a single shift, depending on the state and theme.
                    if (capsEnabled) {
                        for (KeyboardLayout.Key key : keys.getKeys()) {
                            if (key.codes[0] == -1) {
                                if (!isDarkTheme) {
                                    key.icon = getResources().getDrawable(2131231522);
                                    hasEmojiSelected = true;
                                } else {
                                    key.icon = getResources().getDrawable(2131231521);
                                    hasEmojiSelected = true;
                                }
                            }
                        }

                    } else if (isLongPress) {
                        for (KeyboardLayout.Key key : keys.getKeys()) {
                            if (key.codes[0] == -1) {
                                keyboardView.setShifted(true);
                                if (!isDarkTheme) {
                                    key.icon = getResources().getDrawable(2131231519);
                                } else {
                                    key.icon = getResources().getDrawable(2131231518);
                                }
                            }
                        }
                    }
                } else {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        applyMainKeyboard(emojiKeyboardLandscape);
                    } else {
                        applyMainKeyboard(emojiKeyboardPortrait);
                    }
                }

                updateBottomBarVisibility();
                showTooltipSequence();
                // This returns early, so nothing after the if-chain runs for the mode key.
                return;
            } else {
                KeyboardLayout keys = keyboardView.getKeyboard();

                // A running long-press timer is cancelled before any other key is handled.
                if (isFeedReady) {
                    longPressTimer.cancel();
                }

                resetInputState(primaryCode);

                // Unless caps lock marked a selection, shift is released after a plain key, and
                // its icon goes back to the unshifted drawable for the theme.
                if (!hasEmojiSelected) {
                    keyboardView.setShifted(false);
                    for (KeyboardLayout.Key key : keys.getKeys()) {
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
        } else if (inputMode2.equals("off")) {
            // In direct mode shift (-1) only toggles capitalizeNext. The toggle stays on until
            // shift is pressed again, so it works as a lock rather than a one-shot shift.
            InputConnection inputConnection = getCurrentInputConnection();
            playFeedback(primaryCode);
            switch (primaryCode) {
                case Keyboard.KEYCODE_DELETE:
                    inputConnection.deleteSurroundingText(1, 0);
                    break;
                case -1:
                    capitalizeNext = !capitalizeNext;
                    break;
                case -4:
                    // Enter is sent as a key-down event only, with no matching key-up.
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                    break;
                default:
                    char code = (char) primaryCode;
                    // Only letters are upper-cased. Digits and symbols are committed as they are.
                    if (Character.isLetter(code) && capitalizeNext) {
                        code = Character.toUpperCase(code);
                    }
                    inputConnection.commitText(String.valueOf(code), 1);
                    break;
            }
        } else {
            // Compose-field mode: keys are applied to composeEditText inside the keyboard, not to
            // the host app.
            composeEditText.onCreateInputConnection(new EditorInfo());
            playFeedback(primaryCode);

            if (isWordCharacter(primaryCode)) {
                afterPeriod = false;
                // Buffered text is flushed into the compose field before the new character, so the
                // order of what was typed is kept.
                if (pendingBuffer.length() > 0) {
                    InputConnection ic = composeEditText.onCreateInputConnection(new EditorInfo());
                    commitBufferedText(ic);
                }
                handleFallbackKeyCode(primaryCode);
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // The delete key is ignored while the backspace listener has blocked it.
                if (deleteBlocked) return;

                // A synthetic DEL key-down is dispatched to the EditText, flagged as coming from a
                // soft keyboard. The pending buffer is then cleared so it is not committed later.
                KeyEvent downEvent = new KeyEvent(
                        0,
                        0,
                        KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL,
                        0,
                        0,
                        0,
                        0,
                        KeyEvent.FLAG_KEEP_TOUCH_MODE | KeyEvent.FLAG_SOFT_KEYBOARD
                );
                composeEditText.dispatchKeyEvent(downEvent);
                pendingBuffer.setLength(0);
            } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
                handleComposeShift(primaryCode);
            } else if (primaryCode == -2) {
                if (altKeyboardView != null) {
                    KeyboardLayout keys = altKeyboardView.getKeyboard();

                    // This toggles between the password/search layout pair and the portrait emoji
                    // layout.
                    if (keys != passwordKeyboard && keys != landscapeSearchKeyboard) {
                        applySecondaryKeyboard(passwordKeyboard);
                        passwordKeyboard.setShifted(false);
                    } else {
                        applySecondaryKeyboard(portraitEmojiKeyboard);
                    }
                }

            } else if (primaryCode == -101) {
                // The emoji key does nothing while the search field is active
            } else if (primaryCode == Keyboard.KEYCODE_DONE) {
                String text = composeEditText.getText().toString().trim();
                // A search needs at least three non-blank characters. Shorter input only shows a
                // toast.
                if (text.length() >= 3) {
                    // The size is taken before clear() so the adapter can be told how many items
                    // were removed, for example 20 removed from position 0.
                    int listSize = feedItems.size();
                    feedItems.clear();
                    if (memeAdapter != null) {
                        memeAdapter.q(0, listSize);
                    } else {
                        memeAdapter = new MemeAdapter(MyInputMethodService.this, feedItems, connectionAvailable, 2);
                    }
                    activeCategory = text;
                    // Spaces are encoded as %20 before the search, so "cat memes" is sent as
                    // "cat%20memes". The same encoded term is logged.
                    searchMemes(1, activeCategory = activeCategory.replaceAll(" ", "%20"));

                    // After a search the keyboard leaves compose mode (inputMode2 "off") and shows
                    // the results grid.
                    searchMode = "on";
                    inputMode2 = "off";
                    displayMode = 2;
                    memeRecycler2.setVisibility(View.VISIBLE);
                    memeRecycler2.setAdapter(memeAdapter);
                    categoryList.setVisibility(View.VISIBLE);
                    copypastaButton.setVisibility(View.VISIBLE);
                    composeEditText.setText("");
                    composeEditText.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.VISIBLE);
                    suggestionList2.setVisibility(View.GONE);
                    backButton2.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    altKeyboardView.setVisibility(View.GONE);

                    keyboardSwitcher.selectedPosition = -1;
                    keyboardSwitcher.m();
                    showPastaTooltip();
                    try {
                        JSONObject attr = new JSONObject();
                        attr.put("type", "Keyboard");
                        attr.put("term", activeCategory);
                        AttributionService.logEvent("KeySearch", attr);
                    } catch (Exception e) {
                        e.getCause();
                    }
                } else {
                    Toast.makeText(this, "Please enter 3 or more characters to search topic", Toast.LENGTH_SHORT).show();
                }
            } else {
                // If the compose field is empty, buffered text is dropped instead of committed.
                if (pendingBuffer.length() > 0) {
                    if (composeEditText.getText().length() > 0) {
                        InputConnection ic = composeEditText.onCreateInputConnection(new EditorInfo());
                        commitBufferedText(ic);
                    } else {
                        pendingBuffer.setLength(0);
                    }
                }
                commitKeyCharacter(primaryCode, keyCodes);
            }
        }

    }

    @Override
    public void onFeedAction(String name, String type) {
        // Views are reset and the old results cleared before loading, so a new category never
        // shows items from the previous one.
        resetCategoryViews();
        if (isNetworkAvailable()) {
            composeEditText.setVisibility(View.VISIBLE);
            copypastaButton.setVisibility(View.VISIBLE);
        }
        showPastaTooltip();
        int listSize = feedItems.size();
        feedItems.clear();
        if (memeAdapter != null) {
            memeAdapter.q(0, listSize);
        }

        try {
            // The type picks the source. "0" loads memes with loadMemes, "1" uses fetchMemePage,
            // and "2" loads copypasta into the GIF grid. Any other value only clears the list.
            if (type.equals("0")) {
                if (isNetworkAvailable()) {

                    try {
                        JSONObject attr = new JSONObject();
                        attr.put("term", name);
                        AttributionService.logEvent("KeyCategory", attr);
                    } catch (Exception e) {
                        e.getCause();
                    }

                    if (memeAdapter == null) {
                        memeAdapter = new MemeAdapter(MyInputMethodService.this, feedItems, connectionAvailable, 2);
                    } else {
                        memeAdapter.selectedPosition = -1;
                    }

                    memeRecycler2.setLayoutManager(gridLayoutManager);
                    memeRecycler2.setAdapter(memeAdapter);
                    memeRecycler2.setClickable(true);
                    memeRecycler2.setFocusable(true);

                    loadMemes(1, name);

                    displayMode = 2;
                    searchMode = "off";
                    category = name;
                    categoryType = "0";
                    gifGridRecycler.setVisibility(View.GONE);
                    keyboardView.setVisibility(View.GONE);
                    emojiLayout.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);

                    // After the two setVisibility(GONE) calls above, this condition always holds.
                    if (keyboardView.getVisibility() == View.GONE && emojiLayout.getVisibility() == View.GONE) {
                        memeRecycler2.setVisibility(View.VISIBLE);
                        categoryRecycler.setVisibility(View.GONE);
                    }

                    if (isMemeTabSelected && memeRecycler2.getVisibility() == View.VISIBLE) {
                        clearButton2.setVisibility(View.VISIBLE);
                    }

                    keyboardSwitcher.selectedPosition = -1;

                    inputMode = "0";
                    displayMode = 2;
                } else {
                    Toast.makeText(this, "Looks like your internet betrayed you. Try again please?", Toast.LENGTH_SHORT).show();
                }
            } else if (type.equals("1")) {

                if (isNetworkAvailable()) {

                    try {
                        JSONObject attr = new JSONObject();
                        attr.put("term", name);
                        AttributionService.logEvent("KeyCategory", attr);
                    } catch (Exception e) {
                        e.getCause();
                    }

                    if (memeAdapter == null) {
                        memeAdapter = new MemeAdapter(MyInputMethodService.this, feedItems, connectionAvailable, 2);
                    } else {
                        memeAdapter.selectedPosition = -1;
                    }

                    memeRecycler2.setLayoutManager(gridLayoutManager);
                    memeRecycler2.setAdapter(memeAdapter);
                    memeRecycler2.setClickable(true);
                    memeRecycler2.setFocusable(true);

                    fetchMemePage(1, name);

                    displayMode = 2;
                    searchMode = "off";
                    category = name;
                    categoryType = "1";
                    gifGridRecycler.setVisibility(View.GONE);
                    memeRecycler2.setVisibility(View.VISIBLE);
                    keyboardView.setVisibility(View.GONE);
                    emojiLayout.setVisibility(View.GONE);
                    clearButton2.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);

                    if (keyboardView.getVisibility() == View.GONE && emojiLayout.getVisibility() == View.GONE) {
                        memeRecycler2.setVisibility(View.VISIBLE);
                        categoryRecycler.setVisibility(View.GONE);
                    }

                    if (isMemeTabSelected && memeRecycler2.getVisibility() == View.VISIBLE) {
                        clearButton2.setVisibility(View.VISIBLE);
                    }

                } else {

                    Toast.makeText(this, "Looks like your internet betrayed you. Try again please?", Toast.LENGTH_SHORT).show();
                }
            } else if (type.equals("2")) {

                if (isNetworkAvailable()) {

                    loadCopyPasta(1);

                    gifGridRecycler.setVisibility(View.VISIBLE);
                    memeRecycler2.setVisibility(View.GONE);
                    categoryRecycler.setVisibility(View.GONE);
                    displayMode = 2;
                    searchMode = "off";
                    category = name;
                    categoryType = "2";

                } else {
                    Toast.makeText(this, "Looks like your internet betrayed you. Try again please?", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    @Override
    public void onTextClicked(String text, int position) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            try {
                JSONObject attr = new JSONObject();
                attr.put("type", "Copypasta");
                attr.put("from", "Copypasta");
                AttributionService.logEvent("Sent", attr);
            } catch (Exception e) {
                e.getCause();
            }
            // Tapped copypasta is escaped and added to the composing buffer, not committed. It is
            // committed when the next word key is pressed.
            text = CustomStringEscapeUtils.escape(text);

            composingText2.append(text);
            ic.setComposingText(composingText2, 1);
        }
        // This runs even when there is no input connection.
        requestJwtToken(position);

    }

    @Override
    public void onBackspace(int primaryCode) {
        // Deletes are blocked from here until commitRunnable runs on the main thread. The code
        // that triggered the block is stored for it to use.
        deleteBlocked = true;
        mainHandler.post(commitRunnable);
        pendingCode = primaryCode;
    }

    @Override
    public void onPress(int primaryCode) {
        if (composingEnabled) {

            if (primaryCode != 0) {
                playFeedback(primaryCode);
                // On API level 24 and below the key preview popup is always turned off; above that
                // it depends on the keyPressPopup setting and on which key was pressed.
                if (Build.VERSION.SDK_INT <= 24) {
                    keyboardView.setPreviewEnabled(false);
                } else {
                    keyboardView.setPreviewEnabled(true);
                    // With popups enabled, space, shift, delete, mode switch, enter (10) and the
                    // emoji key (-101) still get no preview. Every other key does.
                    if (keyPressPopup) {
                        if (primaryCode == 32) {
                            keyboardView.setPreviewEnabled(false);
                        } else if (primaryCode == -1) {
                            keyboardView.setPreviewEnabled(false);
                        } else if (primaryCode == -5) {
                            keyboardView.setPreviewEnabled(false);
                        } else if (primaryCode == -2) {
                            keyboardView.setPreviewEnabled(false);
                        } else if (primaryCode == 10) {
                            keyboardView.setPreviewEnabled(false);
                        } else if (primaryCode == -101) {
                            keyboardView.setPreviewEnabled(false);
                        } else {
                            keyboardView.setPreviewEnabled(true);
                        }
                    } else {
                        keyboardView.setPreviewEnabled(false);
                    }
                }


            }
        } else {
            // In the compose panel every branch turns the preview off, so a key's code never
            // changes the result here.
            if (primaryCode == 32) {
                altKeyboardView.setPreviewEnabled(false);
            } else if (primaryCode == -1) {
                altKeyboardView.setPreviewEnabled(false);
            } else if (primaryCode == -5) {
                altKeyboardView.setPreviewEnabled(false);
            } else if (primaryCode == -2) {
                altKeyboardView.setPreviewEnabled(false);
            } else if (primaryCode == 10) {
                altKeyboardView.setPreviewEnabled(false);
            } else if (primaryCode == -101) {
                altKeyboardView.setPreviewEnabled(false);
            } else {
                altKeyboardView.setPreviewEnabled(false);
            }
        }
    }

    @Override
    public void onNumberSelected(int primaryCode) {
        if (composingEnabled) {
            if (isSearchOpen) {
                searchEditText.append("" + (char) primaryCode);
            } else {
                // A digit ends any composing text first, so it is inserted after that text instead
                // of replacing it.
                composingText2.setLength(0);
                InputConnection ic = getCurrentInputConnection();
                if (ic != null) {
                    ic.finishComposingText();
                }
                getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
                commitComposingText();
            }
        } else {
            pendingBuffer.setLength(0);
            InputConnection ic = composeEditText.onCreateInputConnection(new EditorInfo());
            if (ic != null) {
                ic.finishComposingText();
            }
            // The compose field's input connection is used here without a null check.
            ic.commitText(String.valueOf((char) primaryCode), 1);
            commitComposingText();
        }
    }

    @Override
    public void onMemeSaved2(String newFile) {
        clearInputText();

        Uri imageUri = Uri.parse(newFile);
        File file = new File(imageUri.getPath());

        if (file.exists()) {
            commitImageContent(
                    "Meme",
                    "image/png",
                    file);
        }
        try {
            // The image file is deleted four seconds after it is sent, giving the receiving app
            // time to read it. The media store is updated only if the delete succeeds.
            CountDownTimer t = new CountDownTimer(4000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    if (file.delete()) {
                        updateMediaStore(imageUri.getPath());
                    }
                }
            }.start();
        } catch (Exception e) {
            e.getCause();
        }
    }

    @Override
    public void onSelfieSaved(String newFile) {

        Uri imageUri = Uri.parse(newFile);
        File file = new File(imageUri.getPath());

        if (file.exists()) {
            commitImageContent(
                    "Meme",
                    "image/png",
                    file);
        }

    }

    @Override
    public void onCreate() {
        // Initialize feedback manager
        AudioAndHapticFeedbackManager.init(this);

        super.onCreate();

        clipDao = AppDatabase.getInstance(this).getCombinedDao();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        clipPrefsEditor = preferences.edit();

        // If the stored clip list is missing or unparseable, the current allClips is written back.
        // This gives the key a value on the next start.
        String json = preferences.getString("ClipData_ArrayList", "");
        ArrayList<WordCandidate> obj = new Gson().fromJson(json, new TypeToken<ArrayList<WordCandidate>>() {
        }.getType());
        if (obj == null) {
            json = new Gson().toJson(allClips);
            clipPrefsEditor.putString("ClipData_ArrayList", json);
            clipPrefsEditor.commit();
        }

        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        clipboardManager.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                // Clips are recorded only when the ClipBoard_Active preference is exactly "true".
                if (preferences.getString("ClipBoard_Active", "").equals("true")) {

                    try {
                        // A clip is added only when its text differs from the last one seen, so
                        // copying the same text twice stores a single entry. Errors, such as a
                        // clip with no text, are ignored.
                        if (clipboardManager.getText().toString() != null && !lastClipText.equals(clipboardManager.getText().toString())) {
                            capsLock = true;
                            lastClipText = clipboardManager.getText().toString();
                            allClips.add(new WordCandidate(lastClipText, "" + System.currentTimeMillis(), Boolean.FALSE));

                            saveClipData();
                            loadClipboardHistory();
                            setupClipboardLists();
                        }
                    } catch (Exception e) {

                    }
                }
            }

        });

        AXEmojiManager.r(this, new com.aghajari.emojiview.whatsappprovider.a_2(this));
        categoryName = getResources().getString(2131952254);

        // The images directory under the app files folder is created on every start. mkdirs does
        // nothing if it already exists.
        File path = new File(getFilesDir(), "images");
        path.mkdirs();

        connectionAvailable = hasAccess();

        appContext = this;

        initDefaultSettings();

        loadPreferences();

        // The receiver forwards ringer mode changes to the feedback manager, so sound and
        // vibration follow the system setting.
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        registerReceiver(ringerModeReceiver, filter);
    }
}
