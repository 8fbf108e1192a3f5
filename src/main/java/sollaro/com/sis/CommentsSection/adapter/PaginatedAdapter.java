/*
 * Drives endless scrolling through shared state. setupRecyclerView installs a linear layout
 * manager and a scroll listener. The listener asks the PageListener for the next page when the
 * list is within two items of its end and nothing is loading. addItems appends the page, reports
 * it loaded, then either re-arms loading when the page is full or reports the end. The owner must
 * set the listener before data arrives, and its onLoadPage handler must lead to an addItems call,
 * or no further page is requested.
 */
package sollaro.com.sis.CommentsSection.adapter;

import android.app.Activity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collects items and asks for the next page as the list nears its end; requires a
 * LinearLayoutManager. Twin of VideoPaginatedAdapter for the meme comment models.
 */
public abstract class PaginatedAdapter<ITEM, VH extends RecyclerView.ViewHolder>
            extends RecyclerView.Adapter<VH> {

    private RecyclerView recyclerView;
    private PageListener pageListener;
    private List<ITEM> items = new ArrayList<>();

    /**
     * Pages are counted from 1, and because the listener pre-increments, the first onLoadPage call
     * asks for page 2.
     */
    private int firstPage = 1;
    private int currentPage = firstPage;
    /**
     * Compared with the size of every added batch: the server's page length must equal it, since a
     * batch of any other size ends paging.
     */
    private int pageSize = 10;
    /**
     * Starts true so no page is requested until the first addItems call arrives with a full page.
     */
    private boolean isLoading = true;

    private void setupScrollListener() {
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager =
                        LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // Example: with 10 items, a last visible position of 8 gives 10 >= 10 and loads,
                // while position 7 gives 9 and waits.
                boolean endHasBeenReached = lastVisible + 2 >= totalItemCount;
                // totalItemCount > 0 keeps an empty list from requesting pages. isLoading is set
                // before the call, so further scroll events during the request do not ask again.
                if (totalItemCount > 0 && endHasBeenReached && pageListener != null && !isLoading) {
                    isLoading = true;
                    pageListener.onLoadPage(++currentPage);
                }
            }
        });
    }

    public void addItem(ITEM item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected ITEM getItem(int position) {
        return items.get(position);
    }

    public void removeItem(int position) {
        // position must lie between 0 and size minus 1, otherwise the list throws
        // IndexOutOfBoundsException.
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
        if (pageListener != null) {
            // Reports the page that was last requested, or 1 for the first batch.
            pageListener.onPageLoaded(this.currentPage);
            // A short or empty page means no more data; isLoading then stays true.
            if (collection.size() != this.pageSize) {
                pageListener.onEndReached();
            } else {
                // Only a full page with a listener set re-arms the scroll trigger; without a
                // listener isLoading stays true and nothing is ever requested.
                isLoading = false;
            }
        }
    }

    /**
     * Must run before scrolling begins; the scroll listener casts the layout manager set here.
     */
    public void setupRecyclerView(Activity activity, android.view.View view, int id) {
        RecyclerView tmp = (RecyclerView) view.findViewById(id);
        tmp.setLayoutManager(new LinearLayoutManager(activity));
        // Tells the list that its own size does not change with the adapter's content, so item
        // changes need no fresh layout of the list itself.
        tmp.setHasFixedSize(true);
        this.recyclerView = tmp;
        setupScrollListener();
        this.recyclerView.setAdapter(this);
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public interface PageListener {
        void onPageLoaded(int page);

        void onEndReached();

        void onLoadPage(int page);
    }
}
