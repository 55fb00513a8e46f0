/*
 * Shows one quotation to a garage user: initData fetches it by the quotationId extra and the
 * stored garageId, and updateData fills a header view, refills the item list the adapter renders,
 * and wires the bottom button and the chat and call actions according to the quotation status.
 * Tapping an item toggles its selected flag, and eidtPriceAndNum recomputes the selected count,
 * quantity and price totals. A separate request fills the cart badge, and an Otto bus event adds
 * one item to the cart by its position. The activity registers on the bus in onCreate and
 * unregisters in onDestroy. updateData must run before eidtPriceAndNum or the order dialog,
 * because both read the fields it sets.
 */
package net.velrotia.xmall.ui.inquiry;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.adapter.InquiryDetailQuotationAdapter;
import net.velrotia.xmall.bean.CallEvent;
import net.velrotia.xmall.constants.ConstUtil;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryDetailQuotationAddCarEvent;
import net.velrotia.xmall.otto.event.QuotationOrderSuccessVO;
import net.velrotia.xmall.service.StatisticManager;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.mall.PayOnlineActivity;
import net.velrotia.xmall.ui.message.MessageActivity;
import net.velrotia.xmall.ui.order.OrderDetailVTwoActivity;
import net.velrotia.xmall.ui.order.OrderSubmitActivity;
import net.velrotia.xmall.util.EaseAccountCallBack;
import net.velrotia.xmall.util.EaseAccountCheckUtil;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.TencentMessageNumUtil;
import net.velrotia.xmall.view.WuliuShixiaoDialog;
import net.velrotia.xmall.view.XcrDialog;
import net.velrotia.xmall.vo.CarVO;
import net.velrotia.xmall.vo.ContactAgents;
import net.velrotia.xmall.vo.ContactTel;
import net.velrotia.xmall.vo.EaseAccountVO;
import net.velrotia.xmall.vo.InquiryDetailQuotationOrderVO;
import net.velrotia.xmall.vo.InquiryDetailQuotationVO;
import net.velrotia.xmall.vo.QuotationCardVO;

/**
 * 报价单详情
 */
