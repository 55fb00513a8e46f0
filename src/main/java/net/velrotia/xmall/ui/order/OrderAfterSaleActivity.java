/*
 * Runs an after-sale order screen: a tab pager of three OrderAfterSaleFragment pages and a filter
 * panel that talks to those pages over the Otto bus. The activity registers with the bus in
 * onCreate and unregisters in onDestroy. An OrderAfterSaleEvent fills and opens the filter panel.
 * Submit posts an OrderAfterSaleAEvent carrying the current filter fields.
 * AfterSaleSubRecevingNumEvent drives a count badge on the second tab. The shop and supplier
 * pickers each fetch a list from the server, show it in a choice dialog and store the chosen id in
 * a field that submit later reads.
 */
package net.velrotia.xmall.ui.order;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.AfterSaleSubRecevingNumEvent;
import net.velrotia.xmall.otto.event.OrderAfterSaleAEvent;
import net.velrotia.xmall.otto.event.OrderAfterSaleEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.product.ProductRushActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.GarageChainVO;
import net.velrotia.xmall.vo.OrderAfterSupplierVO;

@SuppressWarnings("unused")
public class OrderAfterSaleActivity extends BaseActivity {
    private static final String TAG = OrderAfterSaleActivity.class.getSimpleName();
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.orderTab)
    TabLayout orderTab;
    @Bind(R.id.reservationViewPager)
    ViewPager reservationViewPager;
    /**
     * Not bound by ButterKnife; setUpTabBadge assigns it from the second tab's custom view, and
     * onAfterSaleSubRecevingNum dereferences it, so it relies on that assignment having happened
     * first.
     */
    TextView afterSaleing;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.tv_reset)
    TextView tvReset;
    @Bind(R.id.tv_submit)
    TextView tvSubmit;
    @Bind(R.id.ll_filter)
    LinearLayout llFilter;
    @Bind(R.id.tv_select_shop)
    TextView tvSelectShop;
    @Bind(R.id.tv_select_supplier)
    TextView tvSelectSupplier;
    @Bind(R.id.et_order_id)
    EditText etOrderId;
    @Bind(R.id.tv_select_open_date)
    TextView tvSelectOpenDate;
    @Bind(R.id.et_order_vehicle)
    EditText etOrderVehicle;
    @Bind(R.id.ll_filter_layout)
    LinearLayout llFilterLayout;

    /**
     * The order must match the fragments added in initUI, because setUpTabBadge labels tab i with
     * entry i.
     */
    private List<String> titleList = Arrays.asList("售后申请", "处理中", "全部");
    private ProductRushActivity.Adapter adapter;
    private String type;
    /**
     * Reset stores 0 here, and submit sends whatever value is held at that moment.
     */
    private int chainShopId;//连锁店铺Id
    private int supplierId;//供应商Id
    private String userId;
    private String garageId;
    private ProgressDialog dialog;
    /**
     * Parallel to dateStrs: the date dialog's index picks both, so index 1 shows the second label
     * and stores "last3Month"; the two arrays must stay the same length and order.
     */
    private String[] dateIds = new String[]{"lastMonth", "last3Month", "3MonthAgo"};
    private String[] dateStrs = new String[]{"最近1个月", "最近3个月", "3个月以前"};
    private String vehicleName;
    private String dateSelect;
    private String dateSelectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_after_sale);
        ButterKnife.bind(this);
        BusProvider.getInstance().register(this);
        initBackBtn();
        initUI();
    }

    private void initUI() {
        // A missing preference falls back to 0L, so the id becomes the string "0" used in the
        // request query.
        garageId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 0l));
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0l));

        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        // With three pages, a limit of 3 keeps every fragment attached while swiping, so no page
        // is rebuilt.
        reservationViewPager.setOffscreenPageLimit(3);
        adapter = new ProductRushActivity.Adapter(getSupportFragmentManager());
        // Each page gets a type key and a position index; the third page passes an empty type.
        adapter.addFragment(OrderAfterSaleFragment.newInstance("applyAfterSale", "1"), titleList.get(0));
        adapter.addFragment(OrderAfterSaleFragment.newInstance("resolving", "2"), titleList.get(1));
        adapter.addFragment(OrderAfterSaleFragment.newInstance("", "3"), titleList.get(2));
        reservationViewPager.setAdapter(adapter);
        // This creates the tabs from the adapter's titles; setUpTabBadge must run after it,
        // because it replaces those tabs' views.
        orderTab.setupWithViewPager(reservationViewPager);
        orderTab.setTabMode(TabLayout.MODE_FIXED);
        setUpTabBadge();
    }

    private void setUpTabBadge() {
        for (int i = 0; i < titleList.size(); i++) {
            TabLayout.Tab tab = orderTab.getTabAt(i);
            // Any previous custom view is detached from its parent before a freshly inflated one
            // is set in its place.
            View tabView = tab.getCustomView();
            if (tabView != null) {
                ViewParent tabParent = tabView.getParent();
                if (tabParent != null) {
                    ((ViewGroup) tabParent).removeView(tabView);
                }
            }
            tabView = LayoutInflater.from(this).inflate(R.layout.tab_layout_item, null);
            ((TextView) tabView.findViewById(R.id.textview)).setText(titleList.get(i));
            // Only the second tab keeps a reference to its badge view.
            if (i == 1) {
                afterSaleing = (TextView) tabView.findViewById(R.id.badgeview_target);
            }
            tab.setCustomView(tabView);
        }
        // Setting custom views does not mark them selected, so the view of the initially selected
        // tab is flagged by hand for its selected-state styling.
        View selectTabView = orderTab.getTabAt(orderTab.getSelectedTabPosition()).getCustomView();
        selectTabView.setSelected(true);
    }

    @Subscribe
    public void onAfterSaleSubRecevingNum(AfterSaleSubRecevingNumEvent event) {
        // A count of 5 shows the badge with "5"; zero or a negative count hides it completely.
        if (event.num > 0) {
            afterSaleing.setVisibility(View.VISIBLE);
            afterSaleing.setText(String.valueOf(event.num));
        } else {
            afterSaleing.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onCreate, so the destroyed activity stops receiving
        // events.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onOrderAfterSaleEvent(OrderAfterSaleEvent event) {
        // This is the only place type is set, so a submit before any OrderAfterSaleEvent posts a
        // null type.
        type = event.type;
        tvSelectShop.setText(event.shopName);
        chainShopId = event.shopId;
        tvSelectSupplier.setText(event.supplierName);
        supplierId = event.supplierId;
        etOrderId.setText(event.orderSn);
        tvSelectOpenDate.setText(event.orderOpenDate);
        dateSelectId = event.orderOpenDateId;
        // The panel is opened only after the event's values have been copied into the widgets and
        // fields.
        llFilterLayout.setVisibility(View.VISIBLE);
        etOrderVehicle.setText(event.vehicleName);

    }

    @OnClick({R.id.ll_filter_layout, R.id.tv_reset, R.id.tv_submit, R.id.tv_select_shop, R.id.tv_select_open_date, R.id.tv_select_supplier, R.id.ll_filter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_filter_layout:
                // Tapping the panel's outer layout closes it without posting anything.
                llFilterLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_reset:
                // Reset clears the text fields and ids (ids become 0, the date id becomes "") but
                // leaves type as it was, keeps the panel open and posts nothing.
                tvSelectShop.setText("");
                chainShopId = 0;
                tvSelectSupplier.setText("");
                supplierId = 0;
                etOrderId.setText("");
                tvSelectOpenDate.setText("");
                dateSelectId = "";
                etOrderVehicle.setText("");
                break;
            case R.id.tv_submit:
                // Names and the order number are read from the widgets, while ids come from the
                // fields set by the pickers, reset or the last OrderAfterSaleEvent.
                BusProvider.getInstance().post(new OrderAfterSaleAEvent(type, chainShopId, tvSelectShop.getText().toString(), supplierId,
                        tvSelectSupplier.getText().toString(), etOrderId.getText().toString(), tvSelectOpenDate.getText().toString(),
                        dateSelectId, etOrderVehicle.getText().toString()));
                llFilterLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_select_shop:
                getChainShop();
                break;
            case R.id.tv_select_supplier:
                getSupplierIds();
                break;
            case R.id.tv_select_open_date:
                // Picking an entry shows its label and stores the parallel id from dateIds.
                MaterialDialog dateDialog = new MaterialDialog.Builder(this)
                        .title("请选择")
                        .items(dateStrs)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view
                                    , int which, CharSequence text) {
                                tvSelectOpenDate.setText(dateStrs[which]);
                                dateSelectId = dateIds[which];
                            }
                        })
                        .show();
                break;
        }
    }

    //获取连锁下门店列表
    private void getChainShop() {
        // The shop list is requested for the stored user id.
        String url = String.format("https://www.shop.example/api/member/garageChain/getShop.jhtml?garageUserId=%1$s", userId);
        new RestRequest.Builder<GarageChainVO>().url(url).method(1).clazz(GarageChainVO.class).flag(TAG)
                .setContext(this).build().request(new RestCallback<GarageChainVO>() {
            @Override
            public void onStart() {
                // Both requests share this progress dialog, and each one's onFinish hides it.
                dialog.show();
            }

            @Override
            public void onSuccess(final GarageChainVO result) {
                if (result.isSuccess()) {
                    // Names are copied in data order, so the dialog's which index maps straight
                    // back to the same data item.
                    String[] shops = new String[result.getData().size()];
                    for (int i = 0; i < result.getData().size(); i++) {
                        shops[i] = result.getData().get(i).getName();
                    }
                    new MaterialDialog.Builder(OrderAfterSaleActivity.this)
                            .title("请选择")
                            .items(shops)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view
                                        , int which, CharSequence text) {
                                    tvSelectShop.setText(result.getData().get(which).getName());
                                    // The shop's getId becomes chainShopId; the supplier picker
                                    // reads getSupplierId instead.
                                    chainShopId = result.getData().get(which).getId();
                                }
                            })
                            .show();
                } else {
                    // A reply the server marks as unsuccessful shows its message instead of a
                    // dialog.
                    Toast.makeText(OrderAfterSaleActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Transport or parsing errors surface only as a toast of the exception message.
                Toast.makeText(OrderAfterSaleActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                // The isShowing guard lets this run safely even if the dialog was never shown or
                // is already gone.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }

    //获取供应商下拉列表
    private void getSupplierIds() {
        // Unlike the shop list, the supplier list is keyed by the garage id.
        String url = String.format("https://www.shop.example/api/members/supplier/list.jhtml?garageId=%1$s", garageId);
        new RestRequest.Builder<OrderAfterSupplierVO>().url(url).method(1).clazz(OrderAfterSupplierVO.class).flag(TAG)
                .setContext(this).build().request(new RestCallback<OrderAfterSupplierVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(final OrderAfterSupplierVO result) {
                if (result.isSuccess()) {
                    // Built in the same order as the data list, so the selection index also
                    // indexes result.getData().
                    String[] supplierList = new String[result.getData().size()];
                    for (int i = 0; i < result.getData().size(); i++) {
                        supplierList[i] = result.getData().get(i).getName();
                    }
                    new MaterialDialog.Builder(OrderAfterSaleActivity.this)
                            .title("请选择")
                            .items(supplierList)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view
                                        , int which, CharSequence text) {
                                    tvSelectSupplier.setText(result.getData().get(which).getName());
                                    // The supplier id is read from getSupplierId rather than a
                                    // generic id.
                                    supplierId = result.getData().get(which).getSupplierId();
                                }
                            })
                            .show();
                } else {
                    Toast.makeText(OrderAfterSaleActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // As with the shop request, a failure only shows the exception message and leaves
                // supplierId unchanged.
                Toast.makeText(OrderAfterSaleActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                // This guarded dismiss mirrors the shop request's handling of the shared dialog.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }
}
