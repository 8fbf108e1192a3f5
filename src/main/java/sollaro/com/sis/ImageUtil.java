package sollaro.com.sis;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads a profile picture into an image view, cropped to a circle.
 */
public class ImageUtil {

    public static void displayRoundImage(ImageView view, String url, RequestListener<Drawable> listener) {
        Glide.with(view.getContext())
                .load(url)
                .apply(RequestOptions.circleCropTransform())
                .listener(listener)
                .into(view);
    }
}
