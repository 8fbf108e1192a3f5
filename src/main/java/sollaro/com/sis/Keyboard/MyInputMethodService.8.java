package sollaro.com.sis.Keyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.aghajari.emojiview.search.AXEmojiSearchView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Keyboard.NewKeyboard.dictionary.DictionaryEntry;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.AudioAndHapticFeedbackManager;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardHelper;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardLayout;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardLayout2;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardView;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.LatinKeyboardView;
import sollaro.com.sis.Keyboard.adapter2.FaceSwapAdapter;
import sollaro.com.sis.Keyboard.adapter2.FeedAdapter;
import sollaro.com.sis.Keyboard.adapter2.MemeFeedAdapter;
import sollaro.com.sis.Keyboard.adapter2.TextFeedAdapter;
import sollaro.com.sis.Keyboard.memes.adapters.MemeAdapter;
import sollaro.com.sis.Keyboard.memes.adapters.MemeGridAdapter;
import sollaro.com.sis.R;

public class MyInputMethodService extends InputMethodService implements KeyboardView.KeyboardActionListener, FeedAdapter.FeedActionListener, MemeFeedAdapter.ImageSavedListener, MemeFeedAdapter.MemeSelectionListener, LatinKeyboardView.BackspaceListener, LatinKeyboardView.NumberListener, MemeAdapter.OnMemeSavedListener, MemeAdapter.OnMemeSelectListener, FaceSwapAdapter.SelfieSavedListener, TextFeedAdapter.TextClickListener, MemeGridAdapter.OnMemeSavedListener, MemeGridAdapter.OnMemeChosenListener {
    private List<String> candidates;
    private DictionaryEntry dictionary;
    public String lastCommittedText;
    private boolean autoCapitalize2;
    private View candidatesView;
    private KeyboardHelper keyboardHelper;
    private String currentInputText;
    private boolean capsEnabled;
    View overlayView;
    private FeedAdapter keyboardSwitcher;
    private LatinKeyboardView keyboardView, altKeyboardView;
    private RecyclerView categoryList;
    public String cachedCategory;
    private String category;

    boolean isSearchOpen = false;
    boolean backspaceMode = false;
    private String searchMode = "off";

    private String searchCategory;
    private String searchSecondary;

    /**
     * One handler shared by all instances of the service.
     */
    private static final Handler mainHandler = new Handler();
    private LinearLayout homeLayout;


    private ImageButton backButton2, clearButton, sendButton, clearButton2, emojiButton, memeBarButton, categoryButton, backButton;
    private LinearLayout bottomBar2;
    private ImageView copypastaButton;
    private TextView titleText;
    private RecyclerView memeRecycler2;
    private int displayMode = 2;
    private FaceSwapAdapter emojiAdapter;

    private RecyclerView categoryRecycler;

    private EditText composeEditText;

    private boolean clipOpen;

    private RecyclerView gifRecycler;
    private View emojiLayout;
    private View emojiPanel;

    private String inputMode = "0";

    /**
     * Builds up to three suggestions for the typed word from the dictionary, lower-casing with
     * Locale.ROOT so matching does not depend on the device language.
     */
    public List<String> getPrefixSuggestions(String word) {
        if(dictionary != null){

            // Similar-word lookup runs only for words of three or more characters; for "ab" the
            // list stays null and secondarySize is 0.
            boolean isSecWord = word.length() > 2;
            List<String> list1 = null;
            // At most three prefix matches are asked for, so the primary list holds 0 to 3 entries
            // and the merge below works only on those sizes.
            List<String> list2 = new ArrayList<>(Arrays.asList(this.dictionary.getPrefixMatches(word.toLowerCase(Locale.ROOT), 3)));
            if(isSecWord) {
                list1 = new ArrayList<>(Arrays.asList(this.dictionary.getSimilarWords(word.toLowerCase(Locale.ROOT), 1, 2)));
            }

            int primarySize = list2.size();
            int secondarySize = list1 == null ? 0 : list1.size();

            // One similar word is merged so it gets a visible slot: with 3 prefix matches it
            // replaces the third, with 2 it becomes the third, and with 0 or 1 every similar word
            // is appended.
            if(secondarySize > 0){
                if(primarySize == 3){
                    // Set the last suggestion in primary
                    list2.set(2, list1.get(0));
                } else if (primarySize == 2){
                    // Add as the third suggestion
                    list2.add(list1.get(0));
                } else {
                    // Add all
                    list2.addAll(list1);
                }
            }

            // An empty merged list is reported as null rather than empty, so callers must check
            // for null; a null dictionary gives null as well.
            if(!list2.isEmpty()){
                return list2;
            }

        }
        return null;
    }

