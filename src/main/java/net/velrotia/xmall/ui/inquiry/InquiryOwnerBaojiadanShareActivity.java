/*
 * Lets a user review the selected bids for one inquiry, edit part and labour lines, and share the
 * result over WeChat. onCreate binds the views and sets up two tab fragments. It then starts the
 * inquiry-detail and contacts requests; the detail response filters bids down to the selected ids
 * and hands them to the parts fragment. cualTotal reads both fragments' view holders to recompute
 * totals, and it runs again on every item-edit event from the bus. Sharing serializes the form
 * into an upload model and saves it as JSON content; only a successful save sends a WeChat link,
 * whose text uses the counts and total that the last cualTotal stored in fields. The history
 * button reloads a saved sheet into the fragments and the contact fields.
 */
package net.velrotia.xmall.ui.inquiry;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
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
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.PhotoFragmentAdapter;
import net.velrotia.xmall.fragment.InquiryOwnerBaojiadanPartFragment;
import net.velrotia.xmall.fragment.InquiryOwnerBaojiadanProjectFragment;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryOwnerBaojiaItemEditEvent;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.ui.cloud.customermanager.DefaultRestCallback;
import net.velrotia.xmall.util.RequestUtil;
import net.velrotia.xmall.util.WXUtil;
import net.velrotia.xmall.view.InquiryOwerFenxiangDialog;
import net.velrotia.xmall.view.PersonalViewpager;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.InquiryBaojiadanShareHistoryVO;
import net.velrotia.xmall.vo.InquiryOwnerBaojiadanShareUploadModel;
import net.velrotia.xmall.vo.InquiryProductDetailVTwoVO;
import net.velrotia.xmall.vo.InquiryUsersVO;

