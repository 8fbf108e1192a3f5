/*
 * Opens the viewers list for a home profile item on tap. It builds a new sheet and points the
 * owner's shared list, views and adapter at it. It loads page 1 by item.getMemeId() and then
 * attaches a scroll listener for further pages; closing the sheet resets the page counter.
 */
package sollaro.com.sis.FeedSectionNSegregated.postmenu;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import sollaro.com.sis.FeedSectionNSegregated.adapter.HomeDataFeedAdapter;
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeFeedProfileItem;
import sollaro.com.sis.R;

class HomeProfileViewersListener implements View.OnClickListener
{
   final FeedItemOptionsSheet owner;
   final HomeFeedProfileItem item;

   HomeProfileViewersListener(FeedItemOptionsSheet owner, HomeFeedProfileItem item)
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

      // Empties the shared list so the new sheet does not show an earlier item's viewers.
      owner.items.clear();

      viewersSheet.setOnDismissListener(new HomeProfileViewersDismissListener(this));

      owner.emptyView = contentView.findViewById(R.id.bsheet_viewers_list_empty_view);
      owner.recyclerView = contentView.findViewById(R.id.bsheet_viewers_list_recyclerview);
      owner.recyclerView.setLayoutManager(new LinearLayoutManager(owner.getActivity()));
      // The adapter is set over the shared list before loadPage, since the reply handler relies on
      // owner.adapter, recyclerView and emptyView.
      owner.adapter = new HomeDataFeedAdapter(owner.getActivity(),owner.items);
      owner.recyclerView.setAdapter(owner.adapter);

      owner.loadPage(item.getMemeId(),1);

      owner.recyclerView.addOnScrollListener(new HomeProfileViewersScrollListener(this));

   }
}
