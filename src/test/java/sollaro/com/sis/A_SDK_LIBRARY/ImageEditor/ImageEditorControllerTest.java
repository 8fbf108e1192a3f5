/*
 * Robolectric tests of ImageEditorController, built through its builder with a RelativeLayout as
 * the picture so layers can be counted as its children. One test records every listener callback
 * into a string and checks the order and names undo reports. The other sends a synthetic one- then
 * two-finger gesture to a text layer and checks that the layer is still there afterwards.
 */
package sollaro.com.sis.A_SDK_LIBRARY.ImageEditor;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorControllerTest {

    @Test
    public void undoTakesOffTheLastLayerAndNamesARemovedPicture() {
        Context context = RuntimeEnvironment.getApplication();
        RelativeLayout canvas = new RelativeLayout(context);
        final StringBuilder events = new StringBuilder();
        // Layers are added as children of canvas, which is what getChildCount measures below.
        ImageEditorController editor = new ImageEditorController.ImageEditorBuilder(context)
                .setParentView(canvas)
                .setBrushDrawingView(new BrushDrawingView(context))
                .build();
        // Each callback appends a fixed token, so the final string proves both which events fired
        // and in what order.
        editor.setListener(new ImageEditorCallback() {
            public void onTextEditRequested(String text, int color) { events.append("edit ").append(text).append(';'); }
            public void onLayerAdded(ImageEditorLayer layer, int count) { events.append("added ").append(layer).append(' ').append(count).append(';'); }
            public void onLayerDeleted(int count, String name) { events.append("deleted ").append(count).append(" '").append(name).append("';"); }
            public void onPathRemoved(String path) { events.append("path ").append(path).append(';'); }
            public void onLayerSelected(ImageEditorLayer layer) { }
            public void onLayerDeselected(ImageEditorLayer layer) { }
        });

        // The image goes first, so it is the bottom layer and is undone last.
        editor.addImage(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), "user pic");
        editor.addEmoji("\uD83D\uDE02", Typeface.DEFAULT);
        assertEquals(2, canvas.getChildCount());

        // Three undos for two layers. The emoji must go first (count 1, empty name), then the
        // image (count 0, named 'user pic'), with one path callback for that name. The extra undo
        // on an empty picture must neither throw nor add events beyond those in the expected
        // string.
        editor.undo();
        editor.undo();
        editor.undo();

        assertEquals(0, canvas.getChildCount());
        assertEquals("added IMAGE 1;added EMOJI 2;deleted 1 '';deleted 0 'user pic';path user pic;", events.toString());
    }

    /** A touch event with this many fingers on the layer, the last one being the one that acts. */
    private static MotionEvent fingers(int count, int action) {
        // Pointer i gets id i at x = 10 + 40i, y = 10, so two fingers sit at x 10 and 50.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 10 + 40 * i;
            coords[i].y = 10;
        }
        // The acting pointer's index goes into the action's index bits: for count 2 with
        // ACTION_POINTER_DOWN, (2 - 1) marks pointer 1, the second finger. For count 1 the shift
        // adds 0, so plain DOWN and UP are unchanged. Times, meta and button state are 0 and x/y
        // precision 1.
        return MotionEvent.obtain(0, 0, action | ((count - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT), count,
                props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aPinchOnATextLayerLeavesItOnThePicture() {
        Context context = RuntimeEnvironment.getApplication();
        RelativeLayout canvas = new RelativeLayout(context);
        ImageEditorController editor = new ImageEditorController.ImageEditorBuilder(context)
                .setParentView(canvas)
                .setBrushDrawingView(new BrushDrawingView(context))
                .build();
        // A single text layer, so it is child 0 of canvas for the touches below.
        editor.addText("big text", Color.WHITE, "center", 40f, -1, 0);

        // Sent straight to the layer view in order: first finger down, second down, second up,
        // first up, a pinch start and end with no move between.
        canvas.getChildAt(0).dispatchTouchEvent(fingers(1, MotionEvent.ACTION_DOWN));
        canvas.getChildAt(0).dispatchTouchEvent(fingers(2, MotionEvent.ACTION_POINTER_DOWN));
        canvas.getChildAt(0).dispatchTouchEvent(fingers(2, MotionEvent.ACTION_POINTER_UP));
        canvas.getChildAt(0).dispatchTouchEvent(fingers(1, MotionEvent.ACTION_UP));

        // The whole check is that the one layer is still a child of the picture after the pinch
        // ends.
        assertEquals(1, canvas.getChildCount());
    }
}
