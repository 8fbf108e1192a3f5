/*
 * Binds a list of clips into rows and routes clicks according to the tab key fixed at
 * construction. A selection list lives in the adapter across rebinds: each row's background shows
 * whether it is selected, and each toggle sends the whole list to the listener. The clip list is
 * held by reference, so the caller has to notify the adapter after changing it.
 */
package sollaro.com.sis.Keyboard.adapter2;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sollaro.com.sis.Keyboard.NewKeyboard.database.WordCandidate;
import sollaro.com.sis.R;

/**
 * Clips of the keyboard's clipboard. With tab key "0" a tap pastes a clip and a long press
 * picks it for the pin actions; with "1" taps mark clips for pinning or deleting.
 */
public class KeyboardAdapter extends RecyclerView.Adapter<KeyboardAdapter.ClipViewHolder> {

    public interface ItemListener {
        void onItemClick(String text);

        void onItemLongClick(WordCandidate clip);

        void onSelectionChanged(ArrayList<WordCandidate> selection);
    }

    private final ArrayList<WordCandidate> clips;
    private final String tabKey;
    private final ItemListener listener;
    /**
     * Membership is tested with contains and remove, so matching depends on how WordCandidate
     * defines equality.
     */
    private final ArrayList<WordCandidate> selection = new ArrayList<>();

    public KeyboardAdapter(ArrayList<WordCandidate> clips, String tabKey, ItemListener listener) {
        this.clips = clips;
        this.tabKey = tabKey;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ClipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ClipViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clip, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ClipViewHolder holder, int position) {
        WordCandidate clip = clips.get(position);
        holder.text.setText(clip.text);
        // The colour is set on every bind so that a recycled row does not keep another clip's
        // highlight.
        holder.itemView.setBackgroundColor(selection.contains(clip) ? Color.parseColor("#802196F3") : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            if ("1".equals(tabKey)) {
                // remove returns false when the clip was not selected, so this one call deselects
                // and, on false, leads to selecting.
                if (!selection.remove(clip)) {
                    selection.add(clip);
                }
                // The position is read at click time rather than bind time, so the right row
                // refreshes even if rows have moved since.
                notifyItemChanged(holder.getAdapterPosition());
                // The listener receives the adapter's own list, so later toggles change what it
                // holds.
                listener.onSelectionChanged(selection);
            } else {
                listener.onItemClick(clip.text);
            }
        });
        // A long press works in both tab modes, and returning true consumes it so no click
        // follows.
        holder.itemView.setOnLongClickListener(v -> {
            listener.onItemLongClick(clip);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return clips.size();
    }

    static class ClipViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ClipViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.clip_text);
        }
    }
}
