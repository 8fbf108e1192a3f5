/*
 * Adds a blur switch to an image view by setting a platform render effect on the whole view, so
 * the drawable itself is never altered and the blur can be removed at any time.
 */
package sollaro.com.sis.Keyboard.NewKeyboard.utils;

import android.content.Context;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that can blur what it shows, e.g. a meme that is locked until it is unlocked.
 */
public class BlurImageView extends AppCompatImageView {

    public BlurImageView(Context context) {
        super(context);
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Blurs the image by the given radius in pixels; 0 shows it sharp again. Devices older than
     * Android 12 show it sharp.
     */
    public void setBlur(int radius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // A negative radius clears the effect just as 0 does. One radius blurs both axes, and
            // CLAMP repeats the edge pixels so the borders stay opaque instead of fading out.
            setRenderEffect(radius > 0
                    ? RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP)
                    : null);
        }
    }
}
