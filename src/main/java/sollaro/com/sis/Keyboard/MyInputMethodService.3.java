package sollaro.com.sis.Keyboard;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.VersionUtil;
import sollaro.com.sis.Keyboard.NewKeyboard.database.WordCandidate;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.AudioAndHapticFeedbackManager;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardView;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.LatinKeyboardView;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardHelper;
import sollaro.com.sis.Keyboard.NewKeyboard.utils.KeyboardLayout;
import sollaro.com.sis.Keyboard.adapter2.FaceSwapAdapter;
import sollaro.com.sis.Keyboard.adapter2.FeedAdapter;
import sollaro.com.sis.Keyboard.adapter2.MemeFeedAdapter;
import sollaro.com.sis.Keyboard.adapter2.TextFeedAdapter;
import sollaro.com.sis.Keyboard.memes.adapter.MemeAdapter;
import sollaro.com.sis.Keyboard.memes.adapter.MemeGridAdapter;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.S3ViewModel.FileUtil;

public class MyInputMethodService extends InputMethodService
        implements KeyboardView.KeyboardActionListener,
        FeedAdapter.CategoryListener, MemeFeedAdapter.ImageSavedListener, MemeFeedAdapter.MemeSelectionListener,
        LatinKeyboardView.BackspaceListener, LatinKeyboardView.NumberListener, MemeAdapter.OnMemeSavedListener, MemeAdapter.OnMemeSelectListener,
        FaceSwapAdapter.SelfieSavedListener, TextFeedAdapter.TextClickListener, MemeGridAdapter.OnMemeChosenListener, MemeGridAdapter.OnMemeSavedListener {
    private static final Handler handler = new Handler();
    boolean autoCapitalize = true;
    String lastClipText = "";
    boolean isSearchOpen = false;
    public String lastCommittedText;
    boolean backspaceMode = false;
    View overlayView;
    private RecyclerView categoryRecycler;
    private RecyclerView gifRecycler;
    private RecyclerView memeRecycler2;
    private RecyclerView gifGridRecycler;
    private RecyclerView categoryList;
    private EditText searchEditText;
    private String userName, category;
    private KeyboardHelper keyboardHelper;
    private FeedAdapter keyboardSwitcher;
    private MemeAdapter catAdapter;
    private MemeGridAdapter catRecyclerAdapter;
    private LatinKeyboardView keyboardView;
    private FaceSwapAdapter emojiAdapter;
    private String lastCategory = "null";
    private ArrayList<FeedItem> feedItems;
    private String categoryName;
    private EditText composeEditText;
    private View emojiPanel2;
    private String searchMode = "off";
    private String inputMode2 = "off";
    private int keyboardHeight;
    private String activeCategory;
    private FeedItem currentItem;
    private RelativeLayout mainLayout;
    private String searchSecondary;
    private String searchCategory;
    private ArrayList<FeedItem> catItems;
    private ArrayList<FeedItem> categoryItems;
    private RequestQueue requestQueue;
    private CountDownTimer debounceTimer;
    private CountDownTimer longPressTimer;

    //for typing search
    private boolean hasSuggestions;
    private boolean isBarLocked;
    private String currentInputText;
    private String pendingQuery;
    private InputConnection inputConnection;

    private StringBuilder composingText2 = new StringBuilder();
    private final StringBuilder pendingBuffer = new StringBuilder();

    private boolean isLoading;
    private int nextMemePage = 2;

    //for sentence end detection
    private boolean endsWithSentence;
    private boolean endsWithPeriod;
    private boolean hasNoText;
    private boolean capsEnabled;
    private boolean typingEnabled;
    private boolean hasUpdatedKeys;
    private boolean memeBarVisible;
    private boolean extractedTextDisabled;
    private boolean isFeedReady;
    private boolean isDarkTheme;

    private final BroadcastReceiver ringerModeReceiver = new BroadcastReceiver() {
        /**
         * Notifies the feedback manager when the ringer mode changes.
         *
         * @param context the Context in which the receiver is running.
         * @param intent  the Intent being received.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                AudioAndHapticFeedbackManager.getInstance().onRingerModeChanged();
            }
        }
    };
    private ArrayList<WordCandidate> clipItems;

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
                                gifRecycler.k1(scrollToPosition);
                            }
                            if (categoryList != null) {
                                categoryList.k1(scrollToPosition);
                            }

                            // Notify adapter to update the UI
                            if (keyboardSwitcher != null) {
                                keyboardSwitcher.selectedPosition = -1;
                                keyboardSwitcher.m();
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
                    emojiAdapter.m();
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

    private void updateMediaStore(String str) {
        if (new File(str).exists()) {
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.fromFile(new File(str)));
            sendBroadcast(intent);
        } else {
            try {
                File file = new File(str);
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


    private String getWordBeforeCursor2() {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            try {
                CharSequence text = ic.getTextBeforeCursor(100, 0);
                int index = text.toString().lastIndexOf(" ");
                String word = text.toString().substring(index + 1, text.toString().length() - composingText2.length());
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
        AndroidNetworking.d(result).o(params).w("uploadTest").v(Priority.HIGH).s().t(new StringRequestListener() {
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
                            catAdapter.m();
                            catRecyclerAdapter.m();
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
                    inputMode2 = "off";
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
}
