/*
 * Adapts a caller-owned list of bitmaps to a RecyclerView, inflating one grid cell per item and
 * showing the bitmap in its ImageView. The list is kept by reference, so the item count and each
 * bind read the caller's current contents, and a tap on a cell's image calls the listener given
 * through setListener with that cell's position.
 */
package sollaro.com.sis.MemeEditor.oldEditor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sollaro.com.sis.R;

/**
 * Grid of bitmaps; a tapped one is handed to the listener by its position.
 */
public class BitmapGridAdapter extends RecyclerView.Adapter<BitmapGridAdapter.BitmapGridViewHolder> {
    private LayoutInflater inflater;
    /**
     * Backing list shared with the caller; each adapter position indexes straight into it.
     */
    private ArrayList<Bitmap> bitmaps;
    private BitmapGridListener listener;

    public BitmapGridAdapter(Context context, ArrayList<Bitmap> bitmaps) {
        inflater = LayoutInflater.from(context);
        this.bitmaps = bitmaps;

    }

    @Override
    public void onBindViewHolder(BitmapGridAdapter.BitmapGridViewHolder holder, final int position) {
        holder.imageView.setImageBitmap(bitmaps.get(position));
        // The click handler is replaced on every bind and captures the position as bound, so a tap
        // reports the position the holder was last bound to.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBitmapClicked(position);
            }
        });
    }

    @Override
    public BitmapGridAdapter.BitmapGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the returned view itself.
        View view = inflater.inflate(R.layout.item_grid_item, parent, false);
        return new BitmapGridAdapter.BitmapGridViewHolder(view);
    }

    public void setListener(BitmapGridListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    class BitmapGridViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BitmapGridViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);

        }
    }


    @Override
    public long getItemId(int position) {
        // The id is the position itself, so the item at position 3 has id 3.
        return position;
    }

    public interface BitmapGridListener {
        void onBitmapClicked(int position);
    }


}
