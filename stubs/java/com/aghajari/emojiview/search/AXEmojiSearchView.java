/*
 * Stand-in for AXEmojiView's AXEmojiSearchView (com.aghajari.emojiview.search), which no
 * registry here serves: a search field over a row of matching emojis. An emoji matches when
 * every word typed is found in its Unicode character name ("cat" finds the cat faces); with
 * nothing typed the row shows the recent emojis. A tap acts as a tap in the AXEmojiView it
 * searches; the back arrow calls the panel's reload() and show(). Minified call: k() = show().
 */
package com.aghajari.emojiview.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aghajari.emojiview.AXEmojiManager;
import com.aghajari.emojiview.AXEmojiTheme;
import com.aghajari.emojiview.emoji.Emoji;
import com.aghajari.emojiview.emoji.EmojiCategory;
import com.aghajari.emojiview.view.AXEmojiView;
import com.aghajari.emojiview.view.AXPopupInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("ViewConstructor")
public class AXEmojiSearchView extends FrameLayout {
    private final AXEmojiView base;
    private AXEmojiTheme theme;
    private boolean showing;
    private final List<Emoji> results = new ArrayList<>();
    private EditText editText;
    private TextView noResult;
    private TextView backButton;
    private RecyclerView resultList;

    public AXEmojiSearchView(Context context, AXEmojiView emojiView) {
        super(context);
        this.base = emojiView;
        this.theme = AXEmojiManager.getEmojiViewTheme();
    }

    public void setTheme(AXEmojiTheme theme) {
        this.theme = theme;
        applyTheme();
    }

    private void applyTheme() {
        setBackgroundColor(theme.getCategoryColor());
        if (editText == null) return;
        editText.setTypeface(theme.getTitleTypeface());
        editText.setTextColor(theme.getTextColor());
        editText.setHintTextColor((theme.getTextColor() & 0x00FFFFFF) | 0x88000000);
        noResult.setTextColor(theme.getTextColor());
        backButton.setTextColor(theme.getTextColor());
    }

    /** Builds the field and the result row (once) and lists the recent emojis. */
    public void show() {
        if (showing) return;
        showing = true;
        Context context = getContext();
        int dp = Math.round(getResources().getDisplayMetrics().density);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout resultRow = new FrameLayout(context);
        column.addView(resultRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 44 * dp));
        resultList = new RecyclerView(context);
        resultList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        resultList.setAdapter(new ResultAdapter());
        resultRow.addView(resultList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        noResult = new TextView(context);
        noResult.setText("No emoji found");
        noResult.setGravity(Gravity.CENTER);
        noResult.setVisibility(GONE);
        resultRow.addView(noResult, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout fieldRow = new LinearLayout(context);
        fieldRow.setOrientation(LinearLayout.HORIZONTAL);
        column.addView(fieldRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48 * dp));
        backButton = new TextView(context);
        backButton.setText("\u2190");
        backButton.setGravity(Gravity.CENTER);
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        backButton.setOnClickListener(v -> {
            AXPopupInterface popup = base.getPopupInterface();
            if (popup != null) {
                popup.reload();
                popup.show();
            }
        });
        fieldRow.addView(backButton, new LinearLayout.LayoutParams(48 * dp, ViewGroup.LayoutParams.MATCH_PARENT));
        editText = new EditText(context);
        editText.setHint("Search");
        editText.setSingleLine();
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchFor(s.toString());
            }
        });
        fieldRow.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        applyTheme();
        searchFor("");
    }

    public EditText getSearchTextField() {
        return editText;
    }

    private void searchFor(String query) {
        results.clear();
        String[] words = query.trim().toUpperCase(Locale.ROOT).split("\\s+");
        if (query.trim().isEmpty()) {
            results.addAll(AXEmojiManager.getRecentEmoji().getRecentEmojis());
        } else {
            for (EmojiCategory category : AXEmojiManager.getCategories()) {
                for (Emoji emoji : category.getEmojis()) {
                    if (matches(emoji, words)) results.add(emoji);
                }
            }
        }
        noResult.setVisibility(results.isEmpty() ? VISIBLE : GONE);
        resultList.getAdapter().notifyDataSetChanged();
    }

    private static boolean matches(Emoji emoji, String[] words) {
        StringBuilder name = new StringBuilder();
        String text = emoji.getUnicode();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            String n = Character.getName(cp);
            if (n != null) name.append(n).append(' ');
            i += Character.charCount(cp);
        }
        String all = name.toString();
        for (String w : words) {
            if (!all.contains(w)) return false;
        }
        return true;
    }

    private class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView cell = new TextView(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            int size = Math.round(44 * parent.getResources().getDisplayMetrics().density);
            cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Emoji emoji = results.get(position);
            ((TextView) holder.itemView).setText(emoji.getUnicode());
            holder.itemView.setOnClickListener(v -> base.onSearchResultClick(v, emoji));
        }

        @Override
        public int getItemCount() {
            return results.size();
        }
    }
}