public class InquiryDetailQuotationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the edit screen; onActivityResult reloads the quotation only when a result
     * comes back with this code and RESULT_OK.
     */
    public static final int CODE_EDIT_QUOTATION = 4096;
    /**
     * Passed as the flag of each of the four RestRequest calls built in this activity.
     */
    private static final String TAG = InquiryDetailQuotationActivity.class.getSimpleName();
    /**
     * Holds the header view at position 0 followed by the quotation items, so list positions are
     * one higher than adapter indexes.
     */
    @Bind(R.id.quotationListView)
    ListView quotationListView;
    /**
     * Set to this in initUI so anonymous listeners can build dialogs and toasts without qualifying
     * the outer class.
     */
    private Context context;
    /**
     * Number of units across the selected items, written by eidtPriceAndNum.
     */
    @Bind(R.id.tv_total_num)
    TextView tvTotalNum;
    /**
     * Price total of the selected items, formatted with priceStr.
     */
    @Bind(R.id.tv_total_price)
    TextView tvTotalPrice;
    /**
     * How many distinct items are selected, as opposed to the unit count in tvTotalNum.
     */
    @Bind(R.id.tv_total_item)
    TextView tvTotalItem;
    /**
     * Opens the edit screen; updateData hides it for each of the four statuses it recognises.
     */
    @Bind(R.id.btn_edit_baojiadan)
    TextView btnEditBaojiadan;
    /**
     * The drop-down menu under moreBtn, holding the home and message-center entries.
     */
    private PopupWindow popupWindow;
    private ImageButton moreBtn;
    private ImageView noticeImg;
    private LinearLayout toHomeBtn;
    /**
     * Progress dialog shown while the order and add-to-cart requests run; it is also handed to the
     * chat-account callback.
     */
    private ProgressDialog dialog;
    @Bind(R.id.gotoCarBtn)
    ImageView gotoCarBtn;
    /**
     * Loading overlay, shown only while the first successful load is still pending (see isFrist).
     */
    @Bind(R.id.acLoding)
    RelativeLayout acLoding;
    /**
     * Bottom action button; updateData sets its text, colour and listener per status, and
     * eidtPriceAndNum recolours it when the selection changes.
     */
    @Bind(R.id.buyBtnText)
    TextView buyBtnText;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View viewPop;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Formats the quotation expiry time in updateData.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat expireDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private String[] parType = {"在线支付", "物流代收"};
    /**
     * Order confirmation dialog, built once and then reused; the delivery picker and the address
     * picker look up views inside it, so it must exist before they run.
     */
    private Dialog replaceOrderDialog;
    /**
     * Cart badge; initCarNum and the add-to-cart handler write the count into it.
     */
    @Bind(R.id.carNumText)
    TextView carNumText;
    private RelativeLayout toMessageBtn;// 消息中心

    private View headView;
    private InquiryDetailQuotationAdapter inquiryDetailQuotationAdapter;
    /**
     * The same list instance the adapter was built with; updateData refills it in place so the
     * adapter keeps a valid reference.
     */
    private List<InquiryDetailQuotationVO.QuotationItem> quotationItemList;
    /**
     * Last successfully loaded payload; it stays null until the first successful response.
     */
    private InquiryDetailQuotationVO.InquiryDetailQuotation inquiryDetailQuotationVO;
    private ViewHolder viewHolder;
    /**
     * Format string from resources, applied to the double total in eidtPriceAndNum.
     */
    private String priceStr;
    private String quotationId;
    private String inquiryId;
    /**
     * Stored as a string because it is formatted into URLs and request params; a missing
     * preference yields "0".
     */
    private String garageId;
    private Long userId;
    private int totalCarNum = 0;
    /**
     * Holds the quotation's own id from data.getQuotation().getId(), which is sent to the edit
     * screen under the key orderId.
     */
    private int orderId;
    /**
     * HTML template: the vehicle name, then the second argument in a red font; for example "Sedan"
     * and "(V123)" give "Sedan<font color='red' size='5'>(V123)</font>".
     */
    private String vehicleNameTextStr = "%1$s<font color='red' size='5'>%2$s</font>";

    /**
     * Delivery addresses from the payload; addrIndex selects one of them for the order.
     */
    List<InquiryDetailQuotationVO.ReceiversBean> receiversList;
    List<InquiryDetailQuotationVO.LogisticsLevelListBean> wuliuData;
    /**
     * Sent as the logisticsLevel order parameter; it starts from the payload default and is
     * changed by the pickers.
     */
    private String wuliuLevelName;
    private boolean isExpired;
    /**
     * Index into receiversList; it starts at 0 and is changed only by the address picker.
     */
    private int addrIndex;
    private long modifyDateTime;

    /**
     * True until a load succeeds; while it is true, onStart hides the list behind the loading
     * overlay.
     */
    private boolean isFrist = true;
    /**
     * False means online payment; it decides the isCashOnDelivery parameter and which screen opens
     * after the order is created.
     */
    private boolean isCashOnDeliverySelect = false;

    /**
     * setContentView, then ButterKnife binding, then bus registration, then initUI, which has to
     * run before initData because it reads quotationId and garageId and sets up the list and
     * adapter that the response fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_detail_quotation);
        initBackBtn();
        // Binding has to follow setContentView, because ButterKnife looks the annotated views up
        // in the content that is already set.
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy; the bus delivers order-success and add-to-cart
        // events to the @Subscribe methods below.
        BusProvider.getInstance().register(this);
        initUI();
        // The quotation load and the cart count are independent requests, so their results can
        // arrive in either order.
        initData();
        initCarNum();
    }

    private void initUI() {
        context = this;
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        priceStr = getResources().getString(R.string.price);
        quotationId = getIntent().getStringExtra("quotationId");
        userId = PreferenceUtil.getInstance(this).getUserId();
        // The stored long is turned into text, so with no saved garage the value is the string
        // "0".
        garageId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 0));

        // The header is inflated without a parent and keeps its fields in the ViewHolder, which
        // updateData fills.
        headView = getLayoutInflater().inflate(R.layout.layout_inquiry_detail_quotation_head, null);
        // Passing null still marks the view clickable, so the header itself takes taps and the
        // list's item-click listener does not see position 0, where i - 1 would be -1.
        headView.setOnClickListener(null);
        viewHolder = new ViewHolder(headView);
        // The header is added before setAdapter, because older platform versions of ListView
        // reject headers added after an adapter is set.
        quotationListView.addHeaderView(headView);

        quotationItemList = new ArrayList<>();
        inquiryDetailQuotationAdapter = new InquiryDetailQuotationAdapter(this, quotationItemList);
        quotationListView.setAdapter(inquiryDetailQuotationAdapter);

        quotationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Subtracts one for the header: tapping the first item gives i = 1 and flips
                // adapter item 0. After the flip, the totals and the button colour are recomputed.
                inquiryDetailQuotationAdapter.getItem(i - 1).setSelected(!inquiryDetailQuotationAdapter.getItem(i - 1).isSelected());
                inquiryDetailQuotationAdapter.notifyDataSetChanged();
                eidtPriceAndNum();
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh reuses initData; by then isFrist is false, so only the refresh spinner
        // shows, and onFinish stops it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        viewPop = getLayoutInflater().inflate(R.layout.layout_product_detail_pop, null);
        toHomeBtn = (LinearLayout) viewPop.findViewById(R.id.toHomeBtn);
        toMessageBtn = (RelativeLayout) viewPop.findViewById(R.id.toMessageBtn);
        noticeImg = (ImageView) viewPop.findViewById(R.id.noticeImg);
        toHomeBtn.setOnClickListener(new PopWinOnclick());
        toMessageBtn.setOnClickListener(new PopWinOnclick());
        popupWindow = new PopupWindow(viewPop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that touches outside dismiss the popup; older platform
        // versions ignore setOutsideTouchable without one.
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        this.moreBtn = (ImageButton) findViewById(R.id.moreBtn);
        // moreBtn shares PopWinOnclick with the popup entries, which toggles the popup open and
        // closed.
        this.moreBtn.setOnClickListener(new PopWinOnclick());

        btnEditBaojiadan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current item list and the quotation id to the edit screen; a RESULT_OK
                // answer under CODE_EDIT_QUOTATION triggers a reload.
                UI.startActivityForResult(EditQuotationOrderActivity.class,
                        CODE_EDIT_QUOTATION,
                        "itemList", quotationItemList,
                        "orderId", orderId);
            }
        });

        // Handled by this activity's own onClick, which switches on the view id.
        gotoCarBtn.setOnClickListener(this);
    }

    /**
     * Requests the garage's cart, using garageId as memberId, and shows the badge only when the
     * count is above zero; start, failure and finish are ignored.
     */
    private void initCarNum() {
        Map<String, Object> param = new HashMap<>();
        param.put("memberId", garageId);
        String url = "https://www.mall.example/api/carts/list.jhtml";
        new RestRequest.Builder()
                .url(url)
                .params(param)
                .method(2)
                .clazz(CarVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<CarVO>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(CarVO data) {
                        // The cart and its item list are null-checked before counting, so an empty
                        // or missing cart leaves the badge untouched.
                        if (data.isSuccess() && data.getData().getCart() != null && data.getData().getCart().getCartItems() != null) {
                            // Counts cart lines, not units: two lines of five pieces each give a
                            // badge of 2.
                            totalCarNum = data.getData().getCart().getCartItems().size();
                            if (totalCarNum > 0) {
                                carNumText.setVisibility(View.VISIBLE);
                                carNumText.setText(String.valueOf(totalCarNum));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }

                    @Override
                    public void onFinish(Object... args) {

                    }
                });
    }

    /**
     * Only gotoCarBtn is registered to this listener; it opens MainActivity with fixed extras and
     * closes this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gotoCarBtn:
                Intent gotoMainIntent = new Intent(this, MainActivity.class);
                gotoMainIntent.putExtra("cart", 100);
                gotoMainIntent.putExtra("source", 100);
                startActivity(gotoMainIntent);
                this.finish();
                break;
        }
    }

    @Override
    public void onResume() {
        // Refreshes the unread dot each time the activity returns to the foreground, for example
        // after the message center clears messages.
        updateUnreadLabel();
        super.onResume();
    }

    private void updateUnreadLabel() {
        // Any exception while counting messages is printed and swallowed, so the dot keeps its
        // previous state.
        try {
            int totalUnreadMsgCount = TencentMessageNumUtil.getAllMessageNum();

            updateUnreadLabel(totalUnreadMsgCount);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * A count of zero or less hides the dot with INVISIBLE, which keeps its layout space.
     */
    public void updateUnreadLabel(int count) {
        if (count > 0) {
            noticeImg.setVisibility(View.VISIBLE);
        } else {
            noticeImg.setVisibility(View.INVISIBLE);
        }

    }


    private void initData() {
        // Both ids are formatted into the path and query of the quotation URL.
        String url = String.format("https://www.mall.example/api/quotation/forGarege/%1$s.jhtml?garageId=%2$s", quotationId, garageId);
        RestRequest<InquiryDetailQuotationVO> restRequest = new RestRequest.Builder<InquiryDetailQuotationVO>()
                .clazz(InquiryDetailQuotationVO.class)
                .url(url)
                .method(1)
                .flag(TAG)
                .setContext(this)
                .build();

        restRequest.request(new RestCallback<InquiryDetailQuotationVO>() {
            @Override
            public void onStart() {
                // The overlay hides the list and button only on the first load; refreshes keep the
                // old content visible.
                if (isFrist == true) {
                    acLoding.setVisibility(View.VISIBLE);
                    quotationListView.setVisibility(View.GONE);
                    buyBtnText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(InquiryDetailQuotationVO data) {
                // isFrist is cleared only on success, so a failed first load shows the overlay
                // again when it is retried.
                if (data.isSuccess()) {
                    isFrist = false;
                    updateData(data.getData());
                } else {
                    Toast.makeText(InquiryDetailQuotationActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(InquiryDetailQuotationActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... args) {
                // Undoes what onStart hid and stops the pull-to-refresh spinner if it is running.
                acLoding.setVisibility(View.GONE);
                quotationListView.setVisibility(View.VISIBLE);
                buyBtnText.setVisibility(View.VISIBLE);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void updateData(final InquiryDetailQuotationVO.InquiryDetailQuotation data) {
        // Stored first, because the buy-button listener, the add-to-cart handler and
        // eidtPriceAndNum all read this field.
        inquiryDetailQuotationVO = data;
        if (!TextUtils.isEmpty(data.getChainShopName())) {
            viewHolder.shopNameText.setVisibility(View.VISIBLE);
            // The chain shop name is wrapped in full-width parentheses, and the view is hidden
            // when the name is empty.
            viewHolder.shopNameText.setText("（" + data.getChainShopName() + "）");
        } else {
            viewHolder.shopNameText.setVisibility(View.GONE);
        }

        orderId = data.getQuotation().getId();
        // Cleared and refilled rather than replaced, so the adapter keeps its list; the new item
        // objects carry the server's state, so selections made on the old objects are not kept.
        quotationItemList.clear();
        quotationItemList.addAll(data.getItems());
        inquiryDetailQuotationAdapter.notifyDataSetChanged();

        // The status text is parsed as HTML, so markup inside it is rendered.
        viewHolder.inquiryStatusText.setText(Html.fromHtml(data.getQuotation().getStatusText()));

        viewHolder.baojiaSnText.setText(data.getQuotation().getSn());
        // The expiry is written only when present; if it is missing, a refresh leaves the earlier
        // text in place.
        if (data.getQuotation().getExpireDate() != null) {
            viewHolder.baojiaDateText.setText(simpleDateFormat.format(new Date(data.getQuotation().getExpireDate())));
        }

        if (!TextUtils.isEmpty(data.getQuotation().getVin())) {
            // With a VIN, the name and the red bracketed VIN are rendered through
            // vehicleNameTextStr; otherwise the plain name is shown.
            viewHolder.inquiryVehicleText.setText(Html.fromHtml(String.format(vehicleNameTextStr, data.getQuotation().getVehicleName(), "(" + data.getQuotation().getVin() + ")")));
        } else {
            viewHolder.inquiryVehicleText.setText(data.getQuotation().getVehicleName());
        }
        viewHolder.supplierNameText.setText(data.getQuotation().getSupplierName());
        viewHolder.inquiryPlateText.setText(data.getQuotation().getPlateNumber());
        viewHolder.supplierMemberText.setText(data.getQuotation().getQuoteUserName() + " " + data.getQuotation().getQuoteUserTel());

        // An empty description is shown as "-".
        viewHolder.noticeText.setText(TextUtils.isEmpty(data.getQuotation().getDescription()) ? "-" : data.getQuotation().getDescription());
        //已发布
        if (TextUtils.equals("quoted", data.getQuotation().getStatus())) {
            // Status quoted: the buy button checks the selection and opens settlement, unless the
            // quotation has expired.
            buyBtnText.setText("立即购买");
            buyBtnText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = 0;
                    // These objects are the same ones added to quotationItemList, since addAll
                    // copies references, so the selection toggles from list taps are counted here.
                    for (int i = 0; i < inquiryDetailQuotationVO.getItems().size(); i++) {
                        if (inquiryDetailQuotationVO.getItems().get(i).isSelected()) {
                            index++;
                        }
                    }

                    // Nothing selected: a toast is shown and settlement does not open.
                    if (index == 0) {
                        Toast.makeText(InquiryDetailQuotationActivity.this, "请添加购买项", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Intent intent = new Intent(InquiryDetailQuotationActivity.this, InquiryDetailQuotationSettlementActivity.class);
                    // The whole payload, selection flags included, goes to settlement as an extra;
                    // putExtra accepts it only because the type is Serializable or Parcelable.
                    intent.putExtra("quotationVO", inquiryDetailQuotationVO);
                    startActivity(intent);
                }
            });

            // An expired quotation greys the button and removes the listener just attached;
            // eidtPriceAndNum skips expired quotations, so the grey stays.
            if (data.getQuotation().isExpired()) {
                buyBtnText.setBackgroundColor(getResources().getColor(R.color.grayLineColor));
                buyBtnText.setOnClickListener(null);
            } else {
                buyBtnText.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
            btnEditBaojiadan.setVisibility(View.GONE);
        } else if (TextUtils.equals("ordered", data.getQuotation().getStatus())) {
            // Status ordered: the button opens the sale order; showOrder does nothing when the id
            // is null.
            buyBtnText.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            buyBtnText.setText("查看订单");
            buyBtnText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showOrder(data.getQuotation().getSaleOrderId());
                }
            });
            btnEditBaojiadan.setVisibility(View.GONE);
        } else if (TextUtils.equals("canceled", data.getQuotation().getStatus())) {
            // Status canceled: the button is greyed with no listener.
            buyBtnText.setBackgroundColor(getResources().getColor(R.color.grabListLine));
            buyBtnText.setText("立即购买");
            btnEditBaojiadan.setVisibility(View.GONE);
            buyBtnText.setOnClickListener(null);
        } else if (TextUtils.equals("unconfirmed", data.getQuotation().getStatus())) {
            // Status unconfirmed: the button shows a waiting label and has no listener.
            buyBtnText.setBackgroundColor(getResources().getColor(R.color.grabListLine));
            buyBtnText.setText("待商铺确认");
            buyBtnText.setOnClickListener(null);
            btnEditBaojiadan.setVisibility(View.GONE);
        }

        viewHolder.chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly one agent opens chat straight away; two or more open a picker whose rows
                // read "username  supplierUsername"; none gives a toast.
                if (!(data.getSupplierShop().getContactAgents().size() == 0) && (data.getSupplierShop().getContactAgents().size() == 1)) {
                    getEaseAccount(data.getSupplierShop().getContactAgents().get(0).getSupplierUserIM(), true);
                } else if (!(data.getSupplierShop().getContactAgents().size() == 0)) {
                    String[] contacts = new String[data.getSupplierShop().getContactAgents().size()];
                    for (int i = 0; i < data.getSupplierShop().getContactAgents().size(); i++) {
                        ContactAgents contactAgents = data.getSupplierShop().getContactAgents().get(i);
                        contacts[i] = contactAgents.getUsername() + "  " + contactAgents.getSupplierUsername();
                    }

                    new AlertDialog.Builder(context).setCancelable(true)
                            .setItems(contacts, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // which is the tapped row index, and the rows were built in
                                    // list order, so it selects the matching agent; for example,
                                    // the third row maps to get(2).
                                    getEaseAccount(data.getSupplierShop().getContactAgents().get(which).getSupplierUserIM(), true);
                                }
                            })
                            .create()
                            .show();
                } else {
                    Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewHolder.callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as chat: a single contact is dialled directly, a picker lists "name
                // tel" rows, and an empty list gives a toast.
                if (!(data.getSupplierShop().getContactTels().size() == 0) && (data.getSupplierShop().getContactTels().size() == 1)) {
                    String tel = data.getSupplierShop().getContactTels().get(0).getUserTel();
                    String name = data.getSupplierShop().getContactTels().get(0).getUsername();
                    callToSuplier(tel, name, data.getSupplierShop().getSupplierId(), data.getSupplierShop().getShopName());
                } else if (!(data.getSupplierShop().getContactTels().size() == 0)) {
                    String[] tels = new String[data.getSupplierShop().getContactTels().size()];
                    for (int i = 0; i < data.getSupplierShop().getContactTels().size(); i++) {
                        ContactTel contactTel = data.getSupplierShop().getContactTels().get(i);
                        tels[i] = contactTel.getUsername() + "  " + contactTel.getUserTel();
                    }

                    new AlertDialog.Builder(context).setCancelable(true)
                            .setItems(tels, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ContactTel contactTel = data.getSupplierShop().getContactTels().get(which);
                                    // A picked contact with an empty number is ignored, so neither
                                    // the dialler nor the call event fires.
                                    if (!TextUtils.isEmpty(contactTel.getUserTel())) {
                                        callToSuplier(contactTel.getUserTel(), contactTel.getUsername(),
                                                data.getSupplierShop().getSupplierId(), data.getSupplierShop().getShopName());
                                    }
                                }
                            }).create().show();
                } else {
                    Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Keeps the delivery options, the default level and the receivers for the order dialog,
        // then recomputes the totals now that the payload is stored.
        wuliuData = data.getLogisticsLevelList();
        wuliuLevelName = data.getDefaultLogisticsLevel();
        receiversList = data.getReceivers();
        eidtPriceAndNum();

    }

    /**
     * Walks quotationItemList and sums the selected items; for example, quantities 2 and 3 with
     * subtotals "10.50" and "4.00" give totalNum 5, totalPrice 14.5 and itemNum 2.
     */
    private void eidtPriceAndNum() {
        int totalNum = 0;
        double totalPrice = 0.00;
        int itemNum = 0;
        for (int i = 0; i < quotationItemList.size(); i++) {
            if (quotationItemList.get(i).isSelected()) {
                totalNum += quotationItemList.get(i).getQuantity();
                // Subtotals arrive as strings and are parsed here; a null string throws
                // NullPointerException and a non-numeric one throws NumberFormatException.
                totalPrice += Double.parseDouble(quotationItemList.get(i).getSubTotalPrice());
                itemNum++;
            }
        }
        tvTotalNum.setText(String.valueOf(totalNum));
        tvTotalPrice.setText(String.format(priceStr, totalPrice));
        tvTotalItem.setText(String.valueOf(itemNum));

        // Expired quotations keep the grey set by updateData. Otherwise the colour follows
        // totalNum, so a selection whose quantities add up to 0 stays grey.
        if (!inquiryDetailQuotationVO.getQuotation().isExpired()) {
            if (totalNum == 0) {
                buyBtnText.setBackgroundColor(getResources().getColor(R.color.grayLineColor));
            } else {
                buyBtnText.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    private void callToSuplier(String tel, String name, int supplierId, String shopName) {
        // ACTION_DIAL only fills the number into the dialler, which needs no call permission; the
        // call event for statistics is posted right after.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
        CallEvent callEvent = CallEvent.createSupplierEvent(null, tel, name, supplierId, shopName);
        StatisticManager.getInstance().post(callEvent);
    }

    /**
     * Looks up the chat account for userName, passing the "Supplier" and "Garage" role strings; on
     * success it caches the peer's profile and opens the chat, otherwise it shows an error toast.
     */
    private void getEaseAccount(String userName, boolean isSupplierShop) {
        EaseAccountCheckUtil.getEaseAccount(this, new EaseAccountCallBack<EaseAccountVO>(dialog) {
            @Override
            public void finishHttp(EaseAccountVO response, boolean isSuccess) {
                if (isSuccess) {
                    // Caches nickname and avatar joined by a comma under the username, for example
                    // "Shop,a.png", before the chat screen opens.
                    PreferenceUtils.setParam(InquiryDetailQuotationActivity.this, response.getData().getUsername(), response.getData().getNickname() + "," + response.getData().getAvatar());
                    MyChatActivity.navToChat(context, response.getData().getUsername());

                } else {
                    Toast.makeText(InquiryDetailQuotationActivity.this, getResources().getString(R.string.ease_account_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, userName, "Supplier", "Garage", isSupplierShop);
    }


    /**
     * A null sale order id does nothing; otherwise the id is passed as a string together with the
     * fixed type "SO".
     */
    private void showOrder(Long id) {
        if (id != null) {
            Intent intent = new Intent(InquiryDetailQuotationActivity.this, OrderDetailVTwoActivity.class);
            intent.putExtra("orderId", String.valueOf(id));
            intent.putExtra("type", "SO");
            startActivity(intent);
        }
    }

    /**
     * Posts the order built from the garage, the user, the payment choice, the delivery level and
     * the chosen receiver; receiversList must be non-empty and contain addrIndex.
     */
    private void createOrder() {
        String url = String.format("https://www.mall.example/api/quotation/forGarege/order/%1$s.jhtml", quotationId);
        Map<String, Object> params = new HashMap<>();
        params.put("garageId", garageId);
        params.put("modifyDateTime", modifyDateTime);

        params.put("garageUserId", userId);
        params.put("orderSource", "android");
        //支付方式
        params.put("isCashOnDelivery", isCashOnDeliverySelect);
        // 物流级别
        params.put("logisticsLevel", wuliuLevelName);
        // 地址ID
        params.put("receiverId", receiversList.get(addrIndex).getId());

        // Logs the full parameter map before sending.
        Logger.i(params.toString());

        new RestRequest.Builder()
                .url(url)
                .method(2)
                .clazz(InquiryDetailQuotationOrderVO.class)
                .params(params)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<InquiryDetailQuotationOrderVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(InquiryDetailQuotationOrderVO data) {
                        if (data.isSuccess()) {
                            // Cash on delivery opens the order submission screen with the order
                            // id; online payment opens the pay screen with the id and sn. Both
                            // close this screen.
                            if (isCashOnDeliverySelect) { // 货到付款
                                Intent gotoVerifyIntent = new Intent(InquiryDetailQuotationActivity.this, OrderSubmitActivity.class);
                                gotoVerifyIntent.putExtra("orderId", String.valueOf(data.getData().getOrder().getId()));
                                startActivity(gotoVerifyIntent);
                                InquiryDetailQuotationActivity.this.finish();
                            } else {
                                // 在线支付
                                Intent gotoPayIntent = new Intent(InquiryDetailQuotationActivity.this, PayOnlineActivity.class);
                                gotoPayIntent.putExtra("orderId", String.valueOf(data.getData().getOrder().getId()));
                                gotoPayIntent.putExtra("sn", data.getData().getOrder().getSn());
                                startActivity(gotoPayIntent);
                                InquiryDetailQuotationActivity.this.finish();
                            }
                        } else {
                            Toast.makeText(InquiryDetailQuotationActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(InquiryDetailQuotationActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... args) {
                        // Dismisses only if the dialog is still showing.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or a cancelled edit, leaves the data as it is.
        if (requestCode == CODE_EDIT_QUOTATION && resultCode == RESULT_OK) {
            this.initData();
        }
    }

    /**
     * Builds the confirmation dialog on the first call; later calls only re-show it, so their
     * isCashOnDelivery argument has no effect.
     */
    private void tipReplaceOrderDialog(boolean isCashOnDelivery) {
        if (replaceOrderDialog != null) {
            replaceOrderDialog.show();
            return;
        }
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.layout_inquiry_detail_quotation_confirm, null);
        replaceOrderDialog = XcrDialog.createDialog(this, viewDialog);
        replaceOrderDialog.show();

        viewDialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceOrderDialog.dismiss();
            }
        });
        final CheckedTextView onlineView = (CheckedTextView) viewDialog.findViewById(R.id.onlineView);
        final CheckedTextView cashOnDeliveryView = (CheckedTextView) viewDialog.findViewById(R.id.cashOnDeliveryView);

        View cashOnDeliveryLineView = viewDialog.findViewById(R.id.cashOnDeliveryLineView);

        // Without cash on delivery, that option and its divider are hidden and only online payment
        // can be chosen.
        if (isCashOnDelivery) {
            cashOnDeliveryView.setVisibility(View.VISIBLE);
            cashOnDeliveryLineView.setVisibility(View.VISIBLE);
        } else {
            cashOnDeliveryView.setVisibility(View.GONE);
            cashOnDeliveryLineView.setVisibility(View.GONE);
        }

        // Starts with online payment checked; the two click handlers keep the options mutually
        // exclusive.
        onlineView.setChecked(true);
        cashOnDeliveryView.setChecked(false);
        onlineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the option that is already checked changes nothing.
                if (!onlineView.isChecked()) {
                    onlineView.setChecked(true);
                    cashOnDeliveryView.setChecked(false);
                    isCashOnDeliverySelect = false;
                }
            }
        });
        cashOnDeliveryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cashOnDeliveryView.isChecked()) {
                    cashOnDeliveryView.setChecked(true);
                    onlineView.setChecked(false);
                    isCashOnDeliverySelect = true;
                }
            }
        });
        viewDialog.findViewById(R.id.layout_wuliu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectWuliu();
            }
        });
        ImageView iconImg = (ImageView) viewDialog.findViewById(R.id.iconImg);
        TextView kuaiyunShixiaoView = (TextView) viewDialog.findViewById(R.id.tv_kuaiyun_shixiao);

        // Shows the default delivery option; if several are flagged as default, the last one wins,
        // and it overrides wuliuLevelName from updateData.
        for (int i = 0; i < wuliuData.size(); i++) {
            if (wuliuData.get(i).getDefault()) {
                kuaiyunShixiaoView.setText(wuliuData.get(i).getText());
                wuliuLevelName = wuliuData.get(i).getName();
                ImageLoader.getInstance().displayImage(wuliuData.get(i).getIcon(), iconImg);
            }
        }
        TextView addressView = (TextView) viewDialog.findViewById(R.id.tv_address);
        // Shows the first receiver's address when the dialog is built; the address picker updates
        // this text later.
        addressView.setText(receiversList.get(0).getAddress());
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectAddressDialog();
            }
        });
        viewDialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the order request, then closes the dialog; the progress dialog covers the
                // request.
                createOrder();
                replaceOrderDialog.dismiss();
            }
        });
    }

    /**
     * Created on first use with the wuliuData list of that moment, then reused.
     */
    WuliuShixiaoDialog wuliuShixiaoDialog;

    /**
     * Returns if no delivery options were loaded. A choice updates wuliuLevelName and the text and
     * icon inside replaceOrderDialog, then closes the picker.
     */
    private void showSelectWuliu() {
        if (wuliuData == null) {
            return;
        }
        if (wuliuShixiaoDialog == null) {
            wuliuShixiaoDialog = new WuliuShixiaoDialog(this, wuliuData, new WuliuShixiaoDialog.OnItemSelectCallback() {
                @Override
                public void select(int position) {
                    wuliuLevelName = wuliuData.get(position).getName();
                    ((TextView) replaceOrderDialog.findViewById(R.id.tv_kuaiyun_shixiao)).setText(wuliuData.get(position).getText());
                    ImageView iconImg = (ImageView) replaceOrderDialog.findViewById(R.id.iconImg);
                    ImageLoader.getInstance().displayImage(wuliuData.get(position).getIcon(), iconImg);
                    wuliuShixiaoDialog.dismiss();
                }
            });
        }
        wuliuShixiaoDialog.show();
    }

    /**
     * Builds a fresh single-choice list on each call, with addrIndex pre-checked.
     */
    private void showSelectAddressDialog() {
        String[] addrArray = new String[receiversList.size()];
        for (int i = 0; i < receiversList.size(); i++) {
            addrArray[i] = receiversList.get(i).getAddress();
        }
        final ListView listView = new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_signle_choice, addrArray));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemChecked(addrIndex, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice takes effect on tap: addrIndex and the address in the confirmation
                // dialog change even if the picker is then cancelled.
                addrIndex = position;
                listView.setItemChecked(position, true);
                ((TextView) replaceOrderDialog.findViewById(R.id.tv_address))
                        .setText(receiversList.get(addrIndex).getAddress());
            }
        });
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("选择收货地址")
                .setView(listView)
                .setCancelable(true)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The OK button only closes the picker, because the tap handler already
                        // applied the choice.
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, so bus events stop reaching a destroyed activity.
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Any order-success event on the bus closes this screen.
     */
    @Subscribe
    public void onQuotationOrderSuccess(QuotationOrderSuccessVO quotationOrderSuccessVO) {
        this.finish();
    }

    @Subscribe
    public void onInquiryDetailQuotationAddCar(final InquiryDetailQuotationAddCarEvent inquiryDetailQuotationAddCarEvent) {
        Map<String, Object> params = new HashMap<>();
        params.put("garageUserId", String.valueOf(userId));
        params.put("quotationItemId", String.valueOf(inquiryDetailQuotationVO.getItems().get(inquiryDetailQuotationAddCarEvent.position).getId()));

        new RestRequest.Builder()
                .url("https://www.mall.example/api/carts/quotation/add.jhtml")
                .method(2)
                .clazz(QuotationCardVO.class)
                .params(params)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<QuotationCardVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(QuotationCardVO data) {
                        if (data.isSuccess()) {
                            // The badge becomes visible only for a count above zero, but the text
                            // is written in every case, so a count of 0 updates a visible badge to
                            // "0".
                            if (data.getData().getValidCartItemNum() > 0) {
                                carNumText.setVisibility(View.VISIBLE);
                            }
                            carNumText.setText(String.valueOf(data.getData().getValidCartItemNum()));
                            // Marks the item as carted and redraws the list so that its row
                            // reflects the new state.
                            inquiryDetailQuotationVO.getItems().get(inquiryDetailQuotationAddCarEvent.position).setCarted(true);
                            inquiryDetailQuotationAdapter.notifyDataSetChanged();
                            Toast.makeText(InquiryDetailQuotationActivity.this, "加入购物车成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(InquiryDetailQuotationActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(InquiryDetailQuotationActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... args) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Header fields bound by ButterKnife against headView rather than the activity content.
     */
    static class ViewHolder {
        @Bind(R.id.chatLayout)
        LinearLayout chatLayout;
        @Bind(R.id.callLayout)
        LinearLayout callLayout;
        @Bind(R.id.shopNameText)
        TextView shopNameText;
        @Bind(R.id.baojiaSnText)
        TextView baojiaSnText;
        @Bind(R.id.baojiaDateText)
        TextView baojiaDateText;
        @Bind(R.id.inquiryVehicleText)
        TextView inquiryVehicleText;
        @Bind(R.id.inquiryStatusText)
        TextView inquiryStatusText;
        @Bind(R.id.inquiryPlateText)
        TextView inquiryPlateText;
        @Bind(R.id.supplierNameText)
        TextView supplierNameText;
        @Bind(R.id.supplierMemberText)
        TextView supplierMemberText;
        @Bind(R.id.noticeText)
        TextView noticeText;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    //更多的popupwindow的点击事件
    class PopWinOnclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // One listener serves the more button and both popup entries, dispatching on the view
            // id.
            switch (v.getId()) {
                case R.id.moreBtn:
                    // Each press toggles the popup anchored below moreBtn.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.showAsDropDown(InquiryDetailQuotationActivity.this.moreBtn, 0, 0);
                    }
                    break;
                case R.id.toHomeBtn:
                    // Opens MainActivity with a fixed cart extra and closes this screen.
                    Intent intentHome = new Intent(InquiryDetailQuotationActivity.this, MainActivity.class);
                    intentHome.putExtra("cart", 101);
                    startActivity(intentHome);
                    InquiryDetailQuotationActivity.this.finish();
                    break;
                case R.id.toMessageBtn:
                    //消息中心
                    noticeImg.setVisibility(View.INVISIBLE);
                    Intent intentMessage = new Intent(InquiryDetailQuotationActivity.this, MessageActivity.class);
                    intentMessage.putExtra("status", ConstUtil.hxStatus);
                    startActivity(intentMessage);
                    break;
            }
        }

    }
}
