package net.velrotia.chaim.model;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;

public class ImageMessage extends Message {
    /** Longest side of the picture in the bubble, in pixels. */
    private static final int THUMB_SIZE = 200;

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * isOri only tells where the file came from: MyChatActivity has already shrunk the pictures
     * that are not sent as originals, so the file goes as it is either way.
     */
    public ImageMessage(String path, boolean isOri) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        return "[图片]";
    }

    @Override
    protected void showContent(ViewGroup bubble, Context context) {
        String path = ((TIMImageElem) message.getElement(0)).getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
        bubble.addView(imageView);
    }
}
