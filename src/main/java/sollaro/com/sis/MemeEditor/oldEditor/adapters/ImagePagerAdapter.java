/*
 * Pages through an array of drawable resource ids, building one rounded image page per id on
 * demand. instantiateItem inflates the page, adds it to the container and returns that same view
 * as the page key, which isViewFromObject matches by identity and destroyItem removes.
 */
package sollaro.com.sis.MemeEditor.oldEditor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.makeramen.roundedimageview.RoundedImageView;

import sollaro.com.sis.R;

public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private int[] images;
    private LayoutInflater inflater;

    public ImagePagerAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast assumes the page layout's root is a ConstraintLayout; any other root type makes
        // this throw ClassCastException.
        return (view == ((ConstraintLayout) object));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ConstraintLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Not attached here; PagerAdapter expects the adapter itself to add the page to the
        // container, which happens once the image is set.
        View itemView = inflater.inflate(R.layout.viewpager_item, container, false);
        RoundedImageView imageView = (RoundedImageView) itemView.findViewById(R.id.viewImage);
        // set the image source here
        imageView.setImageResource(images[position]);
        container.addView(itemView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        return itemView;
    }
}
