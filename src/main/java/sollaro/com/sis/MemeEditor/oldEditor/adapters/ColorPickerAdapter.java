/*
 * Shows each color integer from a caller's list as a round swatch in a RecyclerView and reports
 * the tapped color value, not its position, to an optional listener. Every bind rebuilds the
 * swatch drawable with setColorBackground and sets it as the cell's background, while the tap
 * handler is attached once per holder and looks up the color at tap time.
 */
package sollaro.com.sis.MemeEditor.oldEditor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sollaro.com.sis.R;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<Integer> colors;
    private ColorSelectListener listener;

    public ColorPickerAdapter(Context context, List<Integer> colors) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.colors = colors;
    }

    /**
     * Builds a two-layer drawable: a white oval whose 10 px padding, under LayerDrawable's default
     * nested padding, insets the colored oval by 10 px on each side, leaving a white ring around
     * it.
     */
    private void setColorBackground(View view, int color) {
        // Visibility is set on every bind so a recycled view always shows its swatch.
        view.setVisibility(View.VISIBLE);
        ShapeDrawable colorCircle = new ShapeDrawable(new OvalShape());
        colorCircle.setIntrinsicHeight(20);
        colorCircle.setIntrinsicWidth(20);
        // Sizes are pixels; as a view background the drawable is resized to the view's own bounds.
        colorCircle.setBounds(new Rect(0, 0, 20, 20));
        colorCircle.getPaint().setColor(color);
        ShapeDrawable borderCircle = new ShapeDrawable(new OvalShape());
        borderCircle.setIntrinsicHeight(5);
        borderCircle.setIntrinsicWidth(5);
        borderCircle.setBounds(new Rect(0, 0, 5, 5));
        borderCircle.getPaint().setColor(Color.WHITE);
        borderCircle.setPadding(10, 10, 10, 10);
        // white circle below, colored circle drawn on top
        Drawable[] layers = {borderCircle, colorCircle};
        LayerDrawable ld = new LayerDrawable(layers);
        view.setBackgroundDrawable(ld);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        int color = colors.get(position);
        setColorBackground(holder.colorView, color);
    }

    @Override
    public ColorPickerAdapter.ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.color_circle_item, parent, false);
        return new ColorViewHolder(view);
    }

    public void setColorSelectListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        View colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.colorView);
            // Set once per holder; getAdapterPosition is read at tap time, so the reported color
            // follows the holder's current position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before a listener is set are ignored.
                    if (listener != null) {
                        listener.onColorSelected(colors.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    public interface ColorSelectListener {
        void onColorSelected(int color);
    }
}
