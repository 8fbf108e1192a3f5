/*
 * Draws one straight segment by building a single-segment Path and drawing it with the caller's
 * Paint.
 */
package sollaro.com.sis.MemeEditor.newEditor.help;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class CanvasHelper
{
    public static void drawLine(Canvas canvas,
                                float startX, float startY, float endX, float endY, Paint paint)
    {
        Path border = new Path();
        border.moveTo(startX, startY);
        border.lineTo(endX, endY);
        canvas.drawPath(border, paint);
    }
}
