/*
 * Lets the user decorate a photo and pass the result on. The base image comes from a file path in
 * the intent extras, or is downloaded when that path equals a set literal. The user can then add
 * text, emoji, image layers from the pager fragments, gallery picks, a downloaded keyboard image
 * and freehand brush strokes. All editing goes through an ImageEditorController built in onCreate;
 * it reports layer changes and text-edit requests back through ImageEditorCallback, which toggles
 * tool buttons and keeps the addedImagePaths list. Clicks from every button reach one onClick
 * dispatcher; posting saves the composed image and, unless the "mid" extra is "1", opens
 * MemeCapActivity with its path, size, template id and type.
 */
package sollaro.com.sis.Keyboard.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import sollaro.com.sis.R;
import sollaro.com.sis.A_SDK_LIBRARY.ImageEditor.BrushDrawingView;
import sollaro.com.sis.A_SDK_LIBRARY.ImageEditor.ImageEditorCallback;
import sollaro.com.sis.A_SDK_LIBRARY.ImageEditor.ImageEditorController;
import sollaro.com.sis.A_SDK_LIBRARY.ImageEditor.ImageEditorLayer;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Keyboard.fragment.EmojiFragmentKey;
import sollaro.com.sis.Keyboard.fragment.ImageFragment_Key;
import sollaro.com.sis.MemeEditor.oldEditor.MemeCapActivity;
import sollaro.com.sis.MemeEditor.oldEditor.views.SlidingUpPanelLayout;
import sollaro.com.sis.MemeEditor.oldEditor.adapters.ColorPickerAdapter;

/**
 * Acts as the click listener for every toolbar button registered in onCreate and as the editor's
 * callback, so both user input and layer events land in this one instance.
 */
public class PhotoEditorKeyboardActivity extends AppCompatActivity implements View.OnClickListener, ImageEditorCallback {

    private ImageView photoImage;
    private RecyclerView colorList;
    private RelativeLayout bottomPanel;
    private BrushDrawingView brushView;
    private View overlayView;
    private View separatorView;
    private SlidingUpPanelLayout slidingPanel;
    private RelativeLayout toolsLayout;
    private RelativeLayout drawingContainer;
    private ImageButton addTextButton;
    private ImageButton shareButton;
    private ViewPager pager;
    /**
     * Bound to the pager in onCreate so it shows which of the two fragment pages is visible.
     */
    private com.viewpagerindicator.PageIndicator pagerIndicator;
    private RelativeLayout canvasLayout;
    /**
     * The shared palette of twelve resource colors, filled at the end of onCreate and handed to
     * both the text-dialog picker and the brush picker; it is null before that point.
     */
    private ArrayList<Integer> colors;

    /**
     * Loaded once in onCreate and passed with every emoji so emoji layers render with that font
     * instead of the system one.
     */
    private Typeface emojiTypeface;
    private TextView undoButton, postAnonymouslyLabel, posterName;
    private TextView redoButton;
    private TextView clearButton;
    private ImageButton openPanelButton;
    private TextView eraseToolButton;
    private TextView drawToolButton;
    private TextView backButton;
    private TextView hideColorsButton, postButton, iconLabel;
    private ImageButton showColorsButton;
    private ImageView galleryButton;
    /**
     * Read from the "selectedImagePath" extra; decoded as a file path in onCreate, and also
     * compared to a literal that switches the base image to a download from selectedLink.
     */
    private String selectedImagePath;
    /**
     * Mostly copied from intent extras in onCreate. messageId is compared to "1" to decide whether
     * the anonymous-name labels show and whether posting opens MemeCapActivity; postAnonymously
     * holds "0" or "1" as set by the name dialog.
     */
    private String memberType, userId, messageId, groupId, posterNameText, postAnonymously, description, itemName, linkUrl, profilePicture, pendingFlag = "0", displayName, selectedLink, type, adaLabel;
    /**
     * Set only by the request-code-0 branch of onActivityResult, from the result's "output" extra.
     */
    private Uri outputUri;
    /**
     * shadowMode is the next step of the shadow button's three-state cycle, while shadowStyle is
     * the style actually shown and passed to addText; the two run one step apart (mode 1 pairs
     * with style 0, mode 2 with style 1, mode 0 with style 2).
     */
    private int shadowMode = 0;
    /**
     * Intrinsic size of the base image, forwarded as the "h" and "w" extras on post; only the
     * request-code-0 result and DownloadImageTask assign them, so they stay 0 when the base image
     * came from the file path.
     */
    private int imageHeight, imageWidth;
    private int shadowStyle = 0;
    /**
     * Pixel size of the text, read back from the dialog's EditText via getTextSize, which reports
     * pixels.
     */
    private float textSize;                             //TEXT SIZE
    /**
     * One of "left", "center" or "right"; taken from the align button's tag when text is added.
     */
    private String textAlign;

