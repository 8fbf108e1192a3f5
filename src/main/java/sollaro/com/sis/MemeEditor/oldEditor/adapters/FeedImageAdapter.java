/*
 * Fills a RecyclerView with feed item images, loading each one asynchronously with Glide from
 * Constant.IMAGE_BASE_URL followed by the item's image path and showing a placeholder until it
 * arrives. Each holder records the URL it was last bound to, and a finished load only paints the
 * holder if that URL still matches. A tap grabs whatever the ImageView currently shows as a
 * drawing-cache bitmap and passes it, with empty text, to the listener if one is set.
 */
package sollaro.com.sis.MemeEditor.oldEditor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

import sollaro.com.sis.AppUtils.utilities.Constant;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.R;

public class FeedImageAdapter extends RecyclerView.Adapter<FeedImageAdapter.FeedImageViewHolder> {
    private LayoutInflater inflater;
    private List<FeedItem> items;
    private ImageSelectListener listener;

    public FeedImageAdapter(Context context, List<FeedItem> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    private void bindImage(FeedImageViewHolder holder, final int position) {
        FeedItem item = items.get(position);
        RequestOptions options = new RequestOptions().placeholder(R.drawable.image_waiting);

        // The load is asynchronous. A recycled holder only shows a result that matches the
        // image it is currently bound to.
        final String url = Constant.IMAGE_BASE_URL + item.getImagePath();
        // Recorded before the load starts; if the holder is rebound from URL A to URL B before A
        // finishes, A's callback sees B here and its bitmap is not shown.
        holder.boundUrl = url;
        Glide.with(holder.imageView.getContext())
                .asBitmap()
                .load(url)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (url.equals(holder.boundUrl)) {
                            holder.imageView.setImageBitmap(resource);
                        }
                        // Updated whether or not the result was shown, so this holds the bitmap
                        // from whichever load finished last across all holders.
                        lastBitmap = resource;
                    }
                });
        // Wires the tap handler right after starting the load, without waiting for it to finish.
        bindItem(holder, item);



    }

    private Bitmap lastBitmap;

    private void bindClickListener(FeedImageViewHolder holder, FeedItem item) {
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The cache reflects the view's current pixels, so a tap before the load ends
                    // captures the placeholder.
                    holder.imageView.buildDrawingCache();
                    Bitmap bitmap = holder.imageView.getDrawingCache();
                    listener.onImageSelected(bitmap, "");
                }
            }
        });
    }

    private void bindItem(FeedImageViewHolder holder, FeedItem item) {
        bindClickListener(holder, item);

    }

    @Override
    public void onBindViewHolder(FeedImageViewHolder holder, int position) {
        bindImage(holder, position);
    }

    @Override
    public FeedImageAdapter.FeedImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_grid_item, parent, false);
        return new FeedImageViewHolder(view);
    }

    public void setListener(ImageSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class FeedImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        /**
         * URL of the most recent bind, compared against in the load callback.
         */
        String boundUrl;

        public FeedImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);

        }
    }

    public interface ImageSelectListener {
        void onImageSelected(Bitmap bitmap, String text);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
