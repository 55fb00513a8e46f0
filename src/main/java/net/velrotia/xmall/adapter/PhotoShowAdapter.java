/*
 * Turns each URL in the list into an image row, with the row layout and holder reuse supplied by
 * CommonAdapter.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.adapter.commonadapter.CommonAdapter;
import net.velrotia.xmall.adapter.commonadapter.Viewholder;

/**
 * Photos taken at vehicle reception, shown from their URLs.
 */
public class PhotoShowAdapter extends CommonAdapter<String> {

    public PhotoShowAdapter(Context context, List<String> data) {
        super(context, data, R.layout.item_need_info_image);
    }

    @Override
    public void convert(Viewholder holder, String item) {
        // ImageLoader loads the image asynchronously into this row's image view, using the display
        // options shared from XmallApplication.
        ImageLoader.getInstance().displayImage(item, holder.<ImageView>getView(R.id.image), XmallApplication.options);
    }
}
