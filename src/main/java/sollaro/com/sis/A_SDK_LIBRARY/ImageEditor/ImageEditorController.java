/*
 * Keeps a list of overlay views (pictures, texts and emojis) inside a container layout, and drives
 * an optional BrushDrawingView for freehand strokes. Each add builds a view, centres it in the
 * container, records it as a Layer and wires touch handling to it. That handling drags the layer,
 * pinches it and, for a tapped text, removes it and hands its text back through the callback. Undo
 * and clear take layers off newest first and then fall back to the brush strokes. saveImage draws
 * the whole parent view into a bitmap and writes it as a JPEG.
 */
package sollaro.com.sis.A_SDK_LIBRARY.ImageEditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts texts, emojis and pictures as layers over a picture, lets the finger draw on it, and saves
 * the result. Layers are dragged with one finger and sized with two; a tapped text goes back to
 * the screen for editing.
 */
public class ImageEditorController {

    // the text fonts in the order of the screen's font index
    private static final String[] FONTS = {"HelveticaNeue.ttf", "BebasNeue-Regular.ttf", "PonyMaker.ttf",
            "arial.otf", "RobotoCondensed-Regular.ttf"};

    /**
     * One overlay view with its kind and, for pictures, the name it was added under; texts and
     * emojis carry an empty name.
     */
    private static final class Layer {
        final View view;
        final ImageEditorLayer type;
        final String name;

        Layer(View view, ImageEditorLayer type, String name) {
            this.view = view;
            this.type = type;
            this.name = name;
        }
    }

    private final Context context;
    private final RelativeLayout parentView;
    private final RelativeLayout layerContainer;
    private final BrushDrawingView brushDrawingView;
    /**
     * Layers in the order they were added; undo and clearAllViews always take the last one.
     */
    private final List<Layer> layers = new ArrayList<>();
    private ImageEditorCallback listener;

    private ImageEditorController(ImageEditorBuilder builder) {
        context = builder.context;
        parentView = builder.parentView;
        layerContainer = builder.drawingLayout != null ? builder.drawingLayout : builder.parentView;
        brushDrawingView = builder.brushDrawingView;
    }

    public void setListener(ImageEditorCallback listener) {
        this.listener = listener;
    }

    public void addImage(Bitmap bitmap, String name) {
        ImageView image = new ImageView(context);
        image.setImageBitmap(bitmap);
        image.setAdjustViewBounds(true);
        // Pictures are capped at 160 dp on each side, and adjustViewBounds shrinks the other side
        // to keep the proportions. A 1000x500 bitmap at density 2 therefore shows as 320x160 px.
        int size = Math.round(160 * context.getResources().getDisplayMetrics().density);
        image.setMaxWidth(size);
        image.setMaxHeight(size);
        addLayer(image, ImageEditorLayer.IMAGE, name);
    }

    public void addText(String text, int color, String textAlign, float textSize, int fontIndex, int shadow) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        // The size is taken in pixels as given, so it is not scaled by the user's font setting.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // A font index outside the table leaves the default typeface.
        if (fontIndex >= 0 && fontIndex < FONTS.length) {
            view.setTypeface(Typeface.createFromAsset(context.getAssets(), FONTS[fontIndex]));
        }
        // Any align other than left or right, null included, centres the text.
        if ("left".equals(textAlign)) {
            view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else if ("right".equals(textAlign)) {
            view.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        } else {
            view.setGravity(Gravity.CENTER);
        }
        // 0 no glow, 1 black glow, 2 and up white glow, as the text dialog shows them
        if (shadow == 0) {
            // A zero radius removes the shadow, so the offsets only matter for the two glows.
            view.setShadowLayer(0f, -1, 1, Color.BLACK);
        } else if (shadow == 1) {
            view.setShadowLayer(5.5f, -1, 1, Color.BLACK);
        } else {
            view.setShadowLayer(5.5f, -1, 1, Color.WHITE);
        }
        addLayer(view, ImageEditorLayer.TEXT, "");
    }

    public void addEmoji(String emoji, Typeface typeface) {
        TextView view = new TextView(context);
        view.setText(emoji);
        view.setTypeface(typeface);
        // Emojis get a fixed 48 sp size, which does follow the user's font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        addLayer(view, ImageEditorLayer.EMOJI, "");
    }

    /** Takes off the last layer; with none left, the last brush stroke. */
    public void undo() {
        if (!layers.isEmpty()) {
            // Layers come off before any brush stroke, so strokes drawn before the last layer are
            // undone only after every layer is gone.
            removeLayer(layers.get(layers.size() - 1));
        } else if (brushDrawingView != null) {
            brushDrawingView.undoStroke();
        }
    }

    public void clearBrush() {
        if (brushDrawingView != null) {
            brushDrawingView.clearAll();
        }
    }

    public void clearAllViews() {
        while (!layers.isEmpty()) {
            // Removing from the end one at a time sends the callback for each layer: with three
            // layers, onLayerDeleted gets counts 2, 1 and then 0.
            removeLayer(layers.get(layers.size() - 1));
        }
        clearBrush();
    }

    public void setBrushDrawingMode(boolean drawingMode) {
        if (brushDrawingView != null) {
            brushDrawingView.setBrushDrawingMode(drawingMode);
        }
    }

    public void setBrushColor(int color) {
        if (brushDrawingView != null) {
            brushDrawingView.setBrushColor(color);
        }
    }

