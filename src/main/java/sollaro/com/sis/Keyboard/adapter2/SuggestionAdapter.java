/*
 * Shows a row of terms and keeps one highlighted position across rebinds. A tap moves that
 * position, redraws every row so the old highlight clears, and then reports the term.
 * selectedPosition is public and starts at -1, which matches no row, so nothing is highlighted
 * until a tap or a caller sets it.
 */
package sollaro.com.sis.Keyboard.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sollaro.com.sis.R;

/**
 * Row of search terms suggested for the meme search; tapping one highlights it and reports it.
 */
public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder> {

    public interface SuggestionClickListener {
        void onSuggestionClicked(String term);
    }

    private final Context context;
    private final List<String> terms;
    private final SuggestionClickListener listener;
    private final boolean darkMode;
    public int selectedPosition = -1;

    public SuggestionAdapter(Context context, List<String> terms, SuggestionClickListener listener, boolean darkMode) {
        this.context = context;
        this.terms = terms;
        this.listener = listener;
        this.darkMode = darkMode;
    }

    @NonNull
    @Override
    public SuggestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SuggestionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_keyword_suggestion, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestionViewHolder holder, int position) {
        String term = terms.get(position);
        holder.term.setText(term);
        // Unselected text follows darkMode so it stays readable on either background.
        int text = darkMode ? Color.WHITE : Color.BLACK;
        // The colour is set on every bind so that recycled rows drop a highlight that belonged to
        // another position.
        holder.term.setTextColor(position == selectedPosition ? Color.parseColor("#2196F3") : text);
        holder.term.setOnClickListener(v -> {
            // The position is read at click time. It is RecyclerView.NO_POSITION (-1) if the row
            // is being removed, and then no row gets highlighted.
            selectedPosition = holder.getAdapterPosition();
            // A full refresh is used because the previously highlighted row, wherever it is, must
            // be redrawn in the plain colour.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onSuggestionClicked(term);
            }
        });
    }

    @Override
    public int getItemCount() {
        return terms.size();
    }

    static class SuggestionViewHolder extends RecyclerView.ViewHolder {
        final TextView term;

        SuggestionViewHolder(View itemView) {
            super(itemView);
            term = itemView.findViewById(R.id.suggestion_term);
        }
    }
}
