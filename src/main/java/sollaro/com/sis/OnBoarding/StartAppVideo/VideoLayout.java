/*
 * Wraps a VideoView that fills this FrameLayout. setPathOrUrl starts playback, pauseVideo and
 * resumeVideo share the saved position field, and releaseVideo stops playback. Looping and muting
 * are applied in the prepared callback, so they hold for every source that is set.
 */
package sollaro.com.sis.OnBoarding.StartAppVideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.io.File;

/**
 * The landing page's background: a video filling the layout, played from a file path or a URL,
 * looped and without sound. Pausing keeps the position, so resuming goes on from there.
 */
public class VideoLayout extends FrameLayout {

    private final VideoView videoView;
    /**
     * Milliseconds saved by pauseVideo; it stays 0 until the first pause, so resuming before any
     * pause seeks to the start.
     */
    private int position;

    public VideoLayout(Context context) {
        this(context, null);
    }

    public VideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.setLooping(true);
                player.setVolume(0f, 0f);
            }
        });
    }

    public void setPathOrUrl(String pathOrUrl) {
        // A string containing "://" is parsed as a URI, such as http or content; anything else is
        // taken as a file path, so "videos/a.mp4" becomes a file URI.
        videoView.setVideoURI(pathOrUrl.contains("://") ? Uri.parse(pathOrUrl) : Uri.fromFile(new File(pathOrUrl)));
        videoView.start();
    }

    public void pauseVideo() {
        position = videoView.getCurrentPosition();
        videoView.pause();
    }

    public void resumeVideo() {
        videoView.seekTo(position);
        videoView.start();
    }

    public void releaseVideo() {
        videoView.stopPlayback();
    }
}
