/*
 * Shows two store pages in a ViewPager, a store-list page and a show page, each with a button
 * above it. A button tap only changes the pager's current item, and the page-change listener then
 * moves the selected flag and cor7 colour from btns[currentTabIndex] to the new page's button.
 * STORE_BRAND and SHOW_BRAND index the buttons, the pager positions and the adapter's cases alike.
 * The inner adapter builds each fragment the first time the pager asks for it.
 */
package net.velrotia.xmall.ui.mall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.xmall.R;
import net.velrotia.xmall.fragment.BrandStoreListFragment;
import net.velrotia.xmall.fragment.BrandStoreShowFragment;

public class BrandStoreActivity extends AppCompatActivity {

    /**
     * Titles in tab order; initView walks them to fill fragmentMap.
     */
    private List<String> titleList = Arrays.asList("专营品牌", "运营模式");
    private Map<String, Fragment> fragmentMap = new LinkedHashMap<>();
    private BrandStoreListFragment brandStoreListFragment;
    private BrandStoreShowFragment brandStoreShowFragment;
    /**
     * Slot STORE_BRAND holds the business-brand button and slot SHOW_BRAND the model-business
     * button, matching the pager positions.
     */
    private Button[] btns;
    /**
     * Zero at start, which matches the store tab highlighted at the end of initView.
     */
    private int currentTabIndex;
    private ViewPager mViewPager;
    private final int STORE_BRAND = 0;
    private final int SHOW_BRAND = 1;
    private ImageButton backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_store);

        mViewPager = (ViewPager) findViewById(R.id.brandStoreViewPager);
        initView();
    }

    private void initView() {
        btns = new Button[2];
        btns[0] = (Button) findViewById(R.id.businessBrandBtn);
        btns[1] = (Button) findViewById(R.id.modelBusinessBtn);

        btns[STORE_BRAND].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(STORE_BRAND);
            }
        });

        btns[SHOW_BRAND].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(SHOW_BRAND);
            }
        });

        // Index 0 pairs the first title with a new BrandStoreListFragment and index 1 pairs the
        // second with a new BrandStoreShowFragment.
        for (int i = 0; i < titleList.size(); i++) {
            String title = titleList.get(i);
            if (STORE_BRAND == i) {
                fragmentMap.put(title, BrandStoreListFragment.newInstance());
            } else if (SHOW_BRAND == i) {
                fragmentMap.put(title, BrandStoreShowFragment.newInstance());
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
                // Resets the previously recorded tab before marking the new one; swiping from page
                // 1 to page 0 returns btns[1] to colorPrimary, then selects btns[0] in cor7 and
                // stores 0.
                btns[currentTabIndex].setSelected(false);
                btns[currentTabIndex].setTextColor(getResources().getColor(R.color.colorPrimary));
                switch (position) {
                    case STORE_BRAND:
                        btns[STORE_BRAND].setSelected(true);
                        currentTabIndex = STORE_BRAND;
                        btns[STORE_BRAND].setTextColor(getResources().getColor(R.color.cor7));
                        break;
                    case SHOW_BRAND:
                        btns[SHOW_BRAND].setSelected(true);
                        currentTabIndex = SHOW_BRAND;
                        btns[SHOW_BRAND].setTextColor(getResources().getColor(R.color.cor7));
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // onPageSelected does not run for the first page shown, so the store tab is highlighted
        // directly.
        btns[STORE_BRAND].setSelected(true);
        btns[STORE_BRAND].setTextColor(getResources().getColor(R.color.cor7));

        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    /**
     * getCount fixes the pager at two positions; the default branch returns null for anything
     * else.
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        public static final int TAB_COUNT = 2;

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case STORE_BRAND:
                    // Built lazily and kept in a field, so later requests for this position return
                    // the same instance.
                    if (brandStoreListFragment == null) {
                        brandStoreListFragment = BrandStoreListFragment.newInstance();
                    }
                    return brandStoreListFragment;
                case SHOW_BRAND:
                    if (brandStoreShowFragment == null) {
                        brandStoreShowFragment = BrandStoreShowFragment.newInstance();
                    }
                    return brandStoreShowFragment;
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
