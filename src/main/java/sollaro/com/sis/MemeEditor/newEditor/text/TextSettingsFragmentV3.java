/*
 * Lets the user pick a caption font from a horizontal RecyclerView of eight typefaces bundled as
 * assets. onCreateView creates the FontAdapter, then loadFonts fills fontItems from the text_fonts
 * string array and the font files. Each row shows the font name in its own typeface, and the row
 * at selectedIndex gets a blue card stroke. setCaption keeps a copy made with CaptionData.copy. A
 * tap writes the row index into that copy's fontIndex, redraws every row and passes the copy to
 * CaptionUpdateListener, so the caller only sees changes through the listener.
 */
package sollaro.com.sis.MemeEditor.newEditor.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sollaro.com.sis.R;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

import sollaro.com.sis.MemeEditor.newEditor.data.CaptionData;
import sollaro.com.sis.MemeEditor.newEditor.data.FontEntry;
import sollaro.com.sis.MemeEditor.newEditor.text.listeners.CaptionUpdateListener;

public class TextSettingsFragmentV3 extends Fragment {

    private View rootView = null;
    private Activity activity;
    private CaptionData caption;
    private CaptionUpdateListener listener;


    private RecyclerView recyclerView;
    private FontAdapter adapter;


    private String tag = null;
    /**
     * loadFonts replaces this list with a new one. The adapter reads the field at bind time, so it
     * always sees the current list.
     */
    List<FontEntry> fontItems = new ArrayList<>();

    /**
     * Row position that gets the highlighted stroke. It matches the font index because fonts are
     * added in index order.
     */
    int selectedIndex = 0;

    // The caption's alignment field holds the selected font index
    private void syncSelectedIndex() {
        // Only called with a non-null caption: from setCaption once the view exists, and from
        // onStart.
        selectedIndex = caption.fontIndex;
    }

    /**
     * Needs at least eight entries in text_fonts, indexes 0 to 7, and a non-null adapter, so it
     * must run after the adapter is created in onCreateView. Each FontEntry's third argument
     * equals its list position, so list position, fontIndex and entry index all line up.
     */
    private void loadFonts(Context context) {
        fontItems = new ArrayList<>();
        String[] stringArray = context.getResources().getStringArray(R.array.text_fonts);
        List<FontEntry> maFonts = new ArrayList<>();
        maFonts.add(new FontEntry(stringArray[0], Typeface.createFromAsset(context.getResources().getAssets(), "fonts/R-Flex.ttf") , 0));
        maFonts.add(new FontEntry(stringArray[1], Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Roboto.ttf") , 1));
        maFonts.add(new FontEntry(stringArray[2], Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Anton.ttf") , 2));
        maFonts.add(new FontEntry(stringArray[3], Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Carlito.ttf") , 3));
        maFonts.add(new FontEntry(stringArray[4], Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Poppins.ttf") , 4));
        maFonts.add(new FontEntry(stringArray[5], Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Montserrat.ttf") , 5));
        maFonts.add(new FontEntry(stringArray[6], Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Calibri.ttf") , 6));
        maFonts.add(new FontEntry(stringArray[7], Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Nunito.ttf") , 7));
        this.fontItems.addAll(maFonts);
        // Makes the RecyclerView rebind against the new list.
        adapter.notifyDataSetChanged();
    }



    public static TextSettingsFragmentV3 newInstance(CaptionUpdateListener listener) {
        TextSettingsFragmentV3 fragment = new TextSettingsFragmentV3();
        fragment.listener = listener;
        fragment.rootView = null;
        return fragment;
    }

    public void setCaption(CaptionData caption) {
        // Edits go to this private copy, not to the caller's caption.
        this.caption = CaptionData.copy(caption);
        // Before the view exists the adapter is null. onStart syncs selectedIndex later.
        if (rootView == null)
            return;

        syncSelectedIndex();
        adapter.notifyDataSetChanged();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_text_settings,null);



        // A new adapter is created on every view creation, even when rootView is reused.
        adapter = new FontAdapter();
        recyclerView = rootView.findViewById(R.id.font_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);


        recyclerView.setAdapter(adapter);





        // Fonts are reloaded from assets each time the view is created.
        loadFonts(activity);



        return rootView;
    }




    @Override public void onResume() {
        super.onResume();

    }

    @Override public void onStart() {
        super.onStart();

        // Covers a caption that arrived before the view existed. selectedIndex is set without
        // notifying the adapter, so only rows bound afterwards use it.
        if (caption != null) {
            syncSelectedIndex();

        }

    }


    class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder>
    {

        /**
         * Gives the inner adapter an explicit handle on the fragment, so a click can write the
         * fragment's selectedIndex.
         */
        final TextSettingsFragmentV3 outerFragment() {
            return TextSettingsFragmentV3.this;
        }

        @Override
        public void onBindViewHolder(FontViewHolder holder, int position) {

            // Selected row gets a blue stroke, and every other row gets a white one.
            if (position == selectedIndex) {
                holder.card.setStrokeColor(Color.parseColor("#03A9F4"));

            } else {
                holder.card.setStrokeColor(Color.parseColor("#ffffff"));
            }

            FontEntry fontEntry = fontItems.get(position);

            Log.d("TAG", "onBindViewHolder: "+position+fontEntry.getName());
            // Each of positions 0 to 7 has its own icon. A position beyond 7 keeps whatever
            // background the recycled view already had.
            if (position == 0)
                holder.icon.setBackgroundResource(R.drawable.ic_icon_3ee);
            else if (position == 1)
                holder.icon.setBackgroundResource(R.drawable.ic_icon_3f2);
            else if (position == 2)
                holder.icon.setBackgroundResource(R.drawable.ic_icon_357);
            else if (position == 3)
                holder.icon.setBackgroundResource(R.drawable.ic_icon_a4);
            else if (position == 4)
                holder.icon.setBackgroundResource(R.drawable.ic_icon_3d9);
            else if (position == 5)
                holder.icon.setBackgroundResource(R.drawable.ic_icon_3a9);
            else if (position == 6)
                holder.icon.setBackgroundResource(R.drawable.ic_icon_9e);
            else if (position == 7)
                holder.icon.setBackgroundResource(R.drawable.ic_icon_3cc);

            holder. label.setText(fontEntry.getName());
            holder.label.setTypeface(fontEntry.getTypeface());

            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {

                    // Taps are ignored until both a caption and a listener are present.
                    if (caption == null || listener == null)
                        return;

                    // The bind-time position becomes the font index; tapping the third row sets
                    // fontIndex and selectedIndex to 2.
                    int index = position;
                    caption.fontIndex = index;


                    outerFragment().selectedIndex = index;
                    // Rebinds every row so that both the old and the new selection strokes are
                    // redrawn.
                    notifyDataSetChanged();

                    listener.onCaptionUpdated(caption,false);



                }
            });

        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates against the parent for layout params, without attaching; the RecyclerView
            // attaches the row itself.
            return new FontViewHolder(  LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font, parent, false));
        }

        @Override
        public int getItemCount() {
            return fontItems.size();
        }

        public class FontViewHolder extends RecyclerView.ViewHolder {

            TextView label;
            MaterialCardView card;
            ImageView icon;

            public FontViewHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.label);
                card = itemView.findViewById(R.id.card);
                icon = itemView.findViewById(R.id.icon);
            }
        }
    }
}
