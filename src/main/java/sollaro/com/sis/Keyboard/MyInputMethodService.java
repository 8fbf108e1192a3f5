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
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.suke.widget.SwitchButton;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;
import android.text.TextUtils;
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
import sollaro.com.sis.Keyboard.adapter2.FaceSwapAdapter;
import sollaro.com.sis.Keyboard.adapter2.MemeFeedAdapter;
import sollaro.com.sis.Keyboard.adapter2.SuggestionAdapter;
import sollaro.com.sis.Keyboard.adapter2.TextFeedAdapter;
import sollaro.com.sis.Keyboard.adapter2.KeyboardAdapter;
import sollaro.com.sis.Keyboard.adapter.MemeAdapter;
import sollaro.com.sis.Keyboard.adapter.MemeGridAdapter;
import sollaro.com.sis.MemeKernel;
import android.content.ClipDescription;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import androidx.core.view.inputmethod.InputConnectionCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import java.io.File;
import java.security.PrivateKey;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import sollaro.com.sis.Keyboard.adapter2.FeedAdapter;
import android.content.ContentResolver;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.androidnetworking.interfaces.StringRequestListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import sollaro.com.sis.AppUtils.VersionUtil;
import sollaro.com.sis.R;
import sollaro.com.sis.S3ViewModel.FileUtil;
import android.graphics.Color;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import java.util.Collections;
import android.content.res.Configuration;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardLayout2;
import android.app.AppOpsManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.inputmethod.InputBinding;
import androidx.core.view.inputmethod.EditorInfoCompat;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import io.jsonwebtoken.security.Keys;
import java.nio.charset.StandardCharsets;
import javax.crypto.SecretKey;
import sollaro.com.sis.NetworkCall.BASE_URL;
import android.os.Looper;
import android.view.Gravity;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;
import android.inputmethodservice.Keyboard;
import android.content.IntentFilter;
import com.aghajari.emojiview.AXEmojiManager;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.Keyboard.NewKeyboard.database.AppDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import com.aghajari.emojiview.AXEmojiTheme;
import com.aghajari.emojiview.view.AXPopupInterface;
import com.android.volley.toolbox.Volley;
import sollaro.com.sis.Keyboard.activity.TakeSelfieActivity;
import android.os.SystemClock;
import android.text.InputType;
import android.view.inputmethod.CompletionInfo;
import java.lang.ref.WeakReference;

/**
 * Input method service for the keyboard. It owns the key layouts, the composing buffers, the meme,
 * GIF and search feeds, and the clipboard panel. It also acts as the listener for the key views
 * and the feed adapters, so callbacks from all of them land on this one object.
 */
