/*
 * Shows one inquired part with its immediate quotes and lets the garage user chat with or dial a
 * supplier, or add a quoted product to the cart. initView reads the part, the serialized
 * InquiryTranslateDataVO and the order details from the Intent, then fills three text fields. It
 * joins the quote list's product IDs for getPriceByInvoice, which writes the returned prices into
 * that same list before the grid adapter is built. Otto events from the grid choose the chat, dial
 * or add-to-cart path, all indexed by event.position. A successful cart add marks the item,
 * refreshes the grid and posts InquiryProductAddCarEvent back on the bus.
 */
package net.velrotia.xmall.ui.inquiry;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquiryProductCreateQuoteAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryProductAddCarEvent;
import net.velrotia.xmall.otto.event.InquiryProductCreateQuoteEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.EaseAccountCallBack;
import net.velrotia.xmall.util.EaseAccountCheckUtil;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.EaseAccountVO;
import net.velrotia.xmall.vo.InquiryGetPrice;
import net.velrotia.xmall.vo.InquiryTranslateDataVO;

public class InquiryCreateQuoteActivity extends BaseActivity {

    private static final String TAG = InquiryCreateQuoteActivity.class.getSimpleName();
    @Bind(R.id.ngv_products)
    GridView ngvProducts;
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.ssssPriceText)
    TextView ssssPriceText;
    @Bind(R.id.partNameText)
    TextView partNameText;
    @Bind(R.id.partOemText)
    TextView partOemText;

    private Long garageId;
    /**
     * Read from preferences with 0 when the key is absent; sent as garageUserId in both the price
     * query and the cart request.
     */
    private Long userId;
    private Context context;
    private ProgressDialog dialog;
    /**
     * Index handed in by the opener; it is not used for lookups here and is only echoed unchanged
     * as the first value of InquiryProductAddCarEvent.
     */
    private int position;
    /**
     * invoiceType, quantity, vehicleFullName and vin are Intent strings passed through unchanged;
     * invoiceType goes into both requests, the others only into the cart request.
     */
    private String invoiceType;
    private String quantity;
    private String vehicleFullName;
    private String vin;
    /**
     * Holds the quote list that the grid adapter also shows; prices and carted flags are written
     * into its items in place, so the grid shows them after notifyDataSetChanged.
     */
    private InquiryTranslateDataVO translateQuote;
    /**
     * Created only after a successful price response with a non-null quote list; until then the
     * grid has no adapter.
     */
    private InquiryProductCreateQuoteAdapter inquiryProductCreateQuoteAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_create_quote);
        initBackBtn();
        // Binding must come after setContentView and before initView, which writes to the bound
        // TextViews.
        ButterKnife.bind(this);
        // Registration lets the @Subscribe handler receive grid events; it is undone in onDestroy.
        BusProvider.getInstance().register(this);
        initView();
    }

    private void initView() {
        garageId = PreferenceUtil.getInstance(this).get().getLong("garageId", 0);
        userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0);

        invoiceType = getIntent().getStringExtra("invoiceType");
        quantity = getIntent().getStringExtra("quantity");
        vehicleFullName = getIntent().getStringExtra("vehicleFullName");
        vin = getIntent().getStringExtra("vin");
        position = getIntent().getIntExtra("position", 0);

        context = InquiryCreateQuoteActivity.this;
        // One ProgressDialog is shared by the price request, the cart request and the account
        // check in getEaseAccount.
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        // The extra is required, because the lines below call getTranslateResult on it directly.
        translateQuote = (InquiryTranslateDataVO) getIntent().getSerializableExtra("translateQuote");
        // TextUtils.isEmpty is true for both null and an empty string, so either case shows "-".
        if (!TextUtils.isEmpty(translateQuote.getTranslateResult().getSsssPrice())){
            ssssPriceText.setText(translateQuote.getTranslateResult().getSsssPrice());
        }else {
            ssssPriceText.setText("-");
        }
        if (!TextUtils.isEmpty(translateQuote.getTranslateResult().getPartName())){
            partNameText.setText(translateQuote.getTranslateResult().getPartName());
        }else {
            partNameText.setText("-");
        }
        if (!TextUtils.isEmpty(translateQuote.getTranslateResult().getPartNo())){
            partOemText.setText(translateQuote.getTranslateResult().getPartNo());
        }else {
            partOemText.setText("-");
        }
        // Product IDs are joined with commas and no trailing comma: IDs 11, 12 and 13 give
        // "11,12,13". A null list leaves the string empty, and the request is still sent.
        String imdQuoteIds = "";
        if (translateQuote.getImdQuoteList() != null) {
            for (int i = 0; i < translateQuote.getImdQuoteList().size(); i++) {
                imdQuoteIds = imdQuoteIds + translateQuote.getImdQuoteList().get(i).getProductId();
                if (i != translateQuote.getImdQuoteList().size() - 1) {
                    imdQuoteIds = imdQuoteIds + ",";
                }
            }
        }
        getPriceByInvoice(imdQuoteIds);
    }

    /**
     * type 1 opens a chat, type 2 opens the dialer, type 3 adds to the cart, and any other type is
     * ignored. event.position must be a valid index into the quote list.
     */
    @Subscribe
    public void onInquiryProductCreateQuoteEvent(InquiryProductCreateQuoteEvent event) {
        if (event.type == 1) {
            if (translateQuote.getImdQuoteList().get(event.position).getImUserList().size() != 0) {
                //1个客服，直接跳转
                if (translateQuote.getImdQuoteList().get(event.position).getImUserList().size() == 1) {
                    getEaseAccount(translateQuote.getImdQuoteList().get(event.position).getImUserList().get(0).getSupplierUserIM(), true);
                } else {
                    //多个客服，弹出对话框选择
                    String[] adapterData = new String[translateQuote.getImdQuoteList().get(event.position).getImUserList().size()];
                    for (int i = 0; i < translateQuote.getImdQuoteList().get(event.position).getImUserList().size(); i++) {
                        adapterData[i] = translateQuote.getImdQuoteList().get(event.position).getImUserList().get(i).getUsername() + "  " + translateQuote.getImdQuoteList().get(event.position).getImUserList().get(i).getSupplierUsername();
                    }
                    new AlertDialog.Builder(context).setCancelable(true).setItems(adapterData, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getEaseAccount(translateQuote.getImdQuoteList().get(event.position).getImUserList().get(which).getSupplierUserIM(), true);
                        }
                    }).create().show();
                }
            } else {
                Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
            }
        } else if (event.type == 2) {
            // Phone contacts follow the same pattern: zero shows a toast, one dials at once, and
            // more than one opens a chooser.
            if (translateQuote.getImdQuoteList().get(event.position).getPhoneList().size() != 0) {
                if (translateQuote.getImdQuoteList().get(event.position).getPhoneList().size() == 1) {
                    callToSuplier(translateQuote.getImdQuoteList().get(event.position).getPhoneList().get(0).getUserTel(), translateQuote.getImdQuoteList().get(event.position).getPhoneList().get(0).getUsername());
                } else {
                    String[] adapterData = new String[translateQuote.getImdQuoteList().get(event.position).getPhoneList().size()];
                    for (int i = 0; i < translateQuote.getImdQuoteList().get(event.position).getPhoneList().size(); i++) {
                        adapterData[i] = translateQuote.getImdQuoteList().get(event.position).getPhoneList().get(i).getUsername() + "  " + translateQuote.getImdQuoteList().get(event.position).getPhoneList().get(i).getUserTel();
                    }
                    new AlertDialog.Builder(context).setCancelable(true).setItems(adapterData, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Picking an entry whose number is empty does nothing.
                            if (!TextUtils.isEmpty(translateQuote.getImdQuoteList().get(event.position).getPhoneList().get(which).getUserTel())) {
                                callToSuplier(translateQuote.getImdQuoteList().get(event.position).getPhoneList().get(which).getUserTel(), translateQuote.getImdQuoteList().get(event.position).getPhoneList().get(which).getUsername());
                            }
                        }
                    }).create().show();
                }
            } else {
                Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
            }
        }else if (event.type == 3){
            addCar(event);
        }
    }

    /**
     * The three parameters are appended directly to the query string, and productIds is the
     * comma-joined list built in initView.
     */
    private void getPriceByInvoice(String productIds){
        String url = "https://www.parts-mall.example/api/enquiry/immediately/quote/invoice/change.jhtml"+"?garageUserId="+userId+"&invoiceType="+invoiceType+"&productIds="+productIds;
        new RestRequest.Builder<InquiryGetPrice>()
                .url(url)
                .method(1)
                .clazz(InquiryGetPrice.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<InquiryGetPrice>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(InquiryGetPrice result) {
                        // Each price is looked up under "price_" plus the product ID, so product
                        // 42 reads key "price_42". A missing key or null data keeps the item's
                        // existing price.
                        if (result.isSuccess()){
                            if (translateQuote.getImdQuoteList() != null) {
                            for (int i = 0; i < translateQuote.getImdQuoteList().size(); i++) {
                                InquiryTranslateDataVO.ImdQuoteListBean imdQuoteList = translateQuote.getImdQuoteList().get(i);
                                if (result.getData() != null) {
                                    Double aDouble = result.getData().get("price_" + imdQuoteList.getProductId());
                                    if (aDouble != null) {
                                        imdQuoteList.setPrice(aDouble);
                                    }
                                }
                            }
                            // The adapter wraps the same list object as translateQuote, so changes
                            // to its items made later in addCar show up in the grid.
                            inquiryProductCreateQuoteAdapter = new InquiryProductCreateQuoteAdapter(context, translateQuote.getImdQuoteList());
                            ngvProducts.setAdapter(inquiryProductCreateQuoteAdapter);
                            }
                        }else {
                            Toast.makeText(context,result.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Toast.makeText(context,ex.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... obj) {
                        // The dialog is dismissed only while it is showing.
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Posts the product at event.position as a JSON body along with the Intent's order details. On
     * success it marks the item carted, redraws the grid and notifies bus listeners.
     */
    private void addCar(final InquiryProductCreateQuoteEvent event){
        Map<String, Object> param = new HashMap<>();
        param.put("garageUserId",userId);
        param.put("productId",translateQuote.getImdQuoteList().get(event.position).getProductId());
        param.put("quantity", quantity);
        param.put("invoiceType", invoiceType);
        param.put("vehicleFullName", vehicleFullName);
        param.put("vin", vin);
        Logger.i(param.toString());
        new RestRequest.Builder<BaseVO>()
                .url("https://www.parts-mall.example/api/carts/enquiry/immediately/add.jhtml")
                .method(3)
                .clazz(BaseVO.class)
                .flag(TAG)
                .paramJSON(param)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseVO>() {

                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO result) {
                        if (result.isSuccess()){
                            // The flag is set on the shared item first, so notifyDataSetChanged
                            // redraws the grid with the new state.
                            translateQuote.getImdQuoteList().get(event.position).setCarted(true);
                            inquiryProductCreateQuoteAdapter.notifyDataSetChanged();
                            // The first value is the opener's position from the Intent and the
                            // second is the item's index within this quote list.
                            BusProvider.getInstance().post(new InquiryProductAddCarEvent(InquiryCreateQuoteActivity.this.position,event.position));
                        }else {
                            Toast.makeText(context,result.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Toast.makeText(context,ex.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... obj) {
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                });
    }

    private void callToSuplier(String phoneNum, final String name){
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum)));
    }

    /**
     * 通过im名检查环信账号
     */
    private void getEaseAccount(final String username, boolean isSupplierShop) {
        // The shared dialog is handed to the callback. The name is checked with the literal roles
        // "Supplier" and "Garage", and finishHttp reports whether the check succeeded.
        EaseAccountCheckUtil.getEaseAccount(InquiryCreateQuoteActivity.this, new EaseAccountCallBack<EaseAccountVO>(dialog) {
            @Override
            public void finishHttp(EaseAccountVO response, boolean isEaseRegexSucc) {
                if (isEaseRegexSucc) {
                    // The nickname and avatar are stored as one comma-joined value under the
                    // account username before the chat screen opens.
                    PreferenceUtils.setParam(InquiryCreateQuoteActivity.this.context, response.getData().getUsername(), response.getData().getNickname() + "," + response.getData().getAvatar());
                    MyChatActivity.navToChat(InquiryCreateQuoteActivity.this.context, response.getData().getUsername());
                } else {
                    Toast.makeText(InquiryCreateQuoteActivity.this.context, getResources().getString(R.string.ease_account_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, username, "Supplier", "Garage", isSupplierShop);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from delivering grid events to the destroyed activity.
        BusProvider.getInstance().unregister(this);
    }
}
