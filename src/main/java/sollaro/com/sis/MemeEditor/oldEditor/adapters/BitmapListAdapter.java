/*
 * Shows a caller-owned list of bitmaps in a RecyclerView, one cell per bitmap, using the same cell
 * layout as the grid adapter. The list is kept by reference, so the item count and each bind read
 * its current contents.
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

public class BitmapListAdapter extends RecyclerView.Adapter<BitmapListAdapter.BitmapListViewHolder> {
    private LayoutInflater inflater;
    /**
     * Shared with the caller; adapter positions index directly into it.
     */
    private ArrayList<Bitmap> bitmaps;
    private BitmapListListener listener;

    public BitmapListAdapter(Context context, ArrayList<Bitmap> bitmaps) {
        inflater = LayoutInflater.from(context);
        this.bitmaps = bitmaps;

    }

    @Override
    public void onBindViewHolder(BitmapListViewHolder holder, int position) {
        // The image is set again on each bind, since a recycled holder still shows its previous
        // bitmap.
        Bitmap bmp = bitmaps.get(position);
        holder.imageView.setImageBitmap(bmp);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public BitmapListAdapter.BitmapListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false; RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.item_grid_item, parent, false);
        return new BitmapListAdapter.BitmapListViewHolder(view);
    }

    public void setListener(BitmapListListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    class BitmapListViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BitmapListViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);

        }
    }


    @Override
    public long getItemId(int position) {
        // Position doubles as the item id, e.g. position 5 gives id 5.
        return position;
    }

    public interface BitmapListListener {
    }


}
