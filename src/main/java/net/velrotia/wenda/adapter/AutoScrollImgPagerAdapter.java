/*
 * Supplies banner pages for a recycling pager, each showing one banner image loaded through
 * Universal Image Loader with a progress bar over it. With the infinite-loop flag on, the pager is
 * told there are Integer.MAX_VALUE pages. getPosition then folds each page index back into the
 * list with a modulo, so swiping keeps cycling through the same images. getView recycles page
 * views through a ViewHolder and wires the loader's callbacks to that page's progress bar.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import net.velrotia.wenda.R;
import net.velrotia.wenda.vo.QuestionBannerVO;

public class AutoScrollImgPagerAdapter extends RecyclingPagerAdapter {
    private static final Gson gson = new Gson();

    private Context context;
    private List<QuestionBannerVO.HotInfo> imageList;

    /**
     * Count captured in the constructor; getCount and getPosition use it and do not re-read the
     * list's length.
     */
    private int size;
    private boolean isInfiniteLoop;
    private DisplayImageOptions displayImageOptions;

    public AutoScrollImgPagerAdapter(Context context, List<QuestionBannerVO.HotInfo> imageList) {
        this.context = context;
        this.imageList = imageList;
        this.size = imageList.size();
        isInfiniteLoop = false;
        // Shared display options: the same placeholder drawable appears while loading, for an
        // empty URI and on failure. Results are cached in memory and on disk, EXIF orientation is
        // honoured, and bitmaps are decoded as RGB_565 with integer subsampling to reduce memory.
        displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.auto_scroll_image_load)
                .showImageForEmptyUri(R.drawable.auto_scroll_image_load).showImageOnFail(R.drawable.auto_scroll_image_load)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : size;
    }

    /**
     * get really position
     */
    public int getPosition(int position) {
        // Example: with the loop on and 4 images, page 10 maps to 10 % 4 = 2; with the loop off
        // the position is used as is.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_auto_scroll_img, container, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final QuestionBannerVO.HotInfo image = imageList.get(getPosition(position));


        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The progress bar is stored as the image view's tag because the loader callbacks receive
        // only the view. Each callback reads this tag back, so it must be set before displayImage
        // is called.
        holder.imageView.setTag(holder.progressBar);
        ImageLoader.getInstance().displayImage(image.getImageUrl(), holder.imageView, displayImageOptions, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                ProgressBar pb = (ProgressBar) view.getTag();
                pb.setProgress(0);
                pb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ProgressBar pb = (ProgressBar) view.getTag();
                pb.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ProgressBar pb = (ProgressBar) view.getTag();
                pb.setVisibility(View.GONE);
            }
        }, new ImageLoadingProgressListener() {

            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                ProgressBar pb = (ProgressBar) view.getTag();
                // Converts the amount loaded into a 0–100 value; for example, 300 of 1200 gives
                // round(25.0) = 25.
                pb.setProgress(Math.round(100.0f * current / total));
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        ImageView imageView;
        ProgressBar progressBar;
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public AutoScrollImgPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        // Returns this so the call can be chained after the constructor; the pager sees the new
        // count only when it next reads getCount.
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

}
