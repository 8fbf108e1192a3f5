/*
 * Abstract RecyclerView adapter base holding a generic item list plus paging fields (page starting
 * at 1, size 10); it implements only the item count, so subclasses supply the view holders.
 */
package sollaro.com.sis.Keyboard.GPT3_OpenAi;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class GPT_pagingAdapter<ITEM, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private List<ITEM> items = new ArrayList();
    private int currentPage = 1;
    private int firstPage = 1;
    private int pageSize = 10;
    private boolean hasMore = true;

    @Override
    public int getItemCount() {
        return items.size();
    }
}
