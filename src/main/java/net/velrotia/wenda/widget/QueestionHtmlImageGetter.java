/*
 * Supplies inline images for HTML shown in a TextView. getDrawable returns an empty placeholder at
 * once and asks the shared ImageLoader for the picture. When the bitmap arrives, the placeholder
 * takes it, shrinks it to fit the view's content width, and the view's text is set again so layout
 * uses the new size.
 */
package net.velrotia.wenda.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads the images of HTML text into the TextView that shows it: each image starts empty and,
 * once loaded, is drawn at most as wide as the view and the text is laid out again.
 */
public class QueestionHtmlImageGetter implements Html.ImageGetter {
    private final Context context;
    private final TextView textView;

    public QueestionHtmlImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        final LevelListDrawable drawable = new LevelListDrawable();
        // With zero bounds the text lays out with no room for the picture until it has loaded.
        drawable.setBounds(0, 0, 0, 0);
        ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // A failed load leaves the placeholder empty and zero-sized.
                if (bitmap == null) {
                    return;
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // This is the width inside the padding. Before the view is laid out it is zero or
                // negative, so the picture keeps its own size.
                int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (maxWidth > 0 && width > maxWidth) {
                    // Height shrinks by the same ratio as width: a 1200x800 bitmap in a 600-wide
                    // view becomes 600x400.
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                drawable.addLevel(1, 1, new BitmapDrawable(context.getResources(), bitmap));
                drawable.setBounds(0, 0, width, height);
                // Level 1 selects the bitmap added for levels 1 to 1; at the starting level 0 the
                // drawable draws nothing.
                drawable.setLevel(1);
                textView.setText(textView.getText());
            }
        });
        return drawable;
    }
}
