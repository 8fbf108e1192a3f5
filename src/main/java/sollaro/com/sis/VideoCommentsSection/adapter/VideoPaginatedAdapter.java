/*
 * Adds list storage and scroll-driven paging to a RecyclerView adapter, so subclasses only create
 * and bind rows. bindRecyclerView must be called first, because it installs a LinearLayoutManager,
 * the scroll listener and this adapter. When scrolling nears the end, the listener asks for the
 * next page through onLoadMore. The host then passes the loaded rows to addItems, which reports
 * the page and either turns loading back on or signals the end.
 */
package sollaro.com.sis.VideoCommentsSection.adapter;

import android.view.View;

import android.app.Activity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class VideoPaginatedAdapter<ITEM, VH extends RecyclerView.ViewHolder>
            extends RecyclerView.Adapter<VH> {

    private RecyclerView recyclerView;
    private PaginationListener paginationListener;
    private List<ITEM> items = new ArrayList<>();

    private int firstPage = 1;
    private int currentPage = firstPage;
    private int pageSize = 10;
    /**
     * Starts true, so no load-more fires until addItems receives a full page. It also stays true
     * once the end is reached.
     */
    private boolean isLoading = true;


    private void setupScrollListener() {
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast relies on the LinearLayoutManager installed in bindRecyclerView; with
                // any other layout manager it throws ClassCastException.
                LinearLayoutManager layoutManager =
                        LinearLayoutManager.class.cast(recyclerView.getLayoutManager());

                int totalItemCount = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();

                // True when the last visible index is within two of the item count. With 10 items,
                // index 8 gives 8 + 2 >= 10.
                boolean endHasBeenReached = lastVisible + 2 >= totalItemCount;

                if (totalItemCount > 0 && endHasBeenReached) {
                    if (paginationListener != null && !isLoading) {
                        isLoading = true;
                        // currentPage is incremented before the call, so the first request after
                        // page 1 asks for page 2.
                        paginationListener.onLoadMore(++currentPage);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
    }


    private void attachAdapter() {
        this.recyclerView.setAdapter(this);
    }


    public void addItem(ITEM item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        // Resets the page counter but not isLoading, so once the end was reached, paging stays off
        // until a full page is added again.
        currentPage = firstPage;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected ITEM getItem(int position) {
        return items.get(position);
    }

    /**
     * position must lie within 0 to size-1, otherwise ArrayList throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public void setItem(ITEM item, int position) {
        items.set(position, item);
        notifyDataSetChanged();
    }

    public void addItems(Collection<? extends ITEM> collection) {
        this.items.addAll(collection);
        notifyDataSetChanged();

        if (paginationListener != null) {
            paginationListener.onPageLoaded(this.currentPage);


            // Any batch whose size differs from pageSize, including an empty one, ends paging.
            // With the default of 10, a batch of 7 triggers onEndReached, while a batch of 10
            // allows another load.
            if (collection.size() != this.pageSize) {
                paginationListener.onEndReached();
            } else {
                isLoading = false;
            }
        }
    }

    public void bindRecyclerView(Activity activity,android.view.View view, int id) {
        RecyclerView recyclerView = view.findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);

        this.recyclerView = recyclerView;
        setupScrollListener();
        attachAdapter();
    }

    public void setPaginationListener(PaginationListener paginationListener) {
        this.paginationListener = paginationListener;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public interface PaginationListener {
        void onPageLoaded(int page);

        void onEndReached();

        void onLoadMore(int page);
    }
}
