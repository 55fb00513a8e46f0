package net.velrotia.xmall.adapter;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velrotia.xmall.vo.HotVehicleModeVO;

/**
 * Hot models on the vehicle picker: the same cells as the home page's hot cars, with the shared
 * ImageLoader.
 */
public class HotModelAdapter extends MainHotCarsAdapter {

    public HotModelAdapter(Context context, List<HotVehicleModeVO> data) {
        super(context, data, ImageLoader.getInstance());
    }
}
