/*
 * Builds its view in code as a five-column grid fed from a string array resource and registers
 * itself for clicks. On a tap it turns the stored code into characters and hands them to the
 * hosting editor activity.
 */
package sollaro.com.sis.Keyboard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import sollaro.com.sis.Keyboard.activity.PhotoEditorKeyboardActivity;
import sollaro.com.sis.Keyboard.adapter2.EmojiAdapter;
import sollaro.com.sis.R;

/**
 * The emoji page of the keyboard photo editor's panel: a grid of emoji; a tapped one goes onto the
 * photo.
 */
public class EmojiFragmentKey extends Fragment implements EmojiAdapter.EmojiClickListener {

    public RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 5));
        EmojiAdapter adapter = new EmojiAdapter(requireContext(), Arrays.asList(getResources().getStringArray(R.array.keyboard_emoji)));
        adapter.setOnEmojiClickListener(this);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /** The list holds codes such as "U+1F600"; the photo gets the emoji itself. */
    @Override
    public void onEmojiClicked(String emoji) {
        // Hex after "U+" is parsed, so "U+1F600" gives 0x1F600 (128512); being above 0xFFFF,
        // toChars returns a two-char surrogate pair. An entry not in that form throws
        // NumberFormatException, and a host other than PhotoEditorKeyboardActivity throws
        // ClassCastException.
        int codePoint = Integer.parseInt(emoji.substring("U+".length()), 16);
        ((PhotoEditorKeyboardActivity) requireActivity()).addEmoji(new String(Character.toChars(codePoint)));
    }
}
