package sollaro.com.sis.Groups.adapter;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

import sollaro.com.sis.Groups.dataModel.GroupFeedProfileItem;
import sollaro.com.sis.R;

/**
 * The vote count of a card: opens a sheet listing who voted on the post. The list is the
 * adapter's itemsSecondary, shown by zAdapterAlt, which loadPrimaryPage fills.
 */
class TitleClickListener implements View.OnClickListener {
    final FeedAdapter owner;
    final GroupFeedProfileItem item;

    TitleClickListener(FeedAdapter owner, GroupFeedProfileItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        BottomSheetDialog dialog = new BottomSheetDialog(owner.context);
        View sheet = LayoutInflater.from(owner.context).inflate(R.layout.sheet_group_votes, null);
        RecyclerView list = sheet.findViewById(R.id.group_votes_list);
        owner.itemsSecondary = new ArrayList<>();
        owner.zAdapterAlt = new GroupFeedAdapter3(owner.context, owner.itemsSecondary);
        list.setLayoutManager(new LinearLayoutManager(owner.context));
        list.setAdapter(owner.zAdapterAlt);
        dialog.setContentView(sheet);
        dialog.show();
        owner.loadPrimaryPage(String.valueOf(item.getTotalMembers()), 1, 1);
    }
}
