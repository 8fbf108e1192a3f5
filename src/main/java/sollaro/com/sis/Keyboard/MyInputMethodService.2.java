package sollaro.com.sis.Keyboard;
import android.content.BroadcastReceiver;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.aghajari.emojiview.search.AXEmojiSearchView;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.github.douglasjunior.androidSimpleTooltip.b_2;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import java.io.File;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.AudioAndHapticFeedbackManager;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardView;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.LatinKeyboardView;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardHelper;
import sollaro.com.sis.Keyboard.adapter2.MemeFeedAdapter;
import sollaro.com.sis.Keyboard.adapter2.FeedAdapter;
import sollaro.com.sis.Keyboard.adapter2.FaceSwapAdapter;
import sollaro.com.sis.Keyboard.adapter2.KeyboardStateListener;
import sollaro.com.sis.Keyboard.adapter2.TextFeedAdapter;
import sollaro.com.sis.Keyboard.category.adapter.MemeAdapter;
import sollaro.com.sis.Keyboard.category.adapter.MemeGridAdapter;
import sollaro.com.sis.MemeKernel;

public class MyInputMethodService extends InputMethodService
        implements KeyboardView.KeyboardActionListener, FeedAdapter.ItemClickListener
        , MemeFeedAdapter.MemeSelectionListener, MemeFeedAdapter.ImageSavedListener
        , LatinKeyboardView.BackspaceListener, LatinKeyboardView.NumberListener
        , MemeAdapter.OnMemeSavedListener, MemeAdapter.OnMemeSelectListener, FaceSwapAdapter.FaceClickListener
        , TextFeedAdapter.TextClickListener, MemeGridAdapter.OnMemeSavedListener, MemeGridAdapter.OnMemeChosenListener {

    private String currentInputText;
    private InputConnection inputConnection;
    private int keyboardMode;

    private boolean capsEnabled;
    private boolean capsLock;
    private boolean autoCapitalize2;

    private KeyboardHelper keyboardHelper;
    private KeyboardStateListener suggestionAdapter = null;
    private List<String> suggestionList = null;
    private long holdStartTime;
    private boolean hasStickyShift;
    private boolean keyPressPopup;

    private SharedPreferences preferences;
    private static final Handler mainHandler = new Handler();

    private boolean autoSuggest;
    private boolean autoCorrectEnabled;
    private boolean autoCommit;

    private b_2 keyTooltip;
    private b_2 emojiTooltip;
    private b_2 clipboardTooltip;
    private b_2 clipTooltip;
    private b_2 fifthTooltip;

    private StringBuilder composingText2 = new StringBuilder();

    boolean autoCapitalize = true;
    private boolean clipVisible;
    boolean isSearchOpen = false;
    private boolean hasUpdatedKeys;
    private EditText searchEditText;
    private EditText keyEditText;
    boolean backspaceMode = false;

    private boolean connectionAvailable;
    private StaggeredGridLayoutManager gridLayoutManager;
    private StaggeredGridLayoutManager extraLayoutManager;
    private ArrayList<FeedItem> feedItems;
    private ArrayList<FeedItem> textFeedItems;
    private ArrayList<FeedItem> catItems;
    private MemeFeedAdapter memeAdapter;
        View overlayView;
          private FaceSwapAdapter emojiAdapter;
    private TextFeedAdapter copypastaAdapter;
    private TextView clipSearchText, clipTitle, clipSubtitle, bottomLabel;
    private FeedItem currentItem;
    public String cachedCategory;
    private RecyclerView memeRecycler2;
    private View clipHeader;
    private View clipBody;
    private RelativeLayout clipLayout;
    private String userName;
    private String lastCategory = "null";
    private LatinKeyboardView keyboardView;
    AXEmojiSearchView emojiSearchView;
    private MemeAdapter catAdapter;
    private MemeGridAdapter catRecyclerAdapter;
    private String lastTypedWord;
    private ArrayList<sollaro.com.sis.Keyboard.NewKeyboard.database.WordCandidate> allClips;

    private final BroadcastReceiver ringerModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                AudioAndHapticFeedbackManager.getInstance().onRingerModeChanged();
            }
        }
    };
    /**
     * Offers "Hey", "Hi" and "Hello" only when the field is empty and no clipboard banner is
     * showing; casing follows the auto-capitalization preference.
     */
    private void showGreetingSuggestions() {
        try {
            // getExtractedText can return null; the resulting exception is swallowed by the catch,
            // leaving the suggestion row unchanged.
            currentInputText = String.valueOf(getCurrentInputConnection().
                    getExtractedText(new ExtractedTextRequest(), 0).text);
            if (currentInputText.isEmpty() && !clipVisible) {
                clipLayout.setVisibility(View.GONE);
                clipTitle.setVisibility(View.VISIBLE);
                clipSubtitle.setVisibility(View.VISIBLE);
                clipHeader.setVisibility(View.VISIBLE);
                bottomLabel.setVisibility(View.VISIBLE);
                clipBody.setVisibility(View.VISIBLE);
                if(autoCapitalize2){
                    clipTitle.setText("Hey");
                }else clipTitle.setText("hey");
                clipTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each greeting is committed followed by a space, then all three slots are
                        // cleared and shift is turned off so the next letter is lowercase.
                        getCurrentInputConnection().commitText(clipTitle.getText(), 1);
                        getCurrentInputConnection().commitText(" ", 1);
                        clipTitle.setText("");
                        clipSubtitle.setText("");
                        bottomLabel.setText("");
                        keyboardView.setShifted(false);
                        hasUpdatedKeys = false;
                        updateShiftIcons();
                    }
                });
                if(autoCapitalize2){
                    clipSubtitle.setText("Hi");}else
                clipSubtitle.setText("hi");
                clipSubtitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getCurrentInputConnection().commitText(clipSubtitle.getText(), 1);
                        getCurrentInputConnection().commitText(" ", 1);
                        clipTitle.setText("");
                        clipSubtitle.setText("");
                        bottomLabel.setText("");
                        keyboardView.setShifted(false);
                        hasUpdatedKeys = false;
                        updateShiftIcons();
                    }
                });
                if(autoCapitalize2){
                    bottomLabel.setText("Hello");}else
                bottomLabel.setText("hello");
                bottomLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getCurrentInputConnection().commitText(bottomLabel.getText(), 1);
                        getCurrentInputConnection().commitText(" ", 1);
                        clipTitle.setText("");
                        clipSubtitle.setText("");
                        bottomLabel.setText("");
                        keyboardView.setShifted(false);
                        hasUpdatedKeys = false;
                        updateShiftIcons();
                    }
                });
            }
        } catch (Exception e) {
            e.getCause();
        }
    }
    private boolean needsRebuild;
    private void loadPreferences() {
        SharedPreferences sisApp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        keyPressPopup = ISharedPreferenceUtil.getInstance().getBoolean("isKeyPressPopup");
        autoCapitalize2 = ISharedPreferenceUtil.getInstance().getBoolean("isAutoCapitalization");
        final boolean vibrate = ISharedPreferenceUtil.getInstance().getBoolean("isVibrateOnKeyPress");
        String vibrateDuration = ISharedPreferenceUtil.getInstance().getString("keyboardVibrationLength");
        // A stored "System Default" is rewritten once to "-1" in preferences, so later loads pass
        // the numeric form straight through to the feedback manager.
        if(vibrateDuration.equals("System Default")){
            ISharedPreferenceUtil.getInstance().putString2("keyboardVibrationLength","-1");
            vibrateDuration = "-1";
        }
        final boolean sound = ISharedPreferenceUtil.getInstance().getBoolean("isSoundOnKeyPress");
        lastCommittedText = sisApp.getString("pref_click_method", "");
        cachedCategory = ISharedPreferenceUtil.getInstance().getString("keyboardSoundPercent");

        // Check if dark theme is enabled
        boolean isDarkTheme = ISharedPreferenceUtil.getInstance().getBoolean("keyboardDarkMode");
        this.isDarkTheme = isDarkTheme;

        // needsRebuild is only raised when the saved theme differs from lastDarkMode and no
        // rebuild is already pending; dark maps keyboardMode to 0 and light to 1.
        if (isDarkTheme) {
            if (!needsRebuild && lastDarkMode != isDarkTheme) {
                needsRebuild = true;
                keyboardMode = 0;
                needsRebuild = true;
            }
        } else if (!needsRebuild && lastDarkMode != isDarkTheme) {
            needsRebuild = true;
            keyboardMode = 1;
        }

        // Sound and vibration settings are pushed on every load so changes in preferences take
        // effect without restarting the service.
        AudioAndHapticFeedbackManager.getInstance().setFeedbackSettings(sound, vibrate, vibrateDuration);
    }
    private boolean isDarkTheme;
    /**
     * Deletes the whole field by moving the cursor to the end and sending one delete per character
     * of the extracted text.
     */
    private void clearInputText() {
        try {
            inputConnection = getCurrentInputConnection();
            CharSequence selectedText = inputConnection.getExtractedText(new ExtractedTextRequest(), 0).text;
            ExtractedText extractedText = inputConnection.getExtractedText(new ExtractedTextRequest(), 0);
            if (extractedText != null && extractedText.text != null) {
                int end = extractedText.text.length();
                // Deletes are only sent if the editor accepted the selection move; otherwise
                // characters after the cursor would survive.
                if (inputConnection.setSelection(end, end)) {
                    for (int ii = 0; ii < selectedText.length(); ++ii) {
                        sendKeyPress(KeyEvent.KEYCODE_DEL);
                    }
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    private boolean lastDarkMode;
    public String lastCommittedText;
    /**
     * Requests keyword suggestions at low priority; on success the list is replaced, on a parse
     * failure the placeholder "empty" is appended, and on a network error "error" is appended
     * without clearing.
     */
    private void fetchKeywordSuggestions() {
        Map<String, String> postParam = new HashMap<>();
        postParam.put("a", "1");
        postParam.put("uname", userName);
        postParam.put("token", MemeKernel.getInstance().getToken());
        AndroidNetworking.a(BaseUrlFetcher.getBaseUrl() + "keysug.php")
                .q(postParam).B(Priority.LOW)
                .s()
                .t()
                .r()
                .s(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject resp) {
                        if (resp != null) {
                            suggestionList.clear();
                            try {
                                JSONArray sugArray = resp.getJSONArray("a");
                                for (int i = 0; i < sugArray.length(); i++) {
                                    JSONObject sug = sugArray.getJSONObject(i).getJSONObject("sug");
                                    JSONObject row = sug.getJSONObject("row");
                                    String term = row.getString("term");
                                    suggestionList.add(term);
                                }
                                suggestionAdapter.m();
                            } catch (Exception e) {
                                suggestionList.add("empty");
                                e.getCause();
                            }
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        suggestionList.add("error");
                    }
                });
    }

    private void dismissTooltips() {
        if (emojiTooltip != null) emojiTooltip.M();
        if (clipboardTooltip != null) clipboardTooltip.M();
        if (keyTooltip != null) keyTooltip.M();
        if (clipTooltip != null) clipTooltip.M();
        if (fifthTooltip != null) fifthTooltip.M();
    }

    /**
     * Routes one typed character to the search box, the key edit box, or the composing text, in
     * that priority order.
     */
    private void handleKeyPress(int keyCode) {
        if (isInputViewShown()) {
            if (keyboardView.isShifted()) {
                // Uppercasing applies only while the input view is shown and shift is active.
                keyCode = Character.toUpperCase(keyCode);
            }
        }

        if (isLetterCode(keyCode)) {

        } else if (!isLetterCode(keyCode)) {

        }
        holdStartTime = 0;
        // Caps state is copied into the sticky-shift flags on every key so the shift key keeps its
        // look after the press.
        if (capsEnabled) {
            hasStickyShift = true;
            hasUpdatedKeys = true;
        } else {
            hasStickyShift = false;
            hasUpdatedKeys = false;
        }
        if (isSearchOpen) {
            searchEditText.append("" + (char) keyCode);
        } else if (backspaceMode) {
            keyEditText.append("" + (char) keyCode);
        } else {
            composingText2.append((char) keyCode);
            // Without auto-commit the character stays in the composing region, which lets
            // suggestions and correction replace the current word; with auto-commit it is
            // committed at once and the buffer emptied.
            if (!autoCommit) {
                getCurrentInputConnection().setComposingText(composingText2, 1);
                updateCapsState(getCurrentInputEditorInfo());
                getWordBeforeCursor();
                isSpaceAfterCursor();
                if (!autoSuggest && !autoCorrectEnabled) {
                    clipTitle.setText("");
                    clipSubtitle.setText("");
                    bottomLabel.setText("");
                } else {
                    // Looks at up to 100 characters before the cursor; String.valueOf turns a null
                    // result into "null", which is why that literal is rejected.
                    String text = String.valueOf(getCurrentInputConnection().getTextBeforeCursor(100, 0));
                    if (text.length() > 0 && !text.equalsIgnoreCase("null")) {
                        String lastWord = text;
                        if (text.contains(" ")) {
                            lastWord = StringUtils.t(text, " ");
                        }
                        if (!StringUtils.i(lastWord)) {
                            lastTypedWord = lastWord;
                            updateCandidates(lastWord);
                        }
                    }
                }
                startTypingSearch();
            } else {
                getCurrentInputConnection().commitText(composingText2, 1);
                composingText2.setLength(0);
            }
        }
    }

    /**
     * Shares a file with the target editor through the FileProvider authority and commits it as
     * rich content.
     */
    private void commitImageContent(final String label, final String type, File file) {
        final EditorInfo editorInfo = getCurrentInputEditorInfo();
        final Uri thumbUri = androidx.core.content.FileProvider.getUriForFile(this, "sollaro.com.sis.inputcontent",
                file);
        int flag = 0;
        // From API 25 the read grant travels with commitContent through the flag; older versions
        // grant read access explicitly, where 1 is the read URI permission bit.
        if (android.os.Build.VERSION.SDK_INT >= 25) {
            flag = InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
        } else {
            try {
                grantUriPermission(editorInfo.packageName, thumbUri, 1);
            } catch (Exception e) {
            }
        }
        final int finalFlag = flag;
        // The commit waits about 100 ms via a one-shot timer instead of committing immediately;
        // the connection and editor info are fetched again at that moment in case the field
        // changed.
        CountDownTimer clickableTimer = new CountDownTimer(100, 100) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                androidx.core.view.inputmethod.InputContentInfoCompat inputContentInfo = new androidx.core.view.inputmethod.InputContentInfoCompat(
                        thumbUri, new ClipDescription(label, new String[]{type}), null);
                InputConnection inputConnection = getCurrentInputConnection();
                EditorInfo editorInfo = getCurrentInputEditorInfo();
                InputConnectionCompat.commitContent(inputConnection, editorInfo, inputContentInfo, finalFlag, null);
            }
        }.start();
    }

    /**
     * Height and width are stored as nickname "1080" and caption "1920", matching how the meme
     * parsers store height in nickname and width in caption.
     */
    private void addDefaultMemeItem() {
        currentItem = new FeedItem();
        currentItem.setLabel("0");
        currentItem.setIndex(1);
        currentItem.setNickname("1080");
        currentItem.setCaption("1920");
        currentItem.setProfilePic(ISharedPreferenceUtil.getInstance().getString("vidlink")+"1memeface.png");
        feedItems.add(currentItem);
        emojiAdapter.m();
    }

    /**
     * Converts density-independent pixels to pixels and truncates; at density 2.0, 8 dp gives 16
     * px.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }

    /**
     * Appends favourite memes to feedItems, tagged "Fav"; existing items are kept, so repeated
     * calls accumulate. The adapter and layout manager are attached only on the first non-empty
     * result.
     */
    private void parseFavMemes(JSONObject response) {
        try {
            JSONArray memeArray = response.optJSONArray("a");
            if (memeArray != null && memeArray.length() > 0) {
                for (int i = 0; i < memeArray.length(); i++) {
                    // Always true inside the loop, since i never reaches the array length.
                    if (i != memeArray.length()) {
                        currentItem = new FeedItem();
                        JSONObject memeObj = memeArray.getJSONObject(i);
                        JSONObject memesObj = memeObj.getJSONObject("memes");
                        JSONObject row = memesObj.getJSONObject("row");

                        String height = row.getString("height");
                        String width = row.getString("width");
                        String mid = row.getString("mid");
                        String url = row.getString("url");

                        currentItem.setLabel(mid);
                        currentItem.setIndex(1);
                        currentItem.setNickname(height);
                        currentItem.setCaption(width);
                        currentItem.setBanner("0");
                        currentItem.setImage("Fav");
                        currentItem.setProfilePic(url);

                        // A missing field in any row throws JSONException, ending the loop; items
                        // already added stay in the list but the adapter is not notified.
                        feedItems.add(currentItem);
                    }
                }
                if (memeAdapter != null) {
                    memeAdapter.m();
                } else {
                    memeAdapter = new MemeFeedAdapter(this, feedItems, connectionAvailable, 2);
                    memeRecycler2.setLayoutManager(gridLayoutManager);
                    memeRecycler2.setAdapter(memeAdapter);
                    memeRecycler2.setClickable(true);
                    memeRecycler2.setFocusable(true);
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }

    private void loadClipboardHistory() {
        final String json = preferences.getString("ClipData_ArrayList", "");
        // Gson returns null for an empty string, so with no saved history allClips becomes null
        // and the isEmpty and size calls below throw.
        allClips = new Gson().fromJson(json,
                new TypeToken<ArrayList<sollaro.com.sis.Keyboard.NewKeyboard.database.WordCandidate>>() {
                }.getType());
        // The recent-clip banner is only considered when capsLock is set; the pruning loop below
        // runs either way.
        if (capsLock) {
            if (!allClips.isEmpty()) {
                String timeStamp = allClips.get(allClips.size() - 1).detail;
                // Show the latest clip only if it was copied within the last five minutes
                if (Long.parseLong(timeStamp) + (1000 * 60 * 5) > System.currentTimeMillis()) {
                    clipVisible = true;
                    clipTitle.setVisibility(View.GONE);
                    clipSubtitle.setVisibility(View.GONE);
                    clipHeader.setVisibility(View.GONE);
                    bottomLabel.setVisibility(View.GONE);
                    clipBody.setVisibility(View.GONE);
                    clipLayout.setVisibility(View.VISIBLE);
                    // Always true here because the list was already checked to be non-empty above.
                    if (allClips.size() > 0) {
                        clipSearchText.setText(allClips.get(allClips.size() - 1).text);
                    }
                    // Setting clipVisible makes showGreetingSuggestions skip the greeting row
                    // while the clip banner is up.
                    clipLayout.setOnClickListener((View v) -> commitSuggestionClick(v));

                } else resetClipboardView();
            }
        }
        // Keep flagged clips and clips younger than one hour
        ArrayList<sollaro.com.sis.Keyboard.NewKeyboard.database.WordCandidate> temp = new ArrayList<>();
        for (int i = 0; i < allClips.size(); i++) {
            if (!allClips.get(i).flagged) {
                // 1000 * 60 * 60 = 3600000 ms, one hour. Flagged clips skip this age check and are
                // always kept; unflagged ones older than an hour are dropped from allClips.
                if (Long.parseLong(allClips.get(i).detail) + (1000 * 60 * 60) >= System.currentTimeMillis()) {
                    temp.add(allClips.get(i));
                }
            } else temp.add(allClips.get(i));
        }
        allClips = temp;
    }

    /**
     * A malformed entry is skipped and the rest are still added; the adapter is notified after
     * each successful item.
     */
    private void parseTextItems(JSONArray textArray) {
        for (int j = 0; j < textArray.length(); j++) {
            FeedItem item = new FeedItem();

            try {
                JSONObject textObj = textArray.getJSONObject(j);
                String id   = textObj.getString("id");
                String text = textObj.getString("text");

                item.setAvatar(id);
                item.setUsername(text);
                textFeedItems.add(item);

                copypastaAdapter.m();
            } catch (JSONException e) {
                e.printStackTrace();
                e.getCause();
            }
        }
    }

    /**
     * Same parsing as the favourites list but tagged "Normal"; both share feedItems and the same
     * adapter.
     */
    private void parseNormalMemes(JSONObject response) {
        try {
            JSONArray memeArray = response.optJSONArray("a");
            if (memeArray != null && memeArray.length() > 0) {
                for (int i = 0; i < memeArray.length(); i++) {
                    if (i != memeArray.length()) {
                        currentItem = new FeedItem();
                        JSONObject memeObj = memeArray.getJSONObject(i);
                        JSONObject memesObj = memeObj.getJSONObject("memes");
                        JSONObject row = memesObj.getJSONObject("row");

                        String height = row.getString("height");
                        String width = row.getString("width");
                        String mid = row.getString("mid");
                        String url = row.getString("url");

                        currentItem.setLabel(mid);
                        currentItem.setIndex(1);
                        currentItem.setNickname(height);
                        currentItem.setCaption(width);
                        currentItem.setBanner("0");
                        currentItem.setImage("Normal");
                        currentItem.setProfilePic(url);

                        feedItems.add(currentItem);
                    }
                }
                if (memeAdapter != null) {
                    memeAdapter.m();
                } else {
                    memeAdapter = new MemeFeedAdapter(this, feedItems, connectionAvailable, 2);
                    memeRecycler2.setLayoutManager(gridLayoutManager);
                    memeRecycler2.setAdapter(memeAdapter);
                    memeRecycler2.setClickable(true);
                    memeRecycler2.setFocusable(true);
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }

    /**
     * Signs the claims with RS256, so key must be an RSA private key.
     */
    private String buildJwt(PrivateKey key, Map<String, String> claims) {
        return Jwts.builder()
                .setClaims(claims)
                .signWith(SignatureAlgorithm.RS256, key)
                .compact();
    }

    /**
     * Fills catItems instead of feedItems and never creates adapters, so catAdapter and
     * catRecyclerAdapter must already exist. Both are notified once per row rather than once after
     * the loop.
     */
    private void parseCategoryMemes(JSONObject response) {
        try {
            JSONArray memeArray = response.optJSONArray("a");
            if (memeArray != null && memeArray.length() > 0) {
                for (int i = 0; i < memeArray.length(); i++) {
                    if (i != memeArray.length()) {
                        currentItem = new FeedItem();
                        JSONObject memeObj = memeArray.getJSONObject(i);
                        JSONObject memesObj = memeObj.getJSONObject("memes");
                        JSONObject row = memesObj.getJSONObject("row");

                        String height = row.getString("height");
                        String width = row.getString("width");
                        String mid = row.getString("mid");
                        String url = row.getString("url");

                        currentItem.setLabel(mid);
                        currentItem.setIndex(1);
                        currentItem.setNickname(height);
                        currentItem.setCaption(width);
                        currentItem.setBanner("0");
                        currentItem.setImage("Normal");
                        currentItem.setProfilePic(url);

                        catItems.add(currentItem);
                    }
                    catAdapter.m();
                    catRecyclerAdapter.m();
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }

    private void saveCategoryList(JSONArray categoryArray) {
        try {
            // The fetch time is saved in seconds, not milliseconds, and is updated even when the
            // list is empty; the cached list itself is only overwritten when non-empty, keeping
            // the last good copy.
            ISharedPreferenceUtil.getInstance().putLong2("lastCatCallTs", System.currentTimeMillis() / 1000);
            if (categoryArray != null && categoryArray.length() > 0) {
                ISharedPreferenceUtil.getInstance().putString2("offlineCatList", String.valueOf(categoryArray));}
        } catch (Exception e) {
            e.getCause();}
    }
}