    /**
     * Built in onCreate; every drawing, text, emoji, image and save action delegates to it, so it
     * must exist before any click or fragment call arrives.
     */
    private ImageEditorController imageEditor;

    // comma-separated names of the added image layers
    private String addedImagePaths = "";
    /**
     * Request code for the gallery chooser; onActivityResult matches it to run the scale-and-add
     * branch, separate from the code-0 branch.
     */
    private int galleryRequestCode = 1;
    /**
     * -1 marks the default color; showTextDialog maps it to the white resource. As an ARGB int, -1
     * is also opaque white.
     */
    private int textColor = -1;

    /**
     * Selects one of five asset fonts (0 to 4), default 2; it survives between dialogs, so the
     * next text dialog opens with the last font picked.
     */
    private int fontIndex = 2;
    /**
     * Read from the "tid" extra and forwarded unchanged as "ti" when posting.
     */
    private int templateId;

    /**
     * URL of an image that DownloadScaleTask fetches at startup and adds as a scaled layer.
     */
    private String keyboardImageUrl;



    /**
     * Forwards the finished text settings to the controller; shadow carries the shadowStyle value
     * 0 to 2 and textSize is in pixels.
     */
    private void addText(String text, int colorCode, String textAlign, float textSize, int fontIndex, int shadow) {
        imageEditor.addText(text, colorCode, textAlign, textSize, fontIndex, shadow);
    }

    /**
     * Delegates to the controller's undo.
     */
    private void undoViews() {
        imageEditor.undo();
    }

    /**
     * Delegates to the controller's clearBrush, reached from the color-panel clear button.
     */
    private void clearBrushViews() {
        imageEditor.clearBrush();
    }

    /**
     * Binds every view field from photo_editor_view; must run after setContentView and before any
     * field is used, otherwise findViewById returns null.
     */
    private void initViews() {
        brushView = findViewById(R.id.drawing_view);
        colorList = findViewById(R.id.color_picker_recycler_view);
        canvasLayout = findViewById(R.id.canvasLayout);
        backButton =  findViewById(R.id.backButton);
        addTextButton = findViewById(R.id.addTextButton);
        shareButton = findViewById(R.id.saveChangesButton);
        galleryButton = findViewById(R.id.gallery_btn);
        showColorsButton = findViewById(R.id.showColorsButton);
        drawingContainer = findViewById(R.id.drawing_layout);
        iconLabel = findViewById(R.id.iconLabel);
        openPanelButton = findViewById(R.id.openPanelButton);
        postAnonymouslyLabel =  findViewById(R.id.post_anonymously);
        posterName =  findViewById(R.id.posterName);
        drawToolButton =  findViewById(R.id.drawToolButton);
        eraseToolButton =  findViewById(R.id.eraseToolButton);
        hideColorsButton =  findViewById(R.id.hideColorsButton);
        clearButton =  findViewById(R.id.clearButton);
        redoButton =  findViewById(R.id.redoButton);
        undoButton =  findViewById(R.id.undoButton);
        postButton =  findViewById(R.id.msg_post);
        photoImage = findViewById(R.id.photoImage);
        slidingPanel = findViewById(R.id.slidingPanel);
        separatorView = findViewById(R.id.panelSeparator);
        toolsLayout = findViewById(R.id.toolsLayout);
        overlayView = findViewById(R.id.overlayView);
        bottomPanel = findViewById(R.id.bottomPanel);
        pager = findViewById(R.id.viewpager);
        pagerIndicator = findViewById(R.id.indicator);
    }


