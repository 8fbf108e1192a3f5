package sollaro.com.sis.MemeEditor.newEditor.sticker.picker;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import sollaro.com.sis.R;
import sollaro.com.sis.MemeEditor.newEditor.image.data.StickerV3;
import sollaro.com.sis.MemeEditor.newEditor.image.storage.StickerCustomStorageV3;
import sollaro.com.sis.MemeEditor.newEditor.text.listeners.CaptionSelectListener;

/**
 * Bottom sheet that lists the user's custom stickers in a grid.
 */
public class StickerPickerDialog extends BottomSheetDialogFragment {
    /**
     * Also the number of placeholders added, so that the last grid row can be filled.
     */
    private final int spanCount = 4;
    private RecyclerView recyclerView;
    private StickerAdapter adapter;
    private CaptionSelectListener listener;
    private TextView emptyLabel;
    private LinearLayout emptyLayout;
    private Activity activity; // Convenience object to prevent multiple calls to getActivity().
    /**
     * Set but never read in this class.
     */
    private boolean viewDestroyed = true;
    // {@link StickerCustomStorageV3} used only for loading stickers.
    private StickerCustomStorageV3 storage;
    private ArrayList<StickerV3> stickers;
    /**
     * Set when the view is created so that the first onStart loads once; later starts skip it
     * until the view is created again.
     */
    private boolean pendingLoad;

    public StickerPickerDialog() {
    }

    public StickerPickerDialog(CaptionSelectListener listener) {
        this.listener = listener;
    }

    // Generates placeholder stickers for any blank cell in the grid layout.
    // Must be re-added whenever all elements in the list are cleared.
    private void addPlaceholders() {
        // Adds exactly one row of spanCount entries even if the last real row is already full.
        for (int i = 0; i < spanCount; i++) {
            StickerV3 placeholder = new StickerV3();
            placeholder.isPlaceholder = true;
            stickers.add(placeholder);
        }
    }

    // Shows the empty message instead of the grid when the list holds only placeholders.
    private void updateEmptyState() {
        if (stickers == null) {
            return;
        }
        if (emptyLayout == null) {
            return;
        }
        // The list always ends with spanCount placeholders, so a size of spanCount or less means
        // there are no real stickers.
        if (stickers.size() <= spanCount) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void initialize() {
        pendingLoad = true;
        viewDestroyed = false;
        // Each new view makes new storage, but the sticker list comes from its static cache, so
        // files are scanned only once per process.
        storage = new StickerCustomStorageV3(activity);
        addPlaceholders();
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The adapter holds the same list object, so clearing and refilling it in place is what
        // updates the grid.
        adapter = new StickerAdapter(stickers, activity, listener, new StickerAdapter.StickerSelectionListener() {
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
        emptyLabel = (TextView) view.findViewById(R.id.empty_label);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
    }

    // Loads the stickers off the UI thread, then refreshes the grid.
    private void loadStickers() {
        Log.i("StickerCustomFL", "loadStickerData");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread because the first call scans the disk.
                final ArrayList<StickerV3> data = storage.getStickers();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared first; without it the initial placeholders would
                        // stay ahead of the stickers.
                        stickers.clear();
                        stickers.addAll(data);
                        // Placeholders must be added again after every clear so that the grid
                        // keeps its trailing row.
                        addPlaceholders();
                        // This runs even when the view is already destroyed, because the callback
                        // does not check viewDestroyed.
                        adapter.notifyDataSetChanged();
                        updateEmptyState();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("StickerCustomFL", "onCreate");
        activity = getActivity();
        // When the system re-creates the dialog it has no listener yet; the editor that opened
        // it is one.
        if (listener == null && activity instanceof CaptionSelectListener) {
            listener = (CaptionSelectListener) activity;
        }
        // The list is created once per fragment and reused for each new view.
        stickers = new ArrayList<StickerV3>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.i("StickerCustomFL", "onCreateView");
        activity = getActivity();
        View root = inflater.inflate(R.layout.fragment_sticker_picker, container, false);
        initialize();
        bindViews(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The base dismiss handling runs first, then the listener is told the picker is done.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onPickerDone();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (pendingLoad) {
            pendingLoad = false;
            loadStickers();
        }
    }


}
