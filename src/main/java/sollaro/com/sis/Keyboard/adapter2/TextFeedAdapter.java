/*
 * Lists text snippets from feed items in rows whose background depends on dark mode, and passes a
 * tapped snippet to the host context. The host must implement TextClickListener, or the
 * constructor's cast throws.
 */
package sollaro.com.sis.Keyboard.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.Keyboard.FeedItem;
import sollaro.com.sis.R;

public class TextFeedAdapter extends RecyclerView.Adapter<TextFeedAdapter.TextViewHolder> {

    private ArrayList<FeedItem> textItems;
    private TextClickListener textClickListener;
    private Context context;
    private String imageLink;
    private int lastPosition = -1;
    private boolean darkMode;

    /**
     * dark is unboxed on assignment, so passing a null Boolean throws NullPointerException.
     */
    public TextFeedAdapter(Context c, ArrayList<FeedItem> feedItems, Boolean dark) {
        this.textItems = feedItems;
        this.context = c;
        this.textClickListener = (TextClickListener) c;
        this.darkMode = dark;
    }

    @Override
    public void onBindViewHolder(TextViewHolder viewHolder, int i) {
        imageLink = ISharedPreferenceUtil.getInstance().getString("imglink");
        final FeedItem feedItem = textItems.get(i);
        // One fixed background color is used in dark mode and another otherwise.
        if (darkMode) {
            viewHolder.rootLayout.setBackgroundColor(Color.parseColor("#313131"));
        } else {
            viewHolder.rootLayout.setBackgroundColor(Color.parseColor("#e8eaed"));
        }
        // The username field holds the snippet. It is unescaped for display and cut to 200
        // characters plus "...", so a 250-character text shows as 203 characters.
        String text = CustomStringEscapeUtils.unescape(feedItem.getUsername());
        if (text.length() > 200) {
            text = text.substring(0, 200) + "...";
        }
        viewHolder.textView.setText(text);
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The listener gets the original escaped, untruncated text and the avatar
                    // field parsed as an integer position. Non-numeric avatar text throws
                    // NumberFormatException, which this catch does not handle.
                    textClickListener.onTextClicked(feedItem.getUsername(), Integer.parseInt(feedItem.getAvatar()));
                } catch (ClassCastException e) {
                }
            }
        });

    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.textfeed, viewGroup, false);
        TextViewHolder vh = new TextViewHolder(v);
        return vh;
    }

    @Override
    public int getItemCount() {
        return textItems.size();
    }

    /**
     * Ids are the positions themselves.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        return i;
    }

    public interface TextClickListener {
        public void onTextClicked(String textpiece, int position);
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout innerLayout;
        RelativeLayout rootLayout;
        TextView textView;

        public TextViewHolder(View itemLayout) {
            super(itemLayout);
            textView = (TextView) itemLayout.findViewById(R.id.bodyTxt);
            innerLayout = (RelativeLayout) itemLayout.findViewById(R.id.innerLayout);
            rootLayout = (RelativeLayout) itemLayout.findViewById(R.id.rootlayout);
        }
    }
}
