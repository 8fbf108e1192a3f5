/*
 * Edits a caption's style and maxLines on a private copy made with CaptionData.copy. Style is set
 * by three icons (0, 1, 2) and maxLines by a BubbleSeekBar, and each change is reported through
 * CaptionUpdateListener. onCreateView finds the views and wires the icons and the seek bar.
 * setCaption, once the view exists, and onStart both call refreshAll. refreshAll redraws the icons
 * for the current style, reports the caption and moves the seek bar to maxLines.
 */
package sollaro.com.sis.MemeEditor.newEditor.text;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.xw.repo.BubbleSeekBar;

import sollaro.com.sis.MemeEditor.newEditor.data.CaptionData;
import sollaro.com.sis.MemeEditor.newEditor.text.listeners.CaptionUpdateListener;
import sollaro.com.sis.R;

public class TextStyleFragment extends Fragment {

    private View rootView = null;
    private Activity activity;
    private CaptionData caption;
    private CaptionUpdateListener listener;

    private ImageView normalStyleIcon;
    private ImageView italicStyleIcon;
    private ImageView boldStyleIcon;
    private BubbleSeekBar sizeSeekBar;

    private String tag = null;

    public static TextStyleFragment newInstance(CaptionUpdateListener listener) {
        TextStyleFragment fragment = new TextStyleFragment();
        fragment.rootView = null;
        fragment.listener = listener;
        return fragment;
    }


    public void setCaption(CaptionData caption) {
        this.caption = CaptionData.copy(caption);
        // The icons and seek bar are only bound in onCreateView, and refreshAll dereferences them,
        // so refreshing waits until then; onStart catches up.
        if (rootView == null)
            return;

        refreshAll();

    }

    /**
     * Each click writes its style code and calls updateStyleIcons, which also reports the change.
     * With no listener set, the code is stored but the icons are not redrawn.
     */
    private void bindStyleClicks()
    {

        normalStyleIcon = rootView.findViewById(R.id.normal_style_icon);
        normalStyleIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (caption != null) {
                    caption.style = 0;
                    updateStyleIcons();
                }
            }
        });

        italicStyleIcon = rootView.findViewById(R.id.italic_style_icon);
        italicStyleIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (caption != null){
                    caption.style = 1;
                    updateStyleIcons();
                }
            }
        });

        boldStyleIcon = rootView.findViewById(R.id.bold_style_icon);
        boldStyleIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (caption != null){
                    caption.style = 2;
                    updateStyleIcons();
                }
            }
        });
    }

    private void bindSizeListener()
    {



        sizeSeekBar = rootView.findViewById(R.id.size_seek_bar);



        // The integer progress is stored directly as maxLines. Dragging to 3 sets maxLines to 3
        // and reports at once, not only on release.
        sizeSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                if (caption != null && listener != null) {
                    caption.maxLines = i;
                    listener.onCaptionUpdated(caption,false);

                }
            }

            // Only onProgressChanged acts; the release and final callbacks do nothing.
            @Override public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {

            }

            @Override public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {

            }
        });



    }

    private void syncSizeProgress()
    {

        // Assumes a non-null caption and a bound seek bar; its only caller, refreshAll, is reached
        // only under those conditions.
        sizeSeekBar.setProgress(caption.maxLines);


    }
    private void updateStyleIcons()
    {
        // Icons are redrawn only when both a caption and a listener exist. A style outside 0 to 2
        // leaves the icons as they are but still reports the caption.
        if (caption != null && listener != null) {

            if (caption.style == 0) {
                normalStyleIcon.setImageResource(R.drawable.ic_normal_style_icon_1c5);
                italicStyleIcon.setImageResource(R.drawable.ic_italic_style_icon_1c2);
                boldStyleIcon.setImageResource(R.drawable.ic_bold_style_icon_1c6);
            } else if (caption.style  == 1) {
                normalStyleIcon.setImageResource(R.drawable.ic_normal_style_icon_1c4);
                italicStyleIcon.setImageResource(R.drawable.ic_italic_style_icon_1c3);
                boldStyleIcon.setImageResource(R.drawable.ic_bold_style_icon_1c6);
            }else if (caption.style == 2){
                normalStyleIcon.setImageResource(R.drawable.ic_normal_style_icon_1c4);
                italicStyleIcon.setImageResource(R.drawable.ic_italic_style_icon_1c2);
                boldStyleIcon.setImageResource(R.drawable.ic_bold_style_icon_1c7);
            }
            // Reports after every redraw, including refreshes from setCaption and onStart, not
            // only after user clicks.
            listener.onCaptionUpdated(caption, false);


        }

    }


    private void refreshAll()
    {

        // Icons are redrawn and the caption reported before the seek bar is moved to the caption's
        // maxLines.
        updateStyleIcons();
        syncSizeProgress();

    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();
        // The root is reused, but both bind methods look up their views again and reset the
        // listeners on every view creation.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_text_style,null);


        bindStyleClicks();

        bindSizeListener();
        return rootView;
    }

    @Override public void onStart() {
        super.onStart();

        // Applies a caption that was set before the view existed.
        if (caption != null) {
            refreshAll();


        }

    }

}
