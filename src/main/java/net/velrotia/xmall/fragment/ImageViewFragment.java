/*
 * Shows one image with a caption, both taken from a MapBean that the host supplies through
 * setData. The layout is inflated and kept in onCreateView. onActivityCreated then loads the url
 * entry into the image view and sets the desc entry as the caption. Resume and pause report the
 * page to analytics.
 */
package net.velrotia.xmall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.bean.MapBean;

public class ImageViewFragment extends Fragment {

    private static final String TAG = "ImageViewFragment";


    /**
     * Kept from onCreateView so that onActivityCreated can find the image and caption views.
     */
    private View view;

    private MapBean data;

    private class ViewHolder {
        ImageView imageView;
        TextView textView;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_image, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {


        ImageView imageView = (ImageView) view.findViewById(R.id.frag_image_view);
        TextView textView = (TextView) view.findViewById(R.id.frag_image_title);

        // setData must be called before the host activity is created. A null data here leaves the
        // views empty, and the value is not kept across recreation.
        if (data != null) {
            // The image loads with the display options shared through XmallApplication.
            ImageLoader.getInstance().displayImage(data.getString("url"), imageView, XmallApplication.options);
            textView.setText(data.getString("desc"));
        }
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Only stores the reference; the views are filled later, in onActivityCreated.
     */
    public void setData(MapBean data) {
        this.data = data;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

}
