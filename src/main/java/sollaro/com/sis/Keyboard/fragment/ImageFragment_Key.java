/*
 * Turns each drawable listed in a typed array resource into a bitmap when the view is created. It
 * keeps two parallel lists, bitmaps and resource entry names, at matching indexes. The grid
 * adapter shows the bitmaps, and a tapped position indexes both lists to pass the bitmap and its
 * name to the hosting editor activity.
 */
package sollaro.com.sis.Keyboard.fragment;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sollaro.com.sis.Keyboard.activity.PhotoEditorKeyboardActivity;
import sollaro.com.sis.MemeEditor.oldEditor.adapters.BitmapGridAdapter;
import sollaro.com.sis.R;

/**
 * The sticker page of the keyboard photo editor's panel: a grid of the stickers; a tapped one goes
 * onto the photo as a layer named after it.
 */
public class ImageFragment_Key extends Fragment implements BitmapGridAdapter.BitmapGridListener {

    public RecyclerView recyclerView;
    private final ArrayList<Bitmap> stickers = new ArrayList<>();
    private final ArrayList<String> names = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView runs again whenever the view is recreated, and without clearing, the
        // stickers would be appended twice.
        stickers.clear();
        names.clear();
        TypedArray ids = getResources().obtainTypedArray(R.array.keyboard_stickers);
        for (int i = 0; i < ids.length(); i++) {
            Drawable drawable = ContextCompat.getDrawable(requireContext(), ids.getResourceId(i, 0));
            // The bitmap takes the drawable's intrinsic size, so every listed drawable needs a
            // positive intrinsic width and height.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            // Bounds cover the whole bitmap so the drawable is drawn at full size into it.
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
            stickers.add(bitmap);
            // The entry name is the resource name without package or type, kept at the same index
            // as its bitmap.
            names.add(getResources().getResourceEntryName(ids.getResourceId(i, 0)));
        }
        // The typed array is released only after all reads, since getResourceId cannot be used
        // once it is recycled.
        ids.recycle();

        recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        BitmapGridAdapter adapter = new BitmapGridAdapter(requireContext(), stickers);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onBitmapClicked(int position) {
        ((PhotoEditorKeyboardActivity) requireActivity()).addPhotoLayer(stickers.get(position), names.get(position));
    }
}
