/*
 * Extends RecyclerView so that one SimpleExoPlayer and one PlayerView serve every row. A scroll
 * listener calls playVideo whenever scrolling stops. playVideo picks a target row, detaches the
 * surface from the old row, restores that row's cover, attaches the surface to the new row's
 * container and starts the new URL. A player listener drives the spinner and cover of whichever
 * holder is current. Callers must supply mediaObjects in adapter order, and each row view's tag
 * must be its PlayerViewHolder for the row to be playable.
 */
package sollaro.com.sis.Videos;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;

/**
 * A list whose rows are videos: one shared player plays the row that is most on screen once
 * scrolling stops, moving its view into that row's container.
 */
public class ExoPlayerRecyclerView extends RecyclerView {

    /**
     * Only setVolumeControl reads this; OFF maps to volume 0 and ON to 1.
     */
    public enum VolumeState { ON, OFF }

    /**
     * Indexed by adapter position; playVideo uses it for the target's URL and checks the target
     * against its size.
     */
    private ArrayList<MediaObject> mediaObjects = new ArrayList<>();
    private PlayerView videoSurfaceView;
    private SimpleExoPlayer videoPlayer;
    /**
     * The row that currently holds the surface; detachSurface and the player listener act on it.
     */
    private PlayerViewHolder playingHolder;
    /**
     * Adapter position now playing; -1 means none, which no real position can equal.
     */
    private int playPosition = -1;

    public ExoPlayerRecyclerView(Context context) {
        this(context, null);
    }

    public ExoPlayerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoSurfaceView = new PlayerView(context);
        // Zoom crops the video to fill the row's container instead of letting it letterbox.
        videoSurfaceView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        // No on-screen controls; playback is driven only by scrolling and the public methods.
        videoSurfaceView.setUseController(false);
        videoPlayer = new SimpleExoPlayer.Builder(context).build();
        videoSurfaceView.setPlayer(videoPlayer);
        // Loops the current clip until another row takes over.
        videoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Acts only once scrolling has stopped, so flings do not restart the player for
                // every row they pass.
                if (newState == SCROLL_STATE_IDLE) {
                    // canScrollVertically(1) is false at the bottom, which makes playVideo pick
                    // the last item even if it is only partly shown.
                    playVideo(!recyclerView.canScrollVertically(1));
                }
            }
        });
        videoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // Player state can change before any row has been chosen, when there is no holder
                // to update.
                if (playingHolder == null) {
                    return;
                }
                // The spinner is shown only while buffering and hidden for every other state.
                playingHolder.progressBar.setVisibility(state == Player.STATE_BUFFERING ? VISIBLE : GONE);
                // The cover stays up until the first frame can render, hiding the empty surface;
                // detachSurface shows it again.
                if (state == Player.STATE_READY) {
                    playingHolder.mediaCoverImage.setVisibility(GONE);
                }
            }
        });
    }

    public void setMediaObjects(ArrayList<MediaObject> mediaObjects) {
        this.mediaObjects = mediaObjects;
    }

    /** Plays the row most on screen, or the last one when the list is at its end. */
    public void playVideo(boolean isEndOfList) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        // Without a LinearLayoutManager or any media there is nothing to pick; the cast fails for
        // any other manager type.
        if (layoutManager == null || mediaObjects.isEmpty()) {
            return;
        }
        int target;
        // At the end of the list the choice skips the visibility comparison.
        if (isEndOfList) {
            target = mediaObjects.size() - 1;
        } else {
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            if (first < 0) {
                return;
            }
            // Only the first and last visible rows are compared; when three or more rows show, the
            // middle ones are never chosen.
            target = first;
            // Example: first row shows 300 px and last shows 500 px, so the last row plays; on a
            // tie the first row wins.
            if (last > first && visibleHeight(last, first) > visibleHeight(first, first)) {
                target = last;
            }
        }
        // Keeps the same row from reloading on every idle scroll, and guards against positions
        // past a shorter media list.
        if (target == playPosition || target >= mediaObjects.size()) {
            return;
        }
        View child = layoutManager.findViewByPosition(target);
        // A row not yet laid out, or whose tag is not a PlayerViewHolder, is skipped without
        // changing playPosition.
        if (child == null || !(child.getTag() instanceof PlayerViewHolder)) {
            return;
        }
        playPosition = target;
        // Must run before addView: a view that already has a parent cannot be added to another,
        // and the old holder's cover must be restored before playingHolder is replaced.
        detachSurface();
        playingHolder = (PlayerViewHolder) child.getTag();
        // The shared surface moves into this row; no other row keeps a player view.
        playingHolder.mediaContainer.addView(videoSurfaceView);
        // Replaces the previous item, so the old clip stops when the new one is prepared.
        videoPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(mediaObjects.get(target).getUrl())));
        videoPlayer.prepare();
        videoPlayer.setPlayWhenReady(true);
    }

    /**
     * Visible pixel height of the row at adapter position, found by its index among attached
     * children (position - first).
     */
    private int visibleHeight(int position, int first) {
        View child = getChildAt(position - first);
        if (child == null) {
            return 0;
        }
        // Only the second slot is used, and it holds the row's top relative to this list, not
        // screen coordinates.
        int[] location = new int[2];
        location[1] = child.getTop();
        // Clipped to the list's bounds: with top -100, height 400 and list height 1000, the top
        // becomes 0 and the bottom 300, giving 300.
        int top = Math.max(location[1], 0);
        int bottom = Math.min(location[1] + child.getHeight(), getHeight());
        return bottom - top;
    }

    private void detachSurface() {
        // The surface has no parent before the first play, hence the check.
        ViewGroup parent = (ViewGroup) videoSurfaceView.getParent();
        if (parent != null) {
            parent.removeView(videoSurfaceView);
        }
        // Puts the old row back to its idle look, with cover shown and spinner hidden, because the
        // player listener will update only the new holder.
        if (playingHolder != null) {
            playingHolder.mediaCoverImage.setVisibility(VISIBLE);
            playingHolder.progressBar.setVisibility(GONE);
        }
    }

    public void setVolumeControl(VolumeState state) {
        // Mutes or unmutes without pausing, so playback position is kept.
        videoPlayer.setVolume(state == VolumeState.OFF ? 0f : 1f);
    }

    /** Pauses the player. */
    public void pausePlayer() {
        videoPlayer.setPlayWhenReady(false);
    }

    /** Releases the player, its threads and decoders; for the owner's onDestroy, as the list plays nothing after it. */
    public void releasePlayer() {
        videoPlayer.release();
    }

    /** Forgets the row being played, so the next check starts it again from a fresh list. */
    public void resetPlayPosition() {
        playPosition = -1;
    }
}
