/*
 * Resets the owner's page counter to 2 when a home profile item's viewers sheet closes, so paging
 * restarts correctly next time.
 */
package sollaro.com.sis.FeedSectionNSegregated.postmenu;

import android.content.DialogInterface;

class HomeProfileViewersDismissListener implements DialogInterface.OnDismissListener
{
   final HomeProfileViewersListener parent;

   HomeProfileViewersDismissListener(HomeProfileViewersListener parent)
   {
      this.parent = parent;
   }

   @Override
   public void onDismiss(DialogInterface dialogInterface)
   {
      parent.owner.page = 2;
   }
}
