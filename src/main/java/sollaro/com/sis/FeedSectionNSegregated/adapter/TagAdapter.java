/*
 * Shows tag labels from feed items and lets the user pick one tag at a time. The hosting context
 * also acts as the OnTagSelectedListener. A tap stores the tapped position, redraws every row so
 * only that label is highlighted, vibrates briefly and passes the tag's name to the listener.
 */
package sollaro.com.sis.FeedSectionNSegregated.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.R;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
    private Context context;
    private List<FeedItem> items;
    private OnTagSelectedListener listener;
    /**
     * A value of -1 means no tag is highlighted until the first tap.
     */
    private int selectedPosition = -1;


    public TagAdapter(Context context, List<FeedItem> items) {
        this.items = items;
        this.context = context;
        // If the context does not implement OnTagSelectedListener, the cast fails, the exception
        // is ignored and listener stays null.
        try {
            this.listener = (OnTagSelectedListener) context;
        }catch (ClassCastException e){
            e.getCause();
        }
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(context).inflate(R.layout.tag_adapter_item,parent,false);
        return new TagViewHolder(view);
    }

    private void bindItem(@NonNull final  TagViewHolder holder,int position){
        
        final FeedItem item = items.get(position);
        // Only items whose type parses to 1 get their text, colours and click listener; other rows
        // keep the layout as it was inflated.
        if(Integer.parseInt(item.getType())==1) {


            holder.label.setText(item.getName());
            Vibrator vibrator=(Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

            try {
                // The selected label gets the rsdg background with white text, and every other
                // label gets background_rounded_label with black text.
                if (selectedPosition == position) {
                    holder.label.setBackground(ContextCompat.getDrawable(context, R.drawable.rsdg));
                    holder.label.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    holder.label.setBackground(ContextCompat.getDrawable(context, R.drawable.background_rounded_label));
                    holder.label.setTextColor(Color.parseColor("#000000"));
                }
            }catch (Exception e){
                e.getCause();
            }
            setItemClickListener(holder,vibrator,item,position);


        }
    }

    private void setItemClickListener(@NonNull  TagViewHolder holder,final Vibrator vibrator,final FeedItem item,final int position){
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // Rebinding every row clears the old highlight and draws the new one.
                notifyDataSetChanged();
                vibrator.vibrate(20);
                listener.onTagSelected(item.getName());
            }
        });

    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        bindItem(holder,position);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items!=null?items.size():0;

    }

    public  interface OnTagSelectedListener{
        void onTagSelected(String query);
    }

    @Override
    public int getItemViewType(int position) {
        FeedItem item =items.get(position);
        // The view type is the item's parsed type, so type 1 tags and other items keep separate
        // holder pools.
        return item!=null?Integer.parseInt(item.getType()):position;
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public TagViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.qText);

        }
    }
}
