/*
 * Loads further viewers of a home item during scrolling. When the last visible row comes within 5
 * of the end of a non-empty list, and the device is online with nothing pending, it loads
 * owner.page by item.getRank(), then increments page and sets isLoading.
 */
package sollaro.com.sis.FeedSectionNSegregated.postmenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sollaro.com.sis.AppUtils.utilities.CheckInternet;

class HomeItemViewersScrollListener extends RecyclerView.OnScrollListener
{
   final HomeItemViewersListener parent;

   HomeItemViewersScrollListener(HomeItemViewersListener parent)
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

      // With 8 rows and row 3 last visible, 3 + 5 >= 8, so even a short list triggers a request as
      // soon as it is scrolled.
      boolean endHasBeenReached = lastVisible + threshold >= totalItemCount;

      if (totalItemCount > 0 && endHasBeenReached && CheckInternet.isConnected((AppCompatActivity) parent.owner.getActivity()))
      {
         if (!parent.owner.isLoading)
         {
            parent.owner.loadPage(parent.item.getRank(),parent.owner.page);

            // The page is advanced as soon as the request is sent; it does not wait for the reply.
            parent.owner.page = parent.owner.page + 1;

            parent.owner.isLoading = true;
         }

      }
   }
}
