/*
 * Opens a bottom sheet that lists who sent awards for one meme card, and loads more of them page
 * by page as the user scrolls. All of its state is written into the owning FeedAdapter2: a fresh
 * awardItems list, emptyView, feedList, awardsNotifier, page and isLoading. owner.loadPage then
 * fills that list, and the scroll listener asks for the next page near the end. Because each click
 * overwrites those owner fields, only the most recently opened sheet's state is current.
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
 * The award row of a profile meme card: opens who sent meme coins for it and how many, one page
 * at a time (loadPage).
 */
class AwardClickListener implements View.OnClickListener {
    final FeedAdapter2 owner;
    final FeedProfileItem item;
    final FeedAdapter2.FeedViewHolder holder;

    AwardClickListener(FeedAdapter2 owner, FeedProfileItem item, FeedAdapter2.FeedViewHolder holder) {
        this.owner = owner;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // A new list on every click, so rows from an earlier opening never reappear; the adapter
        // built below wraps this same list object.
        owner.awardItems = new ArrayList<>();
        BottomSheetDialog awardsSheet = new BottomSheetDialog(owner.activity);
        View contentView = LayoutInflater.from(owner.activity).inflate(R.layout.bottomsheet_feedprofile_viewers, null);
        awardsSheet.setContentView(contentView);
        awardsSheet.show();
        // Resetting page on dismiss makes the next opening start at page 1 even after scrolling
        // has advanced it.
        awardsSheet.setOnDismissListener(dialog -> owner.page = 1);

        owner.emptyView = contentView.findViewById(R.id.bsheet_viewers_list_empty_view);
        owner.feedList = contentView.findViewById(R.id.bsheet_viewers_list_recyclerview);
        owner.feedList.setLayoutManager(new LinearLayoutManager(owner.activity));
        owner.awardsNotifier = new ProfileFeedAdapter(owner.activity, owner.awardItems);
        owner.feedList.setAdapter(owner.awardsNotifier);
        owner.page = 1;
        owner.loadPage(item.getMid(), owner.page);

        owner.feedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                // Prefetch when the last visible row is within five of the end: with 20 rows
                // loaded, reaching position 15 gives 15 + 5 >= 20 and requests the next page. The
                // totalItemCount guard matters because an empty list reports position -1, and -1 +
                // 5 >= 0 would otherwise ask for page 2 before page 1 arrives. isLoading is set
                // here and nothing here clears it, so further paging waits until the loading code
                // does.
                if (totalItemCount > 0 && layoutManager.findLastVisibleItemPosition() + 5 >= totalItemCount
                        && !owner.isLoading) {
                    owner.page = owner.page + 1;
                    owner.isLoading = true;
                    owner.loadPage(item.getMid(), owner.page);
                }
            }
        });
    }
}
