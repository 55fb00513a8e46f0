/*
 * Shows orders as six tabs (all, unpaid, undeliveried, afterSale, unresolved, completed) with a
 * filter panel above them. initUI builds one fragment per tab, wires the tabs to the pager, puts
 * badge views into the tabs and starts loading the garage's branch shops. The filter panel
 * collects a product name, vehicle text, a date range and a branch shop. Submitting stores these
 * in public fields and posts an OrderListFilterEvent on the Otto bus. Bus events coming back set
 * the current shop, the overdue banner and the tab badge counts, so the activity stays registered
 * from onCreate until onDestroy.
 */
package net.velrotia.xmall.ui.order;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.adapter.PhotoFragmentAdapter;
import net.velrotia.xmall.fragment.OrderListVTwoFragment;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.OrderListFilterEvent;
import net.velrotia.xmall.otto.event.OrderListLoadEvent;
import net.velrotia.xmall.otto.event.UnresolvedOrderEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.vo.GarageChainVO;
import net.velrotia.xmall.vo.OrderStatVO;

public class OrderListActivity extends BaseActivity {
    private static final String TAG = OrderListActivity.class.getSimpleName();
    @Bind(R.id.tv_return_price)
    TextView tvReturnPrice;
    @Bind(R.id.tv_cancel_price)
    TextView tvCancelPrice;
    @Bind(R.id.tv_refuse_price)
    TextView tvRefusePrice;
    @Bind(R.id.tv_total_price)
    TextView tvTotalPrice;
    private ImageButton backBtn;
    private Button orderSelectSubmitBtn;
    private TabLayout orderTab;
    /**
     * Tab titles in page order; index i here matches the i-th fragment built in initUI and the
     * badge slots kept in setUpTabBadge (1, 2 and 4).
     */
    private List<String> titleList = Arrays.asList("全部", "待付款", "待发货", "退货|拒收", "待处理", "已完成");
    private List<OrderListVTwoFragment> fragments;
    /**
     * Keyed by tab title and handed to the pager adapter; LinkedHashMap keeps insertion order, so
     * iterating it yields the pages in titleList order, which a HashMap would not guarantee.
     */
    private Map<String,Fragment> fragmentMap=new LinkedHashMap<>();
    private ViewPager reservationViewPager;
    private TextView unPaidNumText, unDeliveriedText, unResolvedText;
    private RelativeLayout shopChainShowLayout;
    private TextView selectOrderText;
    private LinearLayout windowConditionLayout;
    private EditText productNameText;
    private String userId;
    private TextView beginEditText, endEditText, shopChainSelectText;
    private LinearLayout orderSelectLayout;
    /**
     * Taken once when the activity is built, so both date pickers always open on that day, not on
     * a date picked before.
     */
    private Calendar c = Calendar.getInstance();
    private int beginYear = -1;
    private int beginMonth = -1;
    private int beginDay = -1;
    private int endYear = -1;
    private int endMonth = -1;
    private int endDay = -1;
    private List<GarageChainVO.DataBean> dataChain;
    /**
     * Branch shop id as text, starting empty; matched as a string against String.valueOf of each
     * shop's id. Set by onLoadOrderList and by filter submit.
     */
    public String chainId = "";
    public String productNameStr = "";
    public String vehicleSelectStr = "";
    /**
     * Millisecond bounds of the last submitted range; 0 when that side's text was blank or did not
     * parse.
     */
    public long beginDate = 0;
    public long endDate = 0;
    /**
     * Holds the shop picked in the dialog until submit copies it into chainId. Tapping the overlay
     * resets it to chainId, which discards the pick.
     */
    private String temporary = "";
    @Bind(R.id.iv_goto_pay_overdue)
    ImageView ivGotoPayOverdue;
    @Bind(R.id.ll_over_due)
    LinearLayout llOverDue;
    @Bind(R.id.vehicleSelectText)
    EditText vehicleSelectText;
    @Bind(R.id.vehicleShowText)
    TextView vehicleShowText;
    /**
     * "#0.00" always prints two decimals and at least one integer digit, e.g. 0.5 becomes 0.50 and
     * 12 becomes 12.00.
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    /**
     * Parses the picker's year-month-day text after a fixed time is appended; unpadded text such
     * as 3 for the month still parses, because when parsing, the count of pattern letters is
     * ignored for number fields that are separated.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        ButterKnife.bind(this);
        // Pairs with unregister in onDestroy, so the two @Subscribe methods receive events for the
        // whole life of this activity.
        BusProvider.getInstance().register(this);
        try {
            initUI();
        } catch (Exception e) {

        }
    }

    private void initUI() {
        // Picks the starting tab; it must lie in 0..5, since getTabAt returns null for any other
        // position and the select call below would then fail.
        int index = this.getIntent().getIntExtra("index", 0);
        dataChain = new ArrayList<GarageChainVO.DataBean>();
        // The id is stored as a long preference and turned into text for the shop URL; with no
        // stored id it becomes "0".
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        fragments = new ArrayList<>();
        reservationViewPager = (ViewPager) findViewById(R.id.reservationViewPager);
        orderTab = (TabLayout) findViewById(R.id.orderTab);
        // Each tab gets a fragment whose first argument is its 1-based tab number and whose second
        // is the status key it lists; tab 0 passes an empty key, and the third argument is empty
        // for every tab.
        for (int i = 0; i < titleList.size(); i++) {
            String  title=  titleList.get(i);
            if (i == 0) {
                OrderListVTwoFragment orderListFragment = OrderListVTwoFragment.newInstance("1", "", "");
                fragmentMap.put(title,orderListFragment);
                fragments.add(orderListFragment);
            } else if (i == 1) {
                OrderListVTwoFragment orderListFragment = OrderListVTwoFragment.newInstance("2", "unpaid", "");
                fragmentMap.put(title,orderListFragment);
                fragments.add(orderListFragment);
            } else if (i == 2) {
                OrderListVTwoFragment orderListFragment = OrderListVTwoFragment.newInstance("3", "undeliveried", "");
                fragmentMap.put(title,orderListFragment);
                fragments.add(orderListFragment);
            } else if (i == 3) {
                OrderListVTwoFragment orderListFragment = OrderListVTwoFragment.newInstance("4", "afterSale", "");
                fragmentMap.put(title,orderListFragment);
                fragments.add(orderListFragment);
            } else if (i == 4) {
                OrderListVTwoFragment orderListFragment = OrderListVTwoFragment.newInstance("5", "unresolved", "");
                fragmentMap.put(title,orderListFragment);
                fragments.add(orderListFragment);
            } else if (i == 5) {
                OrderListVTwoFragment orderListFragment = OrderListVTwoFragment.newInstance("6", "completed", "");
                fragmentMap.put(title,orderListFragment);
                fragments.add(orderListFragment);
            }
        }
        PhotoFragmentAdapter adapter = new PhotoFragmentAdapter(
                getSupportFragmentManager(), fragmentMap);

        reservationViewPager.setAdapter(adapter);

        // setupWithViewPager creates the tabs from the adapter, so they exist only after
        // setAdapter; the select call that follows relies on that order.
        orderTab.setupWithViewPager(reservationViewPager);
        orderTab.setTabMode(TabLayout.MODE_SCROLLABLE);
        orderTab.getTabAt(index).select();
        selectOrderText = (TextView) findViewById(R.id.selectOrderText);
        // Each view gets its own listener instance, but all of them share onClick, which
        // dispatches on the view id.
        selectOrderText.setOnClickListener(new OrderListOnClickListener());
        orderSelectSubmitBtn = (Button) findViewById(R.id.orderSelectSubmitBtn);
        orderSelectSubmitBtn.setOnClickListener(new OrderListOnClickListener());
        windowConditionLayout = (LinearLayout) findViewById(R.id.windowConditionLayout);
        windowConditionLayout.setOnClickListener(new OrderListOnClickListener());
        orderSelectLayout = (LinearLayout) findViewById(R.id.orderSelectLayout);
        // orderSelectLayout has no case in onClick; once a listener is set the layout is
        // clickable, so a tap on it is handled there and ends in the default case.
        orderSelectLayout.setOnClickListener(new OrderListOnClickListener());
        productNameText = (EditText) findViewById(R.id.productNameText);
        beginEditText = (TextView) findViewById(R.id.beginEditText);
        endEditText = (TextView) findViewById(R.id.endEditText);
        shopChainSelectText = (TextView) findViewById(R.id.shopChainSelectText);
        beginEditText.setOnClickListener(new OrderListOnClickListener());
        endEditText.setOnClickListener(new OrderListOnClickListener());
        shopChainSelectText.setOnClickListener(new OrderListOnClickListener());
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new OrderListOnClickListener());
        shopChainShowLayout = (RelativeLayout) findViewById(R.id.shopChainShowLayout);
        // Starts the asynchronous shop load; until it succeeds dataChain stays empty and the shop
        // picker does nothing.
        loadChain();
        setUpTabBadge();
    }

    /**
     * Replaces each tab's content with an inflated tab_layout_item that holds the title and a
     * badge view. It keeps the badge views for tabs 1, 2 and 4 so that onUnresolvedOrder can
     * update them. It must run after setupWithViewPager has created the tabs.
     */
    private void setUpTabBadge() {
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tab = orderTab.getTabAt(i);
            View customView = tab.getCustomView();
            if (customView != null) {
                // Any custom view that is already attached is detached from its parent before a
                // fresh one is inflated.
                ViewParent parent = customView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(customView);
                }
            }
            customView = LayoutInflater.from(this).inflate(R.layout.tab_layout_item, null);
            TextView textView = (TextView) customView.findViewById(R.id.textview);
            textView.setText(titleList.get(i));
            if (i == 1) {
                unPaidNumText = (TextView) customView.findViewById(R.id.badgeview_target);
            }
            if (i == 2) {
                unDeliveriedText = (TextView) customView.findViewById(R.id.badgeview_target);
            }
            if (i == 4) {
                unResolvedText = (TextView) customView.findViewById(R.id.badgeview_target);
            }

