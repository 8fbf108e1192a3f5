/*
 * Resets the owner's page to 2 when a home item's viewers sheet is dismissed, matching the page 1
 * load done on open.
 */
package sollaro.com.sis.FeedSectionNSegregated.postmenu;

import android.content.DialogInterface;

class HomeItemViewersDismissListener implements DialogInterface.OnDismissListener
{
   final HomeItemViewersListener parent;

   HomeItemViewersDismissListener(HomeItemViewersListener parent)
   {
      this.parent = parent;
   }

   @Override
   public void onDismiss(DialogInterface dialogInterface)
   {
      parent.owner.page = 2;
   }
}
