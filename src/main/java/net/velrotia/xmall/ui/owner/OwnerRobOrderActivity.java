/*
 * Shows the owner's order-grabbing screen as two swipeable pages, an OwnerRobFragment first and an
 * OwnerGrabFragment second, with two header buttons kept in step with the pager. A button click
 * moves the pager, and the page listener restyles the buttons, using currentTabIndex as the tab to
 * clear. No receiver is registered, so pages change only through the buttons and swipes.
 */
package net.velrotia.xmall.ui.owner;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import net.velrotia.xmall.R;
import net.velrotia.xmall.fragment.OwnerGrabFragment;
import net.velrotia.xmall.fragment.OwnerRobFragment;
import net.velrotia.xmall.ui.BaseActivity;

/**
 * 抢单Activity
 */

public class OwnerRobOrderActivity extends BaseActivity {

    private static final String TAG = "OwnerRobOrderActivity";
    private ViewPager robViewPager;
    private ImageButton backBtn;

    private Button[] btns;
    /**
     * Starts at 0 to match the first button highlighted at the end of initUI; onPageSelected reads
     * it to clear the old tab before storing the new one.
     */
    private int currentTabIndex;

    /**
     * Page positions, also used as indexes into btns and as switch labels in the adapter and page
     * listener.
     */
    private final int WAIT_FRAME = 0;
    private final int ROB_FRAME = 1;
    /**
     * Cached so repeated getItem calls for a position return the same fragment instance.
     */
    private OwnerRobFragment waitFragment;
    private OwnerGrabFragment robFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_rob_order);
        initUI();
    }

    private void initUI() {
        btns = new Button[2];
        btns[0] = (Button) findViewById(R.id.waitBtn);
        btns[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                robViewPager.setCurrentItem(WAIT_FRAME);
            }
        });

        btns[1] = (Button) findViewById(R.id.robBtn);
        btns[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                robViewPager.setCurrentItem(ROB_FRAME);
            }
        });

        robViewPager = (ViewPager) findViewById(R.id.robViewPager);
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        robViewPager.setAdapter(fragmentAdapter);
        robViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // E.g. selecting page 1 from page 0 resets btns[0] to colorPrimary, marks btns[1]
                // selected in cor7 and stores 1 as the current index.
                btns[currentTabIndex].setSelected(false);
                btns[currentTabIndex].setTextColor(getResources().getColor(R.color.colorPrimary));
                switch (position){
                    case WAIT_FRAME:
                        btns[0].setSelected(true);
                        currentTabIndex = WAIT_FRAME;
                        btns[WAIT_FRAME].setTextColor(getResources().getColor(R.color.cor7));
                        break;
                    case ROB_FRAME:
                        btns[1].setSelected(true);
                        currentTabIndex = ROB_FRAME;
                        btns[1].setTextColor(getResources().getColor(R.color.cor7));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Set by hand because the page listener fires only on a change, not for the initial page
        // 0.
        btns[0].setSelected(true);
        btns[0].setTextColor(getResources().getColor(R.color.cor7));

        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Two fixed pages; with getCount at two the pager needs only positions 0 and 1, and the null
     * return covers anything else.
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        public static final int TAB_COUNT= 2;

        public FragmentAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {

            switch (position){
                case WAIT_FRAME:
                    if(waitFragment == null){
                        waitFragment =  new OwnerRobFragment();
                    }
                    return waitFragment;

                case ROB_FRAME:
                    if(robFragment == null){
                        robFragment =  new OwnerGrabFragment();
                    }
                    return robFragment;

            }

            return null;
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }
    }
}
