/*
 * Renders a view by hand into a new ARGB_8888 bitmap of its current size. The background is
 * painted first, or plain white when the view has none, then view.draw paints over it. The other
 * two methods are aliases.
 */
package sollaro.com.sis.AppUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Draws a laid-out view (a meme card with its header and footer) into a bitmap, for sharing.
 */
public class ImageUtils {

    public static Bitmap getBitmapFromView(View view) {
        // The view must already be laid out, because a width or height of 0 makes
        // Bitmap.createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap viewToBitmap(View view) {
        return getBitmapFromView(view);
    }

    public static Bitmap captureView(View view) {
        return getBitmapFromView(view);
    }
}
