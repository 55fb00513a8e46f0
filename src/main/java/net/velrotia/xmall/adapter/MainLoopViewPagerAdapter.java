/*
 * Supplies the pages of a home-screen banner ViewPager, one ImageViewFragment per MapBean.
 * getCount is 0 until setData is called. FragmentPagerAdapter calls getItem only for positions
 * that have no fragment yet, so pages already created keep their old data after setData.
 */
package net.velrotia.xmall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.xmall.bean.MapBean;
import net.velrotia.xmall.fragment.ImageViewFragment;

/**
 * 首页循环滚动banner页面
 */
public class MainLoopViewPagerAdapter extends FragmentPagerAdapter{

    private List<MapBean> dataList;
    /**
     * Keeps the latest fragment made for each position.
     */
    private Map<Integer, ImageViewFragment> maps = new HashMap<>();

    public MainLoopViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    public void setData(List<MapBean> dataList){
        this.dataList=dataList;
    }

    @Override
    public Fragment getItem(int position) {
        if(dataList!=null){
            ImageViewFragment fragment = new ImageViewFragment();
            fragment.setData(dataList.get(position));
            maps.put(position, fragment);
            return fragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        // Example: three banners give a count of 3; a null list gives 0.
        return dataList==null?0:dataList.size();
    }

}
