/*
 * Opens the viewers list for a group item on tap. It creates a new bottom sheet, swaps the owner's
 * shared list, views and adapter over to it, and loads page 1 using item.getTotalMembers() as the
 * meme id. A scroll listener then fetches further pages, and dismissing the sheet resets the page
 * counter.
 */
package sollaro.com.sis.FeedSectionNSegregated.postmenu;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import sollaro.com.sis.FeedSectionNSegregated.adapter.HomeDataFeedAdapter;
import sollaro.com.sis.Groups.dataModel.GroupFeedProfileItem;
import sollaro.com.sis.R;

class GroupItemViewersListener implements View.OnClickListener
{
   final FeedItemOptionsSheet owner;
   final GroupFeedProfileItem item;

   GroupItemViewersListener(FeedItemOptionsSheet owner, GroupFeedProfileItem item)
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

      // The shared list is emptied so this sheet starts without rows left from a previous one.
      owner.items.clear();

      viewersSheet.setOnDismissListener(new GroupItemViewersDismissListener(this));

      owner.emptyView = contentView.findViewById(R.id.bsheet_viewers_list_empty_view);
      owner.recyclerView = contentView.findViewById(R.id.bsheet_viewers_list_recyclerview);
      owner.recyclerView.setLayoutManager(new LinearLayoutManager(owner.getActivity()));
      // The adapter wraps the owner's shared list and must be set before loadPage runs the reply
      // handler.
      owner.adapter = new HomeDataFeedAdapter(owner.getActivity(),owner.items);
      owner.recyclerView.setAdapter(owner.adapter);

      // getTotalMembers is passed as the "mid" of the page request; page 1 leaves isLoading as it
      // is.
      owner.loadPage(item.getTotalMembers(),1);

      owner.recyclerView.addOnScrollListener(new GroupItemViewersScrollListener(this));

   }
}
