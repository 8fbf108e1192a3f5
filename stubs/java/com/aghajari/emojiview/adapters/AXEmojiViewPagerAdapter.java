/*
 * Stand-in for AXEmojiView's AXEmojiViewPagerAdapter (com.aghajari.emojiview.adapters): the
 * pages of AXEmojiView, page 0 being the recent emojis. Minified field: e = recyclerViews.
 */
package com.aghajari.emojiview.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.aghajari.emojiview.view.AXEmojiRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AXEmojiViewPagerAdapter extends PagerAdapter {
    public List<AXEmojiRecyclerView> recyclerViews = new ArrayList<>();

    @Override
    public int getCount() {
        return recyclerViews.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = recyclerViews.get(position);
        if (page.getParent() == null) container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
