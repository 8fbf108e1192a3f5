/*
 * Implements the three callbacks MultiAutoCompleteTextView uses. The token around the cursor runs
 * from just after the previous space to the next space or the end of the text. A chosen completion
 * gets one trailing space unless it already ends with one.
 */
package sollaro.com.sis.AppUtils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

/**
 * Splits the text of a suggestion box at spaces, so each word (an @mention) is completed on its
 * own and followed by a space.
 */
public class SpaceTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        int i = cursor;
        // Example: in "hi @an" with the cursor at 6, i walks back to 3 and stops at the space, so
        // the token is "@an".
        while (i > 0 && text.charAt(i - 1) != ' ') {
            i--;
        }
        return i;
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        int len = text.length();
        while (i < len) {
            if (text.charAt(i) == ' ') {
                return i;
            }
            i++;
        }
        return len;
    }

    @Override
    public CharSequence terminateToken(CharSequence text) {
        int len = text.length();
        if (len > 0 && text.charAt(len - 1) == ' ') {
            return text;
        }
        if (text instanceof Spanned) {
            // Spans of a styled suggestion are copied onto the padded copy so the styling survives
            // the added space.
            SpannableString sp = new SpannableString(text + " ");
            TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
            return sp;
        }
        return text + " ";
    }
}
