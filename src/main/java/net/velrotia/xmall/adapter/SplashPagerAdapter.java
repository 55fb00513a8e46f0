/*
 * Pages through a fixed list of prebuilt views. Each view is added to the pager when that page is
 * needed and removed when the pager releases it.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Guide pages: one ready-made view per page.
 */
public class SplashPagerAdapter extends PagerAdapter {
    private List<View> views;

    public SplashPagerAdapter(Context context, List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is the whole test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so it must be outside any container at this point.
        // destroyItem removing it is what lets the same page be added again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
