/*
 * Loads eight bundled typefaces from assets once and keeps them in static lists shared across the
 * process. ensureLoaded must run before fonts is read; getTypefaces always calls it, and
 * getFontIndex calls it when given a Context. Each entry pairs a display name from R.array.fonts
 * with a style id equal to its position, 0 to 7.
 */
package sollaro.com.sis.MemeEditor.newEditor.help;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;

import sollaro.com.sis.R;
import sollaro.com.sis.MemeEditor.newEditor.data.FontEntry;

public class FontHelper
{
    // ================================================================================
    // Members
    // ================================================================================
    private static ArrayList<FontEntry> fonts;
    /**
     * Holds the bundled entries separately from fonts, which is filled by copying these entries.
     */
    private static ArrayList<FontEntry> defaultFonts;

    // ================================================================================
    // Methods
    // ================================================================================
    private static void loadFonts(Context context)
    {
        if (defaultFonts == null)
        {
            defaultFonts = new ArrayList<>();
            // The string array must hold at least eight names, or the indexing below throws
            // ArrayIndexOutOfBoundsException.
            String[] fontNames = context.getResources().getStringArray(R.array.fonts);

            ArrayList<FontEntry> fontEntries = new ArrayList<>();
            fontEntries.add(new FontEntry(fontNames[0], Typeface.createFromAsset(context.getResources().getAssets(), "fonts/R-Flex.ttf"), 0));
            fontEntries.add(new FontEntry(fontNames[1], Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Roboto.ttf"), 1));
            fontEntries.add(new FontEntry(fontNames[2], Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Anton.ttf"), 2));
            fontEntries.add(new FontEntry(fontNames[3], Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Carlito.ttf"), 3));
            fontEntries.add(new FontEntry(fontNames[4], Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Poppins.ttf"), 4));
            fontEntries.add(new FontEntry(fontNames[5], Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Montserrat.ttf"), 5));
            fontEntries.add(new FontEntry(fontNames[6], Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Calibri.ttf"), 6));
            fontEntries.add(new FontEntry(fontNames[7], Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Nunito.ttf"), 7));

            defaultFonts.addAll(fontEntries);
        }

        // Requires fonts to be non-null, which ensureLoaded guarantees by assigning it just before
        // this call.
        fonts.addAll(defaultFonts);
    }

    public static Typeface[] getTypefaces(Context context)
    {
        ensureLoaded(context);
        Typeface[] tfs = new Typeface[fonts.size()];
        for (int i = 0; i < fonts.size(); i++)
            tfs[i] = fonts.get(i).getTypeface();
        return tfs;
    }

    public static int getFontIndex(Context context, int style)
    {
        // With a null Context nothing is loaded, so fonts must already have been loaded by an
        // earlier call.
        if (context != null)
            ensureLoaded(context);
        for (int i = 0; i < fonts.size(); i++)
        {
            if (fonts.get(i).getStyle() == style)
                return i;
        }
        // An unknown style falls back to the first font. For example, style 9 returns 0.
        return 0;
    }

    // ensure fonts are loaded
    public static void ensureLoaded(Context context)
    {
        // synchronize fonts
        synchronized (FontHelper.class)
        {
            synchronized (FontHelper.class)
            {
                // Assigning fonts marks loading as done, so later calls skip it.
                if (fonts == null)
                {
                    fonts = new ArrayList<>();
                    loadFonts(context);
                }
            }
        }
    }
}
