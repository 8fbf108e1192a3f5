/*
 * Resets the owner's page counter to 2 when a FeedItem viewers sheet closes, so the next viewers
 * sheet pages from 2 again.
 */
package sollaro.com.sis.FeedSectionNSegregated.postmenu;

import android.content.DialogInterface;

class FeedItemViewersDismissListener implements DialogInterface.OnDismissListener
{
   final FeedItemViewersListener parent;

   FeedItemViewersDismissListener(FeedItemViewersListener parent)
   {
      this.parent = parent;
   }

   @Override
   public void onDismiss(DialogInterface dialogInterface)
   {
      parent.owner.page = 2;
   }
}
