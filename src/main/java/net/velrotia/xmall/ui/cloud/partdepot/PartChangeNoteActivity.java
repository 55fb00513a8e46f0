/*
 * Shows a screen with three fixed tabs over a ViewPager, each page an empty Fragment labelled by
 * the title added with it. onCreate inflates the layout and then initUI fills the nested Adapter,
 * attaches it to the pager, and binds the TabLayout to that pager so the tab labels come from the
 * adapter's page titles.
 */
package net.velrotia.xmall.ui.cloud.partdepot;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;

public class PartChangeNoteActivity extends BaseActivity {
    private static final String TAG = PartChangeNoteActivity.class.getSimpleName();

    private TabLayout partChangeNoteTab;
    private ViewPager viewpager;
    private Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_change_note);

        initUI();
    }

    private void initUI() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new Adapter(getSupportFragmentManager());
        partChangeNoteTab = (TabLayout) findViewById(R.id.partChangeNoteTab);


        // Fragments and titles are added before setAdapter, because the pager and the tab setup
        // read getCount and getPageTitle from the lists as they stand at that moment.
        adapter.addFragment(new Fragment(),"全部");
        adapter.addFragment(new Fragment(),"入库");
        adapter.addFragment(new Fragment(),"出库");
        viewpager.setAdapter(adapter);
        partChangeNoteTab.setupWithViewPager(viewpager);
        partChangeNoteTab.setTabMode(TabLayout.MODE_FIXED);

    }

    /**
     * Keeps fragments and titles in two parallel lists where index i of each describes page i;
     * addFragment and clear change both lists together so the indices stay aligned.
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


        public void clear(){
            mFragments.clear();
            mFragmentTitles.clear();
        }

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
