/*
 * Pages a profile-feed item's viewers list by scrolling. Near the end of the list, and only when
 * online with no request pending, it requests owner.page for item.getMid(), then increments page
 * and sets isLoading. onFeedPageLoaded clears isLoading when the reply comes in.
 */
package sollaro.com.sis.FeedSectionNSegregated.postmenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sollaro.com.sis.AppUtils.utilities.CheckInternet;

class FeedProfileViewersScrollListener extends RecyclerView.OnScrollListener
{
   final FeedProfileViewersListener parent;

   FeedProfileViewersScrollListener(FeedProfileViewersListener parent)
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

      // Triggers once the last visible row is five or fewer from the end: with 30 rows, a last
      // visible row of 25 triggers.
      boolean endHasBeenReached = lastVisible + threshold >= totalItemCount;

      // Nothing loads while the list is empty. The cast requires an AppCompatActivity host.
      if (totalItemCount > 0 && endHasBeenReached && CheckInternet.isConnected((AppCompatActivity) parent.owner.getActivity()))
      {
         if (!parent.owner.isLoading)
         {
            parent.owner.loadPage(parent.item.getMid(),parent.owner.page);

            parent.owner.page = parent.owner.page + 1;

            parent.owner.isLoading = true;
         }

      }
   }
}
