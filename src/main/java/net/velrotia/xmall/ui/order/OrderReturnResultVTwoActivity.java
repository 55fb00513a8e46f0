/*
 * Shows the result of an after-sale return request for one order item, and lets the user confirm
 * the return or file an appeal backed by uploaded photos. onCreate binds the views, then initUI
 * reads the ids and user id and prepares two progress dialogs, and initData fetches the detail. On
 * success, updataData fills the screen and wires the submit, appeal and contact buttons. The five
 * photo slots share the temporaryImageView/selectImageViewDel pair: a slot click records that pair
 * and opens the picker, onActivityResult hands the result to compress off the main thread, and
 * uploadImage stores the returned server URL as the slot's tag. appealData later sends only those
 * String tags, so a slot counts only after its upload succeeded.
 */
package net.velrotia.xmall.ui.order;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.http.ProgressListener;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.RestRequestBuilderProgress;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.bean.PhotoUploadBean;
import net.velrotia.xmall.callback.DialogCallBack;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.AfterSaleSubmitSuccessEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.DateUtil;
import net.velrotia.xmall.util.Image;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.view.MySubmitInDialog;
import net.velrotia.xmall.view.NoScrollGridView;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.OrderAfterSelectDetailVO;
import net.velrotia.xmall.vo.UploadImageVO;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * <pre>
 *    desc   : 售后审核结果及售后完成后弹窗 的页面
 * </pre>
 */
public class OrderReturnResultVTwoActivity extends BaseActivity {


