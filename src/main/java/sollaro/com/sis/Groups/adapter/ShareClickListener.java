package sollaro.com.sis.Groups.adapter;

import android.content.Intent;
import android.view.View;

import sollaro.com.sis.Groups.dataModel.GroupFeedProfileItem;

/**
 * The share button of a card: hands the post's image link to the system share sheet.
 */
class ShareClickListener implements View.OnClickListener {
    final FeedAdapter owner;
    final GroupFeedProfileItem item;

    ShareClickListener(FeedAdapter owner, GroupFeedProfileItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, item.getInviteCode());
        owner.context.startActivity(Intent.createChooser(sendIntent, "choose one"));
    }
}
