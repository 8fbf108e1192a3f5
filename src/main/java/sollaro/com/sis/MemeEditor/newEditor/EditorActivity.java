/*
 * Reads the launch extras, decodes the base picture on a worker thread and hands it to the caption
 * panel, then routes edits from the caption input, the three text-tool fragments and the sticker
 * picker into the panel. Each edit writes into the CaptionData the panel holds for the selected
 * index and then asks the panel to rerender and redraw. Export clears the selection and runs a
 * BitmapExporter on a worker thread behind a wait dialog. submitMeme uploads a file to the bucket
 * and posts it to post2.php only after that upload succeeds.
 */
package sollaro.com.sis.MemeEditor.newEditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.InputStream;
import java.net.URL;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.BucketUploader;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.MemeEditor.newEditor.data.CaptionData;
import sollaro.com.sis.MemeEditor.newEditor.data.CaptionPanel;
import sollaro.com.sis.MemeEditor.newEditor.help.ImageHelper;
import sollaro.com.sis.MemeEditor.newEditor.help.TextHelper;
import sollaro.com.sis.MemeEditor.newEditor.image.data.StickerCustom;
import sollaro.com.sis.MemeEditor.newEditor.sticker.picker.StickerPickerDialog;
import sollaro.com.sis.MemeEditor.newEditor.text.TextColorFragment;
import sollaro.com.sis.MemeEditor.newEditor.text.TextSettingsFragmentV3;
import sollaro.com.sis.MemeEditor.newEditor.text.TextStyleFragment;
import sollaro.com.sis.MemeEditor.newEditor.text.listeners.CaptionChangeListener;
import sollaro.com.sis.MemeEditor.newEditor.text.listeners.CaptionSelectListener;
import sollaro.com.sis.MemeEditor.newEditor.text.listeners.CaptionUpdateListener;
import sollaro.com.sis.MemeEditor.newEditor.ui.CaptionPanelHelper;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

/**
 * The meme editor: a picture (a file, an asset or a link) with captions and stickers on it, their
 * text style, font and colour, then an export that goes on to publishing (MemeCapActivity), to
 * the profile-picture result (when started with "flag") or, for memeId "1", straight to the group.
 */
