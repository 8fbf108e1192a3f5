package sollaro.com.sis.AppUtils;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ImageSpan;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;

@RunWith(RobolectricTestRunner.class)
public class TextViewWithImagesTest {

    @Test
    public void aBadgeTagShowsAsItsPictureAndAnUnknownOneStaysText() {
        TextViewWithImages view = new TextViewWithImages(RuntimeEnvironment.getApplication());

        view.setText("meme_lord [img src=verify/]");
        Spanned text = (Spanned) view.getText();
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals("[img src=verify/]", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());

        view.setText("[img src=no_such_picture/]");
        Spanned plain = (Spanned) view.getText();
        assertEquals(0, plain.getSpans(0, plain.length(), ImageSpan.class).length);
    }

    @Test
    public void textTravelsEscapedAndComesBackAsTyped() {
        String typed = "nice one \uD83D\uDE02 \"quoted\"";
        String sent = CustomStringEscapeUtils.escape(typed);
        assertEquals("nice one \\uD83D\\uDE02 \\\"quoted\\\"", sent);
        assertEquals(typed, CustomStringEscapeUtils.unescape(sent));
        assertEquals("Tom & Jerry", CustomStringEscapeUtils.unescapeHtml("Tom &amp; Jerry"));
    }
}
