/*
 * Feeds a list widget with image-only rows, one for each BannerNVO, and loads each item's image
 * URL into the row's ImageView. Each row is inflated once and then reused, with its ImageView
 * cached in a ViewHolder that is stored as the view's tag.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.bean.BannerNVO;

public class MainRecommendAdapter extends BaseAdapter {

    private Context context;
    private List<BannerNVO> data;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayImageOptions;

    public MainRecommendAdapter(Context context, List<BannerNVO> data, ImageLoader imageLoader, DisplayImageOptions displayImageOptions) {
        this.context = context;
        this.data = data;

        this.imageLoader = imageLoader;
        this.displayImageOptions = displayImageOptions;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle. A new row is inflated and its
        // ImageView is cached in the tag, so later calls skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the row root's layout attributes are not resolved against the
            // list.
            convertView = mInflater.inflate(R.layout.item_main_category,null);
            holder.recommendImg = (ImageView) convertView.findViewById(R.id.recommendImg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String imgUrl = data.get(position).getImageUrl();
        // A recycled ImageView may still show an earlier position's image; displayImage rebinds it
        // to this item's URL with the app-wide XmallApplication.options.
        imageLoader.displayImage(imgUrl,holder.recommendImg, XmallApplication.options);

        return convertView;
    }

    private class ViewHolder {
        private ImageView recommendImg;
    }


}