    /**
     * Opens a full-screen text editor in a PopupWindow, used both for new text (called with "" and
     * -1) and for editing an existing layer via onTextEditRequested. The dialog reuses the
     * activity's fontIndex, shadowStyle and textAlign fields, so choices persist across openings.
     * On Add it reads alignment from the align button's tag, size in pixels and color from the
     * EditText, and passes them with fontIndex and shadowStyle to addText.
     */
    private void showTextDialog(final String text, final int color) {
        // Starts the dialog with the incoming color; the picker below and the prefill step may
        // change it.
        textColor = color;
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the PopupWindow, not a view group, hosts this
        // layout.
        View addView = layoutInflater.inflate(R.layout.activity_add_text_dialog, null);
        final EditText editText = (EditText) addView.findViewById(R.id.edit_text);
        final ImageButton textAlignButton = (ImageButton) addView.findViewById(R.id.btn_text_align);
        ImageButton minusButton = (ImageButton) addView.findViewById(R.id.btn_minus);
        ImageButton plusButton = (ImageButton) addView.findViewById(R.id.btn_plus);
        ImageButton shadowButton = (ImageButton) addView.findViewById(R.id.shadow_btn);
        // Focus is requested before the soft keyboard is toggled further down so typing goes into
        // this field.
        editText.requestFocus();
        // Cycles the preview shadow. Starting from mode 0, clicks give no-blur black (style 0),
        // then blurred black (style 1), then blurred white (style 2), and the fourth click returns
        // to no-blur black.
        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shadowMode == 0) {
                    editText.setShadowLayer(0f, -1, 1, Color.BLACK);
                    shadowMode = 1;
                    shadowStyle = 0;
                } else if (shadowMode == 1) {
                    editText.setShadowLayer(5.5f, -1, 1, Color.BLACK);
                    shadowMode = 2;
                    shadowStyle = 1;
                } else if (shadowMode == 2) {
                    editText.setShadowLayer(5.5f, -1, 1, Color.WHITE);
                    shadowMode = 0;
                    shadowStyle = 2;
                }

            }
        });

        final TextView fontButton = (TextView) addView.findViewById(R.id.font_btn);


        // Reapplies the last chosen shadowStyle so a reopened dialog previews the same shadow;
        // styles 3 and 4 render the same as style 2.
        if (shadowStyle == 0) {
            editText.setShadowLayer(0f, -1, 1, Color.BLACK);
        } else if (shadowStyle == 1) {
            editText.setShadowLayer(5.5f, -1, 1, Color.BLACK);
        } else if (shadowStyle == 2) {
            editText.setShadowLayer(5.5f, -1, 1, Color.WHITE);
        } else if (shadowStyle == 3) {
            editText.setShadowLayer(5.5f, -1, 1, Color.WHITE);
        } else if (shadowStyle == 4) {
            editText.setShadowLayer(5.5f, -1, 1, Color.WHITE);
        }


        // Sets the preview font and the button label from fontIndex; the label text is what the
        // click listener below reads as its current state, so both must match exactly.
        if (fontIndex == 0) {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "HelveticaNeue.ttf");
            editText.setTypeface(typeface);
            fontButton.setText("LIGHT");
        } else if (fontIndex == 1) {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "BebasNeue-Regular.ttf");
            editText.setTypeface(typeface);
            fontButton.setText("STRONG");
        } else if (fontIndex == 2) {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "PonyMaker.ttf");
            editText.setTypeface(typeface);
            fontButton.setText("DEFAULT");
        } else if (fontIndex == 3) {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "arial.otf");
            editText.setTypeface(typeface);
            fontButton.setText("ARIAL");
        } else if (fontIndex == 4) {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Regular.ttf");
            editText.setTypeface(typeface);
            fontButton.setText("ROBOTO-1");
        }

        // Cycles fonts by the label text: DEFAULT, STRONG, LIGHT, ARIAL, ROBOTO-1, then back to
        // DEFAULT, which is fontIndex 2, 1, 0, 3, 4, 2.
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fontButton.getText().toString().equals("DEFAULT")) {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "BebasNeue-Regular.ttf");
                    editText.setTypeface(typeface);
                    fontIndex = 1;
                    fontButton.setText("STRONG");
                } else if (fontButton.getText().toString().equals("STRONG")) {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "HelveticaNeue.ttf");
                    editText.setTypeface(typeface);
                    fontIndex = 0;
                    fontButton.setText("LIGHT");
                } else if (fontButton.getText().toString().equals("LIGHT")) {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "arial.otf");
                    editText.setTypeface(typeface);
                    fontIndex = 3;
                    fontButton.setText("ARIAL");
                } else if (fontButton.getText().toString().equals("ARIAL")) {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Regular.ttf");
                    editText.setTypeface(typeface);
                    fontIndex = 4;
                    fontButton.setText("ROBOTO-1");
                } else if (fontButton.getText().toString().equals("ROBOTO-1")) {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "PonyMaker.ttf");
                    editText.setTypeface(typeface);
                    fontIndex = 2;
                    fontButton.setText("DEFAULT");
                }
            }
        });

        TextView addButton = addView.findViewById(R.id.add_button);
        RecyclerView addTextColorList = (RecyclerView) addView.findViewById(R.id.add_text_color_picker_recycler_view);
        addTextColorList.setLayoutManager(new LinearLayoutManager(PhotoEditorKeyboardActivity.this, LinearLayoutManager.HORIZONTAL, false));
        // A fresh adapter over the shared palette; a pick recolors the preview and records
        // textColor, while Add reads the EditText's current color.
        ColorPickerAdapter colorAdapter = new ColorPickerAdapter(this, colors);
        colorAdapter.setColorSelectListener(new ColorPickerAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int colorCode) {
                editText.setTextColor(colorCode);
                textColor = colorCode;
            }
        });

        addTextColorList.setAdapter(colorAdapter);

        // Captures the EditText's current size in pixels before any prefill.
        textSize = editText.getTextSize();

        // Prefill happens only when editing existing text (isValidText). New text keeps the
        // layout's defaults for alignment, size and color.
        if (isValidText(text)) {

            if (textAlign.equals("center")) {
                editText.setGravity(Gravity.CENTER);
                textAlignButton.setBackgroundResource(R.drawable.align_center);
                textAlignButton.setTag("center");
            }

            if (textAlign.equals("left")) {
                editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                textAlignButton.setBackgroundResource(R.drawable.align_left);
                textAlignButton.setTag("left");
            }

            if (textAlign.equals("right")) {
                editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                textAlignButton.setBackgroundResource(R.drawable.align_right);
                textAlignButton.setTag("right");
            }

            editText.setText(text);
            // COMPLEX_UNIT_PX is needed because textSize came from getTextSize in pixels; the
            // plain setTextSize(float) would treat it as sp and scale it again.
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // -1 is treated as "no color chosen" and shown as the white resource, keeping
            // textColor at -1.
            if (color == -1) {
                editText.setTextColor(getResources().getColor(R.color.white));
                textColor = -1;
            } else {
                editText.setTextColor(color);
            }
        }


        // Full-screen, focusable popup so the EditText receives keyboard input; the null
        // background drawable leaves only the inflated layout visible.
        final PopupWindow alert = new PopupWindow(this);
        alert.setContentView(addView);
        alert.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        alert.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        alert.setFocusable(true);

        alert.setBackgroundDrawable(null);
        alert.showAtLocation(addView, Gravity.TOP, 0, 0);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open; the Add handler hides it again with the button's window
        // token.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        // An OnTouchListener runs on every touch event, not once per tap, so a tap with a down and
        // an up shrinks the text twice by 3 px each (48 px goes to 45 then 42). Returning false
        // lets the button handle the touch as well. No lower bound is applied here.
        minusButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize() - 3);
                return false;
            }
        });

        // Same as the minus button in reverse: each touch event, typically down and up, adds 3 px.
        plusButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize() + 3);
                return false;
            }
        });

        // Cycles alignment center to left to right to center. textAlign is read from the tag once,
        // before the three checks, so the tag written by one branch does not make a later branch
        // match in the same click.
        textAlignButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                textAlign = textAlignButton.getTag().toString();
                if (textAlign.equals("center")) {
                    editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    textAlignButton.setBackgroundResource(R.drawable.align_left);
                    textAlignButton.setTag("left");
                }
                if (textAlign.equals("left")) {
                    editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    textAlignButton.setBackgroundResource(R.drawable.align_right);
                    textAlignButton.setTag("right");
                }
                if (textAlign.equals("right")) {
                    editText.setGravity(Gravity.CENTER);
                    textAlignButton.setBackgroundResource(R.drawable.align_center);
                    textAlignButton.setTag("center");
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The button's tag is the source of alignment for the new layer, whatever
                // textAlign held before.
                textAlign = textAlignButton.getTag().toString();

                textSize = editText.getTextSize();

                // Uses the EditText's color rather than textColor, so the prefilled color of an
                // edited layer is kept when no new color is picked.
                int colorCode = editText.getCurrentTextColor();

                addText(editText.getText().toString(), colorCode, textAlign, textSize, fontIndex, shadowStyle);

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // The keyboard is hidden before dismissing, while the button's window token is
                // still attached.
                alert.dismiss();

            }
        });
    }


    /**
     * Opens a system chooser for any image type; the picked image returns through onActivityResult
     * under galleryRequestCode, and a missing handler only shows a toast.
     */
    private void pickImageFromGallery() {

        //open photo intent
        try {
            Intent intent = new Intent();
            // Sets the type as image/*. This ensures only components of type image are selected
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), galleryRequestCode);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "Whoops - your device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for write and read storage in that order under code 4444; onRequestPermissionsResult
     * relies on that order when reading grantResults.
     */
    private void requestStoragePermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 4444);
    }

    /**
     * Builds a non-cancelable dialog for choosing a pseudonym, so it closes only through its two
     * buttons. SET with at least two trimmed characters switches posting to anonymous and shows
     * the name in green; a shorter name only shows a toast, and the dialog still closes. REMOVE
     * restores the stored user name and the default label.
     */
    private void showNameDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);

        final TextView textView = new TextView(this);
        textView.setText("Post Anonymously");
        textView.setPadding(10, 20, 10, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(20);

        dialog.setCustomTitle(textView);

        final EditText input = new EditText(this);

        LinearLayout linearLayout = new LinearLayout(this);
        // Rejects a whole inserted chunk if it holds any whitespace: returning "" drops the
        // insertion, returning null keeps it. Pasting "ab c" therefore inserts nothing.
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (Character.isWhitespace(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 11, 11, 11);
        input.setGravity(Gravity.CENTER_HORIZONTAL);
        input.setTextColor(Color.BLACK);
        input.setHint("enter a pseudo name. eg. DaRealOG69");
        input.setLayoutParams(lp);
        input.setLines(1);
        // posterNameText is null until SET or REMOVE has run once; the empty catch covers the trim
        // on that null so the field just starts empty.
        try {
            if (!posterNameText.trim().equals("")) {
                input.setText(posterNameText);
            }
        } catch (Exception e) {
        }
        // Limits the name to 20 characters and applies the whitespace filter, so the stored name
        // never contains spaces.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), filter});
        input.setMaxLines(1);

        int dr = getResources().getColor(R.color.primary_text);
        // mutate gives this field its own background drawable so the tint does not spread to other
        // views sharing the same drawable state.
        input.getBackground().mutate().setColorFilter(dr, PorterDuff.Mode.SRC_ATOP);
        linearLayout.addView(input);
        dialog.setView(linearLayout);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "SET", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Requires at least two characters after trimming; "a" is rejected, "ab" is
                // accepted.
                if (input.getText().toString().trim().length() < 2) {
                    Toast.makeText(PhotoEditorKeyboardActivity.this, "Enter a valid name", Toast.LENGTH_SHORT).show();
                } else {
                    posterNameText = input.getText().toString();
                    postAnonymously = "1";
                    displayName = input.getText().toString();
                    postAnonymouslyLabel.setText("Posting as " + displayName);
                    postAnonymouslyLabel.setTextColor(Color.parseColor("#00E676"));

                }
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "REMOVE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                postAnonymously = "0";
                posterNameText = "";
                displayName = ISharedPreferenceUtil.getInstance().getString("userName");

                postAnonymouslyLabel.setText("Post Anonymously");
                postAnonymouslyLabel.setTextColor(Color.parseColor("#FFFFFF"));

            }
        });


        Dialog d = new Dialog(this);
        // The dialog's buttons exist only after show, so their styling has to follow this call.
        dialog.show();
        Button nbutton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        LinearLayout.LayoutParams neutralButtonLL = (LinearLayout.LayoutParams) nbutton.getLayoutParams();
        neutralButtonLL.gravity = Gravity.FILL_HORIZONTAL;
        nbutton.setPadding(50, 10, 10, 10);
        nbutton.setTextColor(Color.BLACK);
        nbutton.setLayoutParams(neutralButtonLL);

        Button rbutton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        LinearLayout.LayoutParams negButtonLL = (LinearLayout.LayoutParams) nbutton.getLayoutParams();
        negButtonLL.gravity = Gravity.FILL_HORIZONTAL;
        rbutton.setTextColor(Color.BLACK);
        rbutton.setLayoutParams(negButtonLL);


    }

    /**
     * True only for non-null text that is neither the literal "null" nor blank; "  " and "null"
     * both give false, so editing such a layer opens the dialog as if for new text.
     */
    private boolean isValidText(String text) {

        return text != null && !text.equals("null") && !text.trim().equals("");
    }

    /**
     * Delegates to the controller's clearAllViews.
     */
    private void resetCanvas() {
        imageEditor.clearAllViews();
    }

    /**
     * Switches between brush mode and the normal toolbar. Showing enables brush drawing, hides the
     * bottom bar and shows the color strip with a freshly built adapter whose picks set the brush
     * color; hiding reverses each visibility and turns brush drawing off.
     */
    private void setColorPanelVisible(boolean visible) {
        imageEditor.setBrushDrawingMode(visible);
        if (visible) {
            setBottomBarVisibility(View.GONE);
            colorList.setVisibility(View.VISIBLE);
            hideColorsButton.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);


            LinearLayoutManager layoutManager = new LinearLayoutManager(PhotoEditorKeyboardActivity.this, LinearLayoutManager.HORIZONTAL, false);
            colorList.setLayoutManager(layoutManager);
            ColorPickerAdapter colorAdapter = new ColorPickerAdapter(this, colors);
            colorAdapter.setColorSelectListener(new ColorPickerAdapter.ColorSelectListener() {
                @Override
                public void onColorSelected(int colorCode) {
                    imageEditor.setBrushColor(colorCode);
                }
            });

            colorList.setAdapter(colorAdapter);
        } else {
            setBottomBarVisibility(View.VISIBLE);
            colorList.setVisibility(View.GONE);
            hideColorsButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the separator, tools row, overlay and bottom panel in step so they appear and
     * disappear together.
     */
    private void setBottomBarVisibility(int visibility) {
        separatorView.setVisibility(visibility);
        toolsLayout.setVisibility(visibility);
        overlayView.setVisibility(visibility);
        bottomPanel.setVisibility(visibility);
    }

    /**
     * Public so the emoji page can add an emoji; the panel is collapsed afterwards so the canvas
     * is visible, guarded because slidingPanel is null if the layout lacks that view.
     */
    public void addEmoji(String emojiText) {
        imageEditor.addEmoji(emojiText, emojiTypeface);
        if (slidingPanel != null) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    /**
     * Adds a bitmap layer and appends "<filename>.png," to addedImagePaths: adding "cat" then
     * "dog" yields "cat.png,dog.png,". The panel is then collapsed as in addEmoji.
     */
    public void addPhotoLayer(Bitmap bitmap, String filename) {
        imageEditor.addImage(bitmap, filename);
        // remember the name of the added image
        addedImagePaths = addedImagePaths + filename + ".png,";
        if (slidingPanel != null) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }


    /**
     * The controller asks to edit an existing text layer; the same dialog opens prefilled with
     * that text and color.
     */
    @Override
    public void onTextEditRequested(String text, int color) {
        showTextDialog(text, color);
    }

    /**
     * Returns true only when both write and read external storage are granted.
     */
    public boolean hasStoragePermissions() {
        int permissionExternalMemory = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int permissionReadExternalMemory = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        return permissionExternalMemory == PackageManager.PERMISSION_GRANTED &&
                permissionReadExternalMemory == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Downloads keyboardImageUrl off the main thread and adds it as a layer named "test", scaled
     * to fit a 1000 by 1000 box with its aspect ratio kept. Any IOException, including a malformed
     * or null URL, yields a null bitmap; onPostExecute then throws on result.getWidth, the catch
     * swallows it, and nothing is added.
     */
    private class DownloadScaleTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... theUrl) {
            Bitmap downloadedBitmap = null;
            try {
                URL url = new URL(theUrl[0]);
                HttpURLConnection connection;
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null when the response is not a decodable image, which ends
                // the same way as a failed download.
                downloadedBitmap = BitmapFactory.decodeStream(input);
            } catch (IOException e) {
            }
            return downloadedBitmap;
        }

        protected void onPostExecute(Bitmap result) {
            float width = 1000f;
            float height = 1000f;
            try {
                // The smaller of the two ratios makes the longer side fit; 2000x500 gives min(0.5,
                // 2) = 0.5 and becomes 1000x250, and a small 200x100 image is scaled up by 5 to
                // 1000x500.
                float ratio = Math.min(width / result.getWidth(), height / result.getHeight());

                Matrix m = new Matrix();

                m.postScale(ratio, ratio);
                Bitmap b = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), m, true);
                imageEditor.addImage(b, "test");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Serves the fragment list built in onCreate to the pager; getCount is fixed at 2, matching
     * the two fragments added there.
     */
    private class FragmentListAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;

        FragmentListAdapter(FragmentManager fm, final List<Fragment> fragmentList) {
            super(fm);

            fragments = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // With no list, no page fragment is returned.
            if (fragments == null) {
                return null;
            }

            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Draw and erase buttons become visible as soon as at least one layer exists.
     */
    @Override
    public void onLayerAdded(ImageEditorLayer imageLayer, int layerCount) {
        if (layerCount > 0) {

            drawToolButton.setVisibility(View.VISIBLE);
            eraseToolButton.setVisibility(View.VISIBLE);

        }


    }

    /**
     * When the last layer goes, the draw and erase buttons are hidden and the image-name list is
     * reset to empty.
     */
    @Override
    public void onLayerDeleted(int layerCount, String imageAddedLayer) {
        if (layerCount == 0) {
            drawToolButton.setVisibility(View.GONE);
            eraseToolButton.setVisibility(View.GONE);
            addedImagePaths = "";
        }
    }


    /**
     * Removes every occurrence of the given path text from addedImagePaths; with
     * "cat.png,dog.png," and "cat.png," it leaves "dog.png,".
     */
    @Override
    public void onPathRemoved(String originalPath) {
        addedImagePaths = addedImagePaths.replace(originalPath, "");

    }

    @Override
    public void onLayerSelected(ImageEditorLayer imageLayer) {

    }

    @Override
    public void onLayerDeselected(ImageEditorLayer imageLayer) {
    }

    /**
     * Ignores any result that is not RESULT_OK. Code 0 reads a Uri from the "output" extra, shows
     * it as the base image and records its intrinsic size. The gallery code decodes the picked
     * image, scales it to fit 500 by 500 and adds it as a "user pic" layer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 0:
                outputUri = data.getExtras().getParcelable("output");

                try {
                    Bitmap selectedBitmap = null;
                    InputStream outputStream = getContentResolver().openInputStream(outputUri);
                    selectedBitmap = BitmapFactory.decodeStream(outputStream);
                    // Sizes are read back from the drawable after it is set so imageHeight and
                    // imageWidth describe the image now shown.
                    photoImage.setImageBitmap(selectedBitmap);
                    imageHeight = photoImage.getDrawable().getIntrinsicHeight();
                    imageWidth = photoImage.getDrawable().getIntrinsicWidth();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
        }
        if ((requestCode == galleryRequestCode) && resultCode == RESULT_OK &&
                null != data && data.getData() != null) {
            Uri uri = data.getData();
            try {
                Bitmap scaledBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                float width = 500f;
                float height = 500f;
                // Same fit-inside rule as the keyboard image with a 500 box: 1000x800 gives
                // min(0.5, 0.625) = 0.5 and becomes 500x400.
                float ratio = Math.min(width / scaledBitmap.getWidth(), height / scaledBitmap.getHeight());

                Matrix m = new Matrix();
                m.postScale(ratio, ratio);
                Bitmap b = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), m, true);
                imageEditor.addImage(b, "user pic");

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Passing the result on lets FragmentActivity route results that belong to its fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Routes each registered button by view id to its action.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.backButton) {
            onBackPressed();
        } else if (v.getId() == R.id.openPanelButton) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        } else if (v.getId() == R.id.addTextButton) {
            showTextDialog("", -1);
        } else if (v.getId() == R.id.showColorsButton) {
            setColorPanelVisible(true);
        } else if (v.getId() == R.id.hideColorsButton) {
            setColorPanelVisible(false);
        } else if (v.getId() == R.id.post_anonymously || v.getId() == R.id.posterName) {
            showNameDialog();

        } else if (v.getId() == R.id.redoButton || v.getId() == R.id.undoButton) {
            undoViews();

        } else if (v.getId() == R.id.eraseToolButton || v.getId() == R.id.drawToolButton) {
            resetCanvas();

        } else if (v.getId() == R.id.clearButton) {
            clearBrushViews();
        } else if (v.getId() == R.id.msg_post) {

            // Builds a timestamped name of the form IMG_yyyyMMdd_HHmmss.jpg so successive saves
            // get distinct names down to the second.
            SimpleDateFormat spf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            Date date = new Date();
            String time = spf.format(date);
            String fileName = "IMG_" + time + ".jpg";

            // The returned string is forwarded unchanged as the "file" extra.
            String saveUri = imageEditor.saveImage("SIS", fileName);

            // Only when mid is not "1" does posting continue to MemeCapActivity, carrying the base
            // image size, template id, type and saved file; with "1" the image is saved and
            // nothing else happens here.
            if (!messageId.equals("1")) {
                Intent i = new Intent(PhotoEditorKeyboardActivity.this, MemeCapActivity.class);
                i.putExtra("h", imageHeight);
                i.putExtra("w", imageWidth);
                i.putExtra("ti", templateId);
                i.putExtra("ty", type);
                i.putExtra("file", saveUri);
                i.putExtra("pwid", "0");
                startActivity(i);
            }

        } else if (v.getId() == R.id.saveChangesButton) {

        } else if (v.getId() == R.id.gallery_btn) {
            // The gallery opens at once when storage is already granted; otherwise the request is
            // made and onRequestPermissionsResult opens it after both grants.
            if (hasStoragePermissions()) {
                pickImageFromGallery();
            } else {
                requestStoragePermissions();
            }
        }
    }

    /**
     * Order matters: the layout is set and views bound first, then extras are read and the base
     * image decoded, background downloads are started, fonts and visibility applied, the pager and
     * editor controller built, listeners registered, the palette filled and finally a timer
     * attaches the first page's list to the sliding panel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_editor_view);

        initViews();


        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        // The path is decoded directly as a file at full resolution (inSampleSize 1); a path that
        // is not a readable image decodes to null, leaving the view empty.
        selectedImagePath = getIntent().getExtras().getString("selectedImagePath");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath, options);
        photoImage.setImageBitmap(bitmap);

        Bundle extra = getIntent().getExtras();
        messageId = extra.getString("mid");
        groupId = extra.getString("gid");


        // The optional extras and the keyboard-image download share one try; missing string extras
        // come back null and templateId defaults to 0.
        try {
            selectedLink = extra.getString("selectedLink");
            keyboardImageUrl = extra.getString("keyboardimage");
            templateId = extra.getInt("tid");
            type = extra.getString("type");
            memberType = extra.getString("memtyp");
            adaLabel = extra.getString("ada");
            description = extra.getString("des");
            itemName = extra.getString("nam");
            linkUrl = extra.getString("link");
            profilePicture = extra.getString("dp");
            new DownloadScaleTask().execute(keyboardImageUrl);
        } catch (Exception e) {
        }

        // Created once here and reused by every addEmoji call.
        emojiTypeface = Typeface.createFromAsset(getAssets(), "emojione-android.ttf");

        displayName = ISharedPreferenceUtil.getInstance().getString("userName");
        postAnonymously = "0";
        // Undo and redo start hidden.
        undoButton.setVisibility(View.INVISIBLE);
        redoButton.setVisibility(View.INVISIBLE);
        // The literal path value means the base image is fetched from selectedLink instead of the
        // file, and the share button is disabled.
        if (selectedImagePath.equals("gajju")) {
            new DownloadImageTask(photoImage).execute(selectedLink);
            shareButton.setEnabled(false);
        }

        // Applies an icon font to these text views so their text renders as glyphs.
        Typeface Eventtus_Icon = Typeface.createFromAsset(getAssets(), "Eventtus-Icons.ttf");
        backButton.setTypeface(Eventtus_Icon);
        drawToolButton.setTypeface(Eventtus_Icon);
        redoButton.setTypeface(Eventtus_Icon);
        postButton.setTypeface(Eventtus_Icon);
        iconLabel.setTypeface(Eventtus_Icon);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The anonymous-name label and poster name appear only when mid is "1".
        if (!messageId.equals("1")) {
            postAnonymouslyLabel.setVisibility(View.GONE);
            posterName.setVisibility(View.GONE);
        }


        // The list order must match the page positions used in onPageSelected: page 0 is cast to
        // ImageFragment_Key and page 1 to EmojiFragmentKey.
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(new ImageFragment_Key());
        fragments.add(new EmojiFragmentKey());

        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);

        pager.setAdapter(adapter);
        // A limit of 5 keeps both pages alive, so each fragment's recyclerView stays valid for the
        // panel.
        pager.setOffscreenPageLimit(5);

        pagerIndicator.setViewPager(pager);

        // Wires the canvas parent, base image, drawing layout and brush view into one controller
        // that every editing call then goes through.
        imageEditor = new ImageEditorController.ImageEditorBuilder(PhotoEditorKeyboardActivity.this)
                .setParentView(canvasLayout)
                .setChildView(photoImage)
                .setDrawingLayout(drawingContainer)
                .setBrushDrawingView(brushView)
                .build();
        // Without this the layer, path and text-edit callbacks would not reach this activity.
        imageEditor.setListener(this);


        // On a page change, points the sliding panel's scrollable view at that page's list so
        // scrolling the list inside the panel scrolls the list instead of dragging the panel.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    slidingPanel.setScrollableView(((ImageFragment_Key) fragments.get(position)).recyclerView);
                } else if (position == 1) {
                    slidingPanel.setScrollableView(((EmojiFragmentKey) fragments.get(position)).recyclerView);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // All buttons share the one onClick dispatcher.
        backButton.setOnClickListener(this);
        openPanelButton.setOnClickListener(this);
        addTextButton.setOnClickListener(this);
        showColorsButton.setOnClickListener(this);
        postAnonymouslyLabel.setOnClickListener(this);
        posterName.setOnClickListener(this);
        drawToolButton.setOnClickListener(this);
        eraseToolButton.setOnClickListener(this);
        hideColorsButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        postButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);

        // Filled before any dialog or color strip can open, since those only appear after user
        // input.
        colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.black));
        colors.add(getResources().getColor(R.color.white));
        colors.add(getResources().getColor(R.color.color_red));
        colors.add(getResources().getColor(R.color.color_orange));
        colors.add(getResources().getColor(R.color.color_yellow));
        colors.add(getResources().getColor(R.color.color_green));
        colors.add(getResources().getColor(R.color.color_lightblue));
        colors.add(getResources().getColor(R.color.color_blue));
        colors.add(getResources().getColor(R.color.color_purple));
        colors.add(getResources().getColor(R.color.color_grey));
        colors.add(getResources().getColor(R.color.primary_text));
        colors.add(getResources().getColor(R.color.secondary_text));


        // attach the image list to the sliding panel once the fragment views exist
        new CountDownTimer(500, 100) {

            public void onTick(long millisUntilFinished) {
            }

            // The 500 ms delay, with its ignored 100 ms ticks, gives page 0 time to build its
            // view; ViewPager does not call onPageSelected for the initial page, so this covers
            // page 0.
            public void onFinish() {
                slidingPanel.setScrollableView(((ImageFragment_Key) fragments.get(0)).recyclerView);
            }

        }.start();
    }

    /**
     * Code 4444 matches requestStoragePermissions; index 0 is the write grant and index 1 the read
     * grant, in the order requested, and the gallery opens only when both are granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 4444) {
            // The request is for storage permission
            if (grantResults.length > 0) {
                // Checking if permission is granted or not
                boolean permissionStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean permissionReadExternalStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (permissionStorage && permissionReadExternalStorage) {
                    // Storage granted
                    pickImageFromGallery();
                }
            }
        }
    }

    /**
     * Fetches the base image from a URL in the background, recording its size there so the post
     * action can forward it. On any failure the exception is printed and null is returned, which
     * clears the base image view in onPostExecute.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }


        protected Bitmap doInBackground(String... urls) {
            String urlDisplay = urls[0];
            Bitmap downloadedBitmap = null;
            try {
                InputStream in = new java.net.URL(urlDisplay).openStream();
                downloadedBitmap = BitmapFactory.decodeStream(in);
                imageHeight = downloadedBitmap.getHeight();
                imageWidth = downloadedBitmap.getWidth();


            } catch (Exception e) {
                e.printStackTrace();
            }
            return downloadedBitmap;
        }

        /**
         * Runs on the main thread and shows the downloaded bitmap as the base image.
         */
        protected void onPostExecute(Bitmap result) {
            photoImage.setImageBitmap(result);
        }
    }
}
