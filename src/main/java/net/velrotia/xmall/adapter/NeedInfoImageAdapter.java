/*
 * Displays the images of a list of attached files in a grid, loading each url through the shared
 * image loader with rounded corners and a placeholder. The adapter edits the list it holds in
 * place. resetData, deleteItem and addItem each change it and then call notifyDataSetChanged so
 * the grid redraws.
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.LinkedList;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.Grab;

/**
 * 图集GridView的Adapter
 */
public class NeedInfoImageAdapter extends BaseAdapter {
    private List<Grab.NeedFile> dataList = null;
    private LayoutInflater mInflater = null;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Corners are rounded with a radius of 10; the loading drawable is shown both for an empty url
     * and for a failed load, and results are cached in memory and on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_loading)
            .showImageOnFail(R.drawable.img_loading).cacheInMemory(true).cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(10)).build();
    private Context context = null;


    public NeedInfoImageAdapter(List<Grab.NeedFile> dataList, Context context) {
        // A null list is replaced by an empty LinkedList so every later call can assume a non-null
        // list; a non-null list is kept by reference, so the caller sees the adapter's changes to
        // it.
        if (dataList != null) {
            this.dataList = dataList;
        } else {
            this.dataList = new LinkedList<>();
        }
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 重置数据
     */
    public void resetData(List<Grab.NeedFile> dataList) {
        // The held list is cleared before copying, so passing the very list the adapter already
        // holds leaves it empty.
        this.dataList.clear();
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
        this.notifyDataSetChanged();
    }


    /**
     * 删除一条数据
     *
     * @param position
     */
    public void deleteItem(int position) {
        // Out-of-range positions, including -1, are ignored without refreshing the grid.
        if (position >= 0 && position < dataList.size()) {
            dataList.remove(position);
            notifyDataSetChanged();
        }
    }

    public void addItem(Grab.NeedFile needFile) {
        dataList.add(needFile);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Grab.NeedFile getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup h) {
        ViewHolder holderImage = null;
        if (convertView == null) {
            holderImage = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_need_info_image, h, false);
            holderImage.imageView = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holderImage);
        } else {
            holderImage = (ViewHolder) convertView.getTag();
        }
        Grab.NeedFile item = this.getItem(i);
        imageLoader.displayImage(item.getUrl(), holderImage.imageView, options);
        return convertView;
    }

    private static class ViewHolder {
        private ImageView imageView;

    }
}
