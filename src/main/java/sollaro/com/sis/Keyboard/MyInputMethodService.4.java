package sollaro.com.sis.Keyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.aghajari.emojiview.search.AXEmojiSearchView;
import com.aghajari.emojiview.view.AXEmojiView;
import com.suke.widget.SwitchButton;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import java.util.ArrayList;
import java.util.Collections;
import sollaro.com.sis.Keyboard.NewKeyboard.database.WordCandidate;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.AudioAndHapticFeedbackManager;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardView;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.LatinKeyboardView;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardHelper;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardLayout;
import sollaro.com.sis.Keyboard.adapter2.MemeFeedAdapter;
import sollaro.com.sis.Keyboard.adapter2.FeedAdapter;
import sollaro.com.sis.Keyboard.adapter2.FaceSwapAdapter;
import sollaro.com.sis.Keyboard.adapter2.TextFeedAdapter;
import sollaro.com.sis.Keyboard.content.adapter.KeyboardAdapter;
import sollaro.com.sis.Keyboard.content.adapter.MemeAdapter;
import sollaro.com.sis.Keyboard.content.adapter.MemeGridAdapter;

public class MyInputMethodService extends InputMethodService implements KeyboardView.KeyboardActionListener, FeedAdapter.FeedActionListener, MemeFeedAdapter.ImageSavedListener, MemeFeedAdapter.MemeSelectionListener, LatinKeyboardView.BackspaceListener, LatinKeyboardView.NumberListener, MemeAdapter.OnMemeSavedListener, MemeAdapter.OnMemeSelectListener, FaceSwapAdapter.SelfieSavedListener, TextFeedAdapter.TextClickListener, MemeGridAdapter.OnMemeSavedListener, MemeGridAdapter.OnMemeChosenListener {
    /**
     * The Handler is static and built with the no-argument constructor, so it is bound to the
     * Looper of the thread that first loads this class and shared by every service instance.
     */
    private static final Handler handler = new Handler();
    public String lastCommittedText;
    private RecyclerView favoritesRecycler;
    private RecyclerView categoryList;
    private SwitchButton autoCorrectSwitch;
    AXEmojiSearchView emojiSearchView;
    private boolean afterPeriod;
    private StringBuilder composingText2 = new StringBuilder();
    private LatinKeyboardView altKeyboardView;
    private long lastKeyTime2;
    private boolean hasUpdatedKeys;
    private boolean isShiftLocked;
    private MemeAdapter catAdapter;
    private TextView bottomLabel;
    private boolean isDarkTheme;
    private KeyboardHelper keyboardHelper;
    private ImageButton clearButton;
    private EditText searchEditText;
    private ImageButton backButton;
    private TextView titleText;
    private ImageButton sendButton;
    private EditText keyEditText;
    private EditText composeEditText;
    private View candidatesView;
    private LinearLayout bottomBar;
    private View emojiPanel;
    private AXEmojiView emojiView;
    private RecyclerView historyRecycler;
    private View emojiLayout;
    private LinearLayout pinActionLayout;
    private LatinKeyboardView keyboardView;
    private boolean isBottomRepeating;
    private boolean clipVisible;
    private RelativeLayout clipLayout;
    private View clipBody;
    private RecyclerView clipList;
    private TextView clipTitle;
    private TextView clipSubtitle;
    private View clipHeader;
    private TextView clipEmptyLabel;
    private TextView pinnedEmptyLabel;
    private ArrayList<WordCandidate> clipItems;
    private boolean capsEnabled;
    private ImageView deleteButton;
    private ImageView clearAllButton;
    private TextView favoriteButton;
    private TextView pinnedClipText;
    View overlayView;
    private ArrayList<WordCandidate> pinnedItems;
    private SharedPreferences preferences;
    private boolean clipOpen;
    private boolean emojiOpen;
    private boolean isExtractView;
    private boolean autoCapitalize2;
    private WordCandidate selectedClip;
    private Boolean favoriteFlag;
    private String activeTabKey;
    private SimpleTooltip emojiTooltip;
    private SimpleTooltip clipboardTooltip;
    private SimpleTooltip keyTooltip;
    private SimpleTooltip clipTooltip;
    private SimpleTooltip fifthTooltip;
    private ArrayList<WordCandidate> allClips;
    boolean isSearchOpen = false;
    boolean backspaceMode = false;
    private boolean isLongPress;
    private boolean capsLock;
    private boolean inputFinished;
    private boolean composing;
    private InputConnection inputConnection;
    private String currentInputText;
    private final BroadcastReceiver ringerModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This string is the value of AudioManager.RINGER_MODE_CHANGED_ACTION. It lets the
            // feedback manager follow ringer changes so key sounds and haptics match the current
            // mode.
            if (intent.getAction().equals("android.media.RINGER_MODE_CHANGED"))
                AudioAndHapticFeedbackManager.getInstance().onRingerModeChanged();
        }
    };
    private TextView clipSearchText;

    /**
     * Splits allClips into two lists by the flagged field. Unflagged clips go to clipList and
     * flagged ones go to historyRecycler. favoritesRecycler gets three fixed hint clips. Each list
     * gets its own adapter and listener.
     */
    private void setupClipboardLists() {
        if (preferences.getString("ClipBoard_Active", "").equals("true"))
            autoCorrectSwitch.setChecked(true);
        ArrayList<WordCandidate> arrayList1 = new ArrayList();
        ArrayList<WordCandidate> arrayList2 = new ArrayList();
        for (int i = 0; i < allClips.size(); i++) {
            // flagged marks a pinned clip. Every clip lands in exactly one of the two lists, so a
            // clip is never shown twice.
            if (!((WordCandidate)allClips.get(i)).flagged) {
                arrayList1.add(allClips.get(i));
            } else {
                arrayList2.add(allClips.get(i));
            }
        } 
        if (arrayList1.size() < 1) {
            clipEmptyLabel.setVisibility(View.GONE);
        } else {
            clipEmptyLabel.setVisibility(View.VISIBLE);
        } 
        if (arrayList2.size() < 1) {
            pinnedEmptyLabel.setVisibility(View.GONE);
        } else {
            pinnedEmptyLabel.setVisibility(View.VISIBLE);
        } 
        // Built-in hint clips
        ArrayList<WordCandidate> arrayList = new ArrayList();
        arrayList.add(new WordCandidate("Welcome to MemeChat clipboard, any text that you copy will be saved here.", null));
        arrayList.add(new WordCandidate("Tap on a clip to paste it in the text box.", null));
        arrayList.add(new WordCandidate("Touch and hold a clip to pin it. Unpinned clips will be deleted after 1 hour.", null));
        // Only the unflagged list is reversed, so clipList shows clips in the reverse of allClips
        // order. The flagged list keeps allClips order.
        Collections.reverse(arrayList1);
        KeyboardAdapter keyboardAdapter1 = new KeyboardAdapter(arrayList1, activeTabKey, new KeyboardAdapter.ItemListener() {
            @Override
            public void onItemLongClick(WordCandidate clip) {
                favoriteButton.setText("Pin");
                pinActionLayout.setVisibility(View.VISIBLE);
                pinnedClipText.setText(clip.text);
                selectedClip = clip;
                // favoriteFlag true means the selected clip is unpinned and the action button will
                // pin it. The other two adapters set it false.
                favoriteFlag = true;
            }
          
            @Override
            public void onItemClick(String text) {
                // The text goes into the host app's input connection, not the keyboard's own
                // EditText.
                getCurrentInputConnection().commitText((CharSequence)text, 1);
            }
          
            @Override
            public void onSelectionChanged(ArrayList<WordCandidate> selection) {
                // Delete and clear-all share one tint for both lists. Whichever list changed
                // selection last decides the colour, whether or not the other list still has a
                // selection.
                if (selection.size() > 0) {
                    if (isDarkTheme) {
                        deleteButton.setColorFilter(Color.parseColor("#ffffff"));
                        clearAllButton.setColorFilter(Color.parseColor("#ffffff"));
                    } else {
                        deleteButton.setColorFilter(Color.parseColor("#000000"));
                        clearAllButton.setColorFilter(Color.parseColor("#000000"));
                    } 
                } else {
                    deleteButton.setColorFilter(keyboardView.getResources().getColor(2131099747));
                    clearAllButton.setColorFilter(keyboardView.getResources().getColor(2131099747));
                } 
                // Holds only the unflagged list's selection. pinnedItems holds the flagged list's
                // selection separately.
                clipItems = selection;
            }
        });
        KeyboardAdapter keyboardAdapter2 = new KeyboardAdapter(arrayList2, activeTabKey, new KeyboardAdapter.ItemListener() {
            @Override
            public void onItemLongClick(WordCandidate clip) {
                pinActionLayout.setVisibility(View.VISIBLE);
                pinnedClipText.setText(clip.text);
                favoriteButton.setText("unpin");
                selectedClip = clip;
                favoriteFlag = false;
            }
          
            @Override
            public void onItemClick(String text) {
                getCurrentInputConnection().commitText((CharSequence)text, 1);
            }
          
            @Override
            public void onSelectionChanged(ArrayList<WordCandidate> selection) {
                if (selection.size() > 0) {
                    if (isDarkTheme) {
                        deleteButton.setColorFilter(Color.parseColor("#ffffff"));
                        clearAllButton.setColorFilter(Color.parseColor("#ffffff"));
                    } else {
                        deleteButton.setColorFilter(Color.parseColor("#000000"));
                        clearAllButton.setColorFilter(Color.parseColor("#000000"));
                    } 
                } else {
                    deleteButton.setColorFilter(keyboardView.getResources().getColor(2131099747));
                    clearAllButton.setColorFilter(keyboardView.getResources().getColor(2131099747));
                } 
                pinnedItems = selection;
            }
        });
        // The hint clips reuse the pinned-style long-press, which shows "unpin". They never report
        // a selection, so they cannot change the button tint.
        KeyboardAdapter keyboardAdapter3 = new KeyboardAdapter(arrayList, activeTabKey, new KeyboardAdapter.ItemListener() {
            @Override
            public void onItemLongClick(WordCandidate clip) {
                pinActionLayout.setVisibility(View.VISIBLE);
                pinnedClipText.setText(clip.text);
                favoriteButton.setText("unpin");
                selectedClip = clip;
                favoriteFlag = false;
            }
          
            @Override
            public void onItemClick(String text) {
                getCurrentInputConnection().commitText((CharSequence)text, 1);
            }
          
            @Override
            public void onSelectionChanged(ArrayList<WordCandidate> selection) {}
        });
        // Each RecyclerView gets a new adapter on every call, which drops any selection the old
        // adapter held.
        historyRecycler.setAdapter(keyboardAdapter2);
        favoritesRecycler.setAdapter(keyboardAdapter3);
        clipList.setAdapter(keyboardAdapter1);
    }

    private void handleBackspace() {
        // Clearing composing and the meme category selection comes before the delete, so any key
        // that follows starts from an unselected state.
        composing = false;
        updateBottomBarVisibility();
        catAdapter.selectedPosition = -1;
        if (!isSearchOpen) {
            if (backspaceMode) {
                // The arguments are downTime 0, eventTime 0, ACTION_DOWN, KEYCODE_DEL, repeat 0,
                // meta 0, deviceId 0, scancode 0 and flags 6. Flags 6 is FLAG_SOFT_KEYBOARD (2)
                // plus FLAG_KEEP_TOUCH_MODE (4). Only a down event is sent to keyEditText, with no
                // matching up event.
                KeyEvent keyEvent = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
                keyEditText.dispatchKeyEvent(keyEvent);
            } else {
                inputFinished = true;
                // Any exception in the delete or the caps update ends this branch silently. Later
                // steps, such as the shift icon refresh, are then skipped.
                try {
                    handleBackspace2();
                    if (autoCapitalize2)
                        updateCapsState(getCurrentInputEditorInfo());
                    resetTypingSearch();
                    refreshShiftKeyIcons();
                } catch (Exception exception) {
                    exception.getCause();
                }
            }
        } else {
            String str = searchEditText.getText().toString();
            // With search open, one character is removed from the end of the search box. An empty
            // box is left as it is.
            if (str.length() > 0)
                searchEditText.setText(str.substring(0, str.length() - 1));
        }
    }

    private void updateShiftIcons() {
        try {
            if (keyboardView != null) {
                KeyboardLayout keyboardLayout = keyboardView.getKeyboard();
                // Icons are replaced only while the keyboard is unshifted. The shifted-state icons
                // are set in releaseShiftState.
                if (!keyboardView.isShifted())
                    for (KeyboardLayout.Key key : keyboardLayout.getKeys()) {
                        // shift key
                        if (key.codes[0] == -1)
                            if (!isDarkTheme) {
                                if (capsEnabled) {
                                    key.icon = getResources().getDrawable(2131231522);
                                } else {
                                    key.icon = getResources().getDrawable(2131231547);
                                }
                            } else if (capsEnabled) {
                                key.icon = getResources().getDrawable(2131231521);
                            } else {
                                key.icon = getResources().getDrawable(2131231546);
                            }
                    }
            }
        } catch (Exception exception) {
            exception.getCause();
        }
    }

    /**
     * The state flags are reset before the caps update and the key handling, so both see a fresh,
     * non-long-press state.
     */
    private void resetInputState(int keyCode) {
        composing = false;
        inputFinished = false;
        isLongPress = false;
        updateCapsAfterKey(keyCode);
        updateBottomBarVisibility();
        handleKeyPress(keyCode);
    }

    private void readExtractedText() {
        try {
            // If the extracted text's text is null, String.valueOf returns "null", which is not
            // empty, so no greetings are shown. A null result from getExtractedText throws here
            // and is swallowed.
            currentInputText = String.valueOf(inputConnection.getExtractedText(new ExtractedTextRequest(), 0).text);
            if (currentInputText.isEmpty())
                showGreetingSuggestions();
        } catch (Exception exception) {
            exception.getCause();
        }
    }

    private void commitKeyCharacter(int primaryCode, int[] keyCodes) {
        // Key code 46 is '.'. The next-letter capital is armed only when autoCapitalize2 is on,
        // and any other key disarms it.
        if (primaryCode == 46) {
            afterPeriod = autoCapitalize2;
        } else {
            afterPeriod = false;
        }
        // Upper-casing follows altKeyboardView's shift state, not keyboardView's.
        if (isInputViewShown() && altKeyboardView.isShifted())
            primaryCode = Character.toUpperCase(primaryCode);
        lastKeyTime2 = 0L;
        // isShiftLocked and hasUpdatedKeys always take the value of isBottomRepeating. Both stay
        // false unless that flag is set.
        if (isBottomRepeating) {
            isShiftLocked = true;
            hasUpdatedKeys = true;
        } else {
            isShiftLocked = false;
            hasUpdatedKeys = false;
        }
        // The character goes to composeEditText through a fresh connection on each call, not to
        // the host app. The cast to char keeps only the low 16 bits of primaryCode.
        composeEditText.onCreateInputConnection(new EditorInfo()).commitText((CharSequence)String.valueOf((char)primaryCode), 1);
        updateCapsForInput(getCurrentInputEditorInfo());
    }

    private void resetClipboardView() {
        clipSearchText.setText("");
        clipLayout.setVisibility(View.GONE);
        clipTitle.setVisibility(View.VISIBLE);
        clipSubtitle.setVisibility(View.VISIBLE);
        clipHeader.setVisibility(View.VISIBLE);
        bottomLabel.setVisibility(View.VISIBLE);
        clipBody.setVisibility(View.VISIBLE);
        clipVisible = false;
        capsLock = false;
    }

    private void releaseShiftState() {
        // Runs only when auto-capitalisation is on, a period came just before, the view exists,
        // and caps lock is off. Otherwise the shift state is left as it is.
        if (!autoCapitalize2 || !afterPeriod || keyboardView == null || capsEnabled)
            return;
        try {
            // The keyboard is shifted first, and isShifted is then read back. If the view refuses
            // the shift, the icons stay unchanged.
            keyboardView.setShifted(true);
            KeyboardLayout keyboardLayout = keyboardView.getKeyboard();
            if (keyboardView.isShifted()) {
                for (KeyboardLayout.Key key : keyboardLayout.getKeys()) {
                    // shift key
                    if (key.codes[0] == -1)
                        if (!isDarkTheme) {
                            if (capsEnabled) {
                                key.icon = getResources().getDrawable(2131231522);
                            } else {
                                key.icon = getResources().getDrawable(2131231519);
                            }
                            hasUpdatedKeys = true;
                        } else {
                            if (capsEnabled) {
                                key.icon = getResources().getDrawable(2131231521);
                            } else {
                                key.icon = getResources().getDrawable(2131231518);
                            }
                            hasUpdatedKeys = true;
                        }
                }
            }
            // afterPeriod is cleared only when no exception happened. After a failure the next
            // call tries again.
            afterPeriod = false;
        } catch (Exception exception) {
            exception.getCause();
        }
    }

    private void closeKeyboardPanels() {
        // The composing buffer is emptied before commitPendingText runs on the current connection.
        composingText2.setLength(0);
        commitPendingText(getCurrentInputConnection());
        // Flags 0 means the hide is unconditional, not just for an implicitly shown keyboard. The
        // views below are then reset so the next show starts on the main keyboard with search,
        // emoji and clipboard closed.
        requestHideSelf(0);
        keyboardView.closing();
        emojiPanel.setVisibility(View.GONE);
        emojiLayout.setVisibility(View.VISIBLE);
        keyboardView.setVisibility(View.VISIBLE);
        categoryList.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        candidatesView.setVisibility(View.GONE);
        clipOpen = false;
        emojiOpen = false;
        isExtractView = false;
        composeEditText.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        emojiSearchView.setVisibility(View.GONE);
        // The search text and isSearchOpen are reset together. Otherwise handleBackspace would
        // keep editing a hidden search box.
        searchEditText.setText("");
        emojiView.b();
        isSearchOpen = false;
        overlayView.setVisibility(View.GONE);
        // Each tooltip is null until it is first created, so each one is checked before dismiss.
        if (clipboardTooltip != null && clipboardTooltip.isShowing())
            clipboardTooltip.dismiss();
        if (clipTooltip != null && clipTooltip.isShowing())
            clipTooltip.dismiss();
        if (keyTooltip != null && keyTooltip.isShowing())
            keyTooltip.dismiss();
        if (emojiTooltip != null && emojiTooltip.isShowing())
            emojiTooltip.dismiss();
        if (fifthTooltip != null)
            if (fifthTooltip.isShowing())
                fifthTooltip.dismiss();
    }
}
