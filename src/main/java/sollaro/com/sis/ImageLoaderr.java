package sollaro.com.sis;

import android.content.Context;

/**
 * The older adapters' image loader. They create one per adapter and row, but load their pictures
 * through Picasso, Glide and ImageUtil, so it holds nothing.
 */
public class ImageLoaderr {

    public ImageLoaderr(Context context) {
    }
}
