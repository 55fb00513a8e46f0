/*
 * Serves pager pages from a map: the entry at the given position in the map's iteration order
 * supplies the page fragment, and its key supplies the tab title.
 */
package net.velrotia.xmall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Map;

public class PhotoFragmentAdapter extends FragmentPagerAdapter {
    private Map<String,Fragment> fragmentMap;

    public PhotoFragmentAdapter(FragmentManager fm,Map<String,Fragment> map) {
        super(fm);
        fragmentMap=map;
    }

    @Override
    public Fragment getItem(int position) {
        Map.Entry<String,Fragment> entry=getByPosition(position);
        if(entry!=null){
            return entry.getValue();
        }
        return null;

    }

    @Override
    public int getCount() {
        return fragmentMap.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Map.Entry<String,Fragment> entry=getByPosition(position);
        if(entry!=null){
            return entry.getKey();
        }
        return "错误";

    }
    /**
     * Walks the entries from the start on each call and returns null past the end, so getItem then
     * returns null and getPageTitle a fixed fallback; page order is stable only if the map's
     * iteration order is.
     */
    private Map.Entry<String,Fragment> getByPosition(int position) {
        Map.Entry<String,Fragment> entry=null;
        int i = 0;
        for (Map.Entry<String,Fragment> en : fragmentMap.entrySet()) {
            if (position == i) {
                entry = en;
                break;
            }
            i++;
        }
        return entry;
    }
}
