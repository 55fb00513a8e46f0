package net.velrotia.xmall.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Marks a part's place on a parts diagram.
 */
public class SignVinShowPartUtil {

    /**
     * A copy of the diagram with a red frame around the box (x1, y1)-(x2, y2).
     */
    public static Bitmap addSignIcon(Bitmap bitmap, float x1, float x2, float y1, float y2) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        canvas.drawRect(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), paint);
        return result;
    }
}
