/*
 * Draws an image clipped to a rounded rectangle with fixed 24 px corners. onLayout caches the view
 * size, and onDraw uses it to build the clip path before the image is drawn.
 */
package net.velrotia.xmall.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
        /**
         * Cached in onLayout so onDraw can build the clip path without querying size.
         */
        float width,height;

        @SuppressLint("NewApi")
        public RoundImageView(Context context) {
            this(context, null);
        }

        @SuppressLint("NewApi")
        public RoundImageView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);

        }

        @SuppressLint("NewApi")
        public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                setLayerType(LAYER_TYPE_SOFTWARE, null); //低版本上 clipPath 需要关闭硬件加速
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            width = getWidth();
            height = getHeight();
        }

        @Override
        protected void onDraw(Canvas canvas) {

            // Views 24 px or smaller on either side are drawn unclipped, since the corner arcs
            // would overlap.
            if (width > 24 && height > 24) {

                // On a 200x100 view, the straight edges run 24..176 horizontally and 24..76
                // vertically.
                Path path = new Path();

                //绘制右上角圆弧
                path.moveTo(24, 0);
                path.lineTo(width - 24, 0);
                // Each corner is a quadratic curve with its control point at the real corner,
                // giving a 24 px rounded bend.
                path.quadTo(width, 0, width, 24);

                //绘制右下角圆弧
                path.lineTo(width, height - 24);
                path.quadTo(width, height, width - 24, height);

                //绘制左下角圆弧
                path.lineTo(24, height);
                path.quadTo(0, height, 0, height - 24);

                //绘制左上角圆弧
                path.lineTo(0, 24);
                path.quadTo(0, 0, 24, 0);
                //按路径裁剪画布
                canvas.clipPath(path);
            }
            // The image is drawn into the clipped canvas, so pixels outside the path are dropped.
            super.onDraw(canvas);
        }

}