public class MyInputMethodService extends InputMethodService implements
        KeyboardView.KeyboardActionListener,
        MemeFeedAdapter.ImageSavedListener,
        MemeFeedAdapter.MemeSelectionListener,
        LatinKeyboardView.BackspaceListener,
        LatinKeyboardView.NumberListener,
        MemeAdapter.OnMemeSavedListener,
        MemeAdapter.OnMemeSelectListener,
        FaceSwapAdapter.SelfieSavedListener,
        TextFeedAdapter.TextClickListener,
        MemeGridAdapter.OnMemeSavedListener,
        MemeGridAdapter.OnMemeChosenListener,
        FeedAdapter.FeedActionListener {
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

    private ImageView searchIconView;

    private ImageButton clearButton;

    private KeyboardLayout shiftedKeyboard;

    private ImageButton emojiButton;

    private int savedHeight;

    private String category;

    private KeyboardLayout symbolsShiftedKeyboard;

    private String activeCategory;

    private KeyboardLayout numbersKeyboard;

    private InputConnection inputConnection;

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

    private DictionaryEntry userDictionary;

    private int paddingBottom;

    private FeedAdapter categoryAdapter;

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

    private LinearLayout emptyClipLayout;

    private SimpleTooltip memeTooltip;

    private CountDownTimer deleteTimer;

    private TextView pinnedClipText;

    private CountDownTimer repeatTimer;

    private TextView clipCountText;

    private boolean autoCapitalize;

    private TextView pinnedLabel;

    private SimpleTooltip searchTooltip;

    private boolean autoCorrect;

    private TextView clipLabel;

    AXEmojiSearchView emojiSearchView;

    private SimpleTooltip pastaTooltip;

    private boolean showSuggestions;

    private EditText noteEditText;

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
    int[] resourceIds = {R.layout.key_boardview, R.layout.key_boardview2};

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

    private List<String> categoryNames = null;

    /**
     * This holds the word being composed. commitPendingText commits it and then empties it.
     */
    private StringBuilder composingBuffer = new StringBuilder();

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


    private String currentInputText;

    private int keyboardMode;


    private boolean capsEnabled;

    private boolean capsLock;

    private boolean autoCapitalizeEnabled;

    private SuggestionAdapter suggestionAdapter = null;

    private List<String> suggestionList = null;

    private long holdStartTime;

    private boolean hasStickyShift;

    private boolean keyPressPopup;


    private SharedPreferences preferences;


    private boolean autoSuggest;

    private boolean autoCommit;

    private boolean clipVisible;

    private boolean hasUpdatedKeys;

    private EditText keyEditText;

    boolean backspaceMode = false;

    private ArrayList<FeedItem> textFeedItems;

    private MemeFeedAdapter memeAdapter;

        View overlayView;

          private FaceSwapAdapter emojiAdapter;

    private TextFeedAdapter copypastaAdapter;

    private TextView clipSearchText, clipTitle, clipSubtitle, bottomLabel;

    private FeedItem currentItem;

    public String cachedCategory;

    private View clipHeader;

    private View clipBody;

    private RelativeLayout clipLayout;

    private String lastCategory = "null";

    private MemeAdapter catAdapter;

    private MemeGridAdapter catRecyclerAdapter;

    private String lastTypedWord;

    private boolean needsRebuild;


    private boolean lastDarkMode;

    public String lastCommittedText;

    private static final Handler handler = new Handler();

    String lastClipText = "";

    private RecyclerView categoryList;

    private FeedAdapter keyboardSwitcher;

    private String categoryName;

    private View emojiPanel2;

    private String composeFieldMode = "off";

    private String searchSecondary;

    private String searchCategory;

    private RequestQueue requestQueue;

    private CountDownTimer debounceTimer;


    //for typing search
    private boolean hasSuggestions;

    private boolean isBarLocked;

    private String pendingQuery;

    private int nextMemePage = 2;


    //for sentence end detection
    private boolean endsWithSentence;

    private boolean endsWithPeriod;

    private boolean hasNoText;

    private boolean typingEnabled;

    private boolean memeBarVisible;

    private boolean extractedTextDisabled;

    private boolean isFeedReady;

    private ArrayList<WordCandidate> clipItems;

    private RecyclerView favoritesRecycler;

    private boolean afterPeriod;

    private LatinKeyboardView altKeyboardView;

    private long altLastKeyTime;

    private boolean isShiftLocked;

    private ImageButton backButton;

    private View candidatesView;

    private View emojiPanel;

    private RecyclerView historyRecycler;

    private View emojiLayout;

    private boolean isBottomRepeating;

    private TextView clipEmptyLabel;

    private TextView pinnedEmptyLabel;

    private ImageView deleteButton;

    private ImageView clearAllButton;

    private TextView favoriteButton;

    private ArrayList<WordCandidate> pinnedItems;

    private boolean clipOpen;

    private boolean emojiOpen;

    private boolean isExtractView;

    private Boolean favoriteFlag;

    private SimpleTooltip emojiTooltip;

    private SimpleTooltip clipboardTooltip;

    private SimpleTooltip keyTooltip;

    private SimpleTooltip clipTooltip;

    private SimpleTooltip fifthTooltip;

    private boolean isLongPress;

    private boolean inputFinished;

    private boolean composing;

    private KeyboardLayout2 lettersKeyboard, symbolsKeyboard;

    private KeyboardLayout2 emojiKeyboardPortrait, emojiKeyboardLandscape, dateTimeKeyboard, phoneKeyboard;

    private List<String> searchHistory;

    private CountDownTimer delayTimer;

    private int minHeight;

    private int headerHeight;

    private LinearLayout bottomContainer;

    public String lastSuggestionText;

    private TextView toolbarTitle;

    private ImageView composeIcon;

    private ImageButton toolbarBackButton;

    private ImageButton toolbarActionButton;

    private KeyboardLayout2 portraitEmojiKeyboard;

    private KeyboardLayout2 passwordKeyboard;

    private KeyboardLayout2 landscapeSearchKeyboard;

    private TextView firstSuggestionView;

    private TextView secondSuggestionView;

    private TextView thirdSuggestionView;

    private RecyclerView memeBarRecycler;

    private ImageButton clearButton2;

    private ImageView emojiTabIcon;

    private ImageView gifTabIcon;

    private RecyclerView candidateRecycler;

    private String jwtToken;

    private LinearLayout homeLayout;

    View memeErrorView;

    View memeBarErrorView;

    private RecyclerView copyPastaRecycler;

    private RecyclerView clipRecycler;

    private boolean suggestionsDisabled;

    private boolean isFullscreenInput;

    private RecyclerView searchRecycler;

    private View keyboardContainer;

    boolean capsOnSecondary = true;

    private String tabIndex = "0";

    private String lastQuery = "null";

    private boolean suggestionsShown;

    private boolean suggestionsEnabled;

    private long lastKeyTime;

    private ImageView copypastaButton;

    private ImageButton auxButton;

    private String selectedCategory;

    private ArrayList<FeedItem> extraItems;

    private DictionaryEntry emojiDictionary;

    private ImageButton memeBarButton;

    private ImageButton categoryButton;

    View panelView;

    private RecyclerView memeRecyclerView;

    private String currentPageKey = "0";

    private String currentVisibleItem = "null";

    private String inputMode = "0";

    private boolean isTooltipBlocked;

    private boolean shiftTappedOnce;

    private DictionaryEntry dictionary;

    private ImageButton backButton2;

    private LinearLayout bottomBar2;

    private RecyclerView suggestionList2;

    private boolean spaceAfterCursor;

    private boolean isDirty;

    private boolean isMemeTabSelected;

    private int pendingPosition;

    private CombinedDao clipDao;

    public String lastSentText;

    private boolean deleteTimerRunning;

    private boolean modeSwitched;

    private boolean deleteBlocked;

    private String extractedText;

    private KeyboardLayout2 currentKeyboard;

    private int previousSheetHeight;

    private ImageButton closeButton;

    private boolean isGuestUser;

    View bottomPanel;

    private RecyclerView copypastaRecycler;

    int[] keyboardResIds = {R.layout.key_boardview, R.layout.key_boardview2};

    private boolean hasVibration;

    private boolean clipboardOpen;

    View inputRootView;

    private KeyboardLayout2 landscapeLettersKeyboard;

    private int keyboardMaxWidth;

    private ArrayList<WordCandidate> wordCandidates;

    private boolean needsInputViewInit;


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
                if (memeAdapter != null) {
                    memeAdapter.notifyItemRangeRemoved(0, size);
                } else {
                    // The adapter is built over the same feedItems list, so later edits to that
                    // list show through it.
                    memeAdapter = new MemeFeedAdapter(MyInputMethodService.this, feedItems, connectionAvailable, 2);
                }
                memeRecycler2.setAdapter(memeAdapter);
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
                memeRecycler2.setVisibility(View.VISIBLE);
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
        if (!TextUtils.isEmpty(legacyPrefs.getString("emailid", ""))) {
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
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder().connectTimeout(3L, TimeUnit.SECONDS).build();
        String url = "keymeme_3.php";
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + url).addQueryParameter(parameters).setPriority(Priority.LOW).doNotCacheResponse().setOkHttpClient(okHttpClient).getResponseOnlyFromNetwork().build().getAsJSONObject(new JSONObjectRequestListener() {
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
            public void onItemLongClick(WordCandidate clip) {
                pinActionLayout.setVisibility(View.VISIBLE);
                pinnedClipText.setText(clip.text);
            }

            @Override
            public void onItemClick(String clip) {
                getCurrentInputConnection().commitText(clip, 1);
            }

            @Override
            public void onSelectionChanged(ArrayList<WordCandidate> list) {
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

        OkHttpClient okHttpClient = new OkHttpClient().newBuilder().connectTimeout(3L, TimeUnit.SECONDS).build();
        String url = "keymeme_3.php";
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + url).addQueryParameter(parameters).setPriority(Priority.LOW).doNotCacheResponse().setOkHttpClient(okHttpClient).getResponseOnlyFromNetwork().build().getAsJSONObject(new JSONObjectRequestListener() {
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
        if (composingBuffer.length() > 0) {
            composingText=composingBuffer.toString().trim();
            ic.commitText(composingBuffer, 1);
            composingBuffer.setLength(0);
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
        AndroidNetworking.post(BaseUrlFetcher.getVersionBaseUrl() + url).setPriority(Priority.HIGH).doNotCacheResponse().addJSONObjectBody(new JSONObject(parameters)).getResponseOnlyFromNetwork().build().getAsJSONObject(new JSONObjectRequestListener() {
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
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + url).addQueryParameter(parameters).setPriority(Priority.LOW).doNotCacheResponse().getResponseOnlyFromNetwork().build().getAsJSONObject(new JSONObjectRequestListener() {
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
                if(autoCapitalizeEnabled){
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
                if(autoCapitalizeEnabled){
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
                if(autoCapitalizeEnabled){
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

    private void loadPreferences() {
        SharedPreferences sisApp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        keyPressPopup = ISharedPreferenceUtil.getInstance().getBoolean("isKeyPressPopup");
        autoCapitalizeEnabled = ISharedPreferenceUtil.getInstance().getBoolean("isAutoCapitalization");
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
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "keysug.php")
                .addQueryParameter(postParam).setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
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
                                suggestionAdapter.notifyDataSetChanged();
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
        if (emojiTooltip != null) emojiTooltip.dismiss();
        if (clipboardTooltip != null) clipboardTooltip.dismiss();
        if (keyTooltip != null) keyTooltip.dismiss();
        if (clipTooltip != null) clipTooltip.dismiss();
        if (fifthTooltip != null) fifthTooltip.dismiss();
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
            composingBuffer.append((char) keyCode);
            // Without auto-commit the character stays in the composing region, which lets
            // suggestions and correction replace the current word; with auto-commit it is
            // committed at once and the buffer emptied.
            if (!autoCommit) {
                getCurrentInputConnection().setComposingText(composingBuffer, 1);
                updateCapsState(getCurrentInputEditorInfo());
                getWordBeforeCursor();
                isSpaceAfterCursor();
                if (!autoSuggest && !spaceAfterCursor) {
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
                            lastWord = StringUtils.substringAfterLast(text, " ");
                        }
                        if (!StringUtils.isBlank(lastWord)) {
                            lastTypedWord = lastWord;
                            updateCandidates(lastWord);
                        }
                    }
                }
                startTypingSearch();
            } else {
                getCurrentInputConnection().commitText(composingBuffer, 1);
                composingBuffer.setLength(0);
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
        emojiAdapter.notifyDataSetChanged();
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
                    memeAdapter.notifyDataSetChanged();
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

                copypastaAdapter.notifyDataSetChanged();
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
                    memeAdapter.notifyDataSetChanged();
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
                    catAdapter.notifyDataSetChanged();
                    catRecyclerAdapter.notifyDataSetChanged();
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


    private void loadOfflineCategories() {
        String Cat = ISharedPreferenceUtil.getInstance().getStringWithDefault("offlineCatList", "[{\"identity\":\"Top\",\"name\":\"\\\\ud83d\\\\udd25 Top\"},{\"identity\":\"Tutorialoid\",\"name\":\"\\\\ud83d\\\\udca1 Tutorial\"},{\"identity\":\"IPL\",\"name\":\"\\\\ud83c\\\\udfcf IPL\"},{\"identity\":\"KGF\",\"name\":\"\\\\ud83d\\\\udd28 KGF2\"},{\"identity\":\"Hey\",\"name\":\"\\\\ud83d\\\\udc4b Hey\"},{\"identity\":\"Simping\",\"name\":\"\\\\ud83d\\\\ude0f Simping\"},{\"identity\":\"Love\",\"name\":\"\\\\ud83d\\\\ude0d Love\"},{\"identity\":\"Hindi\",\"name\":\"\\\\u0939\\\\u093f\\\\u0928\\\\u094d\\\\u0926\\\\u0940 Hindi\"},{\"identity\":\"Sad\",\"name\":\"\\\\ud83d\\\\ude14 Sad\"},{\"identity\":\"Cats\",\"name\":\"\\\\ud83d\\\\udc31 Cats\"},{\"identity\":\"Doge\",\"name\":\"\\\\ud83d\\\\udc36 Doge\"},{\"identity\":\"Bye\",\"name\":\"\\\\ud83d\\\\udc4b Bye\"},{\"identity\":\"Favourites\",\"name\":\"\\\\ud83d\\\\udc9d Favourites\"},{\"identity\":\"TMKOC\",\"name\":\"TMKOC\"},{\"identity\":\"HeraPheri\",\"name\":\"\\\\ud83e\\\\udd11 HeraPheri\"},{\"identity\":\"Mood\",\"name\":\"\\\\ud83d\\\\udc45 Mood\"},{\"identity\":\"Angry\",\"name\":\"\\\\ud83d\\\\ude21 Angry\"},{\"identity\":\"Savage\",\"name\":\"\\\\ud83d\\\\ude0e Savage\"},{\"identity\":\"Faces\",\"name\":\"\\\\ud83d\\\\udc40 Faces\"},{\"identity\":\"News\",\"name\":\"\\\\ud83d\\\\udcf0 News\"},{\"identity\":\"Wholesome\",\"name\":\"\\\\ud83e\\\\udd70 Wholesome\"},{\"identity\":\"Frequent\",\"name\":\"\\\\ud83d\\\\udd04 Frequent\"},{\"identity\":\"Template\",\"name\":\"Template\"},{\"identity\":\"Politics\",\"name\":\"Politics\"},{\"identity\":\"Sports\",\"name\":\"\\\\u26bd Sports\"},{\"identity\":\"CrackIt\",\"name\":\"\\\\ud83d\\\\udddd CrackIt\"},{\"identity\":\"Gaming\",\"name\":\"\\\\ud83c\\\\udfae Gaming\"},{\"identity\":\"Puns\",\"name\":\"Puns\"},{\"identity\":\"Education\",\"name\":\"\\\\ud83d\\\\udcda Education\"},{\"identity\":\"Movies\",\"name\":\"\\\\ud83c\\\\udfa5 Movies\"}]\n");
        if (Cat != null && !Cat.isEmpty()) {
            try {
                JSONArray offlineArray = new JSONArray(Cat);
                //clear old items before adding new ones
                categoryItems.clear();
                if (offlineArray.length() > 0) {

                    for (int i = 0; i < offlineArray.length(); i++) {
                        if (i != offlineArray.length()) {
                            FeedItem item = new FeedItem();
                            JSONObject obj = offlineArray.getJSONObject(i);
                            String name = obj.getString("name");
                            String identity = obj.getString("identity");

                            // Check if this is the "Favourites" category (case-sensitive)
                            if (identity.equals("Favourites")) {
                                item.setUsername(name);
                                item.setAvatar(identity);
                                item.setBio("1");
                                categoryItems.add(item);
                            } else {
                                item.setUsername(name);
                                item.setAvatar(identity);
                                categoryItems.add(item);
                            }

                            int scrollToPosition = 0;
                            if (gifRecycler != null) {
                                gifRecycler.scrollToPosition(scrollToPosition);
                            }
                            if (categoryList != null) {
                                categoryList.scrollToPosition(scrollToPosition);
                            }

                            // Notify adapter to update the UI
                            if (keyboardSwitcher != null) {
                                keyboardSwitcher.selectedPosition = -1;
                                keyboardSwitcher.notifyDataSetChanged();
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void parseMemeResponse(JSONObject object) {
        try {
            JSONArray array = object.optJSONArray("a");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    if (i != array.length()) {
                        currentItem = new FeedItem();
                        JSONObject obj = array.getJSONObject(i);
                        obj = obj.getJSONObject("selfie").getJSONObject("row");
                        String height = obj.getString("height");
                        String width = obj.getString("width");
                        String sid = obj.getString("sid");
                        String url = obj.getString("url");
                        currentItem.setLabel(sid);
                        currentItem.setIndex(1);
                        currentItem.setNickname(height);
                        currentItem.setCaption(width);
                        currentItem.setContent(searchCategory);
                        currentItem.setDescription(searchSecondary);
                        currentItem.setProfilePic(url);
                        feedItems.add(currentItem);
                    }
                    emojiAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }


    private PrivateKey loadPrivateKey() throws Exception {
        byte[] privateKeyBytes = FileUtil.readAllBytes(this.getResources().openRawResource(R.raw.like_me_private));
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
        return privateKey;
    }


    private void updateMediaStore(String path) {
        if (new File(path).exists()) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(path)));
            sendBroadcast(intent);
        } else {
            try {
                File file = new File(path);
                ContentResolver contentResolver = getContentResolver();
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                contentResolver.delete(uri, "_data=?", new String[]{file.getPath()});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void checkCategoryUpdates(JSONObject object) {
        VersionUtil.applyVersionInfo(object);

        try {
            JSONArray array = object.optJSONArray("a");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    obj = obj.getJSONObject("ver").getJSONObject("row");
                    long keycat_ts = obj.getLong("keycat_ts");
                    long offlineCatTs = ISharedPreferenceUtil.getInstance().getLong("lastCatCallTs");

                    if (keycat_ts > offlineCatTs) {
                        // Call the function to fetch and update the categories
                        fetchKeycatData();
                    }
                }
            }
        } catch (JSONException e) {
        }
    }


    private String getSystemProperty(String key) {
        String ret;
        BufferedReader reader = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + key);
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            ret = reader.readLine();
            reader.close();
            return ret;
        } catch (IOException ex) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void searchMemes(final int page, final String search) {
        String url = BaseUrlFetcher.getBaseUrl() + "keymeme_3.php?a=1b=1c=1&uname=" + userName + "&page=" + page + "&search=" + search + "&token=" + MemeKernel.getInstance().getToken();
        JsonObjectRequest stringRequest = new JsonObjectRequest(
                Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            if (response.toString().equals("{\"a\":null}")) {
                                isLoading = false;
                                if (page == 1) {
                                    if (!isBarLocked) {
                                        Toast.makeText(getApplicationContext(), "Hold up, we couldn't find what you were looking for. Try again!", Toast.LENGTH_SHORT).show();
                                    }
                                    try {
                                        JSONObject event = new JSONObject();
                                        event.put("term", search);

                                        AttributionService.logEvent("NoSearch", event);
                                    } catch (Exception ex) {
                                        ex.getCause();
                                    }
                                } else {
                                    parseNormalMemes(response);
                                }
                            } else {
                                parseNormalMemes(response);
                                isLoading = false;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.getCause();
            }
        });

        requestQueue.add(stringRequest);
    }


    private void searchMemesForKeyboard(final int page, final String search) {
        Log.d("TAG", "searchForKeyMemeServiceForCustomKeyboard: " + search);
        String url = BaseUrlFetcher.getBaseUrl() + "keymeme_3.php?a=1b=1c=1&uname=" + userName + "&page=" + page + "&search=" + search + "&token=" + MemeKernel.getInstance().getToken();
        JsonObjectRequest stringRequest = new JsonObjectRequest(
                Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            if (response.toString().equals("{\"a\":null}")) {
                                isLoading = false;
                                if (page == 1) {
                                    if (!isBarLocked) {
                                        Toast.makeText(getApplicationContext(), "Hold up, we couldn't find what you were looking for. Try again!", Toast.LENGTH_SHORT).show();
                                    }
                                    try {
                                        JSONObject obj = new JSONObject();
                                        obj.put("term", search);

                                        AttributionService.logEvent("NoSearch", obj);
                                    } catch (Exception ex) {
                                        ex.getCause();
                                    }
                                } else {
                                    parseCategoryMemes(response);
                                    isFeedReady = false;
                                    hasSuggestions = false;
                                }
                            } else {
                                parseCategoryMemes(response);
                                isLoading = false;
                                isFeedReady = false;
                                hasSuggestions = false;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.getCause();
            }
        });

        requestQueue.add(stringRequest);
    }


    private void handleKeyCode(int primaryCode) {
        switch (primaryCode) {
            case 10:
                if (this.isSearchOpen) {
                    searchEditText.append("" + (char) primaryCode);
                } else {
                    EditorInfo editorInfo = getCurrentInputEditorInfo();
                    // editor action, with the "no enter action" flag kept so that it falls back to a plain enter key
                    int imeOptions = editorInfo.imeOptions & (EditorInfo.IME_FLAG_NO_ENTER_ACTION | EditorInfo.IME_MASK_ACTION);
                    switch (imeOptions) {
                        case EditorInfo.IME_ACTION_GO:
                            getCurrentInputConnection().performEditorAction(EditorInfo.IME_ACTION_GO);
                            break;
                        case EditorInfo.IME_ACTION_SEARCH:
                            getCurrentInputConnection().performEditorAction(EditorInfo.IME_ACTION_SEARCH);
                            break;
                        case EditorInfo.IME_ACTION_SEND:
                            getCurrentInputConnection().performEditorAction(EditorInfo.IME_ACTION_SEND);
                            break;
                        case EditorInfo.IME_ACTION_NEXT:
                            getCurrentInputConnection().performEditorAction(EditorInfo.IME_ACTION_NEXT);
                            break;
                        default:
                            sendKeyPress(KeyEvent.KEYCODE_ENTER);
                            break;
                    }

                    AttributionService.logEvent("EnterKey", null);
                }
                break;
            default: {
                if (primaryCode >= 48 && primaryCode <= 57) {
                    if (isSearchOpen) {
                        searchEditText.append("" + (char) primaryCode);
                    } else {
                        sendKeyPress(primaryCode - 48 + 7);
                    }
                } else {
                    if (isSearchOpen) {
                        searchEditText.append("" + (char) primaryCode);
                    } else {
                        InputConnection inputConnection = getCurrentInputConnection();
                        inputConnection.commitText(String.valueOf((char) primaryCode), 1);
                    }
                }
            }
        }
    }



    private String getCommittedWordStart() {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            try {
                CharSequence text = ic.getTextBeforeCursor(100, 0);
                int index = text.toString().lastIndexOf(" ");
                String word = text.toString().substring(index + 1, text.toString().length() - composingBuffer.length());
                return word;
            } catch (Exception ex) {
                ex.getCause();
            }
        }
        return null;
    }


    private void uploadMemeUsage(String mid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uname", userName);
        params.put("mid", mid);
        params.put("token", MemeKernel.getInstance().getToken());

        String result = BaseUrlFetcher.getBaseUrl() + "inc.php?";
        AndroidNetworking.upload(result).addMultipartParameter(params).setTag("uploadTest").setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                lastCategory = "null";

                try {
                    if (searchMode.equals("off")) {
                        if (!category.equals("")) {
                            JSONObject obj = new JSONObject();
                            obj.put("content", "Meme");
                            obj.put("category", category);
                            AttributionService.logEvent("View", obj);

                        } else {
                            JSONObject obj = new JSONObject();
                            obj.put("content", "Meme");
                            obj.put("category", "First");
                            AttributionService.logEvent("View", obj);

                        }
                    } else {
                        JSONObject obj = new JSONObject();
                        obj.put("content", "Meme");
                        obj.put("category", activeCategory);
                        AttributionService.logEvent("View", obj);
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onError(ANError anError) {
            }
        });
    }



    private String getCategoryName() {
        return categoryName;
    }


    private void handleFallbackKeyCode(int primaryCode) {
        switch (primaryCode) {
            case 10:
                sendKeyPressViaEditor(KeyEvent.KEYCODE_ENTER);
                break;
            default: {
                if (primaryCode >= 48 && primaryCode <= 57) {
                    sendKeyPressViaEditor(primaryCode - 48 + 7);
                } else {
                    InputConnection inputConnection = composeEditText.onCreateInputConnection(new EditorInfo());
                    inputConnection.commitText(String.valueOf((char) primaryCode), 1);
                }
            }
        }
    }



    private void resetTypingSearch() {

        if (isBarLocked && !extractedTextDisabled) {
            if (hasSuggestions) {
                debounceTimer.cancel();
                updateSuggestionsFromText();
            } else {
                updateSuggestionsFromText();
            }
        }
    }


    private void startTypingSearch() {
        if (isBarLocked && !extractedTextDisabled) {
            try {
                inputConnection = getCurrentInputConnection();
                ExtractedTextRequest request = new ExtractedTextRequest();
                currentInputText = String.valueOf(inputConnection.getExtractedText(request, 0).text);
                currentInputText = currentInputText.trim();
                if (currentInputText.length() >= 3) {
                    hasNoText = false;
                    String candidateForTypingSearch = currentInputText;
                    String temp[] = currentInputText.split(" ");
                    // with more than 5 words, search only with the last 5
                    if (temp.length > 5) {
                        String lastWord = temp[temp.length - 1];
                        String secondLast = temp[temp.length - 2];
                        String thirdLast = temp[temp.length - 3];
                        String fourthLast = temp[temp.length - 4];
                        String fifthLast = temp[temp.length - 5];
                        String lastFiveWords = fifthLast + " " + fourthLast + " " + thirdLast + " " + secondLast + " " + lastWord;
                        candidateForTypingSearch = lastFiveWords;
                    }

                    isFeedReady = true;

                    pendingQuery = candidateForTypingSearch;
                    pendingQuery = candidateForTypingSearch.replaceAll(" ", "%20");

                    // search once 500 ms have passed
                    longPressTimer = new CountDownTimer(1 * 500, 500) {
                        @Override
                        public void onTick(long arg0) {
                            catItems.clear();
                            catAdapter.selectedPosition = -1;
                            catAdapter.notifyDataSetChanged();
                            catRecyclerAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFinish() {
                            try {
                                JSONObject obj = new JSONObject();
                                obj.put("type", "TypingKeyboard");
                                obj.put("term", pendingQuery);
                                AttributionService.logEvent("KeySearch", obj);
                            } catch (Exception ex) {
                                ex.getCause();
                            }

                            searchMemesForKeyboard(1, pendingQuery);

                        }
                    }.start();
                    searchMode = "on";
                    composeFieldMode = "off";
                    nextMemePage = 2;
                }
            } catch (Exception ex) {
                ex.getCause();
            }
        }
    }



    private void updateKeyIcons() {

        if (typingEnabled) {
            detectSentenceEnd();

            if (!memeBarVisible && endsWithPeriod && keyboardView != null && !capsEnabled) {
                try {
                    keyboardView.setShifted(true);
                    KeyboardLayout keyboardLayout = keyboardView.getKeyboard();
                    if (keyboardView.isShifted()) {
                        for (KeyboardLayout.Key key : keyboardLayout.getKeys()) {
                            // -1 is the shift key
                            if (key.codes[0] == -1) {
                                if (!isDarkTheme) {
                                    if (capsEnabled) {
                                        key.icon = getResources().getDrawable(R.drawable.ic_shift_caps_black_24);
                                        hasUpdatedKeys = true;
                                    } else {
                                        key.icon = getResources().getDrawable(R.drawable.ic_shift_black_24dp);
                                        hasUpdatedKeys = true;
                                    }

                                } else {
                                    if (capsEnabled) {
                                        key.icon = getResources().getDrawable(R.drawable.ic_shift_caps_24dp);
                                        hasUpdatedKeys = true;
                                    } else {
                                        key.icon = getResources().getDrawable(R.drawable.ic_shift_24dp);
                                        hasUpdatedKeys = true;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.getCause();
                }
            }
        }
    }


    private void updateLayoutHeights() {
        // Update memeRecycler2 height
        ViewGroup.LayoutParams memeLayoutParams = memeRecycler2.getLayoutParams();
        memeLayoutParams.height = keyboardHeight;
        memeRecycler2.setLayoutParams(memeLayoutParams);

        gifGridRecycler.getLayoutParams().height = keyboardHeight;

        // categoryRecycler shares the layout params of memeRecycler2
        categoryRecycler.setLayoutParams(memeLayoutParams);

        // Update the height of overlayView
        overlayView.getLayoutParams().height = keyboardHeight;
        overlayView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }


    private void toggleKeyboardView() {
        if (typingEnabled) {
            detectSentenceEnd();
            if (typingEnabled) {
                if (endsWithPeriod) {
                    if (!capsEnabled) {
                        keyboardView.setShifted(false);
                        // Reset the update flag so if the case changes again, update can occur.
                        hasUpdatedKeys = false;
                    }
                } else if (endsWithSentence) {
                    keyboardView.setShifted(true);
                    hasUpdatedKeys = true;
                }
            }
        } else {
            if (!capsEnabled) {
                keyboardView.setShifted(false);
                // Reset the update flag so if the case changes again, update can occur.
                hasUpdatedKeys = false;
            }
        }
    }



    private void deleteInput() {
        KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        composeEditText.dispatchKeyEvent(event);
        pendingBuffer.setLength(0);
    }


    /**
     * Splits allClips into two lists by the flagged field. Unflagged clips go to clipList and
     * flagged ones go to historyRecycler. favoritesRecycler gets three fixed hint clips. Each list
     * gets its own adapter and listener.
     */
    private void setupClipboardLists() {
        if (preferences.getString("ClipBoard_Active", "").equals("true"))
            autoCorrectSwitch.setChecked(true);
        ArrayList<WordCandidate> recentClips = new ArrayList<>();
        ArrayList<WordCandidate> pinnedClips = new ArrayList<>();
        for (int i = 0; i < allClips.size(); i++) {
            // flagged marks a pinned clip. Every clip lands in exactly one of the two lists, so a
            // clip is never shown twice.
            if (!allClips.get(i).flagged) {
                recentClips.add(allClips.get(i));
            } else {
                pinnedClips.add(allClips.get(i));
            }
        } 
        if (recentClips.size() < 1) {
            clipEmptyLabel.setVisibility(View.GONE);
        } else {
            clipEmptyLabel.setVisibility(View.VISIBLE);
        } 
        if (pinnedClips.size() < 1) {
            pinnedEmptyLabel.setVisibility(View.GONE);
        } else {
            pinnedEmptyLabel.setVisibility(View.VISIBLE);
        } 
        // Built-in hint clips
        ArrayList<WordCandidate> hintClips = new ArrayList<>();
        hintClips.add(new WordCandidate("Welcome to MemeChat clipboard, any text that you copy will be saved here.", null));
        hintClips.add(new WordCandidate("Tap on a clip to paste it in the text box.", null));
        hintClips.add(new WordCandidate("Touch and hold a clip to pin it. Unpinned clips will be deleted after 1 hour.", null));
        // Only the unflagged list is reversed, so clipList shows clips in the reverse of allClips
        // order. The flagged list keeps allClips order.
        Collections.reverse(recentClips);
        KeyboardAdapter recentAdapter = new KeyboardAdapter(recentClips, activeTabKey, new KeyboardAdapter.ItemListener() {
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
                getCurrentInputConnection().commitText(text, 1);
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
                    deleteButton.setColorFilter(keyboardView.getResources().getColor(R.color.key_icon_tint));
                    clearAllButton.setColorFilter(keyboardView.getResources().getColor(R.color.key_icon_tint));
                } 
                // Holds only the unflagged list's selection. pinnedItems holds the flagged list's
                // selection separately.
                clipItems = selection;
            }
        });
        KeyboardAdapter pinnedAdapter = new KeyboardAdapter(pinnedClips, activeTabKey, new KeyboardAdapter.ItemListener() {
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
                getCurrentInputConnection().commitText(text, 1);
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
                    deleteButton.setColorFilter(keyboardView.getResources().getColor(R.color.key_icon_tint));
                    clearAllButton.setColorFilter(keyboardView.getResources().getColor(R.color.key_icon_tint));
                } 
                pinnedItems = selection;
            }
        });
        // The hint clips reuse the pinned-style long-press, which shows "unpin". They never report
        // a selection, so they cannot change the button tint.
        KeyboardAdapter hintAdapter = new KeyboardAdapter(hintClips, activeTabKey, new KeyboardAdapter.ItemListener() {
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
                getCurrentInputConnection().commitText(text, 1);
            }
          
            @Override
            public void onSelectionChanged(ArrayList<WordCandidate> selection) {}
        });
        // Each RecyclerView gets a new adapter on every call, which drops any selection the old
        // adapter held.
        historyRecycler.setAdapter(pinnedAdapter);
        favoritesRecycler.setAdapter(hintAdapter);
        clipList.setAdapter(recentAdapter);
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
                KeyEvent keyEvent = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                keyEditText.dispatchKeyEvent(keyEvent);
            } else {
                inputFinished = true;
                // Any exception in the delete or the caps update ends this branch silently. Later
                // steps, such as the shift icon refresh, are then skipped.
                try {
                    deleteComposingChar();
                    if (autoCapitalizeEnabled)
                        updateCapsState(getCurrentInputEditorInfo());
                    resetTypingSearch();
                    refreshShiftKeyIcons();
                } catch (Exception exception) {
                    exception.getCause();
                }
            }
        } else {
            String searchText = searchEditText.getText().toString();
            // With search open, one character is removed from the end of the search box. An empty
            // box is left as it is.
            if (searchText.length() > 0)
                searchEditText.setText(searchText.substring(0, searchText.length() - 1));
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
                                    key.icon = getResources().getDrawable(R.drawable.ic_img_322);
                                } else {
                                    key.icon = getResources().getDrawable(R.drawable.ic_img_33b);
                                }
                            } else if (capsEnabled) {
                                key.icon = getResources().getDrawable(R.drawable.ic_img_321);
                            } else {
                                key.icon = getResources().getDrawable(R.drawable.ic_img_33a);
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
        // Key code 46 is '.'. The next-letter capital is armed only when autoCapitalizeEnabled is
        // on, and any other key disarms it.
        if (primaryCode == 46) {
            afterPeriod = autoCapitalizeEnabled;
        } else {
            afterPeriod = false;
        }
        // Upper-casing follows altKeyboardView's shift state, not keyboardView's.
        if (isInputViewShown() && altKeyboardView.isShifted())
            primaryCode = Character.toUpperCase(primaryCode);
        altLastKeyTime = 0L;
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
        composeEditText.onCreateInputConnection(new EditorInfo()).commitText(String.valueOf((char)primaryCode), 1);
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
        if (!autoCapitalizeEnabled || !afterPeriod || keyboardView == null || capsEnabled)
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
                                key.icon = getResources().getDrawable(R.drawable.ic_img_322);
                            } else {
                                key.icon = getResources().getDrawable(R.drawable.ic_img_31f);
                            }
                            hasUpdatedKeys = true;
                        } else {
                            if (capsEnabled) {
                                key.icon = getResources().getDrawable(R.drawable.ic_img_321);
                            } else {
                                key.icon = getResources().getDrawable(R.drawable.ic_img_31e);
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
        composingBuffer.setLength(0);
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
        emojiView.dismiss();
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
                    if (composingBuffer != null && composingBuffer.length() > 0) {
                        clicked.set(0, composingBuffer.toString());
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
                                    String wordBefore = "";
                                    // While a word is being composed, the tap replaces only the
                                    // text before the cursor that getCommittedWordStart returns. It
                                    // does this only when a space or nothing follows the cursor;
                                    // otherwise the tap commits nothing.
                                    if (composingBuffer.length() > 0) {
                                        isSpaceAfterCursor();
                                        if (spaceAfterCursor) {
                                            String wordStart = getCommittedWordStart();
                                            // Only this first slot clears composingBuffer before
                                            // committing. The other two slots leave it as it is.
                                            composingBuffer.setLength(0);
                                            if (wordStart != null) {
                                                getCurrentInputConnection().deleteSurroundingText(wordStart.length(), 0);
                                            }
                                            getCurrentInputConnection().commitText(clipTitle.getText(), 1);
                                            getCurrentInputConnection().commitText(" ", 1);
                                        }
                                    } else {
                                        wordBefore = getWordBeforeCursor();
                                        String wordAfter = getWordAfterCursor();
                                        if (!autoSuggest) {
                                            // getWordBeforeCursor and getWordAfterCursor must not
                                            // return null here, because their lengths are taken
                                            // directly. Any exception is caught only by the outer
                                            // try around updateSuggestions, not inside this
                                            // listener.
                                            getCurrentInputConnection().deleteSurroundingText(wordBefore.length(), 0);
                                            getCurrentInputConnection().deleteSurroundingText(0, wordAfter.length());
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
                                    String wordBefore = "";
                                    if (composingBuffer.length() > 0) {
                                        isSpaceAfterCursor();
                                        if (spaceAfterCursor) {
                                            String wordStart = getCommittedWordStart();
                                            if (wordStart != null) {
                                                getCurrentInputConnection().deleteSurroundingText(wordStart.length(), 0);
                                            }
                                            getCurrentInputConnection().commitText(clipSubtitle.getText(), 1);
                                            getCurrentInputConnection().commitText(" ", 1);
                                        }
                                    } else {
                                        wordBefore = getWordBeforeCursor();
                                        String wordAfter = getWordAfterCursor();
                                        if (!autoSuggest) {
                                            getCurrentInputConnection().deleteSurroundingText(wordBefore.length(), 0);
                                            getCurrentInputConnection().deleteSurroundingText(0, wordAfter.length());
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
                                    String wordBefore = "";
                                    if (composingBuffer.length() > 0) {
                                        isSpaceAfterCursor();
                                        if (spaceAfterCursor) {
                                            String wordStart = getCommittedWordStart();
                                            if (wordStart != null) {
                                                getCurrentInputConnection().deleteSurroundingText(wordStart.length(), 0);
                                            }
                                            getCurrentInputConnection().commitText(bottomLabel.getText(), 1);
                                            getCurrentInputConnection().commitText(" ", 1);
                                        }
                                    } else {
                                        wordBefore = getWordBeforeCursor();
                                        String wordAfter = getWordAfterCursor();
                                        if (!autoSuggest) {
                                            getCurrentInputConnection().deleteSurroundingText(wordBefore.length(), 0);
                                            getCurrentInputConnection().deleteSurroundingText(0, wordAfter.length());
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
                if (StringUtils.isNotBlank(composingBuffer.toString())) {
                    clipSubtitle.setText(composingBuffer.toString());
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
                if (composingBuffer.length() == 0) {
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
    private void deleteComposingChar() {
        try {
            int length = composingBuffer.length();
            if (length > 1) {
                composingBuffer = composingBuffer.delete(length - 1, length);
                getCurrentInputConnection().setComposingText(composingBuffer, 1);
            } else if (length > 0) {
                composingBuffer.setLength(0);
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
                        key.icon = getResources().getDrawable(R.drawable.ic_img_31f);
                    } else {
                        key.icon = getResources().getDrawable(R.drawable.ic_img_31e);
                    }
                }
            }
        } else {
            for (KeyboardLayout.Key key : keyboard.getKeys()) {
                if (key.codes[0] == -1) {
                    capsEnabled = false;
                    if (!isDarkTheme) {
                        key.icon = getResources().getDrawable(R.drawable.ic_img_33b);
                    } else {
                        key.icon = getResources().getDrawable(R.drawable.ic_img_33a);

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
                    if (autoSuggest || spaceAfterCursor) {
                        // String.valueOf turns a null result into the text "null", so that literal
                        // is rejected on the next line. Text of one character or less gives no
                        // candidates.
                        String text = String.valueOf(getCurrentInputConnection().getTextBeforeCursor(100, 0));
                        if (text.length() > 1 && !text.equalsIgnoreCase("null")) {
                            // Only the text after the last space is kept as the current word
                            // before it is passed to updateCandidates.
                            if (text.contains(" ")) {
                                text = StringUtils.substringAfterLast(text, " ");
                            }
                            if (!StringUtils.isBlank(text)) {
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
                        composeFieldMode = "off";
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
                if (!autoCapitalizeEnabled && !capsEnabled) {
                    keyboardView.setShifted(false);
                    hasUpdatedKeys = false;
                }
            }
            for (KeyboardLayout.Key key : keyboard.getKeys()) {
                if(key.codes[0] == -1) {
                if (capsEnabled) {
                    if (!isDarkTheme) {
                        key.icon = getResources().getDrawable(R.drawable.ic_img_322);
                    } else {
                        key.icon = getResources().getDrawable(R.drawable.ic_img_321);
                    }
                } else if (keyboardView.isShifted()) {
                    if (!isDarkTheme) {
                        key.icon = getResources().getDrawable(R.drawable.ic_img_31f);
                    } else {
                        key.icon = getResources().getDrawable(R.drawable.ic_img_31e);
                    }
                } else if (!isDarkTheme) {
                    key.icon = getResources().getDrawable(R.drawable.ic_img_33b);
                } else {
                    key.icon = getResources().getDrawable(R.drawable.ic_img_33a);
                }
                }
            }
        } else {
            for (KeyboardLayout.Key key : keyboard.getKeys()) {
                if (key.codes[0] == -1) {
                    if (!isDarkTheme) {
                        key.icon = getResources().getDrawable(R.drawable.ic_img_33b);
                    } else {
                        key.icon = getResources().getDrawable(R.drawable.ic_img_33a);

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
                            k.icon = getResources().getDrawable(R.drawable.ic_img_31f);
                            continue;
                        } else {
                            k.icon = getResources().getDrawable(R.drawable.ic_img_31e);
                        }
                    }
                }
            } else {
                        for (KeyboardLayout.Key k : currentKeyboard.getKeys()) {
                            if (capsEnabled == true) {
                                if (k.codes[0] == key) {
                                    if (!isDarkTheme) {
                                        k.icon = getResources().getDrawable(R.drawable.ic_img_322);
                                    } else {
                                        k.icon = getResources().getDrawable(R.drawable.ic_img_321);
                                    }
                                    hasEmojiSelected = true;
                                }
                                continue;
                            } else {
                                if (k.codes[0] == key) {
                                    if (!isDarkTheme) {
                                        k.icon = getResources().getDrawable(R.drawable.ic_img_33b);
                                    } else{
                                        k.icon = getResources().getDrawable(R.drawable.ic_img_33a);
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
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "CopyPasta-Send")
                .setPriority(Priority.LOW)
                .addJSONObjectBody(requestJson)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String res) {}

                    @Override
                    public void onError(ANError anError) {}
                });
    }


    // Updates the shift key icon of the secondary keyboard, or swaps the shifted symbol layouts
    private void updateKeyIcons(int primaryCode) {
        KeyboardView secondaryView = altKeyboardView;
        if (secondaryView == null) return;
        KeyboardLayout keyboard = secondaryView.getKeyboard();
        if (portraitEmojiKeyboard == keyboard) {
            handleBottomKeyRepeat(primaryCode);
            if (altKeyboardView.isShifted() && !isBottomRepeating) {
                for (KeyboardLayout.Key key : keyboard.getKeys()) {
                    if (key.codes[0] == primaryCode) {
                        altLastKeyTime += 19000L;
                        if (!isDarkTheme) {
                            key.icon = getResources().getDrawable(R.drawable.ic_img_31f);
                        } else {
                            key.icon = getResources().getDrawable(R.drawable.ic_img_31e);
                        }
                    }
                }
            } else {
                for (KeyboardLayout.Key key : keyboard.getKeys()) {
                    if (isBottomRepeating) {
                        if (key.codes[0] == primaryCode) {
                            if (!isDarkTheme) {
                                key.icon = getResources().getDrawable(R.drawable.ic_img_322);
                            } else {
                                key.icon = getResources().getDrawable(R.drawable.ic_img_321);
                            }
                            hasEmojiSelected = true;
                        }
                    } else {
                        if (key.codes[0] == primaryCode) {
                            if (!isDarkTheme) {
                                key.icon = getResources().getDrawable(R.drawable.ic_img_33b);
                            } else {
                                key.icon = getResources().getDrawable(R.drawable.ic_img_33a);
                            }
                            altLastKeyTime = 0L;
                        }
                    }
                }
            }
        } else if (keyboard == passwordKeyboard) {
            passwordKeyboard.setShifted(true);
            applySecondaryKeyboard(landscapeSearchKeyboard);
            landscapeSearchKeyboard.setShifted(true);
        } else if (keyboard == landscapeSearchKeyboard) {
            landscapeSearchKeyboard.setShifted(false);
            applySecondaryKeyboard(passwordKeyboard);
            passwordKeyboard.setShifted(false);
        }
    }


    private void showKeyboardLayout() {
        memeErrorView.setVisibility(View.GONE);
        altKeyboardView.setVisibility(View.VISIBLE);
        searchRecycler.setVisibility(View.GONE);
        memeRecycler.setVisibility(View.GONE);
        copyPastaRecycler.setVisibility(View.GONE);
        categoryRecycler.setVisibility(View.GONE);
        clipRecycler.setVisibility(View.GONE);
        keyboardView.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.VISIBLE);
        clearButton2.setVisibility(View.GONE);
        composeIcon.setVisibility(View.GONE);
        candidateRecycler.setVisibility(View.VISIBLE);
    }


    private void loadCopyPasta(int offset) {
        JSONObject body = new JSONObject();
        try {
            body.put("a", 1);
            body.put("page", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(BaseUrlFetcher.getCloudBaseUrl() + "New-New-CopyPasta-Getter").setPriority(Priority.LOW)
                .addJSONObjectBody(body).doNotCacheResponse().getResponseOnlyFromNetwork().build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onError(ANError error) {
                error.getErrorDetail();
            }

            @Override
            public void onResponse(JSONArray response) {
                if (response != null) {
                    parseTextItems(response);
                    isFetchingCopyPasta = false;
                }
            }
        });
    }


    private void clearTextViews() {
        try {
            if (suggestionsEnabled && suggestionsShown) {
                firstSuggestionView.setText("");
                secondSuggestionView.setText("");
                thirdSuggestionView.setText("");
            }
        } catch (Exception e) {
            e.getCause();
        }
    }


    private void showMemeGrid() {

        memeRecycler.setVisibility(View.GONE);
        memeRecycler.setAdapter(null);
        searchRecycler.setVisibility(View.GONE);

        if (memeRecycler.getVisibility() == View.GONE) {
            keyboardView.setVisibility(View.VISIBLE);
            keyboardContainer.setVisibility(View.VISIBLE);
        }

        composeEditText.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);

        toolbarBackButton.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);

        composeIcon.setVisibility(View.GONE);
        clipRecycler.setVisibility(View.GONE);

        copyPastaRecycler.setVisibility(View.VISIBLE);
    }


    private void requestJwtToken(int count) {
        JSONObject body = new JSONObject();
        try {
            Map<String, String> payload = new HashMap<>();
            payload.put("keyname", "cpsend");
            String token = generateToken(payload);
            body.put("token", token);
        } catch (Exception e) {
            e.getCause();
        }
        AndroidNetworking.post(BASE_URL.loadImmanuelPublicKey)
                .addJSONObjectBody(body).setTag("test").setPriority(Priority.MEDIUM).build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                error.getErrorDetail();
            }

            @Override
            public void onResponse(String response) {
                Map<String, String> claims = new HashMap<>();
                claims.put("cpid", String.valueOf(count));
                claims.put("user_id", userName);

                SecretKey key = Keys.hmacShaKeyFor(response.getBytes(StandardCharsets.UTF_8));

                jwtToken = Jwts.builder().setClaims(claims).signWith(SignatureAlgorithm.HS256, key)
                        .compact();
                sendCopyPasta(jwtToken);
            }
        });
    }


    private void playFeedback(int i) {
        AudioAndHapticFeedbackManager instance = AudioAndHapticFeedbackManager.getInstance();
        instance.performAudioFeedback(i);
        instance.performHapticFeedback(emojiPanel2);
    }


    private void showEmojiPanel() {
        keyboardContainer.setVisibility(View.GONE);
        keyboardView.setVisibility(View.GONE);
        if (keyboardView.getVisibility() == View.GONE) {
            memeRecycler.setVisibility(View.VISIBLE);
        }
        clearButton.setVisibility(View.GONE);
        toolbarBackButton.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.GONE);

        altKeyboardView.setVisibility(View.GONE);
        clipRecycler.setVisibility(View.GONE);

        composeIcon.setVisibility(View.GONE);
        candidateRecycler.setVisibility(View.GONE);
        copyPastaRecycler.setVisibility(View.GONE);
        categoryRecycler.setVisibility(View.VISIBLE);
        toolbarActionButton.setVisibility(View.GONE);
        composeIcon.setVisibility(View.VISIBLE);
        composeEditText.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.VISIBLE);
    }


    private void loadMemes(int page, String category) {

        Map<String, String> body = new HashMap<>();
        body.put("a", "1");
        body.put("b", "1");
        body.put("c", "1");
        body.put("uname", userName);
        body.put("page", String.valueOf(page));
        body.put("cat", category);
        body.put("token", MemeKernel.getInstance().getAuthToken());

        OkHttpClient memeClient = new OkHttpClient().newBuilder().connectTimeout(3L, TimeUnit.SECONDS).build();
        AndroidNetworking.get(BaseUrlFetcher.getPhpBaseUrl() + "keymeme_3.php").addQueryParameter(body).setPriority(Priority.LOW)
                .doNotCacheResponse().setOkHttpClient(memeClient).getResponseOnlyFromNetwork().build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        memeRecycler.setVisibility(View.INVISIBLE);
                        memeErrorView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            parseNormalMemes(response);
                            isLoading = false;
                            memeRecycler.setVisibility(View.VISIBLE);
                            memeErrorView.setVisibility(View.GONE);
                        } else {
                            memeRecycler.setVisibility(View.INVISIBLE);
                            memeErrorView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }


    private boolean isLetterCode(int code) {
        return Character.isLetter(code);
    }


    private void commitComposingText() {
        if (!suggestionsDisabled) {
            if (composingBuffer.length() > 0) {
                updateCandidates(composingBuffer.toString());
            } else {
                if (composingText != null) {
                    if (!composingText.equals("")) {
                        updateCandidates(composingText.trim());
                    }
                } else {
                    updateCandidates(null);
                }
            }
        }
    }


    private void loadMemeCategory(int page, String category) {

        Map<String, String> body = new HashMap<>();
        body.put("a", "1");
        body.put("b", "1");
        body.put("c", "1");
        body.put("uname", userName);
        body.put("page", String.valueOf(page));
        body.put("cat", category);
        body.put("token", MemeKernel.getInstance().getAuthToken());

        OkHttpClient memeClient = new OkHttpClient().newBuilder().connectTimeout(3L, TimeUnit.SECONDS).build();
        AndroidNetworking.get(BaseUrlFetcher.getPhpBaseUrl() + "keymeme_3.php").addQueryParameter(body).setPriority(Priority.LOW)
                .doNotCacheResponse().setOkHttpClient(memeClient).getResponseOnlyFromNetwork().build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        memeBarRecycler.setVisibility(View.GONE);
                        memeBarErrorView.setVisibility(View.VISIBLE);
                        memeCard.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            parseCategoryMemes(response);
                            isLoading = false;
                            memeBarRecycler.setVisibility(View.VISIBLE);
                            memeBarErrorView.setVisibility(View.GONE);
                            memeCard.setVisibility(View.VISIBLE);
                        } else {
                            memeBarRecycler.setVisibility(View.GONE);
                            memeBarErrorView.setVisibility(View.VISIBLE);
                            memeCard.setVisibility(View.GONE);
                        }
                    }
                });
    }


    private boolean isMimeTypeSupported(EditorInfo editorInfo, String mimeType) {
        if (editorInfo == null) {
            return false;
        } else if (getCurrentInputConnection() == null) {
            return false;
        } else if (!isInputAllowed(editorInfo)) {
            return false;
        } else {
            for (String supportedMimeType : EditorInfoCompat.getContentMimeTypes(editorInfo)) {
                if (ClipDescription.compareMimeTypes(mimeType, supportedMimeType)) {
                    return true;
                }
            }
            return false;
        }
    }


    private void saveClipData() {
        String json = new Gson().toJson(allClips);
        clipPrefsEditor.putString("ClipData_ArrayList", json);
        clipPrefsEditor.commit();
    }


    private void resetSearch() {
        emojiSearchView.setVisibility(View.GONE);
        memeErrorView.setVisibility(View.GONE);
        searchEditText.setText("");
        isSearchOpen = false;
        setupClipboardLists();
        copyPastaRecycler.setVisibility(View.GONE);
        keyboardContainer.setVisibility(View.GONE);
        keyboardView.setVisibility(View.GONE);
        homeLayout.setVisibility(View.VISIBLE);
    }


    private void initDefaultSettings() {
//        Default Values of Keys
        if (!ISharedPreferenceUtil.getInstance().getBoolean("isKeyboardFirstTime")) {
            ISharedPreferenceUtil.getInstance().putBoolean2("isKeyPressPopup", false);
            ISharedPreferenceUtil.getInstance().putBoolean2("isAutoCapitalization", true);
            ISharedPreferenceUtil.getInstance().putBoolean2("isVibrateOnKeyPress", false);
            ISharedPreferenceUtil.getInstance().putString2("keyboardVibrationLength", "-1");
            ISharedPreferenceUtil.getInstance().putBoolean2("isSoundOnKeyPress", false);
            ISharedPreferenceUtil.getInstance().putString2("keyboardSoundPercent", "50");
            ISharedPreferenceUtil.getInstance().putBoolean2("keyboardDarkMode", true);
            ISharedPreferenceUtil.getInstance().putBoolean2("isKeyboardFirstTime", true);
        }
    }


    private void updateCapsState(EditorInfo editorInfo) {
        boolean shouldEnableCaps;
        int capsMode;
        KeyboardLayout keyboard;
        if (keyboardView != null) {
            keyboard = keyboardView.getKeyboard();
            if (editorInfo == null || keyboardView == null || lettersKeyboard != keyboardView.getKeyboard()) {
                if (symbolsKeyboard != keyboardView.getKeyboard()) {
                    return;
                }
            }
            EditorInfo currentEditorInfo = getCurrentInputEditorInfo();
            capsMode = (currentEditorInfo == null || currentEditorInfo.inputType == 0) ? 0 : getCurrentInputConnection().getCursorCapsMode(editorInfo.inputType);
            autoCapitalize = true;
            if (hasStickyShift) {
                LatinKeyboardView sKV = keyboardView;
                shouldEnableCaps = isShiftLocked || capsMode != 0;
                sKV.setShifted(shouldEnableCaps);
            } else {
                LatinKeyboardView sKV2 = keyboardView;
                shouldEnableCaps = isShiftLocked || capsMode != 0;
                sKV2.setShifted(shouldEnableCaps);
            }
            LatinKeyboardView sKV3 = keyboardView;
            shouldEnableCaps = isShiftLocked || capsMode != 0;
            sKV3.setShifted(shouldEnableCaps);
            if (!isShiftLocked) {
                // -1 is the shift key
                for (KeyboardLayout.Key key : keyboard.getKeys()) {
                    if (key.codes[0] == -1) {
                        if (!isDarkTheme) {
                            key.icon = getResources().getDrawable(R.drawable.ic_img_33b);
                        } else {
                            key.icon = getResources().getDrawable(R.drawable.ic_img_33a);
                        }
                    }
                }
            }
        }
    }


    private void updateSuggestionsFromText() {
        try {
            currentInputText = String.valueOf(inputConnection.getExtractedText(new ExtractedTextRequest(), 0).text);
            currentInputText = currentInputText.trim();
            if (currentInputText.length() >= 3) {
                hasSuggestions = true;
                catItems.clear();
                catAdapter.notifyDataSetChanged();
                catRecyclerAdapter.notifyDataSetChanged();
                String query = currentInputText;
                String[] words = query.split(" ");
                // Only the last five words are used as the search query
                if (words.length > 5) {
                    String last = words[words.length - 1];
                    String secondLast = words[words.length - 2];
                    String thirdLast = words[words.length - 3];
                    String fourthLast = words[words.length - 4];
                    query = words[words.length - 5] + " " + fourthLast + " " + thirdLast + " " + secondLast + " " + last;
                }
                pendingQuery = query;
                pendingQuery = query.replaceAll(" ", "%20");
                debounceTimer = new CountDownTimer(500L, 500L) {
                    @Override
                    public final void onFinish() {
                        try {
                            currentInputText = String.valueOf(inputConnection.getExtractedText(new ExtractedTextRequest(), 0).text);
                            if (currentInputText.length() < 3) {
                                debounceTimer.cancel();
                            } else {
                                catItems.clear();
                                catAdapter.notifyDataSetChanged();
                                catRecyclerAdapter.notifyDataSetChanged();
                                searchMemesForKeyboard(1, pendingQuery);
                            }
                        } catch (Exception e) {
                            e.getCause();
                        }
                    }

                    @Override
                    public final void onTick(long millisUntilFinished) {
                        try {
                            currentInputText = String.valueOf(inputConnection.getExtractedText(new ExtractedTextRequest(), 0).text);
                            if (currentInputText.length() < 3) {
                                debounceTimer.cancel();
                            }
                        } catch (Exception e) {
                            e.getCause();
                        }
                    }
                }.start();
                searchMode = "on";
                composeFieldMode = "off";
                nextMemePage = 2;
            }
            if (!hasNoText) {
                try {
                    currentInputText = String.valueOf(inputConnection.getExtractedText(new ExtractedTextRequest(), 0).text);
                    if (currentInputText.length() <= 2 || currentInputText.isEmpty()) {
                        catItems.clear();
                        category = "Memebar";
                        loadMemeCategory(1, "Memebar");
                        hasNoText = true;
                        nextMemePage = 2;
                        searchMode = "off";
                    }
                } catch (Exception e) {
                    e.getCause();
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }


    private boolean isMiuiDevice() {
        return !android.text.TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }


    private void updateCapsForInput(EditorInfo editorInfo) {
        boolean shouldEnableCaps;
        int capsMode;
        if (altKeyboardView != null) {
            KeyboardLayout keyboard = altKeyboardView.getKeyboard();
            if (editorInfo != null && altKeyboardView != null && portraitEmojiKeyboard == altKeyboardView.getKeyboard()) {
                EditorInfo currentEditorInfo = getCurrentInputEditorInfo();
                capsMode = (currentEditorInfo == null || currentEditorInfo.inputType == 0) ? 0 : composeEditText.onCreateInputConnection(new EditorInfo()).getCursorCapsMode(editorInfo.inputType);
                capsOnSecondary = true;
                if (isFullscreenInput) {
                    LatinKeyboardView sKV2 = altKeyboardView;
                    shouldEnableCaps = isShiftLocked || capsMode != 0;
                    sKV2.setShifted(shouldEnableCaps);
                } else {
                    LatinKeyboardView sKV3 = altKeyboardView;
                    shouldEnableCaps = isShiftLocked || capsMode != 0;
                    sKV3.setShifted(shouldEnableCaps);
                }
                shouldEnableCaps = isShiftLocked || capsMode != 0;
                altKeyboardView.setShifted(shouldEnableCaps);
                if (!isShiftLocked) {
                    // -1 is the shift key
                    for (KeyboardLayout.Key key : keyboard.getKeys()) {
                        if (key.codes[0] == -1) {
                            if (!isDarkTheme) {
                                key.icon = getResources().getDrawable(R.drawable.ic_img_33b);
                            } else {
                                key.icon = getResources().getDrawable(R.drawable.ic_img_33a);
                            }
                        }
                    }
                }
            }
        }
    }


    private void resetTabColors() {
        mainLayout.setVisibility(View.VISIBLE);
        fallbackLayout.setVisibility(View.GONE);
        activeTabKey = "0";
        emojiTabIcon.setColorFilter(Color.parseColor("#757575"));
        gifTabIcon.setColorFilter(Color.parseColor("#757575"));
    }



    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }



    private boolean isInputAllowed(EditorInfo editorInfo) {
        if (editorInfo == null) {
            return false;
        }
        String targetPackageName = editorInfo.packageName;
        if (targetPackageName == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            return true;
        }
        InputBinding inputBinding = getCurrentInputBinding();
        if (inputBinding == null) {
            return false;
        }
        int uid = inputBinding.getUid();
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            try {
                appOpsManager.checkPackage(uid, targetPackageName);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            String[] packages = getPackageManager().getPackagesForUid(uid);
            for (String packageName : packages) {
                if (targetPackageName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }
    }


    private String capitalizeWord(String word) {
        String remember;
        if (!composingBuffer.toString().equals("")) {
            String upperFirst = String.valueOf(composingBuffer.charAt(0)).toUpperCase();
            String first = String.valueOf(composingBuffer.charAt(0));

            if (upperFirst.equals(first)) {
                remember = String.valueOf(word.charAt(0)).toUpperCase() + word.substring(1);
            } else {
                remember = String.valueOf(word.charAt(0)).toLowerCase() + word.substring(1);
            }
        } else {
            String upperFirst = String.valueOf(lastWord.charAt(0)).toUpperCase();
            String first = String.valueOf(lastWord.charAt(0));
            if (upperFirst.equals(first)) {
                remember = upperFirst + word.substring(1);
            } else {
                remember = first.toLowerCase() + word.substring(1);
            }

        }
        return remember;
    }


    private boolean hasAccess() {
        boolean legacyFlag = migrateLegacyUserData();

        boolean kernelSaysAllowed = MemeKernel.getInstance().isPremiumUser();

        return kernelSaysAllowed || legacyFlag;
    }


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
     * Only runs when autoCapitalizeEnabled is set. afterPeriod takes the inverse of the stored
     * "isAutoCapitalizationForUri" flag.
     */
    private void refreshAutoCapitalization() {
        if(autoCapitalizeEnabled) {
            afterPeriod = !ISharedPreferenceUtil.getInstance().getBoolean("isAutoCapitalizationForUri");
        }
    }


    /**
     * Arms capitalization after a '.' key only when autoCapitalizeEnabled is on. Any other key
     * clears it, so only a period typed directly before the next key counts.
     */
    private void updateCapsAfterKey(int primaryCode) {
        // 46 is the '.' key
        if (primaryCode == 46) {
                afterPeriod =autoCapitalizeEnabled;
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
                            .gravity(Gravity.BOTTOM)
                            .modal(true)
                            .animated(true)
                            .textColor(Color.parseColor("#ffffff"))
                            .backgroundColor(Color.parseColor("#289efe"))
                            .transparentOverlay(true)
                            .arrowColor(Color.parseColor("#289efe"))
                            .dismissOnInsideTouch(true)
                            .dismissOnOutsideTouch(true)
                            .onDismissListener(new SimpleTooltip.OnDismissListener() {
                                // Runs on dismissal: it saves the flag, then chains the second
                                // tooltip.
                                @Override
                                public void onDismiss(SimpleTooltip tooltip) {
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
                                                        .gravity(Gravity.TOP)
                                                        .modal(true)
                                                        .animated(true)
                                                        .textColor(Color.parseColor("#ffffff"))
                                                        .backgroundColor(Color.parseColor("#289efe"))
                                                        .transparentOverlay(true)
                                                        .arrowColor(Color.parseColor("#289efe"))
                                                        .dismissOnInsideTouch(true)
                                                        .dismissOnOutsideTouch(true)
                                                        .onDismissListener(new SimpleTooltip.OnDismissListener() {
                                                            @Override
                                                            public void onDismiss(SimpleTooltip tooltip) {
                                                                ISharedPreferenceUtil.getInstance().putBoolean2("isBackToTypingKeyTooltipShown", true);
                                                            }
                                                        })
                                                        .build();
                                                fifthTooltip.show();
                                            }
                                        }
                                    }, 200);
                                }
                            }).build();
                    clipTooltip.show();

                    break;
                case 1:
                    fifthTooltip = new SimpleTooltip.Builder(this)
                            .anchorView(sendButton)
                            .text("Switch to Typing Keyboard anytime by tapping here!")
                            .gravity(Gravity.TOP)
                            .modal(true)
                            .animated(true)
                            .textColor(Color.parseColor("#ffffff"))
                            .backgroundColor(Color.parseColor("#289efe"))
                            .transparentOverlay(true)
                            .arrowColor(Color.parseColor("#289efe"))
                            .dismissOnInsideTouch(true)
                            .dismissOnOutsideTouch(true)
                            .onDismissListener(new SimpleTooltip.OnDismissListener() {
                                @Override
                                public void onDismiss(SimpleTooltip tooltip) {
                                    ISharedPreferenceUtil.getInstance().putBoolean2("isBackToTypingKeyTooltipShown", true);
                                }
                            })
                            .build();

                    fifthTooltip.show();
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
                        .gravity(Gravity.BOTTOM)
                        .modal(true)
                        .animated(true)
                        .textColor(Color.parseColor("#ffffff"))
                        .backgroundColor(Color.parseColor("#289efe"))
                        .transparentOverlay(true)
                        .arrowColor(Color.parseColor("#289efe"))
                        .dismissOnInsideTouch(true)
                        .dismissOnOutsideTouch(true)
                        .onDismissListener(new SimpleTooltip.OnDismissListener() {
                            @Override
                            public void onDismiss(SimpleTooltip tooltip) {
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
                                                    .gravity(Gravity.BOTTOM)
                                                    .modal(true)
                                                    .animated(true)
                                                    .textColor(Color.parseColor("#ffffff"))
                                                    .backgroundColor(Color.parseColor("#289efe"))
                                                    .transparentOverlay(true)
                                                    .arrowColor(Color.parseColor("#289efe"))
                                                    .dismissOnInsideTouch(true)
                                                    .dismissOnOutsideTouch(true)
                                                    .onDismissListener(new SimpleTooltip.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(SimpleTooltip tooltip) {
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
                                                                                .gravity(Gravity.BOTTOM)
                                                                                .modal(true)
                                                                                .animated(true)
                                                                                .textColor(Color.parseColor("#ffffff"))
                                                                                .backgroundColor(Color.parseColor("#289efe"))
                                                                                .transparentOverlay(true)
                                                                                .arrowColor(Color.parseColor("#289efe"))
                                                                                .dismissOnInsideTouch(true)
                                                                                .dismissOnOutsideTouch(true)
                                                                                .onDismissListener(new SimpleTooltip.OnDismissListener() {
                                                                                    @Override
                                                                                    public void onDismiss(SimpleTooltip tooltip) {
                                                                                        ISharedPreferenceUtil.getInstance().putBoolean2("isKeyboardSwitchTooltipShown", true);
                                                                                    }
                                                                                })
                                                                                .build();
                                                                        keyTooltip.show();
                                                                    }
                                                                }
                                                            }, 200);
                                                        }
                                                    }).build();
                                            clipboardTooltip.show();
                                        }
                                    }
                                }, 200);
                            }
                        }).build();

                emojiTooltip.show();
                break;

            // Reached when only the meme bar tooltip was already seen, so the sequence resumes at
            // the clipboard step.
            case 1:
                clipboardTooltip = new SimpleTooltip.Builder(this)
                        .anchorView(categoryButton)
                        .text("Access your copied text here!")
                        .gravity(Gravity.BOTTOM)
                        .modal(true)
                        .animated(true)
                        .textColor(Color.parseColor("#ffffff"))
                        .backgroundColor(Color.parseColor("#289efe"))
                        .transparentOverlay(true)
                        .arrowColor(Color.parseColor("#289efe"))
                        .dismissOnInsideTouch(true)
                        .dismissOnOutsideTouch(true)
                        .onDismissListener(new SimpleTooltip.OnDismissListener() {
                            @Override
                            public void onDismiss(SimpleTooltip tooltip) {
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
                                                    .gravity(Gravity.BOTTOM)
                                                    .modal(true)
                                                    .animated(true)
                                                    .textColor(Color.parseColor("#ffffff"))
                                                    .backgroundColor(Color.parseColor("#289efe"))
                                                    .transparentOverlay(true)
                                                    .arrowColor(Color.parseColor("#289efe"))
                                                    .dismissOnInsideTouch(true)
                                                    .dismissOnOutsideTouch(true)
                                                    .onDismissListener(new SimpleTooltip.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(SimpleTooltip tooltip) {
                                                            ISharedPreferenceUtil.getInstance().putBoolean2("isKeyboardSwitchTooltipShown", true);
                                                        }
                                                    })
                                                    .build();
                                            keyTooltip.show();
                                        }
                                    }
                                }, 200);
                            }
                        }).build();

                clipboardTooltip.show();
                break;

            // Last stage: dismissing it ends the sequence for good, because all three flags are
            // then set.
            case 2:
                keyTooltip = new SimpleTooltip.Builder(this)
                        .anchorView(emojiButton)
                        .text("Switch to Meme Keyboard anytime by tapping here!")
                        .gravity(Gravity.BOTTOM)
                        .modal(true)
                        .animated(true)
                        .textColor(Color.parseColor("#ffffff"))
                        .backgroundColor(Color.parseColor("#289efe"))
                        .transparentOverlay(true)
                        .arrowColor(Color.parseColor("#289efe"))
                        .dismissOnInsideTouch(true)
                        .dismissOnOutsideTouch(true)
                        .onDismissListener(new SimpleTooltip.OnDismissListener() {
                            @Override
                            public void onDismiss(SimpleTooltip tooltip) {
                                ISharedPreferenceUtil.getInstance().putBoolean2("isKeyboardSwitchTooltipShown", true);

                            }
                        })
                        .build();

                keyTooltip.show();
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
                        key.icon = getResources().getDrawable(R.drawable.ic_img_33b);
                    }else{
                        key.icon = getResources().getDrawable(R.drawable.ic_img_33a);
                    }
                }
            }
        } else {
            for (KeyboardLayout.Key key : keyboard.getKeys()) {
                if (key.codes[0] == primaryCode) {
                    if(!isDarkTheme){
                        key.icon = getResources().getDrawable(R.drawable.ic_img_322);
                    }else{
                        key.icon = getResources().getDrawable(R.drawable.ic_img_321);
                    }
                }
            }
        }
        // Clearing the hold start means the next press compares against 0, so timing falls to
        // lastKeyTime, which was also zeroed.
        holdStartTime = 0;
    }


    /**
     * Same handling for the alternate keyboard view, timed with altLastKeyTime. It shares
     * lastKeyTime and hasUpdatedKeys with the main keyboard, so presses on one affect timing and
     * state on the other. It clears capsOnSecondary instead of autoCapitalize.
     */
    private void handleBottomKeyRepeat(int primaryCode) {
        KeyboardLayout keyboard = altKeyboardView.getKeyboard();
        long currentTime = System.currentTimeMillis();
        long previousKeyTime = altLastKeyTime;

        // Presses more than 800 ms apart count as a single press
        if (previousKeyTime + 800 <= currentTime && lastKeyTime + 800 <= currentTime) {
            lastKeyTime = currentTime;
            altLastKeyTime = currentTime;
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
                        key.icon = getResources().getDrawable(R.drawable.ic_img_33b);
                    }else{
                        key.icon = getResources().getDrawable(R.drawable.ic_img_33a);
                    }
                }
            }
        } else {
            for (KeyboardLayout.Key key : keyboard.getKeys()) {
                if (key.codes[0] == primaryCode) {
                    if(!isDarkTheme){
                        key.icon = getResources().getDrawable(R.drawable.ic_img_322);
                    }else{
                        key.icon = getResources().getDrawable(R.drawable.ic_img_321);
                    }
                }
            }
        }
        altLastKeyTime = 0;
    }


    /**
     * Requests the category list for the current user at low priority. A null response is ignored
     * and errors only reach anError.getErrorBody(). If building the JSON throws, the request still goes out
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

        AndroidNetworking.post(BaseUrlFetcher.getApiUrl() + "Keycat").addJSONObjectBody(sendObj)
                .setPriority(Priority.LOW).doNotCacheResponse().getResponseOnlyFromNetwork()
                .build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                if (response != null) {
                    saveCategoryList(response);
                }
            }

            @Override
            public void onError(ANError anError) {
                anError.getErrorBody();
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


        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "keymeme_3.php")
                .addQueryParameter(sendObj).setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork().build().getAsJSONObject(new JSONObjectRequestListener() {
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


    /**
     * Builds up to three suggestions for the typed word from the dictionary, lower-casing with
     * Locale.ROOT so matching does not depend on the device language.
     */
    public List<String> getPrefixSuggestions(String word) {
        if(dictionary != null){

            // Similar-word lookup runs only for words of three or more characters; for "ab" the
            // list stays null and secondarySize is 0.
            boolean isSecWord = word.length() > 2;
            List<String> similarWords = null;
            // At most three prefix matches are asked for, so the primary list holds 0 to 3 entries
            // and the merge below works only on those sizes.
            List<String> prefixMatches = new ArrayList<>(Arrays.asList(this.dictionary.getPrefixMatches(word.toLowerCase(Locale.ROOT), 3)));
            if(isSecWord) {
                similarWords = new ArrayList<>(Arrays.asList(this.dictionary.getSimilarWords(word.toLowerCase(Locale.ROOT), 1, 2)));
            }

            int primarySize = prefixMatches.size();
            int secondarySize = similarWords == null ? 0 : similarWords.size();

            // One similar word is merged so it gets a visible slot: with 3 prefix matches it
            // replaces the third, with 2 it becomes the third, and with 0 or 1 every similar word
            // is appended.
            if(secondarySize > 0){
                if(primarySize == 3){
                    // Set the last suggestion in primary
                    prefixMatches.set(2, similarWords.get(0));
                } else if (primarySize == 2){
                    // Add as the third suggestion
                    prefixMatches.add(similarWords.get(0));
                } else {
                    // Add all
                    prefixMatches.addAll(similarWords);
                }
            }

            // An empty merged list is reported as null rather than empty, so callers must check
            // for null; a null dictionary gives null as well.
            if(!prefixMatches.isEmpty()){
                return prefixMatches;
            }

        }
        return null;
    }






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
           memeAdapter.notifyItemRangeRemoved(0, itemCount);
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
            memeAdapter.notifyItemRangeRemoved(0, itemCount);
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
            keyboardSwitcher.notifyDataSetChanged();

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

            dismissTooltips();
            resetClipboardView();
            resetHeaderHeight();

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
            // updateLayoutHeights runs after them.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                categoryList.setVisibility(View.GONE);
                emojiButton.setVisibility(View.GONE);
                memeBarButton.setVisibility(View.GONE);
                categoryButton.setVisibility(View.GONE);
                this.emojiLayout.setVisibility(View.GONE);
                updateLayoutHeights();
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
                if (!autoCapitalizeEnabled) {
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

        if (!StringUtils.isBlank(currentWord)) {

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


    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // composingEnabled picks the target. When true, keys go to the host app's input
        // connection. When false, they go either straight to the host app (composeFieldMode "off")
        // or to the in-keyboard compose field.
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
                if (composingBuffer.length() > 0) {
                    clipTitle.setText("");
                    clipSubtitle.setText("");
                    bottomLabel.setText("");
                    composingText = composingBuffer.toString();
                    if (composingBuffer.length() > 0) {
                        composingText = composingBuffer.toString().trim();
                        ic.commitText(composingBuffer, 1);
                        composingBuffer.setLength(0);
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
                            com.aghajari.emojiview.shared.RecentEmojiManager emojiManager = (com.aghajari.emojiview.shared.RecentEmojiManager) AXEmojiManager.getRecentEmoji();
                            emojiManager.reload();
                            ((com.aghajari.emojiview.adapters.AXEmojiViewPagerAdapter) emojiView.getViewPager().getAdapter()).recyclerViews.get(0).getAdapter().notifyDataSetChanged();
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
                                    key.icon = getResources().getDrawable(R.drawable.ic_img_322);
                                    hasEmojiSelected = true;
                                } else {
                                    key.icon = getResources().getDrawable(R.drawable.ic_img_321);
                                    hasEmojiSelected = true;
                                }
                            }
                        }

                    } else if (isLongPress) {
                        for (KeyboardLayout.Key key : keys.getKeys()) {
                            if (key.codes[0] == -1) {
                                keyboardView.setShifted(true);
                                if (!isDarkTheme) {
                                    key.icon = getResources().getDrawable(R.drawable.ic_img_31f);
                                } else {
                                    key.icon = getResources().getDrawable(R.drawable.ic_img_31e);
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
                                key.icon = getResources().getDrawable(R.drawable.ic_img_33b);
                            } else {
                                key.icon = getResources().getDrawable(R.drawable.ic_img_33a);
                            }
                        }
                    }
                }
            }
        } else if (composeFieldMode.equals("off")) {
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
                updateKeyIcons(primaryCode);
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
                        memeAdapter.notifyItemRangeRemoved(0, listSize);
                    } else {
                        memeAdapter = new MemeFeedAdapter(MyInputMethodService.this, feedItems, connectionAvailable, 2);
                    }
                    activeCategory = text;
                    // Spaces are encoded as %20 before the search, so "cat memes" is sent as
                    // "cat%20memes". The same encoded term is logged.
                    searchMemes(1, activeCategory = activeCategory.replaceAll(" ", "%20"));

                    // After a search the keyboard leaves compose mode (composeFieldMode "off") and
                    // shows the results grid.
                    searchMode = "on";
                    composeFieldMode = "off";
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
                    keyboardSwitcher.notifyDataSetChanged();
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
        resetClipboardView();
        if (isNetworkAvailable()) {
            composeEditText.setVisibility(View.VISIBLE);
            copypastaButton.setVisibility(View.VISIBLE);
        }
        showPastaTooltip();
        int listSize = feedItems.size();
        feedItems.clear();
        if (memeAdapter != null) {
            memeAdapter.notifyItemRangeRemoved(0, listSize);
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
                        memeAdapter = new MemeFeedAdapter(MyInputMethodService.this, feedItems, connectionAvailable, 2);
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
                        memeAdapter = new MemeFeedAdapter(MyInputMethodService.this, feedItems, connectionAvailable, 2);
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

            composingBuffer.append(text);
            ic.setComposingText(composingBuffer, 1);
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
                composingBuffer.setLength(0);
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

        AXEmojiManager.install(this, new com.aghajari.emojiview.whatsappprovider.AXWhatsAppEmojiProvider(this));
        categoryName = getResources().getString(R.string.word_separators);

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


    @Override
    public View onCreateInputView() {
        updateKeyboardMode();
        // keyboardMode indexes the two-entry layout array, so updateKeyboardMode must leave it at
        // 0 or 1. Any other value throws.
        View inflatedView = getLayoutInflater().inflate(keyboardResIds[keyboardMode], null);
        // A new Volley request queue is created each time the input view is built.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        altKeyboardView = inflatedView.findViewById(R.id.secondary_keyboard);
        keyboardView = inflatedView.findViewById(R.id.main_keyboard);
        bottomBar = inflatedView.findViewById(R.id.bottom_bar);
        emojiPanel = inflatedView.findViewById(R.id.emoji_panel);
        emojiPanel2 = inflatedView.findViewById(R.id.emoji_panel2);
        emojiLayout = inflatedView.findViewById(R.id.ax_emoji_popup_dialog_title_layout);
        candidatesView = inflatedView.findViewById(R.id.candidates_view);
        clipTitle = inflatedView.findViewById(R.id.clip_title);
        clipSearchText = inflatedView.findViewById(R.id.clip_search_v);
        clipSubtitle = inflatedView.findViewById(R.id.clip_subtitle);
        bottomLabel = inflatedView.findViewById(R.id.bottom_label);
        clipBody = inflatedView.findViewById(R.id.clip_body);
        clipHeader = inflatedView.findViewById(R.id.clip_hdr);
        EditText emojiEditText = inflatedView.findViewById(R.id.emoji_edit_text);
        bottomContainer = inflatedView.findViewById(R.id.bottom_container);
        copypastaButton = inflatedView.findViewById(R.id.copypasta_button);
        emojiButton = inflatedView.findViewById(R.id.emoji_button);
        memeBarButton = inflatedView.findViewById(R.id.meme_bar_button);
        categoryButton = inflatedView.findViewById(R.id.btn_clear);
        categoryList = inflatedView.findViewById(R.id.menu_category_list);
        historyRecycler = inflatedView.findViewById(R.id.menu_category_list_meme_food);
        favoritesRecycler = inflatedView.findViewById(R.id.menu_clip_list);
        clipList = inflatedView.findViewById(R.id.clip_list);
        homeLayout = inflatedView.findViewById(R.id.home_top_layout);
        pinActionLayout = inflatedView.findViewById(R.id.clip_action_layout);
        bottomBar2 = inflatedView.findViewById(R.id.bottom_bar2);
        pinnedClipText = inflatedView.findViewById(R.id.selected_clip_text);
        favoriteButton = inflatedView.findViewById(R.id.fav_clip_text);
        TextView insertClipButton = inflatedView.findViewById(R.id.insert_clip_text);
        TextView deleteClipButton = inflatedView.findViewById(R.id.delete_clip_text);
        clipEmptyLabel = inflatedView.findViewById(R.id.clip_empty_label);
        pinnedEmptyLabel = inflatedView.findViewById(R.id.pinned_empty_label);
        TextView cancelButton = inflatedView.findViewById(R.id.btn_cancel);
        TextView saveButton = inflatedView.findViewById(R.id.btn_save);
        keyEditText = inflatedView.findViewById(R.id.clip_key_edit_text);
        ImageView newClipIcon = inflatedView.findViewById(R.id.new_icn);
        ImageView homeIcon = inflatedView.findViewById(R.id.home_icn);
        deleteButton = inflatedView.findViewById(R.id.delete_icn);
        clearAllButton = inflatedView.findViewById(R.id.remove_all_icn);
        clipLayout = inflatedView.findViewById(R.id.clip_management_layout);
        ImageView editIcon = inflatedView.findViewById(R.id.add_edit_icn);
        ImageView exitIcon = inflatedView.findViewById(R.id.exit_icn);
        autoCorrectSwitch = inflatedView.findViewById(R.id.ss);
        mainLayout = inflatedView.findViewById(R.id.clipboard_main_layout);
        fallbackLayout = inflatedView.findViewById(R.id.clipboard_fallback_layout);
        clearButton = inflatedView.findViewById(R.id.btn_clear);
        memeCard = inflatedView.findViewById(R.id.meme_bar_main_card);
        closeMemeBarCard = inflatedView.findViewById(R.id.close_meme_bar_card);
        clearButton2 = inflatedView.findViewById(R.id.clear_button2);
        overlayView = inflatedView.findViewById(R.id.bg_overlay);
        bottomPanel = inflatedView.findViewById(R.id.keyboard_bottom_panel);
        backButton2 = inflatedView.findViewById(R.id.back_button2);
        memeRecycler2 = inflatedView.findViewById(R.id.meme_grid_recycler);
        gifRecycler = inflatedView.findViewById(R.id.meme_food_recycler);
        categoryRecycler = inflatedView.findViewById(R.id.category_recycler);
        gifGridRecycler = inflatedView.findViewById(R.id.meme_food_grid_recycler);
        copypastaRecycler = inflatedView.findViewById(R.id.category_recycler_copypasta);
        composeEditText = inflatedView.findViewById(R.id.compose_edit_text);
        titleText = inflatedView.findViewById(R.id.title_text);
        closeButton = inflatedView.findViewById(R.id.clear_button);
        sendButton = inflatedView.findViewById(R.id.send_button);
        backButton = inflatedView.findViewById(R.id.back_button);
        suggestionList2 = inflatedView.findViewById(R.id.keyword_recycler);
        memeRecycler = inflatedView.findViewById(R.id.meme_recycler);
        // The panel methods and the suggestion listener name these views under their own names.
        memeErrorView = inflatedView.findViewById(R.id.meme_error_view);
        errorView = memeErrorView;
        memeBarErrorView = inflatedView.findViewById(R.id.meme_bar_error_view);
        memeBarRecycler = memeRecycler;
        // shown again with the typing keyboard, as the close button's typing branch shows categoryRecycler
        copyPastaRecycler = categoryRecycler;
        searchRecycler = inflatedView.findViewById(R.id.meme_grid_recycler);
        clipRecycler = inflatedView.findViewById(R.id.meme_food_grid_recycler);
        candidateRecycler = inflatedView.findViewById(R.id.keyword_recycler);
        toolbarRecycler = candidateRecycler;
        keyboardContainer = inflatedView.findViewById(R.id.ax_emoji_popup_dialog_title_layout);
        composeIcon = inflatedView.findViewById(R.id.copypasta_button);
        searchIconView = composeIcon;
        toolbarTitle = inflatedView.findViewById(R.id.title_text);
        toolbarBackButton = inflatedView.findViewById(R.id.back_button);
        toolbarActionButton = inflatedView.findViewById(R.id.clear_button);
        searchBackButton = inflatedView.findViewById(R.id.back_button2);
        numberKeyboardView = inflatedView.findViewById(R.id.secondary_keyboard);
        firstSuggestionView = clipTitle;
        secondSuggestionView = clipSubtitle;
        thirdSuggestionView = bottomLabel;
        FrameLayout ax_emoji_popup_dialog_body_layout = inflatedView.findViewById(R.id.ax_emoji_popup_dialog_body_layout);
        keyboardView.setProximityCorrectionEnabled(true);
        altKeyboardView.setProximityCorrectionEnabled(true);
        keyboardView.setOnTouchListener((v, event) -> {
            // A touch-up ends a pending key repeat only when a code is pending (-1 means none).
            // The listener returns false so the keyboard view still gets the same event and
            // handles the key press itself.
            if (event.getAction() == MotionEvent.ACTION_UP && pendingCode != -1) {
                deleteBlocked = false;
                // Only callbacks posted with commitRunnable as their token are dropped here. The
                // secondary keyboard's listener below clears everything on the shared static
                // handler.
                mainHandler.removeCallbacksAndMessages(commitRunnable);
                pendingCode = -1;
            }
            return false;
        });
        altKeyboardView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && pendingCode != -1) {
                deleteBlocked = false;
                // Passing null removes every callback and message queued on mainHandler, not just
                // the repeat. Any other delayed work posted to this handler is dropped too.
                mainHandler.removeCallbacksAndMessages(null);
                pendingCode = -1;
            }
            return false;
        });
        AXEmojiManager.getEmojiViewTheme().setFooterEnabled(true);
        AXEmojiManager.getEmojiViewTheme().setSelectionColor(-8213031);
        AXEmojiManager.getEmojiViewTheme().setSelectedColor(-8213031);
        AXEmojiManager.getEmojiViewTheme().setFooterSelectedItemColor(-8213031);
        AXEmojiManager.getEmojiViewTheme().setCategoryColor(-14801358);
        AXEmojiTheme axEmojiTheme = new AXEmojiTheme();
        // appContext must already be set at this point, because the font lookup and the emoji
        // views below are created from it.
        Typeface tFace = ResourcesCompat.getFont(appContext, R.font.example_regular);
        axEmojiTheme.setTitleTypeface(tFace);
        AXEmojiManager.getEmojiViewTheme().setVariantDividerEnabled(false);
        AXEmojiManager.getEmojiViewTheme().setDividerColor(0);
        // The light and dark themes set matching emoji colours and tint the clip search icon and
        // its 1 dp border. The cast assumes the border background is a GradientDrawable.
        if (!isDarkTheme) {
            AXEmojiManager.getEmojiViewTheme().setBackgroundColor(Color.parseColor("#D1D5DB"));
            axEmojiTheme.setCategoryColor(Color.parseColor("#D1D5DB"));
            axEmojiTheme.setTextColor(Color.parseColor("#000000"));
            // This assumes clip_search_v has a left compound drawable. Index 0 of
            // getCompoundDrawables is the start or left slot.
            clipSearchText.getCompoundDrawables()[0].setTint(Color.parseColor("#000000"));
            GradientDrawable d = (GradientDrawable) clipSearchText.getBackground();
            d.setStroke(dpToPx(1), 0xFF000000);
        } else {
            AXEmojiManager.getEmojiViewTheme().setBackgroundColor(Color.parseColor("#313131"));
            axEmojiTheme.setCategoryColor(Color.parseColor("#262626"));
            axEmojiTheme.setTextColor(Color.parseColor("#FFFFFF"));
            clipSearchText.getCompoundDrawables()[0].setTint(Color.parseColor("#ffffff"));
            GradientDrawable d = (GradientDrawable) clipSearchText.getBackground();
            d.setStroke(dpToPx(1), 0xFFFFFFFF);
        }
        AXEmojiManager.enableDefaultRecentManagers();
        AXEmojiManager.setFooterEnabled(true);
        AXEmojiManager.setMaxRecentSize(48);
        emojiView = new AXEmojiView(appContext);
        emojiView.setEditText(emojiEditText);
        emojiView.setPopupInterface(new AXPopupInterface() {
            @Override
            public void reload() {
                // Closing the emoji popup restores the same panel state the clipboard title click
                // sets. The category strip and title are hidden in landscape, and an open clip
                // panel keeps the candidates visible.
                isSearchOpen = false;
                emojiSearchView.setVisibility(View.GONE);
                searchEditText.getText().clear();
                searchEditText.clearFocus();
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    categoryRecycler.setVisibility(View.GONE);
                    emojiLayout.setVisibility(View.GONE);
                } else {
                    categoryRecycler.setVisibility(View.VISIBLE);
                    emojiLayout.setVisibility(View.VISIBLE);
                }
                if (clipOpen) {
                    candidatesView.setVisibility(View.VISIBLE);
                    emojiLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void show() {

            }

            @Override
            public boolean isShowing() {
                return false;
            }

            @Override
            public boolean onBackPressed() {
                return false;
            }
        });
        emojiSearchView = new AXEmojiSearchView(appContext, emojiView);
        emojiSearchView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emojiSearchView.setTheme(axEmojiTheme);
        // Index 0 places the search view as the first child of the bottom container, above the
        // other panels.
        bottomContainer.addView(emojiSearchView, 0);
        isSearchOpen = false;
        emojiSearchView.setVisibility(View.GONE);
        emojiSearchView.show();
        searchEditText = emojiSearchView.getSearchTextField();
        searchEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        emojiView.setOnEmojiActionsListener(new com.aghajari.emojiview.listener.OnEmojiActions() {
            @Override
            public void onClick(View v, com.aghajari.emojiview.emoji.Emoji
                                  emoji, boolean imageView, boolean longPress) {
                // An analytics failure is ignored, so the emoji is still inserted.
                try {
                    JSONObject param = new JSONObject();
                    param.put("name", emoji.getUnicode());
                    AttributionService.trackEvent("Emoji_Tap", param);
                } catch (Exception ignored) {
                }
                // The emoji is appended to the composing buffer and committed through the current
                // connection, so any text already waiting in composingBuffer goes out with it.
                composingBuffer.append(emoji);
                commitPendingText(getCurrentInputConnection());
            }

            @Override
            public boolean onLongClick(View v, com.aghajari.emojiview.emoji.Emoji
                                     emoji, boolean imageView, boolean longPress) {
                return false;
            }
        });
        ax_emoji_popup_dialog_body_layout.addView(emojiView);
        inflatedView.findViewById(R.id.ax_emoji_popup_dialog_title_layout_search).setOnClickListener(v -> {
            // Search needs the container to wrap its content. The emoji panel's height is recorded
            // before the panel is hidden.
            bottomContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            bottomContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            AttributionService.trackEvent("EmojiSearch", null);
            isSearchOpen = true;
            emojiSearchView.setVisibility(View.VISIBLE);
            categoryRecycler.setVisibility(View.GONE);
            emojiLayout.setVisibility(View.GONE);
            searchEditText.getText().clear();
            savedHeight = emojiPanel2.getHeight();
            pendingPosition = -1;
            // Opening search closes the clip panel and clears its flag, so the popup close handler
            // will not reopen the candidates view.
            if (clipOpen) {
                candidatesView.setVisibility(View.GONE);
                clipOpen = false;
            }
            searchEditText.requestFocus();
            emojiPanel.setVisibility(View.GONE);
        });
        // Backspace key of the emoji panel repeats while held
        inflatedView.findViewById(R.id.key_delete).setOnTouchListener(new AutoRepeatTouchListener(400, 50, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBackspace();
            }
        }));
        inflatedView.findViewById(R.id.ax_emoji_popup_clipboard_title).setOnClickListener(v -> {
            showTooltipSequence();
            emojiPanel.setVisibility(View.GONE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                categoryRecycler.setVisibility(View.GONE);
                emojiLayout.setVisibility(View.GONE);
            } else {
                categoryRecycler.setVisibility(View.VISIBLE);
                emojiLayout.setVisibility(View.VISIBLE);
            }
            if (clipOpen) {
                candidatesView.setVisibility(View.VISIBLE);
                emojiLayout.setVisibility(View.GONE);
            }
            emojiPanel.setVisibility(View.GONE);
        });
        copypastaRecycler.setVisibility(View.GONE);
        // These lists are the same objects handed to the adapters below. Later code clears and
        // refills them in place, so they must not be reassigned.
        feedItems = new ArrayList<>();
        catItems = new ArrayList<>();
        categoryItems = new ArrayList<>();
        textFeedItems = new ArrayList<>();
        searchHistory = new ArrayList<>();
        // One FeedAdapter instance backs both categoryRecycler and gifGridRecycler. Changing its
        // selectedPosition affects both lists.
        keyboardSwitcher = new FeedAdapter(this, categoryItems, isDarkTheme);
        categoryAdapter = keyboardSwitcher;
        copypastaAdapter = new TextFeedAdapter(this, textFeedItems, isDarkTheme);
        altKeyboardView.setOnKeyboardActionListener(this);
        applySecondaryKeyboard(portraitEmojiKeyboard);
        gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        extraLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        StaggeredGridLayoutManager suggestionLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        StaggeredGridLayoutManager gifGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        memeRecycler2.setLayoutManager(gridLayoutManager);
        // memeAdapter is assigned only in the emoji button handler within this method. Until then
        // this grid gets whatever value the field already holds.
        memeRecycler2.setAdapter(memeAdapter);
        memeRecycler2.setClickable(true);
        memeRecycler2.setFocusable(true);
        categoryRecycler.setLayoutManager(layoutManager);
        categoryRecycler.setAdapter(keyboardSwitcher);
        categoryRecycler.setClickable(true);
        categoryRecycler.setFocusable(true);
        gifGridRecycler.setLayoutManager(gifGridLayoutManager);
        gifGridRecycler.setAdapter(keyboardSwitcher);
        gifGridRecycler.setClickable(true);
        gifGridRecycler.setFocusable(true);
        copypastaGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        copypastaRecycler.setLayoutManager(copypastaGridLayoutManager);
        copypastaRecycler.setAdapter(copypastaAdapter);
        copypastaRecycler.setClickable(true);
        copypastaRecycler.setFocusable(true);
        suggestionList = new ArrayList<>();
        suggestionList2.setVisibility(View.GONE);
        // suggestionClickListener is passed with the value it has now. Assigning the field later
        // does not reach this adapter.
        suggestionAdapter = new SuggestionAdapter(this, suggestionList, suggestionClickListener, isDarkTheme);
        suggestionList2.setLayoutManager(suggestionLayoutManager);
        suggestionList2.setAdapter(suggestionAdapter);
        // catAdapter and catRecyclerAdapter share the catItems list. Clearing it in the meme bar
        // handler empties both.
        catAdapter = new MemeAdapter(this, catItems, connectionAvailable, 1);
        catRecyclerAdapter = new MemeGridAdapter(this, catItems, connectionAvailable, 1);
        emojiGridLayout = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        gifLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        memeRecycler.setLayoutManager(emojiGridLayout);
        memeRecycler.setAdapter(catAdapter);
        memeRecycler.setClickable(true);
        memeRecycler.setFocusable(true);
        gifRecycler.setLayoutManager(gifLayoutManager);
        gifRecycler.setAdapter(catRecyclerAdapter);
        gifRecycler.setClickable(true);
        gifRecycler.setFocusable(true);
        sendButton.setOnClickListener(v -> {
            if (!isExtractView) {
                expandHeaderHeight();
            } else {
                // In extract view the container goes back to the height saved when the meme card
                // was opened. Otherwise expandHeaderHeight sets it.
                bottomContainer.getLayoutParams().height = previousSheetHeight;
                bottomContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            showTooltipSequence();
            try {
                JSONObject metaData = new JSONObject();
                metaData.put("type", "TypingKeyboard");
                AttributionService.trackEvent("Switch", metaData);
            } catch (Exception ignored) {
            }
            emojiOpen = false;
            composingEnabled = true;
            isMemeTabSelected = true;
            showMemeGrid();
            keyboardSwitcher.selectedPosition = -1;
            // While the meme bar is locked open, the field's text is not read and the candidate
            // panel stays as it is.
            if (!isBarLocked) {
                try {
                    InputConnection currentInputConnection = getCurrentInputConnection();
                    // getExtractedText can fail or return null when no editor is bound. Any
                    // exception is caught, which skips hiding the candidates view.
                    currentInputText = String.valueOf(currentInputConnection.getExtractedText(new ExtractedTextRequest(), 0).text);
                    // Non-empty text in the target field hides the candidate view and closes the
                    // clip panel before the bottom bar is updated.
                    if (!currentInputText.isEmpty()) {
                        candidatesView.setVisibility(View.GONE);
                        clipOpen = false;
                        updateBottomBarVisibility();
                    }
                } catch (Exception e) {
                    e.getCause();
                }
            }
            keyboardView.setOnKeyboardActionListener(this);
            isDirty = false;
            applyMainKeyboard(lettersKeyboard);
            keyboardSwitcher.selectedPosition = -1;
            keyboardSwitcher.notifyDataSetChanged();
        });
        // The initial layout depends on orientation. Landscape starts on the symbols layout, and
        // portrait starts on letters with the bottom bar set to INVISIBLE.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (composingEnabled) {
                memeRecycler2.setVisibility(View.GONE);
                copypastaButton.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
                if (memeRecycler2.getVisibility() == View.GONE) {
                    keyboardView.setVisibility(View.VISIBLE);
                    emojiLayout.setVisibility(View.VISIBLE);
                }
                keyboardView.setOnKeyboardActionListener(this);
                isDirty = false;
                applyMainKeyboard(symbolsKeyboard);
                // On API 28 and above the keyboard asks the system to show itself. Older versions
                // instead swap to the meme grid with the copypasta and send buttons.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    requestShowSelf(InputMethodManager.SHOW_IMPLICIT);
                } else {
                    emojiLayout.setVisibility(View.GONE);
                    keyboardView.setVisibility(View.GONE);
                    copypastaButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.VISIBLE);
                    if (keyboardView.getVisibility() == View.GONE && emojiLayout.getVisibility() == View.GONE && copypastaButton.getVisibility() == View.VISIBLE && sendButton.getVisibility() == View.VISIBLE) {
                        memeRecycler2.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (composingEnabled) {
            memeRecycler2.setVisibility(View.GONE);
            copypastaButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            if (memeRecycler2.getVisibility() == View.GONE) {
                keyboardView.setVisibility(View.VISIBLE);
                emojiLayout.setVisibility(View.VISIBLE);
            }
            // A fresh layout manager replaces the one created above, and the memeRecycler scroll
            // listener reads the emojiGridLayout field. That is why the listener is attached only
            // after this point.
            emojiGridLayout = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
            bottomBar.setVisibility(View.INVISIBLE);
            memeRecycler.setLayoutManager(emojiGridLayout);
            memeRecycler.setAdapter(catAdapter);
            memeRecycler.setClickable(true);
            memeRecycler.setFocusable(true);
            gifRecycler.setLayoutManager(gifLayoutManager);
            gifRecycler.setAdapter(catRecyclerAdapter);
            gifRecycler.setClickable(true);
            gifRecycler.setFocusable(true);
            if (!isBarLocked) {
                try {
                    inputConnection = getCurrentInputConnection();
                    currentInputText = String.valueOf(inputConnection.getExtractedText(new ExtractedTextRequest(), 0).text);
                    if (!currentInputText.isEmpty()) {
                        memeRecycler.setVisibility(View.GONE);
                        updateBottomBarVisibility();
                    }
                } catch (Exception e) {
                    e.getCause();
                }
            }
            keyboardView.setOnKeyboardActionListener(this);
            isDirty = false;
            applyMainKeyboard(lettersKeyboard);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                requestShowSelf(InputMethodManager.SHOW_IMPLICIT);
            } else {
                keyboardView.setVisibility(View.GONE);
                emojiLayout.setVisibility(View.GONE);
                copypastaButton.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.VISIBLE);
                if (keyboardView.getVisibility() == View.GONE && emojiLayout.getVisibility() == View.GONE && copypastaButton.getVisibility() == View.VISIBLE && sendButton.getVisibility() == View.VISIBLE) {
                    memeRecycler2.setVisibility(View.VISIBLE);
                }
            }
        }
        emojiButton.setOnClickListener(v -> {
            // Shift is released and the header reset before the network check, so they happen even
            // when the meme switch is refused.
            releaseShiftState();
            resetHeaderHeight();
            if (!isNetworkAvailable()) {
                Toast.makeText(this, "Looks like your internet betrayed you. Try again please?", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject metaData = new JSONObject();
                    metaData.put("type", "MemesKeyboard");
                    AttributionService.trackEvent("Switch", metaData);
                } catch (Exception ignored) {
                }
                memeAdapter = new MemeFeedAdapter(this, feedItems, connectionAvailable, 2);
                isMemeTabSelected = false;
                showKeyboardLayout();
                keyboardSwitcher.selectedPosition = -1;
                composeEditText.setFocusableInTouchMode(true);
                composeEditText.requestFocus();
                composeEditText.setText("");
                composeFieldMode = "off";
                inputMode = "0";
                category = "";
                displayMode = 2;
                memeRecycler2.setLayoutManager(gridLayoutManager);
                memeRecycler2.setAdapter(memeAdapter);
                memeRecycler2.setClickable(true);
                memeRecycler2.setFocusable(true);
                // The old size is captured before clearing, so the adapter can be told about the
                // whole removed range.
                int size = feedItems.size();
                feedItems.clear();
                if (memeAdapter != null) {
                    memeAdapter.notifyItemRangeRemoved(0, size);
                }
                // Switching to memes always restarts at page 1. displayMode was set to 2 above, so
                // scrolling continues with page 2.
                fetchMemePage(1);
                composingEnabled = false;
                emojiPanel.setVisibility(View.GONE);
                altKeyboardView.getKeyboard();
                applySecondaryKeyboard(portraitEmojiKeyboard);
                // Without a connection flag and when not a guest, the copypasta button and search
                // field are disabled and a login hint is shown.
                if (!connectionAvailable && !isGuestUser) {
                    copypastaButton.setEnabled(false);
                    copypastaButton.setBackgroundResource(R.drawable.ic_disable_pasta);
                    composeEditText.setHint("Please login to continue");
                    composeEditText.setEnabled(false);
                } else {
                    copypastaButton.setEnabled(true);
                    copypastaButton.setBackgroundResource(0);
                    composeEditText.setHint(CustomStringEscapeUtils.unescape("Search for a topic \ud83e\udd14"));
                    composeEditText.setEnabled(true);
                }
            }
        });
        memeBarButton.setOnClickListener(v -> {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // New layout params replace the container's params, discarding any fixed height set by
            // earlier handlers.
            bottomContainer.setLayoutParams(params);
            catItems.clear();
            catAdapter.selectedPosition = -1;
            catAdapter.notifyDataSetChanged();
            openMemeBar();
        });
        clearButton.setOnClickListener(v -> {
            resetHeaderHeight();
            resetSearch();
        });
        homeIcon.setOnClickListener(v -> {
            mainLayout.setVisibility(View.VISIBLE);
            fallbackLayout.setVisibility(View.GONE);
            activeTabKey = "0";
            clearButton.performClick();
        });
        saveButton.setOnClickListener(v -> {
            String query = keyEditText.getText().toString();
            // An empty key is rejected with a toast and saves nothing. Whitespace-only text counts
            // as non-empty.
            if (query.length() < 1) {
                bottomContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                bottomContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                bottomContainer.requestLayout();
                Toast.makeText(getApplicationContext(), "Enter something to save", Toast.LENGTH_SHORT).show();
            } else {
                bottomContainer.getLayoutParams().height = headerHeight;
                bottomContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                bottomContainer.requestLayout();
                // A new clip stores the current time in milliseconds as its detail and is saved
                // pinned (TRUE).
                allClips.add(new WordCandidate(query, "" + System.currentTimeMillis(), Boolean.TRUE));
                saveClipData();
                activeTabKey = "0";
                pinActionLayout.setVisibility(View.GONE);
                bottomBar2.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                fallbackLayout.setVisibility(View.GONE);
                clearButton.performClick();
                keyEditText.setText("");
                backspaceMode = false;
            }
        });
        cancelButton.setOnClickListener(v -> {
            bottomContainer.getLayoutParams().height = headerHeight;
            bottomContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomContainer.requestLayout();
            backspaceMode = false;
            bottomBar2.setVisibility(View.GONE);
            fallbackLayout.setVisibility(View.VISIBLE);
            keyboardView.setVisibility(View.GONE);
            homeLayout.setVisibility(View.VISIBLE);
            bottomBar2.setVisibility(View.GONE);
            keyEditText.setText("");
        });
        // The touch is consumed (true), so the field's own touch handling does not run. Only an
        // input connection for the field is created.
        keyEditText.setOnTouchListener((v, event) -> {
            keyEditText.onCreateInputConnection(new EditorInfo());
            return true;
        });
        editIcon.setOnClickListener(v -> {
            bottomContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            bottomContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomContainer.requestLayout();
            // backspaceMode marks that key edits are in progress. Save and cancel both set it back
            // to false.
            backspaceMode = true;
            keyEditText.onCreateInputConnection(new EditorInfo());
            keyboardView.setVisibility(View.VISIBLE);
            homeLayout.setVisibility(View.GONE);
            bottomBar2.setVisibility(View.VISIBLE);
            fallbackLayout.setVisibility(View.GONE);
            bottomBar2.setVisibility(View.VISIBLE);
            keyEditText.setFocusableInTouchMode(true);
            keyEditText.requestFocus();
            applySecondaryKeyboard(lettersKeyboard);
        });
        clearAllButton.setOnClickListener(v -> {
            // The selected clips are removed by equality and then added back pinned, at the end of
            // allClips.
            for (int i = 0; i < clipItems.size(); i++) {
                allClips.remove(clipItems.get(i));
            }
            // Re-add the selected clips as pinned
            for (int i = 0; i < clipItems.size(); i++) {
                // Each copy keeps the original text and detail and only sets the flag to TRUE.
                allClips.add(new WordCandidate(clipItems.get(i).text, clipItems.get(i).detail, Boolean.TRUE));
            }
            saveClipData();
            activeTabKey = "0";
            pinActionLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            fallbackLayout.setVisibility(View.GONE);
            clearButton.performClick();
        });
        deleteButton.setOnClickListener(v -> {
            // Deletion removes both the selected unpinned clips and the selected pinned ones.
            for (int i = 0; i < clipItems.size(); i++) {
                allClips.remove(clipItems.get(i));
            }
            for (int i = 0; i < pinnedItems.size(); i++) {
                allClips.remove(pinnedItems.get(i));
            }
            saveClipData();
            activeTabKey = "0";
            pinActionLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            fallbackLayout.setVisibility(View.GONE);
            clearButton.performClick();
        });
        newClipIcon.setOnClickListener(v -> {
            mainLayout.setVisibility(View.GONE);
            fallbackLayout.setVisibility(View.VISIBLE);
            activeTabKey = "1";
            clearButton.performClick();
        });
        insertClipButton.setOnClickListener(v -> {
            InputConnection inputConnection = getCurrentInputConnection();
            // selectedClip must be set by the time this runs. Its text is committed with the
            // cursor placed after it.
            inputConnection.commitText(selectedClip.text, 1);
            pinActionLayout.setVisibility(View.GONE);
            clearButton.performClick();
        });
        deleteClipButton.setOnClickListener(v -> {
            ArrayList<WordCandidate> updatedClips = new ArrayList<>();
            // Every clip equal to selectedClip is dropped, so duplicates with the same content go
            // too.
            for (int i = 0; i < allClips.size(); i++) {
                if (!allClips.get(i).equals(selectedClip)) {
                    updatedClips.add(allClips.get(i));
                }
            }
            allClips.clear();
            // allClips is replaced by a new list, so no other reference to the old list sees later
            // changes.
            allClips = updatedClips;
            saveClipData();
            pinActionLayout.setVisibility(View.GONE);
            clearButton.performClick();
        });
        favoriteButton.setOnClickListener(v -> {
            ArrayList<WordCandidate> updatedClips = new ArrayList<>();
            for (int i = 0; i < allClips.size(); i++) {
                // Matching clips are replaced in place with a copy carrying favoriteFlag. The
                // order of allClips is kept.
                if (allClips.get(i).equals(selectedClip)) {
                    updatedClips.add(new WordCandidate(selectedClip.text, selectedClip.detail, favoriteFlag));
                } else {
                    updatedClips.add(allClips.get(i));
                }
            }
            allClips.clear();
            allClips = updatedClips;
            saveClipData();
            pinActionLayout.setVisibility(View.GONE);
            clearButton.performClick();
        });
        pinActionLayout.setOnClickListener(v -> pinActionLayout.setVisibility(View.GONE));
        exitIcon.setOnClickListener(v -> {
            bottomContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            bottomContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomContainer.requestLayout();
            pinActionLayout.setVisibility(View.GONE);
            emojiLayout.setVisibility(View.VISIBLE);
            categoryRecycler.setVisibility(View.VISIBLE);
            keyboardView.setVisibility(View.VISIBLE);
            homeLayout.setVisibility(View.GONE);
            clipboardOpen = false;
            isDirty = false;
            applyMainKeyboard(currentKeyboard);
            showTooltipSequence();
        });
        memeCard.setOnClickListener(v -> {
            // The current height is kept so that a later send-button press in extract view can
            // restore it.
            previousSheetHeight = bottomContainer.getHeight();
            bottomContainer.getLayoutParams().height = headerHeight;
            bottomContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The 200 ms delay lets the height change set just above be laid out before the bar's
            // views are switched and scrolled.
            new Handler().postDelayed(() -> {
                String savedPosition = ISharedPreferenceUtil.getInstance().getString("memebarPosition");
                // The meme bar opens only when a scroll position has been saved. Otherwise the
                // delayed task changes nothing, although the container height was already set.
                if (!savedPosition.equals("")) {
                    try {
                        JSONObject metaData = new JSONObject();
                        metaData.put("type", "open");
                        AttributionService.trackEvent("MemeBar", metaData);
                    } catch (Exception ignored) {
                    }
                    // Opening the meme bar hides the typing keyboard, candidates and copypasta
                    // list. It shows the meme grids and search field and locks the bar with
                    // isBarLocked.
                    candidatesView.setVisibility(View.GONE);
                    clipOpen = false;
                    isExtractView = true;
                    emojiOpen = true;
                    isMemeTabSelected = false;
                    emojiLayout.setVisibility(View.GONE);
                    keyboardView.setVisibility(View.GONE);
                    if (keyboardView.getVisibility() == View.GONE) {
                        memeRecycler2.setVisibility(View.VISIBLE);
                    }
                    closeButton.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    titleText.setVisibility(View.GONE);
                    altKeyboardView.setVisibility(View.GONE);
                    copypastaRecycler.setVisibility(View.GONE);
                    copypastaButton.setVisibility(View.GONE);
                    suggestionList2.setVisibility(View.GONE);
                    keyboardSwitcher.selectedPosition = -1;
                    memeRecycler2.setVisibility(View.VISIBLE);
                    gifRecycler.setVisibility(View.VISIBLE);
                    categoryRecycler.setVisibility(View.GONE);
                    gifGridRecycler.setVisibility(View.VISIBLE);
                    backButton2.setVisibility(View.GONE);
                    copypastaButton.setVisibility(View.VISIBLE);
                    composeEditText.setVisibility(View.VISIBLE);
                    composeEditText.setFocusableInTouchMode(true);
                    composeEditText.requestFocus();
                    sendButton.setVisibility(View.VISIBLE);
                    composeEditText.setText("");
                    isBarLocked = true;
                    // The saved value is parsed without a range check. A position beyond the
                    // current list size depends on how the list handles it.
                    gifRecycler.scrollToPosition(Integer.parseInt(savedPosition));
                    composingEnabled = false;
                    emojiPanel.setVisibility(View.GONE);
                    applySecondaryKeyboard(portraitEmojiKeyboard);
                }
            }, 200L);
        });
        closeMemeBarCard.setOnClickListener(v -> {
            expandHeaderHeight();
            showTooltipSequence();
            try {
                JSONObject metaData = new JSONObject();
                metaData.put("type", "close");
                AttributionService.trackEvent("MemeBar", metaData);
            } catch (Exception ignored) {
            }
            // Closing the bar clears all panel flags and stores false under "isMemeBarOpened".
            clipOpen = false;
            isBarLocked = false;
            emojiOpen = false;
            isExtractView = false;
            emojiLayout.setVisibility(View.VISIBLE);
            categoryRecycler.setVisibility(View.VISIBLE);
            keyboardSwitcher.selectedPosition = -1;
            bottomBar.setVisibility(View.VISIBLE);
            candidatesView.setVisibility(View.GONE);
            ISharedPreferenceUtil.getInstance().putBoolean("isMemeBarOpened", false);
        });
        clearButton2.setOnClickListener(v -> {
            bottomContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            bottomContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomContainer.requestLayout();
            memeRecycler2.setVisibility(View.GONE);
            composeEditText.setVisibility(View.GONE);
            copypastaButton.setVisibility(View.GONE);
            overlayView.setVisibility(View.GONE);
            clearButton2.setVisibility(View.GONE);
            // The check follows the line above, so this part always runs and restores the keyboard
            // and the category selection.
            if (memeRecycler2.getVisibility() == View.GONE) {
                keyboardView.setVisibility(View.VISIBLE);
                emojiLayout.setVisibility(View.VISIBLE);
                keyboardSwitcher.selectedPosition = -1;
                keyboardSwitcher.notifyDataSetChanged();
            }
        });
        copypastaButton.setOnClickListener(v -> {
            if (isNetworkAvailable()) {
                AttributionService.trackEvent("Copypasta", null);
                keyboardSwitcher.selectedPosition = -1;
                keyboardSwitcher.notifyDataSetChanged();
                memeRecycler2.setVisibility(View.GONE);
                clearButton2.setVisibility(View.GONE);
                altKeyboardView.setVisibility(View.GONE);
                suggestionList2.setVisibility(View.GONE);
                copypastaRecycler.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(this, "Looks like your internet betrayed you. Try again please?", Toast.LENGTH_SHORT).show();
            }
        });
        // Only ACTION_DOWN starts the keyword search. The listener returns false so the field
        // still handles the touch and takes focus.
        composeEditText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                resetHeaderHeight();
                suggestionList2.setMinimumHeight(minHeight);
                if (isNetworkAvailable()) {
                    composingEnabled = false;
                    showKeyboardLayout();
                    composeFieldMode = "on";
                    fetchKeywordSuggestions();
                    suggestionAdapter.selectedPosition = -1;
                } else {
                    Toast.makeText(getApplicationContext(), "Looks like your internet betrayed you. Try again please?", Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });
        backButton.setOnClickListener(v -> {
            // Xiaomi devices may need the overlay permission before the selfie screen can open
            if (Build.MANUFACTURER.equals("Xiaomi")) {
                if (isMiuiDevice()) {
                    // On MIUI below API 23, pressing this button does nothing at all.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.canDrawOverlays(getApplicationContext())) {
                            Intent intent = new Intent(getApplicationContext(), TakeSelfieActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "Please allow draw over apps permission from MemeChat Keyboard Settings to use this feature!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Intent intent = new Intent(getApplicationContext(), TakeSelfieActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(getApplicationContext(), TakeSelfieActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        closeButton.setOnClickListener(view -> {
            releaseShiftState();
            // The close button has three cases. In composing mode it returns to the keyboard. When
            // inputMode is "1", meaning inside a category, it resets to the home feed from page 1.
            // Otherwise it leaves search for the meme grid.
            if (composingEnabled) {
                categoryRecycler.setVisibility(View.VISIBLE);
                gifGridRecycler.setVisibility(View.GONE);
                composeEditText.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                clearButton2.setVisibility(View.GONE);
                memeRecycler2.setVisibility(View.GONE);
                if (memeRecycler2.getVisibility() == View.GONE) {
                    emojiLayout.setVisibility(View.VISIBLE);
                    keyboardView.setVisibility(View.VISIBLE);
                }
            } else if ((inputMode.equals("1"))) {
                // emojiOpen decides whether the meme bar's gif list or the main meme grid is
                // restored.
                if (emojiOpen) {
                    memeRecycler2.setVisibility(View.GONE);
                    gifRecycler.setVisibility(View.VISIBLE);
                } else {
                    memeRecycler2.setVisibility(View.VISIBLE);
                    gifRecycler.setVisibility(View.GONE);
                }
                altKeyboardView.setVisibility(View.GONE);
                copypastaRecycler.setVisibility(View.GONE);
                copypastaButton.setVisibility(View.GONE);
                suggestionList2.setVisibility(View.GONE);
                keyboardSwitcher.selectedPosition = -1;
                categoryRecycler.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                backButton2.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                copypastaButton.setVisibility(View.VISIBLE);
                composeEditText.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
                composeEditText.setText("");
                composeFieldMode = "off";
                inputMode = "0";
                category = "";
                displayMode = 2;
                memeRecycler2.setLayoutManager(gridLayoutManager);
                memeRecycler2.setAdapter(memeAdapter);
                memeRecycler2.setClickable(true);
                memeRecycler2.setFocusable(true);
                int size = feedItems.size();
                feedItems.clear();
                if (memeAdapter != null) {
                    memeAdapter.notifyItemRangeRemoved(0, size);
                }
                // Categories are rebuilt from the offline list before the home feed's first page
                // is fetched.
                categoryItems.clear();
                loadOfflineCategories();
                fetchMemePage(1);
            } else {
                keyboardView.setVisibility(View.GONE);
                altKeyboardView.setVisibility(View.GONE);
                composeEditText.setVisibility(View.VISIBLE);
                keyboardSwitcher.selectedPosition = -1;
                keyboardSwitcher.notifyDataSetChanged();
                memeRecycler2.setVisibility(View.VISIBLE);
                gifRecycler.setVisibility(View.GONE);
                copypastaRecycler.setVisibility(View.GONE);
                categoryRecycler.setVisibility(View.GONE);
                gifGridRecycler.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                backButton2.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                copypastaButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
                composeEditText.setText("");
                composeFieldMode = "off";
                inputMode = "0";
                category = "";
                displayMode = 2;
                copypastaButton.setVisibility(View.VISIBLE);
                suggestionList2.setVisibility(View.GONE);
            }
        });
        backButton2.setOnClickListener(view -> composeEditText.setText(""));
        memeRecycler2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int state) {
                super.onScrollStateChanged(rv, state);
                // Errors in the lookup, such as an adapter that is not set yet, are swallowed. The
                // scroll then simply leaves lastCategory unchanged.
                try {
                    int[] lastVisibleItemPositions = gridLayoutManager.findLastVisibleItemPositions(null);
                    int[] firstVisibleItemPositions = gridLayoutManager.findFirstVisibleItemPositions(null);
                    int maxLastVisible = findMax(lastVisibleItemPositions);
                    int maxFirstVisible = findMax(firstVisibleItemPositions);
                    int visiblePosition = 0;
                    // This picks one visible position from the two maxima. Equal maxima give that
                    // position. If they are one apart, the smaller is used, e.g. 7 and 8 give 7.
                    // If they are two apart, the middle one is used, e.g. 7 and 9 give 8. A wider
                    // gap leaves 0.
                    if (maxFirstVisible == maxLastVisible) {
                        visiblePosition = maxFirstVisible;
                    } else if (maxFirstVisible + 1 == maxLastVisible) {
                        visiblePosition = maxFirstVisible;
                    } else if (maxFirstVisible + 2 == maxLastVisible) {
                        visiblePosition = maxFirstVisible + 1;
                    }
                    currentVisibleItem = "" + memeAdapter.getMemeId(visiblePosition);
                    // The stability timer restarts only when the item at that position changes.
                    // Reading the same id again on the next scroll stop leaves lastCategory as it
                    // is, so no new timer starts.
                    if (!lastCategory.equals(currentVisibleItem)) {
                        lastCategory = "null";
                    }
                    // "null" is the string sentinel for "no item tracked", not a null reference.
                    // Both the field's initial value and the reset above use it.
                    if (lastCategory.equals("null")) {
                        lastCategory = "" + memeAdapter.getMemeId(visiblePosition);
                        startTextStabilityTimer();
                    }
                } catch (Exception e) {
                    e.getCause();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int[] lastVisibleItemPositions = gridLayoutManager.findLastVisibleItemPositions(null);
                int totalItems = gridLayoutManager.getItemCount();
                // The next page is requested once the furthest visible position is within 5 of the
                // item count. For example, position 15 with 20 items loads more, and position 14
                // does not.
                boolean isEnd = findMax(lastVisibleItemPositions) + 5 >= totalItems;
                // isLoading stops a second request for the same page while one is in flight. It is
                // only set here, so the page loaders must clear it before paging can continue.
                if (totalItems > 0 && isEnd && isNetworkAvailable() && !isLoading) {
                    // Paging happens only while inputMode is "0". The close button resets it to
                    // "0" when leaving a category or search view.
                    if (inputMode.equals("0")) {
                        if (searchMode.equals("off")) {
                            if (!StringUtils.isBlank(category)) {
                                if (categoryType.equals("1")) {
                                    loadMemeCategory(displayMode, category);
                                    // displayMode serves as the next page number for this grid. It
                                    // is bumped right after each request, so page 2 follows the
                                    // first fetchMemePage(1).
                                    displayMode++;
                                    isLoading = true;
                                } else {
                                    loadMemes(displayMode, category);
                                    displayMode++;
                                    isLoading = true;
                                }
                            } else {
                                fetchMemePage(displayMode);
                                displayMode++;
                                isLoading = true;
                            }
                        } else {
                            // When searchMode is not "off", the next page comes from the search
                            // for activeCategory instead of the category or home feed.
                            searchMemes(displayMode, activeCategory);
                            displayMode++;
                            isLoading = true;
                        }
                    }
                }
            }

            // Largest of the given positions
            public int findMax(int[] lastPositions) {
                // For an empty array this returns 0. The first element seeds the maximum, so a
                // negative position such as -1 from an empty column is kept only when every entry
                // is negative.
                int maxSize = 0;
                for (int i = 0; i < lastPositions.length; i++) {
                    if (i == 0) {
                        maxSize = lastPositions[i];
                    } else if (lastPositions[i] > maxSize) {
                        maxSize = lastPositions[i];
                    }
                }
                return maxSize;
            }
        });
        memeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int state) {
                super.onScrollStateChanged(rv, state);
                try {
                    int[] lastVisibleItemPositions = emojiGridLayout.findLastVisibleItemPositions(null);
                    int[] firstVisibleItemPositions = emojiGridLayout.findFirstVisibleItemPositions(null);
                    int maxLastVisible = findMax(lastVisibleItemPositions);
                    int maxFirstVisible = findMax(firstVisibleItemPositions);
                    int visiblePosition = 0;
                    if (maxFirstVisible == maxLastVisible) {
                        visiblePosition = maxFirstVisible;
                    } else if (maxFirstVisible + 1 == maxLastVisible) {
                        visiblePosition = maxFirstVisible;
                    } else if (maxFirstVisible + 2 == maxLastVisible) {
                        visiblePosition = maxFirstVisible + 1;
                    }
                    currentVisibleItem = "" + catAdapter.getItemLabel(visiblePosition);
                    if (!lastCategory.equals(currentVisibleItem)) {
                        lastCategory = "null";
                    }
                    if (lastCategory.equals("null")) {
                        lastCategory = "" + catAdapter.getItemLabel(visiblePosition);
                        startTextStabilityTimer();
                    }
                } catch (Exception e) {
                    e.getCause();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int[] lastVisibleItemPositions = emojiGridLayout.findLastVisibleItemPositions(null);
                int[] firstVisibleItemPositions = emojiGridLayout.findFirstVisibleItemPositions(null);
                int totalItems = emojiGridLayout.getItemCount();
                int maxLastVisible = findMax(lastVisibleItemPositions);
                int maxFirstVisible = findMax(firstVisibleItemPositions);
                // One past the largest first-visible position is saved on every scroll
                // callback, as a decimal string. The meme card later parses it back with
                // Integer.parseInt to restore the bar. For example, a first visible index of 11
                // stores "12".
                ISharedPreferenceUtil.getInstance().putString("memebarPosition", String.valueOf(maxFirstVisible + 1));
                // The threshold is 5 items from the end for this bar. The gif list below uses 10,
                // so it starts fetching earlier.
                boolean isEnd = maxLastVisible + 5 >= totalItems;

                if (totalItems > 0 && isEnd && isNetworkAvailable() && !isLoading) {
                    if (inputMode.equals("0")) {
                        if (searchMode.equals("off")) {
                            if (!StringUtils.isBlank(category)) {
                                if (categoryType.equals("1")) {
                                    // This bar pages with nextMemePage, which starts at 2 and is
                                    // separate from the displayMode counter used by the main grid.
                                    loadMemeCategory(nextMemePage, category);
                                    nextMemePage++;
                                    isLoading = true;
                                } else {
                                    fetchMemePage(nextMemePage, category);
                                    nextMemePage++;
                                    isLoading = true;
                                }
                            } else {
                                fetchTemplatePage(nextMemePage);
                                nextMemePage++;
                                isLoading = true;
                            }
                        } else {
                            // While searching, paging uses pendingQuery rather than
                            // activeCategory, which the main grid uses.
                            searchMemesForKeyboard(nextMemePage, pendingQuery);
                            nextMemePage++;
                            isLoading = true;
                        }
                    }
                }
            }

            // Largest of the given positions
            public int findMax(int[] lastPositions) {
                int maxSize = 0;
                for (int i = 0; i < lastPositions.length; i++) {
                    if (i == 0) {
                        maxSize = lastPositions[i];
                    } else if (lastPositions[i] > maxSize) {
                        maxSize = lastPositions[i];
                    }
                }
                return maxSize;
            }
        });
        gifRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int state) {
                super.onScrollStateChanged(rv, state);
                try {
                    int[] lastVisibleItemPositions = gifLayoutManager.findLastVisibleItemPositions(null);
                    int[] firstVisibleItemPositions = gifLayoutManager.findFirstVisibleItemPositions(null);
                    int maxLastVisible = findMax(lastVisibleItemPositions);
                    int maxFirstVisible = findMax(firstVisibleItemPositions);
                    int visiblePosition = 0;
                    if (maxFirstVisible == maxLastVisible) {
                        visiblePosition = maxFirstVisible;
                    } else if (maxFirstVisible + 1 == maxLastVisible) {
                        visiblePosition = maxFirstVisible;
                    } else if (maxFirstVisible + 2 == maxLastVisible) {
                        visiblePosition = maxFirstVisible + 1;
                    }
                    currentVisibleItem = "" + catRecyclerAdapter.getMemeId(visiblePosition);
                    if (!lastCategory.equals(currentVisibleItem)) {
                        lastCategory = "null";
                    }
                    if (lastCategory.equals("null")) {
                        lastCategory = "" + catRecyclerAdapter.getMemeId(visiblePosition);
                        startTextStabilityTimer();
                    }
                } catch (Exception e) {
                    e.getCause();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int[] lastVisibleItemPositions = gifLayoutManager.findLastVisibleItemPositions(null);
                int[] firstVisibleItemPositions = gifLayoutManager.findFirstVisibleItemPositions(null);
                int totalItems = gifLayoutManager.getItemCount();
                int maxLastVisible = findMax(lastVisibleItemPositions);
                int maxFirstVisible = findMax(firstVisibleItemPositions);
                // This writes the same "memebarPosition" key as the memeRecycler listener, so
                // whichever list scrolled last decides where the meme bar reopens.
                ISharedPreferenceUtil.getInstance().putString("memebarPosition", String.valueOf(maxFirstVisible + 1));
                // This list prefetches when within 10 items of the end. For example, position 30
                // with 40 items loads more.
                boolean isEnd = maxLastVisible + 10 >= totalItems;

                if (totalItems > 0 && isEnd && isNetworkAvailable() && !isLoading) {
                    if (inputMode.equals("0")) {
                        if (searchMode.equals("off")) {
                            if (!StringUtils.isBlank(category)) {
                                if (categoryType.equals("1")) {
                                    loadMemeCategory(nextMemePage, category);
                                    nextMemePage++;
                                    isLoading = true;
                                } else {
                                    fetchMemePage(nextMemePage, category);
                                    nextMemePage++;
                                    isLoading = true;
                                }
                            } else {
                                fetchTemplatePage(nextMemePage);
                                nextMemePage++;
                                isLoading = true;
                            }
                        } else {
                            searchMemesForKeyboard(nextMemePage, pendingQuery);
                            nextMemePage++;
                            isLoading = true;
                        }
                    }
                }
            }

            // Largest of the given positions
            public int findMax(int[] lastPositions) {
                int maxSize = 0;
                for (int i = 0; i < lastPositions.length; i++) {
                    if (i == 0) {
                        maxSize = lastPositions[i];
                    } else if (lastPositions[i] > maxSize) {
                        maxSize = lastPositions[i];
                    }
                }
                return maxSize;
            }
        });
        // The first copypasta page is requested while the input view is built, even though the
        // list is hidden until the copypasta button is pressed.
        loadCopyPasta(1);
        copypastaRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int[] lastVisibleItemPositions = copypastaGridLayoutManager.findLastVisibleItemPositions(null);
                int totalItems = copypastaGridLayoutManager.getItemCount();
                boolean isEnd = findMax(lastVisibleItemPositions) + 10 >= totalItems;

                // isFetchingCopyPasta guards copypasta loads separately from isLoading, so a meme
                // load and a copypasta load can run at the same time.
                if (totalItems > 0 && isEnd && isNetworkAvailable() && !isFetchingCopyPasta) {
                    // Copypasta pages come from the same displayMode counter the main meme grid
                    // uses. Paging in either list advances the page number for the other.
                    loadCopyPasta(displayMode);
                    displayMode++;
                    isFetchingCopyPasta = true;
                }
            }

            // Largest of the given positions
            public int findMax(int[] firstPositions) {
                int maxSize = 0;
                for (int i = 0; i < firstPositions.length; i++) {
                    if (i == 0) {
                        maxSize = firstPositions[i];
                    } else if (firstPositions[i] > maxSize) {
                        maxSize = firstPositions[i];
                    }
                }
                return maxSize;
            }
        });
        // Offline categories and view heights are set up last, once every view and adapter above
        // exists.
        loadOfflineCategories();
        measureViewHeights();
        return inflatedView;
    }


    /**
     * A key is committed as it is, ending the word, when its character is one of the word
     * separators (space, punctuation, digits, enter); letters go through the composing text.
     */
    public boolean isWordCharacter(int keyCode) {
       return getWordCharacters().contains(String.valueOf((char) keyCode) );
    }


    private String getWordCharacters() {
        return getResources().getString(R.string.word_separators);
    }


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
            composingBuffer.setLength(0);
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
        if (!StringUtils.isBlank(extractedText)) {
            String allText = null;
            try {
                allText = extractedText.replaceAll(android.util.Patterns.WEB_URL.toString(), "");
                allText = allText.replaceAll("[^\\p{L}\\p{Z}\\p{P}]", "");
            } catch (Exception e) {
            }

            if (!StringUtils.isBlank(allText)) {
                String[] vocabulary = StringUtils.split(allText, categoryName);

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

        lettersKeyboard = new KeyboardLayout2(this, R.xml.keyboard_letters);
        emojiKeyboardPortrait = new KeyboardLayout2(this, R.xml.keyboard_emoji_portrait);
        phoneKeyboard = new KeyboardLayout2(this, R.xml.keyboard_phone);
        landscapeLettersKeyboard = new KeyboardLayout2(this, R.xml.keyboard_letters_landscape);
        emojiKeyboardLandscape = new KeyboardLayout2(this, R.xml.keyboard_emoji_landscape);
        dateTimeKeyboard = new KeyboardLayout2(this, R.xml.keyboard_date_time);
        portraitEmojiKeyboard = new KeyboardLayout2(this, R.xml.keyboard_emoji_portrait_alt);
        passwordKeyboard = new KeyboardLayout2(this, R.xml.keyboard_password);
        landscapeSearchKeyboard = new KeyboardLayout2(this, R.xml.keyboard_search_landscape);
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);

        autoCommit = false;
        extractedTextDisabled = false;

        if (composingEnabled) {
            composingBuffer.setLength(0);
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


    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {


        super.onStartInputView(info, restarting);
        loadPreferences();

        if (isDarkTheme) {
            getWindow().getWindow().setNavigationBarColor(getResources().getColor(R.color.keyboard_nav_bar_dark));
        } else {
            getWindow().getWindow().setNavigationBarColor(getResources().getColor(R.color.keyboard_nav_bar_light));
        }

        // Text gathered from the field has web addresses and every character other than letters,
        // separators and punctuation stripped before it is split into words for the pending
        // vocabulary.
        if (!StringUtils.isBlank(extractedText)) {
            String allText = null;
            try {
                allText = extractedText.replaceAll(android.util.Patterns.WEB_URL.toString(), "");
                allText = allText.replaceAll("[^\\p{L}\\p{Z}\\p{P}]", "");
            } catch (Exception e) {
            }

            if (!StringUtils.isBlank(allText)) {
                String[] vocabulary = StringUtils.split(allText, categoryName);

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
        connectionAvailable = isNetworkAvailable();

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
                    if (composingBuffer.length() > 1) {
                        if (textBeforeCursor.contains(" ")) {
                            textBeforeCursor = StringUtils.substringAfterLast(textBeforeCursor, " ");
                        }

                        if (!StringUtils.isBlank(textBeforeCursor)) {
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
                if (composingBuffer.length() == 0 && !autoSuggest) {
                    String textBeforeCursor = String.valueOf(getCurrentInputConnection().getTextBeforeCursor(100, 0));
                    if (textBeforeCursor.length() > 1 && !textBeforeCursor.equalsIgnoreCase("null")) {
                        if (textBeforeCursor.contains(" ")) {
                            textBeforeCursor = StringUtils.substringAfterLast(textBeforeCursor, " ");
                        }

                        if (!StringUtils.isBlank(textBeforeCursor)) {
                            lastWord = textBeforeCursor;
                            updateCandidates(textBeforeCursor);
                        }
                    }
                }
            }
            // When the cursor moves away from the end of the composing span, the in-progress word
            // is dropped and the editor is told to finish composing, so later keys do not extend a
            // word the user has left.
            if (composingBuffer.length() > 0 && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
                composingBuffer.setLength(0);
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
