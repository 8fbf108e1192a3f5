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
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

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
import sollaro.com.sis.Wait;

/** The host's part: the service is created, input starts on an editor and keys are pressed. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTypingTest {
    private MyInputMethodService service;
    private EditText editor;

    private Uri committedImage;

    private void startInput() {
        service = Robolectric.buildService(MyInputMethodService.class).create().get();
        // As on a device, the service's inflater makes views whose context is the service.
        ReflectionHelpers.setField(service, "mInflater", LayoutInflater.from(service).cloneInContext(service));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new EditText(activity);
        activity.setContentView(editor);
        editor.requestFocus();
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        InputConnection ic = new InputConnectionWrapper(editor.onCreateInputConnection(info), true) {
            @Override
            public boolean commitContent(InputContentInfo content, int flags, Bundle opts) {
                committedImage = content.getContentUri();
                return true;
            }
        };
        EditorInfoCompat.setContentMimeTypes(info, new String[]{"image/png"});
        ReflectionHelpers.callInstanceMethod(InputMethodService.class, service, "doStartInput",
                ClassParameter.from(InputConnection.class, ic),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        service.setInputView(service.onCreateInputView());
        // The keyboard's window is on screen (Robolectric has no window for an input method).
        ReflectionHelpers.setField(InputMethodService.class, service, "mIsInputViewShown", true);
        ReflectionHelpers.setField(InputMethodService.class, service, "mDecorViewVisible", true);
        service.onStartInputView(info, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int... codes) {
        for (int code : codes) {
            service.onPress(code);
            service.onKey(code, new int[]{code});
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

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
    public void shiftCapitalisesTheNextLetterOnly() {
        startInput();
        press(Keyboard.KEYCODE_SHIFT, 'h', 'i', ' ');
        assertEquals("Hi ", text());
    }

    @Test
    public void modeKeyShowsTheSymbolsAndTheyAreTyped() {
        startInput();
        Keyboard letters = ((android.inputmethodservice.KeyboardView) view("keyboardView")).getKeyboard();
        press(-2);
        Keyboard symbols = ((android.inputmethodservice.KeyboardView) view("keyboardView")).getKeyboard();
        assertNotSame(letters, symbols);
        assertEquals(49, symbols.getKeys().get(0).codes[0]);
        press('@', '#', ' ');
        assertEquals("@# ", text());
    }

    @Test
    public void backspaceDeletesTheLastLetterOfTheWord() {
        startInput();
        press('o', 'k', Keyboard.KEYCODE_DELETE, ' ');
        assertEquals("o ", text());
    }

    @Test
    public void copiedTextJoinsTheClipboardHistoryAndATapPastesIt() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ClipBoard_Active", "true").commit();
        startInput();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "see you at eight"));
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView recent = view("clipList");
        recent.measure(0, 0);
        recent.layout(0, 0, 1000, 1000);
        assertEquals(1, recent.getAdapter().getItemCount());
        recent.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("see you at eight", text());
    }

    @Test
    public void aSavedMemeIsSentToTheEditorAsAnImage() throws Exception {
        startInput();
        File dir = new File(Environment.getExternalStorageDirectory(), "MemeChat");
        dir.mkdirs();
        File meme = new File(dir, "meme.png");
        try (FileOutputStream out = new FileOutputStream(meme)) {
            out.write(new byte[]{1, 2, 3});
        }
        service.onMemeSaved2(Uri.fromFile(meme).toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("content://sollaro.com.sis.inputcontent/keyboard_memes/MemeChat/meme.png", String.valueOf(committedImage));
    }

    @Test
    public void suggestionsComeFromTheWordDatabase() throws InterruptedException {
        Thread store = new Thread(() -> {
            CombinedDao dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getCombinedDao();
            dao.addWord(new Word("hello", 5));
            dao.addWord(new Word("help", 3));
        });
        store.start();
        store.join();
        startInput();
        Wait.until(() -> ReflectionHelpers.getField(service, "dictionary") != null);
        press('h', 'e', 'l');
        String shown = ((TextView) view("clipTitle")).getText() + "|" + ((TextView) view("clipSubtitle")).getText()
                + "|" + ((TextView) view("bottomLabel")).getText();
        assertTrue(shown, shown.toLowerCase().contains("hello") && shown.toLowerCase().contains("help"));
    }
}
