/*
 * Stand-in for AXEmojiView's AXEmojiView (com.aghajari.emojiview.view), which no registry here
 * serves: the emoji panel. A strip of category tabs over a ViewPager of emoji grids, page 0
 * holding the recent emojis. A tap types the emoji into the EditText set with setEditText,
 * records it as recent and tells the OnEmojiActions listener. Emojis are drawn as text with
 * the system emoji font. Minified call: b() = dismiss().
 */
package com.aghajari.emojiview.view;

import android.content.Context;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aghajari.emojiview.AXEmojiManager;
import com.aghajari.emojiview.AXEmojiTheme;
import com.aghajari.emojiview.adapters.AXEmojiViewPagerAdapter;
import com.aghajari.emojiview.emoji.Emoji;
import com.aghajari.emojiview.emoji.EmojiCategory;
import com.aghajari.emojiview.listener.OnEmojiActions;

import java.util.Arrays;
import java.util.List;

public class AXEmojiView extends LinearLayout {
    private static final String RECENT_TAB = new String(Character.toChars(0x1F558));

    private final ViewPager viewPager;
    private final LinearLayout tabs;
    private EditText editText;
    private AXPopupInterface popupInterface;
    private OnEmojiActions emojiActions;

    public AXEmojiView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        AXEmojiTheme theme = AXEmojiManager.getEmojiViewTheme();
        setBackgroundColor(theme.getBackgroundColor());

        HorizontalScrollView tabScroll = new HorizontalScrollView(context);
        tabScroll.setHorizontalScrollBarEnabled(false);
        tabScroll.setBackgroundColor(theme.getCategoryColor());
        tabs = new LinearLayout(context);
        tabs.setOrientation(HORIZONTAL);
        tabScroll.addView(tabs);
        addView(tabScroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));

        View divider = new View(context);
        divider.setBackgroundColor(theme.getDividerColor());
        addView(divider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(1) / 2)));

        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        AXEmojiViewPagerAdapter adapter = new AXEmojiViewPagerAdapter();
        addPage(adapter, RECENT_TAB, "Recent", null);
        for (EmojiCategory category : AXEmojiManager.getCategories()) {
            Emoji[] emojis = category.getEmojis();
            if (emojis.length == 0) continue;
            addPage(adapter, emojis[0].getUnicode(), category.getTitle(), Arrays.asList(emojis));
        }
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(0);
    }

    /** A page of the given emojis, or of the recent ones when emojis is null. */
    private void addPage(AXEmojiViewPagerAdapter adapter, String icon, String title, final List<Emoji> emojis) {
        final int index = adapter.recyclerViews.size();
        AXEmojiRecyclerView page = new AXEmojiRecyclerView(getContext());
        page.setAdapter(new EmojiGridAdapter(this, emojis));
        adapter.recyclerViews.add(page);

        TextView tab = new TextView(getContext());
        tab.setText(icon);
        tab.setContentDescription(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tab.setOnClickListener(v -> viewPager.setCurrentItem(index));
        tabs.addView(tab, new LayoutParams(dp(48), ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void selectTab(int position) {
        int selected = AXEmojiManager.getEmojiViewTheme().getSelectionColor();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            tab.setAlpha(i == position ? 1f : 0.45f);
            tab.setBackgroundColor(i == position ? (selected & 0x00FFFFFF) | 0x33000000 : 0);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public EditText getEditText() {
        return editText;
    }

    public void setPopupInterface(AXPopupInterface popupInterface) {
        this.popupInterface = popupInterface;
    }

    public AXPopupInterface getPopupInterface() {
        return popupInterface;
    }

    public void setOnEmojiActionsListener(OnEmojiActions listener) {
        this.emojiActions = listener;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Saves the recent emojis; the panel is being closed. */
    public void dismiss() {
        AXEmojiManager.getRecentEmoji().persist();
    }

    /** A tap on an emoji, here or in the search view. */
    void onEmojiClick(View view, Emoji emoji, boolean fromRecent) {
        if (editText != null) {
            Editable text = editText.getText();
            int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
            int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
            if (start < 0) text.append(emoji.getUnicode());
            else text.replace(start, end, emoji.getUnicode());
        }
        AXEmojiManager.getRecentEmoji().addEmoji(emoji);
        AXEmojiManager.getRecentEmoji().persist();
        if (!fromRecent) {
            RecyclerView.Adapter<?> recent = ((AXEmojiViewPagerAdapter) viewPager.getAdapter()).recyclerViews.get(0).getAdapter();
            if (recent != null) recent.notifyDataSetChanged();
        }
        if (emojiActions != null) emojiActions.onClick(view, emoji, fromRecent, false);
    }

    /** A tap on a result of an AXEmojiSearchView searching this panel. */
    public void onSearchResultClick(View view, Emoji emoji) {
        onEmojiClick(view, emoji, false);
    }

    boolean onEmojiLongClick(View view, Emoji emoji, boolean fromRecent) {
        return emojiActions != null && emojiActions.onLongClick(view, emoji, fromRecent, false);
    }

    /** Cells of emoji text; a null list means the recent emojis, read on every bind. */
    public static class EmojiGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final AXEmojiView panel;
        private final List<Emoji> emojis;

        public EmojiGridAdapter(AXEmojiView panel, List<Emoji> emojis) {
            this.panel = panel;
            this.emojis = emojis;
        }

        private List<Emoji> data() {
            return emojis != null ? emojis : AXEmojiManager.getRecentEmoji().getRecentEmojis();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView cell = new TextView(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            int size = Math.round(44 * parent.getResources().getDisplayMetrics().density);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Emoji emoji = data().get(position);
            final boolean recent = emojis == null;
            TextView cell = (TextView) holder.itemView;
            cell.setText(emoji.getUnicode());
            cell.setOnClickListener(v -> panel.onEmojiClick(v, emoji, recent));
            cell.setOnLongClickListener(v -> panel.onEmojiLongClick(v, emoji, recent));
        }

        @Override
        public int getItemCount() {
            return data().size();
        }
    }
}
