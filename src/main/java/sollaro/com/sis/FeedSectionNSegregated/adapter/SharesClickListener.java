/*
 * Each tap resets the adapter's list, builds a bottom sheet and points the adapter's list-view
 * fields at the sheet's views, then starts page 1. The scroll listener asks for each later page
 * while no request is pending. The page number and the loading flag live on the adapter and are
 * shared with the other sheets it opens.
 */
package sollaro.com.sis.FeedSectionNSegregated.adapter;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeDataFeedItem;
import sollaro.com.sis.R;

/**
 * Opens the list of who voted on a feed meme in a bottom sheet; the adapter loads the first page
 * and each further page when the list nears its end.
 */
class SharesClickListener implements View.OnClickListener {
    final FeedAdapter owner;
    final HomeDataFeedItem item;

    SharesClickListener(FeedAdapter owner, HomeDataFeedItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // A fresh list on every tap, so voters of an earlier meme are dropped.
        owner.feedItems = new ArrayList<>();
        final BottomSheetDialog votersSheet = new BottomSheetDialog(owner.activity);
        View contentView = LayoutInflater.from(owner.activity).inflate(R.layout.bottomsheet_feedprofile_viewers, null);
        votersSheet.setContentView(contentView);
        votersSheet.show();
        // Dismissing resets the page counter, so the next sheet starts at page 1 again.
        votersSheet.setOnDismissListener(dialog -> owner.pageNumber = 1);

        owner.emptyView = contentView.findViewById(R.id.bsheet_viewers_list_empty_view);
        owner.feedRecycler = contentView.findViewById(R.id.bsheet_viewers_list_recyclerview);
        // The same view serves both as the list and as the empty-state target.
        owner.emptyStateRecycler = owner.feedRecycler;
        owner.feedRecycler.setLayoutManager(new LinearLayoutManager(owner.activity));
        owner.pageNumber = 1;
        // Page 1 goes through sendVoteAndLoad and every later page through sendVoteAndRefresh; no
        // adapter is set on the list here.
        owner.sendVoteAndLoad(item.getMemeId(), owner.pageNumber, 1);

        owner.feedRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                // The listener fires when the last visible row is within five of the end, for
                // example row 25 of 30; isLoading blocks a second request while one is pending.
                if (totalItemCount > 0 && layoutManager.findLastVisibleItemPosition() + 5 >= totalItemCount
                        && !owner.isLoading) {
                    owner.pageNumber = owner.pageNumber + 1;
                    owner.isLoading = true;
                    owner.sendVoteAndRefresh(item.getMemeId(), owner.pageNumber, 1);
                }
            }
        });
    }
}
