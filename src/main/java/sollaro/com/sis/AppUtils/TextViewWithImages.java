/*
 * Every setText goes through a spannable copy in which each match of the tag pattern is covered by
 * an ImageSpan. The tag's characters stay in the text but are drawn as the drawable. Drawables are
 * looked up by resource name in the app's own package and drawn as squares at the current text
 * size.
 */
package sollaro.com.sis.AppUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text view that shows "[img src=name/]" in its text as the drawable of that name (the badge
 * after a verified user's name, a category icon), sized to the text.
 */
public class TextViewWithImages extends AppCompatTextView {

    /**
     * Quoted literal parts surround a lazy group of letters, digits and underscores. "[img
     * src=ic_badge/]" yields ic_badge, while a name containing a dot or hyphen does not match and
     * stays as plain text.
     */
    private static final Pattern IMAGE_TAG = Pattern.compile("\\Q[img src=\\E([a-zA-Z0-9_]+?)\\Q/]\\E");

    public TextViewWithImages(Context context) {
        super(context);
    }

    public TextViewWithImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithImages(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // newSpannable needs a non-null text, so null goes straight to the superclass.
        if (text == null) {
            super.setText(null, type);
            return;
        }
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        addImages(spannable);
        super.setText(spannable, BufferType.SPANNABLE);
    }

    private void addImages(Spannable spannable) {
        Context context = getContext();
        // Both sides of the drawable equal the text size in pixels, rounded; e.g. 42.5f gives 43.
        int size = Math.round(getTextSize());
        Matcher matcher = IMAGE_TAG.matcher(spannable);
        while (matcher.find()) {
            int id = context.getResources().getIdentifier(matcher.group(1), "drawable", context.getPackageName());
            // getIdentifier returns 0 for an unknown name. Such tags, and names whose drawable
            // can't be loaded, stay visible as literal text.
            if (id == 0) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, id);
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
                    matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
