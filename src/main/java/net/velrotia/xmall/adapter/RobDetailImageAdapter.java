/*
 * Shows the image of each OwnerRobDetail.NeedFile in a row, loading it by URL through Universal
 * Image Loader with its own display options. The item list can be replaced, extended or shrunk in
 * place, and each change calls notifyDataSetChanged so the view redraws.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.OwnerRobDetail;

public class RobDetailImageAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty LinkedList with the caller's list, so add, delete and
     * reset change that same list.
     */
    private List<OwnerRobDetail.NeedFile> dataList = new LinkedList<>();
    private LayoutInflater mInflater = null;
    private Context context;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * RGB_565 keeps two bytes per pixel instead of four and has no alpha channel, halving bitmap
     * memory.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.img_loading) //设置图片Uri为空时显示的图片
            .showImageOnFail(R.drawable.img_loading)       //设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)                         //设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)                           //设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public RobDetailImageAdapter(List<OwnerRobDetail.NeedFile> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Clears and then copies, so a null list leaves the adapter empty; passing the very list the
     * adapter holds also empties it, because clear runs before addAll.
     */
    public void resetData(List<OwnerRobDetail.NeedFile> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void deleteItem(int number) {
        // Out-of-range indexes are ignored without a redraw, e.g. with 3 items deleteItem(3) or
        // deleteItem(-1) does nothing.
        if (number >= 0 && number < dataList.size()) {
            dataList.remove(number);
            notifyDataSetChanged();
        }
    }


    public void addItem(OwnerRobDetail.NeedFile needFile) {
        dataList.add(needFile);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public OwnerRobDetail.NeedFile getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_need_info_image, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OwnerRobDetail.NeedFile data = getItem(position);

        // Any exception from displayImage is caught and dropped, so a bad entry still returns its
        // row.
        try {
            imageLoader.displayImage(data.getUrl(), holder.imageView, options);
        } catch (Exception e) {
        }
        return convertView;
    }


    private static class ViewHolder {
        private ImageView imageView;
    }
}
