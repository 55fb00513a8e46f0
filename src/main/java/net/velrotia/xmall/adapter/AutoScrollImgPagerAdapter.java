/*
 * Feeds a banner carousel in which each page shows one BannerNVO image. The image is loaded
 * asynchronously by Universal Image Loader, with a ProgressBar tracking the download. A tap opens
 * the banner's target through BannerSkipUtil and records the banner name through
 * UmengUtil.umengMobclick. When looping is switched on with setInfiniteLoop, getCount reports
 * Integer.MAX_VALUE and getPosition folds any pager position back into the list by modulo. The
 * list length is read once in the constructor, so later changes to the list's length are not
 * reflected.
 */
package net.velrotia.xmall.adapter;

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

import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.BannerNVO;
import net.velrotia.xmall.util.BannerSkipUtil;
import net.velrotia.xmall.util.UmengUtil;

public class AutoScrollImgPagerAdapter extends RecyclingPagerAdapter {
    private static final Gson gson = new Gson();
    private Context context;
    private List<BannerNVO> imageList;
    /**
     * Number of banners captured at construction. Both getCount and getPosition depend on it.
     */
    private int size;
    private boolean isInfiniteLoop;
    private DisplayImageOptions displayImageOptions;

    public AutoScrollImgPagerAdapter(Context context, List<BannerNVO> imageList) {
        this.context = context;
        this.imageList = imageList;
        this.size = imageList.size();
        isInfiniteLoop = false;
        // The loading, empty-URI and failure states all show the same placeholder drawable.
        // RGB_565 and IN_SAMPLE_INT keep the memory used by decoded bitmaps down.
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.auto_scroll_image_load)
                .showImageForEmptyUri(R.drawable.auto_scroll_image_load)
                .showImageOnFail(R.drawable.auto_scroll_image_load)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : size;
    }

    /**
     * Maps a pager position to the index in the image list.
     */
    public int getPosition(int position) {
        // With 5 banners and looping on, position 12 maps to index 12 % 5 = 2. With looping off,
        // the position is used unchanged.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_auto_scroll_img, container, false);
            holder.imageView = (ImageView) view.findViewById(R.id.imageView);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final BannerNVO banner = imageList.get(getPosition(position));
        String imgUrl = banner.getImageUrl();
        // The listener is reassigned on every bind, so a recycled page opens the banner it now
        // shows. That banner is captured through the final local.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerSkipUtil.bannerSkip(context, banner, gson);
                UmengUtil.umengMobclick(context, banner.getName(), "main_sliders");
            }
        });
        // The ProgressBar is stored as the ImageView's tag because the loading callbacks receive
        // only the view and must find the bar through it.
        holder.imageView.setTag(holder.progressBar);
        ImageLoader.getInstance().displayImage(imgUrl, holder.imageView, displayImageOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Progress is reset to 0 and the bar made visible at the start of every load,
                // including loads on recycled pages.
                ProgressBar progressBar = (ProgressBar) view.getTag();
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ProgressBar progressBar = (ProgressBar) view.getTag();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ProgressBar progressBar = (ProgressBar) view.getTag();
                progressBar.setVisibility(View.GONE);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                ProgressBar progressBar = (ProgressBar) view.getTag();
                // Converts the bytes loaded so far into a percentage. For example, 300 of 1200
                // gives Math.round(25.0) = 25.
                progressBar.setProgress(Math.round(100.0f * current / total));
            }
        });
        return view;
    }

    private static class ViewHolder {
        ImageView imageView;
        ProgressBar progressBar;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public AutoScrollImgPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
}
