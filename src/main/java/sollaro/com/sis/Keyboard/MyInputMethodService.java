package sollaro.com.sis.Keyboard;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.aghajari.emojiview.search.AXEmojiSearchView;
import com.aghajari.emojiview.view.AXEmojiView;
import com.android.volley.h;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.suke.widget.SwitchButton;

import io.github.douglasjunior.androidSimpleTooltip.b_2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import org.apache.http.util.TextUtils;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Keyboard.NewKeyboard.database.CombinedDao;
import sollaro.com.sis.Keyboard.NewKeyboard.database.WordCandidate;
import sollaro.com.sis.Keyboard.NewKeyboard.dictionary.DictionaryEntry;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.AudioAndHapticFeedbackManager;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardHelper;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardLayout;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardView;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.LatinKeyboardView;
import sollaro.com.sis.Keyboard.feed.CategoryAdapter;
import sollaro.com.sis.Keyboard.feed.FaceSwapAdapter;
import sollaro.com.sis.Keyboard.feed.MemeFeedAdapter;
import sollaro.com.sis.Keyboard.feed.SuggestionAdapter;
import sollaro.com.sis.Keyboard.feed.TextFeedAdapter;
import sollaro.com.sis.Keyboard.ui.adapter.KeyboardAdapter;
import sollaro.com.sis.Keyboard.ui.adapter.MemeAdapter;
import sollaro.com.sis.Keyboard.ui.adapter.MemeGridAdapter;
import sollaro.com.sis.MemeKernel;

/**
 * Input method service for the keyboard. It owns the key layouts, the composing buffers, the meme,
 * GIF and search feeds, and the clipboard panel. It also acts as the listener for the key views
 * and the feed adapters, so callbacks from all of them land on this one object.
 */
