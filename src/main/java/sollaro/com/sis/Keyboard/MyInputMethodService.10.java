package sollaro.com.sis.Keyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.aghajari.emojiview.AXEmojiManager;
import com.aghajari.emojiview.AXEmojiTheme;
import com.aghajari.emojiview.search.AXEmojiSearchView;
import com.aghajari.emojiview.view.AXEmojiView;
import com.aghajari.emojiview.view.n;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import sollaro.com.sis.R;
import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.Keyboard.NewKeyboard.database.WordCandidate;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.AudioAndHapticFeedbackManager;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardHelper;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardLayout2;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardView;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.LatinKeyboardView;
import sollaro.com.sis.Keyboard.activity.TakeSelfieActivity;
import sollaro.com.sis.Keyboard.adapter2.FaceSwapAdapter;
import sollaro.com.sis.Keyboard.adapter2.FeedAdapter;
import sollaro.com.sis.Keyboard.adapter2.KeyboardStateListener;
import sollaro.com.sis.Keyboard.adapter2.MemeFeedAdapter;
import sollaro.com.sis.Keyboard.adapter2.TextFeedAdapter;
import sollaro.com.sis.Keyboard.memes.adapter.MemeAdapter;
import sollaro.com.sis.Keyboard.memes.adapter.MemeGridAdapter;

/*
 * Input method service of the meme keyboard: builds the keyboard's input view, finds its widgets,
 * wires their click, touch and scroll handling, and sets up the emoji search and the meme and
 * clipboard panels.
 */
