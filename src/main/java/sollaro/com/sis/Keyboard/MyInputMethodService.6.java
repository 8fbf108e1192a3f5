package sollaro.com.sis.Keyboard;

import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.aghajari.emojiview.search.AXEmojiSearchView;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.security.Keys;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.SecretKey;

import okhttp3.OkHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Keyboard.NewKeyboard.database.WordCandidate;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.AudioAndHapticFeedbackManager;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardView;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.LatinKeyboardView;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardHelper;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardLayout;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardLayout2;
import sollaro.com.sis.Keyboard.adapter2.MemeFeedAdapter;
import sollaro.com.sis.Keyboard.adapter2.FeedAdapter;
import sollaro.com.sis.Keyboard.adapter2.FaceSwapAdapter;
import sollaro.com.sis.Keyboard.adapter2.TextFeedAdapter;
import sollaro.com.sis.Keyboard.meme.adapter.MemeAdapter;
import sollaro.com.sis.Keyboard.meme.adapter.MemeGridAdapter;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NetworkCall.BASE_URL;

public class MyInputMethodService extends InputMethodService implements
        KeyboardView.KeyboardActionListener,
        FeedAdapter.FeedActionListener, MemeFeedAdapter.ImageSavedListener, MemeFeedAdapter.MemeSelectionListener,
        LatinKeyboardView.BackspaceListener, LatinKeyboardView.NumberListener, MemeAdapter.OnMemeSavedListener, MemeAdapter.OnMemeSelectListener,
        FaceSwapAdapter.SelfieSavedListener, TextFeedAdapter.TextClickListener, MemeGridAdapter.OnMemeSavedListener, MemeGridAdapter.OnMemeChosenListener {
    private static final Handler mainHandler = new Handler();
    private long lastKeyTime2;
    private CardView memeCard;
    private TextView toolbarTitle;
    private ImageView composeIcon;
    private ImageButton toolbarBackButton;
    private ImageButton toolbarActionButton;
    private String category;
    private String currentInputText;
    private KeyboardLayout2 lettersKeyboard;
    private InputConnection inputConnection;
    private KeyboardLayout2 symbolsKeyboard;
    private EditText searchEditText;
    private KeyboardLayout2 portraitEmojiKeyboard;
    private KeyboardLayout2 passwordKeyboard;
    private KeyboardLayout2 landscapeSearchKeyboard;
    private String composingText;
    private TextView firstSuggestionView;
    private TextView secondSuggestionView;
    private SharedPreferences.Editor clipPrefsEditor;
    private TextView thirdSuggestionView;
    private ImageButton clearButton;
    private boolean isLoading;
    private String userName;
    private ImageButton sendButton;
    private EditText composeEditText;
    private RecyclerView memeBarRecycler;
    private MemeAdapter catAdapter;
    private ImageButton clearButton2;
    private MemeGridAdapter catRecyclerAdapter;
    private ImageView emojiTabIcon;
    private String pendingQuery;
    private ImageView gifTabIcon;
    private KeyboardHelper keyboardHelper;
    private RecyclerView candidateRecycler;
    private ArrayList<FeedItem> catItems;
    private String jwtToken;
    private LinearLayout homeLayout;
    public String lastCommittedText;
    private boolean isFetchingCopyPasta;
    private LinearLayout suggestionBar;
    private CountDownTimer debounceTimer;
    AXEmojiSearchView emojiSearchView;
    private boolean hasEmojiSelected;
    private boolean isDarkTheme;
    View memeErrorView;
    private LatinKeyboardView keyboardView;
    View memeBarErrorView;
    private LatinKeyboardView altKeyboardView;
    private RecyclerView memeRecycler;
    private RecyclerView copyPastaRecycler;
    private RelativeLayout mainLayout;
    private RecyclerView clipRecycler;
    private boolean suggestionsDisabled;
    private boolean hasStickyShift;
    private RelativeLayout fallbackLayout;
    private RecyclerView categoryRecycler;
    private boolean isFullscreenInput;
    private View emojiPanel2;
    private RecyclerView searchRecycler;
    private boolean isShiftLocked;
    private View keyboardContainer;
    private final BroadcastReceiver ringerModeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                // Ringer mode was changed
                AudioAndHapticFeedbackManager.getInstance().onRingerModeChanged();
            }
        }
    };
    boolean autoCapitalize = true;
    boolean capsOnSecondary = true;
    String lastClipText = "";
    boolean isSearchOpen = false;
    boolean backspaceMode = false;
    private String tabIndex = "0";
    private String lastQuery = "null";
    private String searchMode = "off";
    private String inputMode2 = "off";
    private StringBuilder composingText2 = new StringBuilder();
    private int nextMemePage = 2;
    private boolean hasSuggestions;
    private boolean isBottomRepeating;
    private String lastWord;
    private boolean suggestionsShown;
    private boolean suggestionsEnabled;
    private boolean hasNoText;
    private ArrayList<WordCandidate> allClips;
    private String activeTabKey;
    private ArrayList<WordCandidate> clipItems;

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
                        lastKeyTime2 += 19000L;
                        if (!isDarkTheme) {
                            key.icon = getResources().getDrawable(2131231519);
                        } else {
                            key.icon = getResources().getDrawable(2131231518);
                        }
                    }
                }
            } else {
                for (KeyboardLayout.Key key : keyboard.getKeys()) {
                    if (isBottomRepeating) {
                        if (key.codes[0] == primaryCode) {
                            if (!isDarkTheme) {
                                key.icon = getResources().getDrawable(2131231522);
                            } else {
                                key.icon = getResources().getDrawable(2131231521);
                            }
                            hasEmojiSelected = true;
                        }
                    } else {
                        if (key.codes[0] == primaryCode) {
                            if (!isDarkTheme) {
                                key.icon = getResources().getDrawable(2131231547);
                            } else {
                                key.icon = getResources().getDrawable(2131231546);
                            }
                            lastKeyTime2 = 0L;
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

        AndroidNetworking.c(BaseUrlFetcher.getCloudBaseUrl() + "New-New-CopyPasta-Getter").w(Priority.LOW)
                .s(body).u().v().t().r(new JSONArrayRequestListener() {
            @Override
            public void onError(ANError error) {
                error.d();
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
        AndroidNetworking.c(BASE_URL.JWT_KEY_URL)
                .s(body).x("test").w(Priority.MEDIUM).t().t(new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                error.d();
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

        OkHttpClient memeClient = new OkHttpClient().t().e(3L, TimeUnit.SECONDS).c();
        AndroidNetworking.a(BaseUrlFetcher.getPhpBaseUrl() + "keymeme_3.php").q(body).B(Priority.LOW)
                .s().A(memeClient).t().r().s(new JSONObjectRequestListener() {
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
            if (composingText2.length() > 0) {
                updateCandidates(composingText2.toString());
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

        OkHttpClient memeClient = new OkHttpClient().t().e(3L, TimeUnit.SECONDS).c();
        AndroidNetworking.a(BaseUrlFetcher.getPhpBaseUrl() + "keymeme_3.php").q(body).B(Priority.LOW)
                .s().A(memeClient).t().r().s(new JSONObjectRequestListener() {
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
                            key.icon = getResources().getDrawable(2131231547);
                        } else {
                            key.icon = getResources().getDrawable(2131231546);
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
                inputMode2 = "off";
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
                                key.icon = getResources().getDrawable(2131231547);
                            } else {
                                key.icon = getResources().getDrawable(2131231546);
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
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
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
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService("appops");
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
        if (!composingText2.toString().equals("")) {
            String f = String.valueOf(composingText2.charAt(0)).toUpperCase();
            String s = String.valueOf(composingText2.charAt(0));

            if (f.equals(s)) {
                String a = String.valueOf(word.charAt(0)).toUpperCase() + word.substring(1);
                remember = a;
            } else {
                String a = String.valueOf(word.charAt(0)).toLowerCase() + word.substring(1);
                remember = a;
            }
        } else {
            String f = String.valueOf(lastWord.charAt(0)).toUpperCase();
            String s = String.valueOf(lastWord.charAt(0));
            if (f.equals(s)) {
                String a = f + word.substring(1);
                remember = a;
            } else {
                String a = s.toLowerCase() + word.substring(1);
                remember = a;
            }

        }
        return remember;
    }

    private boolean hasAccess() {
        boolean legacyFlag = migrateLegacyPrefs();

        boolean kernelSaysAllowed = MemeKernel.getInstance().isPremiumUser();

        return kernelSaysAllowed || legacyFlag;
    }

}
