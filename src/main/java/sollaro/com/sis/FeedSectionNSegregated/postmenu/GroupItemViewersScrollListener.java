/*
 * Requests more viewers of a group item as the user scrolls. Once the last visible row is within 5
 * of the end, the list is non-empty, the device is online and isLoading is false, it loads
 * owner.page by item.getTotalMembers(). It then advances page and marks a request as pending.
 */
package sollaro.com.sis.FeedSectionNSegregated.postmenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sollaro.com.sis.AppUtils.utilities.CheckInternet;

class GroupItemViewersScrollListener extends RecyclerView.OnScrollListener
{
   final GroupItemViewersListener parent;

   GroupItemViewersScrollListener(GroupItemViewersListener parent)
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

      // Example: 12 rows with row 7 last visible gives 7 + 5 >= 12, which is true.
      boolean endHasBeenReached = lastVisible + threshold >= totalItemCount;

      if (totalItemCount > 0 && endHasBeenReached && CheckInternet.isConnected((AppCompatActivity) parent.owner.getActivity()))
      {
         // isLoading blocks a second request while one is outstanding; it is cleared when
         // onFeedPageLoaded gets a non-null reply.
         if (!parent.owner.isLoading)
         {
            parent.owner.loadPage(parent.item.getTotalMembers(),parent.owner.page);

            parent.owner.page = parent.owner.page + 1;

            parent.owner.isLoading = true;
         }

      }
   }
}
