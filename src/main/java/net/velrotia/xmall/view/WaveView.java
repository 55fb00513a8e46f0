package net.velrotia.xmall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Moving sine wave shown while the speech screen listens.
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float phase;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.parseColor("#3399ff"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float mid = getHeight() / 2f;
        path.reset();
        path.moveTo(0, mid);
        for (int x = 0; x <= width; x += 4) {
            path.lineTo(x, mid + (float) (mid * 0.6 * Math.sin(2 * Math.PI * x / Math.max(width / 2, 1) + phase)));
        }
        canvas.drawPath(path, paint);
        if (getVisibility() == VISIBLE) {
            phase += 0.2f;
            postInvalidateDelayed(40);
        }
    }
}
