/*
 * Opens a bottom sheet of voters for one video and loads them page by page as the user scrolls.
 * State lives on the owning VideoFeedViewHolder: each click replaces profileItems, recyclerView
 * and feedAdapter and resets currentPage. loadVideoPageById is called with the video id, the page
 * and a constant third argument of 1. The owner's loading flag keeps the scroll listener from
 * asking again while a page is pending.
 */
package sollaro.com.sis.feed.adapter;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

import sollaro.com.sis.R;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;

/**
 * The vote count of a profile video: opens who voted on it in a bottom sheet, one page at a time.
 */
class VoteCountClickListener implements View.OnClickListener {
    final VideoFeedViewHolder owner;
    final VideoDataFeedItem item;

    VoteCountClickListener(VideoFeedViewHolder owner, VideoDataFeedItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // A fresh list each time, shared with the ProfileFeedClickAdapter created below, so rows
        // added to it by the loader appear in the sheet.
        owner.profileItems = new ArrayList<>();
        BottomSheetDialog votersSheet = new BottomSheetDialog(view.getContext());
        View contentView = LayoutInflater.from(view.getContext()).inflate(R.layout.bottomsheet_feedprofile_viewers, null);
        votersSheet.setContentView(contentView);
        votersSheet.show();
        // Dismissing puts currentPage back to 1, so a reopened sheet starts from the first page.
        votersSheet.setOnDismissListener(dialog -> owner.currentPage = 1);

        owner.recyclerView = contentView.findViewById(R.id.bsheet_viewers_list_recyclerview);
        owner.recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        owner.feedAdapter = new ProfileFeedClickAdapter(view.getContext(), owner.profileItems);
        owner.recyclerView.setAdapter(owner.feedAdapter);
        owner.currentPage = 1;
        owner.loadVideoPageById(item.getVideoId(), owner.currentPage, 1);

        owner.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                // Near-end check: with 10 rows and last visible position 5, 5 + 5 >= 10 loads the
                // next page. An empty list reports -1, so without totalItemCount > 0 page 2 would
                // be requested before page 1 had arrived.
                if (totalItemCount > 0 && layoutManager.findLastVisibleItemPosition() + 5 >= totalItemCount
                        && !owner.loading) {
                    // The page advances before the request; loading stays true until code outside
                    // this listener clears it.
                    owner.currentPage = owner.currentPage + 1;
                    owner.loading = true;
                    owner.loadVideoPageById(item.getVideoId(), owner.currentPage, 1);
                }
            }
        });
    }
}
