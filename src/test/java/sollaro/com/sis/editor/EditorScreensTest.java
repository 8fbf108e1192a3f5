/*
 * Robolectric tests of the meme editor and the screens around it, with one TestServer shared by
 * the whole class. editedMeme drives EditorActivity through caption, style, colour and sticker
 * steps, and exported triggers the export and returns the started intent, which later tests feed
 * into MemeCapActivity. plusMenu and tap reach screens from the main activity's plus dialog,
 * laidOut forces a 480×800 layout so lists create their rows and views get heights, and picture
 * writes solid green PNGs used as templates, stickers and photos. Robolectric only records started
 * activities, so each test builds the next screen itself from the recorded intent and delivers
 * picker or camera results with receiveResult.
 */
package sollaro.com.sis.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.google.android.material.tabs.TabLayout;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.DpMaker.DpMainActivity;
import sollaro.com.sis.DpMaker.DpSuccessActivity;
import sollaro.com.sis.DpMaker.UploadedImageActivity;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.MemeEditor.newEditor.EditorActivity;
import sollaro.com.sis.MemeEditor.newEditor.data.CaptionData;
import sollaro.com.sis.MemeEditor.newEditor.data.CaptionPanel;
import sollaro.com.sis.MemeEditor.newEditor.data.CaptionPanelHistory;
import sollaro.com.sis.MemeEditor.newEditor.data.EditorSnapshot;
import sollaro.com.sis.MemeEditor.newEditor.data.MemeData;
import sollaro.com.sis.MemeEditor.newEditor.data.StickerData;
import sollaro.com.sis.MemeEditor.newEditor.text.TextColorFragment;
import sollaro.com.sis.MemeEditor.oldEditor.MemeCapActivity;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.NewNavMainActivity.UploadTemplateActivity;
import sollaro.com.sis.PhotoEdMain;
import sollaro.com.sis.ProfileSection.SignedIn;
import sollaro.com.sis.R;
import sollaro.com.sis.Templates.StickTempActivity;
import sollaro.com.sis.Templates.ViewMemesActivity;
import sollaro.com.sis.Templates.fragment.post.MemeInfoDialog;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;

