/*
 * Converts density-independent values to pixels and classifies the current display. Every method
 * reads the display metrics or configuration of the given Context's resources. The results follow
 * the current orientation, because width and height are taken as reported.
 */
package sollaro.com.sis.MemeEditor.newEditor.help;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DpiHelper
{
    public static int dpToPx(Context context, int dp)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.625 gives 26.25 + 0.5 = 26.75, which truncates to 26.
        return (int) (dp * scale + 0.5);
    }

    public static float dpToPxFloat(Context context, float dp)
    {
        Resources r = context.getResources();
        // Unlike dpToPx, this result is not rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }


    /**
     * Returns {width, height} in pixels.
     */
    public static int[] getScreenSize(Context context)
    {
        int[] screenSize = new int[] { 0, 0 };
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenSize[0] = displayMetrics.widthPixels;
        screenSize[1] = displayMetrics.heightPixels;
        return screenSize;
    }

    public static int getScreenSizeCategory(Context context)
    {
        // Masks the layout bits down to the size field and compares it with the known categories
        // in turn.
        if ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
            return Configuration.SCREENLAYOUT_SIZE_LARGE;

        if ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
            return Configuration.SCREENLAYOUT_SIZE_NORMAL;

        if ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
            return Configuration.SCREENLAYOUT_SIZE_SMALL;

        // Sizes above large, such as xlarge (4 > 3), are reported as large. Only an undefined size
        // falls through to the final return.
        if ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE)
            return Configuration.SCREENLAYOUT_SIZE_LARGE;

        return Configuration.SCREENLAYOUT_SIZE_UNDEFINED;
    }

    public static boolean isLargeScreen(Context context)
    {
        try
        {
            int[] screenSize = getScreenSize(context);
            // Either dimension above 1600 pixels counts as large. For example, 1080x2340 is large
            // because its height is 2340.
            if (screenSize[0] > 1600)
                return true;
            if (screenSize[1] > 1600)
                return true;
        }
        catch (Exception e)
        {
            // Any failure is logged and the method reports not large.
            e.printStackTrace();
        }
        return false;
    }

    /** The screen density rounded to a whole factor (1 for mdpi, 2 for xhdpi, 3 for xxhdpi ...). */
    public static int getDensityScale(Context context)
    {
        // Math.max keeps the result at least 1, so a density of 0.75 still gives 1. Math.round
        // turns 1.5 into 2.
        return Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }
}
