/*
 * Shows selectable language cards in a RecyclerView and records the user's picks in a list of
 * language ids that the caller owns. onCreateViewHolder inflates each card, and onBindViewHolder
 * passes to bindItem. bindItem draws the selection state and installs a click listener that
 * toggles the id in that same list. The adapter keeps the caller's list reference, not a copy, so
 * the caller reads the final selection straight from the list it passed in.
 */
package sollaro.com.sis.SignUp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.R;
import sollaro.com.sis.SignUp.model.LanguagesData;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    private List<LanguagesData> languages;
    private Context context;
    /**
     * Taps add an id only when it is absent, so this code never adds duplicates, and remove drops
     * the single occurrence.
     */
    private List<String> selectedLanguages;
    private String userId;

    public LanguageAdapter(Context context, List<LanguagesData> languages, List<String> selectedLanguages) {
        this.languages = languages;
        this.context = context;
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        this.selectedLanguages = selectedLanguages;
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView subtitleText;
        private ImageView flagImage;
        private MaterialCardView card;
        private ImageView checkIcon;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card);
            flagImage = itemView.findViewById(R.id.flag_image);
            nameText = itemView.findViewById(R.id.name_text);
            subtitleText = itemView.findViewById(R.id.name_text_1);
            checkIcon = itemView.findViewById(R.id.check_icon);
        }
    }

    private void bindItem(final LanguageViewHolder holder, int position) {

        final LanguagesData languagesData = languages.get(position);

        // Both branches set the stroke and the icon because holders are recycled; a card bound
        // earlier as selected would otherwise keep its border and tick.
        if (selectedLanguages.contains(languagesData.getLanguageId())) {
            holder.card.setStrokeWidth(5);
            holder.checkIcon.bringToFront();
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.card.setStrokeWidth(0);
            holder.checkIcon.setVisibility(View.GONE);
        }

        holder.nameText.setText(languagesData.getName());
        holder.subtitleText.setText(languagesData.getSubtitle());
        // The flag URL is the stored regionurl value with the image path appended directly, with
        // no separator added between them.
        Glide.with(context).load(ISharedPreferenceUtil.getInstance().getString("regionurl") + languagesData.getImagePath()).into(holder.flagImage);

        // Toggles the language in the selection list
        holder.card.setOnClickListener(
                view -> {
                    // The listener is replaced on every bind, so it toggles the item now shown in
                    // this holder; it updates the views directly instead of asking the adapter to
                    // rebind.
                    if (selectedLanguages.contains(languagesData.getLanguageId())) {
                        selectedLanguages.remove(languagesData.getLanguageId());
                        holder.card.setStrokeWidth(0);
                        holder.checkIcon.setVisibility(View.GONE);
                    } else {
                        selectedLanguages.add(languagesData.getLanguageId());
                        holder.card.setStrokeWidth(5);
                        holder.checkIcon.bringToFront();
                        holder.checkIcon.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

    @Override
    public void onBindViewHolder(final LanguageViewHolder holder, int position) {

        bindItem(holder, position);

    }


    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.language_items_for_signup, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return languages != null ? languages.size() : 0;
    }
}
