/*
 * Sets the owner's page back to 2 when a group item's viewers sheet is dismissed, so the next
 * sheet resumes paging from 2.
 */
package sollaro.com.sis.FeedSectionNSegregated.postmenu;

import android.content.DialogInterface;

class GroupItemViewersDismissListener implements DialogInterface.OnDismissListener
{
   final GroupItemViewersListener parent;

   GroupItemViewersDismissListener(GroupItemViewersListener parent)
   {
      this.parent = parent;
   }

   @Override
   public void onDismiss(DialogInterface dialogInterface)
   {
      parent.owner.page = 2;
   }
}
