/*
 * Chooses how caption text is broken into lines and what text size it gets, so that each line fits
 * a pixel width as measured by the supplied Paint. fit tries one line, then two, and so on up to
 * maxLines. For each count, splitIntoLines fixes a word split, and fitLines steps the size down
 * from maxTextSize until every line fits; the last count gets more steps. With maxLines of zero or
 * less, wrapWords breaks the text greedily at a single size. The result is stored in lines and
 * textSize, and the Paint keeps the last size tried.
 */
package sollaro.com.sis.MemeEditor.newEditor.data;

import android.graphics.Paint;

import java.util.ArrayList;

import org.apache.commons.text.WordUtils;

public class CaptionFormat {
  private int iterationLimit = 0;
  public ArrayList<String> lines;
  public float maxTextSize;
  private int maxWidth;
  private Paint paint;
  public float sizeStep;
  public float textSize = 0.0f;
  public String text;
  private int lineCount;

  /**
   * sizeStep is a twentieth of the base size, and the largest size tried is raised by one step per
   * line: with textSize 40 and 4 lines, sizeStep is 2, maxTextSize 48 and iterationLimit 26.
   */
  public CaptionFormat(String text, float textSize, int lines, int maxWidth, Paint paint) {
    this.sizeStep = textSize / 20.0f;
    this.lineCount = lines;
    this.text = text;
    this.maxTextSize = this.lineCount * this.sizeStep + textSize;
    this.maxWidth = maxWidth;
    this.paint = paint;
    this.iterationLimit = this.lineCount + 20 + 2;
    this.lines = new ArrayList<>();
  }

  private CaptionFormat() {
    this.lines = new ArrayList<>();
  }

  private ArrayList<String> toList(String[] words) {
    ArrayList<String> list = new ArrayList<>();
    for (String word : words) {
      list.add(word);
    }
    return list;
  }

  /**
   * Greedy wrap at one step below maxTextSize. Starting from the first unplaced word, it tries all
   * remaining words and drops one from the end until the line fits. A lone word is taken even if
   * it is too wide. Each pass places one line, up to 100 lines, and the result is appended to
   * lines rather than replacing them.
   */
  private void wrapWords() {
    String[] words = this.text.split(" ");
    float size = this.maxTextSize - this.sizeStep;
    this.paint.setTextSize(size);
    this.textSize = size;
    int length = words.length;
    ArrayList<String> wrapped = new ArrayList<>();
    int start = 0;
    for (int pass = 0; pass < 100 && start != length; pass++) {
      int end = length;
      boolean done = false;
      while (!done) {
        String line = joinWords(words, start, end);
        boolean fits = end - start == 1 || this.maxWidth >= this.paint.measureText(line);
        if (fits) {
          wrapped.add(line);
          start = end;
        } else {
          end--;
        }
        done = fits;
      }
    }
    this.lines.addAll(wrapped);
  }

  /**
   * Tries sizes from one step below maxTextSize downward, on a split fixed up front. Because the
   * loop starts at 1, the quick mode measures only two sizes (46 and 44 when maxTextSize is 48 and
   * the step is 2), and exhaustive mode measures iterationLimit minus one. On success it sets
   * textSize and lines; on failure it leaves both unchanged.
   */
  private boolean fitLines(int lineTarget, boolean exhaustive) {
    int widthLimit = this.maxWidth;
    float size = this.maxTextSize;
    int length = this.text.split(" ").length;
    if (length < lineTarget) {
      // Formats with the available word count but still reports no fit.
      fitLines(length, true);
      return false;
    }
    int attempts = exhaustive ? this.iterationLimit : 3;
    String[] candidateLines = splitIntoLines(lineTarget);
    float[] lineWidths = new float[candidateLines.length];
    for (int attempt = 1; attempt < attempts; attempt++) {
      size -= this.sizeStep;
      this.paint.setTextSize(size);
      boolean allFit = true;
      for (int i = 0; i < candidateLines.length; i++) {
        lineWidths[i] = this.paint.measureText(candidateLines[i]);
        if (lineWidths[i] > widthLimit) {
          allFit = false;
          break;
        }
      }
      if (allFit) {
        this.textSize = size;
        this.lines = toList(candidateLines);
        return true;
      }
    }
    return false;
  }

  private int maxWordLength(String[] words) {
    int max = 0;
    for (String word : words) {
      if (word.length() > max) {
        max = word.length();
      }
    }
    return max;
  }

  /**
   * Joins words[start, end) with single spaces; an empty array or an empty range gives an empty
   * string.
   */
  private String joinWords(String[] words, int start, int end) {
    if (words.length == 0 || start >= end) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    while (start < end) {
      sb.append(words[start]);
      if (start != end - 1) {
        sb.append(" ");
      }
      start++;
    }
    return sb.toString();
  }

  /**
   * Finds the narrowest WordUtils.wrap column that gives at most lineTarget lines. It starts from
   * the longer of the longest word and ceil(length / lineTarget), and widens by a tenth of that
   * quotient (at least 1), for at most 51 tries. For 45 characters on 2 lines, it starts at 23 and
   * steps by 3. The result can have fewer lines than asked, and one word or none gives the whole
   * text as one line.
   */
  private String[] splitIntoLines(int lineTarget) {
    String[] words = this.text.split(" ");
    int length = words.length;
    if (length <= 1) {
      return new String[]{this.text};
    } else if (length < lineTarget) {
      return splitIntoLines(length);
    } else {
      String[] result = new String[lineTarget];
      int wrapLength = maxWordLength(words);
      float charsPerLine = ((float) this.text.length()) / lineTarget;
      int minWrapLength = (int) Math.ceil(charsPerLine);
      int step = (int) Math.ceil(charsPerLine / 10.0f);
      if (step < 1) {
        step = 1;
      }
      if (wrapLength <= minWrapLength) {
        wrapLength = minWrapLength;
      }
      int attempts = 0;
      int resultCount = Integer.MAX_VALUE;
      while (resultCount > lineTarget) {
        result = WordUtils.wrap(this.text, wrapLength).split("\n");
        resultCount = result.length;
        wrapLength += step;
        if (++attempts > 50) {
          break;
        }
      }
      return result;
    }
  }

  public void fit(int maxLines) {
    if (maxLines > 0) {
      for (int count = 1; count <= maxLines; count++) {
        // The final count is always formatted exhaustively, and fit ends after it whatever the
        // outcome; earlier counts stop fit at the first split that fits quickly.
        if (count == maxLines) {
          fitLines(count, true);
        } else if (fitLines(count, false)) {
          return;
        }
      }
      return;
    }
    wrapWords();
  }

  /**
   * Carries over only textSize and the line strings, into a new list. Text, paint and size limits
   * stay unset, so the copy holds a finished layout and cannot be fitted again.
   */
  public CaptionFormat copy() {
    CaptionFormat captionFormat = new CaptionFormat();
    captionFormat.textSize = this.textSize;
    for (int i = 0; i < this.lines.size(); i++) {
      captionFormat.lines.add(this.lines.get(i));
    }
    return captionFormat;
  }
}