    /**
     * Ringer-mode changes are passed on so sound and haptic feedback follow the device's silent or
     * vibrate setting.
     */
    private final BroadcastReceiver ringerModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                AudioAndHapticFeedbackManager.getInstance().onRingerModeChanged();
            }
        }
    };
    private RecyclerView gifGridRecycler;
    private boolean hasUpdatedKeys, isBottomRepeating;

    private String categoryType = "0";
    private ArrayList<FeedItem> feedItems;
    private MemeFeedAdapter memeAdapter;
    private RecyclerView suggestionList2;
    private boolean isExtractView, emojiOpen;
    AXEmojiSearchView emojiSearchView;
    private StaggeredGridLayoutManager extraLayoutManager;
    private boolean isDarkTheme;
    private boolean autoSuggest;
    private boolean spaceAfterCursor;
    private boolean composing;
    private boolean isDirty;
    private boolean isMemeTabSelected;
    private InputConnection inputConnection;





    /**
     * Returns true when the character right after the cursor is a space, and also when there is no
     * text after the cursor, because charAt(0) then throws and the catch treats that as a space.
     * Returns false only when there is no input connection.
     */
    public boolean isSpaceAfterCursor() {

        InputConnection ic = getCurrentInputConnection();
        if(ic != null) {

            CharSequence charSequence = getCurrentInputConnection().getTextAfterCursor(100, 0);
            try {
                // The result is also kept in spaceAfterCursor for other code to read.
                spaceAfterCursor = charSequence.charAt(0) == ' ';
                return spaceAfterCursor;
            } catch (Exception e) {
                e.getCause();
                spaceAfterCursor = true;
                return true;
            }
        }
        return false;
    }


   @Override
    public void onMemeChosen(String category, String file) {
       clearInputText();
       int itemCount = feedItems.size();
       feedItems.clear();
       // The adapter is told about removal of the old item count, which must be read before
       // feedItems is cleared.
       if (memeAdapter != null)
           memeAdapter.q(0, itemCount);
        searchCategory = category;
        searchSecondary = file;
       memeRecycler2.setVisibility(View.VISIBLE);
       gifGridRecycler.setVisibility(View.GONE);
       categoryList.setVisibility(View.GONE);
       gifRecycler.setVisibility(View.GONE);
       composeEditText.setVisibility(View.GONE);
       sendButton.setVisibility(View.GONE);

       // back button action button setup
       backButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        backButton2.setVisibility(View.GONE);
        copypastaButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.VISIBLE);

        memeRecycler2.setLayoutManager(extraLayoutManager);
        emojiAdapter = new FaceSwapAdapter(this, feedItems);
        memeRecycler2.setAdapter(emojiAdapter);
        memeRecycler2.setClickable(true);
        memeRecycler2.setFocusable(true);
        fetchSelfie();
        categoryType = "1";
        displayMode = 2;
        searchMode = "off";
        this.category = category;
        inputMode = "0";

    }

    @Override
    public void onMemeSelected(String category, String file) {
        clearInputText();
        int itemCount = feedItems.size();
        feedItems.clear();
        if (memeAdapter != null)
            memeAdapter.q(0, itemCount);
        keyboardView.setVisibility(View.GONE);
        // Always true right after hiding the keyboard, so the grid is shown here and again below.
        if (keyboardView.getVisibility() == View.GONE) {
            memeRecycler2.setVisibility(View.VISIBLE);
        }
        altKeyboardView.setVisibility(View.GONE);
        suggestionList2.setVisibility(View.GONE);
        copypastaButton.setVisibility(View.GONE);
        categoryRecycler.setVisibility(View.GONE);
        searchCategory = category;
        searchSecondary = file;
        memeRecycler2.setVisibility(View.VISIBLE);
        categoryList.setVisibility(View.GONE);
        gifRecycler.setVisibility(View.GONE);
        composeEditText.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);

        // back button action button setup
        backButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        backButton2.setVisibility(View.GONE);
        copypastaButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.VISIBLE);

        memeRecycler2.setLayoutManager(extraLayoutManager);
        emojiAdapter = new FaceSwapAdapter(this, feedItems);
        memeRecycler2.setAdapter(emojiAdapter);
        memeRecycler2.setClickable(true);
        memeRecycler2.setFocusable(true);
        clearButton2.setVisibility(View.GONE);
        candidatesView.setVisibility(View.GONE);
        emojiOpen = false;
        emojiLayout.setVisibility(View.GONE);
        fetchSelfie();
        categoryType = "1";
        displayMode = 2;
        searchMode = "off";
        this.category = category;
        inputMode = "0";
    }

    @Override
    public void onMemeSaved(String path) {
        clearInputText();
        Uri uri = Uri.parse(path);
        File file = new File(uri.getPath());

        // A path that no longer exists is not committed, but the delayed delete is still
        // scheduled.
        if (file.exists()) {
            commitImageContent("Meme", "image/png", file);
        }

        try {
            // The image file is deleted four seconds after it is committed, giving the target
            // editor time to read it before it disappears; the one-second ticks do nothing.
            CountDownTimer timer = new CountDownTimer(4000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // no-op
                }

                @Override
                public void onFinish() {
                    // The media store is updated only when the delete succeeded, so a failed
                    // delete leaves its entry in place.
                    if (file.delete()) {
                        updateMediaStore(uri.getPath());
                    }
                }
            };
            timer.start();
        } catch (Exception e) {

        }


    }


    /**
     * When isDirty is set, only the layout and key icons are refreshed; otherwise the whole panel
     * is reset to the plain keyboard, closing meme, search, gif and emoji views.
     */
    public void applyMainKeyboard(KeyboardLayout2 layoutInfo) {
        if(isDirty) {
            keyboardView.setKeyboard(layoutInfo);
            if (!isDarkTheme) {
                for (KeyboardLayout.Key key : layoutInfo.getKeys()) {
                    // Enter key: its look follows the editor's IME action
                    if (key.codes[0] == 10) {
                        layoutInfo.updateEnterKey(key, getResources(), getCurrentInputEditorInfo().imeOptions);
                    } else if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
                        key.icon = getResources().getDrawable(R.drawable.ic_back_key_light);
                    }else if(key.codes[0] == -101){
                        key.icon = getResources().getDrawable(R.drawable.ic_right_shift_light);
                    }
                }
            } else {
                for (KeyboardLayout.Key key : layoutInfo.getKeys()) {
                    if (key.codes[0] == 10) {
                        layoutInfo.updateEnterKey(key, getResources(), getCurrentInputEditorInfo().imeOptions);
                    } else if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
                        key.icon = getResources().getDrawable(R.drawable.ic_back_key);
                    }else if(key.codes[0] == -101){
                        key.icon = getResources().getDrawable(R.drawable.ic_right_shift);
                    }
                }
            }
        } else{

            // Selecting no feed position clears the highlighted tab in the switcher.
            isMemeTabSelected = true;

            keyboardSwitcher.selectedPosition = -1;
            keyboardSwitcher.m();

            for (KeyboardLayout.Key key : layoutInfo.getKeys()) {
                if (key.codes[0] == -1) {
                    // Shift is forced off whenever the full reset runs, so a new layout never
                    // starts capitalised from an earlier state.
                    capsEnabled = false;
                    if (!isDarkTheme) {
                        key.icon = getResources().getDrawable(R.drawable.ic_shift_keyboard_light);
                    } else {
                        key.icon = getResources().getDrawable(R.drawable.ic_shift_keyboard_dark);
                    }
                }
            }

            closePanels();
            resetToolbar();
            restoreDefaultLayout();

            backspaceMode = false;
            bottomBar2.setVisibility(View.GONE);
            homeLayout.setVisibility(View.GONE);
            copypastaButton.setVisibility(View.GONE);

            sendButton.setVisibility(View.GONE);
            memeRecycler2.setVisibility(View.GONE);
            categoryRecycler.setVisibility(View.GONE);
            altKeyboardView.setVisibility(View.GONE);
            suggestionList2.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            gifRecycler.setVisibility(View.GONE);
            composeEditText.setVisibility(View.GONE);
            gifGridRecycler.setVisibility(View.GONE);
            // The stored flag is cleared so the meme bar does not reopen on the next start.
            ISharedPreferenceUtil.getInstance().putBoolean2("isMemeBarOpened", false);
            gifGridRecycler.setVisibility(View.GONE);
            emojiPanel.setVisibility(View.GONE);
            clearButton2.setVisibility(View.GONE);
            overlayView.setVisibility(View.GONE);
            // When search is closed, the emoji strip and category list are restored and the search
            // box hidden.
            if (!isSearchOpen) {
                this.emojiLayout.setVisibility(View.VISIBLE);
                this.categoryList.setVisibility(View.VISIBLE);
                this.emojiSearchView.setVisibility(View.GONE);
                isSearchOpen = false;
            }
            // The keyboard is shown only when neither the meme grid nor the category grid is
            // visible and search is closed.
            if (this.memeRecycler2.getVisibility() == View.GONE && this.categoryRecycler.getVisibility() == View.GONE && !isSearchOpen) {
                keyboardView.setVisibility(View.VISIBLE);
                this.emojiLayout.setVisibility(View.VISIBLE);
            }

            // In landscape the category row and toolbar buttons are hidden to save height, and
            // adjustForLandscape runs after them.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                categoryList.setVisibility(View.GONE);
                emojiButton.setVisibility(View.GONE);
                memeBarButton.setVisibility(View.GONE);
                categoryButton.setVisibility(View.GONE);
                this.emojiLayout.setVisibility(View.GONE);
                adjustForLandscape();
            } else {
                categoryList.setVisibility(View.VISIBLE);
                emojiButton.setVisibility(View.VISIBLE);
                memeBarButton.setVisibility(View.VISIBLE);
                categoryButton.setVisibility(View.VISIBLE);
                this.emojiLayout.setVisibility(View.VISIBLE);
            }

            // Without an extract view the candidate strip is hidden; with one it is shown and the
            // emoji layout hidden. Both read the current editor text, and any failure here, such
            // as a missing connection, is swallowed.
            if (!isExtractView) {
                try {
                    this.inputConnection = getCurrentInputConnection();
                    ExtractedText extractedText = this.inputConnection.getExtractedText(new ExtractedTextRequest(), 0);
                    // String.valueOf turns a null text into the string "null".
                    this.currentInputText = String.valueOf(extractedText.text);
                    this.candidatesView.setVisibility(View.GONE);
                    emojiOpen = false;
                    updateBottomBarVisibility();
                } catch (Exception e) {
                    e.getCause();
                }
            } else {
                measureViewHeights();
                try {
                    this.inputConnection = getCurrentInputConnection();
                    ExtractedText extractedText = this.inputConnection.getExtractedText(new ExtractedTextRequest(), 0);
                    this.currentInputText = String.valueOf(extractedText.text);
                    this.candidatesView.setVisibility(View.VISIBLE);
                    this.emojiLayout.setVisibility(View.GONE);
                    updateBottomBarVisibility();
                    clipOpen = false;
                } catch (Exception e) {
                    e.getCause();
                }
            }

            try {

                keyboardView.setKeyboard(layoutInfo);
                if (!isDarkTheme) {
                    for (KeyboardLayout.Key key : layoutInfo.getKeys()) {
                        if (key.codes[0] == 10) {
                            layoutInfo.updateEnterKey(key, getResources(), getCurrentInputEditorInfo().imeOptions);
                        } else if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
                            key.icon = getResources().getDrawable(R.drawable.ic_back_key_light);
                        }else if(key.codes[0] == -101){
                            key.icon = getResources().getDrawable(R.drawable.ic_right_shift_light);
                        }else if (key.codes[0] == -1) {
                            key.icon = getResources().getDrawable(R.drawable.ic_shift_keyboard_light);
                        }
                    }
                } else {
                    for (KeyboardLayout.Key key : layoutInfo.getKeys()) {
                        if (key.codes[0] == 10) {
                            layoutInfo.updateEnterKey(key, getResources(), getCurrentInputEditorInfo().imeOptions);
                        } else if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
                            key.icon = getResources().getDrawable(R.drawable.ic_back_key);
                        }else if(key.codes[0] == -101){
                            key.icon = getResources().getDrawable(R.drawable.ic_right_shift);
                        }else if (key.codes[0] == -1) {
                            key.icon = getResources().getDrawable(R.drawable.ic_shift_keyboard_dark);
                        }

                    }
                }


                // Caps state is recomputed from the editor after the layout is set; when
                // auto-capitalise is off the keyboard is unshifted regardless.
                this.updateCapsState(getCurrentInputEditorInfo());
                if (!autoCapitalize2) {
                    this.keyboardView.setShifted(false);
                }
                // Shift icons are refreshed last so they match the final shift state.
                updateShiftKeyIcons(keyboardView.getKeyboard());

            } catch (Exception e) {
                e.getCause();
            }
        }
    }

    /**
     * Applies a layout to the secondary keyboard view with theme icons; -4 shows a done icon and
     * shift shows a selected or unselected icon according to the view's current shift state.
     */
    public void applySecondaryKeyboard(KeyboardLayout2 layoutInfo) {
        altKeyboardView.setKeyboard(layoutInfo);
        if (!isDarkTheme) {
            for (KeyboardLayout.Key key : layoutInfo.getKeys()) {
                if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
                    key.icon = getResources().getDrawable(R.drawable.ic_back_key_light);
                }else if(key.codes[0] == -101){
                    key.icon = getResources().getDrawable(R.drawable.ic_right_shift_light);
                }else if(key.codes[0] == -1){
                    key.icon = getResources().getDrawable(R.drawable.ic_shift_keyboard_light);
                } else if(key.codes[0] == -4){
                    key.icon = getResources().getDrawable(R.drawable.ic_done_key_light);
                }
            }
        } else {
            for (KeyboardLayout.Key key : layoutInfo.getKeys()) {
                if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
                    key.icon = getResources().getDrawable(R.drawable.ic_back_key);
                }else if(key.codes[0] == -101){
                    key.icon = getResources().getDrawable(R.drawable.ic_right_shift);
                }else if(key.codes[0] == -1){
                    key.icon = getResources().getDrawable(R.drawable.ic_shift_keyboard_dark);
                } else if(key.codes[0] == -4){
                    key.icon = getResources().getDrawable(R.drawable.ic_done_key_dark);
                }
            }
        }
        KeyboardLayout altKeyboardLayout = altKeyboardView.getKeyboard();
        // The view's shift state is read after setKeyboard, so the icon reflects the state the
        // view keeps for the new layout.
        if (altKeyboardView.isShifted()) {
            for (KeyboardLayout.Key key : altKeyboardLayout.getKeys()) {
                if (key.codes[0] == -1) {
                    hasUpdatedKeys = true;
                    isBottomRepeating = false;
                    if (!isDarkTheme) {
                        key.icon = getResources().getDrawable(R.drawable.ic_shift_keyboard_light);
                    } else {
                        key.icon = getResources().getDrawable(R.drawable.ic_shift_keyboard_dark);
                    }
                }
            }
        } else {
            for (KeyboardLayout.Key key : altKeyboardLayout.getKeys()) {
                if (key.codes[0] == -1) {
                    isBottomRepeating = false;
                    if (!isDarkTheme) {
                        key.icon = getResources().getDrawable(R.drawable.ic_shift_key_light_not_selected);
                    } else {
                        key.icon = getResources().getDrawable(R.drawable.ic_shift_key_not_selected);
                    }
                }
            }
        }
    }

    public void updateCandidates(String currentWord) {

        // While composing, the candidate list is left as it is.
        if(composing){
            return;
        }

        if (!StringUtils.i(currentWord)) {

            setCandidatesViewShown(true);

            try {

                // Prefix suggestions are used only when getSuggestions returns null; an empty list
                // from it is passed on unchanged.
                candidates = getSuggestions(currentWord);
                if (candidates == null) {
                    candidates = getPrefixSuggestions(currentWord);
                }
                updateSuggestions(candidates);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (isExtractViewShown()) {
                setCandidatesViewShown(true);
            }
        }
    }

    /**
     * Returns the last space-separated word of up to 100 characters before the cursor. Callers get
     * the literal string "null" when there is no connection, no text, or the text ends in a space,
     * so they must compare against that string rather than against null.
     */
    public String getWordBeforeCursor() {

        if (getCurrentInputConnection() != null) {

            CharSequence charSequence = getCurrentInputConnection().getTextBeforeCursor(100, 0);
            try {
                // An empty text makes charAt(-1) throw, which falls through to the "null" return.
                char spaceChar = charSequence.charAt(charSequence.length() - 1);
                if (spaceChar != ' ') {
                    // autoSuggest records whether the cursor sits right after a space: false while
                    // inside a word, true after a space.
                    autoSuggest = false;
                    String s = charSequence.toString();
                    // For "see you la" this yields "la".
                    String[] word = s.split(" ");
                    return word[word.length - 1];
                } else {
                    autoSuggest = true;
                }
            } catch (Exception e) {
                e.getCause();
            }
        }
        return "null";
    }

    /**
     * Returns the text after the cursor up to the first space, or the string "null" when there is
     * no connection or no space; with no space indexOf gives -1 and substring throws into the
     * catch.
     */
    public String getWordAfterCursor() {

        if (getCurrentInputConnection() != null) {

            CharSequence charSequence = getCurrentInputConnection().getTextAfterCursor(100, 0);
            try {

                int spaceCharIndex = charSequence.toString().indexOf(" ");
                String s = charSequence.toString();

                // For "ter today" this yields "ter"; when the cursor is right before a space it
                // yields an empty string.
                return s.substring(0, spaceCharIndex);
            } catch (Exception e) {
                e.getCause();
            }
        }
        return "null";
    }




}
