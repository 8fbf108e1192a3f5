/*
 * Opens the viewers list for a FeedItem when the viewers button is tapped. It builds a fresh
 * bottom sheet and points the owner's shared list fields at that sheet. It then loads page 1 for
 * the item's meme id and lets a scroll listener fetch later pages; closing the sheet resets
 * paging.
 */
package sollaro.com.sis.FeedSectionNSegregated.postmenu;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import sollaro.com.sis.FeedSectionNSegregated.adapter.HomeDataFeedAdapter;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.R;

class FeedItemViewersListener implements View.OnClickListener
{
   final FeedItemOptionsSheet owner;
   final FeedItem item;

   FeedItemViewersListener(FeedItemOptionsSheet owner, FeedItem item)
   {
      this.owner = owner;
      this.item = item;
   }

   @Override
   public void onClick(View view)
   {
      final BottomSheetDialog viewersSheet = new BottomSheetDialog(owner.getActivity());
      View contentView = LayoutInflater.from(owner.getActivity()).inflate(R.layout.bottomsheet_feedprofile_viewers,null);
      viewersSheet.setContentView(contentView);
      viewersSheet.show();

      // Empties the shared list so rows from an earlier viewers sheet do not reappear.
      owner.items.clear();

      viewersSheet.setOnDismissListener(new FeedItemViewersDismissListener(this));

      owner.emptyView = contentView.findViewById(R.id.bsheet_viewers_list_empty_view);
      owner.recyclerView = contentView.findViewById(R.id.bsheet_viewers_list_recyclerview);
      owner.recyclerView.setLayoutManager(new LinearLayoutManager(owner.getActivity()));
      // The adapter must exist before loadPage, because the reply handler appends through
      // owner.adapter and toggles owner.recyclerView and owner.emptyView.
      owner.adapter = new HomeDataFeedAdapter(owner.getActivity(),owner.items);
      owner.recyclerView.setAdapter(owner.adapter);

      // Page 1 is requested without setting isLoading. Scroll paging is held back instead by the
      // row count, which is zero until this page arrives.
      owner.loadPage(item.getMemeId(),1);

      owner.recyclerView.addOnScrollListener(new FeedItemViewersScrollListener(this));
   }
}
