/*
 * Opens a bottom sheet of voters for one meme card and pages through them as the user scrolls.
 * Like the award sheet, it keeps its state on the FeedAdapter2 owner in memeItems, emptyView,
 * recyclerView, memesNotifier, page and isLoading. It fetches with owner.fetchAwardsByPage,
 * passing the meme id, the page and a third argument of 1. page and isLoading are the same fields
 * the award sheet uses, so opening either sheet resets paging for both.
 */
package sollaro.com.sis.feed.adapter;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

import sollaro.com.sis.ProfileSection.model.FeedProfileItem;
import sollaro.com.sis.R;

/**
 * The title of a profile meme card: opens who voted on it in a bottom sheet, one page at a time.
 */
class VotesClickListener implements View.OnClickListener {
    final FeedAdapter2 owner;
    final FeedProfileItem item;

    VotesClickListener(FeedAdapter2 owner, FeedProfileItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // A new list per opening; the ProfileFeedAdapter below wraps this same object, so rows
        // added to it show in the sheet.
        owner.memeItems = new ArrayList<>();
        BottomSheetDialog votersSheet = new BottomSheetDialog(owner.activity);
        View contentView = LayoutInflater.from(owner.activity).inflate(R.layout.bottomsheet_feedprofile_viewers, null);
        votersSheet.setContentView(contentView);
        votersSheet.show();
        // Resetting on dismiss leaves the shared page counter at 1 for whichever sheet opens next.
        votersSheet.setOnDismissListener(dialog -> owner.page = 1);

        owner.emptyView = contentView.findViewById(R.id.bsheet_viewers_list_empty_view);
        owner.recyclerView = contentView.findViewById(R.id.bsheet_viewers_list_recyclerview);
        owner.recyclerView.setLayoutManager(new LinearLayoutManager(owner.activity));
        owner.memesNotifier = new ProfileFeedAdapter(owner.activity, owner.memeItems);
        owner.recyclerView.setAdapter(owner.memesNotifier);
        owner.page = 1;
        owner.fetchAwardsByPage(item.getMid(), owner.page, 1);

        owner.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                // Same near-end rule as the other sheets: within five rows of the end, and never
                // on an empty list, whose last visible position is -1 and would pass the +5 test.
                if (totalItemCount > 0 && layoutManager.findLastVisibleItemPosition() + 5 >= totalItemCount
                        && !owner.isLoading) {
                    // isLoading is raised before the request so later scroll events skip until the
                    // loader clears it.
                    owner.page = owner.page + 1;
                    owner.isLoading = true;
                    owner.fetchAwardsByPage(item.getMid(), owner.page, 1);
                }
            }
        });
    }
}
