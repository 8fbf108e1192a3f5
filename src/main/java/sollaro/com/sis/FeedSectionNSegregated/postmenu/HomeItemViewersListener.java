/*
 * Opens a home item's viewers list on tap. It gives the owner a new row list, builds a bottom
 * sheet and adapter over it, and loads page 1 using item.getRank() as the meme id. A scroll
 * listener loads later pages, and dismissing the sheet resets the page counter.
 */
package sollaro.com.sis.FeedSectionNSegregated.postmenu;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

import sollaro.com.sis.FeedSectionNSegregated.adapter.HomeDataFeedAdapter;
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeDataFeedItem;
import sollaro.com.sis.R;

class HomeItemViewersListener implements View.OnClickListener
{
   final FeedItemOptionsSheet owner;
   final HomeDataFeedItem item;

   HomeItemViewersListener(FeedItemOptionsSheet owner, HomeDataFeedItem item)
   {
      this.owner = owner;
      this.item = item;
   }

   @Override
   public void onClick(View view)
   {
      // Replacing the list before the adapter is built gives this sheet's adapter a list that no
      // earlier adapter holds. The clear below then acts on that empty list.
      owner.items = new ArrayList<>();
      final BottomSheetDialog viewersSheet = new BottomSheetDialog(owner.getActivity());
      View contentView = LayoutInflater.from(owner.getActivity()).inflate(R.layout.bottomsheet_feedprofile_viewers,null);
      viewersSheet.setContentView(contentView);
      viewersSheet.show();

      owner.items.clear();

      viewersSheet.setOnDismissListener(new HomeItemViewersDismissListener(this));

      owner.emptyView = contentView.findViewById(R.id.bsheet_viewers_list_empty_view);
      owner.recyclerView = contentView.findViewById(R.id.bsheet_viewers_list_recyclerview);
      owner.recyclerView.setLayoutManager(new LinearLayoutManager(owner.getActivity()));
      // The adapter is created over the new list and must be in place before loadPage, because the
      // reply handler notifies it and toggles the views.
      owner.adapter = new HomeDataFeedAdapter(owner.getActivity(),owner.items);
      owner.recyclerView.setAdapter(owner.adapter);

      // The rank serves as "mid" for page 1; isLoading is not set for this first request.
      owner.loadPage(item.getRank(),1);

      owner.recyclerView.addOnScrollListener(new HomeItemViewersScrollListener(this));

   }
}
