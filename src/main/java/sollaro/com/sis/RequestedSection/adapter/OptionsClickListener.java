/*
 * Opens the meme options popup, anchored on the row's menu button and inflated from the menu
 * resource. It keeps the adapter, holder and item captured at bind time so MenuItemClickListener
 * can act on that row.
 */
package sollaro.com.sis.RequestedSection.adapter;

import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.R;

class OptionsClickListener implements View.OnClickListener {
    final FeedAdapter adapter;
    final RecyclerView.ViewHolder holder;
    final FeedItem item;
    OptionsClickListener(FeedAdapter feedAdapter, RecyclerView.ViewHolder holder, FeedItem item){
        this.adapter = feedAdapter;
        this.holder = holder;
        this.item = item;
    }
    @Override
    public void onClick(View view) {
        // A new PopupMenu and a new item listener are built on each tap.
        PopupMenu popup = new PopupMenu(adapter.activity, ((FeedAdapter.MemeViewHolder) holder).menuButton);
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.menu, popup.getMenu());
        //adding click listener
        popup.setOnMenuItemClickListener(new MenuItemClickListener(this));
        //displaying the popup
        popup.show();
    }
}
