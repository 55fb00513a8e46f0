/*
 * Shows a two-tab pager of stock-in and stock-out lists, reusing PartChangeNoteActivity's adapter
 * class. Tabs take their titles from the adapter, in the order the fragments were added.
 */
package net.velrotia.xmall.ui.cloud.partdepot;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;

/**
 * Stock-in and stock-out records (出入库记录), one tab each.
 */
public class PartInAndOutListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_in_and_out_list);
        initBackBtn();
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // The adapter works on this activity's fragment manager, so the list fragments belong to
        // this screen.
        PartChangeNoteActivity.Adapter adapter = new PartChangeNoteActivity.Adapter(getSupportFragmentManager());
        adapter.addFragment(PartInListFragment.newInstance(), "入库");
        adapter.addFragment(PartOutListFragment.newInstance(), "出库");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Fixed mode spreads both tabs over the full width instead of scrolling them.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }
}
