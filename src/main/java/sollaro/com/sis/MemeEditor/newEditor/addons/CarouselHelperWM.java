/*
 * Sets up four selectable cards, each showing the signed-in user's picture and "@" plus the stored
 * user name. The picture is loaded with Glide from the stored "dplink" base joined to "userDP" and
 * cropped to a circle. Selection is shown by stroke colour: setup outlines card 0, and each click
 * recolours all four cards and reports the index and card to the listener. Unlike the icon
 * carousels, setup ends by firing the listener once for card 0, so the caller receives an initial
 * selection. The listener and colours are static, so a later setup replaces them for earlier cards
 * too.
 */
package sollaro.com.sis.MemeEditor.newEditor.addons;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.android.material.card.MaterialCardView;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.R;

public class CarouselHelperWM {

    private static int activeColor;
    private static int inactiveColor;
    private static OnCardSelectedListener listener;

    public interface OnCardSelectedListener {
        void onSelected(int selPos, MaterialCardView selCardView);
    }

    public static void setup(final LinearLayout carousalTabs, final Context context, OnCardSelectedListener listener) {
        CarouselHelperWM.listener = listener;

        activeColor = Color.parseColor("#03A9F4");
        inactiveColor = context.getResources().getColor(R.color.carousel_inactive);

        final MaterialCardView[] carousalCards = new MaterialCardView[] {
                carousalTabs.findViewById(R.id.carousalCard1),
                carousalTabs.findViewById(R.id.carousalCard2),
                carousalTabs.findViewById(R.id.carousalCard3),
                carousalTabs.findViewById(R.id.carousalCard4)
        };


        for (int i = 0; i < carousalCards.length; ++i) {
            final MaterialCardView carousalCard = carousalCards[i];
            // Each card must contain an inner card with id carousalLout holding carousalImage and
            // carousalName; if any lookup returns null, the chained calls throw.
            final MaterialCardView flayout = carousalCard.findViewById(R.id.carousalLout);

            // All four cards get the same picture and name, so they differ only in position and
            // stroke.
            final String basePath = ISharedPreferenceUtil.getInstance().getString("dplink");
            final String username = ISharedPreferenceUtil.getInstance().getString("userName");

            ImageView dpView = flayout.findViewById(R.id.carousalImage);
            Glide.with(context).load(basePath + ISharedPreferenceUtil.getInstance().getString("userDP")).transform(new CircleCrop()).into(dpView);
            flayout.<TextView>findViewById(R.id.carousalName).setText("@" + username);

            updateStroke(i == 0, carousalCard, i);

            final int position = i;
            carousalCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    highlight(carousalCards, position);

                    if (CarouselHelperWM.listener != null)
                        CarouselHelperWM.listener.onSelected(position, carousalCards[position]);
                }
            });


        }

        // The initial call uses the parameter, not the static field, so a null listener throws
        // here, whereas the click handlers check for null.
        listener.onSelected(0, carousalCards[0]);

    }

    private static void highlight(MaterialCardView[] cards, int active) {
        for (int i = 0; i < cards.length; ++i) {
            updateStroke(i == active, cards[i], i);
        }
    }

    private static void updateStroke(boolean active, MaterialCardView view, int index) {

        // The flag and the index are logged run together; for card 2 when inactive, the message is
        // "switchIcon: false2".
        Log.d("TAG", "switchIcon: " + active + index);

        if (active) {
            view.setStrokeColor(activeColor);
            view.invalidate();
        }
        else {
            view.setStrokeColor(inactiveColor);
            view.invalidate();
        }
    }
}