public class MyInputMethodService extends InputMethodService implements
        KeyboardView.KeyboardActionListener,
        CategoryAdapter.CategoryClickListener,
        MemeFeedAdapter.ImageSavedListener,
        MemeFeedAdapter.MemeSelectionListener,
        LatinKeyboardView.BackspaceListener,
        LatinKeyboardView.NumberListener,
        MemeAdapter.OnMemeSavedListener,
        MemeAdapter.OnMemeSelectListener,
        FaceSwapAdapter.SelfieSavedListener,
        TextFeedAdapter.TextClickListener,
        MemeGridAdapter.OnMemeSavedListener,
        MemeGridAdapter.OnMemeChosenListener {
    /**
     * A single static Handler drives the repeat loop in commitRunnable. Callbacks posted to it
     * outlive the service instance unless they are removed.
     */
    private static final Handler mainHandler = new Handler();
    private long firstEventTime;
    private Context appContext;
    private View dividerView;
    private long secondEventTime;
    private CardView memeCard;
    private long thirdEventTime;
    private CardView closeMemeBarCard;
    private TextView titleText;
    private KeyboardLayout lettersKeyboard;
    private ImageView searchIconView;
    private ImageButton clearButton;
    private KeyboardLayout shiftedKeyboard;
    private ImageButton emojiButton;
    private KeyboardLayout symbolsKeyboard;
    private int savedHeight;
    private String category;
    private KeyboardLayout symbolsShiftedKeyboard;
    private String activeCategory;
    private KeyboardLayout numbersKeyboard;
    private InputConnection inputConnection;
    private KeyboardLayout phoneKeyboard;
    private EditText composeEditText;
    private StaggeredGridLayoutManager gridLayoutManager;
    private KeyboardLayout emailKeyboard;
    private StaggeredGridLayoutManager copypastaGridLayoutManager;
    private KeyboardLayout urlKeyboard;
    private CountDownTimer longPressTimer;
    private StaggeredGridLayoutManager extraLayoutManager;
    private KeyboardLayout hindiKeyboard;
    private StaggeredGridLayoutManager gifLayoutManager;
    private KeyboardLayout hindiShiftedKeyboard;
    private StaggeredGridLayoutManager emojiGridLayout;
    private String categoriesJson;
    private int screenWidth;
    private int screenHeight;
    private ArrayList<FeedItem> feedItems;
    private ImageButton settingsButton;
    private int keyboardWidth;
    private ArrayList<FeedItem> categoryItems;
    private String composingText;
    private int keyboardHeight;
    private ArrayList<FeedItem> catItems;
    private DictionaryEntry mainDictionary;
    private View keyboardRootView;
    private int paddingTop;
    private MemeFeedAdapter memeFeedAdapter;
    private DictionaryEntry userDictionary;
    private int paddingBottom;
    private CategoryAdapter categoryAdapter;
    private TextView hintText;
    private CombinedDao database;
    private LinearLayout bottomBar;
    private FaceSwapAdapter faceSwapAdapter;
    private TextView statusText;
    private TextFeedAdapter textFeedAdapter;
    private RelativeLayout mainLayout;
    private SharedPreferences clipPrefs;
    private ClipboardManager clipboardManager;
    private String searchQuery;
    private TextView emptyText;
    private SharedPreferences.Editor clipPrefsEditor;
    private List<String> clipTexts;
    private TextView retryText;
    private FeedItem selectedItem;
    private View headerView;
    private ImageButton sendButton;
    private View footerView;
    private AXEmojiView emojiView;
    private boolean isLoading;
    private List<String> candidates;
    private ImageButton clipboardButton;
    private String userName;
    private LinearLayout suggestionBar;
    private ImageButton searchBackButton;
    private EditText searchEditText;
    private RecyclerView suggestionRecycler;
    private ImageButton pinButton;
    private String selectedMemeId;
    private MemeAdapter memeAdapter;
    private ImageButton deleteButton;
    private String selectedMemeUrl;
    private MemeGridAdapter memeGridAdapter;
    private ImageView keyboardBackground;
    private String lastSearchTerm;
    private ImageView clipIcon;
    private RecyclerView clipList;
    private RecyclerView pinnedClipList;
    private KeyboardHelper keyboardHelper;
    private RecyclerView toolbarRecycler;
    private ArrayList<FeedItem> searchFeedItems;
    private RecyclerView emojiRecycler;
    private String categoryType;
    private LinearLayout clipboardLayout;
    public String selectedLanguage;
    private boolean isDarkTheme;
    private LinearLayout pinActionLayout;
    public String previousText;
    private h requestQueue;
    private LinearLayout emptyClipLayout;
    private b_2 memeTooltip;
    private CountDownTimer deleteTimer;
    private TextView pinnedClipText;
    private b_2 clipTooltip;
    private CountDownTimer repeatTimer;
    private TextView clipCountText;
    private b_2 emojiTooltip;
    private boolean autoCapitalize;
    private TextView pinnedLabel;
    private b_2 searchTooltip;
    private boolean autoCorrect;
    private TextView clipLabel;
    AXEmojiSearchView emojiSearchView;
    private b_2 pastaTooltip;
    private boolean showSuggestions;
    private EditText noteEditText;
    private boolean showWatermark;
    private boolean doubleSpacePeriod;
    private WordCandidate selectedClip;
    private boolean isKeyboardVisible;
    private boolean isPasswordField;
    View errorView;
    private LatinKeyboardView keyboardView;
    View loadingView;
    private LatinKeyboardView numberKeyboardView;
    private boolean isUrlField;
    private SwitchButton autoCorrectSwitch;
    private RecyclerView memeRecycler;
    private Boolean isPremium;
    private RecyclerView gifGridRecycler;
    private RelativeLayout overlayView;
    private RecyclerView categoryRecycler;
    private boolean isSymbolMode;
    private boolean isEmailField;
    private RelativeLayout fallbackLayout;
    private RecyclerView gifRecycler;
    private int selectionStart;
    private boolean isNumberField;
    private View topBarView;
    private RecyclerView memeRecycler2;
    private boolean isHindiMode;
    private View bottomBarView;
    /**
     * Forwards ringer mode changes to the shared feedback manager so sound and vibration follow
     * the device's silent and vibrate setting.
     */
    private final BroadcastReceiver ringerModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action string is the literal value of the platform's ringer mode change
            // broadcast. A null action would throw here, because equals is called on it.
            if (intent.getAction().equals("android.media.RINGER_MODE_CHANGED")) {
                AudioAndHapticFeedbackManager.getInstance().onRingerModeChanged();
            }
        }
    };
    boolean soundEnabled = true;
    boolean vibrationEnabled = true;
    String typedText = "";
    /**
     * Raw resource ids are baked in, so they are only valid for the build that produced them.
     */
    int[] resourceIds = {2131624224, 2131624225};
    boolean isShifted = false;
    boolean isCapsLock = false;
    /**
     * Paging and mode state is kept as strings such as "0", "off" and "on" rather than ints or
     * booleans. Comparisons elsewhere must use the same literals.
     */
    private String pageNumber = "0";
    /**
     * The literal text "null" marks that no meme has been chosen yet. It is not a Java null.
     */
    private String lastMemeId = "null";
    private String lastMemeUrl = "null";
    private String searchMode = "off";
    private String searchPage = "0";
    private boolean isSearching = false;
    private int displayMode = 2;
    private String categoryMode = "off";
    private String categoryPage = "0";
    private SuggestionAdapter suggestionAdapter = null;
    private List<String> categoryNames = null;
    /**
     * This holds the word being composed. commitPendingText commits it and then empties it.
     */
    private StringBuilder composingText2 = new StringBuilder();
    /**
     * This holds text waiting to be committed in one call. commitBufferedText empties it.
     */
    private final StringBuilder pendingBuffer = new StringBuilder();
    private boolean composingEnabled = true;
    private boolean isEmojiMode = false;
    private int clipTabMode = 2;
    /**
     * Long press threshold in milliseconds.
     */
    private final int longPressDelay;
    private boolean isLongPressed;
    private boolean isDeleting;
    private boolean isMemeBarOpen;
    private boolean isClipboardOpen;
    private boolean isEmojiOpen;
    private int spaceCount;
    private String lastWord;
    private boolean isFirstLaunch;
    private boolean isTooltipShown;
    private boolean isSelfieLoaded;
    private boolean isTemplateMode;
    private boolean isSuggestionPicked;
    private boolean isTimerRunning;
    private boolean hasTyped;
    private boolean isComposingWord;
    private boolean isPredictionOn;
    private boolean isCompletionOn;
    private boolean isLoaded;
    private boolean isAllTooltipsShown;
    private boolean hasEmojiSelected;
    private ArrayList<WordCandidate> allClips;
    private String activeTabKey;
    private final List<String> pendingWords;
    private ArrayList<WordCandidate> pinnedClips;
    private ArrayList<WordCandidate> filteredClips;
    private boolean connectionAvailable;
    private boolean isFetchingCopyPasta;
    private boolean capitalizeNext;
    private boolean isSearchOpen;
    private boolean isTextMode;
    private boolean isGifMode;
    private boolean isVideoMode;
    private boolean isClipboardListening;
    /**
     * -1 means no key is being repeated. commitRunnable only keeps its backspace loop going while
     * this is not -1.
     */
    private int pendingCode;
    private String pendingText;
    private boolean isFirstInput;
    private final String defaultCategoriesJson;
    Runnable commitRunnable;
    SuggestionAdapter.SuggestionClickListener suggestionClickListener;

    public MyInputMethodService() {
        longPressDelay = 500;
        isLongPressed = false;
        isDeleting = false;
        isMemeBarOpen = false;
        isClipboardOpen = false;
        isEmojiOpen = false;
        spaceCount = 0;
        lastWord = "";
        isFirstLaunch = false;
        isTooltipShown = false;
        isSelfieLoaded = false;
        isTemplateMode = false;
        isSuggestionPicked = false;
        isTimerRunning = false;
        hasTyped = false;
        isComposingWord = false;
        isPredictionOn = false;
        isCompletionOn = false;
        isLoaded = false;
        isAllTooltipsShown = false;
        hasEmojiSelected = false;
        allClips = new ArrayList<>();
        activeTabKey = "0";
        pendingWords = new ArrayList<>();
        pinnedClips = new ArrayList<>();
        filteredClips = new ArrayList<>();
        connectionAvailable = true;
        isFetchingCopyPasta = false;
        capitalizeNext = false;
        isSearchOpen = false;
        isTextMode = false;
        isGifMode = false;
        isVideoMode = false;
        isClipboardListening = false;
        pendingCode = -1;
        pendingText = null;
        isFirstInput = true;
        // Fallback category list used before or without a server list. Each entry pairs an
        // "identity" key with a display "name". The name escapes are doubled, so the JSON value
        // holds a literal backslash sequence and not the decoded character.
        defaultCategoriesJson = "[{\"identity\":\"Top\",\"name\":\"\\\\ud83d\\\\udd25 Top\"},{\"identity\":\"Tutorialoid\",\"name\":\"\\\\ud83d\\\\udca1 Tutorial\"},{\"identity\":\"IPL\",\"name\":\"\\\\ud83c\\\\udfcf IPL\"},{\"identity\":\"KGF\",\"name\":\"\\\\ud83d\\\\udd28 KGF2\"},{\"identity\":\"Hey\",\"name\":\"\\\\ud83d\\\\udc4b Hey\"},{\"identity\":\"Simping\",\"name\":\"\\\\ud83d\\\\ude0f Simping\"},{\"identity\":\"Love\",\"name\":\"\\\\ud83d\\\\ude0d Love\"},{\"identity\":\"Hindi\",\"name\":\"\\\\u0939\\\\u093f\\\\u0928\\\\u094d\\\\u0926\\\\u0940 Hindi\"},{\"identity\":\"Sad\",\"name\":\"\\\\ud83d\\\\ude14 Sad\"},{\"identity\":\"Cats\",\"name\":\"\\\\ud83d\\\\udc31 Cats\"},{\"identity\":\"Doge\",\"name\":\"\\\\ud83d\\\\udc36 Doge\"},{\"identity\":\"Bye\",\"name\":\"\\\\ud83d\\\\udc4b Bye\"},{\"identity\":\"Favourites\",\"name\":\"\\\\ud83d\\\\udc9d Favourites\"},{\"identity\":\"TMKOC\",\"name\":\"TMKOC\"},{\"identity\":\"HeraPheri\",\"name\":\"\\\\ud83e\\\\udd11 HeraPheri\"},{\"identity\":\"Mood\",\"name\":\"\\\\ud83d\\\\udc45 Mood\"},{\"identity\":\"Angry\",\"name\":\"\\\\ud83d\\\\ude21 Angry\"},{\"identity\":\"Savage\",\"name\":\"\\\\ud83d\\\\ude0e Savage\"},{\"identity\":\"Faces\",\"name\":\"\\\\ud83d\\\\udc40 Faces\"},{\"identity\":\"News\",\"name\":\"\\\\ud83d\\\\udcf0 News\"},{\"identity\":\"Wholesome\",\"name\":\"\\\\ud83e\\\\udd70 Wholesome\"},{\"identity\":\"Frequent\",\"name\":\"\\\\ud83d\\\\udd04 Frequent\"},{\"identity\":\"Template\",\"name\":\"Template\"},{\"identity\":\"Politics\",\"name\":\"Politics\"},{\"identity\":\"Sports\",\"name\":\"\\\\u26bd Sports\"},{\"identity\":\"CrackIt\",\"name\":\"\\\\ud83d\\\\udddd CrackIt\"},{\"identity\":\"Gaming\",\"name\":\"\\\\ud83c\\\\udfae Gaming\"},{\"identity\":\"Puns\",\"name\":\"Puns\"},{\"identity\":\"Education\",\"name\":\"\\\\ud83d\\\\udcda Education\"},{\"identity\":\"Movies\",\"name\":\"\\\\ud83c\\\\udfa5 Movies\"}]\n";
        // Repeats the pending key action every 50 ms while it is active
        commitRunnable = new Runnable() {
            // The runnable re-posts itself before doing the work, so the 50 ms repeat keeps going
            // until the callback is removed from mainHandler. When composing is on, it stops by
            // itself once pendingCode is reset to -1. When composing is off, it has no stop
            // condition of its own.
            @Override
            public void run() {
                if (composingEnabled) {
                    if (pendingCode != -1) {
                        mainHandler.postDelayed(commitRunnable, 50L);
                        handleBackspace();
                    }
                } else {
                    mainHandler.postDelayed(commitRunnable, 50L);
                    deleteInput();
                }
            }
        };
        // Runs a search for the tapped suggestion, swaps the UI into search mode and logs the
        // chosen term.
        suggestionClickListener = new SuggestionAdapter.SuggestionClickListener() {
            @Override
            public void onSuggestionClicked(String term) {
                // The size is taken before clearing, so the adapter can be told how many rows were
                // removed from position 0.
                int size = feedItems.size();
                feedItems.clear();
                if (memeFeedAdapter != null) {
                    memeFeedAdapter.q(0, size);
                } else {
                    // The adapter is built over the same feedItems list, so later edits to that
                    // list show through it.
                    memeFeedAdapter = new MemeFeedAdapter(MyInputMethodService.this, feedItems, showWatermark, 2);
                }
                memeRecycler.setAdapter(memeFeedAdapter);
                searchQuery = term;
                // The term is trimmed, then spaces become %20 so it can go into the request as is.
                // For example, " funny cat " becomes "funny%20cat". Only spaces are encoded this
                // way.
                searchQuery = searchQuery.trim();
                searchQuery = searchQuery.replaceAll(" ", "%20");
                searchMemes(1, searchQuery);
                // Search mode and category mode are kept mutually exclusive. The category
                // highlight is cleared with -1, so no category looks selected while search results
                // are shown.
                searchMode = "on";
                categoryMode = "off";
                displayMode = 2;
                categoryAdapter.selectedPosition = -1;
                categoryAdapter.notifyDataSetChanged();
                memeRecycler.setVisibility(View.VISIBLE);
                gifGridRecycler.setVisibility(View.VISIBLE);
                searchEditText.setVisibility(View.VISIBLE);
                // The search box is shown empty. The active query lives in searchQuery, not in the
                // box text.
                searchEditText.setText("");
                keyboardView.setVisibility(View.GONE);
                searchBackButton.setVisibility(View.VISIBLE);
                searchIconView.setVisibility(View.VISIBLE);
                toolbarRecycler.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
                numberKeyboardView.setVisibility(View.GONE);
                emojiButton.setVisibility(View.GONE);
                showPastaTooltip();
                // Analytics failure is swallowed, so it never blocks the search.
                try {
                    JSONObject eventData = new JSONObject();
                    eventData.put("term", term);
                    AttributionService.logEvent("KeySuggestion", eventData);
                } catch (Exception e) {
                    e.getCause();
                }
            }
        };
    }

    // Moves user data saved by older versions into the shared preference store
    private boolean migrateLegacyUserData() {
        SharedPreferences legacyPrefs = getSharedPreferences("supscib", 0);
        SharedPreferences modePrefs = getSharedPreferences("sharedPrefsModes", 0);
        if (!TextUtils.b(legacyPrefs.getString("emailid", ""))) {
            SharedPreferences.Editor editor = getSharedPreferences("supscib", 0).edit();
            String userId = legacyPrefs.getString("emailid", "");
            String userEmail = legacyPrefs.getString("em", "");
            String legacyUserName = legacyPrefs.getString("uname", "");
            String profilePicture = legacyPrefs.getString("filename", "");
            String categories = legacyPrefs.getString("cats", "");
            // The dark mode flag is read from a separate preference file from the other legacy
            // values.
            boolean isDarkModeOn = modePrefs.getBoolean("isDarkModeOn", false);
            ISharedPreferenceUtil.getInstance().putBoolean("isDarkModeOn", isDarkModeOn);
            ISharedPreferenceUtil.getInstance().putString("userID", userId);
            ISharedPreferenceUtil.getInstance().putString("userEmail", userEmail);
            ISharedPreferenceUtil.getInstance().putString("userName", legacyUserName);
            ISharedPreferenceUtil.getInstance().putString("userDP", profilePicture);
            ISharedPreferenceUtil.getInstance().putString("category", categories);
            // Marks categories as saved even when the legacy "cats" value was empty.
            ISharedPreferenceUtil.getInstance().putBoolean("isCategorySaved", true);
            editor.putString("emailid", "");
            // commit() writes synchronously, so the cleared marker is stored before the method
            // returns true.
            editor.commit();
            return true;
        }
        return false;
    }

    /**
     * Loads one page of the normal meme feed. A null body or a request error hides the list and
     * shows errorView. isLoading is reset only on a successful response.
     */
    private void fetchMemePage(int pageNum) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("a", "1");
        parameters.put("b", "1");
        parameters.put("c", "1");
        parameters.put("uname", userName);
        parameters.put("page", String.valueOf(pageNum));
        parameters.put("token", MemeKernel.getInstance().getToken());

        // The OkHttp client is built with a 3 second timeout for this request, so slow responses
        // fall through to onError.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder().e(3L, TimeUnit.SECONDS).build();
        String url = "keymeme_3.php";
        AndroidNetworking.a(BaseUrlFetcher.getBaseUrl() + url).q(parameters).setPriority(Priority.LOW).s().setOkHttpClient(okHttpClient).t().r().getAsJSONObject(new JSONObjectRequestListener() {
            @Override public void onError(ANError anError) {
                memeRecycler.setVisibility(View.INVISIBLE);
                errorView.setVisibility(View.VISIBLE);
            }

            @Override public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    parseNormalMemes(jsonObject);
                    isLoading = false;
                    memeRecycler.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                }else {
                    memeRecycler.setVisibility(View.INVISIBLE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * On the first keyboard start, clipboard capture is switched on ("ClipBoard_Active" = "true"),
     * and a flag is set so this default is applied only once. After that, the switch writes the
     * user's choice.
     */
    private void initClipboardSettings() {
        if(!ISharedPreferenceUtil.getInstance().getBoolean("isKeyboardStartupFirstTime")){
            // The setting is stored as the strings "true" and "false", not as a boolean.
            clipPrefsEditor.putString("ClipBoard_Active","true");
            clipPrefsEditor.commit();
            ISharedPreferenceUtil.getInstance().putBoolean("isKeyboardStartupFirstTime",true);
        }
        autoCorrectSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if(isChecked){
                    clipPrefsEditor.putString("ClipBoard_Active","true");
                    clipPrefsEditor.commit();
                }else{
                    clipPrefsEditor.putString("ClipBoard_Active","false");
                    clipPrefsEditor.commit();
                }
            }
        });

        // Selecting a clip shows the pin actions for it. Clicking a clip commits its text
        // directly, with the cursor placed after it.
        KeyboardAdapter adapter = new KeyboardAdapter(allClips, activeTabKey, new KeyboardAdapter.ItemListener() {
            @Override
            public void onItemSelected(WordCandidate clip) {
                pinActionLayout.setVisibility(View.VISIBLE);
                pinnedClipText.setText(clip.text);
            }

            @Override
            public void onItemClicked(String clip) {
                getCurrentInputConnection().commitText(clip, 1);
            }

            @Override
            public void onListChanged(ArrayList<WordCandidate> list) {
            }
        });
        clipList.setAdapter(adapter);
    }

    /**
     * Same request as fetchMemePage, but the response is parsed as category memes.
     */
    private void fetchTemplatePage(int pageNum) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("a", "1");
        parameters.put("b", "1");
        parameters.put("c", "1");
        parameters.put("uname", userName);
        parameters.put("page", String.valueOf(pageNum));
        parameters.put("token", MemeKernel.getInstance().getToken());

        OkHttpClient okHttpClient = new OkHttpClient().newBuilder().e(3L, TimeUnit.SECONDS).build();
        String url = "keymeme_3.php";
        AndroidNetworking.a(BaseUrlFetcher.getBaseUrl() + url).q(parameters).setPriority(Priority.LOW).s().setOkHttpClient(okHttpClient).t().r().getAsJSONObject(new JSONObjectRequestListener() {
            @Override public void onError(ANError anError) {
                memeRecycler.setVisibility(View.INVISIBLE);
                errorView.setVisibility(View.VISIBLE);
            }

            @Override public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    parseCategoryMemes(jsonObject);
                    isLoading = false;
                    memeRecycler.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                }else {
                    memeRecycler.setVisibility(View.INVISIBLE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Commits the composing word as typed. The trimmed copy is kept in composingText, and the raw
     * buffer, spaces included, is what goes into the editor. The buffer is cleared before
     * commitComposingText runs. An empty buffer does nothing.
     */
    private void commitPendingText(InputConnection ic) {
        if (composingText2.length() > 0) {
            composingText=composingText2.toString().trim();
            ic.commitText(composingText2, 1);
            composingText2.setLength(0);
            commitComposingText();
        }
    }

    /**
     * Asks the version endpoint for category changes with a JSON body. Errors are ignored, so the
     * current categories stay as they are.
     */
    private void checkForUpdate() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("token", MemeKernel.getInstance().getToken());
        parameters.put("a", "1");
        String url = "Version-2";
        AndroidNetworking.c(BaseUrlFetcher.getVersionBaseUrl() + url).setPriority(Priority.HIGH).u().s(new JSONObject(parameters)).v().t().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    checkCategoryUpdates(jsonObject);
                }
            }
        });
    }

    /**
     * Passing the buffer length as newCursorPosition puts the cursor that many characters beyond
     * the end of the inserted text, not right after it. For example, committing "abc" asks for the
     * cursor 3 past the end, and the editor clamps it to the text bounds.
     */
    private void commitBufferedText(InputConnection ic) {
        if (pendingBuffer.length() > 0) {
            ic.commitText(pendingBuffer, pendingBuffer.length());
            pendingBuffer.setLength(0);
        }
    }

    /**
     * Loads the user's selfie data. The server signals that there is none with exactly {"a":null},
     * and in that case a default item is added in its place. Errors and null bodies leave
     * isLoading unchanged.
     */
    private void fetchSelfie() {
        // Use the server API
        Map<String, String> parameters = new HashMap<>();
        parameters.put("a", "1");
        parameters.put("c", "1");
        parameters.put("uname", userName);
        parameters.put("token", MemeKernel.getInstance().getToken());
        String url = "get_selfie.php";
        AndroidNetworking.a(BaseUrlFetcher.getBaseUrl() + url).q(parameters).setPriority(Priority.LOW).s().t().r().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    // This check compares the serialized JSON text, so it only matches that exact
                    // one-key form.
                    if (!jsonObject.toString().equals("{\"a\":null}")) {
                        parseMemeResponse(jsonObject);
                        isLoading = false;
                    } else {
                        isLoading = false;
                        addDefaultMemeItem();
                    }
                }
            }
        });
    }
}
