/*
 * Builds one onboarding page per item for a ViewPager, filling in its title, subtitle and image.
 * The page object handed back to the pager is the inflated view itself. So isViewFromObject
 * compares by identity, and destroyItem removes that same view from the container.
 */
package sollaro.com.sis.Keyboard.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import sollaro.com.sis.Keyboard.OnboardingPage;
import sollaro.com.sis.R;

public class PreviewPagerAdapter extends PagerAdapter {

    private Context context;
    private List<OnboardingPage> items;
    /**
     * These fields hold the views of the most recently built page only.
     */
    private TextView titleView;
    private TextView subtitleView;
    private ImageView image;

    public PreviewPagerAdapter(Context context, List<OnboardingPage> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then added to the pager container explicitly below.
        View view = inflater.inflate(R.layout.item_view_pager, null);
        image = (ImageView) view.findViewById(R.id.imageView);
        titleView = (TextView) view.findViewById(R.id.titleTv);
        subtitleView = (TextView) view.findViewById(R.id.subtitleTv);
        titleView.setText(items.get(position).getTitle());
        subtitleView.setText(items.get(position).getSubtitle());
        image.setImageResource(items.get(position).getImageRes());

        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
