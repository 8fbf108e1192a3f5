/*
 * Works like CarouselHelper for a three-icon strip of stickers, frames and records, except that
 * the caller chooses which icon starts highlighted. The listener and colours are static, so each
 * setup call replaces them for strips set up earlier. A click repaints all icons and reports the
 * index, 0 to 2, to the current listener.
 */
package sollaro.com.sis.MemeEditor.newEditor.addons;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import sollaro.com.sis.R;

public class CarouselHelperLayout {

    private static int activeColor;
    private static int inactiveColor;
    private static OnSelectedListener listener;

    public interface OnSelectedListener {
        void onSelected(int position);
    }

    public static void setup(LinearLayout carousalTabs, Context context, OnSelectedListener listener, int active) {
        CarouselHelperLayout.listener = listener;

        activeColor = Color.parseColor("#03A9F4");
        inactiveColor = context.getResources().getColor(R.color.carousel_inactive);

        // The array order defines the reported positions: stickers is 0, frames is 1 and records
        // is 2.
        final ImageView[] stickers = new ImageView[]{
                carousalTabs.findViewById(R.id.icon_category_stickers),
                carousalTabs.findViewById(R.id.icon_category_frames),
                carousalTabs.findViewById(R.id.icon_category_records)
        };

        for (int i = 0; i < stickers.length; ++i) {
            final ImageView stickerPush = stickers[i];
            // The active argument only sets the starting highlight, and it does not trigger the
            // listener. A value outside 0 to 2 leaves all three icons inactive until the first
            // click.
            updateIcon(i == active, stickerPush, i);

            final int position = i;
            stickerPush.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    highlight(stickers, position);

                    // The listener is read from the static field, so it can be null or replaced by
                    // a later setup, and the null check guards both cases.
                    if (CarouselHelperLayout.listener != null)
                        CarouselHelperLayout.listener.onSelected(position);
                }
            });
        }
    }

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