public class MyInputMethodService extends InputMethodService implements KeyboardView.KeyboardActionListener,
        FeedAdapter.FeedActionListener,
        MemeFeedAdapter.ImageSavedListener,
        MemeFeedAdapter.MemeSelectionListener,
        LatinKeyboardView.BackspaceListener, LatinKeyboardView.NumberListener,
        MemeAdapter.OnMemeSavedListener,
        MemeAdapter.OnMemeSelectListener,
        FaceSwapAdapter.SelfieSavedListener,
        TextFeedAdapter.TextClickListener,
        MemeGridAdapter.OnMemeSavedListener,
        MemeGridAdapter.OnMemeChosenListener {
    private static final Handler mainHandler = new Handler();
    private Context appContext;
    private View candidatesView;
    private CardView closeMemeBarCard;
    private CardView memeCard;
    private TextView titleText;
    private ImageView copypastaButton;
    private ImageButton backButton;
    private ImageButton backButton2;
    private int keyboardMode;
    private String category;
    private String currentInputText;
    private KeyboardLayout2 lettersKeyboard;
    private InputConnection inputConnection;
    private KeyboardLayout2 symbolsKeyboard;
    private EditText searchEditText;
    private StaggeredGridLayoutManager gridLayoutManager;
    private KeyboardLayout2 portraitEmojiKeyboard;
    private StaggeredGridLayoutManager extraLayoutManager;
    private StaggeredGridLayoutManager copypastaGridLayoutManager;
    private StaggeredGridLayoutManager emojiGridLayout;
    private KeyboardLayout2 currentKeyboard;
    private StaggeredGridLayoutManager gifLayoutManager;
    private int savedHeight;
    private int pendingPosition;
    private ArrayList<FeedItem> feedItems;
    private ImageButton emojiButton;
    private int headerHeight;
    private ArrayList<FeedItem> categoryItems;
    private int minHeight;
    private ArrayList<FeedItem> textFeedItems;
    private View emojiPanel;
    private int previousSheetHeight;
    private MemeFeedAdapter memeAdapter;
    private FeedAdapter keyboardSwitcher;
    private TextView clipTitle;
    private LinearLayout bottomContainer;
    private FaceSwapAdapter faceSwapAdapter;
    private TextView clipSearchText;
    private TextFeedAdapter copypastaAdapter;
    private RelativeLayout clipLayout;
    private String activeCategory;
    private TextView clipSubtitle;
    private TextView bottomLabel;
    private View clipBody;
    private ImageButton closeButton;
    private View clipHeader;
    private AXEmojiView emojiView;
    private boolean isLoading;
    private List<String> searchHistory;
    private ImageButton memeBarButton;
    private LinearLayout bottomBar;
    private ImageButton sendButton;
    private EditText composeEditText;
    private RecyclerView memeRecycler;
    private ImageButton clearButton;
    private MemeAdapter catAdapter;
    private ImageButton clearButton2;
    private MemeGridAdapter catRecyclerAdapter;
    private ImageView deleteButton;
    private String pendingQuery;
    private ImageView clearAllButton;
    private RecyclerView categoryList;
    private RecyclerView historyRecycler;
    private KeyboardHelper keyboardHelper;
    private RecyclerView suggestionList2;
    private ArrayList<FeedItem> catItems;
    private RecyclerView favoritesRecycler;
    private LinearLayout homeLayout;
    public String lastClipText;
    private boolean isFetchingCopyPasta;
    private LinearLayout pinActionLayout;
    public String lastCommittedText;
    private RequestQueue requestQueue;
    private LinearLayout bottomBar2;
    private TextView pinnedClipText;
    private TextView favoriteButton;
    private TextView clipEmptyLabel;
    private TextView pinnedEmptyLabel;
    AXEmojiSearchView emojiSearchView;
    private EditText keyEditText;
    private boolean connectionAvailable;
    private WordCandidate selectedClip;
    private boolean isGuestUser;
    private boolean isDarkTheme;
    View overlayView;
    private LatinKeyboardView keyboardView;
    View bottomPanel;
    private LatinKeyboardView altKeyboardView;
    private SwitchButton autoCorrectSwitch;
    private RecyclerView memeRecycler2;
    private Boolean favoriteFlag;
    private RecyclerView categoryRecycler;
    private RelativeLayout mainLayout;
    private RecyclerView copypastaRecycler;
    private RelativeLayout fallbackLayout;
    private RecyclerView gifGridRecycler;
    private View emojiPanel2;
    private RecyclerView gifRecycler;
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
    String cachedCategory = "";
    int[] keyboardResIds = {R.layout.key_boardview, R.layout.key_boardview2};
    boolean isSearchOpen = false;
    boolean backspaceMode = false;
    private String lastCategory = "null";
    private String currentVisibleItem = "null";
    private String searchMode = "off";
    private String inputMode = "0";
    private int displayMode = 2;
    private String inputMode2 = "off";
    private String categoryType = "0";
    private KeyboardStateListener suggestionAdapter = null;
    private List<String> suggestionList = null;
    private StringBuilder composingText2 = new StringBuilder();
    private boolean composingEnabled = true;
    private boolean isBarLocked = false;
    private int nextMemePage = 2;
    private boolean hasVibration;
    private boolean clipboardOpen;
    private boolean isDirty;
    private ArrayList<WordCandidate> allClips;
    private String activeTabKey;
    private ArrayList<WordCandidate> clipItems;
    private ArrayList<WordCandidate> pinnedItems;
    private boolean isMemeTabSelected;
    private boolean deleteBlocked;
    private boolean clipOpen;
    private boolean emojiOpen;
    private boolean isExtractView;
    private int pendingCode;
    Runnable commitRunnable;
    KeyboardStateListener.SuggestionItemListener suggestionClickListener;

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
        categoryList = inflatedView.findViewById(R.id.menu_category_list);
        historyRecycler = inflatedView.findViewById(R.id.menu_category_list_meme_food);
        favoritesRecycler = inflatedView.findViewById(R.id.menu_clip_list);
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
        AXEmojiManager.k().r(true);
        AXEmojiManager.k().u(-8213031);
        AXEmojiManager.k().t(-8213031);
        AXEmojiManager.k().s(-8213031);
        AXEmojiManager.k().p(-14801358);
        AXEmojiTheme axEmojiTheme = new AXEmojiTheme();
        // appContext must already be set at this point, because the font lookup and the emoji
        // views below are created from it.
        Typeface tFace = ResourcesCompat.getFont(appContext, R.font.example_regular);
        axEmojiTheme.w(tFace);
        AXEmojiManager.k().x(false);
        AXEmojiManager.k().q(0);
        // The light and dark themes set matching emoji colours and tint the clip search icon and
        // its 1 dp border. The cast assumes the border background is a GradientDrawable.
        if (!isDarkTheme) {
            AXEmojiManager.k().o(Color.parseColor("#D1D5DB"));
            axEmojiTheme.p(Color.parseColor("#D1D5DB"));
            axEmojiTheme.v(Color.parseColor("#000000"));
            // This assumes clip_search_v has a left compound drawable. Index 0 of
            // getCompoundDrawables is the start or left slot.
            clipSearchText.getCompoundDrawables()[0].setTint(Color.parseColor("#000000"));
            GradientDrawable d = (GradientDrawable) clipSearchText.getBackground();
            d.setStroke(dpToPx(1), 0xFF000000);
        } else {
            AXEmojiManager.k().o(Color.parseColor("#313131"));
            axEmojiTheme.p(Color.parseColor("#262626"));
            axEmojiTheme.v(Color.parseColor("#FFFFFF"));
            clipSearchText.getCompoundDrawables()[0].setTint(Color.parseColor("#ffffff"));
            GradientDrawable d = (GradientDrawable) clipSearchText.getBackground();
            d.setStroke(dpToPx(1), 0xFFFFFFFF);
        }
        AXEmojiManager.b();
        AXEmojiManager.F(true);
        AXEmojiManager.G(48);
        emojiView = new AXEmojiView(appContext);
        emojiView.setEditText(emojiEditText);
        emojiView.setPopupInterface(new n() {
            @Override
            public void c() {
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
            public void a() {

            }

            @Override
            public boolean b() {
                return false;
            }

            @Override
            public boolean d() {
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
        emojiSearchView.k();
        searchEditText = emojiSearchView.getSearchTextField();
        searchEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        emojiView.setOnEmojiActionsListener(new com.aghajari.emojiview.listener.d() {
            @Override
            public void b(View v, com.aghajari.emojiview.emoji.b_2
                                  emoji, boolean imageView, boolean longPress) {
                // An analytics failure is ignored, so the emoji is still inserted.
                try {
                    JSONObject param = new JSONObject();
                    param.put("name", emoji.e());
                    AttributionService.trackEvent("Emoji_Tap", param);
                } catch (Exception ignored) {
                }
                // The emoji is appended to the composing buffer and committed through the current
                // connection, so any text already waiting in composingText2 goes out with it.
                composingText2.append(emoji);
                commitPendingText(getCurrentInputConnection());
            }

            @Override
            public boolean a(View v, com.aghajari.emojiview.emoji.b_2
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
        inflatedView.findViewById(2131427968).setOnTouchListener(new AutoRepeatTouchListener(400, 50, new View.OnClickListener() {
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
        suggestionAdapter = new KeyboardStateListener(this, suggestionList, suggestionClickListener, isDarkTheme);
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
            keyboardSwitcher.m();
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
                inputMode2 = "off";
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
                    memeAdapter.q(0, size);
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
            catAdapter.m();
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
                    gifRecycler.k1(Integer.parseInt(savedPosition));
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
                keyboardSwitcher.m();
            }
        });
        copypastaButton.setOnClickListener(v -> {
            if (isNetworkAvailable()) {
                AttributionService.trackEvent("Copypasta", null);
                keyboardSwitcher.selectedPosition = -1;
                keyboardSwitcher.m();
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
                    showSearchKeyboard();
                    inputMode2 = "on";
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
                inputMode2 = "off";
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
                    memeAdapter.q(0, size);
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
                keyboardSwitcher.m();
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
                inputMode2 = "off";
                inputMode = "0";
                category = "";
                displayMode = 2;
                copypastaButton.setVisibility(View.VISIBLE);
                suggestionList2.setVisibility(View.GONE);
            }
        });
        backButton2.setOnClickListener(view -> composeEditText.setText(""));
        memeRecycler2.l(new RecyclerView.OnScrollListener() {
            @Override
            public void a(@NonNull RecyclerView rv, int state) {
                super.a(rv, state);
                // Errors in the lookup, such as an adapter that is not set yet, are swallowed. The
                // scroll then simply leaves lastCategory unchanged.
                try {
                    int[] lastVisibleItemPositions = gridLayoutManager.s2(null);
                    int[] lastVisibleItemPositions2 = gridLayoutManager.q2(null);
                    int firstLastVisibleItemPosition = findMax(lastVisibleItemPositions);
                    int lastLastVisibleItemPosition = findMax(lastVisibleItemPositions2);
                    int countLastVisibleItem = 0;
                    // This picks one visible position from the two maxima. Equal maxima give that
                    // position. If they are one apart, the smaller is used, e.g. 7 and 8 give 7.
                    // If they are two apart, the middle one is used, e.g. 7 and 9 give 8. A wider
                    // gap leaves 0.
                    if (lastLastVisibleItemPosition == firstLastVisibleItemPosition) {
                        countLastVisibleItem = lastLastVisibleItemPosition;
                    } else if (lastLastVisibleItemPosition + 1 == firstLastVisibleItemPosition) {
                        countLastVisibleItem = lastLastVisibleItemPosition;
                    } else if (lastLastVisibleItemPosition + 2 == firstLastVisibleItemPosition) {
                        countLastVisibleItem = lastLastVisibleItemPosition + 1;
                    }
                    currentVisibleItem = "" + memeAdapter.getMemeId(countLastVisibleItem);
                    // The stability timer restarts only when the item at that position changes.
                    // Reading the same id again on the next scroll stop leaves lastCategory as it
                    // is, so no new timer starts.
                    if (!lastCategory.equals(currentVisibleItem)) {
                        lastCategory = "null";
                    }
                    // "null" is the string sentinel for "no item tracked", not a null reference.
                    // Both the field's initial value and the reset above use it.
                    if (lastCategory.equals("null")) {
                        lastCategory = "" + memeAdapter.getMemeId(countLastVisibleItem);
                        startTextStabilityTimer();
                    }
                } catch (Exception e) {
                    e.getCause();
                }
            }

            @Override
            public void b(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int[] lastVisibleItemPositions = gridLayoutManager.s2(null);
                int totalItems = gridLayoutManager.i0();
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
                            if (!StringUtils.i(category)) {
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
        memeRecycler.l(new RecyclerView.OnScrollListener() {
            @Override
            public void a(@NonNull RecyclerView rv, int state) {
                super.a(rv, state);
                try {
                    int[] lastVisibleItemPositions = emojiGridLayout.s2(null);
                    int[] lastVisibleItemPositions2 = emojiGridLayout.q2(null);
                    int firstLastVisibleItemPosition = findMax(lastVisibleItemPositions);
                    int lastLastVisibleItemPosition = findMax(lastVisibleItemPositions2);
                    int countLastVisibleItem = 0;
                    if (lastLastVisibleItemPosition == firstLastVisibleItemPosition) {
                        countLastVisibleItem = lastLastVisibleItemPosition;
                    } else if (lastLastVisibleItemPosition + 1 == firstLastVisibleItemPosition) {
                        countLastVisibleItem = lastLastVisibleItemPosition;
                    } else if (lastLastVisibleItemPosition + 2 == firstLastVisibleItemPosition) {
                        countLastVisibleItem = lastLastVisibleItemPosition + 1;
                    }
                    currentVisibleItem = "" + catAdapter.getMemeId(countLastVisibleItem);
                    if (!lastCategory.equals(currentVisibleItem)) {
                        lastCategory = "null";
                    }
                    if (lastCategory.equals("null")) {
                        lastCategory = "" + catAdapter.getMemeId(countLastVisibleItem);
                        startTextStabilityTimer();
                    }
                } catch (Exception e) {
                    e.getCause();
                }
            }

            @Override
            public void b(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int[] firstVisibleItemPositions = emojiGridLayout.s2(null);
                int[] lastVisibleItemPositions = emojiGridLayout.q2(null);
                int totalItems = emojiGridLayout.i0();
                int firstLastVisibleItemPosition = findMax(firstVisibleItemPositions);
                int lastLastVisibleItemPosition = findMax(lastVisibleItemPositions);
                // The position one past the furthest visible item is saved on every scroll
                // callback, as a decimal string. The meme card later parses it back with
                // Integer.parseInt to restore the bar. For example, a last visible index of 11
                // stores "12".
                ISharedPreferenceUtil.getInstance().putString("memebarPosition", String.valueOf(lastLastVisibleItemPosition + 1));
                // The threshold is 5 items from the end for this bar. The gif list below uses 10,
                // so it starts fetching earlier.
                boolean isEnd = firstLastVisibleItemPosition + 5 >= totalItems;

                if (totalItems > 0 && isEnd && isNetworkAvailable() && !isLoading) {
                    if (inputMode.equals("0")) {
                        if (searchMode.equals("off")) {
                            if (!StringUtils.i(category)) {
                                if (categoryType.equals("1")) {
                                    // This bar pages with nextMemePage, which starts at 2 and is
                                    // separate from the displayMode counter used by the main grid.
                                    loadMemeCategory(nextMemePage, category);
                                    nextMemePage++;
                                    isLoading = true;
                                } else {
                                    fetchMemeBarMemes(nextMemePage, category);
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
        gifRecycler.l(new RecyclerView.OnScrollListener() {
            @Override
            public void a(@NonNull RecyclerView rv, int state) {
                super.a(rv, state);
                try {
                    int[] lastVisibleItemPositions = gifLayoutManager.s2(null);
                    int[] lastVisibleItemPositions2 = gifLayoutManager.q2(null);
                    int firstLastVisibleItemPosition = findMax(lastVisibleItemPositions);
                    int lastLastVisibleItemPosition = findMax(lastVisibleItemPositions2);
                    int countLastVisibleItem = 0;
                    if (lastLastVisibleItemPosition == firstLastVisibleItemPosition) {
                        countLastVisibleItem = lastLastVisibleItemPosition;
                    } else if (lastLastVisibleItemPosition + 1 == firstLastVisibleItemPosition) {
                        countLastVisibleItem = lastLastVisibleItemPosition;
                    } else if (lastLastVisibleItemPosition + 2 == firstLastVisibleItemPosition) {
                        countLastVisibleItem = lastLastVisibleItemPosition + 1;
                    }
                    currentVisibleItem = "" + catRecyclerAdapter.getMemeId(countLastVisibleItem);
                    if (!lastCategory.equals(currentVisibleItem)) {
                        lastCategory = "null";
                    }
                    if (lastCategory.equals("null")) {
                        lastCategory = "" + catRecyclerAdapter.getMemeId(countLastVisibleItem);
                        startTextStabilityTimer();
                    }
                } catch (Exception e) {
                    e.getCause();
                }
            }

            @Override
            public void b(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int[] firstVisibleItemPositions = gifLayoutManager.s2(null);
                int[] lastVisibleItemPositions = gifLayoutManager.q2(null);
                int totalItems = gifLayoutManager.i0();
                int firstLastVisibleItemPosition = findMax(firstVisibleItemPositions);
                int lastLastVisibleItemPosition = findMax(lastVisibleItemPositions);
                // This writes the same "memebarPosition" key as the memeRecycler listener, so
                // whichever list scrolled last decides where the meme bar reopens.
                ISharedPreferenceUtil.getInstance().putString("memebarPosition", String.valueOf(lastLastVisibleItemPosition + 1));
                // This list prefetches when within 10 items of the end. For example, position 30
                // with 40 items loads more.
                boolean isEnd = firstLastVisibleItemPosition + 10 >= totalItems;

                if (totalItems > 0 && isEnd && isNetworkAvailable() && !isLoading) {
                    if (inputMode.equals("0")) {
                        if (searchMode.equals("off")) {
                            if (!StringUtils.i(category)) {
                                if (categoryType.equals("1")) {
                                    loadMemeCategory(nextMemePage, category);
                                    nextMemePage++;
                                    isLoading = true;
                                } else {
                                    fetchMemeBarMemes(nextMemePage, category);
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
        copypastaRecycler.l(new RecyclerView.OnScrollListener() {
            @Override
            public void b(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int[] firstVisibleItemPositions = copypastaGridLayoutManager.s2(null);
                int totalItems = copypastaGridLayoutManager.i0();
                boolean isEnd = findMax(firstVisibleItemPositions) + 10 >= totalItems;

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
}
