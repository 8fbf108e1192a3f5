/*
 * Binds FeedItem rows into a simple card that shows a meta line and a caption, and opens a
 * MemeInfoDialog for the row's item when either the meta line or the footer container is tapped.
 * onBindViewHolder hands each position to bindItem, which sets the text and then attaches click
 * listeners tied to that row's item. The context given to the constructor serves both as the
 * MemeSelectListener and as the FragmentActivity that hosts the dialog.
 */
package sollaro.com.sis.Templates.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.R;
import sollaro.com.sis.Templates.fragment.post.MemeInfoDialog;

public class MemeFeedAdapter extends RecyclerView.Adapter<MemeFeedAdapter.FeedViewHolder> {


    private List<FeedItem> items;
    private Context context;
    private String userId = ISharedPreferenceUtil.getInstance().getString("userID");

    private MemeSelectListener selectListener;


    /**
     * The context must implement MemeSelectListener, or the cast throws ClassCastException at
     * construction. The list is held rather than copied, so the owner must notify the adapter
     * after changing it.
     */
    public MemeFeedAdapter(Context context, List<FeedItem> items) {
        this.context = context;
        this.items = items;
        selectListener = (MemeSelectListener) context;
    }

    @Override
    public void onBindViewHolder(@NonNull FeedViewHolder holder, int i) {

        bindItem(holder, i);
    }

    @NonNull
    @Override
    public FeedViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v;
        v = LayoutInflater.from(context).inflate(R.layout.layout_card_f, viewGroup, false);
        return new FeedViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }


    private void bindItem(FeedViewHolder holder, int position) {

        // Listeners are set again on every bind, so a recycled holder always opens the item now at
        // its position. Any exception during binding is swallowed and can leave the row partly
        // filled.
        final FeedItem item = items.get(position);
        try {
            // Items without a category show no meta text.
            if (item.getCategory() != null){
                // The meta line joins description and category with a bullet, so "funny" and
                // "animals" give "funny • animals".
                holder.metaText.setText(item.getDescription() + " \u2022 " + item.getCategory());
            } else {
                holder.metaText.setText("");
            }
            holder.captionText.setText(item.getTitle());
            /**
             Bind All Listeners
             */

            bindListeners(holder, item);

        }catch (Exception e){
            e.getCause();
        }
    }


    private void bindListeners(FeedViewHolder holder, FeedItem item){

        bindTitleClick(holder, item);
        bindDetailClick(holder, item);

    }

    /**
     * The fragment manager comes from casting context to FragmentActivity, so the adapter only
     * works inside one.
     */
    private void showInfoDialog(FeedItem item){
        MemeInfoDialog dialog = new MemeInfoDialog(item);
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), dialog.getTag());
    }


    private void bindDetailClick(FeedViewHolder holder, FeedItem item){
        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog(item);

            }
        });
    }

    private void bindTitleClick(FeedViewHolder holder, FeedItem item){
        holder.metaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog(item);
            }
        });
    }



    public interface MemeSelectListener{
        void onMemeSelected(String memeId);
    }


    protected class FeedViewHolder extends RecyclerView.ViewHolder {
        TextView captionText, metaText;
        ConstraintLayout cardLayout;


        public FeedViewHolder(@NonNull View itemView) {
            super(itemView);
            metaText = itemView.findViewById(R.id.m_meta_text);
            captionText = itemView.findViewById(R.id.m_caption_text);
            cardLayout = itemView.findViewById(R.id.m_footer_container);
        }
    }
}