    /**
     * Passed as the flag or requestFlag of every request built in this screen, so all of them
     * share the same value.
     */
    private static final String TAG = OrderReturnResultVTwoActivity.class.getSimpleName();

    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.tv_product_logistics_status)
    TextView tvProductLogisticsStatus;
    @Bind(R.id.iv_product_img)
    ImageView ivProductImg;
    @Bind(R.id.tv_product_name)
    TextView tvProductName;
    @Bind(R.id.tv_product_brand)
    TextView tvProductBrand;
    @Bind(R.id.tv_product_order_date)
    TextView tvProductOrderDate;
    @Bind(R.id.tv_supplier_name)
    TextView tvSupplierName;
    @Bind(R.id.tv_product_num)
    TextView tvProductNum;
    @Bind(R.id.tv_product_price)
    TextView tvProductPrice;
    @Bind(R.id.tv_product_pay_type)
    TextView tvProductPayType;
    @Bind(R.id.tv_order_sn)
    TextView tvOrderSn;
    @Bind(R.id.tv_order_logistics_name)
    TextView tvOrderLogisticsName;
    @Bind(R.id.tv_logistics_type)
    TextView tvLogisticsType;
    @Bind(R.id.tv_return_num)
    TextView tvReturnNum;
    @Bind(R.id.tv_return_real_num)
    TextView tvReturnRealNum;
    @Bind(R.id.tv_return_price)
    TextView tvReturnPrice;
    @Bind(R.id.tv_return_real_price)
    TextView tvReturnRealPrice;
    @Bind(R.id.tv_return_goods_info)
    TextView tvReturnGoodsInfo;
    @Bind(R.id.tv_return_reson)
    TextView tvReturnReson;
    @Bind(R.id.tv_return_desc)
    TextView tvReturnDesc;
    @Bind(R.id.tv_return_supplier_examine_opinion)
    TextView tvReturnSupplierExamineOpinion;
    @Bind(R.id.tv_return_supplier_refund_opinion)
    TextView tvReturnSupplierRefundOpinion;
    @Bind(R.id.tv_submit)
    TextView tvSubmit;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_appeal)
    TextView tvAppeal;

    /**
     * Appeal reason text; appealData rejects the appeal while this is empty, and the text watcher
     * in initUI mirrors its length into tvInputNum.
     */
    @Bind(R.id.et_input_reson)
    EditText etInputReson; /*申诉理由*/
    @Bind(R.id.iv_img_1)
    ImageView ivImg1;
    @Bind(R.id.iv_del_1)
    ImageView ivDel1;
    @Bind(R.id.iv_img_2)
    ImageView ivImg2;
    @Bind(R.id.iv_del_2)
    ImageView ivDel2;
    @Bind(R.id.iv_img_3)
    ImageView ivImg3;
    @Bind(R.id.iv_del_3)
    ImageView ivDel3;
    @Bind(R.id.iv_img_4)
    ImageView ivImg4;
    @Bind(R.id.iv_del_4)
    ImageView ivDel4;
    @Bind(R.id.iv_img_5)
    ImageView ivImg5;
    @Bind(R.id.iv_del_5)
    ImageView ivDel5;
    /**
     * Rewritten after every edit as "length/500", for example "12/500" after twelve characters are
     * typed.
     */
    @Bind(R.id.tv_input_num)
    TextView tvInputNum;/*输入字数*/
    @Bind(R.id.tv_upload_explain)
    TextView tvUploadExplain;
    @Bind(R.id.iv_chat_supplier)
    ImageView ivChatSupplier;
    /**
     * Anchor for showAsDropDown, so the contact popup always opens directly below this divider.
     */
    @Bind(R.id.view_supplier_line)
    View viewSupplierLine;/*输入联系人popuwindow 显示在这个view下*/

    /**
     * Dialog shown between onStart and onFinish of the detail, submit and appeal requests; photo
     * uploads use the separate horizontal pd instead.
     */
    private ProgressDialog dialog;
    /**
     * Read once in initUI with a fallback of 1 when the preference is missing; sent as userId by
     * submitData and as garageUserId by appealData.
     */
    private long userId;
    /**
     * Intent extra that keys both the detail request URL and the confirm-return request.
     */
    private String orderItemId;
    /**
     * Intent extra sent as returnOrderId in the appeal; appealData stops with a toast when it is
     * null or empty.
     */
    private String returnOrderItemId;
    /**
     * Built lazily by showPopuWindow and set back to null when its overlay is tapped, which forces
     * a rebuild on the next open.
     */
    private PopupWindow popupWindow;/*输入商家联系人的popuwindow*/
    /**
     * Filled by updataData from the detail response; showPopuWindow creates one row per entry, so
     * the popup needs the detail to have loaded first.
     */
    List<OrderAfterSelectDetailVO.DataBean.ContactListBean> contactList;
    /**
     * Pattern "#0.00" always gives two decimals and at least one integer digit, for example 5
     * becomes "5.00" and 0.5 becomes "0.50".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Price template from resources; each amount is formatted by df and then substituted into it
     * with String.format.
     */
    private String priceStr;

    /**
     * The order of steps matters: views must be bound before initUI attaches the text watcher, and
     * initUI must set orderItemId and dialog before initData uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_return_result_vtwo);
        ButterKnife.bind(this);
        initBackBtn();
        initUI();
        initData();
        // Restores the photo slot that was waiting for a camera or album result when the activity
        // was recreated, so the returned image still lands in the right slot.
        if (savedInstanceState != null && savedInstanceState.containsKey("selectedImageId")) {
            temporaryImageView = (ImageView) findViewById(savedInstanceState.getInt("selectedImageId"));
            selectImageViewDel = (ImageView) findViewById(savedInstanceState.getInt("selectedDelId"));
        }
    }

    /**
     * Stores the view ids of the selected slot and its delete button, and only when both are set;
     * onCreate looks them up again by id.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (temporaryImageView != null && selectImageViewDel != null) {
            outState.putInt("selectedImageId", temporaryImageView.getId());
            outState.putInt("selectedDelId", selectImageViewDel.getId());
        }
    }

    /**
     * Prepares shared state: context for the dialogs and toasts, pd as a non-cancelable 0–100 bar
     * for uploads, and the ids and template used by the requests.
     */
    private void initUI() {
        context = this;
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        pd.setMessage("上传中");
        pd.setMax(100);

        // getLong falls back to 1L when no userId has been stored.
        userId = PreferenceUtil.getInstance(this).get().getLong("userId", 1L);
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        orderItemId = getIntent().getStringExtra("orderItemId");
        returnOrderItemId = getIntent().getStringExtra("returnOrderItemId");

        priceStr = getResources().getString(R.string.price);

        etInputReson.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updates the counter from the final text length, so pasting or deleting several
                // characters at once still shows the right count.
                tvInputNum.setText(s.length() + "/500");
            }
        });
    }


    /**
     * Loads the after-sale detail by substituting orderItemId into the URL's %1$s placeholder; the
     * screen is only filled and the buttons wired when the response reports success.
     */
    private void initData() {
        final String url = String.format("https://www.shop.example/api/members/orders/afterSale/detail.jhtml?orderItemId=%1$s", orderItemId);
        new RestRequest.Builder<OrderAfterSelectDetailVO>()
                .url(url)
                .method(1)
                .clazz(OrderAfterSelectDetailVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<OrderAfterSelectDetailVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(OrderAfterSelectDetailVO vo) {
                        // A response that arrives but is flagged unsuccessful shows the server's
                        // msg and leaves the screen unfilled.
                        if (vo.isSuccess()) {
                            updataData(vo);
                        } else {
                            Toast.makeText(OrderReturnResultVTwoActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(OrderReturnResultVTwoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... objects) {
                        // onFinish runs for both success and failure, so the wait dialog is
                        // dismissed whatever the outcome.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

    }

    /**
     * Clicking an image slot records it and its delete button as the target for the next picked
     * photo, then opens the picker dialog. Clicking a delete button resets that slot to the
     * placeholder.
     */
    @OnClick({R.id.iv_img_1, R.id.iv_del_1, R.id.iv_img_2, R.id.iv_del_2,
            R.id.iv_img_3, R.id.iv_del_3, R.id.iv_img_4, R.id.iv_del_4, R.id.iv_img_5, R.id.iv_del_5})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_img_1:
                temporaryImageView = (ImageView) view;
                selectImageViewDel = ivDel1;
                showDialog();
                break;
            case R.id.iv_del_1:
                // Clearing the tag removes the uploaded URL, so appealData no longer sends this
                // slot; hiding the delete button marks the slot as empty again.
                ivImg1.setImageResource(R.drawable.pic_shangchuan_return);
                ivImg1.setTag(null);
                ivDel1.setVisibility(View.GONE);
                break;
            case R.id.iv_img_2:
                temporaryImageView = (ImageView) view;
                selectImageViewDel = ivDel2;
                showDialog();
                break;
            case R.id.iv_del_2:
                ivImg2.setImageResource(R.drawable.pic_shangchuan_return);
                ivImg2.setTag(null);
                ivDel2.setVisibility(View.GONE);
                break;
            case R.id.iv_img_3:
                temporaryImageView = (ImageView) view;
                selectImageViewDel = ivDel3;
                showDialog();
                break;
            case R.id.iv_del_3:
                ivImg3.setImageResource(R.drawable.pic_shangchuan_return);
                ivImg3.setTag(null);
                ivDel3.setVisibility(View.GONE);
                break;
            case R.id.iv_img_4:
                temporaryImageView = (ImageView) view;
                selectImageViewDel = ivDel4;
                showDialog();
                break;
            case R.id.iv_del_4:
                ivImg4.setImageResource(R.drawable.pic_shangchuan_return);
                ivImg4.setTag(null);
                ivDel4.setVisibility(View.GONE);
                break;
            case R.id.iv_img_5:
                temporaryImageView = (ImageView) view;
                selectImageViewDel = ivDel5;
                showDialog();
                break;
            case R.id.iv_del_5:
                ivImg5.setImageResource(R.drawable.pic_shangchuan_return);
                ivImg5.setTag(null);
                ivDel5.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Copies the detail into the views and only then attaches the submit, appeal and contact
     * listeners, so those buttons do nothing until a successful load.
     */
    private void updataData(OrderAfterSelectDetailVO vo) {
        ImageLoader.getInstance().displayImage(vo.getData().getThumbnail(), ivProductImg, XmallApplication.options);
        tvProductName.setText(vo.getData().getProductName());
        // Joins brand and quality with a slash, for example "Brand/Grade".
        tvProductBrand.setText(vo.getData().getBrand() + "/" + vo.getData().getQuality());
        tvProductOrderDate.setText(DateUtil.ALL_SIMPLE_DATE_FORMAT.format(vo.getData().getOrderDate()));
        tvProductNum.setText("x" + vo.getData().getQuantity());

        tvProductLogisticsStatus.setText(vo.getData().getOrderItemStatusName());
        // For a price of 12.5, df gives "12.50", which is then inserted into the priceStr
        // template.
        tvProductPrice.setText(String.format(priceStr, df.format(vo.getData().getPrice())));

        tvProductPayType.setText(vo.getData().getPaymentMethodName());
        tvOrderSn.setText(vo.getData().getOrderSn());
        tvOrderLogisticsName.setText(vo.getData().getLogisticsName());
        if (vo.getData().isIsSelfLogistics()) {//是否是自有物流订单（true：是，false：否）
            tvLogisticsType.setText("统配");
        } else {
            tvLogisticsType.setText("非统配");
        }
        tvSupplierName.setText(vo.getData().getSupplierName());
        // Requested and actual after-sale quantities are shown as plain integers; the amounts
        // below go through df and priceStr like the product price.
        tvReturnNum.setText(String.valueOf(vo.getData().getAfterSaleApplyInfo().getAfterSaleNum()));
        tvReturnRealNum.setText(String.valueOf(vo.getData().getAfterSaleApplyInfo().getActualAfterSaleNum()));
        tvReturnPrice.setText(String.format(priceStr, df.format(vo.getData().getAfterSaleApplyInfo().getAfterSaleAmount())));
        tvReturnRealPrice.setText(String.format(priceStr, df.format(vo.getData().getAfterSaleApplyInfo().getActualAfterSaleAmount())));
        tvReturnGoodsInfo.setText(vo.getData().getAfterSaleApplyInfo().getProductCondition());
        tvReturnReson.setText(vo.getData().getAfterSaleApplyInfo().getReasonDesc());
        tvReturnDesc.setText(vo.getData().getAfterSaleApplyInfo().getReason());
        tvReturnSupplierExamineOpinion.setText(vo.getData().getAfterSaleApplyInfo().getAuditInfo());
        tvReturnSupplierRefundOpinion.setText(vo.getData().getAfterSaleApplyInfo().getRefundsInfo());


        // Asks for confirmation first; only the confirm button's callback calls submitData, and
        // the cancel callback does nothing.
        tvSubmit.setOnClickListener(new View.OnClickListener() {/*确认退货*/
            @Override
            public void onClick(View v) {
                new MySubmitInDialog(OrderReturnResultVTwoActivity.this, "确定要提交吗？", "确定",
                        new DialogCallBack() {
                            @Override
                            public void onitemclick(int selectindex, int requestCode) {
                                submitData();
                            }
                        }, "取消", new DialogCallBack() {
                    @Override
                    public void onitemclick(int selectindex, int requestCode) {
                    }
                }, 0).show();
            }
        });

        // Opens no confirmation dialog; all checks on reason, id and images happen inside
        // appealData.
        tvAppeal.setOnClickListener(new View.OnClickListener() {/*我要申诉*/
            @Override
            public void onClick(View v) {
                appealData();
            }
        });
        // Saved before the chat listener is set, so showPopuWindow always sees the list from this
        // response.
        contactList = vo.getData().getContactList();
        ivChatSupplier.setOnClickListener(new View.OnClickListener() {/*联系商家*/
            @Override
            public void onClick(View v) {
                showPopuWindow();
            }
        });
    }

    /**
     * Builds the contact popup once and reuses it while popupWindow is non-null. Each row shows an
     * online icon, name and mobile, an optional role, call and chat buttons, and an optional grid
     * of car models. Tapping the overlay view dismisses the popup and discards it.
     */
    private void showPopuWindow() {
        if (popupWindow == null) {
            //通过layoutinflater获得view
            View popuView = LayoutInflater.from(this).inflate(R.layout.popwin_order_after_supplier_list, null);

            popupWindow = new PopupWindow();
            popupWindow.setContentView(popuView);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            View pupuwinView = popuView.findViewById(R.id.pupuwin_view);
            LinearLayout llRootView = (LinearLayout) popuView.findViewById(R.id.ll_supplier);
            pupuwinView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // Nulling the field makes the next showPopuWindow call inflate fresh rows
                    // instead of re-showing this window.
                    popupWindow = null;
                }
            });

            for (int i = 0; i < contactList.size(); i++) {
                final OrderAfterSelectDetailVO.DataBean.ContactListBean contactListBean = contactList.get(i);

                View mView = getLayoutInflater().inflate(R.layout.popwin_order_after_supplier_list_show, null);
                // Uses the row holder declared in OrderAfterSelectActivity, which binds the row
                // views of the inflated layout.
                OrderAfterSelectActivity.ViewHolder vh = new OrderAfterSelectActivity.ViewHolder(mView);

                // Exact, case-sensitive match; any other value, including null, gets the offline
                // icon.
                if (TextUtils.equals(contactListBean.getOnlineState(), "Online")) {
                    vh.ivStatus.setImageResource(R.drawable.icon_dian_zx);
                } else {
                    vh.ivStatus.setImageResource(R.drawable.icon_dian_lx);
                }
                vh.tvSupplierUserName.setText(contactListBean.getUserName() + " " + contactListBean.getMobile());
                // A job name "Sales" shows as "[Sales]"; an empty or null job name clears the text
                // so no empty brackets appear.
                if (!TextUtils.isEmpty(contactListBean.getJobName())) {
                    vh.tvSupplierUserRole.setText("[" + contactListBean.getJobName() + "]");
                } else {
                    vh.tvSupplierUserRole.setText("");
                }

                vh.ivCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures this row's contact, so each row dials its own
                        // mobile.
                        callToSuplier(contactListBean.getMobile());
                    }
                });
                vh.ivChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyChatActivity.navToChat(OrderReturnResultVTwoActivity.this, contactListBean.getImUserName());
                    }
                });
                // The vehicle names are split on commas, for example "A,B" gives two grid cells;
                // an empty value hides the grid.
                if (!TextUtils.isEmpty(contactListBean.getVehicleNames())) {/*车型*/
                    vh.nsgUserCarModel.setVisibility(View.VISIBLE);
                    String[] str = contactListBean.getVehicleNames().split(",");
                    List<String> list = new ArrayList<>();
                    for (int j = 0; j < str.length; j++) {
                        list.add(str[j]);
                    }
                    // this here is the activity, used as the context for inflating the grid cells.
                    OrderReturnResultVTwoActivity.MakesUserAdapter userAdapter = new OrderReturnResultVTwoActivity.MakesUserAdapter(this, list);
                    vh.nsgUserCarModel.setAdapter(userAdapter);
                } else {
                    vh.nsgUserCarModel.setVisibility(View.GONE);
                }
                llRootView.addView(mView);
            }

            // Applied only on first build; the reused window keeps these settings.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);//获取焦点
            popupWindow.showAsDropDown(viewSupplierLine);

        } else {
            // Shows the existing rows again; contactList is not read a second time.
            popupWindow.showAsDropDown(viewSupplierLine);
        }
    }


    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
     * phone-call permission is needed.
     */
    private void callToSuplier(String mobile) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));

    }


    /**
     * Checks the input, gathers the uploaded image URLs and posts the appeal. On success it
     * broadcasts AfterSaleSubmitSuccessEvent and closes the screen.
     */
    private void appealData() {
        // TextUtils.isEmpty does not trim, so a reason made only of spaces passes this check.
        if (TextUtils.isEmpty(etInputReson.getText().toString())) {
            showToast("请填写理由");
            return;
        }
        if (TextUtils.isEmpty(returnOrderItemId)) {
            showToast("订单有误！");
            return;
        }
        // The slots are listed in on-screen order, so the images list keeps that order.
        List<ImageView> viewList = new ArrayList<>();
        viewList.add(ivImg1);
        viewList.add(ivImg2);
        viewList.add(ivImg3);
        viewList.add(ivImg4);
        viewList.add(ivImg5);

        List<String> listImage = new ArrayList<>();
        for (int i = 0; i < viewList.size(); i++) {
            // Only String tags count, and only uploadImage sets one; for example, if slots 1 and 3
            // uploaded, images holds those two URLs in that order.
            if (viewList.get(i).getTag() != null && viewList.get(i).getTag() instanceof String) {
                listImage.add((String) viewList.get(i).getTag());
            }
        }
        if(listImage.size()==0){
            showToast("请上传图片");
            return;
        }

        // Sent through paramJSON, unlike submitData, which passes its map through params.
        Map<String, Object> params = new HashMap<>();
        params.put("garageUserId", userId);
        params.put("returnOrderId", returnOrderItemId);
        params.put("reason", etInputReson.getText().toString());
        params.put("images", listImage);
        Logger.i(params.toString());

        new RestRequest.Builder<BaseVO>()
                .url("https://www.shop.example/api/members/orders/returnOrderAppeal.jhtml")
                .method(3)
                .clazz(BaseVO.class)
                .paramJSON(params)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO vo) {
                        if (vo.isSuccess()) {
                            // The event is posted before finish so other listeners on the bus
                            // learn of the change even though this screen closes.
                            BusProvider.getInstance().post(new AfterSaleSubmitSuccessEvent());
                            finish();
                        } else {
                            Toast.makeText(OrderReturnResultVTwoActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Every failure shows the same generic message; the exception detail only
                        // goes to the stack trace.
                        Toast.makeText(OrderReturnResultVTwoActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... objects) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

    }


    /**
     * Confirms the return for orderItemId on behalf of userId and handles the response the same
     * way as the appeal: on success it posts the event and finishes, otherwise it shows the server
     * message.
     */
    private void submitData() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("orderItemId", orderItemId);

        new RestRequest.Builder<BaseVO>()
                .url("https://www.shop.example/api/members/orders/confirmReturnOrder.jhtml")
                .method(2)
                .clazz(BaseVO.class)
                .params(params)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO vo) {
                        if (vo.isSuccess()) {
                            BusProvider.getInstance().post(new AfterSaleSubmitSuccessEvent());
                            finish();
                        } else {
                            Toast.makeText(OrderReturnResultVTwoActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(OrderReturnResultVTwoActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... objects) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Slot waiting for the next picked image; set by onViewClicked or restored in onCreate, and
     * written by compress and uploadImage. The non-cancelable pd blocks other input while an
     * upload runs, so the upload's tag goes to the slot that started it.
     */
    private ImageView temporaryImageView;//保存获取到的图片数据的控件
    /**
     * Delete button of that slot, made visible once a compressed image is shown in it.
     */
    private ImageView selectImageViewDel;


    private Context context;
    private ProgressDialog pd;
    /**
     * Path returned by Image.goToCamera; it is used when the camera result has no data Uri. Being
     * static, it outlives this activity instance if the activity is recreated in the same process.
     */
    private static String cameraedImagePath;
    /**
     * Request code passed to requestPermissions when asking for the camera permission.
     */
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    //弹出拍照、相册dialog
    private void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("照片选择");
        builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(OrderReturnResultVTwoActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                    } else {
                        // Keeps the output path so onActivityResult can still find the photo when
                        // the result Intent carries no Uri.
                        cameraedImagePath = Image.goToCamera(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("相册",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Image.goToAlbum(context);//将照片通过Uri传出并压缩
                    }
                });
        builder.create().show();
    }


    /**
     * Converts upload progress into a percentage for pd. Multiplying before dividing keeps the
     * result exact in long arithmetic: 512 of 2048 bytes gives 100*512/2048 = 25, whereas dividing
     * first would give 0.
     */
    final ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(long bytesWritten, long contentLength, boolean done) {
            pd.setProgress((int) (100 * bytesWritten / contentLength));
        }
    };

    /**
     * Handles picker results: code 1001 needs RESULT_OK and a data Uri, while code 1000 prefers
     * the data Uri and otherwise falls back to cameraedImagePath. Any exception is printed and the
     * result is ignored.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        try {
            switch (requestCode) {
                case 1001:/*相册*/
                    if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                        compress(data.getData().toString(), null);
                    }
                    break;
                case 1000:/*照相机*/
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            Uri content = data.getData();
                            if (content != null) {
                                compress(content.toString(), null);
                            } else {
                                compress(null, cameraedImagePath);
                            }
                        } else {
                            compress(null, cameraedImagePath);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses a picked image on a new thread and delivers the result on the main thread, which
     * then shows it in the selected slot and starts the upload. The Uri string takes priority over
     * the file path; when both are empty, nothing happens.
     */
    private void compress(final String uri,final String photoPicker) {
        //压缩图片
        if(!TextUtils.isEmpty(uri)){
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    String path = Image.compressImage(context, uri, 1530f, 2040f);
                    // An empty result is turned into onError, so the user sees the toast and no
                    // upload starts.
                    if (TextUtils.isEmpty(path)) {
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    } else {
                        subscriber.onNext(path);
                        subscriber.onCompleted();
                    }
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            if (!TextUtils.isEmpty(s)) {
                                File file = new File(s);
                                // Asks the media scanner to index the compressed file so it shows
                                // up in the device gallery.
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(file);
                                intent.setData(uri);
                                OrderReturnResultVTwoActivity.this.sendBroadcast(intent);

                                PhotoUploadBean photoBean = new PhotoUploadBean();
                                photoBean.setPhotoPath(s);
                                photoBean.setImg(BitmapFactory.decodeFile(s));


                                // Shows the delete button and a preview before the upload
                                // finishes; the slot's tag is only set after the server answers.
                                selectImageViewDel.setVisibility(View.VISIBLE);
                                temporaryImageView.setImageBitmap(BitmapFactory.decodeFile(s));
                                uploadImage(s);

                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }else if(!TextUtils.isEmpty(photoPicker)){
            // File-path branch used for camera photos: it compresses with the same size arguments
            // as the Uri branch, then updates the slot and uploads in the same way.
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    subscriber.onNext(Image.compressImage(photoPicker, 1530f, 2040f));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            selectImageViewDel.setVisibility(View.VISIBLE);
                            temporaryImageView.setImageBitmap(BitmapFactory.decodeFile(s));
                            uploadImage(s);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

        }
    }

    /**
     * Uploads the compressed file under the "image" key, with progress reported to pd through
     * progressListener. On success, the first returned URL becomes the current slot's tag, which
     * appealData later collects.
     */
    private void uploadImage(String s) {
        final Map<String, Object> params = new HashMap<>();
        params.put("image", new File(s));
        new RestRequestBuilderProgress<UploadImageVO>()
                .method(2)
                .url("https://www.shop.example/api/common/upload/uploadImage.jhtml")
                .requestFlag(TAG)
                .clazz(UploadImageVO.class)
                .params(params)
                .setContext(this)
                .build()
                .uploadFile(new RestCallback<UploadImageVO>() {

                    @Override
                    public void onStart() {
                        pd.show();
                    }

                    @Override
                    public void onSuccess(UploadImageVO vo) {
                        if (vo.isSuccess()) {
                            // Only the first entry of the returned list is used.
                            temporaryImageView.setTag(vo.getData().get(0).getUrl());

                        } else {
                            // On an unsuccessful upload the slot keeps its preview but has no tag,
                            // so appealData skips it.
                            Toast.makeText(context, vo.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... objects) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                }, progressListener);
    }


    /**
     * Feeds the car-model names of one contact into that row's grid, one cell per name.
     */
    class MakesUserAdapter extends BaseAdapter {

        private Context context;
        private List<String> data;

        public MakesUserAdapter(Context context, List<String> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public String getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            OrderReturnResultVTwoActivity.MakesUserAdapter.ViewHolder viewHolder = null;
            View contentView = null;
            // Inflates a cell and stores its holder in the view's tag on first use; recycled views
            // reuse the holder, which avoids calling findViewById again.
            if (view == null) {
                viewHolder = new OrderReturnResultVTwoActivity.MakesUserAdapter.ViewHolder();

                contentView = LayoutInflater.from(context).inflate(R.layout.item_supplier_catalog_makes_c, null);

                viewHolder.tv_make_name = (TextView) contentView.findViewById(R.id.tv_make_name);
                contentView.setTag(viewHolder);
            } else {
                contentView = view;
                viewHolder = (OrderReturnResultVTwoActivity.MakesUserAdapter.ViewHolder) view.getTag();
            }

            viewHolder.tv_make_name.setText(data.get(i));

            return contentView;
        }

        class ViewHolder {
            private TextView tv_make_name;
        }
    }

    /**
     * Row holder for the contact layout; ButterKnife binds its fields from the view passed to the
     * constructor.
     */
    static class ViewHolder {
        @Bind(R.id.iv_status)
        ImageView ivStatus;
        @Bind(R.id.nsg_user_car_model)
        NoScrollGridView nsgUserCarModel;
        @Bind(R.id.tv_supplier_user_name)
        TextView tvSupplierUserName;
        @Bind(R.id.ll_root_view)
        LinearLayout llRootView;
        @Bind(R.id.iv_call)
        ImageView ivCall;
        @Bind(R.id.iv_chat)
        ImageView ivChat;
        @Bind(R.id.tv_supplier_user_role)
        TextView tvSupplierUserRole;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


}
