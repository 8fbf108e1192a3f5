/*
 * Fragment that shows one layout chosen by resource id. newInstance stores the id in the arguments
 * bundle so it survives the fragment being recreated, onCreate reads it back, and onCreateView
 * inflates it without attaching it to the container.
 */
package sollaro.com.sis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class FirstSlide extends Fragment {

    /**
     * Stays 0 when the arguments lack the key; onCreateView then passes 0 to inflate.
     */
    private int mLayoutResId;


    private static final String ARG_LAYOUT_RES_ID = "layoutResId";

    public static FirstSlide newInstance(int layoutResId) {
        FirstSlide sampleSlide = new FirstSlide();

        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT_RES_ID, layoutResId);
        sampleSlide.setArguments(args);

        return sampleSlide;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey(ARG_LAYOUT_RES_ID))
            mLayoutResId = getArguments().getInt(ARG_LAYOUT_RES_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(mLayoutResId, container, false);
        return view;
    }


}
