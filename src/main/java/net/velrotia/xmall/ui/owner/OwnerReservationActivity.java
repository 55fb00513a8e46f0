/*
 * Shows the car owner's reservations in two swipeable tabs, confirmed and waiting for
 * confirmation, each an OwnerReservationFragment built with a different status string. The two
 * header buttons and the ViewPager stay in step: a button click moves the pager, and the page
 * listener then restyles the buttons, using currentTabIndex as the tab to clear. A broadcast
 * receiver, registered in onStart and released in onDestroy, lets another screen of the app push
 * this list back to the confirmed tab.
 */
package net.velrotia.xmall.ui.owner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import net.velrotia.xmall.R;
import net.velrotia.xmall.fragment.OwnerReservationFragment;
import net.velrotia.xmall.ui.BaseActivity;

/**
 * 车主的预约单列表Activity
 */

public class OwnerReservationActivity extends BaseActivity{
    private ViewPager reservationViewPager;
    private ImageButton backBtn;

    /**
     * Tab header buttons indexed by page position, so btns[0] belongs to page 0 and btns[1] to
     * page 1.
     */
    private Button[] btns;
    /**
     * Index of the highlighted button; it starts at 0 to match the first tab highlighted at the
     * end of initUI, and onPageSelected reads it to clear the old tab.
     */
    private int currentTabIndex;

    /**
     * Stays null until the first onStart; the null check there keeps repeated onStart calls from
     * registering a second receiver.
     */
    private OwnerReservationBroadcastReciever reservationReceiver;

    /**
     * Page positions; they double as indexes into btns and as switch labels in the adapter and the
     * page listener.
     */
    private final int CONFIRME_FRAME = 0;
    private final int WAITCONFIRM_FRAME = 1;

    /**
     * Fragments are cached in these fields, so the adapter hands back the same instance if getItem
     * is asked for a position again.
     */
    private OwnerReservationFragment confirmeFragment;
    private OwnerReservationFragment waitFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_reservation);
        initUI();
    }

    private void initUI() {
        btns = new Button[2];
        btns[0] = (Button) findViewById(R.id.confirmedBtn);
        // The listener reads reservationViewPager only when clicked, which happens after initUI
        // has assigned it below.
        btns[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reservationViewPager.setCurrentItem(CONFIRME_FRAME);
            }
        });

        btns[1] = (Button) findViewById(R.id.waitConfirmBtn);
        btns[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                reservationViewPager.setCurrentItem(WAITCONFIRM_FRAME);
            }
        });

        reservationViewPager = (ViewPager) findViewById(R.id.reservationViewPager);
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        reservationViewPager.setAdapter(fragmentAdapter);
        reservationViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clear the old tab with the stored index, then highlight the new one; e.g.
                // swiping from page 0 to 1 resets btns[0] to colorPrimary, marks btns[1] selected
                // in cor7 and stores 1.
                btns[currentTabIndex].setSelected(false);
                btns[currentTabIndex].setTextColor(getResources().getColor(R.color.colorPrimary));
                switch (position){
                    case CONFIRME_FRAME:
                        btns[0].setSelected(true);
                        currentTabIndex = CONFIRME_FRAME;
                        btns[CONFIRME_FRAME].setTextColor(getResources().getColor(R.color.cor7));
                        break;
                    case WAITCONFIRM_FRAME:
                        btns[1].setSelected(true);
                        currentTabIndex = WAITCONFIRM_FRAME;
                        btns[1].setTextColor(getResources().getColor(R.color.cor7));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The page listener fires only on a change, so the highlight for the initial page 0 is set
        // by hand.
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

    @Override
    protected void onStart() {
        // Registered as not exported on API 33 and later, so other apps cannot deliver to it;
        // older versions use the overload without flags.
        if (reservationReceiver == null) {
            reservationReceiver = new OwnerReservationBroadcastReciever();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("velrotia.xmall.reservationPageOne");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(reservationReceiver, intentFilter, null, null, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(reservationReceiver,intentFilter,null,null);
            }
        }
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the one-time registration in onStart, so the receiver
        // stays active while the activity is stopped.
        if (reservationReceiver != null) {
            unregisterReceiver(reservationReceiver);
        }
        super.onDestroy();
    }

    /**
     * Supplies the two pages; with getCount at two the pager asks only for positions 0 and 1, and
     * the null return covers anything else.
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        public static final int TAB_COUNT= 2;

        public FragmentAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {

            switch (position){
                case CONFIRME_FRAME:
                    if(confirmeFragment == null){
                        // Both pages use the same fragment class, told apart only by the status
                        // string passed as the first argument.
                        confirmeFragment =  OwnerReservationFragment.newInstance("confirmed",null);
                    }
                    return confirmeFragment;

                case WAITCONFIRM_FRAME:
                    if(waitFragment == null){
                    waitFragment =  OwnerReservationFragment.newInstance("waitConfirm",null );
                    }
                    return waitFragment;

            }

            return null;
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }
    }

    /**
     * Any broadcast matching the filter, whatever its extras, moves the pager to the confirmed
     * tab; the detail screen sends one before reopening this list.
     */
    public class OwnerReservationBroadcastReciever extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            reservationViewPager.setCurrentItem(0);
        }
    }

}
