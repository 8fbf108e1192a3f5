/*
 * Full-screen dialog that loops a bundled raw video with ExoPlayer and offers a close card.
 * initPlayer needs playerView, so it runs in onCreateView only after the view lookup.
 * onDestroyView detaches and releases the player.
 */
package sollaro.com.sis.NewRewardsSection.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.card.MaterialCardView;

import sollaro.com.sis.R;

public class TutorialBottomSheetFragment extends DialogFragment {
    private MaterialCardView closeCard;
    PlayerView playerView;
    /**
     * Null means there is no live player, which is what onDestroyView checks before releasing.
     */
    SimpleExoPlayer player = null;

    private void initPlayer() {
        player = new SimpleExoPlayer.Builder(getContext()).build();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), "yourApplicationName"));

        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(RawResourceDataSource.buildRawResourceUri(R.raw.black_forest_vedio));
        // The source is prepared before playback settings. REPEAT_MODE_ALL loops the single clip
        // without end, and setPlayWhenReady(true) starts it once enough of it is buffered.
        player.prepare(videoSource);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.setPlayWhenReady(true);
        playerView.setPlayer(player);
    }


    public TutorialBottomSheetFragment() {
        // Required empty public constructor
    }

    public static TutorialBottomSheetFragment newInstance() {
        return new TutorialBottomSheetFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate so the theme is set before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial_bottom_sheet, container, false);
        closeCard = (MaterialCardView) view.findViewById(R.id.close_card_view);
        playerView = (PlayerView) view.findViewById(R.id.tutorial_video_view);

        // The player is created each time the view is created and released in onDestroyView.
        initPlayer();

        closeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog. By onStart the dialog's
        // window exists and can be resized.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Make the dialog full screen
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setCancelable(false); // Prevent dismissal by back press or outside tap
        }
    }

    @Override
    public void onDestroyView() {
        if (player != null) {
            // The view is detached before release so that it does not keep a released player.
            // Setting the field to null turns a repeat call into a no-op.
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
        super.onDestroyView();
    }

}