            tab.setCustomView(customView);
        }
        // The starting tab was selected in initUI before these custom views existed, so its view
        // is marked selected here by hand to get the selected look.
        orderTab.getTabAt(orderTab.getSelectedTabPosition()).getCustomView().setSelected(true);
    }

    public class OrderListOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int i = 0;
            switch (v.getId()) {
                // Toggles the filter panel and the button text, then shows the name of the shop
                // whose id equals chainId; with no match the shop text keeps what it had.
                case R.id.selectOrderText:
                    if (windowConditionLayout.getVisibility() == View.GONE) {
                        selectOrderText.setText("取消");
                        windowConditionLayout.setVisibility(View.VISIBLE);
                    } else {
                        selectOrderText.setText("筛选");
                        windowConditionLayout.setVisibility(View.GONE);
                    }
                    // The loop does not stop at the first match, so if ids repeat, the last
                    // matching name wins.
                    for (i = 0; i < dataChain.size(); i++) {
                        if (TextUtils.equals(String.valueOf(dataChain.get(i).getId()), chainId)) {
                            shopChainSelectText.setText(dataChain.get(i).getName());
                        }
                    }
                    break;
                case R.id.windowConditionLayout:
                    if (windowConditionLayout.getVisibility() == View.GONE) {
                        selectOrderText.setText("取消");
                        windowConditionLayout.setVisibility(View.VISIBLE);
                    } else {
                        selectOrderText.setText("筛选");
                        windowConditionLayout.setVisibility(View.GONE);
                    }

                    temporary = chainId;
                    break;
                case R.id.beginEditText:

                    DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // Writes the date as year-month-day without zero padding; DatePicker
                            // months are 0-based, so a picked month 0 is shown as 1.
                            beginEditText.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                        }
                    };
                    int dialog_Year = c.get(Calendar.YEAR);
                    int dialog_Month = c.get(Calendar.MONTH);
                    int dialog_Day = c.get(Calendar.DATE);
                    // DatePickerDialog takes the same 0-based month that Calendar.MONTH returns,
                    // so c's values pass straight through.
                    Dialog dialog = new DatePickerDialog(OrderListActivity.this, listener, dialog_Year,
                            dialog_Month, dialog_Day);
                    dialog.show();

                    break;
                // Same as the start date but for the end field; the two fields are parsed
                // separately on submit.
                case R.id.endEditText:

                    DatePickerDialog.OnDateSetListener endlistener = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            endEditText.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                        }
                    };
                    int end_Year = c.get(Calendar.YEAR);
                    int end_Month = c.get(Calendar.MONTH);
                    int end_Day = c.get(Calendar.DATE);
                    Dialog enddialog = new DatePickerDialog(OrderListActivity.this, endlistener, end_Year,
                            end_Month, end_Day);
                    enddialog.show();
                    break;
                case R.id.shopChainSelectText:
                    showChainDialog();
                    break;
                case R.id.orderSelectSubmitBtn:
                    String productName = productNameText.getText().toString();
                    String vehicleInfo = vehicleSelectText.getText().toString();
                    if (beginYear != -1 && beginMonth != -1 && beginDay != -1 && endYear != -1 && endMonth != -1 && endDay != -1) {
                        if (beginYear > endYear) {
                            Toast.makeText(OrderListActivity.this, "结束日期不能小于开始日期", Toast.LENGTH_SHORT).show();
                            break;
                        } else if (beginYear == endYear) {
                            if (beginMonth > endMonth) {
                                Toast.makeText(OrderListActivity.this, "结束日期不能小于开始日期", Toast.LENGTH_SHORT).show();
                                break;
                            } else if (beginMonth == endMonth) {
                                if (beginDay > endDay) {
                                    Toast.makeText(OrderListActivity.this, "结束日期不能小于开始日期", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                        }
                    }
                    // Commits the shop picked in the dialog; without a submit, the pick stays only
                    // in temporary.
                    chainId = temporary;
                    productNameStr = productName;
                    vehicleSelectStr = vehicleInfo;
                    try {
                        // The start counts from midnight and the end runs up to 23:59:59, so both
                        // boundary days are included. An empty field turns into " 00:00:00" or "
                        // 23:59:59", which fails to parse and leaves that bound at 0.
                        beginDate = format.parse(beginEditText.getText().toString() + " 00:00:00").getTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                        beginDate = 0;
                    }
                    try {
                        endDate = format.parse(endEditText.getText().toString() + " 23:59:59").getTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                        endDate = 0;
                    }
                    // The event carries only the product name and the raw date strings; the shop,
                    // the vehicle text and the millisecond bounds stay in the public fields set
                    // above.
                    BusProvider.getInstance().post(new OrderListFilterEvent(productName, beginEditText.getText().toString(), endEditText.getText().toString()));
                    selectOrderText.setText("筛选");
                    windowConditionLayout.setVisibility(View.GONE);
                    // The form is cleared after posting, so reopening the panel starts blank while
                    // the committed filter stays in the fields.
                    beginEditText.setText("");
                    endEditText.setText("");
                    productNameText.setText("");
                    vehicleSelectText.setText("");
                    UI.hideKeyboard();
                    UmengUtil.umengMobclick(OrderListActivity.this,"订单搜索","order_list_search");
                    break;
                case R.id.backBtn:
                    OrderListActivity.this.finish();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Lists shop names in dataChain order, so the index the dialog reports maps straight back to
     * dataChain. The choice goes only to temporary and to the shop text, not to chainId.
     */
    private void showChainDialog() {
        // Returns without a dialog while the shops have not loaded or the garage has none.
        if (dataChain == null || dataChain.size() == 0) {
            return;
        }
        String[] items = new String[dataChain.size()];
        for (int i = 0; i < dataChain.size(); i++) {
            items[i] = dataChain.get(i).getName();
        }
        new MaterialDialog.Builder(this)
                .title("请选择分店")
                .items(items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // The id is kept as text so submit can copy it into chainId, which is
                        // compared as a string.
                        temporary = String.valueOf(dataChain.get(which).getId());
                        shopChainSelectText.setText(dataChain.get(which).getName());
                    }
                })
                .show();
    }

    /**
     * Requests the garage's branch shops for userId and appends them to dataChain when the
     * response reports success; a failed request shows the exception message as a toast.
     */
    private void loadChain() {
        String url = String.format("https://www.autoparts.example/api/member/garageChain/getShop.jhtml?garageUserId=%1$s", userId);
        RestRequest<GarageChainVO> request = new RestRequest.Builder<GarageChainVO>().url(url).method(1).clazz(GarageChainVO.class).flag(TAG).setContext(this).build();
        request.request(new RestCallback<GarageChainVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(Object... extraArgs) {

            }

            @Override
            public void onSuccess(GarageChainVO response) {
                if (response.isSuccess()) {
                    // Appends rather than replaces; initUI calls this once.
                    dataChain.addAll(response.getData());
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(OrderListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Subscribe
    public void onLoadOrderList(OrderListLoadEvent event) {
        if (event.isShowChain) {
            shopChainShowLayout.setVisibility(View.VISIBLE);
        } else {
            shopChainShowLayout.setVisibility(View.GONE);
        }
        chainId = String.valueOf(event.chainId);
        temporary = chainId;
    }

    @Subscribe
    public void onUnresolvedOrder(UnresolvedOrderEvent event) {
        // A zero overdue count hides the banner; otherwise the banner shows and its button opens
        // OrderUnpayShipActivity. The listener is set again on each event, replacing the one
        // before.
        if (event.overDueNum == 0) {
            llOverDue.setVisibility(View.GONE);
        } else {
            llOverDue.setVisibility(View.VISIBLE);
            ivGotoPayOverdue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderListActivity.this, OrderUnpayShipActivity.class);
                    startActivity(intent);
                }
            });
        }
        // Each badge hides at zero or below, shows the count up to 99 and shows "99+" from 100 on,
        // e.g. 42 shows "42" and 150 shows "99+". These views come from setUpTabBadge, which must
        // have run first.
        if (event.unresolvedNum > 0) {
            unResolvedText.setVisibility(View.VISIBLE);
            if (event.unresolvedNum < 100) {
                unResolvedText.setText(String.valueOf(event.unresolvedNum));
            } else {
                unResolvedText.setText("99+");
            }
        } else {
            unResolvedText.setVisibility(View.GONE);
        }
        if (event.unDeliveriedNum > 0) {
            unDeliveriedText.setVisibility(View.VISIBLE);
            if (event.unDeliveriedNum < 100) {
                unDeliveriedText.setText(String.valueOf(event.unDeliveriedNum));
            } else {
                unDeliveriedText.setText("99+");
            }
        } else {
            unDeliveriedText.setVisibility(View.GONE);
        }
        if (event.unPaidNum > 0) {
            unPaidNumText.setVisibility(View.VISIBLE);
            if (event.unPaidNum < 100) {
                unPaidNumText.setText(String.valueOf(event.unPaidNum));
            } else {
                unPaidNumText.setText("99+");
            }
        } else {
            unPaidNumText.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from calling this activity's subscribers after it is
        // destroyed.
        BusProvider.getInstance().unregister(this);
    }


    private void initData(String orderId, String startDate, String endDate) {
        Map<String, Object> params = new HashMap<>();
        params.put("garageUserId", userId);
        params.put("productName", orderId);
        params.put("chainShopId", chainId);
        params.put("vehicleInfo", vehicleSelectStr);
        try {
            if (!TextUtils.isEmpty(startDate)) {
                params.put("startDate", format.parse(startDate + " 00:00:00").getTime());
            }
            if (!TextUtils.isEmpty(endDate)) {
                params.put("endDate", format.parse(endDate + " 23:59:59").getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RestRequest<OrderStatVO> request = new RestRequest.Builder<OrderStatVO>().method(3).url("https://www.autoparts.example/api/members/orders/group/order/stat.jhtml").flag(TAG).clazz(OrderStatVO.class).paramJSON(params).setContext(this).build();
        request.request(new RestCallback<OrderStatVO>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(Object... extraArgs) {

            }

            @Override
            public void onSuccess(OrderStatVO response) {
                if (response.isSuccess()) {
                    tvTotalPrice.setText(df.format(response.getData().getTotalAmount()));
                    tvCancelPrice.setText(df.format(response.getData().getCancelAmount()));
                    tvRefusePrice.setText(df.format(response.getData().getRejectAmount()));
                    tvReturnPrice.setText(df.format(response.getData().getReturnAmount()));
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }
        });
    }
}