public class EditorActivity extends AppCompatActivity implements CaptionPanelHelper.CaptionPanelListener,
        CaptionUpdateListener, CaptionChangeListener, CaptionSelectListener {

    Activity activity;
    CaptionPanel captionPanel;
    /**
     * Sent as width and height with the post in submitMeme; nothing in this class assigns them, so
     * they stay 0 unless set from outside it.
     */
    int exportWidth;
    int exportHeight;
    String memeId;
    String templateId;
    String templateType;
    String keyword;
    /**
     * Read without a fallback, so null still means the extra was absent; loadPicture adds a
     * cut-out sticker only when this holds a path.
     */
    String flagExtra;
    String groupId;
    String adCode;
    String memberType;
    String groupType;
    String proAnti;
    String captionText = "";
    /**
     * Null until onCreateOptionsMenu runs, which is why uploadFailed checks it before re-enabling.
     */
    MenuItem menuButton;
    private EditText captionInput;
    /**
     * Shared by export and submitMeme; dismissWaitDialog clears it so a later call finds nothing
     * to dismiss.
     */
    private ProgressDialog waitDialog;
    /**
     * The fragment now shown in the text_tools container, or null; onCaptionSelected removes it
     * when no caption is selected.
     */
    private Fragment textTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        activity = this;
        // Missing extras fall back to "0" (adCode to ""), so these fields are never null.
        memeId = extra("mid", "0");
        templateId = extra("tid", "0");
        templateType = extra("type", "0");
        keyword = extra("pwid", "0");
        flagExtra = getIntent().getStringExtra("flag");
        groupId = extra("gid", "0");
        adCode = extra("ada", "");
        memberType = extra("memtyp", "0");
        groupType = extra("gtype", "0");
        proAnti = extra("proanti", "0");

        captionPanel = findViewById(R.id.caption_panel);
        captionPanel.setCaptionPanelListener(this);
        captionPanel.loadFonts();
        captionInput = findViewById(R.id.caption_input);
        // onCaptionSelected calls setText with the caption's own text, which also fires this
        // watcher; the equality check keeps that from requesting a rerender with true for a mere
        // selection.
        captionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no caption selected this is null and the typed text is ignored.
                CaptionData caption = captionPanel.getCaption(captionPanel.getSelectedCaptionIndex());
                if (caption != null && !caption.text.equals(s.toString())) {
                    caption.text = s.toString();
                    captionPanel.requestRerender(true);
                    captionPanel.invalidate();
                }
            }
        });
        findViewById(R.id.add_caption).setOnClickListener(v -> {
            captionPanel.addCaption(new CaptionData(), false, null);
            captionPanel.invalidate();
        });
        findViewById(R.id.add_sticker).setOnClickListener(v ->
                new StickerPickerDialog(this).show(getSupportFragmentManager(), "stickers"));
        findViewById(R.id.text_style).setOnClickListener(v -> showTextTool(TextStyleFragment.newInstance(this)));
        findViewById(R.id.text_font).setOnClickListener(v -> showTextTool(TextSettingsFragmentV3.newInstance(this)));
        findViewById(R.id.text_color).setOnClickListener(v -> showTextTool(TextColorFragment.newInstance(0, this)));
        findViewById(R.id.undo).setOnClickListener(v -> {
            captionPanel.undo();
            captionPanel.invalidate();
        });
        loadPicture(getIntent().getStringExtra("selectedImagePath"), getIntent().getStringExtra("selectedLink"));
    }

    /**
     * Only null is replaced; an empty string extra is kept as it is.
     */
    private String extra(String key, String fallback) {
        String value = getIntent().getStringExtra(key);
        return value == null ? fallback : value;
    }

    /**
     * "gajju" and "tobin" stand for "take the picture from selectedLink" (an asset or a link);
     * any other value is a file path. The cut-out of the profile-picture maker ("flag") goes on top
     * as a sticker.
     */
    private void loadPicture(String path, String link) {
        // Decoding and the URL stream run off the main thread, where Android forbids network
        // access.
        new Thread(() -> {
            Bitmap picture = null;
            try {
                // A null link throws here; the catch below leaves picture null, so the editor
                // shows the error toast and finishes.
                if ("gajju".equals(path) || "tobin".equals(path)) {
                    String assetPrefix = "file:///android_asset/";
                    InputStream in = link.startsWith(assetPrefix)
                            ? getAssets().open(link.substring(assetPrefix.length()))
                            : new URL(link).openStream();
                    picture = BitmapFactory.decodeStream(in);
                    in.close();
                } else {
                    // Sample size 0 makes decodeBitmap pick a power of two: a 5000x3000 file gives
                    // 5000>2048, 2500>2048, 1250, so sample 4 and roughly 1250x750.
                    picture = ImageHelper.decodeBitmap(path, 0, 2048);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // decodeFile gives null for an unreadable file, and no sticker is then added.
            Bitmap cutOut = flagExtra == null ? null : BitmapFactory.decodeFile(flagExtra);
            Bitmap loaded = picture;
            // Panel changes must happen on the UI thread, so the results are posted there.
            runOnUiThread(() -> {
                if (loaded == null) {
                    Toast.makeText(this, "Some error occurred", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                captionPanel.setBitmap(loaded, false);
                if (cutOut != null) {
                    captionPanel.addSticker(cutOut, true, false);
                }
                captionPanel.requestRerender(false);
                captionPanel.invalidate();
            });
        }).start();
    }

    /**
     * Text tools need a selected caption; the fragment is bound to it before being committed.
     */
    private void showTextTool(Fragment tool) {
        CaptionData caption = captionPanel.getCaption(captionPanel.getSelectedCaptionIndex());
        if (caption == null) {
            Toast.makeText(this, "Select a caption first", Toast.LENGTH_SHORT).show();
            return;
        }
        textTool = tool;
        // The else branch casts, so only these three fragment types may be passed in.
        if (tool instanceof TextStyleFragment) {
            ((TextStyleFragment) tool).setCaption(caption);
        } else if (tool instanceof TextSettingsFragmentV3) {
            ((TextSettingsFragmentV3) tool).setCaption(caption);
        } else {
            ((TextColorFragment) tool).setCaption(caption);
        }
        // replace keeps one tool at a time, and commitNow attaches it at once, so textTool matches
        // what the container holds.
        getSupportFragmentManager().beginTransaction().replace(R.id.text_tools, tool).commitNow();
    }

    /**
     * Copies the tool's values into the panel's own selected caption instead of replacing the
     * object; if the selection was cleared in the meantime, nothing changes.
     */
    private void applyCaption(CaptionData caption, boolean saveState) {
        CaptionData selected = captionPanel.getCaption(captionPanel.getSelectedCaptionIndex());
        if (selected != null) {
            selected.copyFrom(caption);
            captionPanel.requestRerender(saveState);
            captionPanel.invalidate();
        }
    }

    @Override
    public void onCaptionUpdated(CaptionData caption, boolean saveState) {
        applyCaption(caption, saveState);
    }

    /**
     * One method serves both CaptionChangeListener and the panel listener, as they share this
     * signature; it always passes true.
     */
    @Override
    public void onCaptionChanged(CaptionData caption) {
        applyCaption(caption, true);
    }

    @Override
    public void onCaptionSelected(int index, boolean textLocked) {
        CaptionData caption = captionPanel.getCaption(index);
        // The input is disabled when nothing is selected or the caption's text is locked.
        captionInput.setEnabled(caption != null && !textLocked);
        captionInput.setText(caption == null ? "" : caption.text);
        // The tool is dropped only when the selection is cleared, not when another caption is
        // picked.
        if (caption == null && textTool != null) {
            getSupportFragmentManager().beginTransaction().remove(textTool).commitNow();
            textTool = null;
        }
    }

    @Override
    public void onStickerSelected(long id) {
    }

    @Override
    public void onHistoryChanged(int snapshotCount) {
        // With 1 snapshot or fewer undo is disabled; with 2 it becomes enabled.
        findViewById(R.id.undo).setEnabled(snapshotCount > 1);
    }

    /** The sticker the picker chose (if any) goes onto the picture. */
    @Override
    public void onPickerDone() {
        String path = StickerCustom.selectedPath;
        // The static is cleared before use, so a later dismissal without a choice does not add the
        // same sticker again.
        StickerCustom.selectedPath = null;
        if (path == null) {
            return;
        }
        Bitmap sticker = BitmapFactory.decodeFile(path);
        if (sticker != null) {
            captionPanel.addSticker(sticker, true, false);
            captionPanel.invalidate();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_editor, menu);
        // Kept so that uploadFailed can enable the export item again.
        menuButton = menu.findItem(R.id.action_export);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_export) {
            export();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void export() {
        // Index -1 clears the selection before the export thread starts.
        captionPanel.setSelectedCaptionIndex(-1);
        waitDialog = ProgressDialog.show(this, null, "Exporting...", true, false);
        // The exporter gets a name such as "meme_" plus the current millisecond count.
        new Thread(new BitmapExporter(this, "meme_" + TextHelper.getTimestampMillis())).start();
    }

    /**
     * Safe to call when no dialog is up or it was already dismissed.
     */
    void dismissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        waitDialog = null;
    }

    void resetCaptionMoved() {
        captionPanel.setCaptionBeenMoved(false);
    }

    /**
     * Puts the exported file into the meme bucket, then posts it with its caption to the group
     * (section proAnti of a battle group).
     */
    void submitMeme(String caption, String filePath, String section) {
        String userId = ISharedPreferenceUtil.getInstance().getString("userID");
        // The bucket key is the time in milliseconds followed by the user id, e.g. 1000 and "u42"
        // give "1000u42.jpg"; the post then sends the same key as newfile.
        String key = System.currentTimeMillis() + userId + ".jpg";
        waitDialog = ProgressDialog.show(this, null, "Uploading...", true, false);
        BucketUploader.upload(filePath, ISharedPreferenceUtil.getInstance().getString("meme_bucket"), key, new BucketUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                // Runs only inside the bucket's success callback, so the post never names a file
                // that failed to upload.
                AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "post2.php")
                        .addBodyParameter("caption", caption)
                        .addBodyParameter("gid", groupId)
                        .addBodyParameter("proanti", section)
                        .addBodyParameter("height", String.valueOf(exportHeight))
                        .addBodyParameter("width", String.valueOf(exportWidth))
                        .addBodyParameter("newfile", key)
                        .addBodyParameter("uname", userId)
                        .addBodyParameter("token", MemeKernel.getInstance().getToken())
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // Success is a substring match on "success":"1"; any other body
                                // counts as a failure.
                                if (!response.contains("\"success\":\"1\"")) {
                                    uploadFailed();
                                    return;
                                }
                                dismissWaitDialog();
                                Toast.makeText(EditorActivity.this, "Your meme is uploaded!", Toast.LENGTH_SHORT).show();
                                finish();
                            }

                            @Override
                            public void onError(ANError anError) {
                                uploadFailed();
                            }
                        });
            }

            @Override
            public void onFailure() {
                uploadFailed();
            }
        });
    }

    /**
     * Shared by all three failure paths: the bucket upload, a network error and a non-success
     * answer.
     */
    private void uploadFailed() {
        dismissWaitDialog();
        if (menuButton != null) {
            menuButton.setEnabled(true);
        }
        Toast.makeText(this, "Your meme could not be uploaded. Please try again", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // The panel's bitmaps are released before the activity is torn down.
        captionPanel.releaseBitmaps();
        super.onDestroy();
    }
}
