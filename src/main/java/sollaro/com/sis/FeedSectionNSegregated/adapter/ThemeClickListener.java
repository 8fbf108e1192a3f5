/*
 * On tap, builds a voters sheet for one profile card, stores its views, list and a new
 * FeedPostAdapter on the HomeFeedProfileAdapter, then requests page 1. Later pages come from the
 * scroll listener. The page counter and loading flag are fields of that adapter, so only one
 * sheet's paging is tracked at a time.
 */
package sollaro.com.sis.FeedSectionNSegregated.adapter;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeFeedProfileItem;
import sollaro.com.sis.R;

/**
 * The vote count of a profile feed card: opens who voted in a bottom sheet, one page at a time.
 */
class ThemeClickListener implements View.OnClickListener {
    final HomeFeedProfileAdapter owner;
    final HomeFeedProfileItem item;

    ThemeClickListener(HomeFeedProfileAdapter owner, HomeFeedProfileItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // A new list on every tap; the FeedPostAdapter below is built on this same instance, so
        // rows added to it show in the sheet.
        owner.userItems = new ArrayList<>();
        BottomSheetDialog votersSheet = new BottomSheetDialog(owner.activity);
        View contentView = LayoutInflater.from(owner.activity).inflate(R.layout.bottomsheet_feedprofile_viewers, null);
        votersSheet.setContentView(contentView);
        votersSheet.show();
        // Closing the sheet resets paging to page 1 for the next opening.
        votersSheet.setOnDismissListener(dialog -> owner.pageNumber = 1);

        owner.emptyView = contentView.findViewById(R.id.bsheet_viewers_list_empty_view);
        owner.recyclerView = contentView.findViewById(R.id.bsheet_viewers_list_recyclerview);
        // The list view doubles as the empty-state target.
        owner.emptyStateRecycler = owner.recyclerView;
        owner.recyclerView.setLayoutManager(new LinearLayoutManager(owner.activity));
        owner.feedPostAdapter = new FeedPostAdapter(owner.activity, owner.userItems);
        owner.recyclerView.setAdapter(owner.feedPostAdapter);
        owner.pageNumber = 1;
        // The meme id is sent as text, e.g. 42 becomes "42"; the last argument is 1 here and for
        // every later page.
        owner.requestVotePage(String.valueOf(item.getMemeId()), owner.pageNumber, 1);

        owner.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                // The next page is requested when the last visible row is within five of the end
                // and nothing is pending, e.g. with 10 rows from row 5 on.
                if (totalItemCount > 0 && layoutManager.findLastVisibleItemPosition() + 5 >= totalItemCount
                        && !owner.isLoading) {
                    owner.pageNumber = owner.pageNumber + 1;
                    owner.isLoading = true;
                    owner.requestVotePage(String.valueOf(item.getMemeId()), owner.pageNumber, 1);
                }
            }
        });
    }
}
