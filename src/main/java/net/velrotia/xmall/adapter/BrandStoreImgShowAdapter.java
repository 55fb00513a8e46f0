/*
 * Shows one brand logo per grid cell, loading each logo URL through the shared ImageLoader with
 * XmallApplication.options. BrandStoreListAdapter gives each row its own instance, backed by a
 * list it clears and refills. This adapter therefore reads whatever that list holds when the grid
 * lays out. Tapping a logo only logs the brand name.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.vo.BrandStoreListVO.BrandStoreVO;

/**
 * 展示品牌logo
 */
public class BrandStoreImgShowAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Held by reference; the owner changes it in place and no copy is kept here.
     */
    private List<BrandStoreVO> data;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public BrandStoreImgShowAdapter(Context context, List<BrandStoreVO> data) {
        this.data = data;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public BrandStoreVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_brand_store_img_show, null);
            holder.recommendImg = (ImageView) convertView.findViewById(R.id.recommendImg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BrandStoreVO brandStoreVO = data.get(position);
        // Called on every bind, so a recycled cell gets this position's logo even when it showed
        // another brand before.
        imageLoader.displayImage(data.get(position).getLogo(), holder.recommendImg, XmallApplication.options);
        // Replaced on each bind and captures this position's brand, so the logged name matches the
        // tapped cell.
        holder.recommendImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i(brandStoreVO.getName());
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView recommendImg;
    }
}
