/*
 * Shows a list of emoji codes of the form "U+<hex>" as glyphs, drawing each cell with one typeface
 * loaded from the app's assets. Each bound cell converts its code to a character string. A tap
 * hands the raw code string, not the converted glyph, to the listener set through
 * setOnEmojiClickListener.
 */
package sollaro.com.sis.Keyboard.adapter2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sollaro.com.sis.R;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {

    /**
     * Backing list, used as given. Its order defines positions, and each code is expected to start
     * with a two-character prefix such as "U+".
     */
    private List<String> emojiCodes;
    private LayoutInflater inflater;
    private Typeface emojiTypeface;
    private EmojiClickListener clickListener;

    public EmojiAdapter(Context context, List<String> data) {
        this.inflater = LayoutInflater.from(context);
        this.emojiCodes = data;
        // Loaded once per adapter and applied in every holder's constructor, so the asset is not
        // read again for each row.
        emojiTypeface = Typeface.createFromAsset(context.getAssets(), "emojione-android.ttf");
    }

    private String codePointToString(int i) {
        return new String(Character.toChars(i));
    }

    /**
     * Drops the first two characters and reads the rest as hex. For example, "U+1F600" gives code
     * point 0x1F600, which Character.toChars turns into a two-char surrogate pair. Non-hex text
     * returns an empty string, so the cell shows nothing.
     */
    private String parseEmojiCode(String emoji) {
        String hexCode = "";
        try {
            hexCode = emoji.substring("U+".length());
            Integer codePoint = Integer.parseInt(hexCode, 16);
            return codePointToString(codePoint);
        } catch (NumberFormatException e) {
            return "";
        }

    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {
        String emoji = emojiCodes.get(position);
        holder.emojiText.setText(parseEmojiCode(emoji));
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.emoji_rowlayout, parent, false);
        EmojiViewHolder holder = new EmojiViewHolder(view);
        return holder;
    }

    public void setOnEmojiClickListener(EmojiClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return emojiCodes.size();
    }

    public interface EmojiClickListener {
        public void onEmojiClicked(String emoji);
    }

    protected class EmojiViewHolder extends RecyclerView.ViewHolder {

        TextView emojiText;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            emojiText = (TextView) itemView.findViewById(R.id.emojiText);
            emojiText.setTypeface(emojiTypeface);
            emojiText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, taps are ignored.
                    if (clickListener != null) {
                        clickListener.onEmojiClicked(emojiCodes.get(getAdapterPosition()));
                    }
                }
            });
        }

    }

}
