/*
 * The start and end points are set first; startBeizerAnimation then runs a 500 ms ValueAnimator
 * whose evaluator computes points on a quadratic Bezier. Each update stores the point in current
 * and redraws, and onDraw paints the dot there; when the animator ends, the view detaches itself.
 */
package net.velrotia.xmall.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

/**
 * Red dot that flies along a curve from the start point to the end point (window coordinates,
 * the view filling the decor view) and then removes itself from its parent.
 */
public class InquiryPartDrawAnimationView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    private Point startPosition;
    private Point endPosition;
    private Point current;

    public InquiryPartDrawAnimationView(Context context) {
        super(context);
        paint.setColor(Color.RED);
        // A 6 dp radius, truncated to whole pixels.
        radius = (int) (6 * context.getResources().getDisplayMetrics().density);
    }

    public void setStartPosition(Point startPosition) {
        this.startPosition = startPosition;
        // Setting current here makes the dot draw at the start point even before the animation
        // runs.
        this.current = startPosition;
    }

    public void setEndPosition(Point endPosition) {
        this.endPosition = endPosition;
    }

    public void startBeizerAnimation() {
        if (startPosition == null || endPosition == null) {
            return;
        }
        // The control point lies above the start, so the dot rises before falling to the end.
        final Point control = new Point((startPosition.x + endPosition.x) / 2, Math.min(startPosition.y, endPosition.y) - 200);
        // Each evaluation creates a new Point, so after the first update current no longer refers
        // to the start object.
        ValueAnimator animator = ValueAnimator.ofObject(new TypeEvaluator<Point>() {
            @Override
            public Point evaluate(float t, Point start, Point end) {
                float u = 1 - t;
                // Quadratic Bezier: with start (100, 800), end (600, 1200) and control (350, 600),
                // t = 0.5 gives (350, 800).
                return new Point((int) (u * u * start.x + 2 * t * u * control.x + t * t * end.x),
                        (int) (u * u * start.y + 2 * t * u * control.y + t * t * end.y));
            }
        }, startPosition, endPosition);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                current = (Point) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A view that has already been removed from its parent is left alone.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(InquiryPartDrawAnimationView.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (current != null) {
            // current is the top-left corner of the dot's bounding square, so the centre is offset
            // by the radius on both axes.
            canvas.drawCircle(current.x + radius, current.y + radius, radius, paint);
        }
    }
}
