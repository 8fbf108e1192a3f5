/*
 * Writes a 400×300 PNG to the cache directory, starts the keyboard photo editor on it, and checks
 * that the photo view holds that bitmap. It then opens the sliding panel and picks the first
 * sticker from the pager's first page. It reopens the panel, moves the pager to its second page
 * and picks the first emoji. Both picks must end up as child views of the drawing layout, in the
 * order they were made, and the draw tool button must be visible afterwards.
 */
package sollaro.com.sis.Keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import sollaro.com.sis.Keyboard.activity.PhotoEditorKeyboardActivity;
import sollaro.com.sis.Keyboard.fragment.EmojiFragmentKey;
import sollaro.com.sis.Keyboard.fragment.ImageFragment_Key;
import sollaro.com.sis.MemeEditor.oldEditor.views.SlidingUpPanelLayout;
import sollaro.com.sis.R;
import sollaro.com.sis.Wait;

/** The keyboard's photo editor: it shows the given photo, and stickers and emoji from its sliding panel go onto it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorKeyboardActivityTest {

    @Test
    public void showsThePhotoAndPutsAStickerAndAnEmojiFromThePanelOnIt() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PhotoEditorKeyboardActivity.class)
                .putExtra("selectedImagePath", photo.getPath()).putExtra("mid", "0").putExtra("gid", "0");
        PhotoEditorKeyboardActivity screen = Robolectric.buildActivity(PhotoEditorKeyboardActivity.class, start).setup().get();
        SlidingUpPanelLayout panel = screen.findViewById(R.id.slidingPanel);
        // A width of 400 means the photo view holds a bitmap as wide as the file written above.
        assertEquals(400, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.photoImage)).getDrawable()).getBitmap().getWidth());

        screen.findViewById(R.id.openPanelButton).performClick();
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        // The fragment list is read once and reused for both picks. Index 0 is taken as the
        // sticker page and index 1 as the emoji page, so the test relies on the pager having added
        // them in that order.
        List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
        RecyclerView stickers = ((ImageFragment_Key) pages.get(0)).recyclerView;
        // The first row may not be bound yet when the panel opens, so the test waits for it before
        // tapping its image.
        Wait.until(() -> stickers.findViewHolderForAdapterPosition(0) != null);
        stickers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        // Picking a sticker closes the panel, which is why the button is pressed again before the
        // emoji pick.
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());

        screen.findViewById(R.id.openPanelButton).performClick();
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The pager is moved to the second page first, so the emoji list has its rows to wait for.
        RecyclerView emoji = ((EmojiFragmentKey) pages.get(1)).recyclerView;
        Wait.until(() -> emoji.findViewHolderForAdapterPosition(0) != null);
        emoji.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.emojiText).performClick();

        ViewGroup layers = screen.findViewById(R.id.drawing_layout);
        // Exactly two layers must be present: the sticker's image first, then the emoji as text,
        // in the order of the two picks.
        assertEquals(2, layers.getChildCount());
        assertTrue(layers.getChildAt(0) instanceof ImageView);
        assertEquals("\uD83D\uDE00", ((TextView) layers.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.drawToolButton).getVisibility());
    }
}
