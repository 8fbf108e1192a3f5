package sollaro.com.sis.Groups.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

import sollaro.com.sis.R;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;

/**
 * The vote count of a video row: opens a sheet of the users who voted it up. The list is the
 * holder's feedItems, shown by its adapter, which fetchVideoPage fills.
 */
class CommentsClickListener implements View.OnClickListener {
    final VideoFeedViewHolder holder;
    final VideoDataFeedItem item;

    CommentsClickListener(VideoFeedViewHolder holder, VideoDataFeedItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Context context = holder.itemView.getContext();
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        View sheet = LayoutInflater.from(context).inflate(R.layout.sheet_group_votes, null);
        RecyclerView list = sheet.findViewById(R.id.group_votes_list);
        holder.feedItems = new ArrayList<>();
        holder.adapter = new GroupFeedAdapter3(context, holder.feedItems);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(holder.adapter);
        dialog.setContentView(sheet);
        dialog.show();
        holder.fetchVideoPage(String.valueOf(item.getVideoId()), 1, 1);
    }
}
