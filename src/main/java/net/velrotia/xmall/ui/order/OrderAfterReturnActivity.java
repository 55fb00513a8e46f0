/*
 * Loads the after-sale detail of one order item and lets the user file either a return or an
 * exchange for it, chosen by the "type" intent extra. onCreate binds the views, initUI reads the
 * intent extras and relabels the screen, and initData fetches the detail, whose success handler
 * updataData fills the views and wires the count buttons, reason picker, contact popup and receipt
 * radio buttons. Each of five photo slots goes from onViewClicked to showDialog, then
 * onActivityResult, compress and uploadImage, and the uploaded URL is stored as that slot's view
 * tag. The submit methods read those tags together with the form fields, post them as JSON and, on
 * success, publish AfterSaleSubmitSuccessEvent and close the screen.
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
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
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
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.adapter.commonadapter.CommonPositionAdapter;
import net.velrotia.xmall.adapter.commonadapter.Viewholder;
import net.velrotia.xmall.bean.PhotoUploadBean;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.AfterSaleSubmitSuccessEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.DateUtil;
import net.velrotia.xmall.util.Image;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.BottomDialog;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.view.NoScrollGridView;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.OrderAfterSelectDetailVO;
import net.velrotia.xmall.vo.UploadImageVO;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OrderAfterReturnActivity extends BaseActivity {


    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.iv_product_img)
    ImageView ivProductImg;
    @Bind(R.id.tv_product_name)
    TextView tvProductName;
    @Bind(R.id.tv_product_brand)
    TextView tvProductBrand;
    @Bind(R.id.tv_product_order_date)
    TextView tvProductOrderDate;
    @Bind(R.id.tv_product_num)
    TextView tvProductNum;
    @Bind(R.id.tv_product_price)
    TextView tvProductPrice;
    @Bind(R.id.tv_product_logistics_status)
    TextView tvProductLogisticsStatus;
    @Bind(R.id.tv_product_pay_type)
    TextView tvProductPayType;
    @Bind(R.id.tv_order_sn)
    TextView tvOrderSn;
    @Bind(R.id.tv_order_logistics_name)
    TextView tvOrderLogisticsName;
    @Bind(R.id.tv_logistics_type)
    TextView tvLogisticsType;
    @Bind(R.id.tv_supplier_name)
    TextView tvSupplierName;
    @Bind(R.id.view_supplier_line)
    View viewSupplierLine;
    @Bind(R.id.iv_chat_supplier)
    ImageView ivChatSupplier;
    /**
     * numMinus, textSize and numAdd form the count stepper; textSize holds the number of items
     * applied for, parsed with Integer.parseInt wherever it is read.
     */
    @Bind(R.id.num_minus)
    TextView numMinus;
    @Bind(R.id.textSize)
    EditText textSize;
    @Bind(R.id.num_add)
    TextView numAdd;
    @Bind(R.id.ll_select_num)
    LinearLayout llSelectNum;
    @Bind(R.id.tv_show_max_num)
    TextView tvShowMaxNum;
    /**
     * Refund amount field; submitDataReturn parses its text with Double.parseDouble, so it has to
     * end up holding a plain number.
     */
    @Bind(R.id.et_return_price)
    EditText etReturnPrice;
    @Bind(R.id.tv_select_reson)
    TextView tvSelectReson;
    @Bind(R.id.iv_reson_arrow)
    ImageView ivResonArrow;
    @Bind(R.id.rl_select_reson)
    RelativeLayout rlSelectReson;
    @Bind(R.id.et_input_reson)
    EditText etInputReson;
    @Bind(R.id.tv_input_num)
    TextView tvInputNum;
    /**
     * Five photo slots, each with a delete icon; a slot's tag holds the uploaded image URL once an
     * upload succeeds and is reset to null when the slot is cleared.
     */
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
    @Bind(R.id.tv_submit)
    TextView tvSubmit;
    @Bind(R.id.rl_return_price)
    RelativeLayout rlReturnPrice;
    @Bind(R.id.tv_reson_show)
    TextView tvResonShow;
    @Bind(R.id.tv_sub_type)
    TextView tvSubType;
    @Bind(R.id.tv_return_price_max_show)
    TextView tvReturnPriceMaxShow;
    @Bind(R.id.tv_upload_explain)
    TextView tvUploadExplain;
    /**
     * Three radio pairs (received, installed, packing complete) become the receiveFlag,
     * installFlag and packageFlag fields of the submitted map.
     */
    @Bind(R.id.rb_un_receive)
    RadioButton rbUnReceive;
    @Bind(R.id.rb_received)
    RadioButton rbReceived;
    @Bind(R.id.rg_receive)
    RadioGroup rgReceive;
    @Bind(R.id.rb_un_install)
    RadioButton rbUnInstall;
    @Bind(R.id.rb_installed)
    RadioButton rbInstalled;
    @Bind(R.id.rg_install)
    RadioGroup rgInstall;
    @Bind(R.id.rb_packing_complete)
    RadioButton rbPackingComplete;
    @Bind(R.id.rb_packing_uncomplete)
    RadioButton rbPackingUncomplete;
    @Bind(R.id.rg_packing)
    RadioGroup rgPacking;

    /**
     * Read from preferences in initUI, with 0 when no "userId" is stored, and sent as
     * garageUserId.
     */
    private long userid;
    private String orderItemId;
    private static final String TAG = "OrderAfterReturnActivity";
    private ProgressDialog dialog;
    /**
     * Purchased count from the detail response; it is the upper bound for the stepper and for the
     * count checked at submit.
     */
    private int quantity;
    /**
     * Per-unit paid price; every refund value is this times the selected count, e.g. 25.5 × 3 =
     * 76.5.
     */
    private double actualPayPrice;
    /**
     * Formats money with two decimals, e.g. 76.5 becomes "76.50".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Format string read from resources and used with String.format for the product price and
     * inside the count watcher.
     */
    private String priceStr;
    /**
     * Set in updataData; showPopuWindow builds one row per entry.
     */
    List<OrderAfterSelectDetailVO.DataBean.ContactListBean> contactList;
    /**
     * Filled once by updataData with the return or the exchange reasons, according to type; each
     * bean's select flag records the current choice shown in the reason dialog.
     */
    private List<OrderAfterSelectDetailVO.DataBean.ReturnReasonListBean> returnReasonListBeans = new ArrayList<>();
    private BottomDialog bottomDialogReson;
    /**
     * Either "return" or "exchange" from the intent; any other value keeps the layout's default
     * labels, and tapping submit then calls neither submit method.
     */
    private String type;


    /**
     * Binding must come before initUI because initUI writes to the views, and initUI must come
     * before initData because the request callbacks use dialog while updataData uses type and
     * priceStr.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_after_return);
        ButterKnife.bind(this);

        initBackBtn();

        initUI();

        initData();

    }


    /**
     * Reads the intent extras and user id, creates both progress dialogs and adapts labels to the
     * after-sale type.
     */
    private void initUI() {
        userid = PreferenceUtil.getInstance(this).get().getLong("userId", 0);
        // The context field is used later by the upload and compression callbacks and by the Image
        // helpers.
        context=this;
        // Upload progress dialog: horizontal and not cancelable, with a maximum of 100 to match
        // the percentage computed in progressListener.
        pd=new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        pd.setMessage("上传中");
        pd.setMax(100);

        // Separate spinner dialog shared by the detail request and both submit requests.
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        orderItemId = getIntent().getStringExtra("orderItemId");
        priceStr = getResources().getString(R.string.price);
        type = getIntent().getStringExtra("type");

        // For an exchange the refund row is hidden, although etReturnPrice is still filled in by
        // updataData.
        if (TextUtils.equals("return", type)) {
            tvTitle.setText("退货");
            tvSubType.setText("退货数量");
            tvResonShow.setText("退货原因");
            tvSelectReson.setHint("请选择退货原因");
            tvUploadExplain.setText("(请上传退货商品包装图片及问题部位图片)");

        } else if (TextUtils.equals("exchange", type)) {
            tvTitle.setText("换货");
            tvSubType.setText("换货数量");
            tvResonShow.setText("换货原因");
            tvSelectReson.setHint("请选择换货原因");
            rlReturnPrice.setVisibility(View.GONE);
            tvUploadExplain.setText("(请上传换货商品包装图片及问题部位图片)");

        }

        etInputReson.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length over 500, e.g. 37 characters give "37/500"; this
                // watcher only displays the count and does not trim the text.
                tvInputNum.setText(editable.length() + "/500");
            }
        });
    }


    /**
     * The item id is put into the query through %1$s; a null orderItemId would be formatted as the
     * text "null".
     */
    private void initData() {
        String url = String.format("https://www.shop.example/api/members/orders/afterSale/detail.jhtml?orderItemId=%1$s", orderItemId);

        RestRequest<OrderAfterSelectDetailVO> request = new RestRequest.Builder<OrderAfterSelectDetailVO>()
                .url(url)
                .method(1)
                .clazz(OrderAfterSelectDetailVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        // onStart shows the spinner and onFinish dismisses it only if it is still showing; a reply
        // whose isSuccess is false shows the server message and leaves the form empty.
        request.request(new RestCallback<OrderAfterSelectDetailVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(OrderAfterSelectDetailVO response) {
                if (response.isSuccess()) {
                    updataData(response);
                } else {
                    Toast.makeText(OrderAfterReturnActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(OrderAfterReturnActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();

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
     * Runs once from initData's success callback; it fills the views, records quantity and price,
     * adds the reasons with addAll and installs all form listeners, so running it again would
     * duplicate the reasons.
     */
    private void updataData(final OrderAfterSelectDetailVO response) {
        ImageLoader.getInstance().displayImage(response.getData().getThumbnail(), ivProductImg, XmallApplication.options);
        tvProductName.setText(response.getData().getProductName());
        // Brand and quality are joined with a slash.
        tvProductBrand.setText(response.getData().getBrand() + "/" + response.getData().getQuality());
        tvProductOrderDate.setText(DateUtil.ALL_SIMPLE_DATE_FORMAT.format(response.getData().getOrderDate()));
        tvProductNum.setText("x" + response.getData().getQuantity());
        tvProductLogisticsStatus.setText(response.getData().getOrderItemStatusName());
        tvProductPrice.setText(String.format(priceStr, df.format(response.getData().getPrice())));
        tvProductPayType.setText(response.getData().getPaymentMethodName());
        tvOrderSn.setText(response.getData().getOrderSn());
        tvOrderLogisticsName.setText(response.getData().getLogisticsName());
        // isIsSelfLogistics selects which of the two delivery labels is shown.
        if (response.getData().isIsSelfLogistics()) {
            tvLogisticsType.setText("统配");
        } else {
            tvLogisticsType.setText("非统配");
        }

        tvSupplierName.setText(response.getData().getSupplierName());

        // quantity and actualPayPrice are captured here; all later price and count checks read
        // these fields.
        quantity = response.getData().getQuantity();
        actualPayPrice = response.getData().getActualPayPrice();

        // The refund starts at the full amount for all purchased items, e.g. 25.5 × 3 gives
        // "76.50", and the maximum label shows the same value.
        etReturnPrice.setText(df.format(actualPayPrice * quantity));
        tvReturnPriceMaxShow.setText(Html.fromHtml("(最多可退<font color='#EA2929'>" + df.format(actualPayPrice * quantity) + "</font>元)"));

        // The reason list follows type, so the reason dialog offers exchange reasons for an
        // exchange.
        if (TextUtils.equals("return", type)) {
            returnReasonListBeans.addAll(response.getData().getReturnReasonList());
            tvShowMaxNum.setText(Html.fromHtml("(最多可退<font color='#EA2929'>" + quantity + "</font>件)"));
        } else if (TextUtils.equals("exchange", type)) {
            returnReasonListBeans.addAll(response.getData().getExchangeReasonList());
            tvShowMaxNum.setText(Html.fromHtml("(最多可换<font color='#EA2929'>" + quantity + "</font>件)"));
        }

        //购买数量减操作
        numMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Decrements only while the count is above 1, so 1 is the minimum. Text that
                    // does not parse as an integer falls through to the outer catch and shows a
                    // toast.
                    if (Integer.parseInt(textSize.getText().toString()) > 1) {
                        //取当前商品的数量
                        int currentNum = Integer.parseInt(textSize.getText().toString());
                        // setText fires the textSize watcher synchronously, and the watcher writes
                        // a priceStr-formatted value; the plain number written right after
                        // replaces it, which keeps the field parseable at submit.
                        textSize.setText(String.valueOf(currentNum - 1));
                        try {
                            // Recomputed refund, e.g. stepping from 3 to 2 at 25.5 per unit gives
                            // "51.00".
                            double totalPrice = actualPayPrice*Integer.parseInt(textSize.getText().toString());
                            String priceDouble = df.format(totalPrice);

                            etReturnPrice.setText(priceDouble);
                            tvReturnPriceMaxShow.setText(Html.fromHtml("(最多可退<font color='#EA2929'>" + priceDouble + "</font>元)"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(OrderAfterReturnActivity.this, "请输入正确的数量", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        Toast.makeText(OrderAfterReturnActivity.this, "不能再小了", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(OrderAfterReturnActivity.this, "请输入正确的数量", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });

        //购买数量加操作
        numAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Increments only while the count is below quantity, e.g. with 3 purchased, 2
                    // goes to 3, and at 3 the "not more than purchased" toast appears.
                    if (Integer.parseInt(textSize.getText().toString()) < quantity) {
                        //取当前商品的数量
                        int currentNum = Integer.parseInt(textSize.getText().toString());
                        // As in the minus handler, the watcher runs during this setText and the
                        // following lines overwrite its formatted price with a plain number.
                        textSize.setText(String.valueOf(currentNum + 1));

                        try {
                            double totalPrice = actualPayPrice*Integer.parseInt(textSize.getText().toString());
                            String priceDouble = df.format(totalPrice);
                            etReturnPrice.setText(priceDouble);
                            tvReturnPriceMaxShow.setText(Html.fromHtml("(最多可退<font color='#EA2929'>" + priceDouble + "</font>元)"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(OrderAfterReturnActivity.this, "请输入正确的数量", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        Toast.makeText(OrderAfterReturnActivity.this, "不能大于购买数量", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(OrderAfterReturnActivity.this, "请输入正确的数量", Toast.LENGTH_SHORT).show();
                    return;

                }
            }
        });

        // The count is set before the watcher is added, so this first value does not run the
        // watcher and the refund keeps the plain value set above; disabling the field leaves the
        // two buttons as the only way to change the count.
        textSize.setText(String.valueOf(quantity));
        textSize.setEnabled(false);
        textSize.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text is skipped; a count outside 1..quantity only shows a toast and
                // changes nothing.
                if (!charSequence.toString().isEmpty()) {
                    String mPriceStr = priceStr;
                    try {
                        int currentNum = Integer.parseInt(textSize.getText().toString());
                        if (currentNum <= quantity && currentNum > 0) {
                            try {
                                double totalPrice = actualPayPrice*Integer.parseInt(textSize.getText().toString());
                                String priceDouble = df.format(totalPrice);
                                // Writes the price through priceStr; when the change comes from
                                // the buttons, their handlers overwrite this value afterwards.
                                etReturnPrice.setText(String.format(mPriceStr, priceDouble));
                                tvReturnPriceMaxShow.setText(Html.fromHtml("(最多可退<font color='#EA2929'>" + df.format(totalPrice) + "</font>元)"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(OrderAfterReturnActivity.this, "请输入正确的数量", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            Toast.makeText(OrderAfterReturnActivity.this, "退货数量输入有误", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(OrderAfterReturnActivity.this, "请输入正确的数量", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        rlSelectReson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogReson();
            }
        });

        // Stored before the chat icon listener is installed, so the popup never runs before
        // contactList has been assigned.
        contactList = response.getData().getContactList();

        ivChatSupplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopuWindow();
            }
        });

        // When the detail says the item counts as received, the "not received" option is disabled;
        // otherwise "not installed" and "packing complete" are preselected.
        if (response.getData().isDefaultReceiveFlag()) {
            rbUnReceive.setEnabled(false);
        } else {
            rbUnInstall.setChecked(true);
            rbPackingComplete.setChecked(true);
        }

        // "Installed" and "packing incomplete" are enabled only while "received" is checked; when
        // it is unchecked they are disabled and the choice falls back to "not installed" and
        // "packing complete".
        rbReceived.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rbInstalled.setEnabled(true);
                    rbPackingUncomplete.setEnabled(true);
                } else {
                    rbInstalled.setEnabled(false);
                    rbPackingUncomplete.setEnabled(false);
                    rbUnInstall.setChecked(true);
                    rbPackingComplete.setChecked(true);
                }
            }
        });

    }

    /**
     * Cached popup; null means it is built on the next open. Tapping the overlay view dismisses it
     * and clears the cache, so the next open rebuilds it from contactList.
     */
    private PopupWindow popupWindow;

    private void showPopuWindow() {
        // Builds the contact list only on the first open, or after the overlay tap cleared the
        // cache; otherwise it shows the existing popup again.
        if (popupWindow == null) {

            View view = LayoutInflater.from(this).inflate(R.layout.popwin_order_after_supplier_list, null);
            popupWindow = new PopupWindow();
            popupWindow.setContentView(view);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            View pupuwinView = view.findViewById(R.id.pupuwin_view);

            LinearLayout supplierLayout = (LinearLayout) view.findViewById(R.id.ll_supplier);
            pupuwinView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            });

            // Inflates one row per contact and appends it to supplierLayout, so row order follows
            // contactList.
            for (int i = 0; i < contactList.size(); i++) {
                final OrderAfterSelectDetailVO.DataBean.ContactListBean contactListBean = contactList.get(i);
                View item = getLayoutInflater().inflate(R.layout.popwin_order_after_supplier_list_show, null);
                OrderAfterSelectActivity.ViewHolder holder = new OrderAfterSelectActivity.ViewHolder(item);

                // Only the exact string "Online" selects the online icon; anything else, including
                // null, gets the offline icon.
                if (TextUtils.equals(contactListBean.getOnlineState(), "Online")) {
                    holder.ivStatus.setImageResource(R.drawable.icon_dian_zx);
                } else {
                    holder.ivStatus.setImageResource(R.drawable.icon_dian_lx);
                }
                // The name and mobile are shown together, separated by a space.
                holder.tvSupplierUserName.setText(contactListBean.getUserName() + " " + contactListBean.getMobile());
                // The job name is shown in brackets, or the label is cleared when it is empty.
                if (!TextUtils.isEmpty(contactListBean.getJobName())) {
                    holder.tvSupplierUserRole.setText("[" + contactListBean.getJobName() + "]");
                } else {
                    holder.tvSupplierUserRole.setText("");

                }
                holder.ivCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each row's listeners capture their own contactListBean, so call and chat
                        // go to the contact of that row.
                        callToSuplier(contactListBean.getMobile());
                    }
                });
                holder.ivChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyChatActivity.navToChat(OrderAfterReturnActivity.this, contactListBean.getImUserName());
                    }
                });

                // Comma-separated vehicle names fill a grid, e.g. "A,B" gives two cells;
                // String.split drops trailing empty parts, so "A,B," also gives two, and empty
                // text hides the grid.
                if (!TextUtils.isEmpty(contactListBean.getVehicleNames())) {
                    holder.nsgUserCarModel.setVisibility(View.VISIBLE);
                    String[] vehicleNames = contactListBean.getVehicleNames().split(",");
                    List<String> names = new ArrayList<>();
                    for (int j = 0; j < vehicleNames.length; j++) {
                        names.add(vehicleNames[j]);
                    }
                    MakesUserAdapter adapter = new MakesUserAdapter(this, names);
                    holder.nsgUserCarModel.setAdapter(adapter);
                } else {
                    holder.nsgUserCarModel.setVisibility(View.GONE);
                }
                supplierLayout.addView(item);
            }
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // Shows the popup directly below viewSupplierLine.
            popupWindow.showAsDropDown(viewSupplierLine);
        } else {
            popupWindow.showAsDropDown(viewSupplierLine);
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call itself.
     */
    private void callToSuplier(String mobile) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + mobile);
        intent.setData(data);
        startActivity(intent);
    }


    /**
     * Holds the views of one contact row; the constructor binds them with ButterKnife.
     */
    static class ViewHolder {
        @Bind(R.id.iv_status)
        ImageView ivStatus;
        @Bind(R.id.tv_supplier_user_name)
        TextView tvSupplierUserName;
        @Bind(R.id.tv_supplier_user_role)
        TextView tvSupplierUserRole;
        @Bind(R.id.iv_call)
        ImageView ivCall;
        @Bind(R.id.iv_chat)
        ImageView ivChat;
        @Bind(R.id.nsg_user_car_model)
        NoScrollGridView nsgUserCarModel;
        @Bind(R.id.ll_root_view)
        LinearLayout llRootView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Grid adapter over the vehicle-name strings of one contact, one text cell per name.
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
        public String getItem(int position) {
            return data.get(position);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated only when no recycled view is offered; a recycled view brings
            // its holder back through the view tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_supplier_catalog_makes_c, null);
                holder.tv_make_name = (TextView) convertView.findViewById(R.id.tv_make_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_make_name.setText(data.get(position));

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            private TextView tv_make_name;

        }

    }

    /**
     * Submit dispatches on type. A slot tap records the slot and its delete icon and then opens
     * the picker. A delete tap restores the placeholder, clears the URL tag so the slot is left
     * out of the submission, and hides the icon.
     */
    @OnClick({R.id.tv_submit, R.id.iv_img_1, R.id.iv_del_1, R.id.iv_img_2, R.id.iv_del_2, R.id.iv_img_3, R.id.iv_del_3, R.id.iv_img_4, R.id.iv_del_4, R.id.iv_img_5, R.id.iv_del_5})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                //提交
                if (TextUtils.equals("return", type)) {
                    submitDataReturn();
                } else if (TextUtils.equals("exchange", type)) {
                    submitDataChange();
                }
                break;
            case R.id.iv_img_1:
                // These two fields must be set before showDialog, because compress and uploadImage
                // later write the picture and URL into whichever slot they point at when their
                // callbacks run.
                temporaryImageView = (ImageView) view;
                selectImageViewDel =ivDel1;
                showDialog();
                break;
            case R.id.iv_del_1:
                ivImg1.setImageResource(R.drawable.pic_shangchuan_return);
                ivImg1.setTag(null);
                ivDel1.setVisibility(View.GONE);
                break;
            case R.id.iv_img_2:
                temporaryImageView = (ImageView) view;
                selectImageViewDel =ivDel2;
                showDialog();
                break;
            case R.id.iv_del_2:
                ivImg2.setImageResource(R.drawable.pic_shangchuan_return);
                ivImg2.setTag(null);

                ivDel2.setVisibility(View.GONE);
                break;
            case R.id.iv_img_3:
                temporaryImageView = (ImageView) view;
                selectImageViewDel =ivDel3;
                showDialog();
                break;
            case R.id.iv_del_3:
                ivImg3.setImageResource(R.drawable.pic_shangchuan_return);
                ivImg3.setTag(null);
                ivDel3.setVisibility(View.GONE);
                break;
            case R.id.iv_img_4:
                temporaryImageView = (ImageView) view;
                selectImageViewDel =ivDel4;
                showDialog();
                break;
            case R.id.iv_del_4:
                ivImg4.setImageResource(R.drawable.pic_shangchuan_return);
                ivImg4.setTag(null);
                ivDel4.setVisibility(View.GONE);
                break;
            case R.id.iv_img_5:
                temporaryImageView = (ImageView) view;
                selectImageViewDel =ivDel5;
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
     * Checks run in order (reason chosen, amount present, description present, count in range,
     * amount in range) and stop at the first failure, so the user sees one toast at a time.
     */
    private void submitDataReturn() {
        if (TextUtils.isEmpty(tvSelectReson.getText().toString())) {
            showToast("请选择原因");
            return;
        }
        if (TextUtils.isEmpty(etReturnPrice.getText().toString())) {
            showToast("请填写金额");
            return;
        }
        if (TextUtils.isEmpty(etInputReson.getText().toString())) {
            showToast("请填写理由");
            return;
        }
        // The count comes from textSize, which only the stepper buttons change.
        int returnNum = Integer.parseInt(textSize.getText().toString());
        if (returnNum <= 0 || returnNum > quantity) {
            Toast.makeText(this, "请选择正确数量", Toast.LENGTH_SHORT).show();
            return;
        }
        double returnAmount1;
        try {
            returnAmount1 = Double.parseDouble(etReturnPrice.getText().toString());
            double maxAmount = actualPayPrice * returnNum;
            // The limit is unit price × count rounded up to cents, e.g. 33.333 × 1 gives 33.34, so
            // 33.34 passes while 33.35 and 0 are rejected; text that does not parse falls into the
            // catch.
            if (returnAmount1 > formatDouble2(maxAmount) || returnAmount1 <= 0) {
                showToast("请输入正确的金额");
                return;
            }
        } catch (Exception e) {
            showToast("请输入正确的金额");
            return;
        }
        // Only slots whose tag is a String, set by a successful upload, are sent; for a return the
        // list may be empty.
        List<ImageView> imageViews = new ArrayList<>();
        imageViews.add(ivImg1);
        imageViews.add(ivImg2);
        imageViews.add(ivImg3);
        imageViews.add(ivImg4);
        imageViews.add(ivImg5);
        List<String> images = new ArrayList<>();
        for (int i = 0; i < imageViews.size(); i++) {
            if (imageViews.get(i).getTag() != null) {
                if (imageViews.get(i).getTag() instanceof String) {
                    images.add((String) imageViews.get(i).getTag());
                }
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("garageUserId", String.valueOf(userid));
        map.put("orderItemId", String.valueOf(orderItemId));
        map.put("returnQuantity", String.valueOf(returnNum));
        if (TextUtils.equals("return", type)) {
            // returnAmount is the field text for a return and 0 for an exchange.
            map.put("returnAmount", etReturnPrice.getText().toString());
        } else if (TextUtils.equals("exchange", type)) {
            map.put("returnAmount", 0);
        }
        map.put("reason", tvSelectReson.getText().toString());
        map.put("images", images);
        map.put("applyType", type);
        // Each radio pair maps to 1 or 0, and a key is left out when neither button of its pair is
        // checked; packageFlag is reversed, with complete giving 0 and incomplete giving 1.
        if (rbReceived.isChecked()) {
            map.put("receiveFlag", 1);
        }
        if (rbUnReceive.isChecked()) {
            map.put("receiveFlag", 0);
        }
        if (rbInstalled.isChecked()) {
            map.put("installFlag", 1);
        }
        if (rbUnInstall.isChecked()) {
            map.put("installFlag", 0);
        }
        if (rbPackingComplete.isChecked()) {
            map.put("packageFlag", 0);
        }
        if (rbPackingUncomplete.isChecked()) {
            map.put("packageFlag", 1);
        }
        map.put("reasonDesc", etInputReson.getText().toString());
        // Sends the map as a JSON body to the return endpoint, reusing the spinner dialog.
        RestRequest<BaseVO> request = new RestRequest.Builder<BaseVO>()
                .url("https://www.shop.example/api/members/orders/json/returnOrderApply.jhtml")
                .method(3)
                .clazz(BaseVO.class)
                .flag(TAG)
                .paramJSON(map)
                .setContext(this)
                .build();

        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO response) {
                // On success the activity publishes AfterSaleSubmitSuccessEvent on the bus before
                // finishing, so any subscriber is notified while this screen closes.
                if (response.isSuccess()) {
                    showToast("申请成功");
                    AfterSaleSubmitSuccessEvent afterSaleSubmitSuccessEvent = new AfterSaleSubmitSuccessEvent();
                    BusProvider.getInstance().post(afterSaleSubmitSuccessEvent);
                    finish();
                } else {
                    Toast.makeText(OrderAfterReturnActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(OrderAfterReturnActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();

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
     * new BigDecimal(double) takes the exact binary value and RoundingMode.UP rounds away from
     * zero at two decimals, e.g. 2.001 gives 2.01 and 2.5 stays 2.5.
     */
    public static double formatDouble2(double d) {
        BigDecimal bg = new BigDecimal(d);
        return bg.setScale(2, RoundingMode.UP).doubleValue();
    }

    /**
     * Runs the same reason, amount, description and count checks as a return, minus the amount
     * range, then requires at least one uploaded image. It sends exchangeNum and reasonImages to
     * the exchange endpoint.
     */
    private void submitDataChange() {
        if (TextUtils.isEmpty(tvSelectReson.getText().toString())) {
            showToast("请选择原因");
            return;
        }
        // For an exchange the amount row is hidden, but updataData always fills etReturnPrice, so
        // this check normally passes.
        if (TextUtils.isEmpty(etReturnPrice.getText().toString())) {
            showToast("请填写金额");
            return;
        }
        if (TextUtils.isEmpty(etInputReson.getText().toString())) {
            showToast("请填写理由");
            return;
        }
        int returnNum = Integer.parseInt(textSize.getText().toString());
        if (returnNum <= 0 || returnNum > quantity) {
            Toast.makeText(this, "请选择正确数量", Toast.LENGTH_SHORT).show();
            return;
        }

        List<ImageView> imageViews = new ArrayList<>();
        imageViews.add(ivImg1);
        imageViews.add(ivImg2);
        imageViews.add(ivImg3);
        imageViews.add(ivImg4);
        imageViews.add(ivImg5);
        List<String> images = new ArrayList<>();
        for (int i = 0; i < imageViews.size(); i++) {
            if (imageViews.get(i).getTag() != null) {
                if (imageViews.get(i).getTag() instanceof String) {
                    images.add((String) imageViews.get(i).getTag());
                }
            }
        }
        // An exchange is refused when no slot holds an uploaded URL.
        if (images.size() == 0) {
            showToast("请上传图片");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("garageUserId", String.valueOf(userid));
        map.put("orderItemId", String.valueOf(orderItemId));
        map.put("exchangeNum", String.valueOf(returnNum));
        map.put("reason", tvSelectReson.getText().toString());
        map.put("reasonImages", images);
        map.put("applyType", type);
        if (rbReceived.isChecked()) {
            map.put("receiveFlag", 1);
        }
        if (rbUnReceive.isChecked()) {
            map.put("receiveFlag", 0);
        }
        if (rbInstalled.isChecked()) {
            map.put("installFlag", 1);
        }
        if (rbUnInstall.isChecked()) {
            map.put("installFlag", 0);
        }
        if (rbPackingComplete.isChecked()) {
            map.put("packageFlag", 0);
        }
        if (rbPackingUncomplete.isChecked()) {
            map.put("packageFlag", 1);
        }
        map.put("reasonDesc", etInputReson.getText().toString());
        RestRequest<BaseVO> request = new RestRequest.Builder<BaseVO>()
                .url("https://www.shop.example/api/members/orders/exchange/apply.jhtml")
                .method(3)
                .clazz(BaseVO.class)
                .flag(TAG)
                .paramJSON(map)
                .setContext(this)
                .build();

        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO response) {
                if (response.isSuccess()) {
                    showToast("申请成功");
                    AfterSaleSubmitSuccessEvent afterSaleSubmitSuccessEvent = new AfterSaleSubmitSuccessEvent();
                    BusProvider.getInstance().post(afterSaleSubmitSuccessEvent);
                    finish();
                } else {
                    Toast.makeText(OrderAfterReturnActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(OrderAfterReturnActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();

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
     * Camera asks for the CAMERA permission when it is missing and does not open the camera in
     * that same call. With permission granted, the camera path returned by Image.goToCamera is
     * kept for the fallback in onActivityResult. Album opens the gallery.
     */
    private void showDialog() {
        //启动对话框
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("照片选择");
        builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    int permission = ContextCompat.checkSelfPermission(context,
                            Manifest.permission.CAMERA);// 返回的是int
                    // PERMISSION_GRANTED
                    // 是授权了 PERMISSION_DENIED 是拒绝
                    if (permission != PackageManager.PERMISSION_GRANTED) {// 意思是没有授权
                        ActivityCompat.requestPermissions(
                                OrderAfterReturnActivity.this,
                                new String[]{Manifest.permission.CAMERA},// 请求授权
                                MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                    } else {
                        // 授权过 要做的事
                        cameraedImagePath = Image.goToCamera(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Image.goToAlbum(context);
            }
        });

        builder.create().show();
    }

    /**
     * Request code passed with the CAMERA permission request.
     */
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    /**
     * Only codes 1000 (camera) and 1001 (album) are handled; a result other than RESULT_OK, such
     * as a cancel, leaves the slot's picture and tag unchanged.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        final int CAMERA_WITH_DATA = 1000;
        final int PHOTO_PICKED_WITH_DATA = 1001;
        try {
            switch (requestCode) {
                case CAMERA_WITH_DATA:
                    // A camera result without a URI falls back to the path saved when the camera
                    // was opened.
                    if (resultCode == RESULT_OK) {
                        if (data != null && data.getData() != null) {
                            String uri = data.getData().toString();
                            compress(uri, null);
                        } else {
                            compress(null, cameraedImagePath);
                        }
                    }
                    break;
                case PHOTO_PICKED_WITH_DATA:
                    // An album result without a data URI is ignored.
                    if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                        //选择相册照片的时候
                        String uri = data.getData().toString();
                        compress(uri, null);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slot that receives the next compressed picture and, after upload, its URL tag.
     */
    private ImageView temporaryImageView;
    /**
     * Static, so the path is shared by all instances of this activity and survives recreation of
     * the instance within the same process.
     */
    private static String cameraedImagePath;
    private Context context;
    /**
     * Delete icon of the slot being filled, made visible once a picture is shown.
     */
    private ImageView selectImageViewDel;
    private ProgressDialog pd;


    /**
     * Compresses the picked image on a new thread and handles the result on the main thread. A
     * content URI goes through the context-based compressImage and a file path through the
     * path-based one, both with the same 1530.0F and 2040.0F arguments; the URI is tried first.
     */
    private void compress(final String uri, final String path) {


        if (!TextUtils.isEmpty(uri)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    String compressImagePath = Image.compressImage(context, uri, 1530.0F, 2040.0F);
                    // An empty compressed path is turned into an error, which the second Action1
                    // shows as a toast.
                    if (!TextUtils.isEmpty(compressImagePath)) {
                        subscriber.onNext(compressImagePath);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    }
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String compressImagePath) {
                            if (!TextUtils.isEmpty(compressImagePath)) {
                                File file = new File(compressImagePath);
                                // Asks the media scanner to index the compressed file; the path
                                // branch below does not send this broadcast.
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uriFile = Uri.fromFile(file);
                                intent.setData(uriFile);
                                sendBroadcast(intent);

                                PhotoUploadBean photoUploadBean = new PhotoUploadBean();
                                photoUploadBean.setPhotoPath(compressImagePath);
                                photoUploadBean.setImg(BitmapFactory.decodeFile(compressImagePath));
                                // Shows the delete icon and the decoded picture before the upload
                                // starts, so the slot shows the picture even while its URL tag is
                                // not yet set.
                                selectImageViewDel.setVisibility(View.VISIBLE);
                                temporaryImageView.setImageBitmap(BitmapFactory.decodeFile(compressImagePath));
                                uploadImage(compressImagePath);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else if (!TextUtils.isEmpty(path)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {

                    // The path branch passes the result on without an empty check.
                    String mCompressImagePath = Image.compressImage(path, 1530.0F, 2040.0F);
                    subscriber.onNext(mCompressImagePath);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String compressImagePath) {
                            selectImageViewDel.setVisibility(View.VISIBLE);
                            temporaryImageView.setImageBitmap(BitmapFactory.decodeFile(compressImagePath));
                            uploadImage(compressImagePath);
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
     * Uploads the file under the key "image" with progressListener feeding pd. Success stores the
     * first returned URL on temporaryImageView as it is at response time. A failure shows a toast
     * and leaves the tag as it was, and only tags are submitted.
     */
    private void uploadImage(String path) {

        Map<String, Object> params = new HashMap<>();
        params.put("image", new File(path));
        RestRequestBuilderProgress<UploadImageVO> requestBuilder = new RestRequestBuilderProgress<>();
        RestRequest<UploadImageVO> request = requestBuilder
                .method(2)
                .url("https://www.shop.example/api/common/upload/uploadImage.jhtml")
                .requestFlag(TAG)
                .clazz(UploadImageVO.class)
                .params(params)
                .setContext(context)
                .build();

        request.uploadFile(new RestCallback<UploadImageVO>() {
            @Override
            public void onStart() {
                pd.show();
            }

            @Override
            public void onSuccess(UploadImageVO response) {
                if (response.isSuccess()) {
                    // Only the first entry of the returned list is used.
                    temporaryImageView.setTag(response.getData().get(0).getUrl());
                } else {
                    Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... args) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        }, progressListener);
    }

    final ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(long bytesWritten, long contentLength, boolean done) {

            // Multiplies before dividing so integer division keeps the percentage, e.g. 51200 of
            // 204800 gives 25, where dividing first would give 0; a contentLength of 0 would throw
            // ArithmeticException from the long division.
            int progress = (int) ((bytesWritten * 100) / contentLength);

            pd.setProgress(progress);
        }
    };

    /**
     * Builds the reason sheet over returnReasonListBeans each time it is called. Selected rows
     * show a check icon and the cor9 background, others use cor7, and because the flags stay on
     * the beans, reopening highlights the last choice.
     */
    private void showDialogReson() {
        View mView = LayoutInflater.from(this).inflate(R.layout.layout_order_after_return_reson, null);
        TextView tvTitleName = (TextView) mView.findViewById(R.id.tv_title_name);
        ImageView ivClose = (ImageView) mView.findViewById(R.id.iv_close);
        ListView lvList = (ListView) mView.findViewById(R.id.lv_list);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialogReson.dismiss();
            }
        });
        CommonPositionAdapter<OrderAfterSelectDetailVO.DataBean.ReturnReasonListBean> adapter = new CommonPositionAdapter<OrderAfterSelectDetailVO.DataBean.ReturnReasonListBean>(this, returnReasonListBeans, R.layout.item_popuwindow_order_after) {
            @Override
            public void convert(Viewholder holder, OrderAfterSelectDetailVO.DataBean.ReturnReasonListBean item, int position) {
                holder.setText(R.id.name, item.getName());
                if (item.isSelect()) {
                    holder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
                    holder.getView(R.id.rl_root_view).setBackgroundColor(getResources().getColor(R.color.cor9));
                } else {
                    holder.getView(R.id.iv_select).setVisibility(View.GONE);
                    holder.getView(R.id.rl_root_view).setBackgroundColor(getResources().getColor(R.color.cor7));
                }
            }
        };
        lvList.setAdapter(adapter);

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clears every flag first so that only one reason is ever marked selected.
                for (int j = 0; j < returnReasonListBeans.size(); j++) {
                    if (returnReasonListBeans.get(j).isSelect()) {
                        returnReasonListBeans.get(j).setSelect(false);
                    }
                }
                // No header views are added to this list, so the click position is the index into
                // returnReasonListBeans, and the chosen name becomes the text the submit methods
                // check and send.
                returnReasonListBeans.get(i).setSelect(true);
                tvSelectReson.setText(returnReasonListBeans.get(i).getName());

                bottomDialogReson.dismiss();

            }
        });
        // If the sheet is already showing, the views built above are discarded and the open sheet
        // stays.
        if (bottomDialogReson != null && bottomDialogReson.isShowing()) {
            return;
        }
        // A new BottomDialog is created on each open, so bottomDialogReson always refers to the
        // most recently shown sheet, which the close and item handlers dismiss.
        bottomDialogReson = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        bottomDialogReson.setContentView(mView);
        bottomDialogReson.show();
    }
}
