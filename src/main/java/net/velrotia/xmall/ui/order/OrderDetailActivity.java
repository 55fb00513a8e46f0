/*
 * Hosts a two-page pager for one order, with an order-detail fragment and a logistics fragment,
 * both created from the orderSn and orderId given in the intent. Two tab buttons and the pager
 * stay in step: a button click changes the page, and onPageSelected moves the highlight, using
 * currentTabIndex to find the previously highlighted button. The intent's "type" decides which tab
 * opens first. A "more" popup offers home and messages, and an unread badge on it is refreshed in
 * onResume from the message count.
 */
package net.velrotia.xmall.ui.order;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import net.velrotia.xmall.R;
import net.velrotia.xmall.constants.ConstUtil;
import net.velrotia.xmall.fragment.LogisticsFragment;
import net.velrotia.xmall.fragment.OrderDetailFragment;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.message.MessageActivity;
import net.velrotia.xmall.util.TencentMessageNumUtil;

public class OrderDetailActivity extends BaseActivity {

    private static final String[] tabTitle = {"订单详情", "物流详情"};
    /**
     * Page indices, also used as indices into btns and as switch labels; being final constants is
     * what lets them appear in case labels.
     */
    private final int ORDRT_DETAIL = 0;
    private final int LOGISTICS = 1;


    private ImageButton backBtn;
    private ImageButton moreBtn;
    private ImageView noticeImg;
    private View viewPop;
    private RelativeLayout toMessageBtn;
    private LinearLayout toHomeBtn;
    private PopupWindow popupWindow;
    /**
     * Starts at 0, matching the order-detail button, which is highlighted unless the logistics tab
     * opens first.
     */
    private int currentTabIndex;
    private Button[] btns;
    private ViewPager viewpager;
    private String orderId;
    private String orderSn;
    private String type;


    OrderDetailFragment orderDetailFragment;
    LogisticsFragment logisticsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is printed and swallowed, so the activity stays open even if
        // initUI stops partway.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_order_detail);
            initUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUI() {

        // Defaults to an empty string so the later type.equals check cannot throw on a missing
        // extra.
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        } else {
            type = "";
        }

        // orderId wins when both extras are present; orderSn is read only without an orderId, and
        // the field left unset stays null when both are passed to the fragments.
        if (getIntent().getStringExtra("orderId") != null) {
            orderId = getIntent().getStringExtra("orderId");
        } else if (getIntent().getStringExtra("orderSn") != null) {
            orderSn = getIntent().getStringExtra("orderSn");
        }

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // With only two pages, a limit of 1 keeps both fragments alive while either one is shown.
        viewpager.setOffscreenPageLimit(1);

        btns = new Button[2];
        btns[0] = (Button) findViewById(R.id.orderDetailBtn);
        btns[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewpager.setCurrentItem(ORDRT_DETAIL);
            }
        });

        btns[1] = (Button) findViewById(R.id.logisticsBtn);
        btns[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewpager.setCurrentItem(LOGISTICS);
            }
        });

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Clears the old highlight before setting the new one. Swiping from page 0 to 1
                // deselects btns[0] and gives it colorPrimary, then selects btns[1], records index
                // 1 and gives it cor7.
                btns[currentTabIndex].setSelected(false);
                btns[currentTabIndex].setTextColor(getResources().getColor(R.color.colorPrimary));
                switch (arg0) {
                    case ORDRT_DETAIL:
                        btns[0].setSelected(true);
                        currentTabIndex = ORDRT_DETAIL;
                        btns[currentTabIndex].setTextColor(getResources().getColor(R.color.cor7));
                        break;
                    case LOGISTICS:
                        btns[1].setSelected(true);
                        currentTabIndex = LOGISTICS;
                        btns[currentTabIndex].setTextColor(getResources().getColor(R.color.cor7));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The starting highlight is set here directly, because the listener only reacts to later
        // page changes.
        if (type.equals("logistics")) {
            btns[1].setSelected(true);
            btns[1].setTextColor(getResources().getColor(R.color.cor7));
            viewpager.setCurrentItem(LOGISTICS);
        } else {
            btns[0].setSelected(true);
            btns[0].setTextColor(getResources().getColor(R.color.cor7));
        }


        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        viewPop = getLayoutInflater().inflate(R.layout.layout_product_detail_pop, null);
        toHomeBtn = (LinearLayout) viewPop.findViewById(R.id.toHomeBtn);
        toMessageBtn = (RelativeLayout) viewPop.findViewById(R.id.toMessageBtn);
        noticeImg = (ImageView) viewPop.findViewById(R.id.noticeImg);

        toHomeBtn.setOnClickListener(new PopWinOnclick());
        toMessageBtn.setOnClickListener(new PopWinOnclick());

        // The popup is built once here and toggled by the more button; the transparent background
        // together with outside touch lets a tap elsewhere close it.
        popupWindow = new PopupWindow(viewPop,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 背景是透明的
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        moreBtn = (ImageButton) findViewById(R.id.moreBtn);
        // One listener class serves the more, home and message buttons and branches on the clicked
        // view's id.
        moreBtn.setOnClickListener(new PopWinOnclick());
    }

    @Override
    public void onResume() {

        // The badge is refreshed on every resume, so returning from the message screen shows the
        // current count.
        updateUnreadLabel();
        super.onResume();
    }

    /**
     * A failure while reading the count is printed and leaves the badge unchanged.
     */
    private void updateUnreadLabel() {
        try {
            updateUnreadLabel(TencentMessageNumUtil.getAllMessageNum());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateUnreadLabel(int v) {

        // Any positive count shows the badge; zero or less hides it with INVISIBLE, which keeps
        // its layout space.
        if (v > 0) {
            noticeImg.setVisibility(View.VISIBLE);
        } else {
            noticeImg.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Keeps each fragment in an activity field and creates it only on first request, so repeated
     * getItem calls return the same instance. Positions other than the two page constants return
     * null, and TAB_COUNT keeps the pager from asking for them.
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        public static final int TAB_COUNT = 2;

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case ORDRT_DETAIL:
                    if (orderDetailFragment == null)
                        orderDetailFragment = OrderDetailFragment.newInstance(orderSn, orderId);
                    return orderDetailFragment;

                case LOGISTICS:
                    if (logisticsFragment == null)
                        logisticsFragment = LogisticsFragment.newInstance(orderSn, orderId);
                    return logisticsFragment;

            }
            return null;
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }

    }

    class PopWinOnclick implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.moreBtn:

                    // The same button opens the popup below itself or closes it if it is already
                    // showing.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.showAsDropDown(moreBtn, 0, 0);

                    }

                    break;
                case R.id.toHomeBtn:

                    // Home is opened with a "cart" extra, and this screen then finishes so it is
                    // not left behind the home screen.
                    Intent homeIntent = new Intent(OrderDetailActivity.this, MainActivity.class);
                    homeIntent.putExtra("cart", 101);
                    startActivity(homeIntent);
                    finish();

                    break;
                case R.id.toMessageBtn:
                    // The badge is hidden as soon as the message screen is opened, before the
                    // count is read again on the next resume.
                    noticeImg.setVisibility(View.INVISIBLE);
                    Intent messageIntent = new Intent(OrderDetailActivity.this, MessageActivity.class);
                    messageIntent.putExtra("status", ConstUtil.hxStatus);
                    startActivity(messageIntent);

                    break;

            }

        }
    }

}
