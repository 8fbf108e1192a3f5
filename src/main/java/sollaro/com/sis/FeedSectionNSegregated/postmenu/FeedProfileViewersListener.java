/*
 * Shows who viewed a profile-feed item. On tap it opens a new viewers sheet, aims the owner's
 * shared list, adapter and empty view at it, and loads page 1 by item.getMid(). Later pages come
 * from the attached scroll listener, and closing the sheet resets the page counter.
 */
package sollaro.com.sis.FeedSectionNSegregated.postmenu;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import sollaro.com.sis.FeedSectionNSegregated.adapter.HomeDataFeedAdapter;
import sollaro.com.sis.ProfileSection.model.FeedProfileItem;
import sollaro.com.sis.R;

class FeedProfileViewersListener implements View.OnClickListener
{
   final FeedItemOptionsSheet owner;
   final FeedProfileItem item;

   FeedProfileViewersListener(FeedItemOptionsSheet owner, FeedProfileItem item)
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

      // Clears rows from any earlier viewers sheet, because the same list object backs every
      // sheet.
      owner.items.clear();

      viewersSheet.setOnDismissListener(new FeedProfileViewersDismissListener(this));

      owner.emptyView = contentView.findViewById(R.id.bsheet_viewers_list_empty_view);
      owner.recyclerView = contentView.findViewById(R.id.bsheet_viewers_list_recyclerview);
      owner.recyclerView.setLayoutManager(new LinearLayoutManager(owner.getActivity()));
      // The adapter and views are assigned before loadPage, since the reply handler writes to all
      // three through the owner.
      owner.adapter = new HomeDataFeedAdapter(owner.getActivity(),owner.items);
      owner.recyclerView.setAdapter(owner.adapter);

      // Page 1 is requested without touching isLoading; page 2 follows only once rows are present
      // and the user scrolls.
      owner.loadPage(item.getMid(),1);

      owner.recyclerView.addOnScrollListener(new FeedProfileViewersScrollListener(this));

   }
}
