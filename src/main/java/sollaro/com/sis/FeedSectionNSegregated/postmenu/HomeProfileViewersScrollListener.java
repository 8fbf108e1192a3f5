/*
 * Requests the next page of a home profile item's viewers during scrolling. The request goes out
 * only when the last visible row is within 5 of a non-zero row count, the device is online and no
 * request is pending. It loads owner.page by item.getMemeId(), then increments page and sets
 * isLoading.
 */
package sollaro.com.sis.FeedSectionNSegregated.postmenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sollaro.com.sis.AppUtils.utilities.CheckInternet;

class HomeProfileViewersScrollListener extends RecyclerView.OnScrollListener
{
   final HomeProfileViewersListener parent;

   HomeProfileViewersScrollListener(HomeProfileViewersListener parent)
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

      // A list of 15 rows triggers once row 10 is visible, because 10 + 5 >= 15.
      boolean endHasBeenReached = lastVisible + threshold >= totalItemCount;

      // The empty-list guard keeps scrolling from requesting page 2 before page 1 has arrived. The
      // host activity must be an AppCompatActivity.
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
