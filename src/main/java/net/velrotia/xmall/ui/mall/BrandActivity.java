/*
 * Shows two brand pages, a hot-brand page and an all-brand page, in a ViewPager with one button
 * per page. Button clicks only move the pager. The pager's page-change callback is the single
 * place that moves the selected state and highlight colour from the tab in currentTabIndex to the
 * new page's button, so taps and swipes stay in step. HOT_BRAND and ALL_BRAND tie together the
 * slots of btns, the pager positions and the inner adapter's cases. The adapter creates each page
 * fragment on first request and keeps it in a field of the activity.
 */
package net.velrotia.xmall.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.xmall.R;
import net.velrotia.xmall.fragment.AllBrandFragment;
import net.velrotia.xmall.fragment.HotBrandFragment;
import net.velrotia.xmall.ui.BaseActivity;

public class BrandActivity extends BaseActivity {

    /**
     * One title per tab, in tab order; the loop in initView keys fragmentMap by these.
     */
    private List<String> titleList = Arrays.asList("热门品牌", "全部品牌");
    private Map<String, Fragment> fragmentMap = new LinkedHashMap<>();
    private HotBrandFragment hotBrandFragment;
    private AllBrandFragment allBrandFragment;
    /**
     * Indexed by HOT_BRAND and ALL_BRAND, so slot 0 must hold the hot-brand button and slot 1 the
     * all-brand button.
     */
    private Button[] btns;
    /**
     * Starts at 0, matching the hot tab that initView highlights before any page change happens.
     */
    private int currentTabIndex;
    private ViewPager mViewPager;
    private final int HOT_BRAND = 0;
    private final int ALL_BRAND = 1;
    private ImageButton backBtn;
    private TextView brandStoreBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        mViewPager = (ViewPager) findViewById(R.id.brandViewPager);
        initView();
    }

    private void initView() {
        btns = new Button[2];
        btns[0] = (Button) findViewById(R.id.hotBrandBtn);
        btns[1] = (Button) findViewById(R.id.allBrandBtn);

        btns[HOT_BRAND].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(HOT_BRAND);
            }
        });

        btns[ALL_BRAND].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(ALL_BRAND);
            }
        });

        // For i = 0 the first title maps to a new HotBrandFragment, and for i = 1 the second maps
        // to a new AllBrandFragment; a third title would get no entry.
        for (int i = 0; i < titleList.size(); i++) {
            String title = titleList.get(i);
            if (HOT_BRAND == i) {
                fragmentMap.put(title, HotBrandFragment.newInstance());
            } else if (ALL_BRAND == i) {
                fragmentMap.put(title, AllBrandFragment.newInstance());
            }
        }

        FragmentAdapter mFragmentPagerAdapter = new FragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clears the old tab first: going from page 0 to page 1 resets btns[0] to
                // colorPrimary, then marks btns[1] selected in cor7 and records 1.
                btns[currentTabIndex].setSelected(false);
                btns[currentTabIndex].setTextColor(getResources().getColor(R.color.colorPrimary));
                switch (position) {
                    case HOT_BRAND:
                        btns[HOT_BRAND].setSelected(true);
                        currentTabIndex = HOT_BRAND;
                        btns[HOT_BRAND].setTextColor(getResources().getColor(R.color.cor7));
                        break;
                    case ALL_BRAND:
                        btns[ALL_BRAND].setSelected(true);
                        currentTabIndex = ALL_BRAND;
                        btns[ALL_BRAND].setTextColor(getResources().getColor(R.color.cor7));
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The pager's starting page does not fire onPageSelected, so the hot tab's first highlight
        // is set by hand here.
        btns[HOT_BRAND].setSelected(true);
        btns[HOT_BRAND].setTextColor(getResources().getColor(R.color.cor7));

        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        brandStoreBtn = (TextView) findViewById(R.id.brandStoreBtn);
        // Hidden from the start, so its click handler, which opens BrandStoreActivity, only runs
        // if the view is made visible again.
        brandStoreBtn.setVisibility(View.GONE);
        brandStoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BrandActivity.this,BrandStoreActivity.class);
                startActivity(intent);
            }
        });

    }
    /**
     * Supplies the two pages; getCount keeps the pager to positions 0 and 1, and any other
     * position returns null.
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        public static final int TAB_COUNT = 2;

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case HOT_BRAND:
                    // Created on first request and reused afterwards, so the activity holds at
                    // most one fragment per page.
                    if (hotBrandFragment == null) {
                        hotBrandFragment = HotBrandFragment.newInstance();
                    }
                    return hotBrandFragment;
                case ALL_BRAND:
                    if (allBrandFragment == null) {
                        allBrandFragment = AllBrandFragment.newInstance();
                    }
                    return allBrandFragment;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }
    }

}
