/*
 * With storage permission, a tap starts the holder's VideoDownloadTask on the video URL. Without
 * waiting for it, vid, user id and session token go to VideoViewModel.shareVideo, and the result
 * is ignored. Without permission the tap only asks for it, so the user must tap again after
 * granting.
 */
package sollaro.com.sis.Videos.adapter;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;
import java.util.Map;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;
import sollaro.com.sis.Videos.viewModel.VideoViewModel;

/**
 * Share button of a video row: downloads the video (the download task stamps it and opens the
 * share chooser) and records the share; without storage permission it asks for it first.
 */
public class ShareClickListener implements View.OnClickListener {

    private final VideoFeedViewHolder holder;
    private final VideoDataFeedItem item;

    public ShareClickListener(VideoFeedViewHolder holder, VideoDataFeedItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (holder.hasStoragePermission()) {
            holder.new VideoDownloadTask().execute(item.getVideoUrl());
            Map<String, String> params = new HashMap<>();
            params.put("vid", String.valueOf(item.getVideoId()));
            params.put("uname", ISharedPreferenceUtil.getInstance().getString("userID"));
            params.put("token", MemeKernel.getInstance().getToken());
            // The cast requires the row's context to be a FragmentActivity; any other context
            // throws ClassCastException.
            FragmentActivity activity = (FragmentActivity) holder.itemView.getContext();
            // The observer is tied to the activity's lifecycle, so it is removed when the activity
            // is destroyed, not when the row is recycled.
            new ViewModelProvider(activity).get(VideoViewModel.class).shareVideo(params).observe(activity, response -> {
            });
        } else {
            holder.requestStoragePermission();
        }
    }
}
