/*
 * Robolectric tests that drive the keyboard input method service end to end. startInput builds a
 * fresh service and an activity's EditText, then starts input through a wrapped connection that
 * records image commits; it must run before press, tap or view, which all use the service field.
 * Tests then type with press (calling the key listener directly) or tap (real touches on a
 * KeyboardView). They check the editor's text, views read from the service's private fields,
 * toasts, or the committed content URI. Meme, selfie and copy-pasta tests first put pictures and
 * post data to the class-wide TestServer, and use Wait.until for results that arrive
 * asynchronously.
 */
package sollaro.com.sis.Keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.inputmethodservice.Keyboard;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import sollaro.com.sis.Keyboard.NewKeyboard.database.AppDatabase;
import sollaro.com.sis.Keyboard.NewKeyboard.database.CombinedDao;
import sollaro.com.sis.Keyboard.NewKeyboard.database.Word;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.Wait;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Keyboard.adapter2.TextFeedAdapter;
import sollaro.com.sis.ProfileSection.SignedIn;
import sollaro.com.sis.TestServer;

/** The host's part: the service is created, input starts on an editor and keys are pressed. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardServiceTest {
    /**
     * Started once for the whole class and reached through server.get(). Each test that posts
     * signs in its own user name and captions with its own words, and the searches that wait for
     * exactly one hit depend on that.
     */
    @ClassRule
    public static final TestServer server = new TestServer();
    /**
     * Assigned by startInput; null until it runs, so press, tap and view must come after it.
     */
    private MyInputMethodService service;
    private EditText editor;

    /**
     * Written only by the wrapper's commitContent. JUnit makes a new instance for each test, so it
     * starts each test as null.
     */
    private Uri committedImage;

    private void startInput() {
        // FileProvider keeps each authority's storage roots for the process; every test has its own.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
        // create() runs the service's onCreate before any input is started.
        service = Robolectric.buildService(MyInputMethodService.class).create().get();
        // As on a device, the service's inflater makes views whose context is the service.
        ReflectionHelpers.setField(service, "mInflater", LayoutInflater.from(service).cloneInContext(service));
        // setup() takes the activity through create, start and resume, so the editor gets a real
        // window to sit in and take focus.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new EditText(activity);
        activity.setContentView(editor);
        editor.requestFocus();
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        // The wrapper is mutable, and its text calls reach the editor's own connection.
        // commitContent is overridden so it records the URI and reports success instead of passing
        // the content on.
        InputConnection ic = new InputConnectionWrapper(editor.onCreateInputConnection(info), true) {
            @Override
            public boolean commitContent(InputContentInfo content, int flags, Bundle opts) {
                committedImage = content.getContentUri();
                return true;
            }
        };
        // This is set on info before doStartInput hands info to the service, so the service sees
        // an editor that accepts PNG content.
        EditorInfoCompat.setContentMimeTypes(info, new String[]{"image/png"});
        // doStartInput is hidden, so it is called reflectively, with restarting false. It binds ic
        // and info as the service's current input connection and editor info.
        ReflectionHelpers.callInstanceMethod(InputMethodService.class, service, "doStartInput",
                ClassParameter.from(InputConnection.class, ic),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        // The input view is installed before the window is shown, so showWindow has a view to
        // start.
        service.setInputView(service.onCreateInputView());
        // The system gives the keyboard's window its token and shows it (which starts the input view).
        ReflectionHelpers.callInstanceMethod(service.getWindow(), "setToken", ClassParameter.from(android.os.IBinder.class, new android.os.Binder()));
        service.showWindow(true);
        // Runs the work the service posted to the main looper while showing, so the views are
        // ready when the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger on the centre of a key of the keyboard shown, then lifted. */
    private void tap(android.inputmethodservice.KeyboardView board, Keyboard.Key key) {
        // Key coordinates are relative to the keyboard inside the view's padding. For example,
        // padding 0, key.x 10 and width 40 give x = 30.0.
        float x = board.getPaddingLeft() + key.x + key.width / 2f;
        float y = board.getPaddingTop() + key.y + key.height / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart, which is well under the long-press timeout,
        // so the view treats it as a tap.
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the typing keyboard's keys that carry these codes. */
    private void tap(int... codes) {
        // The board is fetched once, but getKeyboard() is read again for each code, so a keyboard
        // switched by an earlier key is searched.
        android.inputmethodservice.KeyboardView board = view("keyboardView");
        for (int code : codes) {
            // The first key whose primary code matches is tapped; get() throws
            // NoSuchElementException when no key carries the code.
            tap(board, board.getKeyboard().getKeys().stream().filter(k -> k.codes[0] == code).findFirst().get());
        }
    }

    /**
     * Skips touch handling and calls the listener methods in the order a KeyboardView would. It
     * idles after each key so posted work finishes before the next one; chars widen to their
     * codes, so 'h' is 104.
     */
    private void press(int... codes) {
        for (int code : codes) {
            service.onPress(code);
            service.onKey(code, new int[]{code});
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Reads a private field of the service by name. The cast to T is unchecked, so a wrong type
     * fails with ClassCastException where the caller assigns it.
     */
    private <T> T view(String field) {
        return ReflectionHelpers.getField(service, field);
    }

    private String text() {
        return editor.getText().toString();
    }

    @Test
    public void lettersAndSpaceAreCommitted() {
        startInput();
        press('h', 'i', ' ');
        assertEquals("hi ", text());
    }

    @Test
    public void theTopRowIsOnScreenWhileTyping() {
        startInput();
        for (String button : new String[]{"emojiButton", "memeBarButton", "categoryButton"}) {
            // isShown is true only when the view and every ancestor are visible and attached to a
            // window.
            assertTrue(button, ((View) view(button)).isShown());
        }
    }

    @Test
    public void shiftCapitalisesTheNextLetterOnly() {
        startInput();
        // Uses real taps instead of press so that shift goes through the keyboard view's shifted
        // state. Only the H is capitalised, so shift must turn off after one letter.
        tap(Keyboard.KEYCODE_SHIFT, 'h', 'i', ' ');
        assertEquals("Hi ", text());
    }

    @Test
    public void theDarkSettingGivesTheDarkKeyboard() {
        // Written before startInput so it is in place when the views are built.
        ISharedPreferenceUtil.getInstance().putBoolean("keyboardDarkMode", true);
        startInput();
        // The background checked belongs to bottomContainer's parent. 0xFF262626 is an opaque ARGB
        // colour.
        View keyboard = (View) ((View) view("bottomContainer")).getParent();
        assertEquals(0xFF262626, ((android.graphics.drawable.ColorDrawable) keyboard.getBackground()).getColor());
        // service.getWindow() is the keyboard's dialog, and its getWindow() is the Window whose
        // navigation bar colour is set.
        assertEquals(service.getColor(sollaro.com.sis.R.color.keyboard_nav_bar_dark), service.getWindow().getWindow().getNavigationBarColor());
    }

    @Test
    public void modeKeyShowsTheSymbolsAndTheyAreTyped() {
        startInput();
        Keyboard letters = ((android.inputmethodservice.KeyboardView) view("keyboardView")).getKeyboard();
        // -2 is Keyboard.KEYCODE_MODE_CHANGE.
        press(-2);
        Keyboard symbols = ((android.inputmethodservice.KeyboardView) view("keyboardView")).getKeyboard();
        assertNotSame(letters, symbols);
        // 49 is the code of '1', so the symbols layout starts with the digit one.
        assertEquals(49, symbols.getKeys().get(0).codes[0]);
        // press sends codes directly, so these are typed whether or not the symbols layout shows
        // such keys.
        press('@', '#', ' ');
        assertEquals("@# ", text());
    }

    @Test
    public void backspaceDeletesTheLastLetterOfTheWord() {
        startInput();
        // KEYCODE_DELETE removes the k, leaving "o", and the space then gives "o ".
        press('o', 'k', Keyboard.KEYCODE_DELETE, ' ');
        assertEquals("o ", text());
    }

    @Test
    public void copiedTextJoinsTheClipboardHistoryAndATapPastesIt() {
        // The flag is stored as the string "true" in the default preferences. commit() writes it
        // synchronously before startInput reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ClipBoard_Active", "true").commit();
        startInput();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The idle after setting the clip lets the clipboard's change listener run before anything
        // is checked.
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "see you at eight"));
        shadowOf(Looper.getMainLooper()).idle();

        // the latest clip shows above the keys; a tap types it
        TextView latest = view("clipSearchText");
        assertTrue(latest.isShown());
        assertEquals("see you at eight", latest.getText().toString());
        ((View) view("clipLayout")).performClick();
        // A paste from the latest-clip bar adds a trailing space.
        assertEquals("see you at eight ", text());

        // the clipboard button lists it; a tap on it pastes it
        ((View) view("categoryButton")).performClick();
        RecyclerView recent = view("clipList");
        assertTrue(recent.isShown());
        assertEquals(1, recent.getAdapter().getItemCount());
        // A paste from the history list adds no space, so it joins straight onto "eight ".
        shown(recent, 0).itemView.performClick();
        assertEquals("see you at eight see you at eight", text());

        // a new clip is typed on the keys and saved pinned
        View root = view("bottomContainer");
        root.findViewById(sollaro.com.sis.R.id.new_icn).performClick();
        root.findViewById(sollaro.com.sis.R.id.add_edit_icn).performClick();
        EditText newClip = view("keyEditText");
        assertTrue(newClip.isShown() && root.findViewById(sollaro.com.sis.R.id.btn_save).isShown());
        // These taps go to the focused clip editor, not to the main editor.
        tap('o', 'k');
        assertEquals("ok", newClip.getText().toString());
        root.findViewById(sollaro.com.sis.R.id.btn_save).performClick();
        RecyclerView pinned = view("historyRecycler");
        assertTrue(pinned.isShown());
        // The saved clip shows as the one item of the pinned list.
        assertEquals(1, pinned.getAdapter().getItemCount());
    }

    @Test
    public void aSavedMemeIsSentToTheEditorAsAnImage() throws Exception {
        startInput();
        // Files go under the external storage root's MemeChat folder. The three bytes are not a
        // real PNG; only the file's existence and path are used.
        File dir = new File(Environment.getExternalStorageDirectory(), "MemeChat");
        dir.mkdirs();
        File meme = new File(dir, "meme.png");
        try (FileOutputStream out = new FileOutputStream(meme)) {
            out.write(new byte[]{1, 2, 3});
        }
        service.onMemeSaved2(Uri.fromFile(meme).toString());
        // Advances the main looper clock by one second, so work posted with a delay runs too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The expected content URI uses the input-content authority, with the file's path below
        // external storage after the keyboard_memes segment.
        assertEquals("content://sollaro.com.sis.inputcontent/keyboard_memes/MemeChat/meme.png", String.valueOf(committedImage));
    }

    @Test
    public void suggestionsComeFromTheWordDatabase() throws InterruptedException {
        // Room refuses database queries on the main thread by default, so the words are stored on
        // a separate thread. join() makes sure they are in before input starts.
        Thread store = new Thread(() -> {
            CombinedDao dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getCombinedDao();
            dao.addWord(new Word("hello", 5));
            dao.addWord(new Word("help", 3));
        });
        store.start();
        store.join();
        startInput();
        // The dictionary is loaded asynchronously after start. Typing before it exists would find
        // no suggestions.
        Wait.until(() -> ReflectionHelpers.getField(service, "dictionary") != null);
        press('h', 'e', 'l');
        // The clip title view is reused to show suggestions while a word is being typed.
        assertTrue(((View) view("clipTitle")).isShown());
        String shown = suggestions();
        // The comparison ignores case, and the failure message shows the joined suggestion text.
        assertTrue(shown, shown.toLowerCase().contains("hello") && shown.toLowerCase().contains("help"));
    }

    /**
     * Joins the three suggestion labels with '|' so one contains() check covers all of them.
     */
    private String suggestions() {
        return ((TextView) view("clipTitle")).getText() + "|" + ((TextView) view("clipSubtitle")).getText()
                + "|" + ((TextView) view("bottomLabel")).getText();
    }

    @Test
    public void typedWordsComeBackAsSuggestionsOnTheNextStart() {
        startInput();
        // chars() turns the string into its character codes, which become key codes.
        press("bonjour bonsoir ".chars().toArray());
        // Ends the input view. The second startInput builds a new service, so the words must have
        // been stored to come back.
        service.onFinishInputView(false);
        startInput();
        Wait.until(() -> ReflectionHelpers.getField(service, "dictionary") != null);
        press('b', 'o', 'n');
        String shown = suggestions();
        assertTrue(shown, shown.toLowerCase().contains("bonjour") && shown.toLowerCase().contains("bonsoir"));
    }

    /** The user's own meme, posted the way the app posts one: the file to the bucket, then post2.php. */
    private static void postMeme(String uname, String key, String caption) throws Exception {
        // The picture is uploaded before post2.php names it as newfile.
        put(key);
        // The body is form encoded, so captions use '+' for spaces, as in "grumpy+cat".
        SignedIn.post(server.get(), "post2.php", "uname=" + uname + "&token=" + MemeKernel.getInstance().getToken()
                + "&newfile=" + key + "&caption=" + caption + "&category=Animals");
    }

    /** A 1x1 PNG. */
    private static final byte[] DOT = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** A picture put into the bucket, as the app's uploads do. */
    private static void put(String key) throws Exception {
        put(key, DOT);
    }

    private static void put(String key, byte[] picture) throws Exception {
        // The bucket is the server's s3/ path followed by the key, for example s3/memes/cat.png.
        HttpURLConnection c = (HttpURLConnection) new URL(server.get().url() + "s3/" + key).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(picture);
        }
        // HttpURLConnection sends the request lazily; asking for the response code sends the body
        // and waits for the reply. The code itself is ignored.
        c.getResponseCode();
    }

    private static RecyclerView.ViewHolder shown(RecyclerView list, int position) {
        // A MeasureSpec of 0 is UNSPECIFIED with size 0. The layout to 1000×1000 makes the list
        // bind holders for the positions that fit.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // This returns null for a position that was not laid out.
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The keyboard's meme tab opened, once its own first page has come (a search then takes its place); its grid. */
    private RecyclerView memeTab() {
        ((View) view("emojiButton")).performClick();
        RecyclerView grid = view("memeRecycler2");
        // Waits for the tab's first page, so a later search result replaces loaded content instead
        // of racing it.
        Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        return grid;
    }

    /** The keyboard's meme tab, a search for the term and a tap on the one meme found, which opens its card. */
    private RecyclerView openFoundMeme(String term) {
        // Pictures are configured before startInput, so the service starts with the image link and
        // Picasso already set up.
        setUpMemePictures();
        startInput();
        RecyclerView grid = memeTab();
        EditText search = view("composeEditText");
        // A touch-down on the search field focuses it, so the keys pressed next fill the search
        // and not the editor.
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        press(term.chars().toArray());
        // KEYCODE_DONE submits the search.
        press(Keyboard.KEYCODE_DONE);
        // Exactly one result means only this test's caption matched the term.
        Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);

        shown(grid, 0).itemView.findViewById(sollaro.com.sis.R.id.memeImage).performClick();
        // Each poll advances the clock 200 ms, then checks whether the card's picture has loaded
        // as a bitmap.
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ((android.widget.ImageView) shown(grid, 0).itemView.findViewById(sollaro.com.sis.R.id.memeImage))
                    .getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
        });
        return grid;
    }

    /** Where found memes' pictures come from and go to. */
    private void setUpMemePictures() {
        // Found memes' pictures are fetched from the server's media/ path.
        ISharedPreferenceUtil.getInstance().putString("imglink", server.get().url() + "media/");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // As on a device, the public Pictures folder lies in the external storage root.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // The system creates the app's content providers when its process starts; Picasso keeps one
        // instance per process, and each test has its own.
        ReflectionHelpers.setStaticField(com.squareup.picasso.Picasso.class, "singleton", null);
        // PicassoProvider gives the new Picasso singleton its context when first used.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    @Test
    public void aSearchedMemeIsSentToTheEditorAsAnImage() throws Exception {
        SignedIn.user(server.get(), "kay");
        // Two memes are posted, but the search for "grumpy" should match only the cat.
        postMeme("kay", "memes/cat.png", "grumpy+cat");
        postMeme("kay", "memes/dog.png", "happy+dog");
        RecyclerView grid = openFoundMeme("grumpy");
        // The send button on the opened card sends the meme to the editor.
        shown(grid, 0).itemView.findViewById(sollaro.com.sis.R.id.sendButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the prefix is checked, because the saved file's name is not fixed.
        assertTrue(String.valueOf(committedImage), committedImage.toString().startsWith("content://sollaro.com.sis.inputcontent/keyboard_memes/Pictures/MemeChat/"));
    }

    @Test
    public void aSearchedMemeIsSentWithoutTheOldStoragePermissions() throws Exception {
        SignedIn.user(server.get(), "kim");
        postMeme("kim", "memes/cat.png", "fluffy+cat");
        // The permissions are denied after the meme is opened and before it is sent, so only the
        // send path runs without them.
        RecyclerView grid = openFoundMeme("fluffy");
        // from Android 13 the system grants neither of them
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        shown(grid, 0).itemView.findViewById(sollaro.com.sis.R.id.sendButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(String.valueOf(committedImage), committedImage.toString().startsWith("content://sollaro.com.sis.inputcontent/keyboard_memes/Pictures/MemeChat/"));
    }

    @Test
    public void theUsersSelfieIsSwappedIntoAMemeAndSent() throws Exception {
        swapSelfieIntoMeme("fay", DOT);
        assertTrue(String.valueOf(committedImage), committedImage.toString().startsWith("content://sollaro.com.sis.inputcontent/keyboard_memes/Pictures/MemeChat/"));
    }

    @Test
    public void aSwappedMemeWiderThan5400PixelsIsSent() throws Exception {
        java.io.ByteArrayOutputStream wide = new java.io.ByteArrayOutputStream();
        // The picture is 5401 pixels wide and 3 pixels high.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(5401, 3, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", wide);
        swapSelfieIntoMeme("fen", wide.toByteArray());
        // The null check comes first, so a failed swap reports "null" instead of throwing.
        assertTrue(String.valueOf(committedImage), committedImage != null
                && committedImage.toString().startsWith("content://sollaro.com.sis.inputcontent/keyboard_memes/Pictures/MemeChat/"));
    }

    /** The user's selfie saved, a meme with this picture found and opened, and the selfie swapped into it; until it is sent or fails. */
    private void swapSelfieIntoMeme(String uname, byte[] meme) throws Exception {
        SignedIn.user(server.get(), uname);
        put("memes/" + uname + "-selfie.png", DOT);
        // saveselfie.php registers the uploaded selfie for the user, with new=1.
        SignedIn.post(server.get(), "saveselfie.php", "uname=" + uname + "&token=" + MemeKernel.getInstance().getToken() + "&newfile=memes/" + uname + "-selfie.png&new=1");
        put("memes/" + uname + "-box.png", meme);
        // The caption starts with the user name, as in "fayboxed kitten", so each test's search
        // finds only its own meme.
        SignedIn.post(server.get(), "post2.php", "uname=" + uname + "&token=" + MemeKernel.getInstance().getToken()
                + "&newfile=memes/" + uname + "-box.png&caption=" + uname + "boxed+kitten&category=Animals");
        RecyclerView grid = openFoundMeme(uname + "boxed");
        // the card's face-swap button lists the user's selfies
        shown(grid, 0).itemView.findViewById(sollaro.com.sis.R.id.downloadButton).performClick();
        // The grid's adapter changes to FaceSwapAdapter, and it lists the one selfie saved above.
        Wait.until(() -> grid.getAdapter() instanceof sollaro.com.sis.Keyboard.adapter2.FaceSwapAdapter && grid.getAdapter().getItemCount() == 1);
        shown(grid, 0).itemView.findViewById(sollaro.com.sis.R.id.image).performClick();
        // Waits until the swapped image is committed or the save-failure toast appears; the
        // calling test decides which outcome passes.
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return committedImage != null || "Couldn't save the image. Please try again".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void aTappedCopyPastaIsTypedAndCountedAsSent() throws Exception {
        SignedIn.user(server.get(), "pia");
        server.get().addCopyPasta("so true bestie");
        server.get().addCopyPasta("this is fine");
        startInput();
        ((View) view("emojiButton")).performClick();
        ((View) view("copypastaButton")).performClick();
        RecyclerView pastas = view("copypastaRecycler");
        // The pastas load asynchronously, so the test waits for both.
        Wait.until(() -> pastas.getAdapter().getItemCount() >= 2);
        assertEquals(View.VISIBLE, pastas.getVisibility());

        // Position 1 is expected to be "this is fine", which relies on the order the server
        // returns.
        TextView second = shown(pastas, 1).itemView.findViewById(sollaro.com.sis.R.id.bodyTxt);
        assertEquals("this is fine", second.getText().toString());
        second.performClick();
        // Tapping a pasta types its text into the editor with no trailing space.
        assertEquals("this is fine", text());
        // Polls the server's first page until the sent pasta comes first, which shows that the
        // send was counted.
        Wait.until(() -> {
            try {
                // the list comes most sent first
                return new org.json.JSONArray(SignedIn.post(server.get(), "New-New-CopyPasta-Getter", "page=1"))
                        .getJSONObject(0).getString("text").equals("this is fine");
            } catch (Exception e) {
                // The supplier cannot throw checked exceptions, so any failure is rethrown as an
                // AssertionError.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theSearchKeyboardsEnterKeySearches() throws Exception {
        SignedIn.user(server.get(), "ned");
        postMeme("ned", "memes/frog.png", "dancing+frog");
        postMeme("ned", "memes/cow.png", "grazing+cow");
        setUpMemePictures();
        startInput();
        RecyclerView grid = memeTab();
        ((EditText) view("composeEditText")).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        press("frog".chars().toArray());
        // While searching, the keys come from the alternate keyboard view, not the typing one.
        android.inputmethodservice.KeyboardView search = view("altKeyboardView");
        java.util.List<Keyboard.Key> keys = search.getKeyboard().getKeys();
        tap(search, keys.get(keys.size() - 1)); // enter: the bottom row's right-hand key
        Wait.until(() -> grid.isShown() && grid.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aSearchOfFewerThanThreeLettersOnlyAsksForMore() {
        startInput();
        ((View) view("emojiButton")).performClick();
        ((EditText) view("composeEditText")).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Only two letters are typed before DONE, one short of the three the search asks for.
        press('c', 'a', Keyboard.KEYCODE_DONE);
        assertEquals("Please enter 3 or more characters to search topic", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("ca", ((EditText) view("composeEditText")).getText().toString());
        // Neither the letters nor DONE reach the main editor.
        assertEquals("", text());
    }

    @Test
    public void withoutAConnectionTheMemeTabOnlySaysSo() {
        startInput();
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the check for a connection sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((View) view("emojiButton")).performClick();
        assertEquals("Looks like your internet betrayed you. Try again please?", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, ((View) view("memeRecycler2")).getVisibility());
        // The keys still type into the editor after the meme tab has failed to open.
        press('o', 'k');
        assertEquals("ok", text());
    }

    @Test
    public void aTappedKeywordSuggestionShowsTheMemesFoundForIt() throws Exception {
        SignedIn.user(server.get(), "lou");
        postMeme("lou", "memes/owl.png", "sleepy+owl");
        startInput();
        RecyclerView grid = memeTab();
        ((EditText) view("composeEditText")).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        RecyclerView keywords = view("suggestionList2");
        Wait.until(() -> keywords.getAdapter().getItemCount() > 0);
        // The tap position is found from the service's own suggestion list, so it matches the
        // order in which the keywords are shown.
        int at = ReflectionHelpers.<java.util.List<String>>getField(service, "suggestionList").indexOf("sleepy");
        ((TextView) shown(keywords, at).itemView.findViewById(sollaro.com.sis.R.id.suggestion_term)).performClick();
        // Waits for the grid to hold exactly the one meme captioned "sleepy owl".
        Wait.until(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, grid.getVisibility());
    }
}
