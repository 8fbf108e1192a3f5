/*
 * Looks up the row's views once. On bind it tags the row view with itself, so
 * ExoPlayerRecyclerView can get from a laid-out child back to this holder. The fields are
 * package-private and are read and changed by ExoPlayerRecyclerView.
 */
package sollaro.com.sis.Videos;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import sollaro.com.sis.R;

/**
 * One row of ExoPlayerRecyclerView: a container the shared player view is moved into, the cover
 * shown until the video plays, a spinner and the caption.
 */
public class PlayerViewHolder extends RecyclerView.ViewHolder {

    FrameLayout mediaContainer;
    ImageView mediaCoverImage;
    ProgressBar progressBar;
    TextView title;
    View parent;

    public PlayerViewHolder(View itemView) {
        super(itemView);
        parent = itemView;
        mediaContainer = itemView.findViewById(R.id.mediaContainer);
        mediaCoverImage = itemView.findViewById(R.id.ivMediaCoverImage);
        progressBar = itemView.findViewById(R.id.progressBar);
        title = itemView.findViewById(R.id.tvTitle);
    }

    void onBind(MediaObject mediaObject) {
        // The tag must be set before playVideo looks at this row, or the row is skipped.
        parent.setTag(this);
        title.setText(mediaObject.getCap());
        // With no cover bitmap, the image view keeps whatever it showed before.
        if (mediaObject.getCoverImage() != null) {
            mediaCoverImage.setImageBitmap(mediaObject.getCoverImage());
        }
    }
}
