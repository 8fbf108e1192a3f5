/*
 * Turns three category icons in a tab strip into a single-choice selector. setup stores the
 * listener and colours in static fields, gives the first icon the active background and attaches
 * click handlers. A click repaints all three icons and reports the clicked index, 0 to 2, to the
 * listener. Because the state is static, each setup call replaces the listener and colours used by
 * strips set up earlier.
 */
package sollaro.com.sis.MemeEditor.newEditor.addons;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import sollaro.com.sis.R;

public class CarouselHelper {

    private static int activeColor;
    private static int inactiveColor;
    private static OnSelectedListener listener;

    public interface OnSelectedListener {
        void onSelected(int position);
    }

    public static void setup(LinearLayout carousalTabs, Context context, OnSelectedListener listener) {
        CarouselHelper.listener = listener;

        activeColor = Color.parseColor("#03A9F4");
        inactiveColor = context.getResources().getColor(R.color.carousel_inactive);

        // The array order defines the reported positions: stickers is 0, colors is 1 and shapes is
        // 2.
        final ImageView[] stickers = new ImageView[]{
                carousalTabs.findViewById(R.id.icon_category_stickers),
                carousalTabs.findViewById(R.id.icon_category_colors),
                carousalTabs.findViewById(R.id.icon_category_shapes)
        };

        for (int i = 0; i < stickers.length; ++i) {
            final ImageView stickerPush = stickers[i];
            // Only index 0 starts highlighted, and the listener is not called for this initial
            // state.
            updateIcon(i == 0, stickerPush, i);

            final int position = i;
            stickerPush.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    highlight(stickers, position);

                    // The listener is read from the static field at click time, so a later setup
                    // call redirects clicks from this strip too.
                    if (CarouselHelper.listener != null)
                        CarouselHelper.listener.onSelected(position);
                }
            });
        }
    }

    /**
     * Every icon is repainted, not just the old and new selection, so no record of the previous
     * choice is needed.
     */
    private static void highlight(ImageView[] icons, int active) {
        for (int i = 0; i < icons.length; ++i) {
            updateIcon(i == active, icons[i], i);
        }
    }

    private static void updateIcon(boolean active, ImageView view, int index) {
        if (active)
            view.setBackgroundColor(activeColor);
        else
            view.setBackgroundColor(inactiveColor);
    }
}
