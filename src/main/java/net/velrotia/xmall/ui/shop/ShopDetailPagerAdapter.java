/*
 * Pager adapter for the shop detail image carousel. It holds a list of image URIs, and when
 * looping is on it reports Integer.MAX_VALUE pages and maps each page back to a list index with a
 * modulo. getView reuses item views through a ViewHolder and loads each image with Universal Image
 * Loader. While loading, it drives a per-item progress bar stored as the image view's tag. A tap
 * opens ImagePagerActivity at the tapped image. The cached size field must be refreshed whenever
 * the list changes, as setList and clear do.
 */
package net.velrotia.xmall.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.RecyclingPagerAdapter;
import net.velrotia.xmall.ui.ImagePagerActivity;

public class ShopDetailPagerAdapter extends RecyclingPagerAdapter {
    private Context context;
    /**
     * Stores the caller's list reference, so setList and clear change the caller's list too. The
     * click handler casts it to ArrayList, so an ArrayList must be passed in.
     */
    private List<CharSequence> imageList;
    private int size;
    private boolean isInfiniteLoop;
    private DisplayImageOptions displayImageOptions;

    public ShopDetailPagerAdapter(Context context, List<CharSequence> list) {
        this.context = context;
        this.imageList = list;
        // The size is captured here and whenever the list changes, and getCount and getPosition both
        // use this stored value.
        this.size = imageList.size();
        isInfiniteLoop = false;

        // The same loading drawable serves for loading, empty URIs and failures. Images are cached
        // in memory and on disk, and RGB_565 uses two bytes per pixel instead of the four of
        // ARGB_8888.
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.img_loading)
                .showImageOnFail(R.drawable.img_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Replaces the contents in place, then refreshes size before notifying, because getCount and
     * getPosition read the stored value.
     */
    public void setList(List<String> list) {
        imageList.clear();
        imageList.addAll(list);
        size = imageList.size();
        notifyDataSetChanged();
    }

    public void clear() {
        imageList.clear();
        size = imageList.size();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With looping on, the reported count lets the user keep swiping in either direction, and
        // getPosition folds each page onto a real image.
        return isInfiniteLoop ? Integer.MAX_VALUE : size;
    }

    public int getPosition(int position) {
        // For example, with size 4, page 10 maps to 10 % 4 = 2. When looping is off, positions
        // already lie within the list and pass through unchanged.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            // A view is inflated only when none is recycled, and its holder is kept in the view's
            // tag so later binds skip the findViewById lookups.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_goods_detail_scroll_img, parent, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String uri = imageList.get(getPosition(position)).toString();

            // The loader callbacks receive only the image view, so the progress bar is stored in
            // its tag for them to find.
            holder.imageView.setTag(holder.progressBar);
            // The listener is set again on every bind so a recycled view opens the viewer at its
            // current position and not an old one.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<CharSequence> strings = (ArrayList) imageList;

                    Intent intent = new Intent(context, ImagePagerActivity.class);
                    intent.putCharSequenceArrayListExtra("imgList", strings);
                    // The modulo turns a virtual page into a real index in both modes; in finite
                    // mode the position is already below size and stays the same.
                    intent.putExtra("position", position % size);
                    context.startActivity(intent);
                }
            });

            ImageLoader.getInstance().displayImage(uri, holder.imageView, displayImageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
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
                    // Converts bytes loaded into a percentage; for example, 512 of 2048 gives 25.
                    progressBar.setProgress(Math.round(100.0f * current / total));
                }
            });
        } catch (Exception e) {
            // Any exception while binding is only printed, and convertView is returned as it
            // stands.
            e.printStackTrace();
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView imageView;
        ProgressBar progressBar;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so calls can be chained. It must be called before the adapter is attached,
     * because getCount reads the flag.
     */
    public ShopDetailPagerAdapter setInfiniteLoop(boolean infiniteLoop) {
        isInfiniteLoop = infiniteLoop;
        return this;
    }
}
