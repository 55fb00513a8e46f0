/*
 * Builds three tabs over OrderUnpayShipFragment instances that differ only in their first
 * argument: "unpay", "overDue", or empty for every order. The tabs are laid out in the order the
 * fragments are added.
 */
package net.velrotia.xmall.ui.order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.product.ProductRushActivity;

/**
 * Shipping orders (发货单) in three tabs of OrderUnpayShipFragment: the unpaid ones to select and
 * pay, the overdue ones paid all together, and all of them.
 */
public class OrderUnpayShipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_unpay_ship);
        initBackBtn();

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // The paging adapter from ProductRushActivity is reused; each fragment is paired with its
        // tab title.
        ProductRushActivity.Adapter adapter = new ProductRushActivity.Adapter(getSupportFragmentManager());
        // The second argument is empty for all three tabs; only the first one picks the filter.
        adapter.addFragment(OrderUnpayShipFragment.newInstance("unpay", ""), "待支付");
        adapter.addFragment(OrderUnpayShipFragment.newInstance("overDue", ""), "已逾期");
        adapter.addFragment(OrderUnpayShipFragment.newInstance("", ""), "全部");
        // With a limit of 3 and only three pages, every tab stays loaded, so switching tabs does
        // not rebuild a list.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        // Tabs are built from the pager's pages, so this call follows setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        // Fixed mode gives each of the three tabs an equal share of the width, with no scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }
}