/**
 * The editor area's jobs from the screens that start them: templates and template uploads from the
 * main screen's plus menu, the editor, publishing, the profile-picture maker, the older photo screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorScreensTest {
    /**
     * A ClassRule on a static field gives one server to every test in the class, so what one test
     * stores there can still be present for the next; each test therefore uses its own user names,
     * and static helpers such as send can reach it.
     */
    @ClassRule
    public static final TestServer server = new TestServer();

    /** The editor on a template, with a caption typed, made bold and red, and a saved sticker added, as a user does it. */
    private static EditorActivity editedMeme() throws Exception {
        // Files in filesDir/prevImages are what the sticker sheet lists as saved stickers, so a
        // 40×40 picture here gives it one cell.
        File sticker = picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "prevImages"), "cat.png", 40, 40);
        // tid 5 and the 300×200 template come back on the export intent as ti "5" and w 300.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("mid", "0").putExtra("tid", "5").putExtra("type", "0")
                .putExtra("selectedImagePath", picture("template.png", 300, 200).getAbsolutePath());
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, start).setup().get();
        CaptionPanel panel = editor.findViewById(R.id.caption_panel);
        // Editing starts only once the panel has loaded the template and knows its bitmap size.
        Wait.until(() -> panel.getBitmapDimensions() != null);
        editor.findViewById(R.id.add_caption).performClick();
        ((TextView) editor.findViewById(R.id.caption_input)).setText("top text");
        editor.findViewById(R.id.text_style).performClick();
        // After this single bold tap, the caption's style is expected to be 2 in the test below.
        editor.findViewById(R.id.bold_style_icon).performClick();
        editor.findViewById(R.id.text_color).performClick();
        ((TextColorFragment) editor.getSupportFragmentManager().findFragmentById(R.id.text_tools)).onColorChanged(2, Color.RED);

        editor.findViewById(R.id.add_sticker).performClick();
        // The sticker sheet is added under the tag stickers, and both the fragment and its view
        // must exist before its list can be read.
        Wait.until(() -> editor.getSupportFragmentManager().findFragmentByTag("stickers") != null
                && editor.getSupportFragmentManager().findFragmentByTag("stickers").getView() != null);
        RecyclerView stickers = editor.getSupportFragmentManager().findFragmentByTag("stickers").getView().findViewById(R.id.recyclerView);
        // the sheet shows blank cells until the saved stickers are read on another thread
        Wait.until(() -> laidOut(stickers).getChildCount() > 0 && stickers.getChildAt(0).getVisibility() == View.VISIBLE);
        // Tapping the first cell puts that sticker on the panel, which the test below counts as
        // one.
        stickers.getChildAt(0).performClick();
        return editor;
    }

    /** The publishing screen the editor's export starts. */
    private static Intent exported(EditorActivity editor) {
        // A RoboMenuItem with the export id goes straight to the menu handler, so no toolbar menu
        // has to be inflated.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        // peek leaves the intent in the queue, so getNextStartedActivity can then take it.
        Wait.until(() -> Shadows.shadowOf(editor).peekNextStartedActivity() != null);
        return Shadows.shadowOf(editor).getNextStartedActivity();
    }

    @Test
    public void aMemeIsMadeWithCaptionStickerStyleAndColourAndExported() throws Exception {
        EditorActivity editor = editedMeme();
        CaptionPanel panel = editor.findViewById(R.id.caption_panel);
        CaptionData caption = panel.getCaption(panel.getSelectedCaptionIndex());
        assertEquals("top text", caption.text);
        assertEquals(2, caption.style);
        assertEquals(Color.RED, caption.textColor);
        assertEquals(1, panel.getStickerArray().size());

        Intent publish = exported(editor);
        assertEquals(MemeCapActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("5", publish.getStringExtra("ti"));
        assertEquals(300, publish.getIntExtra("w", 0));
        // The exported file must decode as an image, not merely exist.
        assertNotNull(android.graphics.BitmapFactory.decodeFile(publish.getStringExtra("file")));
    }

    @Test
    public void undoBringsBackTheShadowAndTheStickerHighlight() {
        MemeData meme = MemeData.getInstance(true).copy();
        meme.shadow = true;
        StickerData sticker = new StickerData();
        sticker.highlighted = true;
        ArrayList<StickerData> stickers = new ArrayList<>(Arrays.asList(sticker));
        CaptionPanelHistory history = new CaptionPanelHistory();
        // The same state is pushed twice, and whichever entry pop returns must carry both the
        // shadow flag and the sticker highlight.
        history.push(new ArrayList<>(), stickers, 0, meme);
        history.push(new ArrayList<>(), stickers, 0, meme);
        EditorSnapshot restored = history.pop();
        assertTrue(restored.meme.shadow);
        assertTrue(restored.stickers.get(0).highlighted);
    }

    @Test
    public void theStickerSheetStillAddsAStickerAfterTheScreenIsRecreated() throws Exception {
        // dog.png in prevImages becomes the sheet's one saved sticker, but only once the static
        // cache below is cleared.
        picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "prevImages"), "dog.png", 40, 40);
        // saved stickers are read once a process; this one's files are new
        org.robolectric.util.ReflectionHelpers.setStaticField(
                sollaro.com.sis.MemeEditor.newEditor.image.storage.StickerCustomStorageV3.class, "cache", null);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("mid", "0").putExtra("tid", "5").putExtra("type", "0")
                .putExtra("selectedImagePath", picture("template.png", 300, 200).getAbsolutePath());
        // Keeping the controller lets recreate() rebuild the same activity from its saved state.
        org.robolectric.android.controller.ActivityController<EditorActivity> controller =
                Robolectric.buildActivity(EditorActivity.class, start).setup();
        controller.get().findViewById(R.id.add_sticker).performClick();
        Wait.until(() -> controller.get().getSupportFragmentManager().findFragmentByTag("stickers") != null);

        // e.g. the device turned while the sheet is open
        EditorActivity editor = controller.recreate().get();
        // After recreation the caption panel and the sticker sheet are new instances, so both are
        // found again and waited on before use.
        CaptionPanel panel = editor.findViewById(R.id.caption_panel);
        Wait.until(() -> panel.getBitmapDimensions() != null
                && editor.getSupportFragmentManager().findFragmentByTag("stickers").getView() != null);
        RecyclerView stickers = editor.getSupportFragmentManager().findFragmentByTag("stickers").getView().findViewById(R.id.recyclerView);
        Wait.until(() -> laidOut(stickers).getChildCount() > 0 && stickers.getChildAt(0).getVisibility() == View.VISIBLE);
        stickers.getChildAt(0).performClick();
        // The sticker must land on the recreated activity's panel.
        assertEquals(1, panel.getStickerArray().size());
    }

    @Test
    public void aTemplatesInfoSheetShowsItsTemplateAgainAfterTheScreenTurns() throws Exception {
        SignedIn.user(server.get(), "turner");
        FeedItem template = new FeedItem();
        template.setTitle("Drake says no");
        ActivityController<StickTempActivity> c = Robolectric.buildActivity(StickTempActivity.class).setup();
        // The sheet is shown under the tag info so it can be found again after recreation.
        new MemeInfoDialog(template).show(c.get().getSupportFragmentManager(), "info");
        Wait.until(() -> c.get().getSupportFragmentManager().findFragmentByTag("info") != null);
        // The restored sheet is a new instance built by the fragment manager, so its title has to
        // come back from saved state and not from the template given to the constructor.
        c.recreate();
        Wait.until(() -> c.get().getSupportFragmentManager().findFragmentByTag("info").getView() != null);
        View sheet = c.get().getSupportFragmentManager().findFragmentByTag("info").getView();
        assertEquals("Drake says no", ((TextView) sheet.findViewById(R.id.meme_header)).getText().toString());
    }

    @Test
    public void theExportedMemeIsPublishedWithTitleAndCategory() throws Exception {
        // categories are those memes were posted in
        SignedIn.user(server.get(), "gamer");
        // The image body is PUT first so that post2.php can refer to it as newfile; posting it in
        // Gaming makes that category exist for the picker.
        send("PUT", "s3/memes/gamer.jpg", new byte[]{1, 2, 3});
        SignedIn.post(server.get(), "post2.php", "uname=gamer&token=" + MemeKernel.getInstance().getToken()
                + "&newfile=gamer.jpg&caption=gg&category=Gaming");
        SignedIn.user(server.get(), "poster");
        // the main screen's version check brings the storage settings (bucket upload)
        Robolectric.buildActivity(NewNavMainActivity.class).setup();
        Wait.until(() -> "1".equals(ISharedPreferenceUtil.getInstance().getString("aws")));
        // The publish screen is built from the editor's export intent, so it starts with the file
        // and the values the editor passed.
        MemeCapActivity screen = Robolectric.buildActivity(MemeCapActivity.class, exported(editedMeme())).setup().get();
        // the toolbar that holds "Post" and the category button are on the screen
        laidOut(screen.getWindow().getDecorView());
        assertTrue(screen.findViewById(R.id.toolbar).getHeight() > 0);
        assertTrue(SignedIn.shows(screen.findViewById(R.id.category_button), "Category"));
        ((TextView) screen.findViewById(R.id.caption_input)).setText("green build");
        screen.findViewById(R.id.category_button).performClick();
        RecyclerView categories = ShadowDialog.getLatestDialog().findViewById(R.id.list_tags);
        // laidOut never returns null, so the first half only forces a fresh layout of the dialog
        // on each poll, and the wait ends when the category list has rows.
        Wait.until(() -> laidOut(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null && categories.getChildCount() > 0);
        assertTrue(categories.getHeight() > 0);
        // Every visible row is checked, and the one reading Gaming is clicked.
        for (int i = 0; i < categories.getChildCount(); i++) {
            TextView category = categories.getChildAt(i).findViewById(R.id.qText);
            if (category.getText().toString().equals("Gaming")) category.performClick();
        }
        // Post is chosen through the toolbar's own menu item, and its confirmation dialog is
        // answered by button text.
        screen.onOptionsItemSelected(((androidx.appcompat.widget.Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_post_meme));
        clickButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "SEND FOR APPROVAL");

        Wait.until(() -> SignedIn.dialogShows("Wohoo!"));
        // The caption must appear in the server's Gaming listing, which is read with the token of
        // poster, the user set up last.
        String gaming = SignedIn.post(server.get(), "memes2.php", "a=1&page=1&category=Gaming&uname=poster&token="
                + MemeKernel.getInstance().getToken());
        assertTrue(gaming, gaming.contains("green build"));
    }

    @Test
    public void aMemeWithoutATitleOrWithTooLongAOneStaysUnpublished() throws Exception {
        // No caption is typed, so the first post attempt fails because the caption is empty.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MemeCapActivity.class)
                .putExtra("file", picture("plain.png", 100, 100).getAbsolutePath());
        MemeCapActivity screen = Robolectric.buildActivity(MemeCapActivity.class, start).setup().get();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_post_meme));
        assertEquals("Caption cannot be empty!", ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.caption_input)).setText(new String(new char[101]).replace('\0', 'a'));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_post_meme));
        assertEquals("Caption cannot be more than 100 characters!", ShadowToast.getTextOfLatestToast());
    }

    private static void send(String method, String path, byte[] body) throws Exception {
        // A raw HTTP request to the test server at its url plus path; setDoOutput must be set
        // before getOutputStream can send the body.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.get().url() + path).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        // Any status other than 200 fails the calling test.
        assertEquals(200, c.getResponseCode());
    }

    private static void clickButton(View v, String text) {
        // Walks the view tree depth-first and clicks every TextView whose whole text equals text;
        // the walk does not stop at the first match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) v.performClick();
        else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) clickButton(((android.view.ViewGroup) v).getChildAt(i), text);
        }
    }

    /** Lays a list out on a phone-sized screen, so its rows exist. */
    static RecyclerView laidOut(RecyclerView list) {
        // The cast selects the View overload; without it this method would call itself.
        laidOut((View) list);
        return list;
    }

    /** Lays a screen out on a phone-sized screen, so each view has its size. */
    static View laidOut(View list) {
        // EXACTLY 480×800 fixes the size as on a phone, whatever size the view asks for.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** The main screen with its plus menu open. */
    static RecyclerView plusMenu() {
        NewNavMainActivity home = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.navigation_plus);
        return ShadowDialog.getLatestDialog().findViewById(R.id.sheet_recycler_view);
    }

    /** Taps the menu item {@code title}; returns the screen it starts, or null. */
    static Intent tap(RecyclerView menu, String title) {
        // Each position is scrolled to and the list is laid out again, since only rows within the
        // 800-pixel height get view holders.
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            menu.scrollToPosition(i);
            TextView item = laidOut(menu).findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvTitle);
            // Every item with a matching title is clicked, and the result is whatever the
            // application recorded as its next start, which may be null.
            if (title.equals(item.getText().toString())) item.performClick();
        }
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void uploadingATemplateWaitsForVerification() throws Exception {
        SignedIn.user(server.get(), "newbie");
        // While the user is unverified, tapping Upload Template starts nothing, and a dialog
        // titled Upload Templates shows instead.
        assertNull(tap(plusMenu(), "Upload Template"));
        assertTrue(SignedIn.dialogShows("Upload Templates"));

        // The server now reports "1" for newbie's verification; a new menu is built because the
        // one above has already run its check.
        server.get().setVerified("newbie", "1");
        RecyclerView menu = plusMenu();
        // A one-element array lets the lambda keep the intent it found.
        Intent[] upload = {null};
        // the menu asks the server for the user's verification as it shows
        Wait.until(() -> (upload[0] = tap(menu, "Upload Template")) != null);
        // The upload screen opens the link from the uploadTemplateLink extra with an ACTION_VIEW
        // start and finishes itself at once.
        UploadTemplateActivity screen = Robolectric.buildActivity(UploadTemplateActivity.class, upload[0]).setup().get();
        Intent viewer = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(upload[0].getStringExtra("uploadTemplateLink"), viewer.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTemplateIsPickedFreeOrPaidAndFoundBySearch() throws Exception {
        SignedIn.user(server.get(), "maker");
        // Drake is added after the boyfriend template, so it is listed first; Season finale is
        // added with true and is expected only on the second tab.
        int free = server.get().addTemplate("Distracted boyfriend", "Looks back at another girl", "boyfriend.jpg", false);
        server.get().addTemplate("Drake says no", "drake.jpg", false);
        server.get().addTemplate("Season finale", "finale.jpg", true);
        // A keyword to be found on the third tab, whose id travels as pwid.
        int keyword = server.get().addKeyword("Mondays", "Memes about Mondays", true);
        send("PUT", "s3/memes/maker.jpg", new byte[]{1, 2, 3});
        // The meme made from the free template and the keyword; %20 encodes the space in its
        // caption.
        SignedIn.post(server.get(), "post2.php", "uname=maker&token=" + MemeKernel.getInstance().getToken()
                + "&newfile=maker.jpg&caption=monday%20boyfriend&category=Fun&tid=" + free + "&pwid=" + keyword);
        // A meme with no template, which must not be listed among the template's memes.
        SignedIn.meme(server.get(), "maker", "not from a template");
        Intent start = tap(plusMenu(), "Upload Meme");
        StickTempActivity screen = Robolectric.buildActivity(StickTempActivity.class, start).setup().get();
        // The template screen has three tabs: free templates, paid ones and keywords.
        assertEquals(3, ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabCount());

        Wait.until(() -> screen.findViewById(R.id.feedsRecyclerView) != null
                && titles(screen.findViewById(R.id.feedsRecyclerView)).size() == 2);
        RecyclerView templates = screen.findViewById(R.id.feedsRecyclerView);
        // Newest first puts Drake says no above Distracted boyfriend, so the boyfriend card is the
        // last child.
        assertEquals(Arrays.asList("Drake says no", "Distracted boyfriend"), titles(templates));
        assertEquals("Looks back at another girl", ((TextView) templates.getChildAt(templates.getChildCount() - 1).findViewById(R.id.template_subtitle)).getText().toString());
        // Tapping the thumbnail starts the editor with the template's id as tid and its image link
        // as selectedLink.
        templates.getChildAt(templates.getChildCount() - 1).findViewById(R.id.template_thumbnail).performClick();
        Intent editor = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(String.valueOf(free), editor.getStringExtra("tid"));
        assertTrue(editor.getStringExtra("selectedLink").endsWith("boyfriend.jpg"));
        // the memes made from it
        TextView viewMemes = templates.getChildAt(templates.getChildCount() - 1).findViewById(R.id.view_template_button);
        assertEquals("View memes", viewMemes.getText().toString());
        viewMemes.performClick();
        ViewMemesActivity made = Robolectric.buildActivity(ViewMemesActivity.class, Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
        RecyclerView madeList = made.findViewById(R.id.main_recycler_memes);
        // The list of made memes loads asynchronously, and it must hold exactly the one meme
        // posted with the free template's id.
        Wait.until(() -> laidOut(madeList).getChildCount() > 0);
        assertEquals(1, madeList.getAdapter().getItemCount());
        assertEquals("monday boyfriend", ((TextView) madeList.getChildAt(0).findViewById(R.id.nameText)).getText().toString());
        String poster = ((TextView) madeList.getChildAt(0).findViewById(R.id.captionText)).getText().toString();
        // The line must start with @maker and a bullet, and no field may show up as the word null.
        assertTrue(poster, poster.startsWith("@maker • ") && !poster.contains("null"));

        MultiAutoCompleteTextView search = screen.findViewById(R.id.searchInput);
        search.setText("drake");
        // The search runs on the IME search action, as it would from the keyboard.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Wait.until(() -> titles(templates).equals(Arrays.asList("Drake says no")));

        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Only the template added with true is listed on the paid tab.
        Wait.until(() -> screen.findViewById(R.id.recyclerview_stk) != null
                && titles(screen.findViewById(R.id.recyclerview_stk)).equals(Arrays.asList("Season finale")));

        // a keyword: its meme is made on a blank canvas
        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(2).select();
        Wait.until(() -> screen.findViewById(R.id.recyclerview) != null
                && laidOut(screen.findViewById(R.id.recyclerview)).getChildCount() == 1);
        View card = ((RecyclerView) screen.findViewById(R.id.recyclerview)).getChildAt(0);
        assertEquals("Mondays", ((TextView) card.findViewById(R.id.m_caption_text)).getText().toString());
        // The footer must have a height; a footer with no height could not be tapped.
        assertTrue(card.findViewById(R.id.m_footer_container).getHeight() > 0);
        card.findViewById(R.id.m_footer_container).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.createButton) != null);
        // the sheet shows the keyword's meme above its words
        View sheet = laidOut(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The sheet must show the keyword's image container, with both the image and the header
        // given a height by the layout.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.imageContainer).getVisibility());
        assertTrue(sheet.findViewById(R.id.singleImage).getHeight() > 0);
        assertTrue(sheet.findViewById(R.id.meme_header).getHeight() > 0);
        // Create and then BLANK CANVAS - SQUARE start the editor with the keyword's id as pwid.
        ShadowDialog.getLatestDialog().findViewById(R.id.createButton).performClick();
        clickButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "BLANK CANVAS - SQUARE");
        Intent keywordMeme = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), keywordMeme.getComponent().getClassName());
        assertEquals(String.valueOf(keyword), keywordMeme.getStringExtra("pwid"));
    }

    /** The titles on the template cards of a list, top to bottom. */
    private static List<String> titles(RecyclerView list) {
        // The list is laid out first so its rows exist, and children without a template_title view
        // are skipped.
        laidOut(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.template_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    @Test
    public void aProfilePictureIsMadeFromAGalleryPhoto() throws Exception {
        // Storage permissions are granted so the maker does not stop at a permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the server's DP maker flag on, the main screen is expected to show dp_make_btn.
        server.get().setDpMaker(true);
        NewNavMainActivity home = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        Wait.until(() -> home.findViewById(R.id.dp_make_btn) != null && home.findViewById(R.id.dp_make_btn).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.dp_make_btn).performClick();
        Intent start = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The main screen may have recorded other starts first, and those are skipped until the
        // maker's start appears.
        while (!DpMainActivity.class.getName().equals(start.getComponent().getClassName())) {
            start = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        DpMainActivity maker = Robolectric.buildActivity(DpMainActivity.class, start).setup().get();
        TextView heading = maker.findViewById(R.id.heading_text);
        // The heading is filled once the server's flags have arrived.
        Wait.until(() -> heading.getText().length() > 0);
        assertEquals("Make your profile picture", heading.getText().toString());

        maker.findViewById(R.id.open_selector).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent pick = Shadows.shadowOf(maker).getNextStartedActivity();
        File photo = picture("selfie.png", 400, 500);
        // The picked photo is delivered as a file URI in the result's data.
        Shadows.shadowOf(maker).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));

        Intent upload = Shadows.shadowOf(maker).getNextStartedActivity();
        UploadedImageActivity uploaded = Robolectric.buildActivity(UploadedImageActivity.class, upload).setup().get();
        // The screen is laid out so the Next card has a height that shows it is on screen.
        View next = laidOut(uploaded.getWindow().getDecorView()).findViewById(R.id.nextCard);
        assertTrue(next.getHeight() > 0 && SignedIn.shows(next, "Next"));
        next.performClick();
        // The poll keeps only the CutOutActivity start and drops any other recorded start.
        Intent[] cutOutScreen = {null};
        Wait.until(() -> {
            Intent started = Shadows.shadowOf(uploaded).getNextStartedActivity();
            if (started != null && com.github.gabrielbb.cutout.CutOutActivity.class.getName().equals(started.getComponent().getClassName())) cutOutScreen[0] = started;
            return cutOutScreen[0] != null;
        });

        // the team's background art, as the server's flags name it
        send("PUT", "s3/dp/background.png", java.nio.file.Files.readAllBytes(picture("background.png", 300, 300).toPath()));
        // with the cut-out that CutOut's screen hands back, the editor puts it on the server's background and ends on the success screen
        Shadows.shadowOf(uploaded).receiveResult(cutOutScreen[0], android.app.Activity.RESULT_OK,
                new Intent().putExtra("CUTOUT_EXTRA_RESULT", android.net.Uri.fromFile(picture("cutout.png", 200, 300))));
        // Given the cut-out, the uploaded-image screen starts the editor, which is built here and
        // then exported.
        Intent cutOut = Shadows.shadowOf(uploaded).getNextStartedActivity();
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, cutOut).setup().get();
        CaptionPanel panel = editor.findViewById(R.id.caption_panel);
        Wait.until(() -> panel.getBitmapDimensions() != null);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        Wait.until(() -> Shadows.shadowOf(editor).peekNextStartedActivity() != null);
        Intent done = Shadows.shadowOf(editor).getNextStartedActivity();
        // Exporting from the maker's editor ends on the success screen rather than the publish
        // screen, and the image it names must decode.
        assertEquals(DpSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertNotNull(android.graphics.BitmapFactory.decodeFile(done.getStringExtra("selectedImagePath")));
        View success = laidOut(Robolectric.buildActivity(DpSuccessActivity.class, done).setup().get().getWindow().getDecorView());
        // The Save and Share cards must have heights after layout and must show their words.
        for (int card : new int[]{R.id.saveCard, R.id.shareCard}) assertTrue(success.findViewById(card).getHeight() > 0);
        assertTrue(SignedIn.shows(success, "Save") && SignedIn.shows(success, "Share"));
    }

    @Test
    public void theProfilePictureMakerOpensTheGalleryWithNoStoragePermission() {
        DpMainActivity maker = Robolectric.buildActivity(DpMainActivity.class).setup().get();
        // No permissions are granted here, and item 0 must still start ACTION_PICK.
        maker.findViewById(R.id.open_selector).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent pick = Shadows.shadowOf(maker).getNextStartedActivity();
        // The null check turns a missing start into a plain assertion failure instead of an
        // exception.
        assertEquals(Intent.ACTION_PICK, pick == null ? null : pick.getAction());
    }

    @Test
    public void leavingTheProfilePictureMakerBeforeItsFlagsComeIsQuiet() {
        // create() only, not setup(): the activity never resumes before it is destroyed.
        ActivityController<DpMainActivity> controller = Robolectric.buildActivity(DpMainActivity.class).create();
        TextView heading = controller.get().findViewById(R.id.heading_text);
        // the user leaves at once, before the server's flags answer (the answer is what fills the heading)
        controller.destroy();
        // The flags' answer still arrives after destroy and must fill the heading without ending
        // the test in an error.
        Wait.until(() -> heading.getText().length() > 0);
        assertEquals("Make your profile picture", heading.getText().toString());
    }

    @Test
    public void aPhotoTakenWhileTheSystemEndedTheMakerIsStillUsed() throws Exception {
        // A camera activity is registered with an ACTION_IMAGE_CAPTURE filter, and
        // CATEGORY_DEFAULT is needed for an implicit start to resolve to it.
        android.content.ComponentName camera = new android.content.ComponentName("com.example.camera", "com.example.camera.Take");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        android.content.IntentFilter capture = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // FileProvider keeps each authority's storage roots for the process; every test has its own.
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
        ActivityController<DpMainActivity> controller = Robolectric.buildActivity(DpMainActivity.class).setup();
        controller.get().findViewById(R.id.open_selector).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent take = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        android.net.Uri output = take.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The photo is written to that URI through the content resolver, as a camera app would do.
        try (java.io.OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            java.nio.file.Files.copy(picture("shot.png", 400, 500).toPath(), out);
        }
        // the system ends the maker while the camera app is in front, and makes it again for the result
        controller.recreate();
        // The result goes to the recreated instance with an empty data intent, so the photo can
        // only be found through the output URI chosen before recreation.
        DpMainActivity maker = controller.get();
        Shadows.shadowOf(maker).receiveResult(take, android.app.Activity.RESULT_OK, new Intent());
        // Either a started screen or a toast ends the wait.
        Wait.until(() -> Shadows.shadowOf(maker).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        Intent upload = Shadows.shadowOf(maker).getNextStartedActivity();
        // When nothing started, the toast's text becomes the compared value, so a failure shows
        // the message.
        assertEquals(UploadedImageActivity.class.getName(), upload == null ? ShadowToast.getTextOfLatestToast() : upload.getComponent().getClassName());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPhotoThatCannotBeReadIsRefusedWithAMessage() throws Exception {
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        java.nio.file.Files.write(broken.toPath(), "not a picture".getBytes());
        UploadedImageActivity uploaded = Robolectric.buildActivity(UploadedImageActivity.class,
                new Intent().putExtra("selectedImagePath", broken.getAbsolutePath())).setup().get();
        uploaded.findViewById(R.id.nextCard).performClick();
        // The refusal is a toast with exactly this text, and the poll waits until it appears.
        Wait.until(() -> "Some error occurred!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theOlderPhotoScreenHandsAPickedPictureToTheEditor() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PhotoEdMain.class).putExtra("mid", "1").putExtra("gid", "7");
        PhotoEdMain screen = Robolectric.buildActivity(PhotoEdMain.class, start).setup().get();
        // it opens the gallery at once
        Intent pick = Shadows.shadowOf(screen).getNextStartedActivity();
        // The screen starts a chooser at once, and the wrapped intent in EXTRA_INTENT is the
        // GET_CONTENT request.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Shadows.shadowOf(screen).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picture("picked.png", 300, 200))));

        Intent edit = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());
        // mid and gid from the start intent are passed on to the editor unchanged.
        assertEquals("1 7", edit.getStringExtra("mid") + " " + edit.getStringExtra("gid"));
        // The picked 300×200 picture comes through at width 300.
        assertEquals(300, android.graphics.BitmapFactory.decodeFile(edit.getStringExtra("selectedImagePath")).getWidth());
    }

    private static File picture(String name, int width, int height) throws Exception {
        // Pictures go to the cache folder unless a folder is given.
        return picture(RuntimeEnvironment.getApplication().getCacheDir(), name, width, height);
    }

    private static File picture(File dir, String name, int width, int height) throws Exception {
        // mkdirs creates a missing folder, such as prevImages for the first sticker.
        dir.mkdirs();
        File file = new File(dir, name);
        // A solid green ARGB_8888 bitmap of the given size is written as PNG, and FileOutputStream
        // replaces any existing file of that name.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
