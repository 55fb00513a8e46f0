package net.velrotia.xmall.bean;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The icon and label of one step of the service order progress bar.
 */
public class CloudOrderView {
    private ImageView imageView;
    private TextView textView;

    public CloudOrderView(ImageView imageView, TextView textView) {
        this.imageView = imageView;
        this.textView = textView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }
}
