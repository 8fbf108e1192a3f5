package sollaro.com.sis.slider;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import sollaro.com.sis.R;

/**
 * Pager adapter that shows one slide per page, each with a title, a description and an image.
 */
public class SliderPagerAdapter extends PagerAdapter {

    private Context context;
    private List<SliderItem> slides;
    private Typeface typeface;

    /**
     * Stores the context and the slides and loads the typeface from the assets
     */
    public SliderPagerAdapter(Context context, List<SliderItem> slides) {
        this.context = context;
        this.slides = slides;
        // The font file is read from the assets once per adapter, not once per page; if the asset
        // is missing this constructor fails before any page is shown.
        typeface = Typeface.createFromAsset(context.getAssets(), "BebasNeue-Regular.ttf");
    }

    /**
     * inflates the each slide content and bind the content at the position or index
     *
     * @return view has a view of a particular layout chosen
     * & the layout has title, description and image as a holder
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated with a null parent, so layout params from the slide layout's root are not
        // applied; the view gets the container's defaults when it is added below.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.onboarding_slide, null);

        ImageView imgSlide = view.findViewById(R.id.imgSlide);
        TextView tvTitle = view.findViewById(R.id.title);
        TextView tvDescription = view.findViewById(R.id.description);

        // Position must be below slides.size(); the pager only asks for positions under
        // getCount().
        tvTitle.setText(slides.get(position).getTitle());
        tvDescription.setText(slides.get(position).getSubtitle());
        imgSlide.setImageResource(slides.get(position).getImageResId());

        // The view must be added to the container here, because destroyItem removes it and
        // isViewFromObject expects this same view as the key.
        container.addView(view);

        return view;
    }

    /**
     * removes a view at the particular position or index
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    /**
     * returns the number of slides
     *
     * @return Int
     */
    @Override
    public int getCount() {
        return slides.size();
    }

    /**
     * @return boolean value based upon the identity check of the view and object
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so plain identity is
        // enough.
        return view == object;
    }
}
