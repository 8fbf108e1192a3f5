/*
 * Shows a ColorSlider palette that sets a caption's text color. Each slider change writes the
 * color into the held caption and passes it to the CaptionChangeListener. setCaption stores the
 * caption by reference, with no copy, so these writes change the caller's object. Once the view
 * exists, setCaption also moves the slider to the palette entry that matches the caption's current
 * color.
 */
package sollaro.com.sis.MemeEditor.newEditor.text;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.naz013.colorslider.ColorSlider;

import sollaro.com.sis.MemeEditor.newEditor.data.CaptionData;
import sollaro.com.sis.MemeEditor.newEditor.text.listeners.CaptionChangeListener;
import sollaro.com.sis.R;

public class TextColorFragment extends Fragment implements ColorSlider.OnColorSelectedListener  {

    public static TextColorFragment newInstance(int colorIndex, CaptionChangeListener listener){

        TextColorFragment fragment = new TextColorFragment();
        fragment.listener = listener;
        fragment.colorIndex = colorIndex;
        return fragment;
    }

    private View rootView;
    private FragmentActivity activity;
    private CaptionData caption;
    private CaptionChangeListener listener;

    /**
     * Any exception from the focus request is caught and printed, so it cannot stop the color
     * update in onColorChanged.
     */
    private void focusRoot()
    {
        try {
            rootView.requestFocus();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onColorChanged(int position, int color) {

        focusRoot();
        // Without a caption or a listener, the chosen color is dropped, although the slider itself
        // still moves.
        if (caption != null && listener != null){
            caption.textColor =  color;
            listener.onCaptionChanged(caption);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();
        // The inflated root is kept between onCreateView calls, so a recreated view reuses the
        // same root and slider.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_text_color,null);

        colorSlider = (ColorSlider) rootView.findViewById(R.id.color_slider);
        colorSlider.setListener(this);
        // Every view creation starts at entry 1; a later setCaption moves the slider to the
        // caption's color.
        colorSlider.setSelection(1);

        return rootView;
    }

    int colorIndex = 0;

    private ColorSlider colorSlider;


    public void setCaption(CaptionData caption) {
        this.caption = caption;
        // activity and colorSlider are only set in onCreateView, so before then just the caption
        // is stored.
        if (rootView == null)
            return;

        colors = activity.getResources().getStringArray(R.array.text_colors);
        // Falls back to the first color when the caption's color is not in the palette
        int i = 0;
        int selected = 0;
        for (String c:
                colors) {
            // Compares parsed palette strings to textColor as ints; a caption colored like the
            // third entry gives selected = 2.
            if (caption.textColor == Color.parseColor(c))
            {
                selected = i;
                break;
            }
            i++;
        }
        selectColor(selected);

    }
    public void selectColor(int i){

        // Null before onCreateView, when this call does nothing.
        if (colorSlider != null)
            colorSlider.setSelection(i);

    }

    String[] colors;

}