    /** Saves the picture with its layers as a JPEG in the given folder; the file's path, or "". */
    public String saveImage(String folderName, String imageName) {
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        folder.mkdirs();
        File file = new File(folder, imageName);
        // The parent view must be laid out, because a zero width or height makes createBitmap
        // throw. Everything drawn inside the parent view at this moment becomes the picture.
        Bitmap bitmap = Bitmap.createBitmap(parentView.getWidth(), parentView.getHeight(), Bitmap.Config.ARGB_8888);
        parentView.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG keeps no transparency; quality 100 asks for the least compression.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // A write failure gives an empty string instead of a path.
            return "";
        }
        return file.getAbsolutePath();
    }

    private void addLayer(View view, ImageEditorLayer type, String name) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Every new layer starts centred in the container; dragging later moves it by translation,
        // not by these rules.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layerContainer.addView(view, params);
        Layer layer = new Layer(view, type, name);
        layers.add(layer);
        listenForGestures(layer);
        // The count sent is the list size after the add.
        if (listener != null) {
            listener.onLayerAdded(type, layers.size());
        }
    }

    private void removeLayer(Layer layer) {
        layerContainer.removeView(layer.view);
        // The list is updated before the callbacks, so onLayerDeleted gets the number of layers
        // left.
        layers.remove(layer);
        if (listener != null) {
            listener.onLayerDeleted(layers.size(), layer.name);
            // Only pictures report onPathRemoved, with the name they were added under.
            if (layer.type == ImageEditorLayer.IMAGE) {
                listener.onPathRemoved(layer.name);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void listenForGestures(final Layer layer) {
        final View view = layer.view;
        // Finger travel below this many pixels does not count as a drag, so a tap on a text still
        // opens it for editing.
        final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        final ScaleGestureDetector pinch = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Scale is clamped to 0.3–6 and set on both axes together, so reading
                        // scaleX alone is enough. At 2 with a factor of 4, the view stops at 6.
                        float scale = Math.max(0.3f, Math.min(6f, view.getScaleX() * detector.getScaleFactor()));
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                        return true;
                    }
                });
        view.setOnTouchListener(new View.OnTouchListener() {
            private float lastX;
            private float lastY;
            private boolean moved;
            private boolean resync;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The pinch detector sees every event, including those this switch ignores, so its
                // state stays complete.
                pinch.onTouchEvent(event);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used because the view itself moves; its own
                        // coordinates would shift with every drag step.
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        moved = false;
                        resync = false;
                        if (listener != null) {
                            listener.onLayerSelected(layer.type);
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A second finger means this gesture can no longer be a tap, and the
                        // anchor must be reset once only one finger is left.
                        moved = true;
                        resync = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getPointerCount() != 1) {
                            resync = true;
                            break;
                        }
                        // After a pinch the first pointer may be a different finger, so the first
                        // one-finger move only re-reads the anchor instead of jumping the view to
                        // it.
                        if (resync) {
                            lastX = event.getRawX();
                            lastY = event.getRawY();
                            resync = false;
                            break;
                        }
                        // lastX and lastY stay put until the slop is passed, so small moves add
                        // up. With a slop of 8, drifting 3 px leaves the view still, and reaching
                        // 10 px from the anchor moves it the whole 10 px at once.
                        float dx = event.getRawX() - lastX;
                        float dy = event.getRawY() - lastY;
                        if (!pinch.isInProgress() && event.getPointerCount() == 1
                                && (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                            moved = true;
                            view.setTranslationX(view.getTranslationX() + dx);
                            view.setTranslationY(view.getTranslationY() + dy);
                            lastX = event.getRawX();
                            lastY = event.getRawY();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (listener != null) {
                            listener.onLayerDeselected(layer.type);
                        }
                        // A touch that never moved and never had a second finger is a tap. For a
                        // text, the tap takes the layer off and sends its words and colour back.
                        if (!moved && layer.type == ImageEditorLayer.TEXT) {
                            TextView text = (TextView) view;
                            // Removing first means onLayerDeleted reaches the screen before
                            // onTextEditRequested.
                            removeLayer(layer);
                            if (listener != null) {
                                listener.onTextEditRequested(text.getText().toString(), text.getCurrentTextColor());
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Consuming every event keeps the whole gesture, both fingers included, coming to
                // this layer.
                return true;
            }
        });
    }

    public static class ImageEditorBuilder {

        private final Context context;
        private RelativeLayout parentView;
        private RelativeLayout drawingLayout;
        private BrushDrawingView brushDrawingView;

        public ImageEditorBuilder(Context context) {
            this.context = context;
        }

        /** The layout that is saved: the picture with everything on it. */
        public ImageEditorBuilder setParentView(RelativeLayout parentView) {
            this.parentView = parentView;
            return this;
        }

        /** The picture being edited; it is saved as part of the parent view's drawing. */
        public ImageEditorBuilder setChildView(ImageView childView) {
            return this;
        }

        /** Where the layers go (inside the parent view); without it, the parent view. */
        public ImageEditorBuilder setDrawingLayout(RelativeLayout drawingLayout) {
            this.drawingLayout = drawingLayout;
            return this;
        }

        public ImageEditorBuilder setBrushDrawingView(BrushDrawingView brushDrawingView) {
            this.brushDrawingView = brushDrawingView;
            return this;
        }

        /**
         * Set the parent view before building: it sizes saved pictures and, when no drawing layout
         * is given, holds the layers.
         */
        public ImageEditorController build() {
            return new ImageEditorController(this);
        }
    }
}
