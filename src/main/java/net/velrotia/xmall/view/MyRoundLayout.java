/*
 * The two setters store radii and redraw. draw() clips the whole view, background and children, to
 * a rounded rect before the normal drawing, and skips the clip when both radii are 0.
 */
package net.velrotia.xmall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout whose top corners are clipped round by the radii given in pixels (0 = square).
 */
public class MyRoundLayout extends LinearLayout {
    private float topLeft;
    private float topRight;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public MyRoundLayout(Context context) {
        this(context, null);
    }

    public MyRoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, a layout with no background can skip draw() and go straight to
        // dispatchDraw, so the clip would not apply.
        setWillNotDraw(false);
    }

    public void setDrawTopLeft(int radius) {
        topLeft = radius;
        invalidate();
    }

    public void setDrawTopRight(int radius) {
        topRight = radius;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (topLeft == 0 && topRight == 0) {
            super.draw(canvas);
            return;
        }
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        // Radii come in x,y pairs clockwise from the top-left; the last four zeros keep the bottom
        // corners square.
        path.addRoundRect(rect, new float[]{topLeft, topLeft, topRight, topRight, 0, 0, 0, 0}, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
