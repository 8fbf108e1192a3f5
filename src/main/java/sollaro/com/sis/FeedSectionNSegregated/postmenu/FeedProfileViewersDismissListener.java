/*
 * Puts the owner's page counter back to 2 when a profile-feed viewers sheet closes, ready for the
 * next sheet's scroll paging.
 */
package sollaro.com.sis.FeedSectionNSegregated.postmenu;

import android.content.DialogInterface;

class FeedProfileViewersDismissListener implements DialogInterface.OnDismissListener
{
   final FeedProfileViewersListener parent;

   FeedProfileViewersDismissListener(FeedProfileViewersListener parent)
   {
      this.parent = parent;
   }

   @Override
   public void onDismiss(DialogInterface dialogInterface)
   {
      parent.owner.page = 2;
   }
}