public class InquiryOwnerBaojiadanShareActivity extends BaseNetActivity {
    private static final String TAG = InquiryOwnerBaojiadanShareActivity.class.getSimpleName();
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.tv_baojia_member)
    TextView tvBaojiaMember;
    @Bind(R.id.et_member_name)
    EditText etMemberName;
    @Bind(R.id.et_member_phone)
    EditText etMemberPhone;
    @Bind(R.id.et_plate_number)
    EditText etPlateNumber;
    @Bind(R.id.tv_vehicle)
    TextView tvVehicle;
    @Bind(R.id.tv_vin)
    TextView tvVin;
    @Bind(R.id.tl_baojia)
    TabLayout tlBaojia;
    @Bind(R.id.vp_baojia)
    PersonalViewpager vpBaojia;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.tv_price_total)
    TextView tvPriceTotal;
    @Bind(R.id.tv_inquiry_order_baojiaren_show)
    TextView tvInquiryOrderBaojiarenShow;
    @Bind(R.id.tv_inquiry_order_date)
    TextView tvInquiryOrderDate;
    @Bind(R.id.iv_baojiadan_share)
    ImageView ivBaojiadanShare;
    @Bind(R.id.iv_baojiadan_history)
    ImageView ivBaojiadanHistory;
    @Bind(R.id.rl_baojia_member)
    RelativeLayout rlBaojiaMember;

    /**
     * Keys are the tab titles. LinkedHashMap keeps insertion order, so the parts tab comes first,
     * and the titles array doubles as the lookup key for each fragment cast later.
     */
    private Map<String, Fragment> fragmentMap = new LinkedHashMap<>();
    /**
     * The first title always maps to InquiryOwnerBaojiadanPartFragment and the second to
     * InquiryOwnerBaojiadanProjectFragment; every cast in this class depends on that pairing.
     */
    private String[] titles = {"配件列表", "维修项目"};
    /**
     * Read from the intent in initUI and used as the businessId in the detail, history and save
     * requests.
     */
    private String inquiryId;
    /**
     * Comma-separated bid ids from the intent, such as "12,15"; initData removes every bid whose
     * id is not listed.
     */
    private String selectId;
    private String priceStr;
    private String price;
    /**
     * Renders the inquiry creation timestamp as year-month-day with no time part.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The arguments in order are: parts count, hours, grand total, cost, margin, margin percent,
     * parts, labour, management. "&#37;" renders as "%" in HTML; a literal "%" here would be taken
     * by String.format as a format specifier.
     */
    private String finalCualStrModel = "x%1$s个&nbsp;&nbsp;x%2$s项&nbsp;&nbsp;<font color='#EA2929'>￥%3$s</font> - ￥%4$s = <font color='#EA2929'>￥%5$s</font>(%6$s&#37;)<br>其中：￥%7$s(配件)&nbsp;&nbsp;￥%8$s(工时)&nbsp;&nbsp;￥%9$s(管理)";
    /**
     * Two decimals with at least one integer digit: 0.5 becomes "0.50" and 1234 becomes "1234.00".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Management fee from the last cualTotal, sent as managerPrice by submitData.
     */
    private double managerPrice = 0d;
    private ProgressDialog dialog;
    /**
     * Sent as the id field of the saved quotation by saveData.
     */
    private String baojiaId = "";
    /**
     * Part count, labour hours and grand total from the last cualTotal; the WeChat share text
     * reads these fields, so it reflects the sheet as of the last recalculation.
     */
    private int numPart = 0;
    private double numService = 0;
    private double totalPrice = 0;
    private String garageName;
    /**
     * Edge length in pixels of the square thumbnail on the shared link card.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Intent extra; when it equals "inquiry", initData copies each item's name onto its bids.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_owner_baojiadan_share);
        // Registering on the bus lets onBaojiaItemEdit receive edit events; the matching
        // unregister is in onDestroy.
        BusProvider.getInstance().register(this);
        ButterKnife.bind(this);
        initBackBtn();
        // initUI must run before initData and loadUsers, because it reads inquiryId, selectId and
        // type from the intent and creates the fragments that their responses fill.
        initUI();
        // Both requests are asynchronous, so their callbacks may arrive in either order.
        initData();
        loadUsers();
    }

    private void initUI() {
        type = getIntent().getStringExtra("type");
        // One progress dialog is shared by all three RestRequest calls: each onStart shows it if
        // hidden, and each onFinish hides it.
        dialog = new ProgressDialog(InquiryOwnerBaojiadanShareActivity.this);
        dialog.setMessage("请稍后..");
        priceStr = getResources().getString(R.string.price);
        price = getResources().getString(R.string.price_str);
        inquiryId = getIntent().getStringExtra("inquiryId");
        selectId = getIntent().getStringExtra("selectId");
        // Both fragments go in before the adapter is built, because the adapter receives the
        // finished map.
        fragmentMap.put(titles[0], new InquiryOwnerBaojiadanPartFragment());
        fragmentMap.put(titles[1], new InquiryOwnerBaojiadanProjectFragment());
        vpBaojia.setCanScroll(false);
        PhotoFragmentAdapter photoFragmentAdapter = new PhotoFragmentAdapter(getSupportFragmentManager(), fragmentMap);
        vpBaojia.setAdapter(photoFragmentAdapter);
        tlBaojia.setupWithViewPager(vpBaojia);
        tlBaojia.setTabMode(TabLayout.MODE_FIXED);
        // The first child of a TabLayout is the strip that holds the tab views, so dividers set on
        // it appear between the two tabs.
        LinearLayout linearLayout = (LinearLayout) tlBaojia.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_divider_vertical));
        linearLayout.setDividerPadding(10);

        ivBaojiadanShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving comes first; the share itself only happens in saveData's success
                // callback.
                submitData();
            }
        });

        ivBaojiadanHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local dialog shadows the progress-dialog field; the listener passed to it
                // is what triggers getHistory.
                InquiryOwerFenxiangDialog dialog = new InquiryOwerFenxiangDialog(InquiryOwnerBaojiadanShareActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getHistory();
                    }
                });
                dialog.show();
            }
        });
    }

    private void getHistory() {
        // Asks for the saved quotation under the same businessId and "enquiry" type that saveData
        // writes.
        String url = String.format("https://www.autoparts.example/api/enquiry/queryOwnerQuotation.jhtml?businessId=%1$s&type=%2$s", inquiryId, "enquiry");

        RestRequest<InquiryBaojiadanShareHistoryVO> restRequest = new RestRequest.Builder<InquiryBaojiadanShareHistoryVO>()
                .url(url)
                .method(1)
                .clazz(InquiryBaojiadanShareHistoryVO.class)
                .flag(TAG)
                .setContext(InquiryOwnerBaojiadanShareActivity.this)
                .build();

        restRequest.request(new RestCallback<InquiryBaojiadanShareHistoryVO>() {
            @Override
            public void onStart() {
                if (dialog != null && !dialog.isShowing())
                    dialog.show();
            }

            @Override
            public void onSuccess(InquiryBaojiadanShareHistoryVO inquiryBaojiaShare) {
                // A response whose isSuccess is false is dropped here without a toast, unlike the
                // other requests, which show the server message.
                if(inquiryBaojiaShare.isSuccess()) {
                    if (inquiryBaojiaShare.getData() != null && !TextUtils.isEmpty(inquiryBaojiaShare.getData().getContent())) {
                        // The content field holds the JSON that submitData produced, so it parses
                        // back into the same upload model.
                        InquiryOwnerBaojiadanShareUploadModel model = new Gson().fromJson(inquiryBaojiaShare.getData().getContent(),InquiryOwnerBaojiadanShareUploadModel.class);


                        ((InquiryOwnerBaojiadanPartFragment)fragmentMap.get(titles[0])).setParts(model.getMarkup(),model.getManagerPercent(),model.getPart());
                        ((InquiryOwnerBaojiadanProjectFragment)fragmentMap.get(titles[1])).setServices(model.getService());
                        // Restores the name, phone, plate and contact texts; the vehicle, VIN and
                        // date views keep the values set by initData.
                        etMemberName.setText(model.getCarName());
                        etMemberPhone.setText(model.getCarPhone());
                        etPlateNumber.setText(model.getCarNo());
                        tvBaojiaMember.setText(model.getCarContact());

                        // Totals are recomputed from the fragments' view holders after the
                        // restored rows are handed over.
                        cualTotal();
                    } else {
                        // Reached when the server returns no data or an empty content string.
                        Toast.makeText(InquiryOwnerBaojiadanShareActivity.this, "暂无历史报价单数据", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(InquiryOwnerBaojiadanShareActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    /**
     * Contacts from loadUsers; the list stays empty until that request succeeds, and submitData
     * then sends an empty contact list.
     */
    private List<InquiryUsersVO.DataBean> inquiryUserList = new ArrayList<>();

    /**
     * Builds the upload model from the header fields and every row of both fragments, then hands
     * its JSON to saveData.
     */
    private void submitData() {
        InquiryOwnerBaojiadanShareUploadModel model = new InquiryOwnerBaojiadanShareUploadModel();
        // Each header field falls back to an empty string rather than null when its text is empty.
        if (!TextUtils.isEmpty(etMemberName.getText().toString())) {
            model.setCarName(etMemberName.getText().toString());
        }else{
            model.setCarName("");
        }
        if (!TextUtils.isEmpty(etMemberPhone.getText().toString())) {
            model.setCarPhone(etMemberPhone.getText().toString());
        }else{
            model.setCarPhone("");
        }
        if (!TextUtils.isEmpty(etPlateNumber.getText().toString())) {
            model.setCarNo(etPlateNumber.getText().toString());
        }else{
            model.setCarNo("");
        }
        if (!TextUtils.isEmpty(tvVehicle.getText().toString())) {
            model.setCarType(tvVehicle.getText().toString());
        }else{
            model.setCarType("");
        }
        if (!TextUtils.isEmpty(tvVin.getText().toString())) {
            model.setCarVin(tvVin.getText().toString());
        }else{
            model.setCarVin("");
        }
        if (!TextUtils.isEmpty(tvBaojiaMember.getText().toString())) {
            model.setCarContact(tvBaojiaMember.getText().toString());
        }else{
            model.setCarContact("");
        }

        if (!TextUtils.isEmpty(tvInquiryOrderDate.getText().toString())) {
            model.setCarTime(tvInquiryOrderDate.getText().toString());
        }else{
            model.setCarTime("");
        }
        if(!TextUtils.isEmpty(garageName)) {
            model.setGarageName(garageName);
        }else{
            model.setGarageName("");
        }
        if(!TextUtils.isEmpty(garageName)) {
            model.setGarageName(garageName);
        }else{
            model.setGarageName("");
        }

        // Markup and manager percent are multiplied by 100 before sending, so a fragment value of
        // 0.1 is sent as "10.0".
        model.setMarkup(String.valueOf(((InquiryOwnerBaojiadanPartFragment) fragmentMap.get(titles[0])).getMarkup()*100d));
        model.setManagerPercent(String.valueOf(((InquiryOwnerBaojiadanPartFragment) fragmentMap.get(titles[0])).getManagerPercent()*100d));
        // String.valueOf keeps the double's full precision, unlike the two-decimal summary on
        // screen.
        model.setManagerPrice(String.valueOf(managerPrice));

        // Rows are read straight from the fragment's live view holders, so whatever is typed on
        // screen is what gets uploaded.
        List<InquiryOwnerBaojiadanPartFragment.ViewHolder> viewHolders = ((InquiryOwnerBaojiadanPartFragment) fragmentMap.get(titles[0])).getViewHolders();
        Map<String, InquiryOwnerBaojiadanShareUploadModel.PartItemBean> parts = new HashMap<>();
        for (int i = 0; i < viewHolders.size(); i++) {
            InquiryOwnerBaojiadanPartFragment.ViewHolder viewHolder = viewHolders.get(i);
            InquiryOwnerBaojiadanShareUploadModel.PartItemBean partItemBean = new InquiryOwnerBaojiadanShareUploadModel.PartItemBean();
            partItemBean.setName(viewHolder.etPartName.getText().toString());
            partItemBean.setBrandName(viewHolder.etPartBrand.getText().toString());
            partItemBean.setQualityText(viewHolder.tvPartQualityName.getText().toString());
            partItemBean.setCount(viewHolder.textNum.getText().toString());
            // Every part is recorded with the unit "个".
            partItemBean.setNuit("个");
            partItemBean.setSsssPrice(viewHolder.etPartSsssPrice.getText().toString());
            partItemBean.setPrice(viewHolder.etPartRealPrice.getText().toString());
            partItemBean.setSelaPrice(viewHolder.etPartSalePrice.getText().toString());
            // The total view shows a currency prefix; removing the price_str resource text leaves
            // only the number.
            partItemBean.setTotalPrice(viewHolder.tvPartTotalPrice.getText().toString().replace(getResources().getString(R.string.price_str), ""));
            // Keys are 1-based row positions as strings: the first row is "1", the second "2".
            parts.put((i + 1) + "", partItemBean);
        }

        List<InquiryOwnerBaojiadanProjectFragment.ViewHolder> serviceViewHoldersTemp = ((InquiryOwnerBaojiadanProjectFragment) fragmentMap.get(titles[1])).getViewHolders();
        Map<String, InquiryOwnerBaojiadanShareUploadModel.ServiceItemBean> service = new HashMap<>();
        // Service rows are keyed the same 1-based way as parts.
        for (int i = 0; i < serviceViewHoldersTemp.size(); i++) {
            InquiryOwnerBaojiadanProjectFragment.ViewHolder viewHolder = serviceViewHoldersTemp.get(i);
            InquiryOwnerBaojiadanShareUploadModel.ServiceItemBean serviceItemBean = new InquiryOwnerBaojiadanShareUploadModel.ServiceItemBean();
            serviceItemBean.setName(viewHolder.etProjectName.getText().toString());
            serviceItemBean.setBrandName(viewHolder.etGongshiBasePrice.getText().toString());
            serviceItemBean.setQualityText(viewHolder.etGongshiSalePrice.getText().toString());
            serviceItemBean.setCount(viewHolder.etGongshiNum.getText().toString());
            // The row total is stripped of both the price_str text and a "￥" sign before upload.
            serviceItemBean.setNuit(viewHolder.tvProjectTotalPrice.getText().toString().replace(getResources().getString(R.string.price_str), "").replace("￥", ""));
            service.put((i + 1) + "", serviceItemBean);
        }

        model.setPart(parts);
        model.setService(service);

        // Copies the id, name and mobile of each loaded contact into the model, in list order.
        List<InquiryOwnerBaojiadanShareUploadModel.CarContactListBean> carContactList = new ArrayList<>();
        for (int i = 0; i < inquiryUserList.size(); i++) {
            InquiryUsersVO.DataBean dataBean = inquiryUserList.get(i);
            InquiryOwnerBaojiadanShareUploadModel.CarContactListBean carContactListBean = new InquiryOwnerBaojiadanShareUploadModel.CarContactListBean();
            carContactListBean.setId(dataBean.getId());
            carContactListBean.setName(dataBean.getName());
            carContactListBean.setMobile(dataBean.getMobile());
            carContactList.add(carContactListBean);
        }
        model.setCarContactList(carContactList);

        // Gson turns the model into the JSON string that getHistory later parses back.
        saveData(new Gson().toJson(model));
    }

    /**
     * Posts the JSON as the content field of a quotation record keyed by this inquiry and the
     * "enquiry" type.
     */
    private void saveData(String data) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("businessId", inquiryId);
        paramsMap.put("type", "enquiry");
        paramsMap.put("id", baojiaId);
        paramsMap.put("content", data);

        // Logs the whole parameter map, content included.
        Logger.i(paramsMap.toString());
        String url = String.format("https://www.autoparts.example/api/enquiry/editOwnerQuotation.jhtml");
        RestRequest<BaseVO> restRequest = new RestRequest.Builder<BaseVO>()
                .url(url)
                .method(3)
                .paramJSON(paramsMap)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(InquiryOwnerBaojiadanShareActivity.this)
                .build();
        restRequest.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                if (dialog != null && !dialog.isShowing())
                    dialog.show();
            }

            @Override
            public void onSuccess(BaseVO deleteResultVO) {
                if (deleteResultVO.isSuccess()) {
                    // Only a successful save leads to the share. The title uses garageName, the
                    // description the counts and total stored by the last cualTotal, and the link
                    // carries inquiryId.
                    weixinShare(garageName + "维修报价预算单", "配件数：" + numPart + "\n工时：" + numService + "\n总金额：" + totalPrice, "https://www.autoparts.example/icar/wechat/QuotationShare.html?businessId=" + inquiryId);
                } else {
                    // On a rejected save nothing is shared and the server message is shown.
                    Toast.makeText(InquiryOwnerBaojiadanShareActivity.this, deleteResultVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(InquiryOwnerBaojiadanShareActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    /**
     * Sends a web-page link card to a WeChat chat.
     */
    private void weixinShare(String title, String description, String url) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // Without the WeChat app installed, the method stops after a toast and nothing is sent.
        boolean flag = api.isWXAppInstalled();
        if (!flag) {
            showToast("请安装微信");
            return;
        }
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = description;
        // The bundled picture is scaled to a THUMB_SIZE square with filtering and converted to
        // bytes for the card preview.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.pic_baojiadan);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // WXSceneSession targets a single chat rather than the moments timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;
        // The current time in milliseconds labels this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        api.sendReq(req);
    }

    /**
     * Loads the inquiry detail, fills the header views, keeps only the selected bids, passes them
     * to the parts fragment, then recomputes totals.
     */
    private void initData() {
        String url = String.format("https://www.autoparts.example/api/enquiry/detail/%1$s.jhtml", inquiryId);
        RestRequest<InquiryProductDetailVTwoVO> restRequest = new RestRequest.Builder<InquiryProductDetailVTwoVO>()
                .url(url)
                .method(1)
                .clazz(InquiryProductDetailVTwoVO.class)
                .flag(TAG)
                .setContext(InquiryOwnerBaojiadanShareActivity.this)
                .build();
        restRequest.request(new RestCallback<InquiryProductDetailVTwoVO>() {
            @Override
            public void onStart() {
                if (dialog != null && !dialog.isShowing())
                    dialog.show();
            }

            @Override
            public void onSuccess(InquiryProductDetailVTwoVO inquiryProductDetailV2) {
                if (inquiryProductDetailV2.isSuccess()) {
                    // An empty vehicle name or VIN hides its view instead of showing blank text.
                    if (!TextUtils.isEmpty(inquiryProductDetailV2.getData().getVehicleName())) {
                        tvVehicle.setText(inquiryProductDetailV2.getData().getVehicleName());
                        tvVehicle.setVisibility(View.VISIBLE);
                    } else {
                        tvVehicle.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(inquiryProductDetailV2.getData().getVin())) {
                        tvVin.setText(inquiryProductDetailV2.getData().getVin());
                        tvVin.setVisibility(View.VISIBLE);
                    } else {
                        tvVin.setVisibility(View.GONE);
                    }

                    // A zero timestamp leaves the date view unchanged.
                    if (inquiryProductDetailV2.getData().getCreateDate() != 0) {
                        tvInquiryOrderDate.setText(simpleDateFormat.format(new Date(
                                inquiryProductDetailV2.getData().getCreateDate())));
                    }
                    // Uses the same "name  mobile" format, with two spaces, that the contact
                    // picker writes.
                    tvBaojiaMember.setText(inquiryProductDetailV2.getData().getContactUser() + "  " + inquiryProductDetailV2.getData().getContactUserPhone());

                    // keep only the bids whose ids were selected
                    String[] ids = selectId.split(",");
                    // Trace for selectId "12,15" and bids with ids 12, 13 and 15: j=2 keeps 15,
                    // j=1 removes 13, j=0 keeps 12. Null items and items without a bid list are
                    // skipped.
                    for (int i = 0; i < inquiryProductDetailV2.getData().getItems().size(); i++) {
                        if (inquiryProductDetailV2.getData().getItems().get(i) != null && inquiryProductDetailV2.getData().getItems().get(i).getBidList() != null) {
                            // This walks the bids backwards so that remove(j) does not shift an
                            // unvisited bid into index j and skip it.
                            for (int j = inquiryProductDetailV2.getData().getItems().get(i).getBidList().size() - 1; j >= 0; j--) {
                                boolean isSelected = false;
                                // When selectId is empty, split yields one empty string, so no id
                                // matches and every bid of every item is removed.
                                if (ids != null && ids.length != 0 && !TextUtils.isEmpty(ids[0])) {
                                    for (int k = 0; k < ids.length; k++) {
                                        // Each listed id must parse as an int and is compared with
                                        // the bid id by value.
                                        if (Integer.parseInt(ids[k]) == inquiryProductDetailV2.getData().getItems().get(i).getBidList().get(j).getId()) {
                                            isSelected = true;
                                        }
                                    }
                                }
                                if (!isSelected) {
                                    inquiryProductDetailV2.getData().getItems().get(i).getBidList().remove(j);
                                }
                            }
                        }
                    }

                    // Flattens the remaining bids of all items, in item order, into one list for
                    // the parts fragment.
                    List<InquiryProductDetailVTwoVO.DataBean.ItemsBean.BidListBean> bidListBeanList = new ArrayList<>();
                    for (int i = 0; i < inquiryProductDetailV2.getData().getItems().size(); i++) {
                        if (inquiryProductDetailV2.getData().getItems().get(i) != null && inquiryProductDetailV2.getData().getItems().get(i).getBidList() != null) {
                            for (int j = 0; j < inquiryProductDetailV2.getData().getItems().get(i).getBidList().size(); j++) {
                                // Only when type is "inquiry" does each bid take its parent item's
                                // name.
                                if(type.equals("inquiry")) {
                                    inquiryProductDetailV2.getData().getItems().get(i).getBidList().get(j).setName(inquiryProductDetailV2.getData().getItems().get(i).getName());
                                }
                                // The item's ssssPrice string is parsed for each bid; a null or
                                // non-numeric value throws, and the catch sets 0 instead.
                                try {
                                    inquiryProductDetailV2.getData().getItems().get(i).getBidList().get(j).setSsssPrice(Double.parseDouble((inquiryProductDetailV2.getData().getItems().get(i).getSsssPrice())));
                                }catch (Exception e){
                                    inquiryProductDetailV2.getData().getItems().get(i).getBidList().get(j).setSsssPrice(0);
                                }
                                bidListBeanList.add(inquiryProductDetailV2.getData().getItems().get(i).getBidList().get(j));
                            }
                        }
                    }

                    ((InquiryOwnerBaojiadanPartFragment) fragmentMap.get(titles[0])).onLoadOrderData(bidListBeanList);
                    // Stored for the share title and the upload model.
                    garageName = inquiryProductDetailV2.getData().getGarageName();
                    // Recomputes totals once the parts fragment has been given the bids.
                    cualTotal();
                } else {
                    Toast.makeText(InquiryOwnerBaojiadanShareActivity.this, inquiryProductDetailV2.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(InquiryOwnerBaojiadanShareActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    /**
     * Recomputes counts and money from both fragments' view holders, stores part count, hours,
     * grand total and management fee in fields, and renders the summary. Trace: one part with
     * quantity 2, real price 50, sale price 80 and manager percent 0.1; one service with 1.5
     * hours, base 40 and sale 60. Parts give cost 100, sale 160 and management 16. The grand total
     * is 160 + 16 + 90 = 266, cost is 100 + 60 = 160, margin is 106, and the percent is 106 / 266
     * * 100 = 39.85.
     */
    private void cualTotal() {
        managerPrice = 0d;
        numPart = 0;
        numService = 0;
        totalPrice = 0;
        List<InquiryOwnerBaojiadanPartFragment.ViewHolder> viewHolders = ((InquiryOwnerBaojiadanPartFragment) fragmentMap.get(titles[0])).getViewHolders();
        // This local totalPrice shadows the field and holds only the parts sale total; the field
        // receives the grand total at the end.
        double totalPrice = 0;
        double totalPriceSsss = 0;
        int totalNum = 0;
        for (int i = 0; i < viewHolders.size(); i++) {
            InquiryOwnerBaojiadanPartFragment.ViewHolder viewHolder = viewHolders.get(i);
            // The quantity text must be an integer; an empty or non-numeric value throws
            // NumberFormatException, which onBaojiaItemEdit catches.
            int num = Integer.parseInt(viewHolder.textNum.getText().toString());
            totalNum += num;
            // An empty price field counts as zero. The real price feeds cost and the sale price
            // feeds revenue, each multiplied by quantity.
            if (!TextUtils.isEmpty(viewHolder.etPartRealPrice.getText().toString())) {
                totalPriceSsss += Double.parseDouble(viewHolder.etPartRealPrice.getText().toString()) * num;
            }
            if (!TextUtils.isEmpty(viewHolder.etPartSalePrice.getText().toString())) {
                totalPrice += Double.parseDouble(viewHolder.etPartSalePrice.getText().toString()) * num;
            }
        }
        // The manager percent is applied as a fraction of the parts sale total, for example 0.1 ×
        // 160 = 16.
        double manager = ((InquiryOwnerBaojiadanPartFragment) fragmentMap.get(titles[0])).getManagerPercent() * totalPrice;
        managerPrice = manager;

        List<InquiryOwnerBaojiadanProjectFragment.ViewHolder> serviceViewHolders = ((InquiryOwnerBaojiadanProjectFragment) fragmentMap.get(titles[1])).getViewHolders();
        double servicePrice = 0d;
        // The grand total starts from the parts sale total plus the management fee, then adds each
        // labour line.
        double serviceTotalPrice = totalPrice + manager;
        double totalCost = totalPriceSsss;
        double serviceNum = 0d;
        for (int j = 0; j < serviceViewHolders.size(); j++) {
            InquiryOwnerBaojiadanProjectFragment.ViewHolder serviceViewHolder = serviceViewHolders.get(j);
            // Empty labour fields count as zero; hours may be fractional.
            double num = 0d;
            if (!TextUtils.isEmpty(serviceViewHolder.etGongshiNum.getText().toString())) {
                num = Double.parseDouble(serviceViewHolder.etGongshiNum.getText().toString());
            }
            double basePrice = 0d;
            if (!TextUtils.isEmpty(serviceViewHolder.etGongshiBasePrice.getText().toString())) {
                basePrice = Double.parseDouble(serviceViewHolder.etGongshiBasePrice.getText().toString());
            }
            double price = 0d;
            if (!TextUtils.isEmpty(serviceViewHolder.etGongshiSalePrice.getText().toString())) {
                price = Double.parseDouble(serviceViewHolder.etGongshiSalePrice.getText().toString());
            }

            serviceNum += num;
            // The base price feeds cost, while the sale price feeds both the grand total and the
            // labour subtotal.
            totalCost += basePrice * num;
            serviceTotalPrice += price * num;
            servicePrice += price * num;
        }
        // The margin is the grand total minus parts and labour cost.
        double gongshi = serviceTotalPrice - totalCost;
        double gongshiPercent = 0d;
        // With a zero margin the percent stays 0, so an empty sheet shows 0.00 instead of NaN from
        // 0/0.
        if (gongshi != 0d) {
            gongshiPercent = gongshi / serviceTotalPrice * 100;
        }
        numPart = totalNum;
        numService = serviceNum;
        this.totalPrice = serviceTotalPrice;
        // Counts go through String.valueOf, so hours print as "1.5" or "2.0", while money goes
        // through df. Every ￥ in the formatted text is then replaced by the price_str resource.
        tvPriceTotal.setText(Html.fromHtml(String.format(finalCualStrModel, String.valueOf(totalNum), String.valueOf(serviceNum), df.format(serviceTotalPrice), df.format(totalCost), df.format(gongshi), df.format(gongshiPercent), df.format(totalPrice), df.format(servicePrice), df.format(manager)).replaceAll("￥", price)));

    }

    /**
     * Otto calls this for each posted InquiryOwnerBaojiaItemEditEvent while the activity is
     * registered. The catch stops a half-typed value that fails to parse from crashing the screen;
     * the totals that could be computed before the failure stay as they were.
     */
    @Subscribe
    public void onBaojiaItemEdit(InquiryOwnerBaojiaItemEditEvent event) {
        try {
            cualTotal();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops edit events from reaching a destroyed activity.
        BusProvider.getInstance().unregister(this);
    }


    /**
     * 获取询价人
     */
    private void loadUsers() {
        String baseURL = RequestUtil.buildUrl("https://www.autoparts.example/api/member/user/enquiry/contacts.jhtml");

        // Fetches the contact list; the picker rows become clickable only after this request
        // succeeds.
        request(baseURL, null, 1, InquiryUsersVO.class, new DefaultRestCallback<InquiryUsersVO>(){
            @Override
            public void onSuccess(final InquiryUsersVO vo) {
                if(vo.isSuccess()){
                    // Kept for submitData, which uploads every contact in this list.
                    inquiryUserList = vo.getData();
                    // Picker labels use the same "name  mobile" format as the header text.
                    final String[] names = new String[vo.getData().size()];
                    for (int i = 0; i < vo.getData().size() ; i++) {
                        names[i] = vo.getData().get(i).getName() + "  " + vo.getData().get(i).getMobile();
                    }
                    // The row and the text view open the same picker; the chosen entry fills
                    // tvBaojiaMember, which submitData sends as carContact.
                    rlBaojiaMember.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new MaterialDialog.Builder(InquiryOwnerBaojiadanShareActivity.this)
                                    .title("请选择")
                                    .items(names)
                                    .itemsCallback(new MaterialDialog.ListCallback() {
                                        @Override
                                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                            tvBaojiaMember.setText(vo.getData().get(which).getName() + "  " + vo.getData().get(which).getMobile());
                                        }
                                    })
                                    .show();
                        }
                    });
                    tvBaojiaMember.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new MaterialDialog.Builder(InquiryOwnerBaojiadanShareActivity.this)
                                    .title("请选择")
                                    .items(names)
                                    .itemsCallback(new MaterialDialog.ListCallback() {
                                        @Override
                                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                            tvBaojiaMember.setText(vo.getData().get(which).getName() + "  " + vo.getData().get(which).getMobile());
                                        }
                                    })
                                    .show();
                        }
                    });
                }else{
                    showToast(vo.getMsg());
                }
            }
        });
    }
}
