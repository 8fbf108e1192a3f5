/*
 * Shows one card per prize in a RecyclerView and uses the stored "position" preference to draw
 * each card either scratched or covered. The stored value is a list of revealed positions joined
 * by commas, written by ScratchRevealListener, and every bind reads it again, so a card's look
 * follows the preference. Clicking a card hands the adapter, the position and the holder to
 * ScratchDialogClickListener, which opens the scratch dialog and keeps its scratch view in
 * scratchView. The reveal flow then writes selectedPosition, revealedPositions and
 * revealedPositionsCsv back on this adapter.
 */
package sollaro.com.sis.Settings.scratch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.anupkumarpanwar.scratchview.ScratchView;

import java.util.ArrayList;
import java.util.List;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.R;

public class ScratchCardAdapter extends RecyclerView.Adapter<ScratchCardAdapter.ScratchCardViewHolder> {
    Context context;
    List<Integer> prizes;
    /**
     * Set by ScratchDialogClickListener to the scratch view of the dialog it just built;
     * ScratchResetTask acts on whatever view this holds when it runs.
     */
    ScratchView scratchView;

    int selectedPosition;
    /**
     * Positions revealed since the most recent bind; every onBindViewHolder call replaces it with
     * a new empty list, and ScratchRevealListener appends to it.
     */
    List<Integer> revealedPositions;
    /**
     * Starts null; ScratchRevealListener seeds it from the stored "position" string on the first
     * reveal, then appends ",N" for each new position before saving it.
     */
    String revealedPositionsCsv;


    public ScratchCardAdapter(Context context, List<Integer> prizes) {
        this.context = context;
        this.prizes = prizes;

    }

    @Override
    public void onBindViewHolder(ScratchCardViewHolder holder, int position) {
        // Binding any row starts a fresh list, so a later reveal sees only positions added after
        // the latest bind.
        revealedPositions = new ArrayList<>();
        holder.wonText.setText("You' ve won " + prizes.get(position));
        // Compares whole numbers only, so position 1 does not match a stored "10" or "11".
        if (isRevealed(ISharedPreferenceUtil.getInstance().getString("position"), position)) {
            holder.coverImage.setVisibility(View.GONE);
            holder.wonText.setVisibility(View.VISIBLE);
            holder.prizeLabel.setVisibility(View.VISIBLE);
        } else {
            holder.coverImage.setVisibility(View.VISIBLE);
            holder.wonText.setVisibility(View.GONE);
            holder.prizeLabel.setVisibility(View.GONE);
        }
        // A new listener per bind captures this position and holder, so the dialog opened from it
        // updates this row's views.
        holder.scratchCard.setOnClickListener(new ScratchDialogClickListener(this, position, holder));
    }

    @Override
    public ScratchCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.scratch_card_item, parent, false);
        return new ScratchCardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return prizes.size();
    }

    /**
     * Splits on runs of non-digits and compares each token to the position text. For example,
     * stored "2,10" gives the tokens "2" and "10": position 1 returns false and position 10
     * returns true. A leading separator yields an empty first token, which never equals a number.
     */
    private static boolean isRevealed(String stored, int position) {
        String wanted = String.valueOf(position);
        for (String token : stored.split("\\D+")) {
            if (token.equals(wanted)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Holds the views of one scratch_card_item; coverImage stays visible over the prize until the
     * card's position is stored as revealed.
     */
    protected class ScratchCardViewHolder extends RecyclerView.ViewHolder {
        TextView wonText;
        TextView prizeLabel;
        ImageView coverImage;
        private CardView scratchCard;

        public ScratchCardViewHolder(View itemView) {
            super(itemView);
            wonText = (TextView) itemView.findViewById(R.id.won_txt);
            prizeLabel = (TextView) itemView.findViewById(R.id.prize_label);
            scratchCard = (CardView) itemView.findViewById(R.id.scratch_card);
            coverImage = (ImageView) itemView.findViewById(R.id.cover);

        }
    }
}
