/*
 * Drives the checkout screen that turns a received quotation into an order. The quotation arrives
 * as a Serializable Intent extra. Its items fill a ListView. The list header holds invoice,
 * payment, balance, coupon, address, logistics and vehicle rows, and the footer holds the price
 * breakdown. Most user changes call getOrderPriceAndPayType: selecting items, switching invoice
 * type, tapping a payment or balance row, or picking a coupon. That method posts the current
 * choices to a calculate endpoint. From the reply it rewrites item prices, payment check states,
 * row availability, totals and the shared fields payType, usedCouponId, usedCouponPrice and
 * couponList. The buy button runs checkCanSubmit and then submitOrder, which posts the order and
 * moves to a payment or confirmation screen. Coupon choices and item updates arrive through the
 * Otto bus, which is registered in onCreate and unregistered in onDestroy.
 */
package net.velrotia.xmall.ui.inquiry;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.wenda.widget.QuestionCreateLayout;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquiryDetailQuotationSettlementAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryDetailQuotationSettlementEvent;
import net.velrotia.xmall.otto.event.MyCouponUseEvent;
import net.velrotia.xmall.otto.event.QuotationOrderSuccessVO;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.mall.AcquireAddressActivity;
import net.velrotia.xmall.ui.mall.PayOnlineActivity;
import net.velrotia.xmall.ui.mall.SettlementLogisticsActivity;
import net.velrotia.xmall.ui.mycenter.coupon.MyCouponUseActivity;
import net.velrotia.xmall.ui.order.OrderSubmitActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.INquiryDetailQuoteSettlementResultVO;
import net.velrotia.xmall.vo.InquiryDetailQuotationVO;
import net.velrotia.xmall.vo.SettlementCalculateVO;
import net.velrotia.xmall.vo.SettlementCouponListVO;

public class InquiryDetailQuotationSettlementActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the request flag for both REST calls made here.
     */
    private static final String TAG = InquiryDetailQuotationSettlementActivity.class.getSimpleName();

    @Bind(R.id.backBtn)
    ImageButton backBtn;

    @Bind(R.id.buyBtnText)
    TextView buyBtnText;

    @Bind(R.id.quotationListView)
    ListView quotationListView;

    /**
     * Bound to the list header view, which holds every selection row and every payment row.
     */
    private ViewHolder viewHolder;

    /**
     * Bound to the list footer view, which shows the price breakdown filled by setShowPrice.
     */
    private FootViewHolder viewHolderFoot;
    /**
     * Starts empty and is overwritten by the payment method named in each calculate reply, so the
     * server's choice, not the tapped row, is what submitOrder sends.
     */
    private String payType = "";
    /**
     * These four strings are sent to the server as paymentMethod values; PAY_BALANCE is only sent
     * when the balance row is switched on.
     */
    private static final String PAY_ONLINE = "OnlinePay";
    private static final String PAY_CASH_ON_DELIVERY = "CashOnDelivery";
    private static final String PAY_BALANCE = "Balance";
    private static final String PAY_CHARGE_UP = "HangupAccount";

    /**
     * Items of this quotation are mutated in place: their selected flag is toggled by the user and
     * their quotationPrice is replaced from each calculate reply.
     */
    private InquiryDetailQuotationVO.InquiryDetailQuotation inquiryDetailQuotationVO;

    /**
     * One dialog is shared by both requests; each callback shows it in onStart and dismisses it in
     * onFinish only if it is still showing.
     */
    private ProgressDialog dialog;
    private String userId;

    /**
     * Both strings hold the same resource, a format pattern that takes one argument; price is the
     * one passed to String.format throughout.
     */
    private String priceStr;
    private String price;

    @Bind(R.id.tv_item_and_num)
    TextView tvItemAndNum;

    @Bind(R.id.tv_total_price)
    TextView tvTotalPrice;

    /**
     * Set from the remembered info or from the logistics picker result; submitOrder parses
     * logisticId as an int, so it must be numeric when present.
     */
    private String logisticId;
    private String logisticName;
    /**
     * Receiver id sent on submit; it starts as the first receiver and can be replaced by the
     * remembered receiver or by the address picker.
     */
    private int addressId;
    /**
     * Starts null and is reset to an empty string when a coupon is cleared; only non-empty values
     * are sent in either request.
     */
    private String usedCouponId;
    /**
     * Benefit of the chosen coupon, kept so the coupon row can be redrawn after each calculate
     * reply while the coupon stays usable.
     */
    private BigDecimal usedCouponPrice;
    private BigDecimal balance;
    /**
     * Coupon data from the latest calculate reply; it stays null until the first reply arrives.
     */
    private SettlementCouponListVO couponList;
    private InquiryDetailQuotationSettlementAdapter inquiryDetailQuotationSettlementAdapter;
    private boolean isReserve = false;

    @Bind(R.id.toolbar)
    RelativeLayout toolbar;

    @Bind(R.id.layout_bottom_button)
    LinearLayout layoutBottomButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must run before initUI, because initUI uses quotationListView and
        // buyBtnText; the bus is registered before any request can be started.
        setContentView(R.layout.activity_inquiry_detail_quotation_settlement);
        initBackBtn();
        ButterKnife.bind(this);
        BusProvider.getInstance().register(this);
        initUI();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops Otto from delivering coupon and item events to a destroyed activity.
        BusProvider.getInstance().unregister(this);
    }

    private void initUI() {
        price = getResources().getString(R.string.price);
        // The user id is stored as a long in preferences; when the key is missing this becomes
        // "0".
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        usedCouponPrice = BigDecimal.valueOf(0);
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        priceStr = getResources().getString(R.string.price);
        // The launching Intent must carry the quotation under "quotationVO", because the rest of
        // this method dereferences it without a null check.
        inquiryDetailQuotationVO = (InquiryDetailQuotationVO.InquiryDetailQuotation) getIntent().getSerializableExtra("quotationVO");

        //报价详情结算页头部view
        View headView = getLayoutInflater().inflate(R.layout.item_inquiry_detail_quotation_settlement_head, null);
        viewHolder = new ViewHolder(headView);

        //报价详情结算页尾部view
        View footView = getLayoutInflater().inflate(R.layout.item_inquiry_detail_quotation_settlement_foot, null);
        viewHolderFoot = new FootViewHolder(footView);

        // The online-payment description row is shown only when the quotation carries a non-empty
        // message; each later calculate reply overwrites the text.
        if (!TextUtils.isEmpty(inquiryDetailQuotationVO.getOnlinePayMsg())) {
            viewHolder.onlineDescriptText.setVisibility(View.VISIBLE);
            viewHolder.onlineDescriptText.setText(inquiryDetailQuotationVO.getOnlinePayMsg());
        } else {
            viewHolder.onlineDescriptText.setVisibility(View.GONE);
        }
        //初始化发票单选按钮的事件
        viewHolder.rgInvoceType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                getOrderPriceAndPayType(payType, usedCouponId, viewHolder.checkUseBalance.isChecked());
            }
        });

        // The initial balance display comes from the quotation; setCanUsedBalance replaces it with
        // the garage balance from each reply.
        balance = BigDecimal.valueOf(inquiryDetailQuotationVO.getGarageBalance());
        // df always gives two decimals, e.g. a balance of 12.5 becomes "12.50" before it is
        // inserted into the price pattern.
        viewHolder.balanceShowText.setText(String.format(price, df.format(balance)));

        // Only the online and cash rows get listeners here; the balance and charge-up rows receive
        // theirs when a calculate reply enables them.
        viewHolder.onlineLayout.setOnClickListener(new InquiryDetailQuotationOnClickListener());
        viewHolder.cashOnDeliveryLayout.setOnClickListener(new InquiryDetailQuotationOnClickListener());

        // Assumes at least one receiver exists; the first receiver's address and id are the
        // defaults.
        viewHolder.orderAddressShow.setText(inquiryDetailQuotationVO.getReceivers().get(0).getAddress());
        addressId = inquiryDetailQuotationVO.getReceivers().get(0).getId();
        // When remembered info exists it overrides the logistics firm, the receiver and the
        // invoice type; without it no invoice radio is set by this code.
        if (inquiryDetailQuotationVO.getRememberMeInfo() != null) {
            if (inquiryDetailQuotationVO.getRememberMeInfo().getLogisticsFirmId() != null) {
                logisticId = String.valueOf(inquiryDetailQuotationVO.getRememberMeInfo().getLogisticsFirmId());
                logisticName = inquiryDetailQuotationVO.getRememberMeInfo().getLogisticsFirmName();
                viewHolder.logisticsSelectDetailText.setText(logisticName);
            }
            // The loop shows the address of the receiver whose id matches the remembered one; if
            // none matches, the text keeps the first receiver's address.
            addressId = inquiryDetailQuotationVO.getRememberMeInfo().getReceiverId();

            //遍历地址id，显示
            for (int i = 0; i < inquiryDetailQuotationVO.getReceivers().size(); i++) {
                if (addressId == inquiryDetailQuotationVO.getReceivers().get(i).getId()){
                    viewHolder.orderAddressShow.setText(      inquiryDetailQuotationVO.getReceivers().get(i).getAddress());
                }

            }
            // An empty remembered invoice type falls back to "none".
            if (!TextUtils.isEmpty(inquiryDetailQuotationVO.getRememberMeInfo().getInvoiceType())) {
                setInvoiceType(inquiryDetailQuotationVO.getRememberMeInfo().getInvoiceType());
            } else {
                setInvoiceType("none");
            }
        }

        // Setting a null listener still makes the header and footer clickable, so taps on them are
        // consumed there instead of reaching the item click listener.
        headView.setOnClickListener(null);
        footView.setOnClickListener(null);
        // Headers and footers are added before setAdapter; the single header shifts every item's
        // list position up by one.
        quotationListView.addHeaderView(headView);
        quotationListView.addFooterView(footView);

        inquiryDetailQuotationSettlementAdapter = new InquiryDetailQuotationSettlementAdapter(
                this,
                inquiryDetailQuotationVO.getItems()
        );

        quotationListView.setAdapter(inquiryDetailQuotationSettlementAdapter);
        quotationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position minus one is the adapter index because of the header, e.g. the
                // first quotation item sits at position 1 and maps to index 0.
                inquiryDetailQuotationSettlementAdapter.getItem(position - 1).setSelected
                        (!inquiryDetailQuotationSettlementAdapter.getItem(position - 1).isSelected());
                inquiryDetailQuotationSettlementAdapter.notifyDataSetChanged();
                // After a toggle, the select-all box and the item and part counts are refreshed
                // first; then the server is asked for new prices with the current choices.
                isAllCheck();
                subTotalPrice();
                getOrderPriceAndPayType(payType, usedCouponId, viewHolder.checkUseBalance.isChecked());
            }
        });

        viewHolder.addressSelectLayout.setOnClickListener(this);
        viewHolder.logisticsSelectLayout.setOnClickListener(this);
        viewHolder.llChexing.setOnClickListener(this);
        buyBtnText.setOnClickListener(this);


        //设置车型车牌等
        viewHolder.tvChexing.setText(inquiryDetailQuotationVO.getQuotation().getVehicleName());
        // Builds "VIN/plate" with placeholder text for a missing part, e.g. VIN "ABC" with no
        // plate gives "ABC/" followed by the no-plate placeholder.
        String vinNo = "";
        if (!TextUtils.isEmpty(inquiryDetailQuotationVO.getQuotation().getVin())) {
            vinNo += inquiryDetailQuotationVO.getQuotation().getVin() + "/";
        } else {
            vinNo += "暂无车架号" + "/";
        }

        if (!TextUtils.isEmpty(inquiryDetailQuotationVO.getQuotation().getPlateNumber())) {
            vinNo += inquiryDetailQuotationVO.getQuotation().getPlateNumber();
        } else {
            vinNo += "暂无车牌号";
        }
        viewHolder.tvChepaihao.setText(vinNo);
        viewHolder.tvChexing.setText(inquiryDetailQuotationVO.getQuotation().getVehicleName());

        viewHolder.useCouponLayout.setOnClickListener(this);
        // The select-all state and the summary counts start from the selected flags the items
        // arrived with.
        isAllCheck();
        subTotalPrice();
    }

    /**
     * Checks the three payment radios in fixed order and returns the first checked one, or null
     * when none is checked; after a successful submit it decides which screen opens next.
     */
    private String getPayType() {
        if (viewHolder.onlineCheckBox.isChecked()) {
            return PAY_ONLINE;
        } else if (viewHolder.cashOnDeliveryCheckBox.isChecked()) {
            return PAY_CASH_ON_DELIVERY;
        } else if (viewHolder.chargeupImgCheckBox.isChecked()) {
            return PAY_CHARGE_UP;
        } else {
            return null;
        }

    }

    /**
     * Recognises only "none", "simple" and "particular"; any other string leaves the radios
     * unchanged. Checking a radio fires the group listener and so re-prices.
     */
    private void setInvoiceType(String invoiceStr) {
        if (TextUtils.equals(invoiceStr, "none")) {
            viewHolder.rbNoneInvoce.setChecked(true);
        } else if (TextUtils.equals(invoiceStr, "simple")) {
            viewHolder.rbNormalInvoce.setChecked(true);

        } else if (TextUtils.equals(invoiceStr, "particular")) {
            viewHolder.rbSpecialInvoce.setChecked(true);

        }


    }


    /**
     * 是否全选
     */
    private void isAllCheck() {
        // Starts true, so an empty item list shows select-all as checked.
        boolean is = true;
        for (int i = 0; i < inquiryDetailQuotationVO.getItems().size(); i++) {
            if (!inquiryDetailQuotationVO.getItems().get(i).isSelected()) {
                is = false;
            }

        }

        viewHolder.selectCheckBox.setChecked(is);


    }

    /**
     * Collects the order from the current screen state. Only selected items are sent, each with
     * its quotation item id and quantity. The paymentMethod sent is payType from the last
     * calculate reply.
     */
    private void submitOrder() {
        Map<String, Object> orderMap = new HashMap<>();
        orderMap.put("garageUserId", userId);
        orderMap.put("invoiceType", getInvoiceType());
        orderMap.put("receiverId", addressId);
        // The logistics level is always sent as a fixed value; the firm id and name are added only
        // when set.
        orderMap.put("logisticsLevel",  "tomorrowPickUp");
        if (!TextUtils.isEmpty(logisticId)) {
            // Integer.parseInt throws NumberFormatException if the stored logistics id is not
            // numeric.
            orderMap.put("logisticsFirmId", Integer.parseInt(logisticId));
        }
        if (!TextUtils.isEmpty(logisticName)) {
            orderMap.put("logisticsFirmName", logisticName);
        }

        orderMap.put("orderSource", "b2b");
        orderMap.put("isUsedBalance", viewHolder.checkUseBalance.isChecked());
        orderMap.put("quotationId", inquiryDetailQuotationVO.getQuotation().getId());
        orderMap.put("modifyDateTime", inquiryDetailQuotationVO.getQuotation().getModifyDateTime());
        if (!TextUtils.isEmpty(usedCouponId)) {
            orderMap.put("couponCodeId", usedCouponId);
        }
        List<Map<String, Object>> mapList = new ArrayList<>();
        Map<String, Object> itemMap;
        for (int i = 0; i < inquiryDetailQuotationVO.getItems().size(); i++) {
            if (inquiryDetailQuotationVO.getItems().get(i).isSelected()) {
                itemMap = new HashMap<>();
                itemMap.put("quotationItemId", inquiryDetailQuotationVO.getItems().get(i).getId());
                itemMap.put("quantity", inquiryDetailQuotationVO.getItems().get(i).getQuantity());
                mapList.add(itemMap);
            }
        }
        orderMap.put("items", mapList);
        orderMap.put("paymentMethod", payType);
        Logger.i(orderMap.toString());
        // The order map is sent as a JSON body, and the reply is parsed into the result VO.
        RestRequest<INquiryDetailQuoteSettlementResultVO> request = new RestRequest.Builder<INquiryDetailQuoteSettlementResultVO>()
                .url("https://www.shop.example/api/quotation/garage/order.jhtml")
                .method(3)
                .paramJSON(orderMap)
                .clazz(INquiryDetailQuoteSettlementResultVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        request.request(new RestCallback<INquiryDetailQuoteSettlementResultVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(INquiryDetailQuoteSettlementResultVO response) {
                // isSuccess separates a business rejection, which only shows the server message
                // and keeps the screen, from a transport failure handled in onFailure.
                if (response.isSuccess()) {
                    // The branch reads the checked radio, which the last calculate reply set,
                    // rather than payType; cash-on-delivery and charge-up orders both go to the
                    // order-submitted screen.
                    if (TextUtils.equals(getPayType(), PAY_ONLINE)) {//在线支付
                        //传一个orderId过去
                        Intent intent = new Intent(InquiryDetailQuotationSettlementActivity.this, PayOnlineActivity.class);
                        // The order id, name and serial number go to the next screen in both
                        // branches; the online branch also passes the account balance from the
                        // reply.
                        intent.putExtra("orderId", String.valueOf(response.getData().getOrder().getId()));//订单id
                        intent.putExtra("name", response.getData().getOrder().getName());
                        intent.putExtra("sn", response.getData().getOrder().getSn());
                        intent.putExtra("balance", response.getData().getBalance());//账户余额
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(InquiryDetailQuotationSettlementActivity.this, OrderSubmitActivity.class);
                        intent.putExtra("totalPrice", response.getData().getOrder().getActualPayAmount());
                        intent.putExtra("orderId", String.valueOf(response.getData().getOrder().getId()));
                        intent.putExtra("name", response.getData().getOrder().getName());
                        intent.putExtra("sn", response.getData().getOrder().getSn());
                        startActivity(intent);
                    }
                    //提交成功发出一个通知
                    BusProvider.getInstance().post(new QuotationOrderSuccessVO());
                    InquiryDetailQuotationSettlementActivity.this.finish();
                } else {
                    Toast.makeText(InquiryDetailQuotationSettlementActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(InquiryDetailQuotationSettlementActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                // The isShowing check avoids dismissing a dialog that is already closed.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Maps the checked invoice radio to its server string; null when no radio is checked, and that
     * null is put into the request maps as is.
     */
    private String getInvoiceType() {

        if (viewHolder.rbNoneInvoce.isChecked()) {
            return "none";
        } else if (viewHolder.rbNormalInvoce.isChecked()) {
            return "simple";
        } else if (viewHolder.rbSpecialInvoce.isChecked()) {
            return "particular";
        } else {
            return null;
        }
    }

    /**
     * Shows the selected item count and part count, e.g. two selected items with quantities 3 and
     * 1 give 2 items and 4 parts.
     */
    private void subTotalPrice() {
        TotalPriceBean totalPriceBean = getTotalPrice();
        tvItemAndNum.setText(totalPriceBean.getTotalitem() + "项" + totalPriceBean.getTotalNum() + "个配件");
    }

    /**
     * Sums only selected items: the count of items, the total quantity, and quantity times
     * quotationPrice as a double. E.g. 2 at 10.5 plus 1 at 4.0 gives 2 items, 3 parts and 25.0.
     */
    private TotalPriceBean getTotalPrice() {
        TotalPriceBean totalPriceBean;
        int totalitem = 0;
        int totalNum = 0;
        double totalPrice = 0;
        for (int i = 0; i < inquiryDetailQuotationVO.getItems().size(); i++) {
            if (inquiryDetailQuotationVO.getItems().get(i).isSelected()) {
                totalNum += inquiryDetailQuotationVO.getItems().get(i).getQuantity();
                totalPrice += inquiryDetailQuotationVO.getItems().get(i).getQuantity() * inquiryDetailQuotationVO.getItems().get(i).getQuotationPrice();
                totalitem++;
            }
        }
        totalPriceBean = new TotalPriceBean();
        totalPriceBean.setTotalitem(totalitem);
        totalPriceBean.setTotalNum(totalNum);
        totalPriceBean.setTotalPrice(totalPrice);
        return totalPriceBean;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Select-all flips its own checkbox, then copies the new state to every item;
            // isAllCheck is not needed because all items now share that state.
            case R.id.ll_chexing://全选按钮
                viewHolder.selectCheckBox.setChecked(!viewHolder.selectCheckBox.isChecked());
                for (int i = 0; i < inquiryDetailQuotationVO.getItems().size(); i++) {
                    inquiryDetailQuotationVO.getItems().get(i).setSelected(viewHolder.selectCheckBox.isChecked());
                }
                inquiryDetailQuotationSettlementAdapter.notifyDataSetChanged();
                subTotalPrice();
                getOrderPriceAndPayType(payType, usedCouponId, viewHolder.checkUseBalance.isChecked());

                break;
            case R.id.addressSelectLayout:
                // The current receiver id is passed as a string; the chosen address comes back
                // through onActivityResult with result code 1.
                Intent addressIntent = new Intent(InquiryDetailQuotationSettlementActivity.this, AcquireAddressActivity.class);
                addressIntent.putExtra("receiverId", String.valueOf(addressId));
                startActivityForResult(addressIntent, 2);
                break;
            case R.id.logisticsSelectLayout:
                try {
                    Intent logisticsIntent;
                    // The logistics picker's choice comes back through onActivityResult with
                    // result code 500.
                    logisticsIntent = new Intent(InquiryDetailQuotationSettlementActivity.this, SettlementLogisticsActivity.class);
                    startActivityForResult(logisticsIntent, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.buyBtnText:
                //提交订单需要判断信息
                if (checkCanSubmit()) {
                    submitOrder();
                }
                break;
            case R.id.useCouponLayout:
                // The picker receives the coupon list from the last calculate reply and the
                // current coupon id. Its choice returns through MyCouponUseEvent on the bus, not
                // through an activity result.
                Intent intent = new Intent(this, MyCouponUseActivity.class);
                intent.putExtra("couponList", couponList);
                if (!TextUtils.isEmpty(usedCouponId)) {
                    intent.putExtra("usedCouponId", usedCouponId);
                }
                startActivity(intent);
                break;
        }

    }

    /**
     * 提交订单之前判断信息
     */
    private boolean checkCanSubmit() {
        // Checks run in order, and the first failure shows a toast and returns false; the address
        // and payment method are not checked here.
        String msg = null;

        if (TextUtils.isEmpty(logisticName)) {
            msg = "请选择物流";
            Toast.makeText(InquiryDetailQuotationSettlementActivity.this, msg, Toast.LENGTH_SHORT).show();
            return false;
        }


        int selectedItemNum = 0;
        for (int i = 0; i < inquiryDetailQuotationVO.getItems().size(); i++) {
            if (inquiryDetailQuotationVO.getItems().get(i).isSelected()) {
                selectedItemNum++;
            }
        }
        if (selectedItemNum == 0) {
            msg = "请添加购买项";
            Toast.makeText(InquiryDetailQuotationSettlementActivity.this, msg, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode rather than requestCode. Code 1 carries the receiver id and full
        // address, and code 500 carries the logistics id and name. Neither branch re-prices the
        // order.
        if (resultCode == 1) {
            String receiverId = data.getStringExtra("receiverId");
            // An empty receiver id keeps the current address; a non-numeric id would make parseInt
            // throw.
            if (!TextUtils.isEmpty(receiverId)) {
                addressId = Integer.parseInt(receiverId);
                viewHolder.orderAddressShow.setText(data.getStringExtra("receiverFullAddress"));
            }
        }
        if (resultCode == 500) {
            String logisticsId = data.getStringExtra("logisticId");
            String logisticsName = data.getStringExtra("logisticName");
            // Only a non-empty logistics name replaces the current firm; the id is taken as is
            // alongside it.
            if (!TextUtils.isEmpty(logisticsName)) {
                this.logisticId = logisticsId;
                this.logisticName = logisticsName;
                viewHolder.logisticsSelectDetailText.setText(logisticsName);
            }
        }
    }


    /**
     * Handles taps on the payment rows. A tap does not check a radio locally; it asks the server
     * to price with the tapped method, and the reply's selected flags then set the radios through
     * setPayMent. Tapping a method that is already checked does nothing.
     */
    class InquiryDetailQuotationOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.onlineLayout:
                    if (!viewHolder.onlineCheckBox.isChecked()) {
                        getOrderPriceAndPayType(PAY_ONLINE, usedCouponId, viewHolder.checkUseBalance.isChecked());
                    }
                    break;
                case R.id.cashOnDeliveryLayout:
                    if (!viewHolder.cashOnDeliveryCheckBox.isChecked()) {
                        getOrderPriceAndPayType(PAY_CASH_ON_DELIVERY, usedCouponId, viewHolder.checkUseBalance.isChecked());
                    }
                    break;
                case R.id.balanceLayout:
                    // The balance row toggles. Switching it on sends PAY_BALANCE with
                    // isUsedBalance true. Switching it off sends the checked method, or an empty
                    // string when none is checked, with isUsedBalance false.
                    if (!viewHolder.checkUseBalance.isChecked()) {
                        getOrderPriceAndPayType(PAY_BALANCE, usedCouponId, !viewHolder.checkUseBalance.isChecked());
                    } else {
                        getOrderPriceAndPayType(getPaymentByCheck(), usedCouponId, !viewHolder.checkUseBalance.isChecked());
                    }
                    break;
                case R.id.chargeupLayout:
                    if (!viewHolder.chargeupImgCheckBox.isChecked()) {
                        getOrderPriceAndPayType(PAY_CHARGE_UP, usedCouponId, viewHolder.checkUseBalance.isChecked());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 我的优惠券使用传回数据
     */
    @Subscribe
    public void onMyCouponUse(MyCouponUseEvent event) {
        if (!TextUtils.isEmpty(event.id)) {
            usedCouponId = event.id;
            usedCouponPrice = BigDecimal.valueOf(event.benefit);
            viewHolder.couponDetailText.setText("- " + String.format(price, event.benefit));
        } else {
            usedCouponId = "";
            usedCouponPrice = BigDecimal.valueOf(0);
            viewHolder.couponDetailText.setText(couponList.getUsableCouponList().size() + "张可用");
        }
        getOrderPriceAndPayType(getPaymentByCheck(), usedCouponId, viewHolder.checkUseBalance.isChecked());
    }

    /**
     * 请求接口，获取支付方式和金额
     */
    private void getOrderPriceAndPayType(final String paymentMethod, String couponCodeId, final boolean isUsedBalance) {
        Map<String, Object> orderMap = new HashMap<>();
        orderMap.put("paymentMethod", paymentMethod);
        orderMap.put("invoiceType", getInvoiceType());
        // itemList covers every item, and unselected ones are sent with quantity 0, so the server
        // always sees the full quotation.
        orderMap.put("itemList", getProductIds());
        orderMap.put("isUsedBalance", isUsedBalance);
        orderMap.put("type", "quotation");
        if (!TextUtils.isEmpty(couponCodeId)) {
            // The coupon id is sent as a long; a non-numeric id makes Long.parseLong throw before
            // any request is made.
            orderMap.put("couponCodeId", Long.parseLong(couponCodeId));
        }
        Logger.i(orderMap.toString());
        RestRequest<SettlementCalculateVO> request = new RestRequest.Builder<SettlementCalculateVO>()
                .url("https://www.shop.example/api/orders/info/calculate.jhtml")
                .method(3)
                .paramJSON(orderMap)
                .clazz(SettlementCalculateVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<SettlementCalculateVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(SettlementCalculateVO response) {
                if (response.isSuccess()) {
                    //设置报价单里面各项的价格
                    for (int i = 0; i < inquiryDetailQuotationVO.getItems().size(); i++) {
                        // Reply prices are keyed "price_" plus the item id, e.g. item 42 reads
                        // "price_42"; items missing from the map keep their previous price.
                        Double price = response.getData().getCartItemPrice().get("price_" + inquiryDetailQuotationVO.getItems().get(i).getId());
                        if (price != null) {
                            inquiryDetailQuotationVO.getItems().get(i).setQuotationPrice(price);
                        }
                    }
                    inquiryDetailQuotationSettlementAdapter.notifyDataSetChanged();

                    // The server's payment method replaces payType, so the applied method can
                    // differ from the one requested.
                    payType = response.getData().getPaymentMethod();
                    //设置支付方式选中状态
                    setPayMent(response.getData().isOnlinePaySelected(),
                            response.getData().isCashOnDeliverySelected(),
                            response.getData().isHangupPaySelected());
                    //设置可用余额，显示小马托管账户余额多少 需要付多少
                    setCanUsedBalance(response.getData().getGarageBalance(), response.getData().getActualPayAmount(), response.getData().isCanUseBalance(),
                            response.getData().isBalanceSelected(), response.getData().getBalancePayMsg());
                    //显示挂账支付是否可用
                    setCanChargeup(response.getData().isCanHangupPay(), response.getData().getChargeupPayInfo().getMsgX(), response.getData().isDisplayHangupPay());
                    //设置货到付款是否可用
                    setCanCashOnDelivery(response.getData().isCanCashOnDelivery(), response.getData().isDisplayCashOnDelivery());
                    //显示价格
                    setShowPrice(response.getData());
                    //设置线上支付文字描述
                    viewHolder.onlineDescriptText.setText(response.getData().getOnlinePayMsg());
                    //获取到优惠信息后，改变优惠显示文字
                    setCanUsedCoupon(response.getData().isCanUseCoupon());
                    // setCanUsedCoupon has already run, so a coupon the server disallows is
                    // cleared before this check.
                    couponList = response.getData().getCouponList();

                    // A coupon that is still usable keeps its stored benefit on screen. Otherwise
                    // the coupon state is cleared and the usable coupon count is shown instead.
                    if (couponList.isCurrentCodeUsable()) {
                        viewHolder.couponDetailText.setText("- " + String.format(price, usedCouponPrice.doubleValue()));
                    } else {
                        usedCouponId = "";
                        usedCouponPrice = BigDecimal.valueOf(0);
                        viewHolder.couponDetailText.setText(couponList.getUsableCouponList().size() + "张可用");
                    }
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast(e.getMessage());
            }

            @Override
            public void onFinish(Object... params) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 优惠券是否可用
     */
    private void setCanUsedCoupon(boolean isable) {
        // When coupons are not allowed, both coupon views are hidden and any applied coupon is
        // dropped, so the next request is sent without a coupon id.
        if (isable) {
            viewHolder.useCouponView.setVisibility(View.VISIBLE);
            viewHolder.useCouponLayout.setVisibility(View.VISIBLE);
        } else {
            usedCouponId = "";
            usedCouponPrice = BigDecimal.valueOf(0);
            viewHolder.useCouponView.setVisibility(View.GONE);
            viewHolder.useCouponLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Writes the reply's amounts through df and the price pattern; each discount gets a leading
     * minus, e.g. a coupon discount of 5 shows as "-" plus the pattern of "5.00". The amount
     * actually paid goes to the bottom bar.
     */
    private void setShowPrice(SettlementCalculateVO.DataBean data) {
        //产品金额
        viewHolderFoot.productPriceText.setText(String.format(price, df.format(data.getTotalAmount())));
        //在线支付折扣
        viewHolderFoot.onlinePayDiscountText.setText("-" + String.format(price, df.format(data.getOnlinePayDiscount())));
        //优惠折扣
        viewHolderFoot.promotionDiscountText.setText("-" + String.format(price, df.format(data.getPromotionDiscount())));
        //账户余额折扣
        viewHolderFoot.balanceDiscountText.setText("-" + String.format(price, df.format(data.getBalanceDiscount())));
        //优惠券金额
        viewHolderFoot.couponPriceText.setText("-" + String.format(price, df.format(data.getCouponDiscount())));
        //实付金额
        tvTotalPrice.setText(String.format(price, df.format(data.getActualPayAmount())));
    }

    /**
     * 是否可以使用货到付款
     */
    private void setCanCashOnDelivery(boolean isable, boolean isDisplay) {
        // Three states: hidden along with its divider; shown with the cor6 text color and a
        // listener; or shown with the cor17 text color and a null listener, so taps do nothing.
        if (!isDisplay) {
            viewHolder.cashOnDeliveryLayout.setVisibility(View.GONE);
            viewHolder.cashOnDeliveryLineView.setVisibility(View.GONE);
        } else if (isable) {
            viewHolder.cashOnDeliveryTypeText.setTextColor(getResources().getColor(R.color.cor6));
            viewHolder.cashOnDeliveryLayout.setOnClickListener(new InquiryDetailQuotationOnClickListener());
            viewHolder.cashOnDeliveryLayout.setVisibility(View.VISIBLE);
            viewHolder.cashOnDeliveryLineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cashOnDeliveryTypeText.setTextColor(getResources().getColor(R.color.cor17));
            viewHolder.cashOnDeliveryLayout.setOnClickListener(null);
            viewHolder.cashOnDeliveryLayout.setVisibility(View.VISIBLE);
            viewHolder.cashOnDeliveryLineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求接口传递的参数，itemId,quantity
     */
    private List<Map<String, Object>> getProductIds() {
        // Returns null when the quotation has no items, so "itemList" is then sent as null.
        // Otherwise it returns one map per item, e.g. an unselected item 7 becomes itemId "7" with
        // quantity 0.
        if (inquiryDetailQuotationVO.getItems() != null && inquiryDetailQuotationVO.getItems().size() != 0) {
            List<Map<String, Object>> mapList = new ArrayList<>();
            Map<String, Object> stringMap;
            for (int i = 0; i < inquiryDetailQuotationVO.getItems().size(); i++) {
                stringMap = new HashMap<>();
                stringMap.put("itemId", String.valueOf(inquiryDetailQuotationVO.getItems().get(i).getId()));
                if (inquiryDetailQuotationVO.getItems().get(i).isSelected()) {
                    stringMap.put("quantity", inquiryDetailQuotationVO.getItems().get(i).getQuantity());
                } else {
                    stringMap.put("quantity", 0);
                }
                mapList.add(stringMap);
            }

            return mapList;
        }
        return null;
    }

    /**
     * 判断哪个支付方式被选中
     */
    private String getPaymentByCheck() {
        // Uses the same order as getPayType but returns an empty string instead of null when no
        // method is checked.
        return viewHolder.onlineCheckBox.isChecked() ? PAY_ONLINE :
                viewHolder.cashOnDeliveryCheckBox.isChecked() ? PAY_CASH_ON_DELIVERY :
                        viewHolder.chargeupImgCheckBox.isChecked() ? PAY_CHARGE_UP : "";
    }

    /**
     * 设置支付方式的选中状态
     *
     * @param isOpen       是否选中在线支付
     * @param isCashChoose 是否选中货到付款
     * @param isBalance    是否选中挂账
     */

    private void setPayMent(boolean isOpen, boolean isCashChoose, boolean isBalance) {
        // Each radio is set straight from its server flag, so the reply alone decides which
        // payment method appears selected.
        viewHolder.onlineCheckBox.setChecked(isOpen);
        viewHolder.cashOnDeliveryCheckBox.setChecked(isCashChoose);
        viewHolder.chargeupImgCheckBox.setChecked(isBalance);
    }


    /**
     * 用余额支付，余额多少 需要付多少
     *
     * @param balance       余额
     * @param leftBalance   需要付款多少
     * @param isUsedBalance 是否可使用余额
     * @param selected      是否选中使用余额
     * @param balanceText   余额描述文字
     */
    private void setCanUsedBalance(double balance, double leftBalance, boolean isUsedBalance, boolean selected, String balanceText) {
        // When balance use is allowed the row gets a listener and the cor6 text color; otherwise
        // its listener is removed and it gets cor17. In both cases the displayed balance, the
        // description and the checkbox are taken from the reply.
        if (isUsedBalance == true) {
            viewHolder.balanceTypeText.setTextColor(getResources().getColor(R.color.cor6));
            viewHolder.balanceLayout.setOnClickListener(new InquiryDetailQuotationOnClickListener());
        } else {
            viewHolder.balanceTypeText.setTextColor(getResources().getColor(R.color.cor17));
            viewHolder.balanceLayout.setOnClickListener(null);
        }

        viewHolder.balanceShowText.setText(String.format(price, df.format(balance)));
        viewHolder.balanceText.setText(balanceText);
        viewHolder.checkUseBalance.setChecked(selected);
    }

    /**
     * 设置可否使用挂账支付
     *
     * @param canChargeup   是否可用挂账
     * @param chargeupText 挂账文字描述
     * @param isDisplay    是否显示挂账
     */
    private void setCanChargeup(boolean canChargeup, String chargeupText, boolean isDisplay) {
        // Follows the same three-state pattern as cash on delivery; the description text is set in
        // both visible states.
        if (!isDisplay) {
            viewHolder.chargeupView.setVisibility(View.GONE);
            viewHolder.chargeupLayout.setVisibility(View.GONE);
        } else if (canChargeup) {
            viewHolder.chargeupImgTypeText.setTextColor(getResources().getColor(R.color.cor6));
            viewHolder.chargeupImgText.setText(chargeupText);
            viewHolder.chargeupLayout.setOnClickListener(new InquiryDetailQuotationOnClickListener());
            viewHolder.chargeupView.setVisibility(View.VISIBLE);
            viewHolder.chargeupLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.chargeupImgTypeText.setTextColor(getResources().getColor(R.color.cor17));
            viewHolder.chargeupImgText.setText(chargeupText);
            viewHolder.chargeupLayout.setOnClickListener(null);
            viewHolder.chargeupView.setVisibility(View.VISIBLE);
            viewHolder.chargeupLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {

    }

    /**
     * Uses no data from the event. It recounts the summary from the current item flags and
     * re-prices with the current payType, coupon and balance flag.
     */
    @Subscribe
    public void onInquiryDetailQuotationSettlement(InquiryDetailQuotationSettlementEvent event) {

        subTotalPrice();
        getOrderPriceAndPayType(payType, usedCouponId, viewHolder.checkUseBalance.isChecked());

    }

    /**
     * Value holder that getTotalPrice fills with the item count, the part count and the summed
     * price of the selected items.
     */
    class TotalPriceBean {

        private int totalNum;
        private int totalitem;
        private double totalPrice;

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public int getTotalitem() {
            return totalitem;
        }

        public void setTotalitem(int totalitem) {
            this.totalitem = totalitem;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }
    }


    /**
     * Holds the views of the list header, bound in the constructor by ButterKnife against the
     * inflated header rather than the activity.
     */
    static class ViewHolder {
        /**
         * 发票类型相关
         */
        @Bind(R.id.ll_invoice_type)
        LinearLayout llInvoiceType;

        @Bind(R.id.rb_none_invoce)
        RadioButton rbNoneInvoce;

        @Bind(R.id.rb_normal_invoce)
        RadioButton rbNormalInvoce;

        @Bind(R.id.rb_special_invoce)
        RadioButton rbSpecialInvoce;

        @Bind(R.id.rg_invoce_type)
        RadioGroup rgInvoceType;

        /**
         * 支付方式相关的
         * 请忽略命名
         */
        @Bind(R.id.ll_pay_type)
        LinearLayout llPayType;

        /**
         * Each payment row is a clickable layout handled by InquiryDetailQuotationOnClickListener;
         * its RadioButton shows the state set by setPayMent instead of acting as the tap target.
         */
        @Bind(R.id.onlineLayout)
        QuestionCreateLayout onlineLayout;
        @Bind(R.id.onlineCheckBox)
        RadioButton onlineCheckBox;
        @Bind(R.id.onlineImg)
        ImageView onlineImg;
        @Bind(R.id.onlineTypeText)
        TextView onlineTypeText;
        @Bind(R.id.onlineDescriptText)
        TextView onlineDescriptText;//支持在线支付描述文字

        @Bind(R.id.cashOnDeliveryLayout)
        QuestionCreateLayout cashOnDeliveryLayout;
        @Bind(R.id.cashOnDeliveryCheckBox)
        RadioButton cashOnDeliveryCheckBox;
        @Bind(R.id.cashOnDeliveryImg)
        ImageView cashOnDeliveryImg;
        @Bind(R.id.cashOnDeliveryTypeText)
        TextView cashOnDeliveryTypeText;
        @Bind(R.id.cashOnDeliveryText)
        TextView cashOnDeliveryText;
        @Bind(R.id.cashOnDeliveryLineView)
        View cashOnDeliveryLineView;
        @Bind(R.id.balanceImg)
        ImageView balanceImg;
        @Bind(R.id.balanceLayout)
        QuestionCreateLayout balanceLayout;
        @Bind(R.id.balanceShowText)
        TextView balanceShowText;
        @Bind(R.id.balanceTypeText)
        TextView balanceTypeText;
        @Bind(R.id.checkUseBalance)
        CheckBox checkUseBalance;
        @Bind(R.id.balanceText)
        TextView balanceText;//使用小马托管账户余额描述文字
        @Bind(R.id.balanceLineView)
        View balanceLineView;

        @Bind(R.id.chargeupImg)
        ImageView chargeupImg;
        @Bind(R.id.chargeupImgCheckBox)
        RadioButton chargeupImgCheckBox;
        @Bind(R.id.chargeupImgTypeText)
        TextView chargeupImgTypeText;//挂账文字
        @Bind(R.id.chargeupImgText)
        TextView chargeupImgText;//挂账支付描述文字
        @Bind(R.id.chargeupLayout)
        QuestionCreateLayout chargeupLayout;
        @Bind(R.id.chargeupView)
        View chargeupView;

        /**
         * 优惠券相关
         */
        @Bind(R.id.couponArrowImg)
        ImageView couponArrowImg;
        @Bind(R.id.couponDetailText)
        TextView couponDetailText;//显示使用了多少优惠券
        @Bind(R.id.couponText)
        TextView couponText;
        @Bind(R.id.useCouponLayout)
        RelativeLayout useCouponLayout;

        /**
         * 地址选择view
         * 物流view
         */
        @Bind(R.id.order_address_text)
        TextView orderAddressText;
        @Bind(R.id.orderAddressShow)
        TextView orderAddressShow;
        @Bind(R.id.addressSelectLayout)
        RelativeLayout addressSelectLayout;
        @Bind(R.id.logisticsSelectShowText)
        TextView logisticsSelectShowText;
        @Bind(R.id.logisticsSelectDetailText)
        TextView logisticsSelectDetailText;
        @Bind(R.id.logisticsSelectArrowImg)
        ImageView logisticsSelectArrowImg;

        @Bind(R.id.ll_chexing)
        LinearLayout llChexing;

        @Bind(R.id.tv_chexing)
        TextView tvChexing;
        @Bind(R.id.tv_chepaihao)
        TextView tvChepaihao;
        @Bind(R.id.selectCheckBox)
        CheckBox selectCheckBox;
        @Bind(R.id.selectIcon)
        ImageView selectIcon;
        @Bind(R.id.logisticsSelectLayout)
        RelativeLayout logisticsSelectLayout;
        @Bind(R.id.useCouponView)
        LinearLayout useCouponView;

        ViewHolder(View header) {
            ButterKnife.bind(this, header);
        }
    }

    /**
     * Holds the footer's price breakdown. The value texts are written by setShowPrice; the label
     * texts are not set in this class.
     */
    static class FootViewHolder {
        @Bind(R.id.productPriceShowText)
        TextView productPriceShowText;
        @Bind(R.id.onlinePayDiscountShowText)
        TextView onlinePayDiscountShowText;
        @Bind(R.id.promotionDiscountShowText)
        TextView promotionDiscountShowText;
        @Bind(R.id.balanceDiscountShowText)
        TextView balanceDiscountShowText;

        @Bind(R.id.productPriceText)
        TextView productPriceText;
        @Bind(R.id.onlinePayDiscountText)
        TextView onlinePayDiscountText;
        @Bind(R.id.promotionDiscountText)
        TextView promotionDiscountText;
        @Bind(R.id.balanceDiscountText)
        TextView balanceDiscountText;
        @Bind(R.id.couponPriceText)
        TextView couponPriceText;


        FootViewHolder(View footer) {

            ButterKnife.bind(this, footer);
        }

    }

    /**
     * Instance field initialisers run before onCreate, so df is ready for initUI. The pattern
     * gives at least one integer digit and exactly two decimals, e.g. 0.5 becomes "0.50".
     */
    DecimalFormat df = new DecimalFormat("#0.00");

}
