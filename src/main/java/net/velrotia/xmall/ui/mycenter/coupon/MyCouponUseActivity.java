/*
 * Shows the coupons for a settlement in two fixed tabs: one for coupons usable on this order, one
 * for those that are not. onCreate sets the layout and back button, then initUI reads the coupon
 * list and the current coupon id from the launching intent. It builds one MyCouponUseFragment per
 * tab and hands both to a pager adapter, which the TabLayout mirrors as its tab titles.
 */
package net.velrotia.xmall.ui.mycenter.coupon;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.fragment.MyCouponUseFragment;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.SettlementCouponListVO;

public class MyCouponUseActivity extends BaseActivity {

    private static final String TAG = MyCouponUseActivity.class.getSimpleName();

    private TabLayout couponTab;

    private ViewPager viewpager;
    private Adapter adapter;
    private RelativeLayout acLoding;
    private TextView tvNoCouponText;
    private String usedCouponId;
    private SettlementCouponListVO couponList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon_use);

        initBackBtn();
        initUI();
    }

    private void initUI() {
        // Both extras come from the caller. couponList must be present, because the sizes of its
        // lists are read below and a missing extra would end in a NullPointerException.
        usedCouponId = getIntent().getStringExtra("usedCouponId");
        couponList = (SettlementCouponListVO) getIntent().getSerializableExtra("couponList");
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new Adapter(getSupportFragmentManager());
        couponTab = (TabLayout) findViewById(R.id.couponTab);
        acLoding = (RelativeLayout) findViewById(R.id.acLoding);
        tvNoCouponText = (TextView) findViewById(R.id.tvNoCouponText);

        // Each tab title shows the size of its list in parentheses, so three usable coupons put 3
        // in the first title. Only the usable tab receives usedCouponId; the unusable tab gets
        // null.
        adapter.addFragment(MyCouponUseFragment.newInstance(true, couponList, usedCouponId), "本次可用（" + couponList.getUsableCouponList().size() + "）");
        adapter.addFragment(MyCouponUseFragment.newInstance(false, couponList, null), "暂不可用（" + couponList.getUnusableCouponList().size() + "）");
        viewpager.setAdapter(adapter);
        couponTab.setupWithViewPager(viewpager);
        couponTab.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * Holds fragments and titles in two parallel lists, so that index i in both describes the same
     * page. addFragment appends to both and clear empties both, which keeps them aligned.
     */
    static class Adapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        public void clear() {
            mFragments.clear();
            mFragmentTitles.clear();
        }

        /**
         * Returns the fragment instance built in initUI rather than creating a new one per
         * position.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }

    }

}
