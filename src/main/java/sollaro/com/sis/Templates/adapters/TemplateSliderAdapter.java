/*
 * Feeds an image slider with one image per TextHolder. Each URL is built from the "imglink" shared
 * preference plus the holder's value and loaded with Glide. The list passed in is held rather than
 * copied, and its size is the slide count.
 */
package sollaro.com.sis.Templates.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.FeedSectionNSegregated.model.TextHolder;
import sollaro.com.sis.R;

public class TemplateSliderAdapter extends
        SliderViewAdapter<TemplateSliderAdapter.SliderItemViewHolder> {

    private final List<TextHolder> items;
    String imageBaseUrl;


    public TemplateSliderAdapter(Context context, ArrayList<TextHolder> templates, String imgLink) {
        this.items = templates;
        this.imageBaseUrl = imgLink;
    }

    @Override
    public void onBindViewHolder(TemplateSliderAdapter.SliderItemViewHolder viewHolder, final int position) {
        final TextHolder item = items.get(position);
        // The URL prefix is read from shared preferences on every bind.
        String imgLink = ISharedPreferenceUtil.getInstance().getString("imglink");
        Glide.with(viewHolder.itemView)
                .load(imgLink + item.getValue())
                .into(viewHolder.imageView);
    }

    @Override
    public SliderItemViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating with a null parent drops the root view's layout parameters from the XML.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_holder, null);
        return new SliderItemViewHolder(inflate);
    }

    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return items.size();
    }

    static class SliderItemViewHolder extends SliderViewAdapter.ViewHolder {

        ImageView imageView;
        View itemView;

        public SliderItemViewHolder(View itemView) {

            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            this.itemView = itemView;
        }
    }
}
