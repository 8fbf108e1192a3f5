/*
 * Fetches the next page of a FeedItem's viewers as the list nears its end. When the last visible
 * row is within 5 of the row count, the device is online and no request is pending, it asks for
 * owner.page, advances page and sets isLoading until the reply is handled.
 */
package sollaro.com.sis.FeedSectionNSegregated.postmenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sollaro.com.sis.AppUtils.utilities.CheckInternet;

class FeedItemViewersScrollListener extends RecyclerView.OnScrollListener
{
   final FeedItemViewersListener parent;

   FeedItemViewersScrollListener(FeedItemViewersListener parent)
   {
      this.parent = parent;
   }

   @Override
   public void onScrollStateChanged(RecyclerView recyclerView, int newState)
   {
      super.onScrollStateChanged(recyclerView, newState);
   }

   @Override
   public void onScrolled(RecyclerView recyclerView, int dx, int dy)
   {
      super.onScrolled(recyclerView, dx, dy);

      LinearLayoutManager linearLayoutManager =
            LinearLayoutManager.class.cast(recyclerView.getLayoutManager());

      int totalItemCount = linearLayoutManager.getItemCount();

      int lastVisible = linearLayoutManager.findLastVisibleItemPosition();

      int threshold = 5;

      // With 20 rows and row 15 last visible, 15 + 5 >= 20, so the next page is requested.
      boolean endHasBeenReached = lastVisible + threshold >= totalItemCount;

      // A zero row count holds paging back until page 1 has returned rows. The host activity must
      // be an AppCompatActivity because of the cast.
      if (totalItemCount > 0 && endHasBeenReached && CheckInternet.isConnected((AppCompatActivity) parent.owner.getActivity()))
      {
         if (!parent.owner.isLoading)
         {
            parent.owner.loadPage(parent.item.getMemeId(),parent.owner.page);

            parent.owner.page = parent.owner.page + 1;

            parent.owner.isLoading = true;
         }

      }
   }
}
